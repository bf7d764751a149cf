package com.polites.android;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * Places each child at the x and y of its LayoutParams; a child whose params carry a gravity is
 * placed by that gravity inside the layout instead, with x and y as offsets.
 */
@SuppressWarnings("deprecation")
public class RPCLayout extends AbsoluteLayout {

	public RPCLayout(Context context) {
		super(context);
	}

	public RPCLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		Rect container = new Rect(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
		Rect place = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE && child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				if (params.gravity != Gravity.NO_GRAVITY) {
					Gravity.apply(params.gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), container,
							params.x, params.y, place);
					child.layout(place.left, place.top, place.right, place.bottom);
				}
			}
		}
	}

	/**
	 * Children inflated from XML get RPCLayout params, so callers can set their gravity.
	 */
	@Override
	public AbsoluteLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends AbsoluteLayout.LayoutParams {

		/**
		 * Gravity.NO_GRAVITY (the default) keeps the child at x and y.
		 */
		public int gravity = Gravity.NO_GRAVITY;

		public LayoutParams(int width, int height, int x, int y) {
			super(width, height, x, y);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
