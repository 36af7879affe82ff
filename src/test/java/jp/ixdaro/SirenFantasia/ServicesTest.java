/*
 * Exercises the app's ties to outside services through the stub libraries and the activity shadow:
 * push registration, ads, analytics, the offer wall and the ad SDK's session reports. Callbacks
 * into the game are read back from ShadowSirenFantasia.calls, while each stub keeps its own record
 * list.
 */
package jp.ixdaro.SirenFantasia;

import static jp.ixdaro.SirenFantasia.ShadowSirenFantasia.*;
import static jp.ixdaro.SirenFantasia.SirenFantasia.*;
import static net.metaps.sdk.Factory.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import com.google.analytics.tracking.android.*;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import java.time.Duration;
import java.util.TreeSet;
import jp.appAdForce.android.AdManager;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ServicesTest extends AppTest {
	/**
	 * Seeds the values that the shadow's metaps getters return. reward() later expects them back
	 * through userId, applicationId, applicationKey and sdkMode, and expects installReports to go
	 * from 0 to 3.
	 */
	@Override protected void device() {
		metapsUserId = "u";
		metapsAppId = "a";
		metapsAppKey = "k";
		metapsSdkMode = 1;
		installReports = 0;
		AdManager.sent.clear();
	}

	@Test // APID and tags
	public void push() throws Exception {
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
		PushManager p = PushManager.shared();
		assertEquals("setAPID[" + p.getAPID() + "]", await("setAPID"));
		// The tags are sorted through a TreeSet, so the order in which they were added doesn't
		// matter.
		assertEquals("[android, country_US, language_en]", new TreeSet<>(p.getTags()).toString());
	}

	@Test // banner; interstitial
	public void ads() throws Exception {
		View v = AdMobManager.shared().adView.getChildAt(0);
		showBanner();
		assertTrue(v.isShown());
		hideBanner();
		assertFalse(v.isShown());
		showInterstitial();
		await("callBackInterstitialReceived");
		ShadowDialog.getLatestDialog().dismiss();
		await("callBackInterstitialDismiss");
		// With no active network, the next interstitial must fail instead of loading.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		showInterstitial();
		await("callBackInterstitialFailed");
	}

	@Test // offer wall, analytics, ad SDKs
	public void reward() {
		Tracker t = GoogleAnalytics.getInstance(activity).getTracker("UA-00000000-0");
		t.hits.clear();
		setUserDimension("d");
		sendView("v");
		sendEvent("c", "a", "l", 3L);
		sendException("e", false);
		// Each hit reads as type, fields, then dimensions. The single setUserDimension call shows
		// as {1=d} on all three hits, so the dimension stays set across hits.
		assertEquals("[view [v] {1=d}, event [c, a, l, 3] {1=d}, exception [e, false] {1=d}]", t.hits.toString());
		showReward("m", "k");
		assertEquals("net.metaps.sdk.OFFER_WALL", shadowOf(activity).getNextStartedActivity().getAction());
		EasyTracker.getInstance().activities.clear();
		UAirship.shared().getAnalytics().events.clear();
		// The logs are cleared so the assertions below see only this lifecycle run. AdManager.sent
		// is not cleared, so its expected list also holds what was sent earlier.
		calls.clear();
		app.pause().stop().restart().resume().pause().resume();
		assertEquals("[callBackShowRewardCompleted[], notifyApplicationDidBecomeActive[], notifyApplicationDidBecomeActive[]]", calls.toString());
		assertEquals("[conversion sirenfantasia://, startSession, endSession, startSession, endSession, startSession]", AdManager.sent.toString());
		assertEquals("u a k 1 3", userId + " " + applicationId + " " + applicationKey + " " + sdkMode + " " + installReports);
		assertEquals("[stop SirenFantasia, start SirenFantasia][stopped SirenFantasia, started SirenFantasia]", EasyTracker.getInstance().activities + "" + UAirship.shared().getAnalytics().events);
	}
}
