/*
 * Runs the whole favourites flow through AppHost. It reaches the viewer of catalogue 101 and saves
 * favourites on cells 1001 to 1003. It then opens the favourites screen from the action bar to
 * jump to one, edit its note, mail a ticked one, delete one and delete all. What the test checks
 * at the end lives in static state of FreeScrollView and Bookmark.
 */
package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.TextView;

import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.addons.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: the open catalogue's favourites, from the viewer's action bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class BookmarkActivityTest {
	/**
	 * Set at the start of the test; the helpers below read it, so they may run only after that.
	 */
	private AppHost host;

	/**
	 * Opens the favourites screen through the action bar, or its overflow list, and waits up to 10
	 * s for BookmarkActivity before returning its gallery.
	 */
	private Gallery favourites() throws Exception {
		host.clickAction(R.drawable.ic_action_publications_icon_favourites);
		if (!host.runUntil(BookmarkActivity.class, 10000)) {
			throw new AssertionError("no favourites screen");
		}
		return host.current.findViewById(R.id.gallery_view);
	}

	/**
	 * The position indexes the gallery's child views, so it only reaches rows that are attached.
	 */
	private static String note(Gallery gallery, int position) {
		return ((TextView) gallery.getChildAt(position).findViewById(R.id.txt_bookmark)).getText().toString();
	}

	@Test
	public void jumpEditShareDeleteAndDeleteAll() throws Exception {
		host = new AppHost();
		host.toViewer();
		host.bookmark(1001, "cover");
		host.bookmark(1002, "turning");
		host.bookmark(1003, "holders");
		// Returns to screen 0 so that the later jump to cell 1002 has to move the pager.
		FreeScrollView.mViewPager.setCurrentScreen(0, false);

		// jump: a tap opens the page of the favourite and closes the list
		Gallery gallery = favourites();
		// The favourites are listed in the order they were saved: index 1 is the one on cell 1002.
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals("turning", note(gallery, 1));
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		// The tap finishes the favourites screen, and runUntilBack resumes the viewer beneath it.
		host.runUntilBack(5000);
		assertTrue(host.current instanceof FreeScrollView);
		assertEquals(1002, FreeScrollView.pager.currentCell.id);

		// edit: the dialog shows the note and keeps 50 characters of a longer one
		gallery = favourites();
		host.favouriteMenu(gallery, 1, 0);
		assertEquals("turning", CustomDialog.editMessage.getText().toString());
		String longNote = "turning tools for external machining, all the grades";
		CustomDialog.editMessage.setText(longNote);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		host.step();
		// The note is 52 characters long, so two are dropped.
		assertEquals(longNote.substring(0, 50), note(gallery, 1));

		// share: ticked favourites go by mail with the catalogue's share link
		host.installShareTarget("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		host.current.findViewById(R.id.sharebutton).performClick();
		host.current.findViewById(R.id.email_image).performClick();
		// With nothing ticked, tapping mail shows this message instead of sending.
		assertEquals(Dictionary.getWord("LABEL_NO_PAGES_SELECTED"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// In share mode a tap ticks the row rather than jumping to its page.
		gallery.performItemClick(gallery.getChildAt(1), 1, 1);
		host.current.findViewById(R.id.email_image).performClick();
		Intent mail = host.runUntilExternal(10000);
		assertNotNull(mail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		// the link names the catalogue's first page, then the ticked ones
		assertTrue(String.valueOf(mail.getExtras().get(Intent.EXTRA_TEXT)).contains(ClientSettings.nonCacheUrl
				+ ClientSettings.shareLink.replace("[CATALOGUE_ID]", "101").replace("[CELLSOURCE_IDS]", "5001,5002")));
		host.current.findViewById(R.id.sharebutton).performClick();

		// delete one, then all: the list empties and says so
		host.favouriteMenu(gallery, 0, 1);
		gallery = host.current.findViewById(R.id.gallery_view);
		assertEquals(2, gallery.getAdapter().getCount());
		// After "cover" at index 0 is deleted, "turning" moves to 0 and "holders" to 1.
		assertEquals("holders", note(gallery, 1));
		// Entry 2 deletes all; the gallery is read from the screen again for the check.
		host.favouriteMenu(gallery, 0, 2);
		assertEquals(0, ((Gallery) host.current.findViewById(R.id.gallery_view)).getAdapter().getCount());
		assertTrue(ShadowToast.showedToast(Dictionary.getWord("ALERT_NO_FAVOURITES")));
		host.current.onBackPressed();
		host.runUntilBack(5000);
		// Once the viewer is back in front, no favourite remains and the action bar's favourites
		// icon is checked for the filled drawable.
		assertFalse(Bookmark.isBookmarked());
		assertEquals(R.drawable.ic_action_publications_icon_favourites_filled,
				shadowOf(FreeScrollView.onBookmark.getDrawable()).getCreatedFromResId());
	}
}
