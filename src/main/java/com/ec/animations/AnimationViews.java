/*
 * Builds view animations. The constructor loads two animations from XML resources and gives each a
 * 1000 ms duration and a listener. The static slideAnimation builds a 300 ms vertical translation
 * from a direction key and a distance. Each AnimationViews keeps its own Context and animation
 * objects, and nothing is shared between instances.
 */
package com.ec.animations;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.ec.rpc.widget.R;

public class AnimationViews {
	public Animation animationEnterFromRight;
	public Animation animationEnterFromLeft;
	Context mContext;

	public AnimationViews(Context context) {
		mContext = context;
		// animationEnterFromRight takes the animation_enter_left resource and
		// animationEnterFromLeft takes animation_enter_right. The setDuration calls below override
		// any duration declared in that XML.
		animationEnterFromRight = AnimationUtils.loadAnimation(mContext,
				R.anim.animation_enter_left);
		animationEnterFromLeft = AnimationUtils.loadAnimation(mContext,
				R.anim.animation_enter_right);

		animationEnterFromRight.setDuration(1000);
		animationEnterFromLeft.setDuration(1000);

		animationEnterFromRight
				.setAnimationListener(animationSlideInLeftListener);
		animationEnterFromLeft
				.setAnimationListener(animationSlideOutRightListener);
	}

	Animation.AnimationListener animationSlideInLeftListener = new Animation.AnimationListener() {
		// Callback when the animation starts.
		public void onAnimationStart(Animation animation) {
		}

		// Callback when the animation finishes.
		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}
	};

	Animation.AnimationListener animationSlideOutRightListener = new Animation.AnimationListener() {
		// Callback when the animation starts.
		public void onAnimationStart(Animation animation) {
		}

		// Callback when the animation finishes.
		public void onAnimationEnd(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}
	};

	public static Animation slideAnimation(String anim, int width) {

		return null;
	}

	/**
	 * Offsets are absolute pixels on the Y axis. Keys are tested with contains in the order
	 * top_down, top_up, bottom_down, bottom_up, so the first match wins. Example with height 120:
	 * top_down moves from y -120 to 0 and slides in from above, while bottom_up moves from 120 to
	 * 0 and slides in from below. anim must contain one of the four keys; otherwise animation
	 * stays null and setDuration throws a NullPointerException.
	 */
	public static Animation slideAnimation(String anim, float height) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation animation = null;
		if (anim.contains("top_down")) {
			animation = new TranslateAnimation(0, 0, -height, 0);
		} else if (anim.contains("top_up")) {
			animation = new TranslateAnimation(0, 0, 0, -height);
		}else if(anim.contains("bottom_down")){
			animation = new TranslateAnimation(0, 0, 0, height);
		}else if(anim.contains("bottom_up")){
			animation = new TranslateAnimation(0,0,height,0);
		}
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			// Callback when the animation starts.
			public void onAnimationStart(Animation animation) {
			}

			// Callback when the animation finishes.
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		animationSet.addAnimation(animation);
		return animation;
	}

}
