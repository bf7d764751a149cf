/*
 * Full-screen activity that loads the URL from the launching intent's "url" extra into a WebView.
 * A looping animation plays in an image view until a page finishes loading. onCreate wires the
 * views, starts the animation through a posted Starter, configures the WebView and loads the URL.
 * The inner client hides the loading image when a page finishes and opens every followed link in
 * the same WebView.
 */
package com.ec.rpc.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.ECAnimation;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

public class WebViewActivity extends Activity {

	/**
	 * Created in onCreate and started later by Starter, which reads this field.
	 */
	AnimationDrawable animation;
	WebView mWebView;
	Handler myHandler = new Handler();
	ImageView loading;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation is re-applied through ViewManager on each configuration change, as well as
		// in onCreate.
		ViewManager.setOrientation(getApplicationContext());
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extended);
		ViewManager.setOrientation(getApplicationContext());

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mWebView = (WebView) findViewById(R.id.webExtended);
		loading = (ImageView) findViewById(R.id.extendedLoading);
		loading.setVisibility(View.VISIBLE);// visible Loading animation for web
											// view
		animation = ECAnimation.startAnimation(FreeScrollView.activity);
		animation.setOneShot(false);
		loading.setBackgroundDrawable(animation);
		// Starting is posted so it runs after the view is attached; an AnimationDrawable started
		// directly in onCreate may not play.
		loading.post(new Starter());

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new MyCustomWebViewClient() {
			

			public void onProgressChanged(WebView view, int progress) {

			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		// These two settings exist from API 16, so older versions keep their defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setNeedInitialFocus(false);
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		mWebView.setWebViewClient(new MyCustomWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Cache, history and view are cleared before loading, so nothing from an earlier page
		// shows.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.clearView();
		// The intent must carry extras; without them getExtras returns null and the next line
		// throws.
		Bundle extras = getIntent().getExtras();
		Logger.log("Extended Url : " + extras.getString("url"));
		mWebView.setInitialScale(100);
		mWebView.loadUrl(extras.getString("url"));

	}

	public class MyCustomWebViewClient extends WebViewClient {
		
		/**
		 * True until onPageFinished runs.
		 */
		boolean timeout = true;

		@Override
		public void onPageFinished(WebView webView, String url) {
			 System.out.println(":onPageFinished: " + url);
			// Only ever hidden here; later page loads do not show it again.
			loading.setVisibility(View.GONE);
			timeout = false;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (timeout) {
					}
				}
			}).start();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			System.out.println("shouldOverrideUrlLoading: " + url);
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			webView.loadUrl(url);
			return true;
		}

	}
	
	
	class Starter implements Runnable {
		public void run() {
			animation.start();
		}
	}
}
