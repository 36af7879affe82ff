/*
 * Hosts a Cocos2d-x game and bridges its native code to Android services: static methods called
 * from native code start in-app purchases, Facebook and Google+ logins, wall posts, server posts,
 * image downloads, web views, ads and analytics, and results go back through the declared native
 * callBack methods. Because the bridge methods are static, the shared state lives in static fields
 * that onCreate fills (me, networkHandler, mHelper, uiHelper, mGaTracker, mQueue), so onCreate
 * must run before any bridge call. A purchase flows from addPaymentProduct through the purchase
 * listener, mConsumeFinishedListener and a NetworkManager post to mConsumeNetHandler, which
 * reports the granted quantity to native code. The lifecycle methods forward to the Facebook
 * helper, Urban Airship, EasyTracker and Google+, and every resume initialises the metaps SDK
 * again.
 */
package jp.ixdaro.SirenFantasia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.AnalyticsManager;
import jp.appAdForce.android.LtvManager;
import jp.ixdaro.SirenFantasia.util.IabException;
import jp.ixdaro.SirenFantasia.util.IabHelper;
import jp.ixdaro.SirenFantasia.util.IabResult;
import jp.ixdaro.SirenFantasia.util.Inventory;
import jp.ixdaro.SirenFantasia.util.Purchase;
import jp.ixdaro.SirenFantasia.util.SkuDetails;

