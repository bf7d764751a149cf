package com.ec.rpc.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.ec.rpc.core.log.Logger;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Bitmap cache with two levels: an in-memory LRU sized as a share of the heap, and a disk LRU in
 * the cache directory that the params name. The disk level is opened by initDiskCache(), which
 * callers run off the UI thread.
 */
public class ImageCache {

	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB, in kilobytes
	private static final long DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
	private static final int DISK_CACHE_INDEX = 0;
	private static final int COMPRESS_QUALITY = 90;

	/**
	 * One cache per disk directory: fetchers that name the same directory share its disk journal.
	 */
	private static final HashMap<File, ImageCache> sInstances = new HashMap<File, ImageCache>();

	private final ImageCacheParams mCacheParams;
	private final LruCache<String, BitmapDrawable> mMemoryCache;
	private DiskLruCache mDiskLruCache;
	private final Object mDiskCacheLock = new Object();

	public static class ImageCacheParams {
		private int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		private final File diskCacheDir;

		/**
		 * @param diskCacheDirectoryName directory under the app's cache directory, e.g. "thumbs"
		 */
		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/**
		 * Sizes the memory cache as a fraction (0.25f = a quarter) of the maximum heap.
		 */
		public void setMemCacheSizePercent(float percent) {
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private ImageCache(ImageCacheParams cacheParams) {
		mCacheParams = cacheParams;
		mMemoryCache = new LruCache<String, BitmapDrawable>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// In kilobytes of ARGB pixels, at least 1 so that every entry counts. Taken from the
				// drawable's own size, which stays the same when a view recycles the bitmap it
				// shows (GestureImageView with setRecycle), as LruCache requires.
				return Math.max(1, value.getIntrinsicWidth() * value.getIntrinsicHeight() * 4 / 1024);
			}
		};
	}

	/**
	 * Returns the cache of the params' directory, creating it when there is none or it was closed.
	 */
	public static ImageCache getInstance(Context context, ImageCacheParams cacheParams) {
		synchronized (sInstances) {
			ImageCache imageCache = sInstances.get(cacheParams.diskCacheDir);
			if (imageCache == null) {
				imageCache = new ImageCache(cacheParams);
				sInstances.put(cacheParams.diskCacheDir, imageCache);
			}
			return imageCache;
		}
	}

	/**
	 * Opens the disk cache. Until this has run, disk reads find nothing and adds go to memory only.
	 */
	public void initDiskCache() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache == null || mDiskLruCache.isClosed()) {
				File diskCacheDir = mCacheParams.diskCacheDir;
				diskCacheDir.mkdirs();
				try {
					mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
				} catch (IOException e) {
					mDiskLruCache = null;
					Logger.error("ImageCache : initDiskCache - ", e);
				}
			}
		}
	}

	/**
	 * Puts the bitmap into memory and, when the disk cache is open and lacks the key, onto disk.
	 */
	public void addBitmapToCache(String data, BitmapDrawable value) {
		if (data == null || value == null) {
			return;
		}
		mMemoryCache.put(data, value);

		synchronized (mDiskCacheLock) {
			if (mDiskLruCache == null) {
				return;
			}
			String key = hashKeyForDisk(data);
			OutputStream out = null;
			DiskLruCache.Editor editor = null;
			try {
				DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
				if (snapshot == null) {
					editor = mDiskLruCache.edit(key);
					if (editor != null) {
						Bitmap bitmap = value.getBitmap();
						out = editor.newOutputStream(DISK_CACHE_INDEX);
						bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG
								: Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
						out.close();
						out = null;
						DiskLruCache.Editor pending = editor;
						editor = null;
						pending.commit();
					}
				} else {
					snapshot.close();
				}
			} catch (IOException e) {
				Logger.error("ImageCache : addBitmapToCache - ", e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (editor != null) {
					try {
						editor.abort();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	/**
	 * Reads the disk cache only; null when the key is absent or the disk cache is not open.
	 */
	public Bitmap getBitmapFromDiskCache(String data) {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache == null) {
				return null;
			}
			Bitmap bitmap = null;
			try {
				DiskLruCache.Snapshot snapshot = mDiskLruCache.get(hashKeyForDisk(data));
				if (snapshot != null) {
					InputStream in = snapshot.getInputStream(DISK_CACHE_INDEX);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						snapshot.close();
					}
				}
			} catch (IOException e) {
				Logger.error("ImageCache : getBitmapFromDiskCache - ", e);
			}
			return bitmap;
		}
	}

	/**
	 * Empties the memory cache and deletes the disk cache, which is then opened again empty.
	 */
	public void clearCache() {
		mMemoryCache.evictAll();
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
				try {
					mDiskLruCache.delete();
				} catch (IOException e) {
					Logger.error("ImageCache : clearCache - ", e);
				}
				mDiskLruCache = null;
				initDiskCache();
			}
		}
	}

	public void flush() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null) {
				try {
					mDiskLruCache.flush();
				} catch (IOException e) {
					Logger.error("ImageCache : flush - ", e);
				}
			}
		}
	}

	/**
	 * Closes the disk cache; the next getInstance for this directory makes a new cache.
	 */
	public void close() {
		synchronized (mDiskCacheLock) {
			if (mDiskLruCache != null) {
				try {
					if (!mDiskLruCache.isClosed()) {
						mDiskLruCache.close();
					}
				} catch (IOException e) {
					Logger.error("ImageCache : close - ", e);
				}
				mDiskLruCache = null;
			}
		}
		synchronized (sInstances) {
			if (sInstances.get(mCacheParams.diskCacheDir) == this) {
				sInstances.remove(mCacheParams.diskCacheDir);
			}
		}
	}

	/**
	 * Disk keys must match [a-z0-9_-]{1,64}, so keys such as "12,4" are stored under their MD5.
	 */
	private static String hashKeyForDisk(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
