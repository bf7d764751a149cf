/*
 * Downloads zipped HTML widget bundles (dashboard, shared base, dashboard assets, help, video,
 * asset sharing, search) into the directory given by FileManager.getHTMLDirPath(). A bundle is
 * fetched when its marker folder is missing, or, for all bundles except video and the Runnable
 * base step, when isDeleteHTML finds the version cached in the database differing from the one in
 * Settings. Each download URL is Settings.htmlBasePath plus that bundle's version plus "/", and
 * BaseService reports back through a CallbackProxy that names the target method as a string. The
 * outer methods run dashboard, then base, then the constructor's callback; several inner Runnables
 * call back into the outer base step or queue further jobs, so they share the enclosing instance's
 * callback field.
 */
package com.ec.rpc.controller;

import android.content.Context;

import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseService;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;

import java.io.File;

import org.json.JSONException;

public class HTMLDownload
{

	/**
	 * Set only by the two-argument constructor; baseZipDownloaded hands the final result to it and
	 * skips it when null.
	 */
	private CallbackProxy			callback				= null;

	public static final String		DASHBOARD_GALLERY_URL	= "packages/100_00X100_00/";

	public static String			galleryURL;
	/**
	 * Folder names under the HTML directory whose presence (or, for most bundles, presence of
	 * their js subfolder) counts as the bundle being installed.
	 */
	public static final String		HTML_BASE_FOLDERNAME	= "HTMLShared.Assets";
	public static final String		HELP_FOLDER_PATH		= "Help.HTMLWidget";

	public static final String		HTML_VIDEO_FOLDERNAME	= "Video.HTMLWidget";

	public static final String		DASHBOARD_FOLDERNAME	= "Dashboard.HTMLWidget";

	public static final String		ASSET_SHARING_FOLDERNAME	= "AssetSharing.HTMLWidget";
	public static final String		SEARCH_FOLDER_PATH			= "Search.HTMLWidget";

	/**
	 * Zip file names passed to BaseService; they are public and non-final, so any code can
	 * reassign them before a download starts.
	 */
	public static String			ASSET_SHARING_ZIPFILENAME	= "AssetSharing.HTMLWidget.zip";
	public static String			HTML_BASE_ZIPFILENAME		= "HTMLShared.Assets.zip";
	public static String			DASHBOARD_ZIPFILENAME		= "Dashboard.HTMLWidget.zip";
	public static String			DASHBOARD_ASSET_ZIPFILENAME	= "Dashboard.HTMLWidget.mdpi.zip";
	public static String			HELP_ZIPFILENAME			= "Help.HTMLWidget.zip";
	public static String			HTML_VIDEO_ZIPFILENAME		= "Video.HTMLWidget.zip";
	public static String			SEARCH_ZIPFILENAME			= "Search.HTMLWidget.zip";

	CallbackProxy					callBack;

	Context							mContext;

	/**
	 * Leaves callback null, so a chain started from this instance ends without notifying anyone.
	 */
	public HTMLDownload()
	{

	}

	/**
	 * The context is kept in mContext; the proxy becomes the callback invoked once the base step
	 * finishes.
	 */
	public HTMLDownload(Context cxt, CallbackProxy callBack)
	{
		mContext = cxt;
		callback = callBack;
	}

