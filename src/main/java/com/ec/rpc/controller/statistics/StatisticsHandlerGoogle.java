/*
 * Turns tracking events into Google Analytics screen views. The constructor fills a table from
 * view names to action paths. track builds a screen path from the event's page name, language and
 * mapped action, and invoke_stats sets that path on the tracker and sends a screen-view hit. The
 * tracker is chosen in update_settings from the settings record, so update_settings must run
 * before any track call; StatisticsHandler's init_handler calls it before registering the handler.
 */
package com.ec.rpc.controller.statistics;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.core.log.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syrezo.coromant.catalogues.Splash;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics handler that reports screen views to Google Analytics
 */
public class StatisticsHandlerGoogle extends StatisticsBaseHandler {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,

    }

    private GoogleAnalytics mGaInstance;
    private Tracker s;
    Tracker t;

    /**
     * Key - event trigger name
     * Value - action name for google analytics
     */
    private HashMap<String, String> trackParamMapping = new HashMap<String, String>();

    /**
     * Only fills trackParamMapping; there is no tracker until update_settings runs.
     */
    public StatisticsHandlerGoogle() {
        /*
         * app_opened
         */
        trackParamMapping.put("app_opened>online", "app/opened");
        trackParamMapping.put("app_opened>offline", "app/opened");

        /**
         * opens
         */
        trackParamMapping.put("opens>online", "app_home/opens");
        trackParamMapping.put("opens>offline", "app_home/opens");
        trackParamMapping.put("home", "app_home>home");

        /**
         * language_list
         */
        trackParamMapping.put("language_list>opened>online", "language_list/opened");
        trackParamMapping.put("language_list>opened>offline", "language_list/opened");
        trackParamMapping.put("language_list>changed", "language_list/changed");

        /**
         * help
         */
        trackParamMapping.put("info>help", "help/opened");


        /**
         * catalogue
         */
        trackParamMapping.put("catalogue_opened>online", "catalogue/opened");
        trackParamMapping.put("catalogue_opened>offline", "catalogue/opened");

        trackParamMapping.put("catalogue_download>initiated", "catalogue/downloadstarted");
        trackParamMapping.put("catalogue_download>completed", "catalogue/downloadcompleted");

        /**
         * logo
         */
        trackParamMapping.put("logo>clicks", "logo/clicks");

        /**
         * view_page
         */
        trackParamMapping.put("view_page>next", "view_page/next");
        trackParamMapping.put("view_page>previous", "view_page/previous");
        trackParamMapping.put("view_page>initial", "view_page/initial");
        trackParamMapping.put("view_page>direct", "view_page/direct");
        trackParamMapping.put("view_page>slide", "view_page/slide");
        trackParamMapping.put("view_page>swipe", "view_page/swipe");
        trackParamMapping.put("view_page>contents", "view_page/contents");
        trackParamMapping.put("view_page>favourites", "view_page/favourites");
        trackParamMapping.put("view_page>search", "view_page/search");
        trackParamMapping.put("view_page>actual", "view_page/actual");
        trackParamMapping.put("view_page>internallinks", "view_page/internallinks");
        trackParamMapping.put("view_page>zooms", "view_page/zooms");
        // Pinch and double-tap zooms are reported under the same action as other zooms.
        trackParamMapping.put("view_page>zoom>pinch", "view_page/zooms");
        trackParamMapping.put("view_page>zoom>doubletap", "view_page/zooms");
        trackParamMapping.put("view_page>keynext", "view_page/keynext");
        trackParamMapping.put("view_page>keyprevious", "view_page/keyprevious");
        trackParamMapping.put("view_page>keypagedown", "view_page/keypagedown");
        trackParamMapping.put("view_page>keypageup", "view_page/keypageup");

        /**
         * content
         */
        trackParamMapping.put("content>opens", "contents/opened");

        /**
         * share
         */
        trackParamMapping.put("share>page>opens", "share/opened");
        trackParamMapping.put("share>page>email>opens", "share/mail/opened");
        trackParamMapping.put("share>page>email>performs", "share/mail/performed");
        trackParamMapping.put("share>page>facebook>opens", "share/facebook/opened");
        trackParamMapping.put("share>page>facebook>performs", "share/facebook/performed");
        trackParamMapping.put("share>page>twitter>opens", "share/twitter/opened");
        trackParamMapping.put("share>page>twitter>performs", "share/twitter/performed");
        trackParamMapping.put("share>page>linkedin>opens", "share/linkedin/opened");
        trackParamMapping.put("share>page>linkedin>performs", "share/linkedin/performed");


        /**
         * shopping
         */
        trackParamMapping.put("shopping>opened", "shopping_list/opened");
        trackParamMapping.put("shopping>added", "shopping_list/added");

        /**
         * external_links
         */
        trackParamMapping.put("external_links>opens", "external_links/opened");


        /**
         * favourites
         */
        trackParamMapping.put("favourites>opens", "favorites/opened");
        trackParamMapping.put("favourites>added_page", "favorites/added");
        trackParamMapping.put("favourites>removed_page", "favorites/removed");

        /**
         * help
         */
        trackParamMapping.put("help>opens", "help/opened");

        /**
         * search
         */
        trackParamMapping.put("search>opens", "search/opened");
        trackParamMapping.put("search>performs", "search/performed");

        /**
         * print
         */
        trackParamMapping.put("print>opens", "print/opened");
        trackParamMapping.put("print>printed", "print/printed");

        /**
         * download
         */
        trackParamMapping.put("download>opened", "download/opened");
        trackParamMapping.put("download>triggered", "download/triggered");

        /*
         * addbookmark
         */
        trackParamMapping.put("actionoverlay>opens", "addbookmark/opened");
    }

    /**
     * Invoke google stats
     *
     * @param params Hashtable statistics parameters
     */
    @Override
    public void invoke_stats(Hashtable<String, Object> params) {
        // A null map sends nothing, and screen_name must be present. The screen name is set on the
        // tracker before the hit is built, so the hit carries it.
        if (params != null) {
            Logger.log("Tracking Google Stats - %s", params.get("screen_name").toString());
            HashMap<String, String> screenname = new HashMap<String, String>();
            screenname.put("screen_name", params.get("screen_name").toString());
            t.setScreenName(params.get("screen_name").toString());
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Track statistics
     *
     * @param params Statistics Tracking params
     */
    public void track(StatisticsTrackingParams params) {
        // The path layout is /ecat/<page>/<language>/<action>. View 'view_page>next' in catalogue
        // 'abc' with language 'en' gives '/ecat/abc/en/view_page/next', and an unmapped view gives
        // '/ecat/abc/en/'.
        String screen_name = String.format("/ecat/%s/%s/%s", params.page_name, params.language, trackParamMapping.get(params.view_name) != null ? trackParamMapping.get(params.view_name) : "");
        // Global search names are sent whole, for example
        // '/ecat/abc/en/search>android>online>keyword', because the table has no keys for them.
        if (params.view_name.contains("search>android")) {
            screen_name = String.format("/ecat/%s/%s/%s", params.page_name, params.language, params.view_name);
        }
        Hashtable<String, Object> paramHash = new Hashtable<String, Object>();
        paramHash.put("screen_name", screen_name);
        invoke_stats(paramHash);
    }

    /**
     * Update handler settings for analytics
     *
     * @param settings JSON object settings
     */
    public void update_settings(JSONObject settings) {
        // The analytics instance is fetched from the splash screen's context before any settings
        // are read.
        mGaInstance = GoogleAnalytics.getInstance(Splash.mContext);
        try {
            // Needs android_tracking_code and statistics_id. statistics_id indexes
            // BaseApp.TrackerName, so a value outside that enum's range throws
            // ArrayIndexOutOfBoundsException, which this catch does not handle and init_handler
            // turns into a dropped handler. Null settings likewise throw NullPointerException out
            // of this method.
            String analyticsID = settings.getString("android_tracking_code");
            t = BaseApp.getTracker(BaseApp.TrackerName.values()[settings.getInt("statistics_id")], analyticsID);
            t.enableAdvertisingIdCollection(true);
        } catch (JSONException e) {

        }
    }

    /**
     * Switch development settings
     */
    public void use_dev_settings() {
    }

}
