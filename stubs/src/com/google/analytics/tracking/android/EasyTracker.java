package com.google.analytics.tracking.android;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Google Analytics v2's automatic activity tracking: each start and stop is kept in activities. */
public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	public final List<String> activities = new CopyOnWriteArrayList<String>();

	public static EasyTracker getInstance() { return instance; }

	public void activityStart(Activity activity) { activities.add("start " + activity.getClass().getSimpleName()); }
	public void activityStop(Activity activity) { activities.add("stop " + activity.getClass().getSimpleName()); }
}
