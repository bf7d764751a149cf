package com.polites.android;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a page bitmap fitted to the view, with pinch and double-tap zoom between the min and max
 * scale and panning while zoomed. Children (hotspot buttons) are laid out in image pixels and are
 * scaled and moved with the image.
 */
public class GestureImageView extends RPCLayout {

	/**
	 * The image's left or right edge is at (or inside) the view's edge, so the pager may take a
	 * swipe in that direction while zoomed.
	 */
	public boolean onLeftSide;
	public boolean onRightSide;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * Zoom relative to the starting scale: 1 is the image fitted to the view.
	 */
	private float zoom = 1f;
	private float startingScale = 1f;
	private float minScale = 1f;
	private float maxScale = 1f;
	/**
	 * Top-left corner of the image in view coordinates.
	 */
	private float offsetX;
	private float offsetY;

	private int deviceWidth;
	private int deviceHeight;
	private boolean recycle;

	private ProgressBar progressBar;
	private ProgressBar hotspotProgressBar;

	private GestureImageViewListener listener;

	private JSONArray hotspotJSON;
	private boolean isShowSecondHalfHotspot;
	private int clickedHotspotId = -1;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	/**
	 * Set once a pan or pinch starts, so the gesture is taken from the hotspot buttons.
	 */
	private boolean dragging;

	public GestureImageView(Context context) {
		super(context);
		setWillNotDraw(false);

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				dragging = true;
				if (listener != null) {
					listener.onPinch();
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		// a double tap zooms at once; double-tap-and-drag scaling would fight with it
		scaleDetector.setQuickScaleEnabled(false);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				dragging = true;
				offsetX -= distanceX;
				offsetY -= distanceY;
				applyTransform();
				if (listener != null) {
					listener.onPosition(offsetX, offsetY);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// zoomed in: back to the fitted image; otherwise in to the max scale at the tap
				zoomTo(zoom > 1f ? 1f : maxScale, e.getX(), e.getY());
				if (listener != null) {
					listener.onDoubleTab();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				clickedHotspotId = findHotspotId(e.getX(), e.getY());
				// the hotspot buttons take no touches themselves: a tap on one clicks it
				View hotspotButton = findChildAt(e.getX(), e.getY());
				if (hotspotButton != null) {
					hotspotButton.performClick();
				}
				performClick();
				return true;
			}
		});
	}

	public void setImageBitmap(Bitmap bitmap) {
		if (recycle && this.bitmap != null && this.bitmap != bitmap) {
			this.bitmap.recycle();
		}
		this.bitmap = bitmap;
		zoom = 1f;
		startingScale = fitScale();
		applyTransform();
	}

	public int getImageWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getImageHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/**
	 * Scale at which the whole image fits the view (the device size until the view is laid out).
	 */
	public float getStartingScale() {
		return startingScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	/**
	 * true zooms in to the max scale at the centre; false returns to the fitted image.
	 */
	public void setZoom(boolean zoom) {
		zoomTo(zoom ? maxScale : 1f, getBoxWidth() / 2f, getBoxHeight() / 2f);
	}

	/**
	 * The pager may swipe while the image is not zoomed in.
	 */
	public boolean pagerCanScroll() {
		return zoom <= 1f;
	}

	/**
	 * With true, a bitmap is recycled when it is replaced or the view is detached.
	 */
	public void setRecycle(boolean recycle) {
		this.recycle = recycle;
	}

	public void setDeviceDimension(int width, int height) {
		deviceWidth = width;
		deviceHeight = height;
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		this.listener = listener;
	}

	/**
	 * The bars are shown over this view, so they go into its parent.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		addToParent(progressBar);
	}

	public void setHotspotProgressBar(ProgressBar hotspotProgressBar) {
		this.hotspotProgressBar = hotspotProgressBar;
		addToParent(hotspotProgressBar);
	}

	public void startLoader() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void stopLoader() {
		progressBar.setVisibility(View.GONE);
	}

	public void startHotspotLoader() {
		hotspotProgressBar.setVisibility(View.VISIBLE);
	}

	public void stopHotspotLoader() {
		hotspotProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Hotspots hit-tested on tap: entries with "id" and "frame" ("x,y,w,h" in percent of the page).
	 */
	public void setHotspotJSON(JSONArray hotspotJSON) {
		this.hotspotJSON = hotspotJSON;
	}

	/**
	 * In portrait the image is one half of the page: true for the right half (frames with x of 50
	 * or more), false for the left half (x under 50).
	 */
	public void setIsShowSecondHalfHotspot(boolean isShowSecondHalfHotspot) {
		this.isShowSecondHalfHotspot = isShowSecondHalfHotspot;
	}

	/**
	 * Id of the hotspot hit by the last tap, -1 when none.
	 */
	public int getClickedHotspotId() {
		return clickedHotspotId;
	}

	private void addToParent(ProgressBar bar) {
		if (bar.getParent() == null && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).addView(bar);
		}
	}

