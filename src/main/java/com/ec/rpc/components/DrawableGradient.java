package com.ec.rpc.components;

import android.graphics.drawable.GradientDrawable;

public class DrawableGradient extends GradientDrawable 
{
	public DrawableGradient(int[] gradientColors, float[] cornerRadius, int[] stroke) 
	{
		//@param gradientColors colour array of the gradient
		//@param cornerRadius float array of corner radius 8 values
		//@param stroke integer array of 2 element (width, colour)
		super(Orientation.TOP_BOTTOM, gradientColors);
		
		try
		{
			this.setShape(RECTANGLE);
			setGradientType(LINEAR_GRADIENT);
			setCornerRadii(cornerRadius);
			// Needs a two-element stroke array; a failure here is only logged.
			this.setStroke(stroke[0], stroke[1]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public DrawableGradient setTransparency(int transparency)
	{
		// Maps a transparency percentage to alpha: 0 gives 255 (opaque), 100 gives 0, and 40 gives
		// 255 - 102 = 153.
		int calcValue = (255 - ((transparency) * 255 / 100));
		setAlpha(calcValue);//transparency is a percentage
		return this;
	}
}