	/**
	 * First step of the outer chain: ensures the dashboard bundle, then always moves on to the
	 * base step through zipDownloaded, whether it downloaded, skipped or failed.
	 */
	public void DashboardHTMLDownload()
	{

		String zipFilePath = FileManager.getHTMLDirPath();

		File tempDirectoryPath = new File(zipFilePath);

		// mkdirs returns false without failing when the directory already exists, so repeating it
		// is harmless.
		tempDirectoryPath.mkdirs();

		// create dir
		File myFile = new File(FileManager.getHTMLDirPath());

		if (!myFile.exists())
		{
			myFile.mkdirs();
		}

		// For example, an htmlBasePath of "base/" and a dashboardDataVersion of "7" give
		// "base/7/".
		String downloadURL = Settings.htmlBasePath + Settings.dashboardDataVersion + "/";
		// The dashboard is checked on its folder itself, not on a js subfolder as most other
		// bundles are.
		File assetFile = new File(myFile.getAbsolutePath() + "/" + DASHBOARD_FOLDERNAME);
		Logger.log("Dashboard HTML " + assetFile.getAbsolutePath());
		// The version check runs only when the folder exists, because || short-circuits.
		if (!assetFile.exists() || isDeleteHTML(BaseService.HtmlZip.DASHBOARD))
		{
			BaseService baseService = new BaseService(downloadURL, tempDirectoryPath.getAbsolutePath() + "/",
					DASHBOARD_ZIPFILENAME, false);
			baseService.setHTMLType(BaseService.HtmlZip.DASHBOARD);
			// Uses the same "dashboard" key that isDeleteHTML reads back through
			// getHTMLQueryCache.
			DbUtil.deleteHTMLQueryCache("dashboard");
			try
			{
				// The callback target is named by string, so keep this literal in step with the
				// method name. If JSONException is thrown, the chain still continues to the base
				// step.
				baseService.downloadZippedData(new CallbackProxy(this, "zipDownloaded"));

			}
			catch (JSONException e)
			{
				Logger.error("Error in downloaing dashboard HTML ", e);
				zipDownloaded(null);
			}
		}
		else
		{
			// Already installed and current, so the chain continues at once with null as its data.
			zipDownloaded(null);
		}

	}

	/**
	 * Invoked by name through CallbackProxy or directly with null; it ignores the data and always
	 * continues to the base step.
	 */
	public void zipDownloaded(Object data)
	{
		Logger.log("Zip file Asset Downloaded " + data + "");
		HTMLBaseDownload();

	}

	/**
	 * Second step of the outer chain, same pattern as the dashboard step but checked on
	 * HTMLShared.Assets/js and keyed by "base".
	 */
	public void HTMLBaseDownload()
	{

		String zipFilePath = FileManager.getHTMLDirPath();

		File tempDirectoryPath = new File(zipFilePath);

		tempDirectoryPath.mkdirs();

		// create dir
		File myFile = new File(FileManager.getHTMLDirPath());

		if (!myFile.exists())
		{
			myFile.mkdirs();
		}

		String downloadURL = Settings.htmlBasePath + Settings.baseDataVersion + "/";
		File assetFile = new File(myFile.getAbsolutePath() + "/" + HTML_BASE_FOLDERNAME + "/js");
		if (!assetFile.exists() || isDeleteHTML(BaseService.HtmlZip.BASE))
		{
			BaseService baseService = new BaseService(downloadURL, tempDirectoryPath.getAbsolutePath() + "/",
					HTML_BASE_ZIPFILENAME, false);
			baseService.setHTMLType(BaseService.HtmlZip.BASE);
			DbUtil.deleteHTMLQueryCache("base");
			try
			{
				// The string must match baseZipDownloaded exactly, or the callback target cannot
				// be found.
				baseService.downloadZippedData(new CallbackProxy(this, "baseZipDownloaded"));
			}
			catch (JSONException e)
			{
				Logger.error("Error in downloaing dashboard HTML ", e);
				baseZipDownloaded(null);
			}
		}
		else
		{
			baseZipDownloaded(null);
		}

	}

	/**
	 * Last step of the outer chain: passes the download result (or null) to the constructor's
	 * callback. An exception from the callback is logged and swallowed, an OutOfMemoryError is
	 * logged after asking for a collection, and finally asks for another collection on every path.
	 */
	public void baseZipDownloaded(Object object)
	{

		Logger.log("Zip file Asset Downloaded " + object + "");

		try
		{

			if (callback != null)
			{
				callback.call(object);
			}

		}
		catch (Exception je)
		{
			Logger.error("Error while downloading Dashboard HTML", je);
			return;
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
			Logger.error("OME");
			return;
		}
		finally
		{
			System.gc();
		}

	}

	/**
	 * Downloads the Help HTML if it is missing or outdated.
	 */
	public class HelpHTMLDownload implements Runnable
	{

		/**
		 * Runs downloadNewHelp and logs straight after the request to BaseService is made.
		 */
		@Override
		public void run()
		{

			downloadNewHelp();

			Logger.log("CacheJobItem stoped...");
		}

