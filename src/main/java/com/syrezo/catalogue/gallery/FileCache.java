/*
 * Maps a page URL to a file under a fixed catalogue directory, creating folders as needed. getFile
 * replaces the folder field, so clear deletes the files of whichever folder getFile set last.
 */
package com.syrezo.catalogue.gallery;

import android.content.Context;

import com.ec.rpc.core.log.Logger;

import java.io.File;

public class FileCache {

	File folder;
	Context context;
	String loacl_path;

	public FileCache(Context context) {

		this.context = context;
		loacl_path = "data/data/com.syrezo.coromant.catalogues/files" + "/media/catalogues/";

		folder = new File(loacl_path);

		if (folder.exists() == false) {

			folder.mkdirs();
		}

	}

	public void clear() {

		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
		
		
	}

	public File getFile(String url) {

		Logger.log("The TOC Url from File Cache==>>" + url);

		int indx = url.indexOf("//");
		String imgName = url.substring(indx + 2, url.length() - 1).replace("//", "/");
		String bl = "\\/";
		String[] temp = imgName.split(bl);

		folder = new File(loacl_path, temp[4] + "/pages/" + temp[6]);

		if (folder.exists() == false) {
			folder.mkdirs();
		}

		Logger.log("The TOC Url Local==>>" + folder.getAbsolutePath() + "  " + temp[temp.length - 1] + "g");

		String filename = String.valueOf(temp[temp.length - 1]+"g");
		File f = new File(folder, filename);

		Logger.log("The TOC Url file Folder==>>" + f.getAbsolutePath());
		return f;

	}

}
