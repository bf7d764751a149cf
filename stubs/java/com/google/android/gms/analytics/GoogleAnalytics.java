/*
 * Stand-in for the Google Analytics service (com.google.android.gms.analytics), which no registry
 * serves here. It holds only the members the app calls; its trackers log each hit and keep the
 * last ones in memory (Tracker.sentHits) instead of sending them.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	static final String TAG = "GoogleAnalytics";

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		Log.d(TAG, "new tracker " + trackingId);
		return new Tracker(trackingId);
	}
}
