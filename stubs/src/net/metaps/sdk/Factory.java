package net.metaps.sdk;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the Metaps ad SDK: keeps what initialize was given, counts install reports, and opens the offer wall as its own screen. */
public class Factory {
	public static String userId, applicationId, applicationKey;
	public static int sdkMode, installReports;

	/**
	 * receiver is ignored; runInstallReport only increments a counter and reports nothing.
	 */
	public static void initialize(Activity activity, Object receiver, String userId, String applicationId, String applicationKey, int sdkMode) {
		Factory.userId = userId;
		Factory.applicationId = applicationId;
		Factory.applicationKey = applicationKey;
		Factory.sdkMode = sdkMode;
	}

	public static void runInstallReport() { installReports++; }

	public static void launchOfferWall(Activity activity, String userId, String key) {
		activity.startActivity(new Intent("net.metaps.sdk.OFFER_WALL").putExtra("userId", userId).putExtra("key", key));
	}
}