		/**
		 * Unlike the outer steps, nothing follows this download: a JSONException is only logged
		 * and no callback or further step is started.
		 */
		public void downloadNewHelp()
		{

			String zipFilePath = FileManager.getHTMLDirPath();

			File tempDirectoryPath = new File(zipFilePath);

			tempDirectoryPath.mkdirs();

			// create dir
			File myFile = new File(FileManager.getHTMLDirPath());

			if (!myFile.exists())
			{
				myFile.mkdirs();
			}

			String downloadURL = Settings.htmlBasePath + Settings.helpDataVersion + "/";
			File assetFile = new File(myFile.getAbsolutePath() + "/" + HELP_FOLDER_PATH + "/js");
			if (!assetFile.exists() || isDeleteHTML(BaseService.HtmlZip.HELP))
			{
				BaseService baseService = new BaseService(downloadURL, tempDirectoryPath.getAbsolutePath() + "/",
						HELP_ZIPFILENAME, false);
				baseService.setHTMLType(BaseService.HtmlZip.HELP);
				DbUtil.deleteHTMLQueryCache("help");
				try
				{
					baseService.downloadZippedData(new CallbackProxy(this, "zipDownloaded"));
				}
				catch (JSONException e)
				{
					Logger.error("Error in downloaing dashboard HTML ", e);
				}
			}

		}

		/**
		 * Target of the "zipDownloaded" proxy; it only logs the result.
		 */
		public void zipDownloaded(Object object)
		{
			Logger.log("Zip file Asset Downloaded " + object + "");
		}
	}

	/**
	 * Checks only whether Video.HTMLWidget/js exists and never consults isDeleteHTML, so a new
	 * videoDataVersion alone does not trigger a download.
	 */
	public class VideoHTMLDownload implements Runnable
	{

		/**
		 * Declares a return type, so this is an ordinary method with an empty body, not a
		 * constructor.
		 */
		public void VideoHTMLDownload()
		{

		}

		@Override
		public void run()
		{
			String zipFilePath = FileManager.getHTMLDirPath();

			File tempDirectoryPath = new File(zipFilePath);

			tempDirectoryPath.mkdirs();

			// create dir
			File myFile = new File(FileManager.getHTMLDirPath());

			if (!myFile.exists())
			{
				myFile.mkdirs();
			}

			String downloadURL = Settings.htmlBasePath + Settings.videoDataVersion + "/";

			File videoFile = new File(myFile.getAbsolutePath() + "/" + HTML_VIDEO_FOLDERNAME + "/js");

			if (!videoFile.exists())
			{
				BaseService baseService = new BaseService(downloadURL, tempDirectoryPath.getAbsolutePath() + "/",
						HTML_VIDEO_ZIPFILENAME, false);
				baseService.setHTMLType(BaseService.HtmlZip.VIDEO);
				DbUtil.deleteHTMLQueryCache("video");
				try
				{
					baseService.downloadZippedData(new CallbackProxy(this, "zipDownloaded"));
				}
				catch (JSONException e)
				{
					Logger.error("Error in downloaing video HTML ", e);
				}

			}
		}

		public void zipDownloaded(Object object)
		{
			Logger.log("Zip file HTML Video Downloaded " + object + "");
		}

	}

	/**
	 * Downloads the Asset Sharing HTML if it is missing or outdated.
	 */
	public class AssetSharingHTMLDownload implements Runnable
	{

