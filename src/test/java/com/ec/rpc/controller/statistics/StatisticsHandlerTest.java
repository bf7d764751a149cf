package com.ec.rpc.controller.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.omniture.AppMeasurement;
import com.syrezo.coromant.catalogues.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dataserver.DataServer;

/**
 * The statistics handlers that the client's Statistics flags switch on receive the tracked
 * events: Google Analytics as mapped screen names, Omniture as page names with their events
 * (the project's own handler, first in line, records nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsHandlerTest {

	@Test
	public void switchedOnHandlersReceiveTrackedEvents() throws Exception {
		AppHost host = new AppHost();
		DataServer.change("models/ecclients/Statistics.json", text -> text
				.replace("\"enable_ecstats\": 0", "\"enable_ecstats\": 1")
				.replace("\"enable_omniturestats\": 0", "\"enable_omniturestats\": 1")
				.replace("\"enable_googlestats\": 0", "\"enable_googlestats\": 1"));
		host.toDashboard();

		// the app was opened online
		assertTrue(host.runUntil(() -> google("&cd", "/ecat/home/en/app/opened") != null, 10000));
		assertEquals("UA-00000000-1", google("&cd", "/ecat/home/en/app/opened").get("&tid"));
		Map<String, String> opened = omniture("pageName", "home>app_opened>online");
		assertEquals("catalogues-dev", opened.get("account"));
		assertEquals("en", opened.get("prop17"));

		// a catalogue download starts: Google gets its mapped action, Omniture its event
		host.startDownload(101);
		assertTrue(host.runUntil(() -> omniture("events", "event9") != null, 30000));
		assertTrue(omniture("events", "event9").get("pageName").endsWith(">catalogue_download>initiated"));
		assertTrue(hits(Tracker.sentHits).stream().anyMatch(hit -> hit.get("&cd").endsWith("/catalogue/downloadstarted")));
	}

	private static Map<String, String> google(String key, String value) {
		return find(Tracker.sentHits, key, value);
	}

	private static Map<String, String> omniture(String key, String value) {
		return find(AppMeasurement.sentHits, key, value);
	}

	private static Map<String, String> find(List<Map<String, String>> sent, String key, String value) {
		for (Map<String, String> hit : hits(sent)) {
			if (value.equals(hit.get(key))) {
				return hit;
			}
		}
		return null;
	}

	private static List<Map<String, String>> hits(List<Map<String, String>> sent) {
		synchronized (sent) {
			return new ArrayList<Map<String, String>>(sent);
		}
	}
}
