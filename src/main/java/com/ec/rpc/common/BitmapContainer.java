/*
 * Tracks Bitmap objects without keeping them alive: registerBitMap stores each as a weak map key,
 * and getBitMap scans the keys still present for a matching id, returning null when none matches.
 */
package com.ec.rpc.common;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.WeakHashMap;

public class BitmapContainer {
		
		WeakHashMap<Bitmap, WeakReference<Bitmap>> myBitmaps = new WeakHashMap<Bitmap, WeakReference<Bitmap>>();
		
		public Bitmap getBitMap(long id) {
			Bitmap bmp =null;
			Bitmap bmpP =null;
			Iterator<Bitmap> iterator = myBitmaps.keySet().iterator();  

			while(iterator.hasNext()) {  
			   bmpP = iterator.next();  
			   // Bitmap keeps Object identity, so two registered objects with the same id both
			   // stay and the first one reached in iteration wins.
			   if(bmpP != null && bmpP.getId() == id)
			   {
				   bmp = bmpP;
				   break;
			   }
			} 
			
			return bmp;
		}

		public void registerBitMap(Bitmap bm) {
			if (bm == null) {
				throw new NullPointerException();
			}
			// The value is weak too, so it never strongly holds its own key.
			WeakReference<Bitmap> wr = new WeakReference<Bitmap>(bm);
			myBitmaps.put(bm,wr);
		}
			
		public static class Bitmap {
			private final long id;
			public Bitmap(long id) {
				this.id = id;
			}
			
			public void draw() {
			}
			
			public long getId() {
				return id;
			}
		}
}
