package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/** Stand-in for Facebook SDK 3's Graph request, over HTTP to the address that Settings gives. */
public class Request {
	public interface Callback { void onCompleted(Response response); }

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private Bundle parameters;
	private Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		Request request = new Request(session, graphPath, null, HttpMethod.GET);
		request.callback = callback;
		return request;
	}

	public void setParameters(Bundle parameters) { this.parameters = parameters; }

	/** Runs on a worker thread; the callback is called on the main thread. */
	public void executeAsync() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final Response response = executeAndWait();
				if (callback != null) handler.post(new Runnable() {
					public void run() { callback.onCompleted(response); }
				});
			}
		}).start();
	}

	public Response executeAndWait() {
		try {
			Uri.Builder query = new Uri.Builder();
			for (String key : parameters.keySet()) query.appendQueryParameter(key, String.valueOf(parameters.get(key)));
			if (session != null && session.getAccessToken() != null) query.appendQueryParameter("access_token", session.getAccessToken());
			String q = query.build().getEncodedQuery();
			if (Settings.getGraphUrl() == null) throw new IllegalStateException("No Graph address is set");
			URL url = new URL(Settings.getGraphUrl() + "/" + graphPath + (httpMethod == HttpMethod.GET ? "?" + q : ""));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(httpMethod.name());
			if (httpMethod == HttpMethod.POST) {
				conn.setDoOutput(true);
				// POST parameters go as one URL-encoded body with no content type set, where the
				// SDK sends them as multipart form data.
				conn.getOutputStream().write(String.valueOf(q).getBytes("UTF-8"));
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			// Only the error's message is kept in this stub, while the SDK's FacebookRequestError
			// also carries the error's code, type and other fields from the JSON.
			if (json.has("error")) return new Response(null, new FacebookRequestError(json.getJSONObject("error").optString("message")));
			return new Response(new GraphObject(json), null);
		} catch (Exception e) {
			return new Response(null, new FacebookRequestError(e.toString()));
		}
	}
}
