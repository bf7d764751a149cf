/*
 * A RelativeLayout that slides itself along one axis between a start and an end point that callers
 * set beforehand, using EasingHelper. translateVisibility turns a requested visibility into a
 * slide: VISIBLE plays the start-to-end slide and sets the visibility, while INVISIBLE and GONE
 * play the end-to-start slide without calling setVisibility here. The axis comes from which
 * coordinates differ, and nothing moves when both or neither differ.
 */
package com.ec.rpc.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ec.rpc.animation.easing.EasingHelper;

public class AddonContainerView extends RelativeLayout {

	protected int sTranslateX = 0;
	protected int sTranslateY = 0;
	protected int eTranslateX = 0;
	protected int eTranslateY = 0;
	
	public AddonContainerView(Context context) {
		super(context);
	}

	public AddonContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void translateVisibility(int visibility)
	{
		switch (visibility) {
		case View.VISIBLE:
			// The slide is skipped when the view is already visible, so repeated VISIBLE calls
			// don't replay it, but the visibility is set either way.
			if (AddonContainerView.this.getVisibility() != View.VISIBLE)
				translateToVisible();
			AddonContainerView.this.setVisibility(visibility);
			break;
		case View.INVISIBLE:
			// This compares against GONE, so a view that is already INVISIBLE plays the slide-out
			// again.
			if (AddonContainerView.this.getVisibility() != View.GONE) 
				translateToGone();
			break;
		case View.GONE:
			if (AddonContainerView.this.getVisibility() != View.GONE) 
				translateToGone();
			break;
		}
	}

	public void setTranslateStartPoint(int x, int y)
	{
		sTranslateX = x;
		sTranslateY = y;
		
	}
	
	
	public void setTranslateEndPoint(int x, int y)
	{
		eTranslateX = x;
		eTranslateY = y;
	}
	
	/*
	 * Returns 0 if no valid direction, 1 if vertical 2 if horizontal
	 */
	int getTranslateDirection()
	{
		// Example: start (0,100) and end (0,300) give 1, start (0,0) and end (200,0) give 2, and
		// identical points or two differing axes give 0.
		if (sTranslateX == eTranslateX && sTranslateY != eTranslateY)
			return 1;
		else if (sTranslateX != eTranslateX && sTranslateY == eTranslateY)
			return 2;
		return 0;
	}
	
	public void translateToVisible() {
		switch (getTranslateDirection()) {
		case 1:
			EasingHelper.makeEasingVertical(this, sTranslateY, eTranslateY);
			break;
		case 2:
			// Only the end X is passed for the horizontal slide-in.
			EasingHelper.makeEasingHorizontal(this, eTranslateX);
			break;

		default:
			break;
		}
	}

	void translateToGone() {
		switch (getTranslateDirection()) {
		case 1:
			// The slide-out reverses the vertical pair, from end Y back to start Y.
			EasingHelper.makeEasingVertical(this, eTranslateY, sTranslateY);
			break;
		case 2:
			EasingHelper.makeEasingHorizontal(this, sTranslateX);
			break;

		default:
			break;
		}
	}
	
}
