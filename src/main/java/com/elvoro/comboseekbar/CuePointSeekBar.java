/*
 * A SeekBar whose track is split into evenly spaced cue dots, each carrying an item count, and
 * which can snap its thumb onto the nearest dot while drawing. setAdapter builds the dots, giving
 * each an equal share of the max progress, and initDotsCoordinates gives each an equal share of
 * the view width; onSizeChanged recomputes those x positions. Styling calls are forwarded to the
 * CuePointDrawable installed as the progress drawable, which receives the thumb x on every onDraw
 * and shares the fromUser flag. initProgressByImg and getProgressIncreamentValue turn item
 * positions inside a cue into progress values, and several methods read the second dot, so they
 * need at least two dots.
 */
package com.elvoro.comboseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CuePointSeekBar extends SeekBar {

    private int mDotSize;
    private int mLineSize;
    private int mProgressVisible;
    private int mDotColor;
    private int mProgressDotSize;
    private int mTextSize;
    private int mColor;
    private boolean mIsMultiline;

    private Drawable mCircleDrawable ;
    private Drawable mSelectedCircleDrawable;

    public CuePointSeekBar(Context context) {
        this(context, null);
    }

    private List<Dot> mDots	 = new ArrayList<Dot>();

    /**
     * Last dot reported through handleClick, kept so the listener is not called again for the same
     * dot.
     */
    private Dot prevSelected = null;
    /**
     * Set by setSelection and cleared on any touch; while true, snapping in onDraw follows the
     * dots' isSelected flags instead of the thumb position.
     */
    private boolean isSelected = false;

    private CustomThumbDrawable mThumb;
    private AdapterView.OnItemClickListener mItemClickListener;
    public boolean isSnapProgressToCuepoint = false;
    /**
     * True while progress is being set by the user; setProgress clears it, and onDraw then draws
     * from prevBounds instead of the live thumb bounds.
     */
    public boolean fromUser = false;
    private int absSelectedX = 0;
    /**
     * Maps a running item index across all cues to a progress value; filled by initProgressByImg.
     */
    public HashMap<Integer, Integer> mProgressByImg = new HashMap<Integer, Integer>();
    /**
     * Cue index recorded by the last call to getProgressIncreamentValue that found a matching
     * segment.
     */
    int mCurrentCue = 0;
    /**
     * Thumb bounds saved before a progress change, or on draws that are not user driven.
     */
    Rect prevBounds = null;
    int mUserProgress = 0;

    /**
     * Reads color, text size and multiline from the ComboSeekBar styleable, with defaults white,
     * 25 px and false. The thumb is created before the progress drawable because its radius is
     * passed to CuePointDrawable along with mDots.
     */
    public CuePointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComboSeekBar);
        mColor = a.getColor(R.styleable.ComboSeekBar_color, Color.WHITE);
        mTextSize = a.getDimensionPixelSize(R.styleable.ComboSeekBar_textSize, 25);
        mIsMultiline = a.getBoolean(R.styleable.ComboSeekBar_multiline, false);
        a.recycle();
        mThumb = new CustomThumbDrawable(context, 0);
        setThumb(mThumb);
        setProgressDrawable(new CuePointDrawable(getProgressDrawable(), this, mThumb.getRadius(), mDots, mColor, mTextSize, mIsMultiline));
        setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch drops a selection made by setSelection, so the next snapping draw follows the
        // thumb position.
        isSelected = false;
        return super.onTouchEvent(event);
    }

    public Drawable getThumb(){
        return mThumb;
    }

    public void setColor(int color){
        mColor = 0;
        mThumb.setColor(mColor);
        setProgressDrawable(new CuePointDrawable((CuePointDrawable) getProgressDrawable(), this, mThumb.getRadius(), mDots, color, mDotColor, mTextSize, mIsMultiline));
    }

    public void setDotColor(int color){
        mDotColor = color;
    }

    /**
     * Returns null when the progress drawable is not a CuePointDrawable, because the failed cast
     * is caught.
     */
    public CuePointDrawable getCuePointDrawable(){
        CuePointDrawable drawable = null;
        try {
            drawable = (CuePointDrawable) getProgressDrawable();
        } catch (Exception e) {
        }

        return drawable;
    }

    public void setSelectedCueDotColor(int color){
        getCuePointDrawable().setSelectedCircleDotColor(color);
    }
    public void setCueDotDrawable(Drawable drawable){
        mCircleDrawable = drawable;
        // The thumb radius becomes half the dot's minimum width, so the thumb and the dots share a
        // size; dot x positions are then recomputed.
        mThumb.setRadius(mCircleDrawable.getMinimumWidth()/2);

        getCuePointDrawable().setCueDotDrawable(drawable);
        initDotsCoordinates();
    }

    public void setCueDotListDrawable(List<Drawable> drawableCircleList){
        //All the cued dot used to have same dimension
        if (drawableCircleList != null && drawableCircleList.size() >=1) {
            // Only the first drawable sets the thumb radius; an empty or null list leaves the
            // radius unchanged.
            mThumb.setRadius(drawableCircleList.get(0).getMinimumWidth()/2);
        }

        getCuePointDrawable().setCueDotListDrawable(drawableCircleList);

        initDotsCoordinates();
    }

    public void setSelectedCueDotDrawable(Drawable drawable){
        getCuePointDrawable().setSelectedCueDotDrawable(drawable);
    }

    public void setSelectedCueDotListDrawable(List<Drawable> selectedDrawableCircleList){
        getCuePointDrawable().setSelectedCueDotListDrawable(selectedDrawableCircleList);
    }
    
    public void setActiveCueDotDrawable(Drawable drawable){
        getCuePointDrawable().setActiveCueDotDrawable(drawable);
    }
    
    public void setActiveCueDotDrawable(List<Drawable> selectedDrawableCircleList){
        getCuePointDrawable().setActiveCueDotListDrawable(selectedDrawableCircleList);
    }


    public void setProgressColor(int color){
        getCuePointDrawable().setProgressColor(color);
    }

    public void setProgressThumbColor(int color){
        mThumb.setColor(color);
    }

    public void setLineSize(int lineSize){
        mLineSize = lineSize;

        getCuePointDrawable().setLineSize(lineSize);
    }

    public void setDotSize(int dotSize){
        mDotSize = dotSize;

        getCuePointDrawable().setDotSize(dotSize);
    }

    public void setProgressVisibility(int visible){
        mProgressVisible = visible;

        getCuePointDrawable().setProgressVisibility(visible);
    }

    public void setProgressThumbVisibility(int drawable){
    }

    public void setProgressThumbPreviewVisibility(int visible){
        // Only View.VISIBLE shows the preview; INVISIBLE, GONE or any other value hides it.
        if(visible == View.VISIBLE){
            mThumb.setPreviewVisibility(true);
        }
        else{
            mThumb.setPreviewVisibility(false);
        }
    }

    public void setSnapProgressToCuepoint(boolean snapProgress){
        isSnapProgressToCuepoint = snapProgress;
    }

    /**
     * Marks every dot whose id is at most position as selected, so position 2 of five dots selects
     * ids 0, 1 and 2. Positions outside 0 to size-1 throw.
     */
    public synchronized void setSelection(int position) {
        Log.d("RPC", "CS : SB setSelection -" + position);
        if (position < 0 || position >= mDots.size()) {
            throw new IllegalArgumentException("Position is out of bounds:" + position);
        }
        for (Dot dot: mDots) {
            if(dot.id <= position){
                dot.isSelected = true;
            }
            else{
                dot.isSelected = false;
            }
        }
        isSelected = true;
        invalidate();
    }

    /**
     * Each entry is the item count of one cue. Ids start at 0 and labels at 1. Progress uses
     * integer division: max 100 with four dots gives a step of 33 and progresses 0, 33, 66, 99.
     * The ternary keeps dot 0 from dividing by size-1.
     */
    public void setAdapter(List<Integer> dots){
        mDots.clear();
        int index = 0;
        for (int dotName: dots) {
            Dot dot = new Dot();
            dot.id = index++;
            dot.text = String.valueOf(index);
            dot.itemCount = dotName;
            dot.progress = (dot.id == 0? 0:this.getMax() / (dots.size() - 1)) * dot.id;
            if(dot.id == 0){
                dot.isSelected = true;
            }
            this.mDots.add(dot);
        }

        initDotsCoordinates();
        // initProgressByImg reads the second dot, so the list needs at least two entries.
        initProgressByImg();
    }

    public int getCueCount(){
        return mDots == null ? 0 : mDots.size();
    }

    @Override
    public synchronized void setProgress(int progress) {
        if(null != this.mThumb){
            this.prevBounds = this.mThumb.copyBounds();
        }
        setProgressChangedByUser(false);
        super.setProgress(progress);
        Log.d("RPC", "CS : SB setProgress - " + progress);
    }


    /**
     * When fromUser is set, snaps progress to a dot within half a dot interval and marks only that
     * dot selected; otherwise it returns the input unchanged. With dots 0, 33, 66, 99 (half
     * interval 16), progress 50 misses dot 3 (diff 49) but matches dot 2 (diff 16), becomes 66,
     * and later checks compare against 66.
     */
    public int getAbsProgress(int progress){
        if (fromUser){
            for (Dot dot: mDots) {
                dot.isSelected = false;
            }
            int intervalProgress = mDots.get(1).progress - mDots.get(0).progress;
            int differenceFromNextABProgress = mDots.get(mDots.size()-1).progress - progress;

            // A negative difference means progress lies past the last dot, for example 100 against
            // a last dot at 99, so it is pinned to the last dot.
            if (differenceFromNextABProgress < 0){
                progress = mDots.get(mDots.size()-1).progress;
                absSelectedX = mDots.get(mDots.size()-1).mX;
                mDots.get(mDots.size()-1).isSelected = true;
            } else {
                for (int i = mDots.size()-1 ; i >= 0; i--) {
                    int diffProgress = Math.abs( mDots.get(i).progress - progress );
                    if (diffProgress <= intervalProgress/2)
                    {
                        progress = mDots.get(i).progress;
                        absSelectedX = mDots.get(i).mX;
                        mDots.get(i).isSelected = true;
                    } else if (i-1 >= 0) {
                        diffProgress = Math.abs(mDots.get(i-1).progress - progress);
                        if (diffProgress <= intervalProgress/2)
                        {
                            progress = mDots.get(i-1).progress;
                            absSelectedX = mDots.get(i-1).mX;
                            mDots.get(i-1).isSelected = true;
                        }
                    }
                }
            }
        }

        return progress;
    }

    public int getCueId(int progress) {
        int result = 0;
        return getCueId(progress, result);
    }

    /**
     * Returns the id of the dot whose progress matches exactly, otherwise currentCue. With dots 0,
     * 33, 66, 99, progress 66 gives 2 and progress 50 gives the fallback.
     */
    public int getCueId(int progress, int currentCue){
        int result = currentCue;
        for (Dot dot: mDots) {
            if (dot.progress == progress)
            {
                result = dot.id;
                break;
            }
        }

        return result;
    }

    public float getProgressIncreamentValue(){
       return getProgressIncreamentValue(getProgress());
    }

    /**
     * Finds the segment (previous dot, dot i] that holds progress and returns the interval divided
     * by dot i's item count, storing i in mCurrentCue. With interval 33 and dot 2 holding 11
     * items, progress 50 gives 3.0. Progress 0 matches no segment, so the result stays 1 and
     * mCurrentCue is unchanged.
     */
    public float getProgressIncreamentValue(int progress){
        int intervalProgress = mDots.get(1).progress - mDots.get(0).progress;
        float increamentValue = 1;

        for (int i = 0; i <= mDots.size()-1; i++){
            if( i-1 >=0 && progress > mDots.get(i-1).progress && progress <= mDots.get(i).progress){
                increamentValue = (float)intervalProgress / (float)mDots.get(i).itemCount;
                mCurrentCue = i;
            }
        }

        return increamentValue;
    }

    /**
     * Depends on mCurrentCue as left by the last getProgressIncreamentValue call.
     */
    public int getItemsCountInCurrentCue(){
        int result = getItemsCountInCurrentCue(mCurrentCue);
        return result;
    }

    public int getItemsCountInCurrentCue(int currentCue){
        int result = mDots.get(currentCue).itemCount;
        return result;
    }

    /**
     * Items of cue 0 add nothing, so they all map to 0. Each item of cue i adds interval /
     * itemCount. With counts [2, 3] and dots at 0 and 100, indices 0 and 1 map to 0, and indices
     * 2, 3 and 4 map to 33, 67 and 100. Rounding is applied to the running float, so the rounding
     * errors do not add up.
     */
    public void initProgressByImg(){
        mProgressByImg.clear();
        int intervalProgress = mDots.get(1).progress - mDots.get(0).progress;
        float progressValue = 0;

        for (int i = 0, index = 0; i <= mDots.size()-1; i++){
            for( int j=0;j < getItemsCountInCurrentCue(i); j++, index++){
                float dInc = 0;
                if (i != 0) {
                    dInc = (float)intervalProgress / (float)mDots.get(i).itemCount;
                }
                progressValue += dInc;
                mProgressByImg.put(index, Math.round(progressValue));
                Log.v("RPC", "CS : SB mProgressByImg - " + index + " , " + progressValue);
            }
        }
    }

    /**
     * Returns the field itself, so callers see later rebuilds and any changes they make affect
     * this view.
     */
    public HashMap<Integer, Integer> getProgressByImgMap() {
        return this.mProgressByImg;
    }

    public void setProgressChangedByUser(boolean fromUser){
        this.fromUser = fromUser;
        if (getCuePointDrawable() != null) {
          getCuePointDrawable().fromUser = fromUser;
        }
    }

    public int getUserProgress(){
        return mUserProgress;
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Keeps mThumb pointing at the installed thumb; other drawable types reach only the
        // superclass, and mThumb keeps its earlier value.
        if(thumb instanceof CustomThumbDrawable){
            mThumb = (CustomThumbDrawable)thumb;
        }
        super.setThumb(thumb);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The drawable gets the thumb's left edge minus its radius. During a user change the saved
        // prevBounds are used instead of the live bounds.
        int curX = (int) (this.mThumb.getBounds().left - this.mThumb.getRadius());

        if(this.fromUser){
            curX = (int) (this.prevBounds.left - this.mThumb.getRadius());
        }
        Log.d("CuePointSeekBar : curX ", curX+"   "+ (prevBounds == null ? "null" : String.valueOf(prevBounds.left)) + "    " + this.mThumb.getRadius() +"  "+ this.mThumb.getBounds().left  +"  "+ this.mThumb.getRadius());
        
        getCuePointDrawable().setProgressX(curX);
        if(!this.fromUser && null != this.mThumb){
            // prevBounds is refreshed only on draws that are not user driven, so it holds the
            // position from before the user change.
            this.prevBounds = this.mThumb.copyBounds();

        }

        
        if (this.isSnapProgressToCuepoint) {
            if (null != this.mThumb && mDots.size() > 1)
            {
                if (isSelected) {
                    // Move the thumb onto the first selected dot
                    for (Dot dot: mDots) {
                        if (dot.isSelected) {
                            Rect bounds = this.mThumb.copyBounds();
                            bounds.right = dot.mX;
                            bounds.left = dot.mX;
                            this.mThumb.setBounds(bounds);
                            break;
                        }
                    }
                }
                else {
                    // Otherwise the thumb center is pinned to the last dot if it is past it, or
                    // moved to the first dot within half a spacing. With width 300 and four dots
                    // the spacing is 100, so a center at 140 moves to the dot at 100. Setting left
                    // and right to the dot x makes the bounds zero wide.
                    int CoordinateInterval = (mDots.get(1).mX - mDots.get(0).mX);

                    Rect bounds = (Rect)this.mThumb.copyBounds();
                    if( mDots.get(mDots.size()-1).mX - bounds.centerX() < 0 ){
                        bounds.right = mDots.get(mDots.size()-1).mX;
                        bounds.left = mDots.get(mDots.size()-1).mX;
                        this.mThumb.setBounds(bounds);
                        // Reaching the last dot also reports it to the listener; handleClick stops
                        // repeat reports for the same dot.
                        handleClick(mDots.get(mDots.size() -1));
                    }
                    else {
                        for (int i = 0; i <= mDots.size() - 1; i++) {
                            if (Math.abs(mDots.get(i).mX - bounds.centerX()) <= CoordinateInterval / 2) {
                                Rect bounds1 = this.mThumb.copyBounds();
                                bounds1.right = mDots.get(i).mX;
                                bounds1.left = mDots.get(i).mX;
                                this.mThumb.setBounds(bounds1);
                                break;
                            }
                        }
                    }
                }
            }
        }
        else{
            if (this.fromUser) {
                if (prevBounds != null) {
                    // bounds refers to prevBounds itself, so collapsing it to its center also
                    // changes prevBounds, and the x passed on the next line is that center minus
                    // the radius.
                    Rect bounds = this.prevBounds;
                    bounds.right = prevBounds.centerX();
                    bounds.left = prevBounds.centerX();

                    this.mThumb.setBounds(bounds);

                    getCuePointDrawable().setProgressX((int) (prevBounds.left - mThumb.getRadius()));
                }
            }
        }

        // Runs last, so the superclass draws with the thumb bounds adjusted above.
        super.onDraw(canvas);
    }

    /**
     * Calls the listener only when the dot's id differs from the last reported one. It passes a
     * null parent and uses the dot id as both position and id.
     */
    private void handleClick(Dot selected) {
        Log.d("RPC", "CS : SB handleClick -" + selected.id);
        if(prevSelected == null || !prevSelected.equals(selected)){
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(null, this, selected.id, selected.id);
            }
            prevSelected = selected;
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the drawable's intrinsic width plus padding. Height is the larger of the thumb
        // and drawable heights plus padding plus 20 px. Without a drawable both start at 0, so the
        // thumb height is ignored. resolveSize then applies the parent's measure specs.
        CuePointDrawable d = (CuePointDrawable) getProgressDrawable();

        int dw = 0;

        int dh = 0;
        int i = mThumb==null ? 0 : mThumb.getIntrinsicHeight();
        if (d != null) {
            dw = d.getIntrinsicWidth();
            dh = Math.max(i, d.getIntrinsicHeight());
        }

        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom() + 20;


        Log.d("RPC", "CS : SB onMeasure -"+ dw+" X "+dh);
        setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));

    }


    /**
     * x = (width / (count-1)) * id with integer division, so width 301 and four dots give 0, 100,
     * 200, 300. Before layout, getWidth is 0 and every x is 0 until onSizeChanged runs.
     */
    private void initDotsCoordinates() {
        for (Dot dot : this.mDots) {
            dot.mX = (dot.id == 0 ? 0:this.getWidth() / (this.mDots.size() - 1)) * dot.id;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initDotsCoordinates();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }




    /**
     * One cue point. equals compares ids only and casts its argument, so a non-Dot argument
     * throws.
     */
    public static class Dot {
        public int id;
        public int mX;
        public String text;
        public int progress;
        public int itemCount;
        public boolean isSelected = false;

        @Override
        public boolean equals(Object o) {
            return ((Dot)o).id == this.id;
        }
    }

}
