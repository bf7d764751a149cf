package com.polites.android;

/**
 * Gestures reported by GestureImageView.
 */
public interface GestureImageViewListener {

	/**
	 * A finger went down at x, y (view coordinates).
	 */
	public void onTouch(float x, float y);

	/**
	 * The zoom changed; 1 is the image fitted to the view.
	 */
	public void onScale(float scale);

	/**
	 * The image was panned; x, y is its top-left corner in view coordinates.
	 */
	public void onPosition(float x, float y);

	public void onPinch();

	public void onDoubleTab();
}
