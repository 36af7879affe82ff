package jp.ixdaro.SirenFantasia;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the game's native library "game": implements the activity's native methods.
 * Each call back is kept, with its arguments, in calls; the getters answer what a caller set.
 */
@Implements(SirenFantasia.class)
public class ShadowSirenFantasia extends ShadowActivity {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	public static String metapsUserId, metapsAppId, metapsAppKey;
	public static int metapsSdkMode;

	private static void call(String name, Object... args) { calls.add(name + Arrays.toString(args)); }

	@Implementation protected static void callBackSuccessPayProduct(int qty) { call("callBackSuccessPayProduct", qty); }
	@Implementation protected static void callBackMaintenancePayProduct(int qty) { call("callBackMaintenancePayProduct", qty); }
	@Implementation protected static void callBackFailPayProduct() { call("callBackFailPayProduct"); }
	@Implementation protected static void callBackSuccessRequestProducts(String json) { call("callBackSuccessRequestProducts", json); }
	@Implementation protected static void callBackFailRequestProducts() { call("callBackFailRequestProducts"); }
	@Implementation protected static void callBackSuccessFbLogin(String id, String name, String token) { call("callBackSuccessFbLogin", id, name, token); }
	@Implementation protected static void callBackCancelFbLogin() { call("callBackCancelFbLogin"); }
	@Implementation protected static void callBackFailFbLogin(String error) { call("callBackFailFbLogin", error); }
	@Implementation protected static void callBackSuccessGplusLogin(String id, String name, String token) { call("callBackSuccessGplusLogin", id, name, token); }
	@Implementation protected static void callBackCancelGplusLogin() { call("callBackCancelGplusLogin"); }
	@Implementation protected static void callBackFailGplusLogin(String error) { call("callBackFailGplusLogin", error); }
	@Implementation protected static void callBackSuccessSendRequest() { call("callBackSuccessSendRequest"); }
	@Implementation protected static void callBackCancelSendRequest() { call("callBackCancelSendRequest"); }
	@Implementation protected static void callBackFailSendRequest(String error) { call("callBackFailSendRequest", error); }
	@Implementation protected static void callBackSuccessPostWall() { call("callBackSuccessPostWall"); }
	@Implementation protected static void callBackFailPostWall(String error) { call("callBackFailPostWall", error); }
	@Implementation protected static void callBackSuccessConnection(String data) { call("callBackSuccessConnection", data); }
	@Implementation protected static void callBackFeildConnection(String error) { call("callBackFeildConnection", error); }
	@Implementation protected static void callBackDownloadImage(boolean result) { call("callBackDownloadImage", result); }
	@Implementation protected static void callBackShowRewardCompleted() { call("callBackShowRewardCompleted"); }
	@Implementation protected static void callBackInterstitialReceived() { call("callBackInterstitialReceived"); }
	@Implementation protected static void callBackInterstitialDismiss() { call("callBackInterstitialDismiss"); }
	@Implementation protected static void callBackInterstitialFailed() { call("callBackInterstitialFailed"); }
	@Implementation protected static void notifyApplicationDidBecomeActive() { call("notifyApplicationDidBecomeActive"); }
	@Implementation protected static void setAPID(String apid) { call("setAPID", apid); }
	@Implementation protected static String getMetapsUserId() { return metapsUserId; }
	@Implementation protected static String getMetapsAppId() { return metapsAppId; }
	@Implementation protected static String getMetapsAppKey() { return metapsAppKey; }
	@Implementation protected static int getMetapsSdkMode() { return metapsSdkMode; }
}
