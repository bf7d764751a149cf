/*
 * Builds explicit ACTION_SEND intents aimed at a given package and class for mail, generic sharing
 * and shopping-list sharing. Each intent attaches a file URI: a catalogue image, or a CSV written
 * to the download folder. The thumbnail bitmap and the SD-card mount state are both captured once,
 * when the object is constructed, so later changes are not seen.
 */
package com.ec.rpc.components;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.IO.ExternalStorage;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.CataloguePager;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SharingComponent
{
	Bitmap orgBitmap = CataloguePager.getThumbImageDrawable(0);
	ComponentName componentValue;
	Boolean isSDPresent = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );

	/**
	 * Does nothing if the file is absent. The result of delete() is not checked.
	 */
	public static void deleteFile(String filePAth)
    {
		File file = new File(filePAth); 
		if(file.exists())
		file.delete();
    }
	
	/**
	 * Creates the directory tree, then writes data to path + Filename. path must end with a
	 * separator, since the two are joined directly. The writer is closed in finally even if append
	 * or flush fails. On any IOException the partly written file is deleted, so callers can treat
	 * an existing file as complete.
	 */
	private void generateCsvFile( String path, String Filename, String data )
	{
		
		 try
		 {
			  File theDir = new File(path );
			  theDir.mkdirs();
			  
			  FileWriter fw = new FileWriter(path  + Filename);
			  try
			  {
				  fw.append( data );
				    
				  fw.flush();
			  }
			  finally
			  {
				  fw.close();
			  }
			  
		}
		catch ( IOException e )
		{
			Logger.error( "CSV file write error " + e.toString() );
			deleteFile( path + Filename );
		}
	}

	/**
	 * Only the target component, email content and activity are used to build the intent;
	 * appContext is used only to save the thumbnail. All exceptions, including a missing target
	 * app, are logged and swallowed.
	 */
	public void sendMail( String classPath, String className, String emailContent, String newsletter, Activity mContext ,Context appContext)
	{
		try
		{
			Intent intent;
			int catlogID;
			String imgfilename = "Company.jpg";

			componentValue = new ComponentName( classPath, className );
			intent = new Intent( Intent.ACTION_SEND );
			intent.setType( "text/html" );

			intent.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET );
			intent.setComponent( componentValue );
			intent.putExtra( android.content.Intent.EXTRA_EMAIL, new String[]
			{ " " } );

			// Opened from ViewAllFavorite, the catalogue id comes from BaseActivity; from anywhere
			// else, it comes from FreeScrollView.id. That id picks both the subject and the
			// attached image.
			if ( mContext.getLocalClassName().equalsIgnoreCase( "ViewAllFavorite" ) )
			{
				catlogID = BaseActivity.catlogID;
			}
			else
			{
				catlogID = com.syrezo.coromant.catalogues.FreeScrollView.id;
			}

			intent.putExtra( Intent.EXTRA_SUBJECT, ViewManager.getAddonGalleryCatalogueName( catlogID ) );
			intent.putExtra( Intent.EXTRA_TEXT, Html.fromHtml( emailContent ) );

			// Without built-in storage, the constructor's thumbnail is saved as Company.jpg and
			// attached from the fixed SD download path. Otherwise, the image stored for page 0 of
			// the catalogue is attached.
			if ( !ExternalStorage.isInbuiltAvailable() )
			{
				FileManager.saveToSDCard( appContext, orgBitmap, imgfilename );
				intent.putExtra( android.content.Intent.EXTRA_STREAM, Uri.parse( "file:///sdcard/download/" + imgfilename ) );
			}
			else
			{
				intent.putExtra( android.content.Intent.EXTRA_STREAM,
						Uri.parse( "file:///" + FileManager.getCatalogueImagePath( catlogID, 0 ) ) );
			}

			mContext.startActivity( intent );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			Logger.log( "Email exception:" + e.getMessage() );
		}
	}

	/**
	 * Unlike sendMail, only ActivityNotFoundException is caught. It is logged only when the
	 * message names one of the two listed activities and is otherwise dropped. The subject uses
	 * FreeScrollView.id, but the attached image uses the pager's catalogue id.
	 */
	public void sharing( String classPath, String className, String shareContent, String newsletter, Activity appContext )
	{
		componentValue = new ComponentName( classPath, className );

		try
		{
			Intent intent = new Intent( Intent.ACTION_SEND );
			intent.addCategory( Intent.CATEGORY_LAUNCHER );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			intent.setComponent( componentValue );
			intent.setType( "application/octet-stream" );
			// setType replaces the earlier value, so the intent goes out as text/plain.
			intent.setType( "text/plain" );
			intent.putExtra( android.content.Intent.EXTRA_EMAIL, new String[]
			{ " " } );
			intent.putExtra( Intent.EXTRA_SUBJECT, ViewManager.getAddonGalleryCatalogueName( com.syrezo.coromant.catalogues.FreeScrollView.id ) );
			intent.putExtra( Intent.EXTRA_TEXT, shareContent );
			if ( !ExternalStorage.isInbuiltAvailable() )
			{
				FileManager.saveToSDCard( appContext, orgBitmap, "Company.jpg" );
				intent.putExtra( android.content.Intent.EXTRA_STREAM, Uri.parse( "file:///sdcard/download/Company.jpg" ) );
			}
			else
			{
				intent.putExtra(
						android.content.Intent.EXTRA_STREAM,
						Uri.parse( "file:///"
								+ FileManager.getCatalogueImagePath( FreeScrollView.getPager().catalougeId, 0 ) ) );
			}
			appContext.startActivity( intent );

		}
		catch ( ActivityNotFoundException e )
		{
			String temp = e.toString();
			if ( temp.contains( "com.twitter.android.PostActivity" ) )
			{
				Logger.error( "Sharing Twitter Error " + e.toString() );
			}
			else if ( temp.contains( "com.facebook.katana.ShareLinkActivity" ) )
			{
				Logger.error( "Sharing Facebook Error " + e.toString() );
			}
		}
	}

	/**
	 * The CSV is written before the intent is built. It is attached only if storage was mounted
	 * when this object was created and the file now exists; otherwise the list is shared with the
	 * dictionary title as both subject and text.
	 */
	public void shoppingShare( String classPath, String className, String shoppingPrintData, String newsletter,
			Activity appContext )
	{
		componentValue = new ComponentName( classPath, className );
		// Relative path without a leading slash; the existence check uses it as given, while the
		// attached URI uses the absolute /sdcard/download form.
		String path = "sdcard/download/";
		String fileName = "Order_list.csv";
		generateCsvFile( path, fileName, shoppingPrintData );
		try
		{
			Intent intent = new Intent( Intent.ACTION_SEND );
			intent.addCategory( Intent.CATEGORY_LAUNCHER );
			intent.setComponent( componentValue );
			intent.setType( "text/html" );
			intent.putExtra( android.content.Intent.EXTRA_EMAIL, new String[]
			{ " " } );
			intent.putExtra( Intent.EXTRA_SUBJECT, Dictionary.getWord( "SHOPPINGLIST_DIALOGUEBOX_TITLE" ) );
			intent.putExtra( Intent.EXTRA_TEXT, Dictionary.getWord( "SHOPPINGLIST_DIALOGUEBOX_TITLE" ) );
			if ( isSDPresent && new File( path + fileName ).exists() )
			{
				intent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "file:///sdcard/download/Order_list.csv" ) );
			}
			appContext.startActivity( intent );
		}
		catch ( ActivityNotFoundException e )
		{
			String temp = e.toString();
			if ( temp.contains( "com.twitter.android.PostActivity" ) )
			{
				Logger.error( "Sharing Twitter Error " + e.toString() );
			}
			else if ( temp.contains( "com.facebook.katana.ShareLinkActivity" ) )
			{
				Logger.error( "Sharing Facebook Error " + e.toString() );
			}
		}
	}
}
