/*
 * Static wrapper over android.util.Log that tags each message with a fixed prefix plus the
 * caller's class and method. Every logcat method except sqlTrace prints only while isDebugMode is
 * set, and sqlTrace depends on isTraceEnable instead. appendLog writes to a file on external
 * storage rather than to logcat.
 */
package com.ec.rpc.core.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

   private static String LOG_TAG = "RPC";
   private static boolean isDebugMode =true ;
   /**
    * Off by default, so sqlTrace prints nothing unless this is changed.
    */
   private static boolean isTraceEnable = false;

   public static boolean isDebug(){
      return isDebugMode;
   }

   public static void trace(String msg) {
      if (isDebugMode ) {
         Log.v(Logger.getLogTag(new Throwable().getStackTrace()), msg);
      }
   }

   public static void log(String msg) {
      if (isDebugMode) {
         Log.i(Logger.getLogTag(new Throwable().getStackTrace()), msg);
      }
   }

   public static void log(String format, Object... args) {
      if (isDebugMode) {
         Log.i(Logger.getLogTag(new Throwable().getStackTrace()),
                  String.format(format, args));
      }
   }



   public static void error(String msg) {
      if (isDebugMode ) {
         Log.e(Logger.getLogTag(new Throwable().getStackTrace()), msg);
      }
   }
   public static void error(String msg, Throwable tr) {
      if (isDebugMode) {
         Log.e(Logger.getLogTag(new Throwable().getStackTrace()), msg, tr);
      }
   }

   public static void debug(String msg) {
      if (isDebugMode ) {
         Log.d(Logger.getLogTag(new Throwable().getStackTrace()), msg);
      }
   }

   public static void debug(String msg, Throwable tr) {
      if (isDebugMode ) {
         Log.d(Logger.getLogTag(new Throwable().getStackTrace()), msg, tr);
      }
   }

   public static String getLogTag(StackTraceElement[] sElements) {
      // For a call from HTTPHandler.doInBackground the tag is "RPC [HTTPHandler :
      // doInBackground]".
      String tag = Logger.LOG_TAG + getClassTag(sElements);
      return tag;
   }

   /**
    * Changes the prefix for all later messages, since the field is static.
    */
   public static void setLogTag(String logTag) {
      Logger.LOG_TAG = logTag;
   }

   public static void sqlTrace(String format, Object... args) {
      if (isTraceEnable) {
         Log.i(Logger.getLogTag(new Throwable().getStackTrace()) + " SQLtrace",
                 String.format(format, args));
      }
   }

   public static void logMemory(String tag) {
      if (isDebugMode) {
         // Values are in kilobytes; because the text goes through log, the tag names logMemory
         // rather than its caller.
         log(tag + " : GC_MEMORY max -" + Runtime.getRuntime().maxMemory()/1024 + " total -" + Runtime.getRuntime().totalMemory()/1024 + " free -" + Runtime.getRuntime().freeMemory()/1024);
      }
   }

   
    // Element 1 of the trace is the caller of the logging method
    private static String getClassTag(StackTraceElement[] sElements){ 
         StringBuffer buffer = new StringBuffer();
         buffer.append(" [");
         
         // Keeps only the text after the last dot, so com.ec.rpc.core.log.Logger becomes Logger; a
         // name without a dot stays whole because lastIndexOf returns -1.
         buffer.append(sElements[1].getClassName().substring(sElements[1].getClassName().lastIndexOf(".")+1));
         buffer.append(" : ");
         buffer.append(sElements[1].getMethodName());
         buffer.append("]");
         String className = buffer.toString();
         return className;
      }

   public static void appendLog(String text)
   {
      File root = Environment.getExternalStorageDirectory();
      // The file sits in the root of external storage and is created if missing; errors go to
      // standard error rather than logcat.
      File logFile = new File( root,"sandviklog.file");


      if (!logFile.exists()) {
         try{
            logFile.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      try {
         //BufferedWriter for performance, true to set append to file flag
         BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
         // Each call opens the file, appends one line and closes it, so entries from earlier calls
         // are kept.
         buf.append(text);
         buf.newLine();
         buf.close();
      }
      catch (IOException e) {
         e.printStackTrace();
      }
   }

}
