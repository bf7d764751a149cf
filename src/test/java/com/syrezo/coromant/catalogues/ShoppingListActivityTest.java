/*
 * Opens the shopping list from the viewer's action bar several times, filling it between visits
 * through Shopping.shopDBUpdatation, and checks the buttons, the quantities, the mail with its CSV
 * attachment and the export address. open and close bracket each visit: open waits for the list
 * screen and steps once, and close presses Back and waits to return, so rows added while the
 * screen is closed show on the next open. The network is switched through the receiver's static
 * flag and switched back right after the one click it is meant for.
 */
package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.rpc.common.NetworkChangeReceiver;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Shopping;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.configuration.SettingsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: the shopping list of the open catalogue, from the viewer's action bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ShoppingListActivityTest {
	private AppHost host;

	/**
	 * Returns the list screen only after one host step, which is when the callers start reading
	 * its rows.
	 */
	private ShoppingListActivity open() throws Exception {
		host.clickAction(R.drawable.ic_action_publications_icon_shopping_list);
		assertTrue(host.runUntil(ShoppingListActivity.class, 10000));
		host.step();
		return (ShoppingListActivity) host.current;
	}

	private void close() throws Exception {
		host.current.onBackPressed();
		host.runUntilBack(5000);
	}

	private static View row(ListView list, int position) {
		return list.getChildAt(position);
	}

	private static String quantity(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.quantity_disp)).getText().toString();
	}

	/**
	 * Clicks a button inside one row, then steps the host once so the next read sees the result.
	 */
	private void click(ListView list, int position, int button) throws Exception {
		row(list, position).findViewById(button).performClick();
		host.step();
	}

	@Test
	public void quantitiesRemoveMailAndExport() throws Exception {
		host = new AppHost();
		host.installShareTarget("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		host.toViewer();

		// empty: mail and export are disabled
		ShoppingListActivity shop = open();
		assertEquals(0, ((ListView) shop.findViewById(R.id.imageList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_email_disable).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.export_enable).getVisibility());
		close();

		// two variations of one product
		Shopping.shopDBUpdatation("TI-1001,3001");
		// Each entry is a product code and a number after the comma; both entries carry the same
		// number, 3001, and each code gets its own row.
		Shopping.shopDBUpdatation("TI-1002,3001");
		shop = open();
		ListView list = shop.findViewById(R.id.imageList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_email).getVisibility());

		// quantities: up, down, never below 1
		click(list, 0, R.id.increase_bt);
		click(list, 0, R.id.increase_bt);
		click(list, 0, R.id.decrease_bt);
		// Worked case: row one went from 1 to 2 to 3, then down to 2.
		assertEquals("2", quantity(list, 0));
		// Row two starts at 1, and a decrease leaves it at 1.
		click(list, 1, R.id.decrease_bt);
		assertEquals("1", quantity(list, 1));

		// mail: the list goes to the mail app
		shop.findViewById(R.id.shop_email).performClick();
		Intent mail = host.runUntilExternal(10000);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		assertEquals(Dictionary.getWord("SHOPPINGLIST_DIALOGUEBOX_TITLE"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// the attached list (written to the relative sdcard/download, here under the working folder)
		assertEquals("TI-1001,2\r\nTI-1002,1\r\n", new String(java.nio.file.Files.readAllBytes(
				new java.io.File("sdcard/download/Order_list.csv").toPath()), "UTF-8"));

		// export: the shop's address with each code and quantity
		shop.findViewById(R.id.export_enable).performClick();
		Intent browse = host.runUntilExternal(10000);
		// The market-with-language string for the current language id, the value the export
		// address puts in place of its placeholder.
		String marketLanguage = JsonUtil.getMarketWithLanguageObject(SettingsInitializer.getLanguageId()).getString("market_with_language");
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The placeholder is replaced, then code|quantity pairs are appended, each ending in a
		// semicolon, in row order.
		assertEquals(ClientSettings.shoppingListURL.replace("{marketlanguage}", marketLanguage) + "TI-1001|2;TI-1002|1;",
				browse.getDataString());

		// offline, export only says so
		NetworkChangeReceiver.isNetConnected = false;
		shop.findViewById(R.id.export_enable).performClick();
		// Restored straight after the click, so only this one export sees the network as down.
		NetworkChangeReceiver.isNetConnected = true;
		assertEquals(Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

		// remove: the last row gone, mail and export are disabled again
		click(list, 1, R.id.remove_bt);
		click(list, 0, R.id.remove_bt);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.shop_email_disable).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.export_disable).getVisibility());
		close();

		// a list too long for the export address
		for (int i = 0; i < 60; i++) {
			// Sixty long codes make the export address too long for the app to send.
			Shopping.shopDBUpdatation("TI-1001-EXTRA-LONG-" + i + "," + (4000 + i));
		}
		shop = open();
		shop.findViewById(R.id.export_enable).performClick();
		// The screen only shows this toast and starts nothing.
		assertEquals(Dictionary.getWord("SHOPPINGLIST_TOO_MANY_ITEMS"), ShadowToast.getTextOfLatestToast());
		// Waiting half a second and getting no outgoing intent shows that the export was not sent.
		assertNull(host.runUntilExternal(500));
	}
}
