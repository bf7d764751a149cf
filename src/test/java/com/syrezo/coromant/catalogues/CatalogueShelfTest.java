/*
 * Drives the app through AppHost, starting from the dashboard, in one test. It checks the two
 * shelf rows and their covers, and refuses to open a catalogue that was never downloaded while
 * offline. It then downloads catalogue 101 into internal storage while watching the progress
 * dialog, reopens it offline, and deletes it through the shelf's long-press delete mode. Each step
 * waits with host.runUntil and a timeout rather than sleeping. Every step starts from the state
 * the previous one left, so the steps must stay in this order.
 */
package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.IO.FileManager;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The shelf, a download to internal storage, opening offline, and deleting a catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class CatalogueShelfTest {

	private AppHost host;

	/**
	 * If the dialog has no view with this id, findViewById returns null and the call throws a
	 * NullPointerException.
	 */
	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void listsDownloadsOpensOfflineAndDeletes() throws Exception {
		host = new AppHost();
		host.toDashboard();

		// the market's catalogues in the chosen language, with covers, not downloaded, no updates
		assertEquals("Turning tools", ((TextView) host.shelfRow(101).findViewById(R.id.catalog_name)).getText().toString());
		assertEquals("Milling tools", ((TextView) host.shelfRow(102).findViewById(R.id.catalog_name)).getText().toString());
		assertEquals(2, ((GridView) host.current.findViewById(R.id.gridView1)).getCount());
		for (int id : new int[] {101, 102}) {
			// Covers load in the background, so this waits for the drawable's class to be exactly
			// BitmapDrawable; a subclass would not count.
			assertTrue(host.runUntil(() -> ((ImageView) host.shelfRow(id).findViewById(R.id.image)).getDrawable().getClass() == BitmapDrawable.class, 10000));
			assertEquals(View.VISIBLE, host.shelfRow(id).findViewById(R.id.download_indigation).getVisibility());
			// Visibility alone would pass for a view that was never laid out, so a positive width
			// shows the mark really takes space.
			assertTrue("the download mark shows", host.shelfRow(id).findViewById(R.id.download_indigation).getWidth() > 0);
			assertEquals(View.GONE, host.shelfRow(id).findViewById(R.id.update_indication).getVisibility());
		}

		// offline, a catalogue that is not downloaded cannot be opened
		host.network(false);
		// The tap must see the offline state, so the test first waits until SystemUtils reports no
		// connection.
		assertTrue(host.runUntil(() -> !SystemUtils.isNetworkConected(), 5000));
		host.tapShelf(101);
		assertEquals(Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"), message(ShadowDialog.getLatestDialog()));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		host.network(true);
		assertTrue(host.runUntil(SystemUtils::isNetworkConected, 5000));

		// download: the dialog asks with the size, shows the pages coming in, then the viewer opens
		host.tapShelf(101);
		Dialog ask = ShadowDialog.getLatestDialog();
		HashMap<String, String> size = new HashMap<String, String>();
		size.put("size", "1");
		// The expected text is the dictionary word filled with a "size" parameter of "1".
		assertEquals(Dictionary.getWord("LABEL_DOWNLOAD_DATA", size), message(ask));
		ask.findViewById(R.id.bt_ok).performClick();
		String pages = Dictionary.getWord("DOWNLOAD_PAGES") + " (";
		// The regex needs the quoted prefix, since it ends in "(", then one digit, then "/3)", as
		// in "(2/3)"; a single \d only matches counts up to 9.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString().matches(".*" + java.util.regex.Pattern.quote(pages) + "\\d/3\\)"), 30000));
		// A download status of 100 marks a finished download; the viewer can be in front before
		// that, so both conditions are awaited together.
		assertTrue(host.runUntil(() -> host.current instanceof FreeScrollView && Home.getDownlodedStatus(101) == 100, 60000));
		assertEquals(101, FreeScrollView.id);
		File pagesDir = new File(FileManager.getCatalogueDirPath(101, false), "pages");
		// Downloaded assets must be read from the same internal catalogue folder they were written
		// to.
		assertEquals(FileManager.getCatalogueDirPath(101, false), FileManager.getAssertStoragePath(101));
		assertEquals(3, pagesDir.list().length);
		host.backToShelf(101, 102);
		assertEquals(View.GONE, host.shelfRow(101).findViewById(R.id.download_indigation).getVisibility());
		assertEquals(View.VISIBLE, host.shelfRow(102).findViewById(R.id.download_indigation).getVisibility());

		// offline, a downloaded catalogue still opens
		host.network(false);
		assertTrue(host.runUntil(() -> !SystemUtils.isNetworkConected(), 5000));
		host.tapShelf(101);
		assertTrue(host.runUntil(FreeScrollView.class, 20000));
		host.network(true);
		assertTrue(host.runUntil(SystemUtils::isNetworkConected, 5000));
		host.backToShelf(101, 102);

		// a long press shows the delete marks; a tap in delete mode only leaves it
		GridView grid = host.current.findViewById(R.id.gridView1);
		// The long-click listener is called directly with the row, its index among the grid's
		// children, and the catalogue id as the item id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, host.shelfRow(102), grid.indexOfChild(host.shelfRow(102)), 102);
		host.step();
		assertEquals(View.VISIBLE, host.shelfRow(101).findViewWithTag("delete").getVisibility());
		assertEquals(View.VISIBLE, host.shelfRow(102).findViewWithTag("delete").getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		host.tapShelf(102);
		// The same dialog object means the tap in delete mode opened nothing new.
		assertTrue(ShadowDialog.getLatestDialog() == before);
		assertEquals(null, host.shelfRow(102).findViewWithTag("delete"));

		// delete: confirm, then the catalogue's files are gone and the shelf offers it again
		grid.getOnItemLongClickListener().onItemLongClick(grid, host.shelfRow(101), grid.indexOfChild(host.shelfRow(101)), 101);
		host.step();
		host.shelfRow(101).findViewWithTag("delete").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(Dictionary.getWord("LABEL_DOWNLOAD_DELETE"), message(confirm));
		confirm.findViewById(R.id.bt_ok).performClick();
		// Deleting rebuilds the shelf, so the row may briefly be missing; the wait checks for null
		// before reading its download mark.
		assertTrue(host.runUntil(() -> host.shelfRow(101) != null
				&& host.shelfRow(101).findViewById(R.id.download_indigation).getVisibility() == View.VISIBLE, 20000));
		assertEquals(0, Home.getDownlodedStatus(101));
		// (the shelf's cover comes back into pages/p_0, the pages themselves do not)
		assertFalse(new File(pagesDir, "p_1").exists());
		assertFalse(new File(pagesDir, "p_2").exists());
		assertEquals(null, host.shelfRow(101).findViewWithTag("delete"));
		assertNotNull(host.shelfRow(102));
	}
}
