/*
 * Stand-in for the Omniture analytics service (com.omniture.AppMeasurement), which no registry
 * serves here. track() logs the variables that are set and keeps the last MAX_HITS of them in
 * sentHits instead of sending them.
 */
package com.omniture;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMeasurement {

	static final String TAG = "AppMeasurement";
	static final int MAX_HITS = 50;

	/** The last hits tracked, oldest first: each public String variable that was not null. */
	public static final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	public String account, charSet, currencyCode, visitorNamespace, trackingServer;
	public String channel, pageName, events, products;
	public String prop6, prop8, prop9, prop17, prop24, prop31, prop42;
	public String eVar1, eVar9, eVar53;
	public boolean usePlugins, trackOffline, debugTracking;

	public AppMeasurement(Application application) {
	}

	public void track() {
		Map<String, String> hit = new HashMap<String, String>();
		try {
			for (Field field : AppMeasurement.class.getFields()) {
				if (field.getType() == String.class && field.get(this) != null)
					hit.put(field.getName(), (String) field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		Log.d(TAG, "track " + hit);
		synchronized (sentHits) {
			sentHits.add(hit);
			if (sentHits.size() > MAX_HITS)
				sentHits.remove(0);
		}
	}
}
