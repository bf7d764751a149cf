package com.ec.rpc.urlshortener;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ec.rpc.core.utils.Utils;

/**
 * Shortens a share link off the main thread. The callback hears startedLoading() at once and
 * finishedLoading() on the main thread, with the short link, or with the long link when the
 * shortening service gives nothing back.
 */
public class URLShortener {

	public interface LoadingCallback {
		void startedLoading();

		void finishedLoading(String shortUrl);
	}

	public static void shortUrl(final String longUrl, final LoadingCallback callback) {
		callback.startedLoading();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String tinyUrl = Utils.getTinyUrl(longUrl);
				final String url = TextUtils.isEmpty(tinyUrl) ? longUrl : tinyUrl;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.finishedLoading(url);
					}
				});
			}
		}, "URLShortener").start();
	}
}
