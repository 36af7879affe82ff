package jp.appAdForce.android;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for appAdForce's LTV tracking; what it sends is kept in AdManager.sent. */
public class LtvManager {
	private final List<String> params = new ArrayList<String>();

	public LtvManager(AdManager adManager) {}

	public void addParam(String key, String value) { params.add(key + "=" + value); }
	public void addParam(String key, int value) { params.add(key + "=" + value); }
	/**
	 * addParam only collects; this only records.
	 */
	public void sendLtvConversion(int conversionPoint) { AdManager.sent.add("ltv " + conversionPoint + " " + params); }
}
