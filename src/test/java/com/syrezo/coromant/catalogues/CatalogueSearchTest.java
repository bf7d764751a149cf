package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ec.rpc.components.RPCSearchWebView;
import com.ec.rpc.controller.addons.Search;
import com.ec.syrezo.search.SearchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job: search the open catalogue, with the search widget (RPCSearchWebView in publication mode) and
 * with the native search screen (SearchActivity), and jump to a hit's page. No WebView runs script
 * here, so the test makes the calls the widget makes through its bridge SearchHTMLWidget.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class CatalogueSearchTest {
	@Test
	public void searchWidgetAndSearchScreenJumpToAHit() throws Exception {
		AppHost host = new AppHost();
		host.toViewer();

		// the widget, from the action bar: in publication mode for this catalogue
		host.clickAction(R.drawable.search_new);
		assertTrue(host.runUntil(RPCSearchWebView.class, 10000));
		WebView web = host.current.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/Search.HTMLWidget/index.html"));
		RPCSearchWebView.AndroidInterface widget = (RPCSearchWebView.AndroidInterface) shadowOf(web).getJavascriptInterface("SearchHTMLWidget");
		JSONObject initial = new JSONObject(widget.getInitialData());
		assertEquals("publication", initial.getString("mode"));
		assertEquals(101, initial.getInt("cat_id"));

		// offline the widget asks the app: hits from the catalogue's search database
		assertNull(widget.getResults("heavy"));
		host.network(false);
		JSONArray hits = new JSONObject(widget.getResults("heavy")).getJSONArray("hits");
		host.network(true);
		assertEquals(1, hits.length());
		assertEquals(1003, hits.getJSONObject(0).getInt("cellid"));
		assertEquals("4-5", hits.getJSONObject(0).getString("pagetitle"));

		// a chosen hit of this catalogue: the viewer turns to its page and the search closes
		widget.catalogNavigation(new JSONObject().put("sPub", "101").put("sText", "heavy").put("sChapter", "")
				.put("catalogueId", 101).put("cellId", 1003).toString());
		host.runUntilBack(5000);
		assertTrue(host.current instanceof FreeScrollView);
		assertEquals(1003, FreeScrollView.pager.currentCell.id);
		FreeScrollView.mViewPager.setCurrentScreen(0, false);

		// the search screen, as the search addon opens it
		Search.search_list();
		assertTrue(host.runUntil(SearchActivity.class, 10000));
		SearchView search = ((SearchActivity) host.current).search;
		EditText edit = search.getterSetter.getSuggestEdit();
		ListView suggestions = search.getterSetter.getSuggestList();
		assertEquals(R.drawable.generic_close, shadowOf(search.getterSetter.getCloseImag().getDrawable()).getCreatedFromResId());

		// too short: no suggestions, and searching says so
		edit.setText("r");
		assertEquals(View.GONE, suggestions.getVisibility());
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(SearchView.dictionary.get("LABEL_SEARCH_MIN_CHAR"), String.valueOf(edit.getError()));

		// no word of the catalogue holds the text
		edit.setText("drilling");
		assertEquals(0, suggestions.getAdapter().getCount());
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(SearchView.dictionary.get("LABEL_SEARCH_NO_RESULT"), String.valueOf(edit.getError()));

		// suggestions, then the results of one
		edit.setText("roughin");
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals("roughing", suggestions.getAdapter().getItem(0));
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		ListView results = search.getResultList();
		assertTrue(host.runUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1, 10000));
		assertEquals(java.util.Arrays.asList(1002, 1003), search.page_no);
		assertEquals(View.VISIBLE, results.getVisibility());

		// three hits on one page: each on a line of its own. The search's task runs at once here:
		// on a pool thread it would empty the shown results' lists while they are being measured.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		edit.setText("insert");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertTrue(host.runUntil(() -> search.page_no.size() == 3, 10000));
		String onePage = ((android.widget.TextView) results.getAdapter().getView(2, null, results).findViewById(R.id.t_name)).getText().toString();
		assertTrue(onePage, onePage.contains("sharp edge\n* TI-1002 medium roughing insert"));

		// back closes the results and keeps the screen
		host.current.onBackPressed();
		assertEquals(View.GONE, results.getVisibility());
		assertTrue(!host.current.isFinishing());

		// a result jumps to its page
		edit.setText("heavy");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertTrue(host.runUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1, 10000));
		String row = ((android.widget.TextView) results.getChildAt(1).findViewById(R.id.t_name)).getText().toString();
		assertTrue(row, row.contains(SearchView.dictionary.get("SEARCH_FOUND_ON_PAGE") + " 4-5"));
		results.performItemClick(results.getChildAt(1), 1, 1);
		host.runUntilBack(5000);
		assertTrue(host.current instanceof FreeScrollView);
		assertEquals(1003, FreeScrollView.pager.currentCell.id);
	}
}
