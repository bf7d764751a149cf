package com.polites.android;

import android.util.Log;

public class Logger {

	private static String Log_Tag = "GestureImg";
	/**
	 * Every method below writes to the log only while this flag is true.
	 */
	private static boolean isDebugMode = true;

	public static void trace(final String msg) {
		if (isDebugMode) {
			Log.v(Log_Tag, msg);
		}
	}

	public static void log(final String msg) {
		if (isDebugMode) {
			Log.i(Log_Tag, msg);
		}
	}

	/**
	 * Formatting runs only inside the check, so disabled logging also skips the String.format
	 * cost.
	 */
	public static void log(final String format, final Object... args) {
		if (isDebugMode) {
			Log.i(Log_Tag, String.format(format, args));
		}
	}

	public static void error(final String msg) {
		if (isDebugMode) {
			Log.e(Log_Tag, msg);
		}
	}

	public static void error(final String msg, final Throwable tr) {
		if (isDebugMode) {
			Log.e(Log_Tag, msg, tr);
		}
	}

	/**
	 * Debug info logger warning:Please use this logging for debug purpose only.
	 * 
	 * @param msg
	 */
	public static void debug(final String msg) {
		if (isDebugMode) {
			Log.d(Log_Tag, msg);
		}
	}

	/**
	 * Debug info logger warning:Please use this logging for debug purpose only.
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void debug(final String msg, final Throwable tr) {
		if (isDebugMode) {
			Log.d(Log_Tag, msg, tr);
		}
	}

	public static String getLogTag() {
		return Log_Tag;
	}

	/**
	 * The tag is static, so this changes the tag for all later log calls in the process.
	 */
	public static void setLogTag(String logTag) {
		Log_Tag = logTag;
	}


}
