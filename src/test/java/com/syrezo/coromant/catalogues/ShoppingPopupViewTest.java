package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Shopping;
import com.ec.rpc.controller.addons.Hotspots;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A product hotspot: its popup lists the product's variations, each of which is added to
 * the shopping list once, has its code copied or its page opened in the app; offline the popup
 * only adds to the list, and a product without variations lists its one code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ShoppingPopupViewTest {
	private AppHost host;

	@Test
	public void addCopyAndOpenVariations() throws Exception {
		host = new AppHost();
		FreeScrollView viewer = host.toViewer();
		// the product sits on the left page of the third cell
		host.press("lastComp", 5);
		host.press("prevComp", 4);

		ListView rows = openPopup();
		assertEquals(3, rows.getChildCount());
		assertEquals("TI-1002", ((TextView) rows.getChildAt(1).findViewById(R.id.shopping_variation)).getText().toString());

		click(rows.getChildAt(1), R.id.shopping_variation_btn);
		assertEquals(1, Shopping.checkShoppingList("TI-1002,9004"));
		assertEquals(Dictionary.getWordRTL("SHOPPINGLIST_NOTIFICATION", code("TI-1002,9004")), ShadowToast.getTextOfLatestToast());
		click(rows.getChildAt(1), R.id.shopping_variation_btn);
		assertEquals("added once only", 1, Shopping.checkShoppingList("TI-1002,9004"));
		assertEquals(Dictionary.getWordRTL("SHOPPINGLIST_ADDED_NOTIFICATION", code("TI-1002,9004")), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Shopping.checkShoppingList("TI-1001,9004"));

		click(rows.getChildAt(0), R.id.clipboard_btn);
		assertEquals(Dictionary.getWord("COPIED_TO_CLIPBOARD"), ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("TI-1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		click(rows.getChildAt(2), R.id.hyperlink_btn);
		Intent page = shadowOf(viewer).peekNextStartedActivity();
		assertEquals(ExternalWebView.class.getName(), page.getComponent().getClassName());
		assertEquals(host.server + "product/se/en/TI-1003", page.getStringExtra("url"));
		assertFalse(Hotspots.popUp.isShowing());
		assertTrue(host.runUntil(ExternalWebView.class, 30000));
		host.current.finish();
		assertSame(viewer, host.runUntilBack(30000));

		// offline the popup offers no copy and no link
		host.network(false);
		rows = openPopup();
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.shopping_variation_btn).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.clipboard_btn).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.hyperlink_btn).getVisibility());
		assertTrue("Add keeps its place", rows.getChildAt(0).findViewById(R.id.shopping_variation_btn).getLeft()
				>= rows.getChildAt(0).findViewById(R.id.shopping_variation).getRight());
		ShadowDialog.getLatestDialog().findViewById(R.id.shop_close).performClick();
		assertFalse(Hotspots.popUp.isShowing());
		host.network(true);

		// the product of the second catalogue has no variations: its one code is listed
		viewer.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(host.runUntil(() -> host.current instanceof DashboardActivity
				&& ((GridView) host.current.findViewById(R.id.gridView1)).getChildCount() > 1, 30000));
		host.startDownload(102);
		assertTrue(host.runUntil(() -> host.current instanceof FreeScrollView && FreeScrollView.id == 102
				&& com.ec.rpc.controller.Home.getDownlodedStatus(102) == 100, 90000));
		host.press("lastComp", 5);
		host.press("prevComp", 4);
		host.press("prevComp", 3);
		rows = openPopup();
		assertEquals(1, rows.getChildCount());
		assertEquals("MC-2001", ((TextView) rows.getChildAt(0).findViewById(R.id.shopping_variation)).getText().toString());
	}

	private static HashMap<String, String> code(String tag) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("%d", tag);
		return param;
	}

	/** Clicks a button of a popup row and lets its delayed work run. */
	private static void click(View row, int button) {
		row.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Taps the product hotspot of the shown page; the popup's rows once it is laid out. */
	private ListView openPopup() throws Exception {
		host.tapHotspot();
		assertTrue(host.runUntil(() -> Hotspots.popUp != null && Hotspots.popUp.isShowing()
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.shop_listview)).getChildCount() > 0, 30000));
		return ShadowDialog.getLatestDialog().findViewById(R.id.shop_listview);
	}
}
