/*
 * Loads records of one server model and hands them to a CallbackProxy, either from local storage
 * or from the REST API at Settings.apiBasePath plus the namespace path plus "list/?" and a query
 * string. filter() checks a PR_QueryCache model first; on a miss it fetches the list, and the
 * inner AsyncTask stores all_data, any related models and a cache entry of result ids before
 * calling back. The file variants instead keep the raw JSON response in destDirPath plus
 * destFileName and serve it from there once it exists. The callbacks table links each asynchronous
 * response back to its caller, keyed by the query string or by "url".
 */
package com.ec.rpc.core.data;

import android.os.AsyncTask;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.data.service.HTTPHandler;
import com.ec.rpc.core.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {

    public String namespace;

    public String modelName;

    /**
     * Built from namespace by turning dots into slashes and adding a trailing slash, so
     * "eccatalogues.Catalogue" becomes "eccatalogues/Catalogue/".
     */
    public String namespacePath;

    /**
     * Plain concatenation of directory and file name, so the directory argument needs its own
     * trailing separator: "dir/" plus "f.json" gives "dir/f.json".
     */
    private String destAbsFilePath;

    public String destDirPath;

    public String destFileName;

    public String contentToAppend;

     /**
      * Pending callbacks keyed by query string, or by "url" for the URL fetch; a later request
      * with the same key replaces the earlier callback.
      */
     private Hashtable callbacks;
    
    /**
     * Only these keys are copied from a params table into the request query, in this order.
     */
    private String[] queryParams = new String[]{"r", "s", "f", "l", "ob"};

    
	public BaseModel(String namespace, String modelName) {
		this.namespace = namespace;
		this.modelName = modelName;
		this.namespacePath = this.namespace.replace('.', '/').concat("/");
		callbacks = new Hashtable();
	}

    public BaseModel(String namespace, String modelName, String destFilePath, String destFileName ) {
        this.namespace = namespace;
        this.modelName = modelName;
        this.namespacePath = this.namespace.replace('.', '/').concat("/");
        this.destDirPath = destFilePath;
        this.destFileName = destFileName;
        this.destAbsFilePath = destFilePath + destFileName;
        this.contentToAppend = "";
        callbacks = new Hashtable();

    }

    public BaseModel(String namespace, String modelName, String destFilePath, String destFileName, String contentToAppend ) {
        this.namespace = namespace;
        this.modelName = modelName;
        this.namespacePath = this.namespace.replace('.', '/').concat("/");
        this.destDirPath = destFilePath;
        this.destFileName = destFileName;
        this.destAbsFilePath = destFilePath + destFileName;
        this.contentToAppend = contentToAppend;
        callbacks = new Hashtable();
    }
    
    public JSONArray objects() throws Exception{
    	// Reads the stored rows of this model through an empty filter string, with "id" as the
    	// primary key name.
    	return new JsonToDB(this.modelName, "id").getObjects("");
    }
    
    
    /**
     * Matches rows whose field equals catalogueId, ordered by order; the two-argument overload
     * passes an empty order.
     */
    public JSONArray objectsForId(int catalogueId, String field, String order) throws Exception{
		JsonToDB model = new JsonToDB(this.modelName, field);
		Hashtable params = new Hashtable();
		params.put(field, catalogueId);
		return model.getObjects(params, order);
    }
    
    public JSONArray objectsForId(int catalogueId, String field) throws Exception{
    	return objectsForId(catalogueId, field, "");
    }
    
    
    public JSONObject objectForId(int catalogueId, String field) throws Exception{
    	JsonToDB model = new JsonToDB(this.modelName, field);
		Hashtable params = new Hashtable();
		params.put(field, catalogueId);
		return model.getObject(params);
    }

    public JSONObject objectForId(String catalogueId, String field) throws Exception{
    	JsonToDB model = new JsonToDB(this.modelName, field);
		Hashtable params = new Hashtable();
		params.put(field, catalogueId);
		return model.getObject(params);
    }
    
    public void filter(Hashtable params, CallbackProxy callback) throws JSONException {
    	String q = this.createQueryParam(params);
		JsonToDB queryCache = new JsonToDB("PR_QueryCache", "id");

		// A hit's result is a JSONObject holding pk_name and the comma-joined result_ids of an
		// earlier fetch.
		BoolAndObject checkQueryCache = queryCache.isExists(params);

		// Data already fetched from server
		if (checkQueryCache.status) {
			Logger.sqlTrace("Fetching data from " + this.modelName + " : " + params);

			JSONObject queryMap = (JSONObject) checkQueryCache.result;
			JsonToDB results = new JsonToDB(this.modelName, queryMap.getString("pk_name"));
			// With pk_name "id" and result_ids "3,5,9" the filter is "id in (3,5,9)"; on this path
			// the callback runs before filter returns.
			JSONArray allData = results.getObjects(String.format("%s in (%s)", results.pkName, queryMap.get("result_ids")));
			this.handleCallback(allData, callback);
		}

		// Fetch data from server
		else {
			Logger.sqlTrace("HTTPHandler fetching data from " + this.modelName + " : " + params);
			// onPostExecute finds this callback again by the server's echoed params.q with "%7C"
			// turned back into "|", so that value must equal q.
			callbacks.put(q, callback);

			String url = Settings.apiBasePath + this.namespacePath + "list/?" + q;
			Logger.log("URLs: " + url);

			// The response is delivered to requestCompleted on this instance.
			HTTPHandler handler = new HTTPHandler(new CallbackProxy(this, "requestCompleted"));
			handler.execute(url);
		}
    }
    
    public void requestCompleted(Object object) {
    	Logger.sqlTrace("HTTPHandler completed and saving data into DBBBB : ", object);
    	
    	// Storage runs in a background task; doCallback true makes it answer the waiting caller
    	// afterwards.
    	addServerDataToDB(object, true);
    }

    public void getJsonFromRestUrl(String url, CallbackProxy callback) throws JSONException {
        Logger.sqlTrace("HTTPHandler fetching data from " + url);
        // A single "url" slot, so two overlapping URL fetches on one instance leave only the later
        // callback.
        callbacks.put("url", callback);


        File jsonFile = new File(destAbsFilePath);
        // Fetches when the file is absent or contentToAppend is the "delete_exist" marker;
        // otherwise the stored file is read and the callback runs at once, before this method
        // returns.
        if (!jsonFile.exists() || contentToAppend == "delete_exist") {
           HTTPHandler handler = new HTTPHandler(new CallbackProxy(this, "saveJsonUrl"));
           handler.execute(url);
        } else {
            handleCallback(FileManager.readJsonFile(destAbsFilePath), (CallbackProxy) callbacks.get("url"));
        }

    }

    public void saveJsonUrl(Object object) throws JSONException {
        // A null response skips saving, but the caller is still called back.
        if (object != null) {
            Logger.sqlTrace("HTTPHandler completed and saving JSON : ", object);
            String jsonData = object.toString();

            try {
                if (contentToAppend == "delete_exist") {
                    FileManager.saveJson(jsonData, destDirPath, destFileName, Boolean.valueOf(true));
                }else{
                    FileManager.saveJson(jsonData, destDirPath, destFileName);
                }
            } catch (Exception e) {
                Logger.error("Error while Creating ecrest.js file" + e.getStackTrace().toString());
            }

        }
        // The callback receives null here whether or not the save succeeded; the data reaches the
        // caller only through the file.
        handleCallback(null, (CallbackProxy) callbacks.get("url"));

    }

    /**
     * Same file-first flow as getJsonFromRestUrl, but the URL is built from params, the callback
     * is keyed by the query string, and the response goes to saveJson.
     */
    public void getJsonFromRest(Hashtable params, CallbackProxy callback) throws JSONException{
    	String q = this.createQueryParam(params);
        callbacks.put(q, callback);
        File jsonFile = new File(destAbsFilePath);
        if (!jsonFile.exists()) {
            Logger.sqlTrace("HTTPHandler fetching data from " + modelName + " : " + params);
            callbacks.put(q, callback);

            String url = Settings.apiBasePath + namespacePath + "list/?" + q;

            HTTPHandler handler = new HTTPHandler(new CallbackProxy(this, "saveJson"));
            handler.execute(url);
        } else {
            handleCallback(FileManager.readJsonFile(destAbsFilePath), (CallbackProxy) callbacks.get(q));
        }

    }

    public void saveJson(Object object) throws JSONException {
        Logger.sqlTrace("HTTPHandler completed and saving JSON : " + destDirPath + destFileName);

        // Expects a JSONObject with params and all_data; params gains result_ids and updatedOn
        // before being stored as a query-cache entry.
        JSONObject json = (JSONObject) object;
        JSONObject params = json.getJSONObject("params");
        JSONArray allData = json.getJSONArray("all_data");

        // The file content is contentToAppend followed by the JSON text, so a non-empty prefix
        // makes the file differ from the raw response.
        String jsonData = contentToAppend + object.toString();
        JsonToDB queryCacheModel = new JsonToDB("PR_QueryCache", "id");

        String resultIds = getResultIds(allData, params);
        params.put("result_ids", resultIds);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("updatedOn", sdf.format(new Date()));

        queryCacheModel.save(params, Boolean.valueOf(true));
            try {
                FileManager.saveJson(jsonData, destDirPath, destFileName);
            } catch (Exception e) {
                Logger.error("Error while Creating ecrest.js file" + e.getStackTrace().toString());
            }

        // Looks up the callback by the response's params.q taken as is, unlike the "%7C" mapping
        // in onPostExecute, falling back to "url" when q is absent.
        String key = (String)(params.opt("q") != null ? params.opt("q") : "url");
        handleCallback(object, (CallbackProxy) callbacks.get(key));

    }

    public void addServerDataToDB(Object object, boolean doCallback){
    	new addServerDataToDBJob(this.modelName, doCallback).execute(object);
    }

    /**
     * Joins each record's primary key value with commas: pk_name "id" over [{id:3},{id:5}] gives
     * "3,5"; an empty all_data gives an empty string.
     */
    private String getResultIds(JSONArray allData, JSONObject params) throws JSONException {
		String resultIds = "";
		for (int i = 0 ; i < allData.length() ; i++) {
			if (i != 0) resultIds += ",";
			JSONObject r = (JSONObject)allData.get(i);
			resultIds += r.getString(params.getString("pk_name"));
		}
		return resultIds;
	}

   

	/**
	 * Stores a server response off the main thread and, when doCallback is set, hands all_data to
	 * the waiting caller on the main thread.
	 */
	public class addServerDataToDBJob extends AsyncTask<Object, Object, Object>{
		private String modelName;
		private boolean doCallback = false;
		/**
		 * Stays empty unless the top-level save finishes without an exception; an empty key finds
		 * no callback, so on failure the caller is not called back.
		 */
		private String callbackKey = "";
		
		public addServerDataToDBJob(String modelName, boolean doCallback){
			this.modelName = modelName;
			this.doCallback = doCallback;
		}
		
		public void addDataToDb(String modelName, Object object, boolean doCallback){
			try {
				JSONObject json = (JSONObject)object;
				JSONObject params = json.getJSONObject("params");
	    		JSONArray allData = json.getJSONArray("all_data");
		    			//Adding Data to DB
						JsonToDB jsonModels = new JsonToDB(modelName, params.getString("pk_name"), allData);
						jsonModels.saveAll();
						
						JsonToDB queryCacheModel = new JsonToDB("PR_QueryCache", "id");
						
						String resultIds = getResultIds(allData, params);
						params.put("result_ids", resultIds);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        params.put("updatedOn", sdf.format(new Date()));
						
						queryCacheModel.save(params, Boolean.valueOf(true));
		    
		    			if(json.has("related")){
		    				JSONObject related = json.getJSONObject("related");
		    				// Each related key is a namespace whose JSON has the same params and
		    				// all_data shape; it is saved recursively with doCallback false, so it
		    				// never sets callbackKey.
		    				Iterator<String> iter = related.keys();
		    				while(iter.hasNext()){
		    					String namespace = iter.next();
		    					addDataToDb(DbUtil.getModelname(namespace), related.getJSONObject(namespace), false);
		    				}
		    			}else{
		    				if (doCallback) {
		    					Logger.log("Related data missing");
							}
		    				
		    			}
		    	
		    		if(doCallback){
		    			// Set last, so only a response whose own data, cache entry and related
		    			// models all saved without error enables the callback.
		    			callbackKey = params.get("q").toString();
		    		}
			}catch (Exception e) {
				Logger.log("Error while loading the data from server %s", e.toString());
				Logger.error("Error", e);
			}

		}
		
		@Override
		protected Object doInBackground(Object... objects) {
			// addDataToDb catches its own errors, so all_data is still parsed again here and
			// returned; if it is missing the result is null.
			addDataToDb(this.modelName, objects[0], this.doCallback);
			
			JSONObject json = (JSONObject)objects[0];
			JSONArray allData = null;
			try {
				allData = json.getJSONArray("all_data");
			} catch (Exception e) {
				
			}
			return allData;
		}
		
		@Override
		protected void onPostExecute(Object allData) {
			if (this.doCallback) {
				// Runs on the main thread; no callback is made when doCallback is false or no
				// stored key matches.
				CallbackProxy callback = (CallbackProxy) callbacks.get(getQueryParam(callbackKey));
				if (callback != null) {
					BaseModel.this.handleCallback(allData, callback);
				}
			}	
		}

		
	}

    /**
     * Both overloads forward to callback.call; the compiler picks one by the first argument's
     * static type.
     */
    private void handleCallback(JSONArray allData, CallbackProxy callback) {
        callback.call(allData);
    }

    private void handleCallback(Object allData, CallbackProxy callback) {
        callback.call(allData);
    }

	public String createQueryParam(Hashtable params){
        // Queries mentioning "cell" use the catalogue version, all others the data version
        String q;
        // The test scans the whole table text, keys and values, case-insensitively, so a value
        // such as "Cell" selects catalogueVersion.
        if(params.toString().toLowerCase().contains("cell")){
            q = "o=json&v=" + Settings.catalogueVersion + "&" + Settings.ecRestSeasonParam;
        } else{
            q = "o=json&v=" + Settings.dataVersion + "&" + Settings.ecRestSeasonParam;
        }
		
		// Values must be Strings because of the cast; with params {r:"A", f:"id=7"} the query
		// gains "&r=A&f=id=7".
		for(String qp: queryParams){
			String v = (String)params.get(qp);
			if(qp.length() != 0 && v!=null)
				q += "&" + qp + "=" + v;
		}
		return q;
	}
	
	/**
	 * Turns an encoded "%7C" back into "|", so a key echoed by the server matches the one filter
	 * stored.
	 */
	public String getQueryParam(String params){
		return params.toString().replace("%7C", "|");
	}

	/**
	 * Looks up the Catalogue record with catId, so 42 gives f "id=42", and passes
	 * Settings.catRelatedModels as r.
	 */
	public static void loadCatalogueRelatedModels(int catId, CallbackProxy callback) throws JSONException{
		BaseModel catalogue = new BaseModel("eccatalogues.Catalogue", "Catalogue");
		
		Hashtable queryParams = new Hashtable();
		queryParams.put("r", Settings.catRelatedModels);
		queryParams.put("f", "id=" + catId);
		catalogue.filter(queryParams, callback);
	}


	/**
	 * The static helpers derive the model name from the namespace with DbUtil.getModelname and
	 * delegate to a throwaway instance.
	 */
	public static JSONArray objects(String namespace) throws Exception{
		BaseModel model = new BaseModel(namespace, DbUtil.getModelname(namespace));
		return model.objects();
	}

	public static JSONObject objectForId(String namespace, int catalogueId, String field) throws Exception{
			BaseModel model = new BaseModel(namespace, DbUtil.getModelname(namespace));
			return model.objectForId(catalogueId, field);
	}
	public static JSONObject objectForId(String namespace, String catalogueId, String field) throws Exception{
		BaseModel model = new BaseModel(namespace, DbUtil.getModelname(namespace));
		return model.objectForId(catalogueId, field);
	}

	public static JSONArray objectsForId(String namespace, int catalogueId, String field, String order) throws Exception{
		BaseModel model = new BaseModel(namespace, DbUtil.getModelname(namespace));
		return model.objectsForId(catalogueId, field, order);
	}


}
