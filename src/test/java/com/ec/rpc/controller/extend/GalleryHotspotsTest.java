package com.ec.rpc.controller.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.view.ZoomLayout;
import com.ec.rpc.widget.AdapterView.RPCHotspotButton;
import com.ec.rpc.widget.DGallery;
import com.polites.android.GestureImageView;
import com.syrezo.coromant.catalogue.RPCSupport.EmbeddedWidgetFragment;
import com.syrezo.coromant.catalogues.AppHost;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 9, job 3, a gallery hotspot: tapped, it builds its gallery from the package that came
 * with the catalogue's hotspots and attaches the widget of the gallery's type over the page (a
 * DGallery for gallery_normal), which shows the package's images one at a time; its arrows step
 * through them, none past the first or the last. The gallery once built is read back from its
 * saved file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class GalleryHotspotsTest {
	private AppHost host;

	@Test
	public void tappedGalleryHotspotAttachesItsGallery() throws Exception {
		host = new AppHost();
		host.toViewer();
		// the gallery hotspot (9005) sits on the right page of the third cell, the last screen
		FreeScrollView.actionTool.findViewWithTag("lastComp").performClick();
		settle(5);
		View[] found = new View[1];
		assertTrue("a hotspot on the page", host.runUntil(() -> (found[0] = shown(RPCHotspotButton.class)) != null, 30000));
		tap(found[0], found[0].getScaleX());

		assertTrue("a gallery over the page", host.runUntil(() -> (found[0] = shown(DGallery.class)) != null
				&& ((DGallery) found[0]).mPager.getCurrentObject() != null, 30000));
		DGallery gallery = (DGallery) found[0];
		assertEquals(3, gallery.mPager.getAdapter().getCount());
		assertShows(gallery, 1);

		tap(gallery.nextNavArrow, gallery.getScaleX());
		assertShows(gallery, 2);
		tap(gallery.nextNavArrow, gallery.getScaleX());
		assertShows(gallery, 3);
		assertEquals("no next past the last", View.GONE, gallery.nextNavArrow.getVisibility());
		tap(gallery.prevNavArrow, gallery.getScaleX());
		tap(gallery.prevNavArrow, gallery.getScaleX());
		assertShows(gallery, 1);
		assertEquals("no previous before the first", View.GONE, gallery.prevNavArrow.getVisibility());

		// built once, the gallery is read from its file, without the package
		FileManager.deleteDirectory(FileManager.getExtendedHotspotDirPath(101) + "9005");
		GalleryHotspots again = new GalleryHotspots(101, 1003, 9005, null);
		assertEquals(1, again.getGalleyCount());
		assertEquals(GalleryHotspots.ExGalleryTypes.gallery_normal, again.getGalleyType(0));
		assertTrue(again.readHotspotJsonById(9005));
		assertEquals(3, again.exGalleryItems.getJSONArray("parent").getJSONObject(0).getJSONObject("gallery_normal").getJSONArray("assert").length());
	}

	/** The gallery shows the image of its item n (1-based), as the package gave it. */
	private static void assertShows(DGallery gallery, int n) {
		EmbeddedWidgetFragment item = (EmbeddedWidgetFragment) gallery.mPager.getCurrentObject();
		assertEquals(FileManager.getExtendedHotspotDirPath(101) + "9005" + File.separator + n + ".png", item.getArguments().getString("path"));
		Bitmap image = ((BitmapDrawable) ((ImageView) item.getView()).getDrawable()).getBitmap();
		assertEquals(512, image.getWidth());
		assertEquals(320, image.getHeight());
	}

	/** Taps the middle of the view as it is drawn (scale: that of the page's child it is in). */
	private void tap(View view, float scale) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() * scale / 2;
		float y = at[1] + view.getHeight() * scale / 2;
		View root = host.current.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		SystemClock.sleep(50);
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// past the double-tap timeout (a single tap) and the gallery's 300 ms between two steps
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The last child of the kind, with a size, on the page in the pager's view, or null. */
	private static View shown(Class<? extends View> kind) {
		View shown = null;
		for (int i = 0; i < FreeScrollView.mViewPager.getChildCount(); i++) {
			View child = FreeScrollView.mViewPager.getChildAt(i);
			if (child instanceof ZoomLayout && child.getLeft() == FreeScrollView.mViewPager.getScrollX()) {
				GestureImageView page = ((ZoomLayout) child).getImageView();
				for (int j = 0; j < page.getChildCount(); j++) {
					if (kind.isInstance(page.getChildAt(j)) && page.getChildAt(j).getWidth() > 0) {
						shown = page.getChildAt(j);
					}
				}
			}
		}
		return shown;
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