		/**
		 * Same pattern as the help download, keyed by "asset" and versioned by
		 * Settings.assertDataVersion; failures are logged and nothing runs afterwards.
		 */
		@Override
		public void run()
		{

			String zipFilePath = FileManager.getHTMLDirPath();

			File tempDirectoryPath = new File(zipFilePath);

			tempDirectoryPath.mkdirs();

			// create dir
			File myFile = new File(FileManager.getHTMLDirPath());

			if (!myFile.exists())
			{
				myFile.mkdirs();
			}

			String downloadURL = Settings.htmlBasePath + Settings.assertDataVersion + "/";
			File assetFile = new File(myFile.getAbsolutePath() + "/" + ASSET_SHARING_FOLDERNAME + "/js");
			if (!assetFile.exists() || isDeleteHTML(BaseService.HtmlZip.ASSET))
			{
				BaseService baseService = new BaseService(downloadURL, tempDirectoryPath.getAbsolutePath() + "/",
						ASSET_SHARING_ZIPFILENAME, false);
				baseService.setHTMLType(BaseService.HtmlZip.ASSET);
				DbUtil.deleteHTMLQueryCache("asset");
				try
				{
					baseService.downloadZippedData(new CallbackProxy(this, "zipDownloaded"));
				}
				catch (JSONException e)
				{
					Logger.error("Error in downloaing dashboard HTML ", e);
				}
			}
		}

		public void zipDownloaded(Object object)
		{
			Logger.log("Zip file Asset Downloaded " + object + "");
		}
	}

	/**
	 * Shares its name with the outer method, which Java allows because types and methods live in
	 * separate namespaces. It fetches the mdpi dashboard asset zip under dashboardAssetDataVersion
	 * but decides on the same Dashboard.HTMLWidget folder the dashboard bundle uses.
	 */
	public class DashboardHTMLDownload implements Runnable
	{
		@Override
		public void run()
		{
			String zipFilePath = FileManager.getHTMLDirPath();

			File tempDirectoryPath = new File(zipFilePath);

			// This creates the HTML directory, so no separate exists check is needed before
			// assetFile is built.
			tempDirectoryPath.mkdirs();

			File myFile = new File(FileManager.getHTMLDirPath());

			String downloadURL = Settings.htmlBasePath + Settings.dashboardAssetDataVersion + "/";

			File assetFile = new File(myFile.getAbsolutePath() + "/" + DASHBOARD_FOLDERNAME);

			if (!assetFile.exists() || isDeleteHTML(BaseService.HtmlZip.DASHBOARDASSET))
			{
				BaseService baseService = new BaseService(downloadURL, tempDirectoryPath.getAbsolutePath() + "/",
						DASHBOARD_ASSET_ZIPFILENAME, false);
				baseService.setHTMLType(BaseService.HtmlZip.DASHBOARDASSET);
				DbUtil.deleteHTMLQueryCache("dashboardAsset");
				try
				{
					baseService.downloadZippedData(new CallbackProxy(this, "dashboardAssetZipDownloaded"));

				}
				catch (JSONException e)
				{
					Logger.error("Error in downloaing dashboard HTML ", e);
				}

			}
			else
			{
				// Only logs; a JSONException in the download branch leads to no callback at all.
				dashboardAssetZipDownloaded(null);
			}

		}

		public void dashboardAssetZipDownloaded(Object data)
		{
			Logger.log("Zip file Asset Downloaded " + data + "");
		}

	} // DashboardHTMLDownload

	/**
	 * Repeats the outer dashboard step as a Runnable: Dashboard.HTMLWidget.zip under
	 * dashboardDataVersion, then on to the outer base step.
	 */
	public class DashboardAssetDownload implements Runnable
	{
		@Override
		public void run()
		{
			String zipFilePath = FileManager.getHTMLDirPath();

			File tempDirectoryPath = new File(zipFilePath);

			tempDirectoryPath.mkdirs();

			// create dir
			File myFile = new File(FileManager.getHTMLDirPath());

			if (!myFile.exists())
			{
				myFile.mkdirs();
			}

			String downloadURL = Settings.htmlBasePath + Settings.dashboardDataVersion + "/";
			File assetFile = new File(myFile.getAbsolutePath() + "/" + DASHBOARD_FOLDERNAME);
			Logger.log("Dashboard HTML " + assetFile.getAbsolutePath());
			if (!assetFile.exists() || isDeleteHTML(BaseService.HtmlZip.DASHBOARD))
			{
				BaseService baseService = new BaseService(downloadURL, tempDirectoryPath.getAbsolutePath() + "/",
						DASHBOARD_ZIPFILENAME, false);
				baseService.setHTMLType(BaseService.HtmlZip.DASHBOARD);
				DbUtil.deleteHTMLQueryCache("dashboard");
				try
				{
					baseService.downloadZippedData(new CallbackProxy(this, "zipDownloaded"));

				}
				catch (JSONException e)
				{
					Logger.error("Error in downloaing dashboard HTML ", e);
					zipDownloaded(null);
				}
			}
			else
			{
				zipDownloaded(null);
			}
		}

