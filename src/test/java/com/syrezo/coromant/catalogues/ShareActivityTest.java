/*
 * Opens the share screen from the viewer with the second cell in front, ticks and unticks pages in
 * its grid, then shares by mail and through social apps and checks each outgoing intent, which the
 * host's runUntilExternal returns. Two share targets are installed before the viewer opens, so the
 * app finds a mail app and one social app but not the third. The expected long link is built from
 * the client settings' share template.
 */
package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: share pages of the open catalogue by mail or a social app, from the viewer's action bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ShareActivityTest {
	private AppHost host;

	/**
	 * Clicks the grid item at a position, passing the position as its id as well, then steps the
	 * host once before the views are read back.
	 */
	private void tick(GridView grid, int position) throws Exception {
		grid.performItemClick(grid.getChildAt(position), position, position);
		host.step();
	}

	/**
	 * String.valueOf turns a missing text extra into the word null, so a failed contains check
	 * prints it and does not throw.
	 */
	private static String text(Intent intent) {
		return String.valueOf(intent.getExtras().get(Intent.EXTRA_TEXT));
	}

	@Test
	public void tickPagesAndShareTheirLink() throws Exception {
		host = new AppHost();
		host.installShareTarget("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		host.installShareTarget("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
		host.toViewer();
		FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenPositionByNavigationId(1002), false);
		host.clickAction(R.drawable.ic_action_publications_icon_share);
		assertTrue(host.runUntil(ShareActivity.class, 10000));
		ShareActivity share = (ShareActivity) host.current;
		GridView grid = share.findViewById(R.id.imggrid);
		TextView selected = share.findViewById(R.id.selectedtext);
		host.step();

		// the page in front comes ticked; a tap ticks another, a second tap unticks it
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.imagecheck).getVisibility());
		assertEquals("1 " + Dictionary.getWord("SHARE_SELECTED"), selected.getText().toString());
		// Worked case: position 1 starts ticked; ticking 2 and then 0 makes three, and unticking 0
		// leaves two, the pages whose source ids the link below names.
		tick(grid, 2);
		tick(grid, 0);
		tick(grid, 0);
		assertEquals("2 " + Dictionary.getWord("SHARE_SELECTED"), selected.getText().toString());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imagecheck).getVisibility());
		// The long link is the non-cache address followed by the share template, with catalogue
		// 101 and the two ticked cells' source ids filled in.
		String link = ClientSettings.nonCacheUrl + ClientSettings.shareLink
				.replace("[CATALOGUE_ID]", "101").replace("[CELLSOURCE_IDS]", "5002,5003");

		// mail: the link shortened
		share.findViewById(R.id.sharebutton).performClick();
		assertEquals(View.VISIBLE, share.findViewById(R.id.social_items_lay).getVisibility());
		share.findViewById(R.id.email_image).performClick();
		Intent mail = host.runUntilExternal(10000);
		assertNotNull(mail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		assertTrue(text(mail), text(mail).contains(host.server + "s/"));

		// mail when the shortener fails: the long link
		String shortener = System.getProperty("catalogues.shortener");
		// A shortener address that leads nowhere on the stub server makes the share fall back to
		// the long link; the property is put back straight after this one share.
		System.setProperty("catalogues.shortener", host.server + "nothing?url=");
		share.findViewById(R.id.email_image).performClick();
		mail = host.runUntilExternal(10000);
		System.setProperty("catalogues.shortener", shortener);
		assertTrue(text(mail), text(mail).contains(link));

		// a social app by explicit intent, with the long link; an app not installed says so
		share.findViewById(R.id.fb_image).performClick();
		Intent post = host.runUntilExternal(10000);
		assertEquals("com.facebook.katana", post.getComponent().getPackageName());
		assertEquals(link, text(post));
		share.findViewById(R.id.tw_image).performClick();
		assertEquals(Dictionary.getWord("LABEL_SHARE_TWITTER_BUTTON") + " - " + Dictionary.getWord("LABEL_NOT_INSTALLED"),
				ShadowToast.getTextOfLatestToast());

		// nothing ticked: nothing to share
		tick(grid, 1);
		// The earlier tick unticked position 1; this one unticks position 2, the last ticked page,
		// so nothing is selected.
		tick(grid, 2);
		share.findViewById(R.id.email_image).performClick();
		host.step();
		assertEquals(Dictionary.getWord("LABEL_NO_PAGES_SELECTED"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}
}
