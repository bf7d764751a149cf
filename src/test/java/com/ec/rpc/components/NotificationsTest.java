package com.ec.rpc.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ec.rpc.core.configuration.Settings;
import com.syrezo.coromant.catalogues.AppHost;
import com.syrezo.coromant.catalogues.DashboardActivity;
import com.syrezo.coromant.catalogues.InitActivity;
import com.syrezo.coromant.catalogues.NotificationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import dataserver.DataServer;

/**
 * New-catalogue notifications: market data that arrives with a catalogue not online yet sets an
 * alarm for it, the alarm posts the notification, and its tap brings the catalogue, language and
 * market to InitActivity. NotificationService, started with its extras, refreshes the
 * configuration and notifies.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	@Test
	public void alarmForCatalogueNotYetOnlineNotifiesAndOpensTheApp() throws Exception {
		AppHost host = new AppHost();
		host.toDashboard();

		// the server puts catalogue 102 off until later; the app learns the new data version when
		// it comes back to the front, and the next shelf's refresh brings the market data
		String inTwoHours = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 2 * 3600000L));
		DataServer.change("models/eccatalogues/Catalogue.json",
				text -> text.replaceFirst("(\"id\": 102,[^}]*\"online_date\": \")[^\"]*", "$1" + inTwoHours));
		DataServer.change("config.json", text -> text.replace("\"dataversion\": \"1\"", "\"dataversion\": \"2\""));
		host.leaveAndReturn();
		assertTrue(host.runUntil(() -> "2".equals(Settings.dataVersion), 30000));
		host.launch(DashboardActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.runUntil(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty(), 30000));

		// only the catalogue not yet online (102) gets an alarm, for about when it goes online
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		long untilOnline = scheduled.get(0).getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(String.valueOf(untilOnline), Math.abs(untilOnline - 2 * 3600000L) < 60000);

		// the service refreshes the configuration from the server, then posts its text
		DataServer.change("config.json", text -> text.replace("\"dataversion\": \"2\"", "\"dataversion\": \"3\""));
		long newTime = System.currentTimeMillis();
		app.startService(new Intent(app, NotificationService.class).putExtra("newtime", newTime).putExtra("TranslationText", "New catalogues"));
		assertTrue(host.runUntil(() -> shadowOf(notifications).getNotification(0) != null, 20000));
		assertTrue(host.runUntil(() -> "3".equals(Settings.dataVersion), 20000));
		Notification service = shadowOf(notifications).getNotification(0);
		assertEquals("New catalogues", service.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(newTime, service.when);
		Intent tap = shadowOf(service.contentIntent).getSavedIntent();
		assertEquals(DashboardActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		host.broadcast(shadowOf(scheduled.get(0).operation).getSavedIntent());
		assertTrue(host.runUntil(() -> shadowOf(notifications).getNotification(102) != null, 10000));
		Notification posted = shadowOf(notifications).getNotification(102);
		assertEquals("Milling tools", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// another catalogue's notification leaves this one's tap on its own catalogue
		host.broadcast(new Intent(shadowOf(scheduled.get(0).operation).getSavedIntent()).putExtra("catalogueId", 101));
		assertTrue(host.runUntil(() -> shadowOf(notifications).getNotification(101) != null, 10000));

		host.launch(shadowOf(posted.contentIntent).getSavedIntent());
		assertTrue(host.runUntil(InitActivity.class, 20000));
		Bundle extras = host.current.getIntent().getExtras();
		assertEquals(102, extras.getInt("catalogueId"));
		assertEquals(3, extras.getInt("languageId"));
		assertEquals(2, extras.getInt("marketId"));
	}
}
