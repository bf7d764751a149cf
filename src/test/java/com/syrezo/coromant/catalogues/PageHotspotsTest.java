package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.view.ZoomLayout;
import com.ec.rpc.widget.AdapterView.RPCHotspotButton;
import com.polites.android.GestureImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 3, the hotspots on the pages: an internal one jumps to the page it names, a web one opens
 * the in-app browser (and offline only says so), a mail one hands a mail to the apps that send
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PageHotspotsTest {
	private AppHost host;

	@Test
	public void internalWebAndMailHotspots() throws Exception {
		host = new AppHost();
		FreeScrollView viewer = host.toViewer();

		// right page of the first cell: its hotspot leads to the third cell (fifth portrait screen)
		press("nextComp", 1);
		tapHotspot();
		settle(4);
		assertEquals(1003, FreeScrollView.pager.currentCell.id);

		// left page of the second cell: a product page of the server, in the app's browser
		press("prevComp", 3);
		press("prevComp", 2);
		tapHotspot();
		Intent web = shadowOf(viewer).peekNextStartedActivity();
		assertEquals(com.ec.rpc.common.WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(host.server + "product/se/en/TI-1001", web.getStringExtra("url"));
		assertTrue(host.runUntil(com.ec.rpc.common.WebViewActivity.class, 30000));
		host.current.finish();
		assertSame(viewer, host.runUntilBack(30000));

		// offline the web hotspot only tells that there is no network
		host.network(false);
		tapHotspot();
		assertNull(shadowOf(viewer).peekNextStartedActivity());
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"), ((TextView) alert.findViewById(R.id.message)).getText().toString());
		alert.findViewById(R.id.bt_ok).performClick();
		host.network(true);

		// right page of the second cell: a mail with the subject the link gives, to the apps that send mail
		press("nextComp", 3);
		tapHotspot();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Catalogue question", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** Taps the middle of the hotspot button shown on the page, once it is drawn. */
	private void tapHotspot() throws Exception {
		View[] button = new View[1];
		assertTrue("a hotspot on the page", host.runUntil(() -> (button[0] = shownHotspot()) != null, 30000));
		int[] at = new int[2];
		button[0].getLocationInWindow(at);
		float x = at[0] + button[0].getWidth() * button[0].getScaleX() / 2;
		float y = at[1] + button[0].getHeight() * button[0].getScaleY() / 2;
		View root = host.current.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		SystemClock.sleep(50);
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// past the double-tap timeout, the tap counts as a single one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The hotspot button of the shown page that has a size (those of the other page have none). */
	private static View shownHotspot() {
		GestureImageView page = shownPage();
		for (int i = 0; page != null && i < page.getChildCount(); i++) {
			View child = page.getChildAt(i);
			if (child instanceof RPCHotspotButton && child.getWidth() > 0) {
				return child;
			}
		}
		return null;
	}

	/** The page in the pager's view, or null. */
	private static GestureImageView shownPage() {
		for (int i = 0; i < FreeScrollView.mViewPager.getChildCount(); i++) {
			View child = FreeScrollView.mViewPager.getChildAt(i);
			if (child instanceof ZoomLayout && child.getLeft() == FreeScrollView.mViewPager.getScrollX()) {
				return ((ZoomLayout) child).getImageView();
			}
		}
		return null;
	}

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
