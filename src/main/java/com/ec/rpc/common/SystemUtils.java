/*
 * Gathers device facts for the rest of the app and turns them into flags, ids and image-folder
 * names. The sources are Android system services reached through the BaseApp context,
 * /proc/cpuinfo and the screen configuration. Some results are cached in static fields on first
 * use (density, deviceId). Others are stored by setter-style methods (setDeviceType,
 * setScreenDPI), so getters such as isTablet and getScreenDPI only read them and return false or
 * 160 until those setters have run. The getHighImageConfig variants join the stored DPI with a
 * screen-size bucket from getDeviceScreenSIze to build names such as android_hdpi_normal.
 */
package com.ec.rpc.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.inputmethod.InputMethodManager;

import com.ec.rpc.core.configuration.PackageNames;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

public class SystemUtils {

	/**
	 * A negative value marks the density as not yet read; getDensity loads it once and keeps it.
	 */
	private static float density = -1;
	/**
	 * Stays null until getDeviceId succeeds, so a failed lookup is retried on the next call.
	 */
	private static String deviceId;

	private static String mPossibleEmail = null;
	private static int screenInch;
	/**
	 * Only setDeviceType writes this, and it only ever sets it to true.
	 */
	public static boolean isTablet;
	private static boolean isLargeTablet;
	/**
	 * Written by checkCameraStatus and stays false until that method has run.
	 */
	public static Boolean hasCamera = false;

	/**
	 * Values returned by getDeviceType, growing with screen height and density.
	 */
	public class DeviceType {
		public static final int LOW = 1;
		public static final int MEDIUM = 2;
		public static final int HIGH = 3;
	}

	/**
	 * Values returned by getMemoryType.
	 */
	public class MemoryType {
		public static final int LOW = 16;
		public static final int MEDIUM = 32;
		public static final int HIGH = 64;
	}

