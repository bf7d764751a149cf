/*
 * Works out the action-bar layout for three screen groups: how many slots each container gets, and
 * which action items fill them. getActionCount returns slot counts; only catalogue screens get
 * counts adjusted for tablet versus phone orientation. getActions builds and initialises a header
 * view first, then hands off to a per-group builder. Each builder creates RpcActionItem objects
 * bound to the given action bar and wraps each in an RPCActionData naming its container and order
 * index. The catalogue and dashboard builders drop entries before returning the list; the market
 * checks read the current market code from SettingsInitializer.
 */
package com.ec.rpc.components;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.SettingsInitializer;
import com.syrezo.coromant.catalogues.BookmarkActivity;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.HelpActivity;
import com.syrezo.coromant.catalogues.PagesHistoryActivity;
import com.syrezo.coromant.catalogues.R;
import com.syrezo.coromant.catalogues.ShareActivity;
import com.syrezo.coromant.catalogues.ShoppingListActivity;
import com.syrezo.coromant.catalogues.TOCActivity;
import com.syrezo.coromant.catalogues.ViewAllFavorite;

import java.util.ArrayList;
import java.util.List;


public class RPCActionSettings {
	/**
	 * Mutable slot counts per container, kept separately for phone and tablet layouts; a fresh
	 * instance holds the defaults that every group except CATALOGUE receives unchanged.
	 */
	public static class RPCActionCount 
	{
		public int MOBILE_LEFT_CONTAINER_COUNT = 1;
		public int MOBILE_CENTER_CONTAINER_COUNT = 1;
		public int MOBILE_RIGHT_CONTAINER_COUNT = 4;
		public int TAB_LEFT_CONTAINER_COUNT = 3;
		public int TAB_CENTER_CONTAINER_COUNT = 1;
		public int TAB_RIGHT_CONTAINER_COUNT = 5;
		public int MORE_CONTAINER_COUNT = 0;
		public boolean MERGE_CENTER_TO_RIGHT = false;		
	}
	
	public enum ActionContainer
	{
		LEFT,
		CENTER,
		RIGHT,
		MORE
	}

	/**
	 * Describes one entry for the overflow list: display name, normal and selected icon resources,
	 * the Intent to launch, and enabled and visible flags.
	 */
	public static class RPCMoreActionItem
	{
		public int orderIndex;
		public String name;
		public int icon;
		public int selectedIcon;
		public Intent intent = null;
		public boolean isEnabled;
		public boolean isVisible;
		
		public RPCMoreActionItem(int orderIndex, String name, int icon, int selectedIcon, Intent intent, boolean isEnabled, boolean isVisible)
		{
			this.orderIndex = orderIndex;
			this.name = name;
			this.icon = icon;
			this.selectedIcon = selectedIcon;
			this.intent = intent;
			this.isEnabled = isEnabled;
			this.isVisible = isVisible;
		}
		/**
		 * This overload never assigns selectedIcon, so it keeps Java's int default of 0.
		 */
		public RPCMoreActionItem(int orderIndex, String name, int icon, Intent intent, boolean isEnabled, boolean isVisible)
		{
			this.orderIndex = orderIndex;
			this.name = name;
			this.icon = icon;
			this.intent = intent;
			this.isEnabled = isEnabled;
			this.isVisible = isVisible;
		}
		
	}

	/**
	 * Pairs an action item with the container it goes into and its order index oIndex; the
	 * catalogue builder also filters on oIndex.
	 */
	public static class RPCActionData
	{
		public RpcActionItem item;
		public ActionContainer container;
		public int oIndex;
		public boolean isAddonInstalled;
		public boolean visible;
		
		public RPCActionData(RpcActionItem item, ActionContainer container, int index, boolean visible)
		{
			this.item = item;
			this.container = container;
			this.oIndex = index;
			this.visible = visible;
		}
		/**
		 * Shorthand that marks the entry visible; this constructor and the four-argument one leave
		 * isAddonInstalled at false.
		 */
		public RPCActionData(RpcActionItem item, ActionContainer container, int index)
		{
			this.item = item;
			this.container = container;
			this.oIndex = index;
			this.visible = true;
		}
		public RPCActionData(RpcActionItem item, ActionContainer container, int index, boolean isAddonInstalled, boolean visible)
		{
			this.item = item;
			this.container = container;
			this.oIndex = index;
			this.isAddonInstalled = isAddonInstalled;
			this.visible = visible;
		}
	}
	public enum ActionName
	{
		LOGO,
		HOME,
		BACK,
		CLOSE,
		MORE,
		DASHBOARDHELP,
		SETTINGS,
		STORE,
		SCANBACK,
		BREADCRUM,
		SCANHELP
	}	
	
