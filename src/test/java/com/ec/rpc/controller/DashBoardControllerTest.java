package com.ec.rpc.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.JsonUtil;
import com.syrezo.coromant.catalogues.AppHost;
import com.syrezo.coromant.catalogues.DashboardActivity;
import com.syrezo.coromant.catalogues.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dataserver.DataServer;

/**
 * The data-version refresh that follows each shelf build: when the server's data version
 * changes, the client and market data are downloaded again, and the next shelf shows the new
 * market data.
 */
@RunWith(RobolectricTestRunner.class)
public class DashBoardControllerTest {

	@Test
	public void changedDataVersionDownloadsClientAndMarketDataAgain() throws Exception {
		AppHost host = new AppHost();
		host.toDashboard();
		assertEquals("1", JsonUtil.getClientVersion());
		assertEquals("1", JsonUtil.getCurrentMarketVersion(2, 3));

		DataServer.change("models/eccatalogues/AddonGalleryCatalogue.json", text -> text.replace("Milling tools", "Milling tools 2025"));
		DataServer.change("config.json", text -> text.replace("\"dataversion\": \"1\"", "\"dataversion\": \"2\""));
		// the app learns the new version when it comes back to the front; the next shelf build
		// compares it and downloads again
		host.leaveAndReturn();
		assertTrue(host.runUntil(() -> "2".equals(Settings.dataVersion), 30000));
		shelf(host);
		assertTrue(host.runUntil(() -> "2".equals(JsonUtil.getClientVersion()) && "2".equals(JsonUtil.getCurrentMarketVersion(2, 3))
				&& "Milling tools 2025".equals(JsonUtil.getAddonGalleryCatalogueName(102)), 30000));
		assertEquals("Milling tools 2025", ((TextView) shelf(host).findViewById(102).findViewById(R.id.catalog_name)).getText().toString());
	}

	/** A new dashboard, as the viewer's Back starts it, once its shelf is listed. */
	private static View shelf(AppHost host) throws Exception {
		DashboardActivity dashboard = (DashboardActivity) host.launch(DashboardActivity.class);
		GridView grid = dashboard.findViewById(R.id.gridView1);
		assertTrue(host.runUntil(() -> grid.findViewById(102) != null, 30000));
		return grid;
	}
}
