/*
 * Builds an endlessly repeating three-frame animation from drawable resources; the constructor
 * calls init, so the animation field is set once construction ends, and each later init call
 * replaces it.
 */
package com.ec.rpc.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.syrezo.coromant.catalogues.R;

public class LoadingAnimation {

	Context context;
	AnimationDrawable animation;
	
	public LoadingAnimation(Context context)
	{
		this.context = context;
		this.init();
	}
	
	/**
	 * Builds a looping three-frame loading animation.
	 */
	public AnimationDrawable init() {
         animation = new AnimationDrawable();
         // Each frame shows for 100 ms, so one full cycle lasts 300 ms.
         animation.addFrame(context.getResources().getDrawable(R.drawable.loading_first), 100);
         animation.addFrame(context.getResources().getDrawable(R.drawable.loading_second), 100);
         animation.addFrame(context.getResources().getDrawable(R.drawable.loading_third), 100);
         animation.setOneShot(false);

        return animation;
    }
	
}
