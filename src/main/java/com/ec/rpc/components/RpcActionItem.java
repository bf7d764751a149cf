/*
 * Represents one action-bar entry that carries icons, a selected state, and either an action name,
 * an intent or a custom view. When tapped, performAction runs the named action through
 * RPCActionBarController or launches the intent. It then, except for MORE and SCANHELP, feeds the
 * same view back into the parent action bar's onClick after 1.5 s. callIntentActivity and
 * closeAction use the hosting activity's class name to decide whether that activity finishes.
 */
package com.ec.rpc.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.core.log.Logger;

import java.util.List;

public class RpcActionItem implements ActionBar.Action
{

	Context mContext;
	public static View view;
	int iconImageViewID;
	int actionBarImageId;
	int actionBarSelectedImageId = 0;
	Intent intent = null;
	boolean isHomeLogo = false;
	boolean isCustomView = false;
	View customView;
	boolean isSearch = false;
	boolean isSelected = false;
	boolean dontHide = false;
	boolean isToggle = false;
	boolean isBookamrkPage;
	boolean isFinish;
	List<RPCActionSettings.RPCActionData> actionList;
	RPCActionSettings.ActionName name;
	String title;
	String clickName = "";

	RPCActionBar mParent;

	public RpcActionItem( Context paramContext )
	{
		this.mContext = paramContext;
	}

	/**
	 * Intent-based item with no action name, so performAction launches the intent. This overload
	 * defaults the title to an empty string.
	 */
	public RpcActionItem( RPCActionBar parent, Context paramContext, int iconResId, int selectedIconResId,
			Intent paramIntent, Boolean paramIsSelected )
	{
		this( parent, paramContext, iconResId, selectedIconResId, paramIntent, paramIsSelected, "" );
	}

	public RpcActionItem( RPCActionBar parent, Context paramContext, int iconResId, int selectedIconResId,
			Intent paramIntent, Boolean paramIsSelected, String itemName )
	{
		this.mContext = paramContext;
		this.actionBarImageId = iconResId;
		this.actionBarSelectedImageId = selectedIconResId;
		this.intent = paramIntent;
		this.isSelected = paramIsSelected;
		this.mParent = parent;
		this.title = itemName;
	}

	/**
	 * Name-based item: performAction hands it to RPCActionBarController, and no intent is kept.
	 */
	public RpcActionItem( RPCActionBar parent, Context contextParam, int iconResId, int selectedIconResId,
			RPCActionSettings.ActionName name, Boolean paramIsHomeLogo )
	{
		this( parent, contextParam, iconResId, selectedIconResId, name, paramIsHomeLogo, false );
	}

	public RpcActionItem( RPCActionBar parent, Context contextParam, int iconResId, int selectedIconResId,
			RPCActionSettings.ActionName name, Boolean paramIsHomeLogo, Boolean paramDontHide )
	{
		this.mContext = contextParam;
		this.actionBarImageId = iconResId;
		this.name = name;
		this.isHomeLogo = paramIsHomeLogo;
		this.dontHide = paramDontHide;
		this.mParent = parent;
		this.actionBarSelectedImageId = selectedIconResId;
	}

	public RpcActionItem( RPCActionBar parent, Context contextParam, View customViewParam, Boolean isCustomViewParam )
	{
		this( parent, contextParam, customViewParam, isCustomViewParam, 0, 0, 0, null, null );
	}

	public RpcActionItem( RPCActionBar parent, Context contextParam, View customViewParam, Boolean isCustomViewParam,
			RPCActionSettings.ActionName actionName )
	{
		this( parent, contextParam, customViewParam, isCustomViewParam, 0, 0, 0, null, actionName );
	}

	/**
	 * Custom-view item. The shorter overloads pass 0 for icon ids and null for the intent, and
	 * pass null or a given action name.
	 */
	public RpcActionItem( RPCActionBar parent, Context contextParam, View customViewParam, Boolean isCustomViewParam,
			int iconImageViewID, int iconResId, int selectedIconResId, Intent paramIntent, RPCActionSettings.ActionName name )
	{
		
		this.mContext = contextParam;
		this.customView = customViewParam;
		this.isCustomView = isCustomViewParam;
		this.iconImageViewID = iconImageViewID;
		this.actionBarImageId = iconResId;
		this.actionBarSelectedImageId = selectedIconResId;
		this.intent = paramIntent;
		this.name = name;
		this.mParent = parent;
		
	}

