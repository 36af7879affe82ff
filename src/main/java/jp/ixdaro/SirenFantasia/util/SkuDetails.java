/*
 * Keeps one product's JSON as given and reads its productId, throwing JSONException when the text
 * is not JSON or has no productId.
 */
package jp.ixdaro.SirenFantasia.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product's details, as the store's JSON gave them.
 */
public class SkuDetails {
	String mSku;
	String mJson;

	public SkuDetails(String json) throws JSONException {
		mJson = json;
		mSku = new JSONObject(json).getString("productId");
	}

	public String getJson() { return mJson; }
}
