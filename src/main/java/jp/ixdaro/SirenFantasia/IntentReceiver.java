/*
 * Turns the push library's registration-finished broadcast into one whose action is the package
 * name plus ".apid.updated", for any receiver in the app waiting on it; every other action is
 * ignored.
 */
package jp.ixdaro.SirenFantasia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

/**
 * Hears the push service's registration and tells the app that the push id (APID) was updated.
 */
public class IntentReceiver extends BroadcastReceiver {
	public static final String APID_UPDATED_ACTION_SUFFIX = ".apid.updated";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_REGISTRATION_FINISHED.equals(intent.getAction())) {
			context.sendBroadcast(new Intent(UAirship.getPackageName() + APID_UPDATED_ACTION_SUFFIX));
		}
	}
}
