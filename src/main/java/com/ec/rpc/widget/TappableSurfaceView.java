/*
 * Feeds every touch to a GestureDetector, whose listener forwards confirmed single taps and double
 * taps to the one TapListener set by addTapListener.
 */
package com.ec.rpc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * A video surface that reports single and double taps to its listener.
 */
public class TappableSurfaceView extends SurfaceView {

	public interface TapListener {
		void onTap(MotionEvent event);

		void onDoubleTap(MotionEvent event);
	}

	private TapListener tapListener;
	private final GestureDetector gestureDetector;

	public TappableSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onTap(e);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onDoubleTap(e);
				}
				return true;
			}
		});
	}

	/**
	 * Replaces the listener; null stops tap reporting.
	 */
	public void addTapListener(TapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
