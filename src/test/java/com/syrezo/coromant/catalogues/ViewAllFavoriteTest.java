/*
 * Robolectric tests of the screen that lists every favourite page, reached from the dashboard's
 * action bar. The first test bookmarks two pages in the viewer, then edits a note, shares a ticked
 * page by mail, deletes one page, opens the other in the viewer and finally deletes the last one.
 * The second test holds the background load until back has closed the screen, then checks that the
 * dashboard stays in front. Views are looked up again after each step, because the list is
 * rebuilt.
 */
package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job: all favourites, from the dashboard's action bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ViewAllFavoriteTest {
	/**
	 * Set at the start of each test; favourites() reads it, so it must be assigned before that
	 * helper is called.
	 */
	private AppHost host;

	/**
	 * Clicks the favourites action and waits up to 10 s until the gallery has child views, because
	 * the list fills only after an asynchronous load; otherwise it fails, naming the activity in
	 * front.
	 */
	private Gallery favourites() throws Exception {
		host.clickAction(R.drawable.ic_action_publications_icon_favourites);
		if (!host.runUntil(() -> host.current instanceof ViewAllFavorite
				&& ((Gallery) host.current.findViewById(R.id.bookmark_list)).getChildCount() > 0, 10000)) {
			throw new AssertionError("no favourites listed, at " + host.current);
		}
		return host.current.findViewById(R.id.bookmark_list);
	}

	/**
	 * The position is a child index, not an adapter position, so it matches the adapter only while
	 * the gallery is laid out from its first item.
	 */
	private static String note(Gallery gallery, int position) {
		return ((TextView) gallery.getChildAt(position).findViewById(R.id.txt_bookmark)).getText().toString();
	}

	@Test
	public void openEditDeleteAndShareFavouritesOfAllCatalogues() throws Exception {
		host = new AppHost();
		host.toViewer();
		// Two notes on cells 1002 and 1003 give the two pages the later steps edit, share, delete
		// and open.
		host.bookmark(1002, "turning");
		host.bookmark(1003, "holders");
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The result is not checked here; favourites() fails later if the dashboard never arrived.
		host.runUntil(DashboardActivity.class, 20000);

		Gallery pages = favourites();
		// Both bookmarks are in one catalogue, so that catalogue is listed once and has two pages.
		assertEquals(1, ((Gallery) host.current.findViewById(R.id.catalogue_image_list)).getAdapter().getCount());
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals("turning", note(pages, 0));

		// edit
		host.favouriteMenu(pages, 0, 0);
		// The edit dialog starts with the stored note.
		assertEquals("turning", CustomDialog.editMessage.getText().toString());
		CustomDialog.editMessage.setText("turning tools");
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// One step lets the edited note reach the list before it is read back.
		host.step();
		pages = host.current.findViewById(R.id.bookmark_list);
		assertEquals("turning tools", note(pages, 0));

		// share by mail
		host.installShareTarget("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		// This first click enters selection mode, so the item click below ticks a page instead of
		// opening it.
		host.current.findViewById(R.id.sharebutton).performClick();
		pages.performItemClick(pages.getChildAt(1), 1, 1);
		host.current.findViewById(R.id.email_image).performClick();
		// Waits up to 10 s for an intent that leaves the app and returns it, here the chooser's
		// pick of the mail target installed above.
		Intent mail = host.runUntilExternal(10000);
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		// the link names the catalogue's first page, then the ticked ones
		assertTrue(String.valueOf(mail.getExtras().get(Intent.EXTRA_TEXT)).contains(ClientSettings.nonCacheUrl
				+ ClientSettings.shareLink.replace("[CATALOGUE_ID]", "101").replace("[CELLSOURCE_IDS]", "5001,5003")));
		// The second click leaves selection mode before the delete.
		host.current.findViewById(R.id.sharebutton).performClick();

		// delete
		host.favouriteMenu(pages, 1, 1);
		pages = host.current.findViewById(R.id.bookmark_list);
		assertEquals(1, pages.getAdapter().getCount());

		// open a page in its catalogue
		pages.performItemClick(pages.getChildAt(0), 0, 0);
		// Both conditions are needed because FreeScrollView.pager is a static that is set only
		// once the catalogue has loaded, which may be after the activity is in front.
		assertTrue(host.runUntil(() -> host.current instanceof FreeScrollView && FreeScrollView.pager != null, 30000));
		// Only the favourite on cell 1002 is left after the delete, so the viewer opens at that
		// cell.
		assertEquals(1002, FreeScrollView.pager.currentCell.id);

		// the last one deleted: no catalogue, no pages, nothing to share
		host.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.runUntil(DashboardActivity.class, 20000);
		// Deleting the last favourite empties both galleries.
		host.favouriteMenu(favourites(), 0, 1);
		assertEquals(View.VISIBLE, host.current.findViewById(R.id.no_catalogue_list).getVisibility());
		assertEquals(Dictionary.getWord("ALERT_NO_FAVOURITES"), ((TextView) host.current.findViewById(R.id.no_available)).getText().toString());
		assertEquals(View.GONE, host.current.findViewById(R.id.sharebtlay).getVisibility());
	}

	@Test
	public void backWhileTheFavouritesLoadReturnsToTheDashboard() throws Exception {
		host = new AppHost();
		host.toDashboard();
		// the favourites are read on a thread that finishes only after back has closed the screen
		List<Runnable> held = new ArrayList<>();
		// The task executor only collects the work, so the load stays pending until the test runs
		// it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		host.clickAction(R.drawable.ic_action_publications_icon_favourites);
		assertTrue(host.current instanceof ViewAllFavorite);
		host.current.onBackPressed();
		host.runUntilBack(5000);
		// The held load finishes only now, after the screen has closed.
		held.forEach(Runnable::run);
		host.step();
		// The late result must not bring the favourites screen back.
		assertTrue(host.current instanceof DashboardActivity);
	}
}
