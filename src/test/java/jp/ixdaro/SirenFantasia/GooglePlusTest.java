package jp.ixdaro.SirenFantasia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GooglePlusTest extends AppTest {
	@Override
	protected void device() {
		AccountManager m = AccountManager.get(RuntimeEnvironment.getApplication());
		Account a = new Account("taro@x.jp", "com.google");
		shadowOf(m).addAccount(a);
		m.setAuthToken(a, "oauth2:https://www.googleapis.com/auth/plus.login", "T");
	}

	// Sign-in cancelled, then an account that the device lacks (an error), then done
	@Test
	public void gplusLogin() throws Exception {
		for (String a : new String[] {null, "jiro@x.jp", "taro@x.jp"}) {
			SirenFantasia.gplusLogin();
			shadowOf(Looper.getMainLooper()).idle();
			IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals("com.google.android.gms.plus.SIGN_IN", r.intent.getAction());
			shadowOf(activity).receiveResult(r.intent, a == null ? 0 : -1, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, a));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Success ends with the name taro and the token T that device() stored.
		assertTrue(await("callBackSuccessGplusLogin[").endsWith(", taro, T]"));
		// Skips the first recorded call; the cancel and the failure must come in that order.
		assertEquals("[callBackCancelGplusLogin[], callBackFailGplusLogin[ConnectionResult{statusCode=5}]]", ShadowSirenFantasia.calls.subList(1, 3).toString());
	}
}
