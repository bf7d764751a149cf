/*
 * Builds a custom ActionBar from action definitions supplied by RPCActionSettings and shows a
 * popup for the items that do not fit. createActions resets its lists and fetches the actions and
 * container limits. It then routes each action into a left, center or right list, mirrored for
 * right-to-left layouts. Right-side items beyond the device's limit go into moreActionList, and a
 * MORE button is added when anything overflowed. The non-empty lists are then handed to the
 * ActionBar. buildMoreActions reads the same moreActionList, so the popup reflects the latest
 * createActions call, and MoreActionsAdapter renders its rows.
 */
package com.ec.rpc.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.actionbar.ActionBar.ActionList;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.RPCActionSettings.ActionContainer;
import com.ec.rpc.components.RPCActionSettings.ActionGroup;
import com.ec.rpc.components.RPCActionSettings.ActionName;
import com.ec.rpc.components.RPCActionSettings.RPCActionCount;
import com.ec.rpc.components.RPCActionSettings.RPCActionData;
import com.ec.rpc.components.RPCActionSettings.RPCMoreActionItem;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.R;

import it.sephiroth.android.quickactiondemo.widget.QuickActionView;

import java.util.ArrayList;
import java.util.List;

public class RPCActionBar 
{
	String[] moreAddons;
	/**
	 * Index of the highlighted menu entry. It defaults to -1, so setSelection matches no
	 * non-negative index.
	 */
	private int selectedIndex = -1;
	/**
	 * When true, only items flagged dontHide are added to any list.
	 */
	private boolean hideActionBar = false;
	private ActionBar mActionBar;
	private Context mContext;
	public QuickActionView quickActionBar=null;

	List<RPCActionData> actionList = new ArrayList<RPCActionData>();
	final List<RPCMoreActionItem> moreActionList = new ArrayList<RPCMoreActionItem>(); 
	RPCActionCount actionCount = new RPCActionCount();

	/**
	 * Read once when the object is created, so a later change to ViewManager.isRtl does not affect
	 * this instance.
	 */
	boolean isRTL  = ViewManager.isRtl;
	ActionList leftActions = new ActionList();
	ActionList rightActions = new ActionList();
	ActionList centerActions = new ActionList();

	public RPCActionBar() {
	}

	public RPCActionBar(Context cntx, final ActionBar actionBar)
	{
		mContext = cntx;
		mActionBar = actionBar;
	}

	public RPCActionBar(Context cntx, final ActionBar actionBar, final int selectedIndex)
	{
		mContext = cntx;
		mActionBar = actionBar;
		this.selectedIndex = selectedIndex;
	}

	public RPCActionBar(Context cntx, final ActionBar actionBar, final int selectedIndex, boolean hideActionBar)
	{
		mContext = cntx;
		mActionBar = actionBar;
		this.selectedIndex = selectedIndex;
		this.hideActionBar = hideActionBar;
	}


	public ActionBar getActionBar()
	{
		return mActionBar;
	}

	/**
	 * Only compares menuIndex with selectedIndex; nothing is changed.
	 */
	boolean setSelection(final int menuIndex)
	{
		return selectedIndex == menuIndex;
	}

	/**
	 * Returns the hide flag, so true means the bar is hidden.
	 */
	public Boolean getVisibility()
	{
		return hideActionBar;
	}

	/**
	 * Resets every list and the counts so that createActions can run again without duplicating
	 * items in this object's lists.
	 */
	void clearActions() {
		actionList.clear();
		leftActions.clear();
		rightActions.clear();
		centerActions.clear();
		actionCount = new RPCActionCount();
		moreActionList.clear();
	}

	public void createActions(Context cntx, ActionGroup actionSource)
	{
		clearActions();

		// actionCount must be assigned before the loop, because the right-container limit read
		// during binding comes from it.
		actionList = RPCActionSettings.getActions(this, mContext, actionSource, isRTL);
		actionCount = RPCActionSettings.getActionCount(mContext, actionSource, isRTL);

		for (RPCActionData actiondata : actionList) {

			bindActionsToContainer(actiondata, actionSource);
		}

		// Runs after all items are bound, because the overflow list is complete only at this
		// point.
		addMoreActionButton();

		// Empty lists are not passed to the ActionBar.
		if (leftActions.size() > 0) {
			mActionBar.addLeftActions(leftActions);
		}

		if (centerActions.size() > 0) {
			mActionBar.addCenterActions(centerActions);
		}

		if (rightActions.size() > 0) {
			mActionBar.addRightActions(rightActions);
		}

		Logger.log("ActionBar : " + actionSource + " : left, center, right count - " + leftActions.size() + ", " + centerActions.size() + ", "
				+ rightActions.size());

	}

