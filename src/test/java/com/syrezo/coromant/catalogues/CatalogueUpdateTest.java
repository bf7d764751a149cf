package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.JsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import dataserver.DataServer;

/** A new edition of a downloaded catalogue, and a new catalogue that replaces it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class CatalogueUpdateTest {

	private AppHost host;

	/** The maker changes a field of a row (by id) or of the object (id null) of a data file. */
	private static void publish(String file, String id, String field, String value) throws Exception {
		DataServer.change(file, text -> {
			JsonElement data = JsonParser.parseString(text);
			for (JsonElement row : data.isJsonArray() ? data.getAsJsonArray() : java.util.Collections.singleton(data)) {
				if (id == null || row.getAsJsonObject().get("id").getAsString().equals(id)) {
					row.getAsJsonObject().addProperty(field, value);
				}
			}
			return data.toString();
		});
	}

	private Dialog tap(int catalogueId) throws Exception {
		host.tapShelf(catalogueId);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private void openedAndBack(int catalogueId, int onShelf) throws Exception {
		assertTrue(host.runUntil(() -> host.current instanceof FreeScrollView && FreeScrollView.id == catalogueId
				&& Home.getDownlodedStatus(catalogueId) == 100, 60000));
		host.backToShelf(onShelf);
	}

	/**
	 * The app learns of a change in the background: a screen's start reads the configuration
	 * (its data version), the shelf then fetches the changed market data, and the shelf after
	 * that shows it. Opening the downloaded catalogue 101 and coming back gives those starts.
	 */
	private void learnDataVersion(String version) throws Exception {
		tap(101);
		assertTrue(host.runUntil(() -> Settings.version.equals("v=" + version), 20000));
		openedAndBack(101, 101);
		assertTrue(host.runUntil(() -> JsonUtil.getCurrentMarketVersion(2, 3).equals(version), 20000));
		tap(101);
		openedAndBack(101, 101);
	}

	private static String updateMessage(String size) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("size", size);
		return Dictionary.getWord("ALERT_CATALOGUE_UPDATE_AVAILABLE_MESSAGE", param);
	}

	@Test
	public void offersANewEditionThenAReplacement() throws Exception {
		host = new AppHost();
		host.toDashboard();
		host.startDownload(101);
		openedAndBack(101, 101);

		// a new edition of 101: the badge appears on it alone
		publish("models/eccatalogues/Catalogue.json", "101", "update_version", "2");
		publish("config.json", null, "dataversion", "2");
		learnDataVersion("2");
		assertEquals(View.VISIBLE, host.shelfRow(101).findViewById(R.id.update_indication).getVisibility());
		assertTrue("the update mark shows", host.shelfRow(101).findViewById(R.id.update_indication).getWidth() > 0);
		assertEquals(View.GONE, host.shelfRow(102).findViewById(R.id.update_indication).getVisibility());

		// offline it cannot be fetched
		host.network(false);
		assertTrue(host.runUntil(() -> !SystemUtils.isNetworkConected(), 5000));
		Dialog offline = tap(101);
		assertEquals(Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"), text(offline, R.id.message));
		offline.findViewById(R.id.bt_ok).performClick();
		host.network(true);
		assertTrue(host.runUntil(SystemUtils::isNetworkConected, 5000));

		// the dialog names the size; "later" keeps the old edition, "update" replaces its files
		Dialog update = tap(101);
		assertEquals(Dictionary.getWord("ALERT_CATALOGUE_UPDATE_AVAILABLE_TITLE"), text(update, R.id.title));
		assertEquals(updateMessage("1"), text(update, R.id.message));
		update.findViewById(R.id.bt_cancel).performClick();
		assertFalse(update.isShowing());
		File oldEdition = new File(FileManager.getAssertStoragePath(101), "from-edition-1");
		assertTrue(oldEdition.createNewFile());
		update = tap(101);
		assertEquals(Dictionary.getWord("CATALOGUE_UPDATE_OK"), text(update, R.id.bt_ok));
		update.findViewById(R.id.bt_ok).performClick();
		openedAndBack(101, 101);
		assertFalse(oldEdition.exists());
		assertEquals(3, new File(FileManager.getAssertStoragePath(101), "pages").list().length);
		assertEquals(View.GONE, host.shelfRow(101).findViewById(R.id.update_indication).getVisibility());

		// 102 replaces 101, which goes offline: 102 stays off the shelf until 101 is updated to it
		publish("models/eccatalogues/Catalogue.json", "101", "update_version", "3");
		publish("models/eccatalogues/Catalogue.json", "101", "replace_catalogue_id", "102");
		publish("models/eccatalogues/Catalogue.json", "101", "offline_date", "2021-01-01 00:00:00");
		publish("models/eccatalogues/CatalogueDownloadDetail.json", "4", "size", "2");
		publish("config.json", null, "dataversion", "3");
		learnDataVersion("3");
		assertNull(host.shelfRow(102));
		assertEquals(View.VISIBLE, host.shelfRow(101).findViewById(R.id.update_indication).getVisibility());
		update = tap(101);
		// the size is the replacement's
		assertEquals(updateMessage("2"), text(update, R.id.message));
		update.findViewById(R.id.bt_ok).performClick();
		openedAndBack(102, 102);
		assertNull(host.shelfRow(101));
		assertEquals(View.GONE, host.shelfRow(102).findViewById(R.id.download_indigation).getVisibility());
		assertEquals(View.GONE, host.shelfRow(102).findViewById(R.id.update_indication).getVisibility());
	}
}
