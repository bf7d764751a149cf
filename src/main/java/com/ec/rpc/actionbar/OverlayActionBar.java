/*
 * A floating action bar whose buttons sit in one LinearLayout inside a separate menu container.
 * Actions are added as views tagged with their Action. Clicking one flips its image, then runs the
 * action when it is selected or is a toggle. There is only one container, so adding, removing and
 * counting actions all work on it.
 */
package com.ec.rpc.actionbar;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.LinkedList;

public class OverlayActionBar extends RelativeLayout implements
		View.OnClickListener {

	private RelativeLayout mBarView;
	private LayoutInflater mInflater;
	public static ImageView mLogoView;
	private LinearLayout actionContainer;
	private RelativeLayout menuContainer;

	public OverlayActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBarView = (RelativeLayout) mInflater.inflate(
				R.layout.overlay_actionbar, null);
		addView(mBarView);
		menuContainer = (RelativeLayout) mBarView
				.findViewById(R.id.menu_container);
		actionContainer = (LinearLayout) mBarView
				.findViewById(R.id.action_container);
	}

	public void setActionContainerOrientaion(int orientaion) {
		// orientaion takes LinearLayout.HORIZONTAL or LinearLayout.VERTICAL.
		actionContainer.setOrientation(orientaion);
	}

	public RelativeLayout getMenuContainer() {
		return menuContainer;
	}

	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		if (actionContainer != null)
			actionContainer.setBackgroundDrawable(drawable);
	}

	public void setViewBackgroundColor(int color) {
	}

	public void setPosition(int rule) {
		// Adds a RelativeLayout rule verb, such as ALIGN_PARENT_BOTTOM, to the container's current
		// params. Earlier rules are kept, so repeated calls accumulate.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionContainer
				.getLayoutParams();
		lp.addRule(rule);
	}

	public static class ActionList extends LinkedList<Action> {
	}

	/**
	 * A smaller variant of ActionBar.Action. It has no search, logo, toggle-setup, close or
	 * view-registration hooks, and it adds getViewName.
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

		public abstract boolean isToggle();

		public abstract String getViewName();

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

	/**
	 * Never holds a selection: isSelected is always false and setSelection does nothing. isToggle
	 * is true, so every click launches the Intent. If no activity matches, a short toast with the
	 * app_name string appears.
	 */
	public static class IntentAction extends AbstractAction {

		private Context mContext;
		private Intent mIntent;

		public IntentAction(Context context, Intent intent, int actionTitletRes,
				int actionImageRes) {
			super(actionImageRes, actionImageRes);
			mContext = context;
			mIntent = intent;
		}

		public void performAction(View view) {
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
			return false;
		}

		public boolean isSearch() {
			return false;
		}

		public boolean isHomeLogo() {
			return false;
		}

		@Override
		public boolean canSetSelectedBackground() {
			return false;
		}

		@Override
		public void setSelection(boolean isSelect) {

		}

		@Override
		public boolean isToggle() {
			return true;
		}

		@Override
		public String getViewName() {
			return null;
		}

	}

	@Override
	public void onClick(View view) {

		Object tag = view.getTag();
		if (tag instanceof Action) {
			Action action = (Action) tag;
			setSelectedResource(view, action);

			// This check runs after the selection flip. A non-toggle action therefore runs only on
			// the clicks that turn its selection on, which is every other click.
			if (action.isSelected() || action.isToggle()) {
				action.performAction(view);
			}

		}
	}

	/**
	 * ImageView and ImageButton views get the drawable for the new state. Custom views only have
	 * their selection flipped, and any other view is left unchanged.
	 */
	private void setSelectedResource(View view, Action action) {
		if (view instanceof ImageView) {
			action.setSelection(!action.isSelected());
			if (action.isSelected())
				((ImageView) view)
						.setImageResource(action.getSelectedDrawable());
			else
				((ImageView) view).setImageResource(action.getDrawable());
			(view).postInvalidate();
		} else if (view instanceof ImageButton) {
			action.setSelection(!action.isSelected());
			if (action.isSelected())
				((ImageButton) view).setImageResource(action
						.getSelectedDrawable());
			else
				((ImageButton) view).setImageResource(action.getDrawable());
			(view).postInvalidate();
		} else if (action.isCustomView()) {
			action.setSelection(!action.isSelected());
		}
	}

	public void addActions(ActionList actionList) {
		final int size = actionList.size();
		for (int i = 0; i < size; i++) {
			addAction(actionList.get(i));
		}
	}

	public void addAction(Action action) {
		final int index = actionContainer.getChildCount();
		addAction(action, index);
	}

	public void addAction(Action action, int index) {
		actionContainer.addView(inflateAction(action), index);
	}

	public void removeAllActions() {
		actionContainer.removeAllViews();
	}

	public void removeActionAt(int index) {
		// index must be within the container's current child count.
		actionContainer.removeViewAt(index);
	}

	public int getActionCount() {
		return actionContainer.getChildCount();
	}

	private View inflateAction(Action action) {

		View view;

		// Custom views are added as given and get no tag or click listener here. onClick reaches
		// them only if they are wired elsewhere.
		if (action.isCustomView()) {
			view = action.getCustomView();
		} else {
			// The container supplies only the layout params. attachToRoot is false because
			// addAction adds the view itself.
			view = mInflater.inflate(R.layout.overlay_actionbar_item,
					actionContainer, false);
			ImageButton labelView = (ImageButton) view
					.findViewById(R.id.overlay_actionbar_item);
			// A selected action with a non-zero selected drawable is shown on a red background;
			// otherwise the normal drawable is shown on a transparent one.
			if (action.isSelected() && action.getSelectedDrawable() != 0) {
				labelView.setImageResource(action.getSelectedDrawable());
				labelView.setBackgroundColor(Color.RED);
				if (action.canSetSelectedBackground())
					;
			} else {
				labelView.setImageResource(action.getDrawable());
				labelView.setBackgroundColor(Color.TRANSPARENT);
			}

			view.setTag(action);
			view.setOnClickListener(this);
		}

		return view;
	}

	public void setBackgroundImage(boolean show) {
		// true puts the overlay_actionbar_background drawable on the menu container, and false
		// clears its background.
		if (show) {
			menuContainer.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.overlay_actionbar_background));
		} else {
			menuContainer.setBackgroundDrawable(null);
		}

	}
}
