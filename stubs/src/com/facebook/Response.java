package com.facebook;

import com.facebook.model.GraphObject;

/** Stand-in for Facebook SDK 3's answer to a Graph request: its JSON or its error. */
public class Response {
	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() { return graphObject; }
	public FacebookRequestError getError() { return error; }
}
