package com.ec.rpc.animation.easing;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Eased slides of a view: fast at the start, slowing into the end position.
 */
public class EasingHelper {

	private static final long DURATION = 500;

	/**
	 * Slides the view vertically from translation fromY to toY.
	 */
	public static void makeEasingVertical(View view, int fromY, int toY) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
		animator.setDuration(DURATION);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	/**
	 * Slides the view horizontally from its current translation to toX.
	 */
	public static void makeEasingHorizontal(View view, int toX) {
		view.animate().translationX(toX).setDuration(DURATION)
				.setInterpolator(new DecelerateInterpolator()).start();
	}
}
