/*
 * Draws a seek bar thumb as a filled square of side mRadius, placed up and to the right of the
 * bounds' center. When the preview flag is set, it also draws a white panel below the square
 * holding a fixed 280 by 200 bitmap from resources. The constructor and setColor build the two
 * paints that draw reads. setRadius and setPreviewVisibility change state that only shows on the
 * next draw, which they do not request themselves.
 */
package com.elvoro.comboseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Drawable for draw the thumb.
 * 
 * 
 */
public class CustomThumbDrawable extends Drawable {

	private Context			mContext;
	private float			mRadius;
	private Paint			circlePaint;
	private boolean			mDrawPreview	= false;
	private Paint			pBackPaint;
	private Bitmap			pBitmap			= null;

	public CustomThumbDrawable(Context context,int colorarg) {
		super();
		// mContext must be set before toPix, which reads the display metrics through it.
		this.mContext = context;
		// Set the thumb view params.
		mRadius = toPix(20);
		setColor(colorarg);
		pBitmap  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.i4);
		pBitmap = Bitmap.createScaledBitmap(pBitmap, 280, 200, true);
	}

	/**
	 * Set the color for the thumb.
	 * 
	 * @param color
	 */
	public void setColor(int color) {

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor((color & 0x00FFFFFF) + 0xA0000000);
		circlePaint.setColor(color);
		
		pBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pBackPaint.setColor((color & 0x00FFFFFF) + 0xA0000000);
		pBackPaint.setColor(Color.WHITE);
		invalidateSelf();
	}

	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		this.mRadius = radius;
	}

	public void setPreviewVisibility(boolean preview){
		this.mDrawPreview = preview;
	}
	
	@Override
	protected final boolean onStateChange(int[] state) {
		invalidateSelf();
		return false;
	}

	@Override
	public final boolean isStateful() {
		return true;
	}

	@Override
	public final void draw(Canvas canvas) {

		int y = getBounds().centerY();
		int x = getBounds().centerX();

		// The compound assignments truncate back to int; with mRadius 40 and center (100,100), x
		// becomes 120 and y becomes 80, so the square spans 120..160 by 80..120.
		x += mRadius / 2;
		y -= mRadius / 2;

		Rect r = new Rect(x, y, ((int)mRadius) + x, ((int)mRadius) + y);
		canvas.drawRect(r, circlePaint);

		if(mDrawPreview)
		{

			// The panel is 300 pixels wide, centered on the square's horizontal middle, and runs
			// from 5 to 300 pixels below the square's bottom edge.
			r = new Rect(x - (150 -( (int)mRadius / 2)) , y + 5 + (int)mRadius, (int)mRadius / 2 + 150  + x, y + (int)mRadius + 300);
			canvas.drawRect(r, pBackPaint);
			
			// The 280 pixel wide bitmap leaves 10 pixels of panel on each side, and its top sits
			// 10 pixels below the panel's top.
			canvas.drawBitmap(pBitmap, x - (140 -( (int)mRadius / 2)), y + (int)mRadius  + 15, null);
		}
		
	}

	@Override
	public int getIntrinsicHeight() {
		// Reports twice mRadius, while draw uses a square of side mRadius.
		return (int)(2.0f *mRadius);
	}

	@Override
	public int getIntrinsicWidth() {
		return (int)(2.0f * mRadius);
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	private float toPix(int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mContext.getResources().getDisplayMetrics());
	}

}
