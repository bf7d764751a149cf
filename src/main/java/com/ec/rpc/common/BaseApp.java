/*
 * Application subclass that stores itself in a static field during onCreate, so its static helpers
 * can reach the app context, the current activity, resources and system services from anywhere;
 * before onCreate runs those helpers dereference null. It installs MultiDex, chains a crash
 * handler that relaunches Splash, caches analytics trackers per name and caches the app version.
 * Download work goes through DownloadServiceMessenger: startDownloadService starts it, conn keeps
 * its Messenger in the static messenger field, submitRequest and startPendingRequest send Bundles
 * through that field, and handler applies progress replies to the current BaseFragmentActivity's
 * download controller or to a new CatalogueDownload.
 */
package com.ec.rpc.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.multidex.MultiDex;

import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.CatalogueDownload;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.net.DownloadServiceMessenger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.syrezo.coromant.catalogues.DashboardActivity;
import com.syrezo.coromant.catalogues.Splash;

import java.sql.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseApp extends Application {

	/**
	 * Set once in onCreate and never cleared; every static accessor below goes through it via
	 * getContext.
	 */
	private static BaseApp instance;
	/**
	 * Held on the single application object, so setActivity from any screen replaces the value for
	 * all callers of getActivity.
	 */
	private Activity activity;
	private Date expire;
	private Thread.UncaughtExceptionHandler androidDefaultUEH;
	public static ApplicationState applicationState;
	static ProgressDialog mProgressDialog = null;
	private static boolean isDownloadServiceBinded = false;
	private static boolean isCatalogueViewActive = false;
	private static int catId = 0;

	private static final String PROPERTY_ID = "UA-00000000-0";

	public static int GENERAL_TRACKER = 0;

	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.
		GLOBAL_TRACKER, // Tracker used by all the apps from a company.
		ECOMMERCE_TRACKER,
		// Tracker used by all ecommerce transactions from a company.
	}

	public static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized on the class, so two threads asking for the same name at once still get one
	 * shared Tracker. The first call per name creates and caches the tracker; later calls return
	 * the cached one and ignore analyticsId. APP_TRACKER always uses PROPERTY_ID, while the other
	 * two names use the analyticsId passed on that first call.
	 */
	public static synchronized Tracker getTracker(TrackerName appTracker, String analyticsId) {
		if (!mTrackers.containsKey(appTracker)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(getContext());
			Tracker tracker;
			if(appTracker == TrackerName.APP_TRACKER) {
				tracker = analytics.newTracker(PROPERTY_ID);
			} else if(appTracker == TrackerName.GLOBAL_TRACKER) {
				tracker = analytics.newTracker(analyticsId);
			} else {
				tracker = analytics.newTracker(analyticsId);
			}
			mTrackers.put(appTracker, tracker);
		}
		return mTrackers.get(appTracker);
	}

	public static Activity getActivity() {
		return getContext().activity;
	}

	/**
	 * The version is read from the package manager only while Settings.appVersion is unset; after
	 * that the cached string is returned. The first successful read also sets
	 * ClientSettings.ecRestSeasonParam to "av=" plus the versionName and then calls
	 * SettingsInitializer.setEcRestSeasonParam, so that parameter is refreshed together with the
	 * cache. If the lookup throws, the error is logged and whatever Settings.appVersion already
	 * holds is returned.
	 */
	public static String getAppVersion(Context context) {
		if(Settings.appVersion != "") {
			return  Settings.appVersion;
		} else {
			PackageManager manager = getContext().getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(getContext().getPackageName(), 0);
				Settings.appVersion = info.versionName;
				ClientSettings.ecRestSeasonParam = "av=" + info.versionName;

				SettingsInitializer.setEcRestSeasonParam();
			} catch (Exception e) {
				Logger.error("Error getting App Version : ", e);
			}
			return  Settings.appVersion;
		}
	}

	public static BaseApp getContext() {
		return instance;
	}

	public static Date getExpire() {
		return getContext().expire;
	}

	public static String getMyPackageName() {
		return getContext().getPackageName();
	}

	public static Resources getMyResources() {
		return getContext().getResources();
	}

	public static SharedPreferences getMySharedPreferences(String name, int i) {
		return getContext().getSharedPreferences(name, i);
	}

	public static Object getMySystemService(String name) {
		return getContext().getSystemService(name);
	}

	public static void setActivity(Activity activity) {
		getContext().activity = activity;
	}

	public static void setExpire(Date expire) {
		getContext().expire = expire;
	}

	/**
	 * An InterruptedException re-sets the thread's interrupt flag so callers further up can still
	 * see it; any other exception, such as one for a negative interval, is swallowed and the
	 * method returns at once.
	 */
	public static void sleep(int interval) {
		try {
			Thread.sleep(interval);
		} catch (Exception e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static void startMyActivity(Intent intent) {
		getContext().startActivity(intent);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install needs the base context, so it must come after super.attachBaseContext
		// and before any code from a secondary dex is loaded.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		instance = this;
		// The platform handler is saved before it is replaced, so handleUncaughtException can
		// still pass the crash on to it.
		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this::handleUncaughtException);
		// Connectivity changes reach only receivers registered at run time (API 24+).
		registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * The Splash launch is requested before the saved default handler runs, because that handler
	 * normally ends the process. FLAG_ACTIVITY_NEW_TASK is needed because an activity is started
	 * from the application context rather than from an activity. System.exit(1) ends the process
	 * if the default handler returns.
	 */
	public void handleUncaughtException(Thread thread, Throwable e) {
		Logger.error("Crash : " , e);
		Intent splashIntent = new Intent(BaseApp.getContext(), Splash.class);
		splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(splashIntent);
		androidDefaultUEH.uncaughtException(thread, e);
		System.exit(1);
	}

    public static int getOrientation () {
        return BaseApp.getContext().getResources().getConfiguration().orientation;
    }

    public static String getScreenOrientation() {
        // Any value other than ORIENTATION_LANDSCAPE, including undefined or square, is reported
        // as "portrait".
        return (BaseApp.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static Context getDashboardContext() {
        return DashboardActivity.mContext;
    }


    public static DashboardActivity getDashboardActivity() {
        // The cast fails with ClassCastException if DashboardActivity.mContext holds some other
        // Context type, and returns null when that field is null.
        return (DashboardActivity) DashboardActivity.mContext;
    }

    public static Class<DashboardActivity> getDashboardIntent() {
        return DashboardActivity.class;
    }

	/**
	 * Bundles the url, file name, catalogue id and progress into one Message. Each sender uses its
	 * own arg1 code (98 here, 90 for the array form, 99 for startPendingRequest). If the service
	 * is not connected, messenger is null and the message is dropped without an error; a
	 * RemoteException is only printed.
	 */
	public static void submitRequest(  String urlPath,String fileName,
									 int catID,int dwnldStatus) {
		Message msg = Message.obtain();
		msg.arg1 = 98;
		try {
			Bundle data = new Bundle();
			data.putInt("percentage", dwnldStatus);
			data.putInt("cat_id", catID);
			Logger.log("Processing .." + urlPath);
			data.putString("fileName", fileName);
			data.putString("urlPath", urlPath);
			msg.setData(data);
			if (messenger != null)
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as the single-file form, but fileName and urlPath carry string arrays, and arg1
	 * is 90.
	 */
	public static void submitRequest( int catid, int percent ,String[] totalImage_array, String[] extratask) {
		Message msg = Message.obtain();
		msg.arg1 = 90;
		try {
			Bundle data = new Bundle();
			data.putInt("cat_id", catid);
			data.putInt("percentage", percent);
			Logger.log("Processing .." + catid);
			data.putStringArray("fileName", totalImage_array);
			data.putStringArray("urlPath", extratask);
			msg.setData(data);
			if (messenger != null)
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Sends an empty Bundle with arg1 99; like the other senders, nothing is sent while messenger
	 * is null.
	 */
	public static void startPendingRequest(){
		Logger.log("startPendingRequest>>>");
		Message msg = Message.obtain();
		msg.arg1 = 99;
		try {
			Bundle data = new Bundle();
			msg.setData(data);
			if(BaseApp.messenger != null)
			BaseApp.messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Walks Home.getIncompletedCatalogueID and takes each entry's progress until it reaches the
	 * entry whose catalogue_id equals existcatalogID. With [{id 3, progress 20}, {id 5, progress
	 * 60}] and existcatalogID 5, the logged progress is 60. With no match it keeps the last
	 * entry's progress, and with an empty array it stays 0. Any exception is logged and progress
	 * keeps its last value.
	 */
	public static void sendPendingRequest(int existcatalogID){
		Logger.log("begin sendPendingRequest>>existcatalogID>"+existcatalogID);
		int progressCount=0;
		try{
			JSONArray remainingCatID = Home.getIncompletedCatalogueID();
			Logger.log("begin startPendingRequest>>remaining> JSON"+remainingCatID.toString());
			for(int i=0;i<remainingCatID.length();i++) {
				JSONObject cat_id = remainingCatID.getJSONObject(i);
				if(cat_id.has("catalogue_id")){
					int catlogID = Integer.parseInt(cat_id.getString("catalogue_id"));
					progressCount=Integer.parseInt(cat_id.optString("progress"));
					if(existcatalogID==catlogID) {
						Logger.log("begin sendPendingRequest>>catlogID>" + existcatalogID + ",,progress:"+progressCount);
						break;
					}
				}
			}
		}catch(Exception ex){
			Logger.error("begin sendPendingRequest Exception:"+ex.getMessage());
		}

		Logger.log("begin SHOW sendPendingRequest>>catlogID>" + existcatalogID + ",,progress:"+progressCount);
	}



	/**
	 * Acts only on arg1 999 and 998; other codes are ignored, and missing keys default to 0. For
	 * 999, progress goes to the current activity's download controller when that controller's
	 * catalogue_id matches cat_id; otherwise it goes to a new CatalogueDownload built for cat_id.
	 * For 998, progress is forwarded to updateDownloadProgress, but only if an activity is set.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			Bundle responsedata = msg.getData();
			if (msg.arg1 == 999) {
				try {
					int catid = responsedata.getInt("cat_id", 0);
					if (BaseFragmentActivity.mContext != null && ((BaseFragmentActivity) BaseFragmentActivity.mContext).getCatalogueController() != null
							&& ((BaseFragmentActivity) BaseFragmentActivity.mContext).getDownloadController() != null
							&& ((BaseFragmentActivity) BaseFragmentActivity.mContext).getDownloadController().catalogue_id
							== catid){
						((BaseFragmentActivity) BaseFragmentActivity.mContext).getDownloadController().setProgress(
								responsedata.getInt("percentage", 0));
					}else {
						CatalogueDownload catalogueDownload = new CatalogueDownload(catid);
                        catalogueDownload.setProgress(responsedata.getInt("percentage", 0));
					}
				} catch (Exception e) {
					Logger.error("Error : " + e.getMessage());
				}
			}else
				if (msg.arg1 == 998){
				Logger.log("Download Enqueu Status "+responsedata.getInt("percentage", 0));
				if (BaseFragmentActivity.mContext != null)
				((BaseFragmentActivity) BaseFragmentActivity.mContext).updateDownloadProgress(
						responsedata.getInt("cat_id",0), responsedata.getInt("percentage", 0));
			}

		}
	};

	/**
	 * Keeps the static messenger field in step with the connection: it is set on connect and
	 * cleared on disconnect, so the senders above skip sending when no service is attached.
	 */
	static ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder ibinder) {
			messenger = new Messenger(ibinder);
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			messenger = null;
		}
	};

	public static Messenger messenger = null;


	/**
	 * Starts the service only when it is not already in the running list.
	 * ApplicationState.globalContext is assigned before startService is called.
	 */
	public static void startDownloadService() {
		if (!isMyServiceRunning(DownloadServiceMessenger.class)) {

			ApplicationState.globalContext = getContext();
			Intent i = new Intent(getContext(), DownloadServiceMessenger.class);
			i.putExtra("Source", "Splash");
			BaseApp.getContext().startService(i);

			Logger.log("DSvc : Download Service Started...");
		}
	}

	public static void stopDownloadService(){

		if (isMyServiceRunning(DownloadServiceMessenger.class)) {

			Intent i = new Intent(getContext(), DownloadServiceMessenger.class);
			i.putExtra("Source", "Splash");
			BaseApp.getContext().stopService(i);

			Logger.log("DSvc : Download Service Stopped...");
		}

	}


	/**
	 * Matches services by fully qualified class name against every entry getRunningServices
	 * returns.
	 */
	private static boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Returns the catalogue_id of the first entry that has one, not a progress value. For example,
	 * [{"progress":"40"},{"catalogue_id":"12"}] gives 12. It returns 0 for a null array, for no
	 * matching entry, or when parsing throws, because the exception is swallowed.
	 */
	public static int getProgressOrInCompCateID(){

		Logger.log("force start......1111111.");
		int progressCount=0;
		try{
			JSONArray remainingCatID = Home.getIncompletedCatalogueID();

			if(remainingCatID != null) {
				Logger.log("force start......remaining JSON ARRY:"+remainingCatID.toString());
				for (int i = 0; i < remainingCatID.length(); i++) {
					JSONObject cat_id = remainingCatID.getJSONObject(i);
					if (cat_id.has("catalogue_id")) {
						progressCount = Integer.parseInt(cat_id.getString("catalogue_id"));
						return progressCount;
					}
				}
			}
		}catch(Exception ex){
		}
		Logger.log("force start.......2222");
		return progressCount;
	}


	public static boolean isCatalogueViewActive() {
		return isCatalogueViewActive;
	}

	public static void setCatalogueViewActive(boolean isCatalogueViewActive) {
		BaseApp.isCatalogueViewActive = isCatalogueViewActive;
	}

	public static void setCatalogueId(int id){
		catId =  id;
	}
	public static int getCatalogueId() {
		return catId;
	}

	public static void showProgress(Context mContext) {
		mProgressDialog = new ProgressDialog(mContext);
	}

	/**
	 * Dismisses the dialog only when one exists and is currently showing; otherwise it does
	 * nothing.
	 */
	public static void dismissProgress(){
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
