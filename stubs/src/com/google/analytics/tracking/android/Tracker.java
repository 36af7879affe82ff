package com.google.analytics.tracking.android;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Google Analytics v2's tracker: each hit, with its fields and the custom dimensions set, is kept in hits and logged. */
public class Tracker {
	public final List<String> hits = new CopyOnWriteArrayList<String>();
	private final Map<Integer, String> dimensions = new TreeMap<Integer, String>();

	/**
	 * Records and logs the hit, whereas GA v2 dispatches hits to the Analytics servers.
	 */
	void send(String type, Object... fields) {
		String hit = type + " " + Arrays.asList(fields) + " " + dimensions;
		hits.add(hit);
		Log.d(hit);
	}

	public void setCustomDimension(int index, String value) { dimensions.put(index, value); }
	public void sendView(String screen) { send("view", screen); }
	public void sendException(String description, boolean fatal) { send("exception", description, fatal); }
	public void sendEvent(String category, String action, String label, Long value) { send("event", category, action, label, value); }
	public void sendTransaction(Transaction transaction) { send("transaction", transaction); }
}
