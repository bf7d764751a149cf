package com.ec.rpc.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.data.BaseModel;
import com.syrezo.coromant.catalogues.AppHost;
import com.syrezo.coromant.catalogues.DashboardActivity;
import com.syrezo.coromant.catalogues.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt: each start of the dashboard counts; at the threshold it asks, with three answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppRateTest {

	@Test
	public void promptAtTheThresholdThenAtFourTimesIt() throws Exception {
		AppHost host = new AppHost();
		host.toDashboard();
		assertEquals("0 1 4 0", rating());

		// as an earlier run left it, asked at 4 and answered "remind later": counting goes on to 16
		AppRate.updateRating(0, 5, 16, 0);
		assertNull(start(host));
		assertEquals("0 6 16 0", rating());

		// the fourth start asks
		AppRate.updateRating(0, 3, 4, 0);
		Dialog prompt = start(host);
		assertEquals(Dictionary.getWord("LABEL_RATE_INFO"), text(prompt, R.id.message));
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) prompt.findViewById(R.id.buttons_layout)).getOrientation());
		assertEquals(Dictionary.getWord("LABEL_RATE_NOW"), text(prompt, R.id.bt));
		assertEquals(Dictionary.getWord("LABEL_RATE_REMINDLATER"), text(prompt, R.id.bt_cancel));
		assertEquals(Dictionary.getWord("LABEL_RATE_NOTHANKS"), text(prompt, R.id.bt_ok));

		// remind later: the next prompt comes at 16 starts
		prompt.findViewById(R.id.bt_cancel).performClick();
		assertEquals("0 4 16 0", rating());

		// rate now opens the store page, and the count stops
		AppRate.updateRating(0, 15, 16, 0);
		start(host).findViewById(R.id.bt).performClick();
		Intent store = shadowOf(host.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.syrezo.coromant.catalogues", store.getDataString());
		assertNull(start(host));
		assertEquals("1 16 64 0", rating());

		// no thanks: never again
		AppRate.updateRating(0, 63, 64, 0);
		start(host).findViewById(R.id.bt_ok).performClick();
		assertNull(start(host));
		assertEquals("0 64 256 1", rating());
	}

	/** Starts the dashboard again, as a new launch does; the rate prompt it shows, or null. */
	private static Dialog start(AppHost host) throws Exception {
		host.launch(DashboardActivity.class);
		assertTrue(host.runUntil(() -> ((GridView) host.current.findViewById(R.id.gridView1)).getChildCount() > 0, 30000));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.bt) != null
					&& Dictionary.getWord("LABEL_RATE_TITLE").equals(text(dialog, R.id.title))) {
				return dialog;
			}
		}
		return null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String rating() throws Exception {
		JSONObject row = BaseModel.objects("eccatalogues.PR_AppRate").getJSONObject(0);
		return row.getString("isRated") + " " + row.getString("count") + " " + row.getString("remind_me") + " "
				+ row.getString("no_thanks");
	}
}
