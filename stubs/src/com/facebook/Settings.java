package com.facebook;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Facebook SDK 3's settings. The Graph address is the system property
 * facebook.graph.url; with none set, every request answers with an error.
 */
public final class Settings {
	public static String getGraphUrl() { return System.getProperty("facebook.graph.url"); }

	public static void publishInstallAsync(Context context, String applicationId) {
		Bundle params = new Bundle();
		params.putString("event", "MOBILE_APP_INSTALL");
		new Request(null, applicationId + "/activities", params, HttpMethod.POST).executeAsync();
	}
}
