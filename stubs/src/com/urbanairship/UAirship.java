package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.analytics.Analytics;

/** Stand-in for Urban Airship's entry point: takeOff, from the app's Application, ties it to the app. */
public class UAirship {
	private static final UAirship instance = new UAirship();
	private Context applicationContext;
	private final Analytics analytics = new Analytics();

	/**
	 * takeOff only stores the Application; no config is read and no services start.
	 */
	public static void takeOff(Application application) { instance.applicationContext = application; }
	public static UAirship shared() { return instance; }
	public static String getPackageName() { return instance.applicationContext.getPackageName(); }

	public Context getApplicationContext() { return applicationContext; }
	public Analytics getAnalytics() { return analytics; }
}
