package com.ec.rpc.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.core.log.Logger;

import java.util.ArrayList;

/**
 * This class contains methods for generating background gradient drawables and
 * some other cosmetic methods.  
 */
public class UIUtils {
	static class DrawableGradient extends GradientDrawable {
		/**
		 * corners needs eight radii; stroke holds width in pixels, then color.
		 */
		public DrawableGradient(int colors[], float corners[],int stroke[]) {
			super(Orientation.TOP_BOTTOM, colors);
			// A failing setter is logged and the drawable keeps only its gradient colors.
			try{
				this.setShape(GradientDrawable.RECTANGLE);
				this.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				this.setCornerRadii(corners);
				this.setStroke(stroke[0], stroke[1]);
			}catch(Exception e){
				Logger.error("Error", e);
			}
		}

		/**
		 * updates the transparency of the background color (0-100) (opaque
		 * - transparent)
		 * 
		 * @param value
		 * 	transparency percentage
		 * @return this drawable
		 */
		public DrawableGradient setTransparency(int value) {
			// Maps 0-100 onto alpha 255-0; for example, 50 gives 255 - 127 = 128.
			int alpha = 255 - (value * 255 / 100);
			this.setAlpha(alpha);
			return this;
		}
	}

	/**
	 * @param startColor
	 * 				The start color of the gradient
	 * @param finishColor
	 * 				The end color of the gradient
	 * @param corners
	 * 				The corner style
	 * @return the gradient drawable, or null for an unknown corner style
	 */
	public static DrawableGradient gradientBackground(int startColor,
			int finishColor, String corners) {
		// Stays null when corners matches no style; a null corners string throws
		// NullPointerException.
		DrawableGradient backGround = null;
		if (corners.equalsIgnoreCase("left_corner")) { // left corner
			int colors[] = { startColor, finishColor };
			// Radii are x,y pairs for top-left, top-right, bottom-right, bottom-left, so this
			// rounds only the two top corners.
			float cornerRadius[] = { 15, 15, 15, 15, 0, 0, 0, 0 };
			// Transparency 0 gives alpha 255, fully opaque; stroke {0,0} draws no border.
			backGround = new DrawableGradient(colors, cornerRadius,new int[]{0,0}).setTransparency(0);
		}
		if (corners.equalsIgnoreCase("right_corner")) { // right_corner
			int colors[] = { startColor, finishColor };
			// Rounds only the two bottom corners.
			float cornerRadius[] = { 0, 0, 0, 0, 15, 15, 15, 15, };
			backGround = new DrawableGradient(colors, cornerRadius,new int[]{0,0}).setTransparency(0);
		}
		if (corners.equalsIgnoreCase("no_corner")) { // No_corner
			int colors[] = { startColor, finishColor };
			float cornerRadius[] = { 0, 0, 0, 0, 0, 0, 0, 0 };
			backGround = new DrawableGradient(colors, cornerRadius,new int[]{0,0}).setTransparency(0);
		}
		if (corners.equalsIgnoreCase("rounded_corner")) { // rounded_corner
			int colors[] = { startColor, finishColor };
			float cornerRadius[] = { 15, 15, 15, 15, 15, 15, 15, 15, };
			backGround = new DrawableGradient(colors, cornerRadius,new int[]{0,0}).setTransparency(0);
		}
		if (corners.equalsIgnoreCase("rounded_corner_search")) { // rounded_corner_search
			// This style ignores startColor and finishColor and is always plain white.
			int colors[] = { Color.parseColor("#ffffff"),
					Color.parseColor("#ffffff") };
			float cornerRadius[] = { 15, 15, 15, 15, 15, 15, 15, 15, };
			backGround = new DrawableGradient(colors, cornerRadius,new int[]{0,0}).setTransparency(0);
		}
		if (corners.equalsIgnoreCase("rounded_corner_button")) { // rounded_corner_button
			int colors[] = { startColor, finishColor };
			float cornerRadius[] = { 5, 5, 5, 5, 5, 5, 5, 5, };
			backGround = new DrawableGradient(colors, cornerRadius,new int[]{0,0}).setTransparency(0);
		}
		return backGround;
	}

	/**
	 * @param size
	 * 	The number size you want to convert to pixels
	 * @param cntx
	 * 	The context used for the display metrics
	 * @return
	 * 	The number of pixels of the given size.
	 */
	public static float toPix(int size, Context cntx) {
		// Converts dp to pixels; for example, 10 dp at density 2.0 gives 20 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				size, cntx.getResources().getDisplayMetrics());
	}

	/**
	 * @param originalImage
	 * 	The source image.
	 * @return The source image, unchanged.
	 */
	public static android.graphics.Bitmap setBitmapReflection(
			android.graphics.Bitmap originalImage) {
		android.graphics.Bitmap reflectedBitmap = originalImage;
		return reflectedBitmap;
	}

	/**
	 * SetLayout for Right to left language.
	 * 
	 * @param l
	 * 	the layout whose children are mirrored
	 */
	public static void setAsRTLView(RelativeLayout l) {
		RelativeLayout rl = l;
		for (int x = 0; x < rl.getChildCount(); ++x) {
			View view = rl.getChildAt(x);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
					.getLayoutParams();
			// -1 is RelativeLayout.TRUE; the rule is cleared with 0 before setting its opposite,
			// so both never apply.
			if (layoutParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] == -1) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else if (layoutParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] == -1) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			if (layoutParams.getRules()[RelativeLayout.ALIGN_RIGHT] != 0) {
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT, layoutParams.getRules()[RelativeLayout.ALIGN_RIGHT]);
				layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			}
			// Reassigning the params makes the layout pick up the changed rules.
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * SetLayout for Right to left language.
	 * 
	 * @param l
	 * 	the layout whose children are reversed
	 */
	public static void setAsRTLView(LinearLayout l) {
		LinearLayout ll = l;
		// Children are copied out first, since removing them shifts indices.
		ArrayList<View> views = new ArrayList<View>();
		for (int x = 0; x < ll.getChildCount(); x++)
			views.add(ll.getChildAt(x));
		ll.removeAllViews();
		// Re-adding from the end puts the last child first.
		for (int y = (views.size() - 1); y >= 0; y--) {
			View v = views.get(y);
			setRTLParam(v);
			ll.addView(v);
		}
	}

	/**
	 * setParam for Right to left.
	 * 
	 * @param v
	 * 	the view to align right
	 */
	public static void setRTLParam(View v) {
		// Only TextView and its subclasses change; other views are left as they are.
		if (v instanceof TextView)
			((TextView) v).setGravity(Gravity.RIGHT);
	}
}
