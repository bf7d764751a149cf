package com.syrezo.coromant.catalogues;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import com.ec.rpc.core.view.ZoomLayout;
import com.ec.rpc.widget.AdapterView.RPCHotspotButton;
import com.polites.android.GestureImageView;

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
import org.robolectric.shadows.ShadowDialog;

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
			if (name == null) {
				return false;  // no service of this app: Android finds none to bind either
			}
			IBinder binder = service(name).onBind(intent);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
			return super.bindService(intent, connection, flags);
		}
	}

	/** The device's storage volumes: built-in storage, then a card slot holding card (null: no card). */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class CardSlot extends BindingContext {
		public static File card;

		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			return new File[] {getExternalFilesDir(type), card};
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
		linkDataDir();
	}

	/**
	 * On a device the app's data folder is /data/data/<package>, and the app names that path
	 * directly in places (and as the relative "data/data/<package>", from the root folder). Both
	 * are linked to the data folder Robolectric gives this run.
	 */
	static void linkDataDir() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		java.nio.file.Path dataDir = java.nio.file.Paths.get(app.getApplicationInfo().dataDir);
		for (String root : new String[] {"/data/data", "data/data"}) {
			java.nio.file.Path link = java.nio.file.Paths.get(root, app.getPackageName());
			java.nio.file.Files.createDirectories(link.getParent());
			if (java.nio.file.Files.isDirectory(link, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
				try (java.util.stream.Stream<java.nio.file.Path> left = java.nio.file.Files.walk(link)) {  // an earlier run's
					left.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
				}
			}
			java.nio.file.Files.deleteIfExists(link);
			java.nio.file.Files.createSymbolicLink(link, dataDir);
		}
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
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
		if (!controller.get().isFinishing()) {  // Android doesn't go on with one that finished in onCreate
			controller.start().postCreate(null).resume().visible();
		}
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

	/** From the dashboard to the viewer of its first catalogue (101), downloaded to internal storage. */
	public FreeScrollView toViewer() throws Exception {
		toDashboard();
		startDownload(101);
		if (!runUntil(() -> current instanceof FreeScrollView && FreeScrollView.pager != null
				&& com.ec.rpc.controller.Home.getDownlodedStatus(FreeScrollView.id) == 100, 90000)) {
			throw new AssertionError("no downloaded catalogue in the viewer, at " + current);
		}
		return (FreeScrollView) current;
	}

	/** Clicks the action bar item showing the icon, through the overflow list when it sits there. */
	public void clickAction(int icon) throws Exception {
		View item = findAction(current.getWindow().getDecorView(), icon);
		if (item == null) {
			findAction(current.getWindow().getDecorView(), R.drawable.topbar_dots_selected).performClick();
			item = findImage(com.ec.rpc.common.BaseActivity.mQuickActionBar.getContentView(), icon);
			while (!item.hasOnClickListeners()) {
				item = (View) item.getParent();
			}
		}
		item.performClick();
		step();
	}

	/** The action bar item under the view that shows the icon, or null. */
	public static View findAction(View view, int icon) {
		return find(view, v -> v.getTag() instanceof com.ec.rpc.actionbar.ActionBar.Action
				&& ((com.ec.rpc.actionbar.ActionBar.Action) v.getTag()).getDrawable() == icon);
	}

	private static View findImage(View view, int icon) {
		return find(view, v -> v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null
				&& shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == icon);
	}

	/** The first view, depth first from view itself, that matches, or null. */
	private static View find(View view, java.util.function.Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			View found = find(((android.view.ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs until the screen in front finishes, then brings back the live screen under it, as Android would. */
	public Activity runUntilBack(long millis) throws Exception {
		Activity top = current;
		if (!runUntil(() -> current != top || top.isFinishing(), millis)) {
			throw new AssertionError(top + " did not finish");
		}
		if (current == top) {
			controllers.remove(top).pause().stop().destroy();
			for (Map.Entry<Activity, ActivityController<? extends Activity>> under : controllers.entrySet()) {
				if (!under.getKey().isFinishing()) {
					current = under.getKey();
					under.getValue().restart().resume();
				}
			}
			step();
		}
		return current;
	}

	/** The mobile connection goes up or down, and Android tells the app (CONNECTIVITY_ACTION). */
	public void network(boolean connected) throws Exception {
		android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				connected ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
				android.net.ConnectivityManager.TYPE_MOBILE, 0, true, connected);
		shadowOf(manager).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(manager).setActiveNetworkInfo(connected ? mobile : null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		step();
		// the receiver checks on a thread of its own: wait until it has set both flags
		runUntil(() -> com.ec.rpc.common.NetworkChangeReceiver.isNetConnected == connected
				&& com.ec.rpc.core.data.ApplicationState.isNetConnected == connected, 5000);
	}

	/**
	 * Draws the screen in front once, as Android does on each frame while views change: what
	 * moves on only while being drawn (a pager settling on its page after a swipe) moves on then.
	 */
	public void frame() {
		View root = current.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	/** Installs an app whose activity takes ACTION_SEND, as the share targets the app looks for. */
	public void installShareTarget(String packageName, String activityName) {
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		Intent send = new Intent(Intent.ACTION_SEND).setType("*/*");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
	}

	/** Runs until the app asks for an activity of another app, and returns that intent. */
	public Intent runUntilExternal(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		Application app = RuntimeEnvironment.getApplication();
		while (System.currentTimeMillis() <= end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app).peekNextStartedActivity();
			if (next != null && (next.getComponent() == null
					|| !next.getComponent().getPackageName().equals(app.getPackageName()))) {
				return shadowOf(app).getNextStartedActivity();
			}
			step();
		}
		return null;
	}

	/**
	 * Android delivers a broadcast to the receivers the manifest declares, matched by their intent
	 * filters (Robolectric registers none of them here; receivers registered at run time get
	 * sendBroadcast).
	 */
	public void broadcast(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (android.content.pm.ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((android.content.BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
					.onReceive(app, intent);
		}
		step();
	}

	/** The user leaves the app (Home) and comes back to the screen in front. */
	public void leaveAndReturn() throws Exception {
		controllers.get(current).pause().stop().restart().resume();
		step();
	}

	/** The row of the catalogue on the shelf in front (row view id = catalogue id), or null. */
	public View shelfRow(int catalogueId) {
		GridView grid = current.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i).getId() == catalogueId) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the catalogue on the shelf in front, and lets one turn run. */
	public void tapShelf(int catalogueId) throws Exception {
		GridView grid = current.findViewById(R.id.gridView1);
		View row = shelfRow(catalogueId);
		grid.performItemClick(row, grid.indexOfChild(row), row.getId());
		step();
	}

	/** Taps a catalogue not yet downloaded on the shelf in front and accepts its download dialog (no card: internal storage). */
	public void startDownload(int catalogueId) throws Exception {
		tapShelf(catalogueId);
		if (!runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000)) {
			throw new AssertionError("no download dialog, at " + current);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
	}

	/** The viewer's Back key, which starts the dashboard again; runs until its shelf lists the catalogues given. */
	public void backToShelf(int... catalogueIds) throws Exception {
		current.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (!runUntil(() -> {
			if (!(current instanceof DashboardActivity) || ((GridView) current.findViewById(R.id.gridView1)).getChildCount() == 0) {
				return false;
			}
			for (int id : catalogueIds) {
				if (shelfRow(id) == null) {
					return false;
				}
			}
			return true;
		}, 30000)) {
			throw new AssertionError("no shelf with " + java.util.Arrays.toString(catalogueIds) + ", at " + current);
		}
	}

	/** The page in the viewer's pager that is in view, or null. */
	public static GestureImageView shownPage() {
		for (int i = 0; i < FreeScrollView.mViewPager.getChildCount(); i++) {
			View child = FreeScrollView.mViewPager.getChildAt(i);
			if (child instanceof ZoomLayout && child.getLeft() == FreeScrollView.mViewPager.getScrollX()) {
				return ((ZoomLayout) child).getImageView();
			}
		}
		return null;
	}

	/**
	 * The last child of the kind, with a size, on the page in view, or null (the hotspot buttons of
	 * the other page of a cell have none).
	 */
	public static View shown(Class<? extends View> kind) {
		GestureImageView page = shownPage();
		View shown = null;
		for (int i = 0; page != null && i < page.getChildCount(); i++) {
			if (kind.isInstance(page.getChildAt(i)) && page.getChildAt(i).getWidth() > 0) {
				shown = page.getChildAt(i);
			}
		}
		return shown;
	}

	/**
	 * Taps the middle of the view as it is drawn (scale: that of the page's child it is in), then
	 * runs the main looper past the double-tap timeout, so that the tap counts as a single one (and
	 * past a gallery's 300 ms between two steps).
	 */
	public void tap(View view, float scale) throws Exception {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() * scale / 2;
		float y = at[1] + view.getHeight() * scale / 2;
		View root = current.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		SystemClock.sleep(50);
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Taps the hotspot button of the page in view, once it is drawn. */
	public void tapHotspot() throws Exception {
		View[] button = new View[1];
		if (!runUntil(() -> (button[0] = shown(RPCHotspotButton.class)) != null, 30000)) {
			throw new AssertionError("a hotspot on the page");
		}
		tap(button[0], button[0].getScaleX());
	}

	/** Clicks the viewer's navigation button carrying the tag; the pager settles on the expected screen. */
	public void press(String tag, int expected) throws Exception {
		FreeScrollView.actionTool.findViewWithTag(tag).performClick();
		settle(expected);
	}

	/** Draws frames until the viewer's pager shows the expected screen and no longer scrolls. */
	public void settle(int expected) throws Exception {
		int[] scroll = {-1};
		if (!runUntil(() -> {
			frame();
			boolean still = scroll[0] == FreeScrollView.mViewPager.getScrollX();
			scroll[0] = FreeScrollView.mViewPager.getScrollX();
			return still && FreeScrollView.mViewPager.getCurrentItem() == expected && FreeScrollView.pager.currentPosition == expected;
		}, 30000)) {
			throw new AssertionError("settles on " + expected);
		}
	}

	/** In the viewer, turns to the cell and saves it as a favourite with the note. */
	public void bookmark(int cell, String note) throws Exception {
		FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenPositionByNavigationId(cell), false);
		FreeScrollView.onBookmark.performClick();
		FreeScrollView.edtbookamrk.setText(note);
		FreeScrollView.saveBookmark.performClick();
		step();
	}

	/** Long-presses a favourite of the list and picks an entry of its menu: 0 edit, 1 delete, 2 delete all. */
	public void favouriteMenu(Gallery favourites, int position, int entry) throws Exception {
		favourites.getChildAt(position).performLongClick();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		items.performItemClick(items.getChildAt(entry), entry, entry);
		step();
	}
}
