/*
 * Drives the viewer through AppHost and checks the bookmark flow for the page in front. It covers
 * adding a bookmark with a note, editing it twice, closing the panel through the mask, and
 * removing it. FreeScrollView's static views hold the panel and the icon. The icon's drawable
 * resource shows state: the filled icon while the page has no bookmark, the floating icon while it
 * has one. Stored notes are read back through Bookmark and the eccatalogues.Bookmark model.
 */
package com.ec.rpc.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ec.rpc.controller.addons.Bookmark;
import com.ec.rpc.core.data.BaseModel;
import com.syrezo.coromant.catalogues.AppHost;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job: bookmark the page in front of the viewer, with a note, through the floating icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AddBookmarkTest {
	private static int icon() {
		// Returns the resource id that Robolectric recorded for the drawable the icon was created
		// from.
		return shadowOf(FreeScrollView.onBookmark.getDrawable()).getCreatedFromResId();
	}

	private static int rows() throws Exception {
		// Returns the number of bookmark rows stored in the model.
		return BaseModel.objects("eccatalogues.Bookmark").length();
	}

	@Test
	public void addEditTwiceAndRemoveTheBookmarkOfThePage() throws Exception {
		AppHost host = new AppHost();
		host.toViewer();
		// The cell id of the page in front is the key that notes are read back by.
		int cell = FreeScrollView.pager.currentCell.id;
		assertFalse(Bookmark.isBookmarked());
		assertEquals(R.drawable.ic_action_publications_icon_favourites_filled, icon());

		// add: the panel opens empty, without Remove
		FreeScrollView.onBookmark.performClick();
		assertEquals(View.VISIBLE, FreeScrollView.rootAddBookmark.getVisibility());
		assertEquals(View.INVISIBLE, FreeScrollView.viewBookmark.getVisibility());
		assertEquals("", FreeScrollView.edtbookamrk.getText().toString());
		FreeScrollView.edtbookamrk.setText("drills");
		FreeScrollView.saveBookmark.performClick();
		// host.step lets the save finish before the panel's visibility and the stored note are
		// read.
		host.step();
		assertEquals(View.GONE, FreeScrollView.rootAddBookmark.getVisibility());
		assertTrue(Bookmark.isBookmarked());
		assertEquals("drills", Bookmark.getBookmarkedNotes(cell));
		assertEquals(R.drawable.ic_action_publications_icon_favourites_floating, icon());

		// the icon follows the page in front
		FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenPositionByNavigationId(1002), false);
		assertFalse(Bookmark.isBookmarked());
		assertEquals(R.drawable.ic_action_publications_icon_favourites_filled, icon());
		FreeScrollView.mViewPager.setCurrentScreen(0, false);
		assertEquals(R.drawable.ic_action_publications_icon_favourites_floating, icon());

		// edit twice: the panel shows the stored note and Remove; the one row takes each new note
		for (String note : new String[] {"drills, page one", "inserts"}) {
			String before = Bookmark.getBookmarkedNotes(cell);
			FreeScrollView.onBookmark.performClick();
			assertEquals(View.VISIBLE, FreeScrollView.viewBookmark.getVisibility());
			assertEquals(before, FreeScrollView.edtbookamrk.getText().toString());
			FreeScrollView.edtbookamrk.setText(note);
			FreeScrollView.saveBookmark.performClick();
			host.step();
			assertEquals(note, Bookmark.getBookmarkedNotes(cell));
			assertEquals(1, rows());
		}

		// a tap on the mask closes the panel and keeps the note
		FreeScrollView.onBookmark.performClick();
		FreeScrollView.edtbookamrk.setText("dropped");
		// The typed text "dropped" is not saved: the note remains "inserts".
		FreeScrollView.masking.performClick();
		assertEquals(View.GONE, FreeScrollView.rootAddBookmark.getVisibility());
		assertEquals("inserts", Bookmark.getBookmarkedNotes(cell));

		// remove
		FreeScrollView.onBookmark.performClick();
		// viewBookmark is the Remove control while editing.
		FreeScrollView.viewBookmark.performClick();
		host.step();
		assertEquals(View.GONE, FreeScrollView.rootAddBookmark.getVisibility());
		assertFalse(Bookmark.isBookmarked());
		assertEquals(0, rows());
		assertEquals(R.drawable.ic_action_publications_icon_favourites_filled, icon());
	}
}
