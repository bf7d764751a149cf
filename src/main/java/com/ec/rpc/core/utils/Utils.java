/*
 * Static helpers used across the app: building Hashtables from delimited strings, checking
 * timestamps in the "yyyy-MM-dd HH:mm:ss" pattern against the server time held in
 * Settings.serverDate, reading screen size and platform properties, showing and hiding the soft
 * keyboard, editing layout params, drawing a faded mirror image under a bitmap, converting between
 * dp and px, copying streams and shortening a URL over the network. The class is abstract and has
 * only static members, so callers never create an instance. The online and offline checks all go
 * through dateDifference, which reads the shared server date. Date parse failures are logged
 * through Logger and become fallback values such as false, true, 0 or null rather than exceptions.
 */
package com.ec.rpc.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;

public abstract class Utils {
	/**
	 * Base address of the shortener; getTinyUrl appends the encoded long URL to it unless a system
	 * property replaces it.
	 */
	private static String T_URL = "http://tinyurl.com/api-create.php?url=";
	/**
	 * Splits both strings on commas and pairs them by index, so keys "a,b" with values "1,2" give
	 * {a=1, b=2}. String.split drops trailing empty pieces, so values "1,," become just ["1"] and
	 * fewer values than keys makes the other overload throw ArrayIndexOutOfBoundsException.
	 */
	public static Hashtable<String, Object> createHashTable(String keys, String values)
	{
		return Utils.createHashTable(keys.split(","), values.split(","));
	}
	public static Hashtable<String, Object> createHashTable(String[] keys, Object[] values)
	{
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// The key count drives the loop, so extra values are ignored. A repeated key keeps the
		// value at its last position, and a null value makes Hashtable.put throw
		// NullPointerException.
		for(int i=0; i<keys.length;i++)
		{
			h.put(keys[i], values[i]);
		}
		return h;
	}
	
	/**
	 * Returns the second dot-separated segment of key, so "menu.title.x" gives "title". A key with
	 * no dot throws ArrayIndexOutOfBoundsException.
	 */
	public static String splitString(String key,String text)
	{
		String[] keyvalues = key.split("\\.");
		return keyvalues[1];
	}
	
	public static Hashtable<String, Object> getAsDictionary(String[] keyvalues)
	{
		Hashtable<String, Object> dict = new Hashtable<String, Object>();
		
		for(String s : keyvalues)
		{
			// Only the first two colon pieces are used, so "time:10:30" stores "10" under "time".
			// An entry with no colon throws, and a repeated key keeps its last value.
			String[] v = s.split(":");
			dict.put(v[0], v[1]);
		}
		return dict;
	}
	
	public static int randomColor() {
		Random rnd = new Random();
		// Always fully opaque. nextInt(255) yields 0 to 254, so each channel stays below full
		// intensity. A new Random is created on every call.
		int c = Color.argb(255, rnd.nextInt(255), rnd.nextInt(255),
				rnd.nextInt(255));
		return c;

	}
	
