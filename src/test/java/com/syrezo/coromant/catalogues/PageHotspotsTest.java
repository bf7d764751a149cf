package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ec.rpc.controller.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hotspots on the pages: an internal one jumps to the page it names, a web one opens
 * the in-app browser (and offline only says so), a mail one hands a mail to the apps that send
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class PageHotspotsTest {
	private AppHost host;

	@Test
	public void internalWebAndMailHotspots() throws Exception {
		host = new AppHost();
		FreeScrollView viewer = host.toViewer();

		// right page of the first cell: its hotspot leads to the third cell (fifth portrait screen)
		host.press("nextComp", 1);
		host.tapHotspot();
		host.settle(4);
		assertEquals(1003, FreeScrollView.pager.currentCell.id);

		// left page of the second cell: a product page of the server, in the app's browser
		host.press("prevComp", 3);
		host.press("prevComp", 2);
		host.tapHotspot();
		Intent web = shadowOf(viewer).peekNextStartedActivity();
		assertEquals(com.ec.rpc.common.WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(host.server + "product/se/en/TI-1001", web.getStringExtra("url"));
		assertTrue(host.runUntil(com.ec.rpc.common.WebViewActivity.class, 30000));
		host.current.finish();
		assertSame(viewer, host.runUntilBack(30000));

		// offline the web hotspot only tells that there is no network
		host.network(false);
		host.tapHotspot();
		assertNull(shadowOf(viewer).peekNextStartedActivity());
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"), ((TextView) alert.findViewById(R.id.message)).getText().toString());
		alert.findViewById(R.id.bt_ok).performClick();
		host.network(true);

		// right page of the second cell: a mail with the subject the link gives, to the apps that send mail
		host.press("nextComp", 3);
		host.tapHotspot();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Catalogue question", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
