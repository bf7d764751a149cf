package it.sephiroth.android.quickactiondemo.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import it.sephiroth.android.quickactiondemo.R;

/**
 * A popup of action items anchored to a view, with an arrow pointing at the anchor. The items are
 * the adapter's views, laid out in rows of numColumns inside a scroller. The popup opens below the
 * anchor, or above it when there is more room there, and a touch outside it closes it.
 * <p>
 * The widget is the click listener of its item views: a click on an item reports the item's
 * index to the listener given to setOnClickListener, with the widget as the DialogInterface, and
 * the listener decides whether to dismiss it. onClick on any other view shows the popup anchored
 * at that view.
 */
public class QuickActionView implements View.OnClickListener, DialogInterface {

	private final Context mContext;
	private final PopupWindow mWindow;
	private final View mRootView;
	private final ViewGroup mTracks;
	private final View mScroller;
	private final View mArrowUp;
	private final View mArrowDown;
	private final List<View> mItemViews = new ArrayList<View>();

	private View mAnchor;
	private BaseAdapter mAdapter;
	private int mNumColumns = 1;
	private boolean mAnimated = true;
	private DialogInterface.OnClickListener mListener;

	public static QuickActionView builder(View anchor) {
		return new QuickActionView(anchor);
	}

	private QuickActionView(View anchor) {
		mAnchor = anchor;
		mContext = anchor.getContext();
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.action_popup_vertical, null);
		mTracks = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mScroller = mRootView.findViewById(R.id.scroller);
		mArrowUp = mRootView.findViewById(R.id.arrow_up);
		mArrowDown = mRootView.findViewById(R.id.arrow_down);

		mWindow = new PopupWindow(mContext);
		mWindow.setContentView(mRootView);
		// PopupWindow closes on an outside touch only when it has a background.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	/**
	 * Gives the scroller the popup background of its own, or takes it away.
	 */
	public void setScrollerbackground(boolean enabled) {
		mScroller.setBackgroundResource(enabled ? R.drawable.action_popup : 0);
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the popup at the anchor it was built for, or moves it there when it is already open.
	 */
	public void show(boolean animated) {
		mAnimated = animated;
		showAt(mAnchor);
	}

	public void onClick(View v) {
		int index = mItemViews.indexOf(v);
		if (index >= 0) {
			if (mListener != null)
				mListener.onClick(this, index);
		} else {
			mAnchor = v;
			showAt(v);
		}
	}

	public boolean isShowing() {
		return mWindow.isShowing();
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	public void cancel() {
		dismiss();
	}

	public View getContentView() {
		return mRootView;
	}

	/**
	 * Adds one view per adapter item to the tracks, in rows of mNumColumns when there is more than
	 * one column.
	 */
	private void createItemViews() {
		mTracks.removeAllViews();
		mItemViews.clear();
		ViewGroup row = mTracks;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mNumColumns > 1 && i % mNumColumns == 0) {
				row = new LinearLayout(mContext);
				mTracks.addView(row);
			}
			View item = mAdapter.getView(i, null, row);
			item.setOnClickListener(this);
			row.addView(item);
			mItemViews.add(item);
		}
	}

	private void showAt(View anchor) {
		if (!mWindow.isShowing() && mAdapter != null)
			createItemViews();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int anchorLeft = location[0];
		int anchorTop = location[1];
		int anchorBottom = anchorTop + anchor.getHeight();
		int anchorCenterX = anchorLeft + anchor.getWidth() / 2;

		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		mArrowUp.setVisibility(View.VISIBLE);
		mArrowDown.setVisibility(View.GONE);
		mRootView.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = mRootView.getMeasuredWidth();
		int height = mRootView.getMeasuredHeight();

		// Below the anchor when the popup fits there or there is no more room above.
		int spaceAbove = anchorTop;
		int spaceBelow = metrics.heightPixels - anchorBottom;
		boolean below = height <= spaceBelow || spaceBelow >= spaceAbove;
		int y;
		if (below) {
			height = Math.min(height, spaceBelow);
			y = anchorBottom;
		} else {
			height = Math.min(height, spaceAbove);
			y = anchorTop - height;
		}
		int x = Math.max(0, Math.min(anchorCenterX - width / 2, metrics.widthPixels - width));

		View arrow = below ? mArrowUp : mArrowDown;
		mArrowUp.setVisibility(below ? View.VISIBLE : View.GONE);
		mArrowDown.setVisibility(below ? View.GONE : View.VISIBLE);
		ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		arrowParams.leftMargin = anchorCenterX - x - mArrowUp.getMeasuredWidth() / 2;
		arrow.setLayoutParams(arrowParams);

		if (mAnimated)
			mWindow.setAnimationStyle(below ? R.style.Animations_PopDownMenu_Center : R.style.Animations_PopUpMenu_Center);
		else
			mWindow.setAnimationStyle(0);

		if (mWindow.isShowing()) {
			mWindow.update(x, y, width, height);
		} else {
			mWindow.setWidth(width);
			mWindow.setHeight(height);
			mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
		}
	}
}
