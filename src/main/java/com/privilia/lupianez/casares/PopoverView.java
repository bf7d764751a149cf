package com.privilia.lupianez.casares;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A popover: a content view on the popover background with an arrow pointing at a rectangle. It is
 * shown over a whole ViewGroup, and a touch anywhere outside the content dismisses it. The delegate
 * hears popoverViewWillShow, popoverViewDidShow, popoverViewWillDismiss and popoverViewDidDismiss,
 * in that order.
 */
public class PopoverView extends RelativeLayout {

	public interface PopoverViewDelegate {
		void popoverViewWillShow(PopoverView view);

		void popoverViewDidShow(PopoverView view);

		void popoverViewWillDismiss(PopoverView view);

		void popoverViewDidDismiss(PopoverView view);
	}

	/** The arrow points up at the rectangle and the content lies below it. */
	public static final int PopoverArrowDirectionUp = 1;

	private static final long FADE_DURATION = 200;

	private final RelativeLayout popoverView;
	private final ImageView arrowView;
	private Point contentSize = new Point(0, 0);
	private PopoverViewDelegate delegate;
	private final Rect popoverFrame = new Rect();
	private boolean shown;

	public PopoverView(Context context, int layoutRes) {
		super(context);
		popoverView = new RelativeLayout(context);
		popoverView.setBackgroundResource(R.drawable.background_popover);
		View content = LayoutInflater.from(context).inflate(layoutRes, popoverView, false);
		popoverView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		arrowView = new ImageView(context);
	}

	public void setContentSizeForViewInPopover(Point contentSize) {
		this.contentSize = contentSize;
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * The view's frame in screen coordinates.
	 */
	public static Rect getFrameForView(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
	}

	/**
	 * Adds the popover over the whole group, with the content of the size set before centred under
	 * rect (screen coordinates, as getFrameForView gives) but kept inside the group, and the arrow
	 * between them.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect rect, int arrowDirection, boolean animated) {
		int[] groupLocation = new int[2];
		group.getLocationOnScreen(groupLocation);
		Rect anchor = new Rect(rect);
		anchor.offset(-groupLocation[0], -groupLocation[1]);

		Drawable arrow = getResources().getDrawable(R.drawable.icon_popover_arrow_up);
		arrowView.setImageDrawable(arrow);
		int arrowWidth = arrow.getIntrinsicWidth();
		int arrowHeight = arrow.getIntrinsicHeight();

		int left = Math.max(0, Math.min(anchor.centerX() - contentSize.x / 2, group.getWidth() - contentSize.x));
		int top = anchor.bottom + arrowHeight;
		popoverFrame.set(left, top, left + contentSize.x, top + contentSize.y);

		LayoutParams arrowParams = new LayoutParams(arrowWidth, arrowHeight);
		arrowParams.leftMargin = anchor.centerX() - arrowWidth / 2;
		arrowParams.topMargin = anchor.bottom;
		LayoutParams popoverParams = new LayoutParams(contentSize.x, contentSize.y);
		popoverParams.leftMargin = left;
		popoverParams.topMargin = top;
		// A popover shown before still holds its content and arrow, and may still be in a group.
		removeAllViews();
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		addView(popoverView, popoverParams);
		addView(arrowView, arrowParams);

		if (delegate != null)
			delegate.popoverViewWillShow(this);
		shown = true;
		group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Runnable didShow = new Runnable() {
			public void run() {
				if (delegate != null)
					delegate.popoverViewDidShow(PopoverView.this);
			}
		};
		if (animated) {
			setAlpha(0f);
			animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(didShow);
		} else {
			didShow.run();
		}
	}

	/**
	 * Removes the popover from its group. Does nothing when it is not shown or already on its way
	 * out.
	 */
	public void dissmissPopover(boolean animated) {
		if (!shown)
			return;
		shown = false;
		if (delegate != null)
			delegate.popoverViewWillDismiss(this);
		Runnable remove = new Runnable() {
			public void run() {
				((ViewGroup) getParent()).removeView(PopoverView.this);
				if (delegate != null)
					delegate.popoverViewDidDismiss(PopoverView.this);
			}
		};
		animate().cancel();
		if (animated)
			animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(remove);
		else
			remove.run();
	}

	/**
	 * Touches that the content does not take end here: one that starts outside the content
	 * dismisses the popover. All are taken, so nothing under the popover gets them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN
				&& !popoverFrame.contains((int) event.getX(), (int) event.getY()))
			dissmissPopover(true);
		return true;
	}
}
