/*
 * A custom title bar that inflates its own layout with three action slots (left, center, right), a
 * logo, a back indicator, a progress bar and top and bottom shadows. Callers describe buttons as
 * Action objects. inflateAction turns each Action into a view tagged with it and wired to this bar
 * as its click listener, and onClick later reads the tag back to flip the image and run or close
 * the action. The container field is shared state: each side-specific add or remove method points
 * it at that side, and addAction and removeActionAt then work on whichever slot was set last.
 */
package com.ec.rpc.actionbar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.LinkedList;

public class ActionBar extends RelativeLayout implements View.OnClickListener {

	private ProgressBar mProgress;
	private RelativeLayout mBarView;
	private ImageButton mHomeBtn;
	private View mBackIndicator;

	private LayoutInflater mInflater;
	private RelativeLayout mActionBarContainer;
	private RelativeLayout mActionContainer;
	private RelativeLayout mShadowContainerTop;
	private RelativeLayout mShadowContainerBottom;
	public LinearLayout logoContainer;
	public LinearLayout center_action;
	public LinearLayout left_action;
	public LinearLayout right_action;
	/**
	 * Static, so it holds the logo view of the most recently constructed ActionBar, shared by
	 * every instance.
	 */
	public static ImageView mLogoView;
	/**
	 * Target of addAction and removeActionAt. It stays null until a side-specific add or removeAll
	 * method runs, so those calls need one of them first.
	 */
	public LinearLayout container;
	Context mContext;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the root's layout_ attributes, so addView gives it
		// this RelativeLayout's default params.
		mBarView = (RelativeLayout) mInflater.inflate(
				R.layout.actionbar, null);
		addView(mBarView);
		mActionBarContainer = (RelativeLayout) mBarView
				.findViewById(R.id.screen);
		mActionContainer = (RelativeLayout) mBarView
				.findViewById(R.id.action_container);
		mShadowContainerTop = (RelativeLayout) mBarView
				.findViewById(R.id.shadow_top);
		mShadowContainerBottom = (RelativeLayout) mBarView
				.findViewById(R.id.shadow_bottom);
		logoContainer = (LinearLayout) mBarView
				.findViewById(R.id.logo_container);
		mLogoView = (ImageView) mBarView
				.findViewById(R.id.actionbar_home_logo);
		mBackIndicator = mBarView.findViewById(R.id.actionbar_home_is_back);
		mProgress = (ProgressBar) mBarView.findViewById(R.id.actionbar_progress);
		right_action = (LinearLayout) mBarView
				.findViewById(R.id.right_container);
		center_action = (LinearLayout) mBarView
				.findViewById(R.id.center_container);
		left_action = (LinearLayout) mBarView
				.findViewById(R.id.left_container);
	}

	/**
	 * The drawable goes to the inner action container instead of this view. The top shadow shows
	 * only while a background is set.
	 */
	public void setBackgroundDrawable(Drawable drawable) {
		if (drawable != null) {
			mActionContainer.setBackgroundDrawable(drawable);
			mShadowContainerTop.setVisibility(View.VISIBLE);
		} else {
			mActionContainer.setBackgroundDrawable(null);
			mShadowContainerTop.setVisibility(View.GONE);

		}
	}

	public void removeRuleForShadowlayout() {
		// Fresh WRAP_CONTENT params replace the old ones, which drops every RelativeLayout rule
		// and margin the layout gave the top shadow.
		LayoutParams shadowParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mShadowContainerTop.setLayoutParams(shadowParams);
	}

	// set shadow visibility
	public void setShadowVisibility(int vis) {
		mShadowContainerTop.setVisibility(vis);
		mShadowContainerBottom.setVisibility(vis);
		LayoutParams param = (LayoutParams) mShadowContainerTop
				.getLayoutParams();
		// The top shadow's height is set to 0 on every call, whatever vis is, so it takes no space
		// even when visible.
		param.height = 0;
		mShadowContainerTop.setLayoutParams(param);
	}

	// display action bar with back icon as up button
	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mBackIndicator.setVisibility(showHomeAsUp ? View.VISIBLE : View.GONE);
	}

	public int getSearchVisibility() {
		return this.mProgress.getVisibility();
	}

	public static class ActionList extends LinkedList<Action> {
	}

	/**
	 * Drawables are resource ids. Selection state lives in the Action, and onClick toggles it.
	 */
	public interface Action {
		public abstract int getDrawable();

		public abstract int getSelectedDrawable();

		public abstract void performAction(View view);

		public abstract boolean isCustomView();

		public abstract View getCustomView();

		public abstract boolean isSelected();

		public abstract void setSelection(boolean isSelect);

		public abstract boolean canSetSelectedBackground();

		public abstract boolean isSearch();

		public abstract boolean isToggle();

		public abstract int getIconImageViewId();

		public abstract boolean isHomeLogo();
		
		public abstract void setAsToggle();

		public abstract void closeAction(View actionView);
		
		public abstract void registerActionView(View actionView);

	}

	public static abstract class AbstractAction implements Action {

		private final int mDrawable;
		private final int mSelectedDrawable;

		public AbstractAction(int drawable, int selectedDrawable) {
			mDrawable = drawable;
			mSelectedDrawable = selectedDrawable;
		}

		@Override
		public int getDrawable() {
			return mDrawable;
		}

		@Override
		public int getSelectedDrawable() {
			return mSelectedDrawable;
		}
	}

	public static class IntentAction extends AbstractAction {

		private Context mContext;
		private Intent mIntent;
		private boolean mSelected;

		/**
		 * The image is both getDrawable() and getSelectedDrawable().
		 */
		public IntentAction(Context context, Intent intent, int actionTitletRes,
				int actionImageRes) {
			super(actionImageRes, actionImageRes);
			mContext = context;
			mIntent = intent;
		}

		/**
		 * Selection is cleared before launching. After onClick has toggled it on, the action is
		 * deselected again, so the next click selects and launches once more. If no activity
		 * matches the Intent, a short toast with the app_name string is shown.
		 */
		public void performAction(View view) {
			mSelected = false;
			try {
				mContext.startActivity(mIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mContext, mContext.getText(R.string.app_name),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public boolean isCustomView() {
			return false;
		}

		@Override
		public View getCustomView() {
			return null;
		}

		@Override
		public boolean isSelected() {
			return mSelected;
		}

		@Override
		public boolean isSearch() {
			return false;
		}

		@Override
		public boolean isHomeLogo() {
			return false;
		}
		
		@Override
		public void setAsToggle() {
		}
		
		@Override
		public boolean canSetSelectedBackground() {
			return false;
		}

		@Override
		public void setSelection(boolean isSelect) {
			mSelected = isSelect;
		}

		@Override
		public boolean isToggle() {
			return false;
		}

		@Override
		public int getIconImageViewId() {
			return 0;
		}

		@Override
		public void closeAction(View view) {
			
		}

		@Override
		public void registerActionView(View actionView) {
			
		}
	}

	@Override
	public void onClick(View view) {

		// The tag is the Action set in inflateAction. Views without an Action tag are ignored.
		Object tag = view.getTag();
		if (tag instanceof Action) {
			Action action = (Action) tag;
			// Selection is toggled first, so the checks below see the new state. Example: an
			// unselected action on an ImageButton becomes selected and performAction runs. A
			// second click deselects it, and closeAction runs instead if isToggle is true. Views
			// that are neither ImageButtons nor custom keep their earlier state.
			setSelectedResource(view, action);

			if (action.isSelected()) {
				action.performAction(view);
			} else if(action.isToggle()){
				action.closeAction(view);
			}
		}
	}

	public void addLeftActions(ActionList actionList) {
		// Points the shared container at the left slot, where it stays for later addAction or
		// removeActionAt calls.
		container = left_action;
		addActions(actionList);
	}

	public void addCenterActions(ActionList actionList) {
		container = center_action;
		addActions(actionList);
	}

	public void addRightActions(ActionList actionList) {
		container = right_action;
		addActions(actionList);
	}

	public void addActions(ActionList actionList) {
		final int size = actionList.size();
		// Appends in list order to the current container. Calling this directly reuses whatever
		// slot was set last.
		for (int i = 0; i < size; i++) {
			addAction(actionList.get(i));
		}
	}

	public void addAction(Action action) {
		final int index = container.getChildCount();
		addAction(action, index);
	}

	/**
	 * index may be -1 to append, or from 0 to the container's child count; other values throw.
	 */
	public void addAction(Action action, int index) {
		container.addView(inflateAction(action), index);
	}

	public void removeAllLeftActions() {
		container = left_action;
		container.removeAllViews();
	}

	public void removeAllCenterActions() {
		container = center_action;
		container.removeAllViews();
	}

	public void removeAllRightActions() {
		container = right_action;
		container.removeAllViews();
	}

	/**
	 * container is left pointing at the right slot, because that side is cleared last.
	 */
	public void removeAllActions() {
		removeAllLeftActions();
		removeAllCenterActions();
		removeAllRightActions();
	}

	public void removeActionAt(int index) {
		container.removeViewAt(index);
	}

	public void removeAction(Action action) {
		// Searches only the right slot, whatever container is, and matches by equals on the tag.
		final int childCount = right_action.getChildCount();
		for (int i = 0; i < childCount; ++i) {

			final View view = right_action.getChildAt(i);
			if (view != null) {
				final Object tag = view.getTag();
				if (tag instanceof Action) {
					if (tag.equals(action)) {
						right_action.removeView(view);
					}
				}
			}

		}
	}

	public int getActionCount() {
		// Counts only the right slot's children.
		return right_action.getChildCount();
	}

	private View inflateAction(Action action) {

		View view;

		// Custom views are used as given. Every other action is inflated from one of three
		// layouts, chosen in order: home logo first, then search, then the plain item.
		if (action.isCustomView()) {
			view = action.getCustomView();
		} else {
			// right_action supplies only the layout params. attachToRoot is false because the
			// caller adds the view to container.
			view = mInflater.inflate(
					action.isHomeLogo() ? R.layout.actionbar_homelogo
							: (action.isSearch() ? R.layout.search
									: R.layout.actionbar_item), right_action,
					false);
			if (!action.isHomeLogo()) {
				ImageButton labelView = (ImageButton) view
						.findViewById(R.id.actionbar_item);
				// The selected image is used only when the action is selected and has a non-zero
				// selected drawable; otherwise the normal drawable is shown.
				if (action.isSelected() && action.getSelectedDrawable() != 0) {
					labelView.setImageResource(action.getSelectedDrawable());
					if (action.canSetSelectedBackground())
						labelView
								.setBackgroundResource(R.drawable.action_bar_bg);
				} else
					labelView.setImageResource(action.getDrawable());
			} else {
				ImageButton labelView = (ImageButton) view
						.findViewById(R.id.actionbar_home_logo);
				labelView.setImageResource(action.getDrawable());
			}
			// Search items get the normal drawable, replacing any selected image set above.
			if (action.isSearch()) {
				ImageButton labelView = (ImageButton) view
						.findViewById(R.id.actionbar_item);
				labelView.setImageResource(action.getDrawable());
			}
		}
		// A null custom view gets no tag or listener, but registerActionView is still called with
		// it.
		if (view != null) {
			view.setTag(action);
			view.setOnClickListener(this);
		}

		action.registerActionView(view);
		return view;
	}

	/**
	 * Only ImageButtons and custom views have their selection flipped. For a custom view, the
	 * child found by getIconImageViewId gets the new image, or a new background when that child is
	 * a plain ViewGroup.
	 */
	private void setSelectedResource(View view, Action action) {
		if (view instanceof ImageButton) {
			action.setSelection(!action.isSelected());
			if (action.isSelected())
				((ImageButton) view).setImageResource(action
						.getSelectedDrawable());
			else
				((ImageButton) view).setImageResource(action.getDrawable());
			view.postInvalidate();
		} else if (action.isCustomView()) {
			action.setSelection(!action.isSelected());
			View icView = view.findViewById(action.getIconImageViewId());
			if (action.isSelected()) {
				if (icView instanceof ImageButton)
					((ImageButton) icView).setImageResource(action
							.getSelectedDrawable());
				else if (icView instanceof ImageView)
					((ImageView) icView).setImageResource(action
							.getSelectedDrawable());
				else if (icView instanceof ViewGroup)
					((ViewGroup) icView).setBackgroundResource(action
							.getSelectedDrawable());

			} else {
				if (icView instanceof ImageButton)
					((ImageButton) icView).setImageResource(action
							.getDrawable());
				else if (icView instanceof ImageView)
					((ImageView) icView).setImageResource(action.getDrawable());
				else if (icView instanceof ViewGroup)
					((ViewGroup) icView).setBackgroundResource(action
							.getDrawable());
			}
			view.postInvalidate();
		}
	}

	public void setActionBarStyles(int paddSize) {
		// paddSize is in dp. Example: 8 dp at density 2.0 gives 16 px, which is applied to all
		// four sides of each of the three slots.
		int padding = Math.round(toPix(paddSize));
		Log.d("actionbar ", "padding:" + padding);
		left_action.setPadding(padding, padding, padding, padding);
		center_action.setPadding(padding, padding, padding, padding);
		right_action.setPadding(padding, padding, padding, padding);
	}

	public int convertPixelsToDp(int px) {
		Resources resources = mContext.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi / 160 is the density scale. Example: 96 px at 480 dpi gives 96 / 3 = 32 dp,
		// rounded to the nearest whole dp.
		float dp = px / (metrics.densityDpi / 160f);
		return Math.round(dp);
	}

	private float toPix(int paddSize) {
		// Multiplies paddSize by the display density without rounding; the caller does the
		// rounding.
		float pixDimetion = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, paddSize, mContext.getResources()
						.getDisplayMetrics());
		return pixDimetion;
	}
}
