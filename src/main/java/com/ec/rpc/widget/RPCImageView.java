package com.ec.rpc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView of the gallery and thumbnail rows, inflated from XML.
 */
public class RPCImageView extends ImageView {

	public RPCImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
