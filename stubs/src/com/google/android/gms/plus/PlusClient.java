package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

import java.util.Arrays;

/**
 * Stand-in for Google Play services' Google+ client. Without an account name (nobody signed in) a
 * connection needs the sign-in screen; an account that the device lacks fails. Callbacks come on
 * the main thread.
 */
public class PlusClient {
	private final Builder builder;
	private boolean connected;

	public static class Builder {
		final Context context;
		final GooglePlayServicesClient.ConnectionCallbacks callbacks;
		final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
		String accountName;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder setAccountName(String accountName) { this.accountName = accountName; return this; }
		public PlusClient build() { return new PlusClient(this); }
	}

	PlusClient(Builder builder) { this.builder = builder; }

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (builder.accountName == null) {
					builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent("com.google.android.gms.plus.SIGN_IN")));
				} else if (!Arrays.asList(AccountManager.get(builder.context).getAccountsByType("com.google")).contains(new Account(builder.accountName, "com.google"))) {
					// No resolution Intent, so hasResolution() is false for this failure.
					builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.INVALID_ACCOUNT, null));
				} else {
					connected = true;
					builder.callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() { connected = false; }
	public boolean isConnected() { return connected; }
	public String getAccountName() { return builder.accountName; }
	public Person getCurrentPerson() { return new Person(builder.accountName); }
}
