/*
 * Draws the track of a cue-point seek bar: a line from 0 to the last dot, an optional progress
 * line from 0 to mProgressX, and a marker for each Dot at its precomputed mX. Markers are bitmaps
 * only when a single cue drawable has been set; otherwise plain circles are drawn with the
 * selected or normal dot paint. The owning CuePointSeekBar supplies the Context for dp conversion,
 * and callers push progress position and visibility through setters before the next draw. For
 * bitmap markers, per-dot drawable lists indexed by dot id take precedence over the single
 * drawables when non-empty, and every drawable used must be a BitmapDrawable.
 */
package com.elvoro.comboseekbar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.elvoro.comboseekbar.CuePointSeekBar.Dot;

import java.util.ArrayList;
import java.util.List;

public class CuePointDrawable extends Drawable {
	private final Drawable myBase;
	private final Paint textUnselected;
	private Paint textSelected;
	private Paint selectLinePaint;
	private final Paint unselectLinePaint;
	private Paint circleLinePaint;
	private Paint circleDotPaint;
	private Paint selectCircleDotPaint;

	private final CuePointSeekBar mySlider;
	private float mThumbRadius;
	private float mDotRadius;

	private List<Dot> mDots;
	private List<Drawable> listCircleDrawable = new ArrayList<Drawable>();
	private List<Drawable> listSelectedCircleDrawable = new ArrayList<Drawable>();
	private List<Drawable> listActiveCircleDrawable = new ArrayList<Drawable>();
	private Drawable mCircleDrawable,mSelectedCircleDrawable,mActiveCircleDrawable;
	private int mTextSize;
	private final float mTextMargin;
	/**
	 * Height of the bounds of "M" at mTextSize in the bold paint, used as the line height for
	 * label layout and intrinsic height.
	 */
	private int mTextHeight;
	private boolean mIsMultiline;
	private int mLineSize=3;
	private int mDotSize = 5;
	
	/**
	 * Compared with View.VISIBLE, which is 0, so the progress line is shown until another value is
	 * set.
	 */
	private int mProgressVisible = 0;
	private int mProgressX = 0;
	
	public boolean fromUser = false;
		
	public CuePointDrawable(Drawable base, CuePointSeekBar slider, float thumbRadius, List<Dot> dots,
			int lineColor, int dotColor, int textSize, boolean isMultiline) {
		mIsMultiline = isMultiline;
		mySlider = slider;
		myBase = base;
		mDots = dots;
		mTextSize = textSize;
		textUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
		textUnselected.setColor(lineColor);
		textUnselected.setAlpha(255);

		textSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
		textSelected.setTypeface(Typeface.DEFAULT_BOLD);
		textSelected.setColor(lineColor);
		textSelected.setAlpha(255);

		mThumbRadius = thumbRadius;
		unselectLinePaint = new Paint();
		unselectLinePaint.setColor(lineColor);
		unselectLinePaint.setStrokeWidth(toPix(mLineSize));
	
		

		selectLinePaint = new Paint();
		selectLinePaint.setColor(lineColor);
		selectLinePaint.setStrokeWidth(toPix(mLineSize));
	
		
		circleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circleLinePaint.setColor(lineColor);

		circleDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circleDotPaint.setColor(dotColor);

		selectCircleDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectCircleDotPaint.setColor(dotColor);

		// The measurement uses textSelected only after its size is set, so the bold face and final
		// size decide mTextHeight.
		Rect textBounds = new Rect();
		textSelected.setTextSize(mTextSize);
		textSelected.getTextBounds("M", 0, 1, textBounds);
		textUnselected.setTextSize(mTextSize);
		textSelected.setTextSize(mTextSize);
		mTextHeight = textBounds.height();
		mDotRadius = toPix(mDotSize);
		
		mTextMargin = toPix(3);
	}
	
	/**
	 * Uses the line color for the dots as well.
	 */
	public CuePointDrawable(Drawable base, CuePointSeekBar slider, float thumbRadius, List<Dot> dots,
			int lineColor, int textSize, boolean isMultiline) {
		
		this(base, slider, thumbRadius, dots, lineColor,lineColor, textSize,isMultiline);
		
	}
	
	public void setSelectedCircleDotColor(int color){
		selectCircleDotPaint.setColor(color);
	}
	/**
	 * The radius comes from the drawable's current bounds, so bounds must be set first; with empty
	 * bounds the radius becomes 0. Integer division drops the half, e.g. width 25 gives 12.
	 */
	public void setCueDotDrawable(Drawable drawable){
		this.mCircleDrawable = drawable;
		mDotRadius = drawable.getBounds().width()/2;
	}
	
