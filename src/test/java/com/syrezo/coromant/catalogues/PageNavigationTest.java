package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ec.rpc.common.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Page navigation in the viewer of a phone held upright: the first, previous, next and last
 * buttons (no step past either end), the logo back to the first page, the overflow menu of the
 * action items that find no room in the bar, and the logo that closes the sub-screen opened there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PageNavigationTest {
	private AppHost host;

	@Test
	public void buttonsLogoAndOverflowMenu() throws Exception {
		host = new AppHost();
		FreeScrollView viewer = host.toViewer();

		host.press("prevComp", 0); // nothing before the first page
		host.press("nextComp", 1);
		host.press("lastComp", 5);
		assertEquals(1003, FreeScrollView.pager.currentCell.id);
		host.press("nextComp", 5); // nothing after the last page
		host.press("prevComp", 4);
		host.press("firstComp", 0);

		host.press("nextComp", 1);
		host.press("nextComp", 2);
		logo(viewer).performClick();
		host.settle(0);

		// on a narrow screen favourites, help and search find no room in the bar: they are in the overflow menu
		host.press("lastComp", 5);
		assertNull(AppHost.findAction(FreeScrollView.actionBar, R.drawable.ic_action_publications_icon_help));
		assertNotNull(AppHost.findAction(FreeScrollView.actionBar, R.drawable.topbar_dots_selected));
		host.clickAction(R.drawable.ic_action_publications_icon_help);
		ViewGroup items = (ViewGroup) BaseActivity.mQuickActionBar.getContentView().findViewById(
				it.sephiroth.android.quickactiondemo.R.id.tracks);
		assertEquals(3, items.getChildCount());
		assertTrue(host.runUntil(HelpActivity.class, 30000));

		logo(host.current).performClick();
		assertSame(viewer, host.runUntilBack(30000));
		host.settle(0);
	}

	/** The logo at the left of the screen's action bar. */
	private static View logo(Activity screen) {
		return ((ViewGroup) screen.findViewById(R.id.actionbar).findViewById(R.id.left_container)).getChildAt(0);
	}
}
