/*
 * Reads the order id and purchase token from the buy screen's JSON, each empty when absent because
 * optString is used. Text that is not JSON throws JSONException.
 */
package jp.ixdaro.SirenFantasia.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store's buy screen returned it: its JSON and the store's signature of it.
 */
public class Purchase {
	String mOrderId;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		mOrderId = o.optString("orderId");
		mToken = o.optString("purchaseToken");
		// Kept as received, since a signature check needs the exact string.
		mOriginalJson = json;
		mSignature = signature;
	}

	public String getOrderId() { return mOrderId; }
	public String getToken() { return mToken; }
	public String getSignature() { return mSignature; }
	public String getOriginalJson() { return mOriginalJson; }
}