import net.metaps.sdk.Factory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SirenFantasia extends Cocos2dxActivity implements NetworkManager.NetworkHandler{

	private static final String TAG                                  = SirenFantasia.class.getSimpleName();
	private static final String DIALOG_OK                            = "OK";
	
	static String       mMsgSuccessBilling;
	static String       mMsgCancelBilling;
	static String       mMsgFailBilling;
	/**
	 * Receipt payload for the purchase in progress: addPaymentProduct creates it,
	 * mConsumeFinishedListener adds the order fields, and mConsumeNetHandler reads it back. A new
	 * purchase replaces it, so only one purchase at a time is tracked.
	 */
	private static JSONObject   mComsumeFinishSendData;
	/**
	 * Server URL the receipt payload is posted to, both on the first attempt and on every resend
	 * after a failed connection.
	 */
	private static String       mComsumeFinishUrl;
	private static String       uid;
	/**
	 * Holds the activity itself, set in onCreate, so the static postServer can hand results to the
	 * instance methods didSuccessConection and didFailedConection.
	 */
	private static NetworkManager.NetworkHandler networkHandler;
	
	/**
	 * Created once by initInAppBilling and disposed and nulled in onDestroy; onActivityResult
	 * checks it for null before use.
	 */
	private static IabHelper		   mHelper;
	private static UiLifecycleHelper   uiHelper;
	/**
	 * Set by postWall when publish permissions are missing; onSessionStateChange clears it and
	 * publishes once the session reports OPENED_TOKEN_UPDATED.
	 */
	private static boolean pendingPublishReauthorization             = false;
	/**
	 * Volley queue used by downloadImage; it is created at the end of onCreate.
	 */
	private static RequestQueue        mQueue;
	/**
	 * onSessionStateChange ignores every session event until fbLogin sets this; the shown code
	 * never sets it back to false.
	 */
	private static boolean isTappedFbLogin = false;
	/**
	 * True between onPause and onResume; onSessionStateChange drops session events that arrive
	 * while it is set.
	 */
	private static boolean isBackGround = false;
	
	/**
	 * The four metaps values are fetched from native code on every onResume and passed to
	 * Factory.initialize.
	 */
	private static String METAPS_USER_ID;
	private static String METAPS_APP_ID;
	private static String METAPS_APP_KEY;
	private static int METAPS_SDK_MODE;
	/**
	 * Set once the offer wall has been launched; the next onResume reports completion to native
	 * code and clears it, so each launch is reported once.
	 */
	private static boolean showReward = false;
	
	/**
	 * Mirrors whether FLAG_KEEP_SCREEN_ON was last requested through setSleepDisabled.
	 */
	private static boolean sleepDisabled = false;
	
	/* Google Analytics 用 */
	private static GoogleAnalytics mGaInstance;
	/**
	 * Assigned in onCreate; every sendX helper and sendException dereferences it, and many catch
	 * blocks rely on that.
	 */
	private static Tracker         mGaTracker;
	
	static {
        // The native methods of this class resolve against the library "game", which is loaded
        // when the class initialises, before any native call.
        System.loadLibrary("game");
    }
	
	static Button       closeButton;
	/**
	 * The single activity instance; static bridge methods use it as their Context and to reach the
	 * UI thread.
	 */
	static Activity me;
	/**
	 * The one web view currently shown, or null when none is open; onKeyDown and the teardown
	 * paths test and clear it.
	 */
	static WebView      webView;
	/**
	 * Full-screen container laid over the game view; web views are added to it and dropped with
	 * removeAllViews.
	 */
	static FrameLayout  m_webLayout;
	/**
	 * Created in addWebView and shown or dismissed by that web view's page-load callbacks.
	 */
	static ProgressDialog waitDialog;
	
	private IntentFilter apidUpdateFilter;
	/**
	 * Registered in onResume and unregistered in onPause, so APID updates are handled only while
	 * the activity is in the foreground; the filter comes from initUrbanAirship.
	 */
	private final BroadcastReceiver apidUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive (Context context, Intent intent) {
			updateApidField();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		me = this;
		networkHandler = this;

        Settings.publishInstallAsync(this, getString(R.string.app_id));
        
		// The Facebook lifecycle helper delivers session changes to fbStatusCallback and must
		// receive every lifecycle and activity-result call that follows.
		uiHelper = new UiLifecycleHelper(this, fbStatusCallback);
		uiHelper.onCreate(savedInstanceState);
		
		initInAppBilling();
		initUrbanAirship();
		mGaTracker  = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		GooglePlusManager.shared().init(this);
		
		initFox();
		
		initWebView();
		
		AdMobManager.shared().init(this);
	
		/*
		 * Volleyのキュー.
		 */
		mQueue = Volley.newRequestQueue(getApplicationContext());
	}	
	
	/**
	 * Sends the conversion event with the app's own URL scheme, once per onCreate.
	 */
	private void initFox(){
		AdManager ad = new AdManager(this);
		ad.sendConversion("sirenfantasia://");
	}
	
	/**
	 * Adds an empty full-screen FrameLayout above the existing content; publishStory and
	 * addWebView place their web views inside it.
	 */
	private void initWebView(){
	    m_webLayout = new FrameLayout(this);
        closeButton = new Button(this);
        addContentView(m_webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	

	@Override
	public void onDestroy(){
		super.onDestroy();
		uiHelper.onDestroy();
		if (mHelper != null) {mHelper.dispose(); mHelper = null;}
	}	
	
	@Override
	public void onStart() {
	    super.onStart();
	    // UrbanAirship.
	    UAirship.shared().getAnalytics().activityStarted(this);
	    EasyTracker.getInstance().activityStart(this);
	    // Google Plus
		GooglePlusManager.shared().onStart(this);
	}	
	
	@Override
	public void onStop() {
	    UAirship.shared().getAnalytics().activityStopped(this);
	    EasyTracker.getInstance().activityStop(this);
	    // Google Plus
	    GooglePlusManager.shared().onStop();
	    super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		uiHelper.onActivityResult(requestCode, resultCode, data);
		GooglePlusManager.shared().onActivityResult(requestCode, resultCode, data);
		
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
		else Log.d(TAG, "onActivityResult handled by IABUtil.");
	}	

	
	@Override
	public void onResume() {
	    super.onResume();
	  
	    registerReceiver(apidUpdateReceiver, apidUpdateFilter);
	    
	    Settings.publishInstallAsync(getApplicationContext(), getString(R.string.app_id));

	    Session session = Session.getActiveSession();
	    if (session != null &&
	           (session.isOpened() || session.isClosed()) ) {
	        onSessionStateChange(session, session.getState(), null);
	    }
	    uiHelper.onResume();
	    isBackGround = false;
	    
	    // A failure here is reported as a fatal exception to analytics and does not stop the rest
	    // of onResume from running.
	    try{
        	METAPS_USER_ID = getMetapsUserId();
        	METAPS_APP_ID = getMetapsAppId();
        	METAPS_APP_KEY = getMetapsAppKey();
        	METAPS_SDK_MODE = getMetapsSdkMode();     	
        	Factory.initialize(this, null, METAPS_USER_ID, METAPS_APP_ID, METAPS_APP_KEY, METAPS_SDK_MODE);    
        	Factory.runInstallReport();
	    	
        	if(showReward){
        		callBackShowRewardCompleted();
        		showReward = false;
        	}
            
        }catch(Exception e){
        	e.printStackTrace();
        	sendException(e.getMessage(), true);
        }
	    
	    try{
    	   // Pairs with sendEndSession in onPause, so each foreground period is reported as one
    	   // session.
    	   AnalyticsManager.sendStartSession(this);
	    }catch(Exception e){
	       e.printStackTrace();
           sendException(e.getMessage(), false);
	    }
        
	    
	    // Tells native code the app is active again, after all SDKs have been set up for this
	    // resume.
	    notifyApplicationDidBecomeActive();
	}	
	
	@Override
	public void onPause() {
	    super.onPause();

	    unregisterReceiver(apidUpdateReceiver);
	    uiHelper.onPause();
	    isBackGround = true;
	    AnalyticsManager.sendEndSession(this);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if (( webView != null ) && ( keyCode == KeyEvent.KEYCODE_BACK ))
		{
			// 戻るボタンの処理
			if (webView.canGoBack())
			{
		    	webView.goBack();
			}
			else 
			{
				m_webLayout.removeAllViews();
				webView = null;
				mGLSurfaceView.requestFocus();
			}
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}




	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}




	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}




	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}

	
	//=========================================================================
	//in app billing.
	//=========================================================================
	
	private void initInAppBilling(){
		// Runs only while mHelper is null. Setup finishes asynchronously and a failure is only
		// logged, so later calls to requestProduct or addPaymentProduct still go to the same
		// helper.
		if (mHelper == null) {
			mHelper = new IabHelper(this);
			mHelper.enableDebugLogging(true);
			mHelper.startSetup (new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Log.d("test", "しっぱい！");
					}
				}
			});
		}
	}
	
	/*
	 * 課金時のダイアログのメッセージを設定します.
	 */
	public static void setBillingMessage(String success, String cancel, String failed){
		mMsgSuccessBilling = success;
		mMsgCancelBilling  = cancel;
		mMsgFailBilling    = failed;
	}

	/*
	 * 商品一覧を取得する.
	 */
	public static void requestProduct(String[] productId){
		List<String> additionalSkuList = new ArrayList<String>(productId.length);
		for(int i = 0; i < productId.length; i++){
			additionalSkuList.add(productId[i]);
		}
		try{
			Inventory inventory = mHelper.queryInventory(true, additionalSkuList);
			
			StringBuffer sb = new StringBuffer();
			
			sb.append("[");
			
			for(int i = 0; i < productId.length; i++){
				SkuDetails detail = inventory.getSkuDetails(productId[i]);
				JSONObject o = new JSONObject(detail.getJson());
				// numericPrice is a string; for example "¥1,200" gives the match "1,200", which in
				// a locale using comma grouping parses to 1200.0 and is stored as "1200.0".
				o.putOpt("numericPrice", String.valueOf(decodePrice(o.optString("price"))));
				sb.append(o.toString());
				if(i < productId.length - 1){
					sb.append(",");
				}
			}
			
			sb.append("]");
			
			callBackSuccessRequestProducts(sb.toString());
		}catch(IabException ie){
			ie.printStackTrace();
			sendException(ie.getMessage(), true);
			callBackFailRequestProducts();
		}catch(JSONException je){
			je.printStackTrace();
			sendException(je.getMessage(), true);
			callBackFailRequestProducts();
		}catch(Exception e){
			e.printStackTrace();
			sendException(e.getMessage(), true);
			callBackFailRequestProducts();
		}
	}

	/**
	 * Takes the first run of digits, commas and dots and parses it with the default-locale
	 * NumberFormat. When there is no digit run the empty string makes parse throw ParseException,
	 * which requestProduct catches as a failure.
	 */
	private static float decodePrice(String strPrice) throws ParseException{
		String regex = "[0-9,.]+";
		String noCurrencyPrice = "";
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(strPrice);
		if(matcher.find()) {
			noCurrencyPrice  = strPrice.substring(matcher.start(), matcher.end());
		}
		return NumberFormat.getInstance().parse(noCurrencyPrice).floatValue();
	}

	/**
	 * Stores the URL and the base payload (user_id, pid, price, language) in static fields before
	 * the flow starts, because the consume and network handlers read them later. The request code
	 * 10001 is what later comes back through onActivityResult. A cancel goes to cancelBilling, a
	 * failure to failBilling, and a success to an async consume.
	 */
	public static void addPaymentProduct(String uid, final String sku,float price, String url,String lang){
		mComsumeFinishUrl = url;
		mComsumeFinishSendData = new JSONObject();
		try{
			mComsumeFinishSendData.putOpt("user_id", uid);
			mComsumeFinishSendData.putOpt("pid", sku);
			// The price travels as text; 1.99f is stored as "1.99" and parsed back with
			// Float.valueOf in mConsumeNetHandler.
			mComsumeFinishSendData.putOpt("price", String.valueOf(price));
			mComsumeFinishSendData.putOpt("language", lang);
		}catch(JSONException e){
			e.printStackTrace();
			sendException(e.getMessage(), true);
			Log.d("cocos2d-x", "addPaymentProduct");
			failBilling();
			return;
		}
		mHelper.launchPurchaseFlow(me, sku, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
			{
				if(result.isCancel()){
					cancelBilling();
				}else if (result.isFailure()) {
					sendException(result.getMessage(), true);
					Log.d("cocos2d-x", "launchPurchaseFlow");
					failBilling();
				}else{
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		});
	}



	/**
	 * After a successful consume, adds the order ID, token, signature and original purchase JSON,
	 * with "-1" for the three SNS fields, and posts the whole payload to the stored URL. A consume
	 * error or a JSON error ends the purchase with failBilling.
	 */
	private static final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener(){
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if(result.isSuccess()){
				try{
					mComsumeFinishSendData.putOpt("oid",          purchase.getOrderId());
					mComsumeFinishSendData.putOpt("tid",          purchase.getToken());
					mComsumeFinishSendData.putOpt("signature",    purchase.getSignature());
					mComsumeFinishSendData.putOpt("original",     purchase.getOriginalJson());
					mComsumeFinishSendData.putOpt("sns",          "-1");
					mComsumeFinishSendData.putOpt("sns_id",       "-1");
					mComsumeFinishSendData.putOpt("access_token", "-1");
				}catch(JSONException e){
					e.printStackTrace();
					sendException(e.getMessage(), true);
					failBilling();
					return;
				}
				NetworkManager netmanager = new NetworkManager(mConsumeNetHandler, mComsumeFinishUrl, mComsumeFinishSendData.toString());
				netmanager.start();
			}else{
				sendException(result.getMessage(), true);
				failBilling();
			}
		}
	};

	/**
	 * Expects a JSON array whose element 0 has an int "value" return code and whose element 2 has
	 * a "value" array whose first entry holds "qty". Codes 0 and -2000 both grant the items, with
	 * -2000 taking the maintenance callback; any other code, or a missing field, fails the
	 * purchase. For example [{"value":0},{},{"value":[{"qty":5}]}] gives successBilling(5, false).
	 */
	private static final NetworkManager.NetworkHandler mConsumeNetHandler = new NetworkManager.NetworkHandler() {

		@Override
		public void didSuccessConection(String data) {
			try{

				JSONArray result        = new JSONArray(data);
				int retCode             = result.getJSONObject(0).getInt("value");

				if(0 == retCode || 
				  -2000 == retCode) {
				
					JSONArray detail = result.getJSONObject(2).getJSONArray("value");
					int qty = 0;
					if(detail != null){
						qty = detail.getJSONObject(0).getInt("qty");
					}
					// Google Analytics gets the user ID, SKU and price read back from the stored
					// payload; see sendGAITransaction for the micro-unit conversion.
					sendGAITransaction(mComsumeFinishSendData.getString("user_id"), 
							           mComsumeFinishSendData.getString("pid"), 
							           Float.valueOf(mComsumeFinishSendData.getString("price")).floatValue());
					
					AnalyticsManager.sendEvent(me,"アフ\u309aリ内課金", null, null, null, "チョコ", 1.0, qty, null);
					
					successBilling(qty, -2000 == retCode);
					
					/*
					 * FOXLtv.
					 */

					 AdManager ad = new AdManager(me);
					 LtvManager ltv = new LtvManager(ad);
					 ltv.addParam("_sku",   							mComsumeFinishSendData.getString("pid"));
					 // intValue truncates the price, so "1.99" is sent as 1.
					 ltv.addParam("_price", Float.valueOf(mComsumeFinishSendData.getString("price")).intValue());
					 ltv.sendLtvConversion(537);
				} else {
					sendException(result.toString(), true);
					failBilling();
				}
			}catch(JSONException e){
				e.printStackTrace();
				sendException(e.getMessage(), true);
				failBilling();
			}		
		}

		@Override
		public void didFailedConection(String error) {
			sendException(error, true);
			NetworkManager netmanager = new NetworkManager(mConsumeNetHandler, mComsumeFinishUrl, mComsumeFinishSendData.toString());
			netmanager.start();
		}
	};

	/**
	 * Native callbacks are posted to the UI thread with me.runOnUiThread, whatever thread the
	 * billing or network listener ran on.
	 */
	private static void successBilling(final int qty, final boolean isMaintenance){
		me.runOnUiThread(
			new Runnable(){
				public void run() {
			        if(isMaintenance){
						callBackMaintenancePayProduct(qty);
					}else{
						callBackSuccessPayProduct(qty);
					}
				}
			});
	}

	/**
	 * Cancel and failure call the same native callback, so native code cannot tell them apart.
	 */
	private static void cancelBilling(){
		me.runOnUiThread(
			new Runnable(){
				public void run() {
					callBackFailPayProduct();
				}
			});
	}

	private static void failBilling(){
		me.runOnUiThread(
			new Runnable(){
				public void run() {
					callBackFailPayProduct();
				}
			});
	}


	public static native void callBackSuccessPayProduct(int qty);
	public static native void callBackMaintenancePayProduct(int qty);
	public static native void callBackFailPayProduct();
	public static native void callBackSuccessRequestProducts(String productsJson);
	public static native void callBackFailRequestProducts();
	
	/**
	 * Every Facebook session change, from opening, reauthorisation or the helper, ends up in
	 * onSessionStateChange.
	 */
	private static final Session.StatusCallback fbStatusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
	
	static String accessToken;
	static String facebookId;
	static String facebookUsername;
	private static Date expirationDate;
	
    public static native void callBackSuccessFbLogin(String facebookId, String facebookUsername, String accessToken);
	public static native void callBackCancelFbLogin();
	public static native void callBackFailFbLogin(String error);
	
	@SuppressWarnings("deprecation")
	private static final void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if(isTappedFbLogin && !isBackGround){
	        if (pendingPublishReauthorization && SessionState.OPENED_TOKEN_UPDATED.equals(state)) {
	        	pendingPublishReauthorization = false;
	        	publishStory();
	        	
	        } else if (session.isOpened()) {
	
	        	accessToken    = session.getAccessToken();
	       	    expirationDate = session.getExpirationDate();
	       	    // Request を作成
	            Request request = Request.newGraphPathRequest(session, "fql", new Request.Callback() {
	                @Override
	                public void onCompleted(com.facebook.Response response) {
	                    GraphObject graphObject = response.getGraphObject();
	                    if (graphObject == null) {
	                    	// The error message is passed on when there is one, otherwise an empty
	                    	// string.
	                    	callBackFailFbLogin(response.getError() != null ? response.getError().getErrorMessage() : "");
	                    	return;
	                    }
	                    JSONArray users = graphObject.getInnerJSONObject().optJSONArray("data"); //dataの配列
	                    // The query result is read as data[0]; a missing or empty array reports
	                    // failure with an empty message.
	                    JSONObject obj = (users != null) ? users.optJSONObject(0) : null;
	                    if (obj == null) {
	                    	callBackFailFbLogin("");
	                    	return;
	                    }
	                    facebookId = obj.optString("uid");
	                    facebookUsername = obj.optString("name");
	                  
	                    
	                    callBackSuccessFbLogin(facebookId, facebookUsername, accessToken);
	                }
	            });
	            
	            // Built from the device's default locale, for example "ja_JP".
	            String locale = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
	            
	            Bundle parameters = new Bundle();
	            parameters.putString("q", "SELECT uid, name FROM user WHERE uid = me()");
	            parameters.putString("locale", locale);
	            request.setParameters(parameters);
	            
	            request.executeAsync();
	        } else if (exception != null) {
	        	if(exception instanceof FacebookOperationCanceledException){
	        		callBackCancelFbLogin();
	        	}else{
	        		callBackFailFbLogin(exception.getLocalizedMessage());
	        	}
	        }
		}
	}

	public static void gplusLogin(){
		GooglePlusManager.shared().signIn();
	}
	
	public static native void callBackSuccessGplusLogin(String id, String name, String token);
	public static native void callBackCancelGplusLogin();
	public static native void callBackFailGplusLogin(String error);
	public static native void callBackSuccessGplusSendRequest();
	public static native void callBackCancelGplsSendRequest();
	public static native void callBackFailGplusSendRequest(String error);
	
	public static void fbLogin(){
		// The flag is set before opening so that the callbacks this triggers pass the guard in
		// onSessionStateChange. A session that is neither opened nor closed is opened for read
		// with basic_info; any other session goes through openActiveSession.
		isTappedFbLogin = true;
		Session session = Session.getActiveSession();
       	if (!session.isOpened() && !session.isClosed()) { // セッションの状態をチェック
       		session.openForRead(new Session.OpenRequest(me)
       			.setPermissions(Arrays.asList("basic_info"))
       			.setCallback(fbStatusCallback));
       	} else {
       		Session.openActiveSession(me, true, fbStatusCallback);
       	}
       		
	}
	
	/**
	 * Facebook のリクエストダイアログを表示します。
	 */
	public static void sendFbRequest(final String fid, String title, String message) {
		final Bundle params = new Bundle();

		params.putString("title", title);
		params.putString("message", message);
		
		// "to" is added only for a non-empty fid; with a null or empty fid the recipient parameter
		// stays unset.
		if (fid != null && !fid.isEmpty()) {
			params.putString("to", fid);
		}

		me.runOnUiThread(
			new Runnable(){
				public void run() {
					WebDialog requestsDialog = new WebDialog.RequestsDialogBuilder(me, Session.getActiveSession(), params)
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values, FacebookException error) {
								// With no exception, an error_code in the returned values means
								// failure, a "request" ID means the request was sent, and neither
								// means the user cancelled.
								if (error == null) {
									// Facebook からのエラーはオプション引数内に格納されている
									if (values.getString("error_code") != null) {
										callBackFailSendRequest(values.getString("error_message"));
									} else {
										// キャンセルかリクエストを送信
										final String requestId = values.getString("request");
										if (requestId != null) {
											callBackSuccessSendRequest();
										} else {
											callBackCancelSendRequest();
										}
									}
								} else if (error instanceof FacebookOperationCanceledException) {
									callBackCancelSendRequest();
								} else {
									callBackFailSendRequest(error.getLocalizedMessage());
								}
							}
						})
						.build();
					requestsDialog.show();
				}
			}
		);
	}
	
	public static native void callBackSuccessSendRequest();
	public static native void callBackCancelSendRequest();
	public static native void callBackFailSendRequest(String error);
	
	static Bundle postWallParams;
	
	public static native void callBackSuccessPostWall();
	public static native void callBackFailPostWall(String error);
	
	/**
	 * The parameters are kept in a static field because publishStory and JSObject.postWall read
	 * them later. If the session lacks any permission in PFDefine.PERMISSIONS, publish permissions
	 * are requested and publishing waits for OPENED_TOKEN_UPDATED in onSessionStateChange. With no
	 * active session nothing happens and no callback fires.
	 */
	public static void postWall(String name, String message, String pict, String description, String link){
		
		postWallParams = new Bundle();
		
		postWallParams.putString("name", name);
		postWallParams.putString("message",message);
		postWallParams.putString("picture", pict);
		postWallParams.putString("link",link);
		postWallParams.putString("description",description);
		
		Session session = Session.getActiveSession();
		if (null != session) {
			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PFDefine.PERMISSIONS, permissions)) {			
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionRequest = new Session.NewPermissionsRequest(
						me, PFDefine.PERMISSIONS );
				session.requestNewPublishPermissions(newPermissionRequest);
				return;
			}
			publishStory();
		}
	}

	/**
	 * Builds a web view on the UI thread, fills the HTML template with the stored post fields,
	 * loads it with the template's base URL and adds it to the overlay. The page's script can
	 * reach JSObject through the name JSBridge.
	 */
	private static void publishStory() {
		
		me.runOnUiThread(
			new Runnable(){
				public void run() {
					Session session = Session.getActiveSession();
					if (null != session) {
					
						//WebView をセットアップ
								webView = new WebView(me);
								webView.setOnLongClickListener(new View.OnLongClickListener() {
									// WebView上での長押しの無効化
									public boolean onLongClick(View v) {
										return true;
									}
								});
								webView.setLongClickable(false);
								webView.setHapticFeedbackEnabled(false);
					
								webView.setVerticalScrollbarOverlay(true);
								webView.setSoundEffectsEnabled(false);
								
								webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
								webView.setScrollbarFadingEnabled(true);
								
								webView.getSettings().setUseWideViewPort(true);
								webView.getSettings().setAllowFileAccessFromFileURLs(true);
								webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
								WebSettings webSettings = webView.getSettings();
								webSettings.setJavaScriptEnabled(true);
								webSettings.setSaveFormData(true);
								webSettings.setSavePassword(true);
								webSettings.setUserAgentString(null);
								webSettings.setSupportZoom(true);
								webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
								
								if (Build.VERSION.SDK_INT >= 17) {
									webSettings.setMediaPlaybackRequiresUserGesture(false);
								}
								
								WebChromeClient webCromeClient = new WebChromClient();
								webView.setWebChromeClient(webCromeClient);
								
								//WebViewにjavascriptを読み込む行
								webView.addJavascriptInterface(new JSObject(), "JSBridge");
								webView.loadUrl("javascript:sendMessage(\"message received from Activity.\")");
								
								//HTMLの文字列を取得
								String htmlString =  PFDefine.PFPostWall.HTML;
								// htmlEncode escapes markup characters in the text, so a title
								// such as "A&B" is inserted as "A&amp;B" and cannot break the
								// template.
								htmlString = htmlString.replace("%%TITLE%%", TextUtils.htmlEncode(postWallParams.getString("name")));
								htmlString = htmlString.replace("%%DESCRIPTION%%", TextUtils.htmlEncode(postWallParams.getString("description")));
								htmlString = htmlString.replace("%%IMAGEURL%%", TextUtils.htmlEncode(postWallParams.getString("picture")));
								htmlString = htmlString.replace("%%URL%%", TextUtils.htmlEncode(postWallParams.getString("link")));
								// HTMLの読み込み
								webView.loadDataWithBaseURL(PFDefine.PFPostWall.BASE_URL, htmlString,"text/html", "utf-8", null);
								m_webLayout.addView(webView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

						return;
					}
					
				}
			}
		);
		
	}
	
	/* JavaScript のアラートを扱う WebChromeClient */
	private static class WebChromClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}
	
	
	/* Javascriptコード用を提供する場所に当たるクラス　*/
	public static class JSObject {
		@JavascriptInterface
		public void postWall() {
			Session session = Session.getActiveSession();
			Request request = new Request(session, "me/feed", postWallParams, HttpMethod.POST);
			com.facebook.Response resp = request.executeAndWait();

			if (resp.getError() != null) {
				callBackFailPostWall(resp.getError().getErrorMessage());
			} else {
				callBackSuccessPostWall();
			}
		}
	};
	
	/**
	 * True when every element of subset is in superset, so an empty subset always yields true.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
	    return true;
	}
	
	/**
	 * General-purpose post from native code; results come back through the activity's
	 * didSuccessConection and didFailedConection to the native connection callbacks.
	 */
	public static void postServer(String strUrl,String strJson) {
		NetworkManager networkManager = new NetworkManager(networkHandler, strUrl, strJson);
		networkManager.start();
	}
	
	public static native void callBackSuccessConnection(String data);
	public static native void callBackFeildConnection(String error);
	
	public void didSuccessConection(String data) {
		callBackSuccessConnection(data);
	}
	
	public void didFailedConection(String error) {
		callBackFeildConnection(error);
	}
	
	/**
	 * Creates the target's parent directories, then fetches the image with Volley at full size (0,
	 * 0 sets no resize limit) and with caching off. The format follows the URL suffix: "a.png" is
	 * written as PNG, while "a.PNG" or "a.jpg" are written as JPEG at quality 100. Every outcome
	 * reports through callBackDownloadImage.
	 */
	public static void downloadImage(final String urlPath,final String filePath){
		
		//画像保存先にディレクトリが存在するかチェック
		File f = new File(filePath);
		if(!f.getParentFile().exists()){
			f.getParentFile().mkdirs();
		}
		
		try{
			
			ImageRequest req = new ImageRequest(urlPath, 
					new Response.Listener<Bitmap>(){
						
						@Override
						public void onResponse(Bitmap response) {
							
							FileOutputStream out = null;
							try{
								out = new FileOutputStream(filePath);
								
								if(urlPath.endsWith(".png")){
									response.compress(Bitmap.CompressFormat.PNG, 100, out);
								}else{
									response.compress(Bitmap.CompressFormat.JPEG, 100, out);
								}
								out.flush();
								
							}catch(FileNotFoundException e){
								sendException(e.getMessage(), true);
								callBackDownloadImage(false);
								return;
							}catch(IOException e){
								sendException(e.getMessage(), true);
								callBackDownloadImage(false);
								return;
							}finally{
								// Closing is attempted even after a write failure; a close error
								// is reported as non-fatal and does not change the result already
								// chosen.
								if(out != null){
									try{
										out.close();
									
									}catch(IOException e){
										sendException(e.getMessage(), false);
									}
								}
							}
							
							callBackDownloadImage(true);
						}
						
					},
					0, 0, Bitmap.Config.ARGB_8888, 
					new Response.ErrorListener(){
							@Override
							public void onErrorResponse(VolleyError error) {
								sendException(error.getMessage(), true);
								callBackDownloadImage(false);
							}
					});
			
			req.setShouldCache(false);
			mQueue.add(req);
			mQueue.start();
			
		}catch(Exception e){
			sendException(e.getMessage(), true);
			callBackDownloadImage(false);
		}
	}
	
	public native static void callBackDownloadImage(boolean result);
	
	/**
	 * Blocks the calling thread and does nothing if the file already exists. It copies the stream
	 * one byte at a time, sends no native callback and writes its result only to standard output.
	 */
	public static void downloadImageSync(String imgUrl,String imgPath)
	{
		File f = new File(imgPath);
		
		if(!f.exists()){
			if(!f.getParentFile().exists()){
				f.getParentFile().mkdirs();
			}
			
			FileOutputStream stream = null; 
			InputStream istream = null;
			try { 
				// A bad URL or a failed connection or file open returns here, before anything is
				// written.
				try{
					URL url = new URL(imgUrl);
					URLConnection conn = url.openConnection();
					istream = conn.getInputStream(); // InputStreamの用意
					stream = new FileOutputStream(imgPath);
				}catch(IOException e){
					System.out.println("ERROR");
					return;
				}
				
				int b;
				while ((b = istream.read()) != -1) {
					stream.write(b);
				}
				stream.flush(); 
				istream.close();
				System.out.println("download 成功");
			} catch (FileNotFoundException e) { 
				System.out.println("ERROR");
			} catch (IOException e) { 
				System.out.println("ERROR");
				// A half-written file would be taken as downloaded by the next call.
				f.delete();
			} finally{ 
				if(stream != null){
					try{
						stream.close();
					}catch(IOException ie){}
				}
				if(istream != null){
					try{
						istream.close();
					}catch(IOException ie){}
				}
			} 
		}
	}
	
	
	/**
	 * The filter's action is the package name plus the receiver's APID suffix, and it must exist
	 * before onResume registers apidUpdateReceiver. Push is enabled with both sound and vibration.
	 */
	private void initUrbanAirship(){ 
		apidUpdateFilter = new IntentFilter();
		apidUpdateFilter.addAction(UAirship.getPackageName() + IntentReceiver.APID_UPDATED_ACTION_SUFFIX );
		
	    PushManager.enablePush();
	    PushManager.shared().getPreferences().setSoundEnabled(true);
	    PushManager.shared().getPreferences().setVibrateEnabled(true);
	    	
	}

    /**
     * Only when push is enabled and the APID is non-empty: the APID is sent to native code and the
     * device gets three tags, for example "country_JP", "android" and "language_ja".
     */
    private void updateApidField() {
	    String apidString = PushManager.shared().getAPID();

	    if (PushManager.shared().getPreferences().isPushEnabled() && apidString != null && !apidString.isEmpty() ) {
	    	setAPID(apidString);
	    	Set<String> tags = new HashSet<String>();
	    	tags.add("country_" + getCountryCode());
	    	tags.add("android");
	    	tags.add("language_" + getLanguageCode());
	    	PushManager.shared().setTags(tags);
	    }
    }
    
    /*
     * Google Analytics.
     */
    public static void setUserDimension(String dimention){
    	// Always writes custom dimension slot 1.
    	mGaTracker.setCustomDimension(1, dimention);
    }
    
	public static void sendView(String view){
		mGaTracker.sendView(view);
	}
	
	public static void sendException(String description, Boolean isfatal){
		mGaTracker.sendException(description,isfatal);
	}

	public static void sendEvent(String category,String action,String label,Long value){
		mGaTracker.sendEvent(category,action,label,value);
	}
	
	/**
	 * Uses the user ID as the transaction ID and converts the price to micros; 1.99f × 1000000 is
	 * cast to 1990000. The single item uses the SKU as both its ID and its name, with quantity 1.
	 */
	private static void sendGAITransaction(String userId, String sku, float price){
		
		Transaction myTrans = new Transaction.Builder(userId,(long)(price * 1000000)).setAffiliation("In-App Store")
		.setTotalTaxInMicros(0)
		.setShippingCostInMicros(0).build();
		myTrans.addItem(new Transaction.Item.Builder(sku, sku, (long) (price * 1000000), 1L).setProductCategory("Android").build());
		mGaTracker.sendTransaction(myTrans);
	}
	
	
	/*
	 * WebVeiwを生成します.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void addWebView(final String path){
		me.runOnUiThread(
				new Runnable(){
				public void run() {
					WebViewClient wvClient = new WebViewClient(){
			            //ページ読み込みを開始
			            @Override
			            public void onPageStarted(WebView view, String url, Bitmap favicon) {
			                waitDialog.show(); 
			            }
			            
			            
			            //ページ読み込み完了
			            @Override
			            public void onPageFinished(WebView view, String url){
			                waitDialog.dismiss();
			            }
		        
			            //ページ読み込みエラー
			            @Override
			            public void onReceivedError(WebView view, int errorCode, String description, String url){
			            	waitDialog.dismiss();
			            	webView.setVisibility(View.GONE);
			            	m_webLayout.removeAllViews();
			            	webView = null;
			            }
			        };
			        
					webView = new WebView(me);
					webView.setOnLongClickListener(new View.OnLongClickListener() {
						// WebView上での長押しの無効化
						public boolean onLongClick(View v) {
							return true;
						}
					});
					webView.setLongClickable(false);
					webView.setHapticFeedbackEnabled(false);
		
					webView.setVerticalScrollbarOverlay(true);
					webView.setSoundEffectsEnabled(false);
					
					webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
					webView.setScrollbarFadingEnabled(true);
					
					webView.getSettings().setUseWideViewPort(true);
					webView.getSettings().setAllowFileAccessFromFileURLs(true);
					webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webSettings.setSaveFormData(true);
					webSettings.setSavePassword(true);
					webSettings.setUserAgentString(null);
					webSettings.setSupportZoom(true);
					
					if (Build.VERSION.SDK_INT >= 17) {
						webSettings.setMediaPlaybackRequiresUserGesture(false);
					}
					
					WebChromeClient webCromeClient = new WebChromeClient() {
						@Override
						public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
							return super.onJsAlert(view, url, message, result);
						}
					};
					webView.setWebChromeClient(webCromeClient);
					webView.setWebViewClient(wvClient);
					
					//WebViewにjavascriptを読み込む行
					webView.addJavascriptInterface(new JSObject(), "JSBridge");
					webView.loadUrl(path);
					m_webLayout.addView(webView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					webView.requestFocus();
					
					waitDialog = new ProgressDialog(me);
					waitDialog.setMessage("通信中 ...");
					waitDialog.setIndeterminate(false);
					waitDialog.setCancelable(false);

					/** Back キー押下で キャンセルする場合 */
					waitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
							// Returning true consumes the Back press, because the dialog is not
							// cancelable on its own.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								if (waitDialog != null) {
									waitDialog.dismiss();
									m_webLayout.removeAllViews();
									webView = null;
		                            return true;
								}
							}
							return false;
						}
					});
		        
				}
			});
	}
	
	/*
	 * 指定したURLにブラウザでアクセスします.
	 * 
	 */
	public static void launchUrl(final String path){
		// Opens the URL with an ACTION_VIEW intent, so the system picks an outside app to handle
		// it.
		me.runOnUiThread(new Runnable(){
			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
				me.startActivity(i);
			}
		});
	}
	
	public static void openChat(final String userId){
		me.runOnUiThread(
				new Runnable(){
					public void run() {
						ArrayList<String> userIds = new ArrayList<String>();
						userIds.add(userId);
					}
				});
	}
	
	public static String getDeviceInfo(){
		return Build.MODEL;
	}
	
	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}
    
	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
	
	public static native String getMetapsUserId();
	public static native String getMetapsAppId();
	public static native String getMetapsAppKey();
	public static native int getMetapsSdkMode();
	public static native void notifyApplicationDidBecomeActive();
	public static native void setAPID(String apid);
	
	
	public static void setPlusButtonVisible(boolean isVisible){
	}

	/**
	 * showReward is set only when launching the offer wall did not throw, so onResume reports
	 * completion only for a wall that was actually opened.
	 */
	public static void showReward(String userID, String key){
		try{
			Factory.launchOfferWall(me, userID, key);
			showReward = true;
		}catch(Exception e){
			e.printStackTrace();
			sendException(e.getMessage(), true);
		}
		
	}
	
	public static native void callBackShowRewardCompleted();
	public static native String getMyUserId();

	public static void showBanner(){
		AdMobManager.shared().showBanner();
	}
	
	public static void hideBanner(){
		AdMobManager.shared().hideBanner();
	}
	
	public static void showInterstitial(){
		AdMobManager.shared().showInterstitial();
	}
	
	public static native void callBackInterstitialReceived();
	public static native void callBackInterstitialDismiss();
	public static native void callBackInterstitialFailed();
	
	/**
	 * 端末をロックの可否を取得.
	 */
	public static boolean getSleepDisabled(){
		return sleepDisabled;
	}
	
	/**
	 * 端末をロックの可否を設定.
	 */
	public static void setSleepDisabled(boolean disable){
		// The flag is stored first and read inside the Runnable, so when two calls come quickly
		// both runnables apply the value of the later call.
		sleepDisabled = disable;
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sleepDisabled) {
					me.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					me.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
}
