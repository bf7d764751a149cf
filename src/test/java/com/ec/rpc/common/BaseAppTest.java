package com.ec.rpc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syrezo.coromant.catalogues.Splash;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The crash handler BaseApp registers: a crash on any thread restarts Splash in a new task, goes
 * on to the platform's handler and ends the process (System.exit is caught here, so the test JVM
 * lives on).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseAppTest {

	@Test
	public void crashRestartsSplashThenReachesThePlatformHandler() throws Exception {
		// the platform's handler is in place before the application starts
		List<Throwable> platform = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> platform.add(e));
		Application app = RuntimeEnvironment.getApplication();

		List<Integer> exits = new ArrayList<Integer>();
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		RuntimeException crash = new RuntimeException("crash");
		try {
			Thread worker = new Thread(() -> {
				throw crash;
			});
			worker.start();
			worker.join();
		} finally {
			System.setSecurityManager(before);
			Thread.setDefaultUncaughtExceptionHandler(null);
		}

		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(Collections.singletonList(crash), platform);
		assertEquals(Collections.singletonList(1), exits);
	}
}
