/*
 * Calls are recorded in sent, not transmitted.
 */
package jp.appAdForce.android;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the appAdForce tracking SDK: what each of its calls sends is kept in sent, in order. */
public class AdManager {
	public static final List<String> sent = new CopyOnWriteArrayList<String>();

	public AdManager(Context context) {}

	public void sendConversion(String url) { sent.add("conversion " + url); }
}
