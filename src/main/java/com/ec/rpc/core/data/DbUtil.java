/*
 * Reads catalogue metadata from the app's model store and writes small records back into it, such
 * as bookmarks, download progress, storage locations and data versions. It also opens a
 * per-catalogue search word database. The static methods reach stored rows through BaseModel
 * lookups by model name and key, or through JsonToDB queries built from a Hashtable of column
 * filters. Most of them catch every exception, log it and return a default such as 0, -1, an empty
 * string, null or false. Several getters build on getCatalogueObject or getGridId. The instance
 * part needs the constructor, then open, before fetchAllData, and close afterwards.
 */
package com.ec.rpc.core.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.EditText;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.PackageNames;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.net.DownloadHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbUtil {
	static final String KEY_ID = "_id";
	/**
	 * Column that fetchAllData matches with LIKE in the lines table.
	 */
	static final String KEY_NAME = "line";
	private SQLiteDatabase db;
	/**
	 * Static, so it holds the path set by the most recent constructor call; DatabaseHelper reads
	 * it when it is built, which is why the constructor assigns it before creating the helper.
	 */
	private static String dbName;
	private static final int DATABASE_VERSION = 1;
	private DatabaseHelper dbHelper;
	private Context context;

	/**
	 * Builds the absolute path of the catalogue's search word file under the app files directory.
	 * For catalogueId 42 it is <filesDir>/media/catalogues/42/data/searchWords.sqlite. The helper
	 * is only created here; no database is opened until open is called.
	 */
	public DbUtil(Context context, int catalogueId) {
		this.context = context;
		ContextWrapper cWrapper = new ContextWrapper(this.context);
		dbName = cWrapper.getFilesDir().getAbsolutePath() + File.separator
				+ "media" + File.separator + "catalogues" + File.separator
				+ catalogueId + File.separator + "data" + File.separator
				+ "searchWords.sqlite";
		dbHelper = new DatabaseHelper(this.context);
	}

	/**
	 * Opens the SQLite file named by dbName at version 1; because the name is an absolute path,
	 * the file at that path is used directly. No schema is created here, so the lines table that
	 * fetchAllData reads must already exist in the file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, dbName, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * Must run before fetchAllData. If opening throws, the exception is dropped and db keeps its
	 * previous value, which is null on a fresh instance.
	 */
	public void open() {
		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
		}
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns every row whose line column contains the search text anywhere, for example "shoe"
	 * matches "snowshoe". The text is bound as a parameter, but a % or _ inside it still acts as a
	 * LIKE wildcard. The caller owns the returned Cursor and must close it.
	 */
	public Cursor fetchAllData(String searchString) {
		return db.rawQuery("SELECT * FROM lines  where " + KEY_NAME + " LIKE ? ",
				new String[] { "%" + searchString + "%" });
	}

	/**
	 * Returns the grid_id of the CatalogueGrid row whose catalogue_id matches. A missing row or
	 * field ends in the catch, so the result stays 0.
	 */
	public static int getGridID(int catalogueId) {
		int gridId = 0;
		try {
			JSONObject item = BaseModel.objectForId("eccatalogues.CatalogueGrid", catalogueId, "catalogue_id");
			gridId = item.getInt("grid_id");

		} catch (Exception e) {
			Logger.log("Error while taking getCatalogueGridId", e);
		}
		return gridId;
	}

	/**
	 * Method gets the replace catalogue Id from Replace Catalogue table
	 * 
	 * @param id
	 *            - catalogue id
	 * @return
	 */

	public static int newCatalogueId(int id) {
		// Stays 0 when no replacement row exists or it has no current_version, so 0 means no
		// replacement.
		int newCatalogueId = 0;
		try {
			JSONObject replaceCatalogue = BaseModel.objectForId("eccatalogues.GalleryCatalogueReplacementDetails", id,
					"catalogue_id");
			newCatalogueId = replaceCatalogue.getInt("current_version");

		} catch (JSONException e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			Logger.error("Error", e);
		} catch (Exception e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			Logger.error("Error", e);
		}
		return newCatalogueId;
	}

	/**
	 * Get Replace catalogue Online Date
	 * 
	 * @param replaceCatId
	 *            - Replace catalogue Id
	 * @return
	 */

	public static String getReplaceOnlineDate(int replaceCatId) {
		// Returns an empty string when the replacement row or its date field cannot be read.
		String date = "";
		try {
			JSONObject replaceCatalogue = BaseModel.objectForId("eccatalogues.GalleryCatalogueReplacementDetails", replaceCatId,
					"catalogue_id");
			date = replaceCatalogue.getString("date");

		} catch (JSONException e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			Logger.error("Error", e);
		} catch (Exception e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			Logger.error("Error", e);
		}
		return date;
	}

	/**
	 * Method gets the old catalogue Id for a replacing catalogue from Replace Catalogue table
	 * 
	 * @param id
	 *            - current version catalogue id
	 * @return
	 */

	public static int oldCatalogueId(int id) {
		// Looks up in the reverse direction from newCatalogueId, matching on current_version, and
		// returns -1 rather than 0 when nothing is found.
		int oldCatalogueId = -1;
		try {
			JSONObject replaceCatalogue = BaseModel.objectForId("eccatalogues.GalleryCatalogueReplacementDetails", id,
					"current_version");
			if (replaceCatalogue != null) {
				oldCatalogueId = replaceCatalogue.getInt("catalogue_id");
			}
		} catch (JSONException e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			Logger.error("Error", e);
		} catch (Exception e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			Logger.error("Error", e);
		}
		return oldCatalogueId;
	}

	/**
	 * Get Catalogue Status
	 * 
	 * @param id
	 *            - catalogue id
	 * @return
	 */
	public static boolean isBlockCatalogue(int id) {
		boolean blockCatalogue = false;
		try {
			JSONObject marketDefinition = BaseModel.objectForId("eccatalogues.Catalogue",
					id, "id");
			if (marketDefinition != null) {
				// Only the exact strings "1" or "true" block the catalogue. A missing
				// block_after_offline field throws JSONException and leaves the result false.
				if ("1".equals(marketDefinition
						.getString("block_after_offline"))
						|| "true".equals(marketDefinition
								.getString("block_after_offline")))
					blockCatalogue = true;
				else
					blockCatalogue = false;
			}
		} catch (JSONException e) {
			Logger.error("Error", e);
		} catch (Exception e) {
			Logger.error("Error", e);
		}
		return blockCatalogue;

	}
	
	/**
	 * Get Catalogue Status
	 * 
	 * @param id
	 *            - catalogue id
	 * @return
	 */
	public static boolean hasCatalogue(int id) {
		boolean catalgueAvailable = false;
		try {
			JSONObject marketDefinition = BaseModel.objectForId("eccatalogues.Catalogue",
					id, "id");
			// A found but empty object counts as absent, so true needs at least one field in the
			// Catalogue row.
			if (marketDefinition != null && marketDefinition.length()!=0)
				catalgueAvailable = true;
		} catch (Exception e) {
			Logger.error("Error", e);
			catalgueAvailable = false;
		}
		return catalgueAvailable;
	}

	/**
	 * Method get OnlineDate and OfflineDate of a given catalogue
	 * 
	 * @param id
	 *            - catalogueid
	 * @return
	 */
	public static String[] getDates(int id) {
		// Index 0 holds online_date and index 1 holds offline_date. Slots stay null when the row
		// is missing or reading stops at the first absent field.
		String[] onlineDate = new String[2];
		try {
			JSONObject marketDefinition = BaseModel.objectForId("eccatalogues.Catalogue",
					id, "id");
			if (marketDefinition != null) {
				onlineDate[0] = marketDefinition.getString("online_date");
				onlineDate[1] = marketDefinition.getString("offline_date");
			}
		} catch (JSONException e) {
			Logger.error("Error", e);
		} catch (Exception e) {
			Logger.error("Error", e);
		}
		return onlineDate;
	}

	/**
	 * Method fetches the Gallery Details Id for the current Gallery
	 * 
	 * @param code
	 * @return
	 */
	public static int getGalleryId(String code) {
		int galleryId = 0;
		try {
			JSONObject galleryJson = BaseModel.objectForId(
					"eccatalogues.AddonGallery", code, "name");
			// optInt gives 0 when the gallery has no id field, matching the default used on
			// failure.
			galleryId = galleryJson.optInt("id");
		} catch (Exception e) {
			Logger.error("getGalleryId error : ", e);
		}
		return galleryId;
	}

	public static ArrayList<Integer> getDownloadedCatalogueId() {
		// Stays null if reading the DashBoard model throws before the list is created, so callers
		// must handle a null result as well as an empty one.
		ArrayList<Integer> downloadedCatalogueIds = null;
		HashSet<Integer> hs = new HashSet<Integer>();
		try{
			JSONArray dashboardObjs = BaseModel.objects("eccatalogues.DashBoard");
			downloadedCatalogueIds = new ArrayList<Integer>();
			downloadedCatalogueIds.clear();
			for (int i = 0; i < dashboardObjs.length(); i++) {
				// A catalogue_id that does not parse as an integer throws and ends the loop in the
				// catch. The ids collected so far are then returned without the duplicate pass
				// below.
				int catalogueId = Integer.parseInt(dashboardObjs.optJSONObject(i).optString(
						"catalogue_id"));
				if (checkDownloaded(catalogueId)) {
					downloadedCatalogueIds.add(catalogueId);
				}
			}
			// Each dashboard row is checked separately, so the same catalogue can be added more
			// than once; passing the list through the HashSet keeps one copy of each id.
			hs.addAll(downloadedCatalogueIds);
			downloadedCatalogueIds.clear();
			downloadedCatalogueIds.addAll(hs);
		} catch (Exception e) {
			Logger.error("Error", e);
		}
		return downloadedCatalogueIds;
	}

	public static ArrayList<Integer> getDownloadedCatalogueId(int marketID, int languageID) {
		HashSet<Integer> hs = new HashSet<Integer>();
		ArrayList<Integer> downloadedCatalogueIds = new ArrayList<Integer>();
		try {
			// getModelname strips the namespace prefix, so the query runs against the DashBoard
			// model filtered by market_id and language_id, sorted with is_main descending.
			JsonToDB model = new JsonToDB(getModelname("eccatalogues.DashBoard"), "catalogue_id");
			Hashtable<String, Integer> params = new Hashtable<String, Integer>();
			params.put("market_id", marketID);
			params.put("language_id", languageID);

			JSONArray objCatalogue = model.getObjects(params, "is_main desc");
			for (int i = 0; i < objCatalogue.length(); i++) {
				int id = objCatalogue.getJSONObject(i).getInt("catalogue_id");
				if (checkDownloaded(id)) {
					downloadedCatalogueIds.add(id);
				}
			}
			hs.addAll(downloadedCatalogueIds);
			downloadedCatalogueIds.clear();
			downloadedCatalogueIds.addAll(hs);
		} catch (JSONException e) {
			Logger.error("Error while getting downloded details");
		}
		return downloadedCatalogueIds;
	}

	/**
	 * Method to get the current PR Version of the DB
	 * @param filter
	 * @param f
	 * @return
	 */
	public static String getCurrentVersion(String filter, String f) {
		String versionName = "";
		try {

			JSONArray getRelatedModelQuery = BaseModel
					.objects("eccatalogues.PR_QueryCache");

			for (int i = 0; i < getRelatedModelQuery.length(); i++) {
				JSONObject dataRelatedModelQuery = getRelatedModelQuery
						.optJSONObject(i);
				// get(f) returns the stored JSON value, so a numeric field never equals the String
				// filter and that row does not match. Only rows carrying both v and the filter
				// field are compared.
				if (dataRelatedModelQuery.has("v")
						&& dataRelatedModelQuery.has(f)
						&& dataRelatedModelQuery.get(f).equals(filter)) {

					// No break follows, so when several rows match, the version of the last one in
					// array order is returned.
					versionName = dataRelatedModelQuery.getString("v");
				}
			}

		} catch (Exception e) {
			Logger.error("Error", e);
		}
		return versionName;
	}

    /*
	 * Returns the first query cache version that contains a dot,
	 * otherwise the last version found
	 */
	public static String getCurrentVersion() {
		String versionName = "";
		try {
			

			JSONArray getRelatedModelQuery = BaseModel.objects("eccatalogues.PR_QueryCache");

			for (int i = 0; i < getRelatedModelQuery.length(); i++) {
				JSONObject dataRelatedModelQuery = getRelatedModelQuery.optJSONObject(i);
				// Rows without a v field are skipped and leave the previous value unchanged.
				if (dataRelatedModelQuery.has("v")) {
					versionName = dataRelatedModelQuery.getString("v");
					if (versionName.contains(".")) {
						break;
					}

				}
			}

		} catch (Exception e) {
			Logger.error("Error", e);
		}
		return versionName;
	}

	/**
	 * Returns 0 when the catalogue row is missing or has no market_id.
	 */
	public static int getMarketId(int catalogueId) {
		int marketId = 0;
		try {
			JSONObject catObj = getCatalogueObject(catalogueId);
			if (catObj != null) {
				marketId = catObj.optInt("market_id");
			}
		} catch (Exception e) {
			Logger.error("getMarketId error : ", e);
		}
		return marketId;
	}

	/**
	 * Same lookup as getMarketId, reading language_id instead; 0 when it is absent.
	 */
	public static int getLanguageId(int catalogueId) {
		int languageId = 0;
		try {
			JSONObject catObj = getCatalogueObject(catalogueId);
			if (catObj != null) {
				languageId = catObj.optInt("language_id");
			}
		} catch (Exception e) {
			Logger.error("getMarketId error : ", e);
		}
		return languageId;
	}

	/**
	 * Returns null, not an empty string, when the market row or its market_code is missing.
	 */
	public static String getMarketCode(int marketId) {
		String marketCode = null;
		try {
			JSONObject marketDetails = BaseModel.objectForId("ecclients.Market", marketId, "id");
			if (marketDetails != null) {
				marketCode = marketDetails.getString("market_code");
			}
		} catch (Exception e) {
			Logger.error("Error while getting MarketCode : ", e);
		}
		return marketCode;
	}

	/***
	 * Method used to fetch the Addon Gallery Name for the given catalogue
	 * 
	 * @param catId
	 * @return
	 */

	public static String getAddonGalleryCatalogueName(int catId) {
		String catalogueName = "";
		try {
			JSONObject catalogueDetails = BaseModel.objectForId(
					"eccatalogues.Catalogue", catId, "id");
			// Only market_id is used further; the language_id read on the next line has no effect
			// on the result.
			int marketID = catalogueDetails.optInt("market_id");
			catalogueDetails.optInt("language_id");

			// The market code is upper-cased and joined with Settings.catGalleryPrefix to form the
			// AddonGallery name. For example, market code "de" looks up a gallery named "DE"
			// followed by that prefix.
			String marketCode = BaseModel.objectForId("eccatalogues.Market",
					marketID, "id").optString("market_code").toUpperCase();

			// If the market row is missing, the chained optString call throws and the catch
			// returns an empty name.
			JSONObject addonGalleryDetails = BaseModel.objectForId(
					"eccatalogues.AddonGallery", marketCode
							+ Settings.catGalleryPrefix, "name");
			if (addonGalleryDetails != null) {
				int galleryID = addonGalleryDetails.optInt("id");

				JSONArray addonGalleryCatDetails = BaseModel.objectsForId(
						"ecclients.AddonGalleryCatalogue", galleryID,
						"addongallery_id", "id");
				if (addonGalleryCatDetails.length() != 0) {

					for (int i = 0; i < addonGalleryCatDetails.length(); i++) {

						JSONObject cellDefinition = addonGalleryCatDetails
								.optJSONObject(i);
						// Scans the gallery's catalogue rows and takes the title of the first row
						// whose catalogue_id equals catId; with no match the name stays empty.
						int dbCatID = Integer.parseInt(cellDefinition.getString("catalogue_id"));
						if (dbCatID == catId) {
							catalogueName = cellDefinition.getString("title");
							break;
						}

					}
				}
			}
		} catch (Exception e) {
			Logger.error("Error while getAddonGalleryCatalogueName : "
					+ e.toString());
		}
		return catalogueName;
	}

	public static boolean checkDownloaded(int id) {
		boolean downloadStatus = false;
		try {
			JSONObject data = BaseModel.objectForId(
					"eccatalogues.mydownloads", id, "catalogue_id");
			// Any non-empty mydownloads row for the catalogue counts as downloaded; its progress
			// value is not examined.
			if (data != null && data.length() > 0) {
				return true;
			} else {
				downloadStatus = false;
			}
		} catch (Exception e) {
			Logger.error("Error While reading download progress :" , e);
		}
		return downloadStatus;
	}

	/**
	 * Resolves the catalogue's country_id to the code of the matching Country row. Any missing
	 * step leaves an empty string.
	 */
	public static String getCountryCode(int catalogueId) {
		JSONObject model = getCatalogueObject(catalogueId);
		String countryCode = "";
		if (model != null) {
			try {
				int countryId = model.getInt("country_id");
				
				JSONObject countryData = BaseModel.objectForId( "ecclients.Country",countryId,"id");
				countryCode = countryData.getString("code");
			} catch (Exception e) {
				Logger.error("Error while taking current catalogue tracking code "
						+ e.toString());
			}
		}
		return countryCode;
	}

	/**
	 * Resolves the catalogue's market_id to the market_code of the matching Market row, or returns
	 * an empty string.
	 */
	public static String getCurrentCatalogueMarket(int catalogueId) {
		JSONObject model = getCatalogueObject(catalogueId);
		String marketCode = "";
		if (model != null) {
			try {
				int marketId = model.getInt("market_id");
				
				JSONObject marketObj = BaseModel.objectForId( "ecclients.Market",marketId,"id");
				marketCode = marketObj.getString("market_code");
			} catch (Exception e) {
				Logger.error("Error while taking current catalogue tracking code "
						+ e.toString());
			}
		}
		return marketCode;
	}

	/**
	 * Shared lookup of the Catalogue row by id that many getters below build on. It returns null
	 * on exception; whether a missing row yields null depends on BaseModel.objectForId.
	 */
	public static JSONObject getCatalogueObject(int catalogueId) {
		JSONObject catalogueObj = null;
		try{
			catalogueObj = BaseModel.objectForId("eccatalogues.Catalogue",catalogueId,"id");
		} catch ( Exception e) {
			Logger.error("Error while getting catalogue object : ",e);
		}
		return catalogueObj;
	}

	/**
	 * Empty string when the catalogue row is missing or has no online_date.
	 */
	public static String getCatalogueOnlineDate(int catalogueId) {
		String date = "";
		try {
			JSONObject obj = getCatalogueObject(catalogueId);
			if (obj != null) {
				date = obj.getString("online_date");
			}
		} catch (Exception e) {
			Logger.error("Error while getting catalogue online date : ", e);
		}
		return date;
	}

	/**
	 * Returns the catalogue's asset_path, or an empty string when it cannot be read.
	 */
	public static String getCatalogueAssertPath(int catalogueId) {
		String aPath = "";
		try {
			JSONObject obj = getCatalogueObject(catalogueId);
			if (obj != null) {
				aPath = obj.getString("asset_path");
			}
		} catch (Exception e) {
			Logger.error("Error while getting catalogue online date : ", e);
		}
		return aPath;
	}

	/**
	 * Same layout as getDates, with online_date at 0 and offline_date at 1, reached through
	 * getCatalogueObject.
	 */
	public static String[] getCatalogueOnlineOfflineDate(int catalogueId) {
		String[] dates = new String[2];
		try {
			JSONObject obj = getCatalogueObject(catalogueId);
			if (obj != null) {
				dates[0] = obj.getString("online_date");
				dates[1] = obj.getString("offline_date");
			}
		} catch (Exception e) {
			Logger.error("Error while getting catalogue online date : ", e);
		}
		return dates;
	}

	/**
	 * Empty string when no dataversion field can be read.
	 */
	public static String getCatalogueDataVersion(int catalogueId) {
		String dataVersion = "";
		try {
			JSONObject obj = getCatalogueObject(catalogueId);
			if (obj != null) {
				dataVersion = obj.getString("dataversion");
			}
		} catch (Exception e) {
			Logger.error("Error while getting catalogue data version :", e);
		}
		return dataVersion;
	}

	/**
	 * If no language_id is found, -1 is passed on, and getLanguageCode then looks up Language id
	 * -1.
	 */
	public static String getLanguageCodeForCatalogue(int catalogueId) {
		int languageId = -1;
		try {
			JSONObject model = getCatalogueObject(catalogueId);
			if (model != null) {
				languageId = model.getInt("language_id");
			}
		} catch (Exception e) {
			Logger.error("Error while taking current catalogue tracking code "
					+ e.toString());
		}

		return getLanguageCode(languageId);
	}

	/**
	 * optString gives an empty string when the language row has no code field.
	 */
	public static String getLanguageCode(int languageId) {
		String languageCode = "";
		try {
			JSONObject marketDetails = BaseModel.objectForId(
					"ecclients.Language", languageId, "id");
			if (marketDetails != null) {
				languageCode = marketDetails.optString("code");
			}

		} catch (Exception e) {
			Logger.error("Error while  getting LanguageCode : ", e);
		}
		return languageCode;
	}

	/**
	 * The lookup key is language_id, so the first market-language row for that language is used.
	 */
	public static String getMarketWithLanguage(int languageId) {
		String marketLanguageCode = "";
		try {
			JSONObject marketDetails = BaseModel.objectForId(
					"ecclients.MarketWithLanguage", languageId, "language_id");
			if (marketDetails != null) {
				marketLanguageCode = marketDetails
						.optString("market_with_language");
			}
		} catch (Exception e) {
			Logger.error("Error while  getting MarketWithLanguageCode : ", e);
		}
		return marketLanguageCode;
	}

	public static String getOmnitureTrackingCode(int catalogueId) {
		JSONObject model = getCatalogueObject(catalogueId);
		// This default code is kept when the catalogue row is missing or the field cannot be read;
		// only JSONException is caught.
		String omnitureCode = "brand_catalogue_2014";
		if (model != null) {
			try {
				omnitureCode = model.getString("omniture_tracking_code");
			} catch (JSONException e) {
				Logger.error("Error while taking current catalogue tracking code "
						+ e.toString());
			}
		}

		return omnitureCode;

	}

	public static String getModelname(String namespace) {

		// Returns the part after the first dot, for example "eccatalogues.DashBoard" gives
		// "DashBoard". A name without a dot makes index 1 throw ArrayIndexOutOfBoundsException to
		// the caller.
		String[] splitNamespace = namespace.split("\\.");
		return splitNamespace[1];

	}

	public static void deleteQueryCache(String namespace, int catalogueId) {
		try {
			String model = getModelname(namespace);
			Date date = Calendar.getInstance().getTime();
			JSONArray queryCacheObjs = BaseModel.objects("eccatalogues.PR_QueryCache");
			for (int i = 0; i < queryCacheObjs.length(); i++) {
				JSONObject addonObj = queryCacheObjs.optJSONObject(i);
				String nmspace = addonObj.optString("namespace");
				String updatedOn = addonObj.optString("updatedOn");
				// The age is whole days, rounded down. For example, an updatedOn value 10.5 days
				// old gives 907200000 / 86400000 = 10. The age is computed for every row before
				// the namespace test, so an updatedOn that Date.parse rejects on any row ends the
				// whole loop in the catch.
				long daysOld = (date.getTime() - Date.parse(updatedOn)) / (24 * 60 * 60 * 1000);
				// A row is purged only when its namespace matches exactly and it is at least
				// Settings.hotspotTTL days old.
				if (nmspace.equals(namespace) && daysOld >= Settings.hotspotTTL) {
					// Deletes the catalogue's rows from the namespace's table and from
					// PR_QueryCache, so the cached data and its cache entry go together.
					JsonToDB deleteTable = new JsonToDB(model, namespace);
					deleteTable.delete(namespace, catalogueId);
					deleteTable.delete("PR_QueryCache", catalogueId);
				}
			}

		} catch (Exception e) {
			Logger.error(" delete_queryCache error :" + e.toString());
			Logger.error("Error", e);

		}
	}

	/***
	 * add bookmark for Product page creation
	 * 
	 * @param input
	 * @param catalogueId
	 * @param cellId
	 * @param ctx
	 * @param hotspotId
	 * @param imagePath
	 * @param titleValue
	 * @param articleNumber
	 */
	public static void fnSaveProduct(String input, int catalogueId, int cellId, Context ctx,
			String hotspotId, String imagePath, String titleValue, String articleNumber) {
		try {
			JSONObject bookmarkObject = new JSONObject();
			// Saves into the Product model keyed by cell_id.
			JsonToDB saveBookmark = new JsonToDB("Product", "cell_id");
			bookmarkObject.put("catalogue_id", catalogueId);
			bookmarkObject.put("cell_id", cellId);
			bookmarkObject.put("hotspot_id", hotspotId);
			bookmarkObject.put("image_path", imagePath);
			bookmarkObject.put("modified", new Date().toString());
			bookmarkObject.put("notes", input.toString());
			bookmarkObject.put("title", titleValue);
			bookmarkObject.put("articlenumber", articleNumber);
			// The bookmark row is written before any file work, so it stays saved even when the
			// image step below fails.
			saveBookmark.save(bookmarkObject, true);
			String path = Settings.internalStorageFilesPath + "/media/catalogues/" + catalogueId
					+ "/ProductImage";
			Logger.log("Product Path is==>>" + path);
			File productFile = new File(path);
			if (!productFile.exists()) {
				productFile.mkdirs();
			}
			try {
				// hotspotId must be JSON text with a PRODUCT_ID field. Otherwise parsing throws,
				// the inner catch logs it, and no image is fetched.
				JSONObject productObj = new JSONObject(hotspotId);
				Logger.log("Inside After create Directory is present==>>" + imagePath + "==="
						+ path + "/" + productObj.getString("PRODUCT_ID").toString() + ".jpg");
				
				// The image is stored as <internal
				// files>/media/catalogues/<catalogueId>/ProductImage/<PRODUCT_ID>.jpg. The
				// directory is created above if needed, and the file is created empty before the
				// download writes into it.
				File tempFile = new File(path + "/" + productObj.getString("PRODUCT_ID") + ".jpg");
				if (!tempFile.exists()) {					
					tempFile.createNewFile();
				}

				FileManager.downloadAndSaveImages(imagePath, tempFile.getAbsolutePath());
			} catch (Exception e) {
				Logger.log("Error while Save " + e.toString());
			}

		} catch (Exception e) {
			Logger.error("Error while saving product bookmark : ", e);

		}
	}

	/***
	 * add bookmark for page creation
	 * 
	 * @param input
	 * @param catalogueId
	 * @param cellId
	 * @param ctx
	 * @param hotspotId
	 * @param imagePath
	 * @param titleValue
	 * @param pos
	 * @param scrPos
	 */

	public static void fnSave(EditText input, int catalogueId, int cellId, Context ctx,
			String hotspotId, String imagePath, String titleValue, int pos, int scrPos) {
		try {
			JSONObject bookmarkObj = new JSONObject();
			// Saves into the Bookmark model keyed by cell_id. The note text is read from the
			// EditText at call time, so this must run where that view is accessible.
			JsonToDB saveBookmark = new JsonToDB("Bookmark", "cell_id");
			bookmarkObj.put("catalogue_id", catalogueId);
			bookmarkObj.put("cell_id", cellId);
			bookmarkObj.put("hotspot_id", hotspotId);
			bookmarkObj.put("image_path", imagePath);
			bookmarkObj.put("notes", input.getText().toString());
			bookmarkObj.put("title", titleValue);

			saveBookmark.save(bookmarkObj, true);
		} catch (Exception e) {
			Logger.error("Error in Bookmark DB" + e);
		}
	}

	public static void fnShow(Context context, int catalogueId) {
		try {

			JSONArray bookmarkObjs = BaseModel.objects("eccatalogues.Bookmark");
			ArrayList<String> bookmarks = new ArrayList<String>();
			ArrayList<Integer> cellIds = new ArrayList<Integer>();
			ArrayList<Integer> bkmId = new ArrayList<Integer>();
			ArrayList<Integer> hotspotId = new ArrayList<Integer>();
			ArrayList<Integer> catIds = new ArrayList<Integer>();
			ArrayList<Object> imgPath = new ArrayList<Object>();
			ArrayList<Object> hotspotTitle = new ArrayList<Object>();
			int bookmarkCatId = 0;
			for (int i = 0; i < bookmarkObjs.length(); i++) {
				JSONObject bookmarkObj = bookmarkObjs.optJSONObject(i);
				// A non-numeric catalogue_id throws NumberFormatException and ends the scan in the
				// catch.
				bookmarkCatId = Integer.parseInt(bookmarkObj
						.optString("catalogue_id"));
				if (bookmarkCatId == catalogueId) {
					catIds.add(bookmarkObj.optInt("catalogue_id"));
					bkmId.add(bookmarkObj.optInt("bkmId"));
					bookmarks.add(bookmarkObj.optString("notes"));
					cellIds.add(bookmarkObj.optInt("cell_id"));
					hotspotId.add(bookmarkObj.optInt("hotspot_id"));
					imgPath.add((Object) bookmarkObj.opt("image_path"));
					hotspotTitle.add((Object) bookmarkObj.opt("title"));
				}
			}
		} catch (Exception e) {
			Logger.error("show bookmark error : " + e.toString());
		}
	}

	public static void setHTMLDataVersion(String dVer) {
		String dataVersion = null;
		// An empty argument falls back to Settings.version. The row is saved under namespace HTML
		// with result_ids holding the version and updatedOn set to the current time.
		if ("".equals(dVer)) {
			dataVersion = Settings.version;

		} else {
			dataVersion = dVer;
		}

		try {
			JsonToDB queryCacheModel = new JsonToDB("PR_QueryCache", "id");
			JSONObject object = new JSONObject();
			object.put("namespace", "HTML");
			object.put("result_ids", dataVersion);
			object.put("updatedOn", "");
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			object.put("updatedOn", sdf.format(new Date()));
			queryCacheModel.save(object, true);
		} catch (JSONException e) {

			Logger.sqlTrace("Error while saving HTML data version : ", e);
		}

	}

	/**
	 * Reads the last HTML row's result_ids and returns its major number. With the default "v=0.0",
	 * split("=")[1] gives "0.0" and split("[@.]")[0] gives "0", so the result is 0. For example,
	 * "v=3@x" or "v=3.1" both give 3.
	 */
	public static int getHTMLDataVersion() {
		int dVer = 0;
		String dataVer = "v=0.0";
		try {
			JsonToDB queryCacheModel = new JsonToDB(
					DbUtil.getModelname("eccatalogues.PR_QueryCache"), "id");
			Hashtable params = new Hashtable<String, String>();
			params.put("namespace", "HTML");
			JSONArray verObj = queryCacheModel.getObjects(params, "namespace");
			if (verObj != null && verObj.length() != 0) {
				for (int i = 0; i < verObj.length(); i++) {
					dataVer = verObj.getJSONObject(i).getString("result_ids");
				}
			}
		} catch (JSONException e) {
			Logger.error("Error", e);
		}
		// This parse sits outside the try, so a stored value without "=" or with a non-numeric
		// major part throws to the caller.
		dVer = Integer.parseInt(dataVer.split("=")[1].split("[@.]")[0]);
		return dVer;
	}

	public static void setTranslationDataVersion(String dVer) {
		String dataVersion = null;
		if ("".equals(dVer)) {
			dataVersion = Settings.version;

		} else {
			dataVersion = dVer;
		}

		try {
			JsonToDB queryCacheModel = new JsonToDB("PR_QueryCache", "id");
			JSONObject object = new JSONObject();
			object.put("namespace", "Translation");
			object.put("result_ids", dataVersion);
			object.put("updatedOn", "");
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			object.put("updatedOn", sdf.format(new Date()));
			queryCacheModel.save(object, true);
		} catch (JSONException e) {

			Logger.sqlTrace("Error while saving HTML data version : ", e);
		}

	}

	/**
	 * Same storage as getHTMLDataVersion for namespace Translation, but the whole result_ids
	 * string is returned unparsed. It is "v=0.0" when no row exists.
	 */
	public static String getTranslationDataVersion() {
		String dataVer = "v=0.0";
		try {
			JsonToDB queryCacheModel = new JsonToDB(
					DbUtil.getModelname("eccatalogues.PR_QueryCache"), "id");
			Hashtable params = new Hashtable<String, String>();
			params.put("namespace", "Translation");
			JSONArray verObj = queryCacheModel.getObjects(params, "namespace");
			if (verObj != null && verObj.length() != 0) {
				for (int i = 0; i < verObj.length(); i++) {
					dataVer = verObj.getJSONObject(i).getString("result_ids");
				}
			}
		} catch (JSONException e) {
			Logger.error("Error", e);
		}
		return dataVer;
	}

	public static void setHotspotDataVersion(String dVer) {
		String dataVersion = null;
		if ("".equals(dVer)) {
			// Falls back to Settings.catalogueVersion, not Settings.version, before saving under
			// namespace AddonHotspot.
			dataVersion = Settings.catalogueVersion;
		} else {
			dataVersion = dVer;
		}

		try {
			JsonToDB queryCacheModel = new JsonToDB("PR_QueryCache", "id");
			JSONObject object = new JSONObject();
			object.put("namespace", "AddonHotspot");
			object.put("result_ids", dataVersion);
			object.put("updatedOn", "");
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			object.put("updatedOn", sdf.format(new Date()));
			queryCacheModel.save(object, true);
		} catch (JSONException e) {

			Logger.sqlTrace("Error while saving HTML data version : ", e);
		}

	}

	public static String getHotspotDataVersion(int catalogueId) {
		String dataVer = "v=0.0";
		try {
			JsonToDB queryCacheModel = new JsonToDB(
					DbUtil.getModelname("eccatalogues.PR_QueryCache"), "id");
			Hashtable params = new Hashtable<String, String>();
			// Filters on the fully qualified namespace and on an f value such as "grid_id=15"
			// built from the catalogue's grid. It reads v, unlike the result_ids read by the other
			// version getters.
			params.put("namespace", "eccatalogues.AddonHotspot");
			params.put("f", "grid_id=" + DbUtil.getGridId(catalogueId));
			JSONArray verObj = queryCacheModel.getObjects(params, "namespace");
			if (verObj != null && verObj.length() != 0) {
				for (int i = 0; i < verObj.length(); i++) {
					// When several rows match, the last one's v wins; the result is "v=0.0" when
					// none match.
					dataVer = verObj.getJSONObject(i).getString("v");
				}
			}
		} catch (JSONException e) {
			Logger.error("Error", e);
		}
		return dataVer;
	}

	public static void updateDownloadProgress(int catalogueId, int progress) {
		Logger.log("Update Download Progress " + catalogueId + " " + progress);
		try {
			JSONObject mydownloads = new JSONObject();
			// Keyed by catalogue_id, so each call stores the latest progress for that catalogue;
			// checkDownloaded treats any such row as downloaded.
			JsonToDB downloads = new JsonToDB("mydownloads", "catalogue_id");
			mydownloads.put("catalogue_id", catalogueId);
			mydownloads.put("catalogue_size", "");
			mydownloads.put("progress", progress);
			downloads.save(mydownloads);
		} catch (Exception e) {
			Logger.error("Error while updating download progress : ", e);
		}
		// Runs even if the save failed. It marks the download finished at 100 percent, or as soon
		// as the network is reported down.
		if (progress == 100 || !ApplicationState.isNetConnected) {
			DownloadHandler.isCompleted = true;
		}
	}

	/**
	 * Returns the url of the CellSource row for the cell, or an empty string.
	 */
	public static String getCellSourceUrl(int cellId) {
		String sourcePath = "";
		try{
			JSONObject data = BaseModel.objectForId("eccatalogues.CellSource", cellId, "cell_id");
			if(data!=null)
				sourcePath = data.getString("url");
		}catch(Exception e) {
			Logger.error("Error while getting Cell Source Url : ", e);
		}
		
		return sourcePath;
	}
	
	public static JSONArray getCellArray(int catalogueId) {
		JSONArray cellObj = null;
		try {
			// Resolves the catalogue to its grid first; with no grid the id is 0 and the Cell
			// query runs for grid 0.
			int gridId = getGridId(catalogueId);
			cellObj = BaseModel.objectsForId("eccatalogues.Cell", gridId, "grid_id", "id");
		} catch (Exception e) {
			Logger.error("Error while getting cellids from model",e);
		}
		return cellObj;
	}
	
	/**
	 * Same lookup as getGridID, with a null check, so a missing row gives 0 without logging an
	 * exception.
	 */
	public static int getGridId(int catalogueId) {
		int gridId = 0;
		try {
			JSONObject gridObj = BaseModel.objectForId("eccatalogues.CatalogueGrid", catalogueId,"catalogue_id");
			if(gridObj!=null)
				gridId = gridObj.getInt("grid_id");
		} catch (Exception e) {
			Logger.error("Error while fetching gridId from model", e);
		}
		return gridId;
	}
	
	public static void setStoragePath(int catalogueID,int contentType, String imagePath, boolean isExternal) {
		try {
			
			JSONObject catalogueStorage = new JSONObject();
			JsonToDB mediaTable = new JsonToDB("storagemapping", "key");
			// The catalogue id is stored as a string key, matching the string lookup in
			// getStorageMapping; the row is keyed by key, so one mapping is kept per catalogue.
			catalogueStorage.put("key", catalogueID+"");
			catalogueStorage.put("content_type", contentType);
			catalogueStorage.put("storage_path", imagePath);
			catalogueStorage.put("is_external", isExternal);
			mediaTable.save(catalogueStorage);
		} catch(Exception e) {
			Logger.error("Error while saving Storage Path of Catalogue :", e);
			
		}
	}
	
	public static  JSONObject getStorageMapping(int catalogueId) {
		JSONObject storageObj = null;
		try{
			 // Looks up by the string form of the id, for example "42", to match how
			 // setStoragePath writes the key.
			 storageObj = BaseModel.objectForId("eccatalogues.storagemapping",catalogueId+"","key");
		}catch(Exception e) {
			Logger.error("Error while getting Storage Path of Catalogue :",e);
		}
		return storageObj;
	}
	public static String getStoragePath(int catalogueId) {
		String imagePath = "";
		try{
			JSONObject storageObj = getStorageMapping(catalogueId);
			if(storageObj!=null) {
				// optString gives an empty string when storage_path is absent.
				imagePath = storageObj.optString("storage_path");
			}
		}catch(Exception e) {
			Logger.error("Error while getting Storage Path of Catalogue :", e);
		}
		return imagePath;
	}
	
	public static boolean isStoredInExternal(int catalogueId) {
		boolean isExternal = false;
		try{
			JSONObject storageObj = getStorageMapping(catalogueId);
			if(storageObj!=null) {
				// Only "1" or "true" count as external, which covers is_external whether the
				// stored boolean reads back as "true" or as 1.
				if("1".equals(storageObj.getString("is_external")) || "true".equals(storageObj.getString("is_external")))
					isExternal = true;
				else
					isExternal = false;
			}
		}catch(Exception e) {
			Logger.error("Error while getting Storage Path of Catalogue :",e);
		}
		return isExternal;
	}
	
	/****Get Bookmarked Data*******
	 * @param catalougeId 
	 */
	public static JSONArray getBookmarkedDatas(int catalougeId) {
		// Returns the catalogue's Bookmark rows, or null on failure, so callers must handle null.
		JSONArray bookmark = null;
		try {
				bookmark = BaseModel.objectsForId("eccatalogues.Bookmark",catalougeId,"catalogue_id", "bkmId");			
	    } catch(Exception e) {			
			Logger.error("Error While getting Bokmarked Data");
	    }  
		return bookmark;
	}
	
	public static JSONArray getProductBookmarkedDatas(int catalougeId) {
		JSONArray productBookmark = null;
		try {
			// Failures are not logged here; the result is simply null.
			productBookmark = BaseModel.objectsForId("eccatalogues.Product",catalougeId,"catalogue_id", "ProId");			
	    } catch(Exception e) {			
	    }
		return productBookmark;
	}
	
	public static JSONArray getBookmarkedDatas() {
		JSONArray bookmark = null;
		try {
			bookmark = BaseModel.objects("eccatalogues.Bookmark");	
	    } catch(Exception e) {			
			Logger.error("Error While getting Bokmarked Data");
	    }
		return bookmark;
	}
	
	public static JSONArray getProductBookmarkedDatas() {
		JSONArray productBookmark = null;
		try {
			productBookmark = BaseModel.objects("eccatalogues.Product");	
	    } catch(Exception e) {			
	    }  
		return productBookmark;
	}
	
	public static JSONArray getPageBookmarkSingleData() {
		
		return null;
	}
	
	public static String getDownloadsFilesPath() {
		String dashboardPath = null;
		try
		{	
			// Looks up the Downloadfiles row for the configured client. If it is missing,
			// optString on null throws, the catch runs and the result stays null.
			JSONObject marketDefinition = BaseModel.objectForId("eccatalogues.Downloadfiles",Settings.clientId,"client_id");
			dashboardPath = marketDefinition.optString("filepath");
		} catch(Exception e) {
			Logger.error("getLanguageNameForId error : ", e);
		}
		return dashboardPath;
	}
	
	public static boolean isLiked(int cellId,String pID) {
		boolean isLiked = false;
		try {
			// Queries the FacebookLike model for rows matching both cell_id and product_id.
			JsonToDB model = new JsonToDB(getModelname("eccatalogues.FacebookLike"), "");
			Hashtable<String,String> params = new Hashtable<String, String>();
			params.put("cell_id", String.valueOf(cellId));
			params.put("product_id", pID);
			
			JSONArray facebookLike = model.getObjects(params);	
			// Any matching row counts as liked; its status field is not examined.
			if(facebookLike.length()>0)
				isLiked = true;
			Logger.log("facebook data:"+facebookLike);
		} catch(Exception e) {			
			Logger.error("Error While getting Bokmarked Data");
		}
		return isLiked;
	}
	
	public static void saveFacebookLike(int catalogueId,int cellId,String productId,String status) {
		try {
			JSONObject facbookObj = new JSONObject();
			// Writes a row with the given status through save(obj, true), the same call the
			// bookmark writers use.
			JsonToDB saveFacebook = new JsonToDB("FacebookLike", "");
			facbookObj.put("catalogue_id", catalogueId);
			facbookObj.put("cell_id", cellId);
			facbookObj.put("product_id", productId);
			facbookObj.put("status", status);
			saveFacebook.save(facbookObj, true);
        } catch (Exception e) {
            Logger.error("Error while save FacebookLike");
        }
	}
	
	
	
	/******get Addon Settings******/
	public static JSONObject getTOCAddonSettings(int catalogueId) {
		// Returns the table-of-contents addon settings row for the catalogue, or null on
		// exception; the is...EnabledInAddon checks read its enabled field.
		JSONObject catalogueObj = null;
		try{
			catalogueObj = BaseModel.objectForId("eccatalogues.AddonSettingsTableOfContent",catalogueId,"catalogue_id");
		} catch ( Exception e) {
			Logger.error("Error while getting catalogue object : ",e);
		}
		return catalogueObj;
	}
	
	public static JSONObject getShareAddonSettings(int catalogueId) {
		JSONObject catalogueObj = null;
		try{
			catalogueObj = BaseModel.objectForId("eccatalogues.AddonSettingsSharing",catalogueId,"catalogue_id");
		} catch ( Exception e) {
			Logger.error("Error while getting catalogue object : ",e);
		}
		return catalogueObj;
	}
	
	public static JSONObject getSearchAddonSettings(int catalogueId) {
		JSONObject catalogueObj = null;
		try{
			catalogueObj = BaseModel.objectForId("eccatalogues.AddonSettingsSearch",catalogueId,"catalogue_id");
		} catch ( Exception e) {
			Logger.error("Error while getting catalogue object : ",e);
		}
		return catalogueObj;
	}
	
	public static JSONObject getBookmarkAddonSettings(int catalogueId) {
		JSONObject catalogueObj = null;
		try{
			catalogueObj = BaseModel.objectForId("eccatalogues.AddonSettingsBookmark",catalogueId,"catalogue_id");
		} catch ( Exception e) {
			Logger.error("Error while getting catalogue object : ",e);
		}
		return catalogueObj;
	}
	
	public static boolean isTOCEnabledInAddon(int catalogueId) {
		boolean status = false;
		try {
			JSONObject catObj = getTOCAddonSettings(catalogueId);
			if (catObj != null) {
				// The lower-cased comparison accepts "true" in any case, and "1" is also accepted.
				// A missing enabled field throws and leaves the status false.
				if ("true".equals(catObj.getString("enabled").toLowerCase())
						|| "1".equals(catObj.getString("enabled")))
					status = true;
				else
					status = false;
			}
		} catch (Exception e) {
			Logger.error("getMarketId error : ", e);
		}
		return status;
	}
	
	public static boolean isSearchEnabledInAddon(int catalogueId) {
		boolean status = false;
		try {
			JSONObject catObj = getSearchAddonSettings(catalogueId);
			if (catObj != null) {
				if ("true".equals(catObj.getString("enabled").toLowerCase())
						|| "1".equals(catObj.getString("enabled")))
					status = true;
				else
					status = false;
			}
		} catch (Exception e) {
			Logger.error("getMarketId error : ", e);
		}
		return status;
	}
	
	public static boolean isBookmarkEnabledInAddon(int catalogueId) {
		boolean status = false;
		try {
			JSONObject catObj = getBookmarkAddonSettings(catalogueId);
			if (catObj != null) {
				if ("true".equals(catObj.getString("enabled").toLowerCase())
						|| "1".equals(catObj.getString("enabled")))
					status = true;
				else
					status = false;
			}
		} catch (Exception e) {
			Logger.error("getMarketId error : ", e);
		}
		return status;
	}
	
	public static boolean isShareEnabledInAddon(int catalogueId) {
		boolean status = false;
		try {
			JSONObject catObj = getShareAddonSettings(catalogueId);
			if (catObj != null) {
				if ("true".equals(catObj.getString("enabled").toLowerCase())
						|| "1".equals(catObj.getString("enabled")))
					status = true;
				else
					status = false;
			}
		} catch (Exception e) {
			Logger.error("getMarketId error : ", e);
		}
		return status;
	}
	
	public static boolean isCaptchaEnabledInAddon(int catalogueId) {
		boolean status = false;
		try {
			// Reads enable_captcha from the sharing settings row rather than from a separate
			// table.
			JSONObject catObj = getShareAddonSettings(catalogueId);
			if (catObj != null) {
				if("true".equals(catObj.getString("enable_captcha").toLowerCase())|| "1".equals(catObj.getString("enable_captcha")))
				status = true;
				else
				status = false;
			}
		} catch (Exception e) {
			Logger.error("Error while getting email captcha : ", e);
		}
		return status;
	}
	public static HashMap<String,Boolean> getSocialMediaVisibleList(int catlogueId){
		HashMap<String,Boolean> smList= new HashMap<String,Boolean>();
		try {
			// Every public field of PackageNames is read as a String from a fresh instance and
			// starts as false. A non-String field throws ClassCastException, which ends the method
			// with a partly filled map.
			for(final Field packName: PackageNames.class.getFields()) {
				String name = (String)packName.get(new PackageNames());
				smList.put(name,false);
			}
			JSONObject obj= DbUtil.getShareAddonSettings(catlogueId);
			if(obj != null) {
				// Only the exact string "1" turns a flag on. A missing enable_ field throws
				// JSONException, which skips every later flag but keeps the earlier ones.
				if("1".equals(obj.getString("enable_facebook"))) {
					smList.put("com.facebook.katana&com.facebook.composer", true);
				}
				if("1".equals(obj.getString("enable_twitter"))) {
					smList.put("com.twitter", true);
				}
				if("1".equals(obj.getString("enable_kaixinrepaste"))) {
					smList.put("com.kaixin001.activity", true);
				}
				if("1".equals(obj.getString("enable_sinaweibo"))) {
					smList.put("com.sina.weibo", true);
				}
				if("1".equals(obj.getString("enable_vkontakte"))) {
					smList.put("com.vkontakte.android", true);
				}
				if("1".equals(obj.getString("enable_odnoklassniki"))) {
					smList.put("ru.ok.android", true);
				}
				// enable_like sets the same combined key as enable_facebook, so either flag makes
				// that entry true.
				if("1".equals(obj.getString("enable_like"))) {
					smList.put("com.facebook.katana&com.facebook.composer", true);
				}
				if("1".equals(obj.getString("enable_googleplus"))) {
					smList.put("com.google.android.apps.plus", true);
				}
				if("1".equals(obj.getString("enable_instagram"))) {
					smList.put("com.instagram.android", true);
				}
				if("1".equals(obj.getString("enable_pinterest"))) {
					smList.put("com.pinterest", true);
				}			
			}
		} catch(Exception e) {
			Logger.error(e.getMessage());
		}
		return smList;
	}
	
	public static JSONObject getShareContent(int catalogueId) {
		// Returns the same sharing settings row as getShareAddonSettings, null when unavailable.
		JSONObject obj= DbUtil.getShareAddonSettings(catalogueId);
		if(obj==null) {
			obj=null;
		}
		return obj;
	}
	
	
	 public static String getNameOfHighImage(int catalogueId, String viewerId, String highConfig) {
		 	String imageConfig = "";
		 try{
	     JSONArray imageData = getAddonImageSize(catalogueId,viewerId);	    	
	    	if(imageData != null && imageData.length()!=0) {
		    	for(int i=0; i<imageData.length();i++) {
					JSONObject jo =  imageData.getJSONObject(i);
					// For each high row of the viewer's size list, the high configuration's list
					// is consulted. That inner list's last high row supplies filename_id; the
					// viewer's own filename_id is used only when that list is null.
					if("high".equals(jo.getString("type"))){
						JSONArray highImageJSON = getAddonImageSize(catalogueId,highConfig);
						if(highImageJSON!=null) {
							for(int j=0; j<highImageJSON.length();j++) {
								JSONObject imageJson = highImageJSON.getJSONObject(j);
								if("high".equals(imageJson.getString("type"))){
									imageConfig =  imageJson.getString("filename_id");
								}
							}
						}
						else
							imageConfig = jo.getString("filename_id");
					}
		    	}
	    	} 
		 }catch (Exception e) {
			}
		 // Every exception is swallowed, so a failure partway returns whatever name was set so
		 // far, often an empty string.
		 return imageConfig;
	 }
	 
	 public static JSONArray getAddonImageSize(int catalogueId, String viewerType) {
		 JSONArray imageData = null;
			try {
				JsonToDB model = new JsonToDB(getModelname("eccatalogues.AddonImageSize"), "id");
				// Raw Hashtable so one filter map can hold the Integer catalogue id and the String
				// viewer id; rows come back ordered by type, and null is returned on
				// JSONException.
				Hashtable params = new Hashtable<String, Integer>();
				params.put("catalogue_id", catalogueId);	
				params.put("viewer_id", viewerType);

				imageData = model.getObjects(params, "type");

			} catch (JSONException e) {
				
			}
			
			return imageData;
	 }
	
	 public static void deleteHTMLQueryCache(String filter) {
			// Deletes PR_QueryCache rows by their f column, the same key getHTMLQueryCache reads
			// by.
			JsonToDB delete = new JsonToDB("PR_QueryCache", "f");
			delete.deleteItem(filter);
		}
	 
	 /**
	  * Returns the v of the PR_QueryCache row whose f equals the filter, or an empty string when
	  * none is found.
	  */
	 public static String getHTMLQueryCache(String filter) {
		 	String versionName = "";
			try {

				JSONObject objMarkets = BaseModel
						.objectForId("eccatalogues.PR_QueryCache", filter, "f");
				if(objMarkets != null) 
					versionName = objMarkets.getString("v");

			} catch (Exception e) {
				Logger.error("Error on JSONUtil ", e);
			}

			return versionName;

		}
	 
	 public static String getSearchDBPath(String packName, int catalogueId) {
		 // Builds a path in the app's private databases directory, for example packName "a.b" and
		 // catalogue 12 give /data/data/a.b/databases/search12.sqlite.
		 return "/data/data/"+packName+"/databases/search"+catalogueId+".sqlite";
	 }
	 
	 public static int getChapterCellsource(int chapterId) {
		 int cellSource = 0;
		 try {
			JSONObject chapterObj =  BaseModel.objectForId("eccatalogues.Chapter", chapterId, "id");
			if(chapterObj!=null) {
				int parentId = chapterObj.getInt("parent_id");
				cellSource = chapterObj.getInt("cellsource");
				// A chapter with a real parent, meaning non-zero and not itself, takes the
				// parent's cellsource instead of its own. For example, chapter 7 with parent_id 3
				// returns chapter 3's value. If the parent lookup throws, the chapter's own value,
				// already stored, is returned.
				if(parentId !=0 && parentId != chapterId) {
					JSONObject parentChapter = BaseModel.objectForId("eccatalogues.Chapter", parentId, "id");
					cellSource = parentChapter.getInt("cellsource");
				}
			}
		} catch(Exception e) {
			Logger.log("Error while reading chapter name : ", e);
		}
		 return cellSource;
	}
	 
	/**
	 * Returns the Cell row's parent_id; every failure is swallowed and gives 0.
	 */
	public static int getChapterId(int cellId) {
		int chapterId = 0;
		try {
			JSONObject chapterObj = BaseModel.objectForId("eccatalogues.Cell", cellId, "id");
			if(chapterObj!=null)
				chapterId = chapterObj.getInt("parent_id");
		} catch (JSONException e) {
		} catch (Exception e) {
		}
		return chapterId;
	}
	
	/**
	 * Keeps only rows whose online value passes Utils.isOnline, in the order given by orderBy.
	 * Download state is not consulted.
	 */
	public static ArrayList<Integer> getDashboardCatalogueId(int marketID, int languageID, String orderBy) {
		ArrayList<Integer> downloadedCatalogueIds = new ArrayList<Integer>();
		try {
			JsonToDB model = new JsonToDB(getModelname("eccatalogues.DashBoard"), "catalogue_id");
			Hashtable<String, Integer> params = new Hashtable<String, Integer>();
			params.put("market_id", marketID);
			params.put("language_id", languageID);

			JSONArray objCatalogue = model.getObjects(params, orderBy);
			for (int i = 0; i < objCatalogue.length(); i++) {
				int id = objCatalogue.getJSONObject(i).getInt("catalogue_id");
				if(Utils.isOnline(objCatalogue.getJSONObject(i).getString("online"))) {
					Logger.log("Dashboard Position "+objCatalogue.getJSONObject(i).getInt("position"));
					downloadedCatalogueIds.add(id);
				}
			}
		} catch (JSONException e) {
			Logger.error("Error while getting downloded details");
		}
		return downloadedCatalogueIds;
	}
	
	public static JSONObject getCellId(int mainCellSourceId,int subCellSourceId) {
	 JSONObject res = new JSONObject();
	 JsonToDB model = new JsonToDB(getModelname("eccatalogues.CellSource"), "id");
	 Hashtable<String, Integer> params = new Hashtable<String, Integer>();
	 params.put("id", mainCellSourceId);
	 params.put("id_replace", subCellSourceId);
	 JSONArray cellSource;
		try {
			// Fetches rows where id equals either argument, joined with OR.
			cellSource = model.getObjects(params, "", "OR");
			if(cellSource==null)
				return res;
			if (cellSource.length() != 0) {
				for (int i = 0; i < cellSource.length(); i++) {
					JSONObject jsObj = (JSONObject) cellSource.optJSONObject(i);
					// The row whose id equals mainCellSourceId fills MAIN, and any other row fills
					// SUB. Later rows overwrite earlier ones under the same key, and a
					// JSONException returns whatever was filled so far.
					if (jsObj.getInt("id") == mainCellSourceId) {
						res.put("MAIN", (jsObj.getInt("cell_id")));
					} else {
						res.put("SUB",(jsObj.getInt("cell_id")));
					}
				}
			}
		} catch (JSONException e) {
			
		}
		return res;
	}
	
	public static int getCellId(int cellSourceId) {
		JSONArray cellSource = null;
		int cellId = 0;
		try {
			cellSource =BaseModel.objectsForId("eccatalogues.CellSource",cellSourceId, "id", "id" );
		} catch (Exception e) {
			Logger.error("Error while getting cell source from model",e);
		}
		// Takes cell_id from the first returned row only; 0 when no row is found or the field is
		// missing.
		if (cellSource != null && cellSource.length() !=0) {
				try {
					JSONObject cellObj = (JSONObject) cellSource.optJSONObject(0);
					cellId = cellObj.getInt("cell_id");
				} catch (JSONException e) {
				}
		}
		return cellId;
	}
}
