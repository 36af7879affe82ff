package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

/** Stand-in for Google Play services' token call: it answers the token that the device's account holds for the scope. */
public class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope) throws IOException {
		// This only reads a cached token and never requests a new one.
		String token = AccountManager.get(context).peekAuthToken(new Account(accountName, "com.google"), scope);
		if (token == null) throw new IOException("No token for " + accountName);
		return token;
	}
}
