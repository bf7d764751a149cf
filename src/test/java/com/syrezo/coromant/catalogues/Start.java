package com.syrezo.coromant.catalogues;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: the default run skips the name). It starts the data server replacement,
 * launches the manifest's launcher activity and follows the app from screen to screen, saving a
 * PNG of each under target/screens/:
 *   mvn -q test -Dtest=Start [-Dstart.seconds=60]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		host.launch(launcher);
		host.screenshot();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 60);
		while (System.currentTimeMillis() < end) {
			android.app.Activity before = host.current;
			host.step();
			if (host.current != before) {
				host.screenshot();
			}
		}
		host.screenshot();  // the last screen again, now settled
	}
}
