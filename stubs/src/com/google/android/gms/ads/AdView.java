package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for Google Mobile Ads' banner view: a loaded request shows the placeholder ad. */
public class AdView extends FrameLayout {
	private AdSize adSize;

	public AdView(Context context) { super(context); }

	public void setAdSize(AdSize adSize) { this.adSize = adSize; }
	/**
	 * Ignored here; the real AdView needs an ad unit id before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {}

	public void loadAd(AdRequest request) {
		TextView ad = request.fill(getContext());
		float density = getResources().getDisplayMetrics().density;
		if (ad != null) addView(ad, new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
	}
}
