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
 * Job 2, page navigation in the viewer of a phone held upright: the first, previous, next and last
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

		press("prevComp", 0); // nothing before the first page
		press("nextComp", 1);
		press("lastComp", 5);
		assertEquals(1003, FreeScrollView.pager.currentCell.id);
		press("nextComp", 5); // nothing after the last page
		press("prevComp", 4);
		press("firstComp", 0);

		press("nextComp", 1);
		press("nextComp", 2);
		logo(viewer).performClick();
		settle(0);

		// on a narrow screen favourites, help and search find no room in the bar: they are in the overflow menu
		press("lastComp", 5);
		assertNull(findTaggedAction(FreeScrollView.actionBar, R.drawable.ic_action_publications_icon_help));
		assertNotNull(findTaggedAction(FreeScrollView.actionBar, R.drawable.topbar_dots_selected));
		host.clickAction(R.drawable.ic_action_publications_icon_help);
		ViewGroup items = (ViewGroup) BaseActivity.mQuickActionBar.getContentView().findViewById(
				it.sephiroth.android.quickactiondemo.R.id.tracks);
		assertEquals(3, items.getChildCount());
		assertTrue(host.runUntil(HelpActivity.class, 30000));

		logo(host.current).performClick();
		assertSame(viewer, host.runUntilBack(30000));
		settle(0);
	}

	/** The logo at the left of the screen's action bar. */
	private static View logo(Activity screen) {
		return ((ViewGroup) screen.findViewById(R.id.actionbar).findViewById(R.id.left_container)).getChildAt(0);
	}

	private static View findTaggedAction(View view, int icon) {
		if (view.getTag() instanceof com.ec.rpc.actionbar.ActionBar.Action
				&& ((com.ec.rpc.actionbar.ActionBar.Action) view.getTag()).getDrawable() == icon) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findTaggedAction(((ViewGroup) view).getChildAt(i), icon);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the navigation button carrying the tag; the pager settles on the expected screen. */
	private void press(String tag, int expected) throws Exception {
		FreeScrollView.actionTool.findViewWithTag(tag).performClick();
		settle(expected);
	}

	/** Draws frames until the pager shows the expected screen and no longer scrolls. */
	private void settle(int expected) throws Exception {
		int[] scroll = {-1};
		assertTrue("settles on " + expected, host.runUntil(() -> {
			host.frame();
			boolean still = scroll[0] == FreeScrollView.mViewPager.getScrollX();
			scroll[0] = FreeScrollView.mViewPager.getScrollX();
			return still && FreeScrollView.mViewPager.getCurrentItem() == expected && FreeScrollView.pager.currentPosition == expected;
		}, 30000));
	}
}
