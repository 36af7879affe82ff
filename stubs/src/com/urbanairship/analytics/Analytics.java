package com.urbanairship.analytics;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Urban Airship's analytics: each activity start and stop is kept in events. */
public class Analytics {
	/**
	 * Events stay in memory and are never uploaded.
	 */
	public final List<String> events = new CopyOnWriteArrayList<String>();

	public void activityStarted(Activity activity) { events.add("started " + activity.getClass().getSimpleName()); }
	public void activityStopped(Activity activity) { events.add("stopped " + activity.getClass().getSimpleName()); }
}
