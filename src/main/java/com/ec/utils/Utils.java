/*
 * Static helpers for Android views and screen size: two methods replace a view's layout params,
 * and the screen-size getters cache pixel sizes in static fields that hold 0 until the first call
 * fills them.
 */
package com.ec.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class Utils {
	
public static int screenHeight  = 0;
public static int screenWidth   = 0;

public static int screenWidthMax  = 0;
public static int screenHeightMax  = 0;



/**
 * Matching is by substring and is checked in the order left, right, center, so a value such as
 * "center-left" gives ALIGN_PARENT_LEFT; the view gets new wrap-content params, replacing any it
 * had.
 */
public static void setCueAlignment(String align, View c) {
	int pos = 0;
	if (align.contains("left")) {
		pos = RelativeLayout.ALIGN_PARENT_LEFT;
	} else if (align.contains("right")) {
		pos = RelativeLayout.ALIGN_PARENT_RIGHT;
	} else if (align.contains("center")) {
		pos = RelativeLayout.CENTER_IN_PARENT;
	}

	RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT );
	rlParams.addRule(pos);

	c.setLayoutParams(rlParams);
}

public static void imageResize (int wd , View iv,  Context mContext){
	
	
	int mDensity = (int) mContext.getResources().getDisplayMetrics().density;
	int mHeight = 8;
	if(mDensity >= 3){
		mHeight = 16;
	}else if(mDensity >= 1){
		mHeight = 5;
	}
	else {
		mHeight = 8;		
	}
	FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(wd, mHeight);
    iv.setLayoutParams(parms);
    
}

/**
 * The shorter side is cached as the width and the longer as screenHeightMax, so the result is the
 * same in either orientation, e.g. 1920x1080 or 1080x1920 both give 1080. screenHeightMax is
 * filled only here.
 */
public static int getScreenWidthMax(Context cont) {
    if (screenWidthMax == 0) {
        int w = getScreenWidth(cont);
        int h = cont.getResources().getDisplayMetrics().heightPixels;
        screenWidthMax = w < h ? w : h;
        screenHeightMax = w > h ? w : h;
    }
    return screenWidthMax;
}

/**
 * The context is cast to Activity, so any other Context type throws ClassCastException; the result
 * is not cached.
 */
public static int getScreenWidth(Context context){
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = ((Activity) context).getWindowManager();
    wm.getDefaultDisplay().getMetrics(dm);
    int Width = dm.widthPixels;
    int Height = dm.heightPixels;
    return Width;
}
/**
 * Cached once non-zero, so a later rotation does not change the returned value.
 */
public static int getScreenHeight(Context context){
    if(screenHeight==0){
        int Height = context.getResources().getDisplayMetrics().heightPixels;
        screenHeight=Height;
    }
    return screenHeight;
}

/**
 * Converts dp to pixels with the context's density, e.g. 3 dp at density 2 gives 6.0.
 */
public static float toPix (float size , Context cntx){
	
	return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,cntx.getResources().getDisplayMetrics());
	
	
}

}
