package com.ec.rpc.bitmap.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.view.CataloguePager;
import com.syrezo.coromant.catalogues.ViewAllFavorite;

import java.lang.ref.WeakReference;

/**
 * Loads thumbnails into ImageViews in the background. A bitmap is looked up in the memory cache,
 * then the disk cache, and otherwise made by the loader of the fetcher's type and added to both.
 */
public class ImageFetcher {

	/**
	 * What loadImage's data names and which loader makes the bitmap:
	 * THUMBVIEW a page position, VAFPAGE "catalogueId,screen", DASHBOARD and VAF a catalogue id.
	 */
	public enum Type {
		THUMBVIEW, DASHBOARD, VAF, VAFPAGE
	}

	private static final int FADE_IN_TIME = 200;

	private static final int MESSAGE_CLEAR = 0;
	private static final int MESSAGE_INIT_DISK_CACHE = 1;
	private static final int MESSAGE_FLUSH = 2;
	private static final int MESSAGE_CLOSE = 3;

	private final Resources mResources;
	/** Bitmaps larger than this are scaled down to fit; a size below 1 (WRAP_CONTENT) keeps them. */
	private final int mImageWidth;
	private final int mImageHeight;
	private Type mImageType = Type.THUMBVIEW;
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private boolean mFadeInBitmap = true;
	private boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mResources = context.getResources();
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public void setImageType(Type type) {
		mImageType = type;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/** Shown while a bitmap loads. */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Uses the cache of the params' directory and opens its disk cache in the background.
	 */
	public void addImageCache(Context context, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(context, cacheParams);
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}

	public ImageCache getCache() {
		return mImageCache;
	}

	/**
	 * Sets the memory-cached bitmap at once; otherwise shows the loading image and starts a
	 * background load, cancelling one the view had for other data.
	 */
	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			return;
		}
		String key = mImageType + "_" + data;
		BitmapDrawable value = null;
		if (mImageCache != null) {
			value = mImageCache.getBitmapFromMemCache(key);
		}
		if (value != null) {
			imageView.setImageDrawable(value);
		} else if (cancelPotentialWork(key, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerTask(data, key, imageView);
			imageView.setImageDrawable(new AsyncDrawable(mResources, mLoadingBitmap, task));
			task.execute();
		}
	}

	/**
	 * Pending loads finish without setting their bitmaps while this is on.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	/**
	 * Holds background loads (e.g. while a list flings) until called with false.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void clearCache() {
		new CacheAsyncTask().execute(MESSAGE_CLEAR);
	}

	public void flushCache() {
		new CacheAsyncTask().execute(MESSAGE_FLUSH);
	}

	public void closeCache() {
		new CacheAsyncTask().execute(MESSAGE_CLOSE);
	}

	/**
	 * Makes the bitmap for data with the loader of the fetcher's type.
	 */
	private Bitmap processBitmap(Object data) {
		String value = String.valueOf(data);
		Bitmap bitmap = null;
		switch (mImageType) {
			case THUMBVIEW:
				bitmap = CataloguePager.getThumbImageDrawable(Integer.parseInt(value));
				break;
			case VAFPAGE:
				String[] ids = value.split(",");
				bitmap = ViewAllFavorite.getThumbImageDrawable(Integer.parseInt(ids[0].trim()),
						Integer.parseInt(ids[1].trim()));
				break;
			case DASHBOARD:
			case VAF:
				BitmapDrawable drawable = FileManager.getCatalogueDashboardImages(Integer.parseInt(value));
				if (drawable != null) {
					bitmap = drawable.getBitmap();
				}
				break;
		}
		if (bitmap != null && mImageWidth > 0 && mImageHeight > 0
				&& (bitmap.getWidth() > mImageWidth || bitmap.getHeight() > mImageHeight)) {
			float scale = Math.min((float) mImageWidth / bitmap.getWidth(),
					(float) mImageHeight / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		return bitmap;
	}

	/**
	 * Returns false when the view is already loading the same key; cancels its load for another key.
	 */
	private static boolean cancelPotentialWork(String key, ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			if (key.equals(task.mKey)) {
				return false;
			}
			task.cancel(true);
		}
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	private void setImageDrawable(ImageView imageView, Drawable drawable) {
		if (mFadeInBitmap) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), drawable });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * The view's placeholder while loading; it ties the view to its task, so a reused view
	 * cancels the load it no longer shows.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private final Object mData;
		private final String mKey;
		private final WeakReference<ImageView> imageViewReference;

		BitmapWorkerTask(Object data, String key, ImageView imageView) {
			mData = data;
			mKey = key;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			ImageCache imageCache = mImageCache;
			Bitmap bitmap = null;
			if (imageCache != null && !isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
				bitmap = imageCache.getBitmapFromDiskCache(mKey);
			}
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !mExitTasksEarly) {
				bitmap = processBitmap(mData);
			}
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
			if (imageCache != null) {
				imageCache.addBitmapToCache(mKey, drawable);
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			if (isCancelled() || mExitTasksEarly) {
				return;
			}
			ImageView imageView = getAttachedImageView();
			if (value != null && imageView != null) {
				setImageDrawable(imageView, value);
			}
		}

		@Override
		protected void onCancelled(BitmapDrawable value) {
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * The view, while it still shows this task's placeholder.
		 */
		private ImageView getAttachedImageView() {
			ImageView imageView = imageViewReference.get();
			if (this == getBitmapWorkerTask(imageView)) {
				return imageView;
			}
			return null;
		}
	}

	/**
	 * Runs the cache calls off the UI thread, in the order they were asked for.
	 */
	private class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			ImageCache imageCache = mImageCache;
			if (imageCache == null) {
				return null;
			}
			switch ((Integer) params[0]) {
				case MESSAGE_CLEAR:
					imageCache.clearCache();
					break;
				case MESSAGE_INIT_DISK_CACHE:
					imageCache.initDiskCache();
					break;
				case MESSAGE_FLUSH:
					imageCache.flush();
					break;
				case MESSAGE_CLOSE:
					imageCache.close();
					mImageCache = null;
					break;
			}
			return null;
		}
	}
}
