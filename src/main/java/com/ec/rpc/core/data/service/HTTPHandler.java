/*
 * Runs one HTTP request on an AsyncTask background thread and hands the outcome to a CallbackProxy
 * on the UI thread. doInBackground picks the path from httpType: "HTTP_POST" and "HTTP_GET" return
 * the raw HttpResponse, while any other type, including the default empty string, downloads a
 * stream and converts it by the OUTPUT_FORMATE into a JSONObject, a saved BitmapDrawable or a
 * saved file. The converted value is kept in the result field, not returned, and onPostExecute
 * passes it to the callback. The POST path shares a session cookie with later requests through
 * SharedPreferences.
 */
package com.ec.rpc.core.data.service;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPHandler extends AsyncTask<String, String, String> {

	private CallbackProxy callback;
	/**
	 * Set on the background thread and read in onPostExecute; it stays null if the request or
	 * conversion fails, so the callback then receives null.
	 */
	private Object result;
	private OUTPUT_FORMATE formate;
	/**
	 * Used as a file path by getBitmap but as a directory by getZipFile, where destFileName names
	 * the file inside it.
	 */
	private String destPath;
	private String destFileName;
	/**
	 * Compared case-insensitively with "HTTP_POST" and "HTTP_GET"; the empty default selects the
	 * download-and-convert path.
	 */
	private String httpType = "";
	
    HttpResponse responcePostAuth = null;
    String cookieValue = "";
    /**
     * Set only by the first constructor, so the POST path, which reads and writes the cookie here,
     * needs that constructor.
     */
    SharedPreferences sPreference = null;

	/**
	 * The JSON format is not used on the POST and GET types; destPath and destFileName stay null.
	 */
	public HTTPHandler(SharedPreferences shoppingSharedpreferences, CallbackProxy callback, String type) {
        setHttpType(type);
		this.callback = callback;
		this.formate = OUTPUT_FORMATE.JSON;
        sPreference = shoppingSharedpreferences;
	}
	
	public HTTPHandler(CallbackProxy callback) {
		this.callback = callback;
		this.formate = OUTPUT_FORMATE.JSON;
	}	

	/**
	 * Needed for BITMAP_DRAWABLE and ZIP, which write to destPath; httpType stays empty so the
	 * download path runs.
	 */
	public HTTPHandler(CallbackProxy callback, String destPath, String destFileName, OUTPUT_FORMATE formate) {
		this.callback = callback;
		this.formate = formate;
		this.destPath = destPath;
		this.destFileName = destFileName;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... aurl) {
		try {

            Logger.log("Calling %s", aurl[0]);
            // For HTTP_POST, aurl must hold the URL, the user name and the password in that order;
            // the other paths read only aurl[0].
            if(getHttpType().toString().equalsIgnoreCase("HTTP_POST"))
            {
               result =  httpPostAuth(aurl[0], aurl[1], aurl[2]);
            }else if(getHttpType().toString().equalsIgnoreCase("HTTP_GET")){
                result =  httpGetAuth(aurl[0]);
            }
            else {
                InputStream resultStream = retrieveStream(aurl[0]);
                switch (this.formate) {
                    case JSON:
                        result = getJsonObject(resultStream);
                        break;
                    case BITMAP_DRAWABLE:
                        result = getBitmap(resultStream);
                        break;
                    case ZIP:
                        result = getZipFile(resultStream);
                        break;
                }
                resultStream.close();
            }					
		} catch (Exception e) {
			// Any failure, including runtime exceptions, is only logged; onPostExecute still runs
			// and delivers whatever result holds.
			Logger.error("Error while reading " + e.getLocalizedMessage());
		}
		// The return value is unused; onPostExecute reads the result field instead.
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		// Nothing
	}

	@Override
	protected void onPostExecute(String unused) {
		// Runs on the UI thread; result is wrapped as the single varargs element, so a null result
		// reaches the callback as a null argument.
		callback.call(result);
	}

	/**
	 * Decodes the stream, writes it to destPath as JPEG at quality 85 and returns a drawable over
	 * the decoded bitmap; it returns null when decoding fails or the file cannot be written.
	 */
	public BitmapDrawable getBitmap(InputStream resultStream) {
		BitmapDrawable bitMap = null;
		try {
			Bitmap imageData = BitmapFactory.decodeStream(resultStream);
			if (imageData == null) {
				return null;
			}
			OutputStream os = new FileOutputStream(destPath);
			imageData.compress(Bitmap.CompressFormat.JPEG, 85, os);
			os.flush();
			os.close();
			BitmapDrawable bmpDraw = new BitmapDrawable(imageData);
			bitMap = bmpDraw;
		} catch (FileNotFoundException e) {
			Logger.error(e.getMessage());
		} catch (IOException e) {
			Logger.error(e.getMessage());
		}
		return bitMap;
	}

	private InputStream retrieveStream(String url) {
        HttpGet getRequest = null;
        InputStream result = null;
		DefaultHttpClient client = new DefaultHttpClient();

		// java.net.URI, which HttpGet builds on, rejects a literal '|', so it is percent-encoded
		// first; for example a|b becomes a%7Cb.
		final String stringReplacement = url.replace("|", "%7C");
        try {
			getRequest = new HttpGet(stringReplacement);
			getRequest.getParams().setParameter("http.useragent", "ANDROID IKEA CATALOGUE " + Settings.appVersion);
			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();
			// Only a 200 response yields a stream; any other status, or an IOException, returns
			// null.
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity getResponseEntity = getResponse.getEntity();
				// The caller must close this content stream; doInBackground does so after
				// conversion.
				result = getResponseEntity.getContent();
			} else {
				Logger.error(this.getClass().getSimpleName() + " Error " + statusCode + " for URL " + stringReplacement);
			}
        } catch (IOException e) {
			getRequest.abort();
            Logger.error(e.toString());
			Logger.error(this.getClass().getSimpleName() + " Error for URL " + stringReplacement + e.getMessage());
		}
        return result;
	}


    /**
     * Returns the response whatever its status, or null on IOException; the caller receives the
     * HttpResponse itself, with its body unread.
     */
    private HttpResponse httpGetAuth(String uRl) {
        HttpGet getRequest = null;
        DefaultHttpClient client = new DefaultHttpClient();

        HttpResponse getResponse = null;
        String stringReplacement = uRl.replace("|", "%7C");
        try {
            getRequest = new HttpGet(stringReplacement);
            getResponse = client.execute(getRequest);
        } catch (IOException e) {
            getRequest.abort();
            Logger.error(e.toString());
            Logger.error(this.getClass().getSimpleName() + " Error for URL " + stringReplacement + e.getMessage());
        }
		return getResponse;
    }

    /**
     * Chooses one of three request shapes from which of the two strings are empty, and returns the
     * response, or null on IOException.
     */
    private HttpResponse httpPostAuth(String url ,String userName, String userPassword) {

        HttpPost postRequest = null;
        DefaultHttpClient client = new DefaultHttpClient();


        String stringReplacement = url.replace("|", "%7C");

        try {
            if(getHttpType().toString().equalsIgnoreCase("HTTP_POST")){
                postRequest = new HttpPost(stringReplacement);
                postRequest.setHeader("Consumer", "YOUR_CONSUMER_ID");
                postRequest.setHeader("Contract", "YOUR_CONTRACT_ID");
                postRequest.setHeader("Accept", "application/vnd.ikea.iows+json; version=1.0");
                List<NameValuePair> pWord = new ArrayList<NameValuePair>();
                // A non-empty password means a form login; on a 200 response the session cookie is
                // saved for later requests.
                if(userPassword.toString().length() > 0){
                    pWord.add(new BasicNameValuePair("username",userName));
                    pWord.add(new BasicNameValuePair("password",userPassword));
                    postRequest.setEntity(new UrlEncodedFormEntity(pWord));
                    HttpResponse getResponse = client.execute(postRequest);

                        int statusCode = getResponse.getStatusLine().getStatusCode();
                        if (statusCode == HttpStatus.SC_OK) {
                            List<Cookie> cookies = client.getCookieStore().getCookies();
                            if (!cookies.isEmpty()) {
                                // Only the value of the first cookie in the client's store is
                                // saved; later requests send it back under the name ecid.
                                cookieValue = cookies.get(0).getValue().toString();
                                setCookiePreference(cookieValue);
                                Logger.log("Cookies : stored");
                            }
                    }
                    // The login response is returned whether or not the status was 200.
                    return getResponse;
                } else if(userPassword.toString().length() == 0 && userName.toString().length() == 0){
                    // With both strings empty this is a POST without a body that sends back the
                    // saved cookie; if none was saved, the header carries an empty value.
                    postRequest.addHeader("Cookie", "ecid="+getCookiePreference());
                    Logger.log("Cookies : sent");
                    HttpResponse getResponse = client.execute(postRequest);
                    return getResponse;
                }else if(userPassword.toString().length() == 0 && userName.toString().length() > 0){
                    // Without a password the user name field carries the raw request body
                    HttpEntity entity = new ByteArrayEntity(userName.getBytes("UTF-8"));
                    postRequest.setEntity(entity);
                    postRequest.addHeader("Cookie", "ecid="+getCookiePreference());
                    Logger.log("Cookies : sent");
                    HttpResponse getResponse = client.execute(postRequest);
                    return getResponse;
                }
            }

        } catch (IOException e) {
            postRequest.abort();
            Logger.error(e.toString());
            Logger.error(this.getClass().getSimpleName() + " Error for URL " + stringReplacement + e.getMessage());
        }
        return null;
    }

    private void setCookiePreference( String userCookie ){

        SharedPreferences.Editor shoppingListEditor = sPreference.edit();
        shoppingListEditor.putString("ikea_user_cookie", userCookie);
        // commit writes synchronously, so the cookie is stored before this background task
        // finishes.
        shoppingListEditor.commit();
    }

    private String getCookiePreference(){
        return sPreference.getString("ikea_user_cookie","");
    }

	/**
	 * Copies the whole stream into destPath/destFileName, creating the directory first, and
	 * returns true only when the copy completes; a null stream returns false.
	 */
	public boolean getZipFile(InputStream resultStream) {
		boolean doExtraction = false;
		if (resultStream != null) {
			try {
				FileManager.checkAndCreateDirectory(destPath);
				FileOutputStream fos = new FileOutputStream(destPath + "/" + destFileName);
				BufferedInputStream bis = new BufferedInputStream(resultStream);
				try {
					byte[] data = new byte[1024];
					int count;
					// read returns -1 at end of stream; each chunk of up to 1024 bytes is written
					// with its actual count.
					while ((count = bis.read(data)) != -1) {
						fos.write(data, 0, count);
					}
					fos.flush();
				} finally {
					fos.close();
					bis.close();
				}
				doExtraction = true;
			} catch (FileNotFoundException e) {
				Logger.error("Error when saving zip file : " + e);
			} catch (IOException e) {
				// A read or write failure removes the partial file; FileNotFoundException is
				// caught above and deletes nothing.
				new File(destPath + "/" + destFileName).delete();
				Logger.error("Error when saving zip file : " + e);
			}
		}
		return doExtraction;
	}

	/**
	 * Returns null for a null stream or for text that is not a JSON object.
	 */
	public JSONObject getJsonObject(InputStream resultStream) {
		JSONObject jObject = null;
		if (resultStream != null) {
			try {
				jObject = new JSONObject(convertStreamToString(resultStream));
			} catch (JSONException e) {
				Logger.error("Error", e);
				jObject = null;
			}
		}
		return jObject;
	}
	/**
	 * Reads the stream as UTF-8 and closes it; returns "Null" for a null stream and "Error" plus
	 * the message on failure, and neither text parses as a JSONObject in getJsonObject.
	 */
	public static String convertStreamToString(InputStream is) {
		String s = "Null";
		if (is != null) {
			try {
				Writer writer = new StringWriter();

				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					int n;
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
				} finally {
					is.close();
				}
				s = writer.toString();
			} catch (IOException e) {
				Logger.error("Error", e);
				s = "Error" + e.getMessage();
			}
		}
		return s;
	}

	/**
	 * JSON is the default; the other two need a destination given through the four-argument
	 * constructor.
	 */
	public static enum OUTPUT_FORMATE {
		JSON, BITMAP_DRAWABLE, ZIP
	}

    public String getHttpType() {
        return httpType;
    }

    public void setHttpType(String httpType) {
        this.httpType = httpType;
    }

}
