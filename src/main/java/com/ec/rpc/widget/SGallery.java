/*
 * Builds a composite gallery view from the cue_point layout and shows pictures from a
 * SeamlessAdapter in one image view. A mini seek bar with left/right dots, a cue point seek bar
 * and a timed slide show each choose which bitmap to show. Touches go to the inner sGallery, whose
 * listener hands ACTION_DOWN to hotspot children. The cue bar task and the slide show share
 * currentImg and one Handler. setAdapter(SeamlessAdapter) or setSlideShowSettings must run before
 * any seek, cue or slide callback, because each uses sAdapter.
 * setPageIndicatorVisibility(View.VISIBLE) must precede setPageIndicatorAlignment.
 */
package com.ec.rpc.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.InfinitePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.elvoro.comboseekbar.CuePointSeekBar;
import com.polites.android.RPCLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom gallery widget combining a seamless pager, a page indicator,
 * a mini seek bar slider, a cue point seek bar and a slide show.
 */
public class SGallery extends RelativeLayout implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/**
	 * Used by sliderSettings to load the thumb drawable; cleared when the view is detached.
	 */
	Context mContext;
	/**
	 * Static, so every SGallery shares these two fields: each inflation overwrites them, and any
	 * instance that is detached nulls them for all.
	 */
	public static LinearLayout cuePointHolder,thumbIndicator;
	public ImageView backgroundImage, foregroundImage, resizer, leftDot,
																rightDot;
	public ImageView imageCue,imageContent;
	public CuePointSlider m_miniProgressBar;
	public SeekBar m_miniSeekbar;
	
	public RelativeLayout sliderRoot, groupGalleryRoot, galleryLayout, sliderLayout, instructionMask;
	public Gallery gruopGallery;
	public DirectionalViewPager seemlessPager;
	CirclePageIndicator mIndicator;
	/**
	 * Start page given to the indicator or pager in setPageIndicatorVisibility; set it before that
	 * call.
	 */
	public int startScreen = 0;
	
	/**
	 * Created with the constructing thread's Looper; it runs progressUpdateTask and SlideUpdate on
	 * that thread.
	 */
	Handler handler = new Handler();
	
	ArrayList<String[]> imagePaths = new ArrayList<String[]>();
	
	/**
	 * selectedProgress is the absolute target chosen when a cue bar drag ends; prevProgress is the
	 * bar position when that drag began, restored at the end of the drag.
	 */
	int selectedProgress = 0, prevProgress = 0;
	/**
	 * Last cue id that was not -1; reported to the adapter on every cue bar progress change.
	 */
	int activeCuePosition = 0;
	/**
	 * currentImg is the bitmap index shown; both the cue stepping task and the slide show move it.
	 */
	int currentImg = 0 ,imgCountInCurCue = 0;
	/**
	 * Each run moves currentImg one image toward selectedProgress, snaps the cue bar to that
	 * image's progress, shows its bitmap, then reposts itself every 300 ms until the bar reaches
	 * the target. Example: bar at 20, target 60 steps currentImg up one per run.
	 */
	private final Runnable progressUpdateTask = new Runnable() {
	    public void run() {
		   if(getCuePointSeekBbar() !=null)
		   {
			// Marks the setProgress calls below as programmatic, the reverse of the flag set in
			// onStartTrackingTouch.
			getCuePointSeekBbar().setProgressChangedByUser(false);
			if(selectedProgress > getCuePointSeekBbar().getProgress())
			{
				
				if(imgCountInCurCue < getCuePointSeekBbar().getItemsCountInCurrentCue())
				{
					++currentImg;
				}
				
			}
			else if(selectedProgress < getCuePointSeekBbar().getProgress())
			{
				
				if(imgCountInCurCue < getCuePointSeekBbar().getItemsCountInCurrentCue()) 		
				{
					--currentImg;
				}
			}
			
			
			// Moves the bar to the progress mapped to the new image index rather than to
			// selectedProgress directly.
			getCuePointSeekBbar().setProgress(getCuePointSeekBbar().getProgressByImgMap().get(currentImg).intValue());
			
			// A failure loading or showing the bitmap is swallowed, so the repost check below
			// still runs.
			try {
				
				imageContent.setImageBitmap(sAdapter.getBitmap(currentImg));
				reValidate();
				Logger.log("CS : currentImg - " + currentImg);
			} catch (Exception e) {
			}
			// Only when the snapped progress equals the target does the chain stop.
			if(selectedProgress != getCuePointSeekBbar().getProgress())
			{
				
				handler.postDelayed(progressUpdateTask, 300);
				
			} 
		   
		   }
	    }
	  };

	RelativeLayout sGallery;
	/**
	 * Both constructors inflate and wire the child views at once, so every public method can use
	 * them.
	 */
	public SGallery(Context context) {
		super(context);
		mContext = context;
		inflateGalleryView();
	}

	public SGallery(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;
		inflateGalleryView();
	}
	
	/**
	 * Receives forwarded touch-down events and, during a slide show, the hotspot views of each
	 * slide.
	 */
	RPCLayout hotspotLayout;
	public SeamlessAdapter sAdapter;
	
	
	/**
	 * Skips RelativeLayout's own dispatch and sends every event straight to the inner sGallery. If
	 * that throws, for example after detach has set sGallery to null, the event is reported as not
	 * consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		boolean val = false;
		
		try
		{
			Logger.log("SGallery : dispatchTouchEvent- " + ev.getAction());
			val = sGallery.dispatchTouchEvent(ev);
		}catch (Exception e) {
		}
		
		return val;
	}
	
	/**
	 * Returns false, so children are never intercepted; it only logs.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		Logger.log("SGallery : onInterceptTouchEvent- " + ev.getAction());
		
		
		
		return false;
	}
	
	/**
	 * Sets the seek bar max to count - 1 so progress equals a bitmap index: 5 images give progress
	 * 0 to 4. The max is set before the listener is registered, and the first bitmap is shown at
	 * once.
	 */
	public void setAdapter(SeamlessAdapter adapter)
	{
		sAdapter = adapter;
		m_miniSeekbar.setMax(sAdapter.getCount()-1);
		m_miniSeekbar.setOnSeekBarChangeListener(this);
		
		imageContent.setImageBitmap(sAdapter.getBitmap(0));
	}
	
	/**
	 * Inflates into this view, so the lookups below resolve against the new children; these fields
	 * are null until it has run.
	 */
	private void inflateGalleryView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cue_point, this);
		sGallery = (RelativeLayout)findViewById(R.id.sgallery);
		instructionMask = (RelativeLayout)findViewById(R.id.mask);
		backgroundImage = (ImageView) findViewById(R.id.bg_image);
		foregroundImage = (ImageView) findViewById(R.id.fg_image);
		sliderRoot = (RelativeLayout) findViewById(R.id.slider_root);
		groupGalleryRoot = (RelativeLayout) findViewById(R.id.group);
		cuePointHolder = (LinearLayout) findViewById(R.id.cue_points_holder);
		resizer = (ImageView) findViewById(R.id.resize);
		resizer.setBackgroundColor(this.getResources().getColor(
				R.color.producttray_bg));
		hotspotLayout = (RPCLayout)findViewById(R.id.hotspot_layout);
		imageContent = (ImageView) findViewById(R.id.images);
		m_miniProgressBar = (CuePointSlider) findViewById(R.id.miniprogressbar);
		gruopGallery = (Gallery) findViewById(R.id.galleryGroup);
		m_miniSeekbar = (SeekBar) findViewById(R.id.miniseekbar);
		leftDot = (ImageView) findViewById(R.id.left_dot);
		rightDot = (ImageView) findViewById(R.id.right_dot);
		
		thumbIndicator = (LinearLayout)findViewById(R.id.thumb_indicator);
		seemlessPager = (DirectionalViewPager)findViewById(R.id.seemless_pager);
		galleryLayout = (RelativeLayout)findViewById(R.id.gallery_layout);
		mCuePointSeekBbar = (CuePointSeekBar)findViewById(R.id.cuepoint_seekbar);
		// Initial thumb offset; sliderSettings replaces it with 1.
		m_miniSeekbar.setThumbOffset(10);
		sGallery.setOnTouchListener(touchListener);
		// Dots stay hidden until sliderSettings or a progress change shows them.
		leftDot.setVisibility(View.GONE);
		rightDot.setVisibility(View.GONE);
		
		// onClick tells the dots apart by these tags.
		leftDot.setTag("left");
		rightDot.setTag("right");
		leftDot.setOnClickListener(this);
		rightDot.setOnClickListener(this);
		mCuePointSeekBbar.setOnSeekBarChangeListener(new SeamlessExtendListener());
		mCuePointSeekBbar.setOnItemClickListener(new CuePointClickListener());
	}
	
	
	/**
	 * After manual or automatic change, Some views won't get updated
	 */
	private void reValidate() {
		// Requests layout on the grandparent only when a great-grandparent exists, then
		// invalidates this view; postInvalidate may be called from a non-UI thread.
		if(getParent() != null &&
			getParent().getParent() != null &&
				getParent().getParent().getParent() != null)
		{
			getParent().getParent().requestLayout();
			((View)getParent().getParent()).postInvalidate();
		}
		postInvalidate();
	}
	
	/**
	 * Aligns the slider to the top or bottom of the parent.
	 * @param verb RelativeLayout.ALIGN_PARENT_TOP or RelativeLayout.ALIGN_PARENT_BOTTOM;
	 * 					any other value aligns to the bottom
	 */
	public void setSliderAlignment(int verb) {
		
		 // addRule only sets the given rule, so an alignment added by an earlier call stays in the
		 // params.
		 RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sliderRoot
					.getLayoutParams();
			
			switch (verb) {
			case RelativeLayout.ALIGN_PARENT_TOP:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;

			case RelativeLayout.ALIGN_PARENT_BOTTOM:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			
			default:
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			}
			
			sliderRoot.setLayoutParams(layoutParams);
	}
	
	/**
	 * Sizes the slider root to w by h pixels and gives the mini seek bar the same width; the cast
	 * assumes the seek bar sits in a FrameLayout.
	 */
	public void setSliderParams(int w, int h) {
		
		 RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sliderRoot
					.getLayoutParams();
		 layoutParams.width = w;
		 layoutParams.height = h;
		 sliderRoot.setLayoutParams(layoutParams);
		 
		 
		 /* Calculating the layout params for the mini seek bar*/
		 FrameLayout.LayoutParams seekLayParam = (android.widget.FrameLayout.LayoutParams) m_miniSeekbar.getLayoutParams();
		seekLayParam.width = w;
		seekLayParam.height = LayoutParams.WRAP_CONTENT;
		m_miniSeekbar.setLayoutParams(seekLayParam);
	}
	

	/**
	 * The adapter must be an InfinitePagerAdapter; any other PagerAdapter throws
	 * ClassCastException here.
	 */
	public void setAdapter(PagerAdapter adapter) {
		InfinitePagerAdapter wrappedAdapter = (InfinitePagerAdapter) adapter;
        seemlessPager.setAdapter(wrappedAdapter);
	}
	
	/**
	 * Makes the gallery layout fill its parent, then centers the image.
	 */
	public void setRelativelayoutCenter() {
		
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		galleryLayout.setLayoutParams(layoutParams);
		setImageContentCenter();
		
	}
	/**
	 * Centers the image content inside the hotspot layout.
	 */
	public void setImageContentCenter(){
		
		// The cast assumes imageContent's parent is an RPCLayout.
		RPCLayout.LayoutParams params=(RPCLayout.LayoutParams)imageContent.getLayoutParams();
		params.gravity=android.view.Gravity.CENTER;
		imageContent.setLayoutParams(params);
	}
	
	/**
	 * Like setRelativelayoutCenter but also centers horizontally, and leaves the image gravity
	 * alone.
	 */
	public void setRelativelayoutinlandscape() {
		
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		galleryLayout.setLayoutParams(layoutParams);
	}
	
	
	/**
	 * Finds the indicator once and caches it; the GONE branch clears the cache, so the next call
	 * finds it again.
	 */
	public CirclePageIndicator getPageIndicator(){
	    
		if(mIndicator == null)
			mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		
		return mIndicator;
	}
	
	/**
	 * Page indicator
	 * @param visibility View.VISIBLE or View.GONE
	 */
	
	public void setPageIndicatorVisibility(int visibility){
		
		// VISIBLE binds the indicator to the pager and styles it in density-scaled pixels: at
		// density 2 the radius is 16 px and the stroke 2 px. GONE only drops the reference,
		// without hiding the view, and puts the listener on the pager. Any other value, including
		// View.INVISIBLE, throws.
		switch (visibility) {
		case View.VISIBLE:
			getPageIndicator();
			
			// With no pager, the indicator is still styled but stays unbound.
			if(seemlessPager !=null )
				mIndicator.setViewPager(seemlessPager );
			
			mIndicator.setSnap(true);
            mIndicator.setCurrentItem(startScreen);
            mIndicator.setOnPageChangeListener(new galleryPageChangeListener());

            final float density = getResources().getDisplayMetrics().density;
            mIndicator.setRadius(8 * density);
            mIndicator.setPageColor(0xFF888888);
            mIndicator.setFillColor(0xFFFFFFFF);
            mIndicator.setStrokeColor(0xFF888888);
            mIndicator.setStrokeWidth(1 * density);
			break;
		case View.GONE:
			mIndicator = null;
			
			seemlessPager.setCurrentItem(startScreen);
			
			seemlessPager.setOnPageChangeListener(new galleryPageChangeListener());
			
			break;

		default:
			throw new IllegalArgumentException("Only " + "HORIZONTAL and VERTICAL are valid orientations.");

		}
		
	}
	
	/**
	 * Needs mIndicator, so call setPageIndicatorVisibility(View.VISIBLE) first. On a vertical
	 * pager, TOP puts the indicator on the right edge and BOTTOM on the left, both vertically
	 * centered with a vertical indicator. Otherwise it is centered horizontally at the top or
	 * bottom.
	 */
	public void setPageIndicatorAlignment(int align){
		
		RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
		
		switch (align) {
		case RelativeLayout.ALIGN_PARENT_TOP:
			if(seemlessPager != null && seemlessPager.getOrientation() == DirectionalViewPager.VERTICAL)
			{
				param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				param1.addRule(RelativeLayout.CENTER_VERTICAL);
				mIndicator.setOrientation(LinearLayout.VERTICAL);
			}
			else
			{
				param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			mIndicator.setLayoutParams(param1);
			break;
		case RelativeLayout.ALIGN_PARENT_BOTTOM:
			if(seemlessPager != null && seemlessPager.getOrientation() == DirectionalViewPager.VERTICAL)
			{
				param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				param1.addRule(RelativeLayout.CENTER_VERTICAL);
				mIndicator.setOrientation(LinearLayout.VERTICAL);
			}
			else
			{
				param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			mIndicator.setLayoutParams(param1);
			break;

		default:
			throw new IllegalArgumentException("Only BOTTOM and TOP are valid alignments.");
		}
	}
	
	/**
	 * Found during inflation; its change and item-click listeners are this class's inner
	 * listeners.
	 */
	public CuePointSeekBar mCuePointSeekBbar;
	
	public CuePointSeekBar getCuePointSeekBbar(){
		
		return mCuePointSeekBbar;
	}
	
	/**
	 * Only VISIBLE and GONE are accepted; anything else throws.
	 */
	public void setCuePointSeekBarVisibility(int visibility){
		
		switch(visibility){
		
		case View.VISIBLE:

			mCuePointSeekBbar.setVisibility(View.VISIBLE);
			break;
		case View.GONE:
			mCuePointSeekBbar.setVisibility(View.GONE);
			break;
		default:
			throw new IllegalArgumentException("Only " + "VISIBLE and GONE are valid.");
		}
	}
	
	/**
	 * OnTouch Listener that forwards touch-down events to the hotspot views
	 */
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		// Last touch-down position, written by setTouchPoint and read by isInTouchArea.
		private PointF touchPoint = new PointF();
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	boolean ret = false;
	    	if(event.getAction() == MotionEvent.ACTION_DOWN)
	    	{
	    		if(delegateTouchToChild(hotspotLayout, event))
	    		{Logger.log("delegateTouchToChild");
	    			ret = true;
	    		}
	    	}
	        return ret;
	    }
	    
	    // For a group, scans children from index 1 and tests only ViewGroup or ImageButton
	    // children against their layout bounds; the first hit gets the event and ends the scan. A
	    // non-group view gets onTouchEvent when the point is inside it and, on API 15 or later,
	    // only if it has click listeners.
	    protected boolean delegateTouchToChild(View v, MotionEvent event)
	    {
	    	boolean ret = false;
	    	if(v == null)
	    		return ret;
			setTouchPoint(event.getX(), event.getY());
		
	    	if(v instanceof ViewGroup)
	    	{
	    	int count = ((ViewGroup)v).getChildCount();
	    	// the first child is skipped
	    	for (int i = 1; i < count; i++) {
	    		
				View c = ((ViewGroup)v).getChildAt(i);
				
			
				if(c instanceof ViewGroup ||  c instanceof ImageButton)
				{
					// The hit test uses the child's layout edges; hitR is only logged.
					RectF r = new RectF(c.getLeft(), c.getTop(), c.getRight(), c.getBottom());
					Rect hitR = new Rect();
					c.getHitRect(hitR);
					Logger.log("onTouch - child hit " + c.getId() + " Ch Rect - " + hitR.toString());
					if(isInTouchArea(r))
					{
						
						Rect offsetHitR = new Rect(c.getLeft(), c.getTop(), 
								(int)touchPoint.x, (int)touchPoint.y);
						
							offsetHitR.offsetTo(0, 0);
							
							Logger.log("onTouch - offsetLocation " + event.getX() + "x" + event.getY());
							
							// A group wrapping exactly one ImageButton has that button clicked;
							// the group itself still gets the event below.
							if(c instanceof ViewGroup &&
									((ViewGroup)c).getChildCount() == 1
										&&((ViewGroup)c).getChildAt(0) instanceof ImageButton )
							{
								((ViewGroup)c).getChildAt(0).performClick();
							}
							
							if(c instanceof ImageButton)
							{
								ret = c.performClick();
							}
							else
								ret = c.dispatchTouchEvent(event);
						
						return ret;
					}
					
				}
					
			}
	    	}
	    	else
	    	{
	    		
	    		
	    			boolean canPost;
	    			
	    			
	    			// View.hasOnClickListeners exists only from API 15, so older platforms treat
	    			// the view as clickable.
	    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	    				canPost = this.hasOnClickListener(v);	
	    			else
	    				canPost = true;
	    			
	    			if(canPost)
	    			{
	    				RectF r = new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
						if(isInTouchArea(r))
						{
							return v.onTouchEvent(event);
						}
	    			}
					
				
	    		
	    		
	    	}
			return ret;
	    	
	    }    
	    
	    // Called only behind the version check above.
	    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		public boolean hasOnClickListener(View v)
	    {
	    	return v.hasOnClickListeners();
	    	
	    }
	    
	    
	    public void setTouchPoint(float x, float y)
		{
			touchPoint.x = x;
			touchPoint.y = y;
		}
		
		// Strict comparisons leave the edges outside: for a rectangle 0,0,100,50 a touch at (100,
		// 20) is not inside.
		public boolean isInTouchArea(RectF r)
		{
			boolean ret = false;
			float x = touchPoint.x;
			float y = touchPoint.y;
			
			if(x > r.left && x < r.right && y > r.top && y < r.bottom)
				ret = true;
			
			return ret;
		}
	};
	
	/**
	 * Sets the dots by position: 0 hides the left dot, the last index hides the right one, and any
	 * other value shows both. With a single image, progress 0 meets the first branch, so the right
	 * dot shows. The adapter is told of the change, then that index's bitmap is shown.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		Logger.log("SGallery Seekbar Progress :" + progress);
		
		if(progress == 0)
		{
			leftDot.setVisibility(View.GONE);
			rightDot.setVisibility(View.VISIBLE);
		}
		else if(sAdapter.getCount() - 1 == progress)
		{
			leftDot.setVisibility(View.VISIBLE);
			rightDot.setVisibility(View.GONE);	
		}
		else
		{

			leftDot.setVisibility(View.VISIBLE);
			rightDot.setVisibility(View.VISIBLE);
		}
		
		sAdapter.onProgressChangedDelegate(progress,fromUser);
        imageContent.setImageBitmap(sAdapter.getBitmap(progress));
        reValidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Jumps to the first or last index; the progress change then updates the dots and bitmap
	 * through onProgressChanged with fromUser false.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getTag().toString().equals("left"))
		{
			m_miniSeekbar.setProgress(0);
		}
		else if(v.getTag().toString().equals("right"))
		{
			m_miniSeekbar.setProgress(sAdapter.getCount() - 1);
		}
	}
	
	/**
	 * scale is the density cut down to an int: 0.75 gives 0, 1.5 gives 1, 2.0 gives 2. Only scale
	 * 0 in a popup gets margins of 20; all other cases get 200 at the sides and 40 below. Padding
	 * is 20 for scale 0 or 1, otherwise 25, all in raw pixels.
	 */
	public void sliderSettings(final int resID, boolean isPopup) {
		
		m_miniSeekbar.setThumb(mContext.getResources().getDrawable(resID));
		m_miniSeekbar.setThumbOffset(1);
		m_miniSeekbar.setVisibility(View.VISIBLE);
		leftDot.setVisibility(View.GONE);
		rightDot.setVisibility(View.VISIBLE);
		
		RelativeLayout.LayoutParams sliderRootparams = (RelativeLayout.LayoutParams) sliderRoot
				.getLayoutParams();

		 int scale = (int)getResources().getDisplayMetrics().density;
		
		int leftRightMargin = (scale == 0 && isPopup) ? 20 : 200, bottomMargin = 
											(scale == 0 && isPopup) ? 20 : 40;
		
		sliderRootparams.setMargins(leftRightMargin,
				0,
				leftRightMargin,
				bottomMargin);

		int paddingDimen = (scale <= 1) ? 20 : 25;
		
		leftDot.setPadding(paddingDimen, paddingDimen, paddingDimen, 
										paddingDimen);
		
		rightDot.setPadding(paddingDimen, paddingDimen, paddingDimen, paddingDimen);
		m_miniSeekbar.setPadding(paddingDimen, paddingDimen, paddingDimen, 
				paddingDimen);
		
		sliderRoot.setLayoutParams(sliderRootparams);
	}
	
	/**
	 * Reads comma-separated running totals of images and turns them into per-cue counts by
	 * subtracting each total from the next: "3,7,12" gives 3, 4 and 5. Any entry Integer.parseInt
	 * rejects, such as an empty string or one with spaces, throws NumberFormatException.
	 */
	public void setCuePointAdapter( String cue_points)
	{
		Logger.log("No of Cue Points : " + cue_points);
		
		
		String[] ss = new String[cue_points.split(",").length];
		
		
		String[] numberOfImages = cue_points.split(",");
		Logger.log("No of Cue Points : " + numberOfImages);

		int[] imagesCount = new int[numberOfImages.length];
		List<Integer> cueList = new ArrayList<Integer>();
		for (int i = 0; i < numberOfImages.length; i++) {
			if(i>0)
			{
				imagesCount[i] = (Integer.parseInt(numberOfImages[i])- Integer.parseInt(numberOfImages[i-1]));
				cueList.add(Integer.parseInt(numberOfImages[i])- Integer.parseInt(numberOfImages[i-1]));
			}
			else
			{
				imagesCount[i] = Integer.parseInt(numberOfImages[i]);
				cueList.add(Integer.parseInt(numberOfImages[i]));
			}
			
			
			Logger.log("Cuepoints "+imagesCount[i]+"  "+i);
		
		}
		
		
		// The cue bar gets the per-cue counts; the settings after it reset it to 0 on a 0–100
		// scale, hide both thumbs and snap progress to cue points.
		getCuePointSeekBbar().setAdapter(cueList);
		
		getCuePointSeekBbar().setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
		
		getCuePointSeekBbar().setSnapProgressToCuepoint(true);
		getCuePointSeekBbar().setDotColor(Color.RED);
		getCuePointSeekBbar().setColor(Color.GRAY);
		getCuePointSeekBbar().setProgressColor(Color.parseColor("#386cb3"));
		getCuePointSeekBbar().setLineSize(5);
		getCuePointSeekBbar().setSelection(0);
		getCuePointSeekBbar().setTag("timeline");
		getCuePointSeekBbar().setProgress(0);
		getCuePointSeekBbar().setMax(100);
		getCuePointSeekBbar().setProgressVisibility(View.VISIBLE);
		getCuePointSeekBbar().setProgressThumbVisibility(View.GONE);
		getCuePointSeekBbar().setProgressThumbPreviewVisibility(View.GONE);

	}
	
	/**
	 * Passes the tapped cue index straight to the adapter.
	 */
	class CuePointClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Logger.log("SGallery : CuePointClickListener - " + position);
			sAdapter.onCuePointClickDelegate(position);
		}
		
	}
	
	/**
	 * Tracks the active cue while the bar moves, and at the end of a drag hands the move over to
	 * progressUpdateTask.
	 */
	class SeamlessExtendListener implements SeekBar.OnSeekBarChangeListener {
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
			Logger.log("CS : onProgressChanged from - " + selectedProgress + " to " + progress + 
					" fromUser - " + fromUser);
			
			// -1 is passed as the fallback; when it comes back, the previous activeCuePosition is
			// reported again.
			int pos = ((CuePointSeekBar)seekBar).getCueId(progress, -1);
			
			if(pos != -1)
			activeCuePosition = pos;
			
			Logger.log("CS : onProgressChanged current active cue pos - " + activeCuePosition + " - " + pos);
			sAdapter.setActiveCuePosition(activeCuePosition);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Flags the drag as the user's, remembers where it began and cancels any running step
			// chain so it cannot move the bar during the drag.
			Logger.log("CS : onStartTrackingTouch from - " + seekBar.getProgress());
			
			((CuePointSeekBar)seekBar).setProgressChangedByUser(true);
			
			prevProgress = seekBar.getProgress();
			
			if(progressUpdateTask != null)
			handler.removeCallbacks(progressUpdateTask);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
				// Turns the released position into the absolute target that progressUpdateTask
				// steps toward, then tells the adapter of the touch and of the target cue when
				// cues exist.
				selectedProgress = ((CuePointSeekBar)seekBar)
											.getAbsProgress(seekBar.getProgress());
				sAdapter.onSeekbarTouchDelegate();
			
			if(getCuePointSeekBbar().getCueCount() > 0)
			{
				float f = (float)selectedProgress / (100 / 
						getCuePointSeekBbar().getCueCount() - 1);
				
				Logger.log("SGallery : CuePointClickListener - " + 
						((CuePointSeekBar)seekBar).getCueId(selectedProgress));
				
				sAdapter.onCuePointClickDelegate(((CuePointSeekBar)seekBar).getCueId(selectedProgress));
				
			}
			
			Logger.log("CS : onStopTrackingTouch to - " + seekBar.getProgress() + " > " + selectedProgress);
			
			// the bar is moved back and then stepped to the selection by progressUpdateTask
			seekBar.setProgress(prevProgress);
			
			// Removing before posting keeps only one step chain running.
			if(progressUpdateTask != null)
			handler.removeCallbacks(progressUpdateTask);
			
			handler.post(progressUpdateTask);
			
		}
		
	}
	
	/**
	 * Sets the adapter and first bitmap without touching the mini seek bar, unlike setAdapter.
	 */
	public void setSlideShowSettings(SeamlessAdapter wAdapter) {
		sAdapter = wAdapter;
		imageContent.setImageBitmap(sAdapter.getBitmap(0));
	}

	private boolean hasLoop = false;
	private int slideShowInterval = 0;

	/**
	 * The first slide appears after one interval in milliseconds, and the show resumes from the
	 * current currentImg rather than from 0.
	 */
	public void startSlideShow(boolean hasLooping, int interval) {

		Logger.log("SGallery : startSlideShow " + hasLooping + " " + interval);
		slideShowInterval = interval;
		hasLoop = hasLooping;
		handler.postDelayed(SlideUpdate, slideShowInterval);
		
	}

	
	/**
	 * Each run shows slide currentImg, swaps in its hotspot views, then advances. With 3 slides
	 * and no loop it shows 0, 1 and 2, and at 3 it stops; with looping, 3 wraps to 0.
	 */
	private final Runnable SlideUpdate = new Runnable() {
		public void run() {
			try {
				if(currentImg < sAdapter.getCount())
				{
					Logger.log("SGallery : Slide show handler : " + currentImg + " " + sAdapter.getCount());
					
					imageContent.setImageBitmap(sAdapter.getBitmap(currentImg));
					
					sAdapter.removeHotspotViews(hotspotLayout);
					
					sAdapter.addHotspotViews(hotspotLayout, currentImg);
					
					imageContent.invalidate();
					
					reValidate();
				}
		
			currentImg++;
			
			if ( currentImg == sAdapter.getCount() && hasLoop) {
				currentImg = 0;
			}
			
			
			// Without looping, the task stops reposting after the last slide. An exception also
			// ends the chain, because the repost sits inside the try.
			if(hasLoop || currentImg < sAdapter.getCount())
			handler.postDelayed(this, slideShowInterval);
			} catch (Exception e) {
				
				Logger.error("Error on Update Slide : ", e);
			}
		}
	};
	
	/**
	 * Stops the slide show before the handler is nulled, then drops the view references, the
	 * static fields included, and empties the image list. Later calls on this instance meet null
	 * fields.
	 */
	@Override
	protected void onDetachedFromWindow() {
		
		if(imageContent != null)
		{
			imageContent.setImageBitmap(null);
		}
		
		imageContent = null;
		handler.removeCallbacks(SlideUpdate);
		Logger.log("SGallery : Timer stopped");
		mContext = null;
		m_miniProgressBar = null;
		m_miniSeekbar = null;
		cuePointHolder = null;
		thumbIndicator = null;
		sliderRoot = null;
		groupGalleryRoot = null;
		galleryLayout = null;
		imageCue = null;
		backgroundImage = null;
		foregroundImage = null;
		leftDot = null;
		rightDot = null;
		imageContent = null;
		resizer = null;
		gruopGallery = null;
		instructionMask = null;
		sliderLayout= null;
		seemlessPager = null;
		mIndicator = null;
		mCuePointSeekBbar = null;
		sAdapter = null;
		handler = null;
		sGallery = null;
		if(imagePaths != null)
		imagePaths.clear();
		imagePaths = null;
		Runtime.getRuntime().gc();
		System.gc();
		super.onDetachedFromWindow();
	}

	/**
	 * Registered by setPageIndicatorVisibility; it reads seemlessPager when each page is selected.
	 */
	public class galleryPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int screen) {

			if(!seemlessPager.getInfiniteAdapter().isInfinitePager())
			{
			if(seemlessPager.getCurrentItem() == 0)
			{
				if(seemlessPager.getOrientation() == DirectionalViewPager.VERTICAL)
				{
				}
				
			}
			
			else if(seemlessPager.getCurrentItem() == seemlessPager.getInfiniteAdapter().getRealCount() - 1)
			{
			}
			}
			
		}
	}

}
