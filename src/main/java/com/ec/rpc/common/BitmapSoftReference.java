/*
 * Soft reference to an Android Bitmap that the collector may clear when memory runs low.
 */
package com.ec.rpc.common;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class BitmapSoftReference  extends SoftReference<Bitmap>{
	
	public BitmapSoftReference(Bitmap bitmap){
		super(bitmap);
	}
}
