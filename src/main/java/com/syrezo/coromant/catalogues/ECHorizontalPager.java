/*
 * Lays its children side by side in one horizontal strip, each sized to the pager, and scrolls
 * between them with a Scroller so that one child, or part of a double-width spread, fills the
 * view. onMeasure flags a first measure or a width change. onLayout then rebuilds the per-child
 * width and spread lists and jumps to the current screen. snapToDestination picks back, forward or
 * stay, snapToScreen starts the animation, and computeScroll drives it and commits the result. The
 * target screen, its x offset and the spread flag are kept in static tables keyed by view id and
 * shared by every pager in the process, so a new pager with the same id resumes where the last one
 * stopped. getX and the snap methods need onLayout to have filled the width lists first.
 */
package com.syrezo.coromant.catalogues;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import com.ec.rpc.core.log.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ECHorizontalPager extends ViewGroup
{
	/**
	 * A release must move more than getWidth()/10 away from the last snap target to change screen,
	 * e.g. more than 108 px on a 1080 px wide pager.
	 */
	private static final int               FRACTIONOFSCREENWIDTHFORSWIPE        = 10;
	private static final int               VELOCITYUNITPIXELSPERSECOND          = 1000;
	private static final int               SNAPVELOCITYDIPPERSECOND             = 600;
	/**
	 * Milliseconds per pager width scrolled when snapToScreen gets no explicit duration, and the
	 * fixed duration of an animated setCurrentScreen.
	 */
	private static final int               ANIMATIONSCREENSETDURATIONMILLIS     = 100;

	private static final int               DIRECTIONNONE                        = 0;
	private static final int               DIRECTIONFORWARD                     = 1;
	private static final int               DIRECTIONBACK                        = -1;

	/**
	 * Value of mNextScreen when no snap is pending; computeScroll commits and notifies only when
	 * it differs.
	 */
	private static final int               INVALIDSCREEN                        = -1;
	private static final int               TOUCHSTATEREST                       = 0;
	private static final int               TOUCHSTATEHORIZONTALSCROLLING        = 1;
	private static final int               TOUCHSTATEVERTICALSCROLLING          = -1;

	/**
	 * Static, so shared by all instances and keyed by getId(): the last snap target screen, its x
	 * offset and the spread flag. Created by reinit and replaced by clearCache.
	 */
	private static Hashtable<Integer, Integer>  currentScreens                       = null;
	private static Hashtable<Integer, Integer>  currentScreenX                       = null;
	private static Hashtable<Integer, Boolean>  currentScreenRight                  = null;
	
	private boolean                        mAutoScrollOnLoad                    = false;
	private Scroller                       mScroller;
	private VelocityTracker                mVelocityTracker;
	private float                          mLastMotionX;
	private float                          mLastMotionY;
	private int                            mCurrentDirection                    = DIRECTIONNONE;
	/**
	 * When true, getX maps a spread screen to its left edge; when false, it adds half the spread's
	 * width.
	 */
	private boolean                        mCurrentSpreadShowsRight             = true;
	/**
	 * Scroll x of the last snap target; snapToDestination measures the drag from it.
	 */
	private int                            mCurrentX                            = 0;
	private boolean                        mFirstLayout                         = true;
	private int                            mLastSeenLayoutWidth                 = -1;

	private int                            mMaximumVelocity;
	private int                            mTouchSlop;
	private int                            mCurrentScreen;
	private int                            mNextScreen                          = INVALIDSCREEN;
	private int                            mDensityAdjustedSnapVelocity;

	private int                            mTouchState                          = TOUCHSTATEREST;
	private OnScreenSwitchListener         mOnScreenSwitchListener;
	/**
	 * Per child index: the laid-out width (0 for GONE children) and whether the child was laid out
	 * at double width. Both are rebuilt on every onLayout through reinit.
	 */
	private List<Integer>                  mWidths;
	private List<Boolean>                  mSpreads;

	public boolean                         autoFitSpread                        = false;
	public boolean                         isLandscape						= false;
	
    public ECHorizontalPager(final Context context) 
    {
        super(context);
        init();	
    }

    public ECHorizontalPager(final Context context, final AttributeSet attrs) 
    { 
        super(context, attrs);
        // Index 0 of the pager's styleable array is read as autoFitSpread, false if absent, and
        // the TypedArray is recycled.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ECHorizontalPager);
        autoFitSpread = array.getBoolean(0, false);
        array.recycle();
        
        init();
    }

    private int getCurrentX()
    {
        return mCurrentX;
    }

    private int getX(int whichScreen)
    {
     return getX(whichScreen, false);
    }
    
    /**
     * Returns the scroll x of a screen as the sum of the widths of all earlier children, plus half
     * its own width when it is a spread and the flag is false. Example with widths [W, 2W, 2W] and
     * screen 2 a spread: the flag true gives W + 2W = 3W, false gives 3W + W = 4W. whichScreen
     * must be below the list size.
     */
    private int getX(int whichScreen, boolean updateCurrentScreen)
    {
    	int x = (whichScreen == 0) ? 0 : 0;
    	
    	if(whichScreen != 0)
        {
    		// Together with the add below, this sums widths 0 through whichScreen-1, the left edge
    		// of the target child.
    		for(int i = 0; i < whichScreen-1; i++){
    			x += mWidths.get(i);
    		}
    		
    		// The stack trace is built only to log the chain of calling methods.
    		Throwable t = new Throwable();
    		StackTraceElement[] elements = t.getStackTrace();
    		String methodTrace = "";
    		for (StackTraceElement s : elements) { methodTrace = methodTrace + s.getMethodName() + "/"; }
    		
    		Logger.trace("Showing1 " + whichScreen + " and Right? " + mCurrentSpreadShowsRight + "\tso x:" + x + "\tCalled by " + methodTrace);
    		
            if(mSpreads.get(whichScreen)){
            	if(mCurrentSpreadShowsRight){
            		x += mWidths.get(whichScreen-1);
            	}else{
            		x += mWidths.get(whichScreen-1) + mWidths.get(whichScreen)/2;
            	}
            }else{
                x += mWidths.get(whichScreen-1);
            }
            
            Logger.trace("Showing2 " + whichScreen + " and Right? " + mCurrentSpreadShowsRight + "\tso x:" + x + "\tCalled by " + methodTrace);
        }
    	return x;
    }
    
    private void snapToScreen(int whichScreen)
    {
    	snapToScreen(whichScreen, -1);
    }
    
    /**
     * Clamps the target to the child range, scrolls from the current position to its getX offset,
     * then sets the spread flag for later getX calls; getX here still sees the old flag.
     */
    private void snapToScreen(int whichScreen, int duration)
    {
        mNextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int newX = getX(mNextScreen);
        int delta = newX-getScrollX();

        if(newX!=0){
        	if(mSpreads.get(mNextScreen)){
        		int w = getWidth();
            	// Even multiples of the width set the flag true and odd ones false: with width W,
            	// a spread at 3W gives p = 3 and false, and one at 4W gives p = 4 and true.
            	int p = newX/w;
            	mCurrentSpreadShowsRight = p%2==0;
            }else if(whichScreen == getChildCount() - 1){
            	mCurrentSpreadShowsRight = false;
            }else{
            	// A plain screen reached moving forward sets the flag true; back or no direction
            	// sets it false.
            	mCurrentSpreadShowsRight = mCurrentDirection == DIRECTIONFORWARD;
            }
        }else{
        	mCurrentSpreadShowsRight = true;
        }
        
        if(duration < 0)
        {
        	// Duration scales with distance: a one-width move takes 100 ms, 2.5 widths take 250
        	// ms.
        	mScroller.startScroll(getScrollX(), 0, delta, 0, (int) ((float) Math.abs(delta) / (float) getWidth() * (float) ANIMATIONSCREENSETDURATIONMILLIS));
        }
        else
        {
        	mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        }

		Throwable t = new Throwable();
		StackTraceElement[] elements = t.getStackTrace();
		String methodTrace = "";
		for (StackTraceElement s : elements) { methodTrace = methodTrace + s.getMethodName() + "/"; }
		
		// Records the target so a recreated pager with this id restores it. The right flag is
		// saved as it currently stands.
		mCurrentX = newX; 
		currentScreens.put(this.getId(), mNextScreen);
		currentScreenX.put(getId(), mCurrentX);
		currentScreenRight.put(getId(), mCurrentSpreadShowsRight);
		
        invalidate();
    }

    /**
     * Without autoFitSpread this always targets the previous screen with no direction. With it, in
     * portrait while the flag is true, it re-targets the current screen instead of moving.
     */
    private void snapToScreenBack()
    {
    	if(!autoFitSpread){
    		mCurrentDirection = DIRECTIONNONE;
    		snapToScreen(mCurrentScreen - 1);
    	}
    	else if(mCurrentSpreadShowsRight && !isLandscape){
    		mCurrentDirection = DIRECTIONNONE;
    		snapToScreen(mCurrentScreen);
    	}
    	else {
	    	mCurrentDirection = DIRECTIONBACK;
	        snapToScreen(mCurrentScreen - 1);        
    	}
    }

    /**
     * Mirror of snapToScreenBack: in portrait with autoFitSpread and the flag false it stays on
     * the current screen, otherwise it moves forward.
     */
    private void snapToScreenFwd()
    {
    	if(!autoFitSpread){
    		mCurrentDirection = DIRECTIONNONE;
    		snapToScreen(mCurrentScreen + 1);
    	}
    	else if(!mCurrentSpreadShowsRight && !isLandscape){
    		mCurrentDirection = DIRECTIONNONE;
    		snapToScreen(mCurrentScreen);
    	}
    	else {
	    	mCurrentDirection = DIRECTIONFORWARD;
	        snapToScreen(mCurrentScreen + 1);        
    	}
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
    	Logger.trace("on Layout");
    	
    	int childLeft = 0;
        final int count = getChildCount();
        int screenWidth = getWidth();
        int screenHeight = getHeight();

        // reinit must run first: it empties the lists filled below and restores this pager's saved
        // screen, x and flag.
        reinit();
        
        // Orientation is judged from the pager's own size, not the device's.
        isLandscape = screenWidth > screenHeight;
        
        if(isLandscape){
        	Logger.trace("Landscape2");
        }else{
        	Logger.trace("Potrat2");
        }
        
		for (int i = 0; i < count; i++) 
		{
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) 
            {
                int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                
                // A child is doubled only with autoFitSpread, in portrait, and when its tag reads
                // spread in any letter case. The doubled child extends past the pager and shifts
                // every later child right.
                if(autoFitSpread && child.getTag() != null && child.getTag().toString().equalsIgnoreCase("spread") && screenWidth < screenHeight){
                	childWidth = childWidth * 2;
                	mSpreads.add(true);
                }else{
                	mSpreads.add(false);
                }
                
                mWidths.add(i, childWidth);
                child.layout(childLeft, 0, childLeft+childWidth, childHeight);
                childLeft += childWidth;
            }
            else
            {
                // GONE children still get entries so that list indexes match child indexes.
                mSpreads.add(false);
                mWidths.add(i, 0);
            }
        }

		// Set by onMeasure; jumps without animation to the restored screen so that the offset
		// matches the new widths.
		if(mAutoScrollOnLoad == true){
			setCurrentScreen(mCurrentScreen, false);
			mAutoScrollOnLoad = false;
		}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY; any other mode throws.
        if (widthMode != MeasureSpec.EXACTLY) 
        {
            throw new IllegalStateException("ViewSwitcher can only be used in EXACTLY mode.");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) 
        {
            throw new IllegalStateException("ViewSwitcher can only be used in EXACTLY mode.");
        }

        // The children are given the same width and height as the workspace
        final int count = getChildCount();
        for (int i = 0; i < count; i++) 
        {
            // Each child gets the pager's own specs, so every plain screen is exactly one pager
            // wide.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        if(mFirstLayout) 
        {
            mAutoScrollOnLoad = true;
            mFirstLayout = false;
            Logger.trace("first layout " + mCurrentScreen);

        }
         else if(width != mLastSeenLayoutWidth) 
        {
            mAutoScrollOnLoad = true;
            Logger.trace("last layout " + mCurrentScreen);

        }

        mLastSeenLayoutWidth = width;
    }
    
    /**
     * Discards saved positions for every pager id in the process; pagers created afterwards start
     * at screen 0 and x 0.
     */
    public void clearCache(){
    	currentScreens = new Hashtable<Integer, Integer>();
    	currentScreenX = new Hashtable<Integer, Integer>();
		currentScreenRight = new Hashtable<Integer, Boolean>();    	
    }
    
    @Override
    public void computeScroll() 
    {
        // While the Scroller runs, each frame scrolls to its position and requests another draw.
        if(mScroller.computeScrollOffset()) 
        {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } 
        else if(mNextScreen != INVALIDSCREEN) 
        {
            // When the animation ends, the pending target becomes the current screen and the
            // listener is told once, since mNextScreen is then reset.
            mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
            if (mOnScreenSwitchListener != null) {
                mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
            }
            mNextScreen = INVALIDSCREEN;
        }
    }
    
    public int getCurrentScreen()
    {
        Logger.trace("current screen " + mCurrentScreen);
        return mCurrentScreen;
    }

    public void init() 
    {
    	Logger.trace("on init");

        mScroller = new Scroller(getContext());
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final WindowManager windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Snap velocity converted from dp to px, e.g. density 2.0 gives 1200.
        mDensityAdjustedSnapVelocity = (int) (displayMetrics.density * SNAPVELOCITYDIPPERSECOND);
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Rebuilds the width lists and creates the static tables on first use. An id seen for the
     * first time is stored with screen 0 and x 0; a known id restores screen, x and flag into this
     * instance. Pagers with the same id therefore share one entry.
     */
    public void reinit() 
    {
    	mWidths = new ArrayList<Integer>();
    	mSpreads = new ArrayList<Boolean>();
    	if(currentScreens == null){
        	currentScreens = new Hashtable<Integer, Integer>();
        	currentScreenX = new Hashtable<Integer, Integer>();
    		currentScreenRight = new Hashtable<Integer, Boolean>();
    	}
    	
    	if(currentScreens.get(this.getId()) == null){
    		currentScreens.put(this.getId(), 0);
    		currentScreenX.put(getId(), 0);
    		currentScreenRight.put(getId(), mCurrentSpreadShowsRight);
    	}else{
    		mCurrentScreen = currentScreens.get(this.getId());
    		mCurrentX = currentScreenX.get(getId());
    		mCurrentSpreadShowsRight = currentScreenRight.get(getId());
    	}
    }

    /**
     * Stores the clamped screen even before the first layout, while mWidths is still null, so that
     * onLayout can snap to it.
     */
    public void setCurrentScreen(int currentScreen, boolean animate) 
    {
        mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        if (mWidths == null) {
            // Not laid out yet; the first onLayout scrolls to mCurrentScreen.
            return;
        }
        // Passes the unclamped value, which snapToScreen clamps again. The flag is forced false
        // afterwards, so the next getX on a spread adds half its width.
        snapToScreen(currentScreen, animate ? ANIMATIONSCREENSETDURATIONMILLIS : 0);
        mCurrentSpreadShowsRight = false;
        invalidate();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) 
    {
        mOnScreenSwitchListener = onScreenSwitchListener;
    }

    /**
     * Compares the scroll position with the last snap target. A drag of more than a tenth of the
     * width moves back or forward unless already at the first or last screen; a shorter drag snaps
     * back to the current screen. Example with width 1080: scrollX 2000 against a target of 2160
     * gives delta -160, beyond 108, so it goes back.
     */
    public void snapToDestination() 
    {
        final int screenWidth = getWidth();
        final int scrollX = getScrollX();
        final int whichScreen = mCurrentScreen;
        final int currentX = getCurrentX(); 
        final int delta = scrollX - currentX;
        
        Logger.trace("Snapped to Dest " + whichScreen + " x: " + scrollX + " d: " +delta);
        
        if (delta < 0 && mCurrentScreen != 0 && (screenWidth / FRACTIONOFSCREENWIDTHFORSWIPE) < -delta) 
        {
        	snapToScreenBack();
        } 
        else if (delta > 0 && mCurrentScreen + 1 != getChildCount() && (screenWidth / FRACTIONOFSCREENWIDTHFORSWIPE) < delta) 
        {
        	snapToScreenFwd();
        }
        else
        {
         snapToScreen(mCurrentScreen);
        }
    }

    /**
     * onScreenSwitched receives the committed screen index from computeScroll.
     */
    public interface OnScreenSwitchListener 
    {
        void onScreenSwitched(int screen);
        void onTouchDown(int screen);
    }
}
