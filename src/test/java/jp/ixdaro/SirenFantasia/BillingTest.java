/*
 * Checks product queries and purchases through SirenFantasia against a billing service bound in
 * device(). BillingStore s lists prices for a and b and produces the buy screen's result. buy()
 * starts a purchase for user u1 and feeds that result back through onActivityResult under the
 * request code the app used. It then waits for the first game callback.
 */
package jp.ixdaro.SirenFantasia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.android.vending.billing.BillingStore;
import com.google.analytics.tracking.android.GoogleAnalytics;
import jp.appAdForce.android.AdManager;
import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;

public class BillingTest extends AppTest {
	@Rule public TestName n = new TestName();
	BillingStore s;
	Instrumentation.ActivityResult r;
	String u;

	/**
	 * Tests whose name starts with "no" get no billing service, so the app must report failure.
	 */
	@Override protected void device() {
		if (n.getMethodName().startsWith("no")) return;
		Application a = RuntimeEnvironment.getApplication();
		s = new BillingStore(a);
		s.prices.put("a", "¥120");
		s.prices.put("b", "¥1,200");
		Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// The resolve entry makes the bind intent look installed, and the bind is answered with s.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(i, new ResolveInfo());
		shadowOf(a).setComponentNameAndServiceForBindServiceForIntent(i, null, s);
	}

	String buy() throws Exception {
		// Cleared so await returns this purchase's callback and not one from an earlier buy.
		ShadowSirenFantasia.calls.clear();
		SirenFantasia.addPaymentProduct("u1", "a", 120f, u, "ja");
		r = s.buyScreenResult();
		activity.onActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, r.getResultCode(), r.getResultData());
		return await("callBack");
	}

	// Details with numericPrice; a missing id fails.
	@Test public void products() throws Exception {
		SirenFantasia.requestProduct(new String[]{"a", "b"});
		// The price strings ¥120 and ¥1,200 must come back as numericPrice 120.0 and 1200.0.
		assertEquals("callBackSuccessRequestProducts[[{\"productId\":\"a\",\"type\":\"inapp\",\"price\":\"¥120\",\"title\":\"a\",\"numericPrice\":\"120.0\"},{\"productId\":\"b\",\"type\":\"inapp\",\"price\":\"¥1,200\",\"title\":\"b\",\"numericPrice\":\"1200.0\"}]]", await("callBack"));
		// s has no price for c, so this query must fail.
		SirenFantasia.requestProduct(new String[]{"a", "c"});
		await("callBackFailRequestProducts");
	}

	// No billing service.
	@Test public void noService() throws Exception {
		SirenFantasia.requestProduct(new String[]{"a"});
		await("callBackFailRequestProducts");
	}

	// Cancelled, then paid with each server answer.
	@Test public void pay() throws Exception {
		u = serve() + "/buy";
		// With s.paid unset, the buy screen reports no purchase: the game gets a plain failure and
		// the server is never called.
		assertEquals("callBackFailPayProduct[]", buy());
		assertTrue(requests.isEmpty());
		s.paid = true;
		answer = "[{\"value\":0},{},{\"value\":[{\"qty\":3}]}]";
		// A first value of 0 counts as success, and the qty 3 from the third element is passed on.
		assertEquals("callBackSuccessPayProduct[3]", buy());
		Intent d = r.getResultData();
		String p = d.getStringExtra("INAPP_PURCHASE_DATA"), q = requests.get(0);
		// The recorded request starts with "POST /buy ", ten characters, so substring(10) is the
		// JSON body.
		JSONObject o = new JSONObject(q.substring(10)), j = new JSONObject(p);
		q = o.toString();
		// put on a key that is already there keeps its place, so the string stays unchanged only
		// if the body already had each of these keys with these values. The sns fields are "-1"
		// since no social login was made.
		assertEquals(q, o.put("user_id", "u1").put("pid", "a").put("price", "120.0").put("language", "ja").put("oid", j.get("orderId")).put("tid", j.get("purchaseToken")).put("signature", d.getStringExtra("INAPP_DATA_SIGNATURE")).put("original", p).put("sns", "-1").put("sns_id", "-1").put("access_token", "-1").toString());
		// The tracker's transaction carries the price 120 as 120000000, that is 120 times
		// 1,000,000.
		assertTrue(GoogleAnalytics.getInstance(activity).getTracker("UA-00000000-0").hits.toString().contains("transaction [[u1, 120000000"));
		q = AdManager.sent.toString();
		assertTrue(q.contains("チョコ, 1.0, 3, null]") && q.contains("ltv 537 [_sku=a, _price=120]"));
		// Only the first value matches ":0", so it becomes -2000 and the game gets the maintenance
		// callback, still with qty 3.
		answer = answer.replace(":0", ":-2000");
		assertEquals("callBackMaintenancePayProduct[3]", buy());
		answer = "[{\"value\":-1}]";
		// A first value of -1 fails the purchase.
		assertEquals("callBackFailPayProduct[]", buy());
	}
}
