/*
 * Drives the app from the dashboard into help and checks every shown string against the English
 * translations file, read straight from disk, so the expected text comes from the same data the
 * app is served and not from literals in the test. The grid's adapter gives the row count, each
 * row's view and each row's enabled flag; a click on the empty area beside the list then leads
 * back to the dashboard.
 */
package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Help from the dashboard: one row per topic, with the title and text of the translations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class HelpActivityTest {

	@Test
	public void dashboardHelpListsTheTopicsFromTheTranslations() throws Exception {
		// The path is relative to the working directory, so the test finds the stub data only when
		// run from the project folder.
		JsonObject english = JsonParser.parseString(new String(Files.readAllBytes(
				Paths.get("stubs/data/translations/en.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		AppHost host = new AppHost();
		host.toDashboard();
		host.clickAction(R.drawable.ic_action_publications_icon_help);
		assertTrue(host.runUntil(HelpActivity.class, 5000));
		HelpActivity help = (HelpActivity) host.current;
		assertEquals(english.get("TOOLBAR_HELP").getAsString(), ((TextView) help.findViewById(R.id.help_text)).getText().toString());

		// on a phone's dashboard: the shopping list topic too, and search; rows are not clickable
		String[] topics = {"SHOPPINGLIST", "MENUBAR", "SHARE", "SEARCH", "PAGE_HISTORY", "OVERVIEW", "FAVOURITES", "LANGUAGE", "CONTACTS_INFO"};
		GridView grid = help.findViewById(R.id.help_grid);
		assertEquals(topics.length, grid.getAdapter().getCount());
		for (int i = 0; i < topics.length; i++) {
			// Each row is built through the adapter with no view to reuse instead of being read
			// from the grid's children, so every topic is checked even if the grid has laid out
			// only some of them.
			View row = grid.getAdapter().getView(i, null, grid);
			assertEquals(english.get("HELP_" + topics[i] + "_TITLE").getAsString(),
					((TextView) row.findViewById(R.id.help_header_text)).getText().toString());
			assertEquals(english.get("HELP_" + topics[i] + "_TEXT").getAsString(),
					((TextView) row.findViewById(R.id.help_inner_text)).getText().toString());
			assertFalse(grid.getAdapter().isEnabled(i));
		}

		// a tap beside the list closes help, back to the dashboard
		help.findViewById(R.id.empty_layout).performClick();
		assertTrue(host.runUntilBack(5000) instanceof DashboardActivity);
	}
}
