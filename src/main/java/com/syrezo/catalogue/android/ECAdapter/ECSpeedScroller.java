package com.syrezo.catalogue.android.ECAdapter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller for the catalogue pager whose every scroll takes mDuration milliseconds, whatever
 * duration the pager asks for. CataloguePager sets mDuration by reflection.
 */
public class ECSpeedScroller extends Scroller {

	/** The platform Scroller's default, until set. */
	private int mDuration = 250;

	public ECSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
