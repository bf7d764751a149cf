/*
 * Loads catalogue page images from storage and decides when a swipe may leave the current page.
 * The static helpers turn a screen number into a cell through FreeScrollView.pager and decode each
 * source image of that cell. They then crop one half, join two images side by side, or centre a
 * lone portrait page on a wide grey canvas. Low-bit large images go into the shared PagerCache
 * when caching is on. The touch methods pass events to ViewPager only when the current
 * GestureImageView can scroll, or when the drag points away from the edge it sits on. Screen
 * switches are stored in switchedScreen and sent to the listener.
 */
package com.ec.rpc.core.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.log.Logger;
import com.polites.android.GestureImageView;
import com.syrezo.catalogue.android.ECAdapter.ECSpeedScroller;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class CataloguePager extends ViewPager {

	/**
	 * Both touch paths write this from pagerCanScroll, and flipFlipToolbar reads it.
	 */
	private static boolean inZoom = false;

	/**
	 * Read by onInterceptTouchEvent to decide whether a blocked gesture flips the toolbar.
	 */
	private static boolean inUp = false;

	/**
	 * Static and shared: each constructor replaces it, so the static image helpers use the cache
	 * of the most recently built pager.
	 */
	public static PagerCache mPagerCache;

	/**
	 * Static, so the setting applies to every instance; only getLargeImageDrawable reads it, and
	 * only for low-bit requests.
	 */
	private static boolean icCacheEnabled = false;

	public CataloguePager(Context context) {
		super(context);
		mPagerCache = new PagerCache(context, FreeScrollView.id);
	}

	public CataloguePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPagerCache = new PagerCache(context, FreeScrollView.id);
	}

	/**
	 * Empties and closes the shared cache when this view leaves the window.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mPagerCache.clearCache();
		mPagerCache.closeCache();
	}

	public void setCaching(boolean isEnabled) {
		Logger.log("Pager : setCaching isEnabled - " + isEnabled);
		icCacheEnabled = isEnabled;
	}

	/**
	 * Decodes at 2 bytes per pixel (RGB_565) when isLowBit is set, else at 4 (ARGB_8888). A
	 * 1000x1500 page therefore takes about 3 MB instead of 6 MB. Returns null for a missing file,
	 * an I/O error or an OutOfMemoryError.
	 */
	private static Bitmap decodeFile(File f, Boolean isLowBit) {
		Bitmap decodedBitmap = null;
		try {
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			if (isLowBit) {
				o2.inSampleSize = 1;
				o2.inScaled = false;
				o2.inPreferredConfig = Bitmap.Config.RGB_565;
			} else {
				o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
			}
			o2.inDither = true;
			o2.inPurgeable = true;
			o2.inInputShareable = true;
			o2.inJustDecodeBounds = false;
			FileInputStream fis = new FileInputStream(f);
			try {
				// If decoding runs out of memory, the cache is cleared and flushed, decodedBitmap
				// stays null, and the stream is still closed below.
				decodedBitmap = BitmapFactory.decodeStream(fis, null, o2);
			} catch (OutOfMemoryError e) {
				mPagerCache.clearCache();
				mPagerCache.flushCache();
				Runtime.getRuntime();
				Runtime.getRuntime().gc();
				System.gc();
			}

			fis.close();

			if (decodedBitmap != null) {
				// Uses integer division: a 1000 px ARGB_8888 row is 4000 bytes, logged as 3.
				Logger.log("Pager : bitmap.getRowBytes-"
						+ decodedBitmap.getRowBytes()
						/ 1024
						+ " Bitmap Size "
						+ (decodedBitmap.getRowBytes() * decodedBitmap
								.getHeight()) / 1024 + " bytes" + " - IMG : "
						+ f.getAbsolutePath());
			}
			Logger.logMemory("CataloguePager");
			return decodedBitmap;
		} catch (FileNotFoundException ex) {
			Logger.error("File Not Found Exception", ex);

		} catch (IOException ex) {
			Logger.error("Error while fetching image from storage :", ex);

		} catch (OutOfMemoryError oe) {
			System.gc();
			Logger.error("OME");
		} finally {
			Runtime.getRuntime();
			Runtime.getRuntime().gc();
			System.gc();
		}

		return null;

	}

	/**
	 * The result is as wide as both inputs together and as tall as the first; the second input
	 * starts at x equal to the first's width. For example, 800x1200 plus 800x1200 gives 1600x1200.
	 * Both inputs are recycled, so callers must not draw them again. If memory runs out, the
	 * method returns null.
	 */
	public static Bitmap combineImages(Bitmap c, Bitmap s) {
		Bitmap comboImage = null;

		int width, height = 0;

		width = c.getWidth() + s.getWidth();
		height = c.getHeight();

		try {
			comboImage = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);

			Canvas comboImageCanvas = new Canvas(comboImage);

			comboImageCanvas.drawBitmap(c, 0f, 0f, null);
			comboImageCanvas.drawBitmap(s, c.getWidth(), 0f, null);

			c.recycle();
			s.recycle();

		} catch (OutOfMemoryError oe) {
			System.gc();
			Logger.error("OME");

		} finally {
			System.gc();
		}

		return comboImage;
	}

	/**
	 * Builds a canvas twice the input's width, fills it grey, and draws the page at width/2 so it
	 * sits in the middle. A 600 px page lands at 300..900 on a 1200 px canvas. The input is
	 * recycled afterwards.
	 */
	public static Bitmap createSpreadFromSingle(Bitmap bitmap) {
		Bitmap comboImage = null;

		int width = bitmap.getWidth() + bitmap.getWidth();
		int height = bitmap.getHeight();

		try {
			comboImage = Bitmap.createBitmap(width, height,
					Bitmap.Config.RGB_565);
			Paint paint = new Paint();
			Canvas comboImageCanvas = new Canvas(comboImage);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			comboImageCanvas.drawColor(Color.parseColor("#515151"));
			comboImageCanvas.drawBitmap(bitmap, bitmap.getWidth() / 2, 0f, null);

			bitmap.recycle();

		} catch (OutOfMemoryError oe) {
			System.gc();
			Logger.error("OME");

		} finally {
			System.gc();
		}

		return comboImage;
	}

	/**
	 * Does nothing unless the last touch left inZoom set.
	 */
	public static void flipFlipToolbar() {
		if (inZoom) {
			ViewManager.flipFlipToolbar(false);

		}
	}

	/**
	 * May be null; touch events then go straight to ViewPager. Otherwise its pagerCanScroll,
	 * onLeftSide and onRightSide decide whether the pager may take a gesture.
	 */
	public GestureImageView mCurrentView;

	/**
	 * For page 3 the path ends in "pages/p_3/" plus imageName. If decoding fails, the
	 * transparent_back resource is returned instead.
	 */
	public static Bitmap getImage(int pageNo, String imageName) {
		String dataPath = FileManager.getCataloguePath(FreeScrollView.pager.catalougeId) + "pages/p_" + pageNo
						  + File.separator;

		String downloadTo = FileManager.getImageBasePath(FreeScrollView.pager.catalougeId) + dataPath
							+ imageName;

		Logger.log("Pager : Getting Image : " + downloadTo);
		Bitmap bitmap = decodeFile(new File(downloadTo), false);

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(
					FreeScrollView.mContext.getResources(),
					R.drawable.transparent_back);
		}
		return bitmap;
	}

	/**
	 * These overloads differ only in how FileManager resolves the path. Unlike the page-number
	 * overload above, they return null when decoding fails.
	 */
	public static Bitmap getImage(String path, String imageName, Boolean isLowBit) {
		String localPath = FileManager.getImageStoragePath(FreeScrollView.pager.catalougeId, path,
						   imageName);
		return readImage(localPath, isLowBit);
	}

	public static Bitmap getImage(int catalogueId, String path, String imageName, Boolean isLowBit) {
		String localPath = FileManager.getImageStoragePath(catalogueId, path, imageName);
		return readImage(localPath, isLowBit);
	}

	public static Bitmap getImage(int pageNo, String imageName, Boolean isLowBit) {
		String localPath = FileManager.getImageStoragePath(FreeScrollView.pager.catalougeId, pageNo,
						   imageName);
		return readImage(localPath, isLowBit);
	}

	/**
	 * Logs whether a 16-bit image is wanted and hands the file to decodeFile, so the result is
	 * null on any failure.
	 */
	public static Bitmap readImage(String localPath, Boolean isLowBit) {
		Bitmap bitmap = null;
		if (bitmap == null) {

			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inScaled = false;
			bfOptions.inDither = false;
			bfOptions.inPurgeable = true;
			bfOptions.inInputShareable = true;

			Logger.log("Pager : " + (isLowBit ? "Getting 16bit Image : " : "Getting Image : ")
					   + localPath);
			bitmap = decodeFile(new File(localPath), isLowBit);
		}
		return bitmap;
	}

	public static Bitmap getLargeImageDrawable(int screen) {
		return getLargeImageDrawable(screen, false);
	}

	/**
	 * Builds the image for one pager screen from the cell's source images. Orientation 1 shows
	 * half spreads, orientation 2 shows whole spreads. Only low-bit results with caching on are
	 * read from or written to the cache.
	 */
	public static Bitmap getLargeImageDrawable(int screen, Boolean isLowBit) {

		System.gc();

		int actualScreen, i = 0;
		Bitmap bitmap = null;
		Boolean isSecondHalfImage, isSingleImage = false;

		// A cache hit returns at once, before any decoding.
		if (isLowBit && icCacheEnabled) {
			bitmap = mPagerCache.getFromCache(screen);
			if (bitmap != null) {
				return bitmap;
			}
		}

		try {
			// In orientation 1 each cell covers two screens, so the integer part of
			// getPortraitCellPosition selects the cell.
			if (1 == FreeScrollView.getOrientation()) {
				actualScreen = (int)FreeScrollView.pager.getPortraitCellPosition(screen);
			} else {
				actualScreen = screen;
			}
			// A fractional position means the right half. For example, a position of 2.5 gives
			// cell 2, right half.
			isSecondHalfImage = (FreeScrollView.pager.getPortraitCellPosition(
									 screen) - (int)FreeScrollView.pager.getPortraitCellPosition(screen)
								 != 0) ? true : false;

			ArrayList<Bitmap> sBitmap = new ArrayList<Bitmap>();

			for (i = 0; i < FreeScrollView.pager.getCell(
					 actualScreen).source.size(); i++) {
				sBitmap.add(getImage(
								FreeScrollView.pager.getCell(
										actualScreen).source.get(i).url,
								ClientSettings.sImageHigh, isLowBit));

				// A source width of 100 in orientation 1 is cropped to the half this screen needs.
				// Orientation 2 joins the sources, and width 50 falls through to the last branch.
				if (!(FreeScrollView.pager.getCell(actualScreen).source.get(i).width == 50)
					&& 2 != FreeScrollView.getOrientation()) {
					try {
						if (FreeScrollView.pager.getCell(
								actualScreen).source.get(i).width == 100
							&& 1 == FreeScrollView.getOrientation()) {
							// The right half starts at width/2: a 1600 px spread yields columns
							// 800..1599. The left half is always cut from the first source.
							if (isSecondHalfImage) {
								bitmap = sBitmap.get(i);
								bitmap = Bitmap.createBitmap(
											 bitmap, bitmap.getWidth() / 2, 0,
											 bitmap.getWidth() / 2, bitmap.getHeight());
							} else {
								bitmap = sBitmap.get(0);
								bitmap = Bitmap.createBitmap(bitmap, 0, 0,
															 bitmap.getWidth() / 2, bitmap.getHeight());
							}
						}
					} catch (OutOfMemoryError oe) {
						System.gc();
						Logger.error("OME");
					}
				} else if (2 == FreeScrollView.getOrientation()) {
					if (i == 0) {
						bitmap = sBitmap.get(i);
						isSingleImage = true;
					} else if (i > 0) {
						bitmap = combineImages(sBitmap.get(0), sBitmap.get(1));
						isSingleImage = false;
					}
				} else {
					// A left-half screen returns the first source at once, so this result is
					// neither padded nor cached.
					if (!isSecondHalfImage) {
						bitmap = sBitmap.get(0);
						return bitmap;
					} else {
						bitmap = sBitmap.get(i);
					}
				}

			}
		} catch (Exception e) {
			// Any exception is only logged; bitmap keeps whatever the loop last assigned, possibly
			// null.
			Logger.error("Getting Large Img :", e);
		}

		// A lone portrait page in orientation 2 is padded into a spread. Padded results are not
		// cached, because caching is on the else branch.
		if (bitmap != null && isSingleImage
				&& bitmap.getWidth() < bitmap.getHeight()
				&& 2 == FreeScrollView.getOrientation()) {
			bitmap = createSpreadFromSingle(bitmap);
		} else if (isLowBit && bitmap != null && icCacheEnabled) {
			mPagerCache.addToCache(screen, bitmap);
		}

		return bitmap;
	}

	/**
	 * Orientation 1 halves the screen number, rounding up: screen 3 gives page 2 and screen 4
	 * gives page 2. Screen 0 and orientation 2 keep the number; any other orientation gives 0.
	 */
	public static int getPageNo(int screen) {
		int pageNo = 0;
		if (screen == 0 || 2 == FreeScrollView.getOrientation()) {
			pageNo = screen;
		} else if (1 == FreeScrollView.getOrientation()) {
			if (screen % 2 == 1) {
				pageNo = (screen + 1) / 2;
			} else {
				pageNo = screen / 2;
			}
		}
		return pageNo;
	}

	public static Bitmap getThumbImageDrawable(int screen) {
		return getThumbImageDrawable(screen, false);
	}

	/**
	 * Works like getLargeImageDrawable but uses thumbnail images and
	 * ClientSettings.isTreatAsSingle instead of the orientation. It never uses the cache.
	 */
	public static Bitmap getThumbImageDrawable(int screen, Boolean isLowBit) {
		System.gc();
		int actualScreen, i = 0;
		Bitmap bitmap = null;
		Boolean isSecondHalfImage;

		try {
			if (ClientSettings.isTreatAsSingle)
				actualScreen = (int)FreeScrollView.pager.getPortraitCellPosition(screen);
			else
				actualScreen = screen;

			isSecondHalfImage = (FreeScrollView.pager.getPortraitCellPosition(
									 screen) - (int)FreeScrollView.pager.getPortraitCellPosition(screen)
								 != 0) ? true : false;

			ArrayList<Bitmap> sBitmap = new ArrayList<Bitmap>();

			for (i = 0; i < FreeScrollView.pager.getCell(
					 actualScreen).source.size(); i++) {
				sBitmap.add(getImage(
								FreeScrollView.pager.getCell(
										actualScreen).source.get(i).url,
								ClientSettings.sImageThumb, isLowBit));

				if (!(FreeScrollView.pager.getCell(actualScreen).source.get(i).width == 50)
					&& ClientSettings.isTreatAsSingle) {

					try {
						if (FreeScrollView.pager.getCell(
								actualScreen).source.get(i).width == 100
							&& ClientSettings.isTreatAsSingle) {
							if (isSecondHalfImage) {
								bitmap = sBitmap.get(i);
								bitmap = Bitmap.createBitmap(
											 bitmap, bitmap.getWidth() / 2, 0,
											 bitmap.getWidth() / 2, bitmap.getHeight());
							} else {
								bitmap = sBitmap.get(0);
								bitmap = Bitmap.createBitmap(bitmap, 0, 0,
															 bitmap.getWidth() / 2, bitmap.getHeight());
							}
						}
					} catch (OutOfMemoryError oe) {
						System.gc();
						Logger.error("OME");
					}
				} else if (!ClientSettings.isTreatAsSingle) {
					if (i == 0) {
						bitmap = sBitmap.get(i);
					} else if (i > 0) {
						bitmap = combineImages(sBitmap.get(0), sBitmap.get(1));
					}
				} else {
					if (!isSecondHalfImage) {
						return sBitmap.get(0);
					} else {
						bitmap = sBitmap.get(i);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("Getting Large Img :", e);
		}

		// Any portrait result is padded here, not only a single-image spread.
		if (bitmap != null && bitmap.getWidth() < bitmap.getHeight()) {
			bitmap = createSpreadFromSingle(bitmap);
		}

		return bitmap;
	}

	/**
	 * The canvas is twice the first bitmap's width, but both bitmaps are drawn at the origin. The
	 * second covers the first wherever it is opaque, and the right half of the canvas is left as
	 * created.
	 */
	public static Bitmap mergeBitmap(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = null;

		bmOverlay = Bitmap.createBitmap(bmp1.getWidth() * 2, bmp1.getHeight(),
										bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);

		canvas.drawBitmap(bmp1, 0.00f, 0.00f, null);
		canvas.drawBitmap(bmp2, 0.00f, 0.00f, null);

		return bmOverlay;
	}

	/**
	 * Touch-down point that later move and up events are measured from.
	 */
	PointF last;

	/**
	 * Returns null for ACTION_DOWN and for other actions; for move and up it returns [dx, dy] from
	 * the last down. For example, a down at (100,50) and a move to (60,55) give [-40,5], where a
	 * negative dx is a leftward drag. A down must come first so that last is set.
	 */
	private float[] handleMotionEvent(MotionEvent event) {
		float[] difference = null;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				last = new PointF(event.getX(0), event.getY(0));

				break;

			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				PointF curr = new PointF(event.getX(0), event.getY(0));
				difference = new float[] {
					curr.x - last.x, curr.y - last.y
				};
				break;
		}
		return difference;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		getChildCount();
		getWidth();
		getHeight();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		MeasureSpec.getMode(widthMeasureSpec);

	}

	/**
	 * mScroller holds ViewPager's original scroller, captured by setECSpeedScroller; eScroller is
	 * the replacement that computeScroll polls.
	 */
	Scroller mScroller;
	ECSpeedScroller eScroller;

	/**
	 * Once the replacement scroller finishes, a swipe is counted if the view can scroll. The
	 * listener then gets FreeScrollView.pager.currentPosition. Nothing happens until
	 * setECSpeedScroller has installed eScroller.
	 */
	@Override
	public void computeScroll() {
		if (eScroller != null && eScroller.computeScrollOffset()) {
			if (eScroller.isFinished()) {
				if (mOnScreenSwitchListener != null) {
					if (mCurrentView.pagerCanScroll()) {
						ClientSettings.getStatsHandler().trackViewPage(
							"swipe");
					}
					invokeScreenSwitchListener(FreeScrollView.pager.currentPosition);
				}
			}
		}
		super.computeScroll();
	}

	/**
	 * Notifies the adapter, then invalidates and requests layout so the pages are laid out again
	 * after the configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		Logger.log("Pager G: onConfigurationChanged");

		if (getAdapter() != null) {
			getAdapter().notifyDataSetChanged();
			postInvalidate();
			requestLayout();
		}
	}

	/**
	 * ViewPager always sees ACTION_DOWN first, so it has a start point even when the gesture is
	 * later blocked.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		float[] difference;
		boolean intercept = false;

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {

			super.onInterceptTouchEvent(event);
		}

		if (mCurrentView == null) {
			intercept = super.onInterceptTouchEvent(event);

		} else {

			if (mCurrentView.pagerCanScroll()) {

				inZoom = true;
			} else {
				inZoom = false;
			}

			// Must run on every event so that last is set on the down event.
			difference = handleMotionEvent(event);

			if (mCurrentView.pagerCanScroll()) {
				try {
					// An IllegalArgumentException from ViewPager is swallowed and leaves intercept
					// false.
					intercept = super.onInterceptTouchEvent(event);
				} catch (IllegalArgumentException ex) {
				}
			} else {
				if (!inUp) {
					ViewManager.flipFlipToolbar(true);
				}
				// A view at its right edge dragged left (for example dx -40), or at its left edge
				// dragged right, lets the pager take over. On a down event, where difference is
				// null, either edge allows it.
				if (difference != null && mCurrentView.onRightSide
						&& difference[0] < 0) {
					intercept = super.onInterceptTouchEvent(event);
				} else if (difference != null && mCurrentView.onLeftSide
						   && difference[0] > 0) {
					intercept = super.onInterceptTouchEvent(event);
				} else if (difference == null) {
					if (mCurrentView.onLeftSide || mCurrentView.onRightSide) {
						intercept = super.onInterceptTouchEvent(event);
					}
				}
			}

		}
		return intercept;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float[] difference;
		boolean handled = false;

		try {

			// ViewPager always sees ACTION_UP first so it can settle on a page.
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				super.onTouchEvent(event);
			}

			if (mCurrentView == null) {
				handled = super.onTouchEvent(event);

			} else {

				// The inverse of the assignment in onInterceptTouchEvent.
				if (mCurrentView.pagerCanScroll()) {

					inZoom = false;
				} else {
					inZoom = true;
				}

				difference = handleMotionEvent(event);

				// Same edge and direction rules as onInterceptTouchEvent. Any exception is logged
				// and the method returns false.
				if (mCurrentView.pagerCanScroll()) {
					handled = super.onTouchEvent(event);

				} else {
					if (difference != null && mCurrentView.onRightSide
							&& difference[0] < 0) {
						handled = super.onTouchEvent(event);
					} else if (difference != null && mCurrentView.onLeftSide
							   && difference[0] > 0) {
						handled = super.onTouchEvent(event);
					} else if (difference == null) {
						if (mCurrentView.onLeftSide || mCurrentView.onRightSide) {
							handled = super.onTouchEvent(event);
						}
					}
				}

			}

		} catch (Exception e) {
			Logger.error("Error while pager Touchevent: ", e);
		}

		return handled;

	}

	/**
	 * Set to -1 while a move is made without notifying the listener.
	 */
	public int switchedScreen = -1;

	public void setCurrentScreen(int currentScreen, boolean animate) {
		setCurrentScreen(currentScreen, animate, true);
	}

	/**
	 * With invokeScreenSwitch the listener is told before the move. Without it, switchedScreen
	 * reads -1 while setCurrentItem runs and is set to the target afterwards. Both paths need an
	 * adapter to reach the listener.
	 */
	public void setCurrentScreen(int currentScreen, boolean animate,
								 boolean invokeScreenSwitch) {
		Logger.log("Pager : setCurrentScreenScreen -" + currentScreen);
		if (getAdapter() != null)
			getAdapter().notifyDataSetChanged();
		System.gc();
		if (getAdapter() != null) {
			if (invokeScreenSwitch)
				invokeScreenSwitchListener(currentScreen);
			else
				switchedScreen = -1;

		}

		setCurrentItem(currentScreen, animate);
		if (!invokeScreenSwitch)
			switchedScreen = currentScreen;
	}

	/**
	 * The screen is stored even when no listener is registered.
	 */
	public void invokeScreenSwitchListener(int currentScreen) {
		switchedScreen = currentScreen;
		if (mOnScreenSwitchListener != null) {
			mOnScreenSwitchListener.onScreenSwitched(currentScreen);
		}
	}

	public int getSwitchedScreenPosition() {
		return switchedScreen;
	}

	/**
	 * Uses reflection to take ViewPager's private mScroller and sInterpolator fields. It builds an
	 * ECSpeedScroller with the same interpolator, sets its mDuration to 1000 and installs it. Any
	 * missing field or access error is ignored and the pager keeps its scroller.
	 */
	public void setECSpeedScroller() {
		try {
			Field mScroll = ViewPager.class.getDeclaredField("mScroller");
			mScroll.setAccessible(true);
			Field interpolator = ViewPager.class
								 .getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			mScroller = (Scroller)mScroll.get(this);
			mScroller.computeScrollOffset();

			eScroller = new ECSpeedScroller(getContext(),
											(Interpolator)interpolator.get(null));
			Field scrollDuration = eScroller.getClass().getDeclaredField(
										   "mDuration");
			scrollDuration.setAccessible(true);
			scrollDuration.set(eScroller, 1000);
			mScroll.set(this, eScroller);

		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

	}

	/**
	 * onScreenSwitched receives a screen index from computeScroll or setCurrentScreen.
	 */
	public interface onScreenSwitchListenerTouch {
		void onScreenSwitched(int screen);

		void onTouchDown(int screen);
	}

	public void setOnScreenSwitchListener(
		onScreenSwitchListenerTouch onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	private onScreenSwitchListenerTouch mOnScreenSwitchListener;
	private float minScale = 0.75f;

}
