/*
 * Works the settings screen through its list and dialogs. open finds a Preference by key in the
 * ListView adapter and clicks it; choose then picks an entry in the newest AlertDialog's list;
 * type fills in the dialog's text field and presses OK. The main looper is idled after each click
 * so that the dialog shows and the change is stored before the next step. After onBackPressed, the
 * values are read back through PreferenceValue's static getters.
 */
package com.ec.rpc.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen built from R.raw.settings, started from the system's app settings: what the
 * user picks there is what PreferenceValue reads once the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

	@Test
	public void choicesReachPreferenceValueOnBack() throws Exception {
		// started as the system's app settings start it: the app's screen for this action
		Intent settings = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// If the manifest maps this action to another activity, the cast to PrefsActivity on the
		// next line fails.
		ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(settings, 0);
		// setup takes the activity through create, start and resume, so its preference list is
		// built.
		PrefsActivity prefs = (PrefsActivity) Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), settings).setup().get();
		choose(prefs, "top_bar_position", "bottom");
		choose(prefs, "toolbar_color", "#2C3E50");
		type(prefs, "logo_navigated_to", "http://127.0.0.1/start");
		prefs.onBackPressed();
		assertEquals("bottom", PreferenceValue.getGravity());
		// The colour is compared as the int that Color.parseColor gives for the chosen entry.
		assertEquals(Color.parseColor("#2C3E50"), PreferenceValue.getToolbarStartColor());
		assertEquals("http://127.0.0.1/start", PreferenceValue.getLogoAction());

		// a logo link that is no web address opens the first page
		prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
		// "start" has no scheme, so it is expected to be read as no web address.
		type(prefs, "logo_navigated_to", "start");
		prefs.onBackPressed();
		assertEquals("first_page", PreferenceValue.getLogoAction());
	}

	/** Taps the setting with this key in the screen's list. */
	private static void open(PrefsActivity prefs, String key) {
		// Runs pending main-thread work so the adapter is filled before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = prefs.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only Preference rows have keys, so other rows are skipped.
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(null, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reaching this line means no row had the key, and the error names it.
		throw new AssertionError("no setting " + key);
	}

	private static void choose(PrefsActivity prefs, String key, String entry) {
		open(prefs, key);
		// The click in open showed this dialog, so it is the latest one.
		ListView items = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Entries are matched by the text shown in the dialog's list.
			if (entry.equals(items.getAdapter().getItem(i).toString())) {
				items.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no entry " + entry + " in " + key);
	}

	private static void type(PrefsActivity prefs, String key, String text) {
		open(prefs, key);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
		// The positive button stores the typed text; the idle below lets the change be written.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
