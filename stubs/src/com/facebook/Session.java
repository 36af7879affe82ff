package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Facebook SDK 3's session. Opening it, or asking for more permissions, starts the
 * login screen for a result; that result (access_token, expires_in and permissions, or error, or a
 * cancel) opens or closes it. Each change reaches the callbacks later, on the main thread.
 */
public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	private static Session activeSession;
	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private boolean authorizing;
	private String accessToken;
	private Date expirationDate;
	private List<String> permissions = new ArrayList<String>();

	public interface StatusCallback { void call(Session session, SessionState state, Exception exception); }

	public static class OpenRequest {
		final Activity activity;
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;

		public OpenRequest(Activity activity) { this.activity = activity; }
		public OpenRequest setPermissions(List<String> permissions) { this.permissions = permissions; return this; }
		public OpenRequest setCallback(StatusCallback callback) { this.callback = callback; return this; }
	}

	public static class NewPermissionsRequest extends OpenRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) { super(activity); this.permissions = permissions; }
	}

	/**
	 * The context is ignored here, whereas SDK 3 reads the application id from it and throws when
	 * none is set.
	 */
	public Session(Context context) {}

	public static Session getActiveSession() { return activeSession; }
	public static void setActiveSession(Session session) { activeSession = session; }

	/**
	 * allowLoginUI is ignored and the login screen always starts. SDK 3 returns null without
	 * opening when the flag is false and no token is cached.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest request) {
		state = SessionState.OPENING;
		authorize(request);
	}

	/**
	 * Starts the login screen in any state, whereas SDK 3 throws UnsupportedOperationException
	 * unless the session is open.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) { authorize(request); }

	private void authorize(OpenRequest request) {
		addCallback(request.callback);
		authorizing = true;
		request.activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<String>(request.permissions)), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || !authorizing) return false;
		authorizing = false;
		if (resultCode == Activity.RESULT_CANCELED) {
			fail(new FacebookOperationCanceledException("User canceled log in."));
		} else if (data == null || data.getStringExtra("access_token") == null) {
			fail(new FacebookException(data == null ? "Login failed." : data.getStringExtra("error")));
		} else {
			accessToken = data.getStringExtra("access_token");
			expirationDate = new Date(System.currentTimeMillis() + 1000L * data.getLongExtra("expires_in", 0));
			permissions = data.getStringArrayListExtra("permissions");
			change(isOpened() ? SessionState.OPENED_TOKEN_UPDATED : SessionState.OPENED, null);
		}
		return true;
	}

	private void fail(Exception exception) { change(isOpened() ? state : SessionState.CLOSED_LOGIN_FAILED, exception); }

	private void change(final SessionState newState, final Exception exception) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (StatusCallback callback : callbacks) callback.call(Session.this, newState, exception);
			}
		});
	}

	public void addCallback(StatusCallback callback) { if (callback != null && !callbacks.contains(callback)) callbacks.add(callback); }
	public void removeCallback(StatusCallback callback) { callbacks.remove(callback); }
	public boolean isOpened() { return state.isOpened(); }
	public boolean isClosed() { return state.isClosed(); }
	public SessionState getState() { return state; }
	public String getAccessToken() { return accessToken; }
	public Date getExpirationDate() { return expirationDate; }
	public List<String> getPermissions() { return permissions; }
}
