package com.syrezo.coromant.catalogues;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import dataserver.DataServer;

/**
 * Android's part of a run under Robolectric, and no more: it starts the data server replacement
 * and points the app at it, launches activities, runs the main looper while background work goes
 * on, starts each activity the app asks for, creates the services it starts or binds, and saves a
 * PNG of a screen on request.
 */
public class AppHost {
	/** Robolectric records bindService without calling the service: this hands the intent on. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class BindingContext extends ShadowContextImpl {
		@Implementation
		protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
			ComponentName name = intent.getComponent();
			IBinder binder = service(name).onBind(intent);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
			return super.bindService(intent, connection, flags);
		}
	}

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	public final String server;
	public Activity current;

	public AppHost() throws Exception {
		if (Boolean.getBoolean("host.log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		server = DataServer.start();
	}

	static Service service(ComponentName name) {
		ServiceController<? extends Service> controller = services.get(name.getClassName());
		if (controller == null) {
			try {
				controller = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class)).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name.getClassName(), controller);
		}
		return controller.get();
	}

	/** Starts the activity the intent names, as the launcher or another app would. */
	public Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (current != null) {
			ActivityController<? extends Activity> old = controllers.get(current);
			old.pause().stop();
			if (current.isFinishing()) {
				old.destroy();
				controllers.remove(current);
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		current = controller.get();
		controllers.put(current, controller);
		System.out.println("Screen: " + screen.getSimpleName());
		return current;
	}

	public Activity launch(Class<? extends Activity> screen) throws Exception {
		return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** One turn: background threads run, the main looper catches up, started components start. */
	public void step() throws Exception {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Application app = RuntimeEnvironment.getApplication();
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			service(started.getComponent()).onStartCommand(started, 0, 1);
		}
		Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(app).getNextStartedActivity();
		}
		if (next != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(app.getPackageName())) {
			launch(next);
		}
	}

	/** Runs until the condition holds; false when the time is up first. */
	public boolean runUntil(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			step();
		}
		return true;
	}

	public boolean runUntil(Class<? extends Activity> screen, long millis) throws Exception {
		return runUntil(() -> screen.isInstance(current), millis);
	}

	public File screenshot() throws Exception {
		View root = current.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screens/" + current.getClass().getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getPath());
		return png;
	}

	/** From the launcher to the dashboard with its catalogues listed. */
	public DashboardActivity toDashboard() throws Exception {
		launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		if (!runUntil(() -> current instanceof DashboardActivity
				&& ((android.widget.GridView) current.findViewById(R.id.gridView1)).getChildCount() > 0, 90000)) {
			throw new AssertionError("no dashboard with catalogues, at " + current);
		}
		return (DashboardActivity) current;
	}
}
