package com.ec.rpc.components;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.configuration.ClientSettings;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RPCActionBarController
{
	public RPCActionBarController(RpcActionItem aItem)
	{
		actionItem = aItem;
	}
	
	View view;
	public static boolean isBackTrigger = false;
	
	RpcActionItem actionItem;
	public void triggerAction(View v)
	{
		view = v;		
		try
		{
			Class<?>[] cArg = new Class[0]; // Our method don't accept any argument.
		    // The method name is "trigger_" plus the ActionName constant. A new action needs a
		    // matching no-argument method declared here, or a click does nothing.
		    Method method = getClass().getDeclaredMethod("trigger_" + actionItem.name.name(), cArg);
		    // Exceptions thrown inside a trigger arrive wrapped in InvocationTargetException and
		    // are logged below.
		    method.invoke(this);
		} catch (IllegalArgumentException e)
		{
			Log.e("RPCActionBarController", "Action trigger failed: " + actionItem.name, e);
		} catch (IllegalAccessException e)
		{
			Log.e("RPCActionBarController", "Action trigger failed: " + actionItem.name, e);
		} catch (InvocationTargetException e)
		{
			Log.e("RPCActionBarController", "Action trigger failed: " + actionItem.name, e);
		} catch (NoSuchMethodException e)
		{
			Log.e("RPCActionBarController", "No trigger method for action: " + actionItem.name, e);
		}

	}

	protected void trigger_LOGO()
	{
		// Session tracking
		ClientSettings.getStatsHandler().trackLogoClick("clicks");
		// Inside the Free activity, this returns the pager to the first screen instead of
		// finishing the activity.
		if (actionItem.mContext.getClass().getName().contains("Free"))
		{
			// to change the position to 0
			if (FreeScrollView.getPager().currentPosition != 0) 
				FreeScrollView.mViewPager.setCurrentScreen(0, false);				
		} else if (!actionItem.mContext.getClass().getName().contains("Dash"))
		{
			((BaseActivity)actionItem.mContext).setMainActivity(true);
			((Activity) actionItem.mContext).finish();
			if (FreeScrollView.mViewPager != null)
				FreeScrollView.mViewPager.setCurrentScreen(0, false);		
		}
	}

	protected void trigger_MORE()
	{
		actionItem.mParent.buildMoreActions(view);
	}

	protected void trigger_DASHBOARDHELP()
	{
		
	}
	
	protected void trigger_BACK()
	{		
		((Activity)actionItem.mContext).finish();
	}

	protected void trigger_CLOSE()
	{
		((Activity)actionItem.mContext).finish();
	}
   
}
