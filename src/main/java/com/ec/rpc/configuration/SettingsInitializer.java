/*
 * Bootstraps the SDK's client settings, storage paths, database connection and remote
 * configuration, keeping values in step between ClientSettings and the core Settings class.
 * execute(Handler) runs the synchronous setup, opens the database, loads the cached language and
 * market, then starts two remote fetches: config.js (handled by onloadConfig) and htmlconfig.js
 * (handled by onloadHtmlConfig). onloadConfig, unless a server-time refresh is in progress,
 * requests the market defaults; onloadMarketDefaultConfig then builds the Dictionary with the
 * stored download handler. Language, market and image choices are cached in static fields, where
 * an empty string or zero means "not loaded yet". Preference row 1 holds the user's language and
 * market, and row 200 holds the app version.
 */
package com.ec.rpc.configuration;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.core.task.JobQueue;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.HTMLDownload;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.IO.ExternalStorage;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.PackageNames;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DBSettings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsInitializer {

    /**
     * Pool limits for getExecutor: 5 core threads, up to 128 threads, and idle extra threads are
     * kept for 1 second.
     */
    private static final int DEFAULT_MAXIMUM_POOL_SIZE = 128;
    private static final int DEFAULT_KEEP_ALIVE = 1;
    private static final int DEFAULT_CORE_POOL_SIZE = 5;

	/**
	 * Guards the lazy creation of the shared executor.
	 */
	private static final Object LOCK = new Object();
    private static volatile Executor executor;
    private static final int DOWNLOAD_QUEUE_MAX_CONCURRENT = 8;
    /**
     * Shared job queue, constructed with a concurrency limit of 8.
     */
    public static JobQueue jobQueue = new JobQueue(DOWNLOAD_QUEUE_MAX_CONCURRENT);
    /**
     * Initial config paths; initStorageSettings rebuilds both from the app's internal files
     * directory.
     */
    public static String apiConfigPath = FileManager.getConfigPath()+"/config/";
    public static String htmlConfigPath = FileManager.getConfigPath()+"/htmlComponentConfig/";
    /**
     * Cached selections: "" or 0 means not loaded, so the getters below query the database again.
     */
    public static String currentLanguageCode = "";
    public static int currentLanguageID = 0;
    public static String currentMarketCode = "";
    public static int currentMarketID = 0;
    /**
     * Stored by execute(Handler) and later handed to the Dictionary in buildDictionary.
     */
    public static Handler onDownloadComplete;
    /**
     * Set by setApiConfig and read in onloadConfig to decide whether to go on to the market
     * defaults.
     */
    private Boolean isGetServerTime;

    /**
     * Bounded to 10 waiting tasks; once it is full, the pool adds threads beyond the 5 core
     * threads.
     */
    private static final BlockingQueue<Runnable> DEFAULT_JOB_QUEUE =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * Names threads "RPCSdk #1", "RPCSdk #2" and so on, using one counter shared by the whole
     * pool.
     */
    private static final ThreadFactory DEFAULT_THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "RPCSdk #" + counter.incrementAndGet());
        }
    };

	/**
	 * Synchronous setup. ClientSettings is reset first and storage paths are set next, because
	 * later steps and the config fetches rely on those paths.
	 */
	public static void execute(){
        ClientSettings.reset();
        initStorageSettings();
        BaseApp.getAppVersion(BaseApp.getContext());
        SystemUtils.setDeviceType();
        SystemUtils.isAppInstalled("");
        SystemUtils.setScreenDPI(BaseApp.getContext());
        PackageNames.clearStatus();
        PackageNames.clearPackageNames();
        ViewManager.calculateThummbDimention();
        ViewManager.calculateTOCThummbDimention();
	}

    /**
     * The handler is stored before anything else so it is in place when the async market-default
     * callback builds the dictionary.
     */
    public static void execute(Handler onDownloadComplete){
        SettingsInitializer.onDownloadComplete = onDownloadComplete;
        SettingsInitializer.execute();
        // An instance is needed because the config callbacks are registered on instance methods by
        // name.
        SettingsInitializer c = new SettingsInitializer();
        // The database must be open before the language and market getters read Preference row 1.
        c.createDBInstance(BaseApp.getContext());
        getLanguageId();
        getLanguageCode();
        // Clearing the code forces getMarketCode to look it up again; for example, with cached id
        // 5 and code "SE", getMarketCode(5) would otherwise return "SE" without a lookup.
        currentMarketCode = "";
        currentMarketCode = getMarketCode(getMarketId());
        // false means no "delete_exist" option, and onloadConfig goes on to request the market
        // defaults.
        c.setApiConfig(false);
        c.setHtmlApiConfig();
    }

    /**
     * Returns the cached code, or reads languageCode from Preference row 1. If the row or key is
     * missing, optString gives "", so the cache stays unset and the next call queries again.
     */
    public static String getLanguageCode() {
        if (SettingsInitializer.currentLanguageCode != "") {
            return SettingsInitializer.currentLanguageCode;
        }
        try {
            JSONObject obj = BaseModel.objectForId("ecclients.Preference", 1, "id");
            if (obj != null) {
                SettingsInitializer.currentLanguageCode = obj.optString("languageCode");
            }
        } catch (Exception e) {
            Logger.error("getLanguageCode error : ", e);
        }
        return SettingsInitializer.currentLanguageCode;
    }

    /**
     * Uncached lookup in the Language table. Returns "" when the row is absent or the read fails.
     */
    public static String getLanguageCode(int languageid) {
        String lang_code = "";
        try {
            JSONObject obj = BaseModel.objectForId("ecclients.Language", languageid, "id");
            if (obj != null) {
                lang_code = obj.optString("code");
            }
        } catch (Exception e) {
            Logger.error("getLanguageId error : ", e);
        }
        return lang_code;
    }

    /**
     * Reads languageID from Preference row 1. A missing key gives 0 through optInt, which leaves
     * the cache unset.
     */
    public static int getLanguageId() {
        if (SettingsInitializer.currentLanguageID != 0) {
            return SettingsInitializer.currentLanguageID;
        }
        try {
            JSONObject obj = BaseModel.objectForId("ecclients.Preference", 1, "id");
            if (obj != null) {
                SettingsInitializer.currentLanguageID = obj.optInt("languageID");
            }
        } catch (Exception e) {
            Logger.error("getLanguageId error : ", e);
        }
        return SettingsInitializer.currentLanguageID;
    }

    /**
     * Uses the cache only when the id matches and a code is stored. A marketId of 0 skips the
     * lookup and returns the current cached code unchanged.
     */
    public static String getMarketCode(int marketId) {
        if ((currentMarketID == marketId) && (SettingsInitializer.currentMarketCode != "")) {
            return SettingsInitializer.currentMarketCode;
        }
        try {
            if (marketId != 0) {
                SettingsInitializer.currentMarketCode = JsonUtil.getMarketCode(marketId);
            }
        } catch (Exception e) {
            Logger.error("Error while getting MarketCode : ", e);
        }
        return SettingsInitializer.currentMarketCode;
    }

    /**
     * The market id is stored in the Preference row's countryID field.
     */
    public static int getMarketId() {
        if (SettingsInitializer.currentMarketID != 0) {
            return SettingsInitializer.currentMarketID;
        }
        try {
            JSONObject obj = BaseModel.objectForId("ecclients.Preference", 1, "id");
            if (obj != null) {
                SettingsInitializer.currentMarketID = obj.optInt("countryID");
            }
        } catch (Exception e) {
            Logger.error("getCountryId error : ", e);
        }
        return SettingsInitializer.currentMarketID;
    }

    /**
     * Looks up AddonImageSize rows for this catalogue and the current viewer type. With no rows,
     * device defaults are used. Otherwise thumb and gallery file names are set directly, and a
     * high row starts a second lookup. Rows of other types are ignored, and an exception midway
     * keeps the values already assigned.
     */
    public static void setDownloadImageConfig(int catalogue_id){
        Hashtable<String, Object> parameters = new Hashtable<String,Object>();

        try {

            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.AddonImageSize"),
                    "id");
            parameters.put("catalogue_id", catalogue_id);
            parameters.put("viewer_id", ViewManager.getViewerType());

            JSONArray arrayList = model.getObjects(parameters,"type");

            if (arrayList == null || arrayList.length() == 0) {
                setImageConfigs();
            }else{
                for (int i = 0; i < arrayList.length(); i++) {
                    JSONObject c = arrayList.getJSONObject(i);
                    if("thumb".equals(c.getString("type"))){
                        Settings.sImageThumb = ClientSettings.sImageThumb = c.getString("filename_id");
                    }else if("gallery".equals(c.getString("type"))){
                        Settings.sImageGallery = ClientSettings.sImageGallery = c.getString("filename_id");
                    }else if("high".equals(c.getString("type"))){
                        // The viewer's high file name is passed as the fallback in case no row
                        // exists for the high-image configuration.
                        setDownloadImageConfigForHigh(catalogue_id,c.getString("filename_id"));
                    }
                }
            }
        }catch(Exception e){
            Logger.error("Error while reading AddonImageSize : "+e.getMessage());
        }
    }
    /**
     * Looks up rows for the viewer id given by getHighImageConfig(false). For example, if the
     * first pass found high "x.jpg" and this query returns no rows, sImageHigh becomes "x.jpg".
     */
    public static void setDownloadImageConfigForHigh(int catalogue_id, String currentType){
        Hashtable<String, Object> parameters = new Hashtable<String,Object>();

        try {

            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.AddonImageSize"), "id");
            parameters.put("catalogue_id", catalogue_id);
            parameters.put("viewer_id", SystemUtils.getHighImageConfig(false));

            JSONArray arrayList = model.getObjects(parameters,"type");
            Logger.log("Image Config for High :" + SystemUtils.getHighImageConfig(false)+"  "+arrayList);
            if (arrayList == null || arrayList.length() == 0) {
                ClientSettings.sImageHigh = currentType;
                Settings.sImageHigh = currentType;
            }else{
                for (int i = 0; i < arrayList.length(); i++) {
                    JSONObject c = arrayList.getJSONObject(i);
                    if("high".equals(c.getString("type"))){
                        Settings.sImageHigh = ClientSettings.sImageHigh = c.getString("filename_id");
                    }
                }
            }
        }catch(Exception e){
            Logger.error("Error while reading AddonImageSize For High : "+e);
        }
    }

    /**
     * Device defaults, written to both settings classes so they stay in step. Tablets use larger
     * gallery and thumb images, and both device kinds use large.jpg for high.
     */
    public static void setImageConfigs() {
        if(SystemUtils.isTablet) {
            ClientSettings.sImageHigh= "large.jpg";
            ClientSettings.sImageGallery = "medium.jpg";
            ClientSettings.sImageThumb = "small.jpg";

            Settings.sImageHigh= "large.jpg";
            Settings.sImageGallery = "medium.jpg";
            Settings.sImageThumb = "small.jpg";
        } else {
            ClientSettings.sImageHigh= "large.jpg";
            ClientSettings.sImageGallery = "small.jpg";
            ClientSettings.sImageThumb = "thumbBig.jpg";

            Settings.sImageHigh= "large.jpg";
            Settings.sImageGallery = "small.jpg";
            Settings.sImageThumb = "thumbBig.jpg";
        }
    }

    /**
     * Maps device type 3 to large.jpg, type 2 to mediumlarge.jpg, and any other value to
     * medium.jpg.
     */
    public static String getDefaultImageConfig(){
        String imageHigh = "";
        if(3==SystemUtils.getDeviceType()){
            imageHigh = "large.jpg";
        }else if(2 == SystemUtils.getDeviceType()){
            imageHigh = "mediumlarge.jpg";
        }else{
            imageHigh = "medium.jpg";
        }
        return imageHigh;
    }

    /**
     * Loads the cached language if it is still unset, then falls back to the market defaults from
     * onloadMarketDefaultConfig. For example, with no Preference row the id stays 0 and
     * defulatLanguageID is used instead.
     */
    public void buildDictionary(){
        if (currentLanguageCode == "") {
            getLanguageCode();
        }
        if (currentLanguageID == 0) {
            getLanguageId();
        }
        int lang_id = currentLanguageID == 0 ? ClientSettings.defulatLanguageID : currentLanguageID;
        String lang_code = currentLanguageCode == "" ? ClientSettings.defaultLanguageCode : currentLanguageCode ;
        new Dictionary(lang_id,lang_code,onDownloadComplete);
    }

    /**
     * Opens the database only once and calls init only after the handle is set. If opening fails,
     * the handle stays null, so a later call tries again.
     */
    public void createDBInstance(Context context) {
        try {
            if (DBSettings.getInstance().db == null) {
                DBSettings.getInstance().db = context.openOrCreateDatabase(ClientSettings.databaseName,
                        SQLiteDatabase.CREATE_IF_NECESSARY, null);
                DBSettings.getInstance().init();
            }
        } catch (SQLException e) {
            Logger.error("Error while open DB connectrion :", e);
        }
    }

    /**
     * Initializes the internal, database, config and external storage paths.
	 */
	public static void initStorageSettings() {
        Settings.packageName = BaseApp.getMyPackageName();
        ExternalStorage.getAllStorageLocations();
        // Internal paths are set only on the first run, while the files path is still empty and a
        // context exists.
        if(BaseApp.getContext() != null && ClientSettings.internalStorageFilesPath== "") {
            ClientSettings.internalStorageFilesPath = getInternalMemory();
            Settings.internalStorageFilesPath = ClientSettings.internalStorageFilesPath;
            Settings.internalStorageAppPath = BaseApp.getContext().getFilesDir().getPath();
        }
        if(Settings.internalDbPath == "") {
            Settings.internalDbPath = BaseApp.getContext().getDatabasePath(ClientSettings.databaseName).getParent();
        }
        // Config paths are rebuilt from the internal app path, replacing the initial
        // FileManager-based values.
        apiConfigPath = Settings.internalStorageAppPath + "/config/";
        htmlConfigPath = Settings.internalStorageAppPath + "/htmlComponentConfig/";

        Logger.log("Internal Storage File Path : " + Settings.internalStorageFilesPath);
        // Prefers removable storage when it is available, otherwise the app's external path.
        Settings.externalStorageFilesPath = ExternalStorage.isAvailable() ? ExternalStorage.getRemovableStoragePath() : ExternalStorage.getAppPath();
        Logger.log("External Storage File Path : " + Settings.externalStorageFilesPath);
        // Copies the catalogue prefix into the core Settings.
        Settings.catGalleryPrefix = ClientSettings.ecCataloguePrefix;
    }

	/**
	 * Ignores response and reads config.js from apiConfigPath, the path passed to BaseModel in
	 * setApiConfig. Lines are joined with no separator, which is fine for JSON.
	 */
	public void onloadConfig(Object response) {
		String filePath = apiConfigPath + "config.js";
		String line;
		try {
			BufferedReader rd = new BufferedReader(new FileReader(new File(filePath)));
			StringBuilder total = new StringBuilder("");
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
			rd.close();
			String apiJson = new String(total);
			JSONObject responseHandler = new JSONObject(apiJson);
			JSONArray configData = responseHandler.getJSONArray("config");
			if (configData.length() > 0) {
				JSONObject apiCongigData = configData.getJSONObject(0);
				// apiurl replaces the base path only if it contains "http"; otherwise the existing
				// base path stays.
				ClientSettings.basePath = apiCongigData.getString("apiurl").contains("http") ? apiCongigData
						.getString("apiurl") : ClientSettings.basePath;
				ClientSettings.apiBasePath = ClientSettings.basePath + "ecrest/";
				// getString throws if skipmarket or noncacheurl is missing. That jumps to the
				// catch block and leaves the earlier fields assigned.
				ClientSettings.skipMarkets = apiCongigData.getString("skipmarket");
				ClientSettings.productURL = apiCongigData.has("producturl") ? apiCongigData.getString("producturl") : "";
				ClientSettings.shoppingListURL = apiCongigData.has("createshoppinglist") ? apiCongigData.getString("createshoppinglist") : "";
				// search_limit defaults to "800" when it is absent or empty.
				ClientSettings.searchCount = apiCongigData.has("search_limit") ? apiCongigData.getString("search_limit").equals("") ? "800" : apiCongigData.getString("search_limit") : "800";
				initializeCoreSettings(apiCongigData);
                ClientSettings.nonCacheUrl = apiCongigData.getString("noncacheurl");
			} else {
				initializeCoreSettings(null);
			}
			Logger.log("ClientSettings.base_path : " + ClientSettings.basePath + " : " + Settings.sBasePath);

		} catch (Exception je) {
			Logger.error("Error while getting api config path " + je.getMessage());
			// On any failure the API path is rebuilt from the current base path, so the core
			// Settings still gets consistent URLs.
			ClientSettings.apiBasePath = ClientSettings.basePath + "ecrest/";
			Settings.sBasePath = ClientSettings.basePath;
			Settings.apiBasePath = ClientSettings.apiBasePath;
		}
        // A server-time refresh (setApiConfig(true)) stops here and does not fetch the market
        // defaults again.
        if(!isGetServerTime)
            setMarketDefaultConfig();
	}

	 /**
     * Copies the base paths, data version and server date to the core Settings class.
	 */
	public void initializeCoreSettings(JSONObject apiCongigData) {
		try {
			// serverDate first takes the local time as "yyyy-MM-dd HH:mm:ss". With config data it
			// is replaced by the server's currenttime, except on prelive builds. Exceptions are
			// swallowed, so fields set earlier remain.
			Settings.sBasePath = ClientSettings.basePath;
			Settings.apiBasePath = ClientSettings.apiBasePath;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Settings.serverDate = sdf.format(new java.util.Date());
            if (apiCongigData!=null){
                Settings.dataVersion = apiCongigData.getString("dataversion");
                // Settings.version becomes, for example, "v=7" for dataversion "7";
                // setHtmlApiConfig and setMarketDefaultConfig both use it.
                Settings.version = "v=" + Settings.dataVersion;
                Settings.serverDate = ClientSettings.isPreliveBuild ? sdf.format(new java.util.Date()) : apiCongigData.getString("currenttime");
            }
		} catch (Exception e) {
		}
	}

    /**
     * Load the Market Default config settings from server api config file.
     */
    public void onloadMarketDefaultConfig(Object response) {
        // Only the first marketDefaults entry is used. Its language id and code become the
        // fallbacks for buildDictionary.
        String filePath = apiConfigPath + "marketdefault.js";
        String line;
        try {
            BufferedReader rd = new BufferedReader(new FileReader(new File(filePath)));
            StringBuilder total = new StringBuilder("");
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
            rd.close();
            String apiJson = new String(total);
            JSONObject responseHandler = new JSONObject(apiJson);
            JSONArray marketDefaultData = responseHandler.getJSONArray("marketDefaults");
            if (marketDefaultData.length() > 0) {
                JSONObject apiCongigData = marketDefaultData.getJSONObject(0);
                ClientSettings.defulatLanguageID = apiCongigData.getInt("language_id");
                ClientSettings.defaultLanguageCode = apiCongigData.getString("language_code");
            }
            Logger.log("Default Language Settings : " + ClientSettings.defulatLanguageID + " : " + ClientSettings.defaultLanguageCode);

        } catch (Exception je) {
            Logger.error("Error while getting default market settings " + je.getMessage());
        }
        // Runs whether or not the defaults loaded, so the dictionary is always requested.
        buildDictionary();
        try {
            // Has no effect if the database is already open. The stats handler is requested in
            // finally, even when opening fails.
            createDBInstance(BaseApp.getContext());
        } catch (Exception e) {
        } finally {
            try {
                ClientSettings.getStatsHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The flag is stored for onloadConfig. true adds the "delete_exist" option to the config
     * request and also stops the market-default chain.
     */
    public void setApiConfig(Boolean isGetServerTime) {
        this.isGetServerTime = isGetServerTime;
        BaseModel catalogue = new BaseModel("ecclients.config", "Config", apiConfigPath, "config.js", this.isGetServerTime ? "delete_exist" : "");
		try {
			catalogue.getJsonFromRestUrl(ClientSettings.apiConfigPath, new CallbackProxy(this, "onloadConfig"));
		} catch (Exception e) {
			Logger.error("Error : " + e.getMessage());
		}
    }

    public void setHtmlApiConfig() {
        // Matches "v=" plus the client version against Settings.version. For example, client
        // version 12 against "v=12" needs no option; any mismatch passes "delete_exist".
        String currentVersionValue = "v=" + JsonUtil.getClientVersion();
        BaseModel catalogue = currentVersionValue.equalsIgnoreCase(Settings.version) ? new BaseModel("", "", htmlConfigPath, "htmlconfig.js", "" )
            : new BaseModel("", "", htmlConfigPath, "htmlconfig.js", "delete_exist" );

        try {
            catalogue.getJsonFromRestUrl(ClientSettings.htmlConfigPath, new CallbackProxy(this, "onloadHtmlConfig"));
        } catch (Exception e) {
            Logger.error("Error : ", e);
        }
    }

    public void setMarketDefaultConfig(){
        String langauge = Locale.getDefault().getLanguage();
        // For example, with locale language "en" and version "v=3", the URL is marketConfigPath +
        // "&v=3&country=SE&language=en". The country is always SE.
        String marketDefaultApiUrl = ClientSettings.marketConfigPath + "&"+Settings.version+"&country=SE&language=" + langauge;
        Logger.log("Local : " + marketDefaultApiUrl);
        BaseModel catalogue = new BaseModel("ecclients.marketdefault", "MarketDefault", apiConfigPath, "marketdefault.js");
        try {
            catalogue.getJsonFromRestUrl(marketDefaultApiUrl, new CallbackProxy(this, "onloadMarketDefaultConfig"));
        } catch (Exception e) {
            Logger.error("Error : " + e.getMessage());
        }
    }

    /**
     * Reads htmlconfig.js from htmlConfigPath. base_url is required, and a missing one skips
     * everything after it. Each optional section sets its data version and zip name, and sections
     * that are absent keep their previous values.
     */
    public void onloadHtmlConfig(Object response) {
        String filePath = htmlConfigPath + "htmlconfig.js";
        String line;
        try {
            BufferedReader rd = new BufferedReader(new FileReader(new File(filePath)));
            StringBuilder total = new StringBuilder("");
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
            rd.close();
            String apiJson = new String(total);
            JSONObject htmlConfigData = new JSONObject(apiJson);
            Settings.htmlBasePath = htmlConfigData.getString("base_url");
            Settings.htmlBasePath = Settings.htmlBasePath.replace("2015", "2018");
            if(htmlConfigData.has("dashboard")){
                Settings.dashboardDataVersion = htmlConfigData.getJSONObject("dashboard").getString("version");
                HTMLDownload.DASHBOARD_ZIPFILENAME = htmlConfigData.getJSONObject("dashboard").getString("name");
            }
            if(htmlConfigData.has("base")) {
                Settings.baseDataVersion = htmlConfigData.getJSONObject("base").getString("version");
                HTMLDownload.HTML_BASE_ZIPFILENAME = htmlConfigData.getJSONObject("base").getString("name");
            }
            if(htmlConfigData.has("asset_sharing")) {
                Settings.assertDataVersion = htmlConfigData.getJSONObject("asset_sharing").getString("version");
                HTMLDownload.ASSET_SHARING_ZIPFILENAME = htmlConfigData.getJSONObject("asset_sharing").getString("name");
            }
            if(htmlConfigData.has("help")) {
                Settings.helpDataVersion = htmlConfigData.getJSONObject("help").getString("version");
                HTMLDownload.HELP_ZIPFILENAME = htmlConfigData.getJSONObject("help").getString("name");
            }
            if(htmlConfigData.has("dashboard_assets")) {
                Settings.dashboardAssetDataVersion = htmlConfigData.getJSONObject("dashboard_assets").getString("version");
                HTMLDownload.DASHBOARD_ASSET_ZIPFILENAME = htmlConfigData.getJSONObject("dashboard_assets").getString("name");
            }
            if(htmlConfigData.has("video")){
                Settings.videoDataVersion = htmlConfigData.getJSONObject("video").getString("version");
                HTMLDownload.HTML_VIDEO_ZIPFILENAME = htmlConfigData.getJSONObject("video").getString("name");
            }
            if(htmlConfigData.has("search")){
                Settings.searchDataVersion = htmlConfigData.getJSONObject("search").getString("version");
                HTMLDownload.SEARCH_ZIPFILENAME = htmlConfigData.getJSONObject("search").getString("name");
            }
            Logger.log("html confg :" + htmlConfigData.toString());
        } catch (Exception e) {
            Logger.error("Error : " + e.getMessage());
        }
    }

    /**
     * Takes the package name from the application context.
     */
    public void setPackageName(Context context) {
        ClientSettings.packageName = context.getApplicationContext().getPackageName();
    }

    /**
     * Row 200 stores the version number in its languageID field (see setAppVerToPreferences).
     * Returns 0 when the row is absent.
     */
    public static int getAppVerCodeFromPreferences() {
        int ver = 0;
        try {
            JSONObject obj = getAppVerFromPreferences();
            if (obj != null) {
                ver = obj.optInt("languageID");
            }
        } catch (Exception e) {
            Logger.error("Error while getting version : ", e);
        }
        return ver;
    }

    /**
     * Returns Preference row 200, or null when it is missing or cannot be read.
     */
    public static JSONObject getAppVerFromPreferences() {
        JSONObject obj = null;
        try {
            obj = BaseModel.objectForId("ecclients.Preference", 200, "id");
        } catch (Exception e) {
            Logger.error("Error while getting version : ", e);
        }
        return obj;
    }

    /**
     * Writes Preference row 1 only when the market, language id or code differs. The caches are
     * updated even if building the JSON fails.
     */
    public static void setPreferences(int languageId, int countryId, String languagecode) {
        if ((currentMarketID != countryId) || (currentLanguageID != languageId) || !TextUtils.equals(currentLanguageCode, languagecode)) {
            try {
                JSONObject languageByCountry = new JSONObject();
                JsonToDB saveBookmark = new JsonToDB("Preference",
                        "id");
                languageByCountry.put("id", 1);
                languageByCountry.put("languageID", languageId);
                languageByCountry.put("countryID", countryId);
                languageByCountry.put("languageCode", languagecode);

                saveBookmark.save(languageByCountry);
            } catch (JSONException e) {
                Logger.error("setLanguageId error : ", e);
            }

            // The code is resolved before currentMarketID changes. A new country id therefore
            // misses the cache and looks the code up, while an unchanged id with a stored code
            // reuses it.
            currentMarketCode = getMarketCode(countryId);
            currentMarketID = countryId;
            currentLanguageID = languageId;
            currentLanguageCode = languagecode;
            Logger.log("CurrentMarket : " + currentMarketID + currentMarketCode + " Language Code : " + currentLanguageID + currentLanguageCode);
            // Removes catalogues that do not belong to the newly selected market.
            Home.deleteOtherMarketCatalouges(currentMarketID);
        }

    }

    /**
     * Reuses the Preference layout for row 200: the version number goes in languageID, the name in
     * languageCode, and countryID is 0.
     */
    public static void setAppVerToPreferences(int ver,String ver_name) {
        try {
            JSONObject languageByCountry = new JSONObject();
            JsonToDB saveBookmark = new JsonToDB("Preference",
                    "id");
            languageByCountry.put("id", 200);
            languageByCountry.put("languageID", ver);
            languageByCountry.put("languageCode", ver_name);
            languageByCountry.put("countryID", 0);

            saveBookmark.save(languageByCountry);
        } catch (JSONException e) {
            Logger.error("setLanguageId error : ", e);
        }

    }

    public static void setEcRestSeasonParam(){
		Settings.ecRestSeasonParam = ClientSettings.ecRestSeasonParam;
	}

    /**
     * Uses the internal files directory by default, or the external app path when built-in storage
     * is available.
     */
    public static String getInternalMemory(){
        String path =  BaseApp.getContext().getFilesDir().getPath();
        if(ExternalStorage.isInbuiltAvailable()) {
            path = ExternalStorage.getAppPath();
        }
        return path;
    }

    /**
     * Creates the shared pool lazily under LOCK. With 5 core threads and a queue of 10, tasks 6 to
     * 15 wait in the queue and task 16 starts a sixth thread. Once 128 threads are busy and the
     * queue is full, the default policy rejects further tasks.
     */
    public static Executor getExecutor() {
        synchronized (LOCK) {
            if (executor == null) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAXIMUM_POOL_SIZE, DEFAULT_KEEP_ALIVE,
                            TimeUnit.SECONDS, DEFAULT_JOB_QUEUE, DEFAULT_THREAD_FACTORY);
                }
                executor = executor;
            }
        }
        return executor;
    }

    /**
     * A configured gallery setting takes precedence; otherwise the high-image configuration is
     * used.
     */
    public static String getGalleryImageConfigByDeviceType() {
        return ClientSettings.galleryConfigSettings == null ? SystemUtils.getHighImageConfig() : ClientSettings.galleryConfigSettings;
    }

}
