/*
 * Keeps dashboard data in step with server content versions and reads dashboard entries.
 * dataVersionChanged downloads client details again. Then, for each visited market and language
 * pair whose current version differs from Settings.version, it starts a market catalogue download.
 * That download's callback, updateDashBoardDetails, copies online and offline dates and market ids
 * into Dashboard rows. Static helpers collect visited markets from stored catalogue paths, check
 * deleted flags and load the current language's non-deleted entries.
 */
package com.ec.rpc.controller;

import android.content.Context;

import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DashBoardController class will work on dashboard view controller functions.
 */
public class DashBoardController {
    private Context mContext;
    JSONArray objCatalogue = null;
    JSONArray objGlobal = null; // dashboard

    public DashBoardController(Context context) {
        this.mContext = context;
    }

    /*
    * This will execute when dataversion change , version will be checked and update will get triggered
    */
    public void dataVersionChanged() throws Exception{
        // getDownloadedItems is used here only for its count in the log.
        Logger.log("MotherHome Dataversion DownloadedCatalogus Log :" + this.getDownloadedItems().size());
        new Welcome("client", new CallbackProxy(this, "")).downloadClientDetails();
        ArrayList<String> visitedMarketIds = this.getVisitedMarket();
        int visitedMarketcount = visitedMarketIds.size();
        if (visitedMarketcount > 0) {
            for (int i = 0; i < visitedMarketcount; i++) {
                try {
                    // Each entry is "market,language"; a malformed entry is logged and skipped
                    // while the loop continues.
                    int pmarket_id = Integer.parseInt(visitedMarketIds.get(i).split(",")[0]);
                    int langauge_id = Integer.parseInt(visitedMarketIds.get(i).split(",")[1]);
                    if (isMarketVersoinChanged(pmarket_id, langauge_id)) {
                        // The CallbackProxy names updateDashBoardDetails as the method that
                        // receives the download result.
                        new Welcome(pmarket_id, langauge_id, true, new CallbackProxy(this, "updateDashBoardDetails")).downloadMarketCatalogues();
                    }
                }catch (Exception e){
                    Logger.error("Error while checking visited market version");
                }
            }

        }
    }
    /*
    * Check existing market_catalogue version with new download version for update.
    */
    public static boolean isMarketVersoinChanged(int pmarketID, int langaugeID)
    {
        boolean isChanged = false;
        // The "v=" prefix matches the form of Settings.version, and case is ignored; any
        // difference counts as a change.
        String webVerison = "v=" + JsonUtil.getCurrentMarketVersion(pmarketID, langaugeID);
        String settingVersion = Settings.version.toLowerCase();
        if(!webVerison.equalsIgnoreCase(settingVersion)){
            isChanged = true;
        }
        return isChanged;
    }

    /*
    * get downloaded items details from catalouge table
    */
    public ArrayList<String> getDownloadedItems() {
        ArrayList<Integer> results = DbUtil.getDownloadedCatalogueId();
        ArrayList<String> params = new ArrayList<String>();
        for (int i = 0; i < results.size(); i++) {
            try {
                JSONObject cata = DbUtil.getCatalogueObject(results.get(i));
                // Pairs are formatted "%d,%d" and repeated pairs are skipped, so each market and
                // language appears once.
                String values = String.format("%d,%d",cata.getInt("market_id"),cata.getInt("language_id"));
                if(!params.contains(values))
                    params.add(values);
            } catch (JSONException e) {
                Logger.error("Error while getDownloadedItems");
            }
        }
        return  params;
    }
    /*
    * get visted markets
    */
    public static ArrayList<String> getVisitedMarket() {
        ArrayList<String> params = new ArrayList<String>();
        try {
            JSONArray results = JsonUtil.getDatasByNamespace("catalogue");
            if (results != null) {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject obj = results.getJSONObject(i);
                    // Market and language ids are the third and fourth segments of the record's
                    // "f" path, so "x/y/12/3" gives "12,3"; the path must have at least four
                    // segments.
                    String[] arr = (obj.getString("f")).split("/");
                    String marketId = arr[2];
                    String langId = arr[3];
                    String values = String.format("%s,%s", marketId, langId);
                    if(!params.contains(values))params.add(values);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the scan, and the pairs collected so far are returned.
            Logger.error("Error while getDownloadedItems");
        }
        return params;
    }

    public void updateDashBoardDetails(Object argument) throws Exception{
        // The argument is a JSONObject holding marketID and languageID; null leaves the dashboard
        // unchanged.
        if (argument != null) {
            JSONObject Ids = (JSONObject) argument;
            ArrayList<Integer> results = DbUtil.getDownloadedCatalogueId(Ids.getInt("marketID"), Ids.getInt("languageID"));
            for (int i = 0; i < results.size(); i++) {
                Logger.log("updated : " + results.get(i));
                // Element 0 holds the online date and element 1 the offline date.
                String[] catDates = DbUtil.getCatalogueOnlineOfflineDate(results.get(i));
                new JsonToDB("Dashboard", "catalogue_id").updateValue("" + results.get(i), "online", catDates[0]);
                new JsonToDB("Dashboard", "catalogue_id").updateValue("" + results.get(i), "offline", catDates[1]);
                new JsonToDB("Dashboard", "catalogue_id").updateValue("" + results.get(i), "market_id",DbUtil.getMarketId(results.get(i)));
            }
        }
    }

    /**
     * Check catalogue is delete catalogue
     * @param dashBoards
     * @param catalogue_id id value to be checked with result array
     * @return true if the first entry for the catalogue has is_deleted set to 1
     */
    public static Boolean isDeletedCatalogue(JSONArray dashBoards, int catalogue_id) {
        try {
            if (dashBoards.length() == 0) {
                return false;
            } else {
                for (int i = 0; i < dashBoards.length(); i++) {

                    JSONObject obj = dashBoards.optJSONObject(i);
                    // catalogue_id is stored as a string and parsed; is_deleted is compared
                    // against 1.
                    if (catalogue_id == Integer.parseInt(obj.getString("catalogue_id")) && 1 == obj.getInt("is_deleted")) {
                        return true;
                    } else if (catalogue_id == Integer.parseInt(obj.getString("catalogue_id"))) {
                        return false;
                    }

                }
            }
            return  false;
        }catch (Exception e){
            Logger.error("Error while checking deleted catalogue");
            // Any failure, including a null array or a missing key, is reported as not deleted.
            return false;
        }
    }

    /**
     * Load the non-deleted dashboard entries for the current language
     */
    public static JSONArray getDashboardObject() {
        JSONArray DashBoards = null;
        try {
            JsonToDB Dashboard = new JsonToDB(DbUtil.getModelname("eccatalogues.DashBoard"),"id");
            Hashtable<String, Integer> params = new Hashtable<String, Integer>();
            params.put("language_id", SettingsInitializer.getLanguageId());
            params.put("is_deleted", 0);
            // Rows are filtered by the current language id and is_deleted 0, with "is_main" passed
            // as the second argument; a failure returns null.
            DashBoards = Dashboard.getObjects(params,"is_main");
        } catch (Exception e) {
            Logger.error("Error while getting dashbord object from dashboard class");
        }
        return DashBoards;
    }
}
