package com.syrezo.catalogue.android.ECAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The page-thumbnail strip of the table of contents, inflated from XML.
 */
public class TOCImageGallery extends Gallery {

	public TOCImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
