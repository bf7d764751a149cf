package com.ec.rpc.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ec.rpc.core.log.Logger;

public class MediaReceiver extends BroadcastReceiver implements Runnable
{
     
	public static boolean isMediaMounted = true;

	public Context context = null;
	public Intent mediaIntent; 
    
	@Override
	public void run() 
	{
		
		final String action = mediaIntent.getAction();
		Logger.log("Media Receiver Action "  + action + "  " +mediaIntent.getType() );
		if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) 
				|| action.equals(Intent.ACTION_MEDIA_EJECT)) 
		{
			
			Logger.log("Media Receiver Run method Unmounted : " + isMediaMounted);
			
			isMediaMounted = false;
			
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Logger.log("Media Receiver Run method Mounted : " + isMediaMounted);
			isMediaMounted = true;
		}
		else if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
			Logger.log("Media Receiver Run method Removed : " + isMediaMounted);
			isMediaMounted = false;
		}
		
		Logger.log("Media Receiver Run method : " + isMediaMounted);
			
		
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		
		this.context = context;
		mediaIntent = intent;
		new Thread(this).start();
	}
}