	/**
	 * LEFT and RIGHT go through the RTL-aware getters, and CENTER joins the right list when
	 * MERGE_CENTER_TO_RIGHT is set. Only RIGHT is capped: with a limit of 3, a fourth right item
	 * goes to moreActionList instead. Center items merged into the right list count toward that
	 * cap but are not capped themselves.
	 */
	private void bindActionsToContainer(RPCActionData actionitem, ActionGroup source) {

		switch (actionitem.container) {
		case LEFT:
			addActionItemToList(getLeftActionList(), actionitem.item);
			break;

		case CENTER:
			addActionItemToList(getCenterActionList(), actionitem.item);
			break;

		case RIGHT:

			Logger.log("RPCActionBar : Right Action Size- "+ getRightActionList().size()+ "   AllowedRight Count - "+getAllowedCountForRight()) ;
			if (getRightActionList().size() < getAllowedCountForRight())
				addActionItemToList(getRightActionList(), actionitem.item);
			else
				moreActionList.add(RPCActionSettings.getMoreActionItemByActionItem(actionitem.item));
		}

	}

	void addActionItemToList(ActionList actionList , RpcActionItem item) {

		// With the bar hidden, only dontHide items get in; with it shown, every item does. RTL
		// uses push rather than add, and addMoreActionButton matches this by taking the RTL item
		// from the front.
		if (hideActionBar && item.dontHide) {

			if (isRTL)
				actionList.push(item);
			else
				actionList.add(item);
		}
		else
		{
			if (!hideActionBar) {

				if (isRTL)
					actionList.push(item);
				else
					actionList.add(item);
			}
		}
	}

	private void addMoreActionButton()
	{

		actionCount.MORE_CONTAINER_COUNT = moreActionList.size();
		if(moreActionList != null && moreActionList.size() > 0)
		{
			// When the right list is full or one short of full, its last item moves to the front
			// of the overflow list to leave room for MORE. Example: with a limit of 3, three right
			// items and one overflow item, 3 >= 2 holds, so the right list drops to 2, the
			// overflow list grows to 2, and MORE brings the right list back to 3.
			if (actionCount.MORE_CONTAINER_COUNT > 0 && (getRightActionList().size() >= (getAllowedCountForRight() -1)))// 1 restriction for more
			{
				//shifting last to more list

				RpcActionItem lastItem;

				lastItem = (RpcActionItem) (isRTL ? getRightActionList().removeFirst() : getRightActionList().removeLast());



				Logger.log("ActionBar :+ item removed");
				// The item is inserted at the front, ahead of the existing overflow items, so the
				// original order is kept.
				moreActionList.add(0, RPCActionSettings.getMoreActionItemByActionItem(lastItem));
			}

			// MORE is not flagged dontHide, so a hidden bar gets no MORE button even when items
			// overflowed.
			RpcActionItem moreAction = new RpcActionItem(this, mContext, R.drawable.topbar_dots_selected, R.drawable.topbar_dots_selected, ActionName.MORE, false);
			addActionItemToList(getRightActionList(), moreAction);
		}
	}

	/**
	 * The right-side limit comes from actionCount and depends on whether the device is a tablet.
	 */
	private int getAllowedCountForRight()
	{
		return  SystemUtils.isTablet() ? actionCount.TAB_RIGHT_CONTAINER_COUNT : actionCount.MOBILE_RIGHT_CONTAINER_COUNT;
	}


	/**
	 * Swaps LEFT and RIGHT for right-to-left layouts and leaves CENTER unchanged.
	 */
	private ActionContainer getContainerByRTL(ActionContainer container)
	{
		if(isRTL)
		{
			switch (container) {
			case LEFT:
				container = ActionContainer.RIGHT;
				break;
			case CENTER:

				break;
			case RIGHT:
				container = ActionContainer.LEFT;
				break;
			}
		}
		return container;
	}


