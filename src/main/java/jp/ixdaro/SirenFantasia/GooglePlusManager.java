/*
 * Signs the player in to Google+ and reports the outcome to SirenFantasia. The connection that
 * onStart makes also calls back into onConnected or onConnectionFailed, but both return at once
 * unless signingIn is set, so only sign-ins the game asked for are reported. A failed connection
 * with a resolution opens the sign-in screen under REQUEST_CODE_SIGN_IN. The activity must pass
 * that screen's result to onActivityResult, which reconnects with the chosen account. Once
 * connected, the token is fetched on a worker thread, and success or failure goes to the game from
 * that thread.
 */
package jp.ixdaro.SirenFantasia;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Google+ sign-in: signIn() connects, lets the user sign in when needed, and answers the game with
 * the person's id, name and an access token.
 */
public class GooglePlusManager implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {
	private static final int REQUEST_CODE_SIGN_IN = 9000;
	private static GooglePlusManager instance;
	private Activity activity;
	private PlusClient plusClient;
	/**
	 * Set by signIn and cleared on every path that ends the attempt, except the reconnect after an
	 * account was chosen, where it must stay set so the next callback reports.
	 */
	private boolean signingIn = false;

	public static GooglePlusManager shared() {
		if (instance == null) instance = new GooglePlusManager();
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		plusClient = newClient(null);
	}

	private PlusClient newClient(String accountName) {
		return new PlusClient.Builder(activity, this, this).setAccountName(accountName).build();
	}

	public void onStart(Activity activity) {
		this.activity = activity;
		plusClient.connect();
	}

	public void onStop() { plusClient.disconnect(); }

	public void signIn() {
		signingIn = true;
		// When the client is already connected, no callback will come, so onConnected is called
		// directly with no hint.
		if (plusClient.isConnected()) onConnected(null);
		else plusClient.connect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SIGN_IN) return;
		if (resultCode == Activity.RESULT_OK) {
			// A new client is built because the account name is fixed when the client is built.
			// signingIn stays set so the coming onConnected or onConnectionFailed reports the
			// result.
			plusClient = newClient(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
			plusClient.connect();
			return;
		}
		signingIn = false;
		if (resultCode == Activity.RESULT_CANCELED) SirenFantasia.callBackCancelGplusLogin();
		else SirenFantasia.callBackFailGplusLogin("Sign-in failed: " + resultCode);
	}

	public void onConnectionFailed(ConnectionResult result) {
		if (!signingIn) return;
		try {
			if (result.hasResolution()) {
				result.startResolutionForResult(activity, REQUEST_CODE_SIGN_IN);
				return;
			}
		} catch (IntentSender.SendIntentException e) {
			// If the resolution intent cannot be sent, the trace is printed and the code falls
			// through to the failure report below.
			e.printStackTrace();
		}
		signingIn = false;
		// Rebuilt with no account, so the next attempt does not start from the account that just
		// failed.
		plusClient = newClient(null);
		SirenFantasia.callBackFailGplusLogin(result.toString());
	}

	public void onConnected(Bundle connectionHint) {
		if (!signingIn) return;
		signingIn = false;
		// Person and account name are read here on the calling thread, before the worker starts.
		final Person person = plusClient.getCurrentPerson();
		final String accountName = plusClient.getAccountName();
		// The token is fetched off the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Any exception, from the token call or from reading the person, is reported
					// as a failure with its message.
					SirenFantasia.callBackSuccessGplusLogin(person.getId(), person.getDisplayName(), GoogleAuthUtil.getToken(activity, accountName, "oauth2:https://www.googleapis.com/auth/plus.login"));
				} catch (Exception e) {
					SirenFantasia.callBackFailGplusLogin(e.getMessage());
				}
			}
		}).start();
	}

	public void onDisconnected() {}
}
