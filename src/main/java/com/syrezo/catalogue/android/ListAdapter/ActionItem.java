/*
 * Holds one action entry: a styled title, an icon and a click listener, each set and returned as
 * stored, and each null until set.
 */
package com.syrezo.catalogue.android.ListAdapter;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;

public class ActionItem {
	
	private Spanned			title;
	private Drawable		icon;
	private View.OnClickListener	listener;
	
	/**
	 * Leaves all three fields null; callers fill them through the setters.
	 */
	public ActionItem() {
	}
	
	/**
	 * Constructor
	 */
	public ActionItem(Drawable icon) {
		this.icon = icon;
	}
	
	/**
	 * Get action icon
	 * @return action icon
	 */
	public Drawable getIcon() {
		return icon;
	}
	
	public View.OnClickListener getListener() {
		return listener;
	}
	
	public Spanned getTitle() {
		return this.title;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	public void setTitle(Spanned title2) {
		this.title = title2;
	}
	
}
