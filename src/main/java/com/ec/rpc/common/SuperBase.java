package com.ec.rpc.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.ec.rpc.controller.CatalogueController;
import com.ec.rpc.controller.CatalogueDownload;

import it.sephiroth.android.quickactiondemo.widget.QuickActionView;

/**
 * The Interface SuperBase.
 */
public interface SuperBase {
	/** Is current app main activity. */
    public static Boolean mIsMainActivity=false;
	/** Refresh Only. */
	public static Boolean mIsRefreshOnly=false;
	/** The same App.*/
	public static boolean mIsSameApp = false;
	/** The went background.*/
	public static boolean mWentBackgrond = false;
	/** The oriention. */
	public static int oriention = 0;
	/** The active activity. */
	public static Activity mActiveActivity = null;	
	/** The quick action bar. */
	public static QuickActionView mQuickActionBar = null;	
	/** The catalog controller. */
	public static CatalogueController dController=null;
	/** The download progress dialog. */
	public static ProgressDialog dProgressDialog=null;
	/**
	 * Alert for downloading to non-removable storage.
	 *
	 * @param context the context
	 * @param showingDialog the showing dialog
	 */
	public void alertDonwloadToNonRemovableStorage(int catalogueId, int downloadId, Context context, boolean showingDialog);
	/**
	 * Alert for downloading to removable storage.
	 *
	 * @param context the context
	 * @param showingDialog the showing dialog
	 */
	public void alertDonwloadToRemovableStorage(int catalogueId, int downloadId, Context context, boolean showingDialog);
/**
 * Download alert box for catalog download.
 *
 * @param catalogId the catalog id
 * @param downloadId the download id
 * @param hasSubLevels the has sub levels
 * @param hasDifferenceOption the has difference option
 * @param context the context
 */
public void alertDownloadOptions(int catalogId, int downloadId, boolean hasSubLevels, boolean hasDifferenceOption, Context context);
/**
 * Show a alert notify catalogue not online to open
 *
 * @param context the context
 */
  public void alertCatalogueNotOnline(Context context);	  
/**
 * Opens the catalog view.
 *
 * @param catalogId the catalog id
 */
public void openCatalogueView(int catalogId);
    /**
 * Opens the catalog view.
 *
 * @param catalogId the catalog id
 * @param levelId the level id
 */
public void openCatalogueView(int catalogId, int levelId);
	/**
 * Checks whether a sub activity can be opened.
 *
 * @param activityId the activity id
 * @return true, if it can be opened
 */
public boolean canOpenSubActivity(int activityId);
/**
 * Checks whether a sub activity can be opened.
 *
 * @param activityId the activity id
 * @param silent the silent
 * @return true, if it can be opened
 */
public boolean canOpenSubActivity(int activityId,boolean silent);
/**
 * Finishes the active activity.
 */
public void finishActiveActivity();
	 /**
 * Gets the resource manager instance.
 *
 * @return the resource manager instance
 */
public ResourceManager getResManager();
/**
 * Gets the download controller instance.
 *
 * @return the download controller instance
 */
public CatalogueDownload getDownloadController();
/**
 * Gets the catalog controller instance.
 *
 * @return the catalog controller instance
 */
public CatalogueController getCatalogueController();
/**
 * Check status of download service
 *
 * @return true, if is download service binded
 */

public boolean isDownloadServiceBinded();
	  /** Update download progress.
	 *
	 * @param currentProgress the current progress
	 * @param progressMax the progress max
	 */
	public void updateDownloadProgress(final int currentProgress, final int progressMax);
	/** Show download progress. */
public void showDownloadProgress(final String catalogName);
/**
 * Hide download progress.
 */
public void hideDownloadProgress();
/**
 * Begins the catalog download.
 *
 * @param catalogId the catalog id
 */
public void beginDownloadController(int catalogId);
/**
 * Begins the catalog download.
 *
 * @param catalogId the catalog id
 * @param downloadId the download id
 */
public void beginDownloadController(int catalogId, int downloadId);	  
/**
 * Binds download service
 */
public void bindDownloadService();
/**
 * UnBinds download service
 */
public void unbindDownloadService();
/**
 * Download service killed.
 *
 * @return true, if is download service killed
 */
public boolean isDownloadServiceKilled();
  /**
 * Alert no network.
 *
 * @param context the context
 */
public void alertNoNetwork(Context context);
	  /**
 * Alert no network.
 */
public void alertNoNetwork();
	  /**
 * Alert that a download is already in progress
 *
 * @param context the context
 */
public void alertAlredyDownloadInProgress(Context context);
	  /**
 * Alert alredy download in progress.
 */
public void alertAlredyDownloadInProgress();
/**
 * Alert not accessible in device.
 *
 * @param context the context
 */

public void alertNotAccessibleInDevice(Context context);
/**
 * Alert not accessible in device.
 */
public void alertNotAccessibleInDevice();
/**
 * Alert feature not accessable.
 *
 * @param context the context
 */
public void alertFeatureNotAccessable(Context context);
/**
 * Alert feature not accessable.
 */
public void alertFeatureNotAccessable();
/**
 * Alerts to denote that catalog is not accessible while catalogue is downloading
 *
 * @param context the context
 */
public void alertNotAccessibleWhileDownloading(Context context);
/**
 * Alert not accessible while downloading.
 */
public void alertNotAccessibleWhileDownloading();
/**
 * Checks whether the dashboard search can be opened.
 *
 * @return true, if it can be opened
 */
public boolean canOpenDashboardSearch();
/**
 * Buttons configurations needed for action bar are set here
 *
 * @param activeContext the active context
 * @param isHome the is home
 * @param isHelpNeeded the is help needed
 * @param actionBarTitleContentId the action bar title content id
 * @param isClosePression the is close pression
 */
public void buildActionBar(Context activeContext, Boolean isHome,
		                   Boolean isHelpNeeded, int actionBarTitleContentId, Boolean isClosePression);
/**
 * Button configuration with title set here
 *
 * @param activeContext the active context
 * @param isHome the is home
 * @param contentId the content id
 */
public void buildActionBar(Context activeContext, Boolean isHome,
		int contentId);
/**
 * Button configuration with out title set here
 *
 * @param activeContext the active context
 * @param isHome the is home
 */
public void buildActionBar(Context activeContext, Boolean isHome);
/**
 * Action bar is set with default resource using method
 *
 * @param activeContext the active context
 */
public void buildActionBar(Context activeContext);
/**
 * Action bar with help option.
 *
 * @param activeContext the active context
 * @param isHome the is home
 * @param isHelpNeeded the is help needed
 */
public void buildActionBar(Context activeContext, Boolean isHome,
		Boolean isHelpNeeded);
/**
 * Set the current activity to global app
 *
 * @param activeActivity the active activity
 * @param isMainActivity the is main activity
 */
public void setActiveActivity(Context activeActivity, Boolean isMainActivity);
/**
 * Shows the progress
 */
	
public void showProcessing();
/**
 * Hides the progress
 */
public void hideProcessing();
/**
 * Checks whether progress is shown
 */
public boolean isProcessing();
/**
 * Overload of hideProcessing taking an int selector; its meaning is left to each implementing
 * class.
 */
public void hideProcessing(int whichThread);
	  /**
 * Gets the loader progress view.
 *
 * @param context the context
 * @return the loader progress view
 */
public LinearLayout getLoaderProgressView(Context context);
/**
 * Start loader.
 *
 * @param context the context
 */
public void startLoader(Context context);
/**
 * Stop loader.
 */
public void stopLoader();
/**
 * The Class ActionBarItem.
 */
public static class ActionBarItem {
		/** The Constant TOC_ACTIVITY. */
		public static final int TOC_ACTIVITY = 1;
		/** The Constant PREVIOUS_ACTIVITY. */
		public static final int PREVIOUS_ACTIVITY = 2;
		/** The Constant SHARE_ACTIVITY. */
		public static final int SHARE_ACTIVITY = 3;
		/** The Constant SHOP_ACTIVITY. */
		public static final int SHOP_ACTIVITY = 4;
		/** The Constant BOOKMARK_ACTIVITY. */
		public static final int BOOKMARK_ACTIVITY = 5;
		/** The Constant HELP_ACTIVITY. */
		public static final int HELP_ACTIVITY = 6;
		/** The Constant SEARCH_ACTIVITY. */
		public static final int SEARCH_ACTIVITY = 7;
	}
}
