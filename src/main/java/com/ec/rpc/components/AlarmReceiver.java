/*
 * Turns an alarm broadcast about a catalogue into a status-bar notification; tapping it opens
 * Splash with the catalogue, language and market ids from the broadcast. The catalogue id is also
 * the notification id, so a new alarm for the same catalogue replaces that catalogue's earlier
 * notification instead of adding another.
 */
package com.ec.rpc.components;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.syrezo.coromant.catalogues.R;
import com.syrezo.coromant.catalogues.Splash;

@SuppressWarnings("deprecation")
public class AlarmReceiver extends BroadcastReceiver {

	@SuppressWarnings("static-access")
	@Override
	public void onReceive(Context context, Intent intent) {

		// The broadcast must carry extras, or getExtras() returns null and this line throws; a
		// missing int key reads as 0, which would then serve as request code and notification id.
		int catalogueId = intent.getExtras().getInt("catalogueId");
		int languageId = intent.getExtras().getInt("languageId");
		int marketId = intent.getExtras().getInt("marketId");
		String catalogueName = intent.getExtras().getString("name");
		// Android's notification manager
		NotificationManager nm = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);

		// This fixed text is both the notification title and the channel's user-visible name.
		CharSequence from = "Syrezo";

		CharSequence message = catalogueName;

		Intent notifyIntent = new Intent(context, Splash.class);

		Bundle mBundle = new Bundle();
		mBundle.putInt("catalogueId", catalogueId);
		mBundle.putInt("languageId", languageId);
		mBundle.putInt("marketId", marketId);
		notifyIntent.putExtras(mBundle);
		// The catalogue id is the request code, so each catalogue has its own PendingIntent, and
		// FLAG_UPDATE_CURRENT makes it carry the latest ids.
		PendingIntent contentIntent = PendingIntent.getActivity(context, catalogueId,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// From Android 8 a notification shows only on a channel the app has created.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("catalogues", from, NotificationManager.IMPORTANCE_DEFAULT));
		}
		
		// The channel id must match the one created above for the notification to show on Android
		// 8 and later.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "catalogues")
		.setSmallIcon(R.drawable.syrezo_icon)
		.setContentTitle(from)
		.setContentText(message)
		.setWhen(System.currentTimeMillis());
		builder.setContentIntent(contentIntent);
		// Auto-cancel removes the notification once the user taps it.
		builder.setAutoCancel(true);

		nm.notify(catalogueId, builder.build());

	}

}
