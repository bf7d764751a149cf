/*
 * Tests ImageCache's memory and disk tiers with a memory budget that holds a single bitmap. A
 * second add evicts the first entry from memory while its disk copy still decodes with the right
 * color, and clearCache then empties both tiers.
 */
package com.ec.rpc.bitmap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

	/**
	 * A 100x100 ARGB_8888 bitmap uses 4 bytes per pixel, so 40,000 bytes.
	 */
	private static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void memoryHitThenDiskHitOnceEvictedAndClearEmptiesBoth() {
		Context context = RuntimeEnvironment.getApplication();
		// The keys contain a dash and a comma, so the test also checks that such keys round-trip
		// through both tiers.
		ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(context, "catpage/3");
		// Room for one 100x100 bitmap (40 KB) in memory.
		params.setMemCacheSizePercent(50f * 1024 / Runtime.getRuntime().maxMemory());
		ImageCache cache = ImageCache.getInstance(context, params);
		// The disk tier is opened explicitly, before any bitmap is added or read from disk.
		cache.initDiskCache();

		Bitmap red = solid(Color.RED);
		cache.addBitmapToCache("1-7", new BitmapDrawable(context.getResources(), red));
		assertSame(red, cache.getBitmapFromMemCache("1-7").getBitmap());

		// The second entry pushes the first out of memory; the disk still has it.
		cache.addBitmapToCache("12,4", new BitmapDrawable(context.getResources(), solid(Color.BLUE)));
		assertNull(cache.getBitmapFromMemCache("1-7"));
		// The disk hit is a newly decoded bitmap, not the same object, so the check reads its
		// center pixel instead of comparing identity.
		assertEquals(Color.RED, cache.getBitmapFromDiskCache("1-7").getPixel(50, 50));

		cache.clearCache();
		assertNull(cache.getBitmapFromMemCache("12,4"));
		assertNull(cache.getBitmapFromDiskCache("12,4"));
		assertNull(cache.getBitmapFromDiskCache("1-7"));
		cache.close();
	}
}
