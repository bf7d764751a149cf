package com.ec.rpc.common;

import com.ec.rpc.core.data.service.HTTPHandler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Synchronous request to one URL; call it off the main thread. The body of the response is kept
 * for getResponse().
 */
public class RestClient {

	public enum RequestMethod {
		GET
	}

	private final String url;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * @throws IOException when the request fails or the status is not 200; the previous response
	 *             is then kept
	 */
	public void Execute(RequestMethod method) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(new HttpGet(url));
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new IOException("Status " + statusCode + " for URL " + url);
			}
			response = HTTPHandler.convertStreamToString(httpResponse.getEntity().getContent());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public String getResponse() {
		return response;
	}
}
