/*
 * Value object for one tracking event, filled at construction from the current catalogue or from
 * app-wide settings. Handlers read its public fields directly.
 */
package com.ec.rpc.controller.statistics;

import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;

public class StatisticsTrackingParams {

    public String view_name;
    public String page_name;
    public String country;
    public String language;
    public String extras;
    public String application;
    public String page_number;
    public String orientation;
    public String ref;
    public String screen_size;
    public String searchterm;
    public String searchresults;
    public String products;

    public StatisticsTrackingParams(String view_name) {
        this.init(view_name, "", "");
    }

    /**
     * The page_name argument is not passed on; init always receives 'home', so the event uses
     * app-wide market and language codes.
     */
    public StatisticsTrackingParams(String view_name, String page_name) {
        this.init(view_name, "home", "");
    }

    /**
     * The search fields are set before init and survive because init does not touch them. The
     * count is stored as text, so 12 becomes '12'.
     */
    public StatisticsTrackingParams(String view_name, String searchterm, int searchresults) {
        this.searchterm = searchterm;
        this.searchresults = "" + searchresults;
        this.init(view_name, "", "");
    }

    public StatisticsTrackingParams(String view_name, String page_name, String extras) {
        this.init(view_name, page_name, extras);
    }

    /**
     * Only productid is kept from the extra arguments. Page name and extras reach init as empty,
     * so the current catalogue's codes are used.
     */
    public StatisticsTrackingParams(String view_name, String page_name, String extras, String productid) {
        this.products = productid;
        this.init(view_name, "", "");
    }

    public void init(String view_name, String page_name, String extras) {
        // An empty page_name selects the current catalogue's tracking, market and language codes.
        // Any other value, whatever its text, sets page 'home' with the app-wide market and
        // language codes.
        this.page_name = "".equals(page_name) ? ViewManager.getCurrentCatalogueTrackingCode() : "home";
        this.view_name = view_name;
        // The viewer-name template has [OS] replaced by the Android version and [APP] replaced by
        // the app version.
        this.application = ClientSettings.viewerName.replace("[OS]", String.valueOf(Utils.getAndroidVersion())).replace("[APP]", Settings.appVersion);
        this.country = "".equals(page_name) ? ViewManager.getCurrentCatalogueMarketCode() : SettingsInitializer.currentMarketCode;
        this.language = "".equals(page_name) ? ViewManager.getCurrentCatalogueLanguageCode() : SettingsInitializer.currentLanguageCode;
        this.extras = extras;
        this.products = this.products != null ? this.products : null;
        this.page_number = "";
        this.orientation = "";
        this.ref = "";
        this.screen_size = "";
    }


}
