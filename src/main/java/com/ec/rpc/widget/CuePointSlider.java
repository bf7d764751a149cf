/*
 * Draws a row of numbered cue markers for a slider and attaches a click listener to each one.
 * Width comes from layout: onMeasure and onSizeChanged record the measured size, and the first
 * onDraw builds the markers once through setCuePoints using cueCount. Because the markers are
 * built only once, setNumberOfImages and setCueButtonClickListener take effect only if they are
 * called before that first draw. Each marker carries a tag with its starting image index and an id
 * equal to its horizontal offset.
 */
package com.ec.rpc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.utils.Utils;

/**
 * This class implements CuePointSlider
 *
 */
public class CuePointSlider extends ImageView {
  
  Context mContext;
  public ImageView imageContent;
  public ImageView[] groupCue;
  public int progressWidth = 0; 
  public int progressHeight = 0;
  
  int maxProgress = 100;
  public int millisecondsBetweenImages = 300;
  public int cueCount = 4;
  int[] numberOfImages;
  OnClickListener cueClickListener;

	/****
	  * Constructor
	  ****/
	public CuePointSlider(Context context) {
		super(context);
		mContext = context;
	}

	/****
	  * Constructor
	  ****/
  public CuePointSlider(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
  }

	/****
	  * Constructor
	  ****/
  public CuePointSlider(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
  }

	/*************************************************************************
	 * Function setMilliseconds(int) : Set Milliseconds 
	 *************************************************************************/
  public void setMilliseconds(int value){
  	millisecondsBetweenImages = value;  	
  }
  
	/*************************************************************************
	 * Function setNumberOfImages(int) : Set NumberOfImages 
	 *************************************************************************/
  public void setNumberOfImages(int[] value){
  	numberOfImages = value;
  	// This replaces the default of four cues; a null array throws here.
  	cueCount = numberOfImages.length;  	
  }

  /****
   * {@inheritDoc}
   ****/
  @Override
  protected synchronized void onDraw(Canvas canvas) {
    // The markers are built lazily so that progressWidth already holds a measured size, and later
    // draws skip this step.
    if (groupCue == null) {
      setCuePoints(cueCount);
    }
    super.onDraw(canvas);
  }

  /****
   * {@inheritDoc}
   ****/
  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    progressWidth = getMeasuredWidth(); // To eleminate the cue getting cut
    progressHeight = getMeasuredHeight();
  }

  @Override
  protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // This adds 10 pixels over the width from onMeasure, and setCuePoints takes them back at
    // density 2 or above.
    progressWidth = getMeasuredWidth() + 10; // To eleminate the cue getting cut
    progressHeight = getMeasuredHeight();
  }

  /****
   * Sets the number of image icons based on the cue value
   * 
   * @param cuePointCount Number of cue icons
   ****/
  public void setCuePoints(int cuePointCount) {

    groupCue = new ImageView[cuePointCount];
    int imagenumber = 0;
    // The density is truncated to an int, so a density of 1.5 becomes 1 and falls to the last
    // branch.
    int density = (int) mContext.getResources().getDisplayMetrics().density;
    if (density >= 2)
      progressWidth = progressWidth - 10; // Set the progress width
    else if (density > 1)
      progressWidth = progressWidth - 13; // Set the progress width
    else
      progressWidth = progressWidth - 13; // Set the progress width
    Logger.log("Device Density :" + mContext.getResources().getDisplayMetrics().density);
    int linearCueWidth = 0;
    // This is the spacing between cue starts, and the max keeps a single cue from dividing by
    // zero. Example: a measured width of 400, plus 10, minus 10 at density 2, gives 400; with 5
    // cues the spacing is 400 / 4 = 100.
    linearCueWidth = progressWidth / Math.max(cuePointCount - 1, 1);

    for (int i = 0; i < cuePointCount; i++) {
      RelativeLayout RelativeCue = new RelativeLayout(mContext);
      groupCue[i] = new ImageView(mContext);
			TextView text = new TextView(mContext);
			text.setText(""+(i+1));
			text.setTextSize(20);
			text.setTextColor(Color.BLACK);
			RelativeLayout circleCover = new RelativeLayout(mContext);

			Utils.setCueAlignment("center",text);
			circleCover.addView(groupCue[i]);
			circleCover.addView(text);
			Utils.setCueAlignment("left",circleCover);
			
			// Each cell is narrowed by 36 / cuePointCount in integer math, which gives 100 - 36/5
			// = 93 in the example. The log below divides by count - 1 instead, so it prints 91.
			RelativeCue.setLayoutParams(new LinearLayout.LayoutParams(
					(linearCueWidth - (36 / cuePointCount)), LinearLayout.LayoutParams.WRAP_CONTENT));
      Logger.log("Layout Width Cue points :"
    	+ (linearCueWidth - (36 / Math.max(cuePointCount - 1, 1))));

      if (i == 0) {
        groupCue[i].setTag("cuePoint-0");
        groupCue[i].setImageResource(R.drawable.slider_control);
      } else {
      	groupCue[i].setImageResource(R.drawable.slider_cue_image_unselected);
      	// Index 0 of the array is never added, so tags hold running totals from the second entry
      	// on. For example, {3,4,2} gives cuePoint-0, cuePoint-4 and cuePoint-6, and with no array
      	// every tag is cuePoint-0.
      	if (numberOfImages != null) {
      	  imagenumber = imagenumber + numberOfImages[i];
      	}
      	groupCue[i].setTag("cuePoint-" + imagenumber);
      }
      int clickedCueWidth = progressWidth / Math.max(cuePointCount - 1, 1) * 1;

      // The id encodes the cue's horizontal offset, which is 0, 100, 200 and so on in the example.
      groupCue[i].setId(clickedCueWidth * i);

      // A listener set after the markers are built is not attached to them.
      if (cueClickListener != null) {
        groupCue[i].setOnClickListener(cueClickListener);
      }
			
      RelativeCue.addView(circleCover);
      SGallery.cuePointHolder.addView(RelativeCue);
	}
  }

  /****
   * Sets the cue button click listener
   * 
   * @param clickListener Listener attached to each cue point
   ****/
  public void setCueButtonClickListener(final OnClickListener clickListener) {
    this.cueClickListener = clickListener;
  }
}
