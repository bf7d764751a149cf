/*
 * Finds records in JSON data files that keep their entries under an "all_data" array, and reads
 * version and catalogue rows through BaseModel and JsonToDB. The generic readers take a file path
 * plus a field match or a JsonPath Filter and return the first match, all matches, or the whole
 * array. The typed getters ask FileManager for a client or catalogue file path using the Client
 * and Catalogue enums, call a generic reader, and then pull out one field. Nearly every method
 * catches its own exceptions and logs them, so callers get null, 0 or "" instead of an exception.
 * The two merge methods deep-merge JSON by changing the target in place.
 */
package com.ec.rpc.core.data;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for reading catalogue and client jsons
 * 
 */
public class JsonUtil {

    /**
     * Merges two JsonArrays into single JSONArray .
     *
     * @param source the this json object containing duplicate entities.
     * @param target the other json object containing duplicate entities.
     * @return JSONArray the json array object which is having un repeated keys and its values.
     */
    public static JSONArray merge(JSONArray source, JSONArray target) throws JSONException {
        // Stays empty when the merge below throws, so a failed merge returns an empty array rather
        // than null.
        JSONArray resJSON = new JSONArray();
        try {
            // Puts each array under the same key "target" so the object merge reaches the array
            // branch. Equal-length arrays are then merged element by element; otherwise source
            // replaces target.
            resJSON = merge(new JSONObject().put("target", source), new JSONObject().put("target", target))
                    .getJSONArray("target");
        } catch (Exception e) {
            Logger.error("Error while merging JSONArray : ", e);
        }
        return resJSON;
    }

