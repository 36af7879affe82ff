/*
 * Wraps the billing service, version 3. startSetup binds the service and keeps mService only when
 * billing is supported, so every later call treats a null mService as unavailable. queryInventory
 * fetches product details synchronously and throws IabException on failure. launchPurchaseFlow
 * opens the buy screen and stores the request code and listener, which handleActivityResult uses
 * once when the activity passes its result back. consumeAsync runs the consume call on a new
 * thread and reports on the main thread, and dispose unbinds and drops any pending purchase
 * listener.
 */
package jp.ixdaro.SirenFantasia.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service, version 3: binds it, asks for product details,
 * starts the buy screen and reads its result, and consumes purchases.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_ERROR = -1001;
	static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Shared result for a device without the service, and for calls made while no supported
	 * service is bound.
	 */
	static final IabResult UNAVAILABLE = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	Context mContext;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	boolean mDebugLog = false;
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx) {
		// The application context is kept so the binding outlives any one activity.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

	void logDebug(String msg) { if (mDebugLog) Log.d("IabHelper", msg); }

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) { mService = null; }

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Asks about version 3 and the "inapp" type. An exception counts as
					// IABHELPER_ERROR, and any code other than OK drops the service, which is what
					// makes later calls see billing as unavailable.
					response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = IABHELPER_ERROR;
				}
				if (response != BILLING_RESPONSE_RESULT_OK) mService = null;
				logDebug("Setup finished: " + response);
				listener.onIabSetupFinished(new IabResult(response, "Billing v3 setup"));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// If no installed package answers the bind intent, setup reports unavailable at once
		// without binding.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			listener.onIabSetupFinished(UNAVAILABLE);
		} else {
			mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}
	}

	public void dispose() {
		// Unbinds only while mService is set. Dropping the purchase listener makes a late activity
		// result be ignored.
		if (mService != null) mContext.unbindService(mServiceConn);
		mService = null;
		mPurchaseListener = null;
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		if (mService == null) throw new IabException(UNAVAILABLE, null);
		Inventory inv = new Inventory();
		// With querySkuDetails false, an empty inventory comes back and moreSkus is never read.
		if (!querySkuDetails) return inv;
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
		Bundle details = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(new IabResult(response, "Error querying prices of items."), null);
		try {
			// One entry whose JSON lacks productId aborts the whole query with a parse error. A
			// repeated id keeps the later details.
			for (String json : details.getStringArrayList("DETAILS_LIST")) {
				SkuDetails d = new SkuDetails(json);
				inv.mSkuMap.put(d.mSku, d);
			}
		} catch (JSONException e) {
			throw new IabException(new IabResult(IABHELPER_ERROR, "Error parsing product details."), e);
		}
		return inv;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		if (mService == null) {
			listener.onIabPurchaseFinished(UNAVAILABLE, null);
			return;
		}
		try {
			// The last argument is the developer payload, sent empty.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Request code and listener are stored only once the buy intent is ready, so a failed
			// getBuyIntent leaves no pending purchase.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Any failure, including one from startIntentSenderForResult, clears the pending
			// listener and reports IABHELPER_ERROR straight to this listener.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Failed to start the purchase: " + e), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for results meant for other requests, or when no purchase is pending, so
		// the activity can handle them itself; mRequestCode is 0 before any purchase.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the call so each purchase is reported exactly once, even if the listener
		// starts another purchase.
		mPurchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra("RESPONSE_CODE", 0) != BILLING_RESPONSE_RESULT_OK) {
			// In the check above, a missing RESPONSE_CODE extra reads as 0, which is OK, so only
			// an explicit non-OK code or a missing Intent fails.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Problem purchasing item."), null);
		} else {
			try {
				// Purchase throws when the data is not JSON, and that is reported as a parse
				// failure.
				Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Failed to parse purchase data."), null);
			}
		}
		return true;
	}

	/**
	 * Consumes on a worker thread; the listener is called on the main thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Bound to the main looper, so the listener runs on the main thread whatever thread called
		// consumeAsync.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				int response;
				try {
					response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
				} catch (Exception e) {
					// Any exception from the call, such as with no bound service, becomes
					// IABHELPER_ERROR.
					response = IABHELPER_ERROR;
				}
				// The order id is empty when the purchase JSON had none.
				final IabResult result = new IabResult(response, "Consume of " + purchase.getOrderId());
				handler.post(new Runnable() {
					public void run() { listener.onConsumeFinished(purchase, result); }
				});
			}
		}).start();
	}
}
