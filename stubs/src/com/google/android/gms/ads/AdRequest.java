package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for Google Mobile Ads' request: it fills with a plain placeholder ad when the device has a network. */
public class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		public AdRequest build() { return new AdRequest(); }
	}

	/** The placeholder ad, or null (no fill) when the device has no network. */
	TextView fill(Context context) {
		// The ad is filled only by checking for a connected network; no ad server is contacted.
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) return null;
		TextView ad = new TextView(context);
		ad.setText("Ad");
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(40, 120, 60));
		return ad;
	}
}
