/*
 * Walks the dashboard's category and language popovers and checks the shelf each choice rebuilds,
 * with DataServer changing the served data partway through. popoverList finds the frontmost
 * popover's list and waits for it to show rows. rows renders those rows as names with the selected
 * one starred, choose clicks a row by position, and shelf lists the grid's cell ids. The steps
 * share host and dashboard state, so each depends on the choices made before it.
 */
package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.rpc.configuration.SettingsInitializer;
import com.privilia.lupianez.casares.PopoverView;

import dataserver.DataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard's language and category popovers and the shelf they rebuild. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class DashboardLanguageTest {

	@Test
	public void languageAndCategoryRebuildTheShelf() throws Exception {
		AppHost host = new AppHost();
		DashboardActivity dashboard = host.toDashboard();
		TextView category = dashboard.findViewById(R.id.txtCategory);

		// a category leaves its catalogues on the shelf
		category.performClick();
		// At the start the first row, all catalogues, is the selected one.
		assertEquals("All catalogues*|Turning|Milling", rows(popoverList(host, dashboard)));
		choose(popoverList(host, dashboard), 2);
		// Choosing row 2, Milling, narrows the shelf to catalogue 102.
		assertTrue(host.runUntil(() -> "102".equals(shelf(dashboard)), 10000));
		assertEquals("Milling", category.getText().toString());

		// offline a language whose catalogues were never fetched is refused
		dashboard.findViewById(R.id.langauge_view).performClick();
		ListView languages = popoverList(host, dashboard);
		assertEquals("English*|Swedish", rows(languages));
		// Every language row must show its flag as a bitmap.
		for (int i = 0; i < languages.getChildCount(); i++) {
			assertTrue(((ImageView) languages.getChildAt(i).findViewById(R.id.language_image)).getDrawable() instanceof BitmapDrawable);
		}
		host.network(false);
		choose(languages, 1);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("You are not connected to the Internet.", ((TextView) refused.findViewById(R.id.message)).getText().toString());
		// The refused choice leaves the language id at 3, the one in effect before it.
		assertEquals(3, SettingsInitializer.getLanguageId());
		refused.findViewById(R.id.bt_ok).performClick();

		// online: translations of the language, and its shelf, unfiltered
		host.network(true);
		choose(languages, 1);
		// Online, the same row is accepted and the shelf becomes catalogue 103 alone.
		assertTrue(host.runUntil(() -> "103".equals(shelf(dashboard)), 20000));
		assertEquals("Svenska", ((TextView) dashboard.findViewById(R.id.language)).getText().toString());
		assertEquals("Kategori", category.getText().toString());
		dashboard.findViewById(R.id.langauge_view).performClick();
		assertEquals("English|Swedish*", rows(popoverList(host, dashboard)));

		// a category without catalogues says so and offers the categories again
		category.performClick();
		choose(popoverList(host, dashboard), 2);
		// getLatestDialog would still return the earlier refused dialog, so this waits for a
		// different dialog that is showing.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog none = ShadowDialog.getLatestDialog();
		assertEquals("Det finns ingen katalog i den här kategorin.", ((TextView) none.findViewById(R.id.message)).getText().toString());
		none.findViewById(R.id.bt_ok).performClick();
		// The empty category stays selected when the popover reopens.
		assertEquals("Alla kataloger|Svarvning|Fräsning*", rows(popoverList(host, dashboard)));

		// back to English, now with no categories served: its shelf again, and no category choice
		DataServer.change("models/eccatalogues/CatalogueCatagory.json", rows -> "[]");
		dashboard.findViewById(R.id.langauge_view).performClick();
		choose(popoverList(host, dashboard), 0);
		assertTrue(host.runUntil(() -> "101,102".equals(shelf(dashboard)), 20000));
		assertEquals("Category", category.getText().toString());
		category.performClick();
		// With no categories, clicking the category label hides it.
		assertEquals(View.GONE, category.getVisibility());
	}

	/** The list of the popover in front, once it shows its rows. */
	private static ListView popoverList(AppHost host, DashboardActivity dashboard) throws Exception {
		ViewGroup root = dashboard.findViewById(R.id.root);
		ListView[] list = new ListView[1];
		assertTrue(host.runUntil(() -> {
			// Children are scanned from last to first because later children are drawn on top; the
			// loop stops at the first PopoverView found.
			for (int i = root.getChildCount() - 1; i >= 0 && list[0] == null; i--) {
				if (root.getChildAt(i) instanceof PopoverView) {
					list[0] = root.getChildAt(i).findViewById(R.id.list);
				}
			}
			// The one-element array lets the lambda hand its result out; the list only counts once
			// it has laid out at least one row.
			return list[0] != null && list[0].getChildCount() > 0;
		}, 5000));
		return list[0];
	}

	/** The rows' names, the selected one marked with "*". */
	private static String rows(ListView list) {
		StringBuilder names = new StringBuilder();
		// Only rows laid out as child views are read, not every item in the adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			names.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.language_name)).getText().toString().trim())
					.append(row.findViewById(R.id.selection_bullet).getVisibility() == View.VISIBLE ? "*" : "");
		}
		return names.toString();
	}

	private static void choose(ListView list, int position) {
		// The position is passed as the item id as well.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The catalogue ids on the shelf, comma separated. */
	private static String shelf(DashboardActivity dashboard) {
		GridView grid = dashboard.findViewById(R.id.gridView1);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each cell's view id is read as its catalogue id, which the shelf assertions depend
			// on.
			ids.append(i == 0 ? "" : ",").append(grid.getChildAt(i).getId());
		}
		return ids.toString();
	}
}
