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

	// Sign-in cancelled, then done; then, back in the app with the account gone from the device, an error
	@Test
	public void gplusLogin() throws Exception {
		for (int c : new int[] {0, -1}) {
			SirenFantasia.gplusLogin();
			shadowOf(Looper.getMainLooper()).idle();
			IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals("com.google.android.gms.plus.SIGN_IN", r.intent.getAction());
			shadowOf(activity).receiveResult(r.intent, c, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "taro@x.jp"));
		}
		await("callBackCancelGplusLogin[]");
		assertTrue(await("callBackSuccessGplusLogin[").endsWith(", taro, T]"));
		AccountManager.get(activity).removeAccountExplicitly(new Account("taro@x.jp", "com.google"));
		app.pause().stop().restart().start().resume();
		SirenFantasia.gplusLogin();
		assertEquals("callBackFailGplusLogin[ConnectionResult{statusCode=5}]", await("callBackFailGplusLogin"));
	}
}
