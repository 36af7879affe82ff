/*
 * Starts the push library once per process in onCreate, which runs before any activity is created.
 */
package jp.ixdaro.SirenFantasia;

import android.app.Application;

import com.urbanairship.UAirship;

/**
 * Starts Urban Airship with the app, before any activity uses it.
 */
public class SirenFantasiaApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		UAirship.takeOff(this);
	}
}
