/*
 * Opens the URL passed in the "data" intent extra in a Chrome Custom Tab and then closes this
 * activity. Binding to the Custom Tabs service is asynchronous, so the connection callback stores
 * the client and session later, while the tab is built and launched right after the bind call.
 */
package com.syrezo.coromant.catalogues;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;

public class ChromeWebview extends Activity {
	CustomTabsClient mCustomTabsClient;
	CustomTabsServiceConnection mCustomTabsServiceConnection;
	CustomTabsIntent mCustomTabsIntent;
	CustomTabsSession mCustomTabsSession;
	final String CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome";
	String mParams = null;
	String loadUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// If the extra is absent or empty, the activity stays open without launching anything,
			// and any exception in this block is caught and ignored, which also skips finish().
			if (getIntent().getStringExtra("data") != null) {
				mParams = getIntent().getStringExtra("data");
				if (mParams.length() > 0) {
					loadUrl = mParams;
					loadCustomChromeWebview(loadUrl);
					finish();
				}
			}
		} catch (Exception e) {

		}
	}

	private void loadCustomChromeWebview(String loadUrl) {
		mCustomTabsServiceConnection = new CustomTabsServiceConnection() {
			@Override
			public void onCustomTabsServiceConnected(
					ComponentName componentName,
					CustomTabsClient customTabsClient) {

				mCustomTabsClient = customTabsClient;
				// Warms up the browser process once the service connects, with a flags argument of
				// 0.
				mCustomTabsClient.warmup(0L);
				mCustomTabsSession = mCustomTabsClient
						.newSession(null);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mCustomTabsClient = null;
			}

		};

		CustomTabsClient.bindCustomTabsService(this, CUSTOM_TAB_PACKAGE_NAME,
				mCustomTabsServiceConnection);

		mCustomTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession)
				.setShowTitle(true).build();
		mCustomTabsIntent.launchUrl(this, Uri.parse(loadUrl));
	}
}
