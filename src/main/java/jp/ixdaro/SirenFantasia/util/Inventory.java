/*
 * Product details by product id, filled by IabHelper.queryInventory; getSkuDetails returns null
 * for an id that was not returned.
 */
package jp.ixdaro.SirenFantasia.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The store's details of the queried products, by product id.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
}
