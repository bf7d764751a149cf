/*
 * Stand-in for the Google Analytics service (com.google.android.gms.analytics), which no registry
 * serves here. A tracker logs each hit it is sent and keeps the last MAX_HITS of them in sentHits.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	static final int MAX_HITS = 50;

	/** The last hits sent by any tracker, oldest first: the hit's own fields plus &tid and &cd. */
	public static final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		Log.d(GoogleAnalytics.TAG, trackingId + " advertising id collection " + enabled);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null)
			hit.put("&cd", screenName);
		Log.d(GoogleAnalytics.TAG, "send " + hit);
		synchronized (sentHits) {
			sentHits.add(hit);
			if (sentHits.size() > MAX_HITS)
				sentHits.remove(0);
		}
	}
}
