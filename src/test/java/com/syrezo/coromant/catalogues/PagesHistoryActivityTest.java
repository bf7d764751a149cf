package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job: the pages visited in the open catalogue, newest first, and back to one of them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PagesHistoryActivityTest {
	private static String page(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.txt_page)).getText().toString();
	}

	@Test
	public void visitedPagesNewestFirstAndOpen() throws Exception {
		AppHost host = new AppHost();
		host.toViewer();
		// pages 1, 2-3, 4-5, then 2-3 again: a page seen again moves up to the newest entry
		for (int cell : new int[] {1001, 1002, 1003, 1002}) {
			FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenPositionByNavigationId(cell), false);
		}
		host.clickAction(R.drawable.ic_action_publications_icon_history);
		assertTrue(host.runUntil(PagesHistoryActivity.class, 10000));
		ListView list = host.current.findViewById(R.id.listHistory);
		host.step();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2-3", page(list, 0));
		assertEquals("4-5", page(list, 1));
		assertEquals("1", page(list, 2));

		// Open goes to the page and makes it the newest entry
		list.getChildAt(1).findViewById(R.id.openbutton).performClick();
		host.runUntilBack(5000);
		assertTrue(host.current instanceof FreeScrollView);
		assertEquals(1003, FreeScrollView.pager.currentCell.id);
		host.clickAction(R.drawable.ic_action_publications_icon_history);
		assertTrue(host.runUntil(PagesHistoryActivity.class, 10000));
		list = host.current.findViewById(R.id.listHistory);
		host.step();
		assertEquals("4-5", page(list, 0));
	}
}
