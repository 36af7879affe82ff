package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for Facebook SDK 3's Graph object: the JSON of an answer. */
public class GraphObject {
	private final JSONObject json;

	/**
	 * In SDK 3, GraphObject is an interface made through GraphObject.Factory.
	 */
	public GraphObject(JSONObject json) { this.json = json; }

	public JSONObject getInnerJSONObject() { return json; }
}
