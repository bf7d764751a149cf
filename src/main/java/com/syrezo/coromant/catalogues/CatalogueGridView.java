/*
 * Supplies catalogue cell images to the inherited scroll-view grid. Thumbnails and zoom images are
 * loaded through FileManager using the catalogue id held by FreeScrollView.pager and the requested
 * cell id, and init clears the cache after the parent's setup.
 */
package com.syrezo.coromant.catalogues;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ECMatrix;

public class CatalogueGridView extends ECScrollView{

	public CatalogueGridView(Context context) {
		super(context);
	}

	public CatalogueGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CatalogueGridView(Context context, ECMatrix matrix) {
		super(context);
		initWithMatrix(matrix);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public BitmapDrawable getThumbImage(int cellId) {

		BitmapDrawable tmpImg = FileManager.getCellThumbImage(FreeScrollView.pager.catalougeId ,cellId, getContext());
		// A missing thumbnail is only logged, and the null is still returned to the caller.
		if(tmpImg == null){
			Logger.log("Drawable is null for thumb");
		}
		return tmpImg;
	}

	@Override
	public BitmapDrawable getZoomImage(int cellId) {
		BitmapDrawable tmpImg = FileManager.getCellZoomImage(FreeScrollView.pager.catalougeId, cellId, getContext());
		// This also logs when a drawable exists but holds no bitmap, and either way the drawable
		// is returned unchanged.
		if(tmpImg == null || tmpImg.getBitmap() == null){
			Logger.log("Drawable is null for zoom");
		}

		return  tmpImg;
	}

	@Override
	public void init() {
		super.init();
		clearCache();
	}
}
