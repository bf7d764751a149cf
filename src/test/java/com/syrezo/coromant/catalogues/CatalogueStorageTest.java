package com.syrezo.coromant.catalogues;

import static com.syrezo.coromant.catalogues.AppHost.CardSlot.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.IO.FileManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Downloads to removable storage, and the dialogs for a card or folder gone and for space short. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi", shadows = AppHost.CardSlot.class)
public class CatalogueStorageTest {
	private AppHost host;

	/** Taps the catalogue on the shelf and returns the dialog it brings up. */
	private Dialog tap(int catalogueId) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		host.tapShelf(catalogueId);
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != before, 5000));
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void openedFrom(String storage) throws Exception {
		assertTrue(host.runUntil(() -> host.current instanceof FreeScrollView && Home.getDownlodedStatus(102) == 100, 60000));
		assertEquals(storage + "/media/catalogues/102/", FileManager.getAssertStoragePath(102));
		assertEquals(3, new File(storage, "media/catalogues/102/pages").list().length);
		host.backToShelf(102);
	}

	private static void space(File volume, int blocks) {
		ShadowStatFs.registerStats(volume, blocks, blocks, blocks);
	}

	@Test
	public void downloadsToTheCardAndAsksAgainWhenTheCardTheFolderOrTheSpaceIsGone() throws Exception {
		File builtIn = BaseApp.getContext().getExternalFilesDir(null);
		ShadowEnvironment.setExternalStorageState(builtIn, Environment.MEDIA_MOUNTED);
		card = ShadowEnvironment.addExternalDir("card");
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
		space(builtIn, 100000);
		space(card, 100000);
		File earlier = new File(card, "media/catalogues/999/pages");
		assertTrue(earlier.mkdirs());
		host = new AppHost();
		host.toDashboard();
		// a fresh install clears what an earlier install left on the card
		assertFalse(earlier.exists());

		// with a card the dialog offers both storages; the catalogue goes to the card
		Dialog ask = tap(102);
		assertEquals(Dictionary.getWord("LABEL_DOWNLOAD_INTERNAL"), text(ask, R.id.bt_cancel));
		assertEquals(Dictionary.getWord("LABEL_DOWNLOAD_EXTERNAL"), text(ask, R.id.bt));
		assertEquals(Dictionary.getWord("LABEL_DOWNLOAD_CANCEL"), text(ask, R.id.bt_ok));
		ask.findViewById(R.id.bt).performClick();
		openedFrom(card.getPath());

		// the card is taken out: the catalogue on it cannot open
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_REMOVED);
		File away = new File(card.getPath() + "-away");
		assertTrue(card.renameTo(away));
		Dialog removed = tap(102);
		assertEquals(Dictionary.getWord("ALERT_SDCARD_NOT_AVAILABLE"), text(removed, R.id.message));
		assertEquals(View.VISIBLE, removed.findViewById(R.id.bt).getVisibility());
		removed.findViewById(R.id.bt_cancel).performClick();
		// the next tap on another catalogue is not held up by that dialog
		Dialog other = tap(101);
		assertEquals(View.GONE, other.findViewById(R.id.bt).getVisibility());
		other.findViewById(R.id.bt_cancel).performClick();

		// the card is back without the catalogue's folder: download again, now to internal storage
		assertTrue(away.renameTo(card));
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
		assertTrue(Home.deleteDirectory(new File(card, "media/catalogues/102")));
		Dialog vanished = tap(102);
		assertEquals(Dictionary.getWord("ALERT_SDCARD_REDOWNLOAD"), text(vanished, R.id.message));
		vanished.findViewById(R.id.bt_ok).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals(Dictionary.getWord("LABEL_DOWNLOAD_INTERNAL"), text(again, R.id.bt_cancel));
		again.findViewById(R.id.bt_cancel).performClick();
		openedFrom(builtIn.getPath());

		// without a card, a catalogue whose internal folder vanished is offered again, internally
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_REMOVED);
		assertTrue(Home.deleteDirectory(new File(builtIn, "media/catalogues/102")));
		Dialog internalVanished = tap(102);
		assertEquals(Dictionary.getWord("ALERT_SDCARD_REDOWNLOAD"), text(internalVanished, R.id.message));
		internalVanished.findViewById(R.id.bt_ok).performClick();
		Dialog internalAgain = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, internalAgain.findViewById(R.id.bt).getVisibility());
		internalAgain.findViewById(R.id.bt_cancel).performClick();

		// space short on either storage
		ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
		space(builtIn, 0);
		space(card, 0);
		tap(101).findViewById(R.id.bt_cancel).performClick();
		Dialog internalShort = ShadowDialog.getLatestDialog();
		assertEquals(Dictionary.getWord("ALERT_MESSAGE_INTERNAL_SDCARD_NOTENOUGH"), text(internalShort, R.id.message));
		internalShort.findViewById(R.id.bt_cancel).performClick();
		tap(101).findViewById(R.id.bt).performClick();
		Dialog cardShort = ShadowDialog.getLatestDialog();
		assertEquals(Dictionary.getWord("ALERT_MESSAGE_SDCARD_NOTENOUGH"), text(cardShort, R.id.message));
		cardShort.findViewById(R.id.bt_cancel).performClick();
		assertEquals(0, Home.getDownlodedStatus(101));
	}
}
