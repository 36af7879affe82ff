package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Stand-in for Facebook SDK 3's helper that ties the active session to an activity's life. */
public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) Session.setActiveSession(new Session(activity));
		onResume();
	}

	public void onResume() { Session.getActiveSession().addCallback(callback); }
	public void onPause() { Session.getActiveSession().removeCallback(callback); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data); }
	/**
	 * Saves nothing here, whereas SDK 3 stores the active session in the bundle for onCreate to
	 * restore.
	 */
	public void onSaveInstanceState(Bundle outState) {}
	public void onDestroy() {}
}
