/*
 * Keeps one banner ad and shows interstitials for the game. init must run first: it stores the
 * activity, adds a hidden banner over the content at the bottom center and starts loading it, so
 * showBanner and hideBanner later only flip its visibility. Every view change is posted to the UI
 * thread through the stored activity, since the game calls in from its own thread. Each
 * showInterstitial builds a new interstitial, loads it and shows it as soon as it loads, reporting
 * received, failed and dismissed back to SirenFantasia.
 */
package jp.ixdaro.SirenFantasia;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob: a banner at the bottom of the window, shown and hidden on request, and interstitials.
 * The game calls from its own thread, so the views are handled on the UI thread.
 */
public class AdMobManager {
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static AdMobManager instance;
	private Activity activity;
	AdView adView;

	/**
	 * Created on first call; init must follow before any other method, as they all use the
	 * activity it stores.
	 */
	public static AdMobManager shared() {
		if (instance == null) instance = new AdMobManager();
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setVisibility(View.GONE);
		// addContentView lays the banner over the existing content rather than replacing it, and
		// the gravity pins it to the bottom center.
		activity.addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		adView.loadAd(new AdRequest.Builder().build());
	}

	public void showBanner() { setBannerVisibility(View.VISIBLE); }

	public void hideBanner() { setBannerVisibility(View.GONE); }

	private void setBannerVisibility(final int visibility) {
		activity.runOnUiThread(new Runnable() {
			public void run() { adView.setVisibility(visibility); }
		});
	}

	public void showInterstitial() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final InterstitialAd interstitial = new InterstitialAd(activity);
				interstitial.setAdUnitId(AD_UNIT_ID);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						SirenFantasia.callBackInterstitialReceived();
						// The game hears that the ad arrived before it is put on screen.
						interstitial.show();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) { SirenFantasia.callBackInterstitialFailed(); }

					@Override
					public void onAdClosed() { SirenFantasia.callBackInterstitialDismiss(); }
				});
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});
	}
}
