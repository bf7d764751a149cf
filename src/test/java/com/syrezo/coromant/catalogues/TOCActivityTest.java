package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job: the table of contents of the open catalogue, from the viewer's action bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class TOCActivityTest {
	private static TextView chapter(Gallery chapters, int position) {
		return chapters.getChildAt(position - chapters.getFirstVisiblePosition()).findViewById(R.id.txt_bookmark);
	}

	@Test
	public void chaptersPagesAndJump() throws Exception {
		AppHost host = new AppHost();
		host.toViewer();
		host.clickAction(R.drawable.ic_action_publications_icon_overview);
		assertTrue(host.runUntil(TOCActivity.class, 10000));
		TOCActivity toc = (TOCActivity) host.current;
		Gallery chapters = toc.findViewById(R.id.imageMainChapterList);
		Gallery pages = toc.findViewById(R.id.imageList);

		// the chapters, the one of the page in front marked; every page
		assertEquals(2, chapters.getAdapter().getCount());
		assertEquals("Turning", chapter(chapters, 0).getText().toString());
		assertEquals(Color.YELLOW, chapter(chapters, 0).getCurrentTextColor());
		assertEquals("Holders", chapter(chapters, 1).getText().toString());
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(0, pages.getSelectedItemPosition());

		// a chapter selects its first page
		chapters.performItemClick(chapters.getChildAt(1 - chapters.getFirstVisiblePosition()), 1, 1);
		host.step();
		assertEquals(2, pages.getSelectedItemPosition());
		assertEquals(Color.YELLOW, chapter(chapters, 1).getCurrentTextColor());

		// a page opens in the viewer and the contents close
		pages.performItemClick(pages.getSelectedView(), 2, 2);
		host.runUntilBack(5000);
		assertTrue(host.current instanceof FreeScrollView);
		assertEquals(1003, FreeScrollView.pager.currentCell.id);

		// reopened there, the contents mark that chapter and page
		host.clickAction(R.drawable.ic_action_publications_icon_overview);
		assertTrue(host.runUntil(TOCActivity.class, 10000));
		assertEquals(2, ((Gallery) host.current.findViewById(R.id.imageList)).getSelectedItemPosition());
		chapters = host.current.findViewById(R.id.imageMainChapterList);
		assertEquals(Color.YELLOW, chapter(chapters, 1).getCurrentTextColor());

		// opened on page 2-3, whose cell lies in the first chapter: that chapter is marked
		pages = host.current.findViewById(R.id.imageList);
		pages.performItemClick(pages.getChildAt(1 - pages.getFirstVisiblePosition()), 1, 1);
		host.runUntilBack(5000);
		assertEquals(1002, FreeScrollView.pager.currentCell.id);
		host.clickAction(R.drawable.ic_action_publications_icon_overview);
		assertTrue(host.runUntil(TOCActivity.class, 10000));
		chapters = host.current.findViewById(R.id.imageMainChapterList);
		assertEquals(2, chapters.getAdapter().getCount());
		assertEquals(Color.YELLOW, chapter(chapters, 0).getCurrentTextColor());
	}
}