	@Override
	public View getCustomView()
	{
		return customView;
	}

	@Override
	public int getIconImageViewId()
	{
		return iconImageViewID;
	}

	@Override
	public int getDrawable()
	{
		return this.actionBarImageId;
	}

	@Override
	public int getSelectedDrawable()
	{
		return this.actionBarSelectedImageId;
	}

	@Override
	public boolean isCustomView()
	{
		return isCustomView;
	}

	@Override
	public boolean isHomeLogo()
	{
		return isHomeLogo;
	}

	@Override
	public boolean isSearch()
	{
		return this.isSearch;
	}

	@Override
	public boolean isSelected()
	{
		return isSelected;
	}

	@Override
	public boolean canSetSelectedBackground()
	{
		return false;
	}

	@Override
	public void setSelection( boolean select )
	{
		isSelected = select;
	}

	/**
	 * Shows progress, then starts the intent. The current activity is finished unless its class
	 * name contains "Free" or "Dash". Example: from a class named FreeScrollView, an intent whose
	 * component class name contains "Dash" also finishes it, but any other target keeps it. From a
	 * "Dash" class, nothing is finished. The non-finishing branches cast mContext to Activity, so
	 * it must be one.
	 */
	public void callIntentActivity( Intent intent )
	{
		Logger.log( "RPCActionItem " + mContext );
		try
		{
			BaseApp.showProgress(mContext);
		}
		catch ( Exception e )
		{

		}

		mContext.startActivity( intent );
		if ( !mContext.getClass().getName().contains( "Free" )
				&& !mContext.getClass().getName().contains( "Dash" ) )
		{
			( (Activity) mContext ).finish();
		}
		else
		{
			if ( ( mContext.getClass().getName().contains( "Free" ) && intent.getComponent() != null && ( intent.getComponent().getClassName().contains( "Dash" ) ) ) )
			{

				( (Activity) mContext ).finish();
			}

		}
	}

	void trackBackStats()
	{
		if ( ClientSettings.getStatsHandler() != null )
		{

		}
	}

	public void performAction( View view )
	{
		Logger.log( "AB : Action Clicked" + name );

		// An action name takes priority; the intent is used only when no name is set. With neither
		// set, only the delayed unselect step runs.
		if ( name != null )
		{
			new RPCActionBarController( this ).triggerAction( view );
		}
		else if ( intent != null )
		{
			this.callIntentActivity( intent );
		}

		startUnSelectTask( view );
	}

	public void registerActionView( View view )
	{
	}

	/**
	 * Same class-name rule as callIntentActivity. overridePendingTransition(0,0) suppresses the
	 * closing animation.
	 */
	public void closeAction( View view )
	{
		if ( !mContext.getClass().getName().contains( "Free" )
				&& !mContext.getClass().getName().contains( "Dash" ) )
		{
			( (Activity) mContext ).finish();
			( (Activity) mContext ).overridePendingTransition(0,0 );
		}
	}

	private void startUnSelectTask( final View view )
	{

		if ( view == null )
			return;

		// MORE and SCANHELP items are left as they are; every other action re-sends the view to
		// the action bar 1500 ms later.
		if ( name != null && name == RPCActionSettings.ActionName.MORE )
		{
			// do nothing
		}
		else if ( name != null && name == RPCActionSettings.ActionName.SCANHELP )
		{
			// do nothing
		}
		else
		{
			view.postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					if ( view != null )
					{
						mParent.getActionBar().onClick( view );
					}
				}
			}, 1500 );

		}

	}

	@Override
	public boolean isToggle()
	{
		return isToggle;
	}

	@Override
	public void setAsToggle()
	{
		isToggle = true;

	}
}
