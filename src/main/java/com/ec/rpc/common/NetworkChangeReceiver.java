/*
 * Watches connectivity broadcasts: each broadcast starts a new thread that checks Wi-Fi and mobile
 * state, stores the result in shared static flags, clears the download flags when offline, and
 * asks BaseApp to resume a pending category download when online and idle. The static
 * isNetConnected method repeats the check for callers but only updates this class's flag.
 */
package com.ec.rpc.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.net.DownloadHandler;

public class NetworkChangeReceiver extends BroadcastReceiver implements
	Runnable {
	/**
	 * Last result of either connectivity check, shared statically; it reads true until the first
	 * check runs.
	 */
	public static boolean isNetConnected = true;

	/**
	 * A missing setting reads as 0, which counts as airplane mode off.
	 */
	public static boolean isAirplaneModeOn(Context context) {

		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;

	}

	public Context context = null;

	public interface RPCNetworkReceiver {
		void networkChanged(boolean isChanged);
	}

	public NetworkChangeReceiver() {
		super();

	}

	static public boolean isNetConnected(Context context) {
		Logger.log("processItems: NW :runrun:");
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean isConnected = false;
		// Wi-Fi must be both available and connected; mobile only needs to be connected and is
		// looked at only when Wi-Fi failed.
		if (wifi != null && wifi.isAvailable() && wifi.isConnected())
			isConnected = true;

		if (!isConnected && mobile != null && mobile.isConnected()) {
			isConnected = true;
		}

		Logger.log("processItems: NW ::" + isConnected);
		// Unlike run, this leaves ApplicationState and the download flags untouched.
		isNetConnected = isConnected;
		if (isNetConnected) {
			Logger.log("processItems: NW :isNetConnected:SWITCHED ON");
		}

		return isNetConnected;

	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The context is kept in a field so run can reach it; the check itself runs on a fresh
		// thread rather than inside the broadcast callback.
		this.context = context;
		new Thread(this).start();
		
	}

    @Override
    public void run() 
    {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			boolean isConnected = false;
			if (wifi != null && wifi.isAvailable() && wifi.isConnected())
				isConnected = true;

			if (!isConnected && mobile != null && mobile.isConnected()) {
				isConnected = true;
			}

			Logger.log("processItems: NW ::" + isConnected);
			isNetConnected = isConnected;
			ApplicationState.isNetConnected = isNetConnected;
			// Going offline marks the download as neither running nor completed, so the resume
			// check below can start it again after the network returns.
			if (!isNetConnected) {
				Logger.log("processItems: NW :isNetConnected:SWITCHED OFF");
				DownloadHandler.isRunnuing = false;
				DownloadHandler.isCompleted = false;
			}
			// A one-off local listener, called immediately with the new state and not kept
			// afterwards.
			RPCNetworkReceiver rpc = new RPCNetworkReceiver() {

				@Override
				public void networkChanged(boolean isChanged) {
					Logger.log("networkChanged>>>>>>>:" + isChanged);
					// The isChanged argument is only logged; the decision uses the static flag. A
					// catid above 0 means a category still needs downloading. Exceptions are
					// logged so this thread still ends quietly.
					if (!DownloadHandler.isRunnuing && isNetConnected) {
						Logger.log("networkChanged>>>>>>>");
						int catid = 0;
						try {
							catid = BaseApp.getProgressOrInCompCateID();
							if (catid > 0) {
								DownloadHandler.isCompleted = false;
								Logger.log("networkChanged>>>>startPendingRequest>>>");
								BaseApp.startPendingRequest();
							}
						} catch (Exception e) {
							Logger.log("networkChanged>>>>pending request error: " + e);
						}

					}
				}
			};
			rpc.networkChanged(isNetConnected);
		
	}
}
