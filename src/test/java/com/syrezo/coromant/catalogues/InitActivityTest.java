/*
 * Starts the app from its launcher intent with the network off, expects the start screen's alert,
 * and checks that its OK button finishes that screen. It then turns the network back on and runs
 * to the dashboard, checking what the new start fetched: the product address, a translation served
 * by the server, the language list, the cached search version and the search widget's files. The
 * host's network switch is shared state, so the second start waits until the app itself reports a
 * connection.
 */
package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class InitActivityTest {

	@Test
	public void offlineOnAFreshInstallItSaysSoAndClosesOnlineItFetchesWhatTheShelfNeeds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost host = new AppHost();
		host.network(false);
		// The launch intent comes from the package manager, so the run goes through whichever
		// activity the manifest marks as the launcher; it must lead to the start screen.
		host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertTrue(host.runUntil(InitActivity.class, 10000));
		InitActivity init = (InitActivity) host.current;
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(Dictionary.getWord("TITLE_CATALOGUE"), ((TextView) alert.findViewById(R.id.title)).getText().toString());
		assertEquals(Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"), ((TextView) alert.findViewById(R.id.message)).getText().toString());
		alert.findViewById(R.id.bt_ok).performClick();
		assertTrue(init.isFinishing());

		// online again, the next start fetches the configuration, the translations, the client
		// data and the search widget before the dashboard opens
		host.network(true);
		// Waits for the app's own connectivity check to see the network again before the second
		// start.
		assertTrue(host.runUntil(SystemUtils::isNetworkConected, 5000));
		host.toDashboard();
		assertEquals(host.server + "product/{marketlanguage}/", ClientSettings.productURL);
		// the server's text, not the built-in one ("This catalogue is not available.")
		assertEquals("This catalogue is no longer available.", Dictionary.getWord("ALERT_CATALOGUE_NOTVALID"));
		assertEquals(2, JsonUtil.getLanguageObjects().length());
		// The version cached under the search key must equal the one in settings, which shows the
		// search data was fetched on this start.
		assertEquals(Settings.searchDataVersion, DbUtil.getHTMLQueryCache("search"));
		assertTrue(new File(FileManager.getHTMLDirPath(), "Search.HTMLWidget/index.html").exists());
	}
}