	/**
	 * In RTL the logical left list is the physical right one; getRightActionList applies the
	 * reverse mapping.
	 */
	private ActionList getLeftActionList()
	{
		return isRTL ? rightActions : leftActions;
	}

	private ActionList getCenterActionList()
	{
		return actionCount.MERGE_CENTER_TO_RIGHT ? getRightActionList() : centerActions;
	}

	private ActionList getRightActionList()
	{
		return isRTL ? leftActions : rightActions;
	}


	/**
	 * Builds the overflow popup anchored on view and stores it in the static
	 * BaseActivity.mQuickActionBar, which the click listener reads back. The adapter and the click
	 * handler both index moreActionList, so their positions must stay in step.
	 */
	public void buildMoreActions(final View view)
	{
		String[] moreActionArr = { Dictionary.getWord("TEXT_HELP_FAVOURITES_TITLE"), Dictionary.getWord("TEXT_HELP_INFO") };
		BaseActivity.mQuickActionBar = QuickActionView.builder(view);
		Logger.log("RPCActionbar : "+ android.os.Build.VERSION.SDK_INT);
		// The scroller background is enabled only below API level 16.
		BaseActivity.mQuickActionBar.setScrollerbackground(android.os.Build.VERSION.SDK_INT < 16 ? true : false);
		BaseActivity.mQuickActionBar.setAdapter(new MoreActionsAdapter(view.getContext(), moreActionList));
		BaseActivity.mQuickActionBar.setNumColumns(1);
		Logger.log("RPCACtionBar more Clicked");
		{
			try {
				// If showing fails, the error is logged and the click listener is still attached
				// afterwards.
				BaseActivity.mQuickActionBar.show(true);		
			} catch (Exception e) {
				Logger.error("ERROr in QuickAction", e);
			}
		}
		BaseActivity.mQuickActionBar.setOnClickListener(new DialogInterface.OnClickListener() {

			public void onClick(final DialogInterface dialog, int which) {
				// which == -1 forwards the click to the ActionBar itself; any other value is a row
				// position in moreActionList.
				if (which == -1)
					getActionBar().onClick(view);
				else {
					// The tag MORE_ plus the position matches the tag the adapter puts on each
					// row's image, so the selected icon can be swapped in.
					final View moreItem = BaseActivity.mQuickActionBar.getContentView().findViewWithTag("MORE_" + which);

					if (moreItem != null) {
						((ImageView) moreItem).setImageResource(moreActionList.get(which).selectedIcon);
						((ImageView) moreItem).postInvalidate();
						BaseActivity.mQuickActionBar.getContentView().postInvalidate();
					}

					if (moreActionList.get(which).intent != null) {
						final Intent data = moreActionList.get(which).intent;
						if (data.getComponent() != null && data.getComponent().getClassName().contains("HelpActivity")) {
						}
						// After the target starts, the current activity is finished unless its
						// class name contains Free or Dash. For that cast, mContext must be an
						// Activity.
						mContext.startActivity(data);
						// Close the Catalogue or other activity. But need to
						// exclude from the dashboard
						if (!(mContext.getClass().getName().contains("Free") || mContext.getClass().getName().contains("Dash")))
							((Activity) mContext).finish();
					}

					// The popup is dismissed one second later, so the selected icon stays visible
					// for that time.
					view.postDelayed(new Runnable() {
						public void run() {
							try {
								if (view != null)
									dialog.dismiss();
							} catch (Exception e) {
								Logger.error("Err while dismiss quickactionbar", e); 
							}
						}
					}, 1000);

				}

			}
		});


	}

	/**
	 * Renders moreActionList rows for the popup. It holds the same list object it was given, so
	 * changes to that list show up in the adapter.
	 */
	class MoreActionsAdapter extends BaseAdapter {

		List<RPCMoreActionItem> mItems;
		LayoutInflater mLayoutInflater;
		int[] mIcons;
		boolean visibility = true;

