package com.google.android.gms.plus.model.people;

/** Stand-in for a Google+ person, made from the signed-in account's name. */
public class Person {
	private final String accountName;

	public Person(String accountName) { this.accountName = accountName; }

	/**
	 * Derived from the account name's hash, not a profile.
	 */
	public String getId() { return String.valueOf(accountName.hashCode() & 0x7fffffff); }
	public String getDisplayName() { return accountName.split("@")[0]; }
}
