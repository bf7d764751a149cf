/*
 * Tracks whether external storage is mounted: onReceive passes each broadcast to a single
 * background thread, which sets the static isMediaMounted flag from the intent's action.
 */
package com.ec.rpc.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.ec.rpc.core.log.Logger;

public class MediaReceiver extends BroadcastReceiver implements Runnable
{
     
	public static volatile boolean isMediaMounted = true;

	/**
	 * A single thread handles broadcasts in the order they arrive, so the flag ends at the state
	 * of the latest event.
	 */
	private static final ExecutorService MEDIA_EXECUTOR = Executors.newSingleThreadExecutor();

	public Context context = null;
	public Intent mediaIntent; 
    
	@Override
	public void run() 
	{
		
		final String action = mediaIntent.getAction();
		Logger.log("Media Receiver Action "  + action + "  " +mediaIntent.getType() );
		// Unmount, eject and removal clear the flag and mount sets it; any other action leaves it
		// unchanged.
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
		final Intent received = intent;
		MEDIA_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// mediaIntent is written on the executor thread just before run reads it on that
				// same thread.
				mediaIntent = received;
				MediaReceiver.this.run();
			}
		});
	}
}
