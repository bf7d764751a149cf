/*
 * Keeps a context and an orientation value that starts at -1; neither method changes any state.
 */
package com.ec.rpc.core.view;

import android.content.Context;

public class OrientationManager {
	
	Context mContext;
	int orientation  = -1;

	public OrientationManager(Context context) {
			mContext = context;
	}
	
	public int setOrientation(){
		return orientation;
	}
	
	public int getOrientation(){
		return -1;
	}
}
