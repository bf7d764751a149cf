/*
 * Keeps a launch counter in a PR_AppRate record and asks the user to rate the app when the counter
 * reaches a reminder threshold. appLaunched runs per start, adding to the count and creating the
 * record the first time. showRating compares the count with the threshold and, on a match,
 * multiplies the threshold by multiplesOfValue and opens the dialog. The dialog's buttons record
 * remind later, rated or no thanks through updateRating, and the static fields carry the count and
 * threshold between these calls.
 */
package com.ec.rpc.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppRate {

	/**
	 * Set only by appLaunched; the dialog buttons save it, so if appLaunched has not run in this
	 * process they write a count of 0.
	 */
	private static int currentCount = 0;
	private static int nextAlertCount = 4;

	private static int multiplesOfValue = 4; // factor for the next reminder count

	private static void openRatings(final Context mContext) {
		final CustomDialog dialogue = new CustomDialog(mContext,
				Dictionary.getWord("LABEL_RATE_TITLE"),
				Dictionary.getWord("LABEL_RATE_INFO"), false);
		dialogue.setCancelButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogue.dismiss();
				// Remind later keeps both flags at 0, so counting goes on toward the next
				// threshold.
				updateRating(0, currentCount, nextAlertCount, 0);

			}
		});

		dialogue.setRateButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogue.dismiss();
				// Marks the app as rated, which stops further counting and prompts, then opens the
				// store page for this package.
				updateRating(1, currentCount, nextAlertCount, 0);
				String appPackageName = mContext.getPackageName();
				Intent marketIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appPackageName));
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				mContext.startActivity(marketIntent);

			}
		});

		dialogue.setOkButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogue.dismiss();
				// No thanks sets the last flag, which also stops counting and prompts.
				updateRating(0, currentCount, nextAlertCount, 1);

			}
		});

		dialogue.setButtonLayOrientation(LinearLayout.VERTICAL);
		dialogue.show();

		dialogue.setRateButtonVisible(View.VISIBLE);
		dialogue.setCancelCaption(Dictionary.getWord("LABEL_RATE_REMINDLATER"));
		dialogue.setOkCaption(Dictionary.getWord("LABEL_RATE_NOTHANKS"));
		dialogue.setRateCaption(Dictionary.getWord("LABEL_RATE_NOW"));
	}

	public static void appLaunched(final Context mContext) {
		try {
			JSONArray ratingDetails = BaseModel
					.objects("eccatalogues.PR_AppRate");
			Logger.log("appLaunched - : " + ratingDetails);
			if (ratingDetails.length() > 0)
			{
				JSONObject ratingDefinition = ratingDetails.optJSONObject(0);
				// Fields are stored as strings; a value that does not parse jumps to the catch
				// below, which logs and skips the update.
				int rIsRated = Integer.parseInt(ratingDefinition
						.getString("isRated"));
				int rCount = Integer.parseInt(ratingDefinition
						.getString("count"));
				nextAlertCount = Integer.parseInt(ratingDefinition
						.getString("remind_me"));
				int rNoThanks = Integer.parseInt(ratingDefinition
						.getString("no_thanks"));
				// For example, a stored count of 3 becomes 4 for this launch.
				currentCount = rCount + 1;
				// Once the app is rated or declined the count is no longer saved.
				if (rIsRated == 0 && rNoThanks == 0) {
					updateRating(0, currentCount, nextAlertCount, 0);
				}

			} else {
				JsonToDB json = new JsonToDB("PR_AppRate", "");
				// No record yet: one is inserted with the values 0, 1, nextAlertCount and 0.
				json.insertRating(0, 1, nextAlertCount, 0);
			}
		} catch (Exception e) {
			Logger.error("Error while getting rate app");
		}
	}

	public static void showRating(Context mContext) {
		try {

			JSONArray ratingDetails = BaseModel
					.objects("eccatalogues.PR_AppRate");
			Logger.log("ShowRating - : " + ratingDetails);
			if (ratingDetails.length() > 0)
			{
				JSONObject ratingDefinition = ratingDetails.optJSONObject(0);

				int rIsRated = Integer.parseInt(ratingDefinition
						.getString("isRated"));
				int rCount = Integer.parseInt(ratingDefinition
						.getString("count"));
				Integer rRemindMe = Integer.parseInt(ratingDefinition
						.getString("remind_me"));
				int rNoThanks = Integer.parseInt(ratingDefinition
						.getString("no_thanks"));
				// For example, with threshold 4 the popup shows when the count reaches 4, and the
				// threshold becomes 16; the next popup comes at count 16, then 64.
				if (rIsRated != 1 && rNoThanks != 1 && rCount == rRemindMe) {
					/** Show rating popup */
					nextAlertCount = multiplesOfValue * rRemindMe; // next alert
																	// at a multiple
																	// of the current
																	// reminder count
					updateRating(0, rCount, nextAlertCount, 0); // update db with
																// next alert
																// count
					openRatings(mContext);

				}
			}
		} catch (NumberFormatException e) {
			// Any failure is printed and no dialog is shown.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateRating(int isRated, int count, int remindMe,
			int noThanks) {
		// Overwrites the stored record with all four values at once.
		JsonToDB jsonDelete = new JsonToDB("PR_AppRate", "");
		jsonDelete.updateRating(isRated, count, remindMe, noThanks);
	}

}
