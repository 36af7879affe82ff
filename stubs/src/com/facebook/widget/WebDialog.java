package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.Settings;

/**
 * Stand-in for Facebook SDK 3's web dialog: it shows the dialog's page from the Graph address and
 * reports what the page answers through its fbconnect:// redirect, a load error, or a cancel.
 */
public class WebDialog extends Dialog {
	public interface OnCompleteListener { void onComplete(Bundle values, FacebookException error); }

	private OnCompleteListener listener;

	WebDialog(Context context, String url, OnCompleteListener onCompleteListener) {
		super(context);
		listener = onCompleteListener;
		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("fbconnect://")) return false;
				Uri uri = Uri.parse(url);
				Bundle values = new Bundle();
				for (String key : uri.getQueryParameterNames()) values.putString(key, uri.getQueryParameter(key));
				if ("cancel".equals(uri.getHost())) complete(null, new FacebookOperationCanceledException("Dialog cancelled."));
				else complete(values, null);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// SDK 3 gives a FacebookDialogException carrying the error code and the failing
				// URL instead.
				complete(null, new FacebookException(description));
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) { complete(null, new FacebookOperationCanceledException("Dialog cancelled.")); }
		});
		webView.loadUrl(url);
		setContentView(webView);
	}

	private void complete(Bundle values, FacebookException error) {
		if (listener != null) listener.onComplete(values, error);
		listener = null;
		dismiss();
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Uri.Builder uri;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			uri = Uri.parse(Settings.getGraphUrl() + "/dialog/apprequests").buildUpon().appendQueryParameter("redirect_uri", "fbconnect://success");
			for (String key : parameters.keySet()) uri.appendQueryParameter(key, parameters.getString(key));
			if (session != null && session.getAccessToken() != null) uri.appendQueryParameter("access_token", session.getAccessToken());
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) { this.listener = listener; return this; }

		public WebDialog build() { return new WebDialog(context, uri.toString(), listener); }
	}
}
