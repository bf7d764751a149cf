/*
 * Stores page bitmaps in one static ImageCache that every PagerCache shares. Each constructor
 * replaces that cache, bumps a generation counter and queues disk-cache setup on a background
 * task. Writes go to the cache and reads come only from its disk layer, both under keys built from
 * the current orientation and the page position. Clear, flush and close are sent as message codes
 * to CacheAsyncTask, which calls the matching internal method off the UI thread. A queued close
 * checks the generation it captured so that it does not close a cache a later constructor now
 * uses.
 */
package com.ec.rpc.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ec.rpc.bitmap.util.AsyncTask;
import com.ec.rpc.bitmap.util.ImageCache;
import com.syrezo.coromant.catalogues.FreeScrollView;

/**
 * Memory and disk cache for catalogue page bitmaps, keyed by orientation and
 * page position.
 */
public class PagerCache {
	/**
	 * These codes are read by the switch in CacheAsyncTask; a MESSAGE_CLOSE may also carry a cache
	 * and a generation as extra parameters.
	 */
	private static final int MESSAGE_CLEAR = 0;
	private static final int MESSAGE_INIT_DISK_CACHE = 1;
	private static final int MESSAGE_FLUSH = 2;
	private static final int MESSAGE_CLOSE = 3;

	/**
	 * The "[ID]" token is replaced with the catalogue id, so catalogue 7 uses the directory
	 * "catpage/7".
	 */
	private static final String IMAGE_CACHE_DIR = "catpage/[ID]";

	private static ImageCache mImageCache;
	/** Counts how many times mImageCache has been assigned by a constructor. */
	private static volatile int mCacheGeneration;
	protected static Resources mResources;

	public PagerCache(Context context, int catalougeId) {
		mResources = context.getResources();
		
		// Set up disk cache in AsyncTask to prevent ANR
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR.replace(
				"[ID]", String.valueOf(catalougeId)));
		cacheParams.setMemCacheSizePercent(0.4f);
		mImageCache = ImageCache.getInstance(context, cacheParams);
		// The counter is raised after the new cache is assigned, so closeCache captures a cache
		// together with the generation that installed it.
		mCacheGeneration++;
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
		
	}
	
	
	public ImageCache getImageCache() {
        return mImageCache;
    }

	public void addToCache(int portraitPos, Bitmap view){
		if (mImageCache != null) {
			mImageCache.addBitmapToCache(getCacheKey(portraitPos), new BitmapDrawable(mResources, view));
		}
	}
	
	/**
	 * Only the disk cache is searched here; after closeCacheInternal or closeQueuedCache null the
	 * field, this returns null.
	 */
	public Bitmap getFromCache(int portraitPos) {
        if (mImageCache != null) {
        	return mImageCache.getBitmapFromDiskCache(getCacheKey(portraitPos));
        }
        return null;
    }
	
	private String getCacheKey(int portraitPos) {
		// Orientation 1 and position 5 give the key "1-5", so the same position in another
		// orientation is a separate entry.
		return String.format("%d-%d",FreeScrollView.getOrientation(),portraitPos);
		
	}
    /**
     * Wrapper for various cache methods. Uses an AsyncTask to perform actions so they don't
     * block the main UI thread.
     */
    protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            switch ((Integer)params[0]) {
                case MESSAGE_CLEAR:
                    clearCacheInternal();
                    break;
                case MESSAGE_INIT_DISK_CACHE:
                    initDiskCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    flushCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    // closeCache always passes three parameters, so its closes go through
                    // closeQueuedCache; closeCacheInternal runs only for a close sent with the
                    // message code alone.
                    if (params.length > 2) {
                        closeQueuedCache((ImageCache) params[1], (Integer) params[2]);
                    } else {
                        closeCacheInternal();
                    }
                    break;
            }
            return null;
        }
    }

    
    protected void initDiskCacheInternal() {
       
        if (mImageCache != null) {
            mImageCache.initDiskCache();
        }
    }

    protected void clearCacheInternal() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    protected void flushCacheInternal() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    protected void closeCacheInternal() {
        if (mImageCache != null) {
            mImageCache.close();
            // Nulling the field turns every later add, get, clear and flush into a no-op until a
            // constructor assigns a new cache.
            mImageCache = null;
        }
    }

    public void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    public void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    public void closeCache() {
        // The cache and generation are captured now, because a constructor may replace both before
        // the task runs.
        new CacheAsyncTask().execute(MESSAGE_CLOSE, mImageCache, mCacheGeneration);
    }

    private void closeQueuedCache(ImageCache cache, int generation) {
        // a newer PagerCache of the same catalogue shares this cache, so it stays open
        if (cache == null || (cache == mImageCache && generation != mCacheGeneration)) {
            return;
        }
        cache.close();
        // The field is cleared only if it still holds the closed cache; a cache that a constructor
        // has already replaced is closed without touching the field.
        if (mImageCache == cache) {
            mImageCache = null;
        }
    }

   
}