		public void zipDownloaded(Object data)
		{
			Logger.log("Zip file Asset Downloaded " + data + "");
			// Without new, this resolves to the outer HTMLBaseDownload method rather than the
			// inner class, so the chain ends in the constructor's callback.
			HTMLBaseDownload();
		}

	}

	/*
	 * Downloads the shared HTML assets when missing, then queues the dashboard
	 * download.
	 */
	public class HTMLBaseDownload implements Runnable
	{
		/**
		 * Decides on the HTMLShared.Assets folder alone and never checks the version, unlike the
		 * outer base step, which looks for its js subfolder and calls isDeleteHTML.
		 */
		@Override
		public void run()
		{
			String zipFilePath = FileManager.getHTMLDirPath();

			File tempDirectoryPath = new File(zipFilePath);

			tempDirectoryPath.mkdirs();

			// create dir
			File myFile = new File(FileManager.getHTMLDirPath());

			if (!myFile.exists())
			{
				myFile.mkdirs();
			}

			String downloadURL = Settings.htmlBasePath + Settings.baseDataVersion + "/";
			File assetFile = new File(myFile.getAbsolutePath() + "/" + HTML_BASE_FOLDERNAME);
			if (!assetFile.exists())
			{
				BaseService baseService = new BaseService(downloadURL, tempDirectoryPath.getAbsolutePath() + "/",
						HTML_BASE_ZIPFILENAME, false);
				baseService.setHTMLType(BaseService.HtmlZip.BASE);
				DbUtil.deleteHTMLQueryCache("base");
				try
				{
					baseService.downloadZippedData(new CallbackProxy(this, "baseZipDownloaded"));
				}
				catch (JSONException e)
				{
					Logger.error("Error in downloaing dashboard HTML ", e);
					baseZipDownloaded(null);
				}
			}
			else
			{
				baseZipDownloaded(null);
			}
		}

		/**
		 * Calls the shared callback, then queues a DashboardAssetDownload. That job goes on to the
		 * outer base step and calls the callback again, so one run of this Runnable can notify the
		 * callback twice. If the first callback throws, nothing is queued.
		 */
		public void baseZipDownloaded(Object object)
		{
			Logger.log("Zip file Asset Downloaded " + object + "");

			try
			{
				if (callback != null)
				{
					callback.call(object);
				}
				// Created from inside an inner class, the new job is bound to the same enclosing
				// HTMLDownload instance and so sees the same callback.
				SettingsInitializer.jobQueue.addActiveJobItem(new DashboardAssetDownload());
			}
			catch (Exception je)
			{
				Logger.error("Error while downloading Dashboard HTML", je);
				return;
			}
			catch (OutOfMemoryError e)
			{
				System.gc();
				Logger.error("OME");
				return;
			}
			finally
			{
				System.gc();
			}
		}
	}

	/*
	 * Search HTML download thread
	 */
	public class SearchHTMLDownload implements Runnable
	{
		/**
		 * Same pattern as asset sharing, checked on Search.HTMLWidget/js and keyed by "search",
		 * but every outcome continues to zipDownloaded.
		 */
		@Override
		public void run()
		{
			String zipFilePath = FileManager.getHTMLDirPath();

			File tempDirectoryPath = new File(zipFilePath);

			tempDirectoryPath.mkdirs();

			// create dir
			File myFile = new File(FileManager.getHTMLDirPath());

			if (!myFile.exists())
			{
				myFile.mkdirs();
			}

			String downloadURL = Settings.htmlBasePath + Settings.searchDataVersion + "/";
			File assetFile = new File(myFile.getAbsolutePath() + "/" + SEARCH_FOLDER_PATH + "/js");
			if (!assetFile.exists() || isDeleteHTML(BaseService.HtmlZip.SEARCH))
			{
				BaseService baseService = new BaseService(downloadURL, tempDirectoryPath.getAbsolutePath() + "/",
						SEARCH_ZIPFILENAME, false);
				baseService.setHTMLType(BaseService.HtmlZip.SEARCH);
				DbUtil.deleteHTMLQueryCache("search");
				try
				{
					baseService.downloadZippedData(new CallbackProxy(this, "zipDownloaded"));

				}
				catch (JSONException e)
				{
					Logger.error("Error in downloaing dashboard HTML ", e);
					zipDownloaded(null);
				}
			}
			else
			{
				zipDownloaded(null);
			}

		}

