package com.ec.rpc.components;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;

import com.syrezo.coromant.catalogues.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Copies and reads plain text, using android.text.ClipboardManager below API 11 and
 * android.content.ClipboardManager from 11 on.
 */
public class ClipBoardManager {
 
 @SuppressLint("NewApi")
public boolean copyToClipboard(Context context, String text)
 {
  // Any exception while copying is reported as false rather than thrown.
  boolean added = false;
  try
  {  
   
    if (Build.VERSION.SDK_INT < 11)
    {
     android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
     clipboard.setText(text);
     added = true;
    }
    else
    {  
     android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
     // The label only describes the clip to the user. It is not part of the pasted text.
     android.content.ClipData clip = android.content.ClipData.newPlainText(context.getResources().getString(R.string.hotspot_productname), text);
     clipboard.setPrimaryClip(clip);
     added = true;
    }
  }
  catch (Exception e)
  {
   added = false;
  }
  return added;
 }
 
 
 
 @SuppressLint("NewApi")
public String readFromClipboard(Context context)
 {  
  // Returns "" when nothing is on the clipboard and never returns null. Only the first item of a
  // clip is read.
  String text = ""; 
  
    if (Build.VERSION.SDK_INT < 11)
    {
     android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
     CharSequence clipText = clipboard.getText();
     text = clipText != null ? clipText.toString() : "";
    }
    else
    {   
     android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
     
     ClipData cdata = clipboard.getPrimaryClip();   
     
     if (cdata != null) {
      CharSequence paste = null;
      ClipData.Item clipItem = cdata.getItemAt(0);
      paste = coerceToText(context, clipItem);
      text = paste.toString();
     } else {
      text = "";
     }
     
    } 
  
  return text;
 }
 
 @SuppressLint("NewApi")
 public CharSequence coerceToText(Context context, ClipData.Item item) {
     // If this Item has an explicit textual value, simply return that.
     CharSequence text = item.getText();
     if (text != null) {
         return text;
     }
     
     // If this Item has a URI value, try using that.
     Uri uri = item.getUri();
     if (uri != null) {
         
         // First see if the URI can be opened as a plain text stream
         // (of any sub-type).  If so, this is the best textual
         // representation for it.
         FileInputStream stream = null;
         try {
             // Ask for a stream of the desired type.
             AssetFileDescriptor descr = context.getContentResolver()
                     .openTypedAssetFileDescriptor(uri, "text/*", null);
             stream = descr.createInputStream();
             // Decodes as UTF-8 whatever charset the provider uses.
             InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
             
             // Got it...  copy the stream into a local string and return it.
             StringBuilder builder = new StringBuilder(128);
             char[] buffer = new char[8192];
             int len;
             // Reads in chunks of up to 8192 chars until read returns -1.
             while ((len=reader.read(buffer)) > 0) {
                 builder.append(buffer, 0, len);
             }
             return builder.toString();
         } catch (FileNotFoundException e) {
             // Unable to open content URI as text...  not really an
             // error, just something to ignore.
         } catch (IOException e) {
             // Something bad has happened.
             Log.w("ClippedData", "Failure loading text", e);
             // On a read failure, the exception's text is returned as the clip text.
             return e.toString();
         } finally {
             if (stream != null) {
                 try {
                     stream.close();
                 } catch (IOException e) {
                 }
             }
         }
         
         // If we couldn't open the URI as a stream, then the URI itself
         // probably serves fairly well as a textual representation.
         return uri.toString();
     }
     
     // Finally, if all we have is an Intent, then we can just turn that
     // into text.  Not the most user-friendly thing, but it's something.
     Intent intent = item.getIntent();
     if (intent != null) {
         // Produces an "intent:" URI string.
         return intent.toUri(Intent.URI_INTENT_SCHEME);
     }
     
     // Nothing to convert.
     return "";
 }
 
}
