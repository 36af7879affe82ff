/*
 * Builders only collect the given values into lists in call order; nothing is validated or sent
 * anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for Google Analytics v2's e-commerce transaction and its items: each keeps its fields. */
public class Transaction {
	private final List<Object> fields = new ArrayList<Object>();

	public void addItem(Item item) { fields.add(item.fields); }

	public String toString() { return fields.toString(); }

	public static class Builder {
		private final Transaction transaction = new Transaction();

		public Builder(String transactionId, long totalCostInMicros) { transaction.fields.addAll(Arrays.<Object>asList(transactionId, totalCostInMicros)); }

		public Builder setAffiliation(String affiliation) { transaction.fields.add(affiliation); return this; }
		public Builder setTotalTaxInMicros(long tax) { transaction.fields.add(tax); return this; }
		public Builder setShippingCostInMicros(long shipping) { transaction.fields.add(shipping); return this; }
		public Transaction build() { return transaction; }
	}

	public static class Item {
		private final List<Object> fields = new ArrayList<Object>();

		public static class Builder {
			private final Item item = new Item();

			public Builder(String sku, String name, long priceInMicros, long quantity) { item.fields.addAll(Arrays.<Object>asList(sku, name, priceInMicros, quantity)); }

			public Builder setProductCategory(String category) { item.fields.add(category); return this; }
			public Item build() { return item; }
		}
	}
}