	private int findHotspotId(float x, float y) {
		if (hotspotJSON == null || bitmap == null) {
			return -1;
		}
		float scale = startingScale * zoom;
		// tap position in percent of the shown image
		float px = (x - offsetX) / (getImageWidth() * scale) * 100f;
		float py = (y - offsetY) / (getImageHeight() * scale) * 100f;
		if (px < 0 || px > 100 || py < 0 || py > 100) {
			return -1;
		}
		boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (portrait) {
			// the image is one half of the page, whose frames are in percent of the whole page
			px = px / 2f + (isShowSecondHalfHotspot ? 50f : 0f);
		}
		HotspotView hotspotView = new HotspotView();
		for (int i = 0; i < hotspotJSON.length(); i++) {
			try {
				JSONObject hotspot = hotspotJSON.getJSONObject(i);
				HotspotView.Frame frame = hotspotView.new Frame(hotspot.getString("frame"));
				if (portrait && (frame.x >= 50) != isShowSecondHalfHotspot) {
					continue;
				}
				if (px >= frame.x && px <= frame.x + frame.width && py >= frame.y && py <= frame.y + frame.height) {
					return hotspot.getInt("id");
				}
			} catch (JSONException e) {
				Logger.error("Hotspot without id or frame", e);
			}
		}
		return -1;
	}

	/**
	 * The topmost shown child under the view point, as it is drawn (scaled and moved with the
	 * image), or null.
	 */
	private View findChildAt(float x, float y) {
		float scale = startingScale * zoom;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE
					&& x >= offsetX + child.getLeft() * scale && x < offsetX + child.getRight() * scale
					&& y >= offsetY + child.getTop() * scale && y < offsetY + child.getBottom() * scale) {
				return child;
			}
		}
		return null;
	}

	private int getBoxWidth() {
		return getWidth() > 0 ? getWidth() : deviceWidth;
	}

	private int getBoxHeight() {
		return getHeight() > 0 ? getHeight() : deviceHeight;
	}

	private float fitScale() {
		if (bitmap == null) {
			return startingScale;
		}
		return Math.min((float) getBoxWidth() / bitmap.getWidth(), (float) getBoxHeight() / bitmap.getHeight());
	}

	/**
	 * Zooms to the given zoom, clamped to the min and max scale, keeping the image point under
	 * focusX, focusY in place.
	 */
	private void zoomTo(float target, float focusX, float focusY) {
		float clamped = Math.max(minScale, Math.min(maxScale, target));
		float ratio = clamped / zoom;
		offsetX = focusX - (focusX - offsetX) * ratio;
		offsetY = focusY - (focusY - offsetY) * ratio;
		zoom = clamped;
		applyTransform();
		if (listener != null) {
			listener.onScale(zoom);
		}
	}

	/**
	 * Keeps the image within the view (centred on an axis where it is smaller), sets the page-edge
	 * flags and moves the image and the children.
	 */
	private void applyTransform() {
		float scale = startingScale * zoom;
		float width = getImageWidth() * scale;
		float height = getImageHeight() * scale;
		int boxWidth = getBoxWidth();
		int boxHeight = getBoxHeight();

		offsetX = width > boxWidth ? Math.max(boxWidth - width, Math.min(0f, offsetX)) : (boxWidth - width) / 2f;
		offsetY = height > boxHeight ? Math.max(boxHeight - height, Math.min(0f, offsetY)) : (boxHeight - height) / 2f;
		onLeftSide = offsetX >= 0f;
		onRightSide = offsetX <= boxWidth - width;

		matrix.setScale(scale, scale);
		matrix.postTranslate(offsetX, offsetY);

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setPivotX(0f);
			child.setPivotY(0f);
			child.setScaleX(scale);
			child.setScaleY(scale);
			child.setTranslationX(offsetX + child.getLeft() * scale - child.getLeft());
			child.setTranslationY(offsetY + child.getTop() * scale - child.getTop());
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		startingScale = fitScale();
		applyTransform();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragging = false;
			if (listener != null) {
				listener.onTouch(event.getX(), event.getY());
			}
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// the gesture detectors already had the event in dispatchTouchEvent
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (recycle && bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDetachedFromWindow();
	}
}