	/**
	 * An empty or unparsable string counts as not online. The string must not be null, because
	 * length() is called before any other check.
	 */
	public static Boolean isOnline(String onlineDateStr)
	{
		Date onlineDate = null;
		if(onlineDateStr.length() > 0 && onlineDateStr != "")
		{
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				onlineDate = sdf.parse(onlineDateStr);
			} catch (ParseException e) {
				Logger.error("Error", e);
			}
		}
		if(onlineDate == null) return false;
		return isOnline(onlineDate);
	}
	
	/**
	 * True only when onlineDate is at least one whole second before the server date. A date 999 ms
	 * earlier gives diff 0, because dateDifference truncates, and so counts as not online.
	 */
	public static Boolean isOnline(Date onlineDate)
	{
		long diff = Utils.dateDifference(onlineDate, null);
		if(diff < 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Mirrors isOnline(String), but an empty or unparsable string counts as offline (true).
	 */
	public static Boolean isOffline(String offlineDateStr)
	{
		Date offlineDate = null;
		if(offlineDateStr.length() > 0 && offlineDateStr != "")
		{
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				offlineDate = sdf.parse(offlineDateStr);
			} catch (ParseException e) {
				Logger.error("Error", e);
			}
		}
		if(offlineDate == null) return true;
		return isOffline(offlineDate);
	}
	
	public static Boolean isOffline(Date onlineDate)
	{
		long diff = Utils.dateDifference(onlineDate, null);
		// Uses <= where isOnline uses <, so at a difference of 0 seconds a date is not online and
		// is offline.
		if(diff <= 0)
			return true;
		else
			return false;
	}

	//get different date in seconds; a null toDate means the server date
	public static long dateDifference(Date fromDate, Date toDate)
	{
		// A null toDate means the server time: Settings.serverDate is parsed in the device's
		// default time zone. If it cannot be parsed, the device's current time is used instead.
		if(toDate == null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				toDate = sdf.parse(Settings.serverDate);
			} catch (ParseException e) {
				Logger.error("Error", e);
				toDate = new Date();
			}
		}
		long diff = fromDate.getTime() - toDate.getTime();
		// Integer division truncates toward zero, so 90500 ms gives 90 and -1500 ms gives -1. A
		// positive result means fromDate is later than toDate.
		return (long) (diff/1000);
	}

	
	public static String getDeviceType(Context ctx) {
		String deviceType = "";
		// Large screens map to "android_high", small to "android_low" and normal to
		// "android_medium". Any other size bucket, including an undefined one, falls through to
		// "android_high".
		if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_LARGE){
			Logger.log("device_type"+deviceType);
			deviceType = "android_high";
		}
		else if((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_SMALL) {
			Logger.log("device_type"+deviceType);
			deviceType = "android_low";
		}
		else if((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			Logger.log("device_type"+deviceType);
			deviceType = "android_medium";
		}
		else{
			deviceType = "android_high";
		}
		
		return deviceType;
	} 

	public static boolean isAirplaneModeOn(Context context) {
		// A missing setting reads as 0, which means airplane mode is off.
		return android.provider.Settings.System.getInt(context.getContentResolver(),
				android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
	static 
	public String getManufacturerName()
	{
		return android.os.Build.MANUFACTURER;
	}

	public static int getSDKVersion()
	{
		// Build.VERSION.SDK is a string, so it is parsed here into the API level as an int.
		return Integer.parseInt(android.os.Build.VERSION.SDK);
	}
	public static String getAndroidVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}


	public static boolean isSupportTwoFinger() {
		// True for API levels 5 and above.
		return (getSDKVersion()>4);
	}

	// support multi touch
	public static boolean isSupportTwoFingerTouch(MotionEvent ev) {
		boolean has = false;

		// getPointerCount is looked up by reflection, so this compiles against platforms that lack
		// it. Any reflection failure is logged and the result stays false.
		Class[] args = new Class[0];
		try {
			Method method = ev.getClass()
					.getMethod("getPointerCount", args);

			// The boxed Integer from invoke is unboxed here. More than one active pointer counts
			// as multi-touch.
			int count = (Integer) method.invoke(ev, (Object[]) args);
			if (count > 1) {
				has = true;
			} else
				has = false;

		} catch (SecurityException e) {
			Logger.error("Error", e);
		} catch (NoSuchMethodException e) {
			Logger.error("Error", e);
		} catch (IllegalArgumentException e) {
			Logger.error("Error", e);
		} catch (IllegalAccessException e) {
			Logger.error("Error", e);
		} catch (InvocationTargetException e) {
			Logger.error("Error", e);
		}
		return has;
	}
	
	// show keypad
	public static void showKeypad(Context cntx) {
		InputMethodManager imm = (InputMethodManager) cntx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		Configuration config = cntx.getResources().getConfiguration();
		// Only acts when the hardware keyboard is hidden. toggleSoftInput flips the current state,
		// so a keyboard that is already shown gets hidden.
		if (config.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			imm.toggleSoftInput(2, 0);
		}

	}

	// show keypad with edittext
	public static void showKeypad(Context cntx,EditText edit)
	{
		InputMethodManager inputMethodManager = (InputMethodManager)cntx.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Forces the soft keyboard to show for the window that holds edit, and then gives edit
		// focus so typed input goes to it.
		inputMethodManager.toggleSoftInputFromWindow(
				edit.getApplicationWindowToken(),
				InputMethodManager.SHOW_FORCED, 0);
		edit.requestFocus();
	}

	// hide keypad
	public static void  hideKeypad(EditText input,Context cntx) {
		InputMethodManager imm = (InputMethodManager) cntx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window that holds input. The input must be attached to a
		// window for its token to match.
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

	}

	// hide keypad
	public static void  hideKeypad(Context cntx) {
		InputMethodManager imm = (InputMethodManager) cntx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A toggle with HIDE_IMPLICIT_ONLY, so a keyboard the user opened explicitly stays open.
		imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

	}
	
	public static String getLocaleDate(String date)
	{
		String localeDate = changeDateFormat(date);
		if(localeDate != null){
			try{
				// Removes the time part of the localized text. For "A B 3:04:05 PM", the first cut
				// gives "A B 3" and the second gives "A B". If there is no colon or space,
				// substring throws; the exception is logged and the last good value is returned.
				localeDate = localeDate.substring(0, localeDate.indexOf(":"));
				localeDate = localeDate.substring(0, localeDate.lastIndexOf(" "));
			}catch(Exception e)	{
				Logger.error("Error", e);
			}
		}
		return localeDate;
	}
	
	public static String changeDateFormat(String date) {
		String parsedDate = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The input is read as UTC, and toLocaleString renders it in the device's zone and
			// locale. The result is null if parsing fails.
			parsedDate = sdf.parse(date).toLocaleString();
		} catch (ParseException e) {
			Logger.error("Error", e);
		}
		return parsedDate;
	}
	
	public static String changeDateFormatToGMT(String date) {
		String parsedDate = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			// The input is read as UTC and rendered with toGMTString, so the clock time stays the
			// same and only the text format changes.
			parsedDate = sdf.parse(date).toGMTString();
		} catch (ParseException e) {
			Logger.error("Error", e);
		}
		return parsedDate;
	} 
	
	public static String changeDateFormat(String date,String format) {
		String parsedDate = null;
		// An empty format falls back to the standard server pattern. With no zone set here, the
		// input is parsed in the device's default zone before it is rendered as GMT.
		String s = "".equals(format)?"yyyy-MM-dd HH:mm:ss" : format;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(s);
			parsedDate = sdf.parse(date).toGMTString();
		} catch (ParseException e) {
			Logger.error("Error", e);
		}
		return parsedDate;
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		try {
			byte bytes[] = new byte[1024];
			while (true) {
				// Copies in 1024-byte chunks until end of stream. An I/O error ends the copy and
				// reaches the caller. Neither stream is closed or flushed here.
				int count = is.read(bytes, 0, 1024);
				if (count == -1) {
					break;
				} else {
					os.write(bytes, 0, count);
				}
			}
		} catch (IOException e) {
			Logger.error("Error while copying a stream", e);
			throw e;
		}
	}
	
	public static int dayDifference(String dateStr)
	{
		Date date = null;
		// An empty or unparsable string gives 0 days. A null string throws on length().
		if(dateStr.length() > 0 && dateStr != "")
		{
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				date = sdf.parse(dateStr);
			} catch (ParseException e) {
				Logger.error("Error", e);
			}
		}
		if(date == null) return 0;
		return dayDifference(date);
	}
	
	public static int dayDifference(Date date) {

		Date currDate = new Date();
		long diff = currDate.getTime() - date.getTime();
		// The count is truncated to whole days elapsed up to now, so a date 36 hours ago gives 1
		// and a future date gives a negative count. 86,400,000 still fits in an int.
		int days = (int) (diff / (1000 * 60 * 60 * 24));
		return days;
	}
	
	public static boolean isTablet(Context context) {
		// True when the screen-size bits of the configuration equal 4 or 3.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean normalScreen = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==3);
		return (xlarge || normalScreen);
	}
	
	/**
	 * Returns the same two tests as isTablet, unmerged: index 0 holds the == 4 test and index 1
	 * holds the == 3 test.
	 */
	public static boolean[] getDevice(Context context) {
		boolean[] type = new boolean[2];
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean normalScreen = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==3);
		type[0] = xlarge;
		type[1] = normalScreen;
		return type;
	}
	
	public static void setAlignParentLeft(View view)
	{
		// The view's current params must already be RelativeLayout.LayoutParams, or the cast
		// throws ClassCastException. The rule is added to the existing params, so other rules and
		// sizes are kept, and setLayoutParams requests a new layout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		view.setLayoutParams(layoutParams);
	}
	
	public static void setAlignParentRight(View view)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.setLayoutParams(layoutParams);
	}
	
	public static void setAlignParentCenter(View view)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(layoutParams);
	}
	
	public static void setAlignParentCenterVertical(View view)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(layoutParams);
	}
	
	public static void setReltiveLayoutPositionBottom(RelativeLayout layout)
	{
		// Unlike the setAlignParent helpers, this builds new WRAP_CONTENT params, so any earlier
		// rules, margins and size on the layout are discarded.
		RelativeLayout.LayoutParams paramsAction = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsAction.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.setLayoutParams(paramsAction);
	}
	
	public static void setReltiveLayoutPositionTop(RelativeLayout layout)
	{
		RelativeLayout.LayoutParams paramsAction = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsAction.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.setLayoutParams(paramsAction);
	}
	
	public static void setReltiveLayoutAbove(RelativeLayout layout,RelativeLayout targetLayout)
	{
		RelativeLayout.LayoutParams paramsNavigations = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// targetLayout is placed above layout and centred horizontally. The anchor is layout's id,
		// so layout needs an id and the same RelativeLayout parent for the rule to resolve.
		paramsNavigations.addRule(RelativeLayout.ABOVE, layout.getId());
		paramsNavigations.addRule(RelativeLayout.CENTER_HORIZONTAL);
		targetLayout.setLayoutParams(paramsNavigations);
	}
	
	public static void setReltiveLayoutBelow(RelativeLayout layout,RelativeLayout targetLayout)
	{
		RelativeLayout.LayoutParams paramsNavigations = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsNavigations.addRule(RelativeLayout.BELOW, layout.getId());
		paramsNavigations.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		targetLayout.setLayoutParams(paramsNavigations);
	}
	
	public static void setReltiveLayoutBelowWithBottomMargin(RelativeLayout layout,RelativeLayout targetLayout,int bottomMargin)
	{
		RelativeLayout.LayoutParams paramsNavigations = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// As setReltiveLayoutBelow, but with a bottom margin in pixels on the target.
		paramsNavigations.addRule(RelativeLayout.BELOW, layout.getId());
		paramsNavigations.addRule(RelativeLayout.CENTER_HORIZONTAL);
		paramsNavigations.bottomMargin = bottomMargin;
		targetLayout.setLayoutParams(paramsNavigations);
	}
	
	public static void setReltiveLayoutCenter(RelativeLayout layout,RelativeLayout targetLayout,int width,int height)
	{
		RelativeLayout.LayoutParams paramsNavigations = new RelativeLayout.LayoutParams(width,
				height);
		// Combines BELOW the anchor with CENTER_IN_PARENT on new params of the given width and
		// height, replacing any the target had.
		paramsNavigations.addRule(RelativeLayout.BELOW, layout.getId());
		paramsNavigations.addRule(RelativeLayout.CENTER_IN_PARENT);
		targetLayout.setLayoutParams(paramsNavigations);
	}
	
	public static LinearLayout.LayoutParams linearLayoutParams(int width,int height)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width,height);

		return params;
	}

	public static RelativeLayout.LayoutParams relativeLayoutParams(int width,int height)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width,height);

		return params;
	}
	
	public static FrameLayout.LayoutParams frameLayoutParams(int width,int height)
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				width,height);

		return params;
	}
	
	public static FrameLayout.LayoutParams frameLayoutParamWithGravity(int width, int height,
			int gravity) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				width,height, gravity);
		return params;
	}
	
	public static void setLinearlayoutInsideViewPos(LinearLayout root,
			TextView text,int angle) {
		// The text view's params must be LinearLayout.LayoutParams. The gravity is changed on that
		// params object in place.
		LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) text
				.getLayoutParams();
		// 1 gives LEFT, 2 gives CENTER, and any other value gives RIGHT.
		if (angle == 1) {
			lllp.gravity = Gravity.LEFT;
		} else if(angle == 2){
			lllp.gravity = Gravity.CENTER;
		}else {
			lllp.gravity = Gravity.RIGHT;
		}
	}
	public static  Bitmap getRefelection(Bitmap image) {
		
		final int reflectionGap = 0;
		Bitmap originalImage = image;
		
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
 		
 		Matrix matrix = new Matrix();
 		matrix.preScale(1, -1);
 		
 		// Takes the bottom half (integer height/2) and flips it vertically, so its first row is
 		// the original's last row.
 		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height/2, width, height/2, matrix, false); 
 		
 		// The output is only height/8 taller than the original, so only the top eighth of the
 		// flipped half shows. A 400x800 image gives a 400x900 result with 100 reflected rows.
 		Bitmap bitmapWithReflection = Bitmap.createBitmap(width , (height + height/8), Bitmap.Config.ARGB_8888);
 		 
 		Canvas canvas = new Canvas(bitmapWithReflection);
 		canvas.drawBitmap(originalImage, 0, 0, null);
 		Paint deafaultPaint = new Paint();
 		// With a gap of 0, this rectangle has zero height.
 		canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);
 
 		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
 		
 		Paint paint = new Paint(); 
 		// The alpha fades from 0x70 at the original's bottom edge to 0 at the bottom of the
 		// output. Under DST_IN, the drawn pixels keep only that alpha, so the reflection fades
 		// out.
 		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, 
 		    bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, 
 		    Shader.TileMode.CLAMP); 
 		paint.setShader(shader); 
 		// Set the Transfer mode to be porter duff and destination in 
 		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
 		// Draw a rectangle using the paint with our linear gradient 
 		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint); 
 		
 		return bitmapWithReflection;
	}
	
	
	/*************
	 * get web domain name, or an empty string if there is none
	 */
	public static String getDomainName(String url){

		String result = "";

		try{

			Uri uri = Uri.parse(url);
			// Text without a host, such as a relative path, gives "". Any exception is logged and
			// also gives "".
			if(uri.getHost() == null) result = "";
			else	
				result = uri.getHost();

		}catch(Exception e){
			Logger.error("Error on getDomainName : ", e);
		}
		return result;

	}
	
	public static int dpToPx(Context context,int dp) {

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Scales by the logical density. With density 2, 10 dp gives 20 px.
		return Math.round(dp * displayMetrics.density);
	}

	public static int pxToDp(Context context,int px) {

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Inverse of dpToPx: the division is done in float and then rounded. With density 2, 21 px
		// is 10.5, which rounds to 11 dp.
		return Math.round(px / displayMetrics.density);
	}

	public static int setLinearParamLeft(View view)
	{

		// Changes the gravity on the view's existing LinearLayout params in place and returns the
		// gravity constant it set. Any other params type throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.gravity =  Gravity.LEFT;
		return Gravity.LEFT;
	}
	public static int setLinearParamRight(View view)
	{
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.gravity =  Gravity.RIGHT;
		return Gravity.RIGHT;
	}
	
	public static String getTinyUrl(String longUrl){
		String tinyUrl = ""; 
		// longUrl is encoded before it is appended. Response lines are joined with no
		// separator. On failure the result is empty or partial. This does network I/O on the
		// calling thread, which Android forbids on the main thread.
		// The system property "catalogues.shortener" replaces the shortener address T_URL.
		String urlString = System.getProperty("catalogues.shortener", T_URL) + Uri.encode(longUrl);
		try {
			URL url = new URL(urlString);
			BufferedReader in = new BufferedReader(
										new InputStreamReader(url.openStream()));
			try {
				String str;
				while ((str = in.readLine()) != null) {
					tinyUrl += str;
				}
			} finally {
				// Runs whether reading succeeds or fails, and closing the reader also closes the
				// connection's stream.
				in.close();
			}
			
		} catch (Exception e) {
			Logger.error("Can not create an tinyurl link", e);
		}
		
		return tinyUrl;
	}
	
}
