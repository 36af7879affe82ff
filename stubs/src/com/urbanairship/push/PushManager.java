package com.urbanairship.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.UAirship;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Urban Airship's push manager. Enabling push registers the device: a moment later,
 * as the push service answers over the network, it has a push id (APID) and the registration is
 * broadcast to the app.
 */
public class PushManager {
	public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
	public static final String EXTRA_APID = "com.urbanairship.push.APID";
	private static final PushManager instance = new PushManager();
	private final PushPreferences preferences = new PushPreferences();
	private String apid;
	private Set<String> tags = new HashSet<String>();

	public static PushManager shared() { return instance; }

	public static void enablePush() {
		instance.preferences.pushEnabled = true;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				// The APID is a random UUID, made on the first run and reused later; no push
				// service is contacted.
				if (instance.apid == null) instance.apid = UUID.randomUUID().toString();
				UAirship.shared().getApplicationContext().sendBroadcast(new Intent(ACTION_REGISTRATION_FINISHED).setPackage(UAirship.getPackageName()).putExtra(EXTRA_APID, instance.apid));
			}
		}, 500);
	}

	public PushPreferences getPreferences() { return preferences; }
	public String getAPID() { return apid; }
	public Set<String> getTags() { return tags; }
	public void setTags(Set<String> tags) { this.tags = tags; }
}
