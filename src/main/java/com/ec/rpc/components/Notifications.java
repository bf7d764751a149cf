/*
 * Schedules one-shot wake-up alarms that broadcast to AlarmReceiver when a catalogue goes online.
 * setNotifications and setReplaceNotifications walk JSON catalogue arrays, filter entries through
 * the Utils offline and online checks, and pass each remaining entry to a setAlarmServices
 * overload. Both overloads measure how far the entry's online date lies from Settings.serverDate
 * and turn that gap into a device-clock time through numberOfdaysToAdd. They then register a
 * PendingIntent whose request code is the catalogue id, so the most recent call for an id replaces
 * the earlier alarm. Failures are swallowed per entry and nothing is reported back.
 */
package com.ec.rpc.components;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications {

	Context mContext;
	Context				mBaseContext;
	AlarmManager		alarmManager;

	/**
	 * Two contexts are kept: the application context supplies system services, while mBaseContext
	 * builds the Intent and the PendingIntent.
	 */
	public Notifications(Context applicationContext, Context mBaseContext) {
		mContext = applicationContext;
		this.mBaseContext = mBaseContext;
		alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Shifts a server-relative time onto the device clock: the alarm fires after the same delay
	 * from now that separates OnlineDate from the server's current date. Both strings must match
	 * yyyy-MM-dd HH:mm:ss, or parse throws and the empty catch ends the call with no alarm.
	 */
	private void setAlarmServices(String OnlineDate, int catalogueId, int marketId, int languageId) {
		String serverDatetime = Settings.serverDate;
		String localDatetime = OnlineDate;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date serverDate = df.parse(serverDatetime);
			Date localDate = df.parse(localDatetime);
			long diff = localDate.getTime() - serverDate.getTime();
			long diffSeconds = diff / 1000;
			long diffMinutes = diff / (60 * 1000);
			long diffHours = diff / (60 * 60 * 1000);
			// Integer division truncates toward zero, so a gap from -1 ms to -86,399,999 ms still
			// yields 0 and passes the check below; only a full day or more in the past is skipped.
			long diffDays = (localDate.getTime() - serverDate.getTime()) / (24 * 60 * 60 * 1000);

			if (diffDays >= 0) {
				// Only the seconds value changes the result. Example: an OnlineDate two hours
				// after the server date gives diff 7,200,000 ms and diffSeconds 7,200, so the
				// alarm is set for now plus 7,200 s.
				String OnlineDateFormate = numberOfdaysToAdd(diffHours, diffMinutes, diffSeconds);

				SimpleDateFormat onLineDateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date onlineFD = onLineDateFormate.parse(OnlineDateFormate);
				String data = onLineDateFormate.format(onlineFD);
				Calendar augCalendar = onLineDateFormate.getCalendar();
				// After the string is parsed, the formatter's calendar holds the parsed instant,
				// which becomes the RTC_WAKEUP trigger in epoch milliseconds.
				long augTime = augCalendar.getTimeInMillis();

				Logger.log("Notifying the catalogueIs" + catalogueId + " is : " + OnlineDate + "--" + OnlineDateFormate
						+ "--" + augTime);

				Intent myIntent = new Intent(mBaseContext, AlarmReceiver.class);
				// If the gallery lookup returns an empty list, get(0) below throws, and the catch
				// ends the call with no alarm.
				ArrayList<String> addonDatas = ViewManager.getGalleryArrayPosById(catalogueId);

				Bundle mBundle = new Bundle();
				mBundle.putInt("catalogueId", catalogueId);
				mBundle.putInt("languageId", languageId);
				mBundle.putInt("marketId", marketId);
				mBundle.putString("name", addonDatas.get(0));

				myIntent.putExtras(mBundle);
				// Using catalogueId as the request code makes the PendingIntent unique per
				// catalogue, so scheduling the same catalogue again targets the same alarm.
				PendingIntent pendingIntent = PendingIntent
						.getBroadcast(mBaseContext, catalogueId, myIntent, PendingIntent.FLAG_IMMUTABLE);
				// Add this to cancel prev alarm as at this point, there may
				// exist prev instances of pending intent with
				// same id
				alarmManager.cancel(pendingIntent);

				// To make above cancel work, you need to cancel pending intent
				// as well

				pendingIntent.cancel();

				// Without the cancel above, these flags (no FLAG_UPDATE_CURRENT) would return the
				// existing PendingIntent, which keeps its old extras.
				pendingIntent = PendingIntent.getBroadcast(mBaseContext, catalogueId, myIntent, PendingIntent.FLAG_IMMUTABLE);
				AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, augTime, pendingIntent);
			}

		} catch (Exception e) {
		}

	}

	/**
	 * Variant for replacement catalogues that also attaches a localized TranslationText. Timing
	 * and PendingIntent handling match the four-argument overload.
	 */
	private void setAlarmServices(String OnlineDate, int catalogueId, int marketId, int languageId, boolean isMain, boolean isReplace,
			String oldCatName) {
		String serverDatetime = Settings.serverDate;
		String localDatetime = OnlineDate;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date serverDate = df.parse(serverDatetime);
			Date localDate = df.parse(localDatetime);
			long diff = localDate.getTime() - serverDate.getTime();
			long diffSeconds = diff / 1000;
			long diffMinutes = diff / (60 * 1000);
			long diffHours = diff / (60 * 60 * 1000);
			long diffDays = (localDate.getTime() - serverDate.getTime()) / (24 * 60 * 60 * 1000);

			if (diffDays >= 0) {
				String OnlineDateFormate = numberOfdaysToAdd(diffHours, diffMinutes, diffSeconds);

				SimpleDateFormat onLineDateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date onlineFD = onLineDateFormate.parse(OnlineDateFormate);
				String data = onLineDateFormate.format(onlineFD);
				Calendar augCalendar = onLineDateFormate.getCalendar();
				long augTime = augCalendar.getTimeInMillis();

				Intent myIntent = new Intent(mBaseContext, AlarmReceiver.class);
				ArrayList<String> addonDatas = ViewManager.getGalleryArrayPosById(catalogueId);

				Bundle mBundle = new Bundle();
				mBundle.putInt("catalogueId", catalogueId);
				mBundle.putInt("languageId", languageId);
				mBundle.putInt("marketId", marketId);
				// An empty gallery list falls back to oldCatName, so a catalogue that is missing
				// from the gallery still gets a name.
				mBundle.putString("name", addonDatas.size() > 0 ? addonDatas.get(0) : oldCatName);

				HashMap<String, String> dictParam = new HashMap<String, String>();
				dictParam.put("book_name", oldCatName);

				// isReplace takes priority over isMain. A replacement always gets the update text
				// with book_name set to the old name; otherwise isMain picks between the new label
				// and the publication label.
				if (isReplace) {
					mBundle.putString("TranslationText", Dictionary.getWord("BOOKSHELF_UPDATE_AVAILABLE", dictParam));
				} else {
					if (!isMain)
						mBundle.putString("TranslationText", Dictionary.getWord("LABEL_NOTIFICATION_PUBLICATION"));
					else
						mBundle.putString("TranslationText", Dictionary.getWord("LABEL_NOTIFICATION_NEW"));
				}

				myIntent.putExtras(mBundle);
				PendingIntent pendingIntent = PendingIntent
						.getBroadcast(mBaseContext, catalogueId, myIntent, PendingIntent.FLAG_IMMUTABLE);
				// Add this to cancel prev alarm as at this point, there may
				// exist prev instances of pending intent with
				// same id
				alarmManager.cancel(pendingIntent);

				// To make above cancel work, you need to cancel pending intent
				// as well

				pendingIntent.cancel();

				pendingIntent = PendingIntent.getBroadcast(mBaseContext, catalogueId, myIntent, PendingIntent.FLAG_IMMUTABLE);
				AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC_WAKEUP, augTime, pendingIntent);

				if (isReplace)
					Logger.log("Notifying Replace catalogue on : " + catalogueId + " is : " + OnlineDate + "--"
							+ OnlineDateFormate + "--" + augTime);
				else
					Logger.log("Notifyingcatalogue on : " + catalogueId + " is : " + OnlineDate + "--" + OnlineDateFormate
							+ "--" + augTime);
			}

		} catch (Exception e) {
		}

	}


	public void removeAlarmService(){


	}

	/**
	 * Returns the current device time plus diffSeconds, formatted as yyyy-MM-dd HH:mm:ss. The hour
	 * and minute arguments do not affect the result, and the int cast limits the offset to about
	 * 68 years.
	 */
	public String numberOfdaysToAdd(long duffHours, long diffMinutes, long diffSeconds) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.add(Calendar.SECOND, (int) diffSeconds);
		return df.format(c.getTime());
	}

	/**
	 * The try is per entry, so one entry with a missing key skips only itself.
	 */
	public void setNotifications(JSONArray objCatalogues) {
		for (int i = 0; i < objCatalogues.length(); i++) {
			try {
				JSONObject object = objCatalogues.optJSONObject(i);
				// An entry is scheduled only when both Utils checks return false. optJSONObject
				// yields null for a non-object element; the exception that follows, like one from
				// a missing key, is caught below.
				if (!Utils.isOffline(object.getString("offline_date")) && !Utils.isOnline(object.getString("online_date"))) {
					setAlarmServices(object.getString("online_date"), object.getInt("id"), object.getInt("market_id"),
							object.getInt("language_id"));
				}
			} catch (Exception e) {
			}
		}
	}

	public void setReplaceNotifications(JSONArray objGlobal) {
		int catalogueId;
		boolean isReplace;
		boolean isMain = false;
		int id;
		String offlineDate;
		String oldCatName;
		String onlineDate;
		JSONArray replaceCatObj;
		isReplace = false;
		// Maps a catalogue_id found in objGlobal to the id of the catalogue that replaces it. Only
		// entries whose id is a key in this map are processed.
		HashMap<Integer, Integer> replaceCatalogues = ViewManager.getReplaceCatalogueDetails();

		for (int i = 0; i < objGlobal.length(); i++) {
			
			try {
				JSONObject catalogueData = objGlobal.optJSONObject(i);

				catalogueId = catalogueData.getInt("catalogue_id");

				if (replaceCatalogues.containsKey(catalogueId)) {
					// The name is read before catalogueData is swapped for the replacement record,
					// so it keeps the old catalogue's name for the notification text.
					oldCatName = catalogueData.getString("name");
					// Looks up the replacement record by the mapped id; only the first match is
					// used.
					replaceCatObj = BaseModel.objectsForId("eccatalogues.Catalogue",
							replaceCatalogues.get(catalogueId), "id", "id");
					if (replaceCatObj != null && replaceCatObj.length() > 0) {
						catalogueData = replaceCatObj.optJSONObject(0);
						isReplace = true;
						id = catalogueData.getInt("id");
						// A date string equal to new Date(Long.MAX_VALUE).toString() is treated as
						// absent and reaches the Utils checks as an empty string. setAlarmServices
						// still receives the raw online_date.
						onlineDate = catalogueData.has("online_date")
								&& !new Date(Long.MAX_VALUE).toString().equals(catalogueData.getString("online_date")) ? catalogueData
								.getString("online_date") : "";
						offlineDate = catalogueData.has("offline_date")
								&& !new Date(Long.MAX_VALUE).toString().equals(catalogueData.getString("offline_date")) ? catalogueData
								.getString("offline_date") : "";

						if (!Utils.isOffline(offlineDate) && !Utils.isOnline(onlineDate)) {
							setAlarmServices(catalogueData.getString("online_date"), catalogueData.getInt("id"),
									catalogueData.getInt("market_id"), catalogueData.getInt("language_id"), isMain,
									isReplace, oldCatName);
						}

					}
				}
			} catch (JSONException e) {
			
			} catch (Exception e) {
				
			}
		}
	}

}
