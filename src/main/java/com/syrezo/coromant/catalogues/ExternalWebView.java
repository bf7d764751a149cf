/*
 * Shows a web page inside the app in an embedded WebView. onCreate reads the "url" extra from the
 * launching intent and builds the add-on action bar. It then enables JavaScript, attaches the
 * inner client and loads the page. The client shows the progress bar when each page starts loading
 * and hides it when that page finishes.
 */
package com.syrezo.coromant.catalogues;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.components.RPCActionSettings;

public class ExternalWebView extends BaseActivity {

	WebView externalWebview;
	String webURL;
	ProgressBar progress;
	Context mContext;
	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.external_webview);

		mContext = this;

		// Without extras webURL stays null, and that null value is what reaches loadUrl below.
		if (getIntent().getExtras() != null) {
			webURL = getIntent().getExtras().getString("url");
		}

		externalWebview = (WebView) findViewById(R.id.external_webview);

		progress = (ProgressBar) findViewById(R.id.progress_bar);

		setWebActionBar();

		externalWebview.getSettings().setJavaScriptEnabled(true);

		// With a WebViewClient attached, links the user follows load inside this WebView, and each
		// load fires the progress callbacks.
		externalWebview.setWebViewClient(new MyCustomWebViewClient());

		externalWebview.loadUrl(webURL);
	}

	private void setWebActionBar() {

		// Drops actions left from an earlier build so that rebuilding does not stack them.
		if (actionBar != null) {
			actionBar.removeAllActions();
		}

		setActionListIndex(RPCActionSettings.ActionGroup.ADDON);
		buildActionBar(mContext, false, true);
		actionBar = getRPCActionBar();

	}

	/**
	 * Inner class so that it can reach the activity's progress field directly.
	 */
	class MyCustomWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			progress.setVisibility(View.GONE);
		}

	}

}
