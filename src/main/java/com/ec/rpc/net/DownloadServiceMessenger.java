/*
 * Hosts the download queue as an Android service. onCreate builds a DownloadHandler on a
 * background HandlerThread and exposes it through inMessenger. onBind keeps the client's reply
 * Messenger in the static outMessenger, which receives all progress messages. onStartCommand posts
 * EXECUTE_PENDING_ITEMS, so pending rows resume whenever the service is started.
 */
package com.ec.rpc.net;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;

import com.ec.rpc.core.log.Logger;

public class DownloadServiceMessenger extends Service {
	
	private Messenger inMessenger;
	public static Messenger outMessenger;
	/**
	 * Static, so a later instance of the service reuses the same handler and HandlerThread instead
	 * of starting another.
	 */
	private static DownloadHandler mServiceHandler;
	private Looper mServiceLooper;
	
	@Override
	public void onCreate() {
		
		Logger.log("DSvc : onCreate....");
		if(mServiceHandler == null)
		{
			
			HandlerThread thread = new HandlerThread("ServiceStartArguments",Process.THREAD_PRIORITY_BACKGROUND);
			thread.start();
			
			mServiceLooper = thread.getLooper();
			mServiceHandler = new DownloadHandler(mServiceLooper,getApplicationContext());
		}
		inMessenger = new Messenger(mServiceHandler);
	}
	
	@Override
	public void onDestroy() {
		
		Logger.log("DSvc : onDestroy : un-Binding download service...");
		super.onDestroy();
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Logger.log("DSvc : onRebind :Rebinding download service...");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.log("DSvc : onStart : download service...");
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		
		Logger.log("DSvc : onUnbind : un-Binding download service...");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		
		stopSelf();
		Logger.log("DSvc : onTaskRemoved : un-Binding download service... ");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.log("DSvc : Bindng download service....");
		Bundle extras = intent.getExtras();
		if (extras != null)
			outMessenger = (Messenger) extras.get("MESSENGER");
		return (inMessenger != null) ? inMessenger.getBinder() : null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Message msg = mServiceHandler.obtainMessage();
		Logger.log("DSvc : onStartCommand download service %s %s",startId, msg.getData().getString("Source"));
		msg.arg1 = DownloadHandler.EXECUTE_PENDING_ITEMS;
		mServiceHandler.sendMessage(msg);
		// START_NOT_STICKY means Android does not recreate the service after killing it, so
		// pending rows wait for the next start.
		return START_NOT_STICKY;
	}
	
	public static Messenger getoutMessenger() {
		return outMessenger;
	}
	
}
