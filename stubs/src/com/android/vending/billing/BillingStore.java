package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play's billing service: a small in-memory store. The caller puts the products
 * and their prices in; the buy screen answers unpaid (the user cancels) unless paid is set.
 */
public class BillingStore extends IInAppBillingService.Stub {
	public final Map<String, String> prices = new LinkedHashMap<String, String>();
	public boolean paid = false;
	private final Context context;
	private final Set<String> owned = new HashSet<String>();
	private String buying;

	public BillingStore(Context context) { this.context = context; }

	public int isBillingSupported(int apiVersion, String packageName, String type) { return apiVersion == 3 ? 0 : 3; }

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			// Details carry only productId, type, price and title, whereas Google Play also sends
			// description, price_amount_micros and price_currency_code.
			if (prices.containsKey(sku)) details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + prices.get(sku) + "\",\"title\":\"" + sku + "\"}");
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("DETAILS_LIST", details);
		return b;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", prices.containsKey(sku) ? 0 : 4);
		buying = sku;
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	/** What the buy screen gives back to the app: the purchase when paid, else a cancel. */
	public Instrumentation.ActivityResult buyScreenResult() throws Exception {
		if (!paid) return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
		String token = UUID.randomUUID().toString();
		owned.add(token);
		String json = new JSONObject().put("orderId", "GPA." + token.substring(0, 8)).put("productId", buying).put("purchaseToken", token).toString();
		// The signature is a hex hash of the JSON, not the Base64 RSA signature that Google Play
		// sends.
		Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", Integer.toHexString(json.hashCode()));
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) { return owned.remove(purchaseToken) ? 0 : 8; }
}
