/*
 * Tests Facebook login, app requests and wall posts through SirenFantasia. login() answers the
 * login activity the app started the way the login screen would, with the app stopped behind it
 * meanwhile, then resumes the app. Graph calls go to the local server through the
 * facebook.graph.url property, which clear() removes after each test.
 */
package jp.ixdaro.SirenFantasia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FacebookTest extends AppTest {
	@After
	public void clear() { System.clearProperty("facebook.graph.url"); }

	void login(int code, String... extras) {
		Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
		app.pause().stop();
		assertEquals("com.facebook.LOGIN", i.getAction());
		// extras[0] holds extras[1], the token lives 60 seconds, and the remaining arguments are
		// the granted permissions; "access_token", "T", "basic_info" gives token T with
		// basic_info.
		Intent r = new Intent().putExtra(extras[0], extras[1]).putExtra("expires_in", 60L).putStringArrayListExtra("permissions", new ArrayList<String>(Arrays.asList(extras).subList(2, extras.length)));
		// Code -1 is RESULT_OK and 0 is RESULT_CANCELED.
		shadowOf(activity).receiveResult(i, code, r);
		app.restart().resume();
	}

	// Login (the app paused behind the login screen): success with the FQL answer, then a cancel and an error
	@Test
	public void fbLogin() throws Exception {
		System.setProperty("facebook.graph.url", serve());
		answer = "{\"data\":[{\"uid\":\"42\",\"name\":\"Taro\"}]}";
		SirenFantasia.fbLogin();
		login(-1, "access_token", "T", "basic_info");
		assertEquals("callBackSuccessFbLogin[42, Taro, T]", await("callBackSuccessFbLogin"));
		String q = requests.toString();
		// The user's id and name come from an FQL query sent with the new token.
		assertTrue(q, q.contains("GET /fql?") && q.contains("q=SELECT") && q.contains("access_token=T"));
		SirenFantasia.fbLogin();
		// A cancelled result with no token must report a cancel.
		login(0, "x", "y");
		await("callBackCancelFbLogin");
		SirenFantasia.fbLogin();
		// An OK result that carries only an error extra reports that error's text.
		login(-1, "error", "bad");
		assertEquals("callBackFailFbLogin[bad]", await("callBackFailFbLogin"));
	}

	// Request dialog: sent, failed, cancelled
	@Test
	public void sendFbRequest() throws Exception {
		// Three ways the request dialog can end: a redirect with a request id, one with an error
		// message, and no redirect (null), where the dialog is cancelled.
		for (String u : new String[] {"fbconnect://success?request=123", "fbconnect://success?error_code=1&error_message=x", null}) {
			SirenFantasia.sendFbRequest("7", "t", "m");
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			WebView w = (WebView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
			// The friend id passed in goes into the dialog's URL as to=7.
			assertTrue(shadowOf(w).getLastLoadedUrl().contains("to=7"));
			if (u == null) d.cancel(); else assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, u));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(d.isShowing());
		}
		// Skips the first recorded call and expects one callback per dialog, in order.
		assertEquals("[callBackSuccessSendRequest[], callBackFailSendRequest[x], callBackCancelSendRequest[]]", ShadowSirenFantasia.calls.subList(1, 4).toString());
	}

	// Wall post: publish permission asked first, the page posts; then, granted, a failed post
	@Test
	public void postWall() throws Exception {
		System.setProperty("facebook.graph.url", serve());
		SirenFantasia.fbLogin();
		login(-1, "access_token", "T", "basic_info");
		await("callBack");
		SirenFantasia.postWall("N", "M", "p", "D", "l");
		// The token lacks publish_actions, so the app asks for it first and adds no page yet.
		assertEquals(0, SirenFantasia.m_webLayout.getChildCount());
		login(-1, "access_token", "U", "basic_info", "publish_actions");
		for (String a : new String[] {"{}", "{\"error\":{\"message\":\"m\"}}"}) {
			shadowOf(Looper.getMainLooper()).idle();
			// The newest page is the one the latest postWall call added.
			WebView w = (WebView) SirenFantasia.m_webLayout.getChildAt(SirenFantasia.m_webLayout.getChildCount() - 1);
			assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("<h3>N</h3>"));
			// Calling the page's JSBridge postWall posts to /me/feed: the answer {} succeeds, and
			// an error object fails with its message.
			answer = a;
			((SirenFantasia.JSObject) shadowOf(w).getJavascriptInterface("JSBridge")).postWall();
			SirenFantasia.postWall("N", "M", "p", "D", "l");
		}
		// One page for each postWall made after permission was granted; posting removes none of
		// them.
		assertEquals(3, SirenFantasia.m_webLayout.getChildCount());
		assertTrue(requests.toString(), requests.toString().contains("POST /me/feed"));
		assertTrue(requests.toString().contains("message=M"));
		assertTrue(ShadowSirenFantasia.calls.toString().endsWith("callBackSuccessPostWall[], callBackFailPostWall[m]]"));
	}
}
