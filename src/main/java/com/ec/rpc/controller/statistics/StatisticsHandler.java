/*
 * Fans tracking events out to the enabled analytics back ends. The constructor asks a statistics
 * model, filtered by client id, to load its data and then call setStatsHandler. That callback
 * reads enable flags from the first record and builds one handler per enabled back end, each
 * configured from its own settings model. The many trackX helpers only turn a UI event into a
 * '>'-separated view name wrapped in StatisticsTrackingParams, and track passes that object to
 * every built handler in list order. Until the callback has run the list is empty, so tracking
 * calls are dropped.
 */
package com.ec.rpc.controller.statistics;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class StatisticsHandler extends StatisticsBaseHandler {
    /**
     * First statistics record, stored by setStatsHandler; it holds the enable_ecstats,
     * enable_omniturestats and enable_googlestats flags.
     */
    private JSONObject settings = null;
    /**
     * Handlers that track forwards to; filled only by setStatsHandler, in the order Ec, Omniture,
     * Google.
     */
    private ArrayList<StatisticsBaseHandler> stats_handler = new ArrayList<StatisticsBaseHandler>();

    public StatisticsHandler() {
        try {
            BaseModel model = new BaseModel("ecclients.Statistics", "Statistics");
            Hashtable<String, String> query_params = new Hashtable<String, String>();
            // The filter carries the current client id under key f and the Google and Omniture
            // record names under key r.
            query_params.put("f", "client=" + ClientSettings.clientId);
            query_params.put("r", "StatisticsGoogle,StatisticsOmniture");
            // The callback is named by a string, so renaming setStatsHandler means changing this
            // string too. Any exception while building the request is only logged, and no back end
            // is ever registered.
            model.filter(query_params, new CallbackProxy(this, "setStatsHandler"));
        } catch (Exception e) {
            Logger.error("Error while creating Stats object " + e.toString());
        }
    }

    /**
     * Builds one back-end handler. It reads the first record of the model named after handler_name
     * (for 'Ec', ecclients.StatisticsEc), creates handler_class through its public no-argument
     * constructor and passes those settings, which are null when the model has no records. Any
     * exception, including one thrown by update_settings on null or incomplete settings, is logged
     * and yields null, so the caller skips that back end.
     */
    private StatisticsBaseHandler init_handler(Class handler_class, String handler_name) {
        StatisticsBaseHandler handler = null;
        try {
            BaseModel model = new BaseModel("ecclients.Statistics" + handler_name, "Statistics" + handler_name);
            JSONObject stats_settings = null;
            if (model.objects() != null && model.objects().length() > 0) {
                stats_settings = model.objects().getJSONObject(0);
            }
            handler = (StatisticsBaseHandler) handler_class.newInstance();
            handler.update_settings(stats_settings);
        } catch (Exception e) {
            Logger.error("Error while init Stats handler " + e.toString());
            handler = null;
        }
        return handler;
    }

    /**
     * Callback for the filter request. The results argument is not read; the settings come from a
     * fresh model over the same name. Each flag equal to 1 adds a handler and any other value adds
     * none, while a missing flag throws JSONException to the caller. Every call appends, so a
     * second call would register each enabled back end twice.
     */
    public void setStatsHandler(Object results) throws Exception {

        BaseModel model = new BaseModel("ecclients.Statistics", "Statistics");
        if (model.objects() != null && model.objects().length() > 0) {
            settings = model.objects().getJSONObject(0);
            if (settings.getInt("enable_ecstats") == 1) {
                StatisticsBaseHandler handler = init_handler(StatisticsHandlerEc.class, "Ec");
                if (handler != null) {
                    stats_handler.add(handler);
                }
            }
            if (settings.getInt("enable_omniturestats") == 1) {
                StatisticsBaseHandler handler = init_handler(StatisticsHandlerOmniture.class, "Omniture");
                if (handler != null) {
                    stats_handler.add(handler);
                }
            }
            if (settings.getInt("enable_googlestats") == 1) {
                StatisticsBaseHandler handler = init_handler(StatisticsHandlerGoogle.class, "Google");
                if (handler != null) {
                    stats_handler.add(handler);
                }
            }

        }


    }

    /**
     * Does nothing while no handler is registered. A handler that throws stops the remaining ones
     * from receiving the event.
     */
    @Override
    public void track(StatisticsTrackingParams params) {
        for (StatisticsBaseHandler handler : stats_handler) {
            handler.track(params);
        }

    }

    public void trackActionOverlay(String ov_name) {
        this.track(new StatisticsTrackingParams("actionoverlay>" + ov_name));
    }

    public void trackApplication(String orientation) {
        // Two-argument params forms give page name 'home' with the app-wide market and language;
        // one-argument forms use the current catalogue's tracking, market and language codes.
        this.track(new StatisticsTrackingParams("app_opened>" + orientation, "home"));
    }


    public void trackBreadCrumb(String name) {
        this.track(new StatisticsTrackingParams("breadcrumb>" + name));
    }

    public void trackCatalogueDownload(String type) {
        this.track(new StatisticsTrackingParams("catalogue_download>" + type));
    }

    public void trackCatalogueOpened(String type) {
        this.track(new StatisticsTrackingParams("catalogue_opened>" + type));
    }

    public void trackContents(String name) {
        this.track(new StatisticsTrackingParams("content>" + name));
    }

    public void trackContentsChapter(String name) {
        this.track(new StatisticsTrackingParams("content>chapter>" + name));
    }

    public void trackExtendedContent(String name) {
        this.track(new StatisticsTrackingParams("view_extendedcontent>" + name));
    }

    public void trackExternalLinks(String name) {
        this.track(new StatisticsTrackingParams("external_links>" + name));
    }

    public void trackFavourites(String name) {
        this.track(new StatisticsTrackingParams("favourites>" + name));
    }

    public void trackGlobalPublications(String name) {
        this.track(new StatisticsTrackingParams("global_publications>" + name, "home"));
    }

    public void trackHelp(String name) {
        this.track(new StatisticsTrackingParams("help>" + name));
    }

    public void trackHome() {
        this.track(new StatisticsTrackingParams("home", "home"));
    }


    public void trackHome(String name) {
        this.track(new StatisticsTrackingParams("home>" + name));
    }

    public void trackInfo(String type) {
        this.track(new StatisticsTrackingParams("info>" + type, "home"));
    }

    public void trackLanguageList(String type) {
        this.track(new StatisticsTrackingParams("language_list>" + type, "home"));
    }

    public void trackLike(String type) {
        this.track(new StatisticsTrackingParams("like>" + type));
    }

    public void trackLogoClick(String name) {
        this.track(new StatisticsTrackingParams("logo>" + name));
    }

    public void trackProduct() {
        this.track(new StatisticsTrackingParams("view_product"));
    }

    public void trackProduct(String name) {
        this.track(new StatisticsTrackingParams(name));
    }

    public void trackProduct(String name, String productid) {
        // Only this overload sets products, which the Omniture handler sends when the view name
        // contains view_product; name is used unchanged as the view name.
        this.track(new StatisticsTrackingParams(name, "", "", productid));
    }

    public void trackProductMoreInfo() {
        this.track(new StatisticsTrackingParams("view_product>more_info"));
    }

    public void trackScan(String name) {
        this.track(new StatisticsTrackingParams("scan>" + name, "home"));
    }

    public void trackSearch(String name, String searchterm, int searchresults) {
        // Only the 'performs' event carries the term and count: trackSearch("performs", "drill",
        // 12) sends view 'search>performs' with term 'drill' and results '12', while other names
        // drop both values.
        if ("performs".equals(name)) {
            this.track(new StatisticsTrackingParams("search>" + name, searchterm, searchresults));
        } else {
            this.track(new StatisticsTrackingParams("search>" + name));
        }
    }

    public void trackShareCatalogue(String name) {
        this.track(new StatisticsTrackingParams("share>catalogue>" + name));
    }

    public void trackShareCatalogueEmail(String name) {
        this.track(new StatisticsTrackingParams("share>catalogue>email>" + name));
    }

    public void trackSharePage(String name) {
        this.track(new StatisticsTrackingParams("share>page>" + name));
    }

    public void trackSharePageEmail(String name) {
        this.track(new StatisticsTrackingParams("share>page>email>" + name));
    }

    public void trackShareProduct(String name) {
        this.track(new StatisticsTrackingParams("share>product>" + name));
    }

    public void trackShareProductEmail(String name) {
        this.track(new StatisticsTrackingParams("share>sendproduct>email>" + name));
    }

    public void trackShopping(String name) {
        this.track(new StatisticsTrackingParams("shopping>" + name));
    }

    public void trackStores(String type) {
        this.track(new StatisticsTrackingParams("storelocator>" + type, "home"));
    }

    public void trackViewPage(String name) {
        this.track(new StatisticsTrackingParams("view_page>" + name));
    }

    public void trackGlobalSearch(String type) {
        // The view name records network state at call time, so type 'keyword' while connected
        // gives 'search>android>online>keyword'. The Google handler sends such names whole instead
        // of mapping them.
        this.track(new StatisticsTrackingParams("search>android>" + (SystemUtils.isNetworkConected() ? "online" : "offline") + ">" + type));
    }

    public void trackGlobalSearchDashboard(String type) {
        // The two-argument params form sets page 'home' even though an empty page name is passed,
        // unlike trackGlobalSearch, which uses the current catalogue.
        this.track(new StatisticsTrackingParams("search>android>" + (SystemUtils.isNetworkConected() ? "online" : "offline") + ">" + type, ""));
    }
}
