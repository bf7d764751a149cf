/*
 * Robolectric tests of the launcher screen, each starting the app in its own AppHost from the
 * manifest's launch intent. They check that the screen shows the package version and then hands
 * over to InitActivity on a timer. They check that back during that wait closes the app for good.
 * They also check that, when the upgrade flag is set, the stored catalogue media and search
 * database are deleted and an alert is shown whose OK button restarts the splash.
 */
package com.syrezo.coromant.catalogues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.view.ViewManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class SplashTest {

	/**
	 * Resolves the launcher activity through the package manager, so each test starts the app the
	 * way a device launcher would instead of naming Splash directly.
	 */
	private static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void showsTheVersionAndHandsOverToInitActivity() throws Exception {
		AppHost host = new AppHost();
		Splash splash = (Splash) host.launch(launcher());
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);

		// The expected text is "v", the version code, two spaces and the version name; for
		// example, code 12 and name "3.1" give "v12  3.1".
		assertEquals("v" + info.versionCode + "  " + info.versionName,
				((TextView) splash.findViewById(R.id.versioncode)).getText().toString());
		// runUntil returns whether InitActivity came to the front within the bound in
		// milliseconds, so a handoff slower than 10 s fails the test.
		assertTrue(host.runUntil(InitActivity.class, 10000));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringTheWaitLeavesTheAppClosed() throws Exception {
		AppHost host = new AppHost();
		Splash splash = (Splash) host.launch(launcher());
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// Six seconds covers the timed handoff; if InitActivity still appeared after back, the
		// wait would not have been cancelled.
		assertFalse(host.runUntil(InitActivity.class, 6000));
	}

	@Test
	public void afterAnUpgradeWipesTheDataSaysSoAndStartsAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The files are planted under the app's files and data directories before launch, so the
		// wipe has something to delete; the checks after the alert prove both are gone.
		File page = new File(app.getFilesDir(), "media/catalogues/101/pages/p_0/large.jpg");
		page.getParentFile().mkdirs();
		assertTrue(page.createNewFile());
		File database = new File(app.getApplicationInfo().dataDir, "databases/search101.sqlite");
		database.getParentFile().mkdirs();
		assertTrue(database.createNewFile());
		// The flag is set before launch so that the very first Splash sees an upgrade.
		ViewManager.setAppUpgrade(app, "splash_ctrlflag", true);

		AppHost host = new AppHost();
		Splash splash = (Splash) host.launch(launcher());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Dictionary.getWord("ALERT_CATALOGUE_NOTVALID"), shadowOf(alert).getMessage().toString());
		assertFalse(page.exists());
		assertFalse(database.exists());

		// OK starts the splash again; without catalogue media it takes the timed way on
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The lambda waits for a new Splash instance, told apart from the old one by identity,
		// because both have the same class.
		assertTrue(host.runUntil(() -> host.current instanceof Splash && host.current != splash, 2000));
		assertTrue(splash.isFinishing());
		assertTrue(host.runUntil(InitActivity.class, 10000));
	}
}
