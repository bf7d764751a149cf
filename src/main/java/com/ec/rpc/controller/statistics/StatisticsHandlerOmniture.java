/*
 * Reports events to Omniture through one AppMeasurement object created in update_settings. track
 * rewrites that object's fields from each event, clearing the event-specific ones first, and
 * invoke_stats sends them. update_settings must therefore run before track or use_dev_settings.
 */
package com.ec.rpc.controller.statistics;

import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;
import com.omniture.AppMeasurement;
import com.syrezo.coromant.catalogues.Splash;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Statistics handler that reports page views to Omniture
 */
public class StatisticsHandlerOmniture extends StatisticsBaseHandler {
    private AppMeasurement s;

    /**
     * Invoke omniture stats
     *
     * @param params Hashtable statistics parameters
     */
    @Override
    public void invoke_stats(Hashtable<String, Object> params) {
        // params is not read; the values sent are the ones track just stored on s.
        Logger.log("Tracking ominiture %s %s %s", s.currencyCode, s.prop8, s.pageName);
        s.track();
    }

    /**
     * Track statistics
     *
     * @param params Statistics Tracking params
     */
    @Override
    public void track(StatisticsTrackingParams params) {
        s.channel = params.page_name.toLowerCase();
        s.pageName = params.page_name.toLowerCase() + ">" + params.view_name;
        s.prop8 = params.country.toLowerCase();
        // The language code is split on '_' or '-'. Three parts, or two parts joined by an
        // underscore, take the second part; otherwise the first is used. So 'sv_SE' gives 'se',
        // 'en-GB' gives 'en' and 'en' gives 'en'.
        String lang = params.language;

        String pattern = "\\_|\\-";
        String[] lang_split_arr = lang.split(pattern);

        if (lang_split_arr.length == 3 || (lang_split_arr.length == 2 && lang.split("_").length > 1)) {
            lang = lang_split_arr[1];
        } else {
            lang = lang_split_arr[0];
        }

        s.prop17 = lang.toLowerCase();
        s.prop31 = params.application;
        s.prop24 = String.format("mode>%s", ViewManager.getScreenOrientation());

        // The same object is reused for every event, so fields set by an earlier product, download
        // or search event are cleared before the branches below.
        s.events = null;
        s.products = null;
        s.eVar53 = null;

        s.prop6 = null;
        s.prop42 = null;
        s.eVar1 = null;

        s.prop9 = null;
        s.eVar9 = null;

        // Product views send event3 with products prefixed by ';', so product id '123' gives
        // ';123'.
        if (params.view_name.contains("view_product")) {
            s.events = "event3,prodView";
            s.products = ";" + params.products;
            s.eVar53 = "Online Catalogue";
        } else if (params.view_name.equals("catalogue_download>initiated")) {
            s.events = "event9";
            s.prop9 = params.application;
            s.eVar9 = params.application;
        } else if (params.view_name.equals("search>performs")) {
            s.events = "event1";
            s.prop6 = params.searchterm;
            s.prop42 = params.searchresults;
            s.eVar1 = params.searchterm;
        }
        invoke_stats(null);
    }

    @Override
    public void update_settings(JSONObject settings) {
        try {
            // The object is created before any key is read. A missing key is logged and leaves a
            // partly configured object, while null settings throw out of this method.
            s = new AppMeasurement(Splash.application);
            s.account = settings.getString("android_live_account");
            s.charSet = settings.getString("charset");
            s.currencyCode = settings.getString("currency_code");
            s.usePlugins = settings.getInt("use_plugins") == 1;
            s.visitorNamespace = settings.getString("visitor_namespace");
            s.trackingServer = settings.getString("tracking_server");
            s.trackOffline = true;
            s.debugTracking = false;
        } catch (JSONException e) {
            Logger.log("Error while updating settings for omniture", e.toString());
        }
    }

    @Override
    public void use_dev_settings() {
        // Requires update_settings to have created s.
        s.debugTracking = true;
    }
}
