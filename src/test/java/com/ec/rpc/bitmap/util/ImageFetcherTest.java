/*
 * Writes a 40x30 green PNG at the path where the dashboard cover of catalogue 7 is read. It then
 * loads that cover through an ImageFetcher that asks for 20x20 and has a cache. The shown bitmap
 * must be scaled to fit while keeping its aspect ratio. After the file is deleted, a second load
 * must show the same bitmap object. Settings.internalStorageAppPath is static, so its value is
 * saved when the test instance is built and restored after each test.
 */
package com.ec.rpc.bitmap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ec.rpc.core.configuration.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFetcherTest {

	/**
	 * Read in the field initializer, which runs before the test body changes the path.
	 */
	private final String appPathBefore = Settings.internalStorageAppPath;

	@After
	public void restoreAppPath() {
		Settings.internalStorageAppPath = appPathBefore;
	}

	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void dashboardLoadFitsTheBitmapIntoTheViewAndServesItFromTheCache() throws Exception {
		// This executor runs each AsyncTask on the calling thread, so the decode runs inside
		// loadImage. Idling the main looper afterwards delivers the result to the view.
		ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		Context context = RuntimeEnvironment.getApplication();
		File appPath = new File(context.getFilesDir(), "app");
		Settings.internalStorageAppPath = appPath.getPath();
		// The local cover of catalogue 7, which FileManager.getCatalogueDashboardImages reads.
		File cover = new File(appPath, "media/catalogues/7/pages/p_0/" + Settings.sImageGallery);
		cover.getParentFile().mkdirs();
		Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.GREEN);
		FileOutputStream out = new FileOutputStream(cover);
		source.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// A 40x30 source fitted into 20x20 is scaled by one half, giving 20x15. The pixel at (10,
		// 7) sits near its center.
		ImageFetcher fetcher = new ImageFetcher(context, 20, 20);
		fetcher.setImageType(ImageFetcher.Type.DASHBOARD);
		// Fade-in is off because shown casts the view's drawable straight to BitmapDrawable.
		fetcher.setImageFadeIn(false);
		fetcher.addImageCache(context, new ImageCache.ImageCacheParams(context, "dashboard"));

		ImageView first = new ImageView(context);
		fetcher.loadImage(7, first);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap loaded = shown(first);
		assertEquals(20, loaded.getWidth());
		assertEquals(15, loaded.getHeight());
		assertEquals(Color.GREEN, loaded.getPixel(10, 7));

		// With the file gone, the bitmap can only come from the cache.
		assertTrue(cover.delete());
		ImageView second = new ImageView(context);
		fetcher.loadImage(7, second);
		// The looper is not idled here, so this only passes if the memory hit sets the image
		// during loadImage itself.
		assertSame(loaded, shown(second));
		fetcher.closeCache();
	}
}
