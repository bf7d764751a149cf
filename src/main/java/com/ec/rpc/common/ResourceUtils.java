package com.ec.rpc.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The Class ResourceUtils. Caches often used bitmap resources.
 */
public abstract class ResourceUtils {
	/** The bitmap cache. */
	private static BitmapSoftReference[] cache = new BitmapSoftReference[41];



	/**
	 * Gets a cached image, decoding it when it is not cached.
	 * 
	 * @param resourceKey
	 *            the cache slot
	 * @param resource
	 *            the resource
	 * @return the image
	 */
	private static Bitmap getImage(int resourceKey, int resource) {
		Bitmap b = null;
		// resourceKey must be 0–40 to fit the 41-slot cache, otherwise an
		// ArrayIndexOutOfBoundsException is thrown.
		BitmapSoftReference bsb = cache[resourceKey];
		if (bsb != null) {
			b = bsb.get();
		}
		// Decodes again when the slot is empty or its bitmap was collected, then overwrites the
		// slot.
		if (b == null) {
			b = BitmapFactory.decodeResource(BaseApp.getMyResources(), resource);
			cache[resourceKey] = new BitmapSoftReference(b);
		}
		return b;
	}
	static public int keyBookmark;
	static public int keyOutlineOffline;
	static public Bitmap getBookmarkImage() {
		// Slot 32 is reserved for the bookmark. keyBookmark must hold a valid drawable id before
		// the first call.
		return getImage(32, keyBookmark);
	}

}
