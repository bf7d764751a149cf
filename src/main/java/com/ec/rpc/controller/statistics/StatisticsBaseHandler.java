package com.ec.rpc.controller.statistics;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Base for statistics backends. Every method here does nothing, so a subclass overrides only the
 * calls it needs.
 */
public class StatisticsBaseHandler {

    /**
     * Invoke stats
     *
     * @param params Hashtable statistics parameters
     */
    public void invoke_stats(Hashtable<String, Object> params) {
    }

    /**
     * Track statistics
     *
     * @param params Statistics Tracking params
     */
    public void track(StatisticsTrackingParams params) {
    }

    /**
     * Update handler settings for analytics
     *
     * @param settings JSON object settings
     */
    public void update_settings(JSONObject settings) {
    }

    /**
     * Switch development settings
     */
    public void use_dev_settings() {
    }
}