	public void setSelectedCueDotDrawable(Drawable drawable){
		this.mSelectedCircleDrawable = drawable;
	}
	public void setActiveCueDotDrawable(Drawable drawable){
		this.mActiveCircleDrawable = drawable;
	}
	/**
	 * Only the first drawable sets the radius, from its minimum width, e.g. 30 gives 15.
	 */
	public void setCueDotListDrawable(List<Drawable> drawableCircleList){
		this.listCircleDrawable = drawableCircleList;
		if(drawableCircleList!=null&&drawableCircleList.size()>=1){
			mDotRadius = drawableCircleList.get(0).getMinimumWidth()/2;
		}
	}
	public void setSelectedCueDotListDrawable(List<Drawable> drawableSelectedCircleList){
		this.listSelectedCircleDrawable = drawableSelectedCircleList;
		
	}
	public void setActiveCueDotListDrawable(List<Drawable> drawableActiveCircleList){
		this.listActiveCircleDrawable = drawableActiveCircleList;	
	}
	
	/**
	 * A non-empty list is indexed directly by the dot id, so it needs an entry for each id drawn;
	 * otherwise the single drawable is used. The cast throws ClassCastException for a drawable
	 * that is not a BitmapDrawable.
	 */
	public Bitmap getCircleDotListDrawable(int i){
		Drawable drawableCircle = null;
		if(listCircleDrawable!=null&&listCircleDrawable.size()>0)
			drawableCircle = listCircleDrawable.get(i);
		else
			drawableCircle=mCircleDrawable;
		
		return ((BitmapDrawable)drawableCircle).getBitmap();
	}
	
	public Bitmap getSelectedCircleDotListDrawable(int i){
		Drawable drawableSelectedCircle = null;
		if(listSelectedCircleDrawable!=null&&listSelectedCircleDrawable.size()>0)
		    drawableSelectedCircle = listSelectedCircleDrawable.get(i);
		else
			drawableSelectedCircle=mSelectedCircleDrawable;
		
		return ((BitmapDrawable)drawableSelectedCircle).getBitmap();
	}
	public Bitmap getActiveCircleDotListDrawable(int i){
		Drawable drawableSelectedCircle = null;
		if(listActiveCircleDrawable!=null&&listActiveCircleDrawable.size()>0)
		  drawableSelectedCircle = listActiveCircleDrawable.get(i);
		
		else
			drawableSelectedCircle=mActiveCircleDrawable;
		
		return ((BitmapDrawable)drawableSelectedCircle).getBitmap();
	}
	
	public void setProgressColor (int	color){
		selectLinePaint.setColor(color);
		
	}
	public void setLineSize (int	size){
		this.mLineSize = (int) toPix(size);
		unselectLinePaint.setStrokeWidth(toPix(size));
		selectLinePaint.setStrokeWidth(toPix(size));
		
	}
	public void setProgressVisibility (int value){
		mProgressVisible = value;
	}
	public void setProgressX(int x){
		mProgressX = x;
	}
	public void setDotSize (int size){
		this.mDotRadius = toPix(size);
	}
		
