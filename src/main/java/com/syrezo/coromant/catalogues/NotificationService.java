/*
 * A started service that posts one status-bar notification whose text and time come from the
 * starting intent. Before posting, it switches the API configuration and deletes catalogues of
 * other markets. Tapping the notification opens the dashboard, and the notification then clears
 * itself.
 */
package com.syrezo.coromant.catalogues;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.log.Logger;

public class NotificationService extends Service{

	 private NotificationManager mManager;
	 Long time;
	 String catalog_time=null, server_time=null, Notification_text=null;
	 
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try{
			// Both extras are required; if the intent or its extras are missing, the exception is
			// caught and logged and nothing is posted.
			time = intent.getExtras().getLong("newtime");
			Notification_text = intent.getExtras().getString("TranslationText");
							
			mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		
			SettingsInitializer cs = new SettingsInitializer();
			cs.setApiConfig(true);
			Home.deleteOtherMarketCatalouges(0);
			
			Logger.log("Server DateTime : " + Settings.serverDate);
			
			Intent intentPending = new Intent(getApplicationContext(), DashboardActivity.class); 
			Notification notification = new Notification(R.drawable.icon, Notification_text, time);
	    
			// CLEAR_TOP reuses an existing dashboard instead of stacking another copy on top of
			// it.
			intentPending.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        
			// Wraps the Intent: The flag FLAG_UPDATE_CURRENT will preserve an existing PendingIntent,
	    	//	even when a subsequent PendingIntent is created
			PendingIntent pendingNotificationIntent = PendingIntent.getActivity(getApplicationContext(),0,intentPending,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
	       
			// Android 8.0 and later need the channel to exist before posting; creating it again
			// with the same ID is harmless.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mManager.createNotificationChannel(new NotificationChannel("catalogues", getResources().getString(R.string.applicationName), NotificationManager.IMPORTANCE_DEFAULT));
			}
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(getApplicationContext(), "catalogues")
					        .setSmallIcon(R.drawable.syrezo_icon)
			                .setContentTitle(getResources().getString(R.string.applicationName))
			                .setContentText(Notification_text)
			                .setWhen(time);
					  
			mBuilder.setContentIntent(pendingNotificationIntent);
			mBuilder.setAutoCancel(true);				
			// Fixed ID 0, so each new notification replaces the previous one.
			mManager.notify(0, mBuilder.build());
		}catch(Exception e){
			Logger.error("Error on Notification Service : ",e);
		}
			
	}

}
