/*
 * Fetches JSON or zipped data for one service path, caches each result as a file under
 * destDirPath, and reads that file back instead of going to the network when it already exists.
 * Each fetch method stores the caller's CallbackProxy under the single key "url" and starts an
 * HTTPHandler whose completion calls back into saveJsonUrl, saveJson or saveNUnzip on this object.
 * Those methods write the file and then hand the result to the stored handler. Zip downloads
 * finish on an AsyncTask that records a PR_QueryCache row, extracts the archive and can load
 * catalogue.js into the Catalogue model. Every request shares the "url" key, so an instance serves
 * one outstanding request at a time, and a second call replaces the first handler.
 */
package com.ec.rpc.core.data;

import android.os.AsyncTask;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.IO.ZipManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.data.service.HTTPHandler;
import com.ec.rpc.core.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {

    /**
     * Pending handlers keyed by name; every method here uses only the key "url", so it holds at
     * most one handler.
     */
    private Hashtable callbacks;
    /**
     * destAbsFilePath joins destDirPath and destFileName with no separator added, so destDirPath
     * needs its own trailing separator.
     */
    public String servicePath, resourceValue, destDirPath, destFileName,
            destAbsFilePath, contentToAppend;
    /**
     * canForceDownload makes downloadZippedData fetch even when the archive exists; canInsertToDb
     * makes the unzip job load catalogue.js into the database.
     */
    public boolean canForceDownload, canInsertToDb;

    /**
     * Dotted service names become slash paths with a trailing slash and no leading one:
     * "eccatalogues.page" becomes "eccatalogues/page/", which getJsonFromRest places after
     * "services/".
     */
    public BaseService(String servicePath, String resourceValue,
                       String destFilePath, String destFileName) {
        this.servicePath = servicePath.replace('.', '/').concat("/");
        this.resourceValue = resourceValue;
        this.destDirPath = destFilePath;
        this.destFileName = destFileName;
        this.destAbsFilePath = destFilePath + destFileName;
        this.contentToAppend = "";
        callbacks = new Hashtable();
    }

    /**
     * Same as the four-argument form, but contentToAppend is written in front of the JSON text
     * that saveJson stores.
     */
    public BaseService(String servicePath, String resourceValue,
                       String destFilePath, String destFileName, String contentToAppend) {
        this.servicePath = servicePath.replace('.', '/').concat("/");
        this.resourceValue = resourceValue;
        this.destDirPath = destFilePath;
        this.destFileName = destFileName;
        this.destAbsFilePath = destFilePath + destFileName;
        this.contentToAppend = contentToAppend;
        callbacks = new Hashtable();
    }

    /**
     * Initializes with servicePath, destination path and destination fileName
     *
     * @param servicePath
     * @param destFilePath
     * @param fileName
     */
    public BaseService(String servicePath, String destFilePath, String fileName,
                       boolean forceDownload) {
        // Unlike the other constructors, the service path is kept exactly as passed, with no
        // dot-to-slash conversion, and resourceValue stays null.
        this.servicePath = servicePath;
        this.destDirPath = destFilePath;
        this.destFileName = fileName;
        this.destAbsFilePath = destFilePath + destFileName;
        this.canForceDownload = forceDownload;
        callbacks = new Hashtable();
    }

    /**
     * Dotted names become a path with leading and trailing slashes: "eccatalogues.123" becomes
     * "/eccatalogues/123/", which is the form getId and the namespace extraction in the unzip job
     * read. The archive name is fixed to data.zip.
     */
    public BaseService(String servicePath, String destFilePath,
                       boolean forceDownload) {
        this.servicePath = "/".concat(servicePath.replace('.', '/').concat("/"));
        this.destDirPath = destFilePath;
        this.destFileName = "data.zip";
        this.destAbsFilePath = destFilePath + destFileName;
        this.canForceDownload = forceDownload;
        callbacks = new Hashtable();
    }

    /**
     * Same as the three-argument zip constructor, plus the flag that loads catalogue.js into the
     * database after extraction.
     */
    public BaseService(String servicePath, String destFilePath,
                       boolean forceDownload,boolean canInsetToDb) {
        this.servicePath = "/".concat(servicePath.replace('.', '/').concat("/"));
        this.destDirPath = destFilePath;
        this.destFileName = "data.zip";
        this.destAbsFilePath = destFilePath + destFileName;
        this.canForceDownload = forceDownload;
        this.canInsertToDb = canInsetToDb;
        callbacks = new Hashtable();
    }

    /**
     * Fetches JSON from the given rest url. It first checks for the data in
     * local file system and if not there then goes to the web.
     *
     * @param url     REST service url to fetch data from
     * @param handler Handler to call with data; the fetched JSON data
     *                will also be saved to the file
     * @throws JSONException
     */
    public void getJsonFromRestUrl(String url, CallbackProxy handler)
            throws JSONException {
        Logger.sqlTrace(("HTTPHandler fetching data from " + url));
        File urlFile = new File(destAbsFilePath);
        // A missing cache file triggers a download whose result arrives later in saveJsonUrl. An
        // existing file is read and handed to the handler at once, on the calling thread, without
        // touching callbacks.
        if (!urlFile.exists()) {
            // Stored so that saveJsonUrl, which only receives the result, can find the caller's
            // handler.
            callbacks.put("url", handler);
            HTTPHandler service = new HTTPHandler(new CallbackProxy(this,
                    "saveJsonUrl"));
            service.execute(url);
        } else {
            JSONObject result = FileManager.readJsonFile(destAbsFilePath);
            handleCallback(result, handler);
        }
    }

    /**
     * Completion target for getJsonFromRestUrl: writes the response to the cache file when it is
     * non-null, then passes it to the stored handler even when it is null, so the handler must
     * accept null. A result that is not a JSONObject fails the cast.
     */
    public void saveJsonUrl(Object result) throws JSONException {

        if (result != null) {
            Logger.sqlTrace(
                    ("HTTPHandler completed and saving JSON : "),
                    result);
            String rawData = result.toString();
            // Write failures are only logged, so the handler below is still called with the
            // fetched data.
            try {
                if (contentToAppend == "delete_exist") {
                    FileManager.saveJson(rawData, destDirPath, destFileName, true);
                } else {
                    FileManager.saveJson(rawData, destDirPath, destFileName);
                }
            } catch (Exception e) {
                Logger.error("Error while Creating ecrest.js file"
                        + e.getStackTrace().toString());
            }
        }
        handleCallback((JSONObject) result, (CallbackProxy) callbacks.get("url"));

    }

    /**
     * Gets json data from catalogue rest service
     *
     * @param params  ecRest page and parameter values
     * @param handler CallbackProxy with callback function, that will be
     *                called with the http response
     * @throws JSONException
     */
    public void getJsonFromRest(Hashtable params, CallbackProxy handler)
            throws JSONException {
        // Stored before the file check, so both branches reach the handler through callbacks.
        callbacks.put("url", handler);
        File urlFile = new File(destAbsFilePath);
        if (!urlFile.exists()) {
            Logger.log(("BaseService fetching data from " + resourceValue
                    + " : " + params));

            // params appear only in the log line above; the URL comes from settings and this
            // object's fields, e.g. base + "services/" + "eccatalogues/page/" + resourceValue +
            // "?v=" + dataVersion + "&" + season parameter.
            String url = Settings.sBasePath + "services/" + servicePath + resourceValue +
                    "?v=" + Settings.dataVersion + "&" + Settings.ecRestSeasonParam;

            HTTPHandler service = new HTTPHandler(new CallbackProxy(this,
                    "saveJson"));
            service.execute(url);
        } else {
            JSONObject json = FileManager.readJsonFile(destAbsFilePath);
            handleCallback(json, (CallbackProxy) callbacks.get("url"));
        }
    }

    /**
     * Completion target for getJsonFromRest: writes contentToAppend followed by the JSON text,
     * then calls the stored handler. A null result makes toString throw inside the try, so nothing
     * is written and the handler gets null.
     */
    public void saveJson(Object jsonObj) throws JSONException {
        Logger.log(("BaseService completed and saving JSON : "
                + destDirPath + destFileName));

        try {
            String rawData = contentToAppend + jsonObj.toString();
            FileManager.saveJson(rawData, destDirPath,
                    destFileName);
        } catch (Exception e) {
            Logger.error("Error while Creating json file from service", e);
        }

        handleCallback(jsonObj, (CallbackProxy) callbacks.get("url"));

    }

    /**
     * Downloads the archive when it is missing or canForceDownload is set. Otherwise it reruns the
     * extraction job on the existing file, so the cache record, unzip and callback happen on both
     * paths.
     */
    public void downloadZippedData(CallbackProxy handler) throws JSONException {
        callbacks.put("url", handler);
        File urlFile = new File(destAbsFilePath);
        if (!urlFile.exists() || canForceDownload) {
            String url = Settings.getBaseAssertUrl(servicePath,
                    destFileName);
            // A servicePath that already holds a full http address replaces the settings-built
            // URL, with catalogue version, data version and season appended as query parameters.
            if (servicePath.contains("http")) {
                url = servicePath
                        + destFileName + "?cv=" + Settings.catalogueVersion
                        + "&v=" + Settings.dataVersion + "&" + Settings.ecRestSeasonParam;
            }
            Logger.log("BaseService downloading zipped data : "
                    + url);

            HTTPHandler service = new HTTPHandler(new CallbackProxy(this,
                    "saveNUnzip"), destDirPath, destFileName,
                    HTTPHandler.OUTPUT_FORMATE.ZIP);
            service.execute(url);
        } else {
            saveNUnzip(null);
        }
    }


    public void saveNUnzip(Object jsonObj) throws JSONException {
        Logger.log("BaseService completed and saving file : "
                + destDirPath + destFileName);

        // Extraction and database writes run off the calling thread; the job gets a copy of
        // servicePath and always reports back through the "url" handler.
        new saveNUnzipJob(servicePath, true).execute(jsonObj);

    }

    /**
     * Background task: doInBackground runs the extraction, and onPostExecute passes the resulting
     * Boolean, not the downloaded data, to the stored handler.
     */
    public class saveNUnzipJob extends AsyncTask<Object, Object, Object> {

        private boolean doCallback = false;
        private String callbackKey = "url";
        /**
         * Copy of the outer servicePath taken when the job is created; getId and
         * getHTMLServiceType still read the outer field.
         */
        private String servicePath;

        public saveNUnzipJob(String servicePath, boolean callback) {
            this.servicePath = servicePath;
            this.doCallback = callback;
        }

        /**
         * Returns true only if every step completes. Any exception is logged and yields false, for
         * example a season parameter shorter than six characters or a servicePath with no slash
         * after index 1.
         */
        public boolean saveNUnzip() {
            Logger.log("BaseService completed and saving file : "
                    + destDirPath + destFileName);
            boolean isSuccess = true;
            try {
                ZipManager zManager;

                JsonToDB queryDB = new JsonToDB("PR_QueryCache",
                        "id");
                JSONObject queryData = new JSONObject();

                queryData.put("id",getId());
                // fy takes the last four characters of the season parameter, and av takes the
                // characters at indexes 3 to 5.
                queryData.put("fy", Settings.ecRestSeasonParam.substring(Settings.ecRestSeasonParam.length()-4));
                queryData.put("av",Settings.ecRestSeasonParam.substring(3,6));
                queryData.put("f", getHTMLServiceType());
                // Takes the first path segment: "/eccatalogues/123/" gives indexOf("/", 2) = 13,
                // so namespace is "eccatalogues".
                queryData.put("namespace", (servicePath).substring(1,servicePath.indexOf("/",2)));
                queryData.put("q", "v="+ Settings.dataVersion + "&" + Settings.ecRestSeasonParam);
                queryData.put("cv", Settings.catalogueVersion);
                queryData.put("v", getHTMLVersion());
                SimpleDateFormat dateformatJava = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDate = dateformatJava.format(new Date());
                queryData.put("updatedOn", currentDate);



                // The second argument is true only when the version for this HTML type differs,
                // ignoring case, from Settings.dataVersion. With type NONE both values are
                // dataVersion, so it is false.
                queryDB.save(queryData,!getHTMLVersion().equalsIgnoreCase(Settings.dataVersion));

                // Compares against the same literals that getHTMLServiceType returns, and logs the
                // cached row found by its f value for these four types.
                if(getHTMLServiceType() == "help" || getHTMLServiceType() == "dashboard" || getHTMLServiceType() == "asset" || getHTMLServiceType() == "base")
                {
                    Logger.log("Dashbpard "+getHTMLServiceType()+": "+ BaseModel.objectForId("eccatalogues.PR_QueryCache", getHTMLServiceType(), "f"));
                }

                zManager = new ZipManager();
                // The cache record call has already run when extraction starts, so an unzip
                // failure does not skip it.
                zManager.unZipNDelete(destAbsFilePath, destDirPath);

                if(canInsertToDb){

                    // catalogue.js is read from the extraction directory, so this step relies on
                    // the archive holding that file; a null read is skipped.
                    JSONObject json = FileManager.readJsonFile(destDirPath+ "catalogue.js");
                    if(json != null){
                        BaseModel model = new BaseModel("eccatalogues.Catalogue", "Catalogue");
                        model.addServerDataToDB(json,false);
                    }

                }

            } catch (Exception e) {
                Logger.error("Error while Creating json file from service", e);
                isSuccess = false;
            }

            return isSuccess;

        }

        @Override
        protected Object doInBackground(Object... params) {

            // Boxes the success flag as a Boolean, which onPostExecute hands to the handler.
            return saveNUnzip();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after the task finishes. The handler is looked up only at
            // this point, so a later request on the same BaseService would already have replaced
            // it.
            if (doCallback) {
                handleCallback(result,
                        (CallbackProxy) callbacks.get(callbackKey));
            }
        }

    }


    /**
     * Builds a numeric id from "2" followed by every path segment that parses as an integer. For
     * example, "/eccatalogues/123/" splits into "", "eccatalogues", "123" and gives 2123. With no
     * numeric segment the id is 2.
     */
    private int getId() {
        String id = "2";
        String[] temp = servicePath.split("/");
        for (String s : temp) {
            Integer r = -1;
            try
            {
                r = Integer.parseInt(s);
            }
            catch(java.lang.ClassCastException exception)
            {

            }
            catch (java.lang.NumberFormatException exception)
            {

            }
            // Segments that fail to parse leave r at -1 and are skipped; a segment that is
            // literally -1 is skipped too.
            if(-1 != r)
                id = id.concat(s);
        }

        return Integer.parseInt(id);
    }

    /**
     * The handler must be non-null, which holds when a fetch method stored it first.
     */
    private void handleCallback(Object url, CallbackProxy handler) {

        handler.call(url);
    }


    //Html path
    public enum HtmlZip {DASHBOARD,DASHBOARDASSET,ASSET, HELP,BASE,VIDEO,SEARCH,NONE};

    /**
     * Selects the type string and version used by the unzip job's cache record; NONE falls back to
     * servicePath and Settings.dataVersion.
     */
    public HtmlZip HTMLType = HtmlZip.NONE;

    public void setHTMLType(HtmlZip asset)
    {
        HTMLType = asset;
    }

    /**
     * Maps each HtmlZip value to its type name, e.g. DASHBOARDASSET to "dashboardAsset"; NONE
     * returns the service path itself.
     */
    public String getHTMLServiceType()
    {
        return (HtmlZip.DASHBOARD == HTMLType) ?  "dashboard" : (HtmlZip.ASSET == HTMLType)? "asset": (HtmlZip.BASE == HTMLType) ? "base" : (HtmlZip.HELP == HTMLType) ? "help" : (HtmlZip.VIDEO == HTMLType) ? "video" : (HtmlZip.DASHBOARDASSET == HTMLType) ? "dashboardAsset" : (HtmlZip.SEARCH == HTMLType) ? "search" : servicePath ;
    }

    /**
     * Maps each HtmlZip value to its own version setting, e.g. ASSET to
     * Settings.assertDataVersion; NONE returns Settings.dataVersion.
     */
    public String getHTMLVersion()
    {
        return(HtmlZip.DASHBOARD == HTMLType) ?  Settings.dashboardDataVersion : (HtmlZip.ASSET == HTMLType)?Settings.assertDataVersion: (HtmlZip.BASE == HTMLType ? Settings.baseDataVersion : (HtmlZip.HELP == HTMLType) ? Settings.helpDataVersion : (HtmlZip.VIDEO == HTMLType) ? Settings.videoDataVersion  : (HtmlZip.DASHBOARDASSET == HTMLType) ? Settings.dashboardAssetDataVersion  : (HtmlZip.SEARCH == HTMLType) ? Settings.searchDataVersion : Settings.dataVersion);
    }

}