		public MoreActionsAdapter(Context context, List<RPCMoreActionItem> moreActionList) {
			this.mItems = moreActionList;
			this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int arg0) {
			return mItems.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Inflates a new row on every call. In RTL the image sits to the right of the text, and
		 * the row aligns right with a fixed width chosen by tablet size or screen density. In LTR
		 * the text sits to the right of the image and the row aligns left.
		 */
		public View getView(int position, View arg1, ViewGroup arg2) {
			final View view = mLayoutInflater.inflate(R.layout.action_item, arg2, false);
			final RelativeLayout itemsLayout= (RelativeLayout) view.findViewById(R.id.actionitems_layout);
			final ImageView image = (ImageView) view.findViewById(com.ec.rpc.widget.R.id.image);
			final TextView text = (TextView) view.findViewById(com.ec.rpc.widget.R.id.title);
			final RelativeLayout textLayout = (RelativeLayout) view.findViewById(R.id.text_layout);
			final RelativeLayout imageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
			final RelativeLayout outerLayout = (RelativeLayout) view.findViewById(R.id.outer_layout);
			if (ViewManager.isRtl) {
				int width = 0;
				if (SystemUtils.isLargeTablet()) {
					width = 180;
				} else if (SystemUtils.isTablet()) {
					width = 270;
				} else {
					if (SystemUtils.getDensity() >= 3.0f)
						width = 520;// for mobile max
					else if (SystemUtils.getDensity() >= 2.0f)
						width = 370;// for mobile max
					else
						width = 320;// for mobile min
				}

				RelativeLayout.LayoutParams RParams = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
				RParams.addRule(RelativeLayout.RIGHT_OF, textLayout.getId());
				imageLayout.setLayoutParams(RParams);
				Utils.setAlignParentRight(outerLayout);
				itemsLayout.setLayoutParams(Utils.relativeLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				RelativeLayout.LayoutParams LParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
				LParams.addRule(RelativeLayout.RIGHT_OF, imageLayout.getId());
				textLayout.setLayoutParams(LParams);
				Utils.setAlignParentLeft(outerLayout);
			}
			RelativeLayout.LayoutParams TParams = (RelativeLayout.LayoutParams) textLayout.getLayoutParams();
			TParams.addRule(RelativeLayout.CENTER_VERTICAL);
			textLayout.setLayoutParams(TParams);
			textLayout.setPadding(0, 0, ViewManager.isRtl ? 5 : 0, 0);
			// The row tag is the lowercased name; the image tag MORE_ plus the position is what
			// the click handler looks up.
			view.setTag(mItems.get(position).name.toLowerCase());
			text.setVisibility(android.view.View.VISIBLE);

			image.setImageResource(mItems.get(position).icon);
			image.setTag("MORE_" + position);

			text.setTextColor(Color.GRAY);
			text.setTypeface(null, Typeface.NORMAL);
			text.setText(mItems.get(position).name);
			// A disabled item with orderIndex 40 becomes a disabled gray text row with no icon at
			// 17 sp. With orderIndex 50 it becomes a disabled gray bar 2 pixels high, its width
			// set by device class. Other disabled items render like enabled ones.
			if (!mItems.get(position).isEnabled) {

				if (mItems.get(position).orderIndex == 40) {
					text.setEnabled(false);
					view.setEnabled(false);

					image.setVisibility(View.GONE);
					text.setTextColor(Color.GRAY);
					text.setTextSize(17.0f);
				} else if (mItems.get(position).orderIndex == 50) {

					text.setBackgroundColor(Color.GRAY);
					text.setEnabled(false);
					view.setEnabled(false);
					image.setVisibility(View.GONE);
					int itemWidth;
					if (SystemUtils.isLargeTablet()) {
						itemWidth = 150;
					} else if (SystemUtils.isTablet()) {
						itemWidth = 200;
					} else {
						if (SystemUtils.getDensity() >= 3.0f)
							itemWidth = 450;// for mobile max
						else if (SystemUtils.getDensity() >= 2.0f)
							itemWidth = 300;// for mobile max
						else
							itemWidth = 250;// for mobile min
					}

					text.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, 2));

				}
			}
			// An invisible item hides only its text; the icon still shows.
			if (!mItems.get(position).isVisible) {
				text.setVisibility(android.view.View.GONE);
			}


			return view;
		}
	}

}
