package com.ec.rpc.image.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ec.rpc.core.view.CataloguePager;
import com.syrezo.catalogue.gallery.FileCache;
import com.syrezo.catalogue.gallery.MemoryCache;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads page thumbnails into list rows lazily: from the memory cache at once, otherwise read by
 * CataloguePager on a worker thread and set on the UI thread, unless the row has been reused for
 * another page meanwhile.
 */
public class ImageLoader {

	private final MemoryCache memoryCache = new MemoryCache();
	/** The local catalogue folder the thumbnails are read from; its constructor makes sure it exists. */
	private final FileCache fileCache;
	/** The page position each view should show now. */
	private final Map<ImageView, Integer> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, Integer>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(int position, ImageView imageView) {
		imageViews.put(imageView, position);
		Bitmap bitmap = memoryCache.get(String.valueOf(position));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Clear what a reused row still shows until the page's own thumbnail is there.
			imageView.setImageDrawable(null);
			executorService.submit(new PhotoLoader(position, imageView));
		}
	}

	private boolean imageViewReused(int position, ImageView imageView) {
		Integer shown = imageViews.get(imageView);
		return shown == null || shown != position;
	}

	private class PhotoLoader implements Runnable {
		private final int position;
		private final ImageView imageView;

		PhotoLoader(int position, ImageView imageView) {
			this.position = position;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (imageViewReused(position, imageView)) {
				return;
			}
			final Bitmap bitmap = CataloguePager.getThumbImageDrawable(position);
			if (bitmap != null) {
				memoryCache.put(String.valueOf(position), bitmap);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (bitmap != null && !imageViewReused(position, imageView)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
