package com.ec.rpc.configuration;

import com.ec.rpc.controller.statistics.StatisticsHandler;
import com.ec.rpc.core.configuration.Settings;

import java.util.ArrayList;

/**
 * Client level settings
 * 
 * 
 */
public abstract class ClientSettings
{
	public static Settings.DATASERVER dataServer = Settings.DATASERVER.LIVE;
	public static boolean isPreliveBuild = false;
	public static String basePath = getDataServerDomain();
	/* Ec Rest api base path */
	public static String apiBasePath = basePath + "ecrest/";
	/* Ec Rest api configuration path */
	public static String apiConfigPath = basePath + "services/config/apps/andriod";
	/* apk package name */
	public static String appPath = "com.syrezo.coromant.catalogues";
	/* Html gallery configuration path */
	public static String htmlConfigPath = basePath + "services/htmlcomponent/download/apps";
	/* Core gallery configuration settings */
	public static String galleryConfigSettings = null;
	/* List of models which needs to be downloaded from the server */
	public static String catalogueRelatedModels = "Client,Cell,CellSource,CatalogueGrid,Grid,Theme,Addons,CellSource,Statistics,StatisticsOmniture,AddonImageSize";
	/* Client Id of the Application */
	public static int clientId = 2;
	/* List of Countries supports Multimarket chennel */
	public static String[] countryCode = { "au", "at", "be", "bg", "ca", "cn", "cy", "cz", "dk", "fi", "fr", "de", "gr", "hk", "hu", "ie", "jp",
			"kw", "my", "nl", "no", "pl", "pt", "ru", "ro", "sg", "sk", "es", "se", "ch", "tw", "th", "tr", "ae", "gb", "us" };
	/* Default Country channel delete interval time */
	public static int countryChannelDeleteDay = 7;
	public static int dashBordDeleteDay = 1;
	/* Client database name */
	public static String databaseName = "hana_db.sqlitee";
	/* Default language code if no language matched */
	public static String defaultLanguageCode = "sv";
	/* Default Language Id if no language matched */
	public static int defulatLanguageID = 3;
	/* Default Market Id if no market matched */
	public static int defulatMarketID = 2;
	/* Hard delete of the store */
	public static int deleteStore = 1;
	/* Extra files to be downloaded */
	public static String[] downloadExtraFiles = { "data/searchWords.sqlitee" };
	/* Download progress weights */
	public static String[] downloadProgressWeight = { "extra:200", "thumb:25", "low:40", "zoom:75" };
	/* Ec Catalogue prefix */
	public static String ecCataloguePrefix = "_ANDROID";
	/* Enable or disable settings link */
	public static boolean enableSettings = false;
	public static int flag = 0;
	public static int flagTracking = 0;
	/* Hotspot interval time */
	public static int hotspotDeleteDay = 7;
	/* HotspotProductInformation interval time */
	public static int hotspotproductInformation = 7;
	/* Core resource flag for Force stopped */
	public static boolean isForceStopped = true;
	/* Flag to load Cell as single(Cell List shows cell pages flow) */
	public static boolean isTreatAsSingle = false;
	/* Treat cell page as single(Cell pages shows as single page) */
	public static boolean treat_cell_as_single_page = false;
	/* Localstorage path for client */
	public static String localPath = "data/data/" + appPath + "/";
	/* Localstorage web path for client */
	public static String localStoragePath = "file:///data/data/" + appPath + "/files/web/";
	/* EC Rest Season param */
	public static String ecRestSeasonParam = "";
	/* Market configuration path */
	public static String marketConfigPath = basePath + "1.1/eccatalogues/marketdefault/?viewer=andriod";
	/*
	 * Maximum number of images loader core service downloads concurrently
	 */
	public static int maxImageCache = 2;
	/* Search results count */
	public static int maxSearchResults = 150;
	/* Client NonCache url */
	public static String nonCacheUrl = basePath;
	/* Packagename of the Resource */
	public static String packageName = appPath;
	/* Dashboard catalogue ids */
	public static ArrayList<Integer> dashboard_catalogues = new ArrayList<Integer>();
	/* Mobile product image extension */
	public static String productMobileExtension = "?image=normal";
	/* Tab product image extension */
	public static String productTabExtension = "?image=large";
	/* RTL Language code */
	public static String[] rtlLanguageCode = { "ar", "he" };
	/* Gallery image type */
	public static String sImageGallery = "small.jpg";
	/* High resolution image type */
	public static String sImageHigh = "large.jpg";
	/* Thumb resolution image type */
	public static String sImageThumb = "small.jpg";
	/* Share link supports for this application */
	public static String shareLink = "eccatalogues/download/[CATALOGUE_ID]/?cellsource_id=[CELLSOURCE_IDS]";
	/* Client skip market id list */
	public static String skipMarkets = "";
	/* ShoppingListUrl Global */
	public static String shoppingListURL = "";
	/* productRedirectURl Global */
	public static String productURL = "";
	/* Search max results count */
	public static String searchCount = "500";
	private static StatisticsHandler statsHandler = null;
	/**
	 * Statistics handler instance
	 */
	public static StatisticsHandler getStatsHandler()
	{
		if (statsHandler == null)
		{
			statsHandler = new StatisticsHandler();
		}
		return statsHandler;
	}
	/* Viewer name parameter */
	public static String viewerName = "Android-[OS]-[APP]";
	/* Internal Storage private file path */
	public static String internalStorageFilesPath = "";
	
	public static void reset()
	{
		basePath = getDataServerDomain();
		Settings.dataServer = dataServer;
		Settings.sBasePath = basePath;
		apiConfigPath = basePath + "services/config/apps/andriod" + "/" + "YOUR_APP_CONFIG_ID";
		marketConfigPath = basePath + "eccatalogues/marketdefault/?viewer=andriod";
		apiBasePath = basePath + "ecrest/";
		Settings.apiBasePath = apiBasePath;
		nonCacheUrl = basePath;
	}
	
	/* Set api base path to core setting class */
	public ClientSettings()
	{
		Settings.apiBasePath = apiBasePath;
	}
	
	/**
	 * get Data server domain path
	 */
	public static String getDataServerDomain()
	{
		String domainNameAppended = "";
		switch (dataServer)
		{
			case LIVE:
				domainNameAppended = "http://live.example/";
				break;
			case GEN:
				domainNameAppended = "http://gen.example/";
				break;
			case REVIEW:
				domainNameAppended = "http://review.example/";
				break;
			case DEV:
				domainNameAppended = "http://dev.example/";
				break;
			default:
				domainNameAppended = "http://online.example/1.1/";
				break;
		}
		// The system property "catalogues.server" (e.g. http://127.0.0.1:8080/) replaces the
		// domain of every case, so a run can point the app at another data server.
		return System.getProperty("catalogues.server", domainNameAppended);
	}
	
}