	// check for camera ability
	public static boolean checkCameraStatus() {
		// Any exception from the package manager leaves the result false; the result is also
		// copied into hasCamera.
		boolean isCamera = false;
		try {
			if (BaseApp.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				if (BaseApp.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
					isCamera = true;
				} else {
					isCamera = false;
				}
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
		hasCamera = isCamera;
		return isCamera;

	}

	// to check scan availability
	public static boolean checkScanAvailability() {
		// The result stays false when /proc/cpuinfo is missing, has no line containing
		// "architecture", or cannot be read; it is also copied into ViewManager.hasJunaioScan.
		boolean ret = false;
		StringBuffer buffer = new StringBuffer();
		try {
			buffer.append("abi: ").append(Build.CPU_ABI).append("\n");
			if (new File("/proc/cpuinfo").exists()) {
				BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				try {
				String aLine;
				while ((aLine = br.readLine()) != null) {
					// Only the first matching line is read; the loop breaks right after it.
					if (aLine.contains("architecture")) {
						aLine = aLine.toLowerCase();
						int idx = aLine.lastIndexOf(" ");
						// The digits after the last space are read, so "CPU architecture: 7"
						// gives 7, "8" gives 8 and "10" gives 10. A value with no digits counts
						// below 7.
						String strVer = aLine.substring(idx + 1).replaceAll("[^0-9]", "");
						if (strVer.length() == 0 || Integer.parseInt(strVer) < 7)
							ret = false;
						else
							ret = true;

						break;
					}
				}
				} finally {
					// Closing in finally releases the file even when reading or parsing throws.
					br.close();
				}
			}
		} catch (IOException e) {
			Logger.error(e.getMessage());

		}
		ViewManager.hasJunaioScan = ret;
		return ret;
	}

	public static float getDensity() {
		if (density < 0)
			density = BaseApp.getMyResources().getDisplayMetrics().density;
		return density;
	}

	/**
	 * return unique id of a device
	 */
	public static String getDeviceId() {
		// The telephony id is tried first, and the Wi-Fi MAC address is used when that id is null
		// or empty. The value is lowercased, trimmed and cached. If both sources give null,
		// toLowerCase throws, the exception is printed and null is returned.
		if (deviceId == null) {
			try {
				String serviceName = Context.TELEPHONY_SERVICE;
				TelephonyManager telephonyManager = (TelephonyManager) BaseApp.getContext().getSystemService(
						serviceName);
				String deviceID = telephonyManager.getDeviceId();
				if (deviceID == null || deviceID.length() <= 0) {
					WifiManager wifiMan = (WifiManager) BaseApp.getContext().getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInf = wifiMan.getConnectionInfo();
					deviceID = wifiInf.getMacAddress();
				}
				deviceId = deviceID.toLowerCase().trim();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deviceId;
	}

	// to check the status of the 3rd party application is installed on the
	// device.
	public static boolean isAppInstalled(String packageName) {

		// The scan runs only when PackageNames has no recorded status for this name; otherwise the
		// stored status is returned at once.
		if (!PackageNames.hasPackageSataus(packageName)) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_TEXT, "");
				intent.setType("*/*");

				// Lists every activity able to take a text ACTION_SEND of any type, which is the
				// set of share targets.
				List<ResolveInfo> activityList = BaseApp.getContext().getPackageManager()
						.queryIntentActivities(intent, 0);
				String installedAppName = null;
				// getFields returns only public fields; a value that is not a String fails the
				// cast and is skipped with name left null.
				Field packNames[] = PackageNames.class.getFields();
				for (ResolveInfo app : activityList) {
					installedAppName = app.activityInfo.name;
					for (Field pacName : packNames) {
						String name = null;
						try {
							// A PackageNames instance is passed so instance fields can be read;
							// static fields ignore it.
							name = (String) pacName.get(new PackageNames());
						} catch (Exception e) {

						}
						if (name != null) {
							String s;
							// A value of the form "abc&xyz" is matched by either part: the
							// activity class name, lowercased, must contain "abc" or "xyz". A
							// value with no ampersand must appear whole.
							if (name.contains("&"))
								s = name.split("&")[1];
							else
								s = name;
							Logger.log("Before Share Application Name: " + installedAppName.toLowerCase() + "   "
									+ name);
							if (installedAppName.toLowerCase().contains(name.split("&")[0])
									|| installedAppName.toLowerCase().contains(s)) {
								// Every match records the status and maps the field value to the
								// activity class name; a later match for the same value overwrites
								// the earlier name.
								PackageNames.setPackageSataus(name, true);
								PackageNames.setPackageName(name, installedAppName);
								Logger.log("After Share Application Name: " + installedAppName.toLowerCase() + "   "
										+ name);
							}
						}

					}
				}
			} catch (Exception e) {
				Logger.error("Error while checking the installed packages");
			}
		}
		return PackageNames.getPackageSataus(packageName);

	}

	public static boolean isLargeTablet() {
		return isLargeTablet;
	}

	public static boolean isTablet() {
		return isTablet;
	}

	/** check weather device is tablet or not */
	public static void setDeviceType() {

		// XLARGE marks both tablet flags and LARGE only isTablet. Other sizes change nothing, so
		// flags set by an earlier call stay as they were.
		if ((BaseApp.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			isTablet = true;
			isLargeTablet = true;
		} else {
			if ((BaseApp.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				isTablet = true;
		}
	}

	/**
	 * get the density type
	 * */
	private static int screenDPI = 160;

	public static int getScreenDPI() {
		return screenDPI;
	}

	/** show soft keypad when ever need */
	public static void showKeypad() {

		((InputMethodManager) BaseApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
	}

	/** hide soft keypad when ever needed */

	public static void hideKeypad() {

		((InputMethodManager) BaseApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
	}

	/** check weather network is connected or not */
	public static boolean isNetworkConected() {

		// Returns the flag kept by NetworkChangeReceiver; nothing is queried here.
		return NetworkChangeReceiver.isNetConnected;
	}

	/** return the API Level */
	public static int getAPIVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** set Screen DPI */
	public static void setScreenDPI(Context mContext) {

		// Must run before getHighImageConfig, or that method works from the default of 160.
		int density = mContext.getResources().getDisplayMetrics().densityDpi;
		screenDPI = density;
	}

	/** get max memory allocated to application */
	public static int getMaxMemory() {
		// Runtime gives bytes, so the result is in kilobytes, narrowed to int.
		return (int) (Runtime.getRuntime().maxMemory() / 1024);
	}

	/** get available free memory which is not being used by application */
	public static int getFreeMemory() {
		return (int) (Runtime.getRuntime().freeMemory() / 1024);
	}

	/**
	 * It determine memory type of the device by checking dvm allocated memory &
	 * api version
	 * 
	 **/
	public static int getMemoryType() {
		// Example: a 48 MB heap on API 19 is under 64 and over 16, so MEDIUM. A 128 MB heap on API
		// 19 gives HIGH. Exactly 16 MB gives LOW, because the middle band needs more than 16.
		int memoryType;
		// getMaxMemory is in kilobytes, so it is converted to megabytes before comparing. Below
		// API 11 the result is always LOW, whatever the heap size.
		if (getMaxMemory() / 1024 < 64 || getAPIVersion() < 11)
			if (getMaxMemory() / 1024 > 16 && getAPIVersion() >= 11)
				memoryType = MemoryType.MEDIUM;
			else
				memoryType = MemoryType.LOW;
		else
			memoryType = MemoryType.HIGH;
		return memoryType;
	}

	/**
	 * check device type by comparing resolution(height,width) & density
	 * 
	 **/
	public static int getDeviceType() {
		int deviceType;
		// Example: a height of 500 gives LOW. A height of 800 at density 1.5 gives MEDIUM. The
		// same height at density 2.0 gives HIGH, as does any height above 1280.
		if (ViewManager.getScreenHeightMax() < 600)
			deviceType = DeviceType.LOW;
		else {
			if (ViewManager.getScreenHeightMax() >= 600 && ViewManager.getScreenHeightMax() <= 1280
					&& getDensity() < 2)
				deviceType = DeviceType.MEDIUM;
			else
				deviceType = DeviceType.HIGH;
		}
		return deviceType;
	}

	/** change the orientation of the screen */

	public static void fixOrientationchanges(Context mContext) {
		// Locks the screen to its current orientation, keeping the reverse variants on API 8 and
		// later. mContext must be an Activity, or the casts throw. An undefined orientation
		// matches no case and changes nothing.
		switch (mContext.getResources().getConfiguration().orientation) {

		case Configuration.ORIENTATION_PORTRAIT:

			// Backwards compatability
			if (android.os.Build.VERSION.SDK_INT < 8) {
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				final int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();

				// In portrait, rotation 90 or 180 selects reverse portrait and any other rotation
				// selects normal portrait.
				if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
					((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				} else {
					((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				}
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			// Backwards compatability
			if (android.os.Build.VERSION.SDK_INT < 8) {
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				final int rotation = ((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation();
				// In landscape, rotation 0 or 90 selects normal landscape and any other rotation
				// selects reverse landscape.
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
					((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {

					((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			break;
		}

	}

	public static boolean isLandscape(Context mCtx) {
		boolean orientation = false;
		if (mCtx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			orientation = true;
		return orientation;
	}

	/**
	 * Turns every dot into a slash, e.g. "a.b.c" becomes "a/b/c"; a null path throws.
	 */
	public static String splitPath(String path) {
		if (path.contains("."))
			path = path.replace(".", "/");
		return path;
	}

	public static boolean isPortrite(Context mCtx) {
		boolean orientation = false;
		if (mCtx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			orientation = true;
		return orientation;

	}

	public static boolean isappchecked(String uri, Context context) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package name, which is
			// the only outcome that yields false.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static String getHighImageConfig() {
		String imageConfig = "android_";
		// Maps the stored DPI to a density label, then adds a size suffix. Example: 240 dpi on a
		// normal screen gives "android_hdpi_normal". 213 also maps to hdpi and 480 to xxhdpi. Any
		// unlisted value, such as 640, falls back to mdpi.
		switch (getScreenDPI()) {
		case DisplayMetrics.DENSITY_HIGH:

			imageConfig = getDeviceScreenSIze(imageConfig + "hdpi_", false);
			break;
		case 480:

			imageConfig = getDeviceScreenSIze(imageConfig + "xxhdpi_", false);
			break;
		case DisplayMetrics.DENSITY_LOW: // low density
			imageConfig = getDeviceScreenSIze(imageConfig + "ldpi_", false);

			break;

		case DisplayMetrics.DENSITY_MEDIUM:
			imageConfig = getDeviceScreenSIze(imageConfig + "mdpi_", false);
			break;
		case DisplayMetrics.DENSITY_XHIGH: // xhdpi

			imageConfig = getDeviceScreenSIze(imageConfig + "xhdpi_", false);
			break;
		case 213:

			imageConfig = getDeviceScreenSIze(imageConfig + "hdpi_", false);
			break;
		default:
			imageConfig = getDeviceScreenSIze(imageConfig + "mdpi_", false);
			break;
		}
		return imageConfig;
	}

	public static String getHighImageConfig(boolean isGalleryImage) {
		String imageConfig = "android_";
		// Example: 320 dpi with isGalleryImage false gives "android_xhdpi_" and then the forced
		// large suffix, "android_xhdpi_large". At 240 dpi, a non-gallery image on a tablet takes
		// xhdpi and a gallery image takes hdpi, both with the normal size suffix.
		switch (getScreenDPI()) {
		case DisplayMetrics.DENSITY_LOW:
			imageConfig = imageConfig + "mdpi_";
			break;
		case DisplayMetrics.DENSITY_HIGH:
		case 213:
		case DisplayMetrics.DENSITY_MEDIUM:
			imageConfig = imageConfig + (isGalleryImage ? "hdpi_" : (isTablet() ? "xhdpi_" : "hdpi_"));
			break;
		case DisplayMetrics.DENSITY_XHIGH: // xhdpi
		case 480:
		case 640:
			imageConfig = imageConfig + (isGalleryImage ? "mdpi_" : "xhdpi_");
			// For 320, 480 and 640 dpi the large suffix is always used, whatever was passed in.
			isGalleryImage = true;
			break;
		default:
			imageConfig = imageConfig + "xhdpi_";
			// An unlisted DPI always takes xhdpi with the screen-size suffix.
			isGalleryImage = false;
			break;
		}
		// the gallery flag doubles as the "use large image" switch
		return getDeviceScreenSIze(imageConfig, isGalleryImage);
	}

	
	// check screen size
	public static String getDeviceScreenSIzeForGallery(String imageConfig) {
		
		// Unlike getDeviceScreenSIze, this keeps all four size buckets distinct; an undefined size
		// adds no suffix.
		int screenSize = BaseApp.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			imageConfig = imageConfig + "small";
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			imageConfig = imageConfig + "normal";

			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			imageConfig = imageConfig + "large";

			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			imageConfig = imageConfig + "xlarge";
			break;
		default:
			break;
		}
		return imageConfig;
	}
	
	
	// get the davice screen size so that we can determine which drawables to use
	public static String getDeviceScreenSIze(String imageConfig, boolean useLargeImage) {
		
		int screenSize = BaseApp.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	
		// A set flag skips the bucket check. Otherwise small folds into "normal" and xlarge into
		// "large", and an undefined size adds nothing, e.g. "android_mdpi_".
		if (useLargeImage)
			imageConfig = imageConfig + "large";
		else
			switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				imageConfig = imageConfig + "normal";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				imageConfig = imageConfig + "normal";

				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				imageConfig = imageConfig + "large";

				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				imageConfig = imageConfig + "large";

				break;
			default:
				break;
			}
		return imageConfig;
	}


}
