package com.ec.rpc.widget;

import android.util.Log;

/**
 * The Class Logger. Common logger for the entire Framework
 *
 */

public class Logger {

  /**
   * The Logger tag name.
   */
  private static String Log_Tag = "RPCWidget";

  /**
   * The isDebugMode, helps to turn ON/OFF debug based on the condition.
   */
  private static boolean isDebugMode = true;

  /**
   * Trace statement.
   * 
   * @param pLogStatement the String Log Statement.
   */

  public static void trace(String pLogStatement) {
    // Every method logs only while isDebugMode is true. It is private with no setter, so it keeps
    // its initial value.
    if (isDebugMode) {
      Log.v(Log_Tag, pLogStatement);
    }
  }

  /**
   * Log statement.
   * 
   * @param pLogStatement the String Log Statement.
   */

  public static void log(String pLogStatement) {
    if (isDebugMode) {
      Log.i(Log_Tag, pLogStatement);
    }
  }

  /**
   * Log statement.
   * 
   * @param pLogStatement the format of the Log Statement.
   * @param params the format arguments.
   */

  public static void log(String pLogStatement, Object... params) {
    if (isDebugMode) {
      // The message is formatted only in debug mode, using the default locale. Arguments that do
      // not match the format throw IllegalFormatException even though this only logs.
      Log.i(Log_Tag, String.format(pLogStatement, params));
    }
  }

  /**
   * Error statement.
   * 
   * @param pErrorStatement.
   */

  public static void error(String pErrorStatement) {
    if (isDebugMode) {
      Log.e(Log_Tag, pErrorStatement);
    }
  }

  /**
   * Error statement.
   * 
   * @param pErrorStatement.
   * @param tr.
   */

  public static void error(String pErrorStatement, Throwable tr) {
    if (isDebugMode) {
      Log.e(Log_Tag, pErrorStatement, tr);
    }
  }

  /**
   * Debug statement.
   * 
   * @param pDebugStatement.
   */

  public static void debug(String pDebugStatement) {
    if (isDebugMode) {
      Log.d(Log_Tag, pDebugStatement);
    }
  }

  /**
   * Debug statement.
   * 
   * @param pDebugStatement.
   * @param tr.
   */

  public static void debug(String pDebugStatement, Throwable tr) {
    if (isDebugMode) {
      Log.d(Log_Tag, pDebugStatement, tr);
    }
  }

  /**
   * Gets the log tag.
   * 
   * @return String log tag used in the log
   */
  public static String getLogTag() {
    return Log_Tag;
  }

  /**
   * Sets the log tag.
   * 
   * @param logTag - Sets the log tag for the log
   */
  public static void setLogTag(String logTag) {
    // The tag is static, so this changes the tag for all later log calls from every class.
    Log_Tag = logTag;
  }

}