	/**
	 * Needs the slider's context, so the slider must be non-null when the constructor runs.
	 */
	private float toPix(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,mySlider.getContext().getResources().getDisplayMetrics());
	}

	@Override
	protected final void onBoundsChange(Rect bounds) {
		myBase.setBounds(bounds);
	}

	/**
	 * isStateful returns true, so the framework calls this on each state change; returning false
	 * reports no change of appearance and leaves the redraw to invalidateSelf.
	 */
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
		Log.d("RPC", "CS : CD draw -" + mProgressX + " X " + getBounds().centerX());	
		// The track's y sits half the intrinsic height plus 3 dp down, e.g. intrinsic 40 at
		// density 2 gives 20 + 6 = 26.
		int top = (getIntrinsicHeight() / 2) + (int)toPix(3);
		
		if (mDots.size() == 0) {
			canvas.drawLine(0, top, getBounds().right, top, unselectLinePaint);
		} else {
			
			// With dots, the track ends at the last dot's mX rather than the bounds' right edge.
			canvas.drawLine(0, top, mDots.get(mDots.size()-1).mX, top,
					unselectLinePaint);
			
			if (mProgressVisible == View.VISIBLE)
				canvas.drawLine(0, top, mProgressX, top,
						selectLinePaint);
			
			for (Dot dot : mDots) {
				Log.d("CuePointDrawble ",
						dot.id + "    " + dot.itemCount + "   " + dot.mX
								+ "    " + dot.progress + "   " + dot.text);
				Bitmap bm = null;
				
				if(this.mCircleDrawable!=null){
					
					// First choice: selected, then active if the dot's left edge is at or before
					// progress, otherwise normal. Later checks can override it.
					if( dot.isSelected) {
						bm =getSelectedCircleDotListDrawable(dot.id);
					} else if((dot.mX-mDotRadius) <= mProgressX ){
						bm = getActiveCircleDotListDrawable(dot.id);
					} else {
						bm = getCircleDotListDrawable(dot.id);
					}
					
					//IF NOT SELECTED BUT GONE PAST
					if(!dot.isSelected && dot.mX <= mProgressX){
						
						bm =getActiveCircleDotListDrawable(dot.id);
					}
					
					// Dot ids are treated as list positions here and below: id 0 is the first dot
					// and id size-1 the last. The last dot's pick replaces every earlier one: with
					// radius 10 and progress 100 it is active only while selected and its mX lies
					// in 100..120, otherwise selected or normal, so being passed alone does not
					// make it active.
					if(dot.id == mDots.size()-1) { //LAST
						if(dot.isSelected && (dot.mX-mDotRadius)  >= (mProgressX -mDotRadius)
								   &&(dot.mX-mDotRadius)  <=(mProgressX + mDotRadius)	)
						{
							bm = getActiveCircleDotListDrawable(dot.id);
						} else if( dot.isSelected)
						{							
							bm = getSelectedCircleDotListDrawable(dot.id);
						}
						else 
							bm = getCircleDotListDrawable(dot.id);
						
				
					} else {
						
						// A selected middle or first dot turns active when within one radius of
						// progress, e.g. radius 10, progress 100, mX 95..110.
						if(dot.isSelected && dot.mX  >= (mProgressX-mDotRadius)  &&dot.mX <=((mProgressX + mDotRadius))
								)
							bm = getActiveCircleDotListDrawable(dot.id);
					}
					
					Log.d("CuePointDrawable : dot.mx,(mProgressX - mDotRadius),(mProgressX +mDotRadius)",
							dot.mX+"   "+(mProgressX - mDotRadius)+"   "+(mProgressX + mDotRadius)+"    "+(dot.isSelected && dot.mX >= (mProgressX - mDotRadius) && dot.mX <= (mProgressX + mDotRadius))+"    "+dot.isSelected);
					
					int dX = 0;
					// The first bitmap starts at x 0, the last is right-aligned so its right edge
					// sits on mX, and the others are centered on mX, keeping end markers inside
					// the track; each is centered vertically on top.
					if (dot.id == 0) {
						dX = 0;
					} else if (dot.id == mDots.size() - 1) {
						dX =  dot.mX - bm.getWidth();
					} else {
						
						dX = dot.mX - bm.getWidth()/2;
						
					}
					
					Log.d("CuePointDrawable :",(dot.mX-mDotRadius) + "  " +mProgressX+"   "+dot.progress+"  "+ dX);
					
					final Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG|
							Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
					
					
					canvas.drawBitmap(bm, dX, top - (bm.getHeight()/2), drawPaint);
				} else{
					 canvas.drawCircle(dot.mX, top, mDotRadius,
							 dot.isSelected ? selectCircleDotPaint : circleDotPaint);
				}
			}
		}
	}

	private void drawText(Canvas canvas, Dot dot, float x, float y) {
		Rect textBounds = new Rect();
		float xres = 0;
		float yres = 0;
		textSelected.getTextBounds(dot.text, 0, dot.text.length(), textBounds);
		// The last dot's label is placed from the right edge, the first dot's after the dot and
		// margin, and the others centered on x.
		if (dot.id == mDots.size() - 1) {
			xres = (getBounds().width() - ((mDotRadius * 2) + textBounds.width() * 2 + mTextMargin));
		} else if (dot.id == 0) {
			xres = (mDotRadius * 2) + textBounds.width() + mTextMargin;
		} else {
			xres = x - textBounds.width() / 2;
		}
		// In multiline mode even ids go above the dot and odd ids below, one text height under y,
		// so neighboring labels alternate sides.
		if (mIsMultiline) {
			if ((dot.id % 2) == 0) {
				yres = y - mTextMargin - mDotRadius;
			} else {
				yres = y + mTextHeight;
			}
		} else {
			yres = y - (mDotRadius * 2) + mTextMargin;
		}
		if (dot.isSelected) {
			canvas.drawText(dot.text, xres, yres, textSelected);
		} else {
			canvas.drawText(dot.text, xres, yres, textUnselected);
		}
	}

	@Override
	public final int getIntrinsicHeight() {
		// Multiline reserves room for two text rows; single-line mode adds the thumb radius
		// instead, e.g. thumb 15, margin 6, text 20, dot 10 gives 51.
		return mIsMultiline ? (int)(mDotRadius + selectLinePaint.getStrokeWidth() + (mTextHeight * 2) + mTextMargin)
				: (int)(mThumbRadius + mTextMargin + mTextHeight+mDotRadius);
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Alpha and color filter requests are ignored; the paints keep the colors given to the
	 * constructor and setters.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

}
