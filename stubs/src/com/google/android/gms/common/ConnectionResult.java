package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** Stand-in for Google Play services' failed connection, with the screen that resolves it if there is one. */
public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int INVALID_ACCOUNT = 5;
	private final int errorCode;
	private final Intent resolution;

	public ConnectionResult(int errorCode, Intent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public boolean hasResolution() { return resolution != null; }

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// This starts a plain Intent, where the library sends the resolution's PendingIntent.
		activity.startActivityForResult(resolution, requestCode);
	}

	public String toString() { return "ConnectionResult{statusCode=" + errorCode + "}"; }
}
