package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ec.rpc.controller.Dictionary;

import com.ec.rpc.controller.Home;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import dataserver.DataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Reading a catalogue: the notice of a download still short of its end, pages swiped both
 * ways, zoomed by double tap and pinch, the toolbars toggled by a tap, each page switch recorded in
 * the history, Back to the dashboard; then the start page the dashboard hands the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class FreeScrollViewTest {
	private AppHost host;

	@Test
	public void readPagesSwipeZoomToggleToolbarsAndBackToDashboard() throws Exception {
		host = new AppHost();
		// the server serves no thumbnails of this kind, so the download stays partial
		DataServer.change("models/eccatalogues/AddonImageSize.json", text -> text.replace(
				"\"catalogue_id\": 101, \"viewer_id\": \"android_phone\", \"type\": \"thumb\", \"filename_id\": \"thumbBig.jpg\"",
				"\"catalogue_id\": 101, \"viewer_id\": \"android_phone\", \"type\": \"thumb\", \"filename_id\": \"thumbBig.gif\""));
		host.toDashboard();
		host.startDownload(101);
		assertTrue(host.runUntil(FreeScrollView.class, 60000));
		FreeScrollView viewer = (FreeScrollView) host.current;
		TextView notice = viewer.findViewById(R.id.download_progress);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertTrue(notice.getText().toString(),
				notice.getText().toString().matches(Pattern.quote(Dictionary.getWord("LABEL_RESUME_DOWNLOADING")) + "\\([1-9][0-9]?%\\) \\.\\.\\."));
		// portrait: each two-page cell is shown as two screens, the left page first
		assertEquals(6, FreeScrollView.mViewPager.getAdapter().getCount());
		assertTrue(host.runUntil(() -> AppHost.shownPage() != null && AppHost.shownPage().getImageWidth() > 0
				&& AppHost.shownPage().getVisibility() == View.VISIBLE, 30000));
		assertEquals(Arrays.asList("101~1~1001"), history());

		swipe(0.8f, 0.1f, 1);
		swipe(0.8f, 0.1f, 2);
		assertEquals(1002, FreeScrollView.pager.currentCell.id);
		swipe(0.2f, 0.9f, 1);
		// back on the first cell: its entry moves behind the later visit
		assertEquals(Arrays.asList("101~2-3~1002", "101~1~1001"), history());

		tap(0.5f, 0.5f);
		assertEquals(View.GONE, FreeScrollView.rootviewAction.getVisibility());
		tap(0.5f, 0.5f);
		assertEquals(View.VISIBLE, FreeScrollView.rootviewAction.getVisibility());

		GestureImageView page = AppHost.shownPage();
		tap(0.5f, 0.5f, 2);
		assertFalse("double tap zooms in", page.pagerCanScroll());
		tap(0.5f, 0.5f, 2);
		assertTrue("a second double tap zooms out", page.pagerCanScroll());
		pinch(0.1f, 0.3f);
		assertFalse("spreading two fingers zooms in", page.pagerCanScroll());

		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.runUntil(DashboardActivity.class, 30000));
		assertTrue(viewer.isFinishing());

		// the dashboard hands the viewer a start page: cell 1003 is the fifth portrait screen
		DashboardActivity dashboard = (DashboardActivity) host.current;
		assertTrue(host.runUntil(() -> ((GridView) dashboard.findViewById(R.id.gridView1)).getChildCount() > 0, 30000));
		Home.processCatalogueView(dashboard, 101, 1003);
		assertTrue(host.runUntil(() -> host.current instanceof FreeScrollView && host.current != viewer, 30000));
		assertEquals(4, FreeScrollView.mViewPager.getCurrentItem());
		assertEquals(1003, FreeScrollView.pager.currentCell.id);
	}

	private static ArrayList<String> history() {
		return new ArrayList<String>(FreeScrollView.historySet);
	}

	private void touch(int action, long down, float[]... points) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		View root = host.current.getWindow().getDecorView();
		for (int i = 0; i < points.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0] * root.getWidth();
			coords[i].y = points[i][1] * root.getHeight();
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, points.length, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** A finger drawn across the page at mid height; the pager settles on the expected screen. */
	private void swipe(float fromX, float toX, int expected) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, new float[] {fromX, 0.5f});
		for (int i = 1; i <= 5; i++) {
			SystemClock.sleep(10);
			touch(MotionEvent.ACTION_MOVE, down, new float[] {fromX + (toX - fromX) * i / 5, 0.5f});
		}
		touch(MotionEvent.ACTION_UP, down, new float[] {toX, 0.5f});
		assertTrue("settles on " + expected, host.runUntil(() -> {
			host.frame();
			return FreeScrollView.mViewPager.getSwitchedScreenPosition() == expected;
		}, 30000));
		assertEquals(expected, FreeScrollView.pager.currentPosition);
	}

	private void tap(float x, float y) throws Exception {
		tap(x, y, 1);
	}

	/** One or more taps in a row at a point of the screen, then past the double-tap timeout. */
	private void tap(float x, float y, int taps) throws Exception {
		for (int i = 0; i < taps; i++) {
			long down = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, down, new float[] {x, y});
			SystemClock.sleep(50);
			touch(MotionEvent.ACTION_UP, down, new float[] {x, y});
			SystemClock.sleep(50);
		}
		host.runUntil(() -> false, 600);
	}

	/** Two fingers moved apart up and down the page, each by the given share of its height. */
	private void pinch(float start, float spread) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, new float[] {0.5f, 0.5f - start});
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down,
				new float[] {0.5f, 0.5f - start}, new float[] {0.5f, 0.5f + start});
		for (int i = 1; i <= 5; i++) {
			SystemClock.sleep(10);
			float distance = start + spread * i / 5;
			touch(MotionEvent.ACTION_MOVE, down, new float[] {0.5f, 0.5f - distance}, new float[] {0.5f, 0.5f + distance});
		}
		float end = start + spread;
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down,
				new float[] {0.5f, 0.5f - end}, new float[] {0.5f, 0.5f + end});
		touch(MotionEvent.ACTION_UP, down, new float[] {0.5f, 0.5f - end});
		host.runUntil(() -> false, 300);
	}
}