		public void zipDownloaded(Object object)
		{
			Logger.log("Zip file search Downloaded " + object + "");
			// Calls the outer base method, so finishing the search step also ends in the
			// constructor's callback.
			HTMLBaseDownload();
		}
	}

	/*
	 * Checking if HTML needs to downloaded from server or no.
	 */
	public boolean isDeleteHTML(BaseService.HtmlZip htmlFlag)
	{

		// Each branch compares the cached version with the one in Settings without regard to case:
		// a cached "1.2" against "1.2" falls through, while "1.2" against "1.3" returns true.
		// equalsIgnoreCase is called on the cached value, so that lookup has to return a non-null
		// string, and the log line reads the cache a second time.
		if (htmlFlag == BaseService.HtmlZip.HELP)
		{
			Logger.log("Help dataversion " + DbUtil.getHTMLQueryCache("help") + "   " + Settings.helpDataVersion);
			if (!DbUtil.getHTMLQueryCache("help").equalsIgnoreCase(Settings.helpDataVersion))
			{
				return true;
			}
		}
		if (htmlFlag == BaseService.HtmlZip.ASSET)
		{
			Logger.log("Dataversion asset " + DbUtil.getHTMLQueryCache("asset") + "   " + Settings.assertDataVersion);
			if (!DbUtil.getHTMLQueryCache("asset").equalsIgnoreCase(Settings.assertDataVersion))
			{
				return true;
			}
		}
		if (htmlFlag == BaseService.HtmlZip.BASE)
		{
			Logger.log("Dataversion base " + DbUtil.getHTMLQueryCache("base") + "   " + Settings.baseDataVersion);
			if (!DbUtil.getHTMLQueryCache("base").equalsIgnoreCase(Settings.baseDataVersion))
			{
				return true;
			}
		}
		if (htmlFlag == BaseService.HtmlZip.DASHBOARD)
		{
			Logger.log("Dataversion dashboard " + DbUtil.getHTMLQueryCache("dashboard") + "   "
					+ Settings.dashboardDataVersion);
			if (!DbUtil.getHTMLQueryCache("dashboard").equalsIgnoreCase(Settings.dashboardDataVersion))
			{
				return true;
			}
		}
		if (htmlFlag == BaseService.HtmlZip.DASHBOARDASSET)
		{
			Logger.log("Dataversion dashboard " + DbUtil.getHTMLQueryCache("dashboardAsset") + "   "
					+ Settings.dashboardAssetDataVersion);
			if (!DbUtil.getHTMLQueryCache("dashboardAsset").equalsIgnoreCase(Settings.dashboardAssetDataVersion))
			{
				return true;
			}
		}
		if (htmlFlag == BaseService.HtmlZip.VIDEO)
		{
			Logger.log("Dataversion dashboard " + DbUtil.getHTMLQueryCache("video") + "   "
					+ Settings.videoDataVersion);
			if (!DbUtil.getHTMLQueryCache("video").equalsIgnoreCase(Settings.videoDataVersion))
			{
				return true;
			}
		}
		if (htmlFlag == BaseService.HtmlZip.SEARCH)
		{
			Logger.log("Dataversion dashboard " + DbUtil.getHTMLQueryCache("search") + "   "
					+ Settings.searchDataVersion);
			if (!DbUtil.getHTMLQueryCache("search").equalsIgnoreCase(Settings.searchDataVersion))
			{
				return true;
			}
		}

		// Reached when the versions match, or for a flag that none of the branches handles.
		return false;
	}
}
