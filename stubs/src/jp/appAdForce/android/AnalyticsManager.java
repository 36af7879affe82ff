package jp.appAdForce.android;

import android.content.Context;

import java.util.Arrays;

/** Stand-in for appAdForce's session and event tracking; what it sends is kept in AdManager.sent. */
public class AnalyticsManager {
	/**
	 * Each call only appends a line to AdManager.sent.
	 */
	public static void sendStartSession(Context context) { AdManager.sent.add("startSession"); }
	public static void sendEndSession(Context context) { AdManager.sent.add("endSession"); }

	public static void sendEvent(Context context, String name, String action, String label, String orderId, String sku, double price, int quantity, String currency) {
		AdManager.sent.add("event " + Arrays.asList(name, action, label, orderId, sku, price, quantity, currency));
	}
}
