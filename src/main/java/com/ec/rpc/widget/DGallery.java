/*
 * Hosts two stacked DirectionalViewPager galleries, a main one and a front one, inside a layout
 * inflated from XML. It wires arrow buttons, a page indicator, a thumbnail strip, an accelerometer
 * shake trigger and a split touch mask around them. Callers must give each pager an
 * InfinitePagerAdapter through the adapter setters before using the carousel, indicator or
 * thumbnail features, because those read the adapter's real count and start screen. The four arrow
 * click listeners share one debounce flag. The split mask sends each touch gesture to whichever
 * pager the down event's position selects. Detaching from the window unregisters the sensor and
 * drops the view references.
 */
package com.ec.rpc.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.AnimateHelper;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.InfinitePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ec.utils.Utils;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Implements the older SensorListener callback interface so the view itself receives accelerometer
 * readings once setGalleryShakerSettings registers it.
 */
public class DGallery extends RelativeLayout implements SensorListener {

	public DirectionalViewPager mPager;

	public DirectionalViewPager fPager;

	/**
	 * Position the main pager returns to. It is set from the adapter by setAsCarouselGallery and
	 * read by the indicator setup and by setCurrentPage; it stays 0 until a carousel call is made
	 * with a non-empty adapter.
	 */
	int startScreen = 0;

	InfinitePagerAdapter mWrappedAdapter;

	InfinitePagerAdapter fWrappedAdapter;

	RelativeLayout dGallery;

	/**
	 * Requested size of the inflated root; resetGalleryLayoutParams turns a value of 0 into
	 * WRAP_CONTENT.
	 */
	int width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT;

	/**
	 * Last value given to setNavButtonVisibility; the page-change listener only adjusts arrows
	 * while this is VISIBLE.
	 */
	int navBtnVisibility = View.VISIBLE;

	ImageButton settingsBtn;
	public ImageView prevNavArrow, nextNavArrow, upNavArrow, downNavArrow, uncoverFront, mask;

	public RPCImageView uncoverBack;

	Context mContext;
	public RelativeLayout instructionMask;
	Boolean isUncoverGallery = false;
	boolean verticalSwipe = false, horizontalSwipe = false;
	public Gallery groupGallery;
	/**
	 * Passed to every arrow-button page move, so false makes buttons jump without animation.
	 * disableSmoothScroll and setFrontGalleryNaviagtionButton set it false, and
	 * setTransitionEffect sets it true again.
	 */
	boolean isSmoothScroll = true;
	public HorizontalScrollView scrollView;
	LinearLayout scrollLayout;
	private SensorManager sensorMgr;
	CirclePageIndicator mIndicator;
	FrameLayout galleryLayout;
	BaseAdapter thumbAdapter;
	DynamicAdapter dAdapter;
	FrameLayout buttonsLayout;
	ImageView mPagerNavUp, mPagerNavDown, fPagerNavUp, fPagerNavDown;

	public DGallery(Context context) {
		super(context);
		mContext = context;
		inflateGalleryView();
	}

