package com.ec.rpc.common;

import android.content.Context;

/**
 * Per-activity resource holder. It is created active by the activity and recycled when the
 * activity is destroyed, which drops its hold on the activity.
 */
public class ResourceManager {

	private Context mContext;
	private boolean active = false;

	public ResourceManager(Context context) {
		this.mContext = context;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void recycle() {
		active = false;
		mContext = null;
	}
}