	public enum ActionGroup
	{
		DASHBOARD,
		CATALOGUE,
		ADDON,
	}
	
	/**
	 * Wraps a bar item as an overflow entry with the fixed order index 100, copying its title,
	 * both bar images and its Intent, and marking it enabled and visible.
	 */
	public static RPCMoreActionItem getMoreActionItemByActionItem(RpcActionItem item)
	{
		return new RPCMoreActionItem(100, item.title, item.actionBarImageId, item.actionBarSelectedImageId,item.intent, true, true);
	}
	
	/**
	 * Only CATALOGUE gets tailored counts; DASHBOARD and ADDON fall through to an unmodified
	 * RPCActionCount.
	 */
	public static RPCActionCount getActionCount(Context mContext, ActionGroup index, boolean isRTL)
	{
		switch(index)
		{
		case CATALOGUE:
			return getCatalogueActionCount(mContext, isRTL);
		default:
			return getDefaultActionCount();
		}
	}
	
	private static RPCActionCount getDefaultActionCount()
	{
		RPCActionCount actionCount = new RPCActionCount();
		return actionCount;
	}
	
	/**
	 * Starts from the defaults with right-container counts of 6 for phones and 2 for tablets. On a
	 * phone in portrait it turns on the center-to-right merge and lowers the phone count back to
	 * 4. In landscape the merge is on and the count stays 6. Any other orientation value leaves
	 * the merge off with 6. Tablets always get the merge off.
	 */
	private static RPCActionCount getCatalogueActionCount(Context mContext, boolean isRTL)	
	{
		RPCActionCount actionCount = new RPCActionCount();	
		actionCount.MOBILE_RIGHT_CONTAINER_COUNT = 6;
		actionCount.TAB_RIGHT_CONTAINER_COUNT = 2;
		if(!SystemUtils.isTablet())
		{
			if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				actionCount.MERGE_CENTER_TO_RIGHT = true;
				actionCount.MOBILE_RIGHT_CONTAINER_COUNT = 4;
			}
			else if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				actionCount.MERGE_CENTER_TO_RIGHT = true;				
			}
		}
		else
		{
			actionCount.MERGE_CENTER_TO_RIGHT = false;		
		}
		return actionCount;
	}
	
	/**
	 * A new RPCHeader is made on every call, and initHeader must run before any builder, because
	 * the catalogue and dashboard logo items are built from the header's inflated, sized views. A
	 * group with no case of its own yields an empty list.
	 */
	public static List<RPCActionData> getActions(RPCActionBar actionBar, Context mContext, ActionGroup group, boolean isRTL)
	{	
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RPCHeader header = new RPCHeader(mContext);
		header.initHeader(mContext);		
		List<RPCActionData> actionObject;
		switch(group)
		{
		case CATALOGUE:
			actionObject = getCatalogueActionItems(mInflater, header, actionBar, mContext, isRTL);
			break;
		case DASHBOARD:
			actionObject = getDashboardActionItems(mInflater, header, actionBar, mContext, isRTL);
			break;
		case ADDON:
			actionObject = getAddonActionItems(mInflater, header, actionBar, mContext, isRTL);
			break;
		default:
			actionObject = new ArrayList<RPCActionData>();
		}
		return actionObject;		
	}
	
	/**
	 * Each toggle item gets its own selection slot from actionBar.setSelection, numbered 1 to 7 in
	 * bar order. Large tablets use a separate set of drawables for every item except search.
	 */
	private static List<RPCActionData> getCatalogueActionItems(LayoutInflater mInflater, final RPCHeader header, RPCActionBar actionBar, Context mContext, boolean isRTL)
	{
		RpcActionItem logoActionItem   = new RpcActionItem(actionBar, mContext, header, true, ActionName.LOGO);
		RpcActionItem tocActionItem    = new RpcActionItem(actionBar, mContext, SystemUtils.isLargeTablet()?R.drawable.overview:R.drawable.ic_action_publications_icon_overview,SystemUtils.isLargeTablet()?R.drawable.overview:R.drawable.ic_action_publications_icon_overview, new Intent(mContext, TOCActivity.class).putExtra("canopen", true),actionBar.setSelection(1));
		tocActionItem.setAsToggle();
		RpcActionItem historyActionItem = new RpcActionItem(actionBar, mContext, SystemUtils.isLargeTablet()?R.drawable.history:R.drawable.ic_action_publications_icon_history, SystemUtils.isLargeTablet()?R.drawable.history:R.drawable.ic_action_publications_icon_history,new Intent(mContext, PagesHistoryActivity.class).putExtra("canopen", true),actionBar.setSelection(2));
		historyActionItem.setAsToggle();
		RpcActionItem shareActionItem  = new RpcActionItem(actionBar, mContext, SystemUtils.isLargeTablet()?R.drawable.share:R.drawable.ic_action_publications_icon_share, SystemUtils.isLargeTablet()?R.drawable.share:R.drawable.ic_action_publications_icon_share,new Intent(mContext, ShareActivity.class).putExtra("canopen", true),actionBar.setSelection(3));		
		shareActionItem.setAsToggle();
		RpcActionItem shopActionItem   = new RpcActionItem(actionBar, mContext, SystemUtils.isLargeTablet()?R.drawable.shopping_list_icon:R.drawable.ic_action_publications_icon_shopping_list,SystemUtils.isLargeTablet()?R.drawable.shopping_list_icon:R.drawable.ic_action_publications_icon_shopping_list, new Intent(mContext, ShoppingListActivity.class),actionBar.setSelection(4));
		shopActionItem.setAsToggle();
		RpcActionItem favoriteActionItem= new RpcActionItem(actionBar, mContext, SystemUtils.isLargeTablet()?R.drawable.favourite:R.drawable.ic_action_publications_icon_favourites, SystemUtils.isLargeTablet()?R.drawable.favourite:R.drawable.ic_action_publications_icon_favourites,new Intent(mContext, BookmarkActivity.class),actionBar.setSelection(5));
		favoriteActionItem.setAsToggle();
		RpcActionItem helpActionItem   = new RpcActionItem(actionBar, mContext, SystemUtils.isLargeTablet()?R.drawable.question:R.drawable.ic_action_publications_icon_help,SystemUtils.isLargeTablet()?R.drawable.question:R.drawable.ic_action_publications_icon_help, new Intent(mContext, HelpActivity.class),actionBar.setSelection(6));
		helpActionItem.setAsToggle();
		RpcActionItem searchActionItem   = new RpcActionItem(actionBar, mContext, R.drawable.search_new,R.drawable.search_new, new Intent(mContext, RPCSearchWebView.class).putExtra("mode", "publication"),actionBar.setSelection(7));
		// On large tablets the icon-based search item is discarded and replaced by one wrapping an
		// inflated search layout view.
		if(SystemUtils.isLargeTablet()==true)
		{
			 searchActionItem   = new RpcActionItem(actionBar, mContext, mInflater.inflate(R.layout.actionbar_search_items,  null), true);
		}
		searchActionItem.setAsToggle();
		// oIndex 2 appears only on the shopping-list entry, and the filter below matches on that
		// value.
		RPCActionData[] catalogueItems = 
			{
				new RPCActionData(logoActionItem, ActionContainer.LEFT,0), 
				new RPCActionData(tocActionItem, ActionContainer.CENTER,0), 
				new RPCActionData(historyActionItem, ActionContainer.CENTER,1), 
				new RPCActionData(shareActionItem, ActionContainer.CENTER,1), 
				new RPCActionData(shopActionItem, ActionContainer.CENTER,2),
				new RPCActionData(favoriteActionItem, ActionContainer.CENTER,3),
				new RPCActionData(helpActionItem, ActionContainer.RIGHT,4),
				new RPCActionData(searchActionItem, ActionContainer.RIGHT,5)
			};
		
		
		List<RPCActionData> dashboardItems = new ArrayList<RPCActionData>();
		for (RPCActionData RPCActionData : catalogueItems) {
			boolean isVisible = true;
			// The shopping list entry is hidden only when the current pager has no products
			if (RPCActionData.oIndex == 2) {
				// A missing pager keeps the entry visible. Otherwise only the exact string "true"
				// counts as having products, so "false" or "TRUE" would both hide it.
				if(FreeScrollView.getPager()==null || FreeScrollView.getPager().isProductAvailable.equals("true"))
					isVisible = true;
				else
					isVisible = false;
			}
			if (isVisible)
				dashboardItems.add(RPCActionData);
		}
		return dashboardItems;
	}
	
	
	/**
	 * Back uses a transparent drawable in the left container and close uses a generic close icon
	 * in the right; both have order index 0. The three-argument RPCActionData constructor marks
	 * them visible, and they are copied without filtering.
	 */
	private static List<RPCActionData> getAddonActionItems(LayoutInflater mInflater, final RPCHeader header, RPCActionBar actionBar, Context mContext, boolean isRTL)
	{		
		RPCActionData[] addonsItems = 
			{				
				new RPCActionData(new RpcActionItem(actionBar, mContext,   R.drawable.trans, R.drawable.trans, ActionName.BACK,false), ActionContainer.LEFT,0), 
				new RPCActionData(new RpcActionItem(actionBar, mContext, R.drawable.generic_close, R.drawable.generic_close,  ActionName.CLOSE,false,true), ActionContainer.RIGHT,0)				
			};
		List<RPCActionData> actionItems = new ArrayList<RPCActionData>();
		for (RPCActionData addonItems : addonsItems)
			actionItems.add(addonItems);
		return actionItems;
	}	
	
	/**
	 * The language picker is an inflated custom view rather than an icon. The search icon depends
	 * on isTablet, unlike the catalogue builder, which checks isLargeTablet. The toggle items take
	 * selection slots 1, 3 and 4.
	 */
	private static List<RPCActionData> getDashboardActionItems(LayoutInflater mInflater, final RPCHeader header, RPCActionBar actionBar, Context mContext, boolean isRTL)
	{
		RpcActionItem logoActionItem	= new RpcActionItem(actionBar, mContext, header, true,ActionName.LOGO);
		RpcActionItem favoriteActionItem=new RpcActionItem(actionBar, mContext,SystemUtils.isLargeTablet()?R.drawable.favourite: R.drawable.ic_action_publications_icon_favourites,SystemUtils.isLargeTablet()?R.drawable.favourite:R.drawable.ic_action_publications_icon_favourites, new Intent(mContext, ViewAllFavorite.class),actionBar.setSelection(1));
		favoriteActionItem.setAsToggle();
		RpcActionItem langActionItem	= new RpcActionItem(actionBar, mContext,mInflater.inflate(R.layout.language_picker,  null), true);
		RpcActionItem helpActionItem    = new RpcActionItem(actionBar, mContext,SystemUtils.isLargeTablet()?R.drawable.question: R.drawable.ic_action_publications_icon_help,SystemUtils.isLargeTablet()?R.drawable.question: R.drawable.ic_action_publications_icon_help, new Intent(mContext, HelpActivity.class),actionBar.setSelection(3));
		helpActionItem.setAsToggle();
		RpcActionItem searchActionItem;
		if(SystemUtils.isTablet()){
			searchActionItem   = new RpcActionItem(actionBar, mContext, R.drawable.topbar_searchbar,R.drawable.topbar_searchbar, new Intent(mContext, RPCSearchWebView.class).putExtra("mode", "dashboard"),actionBar.setSelection(4));
		}else{
			searchActionItem   = new RpcActionItem(actionBar, mContext, R.drawable.topbar_search_selected,R.drawable.topbar_search_selected, new Intent(mContext, RPCSearchWebView.class).putExtra("mode", "dashboard"),actionBar.setSelection(4));
		}
		
		RPCActionData[] dashBoardItems = 
			{				
					new RPCActionData(logoActionItem, ActionContainer.LEFT,0), 
					new RPCActionData(favoriteActionItem, ActionContainer.RIGHT,0), 
					new RPCActionData(langActionItem, ActionContainer.RIGHT,1),
					new RPCActionData(helpActionItem, ActionContainer.RIGHT,2),
					new RPCActionData(searchActionItem, ActionContainer.RIGHT,3)
			};
		// Keeps only entries whose visible flag is set; all five above come from the
		// three-argument constructor, which sets it to true.
		List<RPCActionData> actionItems = new ArrayList<RPCActionData>();
		for (RPCActionData actionItem : dashBoardItems)
			if(actionItem.visible)
				actionItems.add(actionItem);
		return actionItems;
	}
	
	/**
	 * Looks up the code of the current market id and compares it case-sensitively, so only an
	 * exact "CN" returns true.
	 */
	public static boolean isChineseMarket()
	{
		boolean bResult = false;
		
		String countryCode = SettingsInitializer.getMarketCode(SettingsInitializer.getMarketId());
		if(countryCode.equals("CN"))
			bResult = true;
		
		return bResult;
	}
	
	/**
	 * Same lookup as isChineseMarket, matched against the exact string "RU".
	 */
	public static boolean isRussianMarket()
	{
		boolean bResult = false;
		
		String countryCode = SettingsInitializer.getMarketCode(SettingsInitializer.getMarketId());
		if(countryCode.equals("RU"))
			bResult = true;
		
		return bResult;
	}
}
