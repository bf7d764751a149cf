/*
 * Caches bitmaps by id through soft references, so the garbage collector may reclaim them under
 * memory pressure.
 */
package com.syrezo.catalogue.gallery;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {

	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public void clear() {

		cache.clear();
	}

	public Bitmap get(String id) {

		Bitmap bitmap;
		if (!cache.containsKey(id)) {

			bitmap = null;

		} else {

			SoftReference<Bitmap> ref = cache.get(id);
			// Null when the bitmap was reclaimed, even though the id stays in the map.
			bitmap = ref.get();
		}
		return bitmap;

	}

	public void put(final String id, final Bitmap bitmap) {

		cache.put(id, new SoftReference<Bitmap>(bitmap));
	}

}