    /**
     * Merges two JsonObject into single JSONObject.
     *
     * @param source the this json object containing duplicate entities
     * @param target the other json object containing duplicate entities.
     * @return JSONObject the json object which is having unrepeated keys and its values
     * @throws JSONException
     */
    public static JSONObject merge(JSONObject source, JSONObject target) throws JSONException {
        // Walks only the source keys. Keys found only in target are kept untouched, and the same
        // target object is changed and returned. Example: source {"a":1,"b":{"c":2}} and target
        // {"b":{"d":3}} leave target as {"b":{"d":3,"c":2},"a":1}.
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.get(key);
            if (!target.has(key)) {
                // new value for "key":
                target.put(key, value);
            } else {
                // existing value for "key" - recursively deep merge:
                if (value instanceof JSONArray) {
                    // getJSONArray throws JSONException when target holds a non-array under this
                    // key, and that exception reaches the caller.
                    JSONArray values = (JSONArray) value;
                    JSONArray targetValues = target.getJSONArray(key);
                    // Only arrays of the same length are paired by index. Each element must be a
                    // JSONObject, because getJSONObject throws for any other element type.
                    if (values.length() == targetValues.length())
                        for (int i = 0; i < values.length(); i++) {
                            merge(values.getJSONObject(i), targetValues.getJSONObject(i));
                        }
                    else
                        target.put(key, values);
                } else if (value instanceof JSONObject) {
                    JSONObject valueJson = (JSONObject) value;
                    // Recurses into the nested target object. getJSONObject throws when target
                    // holds a different type under this key.
                    merge(valueJson, target.getJSONObject(key));
                } else {
                    // Scalar values, and values whose types differ from the target's, take the
                    // source value.
                    target.put(key, value);
                }
            }
        }
        return target;
    }

    public static JSONObject objectForId(String jsonPath, String field, int value) {
        JSONObject marketDetails = null;
        try {
            // Builds a JsonPath filter from the field and number; field "id" with value 5 gives
            // "$.all_data[?(@.id == 5)]". The matches are reserialised and parsed as an org.json
            // array. When nothing matches, getJSONObject(0) throws, the error is logged and null
            // is returned.
            marketDetails = new JSONArray(JsonPath.read(new File(jsonPath), "$.all_data[?(@." + field + " == "+value+")]", new Filter[0]).toString()).getJSONObject(0);
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return marketDetails ;
    }

    public static JSONObject objectForId(String jsonPath, String field, String value) {
        JSONObject marketDetails = null;
        try {
            // The string value is placed into the expression exactly as given. For example, field
            // "name" with value "x" produces "@.name == x".
            marketDetails = new JSONArray(JsonPath.read(new File(jsonPath), "$.all_data[?(@." + field + " == "+value+")]", new Filter[0]).toString()).getJSONObject(0);
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return marketDetails ;
    }


    public static JSONArray objectsForId(String jsonPath, String field, int value) {
        JSONArray marketDetails = null;
        try {
            // Same query as the numeric objectForId, but returns every matching entry instead of
            // only the first.
            marketDetails = new JSONArray(JsonPath.read(new File(jsonPath), "$.all_data[?(@." + field + " == "+value+")]", new Filter[0]).toString());
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return marketDetails ;
    }

    public static JSONArray objects(String jsonPath) {
        JSONArray marketDetails = null;
        try {
            // Reads the whole file through FileManager with no filtering. Returns null when the
            // file cannot be read or has no "all_data" array.
            marketDetails =  FileManager.readJsonFile(jsonPath).getJSONArray("all_data");
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return marketDetails ;
    }

    public static JSONObject objectForId(String jsonPath,Filter filter) {
        JSONObject channel = null;
        try {
            // The "?" placeholder in "$.all_data[?]" is filled by the supplied Filter, so several
            // criteria can be combined. Only the first match is returned, and null is returned
            // when there is none.
            channel = new JSONArray(JsonPath.read(new File(jsonPath), "$.all_data[?]",filter).toString()).getJSONObject(0);
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return channel ;
    }

    public static JSONArray objectsForId(String jsonPath,Filter filter) {
        JSONArray channel = null;
        try {
            // Same filtered read as above, returning all matches.
            channel = new JSONArray(JsonPath.read(new File(jsonPath), "$.all_data[?]",filter).toString());
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return channel ;
    }


    public static String getMarketCode(int marketID) {
        String marketCode = null;
        try {
            JSONObject marketDetails = getMarketObject(marketID);
            // A missing market entry makes marketDetails null; the resulting exception is caught,
            // so null is returned.
            marketCode = marketDetails.getString("market_code");
        } catch (Exception e) {
            Logger.error("error while getting market code");
        }
        return marketCode;
    }

    public static String getLanguageCode(int langaugeID) {
        String marketCode = null;
        try {
            JSONObject langaugeDetails = getLanguageObject(langaugeID);
            // Returns the "code" field of the language entry, or null when the entry or field is
            // missing.
            marketCode = langaugeDetails.getString("code");
        } catch (Exception e) {
            Logger.error("error while getting langauge code");
        }
        return marketCode;
    }

    public static String getDownloadHelpPath() {
        String filePath = null;
        try {
            // Help and file paths both come from the download-files entry that matches
            // Settings.clientId.
            JSONObject downloadPath = getDownloadFileObject();
            filePath = downloadPath.getString("helppath");
        } catch (Exception e) {
            Logger.error("error while getting download help path");
        }
        return filePath;
    }

    public static String getDownloadsFilesPath() {
        String filePath = null;
        try {
            JSONObject downloadPath = getDownloadFileObject();
            filePath = downloadPath.getString("filepath");
        } catch (Exception e) {
            Logger.error("error while getting download file path");
        }
        return filePath;
    }

    public static String getMarketSurvayURL(int marketID) {
        String survayUrl = null;
        try {
            JSONObject marketDetails = getMarketObject(marketID);
            // Returns null when the market entry has no "survey_url".
            survayUrl = marketDetails.getString("survey_url");
        } catch (Exception e) {
            Logger.error("error while getting syrvey url");
        }
        return survayUrl;
    }

    public static int getChannelID(int marketID,int languageID) {
        // 0 is returned when no country-channel entry matches the client, market and language.
        int channelID = 0;
        try {
            JSONObject channelDet = getCountryChannelsObject(marketID,languageID);
            channelID = channelDet.getInt("channel");
        } catch (Exception e) {
            Logger.error("error while getting channel id");
        }
        return channelID;
    }

    /**
     *
     * @param marketID required market ID
     * @return returns the required market JSON Object from market json
     */
    public static JSONObject getMarketObject(int marketID) {
        // Matches the market entry by its numeric "id" field in the client market file.
        JSONObject marketObjetc = objectForId(FileManager.getClientDirJsonPath(Client.MARKET),"id",marketID) ;
        return marketObjetc;
    }

    public static JSONArray getMarketObjects() {
        return objects(FileManager.getClientDirJsonPath(Client.MARKET));
    }

    /**
     *
     * @param languageID required language ID
     * @return returns the required langauge JSON Object from langauge json
     */
    public static JSONObject getLanguageObject(int languageID) {
        // Logs whether the language file exists before querying, which helps trace a later null
        // result.
        Logger.log("LanguageJson "+new File(FileManager.getClientDirJsonPath(Client.LANGUAGE)).exists());
        JSONObject languageObject = objectForId(FileManager.getClientDirJsonPath(Client.LANGUAGE),"id",languageID);
        return languageObject;
    }

    public static JSONArray getLanguageObjects() {
        return objects(FileManager.getClientDirJsonPath(Client.LANGUAGE));
    }

    public static JSONObject getDownloadFileObject() {
        // Selects the download-files entry by the configured client id rather than by a
        // caller-supplied id.
        JSONObject downloadFileObject = objectForId(FileManager.getClientDirJsonPath(Client.DOWNLOADFILES),"client_id",Settings.clientId) ;
        return downloadFileObject;
    }

    public static JSONObject getMarketWithLanguageObject(int languageId){
        // Returns the first market-with-language entry whose "language_id" equals languageId.
        return objectForId(FileManager.getClientDirJsonPath(Client.MARKETWITHLANG),"language_id",languageId);
    }

    /**
     *
     * @param marketID required market ID
     * @param languageID required language ID
     * @return returns the required countrychannel JSON Object from countrychannel json
     */
    public static JSONObject getCountryChannelsObject(int marketID,int languageID) {
        // All three criteria must hold: the configured client id, the market and the language.
        Filter filter = Filter.filter(Criteria.where("client_id").is(Settings.clientId).and("market_id").is(marketID).and("language_id").is(languageID));
        JSONObject countryChannelObject = objectForId(FileManager.getClientDirJsonPath(Client.COUNTRY_CHANNEL),filter);
        return countryChannelObject;
    }

    /**
     *
     * @param marketID required market ID
     * @return returns the required countrychannel JSON Objects from countrychannel json
     */
    public static JSONArray getCountryChannelsObjects(int marketID) {
        // Filters by "market_id" only. Unlike the two-argument overload, this does not restrict
        // results to the configured client.
        JSONArray countryChannelObject = objectsForId(FileManager.getClientDirJsonPath(Client.COUNTRY_CHANNEL),"market_id",marketID);
        return countryChannelObject;
    }

    /**
     *
     * @param marketID required market ID
     * @param languageID required language ID
     * @return returns the required countrychannel JSON Objects from countrychannel json
     */
    public static JSONArray getCountryChannelsObjects(int marketID,int languageID) {
        Filter filter = Filter.filter(Criteria.where("client_id").is(Settings.clientId).and("market_id").is(marketID).and("language_id").is(languageID));
        JSONArray countryChannelObject = objectsForId(FileManager.getClientDirJsonPath(Client.COUNTRY_CHANNEL),filter);
        return countryChannelObject;
    }

    /**
     *
     * @param marketId required market Id
     * @param languageId required language Id
     * @return returns all the catalogue objects
     */
    public static JSONArray getCatalogueObjects(int marketId, int languageId) {
        // Returns every entry in the catalogue file for this market and language, or null when the
        // file cannot be read.
        JSONArray catalogueObject = objects(FileManager.getCatalogueDirJsonPath(marketId,languageId, Catalogue.CATALOGUE));
        return catalogueObject;
    }

    /**
     *
     * @param marketId required market Id
     * @param languageId required language Id
     * @param catalogueId required catalogue Id
     * @return returns catalogue object for respected catalogue Id
     */
    public static JSONObject getCatalogueObjectByid(int marketId, int languageId, int catalogueId) {
        JSONObject catalogueObject = objectForId(FileManager.getCatalogueDirJsonPath(marketId,languageId,Catalogue.CATALOGUE),"id",catalogueId);
        return catalogueObject;
    }

    public static JSONObject getGalleryReplaceObject(int marketId, int languageId, int catalogueId) {
        // The gallery-replace file is searched by "catalogue_id", not "id", so the argument is the
        // catalogue being replaced.
        JSONObject replaceObject = objectForId(FileManager.getCatalogueDirJsonPath(marketId,languageId,Catalogue.GALLERY_REPLACE_CATALOGUE),"catalogue_id",catalogueId);
        return replaceObject;
    }

    public static JSONObject getAddonGalleryObject(int marketId, int languageId, String galleryName) {
        // Looks the gallery up by its "name" field in the main catalogue file.
        JSONObject object = objectForId(FileManager.getCatalogueDirJsonPath(marketId,languageId,Catalogue.CATALOGUE),"name",galleryName);
        return object;
    }

    public static JSONArray getAddonGalleryObject(int marketId, int languageId) {
        // Reads the AddonGallery list nested under "related" in the catalogue file, not the
        // top-level "all_data".
        JSONArray addonGalleryObj = addonGalleryObjects(FileManager.getCatalogueDirJsonPath(marketId,languageId,Catalogue.CATALOGUE));
        return addonGalleryObj;
    }

    public static JSONObject getAddonGalleryCatalogueObject(int marketId, int languageId, int galleryId) {
        // Returns the first catalogue entry whose "addongallery_id" equals galleryId.
        JSONObject object = objectForId(FileManager.getCatalogueDirJsonPath(marketId,languageId,Catalogue.CATALOGUE),"addongallery_id",galleryId);
        return object;
    }

    public static JSONArray getAddonGalleryCatalogueObject(int marketId, int languageId) {
        // Reads the AddonGalleryCatalogue list nested under "related" in the catalogue file.
        JSONArray galleryCatalogObj = addonGalleryCatalogObjects(FileManager.getCatalogueDirJsonPath(marketId,languageId,Catalogue.CATALOGUE));
        return galleryCatalogObj;
    }


    /**
     * Returns the "market_id" field of the catalogue entry, or 0 when the entry is missing.
     */
    public static int getCatalogueMarketId(int marketId, int languageId, int catalogueId) {
        int mId = 0;
        try {
            JSONObject catalogObject = getCatalogueObjectByid(marketId,languageId,catalogueId);
            // getInt throws when the field is missing or not numeric; the exception is caught and
            // 0 is returned.
            mId = catalogObject.getInt("market_id");
        } catch (Exception e) {
            Logger.error("error while getting getCatalogueMarketId");
        }
        return mId;
    }

    public static int getAddonGalleryId(int marketId, int languageId, String galleryName) {
        int galleryId = 0;
        try {
            JSONObject galleryObject = getAddonGalleryObject(marketId,languageId,galleryName);
            // Returns 0 when no gallery has this name or the entry has no numeric "id".
            galleryId = galleryObject.getInt("id");
        } catch (Exception e) {
            Logger.error("error while getting galleryid");
        }
        return galleryId;
    }

    public static int newCatalogueId(int marketId, int languageId, int catalogueId) {
        int newCatalogueId = 0;
        try {
            JSONObject replaceObject = getGalleryReplaceObject(marketId,languageId,catalogueId);
            // Returns the "current_version" of the replace entry for catalogueId, or 0 when no
            // replace entry exists.
            newCatalogueId = replaceObject.getInt("current_version");
        } catch (Exception e) {
            Logger.error("Error while getting newcatalogueid");
        }
        return newCatalogueId;
    }


    public static String getAddonGalleryCatalogueName(int catId) {
        String catalogueName = "";
        try {
            // Reads the catalogue row from the BaseModel store, not from the JSON files used by
            // the methods above.
            JSONObject catalogueDetails = BaseModel.objectForId("eccatalogues.Catalogue", catId, "id");
            int marketID = catalogueDetails.optInt("market_id");
            int languageID = catalogueDetails.optInt("language_id");
            // Upper-cases the language code to build the gallery name; "en" becomes "EN" and is
            // followed by Settings.catGalleryPrefix. A null code makes toUpperCase throw, and ""
            // is returned.
            String langCode = JsonUtil.getLanguageCode(languageID).toUpperCase();
            JSONObject addonGalleryDetails = BaseModel.objectForId("eccatalogues.AddonGallery", langCode + Settings.catGalleryPrefix, "name");
            // Falls back to the language code plus "_IOS" when no gallery has the prefixed name or
            // the row found is empty.
            if(addonGalleryDetails==null || addonGalleryDetails.length()==0)
                addonGalleryDetails = BaseModel.objectForId("eccatalogues.AddonGallery", langCode + "_IOS", "name");

            int galleryID = addonGalleryDetails.optInt("id");
            JSONArray addonGalleryCatDetails = BaseModel.objectsForId("ecclients.AddonGalleryCatalogue", galleryID, "addongallery_id", "id");
            if (addonGalleryCatDetails.length() != 0) {
                for (int i = 0; i < addonGalleryCatDetails.length(); i++) {
                    JSONObject cellDefinition = addonGalleryCatDetails.optJSONObject(i);
                    // catalogue_id is read as a string and parsed, so a non-numeric value throws
                    // and ends the search with "".
                    int dbCatID = Integer.parseInt(cellDefinition.getString("catalogue_id"));
                    if (dbCatID == catId) {
                        // The first row whose catalogue id equals catId supplies the title. If
                        // none matches, the initial "" is returned.
                        catalogueName = cellDefinition.getString("title");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("Error while getAddonGalleryCatalogueName : " + e.toString());
        }
        return catalogueName;
    }


    public static String getCurrentCatalogueMarket(int catalogueId) {
        // "" is returned when the catalogue row is missing. If the market lookup itself fails,
        // getMarketCode returns null and that null is passed on.
        JSONObject model = getCatalogueObject(catalogueId);
        String code = "";
        if (model != null) {
            try {
                int marketId = model.getInt("market_id");
                code = JsonUtil.getMarketCode(marketId);
            } catch (Exception e) {
                Logger.error("Error while taking current catalogue tracking code " + e.toString());
            }
        }
        return code;
    }

    public static JSONObject getCatalogueObject(int catalogueId) {
        JSONObject catalogueObj = null;
        try {
            catalogueObj = BaseModel.objectForId("eccatalogues.Catalogue", catalogueId, "id");
        } catch (Exception e) {
            Logger.error("Error while getting catalogue object : ", e);
        }
        return catalogueObj;
    }

    public static String getLanguageCodeForCatalogue(int catalogueId) {
        // -1 is the default when the catalogue row is missing or has no numeric language_id. It is
        // still passed to getLanguageCode, which then looks for a language with id -1.
        int languageId = -1;
        try {
            JSONObject model = getCatalogueObject(catalogueId);
            if (model != null) {
                languageId = model.getInt("language_id");
            }
        } catch (Exception e) {
            Logger.error("Error while taking current catalogue tracking code " + e.toString());
        }
        return JsonUtil.getLanguageCode(languageId);
    }

    public static JSONArray getDatasByNamespace(String namespace) {
        JSONArray marketQuery = null;
        try {
            // Queries the PR_QueryCache model, keyed by "id", for rows whose "namespace" equals
            // the argument.
            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.PR_QueryCache"), "id");
            Hashtable<String, String> params = new Hashtable<>();
            params.put("namespace", namespace);
            marketQuery = model.getObjects(params, "namespace");
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return marketQuery;
    }

    public static String getCurrentMarketVersion(int marketID, int languageID) {
        String versionName = "";
        // Namespace key for one market and language; market 3 with language 7 gives
        // "/catalogue/3/7/". The cache row is matched on its "f" field and its "v" field is the
        // version.
        String namespace = String.format("/%s/%d/%d/", "catalogue", marketID, languageID);
        try {
            JSONObject marketQuery = BaseModel.objectForId("eccatalogues.PR_QueryCache", namespace, "f");
            if (marketQuery != null)
                versionName = marketQuery.getString("v");
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return versionName;
    }

    public static String getTranslationVersion(int languageID) {
        String versionName = "";
        // Language 7 gives "/translation/7/". A missing row or missing "v" leaves "".
        String namespace = String.format("/%s/%d/", "translation", languageID);
        try {
            JSONObject marketQuery = BaseModel.objectForId("eccatalogues.PR_QueryCache", namespace, "f");
            if (marketQuery != null)
                versionName = marketQuery.getString("v");
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return versionName;
    }

    public static String getClientVersion() {
        String versionName = "";
        try {
            // The client data version is stored under the fixed key "/client/".
            JSONObject objMarkets = BaseModel.objectForId("eccatalogues.PR_QueryCache", "/client/", "f");
            if (objMarkets != null)
                versionName = objMarkets.getString("v");
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return versionName;
    }

    public static String getHotspotDataVersion(int catalogueId) {
        String versionName = "";
        String namespace = String.format("%s", "hotspot");
        try {
            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.PR_QueryCache"), "id");
            Hashtable<String, Integer> params = new Hashtable<>();
            params.put("1", 1);
            // Searches PR_QueryCache rows whose "f" field relates to "hotspot" and this catalogue.
            // The first returned row supplies the "cv" version.
            JSONArray marketQuery = model.getObjectsContains(params, "f", "hotspot", catalogueId);
            Logger.log("getHotspotDataVersion : " + marketQuery.toString());
            if (marketQuery != null && marketQuery.length() > 0)
                versionName = marketQuery.getJSONObject(0).getString("cv");
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return versionName;
    }

    public static JSONArray addonGalleryObjects(String jsonPath) {
        JSONArray galleryObj = null;
        try {
            // The gallery list is nested as related → eccatalogues.AddonGallery → all_data. Null
            // is returned if any level is missing.
            galleryObj = FileManager.readJsonFile(jsonPath).getJSONObject("related").getJSONObject("eccatalogues.AddonGallery").getJSONArray("all_data");
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return galleryObj;
    }

    public static JSONArray addonGalleryCatalogObjects(String jsonPath) {
        JSONArray galleryCatalog = null;
        try {
            // Same nesting as addonGalleryObjects, under eccatalogues.AddonGalleryCatalogue.
            galleryCatalog = FileManager.readJsonFile(jsonPath).getJSONObject("related").getJSONObject("eccatalogues.AddonGalleryCatalogue").getJSONArray("all_data");
        } catch (Exception e) {
            Logger.error("Error on JSONUtil ", e);
        }
        return galleryCatalog;
    }

    public static ArrayList<Integer> getCataloguesByLanguage(int marketId, int languageId) {
        ArrayList<Integer> catalogues = new ArrayList<>();
        JSONArray arr = getCatalogueObjects(marketId, languageId);
        // An unreadable catalogue file gives an empty list rather than null.
        if (arr == null)
            return catalogues;

        for (int i = 0; i < arr.length(); i++) {
            try {
                Logger.log("Online Date catalogue " + arr.optJSONObject(i).getString("online_date"));
                // Keeps only entries that Utils.isOnline accepts for their "online_date". The "id"
                // is read as a string and parsed to an int.
                if (Utils.isOnline(arr.optJSONObject(i).getString("online_date")))
                    catalogues.add(Integer.parseInt(arr.optJSONObject(i).getString("id")));
            } catch (NumberFormatException | JSONException e) {
            }
        }
        return catalogues;
    }

    /**
     * Defines the constants for client json filenames
     */
    public static enum Client {
        /**
         * Client file kinds; callers pass one to FileManager.getClientDirJsonPath to pick the
         * file.
         */
        MARKET, LANGUAGE, COUNTRY_CHANNEL, DOWNLOADFILES, MARKETWITHLANG
    }

    /**
     * Defines the constants for catalogue json filenames
     */
    public static enum Catalogue {
        /**
         * Catalogue file kinds; callers pass one, with a market and language, to
         * FileManager.getCatalogueDirJsonPath.
         */
        CATALOGUE, GALLERY_REPLACE_CATALOGUE,ADDONGALLRY,ADDONGALLRY_CATALOGUE,CATALOGUE_DOWNLOAD_DETAILS
    }
    /**
     * Lowercase names paired by identifier with the constants of the Client and Catalogue enums.
     */
    public static final String MARKET = "market";
    public static final String LANGUAGE = "language";
    public static final String COUNTRY_CHANNEL = "countrychannel";
    public static final String DOWNLOADFILES = "downloadfiles";
    public static final String MARKETWITHLANG = "marketwithlanguage";
    public static final String CATALOGUE = "catalogue";
    public static final String GALLERY_REPLACE_CATALOGUE = "galleryreplacecatalogue";
    public static final String ADDONGALLRY = "addongallery";
    public static final String ADDONGALLRY_CATALOGUE = "addongallerycatalogue";
    public static final String CATALOGUE_DOWNLOAD_DETAILS = "cataloguedownloaddetails";
}
