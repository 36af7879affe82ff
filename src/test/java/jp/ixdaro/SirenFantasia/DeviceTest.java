/*
 * Exercises the device-facing SirenFantasia calls: JSON posts and image downloads against the
 * local server, the in-app web view with its progress dialog and back key, and opening the
 * browser. It also checks the device model and locale and the keep-screen-on setting. Each case
 * waits on the game callbacks or inspects the views and files the activity leaves behind.
 */
package jp.ixdaro.SirenFantasia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

public class DeviceTest extends AppTest {
	/**
	 * Reads a saved file whole so its bytes can be checked.
	 */
	byte[] read(String p) throws Exception { return Files.readAllBytes(new File(p).toPath()); }

	@Test // postServer posts the JSON and answers the body; an error status or no server fails
	public void post() throws Exception {
		String u = serve();
		answer = "{\"r\":1}";
		SirenFantasia.postServer(u + "/p", "{\"a\":2}");
		assertEquals("callBackSuccessConnection[{\"r\":1}]", await("callBackSuccessConnection"));
		// The server saw the method, path and body exactly as sent.
		assertEquals("POST /p {\"a\":2}", requests.get(0));
		status = 500;
		SirenFantasia.postServer(u, "{}");
		// A 500 status must fail even though a body arrives.
		await("callBackFeildConnection");
		// Cleared so the next wait cannot match the failure already recorded.
		ShadowSirenFantasia.calls.clear();
		// Nothing listens on port 1 of this machine, so the connection itself fails.
		SirenFantasia.postServer("http://127.0.0.1:1", "{}");
		await("callBackFeildConnection");
	}

	@Test // downloadImage saves PNG or JPEG by the URL's end in folders it makes, or answers false; downloadImageSync saves only a missing file, and none that breaks off
	public void image() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, b);
		// The same PNG is served for every request until bytes changes.
		byte[] png = bytes = b.toByteArray();
		String u = serve(), d = activity.getFilesDir() + "/a/b/";
		SirenFantasia.downloadImage(u + "/i.png", d + "p");
		await("callBackDownloadImage[true]");
		// PNG files begin with 0x89 then 'P', 'N', 'G', so byte 1 is 'P'; folders a and b were
		// created on the way.
		assertEquals('P', read(d + "p")[1]);
		ShadowSirenFantasia.calls.clear();
		SirenFantasia.downloadImage(u + "/i.jpg", d + "j");
		await("callBackDownloadImage[true]");
		// The same PNG bytes were served, yet the .jpg URL yields a JPEG file, whose bytes start
		// 0xFF 0xD8, so the saved format follows the URL's end.
		assertEquals((byte) 0xD8, read(d + "j")[1]);
		status = 404;
		SirenFantasia.downloadImage(u + "/i.png", d + "f");
		await("callBackDownloadImage[false]");
		status = 200;
		// Saves the PNG at c/s, making folder c.
		SirenFantasia.downloadImageSync(u, d + "c/s");
		bytes = new byte[1];
		SirenFantasia.downloadImageSync(u, d + "c/s");
		// The one-byte answer left the file alone because it already existed.
		assertArrayEquals(png, read(d + "c/s"));
		cut = true;
		// With cut the body ends early, and no file may be left behind.
		SirenFantasia.downloadImageSync(u, d + "c/t");
		assertFalse(new File(d + "c/t").exists());
	}

	@Test // addWebView shows the page with a progress dialog; back goes back, then closes; an error closes; launchUrl opens the browser
	public void web() {
		SirenFantasia.addWebView("http://h/a");
		WebView w = SirenFantasia.webView;
		assertSame(w, SirenFantasia.m_webLayout.getChildAt(0));
		assertEquals("http://h/a", shadowOf(w).getLastLoadedUrl());
		WebViewClient c = shadowOf(w).getWebViewClient();
		c.onPageStarted(w, "http://h/a", null);
		// onPageStarted shows the wait dialog and onPageFinished hides it.
		assertTrue(SirenFantasia.waitDialog.isShowing());
		c.onPageFinished(w, "http://h/a");
		assertFalse(SirenFantasia.waitDialog.isShowing());
		shadowOf(w).pushEntryToHistory("a");
		shadowOf(w).pushEntryToHistory("b");
		KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two history entries, back goes to the earlier page and keeps the view; with no
		// history left, the next back removes it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, k);
		assertEquals("a", w.getUrl());
		assertEquals(1, SirenFantasia.m_webLayout.getChildCount());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, k);
		assertEquals(0, SirenFantasia.m_webLayout.getChildCount());
		SirenFantasia.addWebView("http://h/e");
		w = SirenFantasia.webView;
		shadowOf(w).getWebViewClient().onReceivedError(w, -2, "e", "http://h/e");
		assertEquals(0, SirenFantasia.m_webLayout.getChildCount());
		// launchUrl hands the address to another app with ACTION_VIEW.
		SirenFantasia.launchUrl("http://h/l");
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://h/l", i.getDataString());
	}

	@Test @Config(qualifiers = "ja-rJP") // the device's model and locale; the screen kept on or not
	public void info() {
		ShadowBuild.setModel("SC-01");
		assertEquals("SC-01", SirenFantasia.getDeviceInfo());
		assertEquals("ja", SirenFantasia.getLanguageCode());
		assertEquals("JP", SirenFantasia.getCountryCode());
		// The window's keep-screen-on flag must follow setSleepDisabled, and so must the getter.
		int f = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		SirenFantasia.setSleepDisabled(true);
		assertTrue(SirenFantasia.getSleepDisabled());
		assertEquals(f, activity.getWindow().getAttributes().flags & f);
		SirenFantasia.setSleepDisabled(false);
		assertFalse(SirenFantasia.getSleepDisabled());
		assertEquals(0, activity.getWindow().getAttributes().flags & f);
	}
}
