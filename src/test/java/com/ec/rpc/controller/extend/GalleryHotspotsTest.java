package com.ec.rpc.controller.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.widget.DGallery;
import com.syrezo.coromant.catalogue.RPCSupport.EmbeddedWidgetFragment;
import com.syrezo.coromant.catalogues.AppHost;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A gallery hotspot: tapped, it builds its gallery from the package that came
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
		host.press("lastComp", 5);
		host.tapHotspot();

		View[] found = new View[1];
		assertTrue("a gallery over the page", host.runUntil(() -> (found[0] = AppHost.shown(DGallery.class)) != null
				&& ((DGallery) found[0]).mPager.getCurrentObject() != null, 30000));
		DGallery gallery = (DGallery) found[0];
		assertEquals(3, gallery.mPager.getAdapter().getCount());
		assertShows(gallery, 1);

		host.tap(gallery.nextNavArrow, gallery.getScaleX());
		assertShows(gallery, 2);
		host.tap(gallery.nextNavArrow, gallery.getScaleX());
		assertShows(gallery, 3);
		assertEquals("no next past the last", View.GONE, gallery.nextNavArrow.getVisibility());
		host.tap(gallery.prevNavArrow, gallery.getScaleX());
		host.tap(gallery.prevNavArrow, gallery.getScaleX());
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
}