	public DGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflateGalleryView();
	}

	@Override
	protected void onDetachedFromWindow() {

		Logger.log("");

		uncoverBack = null;
		dGallery = null;
		dAdapter = null;

		mPager = null;
		fPager = null;
		mContext = null;
		mWrappedAdapter = null;
		fWrappedAdapter = null;
		mPager = null;
		fPager = null;
		mIndicator = null;

		uncoverBack = null;
		dGallery = null;
		settingsBtn = null;
		prevNavArrow = null;
		nextNavArrow = null;
		upNavArrow = null;
		downNavArrow = null;
		uncoverFront = null;
		mask = null;
		instructionMask = null;
		groupGallery = null;
		galleryLayout = null;
		// Stops accelerometer callbacks to this view before it is dropped; does nothing if shaking
		// was never enabled.
		unRegisterSensor();
		thumbAdapter = null;
		scrollView = null;
		// Thumbnail views built by setThumbNailImages hold the adapter's bitmaps; they are removed
		// as children before the container reference is cleared.
		if (scrollLayout != null) {
			scrollLayout.removeAllViews();
		}
		scrollLayout = null;
		dAdapter = null;
		buttonsLayout = null;

		mPagerNavUp = null;
		mPagerNavDown = null;
		fPagerNavUp = null;
		fPagerNavDown = null;

		// Explicit garbage collection requests, which the VM is free to ignore.
		Runtime.getRuntime().gc();
		System.gc();
		super.onDetachedFromWindow();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean val = false;
		try {
			// Every touch is handed straight to the inflated root layout instead of going through
			// this view's own dispatch. Any exception, such as a null root after detach, is
			// swallowed and the event is reported as unhandled.
			val = dGallery.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}

		return val;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Logger.log("DGallery : onInterceptTouchEvent- " + ev.getAction());
		// Never intercepts, so children always get the gesture first.
		return false;
	}

	/**
	 * Creates "double sided" image gallery from XML layout.
	 */
	private void inflateGalleryView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this view as root attaches the layout's views as children, so the lookups
		// below search inside it. Each id looked up here must exist in that layout, or later calls
		// fail on a null reference.
		inflater.inflate(R.layout.dgallery, this);

		dGallery = (RelativeLayout) findViewById(R.id.dgallery);
		mPager = (DirectionalViewPager) findViewById(R.id.pager);
		fPager = (DirectionalViewPager) findViewById(R.id.pager1);
		instructionMask = (RelativeLayout) findViewById(R.id.instruction_mask);
		prevNavArrow = (ImageView) findViewById(R.id.nav_prev_button);
		nextNavArrow = (ImageView) findViewById(R.id.nav_next_button);
		upNavArrow = (ImageView) findViewById(R.id.nav_up_button);
		downNavArrow = (ImageView) findViewById(R.id.nav_down_button);
		uncoverBack = (RPCImageView) findViewById(R.id.uncover_back);
		uncoverFront = (ImageView) findViewById(R.id.uncover_front);
		mask = (ImageView) findViewById(R.id.mask);
		groupGallery = (Gallery) findViewById(R.id.galleryGroup);
		galleryLayout = (FrameLayout) findViewById(R.id.gallery_layout);
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		scrollLayout = (LinearLayout) findViewById(R.id.scroll_image_layout);
		buttonsLayout = (FrameLayout) findViewById(R.id.nav_button_layout);

		fPagerNavUp = (ImageView) findViewById(R.id.nav_up_fpager_button);
		fPagerNavDown = (ImageView) findViewById(R.id.nav_down_fpager_button);
		mPagerNavUp = (ImageView) findViewById(R.id.nav_up_mpager_button);
		mPagerNavDown = (ImageView) findViewById(R.id.nav_down_mpager_button);

		// Must come after the lookups, since it attaches listeners to the arrow views found above.
		registerOnClickListeners();
	}

	void registerOnClickListeners() {
		prevNavArrow.setOnClickListener(PagerPrevListener);
		nextNavArrow.setOnClickListener(PagerNextListener);
		upNavArrow.setOnClickListener(PagerPrevListener);
		downNavArrow.setOnClickListener(PagerNextListener);

		// The front pager's up button moves forward and its down button moves back; the main
		// pager's up and down buttons follow the same pattern below.
		fPagerNavUp.setOnClickListener(nextListener);
		fPagerNavDown.setOnClickListener(prevListener);
		mPagerNavUp.setOnClickListener(PagerNextListener);
		mPagerNavDown.setOnClickListener(PagerPrevListener);

	}

	/**
	 * Moves the main pager back one page after calling the adapter's click hook. The shared
	 * canProceedButtonClick flag then blocks all four arrow listeners for 300 ms. For example,
	 * taps at 0 ms and 150 ms give one move, and a tap at 350 ms gives another.
	 */
	public OnClickListener PagerPrevListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (canProceedButtonClick) {
				if (mWrappedAdapter != null) {
					mWrappedAdapter.onPrevNavClickDelegate();
				}
				mPager.setPrevItem(isSmoothScroll);

				canProceedButtonClick = false;
				mPager.postDelayed(new Runnable() {

					@Override
					public void run() {
						canProceedButtonClick = true;
					}
				}, 300);
			}
		}
	};

	public OnClickListener PagerNextListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (canProceedButtonClick) {
				if (mWrappedAdapter != null) {
					mWrappedAdapter.onNextNavClickDelegate();
				}
				mPager.setNextItem(isSmoothScroll);
				canProceedButtonClick = false;
				mPager.postDelayed(new Runnable() {

					@Override
					public void run() {
						canProceedButtonClick = true;
					}
				}, 300);
			}
		}
	};

	/**
	 * Same debounce as the main pager listeners, but it drives the front pager and its adapter.
	 * Because the flag is shared, a click on either gallery blocks the other for 300 ms.
	 */
	public OnClickListener prevListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (canProceedButtonClick) {
				if (fWrappedAdapter != null) {
					fWrappedAdapter.onPrevNavClickDelegate();
				}
				fPager.setPrevItem(isSmoothScroll);
				canProceedButtonClick = false;
				fPager.postDelayed(new Runnable() {

					@Override
					public void run() {
						canProceedButtonClick = true;
					}
				}, 300);
			}
		}
	};

	public OnClickListener nextListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (canProceedButtonClick) {
				if (fWrappedAdapter != null) {
					fWrappedAdapter.onNextNavClickDelegate();
				}
				fPager.setNextItem(isSmoothScroll);
				canProceedButtonClick = false;
				fPager.postDelayed(new Runnable() {

					@Override
					public void run() {
						canProceedButtonClick = true;
					}
				}, 300);
			}
		}
	};

	/**
	 * Sets Adapter to supply content.
	 */
	public void setAdapter(PagerAdapter adapter) {
		// The cast requires an InfinitePagerAdapter, and any other adapter throws
		// ClassCastException. The stored reference feeds the nav click hooks and
		// setAsCarouselGallery.
		mWrappedAdapter = (InfinitePagerAdapter) adapter;
		mPager.setAdapter(mWrappedAdapter);
	}

	/**
	 * Same as the PagerAdapter overload; only an object that is also an InfinitePagerAdapter
	 * passes the cast.
	 */
	public void setAdapter(FragmentStatePagerAdapter adapter) {
		mWrappedAdapter = (InfinitePagerAdapter) adapter;
		mPager.setAdapter(mWrappedAdapter);
	}

	/**
	 * Front-pager counterpart of setAdapter; prevListener, nextListener and
	 * setAsCarouselGalleryFront use this reference.
	 */
	public void setFrontGalleryAdapter(PagerAdapter adapter) {
		fWrappedAdapter = (InfinitePagerAdapter) adapter;

		fPager.setAdapter(fWrappedAdapter);
	}

	public void setFrontGalleryAdapter(FragmentStatePagerAdapter adapter) {
		fWrappedAdapter = (InfinitePagerAdapter) adapter;
		fPager.setAdapter(fWrappedAdapter);
	}

	/**
	 * Sets back side image bitmap for "Double sided" gallery. Only use this if
	 * you use reveal gallery style.
	 * 
	 * @param bm
	 *            Bitmap to be placed in back side image view.
	 */
	public void setBackgroundBitmap(Bitmap bm) {
		uncoverBack.setImageBitmap(bm);
		uncoverBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets front side image bitmap for "Double sided" gallery. Only use this if
	 * you use reveal gallery style.
	 * 
	 * @param bm
	 *            Bitmap to be placed in front side image view.
	 */
	public void setForegroundBitmap(Bitmap bm) {
		uncoverFront.setImageBitmap(bm);
		uncoverFront.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets Gallery as Infinite Carousel gallery
	 * 
	 */
	public void setAsCarouselGallery(boolean isCarousel) {

		// Ignored until an adapter with at least one real item is set. The adapter's start screen
		// is kept in startScreen so that the indicator setup and setCurrentPage can return to it
		// later.
		if (mWrappedAdapter != null && mWrappedAdapter.getRealCount() > 0) {
			mWrappedAdapter.setAsInfinitePager(isCarousel);
			startScreen = mWrappedAdapter.getStartScreen();
			mPager.setCurrentItem(startScreen);

		}

	}

	public void setAsCarouselGalleryFront(boolean isCarousel) {
		// Unlike the main pager, the front start screen is not cached; setCurrentPageFront asks
		// the adapter again.
		if (fWrappedAdapter != null && fWrappedAdapter.getRealCount() > 0) {
			fWrappedAdapter.setAsInfinitePager(isCarousel);

			fPager.setCurrentItem(fWrappedAdapter.getStartScreen());
		}

	}

	public void setNavigationDirection(int orientation) {
		// Only the main pager's orientation changes. A value of 2 is accepted and treated as
		// horizontal, and anything else outside the two constants throws. Call this before
		// setNavButtonVisibility and setPageIndicatorAlignment, which read the orientation.
		switch (orientation) {
		case DirectionalViewPager.HORIZONTAL:
			mPager.setOrientation(DirectionalViewPager.HORIZONTAL);
			break;
		case DirectionalViewPager.VERTICAL:
			mPager.setOrientation(DirectionalViewPager.VERTICAL);
			break;
		case 2:
			mPager.setOrientation(DirectionalViewPager.HORIZONTAL);
			break;
		default:
			throw new IllegalArgumentException(
					"Only HORIZONTAL and VERTICAL are valid orientations.");
		}

		Logger.log("DGallery : NavigationDirection : " + orientation);
	}

	public void setFrontGalleryNavigationDirection(int orientation) {
		// Front-pager version with the same accepted values.
		switch (orientation) {
		case DirectionalViewPager.HORIZONTAL:
			fPager.setOrientation(DirectionalViewPager.HORIZONTAL);
			break;
		case DirectionalViewPager.VERTICAL:
			fPager.setOrientation(DirectionalViewPager.VERTICAL);
			break;
		case 2:
			fPager.setOrientation(DirectionalViewPager.HORIZONTAL);
			break;
		default:
			throw new IllegalArgumentException(
					"Only HORIZONTAL and VERTICAL are valid orientations.");
		}

		Logger.log("DGallery : Front NavigationDirection : " + orientation);
	}

	/**
	 * Sets w.
	 * 
	 * @param w
	 *            the new w
	 */
	public void setWidth(int w) {
		width = w;
		resetGalleryLayoutParams();
	}

	/**
	 * Sets h.
	 * 
	 * @param h
	 *            the new h
	 */
	public void setHeight(int h) {
		height = h;
		resetGalleryLayoutParams();
	}

	private void resetGalleryLayoutParams() {
		// The root's params are cast to RelativeLayout.LayoutParams, since the root sits inside
		// this RelativeLayout.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) dGallery
				.getLayoutParams();
		// 0 maps to WRAP_CONTENT, and other values, including negative layout constants, pass
		// through. Example: setWidth(0) and then setHeight(600) give a wrap-content width and a
		// 600 pixel height.
		param.width = width == 0 ? LayoutParams.WRAP_CONTENT : width;
		param.height = height == 0 ? LayoutParams.WRAP_CONTENT : height;

		dGallery.setLayoutParams(param);
	}

	/**
	 * Method called when navigation button visibility should be changed.
	 * 
	 * @param visibility
	 */
	public void setNavButtonVisibility(int visibility) {
		// Only GONE and VISIBLE are accepted; INVISIBLE or any other value throws. Only the arrow
		// pair matching the main pager's current orientation is changed, and the value is kept for
		// the page-change listener.
		switch (visibility) {
		case View.GONE:
			navBtnVisibility = View.GONE;
			if (mPager.getOrientation() == DirectionalViewPager.HORIZONTAL) {
				prevNavArrow.setVisibility(View.GONE);
				nextNavArrow.setVisibility(View.GONE);
			} else if (mPager.getOrientation() == DirectionalViewPager.VERTICAL) {
				upNavArrow.setVisibility(View.GONE);
				downNavArrow.setVisibility(View.GONE);
			}
			break;
		case View.VISIBLE:
			navBtnVisibility = View.VISIBLE;
			if (mPager.getOrientation() == DirectionalViewPager.HORIZONTAL) {
				prevNavArrow.setVisibility(View.VISIBLE);
				nextNavArrow.setVisibility(View.VISIBLE);
			} else if (mPager.getOrientation() == DirectionalViewPager.VERTICAL) {
				upNavArrow.setVisibility(View.VISIBLE);
				downNavArrow.setVisibility(View.VISIBLE);
			}
			break;
		default:
			throw new IllegalArgumentException(
					"Only HORIZONTAL and VERTICAL are valid orientations.");
		}
	}

	/**
	 * Gets CirclePageIndicator to set custom parameters
	 * 
	 * @return CirclePageIndicator
	 */
	public CirclePageIndicator getPageIndicator() {
		// Looked up lazily. After setPageIndicatorVisibility(GONE) clears the field, the next call
		// finds the same view again.
		if (mIndicator == null) {
			mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		}
		return mIndicator;
	}

	/**
	 * Method called when indicator visibility should be changed.
	 * 
	 * @param visibility
	 */
	public void setPageIndicatorVisibility(int visibility) {
		switch (visibility) {
		// GONE hides the view and drops the reference. The page-change listener then
		// goes straight on mPager.
		case View.GONE:
			getPageIndicator().setVisibility(View.GONE);
			mIndicator = null;
			mPager.setCurrentItem(startScreen);
			mPager.setOnPageChangeListener(new galleryPageChangeListener());
			break;
		case View.VISIBLE:
			getPageIndicator().setVisibility(View.VISIBLE);// get and initialize if not done
			if (mPager != null) {
				// Binding the indicator to the pager lets it track page changes.
				mIndicator.setViewPager(mPager);
			}
			mIndicator.setSnap(true);

			mIndicator.setCurrentItem(startScreen);

			// The listener goes to the indicator, which is now bound to the pager, rather than
			// directly to the pager as in the GONE branch.
			mIndicator
					.setOnPageChangeListener(new galleryPageChangeListener());

			float density = getResources().getDisplayMetrics().density;

			// Dot radius shrinks as the page count grows: up to 5 pages gives 24, 6 to 10 gives
			// 16, and more gives 10, before conversion by Utils.toPix. Example: 7 real pages fail
			// the first test and match the second, so 16 is used. The main adapter must already be
			// set, because the count comes from it.
			int radius = 10;
			if (mPager != null) {
				if (mPager.getInfiniteAdapter().getRealCount() <= 5) {

					radius = 24;
				} else if (mPager.getInfiniteAdapter().getRealCount() <= 10) {
					radius = 16;
				}
			}
			mIndicator.setRadius(Utils.toPix(radius, mContext));

			mIndicator.setPageColor(0xFF888888);
			mIndicator.setFillColor(0xFFFFFFFF);
			mIndicator.setStrokeColor(0xFF888888);
			// A stroke width of one density unit makes the outline scale with screen density.
			mIndicator.setStrokeWidth(1 * density);
			break;
		default:
			throw new IllegalArgumentException(
					"Only HORIZONTAL and VERTICAL are valid orientations.");
		}
	}

	/**
	 * Method called when indicator position should be changed.
	 * 
	 * @param align
	 */
	public void setPageIndicatorAlignment(int align) {
		// mIndicator must be non-null here. Call this after getPageIndicator or
		// setPageIndicatorVisibility(VISIBLE), and not after hiding the indicator.
		RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) mIndicator
				.getLayoutParams();
		switch (align) {
		// For a vertical main pager the indicator becomes a vertical column: TOP puts it on the
		// right edge and BOTTOM on the left, both centred vertically. Rules are added to the
		// existing params, so earlier alignment rules stay in place.
		case RelativeLayout.ALIGN_PARENT_TOP:
			if (mPager != null
					&& mPager.getOrientation() == DirectionalViewPager.VERTICAL) {
				param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				param1.addRule(RelativeLayout.CENTER_VERTICAL);
				mIndicator.setOrientation(DirectionalViewPager.VERTICAL);

			} else {
				param1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				param1.addRule(RelativeLayout.CENTER_HORIZONTAL);

			}

			mIndicator.setLayoutParams(param1);
			break;
		case RelativeLayout.ALIGN_PARENT_BOTTOM:
			if (mPager != null
					&& mPager.getOrientation() == DirectionalViewPager.VERTICAL) {
				param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				param1.addRule(RelativeLayout.CENTER_VERTICAL);
				mIndicator.setOrientation(DirectionalViewPager.VERTICAL);

			} else {
				param1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				param1.addRule(RelativeLayout.CENTER_HORIZONTAL);

			}

			mIndicator.setLayoutParams(param1);
			break;
		default:
			throw new IllegalArgumentException(
					"Only BOTTOM and TOP are valid alignments.");
		}

	}

	/**
	 * Method called when indicatior padding should be changed.
	 * 
	 * @param left
	 *            the left
	 * @param top
	 *            the top
	 * @param right
	 *            the right
	 * @param bottom
	 *            the bottom
	 */
	public void setPageIndicatiorPadding(int left, int top, int right,
			int bottom) {
		// Same precondition as setPageIndicatorAlignment: the indicator must be looked up first.
		mIndicator.setPadding(left, top, right, bottom);
	}

	/**
	 * Methods called when you want to show next image.
	 */
	public void setNextItem() {
		mPager.setNextItem();
	}

	/**
	 * Method called when you want to show previous image.
	 */
	public void setPrevItem() {
		mPager.setPrevItem();
	}

	/**
	 * Resets both galleries to their start screens.
	 * 
	 * @param pageNo
	 *            not used
	 */
	public void setCurrentPage(int pageNo) {
		// When the indicator is bound, the indicator is moved instead of the pager so its dots
		// stay in step. Otherwise the pager is moved directly, if its adapter has items. The front
		// pager is then reset as well.
		if (mIndicator != null) {
			mIndicator.setCurrentItem(startScreen);
		} else if (mPager != null && mPager.getInfiniteAdapter() != null
				&& mPager.getInfiniteAdapter().getRealCount() > 0) {
			mPager.setCurrentItem(startScreen);
		}
		setCurrentPageFront(0);
	}

	public void setCurrentPageFront(int pageNo) {
		if (fPager != null && fPager.getInfiniteAdapter() != null
				&& fPager.getInfiniteAdapter().getRealCount() > 0) {
			// The start screen comes from the stored front adapter, while the guard checks the
			// pager's own adapter.
			fPager.setCurrentItem(fWrappedAdapter.getStartScreen());
		}
	}

	public void setTransitionEffect(AnimateHelper.TransitionEffect effect) {
		mPager.setTransitionEffect(effect);
		// Clearing the listener stops galleryPageChangeListener from updating the arrows once a
		// transition effect is chosen. Smooth scrolling is switched back on for arrow clicks.
		mPager.setOnPageChangeListener(null);
		isSmoothScroll = true;

	}

	public void attachTouchListenerForSplitGallery(boolean enableSwipe,
			int topSwipePer, int backSwipePer, boolean isFrontTop) {
		mPager.setVisibility(View.VISIBLE);
		fPager.setVisibility(View.VISIBLE);
		mask.setVisibility(View.VISIBLE);
		uncoverBack.setVisibility(View.VISIBLE);
		// The mask overlays both pagers and takes their touches, and SplitGalleryTouchListener
		// sends each gesture to one of them.
		mask.setOnTouchListener(new SplitGalleryTouchListener(enableSwipe,
				topSwipePer, backSwipePer, isFrontTop));
	}

	public void setFrontGalleryNaviagtionButton(String mode, int scrWidth,
			int scrHeight) {
		buttonsLayout.setVisibility(View.VISIBLE);

		// Only "vertical" shifts the buttons. Front buttons are padded from the left and main
		// buttons from the right by a quarter of the screen width; for example, scrWidth 1080
		// gives 270 pixels. Any mode turns smooth scrolling off for button presses.
		if (mode.equalsIgnoreCase("vertical")) {
			Logger.log("SplitGallery Screen Width : " + scrWidth + "  "
					+ scrHeight);

			fPagerNavUp.setPadding(scrWidth / 4, 0, 0, 0);
			fPagerNavDown.setPadding(scrWidth / 4, 0, 0, 0);

			mPagerNavUp.setPadding(0, 0, scrWidth / 4, 0);
			mPagerNavDown.setPadding(0, 0, scrWidth / 4, 0);
		}

		isSmoothScroll = false;
	}

	public void setPagerGesture(boolean isEnable) {

		// Only the main pager is affected.
		mPager.setPagingEnabled(isEnable);
	}

	public void setGallerySwipeMode(String direction) {
		// Any value other than "vertical", compared case-insensitively, enables horizontal. The
		// flags are only ever set, never cleared. SplitGalleryTouchListener checks horizontalSwipe
		// first, so once it is true the split uses the vertical touch position.
		if (direction.equalsIgnoreCase("vertical")) {
			verticalSwipe = true;
		} else {
			horizontalSwipe = true;
		}

	}

	public void setThumbnail(DynamicAdapter wAdapter) {
		// Must run before setThumbNailImages, which reads dAdapter. Showing thumbnails hides the
		// page indicator.
		galleryLayout.setVisibility(View.VISIBLE);

		getPageIndicator().setVisibility(View.GONE);

		dAdapter = wAdapter;
	}

	public DynamicAdapter getThumbnailAdapter() {
		return dAdapter;
	}

	public void setThumbNailImages(int width, int height, double spacing) {
		// Builds one clickable box per adapter item, with its id set to the item index, which
		// imageClick passes on to the adapter. Each box except the last gets right padding equal
		// to the spacing converted by Utils.toPix; for example, three items pad only items 0 and
		// 1.
		for (int i = 0; i < dAdapter.getCount(); i++) {
			LinearLayout imageLayout = new LinearLayout(mContext);
			ImageView thumb = new ImageView(mContext);
			LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
					width, height);
			imageLayout.setLayoutParams(imageparams);

			try {
				// A failure loading one bitmap is logged and leaves that thumbnail empty; the loop
				// carries on.
				thumb.setImageBitmap(dAdapter.getBitmap(i));
			} catch (Exception e) {
				Logger.error("Error in setThumbNailImage", e);
			}
			LinearLayout.LayoutParams thumbparams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			thumb.setLayoutParams(thumbparams);

			imageLayout.setPadding(0, 0,
					i == dAdapter.getCount() - 1 ? 0 : (int) Utils.toPix(
							(float) spacing, mContext), 0);
			imageLayout.addView(thumb);
			imageLayout.setId(i);

			imageLayout.setOnClickListener(imageClick);
			// Clicking the first box as it is built makes the adapter show item 0's large image
			// right away, before the box is added to the strip.
			if (i == 0) {
				imageLayout.performClick();
			}
			scrollLayout.addView(imageLayout);
		}

		// Records the main pager position once the strip is built.
		previousItem = mPager.getCurrentItem();
		Logger.log("Thumbnail padding : " + (int) Utils.toPix(1.5f, mContext));

	}

	public void setThumbPosition(int gravity, String alignment) {
		// Gravity places the strip inside its frame. "bottom" or "top" pins the frame within this
		// layout, and other values leave its rules unchanged.
		FrameLayout.LayoutParams listViewParam = (FrameLayout.LayoutParams) scrollView
				.getLayoutParams();
		listViewParam.gravity = gravity;
		scrollView.setLayoutParams(listViewParam);

		RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) galleryLayout
				.getLayoutParams();

		if (alignment.equalsIgnoreCase("bottom")) {
			galleryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else if (alignment.equalsIgnoreCase("top")) {
			galleryParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		galleryLayout.setLayoutParams(galleryParams);

		scrollView.setOnTouchListener(skipTouchListener);
		canProceed = true;
	}

	/**
	 * Returns false so the scroll view still handles its own scrolling.
	 */
	View.OnTouchListener skipTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

	/**
	 * canProceedButtonClick is the shared arrow-click debounce flag; it starts true so the first
	 * click is honoured.
	 */
	boolean canProceed, canProceedButtonClick = true;
	int previousItem = 0;
	/**
	 * Asks the thumbnail adapter to show the tapped item, passing the main pager's adapter, the
	 * pager's current object and the thumbnail index taken from the view id.
	 */
	public OnClickListener imageClick = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			Logger.log("Thumbnail Click " + canProceed);
			Logger.log("DGallery : Thumb Click "
					+ mPager.getCurrentObject());

			getThumbnailAdapter().setLargeImage(mPager.getInfiniteAdapter(),
					mPager.getCurrentObject(), v.getId());

			Logger.log("Thumbnail gallery : " + mPager.getCurrentItem());
		}
	};

	public void setGalleryShakerSettings() {
		// Registers this view for accelerometer readings at game rate through the older
		// SensorListener API. If registration reports failure, the listener is unregistered again.
		// sensorMgr stays set either way, and unRegisterSensor or detaching releases it.
		sensorMgr = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		boolean accelSupported = sensorMgr.registerListener(this,
				SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

		if (!accelSupported) {
			// no accelerometer on this device
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
		}
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	/**
	 * Force of the previous reading in multiples of gravity, kept across calls to detect the
	 * falling edge of a shake.
	 */
	double m_totalForcePrev = 0;

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ACCELEROMETER) {
			return;
		}

		// Force is the acceleration vector's length in units of gravity, so a device at rest reads
		// about 1.0.
		double forceThreshHold = 1.5;
		double totalForce = 0;
		totalForce += Math.pow(values[SensorManager.DATA_X]
				/ SensorManager.GRAVITY_EARTH, 2.0);
		totalForce += Math.pow(values[SensorManager.DATA_Y]
				/ SensorManager.GRAVITY_EARTH, 2.0);
		totalForce += Math.pow(values[SensorManager.DATA_Z]
				/ SensorManager.GRAVITY_EARTH, 2.0);

		totalForce = Math.sqrt(totalForce);

		// A shake is counted when the force drops below 1.5 g right after a reading above it.
		// Example: a reading of about 1.8 g followed by 1.0 g triggers one move. Infinite pagers
		// move back a page and others move forward, both without animation.
		if (totalForce < forceThreshHold && m_totalForcePrev > forceThreshHold) {
			// Force Reading - High->Low gives you total force
			try {
				if (mPager.getInfiniteAdapter() != null
						&& mPager.getInfiniteAdapter().isInfinitePager()) {
					mPager.setPrevItem(false);
				} else if (mPager.getInfiniteAdapter() != null) {
					mPager.setNextItem(false);
				}
			} catch (Exception e) {
				Logger.error("Error in Moving Image in Shake ", e);
			}

		}

		// Updated on every accelerometer reading, including readings that triggered a move.
		m_totalForcePrev = totalForce;
	}

	public void unRegisterSensor() {
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(this,
					SensorManager.SENSOR_ACCELEROMETER);
			// Cleared so that a second call, such as the one from onDetachedFromWindow, does
			// nothing.
			sensorMgr = null;
		}
	}

	public void disableSmoothScroll() {
		isSmoothScroll = false;
	}

	public class galleryPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Logger.log("DGallery : onPageScrolled ");

		}

		@Override
		public void onPageSelected(int screen) {
			if (navBtnVisibility == View.VISIBLE) {
				if (mPager.getOrientation() == DirectionalViewPager.VERTICAL) {
					upNavArrow.setVisibility(View.VISIBLE);
					downNavArrow.setVisibility(View.VISIBLE);
				} else {
					prevNavArrow.setVisibility(View.VISIBLE);
					nextNavArrow.setVisibility(View.VISIBLE);
				}

				if (!mPager.getInfiniteAdapter().isInfinitePager()) {
					if (mPager.getCurrentItem() == 0) {
						if (navBtnVisibility == View.VISIBLE
								&& mPager.getOrientation() == DirectionalViewPager.VERTICAL) {
							upNavArrow.setVisibility(View.GONE);
							downNavArrow.setVisibility(View.VISIBLE);
						} else {
							prevNavArrow.setVisibility(View.GONE);
							nextNavArrow.setVisibility(View.VISIBLE);
						}

					} else if (mPager.getCurrentItem() == mPager
							.getInfiniteAdapter().getRealCount() - 1) {
						if (navBtnVisibility == View.VISIBLE
								&& mPager.getOrientation() == DirectionalViewPager.VERTICAL) {
							upNavArrow.setVisibility(View.VISIBLE);
							downNavArrow.setVisibility(View.GONE);
						} else {
							prevNavArrow.setVisibility(View.VISIBLE);
							nextNavArrow.setVisibility(View.GONE);
						}

					}
				}

			}
		}
	}

	/**
	 * Routes each touch on the split mask to the front or main pager. The choice is made on
	 * ACTION_DOWN: where the touch falls across the back image, as a percentage, is compared with
	 * the top swipe percentage. The following move and up events go to the same pager.
	 */
	class SplitGalleryTouchListener implements OnTouchListener {
		/**
		 * Both side-enable flags start true, so by default either side can take a swipe.
		 */
		boolean isBottomGallerySwipe = true, isTopGallerySwipe = true, isSwipeEnable = false;

		/**
		 * Only the top percentage is compared in onTouch; the bottom value is just stored.
		 */
		int virtualTopSwipepercentage, virtualBottomSwipepercentage;
		boolean isVirtualFrontTop = false;
		int scaledHeight, scaledWidth;
		/**
		 * Pager chosen on the last ACTION_DOWN; null means the rest of that gesture is consumed
		 * and dropped.
		 */
		DirectionalViewPager moves;

		public SplitGalleryTouchListener(boolean enableSwipe, int topSwipePer,
				int backSwipePer, boolean isFrontTop) {
			isSwipeEnable = enableSwipe;
			virtualTopSwipepercentage = topSwipePer;
			virtualBottomSwipepercentage = backSwipePer;
			isVirtualFrontTop = isFrontTop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// With swiping disabled, the mask passes touches on without consuming them.
			if (!isSwipeEnable)
				return false;

			// pick the pager to forward this gesture to on touch down
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (horizontalSwipe) {
					scaledHeight = uncoverBack.getMeasuredHeight();
					Logger.log("Split Gallery Swipe Direction : horizontal "
							+ horizontalSwipe);

					float yTouchPoint = event.getY();
					// In portrait the back image is treated as centred at its intrinsic height,
					// and the touch is shifted to that band. Example: measured height 1000 and
					// intrinsic height 600 give a band from 200 to 800, so a touch at 350 becomes
					// 150. Touches above the band become 1, and touches below it become 800.
					if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						scaledHeight = uncoverBack.getDrawable()
								.getIntrinsicHeight();
						int centerY = uncoverBack.getMeasuredHeight() / 2;

						if (yTouchPoint < centerY - (scaledHeight / 2)) {
							yTouchPoint = 1;
						} else if (yTouchPoint > centerY + (scaledHeight / 2)) {
							yTouchPoint = centerY + (scaledHeight / 2);
						} else {
							yTouchPoint = yTouchPoint
									- (centerY - (scaledHeight / 2));
						}
					}

					// Integer percentage of the height; in the example, 100 times 150 divided by
					// 600 gives 25. In landscape the raw touch and the measured height are used.
					int yPerc = (int) (100 * yTouchPoint) / scaledHeight;

					Logger.log("Spilt Gallery Mask Height :" + yPerc + " : "
							+ scaledHeight);
					Logger.log("Spilt Gallery  :" + virtualTopSwipepercentage
							+ " : " + isBottomGallerySwipe + " : "
							+ isTopGallerySwipe + ": " + isVirtualFrontTop);

					// Below the threshold the first branch's pager is chosen, and above it the
					// other pager; a value exactly equal picks neither. Example: a threshold of 40
					// and 25 percent send the gesture to fPager when the front is on top.
					if (yPerc < virtualTopSwipepercentage
							&& isBottomGallerySwipe) {
						Logger.log("Spilt Gallery  : true");
						if (isVirtualFrontTop) {
							moves = fPager;
						} else {
							moves = mPager;
						}
					} else if (yPerc > virtualTopSwipepercentage
							&& isTopGallerySwipe) {
						Logger.log("Spilt Gallery  : false");
						if (isVirtualFrontTop) {
							moves = mPager;
						} else {
							moves = fPager;
						}
					} else {
						Logger.log("Spilt Gallery  : null");
						moves = null;
					}
				} else {
					Logger.log("Split Gallery Swipe Direction : Vertical true");

					scaledWidth = uncoverBack.getMeasuredWidth();

					try {
						Logger.log("DGallery SplitGallery Touch :"
								+ uncoverBack.getVisibility() + "   "
								+ uncoverBack.getDrawable());
					} catch (Exception e) {
						Logger.error("Error in DGallery Touch ", e);

					}

					float xTouchPoint = event.getX();
					// Same shifting as the horizontal case, applied across the width.
					if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						scaledWidth = uncoverBack.getDrawable()
								.getIntrinsicWidth();
						int centerX = uncoverBack.getMeasuredWidth() / 2;

						if (xTouchPoint < centerX - (scaledWidth / 2)) {
							xTouchPoint = 1;
						} else if (xTouchPoint > centerX + (scaledWidth / 2)) {
							xTouchPoint = (int) (centerX + (scaledWidth / 2));
						} else {
							xTouchPoint = xTouchPoint
									- (centerX - (scaledWidth / 2));
						}
					}

					int xPerc = 0;
					try {
						// A zero width makes the integer division throw. That is caught and
						// treated as 0 percent, which falls below any positive threshold.
						xPerc = (int) (100 * xTouchPoint) / scaledWidth;
					} catch (Exception e) {
						xPerc = 0;
					}

					Logger.log("Spilt Gallery Mask Height :" + xPerc + " : "
							+ scaledWidth);
					Logger.log("Spilt Gallery  :" + virtualTopSwipepercentage
							+ " : " + isBottomGallerySwipe + " : "
							+ isTopGallerySwipe + ": " + isVirtualFrontTop);

					if (xPerc < virtualTopSwipepercentage
							&& isBottomGallerySwipe) {
						Logger.log("Spilt Gallery  : true");
						if (isVirtualFrontTop) {
							moves = fPager;
						} else {
							moves = mPager;
						}
					} else if (xPerc > virtualTopSwipepercentage
							&& isTopGallerySwipe) {
						Logger.log("Spilt Gallery  : false");
						if (isVirtualFrontTop) {
							moves = mPager;
						} else {
							moves = fPager;
						}
					} else {
						Logger.log("Spilt Gallery  : null");
						moves = null;
					}
				}
			}

			// Also reached on move and up events when the down event chose no pager, or before any
			// down event has been seen.
			if (moves == null)
				return true;

			return moves.dispatchTouchEvent(event);
		}

	}

}
