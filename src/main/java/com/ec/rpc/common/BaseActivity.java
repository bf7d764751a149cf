/*
 * An AppCompatActivity base class that passes most SuperBase calls unchanged to one
 * SuperBaseHelper (sBase), which holds the action bar, the loader view, the orientation and the
 * foreground and background flags. The lifecycle callbacks keep that helper in step: onCreate
 * overlays the loader view and unbinds the download service, onResume binds it again and reloads
 * the remote settings, and onStop marks the app as backgrounded. The class also drives a debug
 * server-selection dialog and image sharing. saveSelectedImage writes comma-joined ids to
 * SharedPreferences, getSavedImage merges them with the catalogue map from getMyCatlogObject, and
 * getShareUrl or generateTinyUrl put the result into the share link template.
 */
package com.ec.rpc.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.components.SharingComponent;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.CatalogueController;
import com.ec.rpc.controller.CatalogueDownload;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.configuration.PackageNames;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.urlshortener.URLShortener;
import com.google.gson.Gson;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;
import com.syrezo.coromant.catalogues.ViewAllFavorite;

import it.sephiroth.android.quickactiondemo.widget.QuickActionView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BaseActivity extends AppCompatActivity implements SuperBase {
	/**
	 * Static and set in onCreate to the most recently created instance, so startMyActivity and the
	 * preference methods act on that activity, which need not be the one they are called on.
	 */
	static Context mContext;
	/**
	 * Helper that most SuperBase methods pass their work to; lifecycle callbacks here write its
	 * oriention, mWentBackgrond, mIsSameApp and mActiveActivity fields.
	 */
	SuperBaseHelper sBase = new SuperBaseHelper();
	ProgressDialog dProgressDialog;
	public ResourceManager mResManager;
	public static QuickActionView mQuickActionBar = null;
	public static Messenger messenger;
	/**
	 * Static copy of sBase.oriention, updated in onCreate and onConfigurationChanged, so
	 * getOrientation can be read without an instance.
	 */
	static int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.log("sand2014 baseactivity oncreate called");

		// Must be set before initResManager, which builds the ResourceManager from mContext.
		mContext = this;
		sBase.mContext = this;
		sBase.oriention = getResources().getConfiguration().orientation;
		orientation = sBase.oriention;
		// buildActionBar repeats this lookup through setActionBar, so the field is refreshed each
		// time the action bar is built.
		sBase.actionBar = (ActionBar) findViewById(R.id.actionbar);
		initResManager();
		// The helper's loader view goes over the whole content frame at full size; onDestroy later
		// finds it among the frame's children by identity and removes it.
		addContentView(sBase.getLoaderView(this), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		try {
			// Settings are fetched here only when a saved state is being restored, its "INIT" flag
			// is false or absent, and Settings.serverDate is still empty; a fresh launch with a
			// null bundle skips this step.
			if (savedInstanceState != null) {
				if (!savedInstanceState.getBoolean("INIT", false)) {
					if (Settings.serverDate.equals("")) {
						/** Getting the json data's from the server **/
						SettingsInitializer initS = new SettingsInitializer();
						initS.execute(null);
					}
				}		
			}
			new ApplicationState(this);			
			Logger.log("sand2014 baseactivity service state: "
					+ !isDownloadServiceBinded());
			// The binding is dropped here and set up again in onResume, so it exists only while
			// the activity is in the foreground.
			unbindDownloadService();
		} catch (Exception e) {
		}		
	}

	@Override
	protected void onDestroy() {
		if (sBase.loaderView != null) {
			ViewGroup mViewGroup = (ViewGroup) findViewById(android.R.id.content);
			// Compares each child of the content frame with sBase.loaderView by reference and
			// removes the match.
			for (int loop = 0; loop < mViewGroup.getChildCount(); loop++) {
				/*
				 * will remove view from parent layout if found Loader view*
				 */
				if (mViewGroup.getChildAt(loop) == sBase.loaderView) {
					mViewGroup.removeViewAt(loop);
				}
			}
		}
		super.onDestroy();
		// Unbinding runs after super.onDestroy, so the helper still holds the connection while the
		// framework tears the activity down.
		unbindDownloadService();
	}

	@Override
	protected void onPause() {
		sBase.mWentBackgrond = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		sBase.mWentBackgrond = false;
		try {
			// Binding and pending requests share one try, so a failure in either is dropped and
			// the settings setup below still runs.
			bindDownloadService();
			BaseApp.startPendingRequest();
		} catch (Exception e) {
		}
		/** IMPORTANT: Setting Remote Connection **/
		SettingsInitializer initsettings = new SettingsInitializer();
		initsettings.createDBInstance(BaseApp.getContext());
		initsettings.setApiConfig(true);
		/** Getting the htmlapiconfigur date's from the server **/
		initsettings.setHtmlApiConfig();	
		// The helper sees this activity as active only after the settings setup has run.
		sBase.mActiveActivity = this;
		super.onResume();
	}

	@Override
	protected void onStart() {
		if (sBase.mWentBackgrond) {
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// A stop counts as going to the background unless mIsSameApp was set first; the flag is
		// reset on every stop, so setting it affects only the next stop.
		if (!sBase.mIsSameApp)
			sBase.mWentBackgrond = true;
		sBase.mIsSameApp = false;
		hideProcessing();
		super.onStop();
	}

	/**
	 * Created lazily and only once per instance; getResManager calls this, so it never returns
	 * null even when called before onCreate has finished.
	 */
	public void initResManager() {
		if (mResManager == null) {
			mResManager = new ResourceManager(mContext);
			mResManager.setActive(true);
		}
	}

	@Override
	public ResourceManager getResManager() {
		initResManager();
		return mResManager;
	}

	/**
	 * Casts the static mContext, so the launch uses the last created BaseActivity rather than the
	 * caller.
	 */
	public static void startMyActivity(Intent value) {
		((Activity) mContext).startActivity(value);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewManager.resetScreenProperties();
		sBase.oriention = getResources().getConfiguration().orientation;
		orientation = sBase.oriention;
		// The fragment-based base class keeps its own static orientation, and it is updated here
		// too so both read the same value after a rotation.
		BaseFragmentActivity.orientation=sBase.oriention;
	}

	public void setActionBar() {
		sBase.actionBar = (ActionBar) findViewById(R.id.actionbar);	
	}

	public ActionBar getRPCActionBar() {
		return sBase.actionBar;
	}

	public void setActionListIndex(RPCActionSettings.ActionGroup value) {
		sBase.mActionListIndex = value;
	}

	public void setMainActivity(boolean value) {
		sBase.setMainActivity(value);
	}

	public void setMoreActionBar(QuickActionView view) {
		sBase.setMoreActionBar(view);
	}

	public void refreshActionBar(boolean value) {
		sBase.refreshActionBar(value);
	}
	
	/*
	 * Finishes the active activity
	 */	
	@Override
	public void finishActiveActivity() {
		sBase.finishActiveActivity();
	}

	/*
	 * Will set the presently opened Activity as the Active Activity
	 */
	@Override
	public void setActiveActivity(Context context, Boolean IsMainActivity) {
		sBase.setActiveActivity(context, IsMainActivity);
	}

	@Override
	public void buildActionBar(Context context) {
		// Every buildActionBar overload first repeats the view lookup, then passes its arguments
		// to the helper unchanged.
		setActionBar();
		sBase.buildActionBar(context);
	}

	@Override
	public void buildActionBar(Context context, Boolean IsMainActivity) {
		setActionBar();
		sBase.buildActionBar(context, IsMainActivity);
	}

	@Override
	public void buildActionBar(Context context, Boolean ShowSearchOption,
			Boolean IsMainActivity) {
		setActionBar();
		sBase.buildActionBar(context, ShowSearchOption, IsMainActivity);
	}

	@Override
	public void buildActionBar(Context context, Boolean IsMainActivity,
			int mActionsGroupIndex) {
		setActionBar();
		sBase.buildActionBar(context, IsMainActivity, mActionsGroupIndex);
	}

	@Override
	public void buildActionBar(Context context, Boolean showSearchOption,
			Boolean IsMainActivity, int mActionsGroupIndex,
			Boolean IsNeedOnlySearchOption) {
		setActionBar();
		sBase.buildActionBar(context, showSearchOption, IsMainActivity,
				mActionsGroupIndex, IsNeedOnlySearchOption);
	}

	public static int getOrientation() {
		return orientation;
	}

	/* Loader Functions */
	@Override
	public void startLoader(Context cxt) {
		sBase.startLoader(cxt);
	}

	@Override
	public void stopLoader() {
		sBase.stopLoader();
	}

	/* Don't Keep activities status check FOR DEBUG */
	public static boolean isSystemSettingsEnabled(final Context con) {
		boolean isDontKpActivEnable = false;
		int activityState = 0;
		if (Build.VERSION.SDK_INT >= 17) {
			activityState = android.provider.Settings.System.getInt(
					BaseApp.getContext().getContentResolver(),
					android.provider.Settings.System.ALWAYS_FINISH_ACTIVITIES,
					0);
		} else {
			activityState = android.provider.Settings.System.getInt(
					BaseApp.getContext().getContentResolver(),
					"always_finish_activities", 0);
		}
		if (activityState == 1) {
			CustomDialog custDialog = new CustomDialog(con,
					Dictionary.getWord("TITLE_CATALOGUE"),
					Dictionary.getWord("LABEL_SETTINGS_DONT_KEEP_ACTIVITY"),
					false);
			custDialog
					.setOkButtonClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							((Activity) con).finish();
							Intent mIntent = new Intent(
									android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
							con.startActivity(mIntent);
						}
					});
			// Caption, cancel behaviour and button visibility are set after show(), leaving a
			// dialog that can't be dismissed and offers only the settings button.
			custDialog.show();
			custDialog.setOkCaption("Settings");
			custDialog.setDialogCancelable(false);
			custDialog.setCancelButtonVisible(View.INVISIBLE);
			isDontKpActivEnable = true;
		} else {
			isDontKpActivEnable = false;
		}
		return isDontKpActivEnable;
	}
	
	
	/* Server Option */
	public void showServerOptionsInDebug(boolean mIsProductionMode,
			DialogInterface.OnClickListener lintener) {
		// The layout is preselected by loadServerDefaut before it is shown; the caller's listener
		// runs only on the positive button.
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		View mLayout = getLayoutInflater().inflate(
				R.layout.server_option, null);
		loadServerDefaut(mLayout, mIsProductionMode);
		mBuilder.setTitle("Select Server");
		mBuilder.setIcon(R.drawable.ic_server);
		mBuilder.setView(mLayout);
		mBuilder.setPositiveButton(Dictionary.getWord("LABEL_DOWNLOAD_OK"),
				lintener);
		mBuilder.show();
	}

	/**
	 * Sets ClientSettings.dataServer only when the clicked radio button is checked, but calls
	 * ClientSettings.reset on every call, including unknown ids.
	 */
	public void onServerOptionClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		switch (view.getId()) {
		case R.id.live:
			if (checked) {
				ClientSettings.dataServer = Settings.DATASERVER.LIVE;
			}
			break;
		case R.id.gen:
			if (checked) {
				ClientSettings.dataServer = Settings.DATASERVER.GEN;
			}
			break;
		case R.id.review:
			if (checked) {
				ClientSettings.dataServer = Settings.DATASERVER.REVIEW;
			}
			break;
		case R.id.dev:
			if (checked) {
				ClientSettings.dataServer = Settings.DATASERVER.DEV;
			}
			break;
		default:
			break;
		}
		ClientSettings.reset();
	}

	public void onPreLiveClicked(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();
		ClientSettings.isPreliveBuild = on;
	}

	public void loadServerDefaut(View view, boolean isProdMode) {
		// When isProdMode is false, every radio button in server_group is disabled, so the current
		// choice is shown but can't be changed.
		if (!isProdMode) {
			RadioGroup mGroup = (RadioGroup) view
					.findViewById(R.id.server_group);
			for (int i = 0; i < mGroup.getChildCount(); i++)
				((RadioButton) mGroup.getChildAt(i)).setEnabled(false);
		}

		// Checks the radio button matching the current data server; any other value falls back to
		// the live button.
		switch (ClientSettings.dataServer) {
		case LIVE:
			((RadioButton) view.findViewById(R.id.live)).setChecked(true);
			break;
		case GEN:
			((RadioButton) view.findViewById(R.id.gen)).setChecked(true);
			break;
		case REVIEW:
			((RadioButton) view.findViewById(R.id.review)).setChecked(true);
			break;
		case DEV:
			((RadioButton) view.findViewById(R.id.dev)).setChecked(true);
			break;
		default:
			((RadioButton) view.findViewById(R.id.live)).setChecked(true);
			break;
		}
		
		if (ClientSettings.isPreliveBuild) {
			((ToggleButton) view.findViewById(R.id.pre_live)).setChecked(true);
		} else {
			((ToggleButton) view.findViewById(R.id.pre_live)).setChecked(false);
		}
	}

	/* Download Progress View Handles */
	@Override
	public void showDownloadProgress(String message) {
		sBase.showDownloadProgress(message);
	}

	@Override
	public void updateDownloadProgress(int progress, int size) {
		sBase.updateDownloadProgress(progress, size);
	}

	@Override
	public void beginDownloadController(int catalogue_id) {
		sBase.beginDownloadController(catalogue_id);
	}

	@Override
	public void beginDownloadController(int catalogue_id, int download_size) {
		sBase.beginDownloadController(catalogue_id, download_size);
	}

	@Override
	public CatalogueController getCatalogueController() {
		return sBase.getCatalogueController();
	}

	@Override
	public CatalogueDownload getDownloadController() {
		return sBase.getDownloadController();
	}

	@Override
	public void hideDownloadProgress() {
		sBase.hideDownloadProgress();
	}

	/* Open Catalogue View and checks the conditions */
	@Override
	public void openCatalogueView(int catalogue_id) {
		sBase.openCatalogueView(catalogue_id);
	}

	@Override
	public void openCatalogueView(int catalogue_id, int download_size) {
		sBase.openCatalogueView(catalogue_id, download_size);
	}

	/* Can open a catalogue in fresh activity that alert and returns */
	@Override
	public boolean canOpenSubActivity(int catalogue_id) {
		return sBase.canOpenSubActivity(catalogue_id);
	}
	
	/* Can open dashboard or search based */
	@Override
	public boolean canOpenDashboardSearch() {
		return sBase.canOpenDashboardSearch();
	}

	/* Can open a catalogue with alert and returns */
	@Override
	public boolean canOpenSubActivity(int catalogue_id, boolean show_alert) {
		return sBase.canOpenSubActivity(catalogue_id, show_alert);
	}

	/* Alert popups */
	@Override
	public void alertNoNetwork(Context con) {
		sBase.alertNoNetwork(con);
	}

	@Override
	public void alertAlredyDownloadInProgress() {
		sBase.alertAlredyDownloadInProgress();
	}

	@Override
	public void alertAlredyDownloadInProgress(Context con) {
		sBase.alertAlredyDownloadInProgress(con);
	}

	@Override
	public void alertDonwloadToRemovableStorage(int catalogue_id,
			int download_size, Context con, boolean isRedownload) {
		sBase.alertDonwloadToRemovableStorage(catalogue_id, download_size, con,
				isRedownload);
	}

	@Override
	public void alertDonwloadToNonRemovableStorage(int catalogue_id,
			int download_size, Context con, boolean isRedownload) {
		sBase.alertDonwloadToNonRemovableStorage(catalogue_id, download_size,
				con, isRedownload);
	}

	@Override
	public void alertDownloadOptions(int catalogue_id, int download_size,
			boolean isRedownload, boolean isUpdate, Context con) {
		sBase.alertDownloadOptions(catalogue_id, download_size, isRedownload,
				isUpdate, con);
	}

	@Override
	public void alertNotAccessibleWhileDownloading(Context con) {
		sBase.alertNotAccessibleWhileDownloading(con);
	}

	@Override
	public void alertNotAccessibleInDevice(Context con) {
		sBase.alertNotAccessibleInDevice(con);
	}

	@Override
	public void alertFeatureNotAccessable(Context con) {
		sBase.alertFeatureNotAccessable(con);
	}

	/* Download Service step */
	@Override
	public void bindDownloadService() {
		sBase.bindDownloadService();
	}

	/* Download Service step */
	@Override
	public void unbindDownloadService() {
		sBase.unbindDownloadService();
	}

	/* Download Service step */
	@Override
	public boolean isDownloadServiceBinded() {
		return sBase.isDownloadServiceBinded();
	}

	/* Download Service step */
	@Override
	public boolean isDownloadServiceKilled() {
		return sBase.isDownloadServiceKilled();
	}

	/* Alert popups */
	@Override
	public void alertNoNetwork() {
		sBase.alertNoNetwork();
	}

	@Override
	public void alertNotAccessibleWhileDownloading() {
		sBase.alertNotAccessibleWhileDownloading(this);
	}

	@Override
	public void alertNotAccessibleInDevice() {
		sBase.alertNotAccessibleInDevice();
	}

	@Override
	public void alertFeatureNotAccessable() {
		sBase.alertFeatureNotAccessable();
	}

	@Override
	public void showProcessing() {
		sBase.showProcessing();
	}

	@Override
	public void hideProcessing() {
		sBase.hideProcessing();
	}

	@Override
	public void hideProcessing(int deley) {
		sBase.hideProcessing(deley);
	}

	@Override
	public boolean isProcessing() {
		return sBase.isProcessing();
	}

	@Override
	public void alertCatalogueNotOnline(Context con) {
		sBase.alertCatalogueNotOnline(con);
	}

	@Override
	public LinearLayout getLoaderProgressView(Context con) {
		return sBase.getLoaderProgressView(con);
	}

	private String PRE_NAME = "SELECTEDIMAGE";
	/**
	 * Name of the preferences file shared by putMyCatlogObject and getMyCatlogObject.
	 */
	private String CARTLOG_NAME = "CARTLOGNAME";

	/**
	 * The last map passed to saveSelectedImage and the comma-joined ids built from it; getShareUrl
	 * overwrites the builder with getSavedImage output.
	 */
	TreeMap<String, Integer> cellSourceIdsToShare;
	StringBuilder cellSourceIdsToBeShared = null;

	/* Save selected images */
	public void saveSelectedImage(String CatalougeId,
			TreeMap<String, Integer> cellsourceIds) {
		// Bookmark screens keep their selections in a separate preferences file, chosen by a
		// case-insensitive match on the runtime class's simple name; getSavedImage makes the same
		// choice.
		String mPref = "SAVEIMAGE";
		if (getClass().getSimpleName().equalsIgnoreCase("BookmarkActivity")) {
			mPref = "BOOKSAVE";
		}
		cellSourceIdsToShare = cellsourceIds;
		cellSourceIdsToBeShared = new StringBuilder();
		SharedPreferences settings = mContext.getSharedPreferences(mPref, 0);
		SharedPreferences.Editor editor = settings.edit();

		/** Changed the cellsourceids to string value **/
		for (Map.Entry<String, Integer> entry : cellSourceIdsToShare.entrySet()) {
			cellSourceIdsToBeShared.append(cellSourceIdsToBeShared.length() > 0 ? "," : "");
			cellSourceIdsToBeShared.append(entry.getKey());
		}
		// Stored under the catalogue id, so each catalogue keeps one id list; apply writes
		// asynchronously.
		editor.putString(CatalougeId, cellSourceIdsToBeShared.toString()).apply();
	}
	
	/* Get selected images */
	
	public StringBuilder getSavedImage() {
		
		String mPref = "SAVEIMAGE";
		
		int size = 0;
		int lenght = 0;
		if (getClass().getSimpleName().equalsIgnoreCase("BookmarkActivity")) {
			mPref = "BOOKSAVE";
		}
		StringBuilder saveimageid = new StringBuilder();
		SharedPreferences pref = mContext
				.getSharedPreferences(mPref, 0);

		// Walks the catalogue map saved under "CATLOGID" in insertion order and keeps only the
		// catalogues that have an entry in the selection preferences.
		LinkedHashMap mAlbumList = getMyCatlogObject("CATLOGID");
		Set<?> keys = mAlbumList.keySet();
		for (Object key : keys) {
			if (pref.contains(key.toString())) {

				// Each key must parse as a decimal int, and it is looked up again as the
				// reformatted number, so a key "07" is read as "7".
				size = Integer.parseInt(key.toString());
				String str = pref.getString(String.valueOf(size), null);
				// Entries stored as "" are skipped. For map {"7":"Name"} and a saved "12,3" under
				// "7", the output gets "Name,12,3," before the trailing comma is trimmed.
				if (!"".equals(str)) {
					saveimageid.append(mAlbumList.get(String.valueOf(size))
							.toString());
					saveimageid.append(",");
					saveimageid.append(pref.getString(String.valueOf(size),
							null));
					saveimageid.append(",");

					// Only the first catalogue that adds output sets the static catlogID; if
					// nothing is added, catlogID keeps its previous value.
					if (lenght == 0) {
						catlogID = size;
					}
					lenght++;
				}
			}
		}
		// Drops the single trailing comma left by the last entry.
		if (saveimageid.length() > 0) {
			saveimageid = saveimageid.replace(saveimageid.length() - 1,
					saveimageid.length(), "");
		}
		return saveimageid;
	}
	
	/* Catalog id */

	public static int catlogID;

	protected void shareUrlToSocialMediaViaOnClick(int optionIndex) {
		// With no saved selection an alert is shown instead. Index 0, 1 and 2 each pick a social
		// app and send the bare link; any other index sends mail with the formatted body, and
		// stats are tracked before and after each send.
		if (getSavedImage().length() > 0) {
			SharingComponent mSharingComponent = new SharingComponent();
			if (optionIndex == 0) {
				// Facebook

				ClientSettings.getStatsHandler().trackSharePage(
						("facebook>opens"));
				mSharingComponent
						.sharing("com.facebook.katana", PackageNames
								.getPackageName("com.facebook.katana&com.facebook.composer"),
								getShareUrl(false), "facebook", this);
				ClientSettings.getStatsHandler().trackSharePage(
						"facebook>performs");
			} else if (optionIndex == 1) {
				// Twitter

				ClientSettings.getStatsHandler().trackSharePage(
						("twitter>opens"));
				mSharingComponent.sharing("com.twitter.android",
						PackageNames.getPackageName("com.twitter"),
						getShareUrl(false), "twitter", this);
				ClientSettings.getStatsHandler().trackSharePage(
						"twitter>performs");
			} else if (optionIndex == 2) {
				// Linkedin

				ClientSettings.getStatsHandler().trackSharePage(
						("linkedin>opens"));
				mSharingComponent.sharing("com.linkedin.android",
						PackageNames.getPackageName("com.linkedin"),
						getShareUrl(false), "linkedin", this);
				ClientSettings.getStatsHandler().trackSharePage(
						"linkedin>performs");
			} else {
				ClientSettings.getStatsHandler().trackSharePageEmail("opens");
				// Mail
				if (Build.VERSION.SDK_INT >= 19) {
					mSharingComponent
							.sendMail("com.google.android.gm", PackageNames
									.getPackageName("gmail&.gm"),
									getShareUrl(true), "gmail", this, this);
				} else {
					Logger.log("TINY URL: NO");
					mSharingComponent
							.sendMail("com.google.android.gm", PackageNames
									.getPackageName("gmail&.gm"),
									getShareUrl(true), "gmail", this, this);
				}

				ClientSettings.getStatsHandler()
						.trackSharePageEmail("peforms");
			}
		} else {
			showAlertDialog(Dictionary.getWord("LABEL_NO_PAGES_SELECTED"));
		}
	}
	
	/* Show alert dialog */

	private void showAlertDialog(String message) {
		// Uses the app's title string and hides the cancel button, so only OK remains.
		CustomDialog mAlertDialog = new CustomDialog(this, getResources()
				.getString(R.string.titleName), message, false);
		mAlertDialog.show();
		mAlertDialog.setCancelButtonVisible(View.INVISIBLE);

	}

	/**
	 * The message is only logged; the dialog always shows "Processing....". One dialog is kept per
	 * activity and shown only if it isn't already showing, and any exception is logged.
	 */
	public void showProgress(String message) {
		Logger.log("Download Progress Message " + message);
		try {
			if (dProgressDialog == null) {
				dProgressDialog = new ProgressDialog(this);
			}
			dProgressDialog.setMessage("Processing....");
			dProgressDialog.setProgressDrawable(getResources()
					.getDrawable(R.drawable.progress_horizontal_holo_light));
			dProgressDialog.setCancelable(false);
			Logger.log("Progress Dialog " + dProgressDialog + "  "
					+ !dProgressDialog.isShowing() + "  " + mContext);
			if (!dProgressDialog.isShowing()) {
				dProgressDialog.show();
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
	
	/* Share url */

	public String getShareUrl(boolean isMailToShare) {
		// getSavedImage runs here before the id is chosen, and for ViewAllFavorite that call also
		// refreshes the static catlogID read just below.
		cellSourceIdsToBeShared = new StringBuilder();
		cellSourceIdsToBeShared.append(getSavedImage());
		int getCatlogId = FreeScrollView.id;
		if(getClass().getSimpleName().equalsIgnoreCase("ViewAllFavorite")){
			getCatlogId =catlogID;
		}
		// Fills both placeholders in ClientSettings.shareLink. With a template
		// "c=[CATALOGUE_ID]&i=[CELLSOURCE_IDS]", id 7 and saved text "Name,12,3", the result is
		// nonCacheUrl + "c=7&i=Name,12,3".
		String url = ClientSettings.nonCacheUrl
				+ ClientSettings.shareLink
						.replace("[CATALOGUE_ID]", String.valueOf(getCatlogId))
						.replace("[CELLSOURCE_IDS]", cellSourceIdsToBeShared);

		String catalgueName = Dictionary.getWord("SHARE_MAIL_HYPERLINK");
		String shareData = "";
		// For mail on SDK 19 and above, the raw link follows the hyperlink text and two line
		// breaks; older versions wrap it in an anchor labelled with the gallery catalogue name.
		// Callers that aren't sending mail get the bare link.
		if (Build.VERSION.SDK_INT >= 19) {
			shareData = catalgueName + "<br><br>" + url;
		}
		else {
			shareData = catalgueName
					+ "<br><br><a href="
					+ url
					+ ">"
					+ ViewManager
							.getAddonGalleryCatalogueName(FreeScrollView.id)
					+ "</a>";
		}

		if (!isMailToShare)
			shareData = url;
		return shareData;
	}
	
	/* Generate tiny url */

	public void generateTinyUrl(final SharingComponent mSharingComponent) {
		// Unlike getShareUrl, ViewAllFavorite takes its id from ViewAllFavorite.currentCatelogId
		// here, not from catlogID.
		int getCatlogId = FreeScrollView.id;
		if(getClass().getSimpleName().equalsIgnoreCase("ViewAllFavorite")){
			getCatlogId =ViewAllFavorite.currentCatelogId;
		}
		String url = ClientSettings.nonCacheUrl
				+ ClientSettings.shareLink
						.replace("[CATALOGUE_ID]", String.valueOf(getCatlogId))
						.replace("[CELLSOURCE_IDS]", getSavedImage());

		// The link is shortened asynchronously: startedLoading shows the progress dialog, and a
		// non-null short link is mailed with the mail formatting from getTinyShareUrl.
		URLShortener.shortUrl(url, new URLShortener.LoadingCallback() {

			@Override
			public void startedLoading() {
				showProgress("");
			}

			@Override
			public void finishedLoading(String data) {
				// dProgressDialog is created by showProgress in startedLoading, so it must have
				// run before a result arrives. A null result only dismisses the dialog.
				dProgressDialog.dismiss();
				if (data != null) {
					Logger.log("TINY URL: " + data);
					mSharingComponent
							.sendMail("com.google.android.gm", PackageNames
									.getPackageName("gmail&.gm"),
									getTinyShareUrl(data, true), "gmail",
									BaseActivity.this, BaseActivity.this);
				}
			}

		});
	}
	
	/*tiny share url */

	public String getTinyShareUrl(String tinyUrl, boolean isMailToShare) {
		// Mail gets the hyperlink text, two line breaks and the short link; anything else gets
		// only the short link.
		String catalgueName = Dictionary.getWord("SHARE_MAIL_HYPERLINK");
		String shareData = catalgueName + "<br><br>" + tinyUrl;

		if (!isMailToShare)
			shareData = tinyUrl;
		return shareData;
	}

	/** Stores the catalogue map as JSON in the shared preferences **/
	public void putMyCatlogObject(String key, LinkedHashMap obj) {
		// Uses the application context, so every activity reads and writes the same file; the map
		// is stored as Gson JSON, and apply saves it asynchronously.
		SharedPreferences mPrefs = BaseApp.getContext().getSharedPreferences(
				CARTLOG_NAME, 0);
		SharedPreferences.Editor prefsEditor = mPrefs.edit();
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		prefsEditor.putString(key, json);
		prefsEditor.apply();
	}
	
	/* Get the catlog object */

	public LinkedHashMap getMyCatlogObject(String key) {
		SharedPreferences mPrefs = BaseApp.getContext().getSharedPreferences(
				CARTLOG_NAME, 0);
		Gson gson = new Gson();
		// A missing key gives an empty map, and a stored JSON null is also turned into an empty
		// map, so callers never get null. Gson reads object keys as strings and plain numbers as
		// Double in a raw map.
		String json = mPrefs.getString(key, null);
		LinkedHashMap obj = new LinkedHashMap();
		if (!(json == null)) {
			obj = gson.fromJson(json, LinkedHashMap.class);
			if (obj == null) {
				return obj = new LinkedHashMap();
			}
		}
		return obj;
	}

	/** sharing functionality ends */

	/* Service connection that keeps the application messenger */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BaseApp.messenger = new Messenger(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			BaseApp.messenger = null;
		}
	};
}
