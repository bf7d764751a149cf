/*
 * Checks URLShortener.shortUrl's callbacks: startedLoading comes first, then finishedLoading on
 * the main looper, with the short link when one is found and otherwise the long link unchanged.
 * The system property catalogues.shortener points the shortener at a temporary folder.
 */
package com.ec.rpc.urlshortener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLShortenerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void handsBackTheShortLinkOrTheLongLinkWhenShorteningGivesNothing() throws Exception {
        // The shortening service is replaced by local files: "<dir>/<long link>" holds the short link.
        File dir = folder.newFolder();
        System.setProperty("catalogues.shortener", dir.toURI().toString());
        FileWriter writer = new FileWriter(new File(dir, "page-1"));
        writer.write("short-1");
        writer.close();

        // page-1 has a file, so its contents are returned; page-2 has none, so the long link comes
        // back.
        assertEquals("[started, finished short-1 on main]", shorten("page-1").toString());
        assertEquals("[started, finished page-2 on main]", shorten("page-2").toString());
    }

    private static List<String> shorten(String longUrl) throws InterruptedException {
        final List<String> events = new ArrayList<String>();
        URLShortener.shortUrl(longUrl, new URLShortener.LoadingCallback() {
            @Override
            public void startedLoading() {
                events.add("started");
            }

            @Override
            public void finishedLoading(String shortUrl) {
                // Records which thread the callback ran on, so the assert can require the main
                // looper.
                events.add("finished " + shortUrl
                        + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
            }
        });
        // Polls up to 100 times, 20 ms apart (about 2 seconds), and idles the main looper each
        // time so callbacks posted there run. It stops once both events have arrived.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }
}
