/*
 * Walks through global search from the dashboard through AppHost. The test calls the
 * SearchHTMLWidget bridge directly in place of the page's script. It covers the initial data and
 * translations, handing an external link to ChromeWebview, keeping the last search text on close,
 * opening a hit's page, and the two offline paths. The hit itself comes from the server's search
 * endpoint named in the bridge's config, read by get.
 */
package com.ec.rpc.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.syrezo.coromant.catalogues.AppHost;
import com.syrezo.coromant.catalogues.ChromeWebview;
import com.syrezo.coromant.catalogues.DashboardActivity;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Global search from the dashboard. No WebView runs script here, so the test makes the calls the
 * search widget makes (the bridge SearchHTMLWidget, and online the server's search).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class RPCSearchWebViewTest {
	@Test
	public void dashboardSearchOpensTheHitsPageAndNeedsTheNetwork() throws Exception {
		AppHost host = new AppHost();
		host.toViewer();
		host.backToShelf();

		// the search page with its bridge, in dashboard mode over the shelf
		RPCSearchWebView.AndroidInterface widget = openSearch(host);
		WebView web = host.current.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/Search.HTMLWidget/index.html"));
		// getInitialData returns JSON with the mode, the online flag, the language code and the
		// publications. The publications field is itself a JSON string of catalogue ids.
		JSONObject initial = new JSONObject(widget.getInitialData());
		assertEquals("dashboard", initial.getString("mode"));
		assertTrue(initial.getBoolean("isOnline"));
		assertEquals("en", initial.getString("language_code"));
		JSONArray publications = new JSONArray(initial.getString("publications"));
		assertEquals("[101,102]", publications.toString());
		// getTranslation returns a JSON object that maps each requested key to its word.
		assertEquals("{\"LABEL_SEARCH\":\"Search\"}", widget.getTranslation(new String[] {"LABEL_SEARCH"}));

		// an external link goes to ChromeWebview, which hands it on and closes
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vendor.example/tools");
		Intent external = shadowOf(host.current).getNextStartedActivity();
		assertEquals(ChromeWebview.class.getName(), external.getComponent().getClassName());
		assertEquals("http://www.vendor.example/tools", external.getStringExtra("data"));
		// ChromeWebview must finish during create, after starting an ACTION_VIEW for the same URL.
		ChromeWebview chrome = Robolectric.buildActivity(ChromeWebview.class, external).create().get();
		assertTrue(chrome.isFinishing());
		Intent tab = shadowOf(chrome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tab.getAction());
		assertEquals("http://www.vendor.example/tools", tab.getDataString());

		// closing keeps the words for the next search
		widget.onCloseSearch("{\"sPub\":\"\",\"sText\":\"insert\",\"sChapter\":\"\"}");
		assertTrue(host.runUntilBack(5000) instanceof DashboardActivity);
		widget = openSearch(host);
		initial = new JSONObject(widget.getInitialData());
		assertEquals("insert", initial.getString("last_search_text"));

		// online the widget searches the shelf on the server; a chosen hit opens its page
		assertNull(widget.getResults("insert"));
		// config_json holds a "config" array, and the first entry supplies apiurl. The query
		// becomes apiurl + "search/?q=TI-1003&publications=101,102"; URLEncoder leaves "TI-1003"
		// unchanged.
		JSONObject config = new JSONObject(initial.getString("config_json")).getJSONArray("config").getJSONObject(0);
		JSONArray hits = new JSONObject(get(config.getString("apiurl") + "search/?q=" + URLEncoder.encode("TI-1003", "UTF-8")
				+ "&publications=101,102")).getJSONArray("hits");
		JSONObject hit = hits.getJSONObject(0);
		// catalogNavigation takes the hit's catalogueid and cellid. The viewer must then open on
		// catalogue 101 at the screen of navigation id 1003.
		widget.catalogNavigation(new JSONObject().put("sPub", "").put("sText", "TI-1003").put("sChapter", "")
				.put("catalogueId", hit.getInt("catalogueid")).put("cellId", hit.getInt("cellid")).toString());
		assertTrue(host.runUntil(() -> host.current instanceof FreeScrollView && FreeScrollView.pager != null
				&& FreeScrollView.mViewPager != null, 30000));
		assertEquals(101, FreeScrollView.pager.catalougeId);
		assertEquals(FreeScrollView.pager.getScreenPositionByNavigationId(1003), FreeScrollView.mViewPager.getCurrentItem());

		// the network goes while searching: the widget has the app say so and close the search
		host.backToShelf();
		widget = openSearch(host);
		// The network is dropped before closeSearchView("true"). The app must then show the
		// no-network dialog, and its OK button returns to the dashboard.
		host.network(false);
		widget.closeSearchView("true");
		Dialog lost = ShadowDialog.getLatestDialog();
		assertEquals("No network connection. Please try again when you are online.", ((TextView) lost.findViewById(R.id.message)).getText().toString());
		lost.findViewById(R.id.bt_ok).performClick();
		assertTrue(host.runUntilBack(5000) instanceof DashboardActivity);

		// offline the dashboard's search says so and does not open
		host.clickAction(R.drawable.topbar_search_selected);
		assertTrue(host.runUntil(RPCSearchWebView.class, 5000));
		assertTrue(host.current.isFinishing());
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("Search across catalogues is not available.", ((TextView) alert.findViewById(R.id.message)).getText().toString());
	}

	/**
	 * Taps the top-bar action found by its drawable and waits up to 5 s for RPCSearchWebView. It
	 * returns the bridge object registered on the WebView under "SearchHTMLWidget".
	 */
	private static RPCSearchWebView.AndroidInterface openSearch(AppHost host) throws Exception {
		host.clickAction(R.drawable.topbar_search_selected);
		assertTrue(host.runUntil(RPCSearchWebView.class, 5000));
		WebView web = host.current.findViewById(R.id.webview);
		return (RPCSearchWebView.AndroidInterface) shadowOf(web).getJavascriptInterface("SearchHTMLWidget");
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The "\\A" delimiter makes next() return the whole body. An empty body would make
			// next() throw. The stream is closed by try-with-resources.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
