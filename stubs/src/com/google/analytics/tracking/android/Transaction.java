package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for Google Analytics v2's e-commerce transaction and its items. */
public class Transaction {
	private final List<Object> fields;
	private final List<Item> items = new ArrayList<Item>();

	Transaction(Builder builder) { fields = Arrays.<Object>asList(builder.id, builder.total, builder.affiliation, builder.tax, builder.shipping); }

	public void addItem(Item item) { items.add(item); }

	public String toString() { return fields + " " + items; }

	public static class Builder {
		final String id;
		final long total;
		String affiliation;
		long tax, shipping;

		public Builder(String transactionId, long totalCostInMicros) {
			id = transactionId;
			total = totalCostInMicros;
		}

		public Builder setAffiliation(String affiliation) { this.affiliation = affiliation; return this; }
		public Builder setTotalTaxInMicros(long tax) { this.tax = tax; return this; }
		public Builder setShippingCostInMicros(long shipping) { this.shipping = shipping; return this; }
		public Transaction build() { return new Transaction(this); }
	}

	public static class Item {
		private final List<Object> fields;

		Item(List<Object> fields) { this.fields = fields; }

		public String toString() { return fields.toString(); }

		public static class Builder {
			private final Object[] fields = new Object[5];

			public Builder(String sku, String name, long priceInMicros, long quantity) {
				fields[0] = sku;
				fields[1] = name;
				fields[2] = priceInMicros;
				fields[3] = quantity;
			}

			public Builder setProductCategory(String category) { fields[4] = category; return this; }
			public Item build() { return new Item(Arrays.asList(fields)); }
		}
	}
}
