package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/** Stand-in for Google Mobile Ads' interstitial: shown, it covers the screen until it is closed. */
public class InterstitialAd {
	private final Context context;
	private AdListener listener = new AdListener() {};
	private TextView ad;

	public InterstitialAd(Context context) { this.context = context; }

	/**
	 * Ignored here; the real interstitial needs an ad unit id before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {}
	public void setAdListener(AdListener listener) { this.listener = listener; }

	public void loadAd(AdRequest request) {
		ad = request.fill(context);
		if (ad != null) listener.onAdLoaded();
		else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
	}

	public void show() {
		Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) { listener.onAdClosed(); }
		});
		dialog.show();
		listener.onAdOpened();
	}
}
