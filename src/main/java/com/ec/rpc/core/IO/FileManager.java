/*
 * Builds local file paths and server URLs for catalogue assets (page images, JSON, hotspots,
 * dictionaries, dashboard files) from the base roots in Settings and per-catalogue values read
 * through DbUtil and BaseModel. It also downloads missing images to those paths, decodes them into
 * bitmaps, unzips packages, reads and writes JSON files, and deletes a catalogue's files and rows.
 * The usual image path runs checkAndGetImage → getServerPath (cached asset_path plus relative
 * path) → getImagePath (local path) → downloadImages when the file is absent → getImage to decode.
 * Static state is shared by every caller: pathCache holds asset_path per catalogue, currentCatId
 * records the last id passed to getCataloguePath, and imageStatsParam is built once.
 */
package com.ec.rpc.core.IO;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;

import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File manager class to handle all the operations related to files in the
 * application.
 * 
 * Provides methods for getting the assets path, external storage Loading
 * drawable from different locations
 * 
 */
public class FileManager {

	/**
	 * Buffer size of 4096 bytes, used by copyStream and by the buffered input stream in
	 * downloadImages and downloadAndSaveImages.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	/**
	 * Query string cached by getImageStatsParam; it stays empty until the first call builds it.
	 */
	private static String imageStatsParam = "";
	/**
	 * Last catalogue id recorded through setCurrentId, which getCataloguePath and the page-0 image
	 * getters call on every use.
	 */
	private static int currentCatId;

	/**
	 * Maps catalogue id to its asset_path. getAssertPath creates it on first use. Entries are only
	 * ever added in this class, never removed or refreshed.
	 */
	static Hashtable<Integer, String> pathCache;

	/**
	 * LruCache with the default sizeOf, which counts each entry as 1, so it holds at most 25
	 * bitmaps before evicting the least recently used.
	 */
	static LruCache<String, Bitmap> bitmapBucket = new LruCache<String, Bitmap>(25);

	/**
	 * Integer codes for kinds of content. SQLLITE_DB and DASHBOARD_IMAGES share the value 0, so
	 * code reading one of these ints must already know which group it belongs to.
	 */
	public class ContentType {
		public static final int DASHBOARD_IMAGES = 0;
		public static final int CATALOGUE_IMAGES = 1;
		public static final int CATALOGUE_HELPFILES = 2;
		public static final int SQLLITE_DB = 0;
	}

	/**
	 * Storage location codes: 0 for internal, 1 for external.
	 */
	class StorageType {
		public static final int INTERNAL = 0;
		public static final int EXTERNAL = 1;
	}

	/*
	 * ************** Getting Base Path for Different Asserts Type
	 * **************
	 */

	public static File getInternalAppPath() {
		// One of three roots used in this class: internalStorageAppPath (this one),
		// internalStorageFilesPath (getLocalBasePath) and externalStorageFilesPath
		// (getLocalBasePathForImage).
		return new File(Settings.internalStorageAppPath);
	}

	public static File getLocalBasePath() {
		return new File(Settings.internalStorageFilesPath);
	}

	/**
	 * Returns the external files root. checkFileAndCreateDirectory uses it whenever fromInternal
	 * is false.
	 */
	public static File getLocalBasePathForImage() {
		return new File(Settings.externalStorageFilesPath);
	}

	public static String getExternalStoragePath() {
		String externalPath;
		// Uses the removable storage path when ExternalStorage reports it available, and otherwise
		// falls back to ExternalStorage.getAppPath, so a path string is returned either way.
		if (ExternalStorage.isAvailable()) {
			externalPath = ExternalStorage.getRemovableStoragePath();
		} else {
			externalPath = ExternalStorage.getAppPath();
		}
		return externalPath;
	}

	public static String getImagePath(int catalogueID, String relativePath) {
		// The log line alone calls DbUtil.getStoragePath twice, and the return calls it a third
		// time.
		Logger.log(
				"Get FilePath :" + relativePath + "   " + DbUtil.getStoragePath(catalogueID) + "   "
						+ new File(DbUtil.getStoragePath(catalogueID), relativePath).getPath());
		// When the path names this catalogue's media folder and contains no "data", everything
		// before "pages" is cut off. For catalogue 12, "/media/catalogues/12/pages/p_3/hi.jpg"
		// becomes "pages/p_3/hi.jpg". If "pages" is absent, indexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		if (relativePath.contains("media/catalogues/" + catalogueID) && !relativePath.contains("data")) {
			int index = relativePath.indexOf("pages");
			relativePath = relativePath.substring(index);
		}
		// The File(parent, child) constructor places relativePath under the storage path even when
		// it begins with "/", so the result is always rooted at the catalogue's storage path.
		return new File(DbUtil.getStoragePath(catalogueID), relativePath).getPath();
	}

	public static String getDictionaryPath(String langCode) {
		// Ends with "/" so that getDictionaryFilePath can append the file name directly.
		return Settings.internalStorageAppPath + "/translation/" + langCode + "/";
	}

	public static String getDictionaryFilePath(String langCode) {
		return getDictionaryPath(langCode) + "translation.js";
	}

	public static String getConfigPath() {
		return getLocalBasePath().getPath();
	}

	public static String getImageBasePath(int catalogueID) {
		return DbUtil.getStoragePath(catalogueID);
	}

	public static String getCatalogueDirPath(int catalogueID, boolean isExternal) {
		// isExternal selects the root. For catalogue 7 stored internally this gives
		// "<internalStorageFilesPath>/media/catalogues/7/".
		return (isExternal ? getExternalStoragePath() : Settings.internalStorageFilesPath) + "/media/catalogues/" + catalogueID + "/";
	}
    
    public static String getCatalogueInternalDirPath(int catalogueID) {
		// Same layout as getCatalogueDirPath, but rooted at the app path rather than the files
		// path.
		return Settings.internalStorageAppPath + "/media/catalogues/"
				+ catalogueID + "/";
	}
    
    public static String getCatalogueInternalDirPath(String relativepath,String imageMapping) {
		// Plain concatenation with no separator inserted. The caller must supply relativepath with
		// a leading "/" and a trailing separator before imageMapping.
		return Settings.internalStorageFilesPath
				+ relativepath + imageMapping;
	}

	public static String getCatalogueImageDirPath(int catalogueID, int pageNumber) {
		// The stored storage path is joined to "pages/..." with no separator added, so it has to
		// end with "/". For storage "/sd/c/5/" and page 3, the result is "/sd/c/5/pages/p_3/".
		return getAssertStoragePath(catalogueID) + "pages/p_" + pageNumber + "/";
	}

	public static String getCatalogueImagePath(int catalogueID, int pageNumber) {
		// Appends the high-resolution image name from Settings to the page folder.
		return getCatalogueImageDirPath(catalogueID, pageNumber) + Settings.sImageHigh;
	}

	public static String getHotspotDirPath(int catalogueID) {
		// Hotspot data sits under the internal files root, in a separate folder for each
		// catalogue.
		return Settings.internalStorageFilesPath + "/hotspot/" + catalogueID + "/";
	}

	public static String getProductHotspotDirPath(int catalogueID) {
		return getHotspotDirPath(catalogueID) + "Products/";
	}

	public static String getExtendedHotspotDirPath(int catalogueID) {
		return Settings.internalStorageFilesPath + "/hotspot/" + catalogueID + "/extended/";
	}

	/**
	 * 
	 * - - - - Clients : /Clients - - - - market.js - - - - language.js - - - -
	 * countrychannel.js - - - - downloadfiles.js - - - - marketwithlanguage.js
	 * 
	 */
	public static String getClientDirPath() {
		// The trailing "/" lets getClientDirJsonPath append a file name directly.
		return Settings.internalStorageAppPath + "/Clients/";
	}

	public static String getClientDirJsonPath(JsonUtil.Client pathType) {
		String filePath = null;
		// Each Client type maps to a fixed file name. Any other value leaves filePath null, and
		// null is returned.
		if (pathType == JsonUtil.Client.MARKET) {
			filePath = getClientDirPath() + "market.js";
		} else if (pathType == JsonUtil.Client.LANGUAGE) {
			filePath = getClientDirPath() + "language.js";
		} else if (pathType == JsonUtil.Client.COUNTRY_CHANNEL) {
			filePath = getClientDirPath() + "countrychannel.js";
		} else if (pathType == JsonUtil.Client.DOWNLOADFILES) {
			filePath = getClientDirPath() + "downloadfiles.js";
		} else if (pathType == JsonUtil.Client.MARKETWITHLANG) {
			filePath = getClientDirPath() + "marketwithlanguage.js";
		}

		return filePath;
	}

	/**
	 * 
	 * - - - - Catalogues : /Catalogues - - - - marketId - - - -
	 * languageId - - - - catalogue.js -
	 */

	public static String getMarketCatalogueDirPath(int marketID, int LanguageID) {
		// Folder for one market and language pair, for example "<app>/Catalogues/3/1/".
		return Settings.internalStorageAppPath + "/Catalogues/" + marketID + "/" + LanguageID + "/";
	}

	public static String getCatalogueDirPath() {
		return Settings.internalStorageAppPath + "/Catalogues/";
	}

	public static String getCatalogueDirJsonPath(int marketID, int LanguageId, JsonUtil.Catalogue pathType) {
		String filePath = null;
		// Each Catalogue type maps to a file under Catalogues/<market>/<language>/. Any unlisted
		// type returns null.
		if (pathType == JsonUtil.Catalogue.CATALOGUE) {
			filePath = getCatalogueDirPath() + marketID + "/" + LanguageId + "/catalogue.js";
		}

		else if (pathType == JsonUtil.Catalogue.GALLERY_REPLACE_CATALOGUE) {
			filePath = getCatalogueDirPath() + marketID + "/" + LanguageId + "/galleryreplacecatalogue.js";
		} else if (pathType == JsonUtil.Catalogue.ADDONGALLRY) {
			filePath = getCatalogueDirPath() + marketID + "/" + LanguageId + "/addongallery.js";
		} else if (pathType == JsonUtil.Catalogue.ADDONGALLRY_CATALOGUE) {
			filePath = getCatalogueDirPath() + marketID + "/" + LanguageId + "/addongallerycatalogue.js";
		} else if (pathType == JsonUtil.Catalogue.CATALOGUE_DOWNLOAD_DETAILS) {
			filePath = getCatalogueDirPath() + marketID + "/" + LanguageId + "/cataloguedownloaddetails.js";
		}

		return filePath;
	}

	/**
	 * 
	 * Extended Hotspot's Path
	 * 
	 * Path: base_path/media/catalogues/catalogue_id/extended/
	 * 
	 * base_path - External/Internal Storage
	 */

	public static String getExtendedHotspotImagePath(int catalogueID, String galleryType) {
		// Extended hotspot images live on the external path. getCataloguePath also records
		// catalogueID as the current id, as a side effect.
		return getExternalStoragePath() + getCataloguePath(catalogueID) + "extended/" + galleryType + File.separator;
	}

	public static String getExtendedHotspotImagePath(int catalogueID, int gallery_id, String assertPath) {
		// Adds the gallery id folder and then the asset's own relative path, for example
		// ".../extended/4/img/a.png".
		return getExternalStoragePath() + getCataloguePath(catalogueID) + "extended/" + gallery_id + File.separator
				+ assertPath;
	}

	public static String getExtendedHotspotImagePath(int catalogueID) {
		return getExternalStoragePath() + getCataloguePath(catalogueID) + "extended/";
	}

	public static String getTOCDirPath(int catalogueID) {
		return Settings.internalStorageAppPath + "/toc/" + catalogueID + "/";
	}

	public static String getHTMLLocalUrlPath() {
		return "file://" + getHTMLDirPath();
	}

	public static String getHTMLDirPath() {
		// Built from the package name rather than from a Context, so it assumes the standard
		// /data/data app data location.
		return "/data/data/" + Settings.packageName + "/web/";
	}

	public static String getDashBoardFilesPath() {
		return "/data/data/" + Settings.packageName + "/dashboard/";
	}

	public static String getDashboardBannerFilePath() {
		// Banner files live in a subfolder of the dashboard folder.
		return getDashBoardFilesPath() + "banner/";
	}

	/*
	 * ************** Path for Different Types of Assets **************
	 */

	public static String getServerPath(int catalogueID, String relativePath) {
		String rel_path = relativePath;
		// Removes one leading slash and turns each "//" into "/". String.replace does not rescan
		// its output, so "///" only shrinks to "//". The asset_path is prepended with no
		// separator, so it is expected to end with "/". If getAssertPath returns null, the result
		// starts with the text "null".
		if (rel_path.startsWith("/")) {
			rel_path = rel_path.substring(1);
		}
		rel_path = rel_path.replace("//", "/");
		return getAssertPath(catalogueID) + rel_path;
	}

	public static String getServerPath(int catalogueID, int cellID) {
		// Uses the cell's source URL from DbUtil. Only a single leading slash is removed here, and
		// "//" is not collapsed as it is in the String overload.
		String relativePath = DbUtil.getCellSourceUrl(cellID);

		if (relativePath.startsWith("/")) {
			relativePath = relativePath.substring(1, relativePath.length());
		}

		return getAssertPath(catalogueID) + relativePath;
	}

	public static String getServerPathForPage(int catalogueID, int pageNumber) {
		// Builds the remote folder of one page, for example
		// "<asset_path>media/catalogues/5/pages/p_2/".
		String relativePath = "media/catalogues/" + catalogueID + "/pages/p_" + pageNumber + "/";
		return getAssertPath(catalogueID) + relativePath;
	}
	
	

	public static String getImageStoragePath(int catalogueID, String sourceURL, String imageName) {
		String imagePath = "";
		// The external branch inserts "/" before sourceURL and the internal branch does not, so
		// sourceURL needs its own leading slash for internal catalogues.
		if (isStoredInExternal(catalogueID)) {
			imagePath = Settings.externalStorageFilesPath + "/" + sourceURL + imageName;
		} else {
			imagePath = Settings.internalStorageFilesPath + sourceURL + imageName;
		}
		return imagePath;
	}

	public static String getImageStoragePath(int catalogueID, int pageNumber, String imageName) {
		// Returns the full local file path inside the page folder from getCatalogueImageDirPath.
		// It matches the three-argument getCatalogueImagePath.
		String relativePath = getCatalogueImageDirPath(catalogueID, pageNumber) + imageName;
		return relativePath;
	}

	public static String getImageReletivePath(int catalogueID, int cellID, String imageName) {
		String baseURL = "";
		try {
			// Reads the "url" field of the CellSource record keyed by cell_id. Any exception, such
			// as a missing record or a missing key, makes the base empty, so only imageName is
			// returned.
			JSONObject cellData = BaseModel.objectForId("eccatalogues.CellSource", cellID, "cell_id");
			baseURL = cellData.getString("url");
		} catch (Exception e) {
			baseURL = "";
		}

		return baseURL + imageName;
	}

	public static String getAssertPath(int catalogueId) {

		// The cache is created lazily on the first lookup.
		if (pathCache == null)
			pathCache = new Hashtable<Integer, String>();

		String assetPath = pathCache.get(catalogueId);
		// On a cache miss, asset_path is read from the Catalogue record. getString throws rather
		// than returning null, so only real values go into the Hashtable, which rejects nulls.
		// Failures are logged and not cached, so each later call retries, and null is returned.
		if (assetPath == null) {
			try {
				JSONObject catalogueData = BaseModel.objectForId("eccatalogues.Catalogue", catalogueId, "id");
				if (catalogueData != null) {
					assetPath = catalogueData.getString("asset_path");
					pathCache.put(catalogueId, assetPath);
				}
			} catch (Exception e) {
				Logger.error("Error while getting assert path : ", e);
			}
		}
		return assetPath;
	}

	/************ Methods for Different File Operations ********************/
	/**
	 * Check File path! Should be the full path
	 * 
	 * @param filePath
	 * @return boolean
	 */
	public static boolean checkFilePath(String filePath) {
		// File.exists is true for both files and directories, so an existing folder at this path
		// also counts as present.
		Logger.log("Checking File : " + filePath);
		File baseFilePath = new File(filePath);
		return baseFilePath.exists();
	}

	/**
	 * Checks for the file in the given directory If not found returns false and
	 * creates the directory
	 * 
	 * @param fileName
	 * @param directory
	 * @return boolean
	 */
	public static boolean checkFileAndCreateDirectory(String fileName, String directory) {
		return checkFileAndCreateDirectory(fileName, directory, false);
	}

	public static boolean checkFileAndCreateDirectory(String fileName, String directory, boolean fromInternal) {
		boolean result = false;
		// Resolves directory under the app path or the external files root.
		File baseDirectory = new File(fromInternal ? getInternalAppPath() : getLocalBasePathForImage(), directory);
		// A directory that had to be created cannot contain the file, so false is returned without
		// checking. The mkdirs result is ignored, so a failure to create also returns false.
		if (!baseDirectory.exists()) {
			baseDirectory.mkdirs();
		} else {
			File file = new File(baseDirectory, fileName);
			result = file.exists();
		}
		return result;
	}

	public static void checkAndCreateDirectory(String directoryPath) {
		File baseDirectory = new File(directoryPath);
		if (!baseDirectory.exists()) {
			baseDirectory.mkdirs();
		}
	}

	public static Drawable getAssetImage(Context context, String filename, String directory) throws IOException {
		AssetManager assets = context.getResources().getAssets();
		// The name is lowercased and ".png" is appended directly to directory, so directory should
		// end with "/". For ("Logo", "drawable/") the asset is "drawable/logo.png". A missing
		// asset throws IOException from open, before any stream exists to close.
		InputStream stream = new BufferedInputStream(assets.open(directory + filename.toLowerCase() + ".png"));
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(stream);
		} finally {
			closeStream(stream);
		}
		// decodeStream returns null for data it cannot decode, and the drawable then wraps a null
		// bitmap rather than being null.
		Drawable d = new BitmapDrawable(bitmap);
		return d;
	}

	/**
	 * Get the Image from the URL as BitMap
	 * 
	 * @param String
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromURL(String src) {
		// Returns null when the URL is malformed or unreachable (IOException is logged), or when
		// the body cannot be decoded as an image.
		Bitmap bmp = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			bmp = BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			Logger.error("Error", e);
		} finally {
			// The input stream is closed before the connection is disconnected, and both steps run
			// even after a failure.
			closeStream(input);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return bmp;
	}

	/**
	 * Copy the input stream to output stream. Neither stream is closed.
	 * 
	 * @param in
	 *            InputStream
	 * @param out
	 *            OutputStream
	 * @throws IOException
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Copies in chunks of up to IO_BUFFER_SIZE bytes. Only the count actually read is written
		// each time, and the loop ends when read returns -1.
		final byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Download the image from the server
	 * 
	 * @throws Exception
	 */
	public static BitmapDrawable downloadImages(String url, String localPath, int catalogueId) throws Exception {
		InputStream in = null;
		OutputStream out = null;
		try {
			Logger.log("Downloading image %s", url + " " + localPath);
			in = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);
			// FileOutputStream creates or truncates the file. The parent folder must already
			// exist; checkAndGetImage creates it before calling here.
			out = new FileOutputStream(localPath);
			copyStream(in, out);
			out.flush();
			// The file is decoded only after the whole body has been copied and flushed.
			BitmapDrawable image = FileManager.getImage(localPath, catalogueId);
			return image;
		} catch (Exception e) {
			Logger.error("EC Error downloadImages. URL:" + url + ",localPath:" + localPath, e);
			// out is closed before the delete so that the handle is released first. The later
			// closeStream in finally is then a no-op on the closed stream.
			if (out != null) {
				// a partial file would count as downloaded
				closeStream(out);
				new File(localPath).delete();
			}
			// The cause is wrapped in a new Exception, so callers find the original failure
			// through getCause. downloadAndSaveImages rethrows the original instead.
			throw new Exception(e);
		} finally {
			closeStream(in);
			closeStream(out);
		}
	}

	/**
	 * Store Image to given location
	 * 
	 * @param filename
	 * @return boolean
	 */
	public static boolean storeImage(Bitmap imageData, String filePath, String filename) {
		boolean saved = false;
		// The folder is created first. The mkdirs result is not checked; if the folder is missing,
		// FileOutputStream throws FileNotFoundException and false is returned.
		String iconsStoragePath = filePath + "/";
		File sdIconStorageDir = new File(iconsStoragePath);
		sdIconStorageDir.mkdirs();
		try {
			String filePathss = sdIconStorageDir.toString() + "/" + filename + ".jpg";
			FileOutputStream fileOutputStream = new FileOutputStream(filePathss);

			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			// true only when compress, flush and close all ran without an IOException. Both
			// exception types are swallowed silently.
			saved = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return saved;
	}

	public static void redownloadAndSaveImages(Context context, String src) throws Exception {

		ApplicationState appState = new ApplicationState(context);
		appState.open();

		// Selects the queued request rows whose Target column equals src.
		Cursor cursor = appState.getRequests("Target='" + src + "'");
		boolean recordexists = cursor.moveToFirst();

		try {
		if (recordexists) {
			int count = 0;
			while (recordexists) {

				cursor.getExtras();
				File output = new File(cursor.getString(ApplicationState.REQUESTS_TARGET_COLUMN));
				File parentDir = output.getParentFile();
				// The parent folder is recreated if missing, and any existing file is deleted, so
				// each download starts from an empty target.
				if (!parentDir.exists())
					parentDir.mkdirs();

				if (output.exists())
					output.delete();

				downloadAndSaveImages(cursor.getString(ApplicationState.REQUESTS_SRCURL_COLUMN), cursor.getString(ApplicationState.REQUESTS_TARGET_COLUMN));

				// count is tested before it is incremented, so the loop stops after the row where
				// count is 10. At most 11 rows are downloaded: rows 0 to 10.
				if (count == 10)
					break;
				count++;

				recordexists = cursor.moveToNext();
			}
		}
		} finally {
		// The cursor and database are closed even when a download throws, and the exception then
		// propagates to the caller.
		cursor.close();
		appState.close();
		}

	}

	private static void closeStream(Closeable stream) {
		// Accepts null and logs close failures instead of throwing, so it can be called in finally
		// blocks for streams that may never have been opened.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Log.e("hana", "Could not close stream", e);
			}
		}
	}

	public static String getDashBoardDirPath(int catalogueID) {
		// Page 0 of the catalogue under the app path. File drops the trailing separator, so the
		// returned absolute path has no trailing "/".
		File dashBoardPath = new File(Settings.internalStorageAppPath + getCataloguePath(catalogueID) + "pages/p_0"
				+ File.separator);

		if (!dashBoardPath.exists()) {
			dashBoardPath.mkdirs();
		}

		return dashBoardPath.getAbsolutePath();
	}

	/**
	 * Perform Direct Download
	 */
	public static void downloadAndSaveImages(String url, String localPath) throws Exception {
		InputStream in = null;
		OutputStream out = null;

		// openConnection runs before the try; if it throws, nothing has been opened yet and the
		// exception simply propagates.
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
		// Asks the server for the body with no content encoding (such as gzip), so the bytes saved
		// are the file exactly as sent.
		urlConnection.setRequestProperty("Accept-Encoding", "identity");

		try {
			in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
			out = new FileOutputStream(localPath);
			copyStream(in, out);
			out.flush();
		} catch (Exception e) {
			Logger.error("EC Error downloadAndSaveImages. URL:" + url + "::e" + e, e);
			if (out != null) {
				// a partial file would count as downloaded
				closeStream(out);
				new File(localPath).delete();
			}
			// The original exception is rethrown unchanged, after any partial file has been
			// deleted.
			throw e;
		} finally {
			closeStream(in);
			closeStream(out);
			// The connection is released in every case, after both streams are closed.
			urlConnection.disconnect();
		}
	}

	/**
	 * Method to check the download queue and immediate download for zoom
	 */

	public static void immediateDownload(Context context, int catId, int pageNo) {

		try {
			ApplicationState appState = new ApplicationState(context);
			appState.open();
			// Picks this catalogue's rows with Status 0 whose Target contains
			// "/<catId>/pages/p_<pageNo>/"; for catalogue 4 and page 2 the pattern is
			// "%/4/pages/p_2/%". The Status column is not updated here.
			Cursor cursor = appState.getRequests("CatId=" + catId + " AND Status=" + "0"
					+ " AND Target like '%/" + catId + "/pages/p_" + pageNo + "/%'");

			boolean recordexists = cursor.moveToFirst();

			try {
			while (recordexists) {

				String srcURL = cursor.getString(ApplicationState.REQUESTS_SRCURL_COLUMN);
				String targetPath = cursor.getString(ApplicationState.REQUESTS_TARGET_COLUMN);

				// Rows with an empty URL or target are skipped. Files already on disk are not
				// downloaded again.
				if (!srcURL.equals("") && !targetPath.equals("")) {

					Logger.log("Download Imediate %s to %s", srcURL, targetPath);
					File output = new File(targetPath);
					File parentDir = output.getParentFile();
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
					if (!output.exists()) {
						downloadAndSaveImages(srcURL, targetPath);
					}
				}

				// A download exception ends the loop. The inner finally closes the cursor and
				// database, and the outer catch only logs it.
				recordexists = cursor.moveToNext();
			}
			} finally {
			cursor.close();
			appState.close();
			}
		} catch (Exception e) {
			Logger.error("Error while downloading image...", e);
		}
	}

	/**
	 * Catalogue Imaegs
	 * 
	 * @param catalogueId
	 */

	public static BitmapDrawable getCatalogueImages(int catalogueId) {
		BitmapDrawable image = null;
		setCurrentId(catalogueId);
		// Page 0 thumbnail, for example "/media/catalogues/9/pages/p_0/<sImageThumb>".
		// checkAndGetImage downloads it first if it is not on disk.
		image = checkAndGetImage(catalogueId, getCataloguePath(catalogueId) + "pages/p_0"
				+ File.separator, Settings.sImageThumb);
		return image;
	}

	public static BitmapDrawable getCatalogueLowImages(int catalogueId) {
		BitmapDrawable image = null;
		setCurrentId(catalogueId);
		// Same as getCatalogueImages, but using the gallery-size image name.
		image = checkAndGetImage(catalogueId, getCataloguePath(catalogueId) + "pages/p_0"
				+ File.separator, Settings.sImageGallery);
		return image;
	}

	/**
	 * Fav Product Imaegs
	 * 
	 * @param imageId
	 */

	public static Bitmap getProductImages(String imageId, Context context, int catalogueId) {
		Bitmap bitmap = null;
		// System.gc is only a request to the runtime before the decode; it does not guarantee
		// memory is freed.
		System.gc();

		File imageFile = new File(favProductPath() + "/" + imageId + ".jpg");

		try {
			// decodeFile returns null for a missing or undecodable file, so a favourite product
			// with no saved image gives null.
			bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Fav Page Imaegs
	 * 
	 * @param favPageId
	 */

	public static Bitmap getPageImages(String favPageId) {
		Bitmap bitmap = null;
		System.gc();

		File imageFile = new File(favPagePath() + "/" + favPageId + ".jpg");

		try {
			// Reads "<favPagePath>/<id>.jpg". It returns null when the file is absent or cannot be
			// decoded.
			bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		} catch (Exception e) {
		}
		return bitmap;
	}

	public static void deleteFile(String path) {

		File imageFile = new File(path);
		if (imageFile != null) {
			// The result of delete is ignored, so a missing file or a failed delete passes
			// silently.
			imageFile.delete();
		}
	}

	public static BitmapDrawable checkAndGetImage(int catalogueId, String basePath, String imageName) {
		return checkAndGetImage(catalogueId, basePath, imageName, false);
	}

	/**
	 * Check for the existence of the image and if it does not exists download
	 * the image. Opens the image file as Bitmap and returns the getImage
	 * BitmapDrawable
	 */
	public static BitmapDrawable checkAndGetImage(int catalogueId, String basePath, String imageName,
			boolean fromInternalStorage) {
		// Get the Web Path for Images
		String server_path = getServerPath(catalogueId, basePath + imageName);

		// Get the Local Path for Images
		String localPath;
		if (fromInternalStorage) {
			localPath = Settings.internalStorageAppPath + basePath + imageName;
		} else {
			localPath = getAssertStoragePath(catalogueId);
		}
		// The local file is placed by getImagePath, under the catalogue's stored storage path with
		// the part before "pages" removed.
		localPath = getImagePath(catalogueId, basePath + imageName);

		// When the file is missing, its folder is created and the file downloaded. A download
		// failure is only logged, so the decode below may yield an empty drawable.
		if (!checkFilePath(localPath)) {
			checkAndCreateDirectory(getFolderPath(localPath));
			try {
				downloadImages(server_path, localPath, catalogueId);
			} catch (Exception e) {
				Logger.log("Error while Saving image " + e.toString() + "-" + localPath);
			}
		}
		// Adds File.separator between basePath and the name. File collapses the resulting "//"
		// when basePath already ends with "/".
		return getImage(basePath + File.separator + imageName, catalogueId);
	}

	/**
	 * Returns the BitmapDrawable for the given file path
	 * 
	 * @return BitmapDrawable
	 */
	public static BitmapDrawable getImage(String relativePath, int catalogueId) {
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;
		// inPurgeable and inInputShareable are old hints that newer Android versions ignore.
		// inTempStorage supplies a 32 KiB scratch buffer for decoding.
		bfOptions.inPurgeable = true;
		bfOptions.inInputShareable = true;
		bfOptions.inTempStorage = new byte[32 * 1024];
		BitmapDrawable drawable = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(getImagePath(catalogueId, relativePath), bfOptions);
			// A missing or undecodable file makes decodeFile return null, which gives a drawable
			// wrapping null. The drawable is null only if an Exception is thrown.
			drawable = new BitmapDrawable(bitmap);
		} catch (Exception e) {
			Logger.error("The Out of Memeory Exception from File Manager");
		}
		return drawable;
	}

	/**
	 * Return the image with the given name for the cell's source folder
	 * 
	 * @param catalogueID
	 * @param cellId
	 * @return BitmapDrawable
	 */
	public static BitmapDrawable getCellImage(int catalogueID, int cellId, String image_name) {
		BitmapDrawable thumb_image_path = null;
		try {
			// Reads the cell's folder URL. A missing record or key throws, is logged, and yields
			// null.
			JSONObject cellData = BaseModel.objectForId("eccatalogues.CellSource", cellId, "cell_id");
			// Get the Relative URL and Append with the necessary image.
			String basePath = cellData.getString("url") + File.separator;
			thumb_image_path = checkAndGetImage(catalogueID, basePath, image_name);
		} catch (Exception e) {
			Logger.log("Error loading thumb image for " + e.toString());
		}
		return thumb_image_path;
	}

	/************* Get Different Sizes of Images for a Cell ***************/
	public static BitmapDrawable getCellThumbImage(int catalogueID, int cellID, Context context) {
		Logger.log("I am in get_thumb_imageFor");
		// Thumbnail, gallery and zoom getters differ only in the Settings image name passed to
		// getCellImage; their Context parameters are not read.
		return getCellImage(catalogueID, cellID, Settings.sImageThumb);
	}

	public static BitmapDrawable getCellThumbImage(int catalogueID, int cellID) {
		return getCellImage(catalogueID, cellID, Settings.sImageThumb);
	}

	public static BitmapDrawable getCellLowImage(int catalogueID, int cellID) {
		return getCellImage(catalogueID, cellID, Settings.sImageGallery);
	}

	public static BitmapDrawable getCellZoomImage(int catalogueID, int cellID, Context context) {
		return getCellImage(catalogueID, cellID, Settings.sImageHigh);
	}

	public static BitmapDrawable getCellZoomImage(int catalogueID, int cellID) {
		return getCellImage(catalogueID, cellID, Settings.sImageHigh);
	}

	public static String getFileName(String filepath) {
		int dot = filepath.length() - 1;
		int sep = filepath.lastIndexOf(File.separatorChar);
		return filepath.substring(sep + 1, dot);
	}

	public static String getFolderPath(String filepath) {
		// Everything before the last separator. "/a/b/c.jpg" gives "/a/b". A path with no
		// separator gives -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
		int sep = filepath.lastIndexOf(File.separatorChar);
		return filepath.substring(0, sep);
	}

	public static String getCataloguePath(int catalogueId) {
		setCurrentId(catalogueId);
		// Also records catalogueId as the current id. Catalogue 9 gives "/media/catalogues/9/",
		// with slashes at both ends so it joins a root without a separator and is followed by
		// "pages/...".
		return String.format("/media/catalogues/%d/", catalogueId);
	}

	private static void setCurrentId(int catalogueId) {
		currentCatId = catalogueId;
	}

	private static int getCurrentId() {
		return currentCatId;
	}

	/**
	 * Get Asset JPG
	 * 
	 * @param context
	 * @param filename
	 * @return BitmapDrawable
	 */
	public static BitmapDrawable getAssetJPG(Context context, String filename) {
		BitmapDrawable bmp = null;
		try {
			AssetManager assets = context.getResources().getAssets();
			// Opens "drawable/<lowercased name>.jpg" from the assets. Any failure is traced and
			// null is returned.
			InputStream stream = new BufferedInputStream(assets.open("drawable/" + filename.toLowerCase() + ".jpg"));
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			bmp = new BitmapDrawable(bitmap);
		} catch (Exception e) {
			Logger.trace(e.toString());
		}
		return bmp;
	}

	/**
	 * Blank image placeholder; always returns null.
	 * 
	 * @param context
	 * @return Bitmap
	 */
	public static Bitmap getBlankImage(Context context) {
		Bitmap bitmap = null;
		return bitmap;
	}

	/**
	 * Method unzip the web package file
	 * 
	 * @param fileName
	 *            : Zip File Name
	 * @param outputDirectory
	 *            : Internal Memory Directory
	 */

	public static void unZipFileFromPath(String fileName, String outputDirectory, Boolean isLanguageCode,
			String languageCode) {

		// outDirPath keeps the base folder for the whole run, while outputDirectory is reassigned
		// for each entry to the folder it extracts into. Entry folders are joined to outDirPath
		// without a separator, so the base should end with "/".
		String outDirPath = outputDirectory;
		Boolean isBlankDirectory = false;

		Enumeration<? extends ZipEntry> entriesEnum = null;

		try {
			ZipFile zipFile = new ZipFile(fileName);
			entriesEnum = zipFile.entries();

			File dirMake = new File(outputDirectory);
			if (!dirMake.exists()) {

				// mkdirs creates the base with any missing parents before extraction starts.
				dirMake.mkdirs();
				outputDirectory = dirMake.getAbsolutePath() + "/";
				Logger.log("...Directory Created -" + outputDirectory);
			} else {
				Logger.log("Directory ../files/web Exists Not Created -" + outputDirectory);
			}

			// If the language folder does not exist yet, it is created and isBlankDirectory is
			// set. Every file is then extracted flat into that one folder by file name alone. If
			// the folder already exists, entry paths are mirrored under the base.
			if (isLanguageCode) {

				File f = new File(outDirPath + languageCode);
				if (!f.exists()) {
					f.mkdir();
					outputDirectory = f.getAbsolutePath() + "/";
					isBlankDirectory = true;
				}
			}

			while (entriesEnum.hasMoreElements()) {
				try {

					int count = 1;
					ZipEntry entry = entriesEnum.nextElement();
					// Checked before anything is written. An entry that resolves outside the base
					// throws IOException, which the per-entry catch logs, so only that entry is
					// skipped and extraction goes on.
					checkEntryInsideDirectory(outDirPath, entry.getName());

					if (entry.isDirectory()) {
						// mkdir creates only the last level. File entries below create any missing
						// parents with mkdirs, so the order of entries in the archive does not
						// matter for them.
						File dirParse = new File(outDirPath + entry.getName());
						if (!dirParse.exists()) {
							dirParse.mkdir();
							outputDirectory = dirParse.getAbsolutePath() + "/";
						}
						count = count + 1;
						continue;
					}

					String feedLinkOneName = entry.getName();
					String parseName = null;

					// Splits off the file name after the last "/". "web/js/app.js" gives "app.js".
					// A name with no "/", or with "/" only at index 0, is used whole.
					int charLength = entry.getName().lastIndexOf("/");

					if (charLength > 0 && charLength != feedLinkOneName.length()) {
						parseName = entry.getName().substring(charLength + 1);
					} else {
						parseName = feedLinkOneName;
					}
					count = count + 1;

					if (!isBlankDirectory) {

						int getParseLength = parseName.length();
						// Takes the entry name without its file name as the folder.
						// "web/js/app.js" gives "web/js/", and the output folder becomes the base
						// plus "web/js/", created if missing.
						String pathToUnzip = entry.toString().substring(0, entry.toString().length() - getParseLength);

						outputDirectory = outDirPath + pathToUnzip;
						File checkForDirectory = new File(outputDirectory);

						if (!checkForDirectory.exists()) {
							checkForDirectory.mkdirs();

						}
					}

					Logger.log("Extracting file : " + outputDirectory + parseName);
					// Entries whose name contains ".zip" anywhere, such as nested archives, are
					// not extracted.
					if (!parseName.contains(".zip")) {
						InputStream in = null;
						BufferedOutputStream out = null;
						try {
							in = zipFile.getInputStream(entry);
							out = new BufferedOutputStream(new FileOutputStream(
									outputDirectory + parseName));
							// writeFile closes both streams itself. The closeStream calls in
							// finally cover a failure before or during the copy.
							writeFile(in, out);
						} finally {
							closeStream(in);
							closeStream(out);
						}
					}

				} catch (Exception ex) {
					// An error affects only the current entry; the loop continues with the next
					// one.
					Logger.error("Error while Extracting the web files" + ex.getMessage());
				}
			}
			// The archive file is deleted after a completed pass, even if some entries failed. If
			// opening the archive fails, the outer catch runs and the archive is kept.
			zipFile.close();
			File deleteZipFile = new File(fileName);
			if (deleteZipFile.exists()) {
				deleteZipFile.delete();
			}

		} catch (IOException ioe) {
			Logger.error("Error while unzip the web files" + ioe.getMessage());
		}
	}

	private static void checkEntryInsideDirectory(String baseDirectory, String entryName) throws IOException {
		// Canonical paths resolve ".." and symbolic links. A separator is appended to the base so
		// that a sibling such as "/x/web2" cannot pass as being inside "/x/web". An entry
		// "../a.js" resolves outside the base and throws.
		File baseDir = new File(baseDirectory).getCanonicalFile();
		String basePath = baseDir.getPath();
		String entryPath = new File(baseDir, entryName).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!entryPath.equals(basePath) && !entryPath.startsWith(prefix)) {
			throw new IOException("Zip entry outside of target directory: " + entryName);
		}
	}

	private static void writeFile(InputStream source, BufferedOutputStream dest) throws IOException {
		byte[] buffer = new byte[1024];
		int len;

		// read returns 0 only for a zero-length buffer, so with this 1024-byte buffer the loop
		// ends only at -1.
		while ((len = source.read(buffer)) >= 0) {
			dest.write(buffer, 0, len);
		}

		source.close();
		dest.close();
	}

	/**
	 * Method will save the json content as ecrest.js in the catalogue's storage
	 * folder, unless the file already exists
	 * 
	 * @param context
	 *            : unused
	 * @param result
	 *            : Json String
	 * @param currentCatID
	 *            : Unique catalogue id to access each catalogue folder
	 */

	public static void saveAsJS(Context context, String result, int currentCatID) throws Exception {
		File jsonJsFile;
		// The folder is the catalogue's storage path plus "/media/catalogues/<id>/", created if
		// missing.
		File jsonFileDir = new File(getImageBasePath(currentCatID) + "/media/catalogues/" + currentCatID + "/");

		if (!jsonFileDir.exists()) {
			jsonFileDir.mkdirs();
		}

		jsonJsFile = new File(jsonFileDir.getAbsolutePath() + "/ecrest.js");
		// ecrest.js is written only once. If it exists, the new content is dropped and an error is
		// logged.
		if (!jsonJsFile.exists()) {
			try {
				jsonJsFile.createNewFile();

				// The byte-by-byte copy into a ByteArrayBuffer that starts at 50 bytes and grows
				// produces the same bytes as the UTF-8 encoding of result.
				InputStream source = new ByteArrayInputStream(result.getBytes("UTF-8"));
				BufferedInputStream bis = new BufferedInputStream(source);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}

				FileOutputStream fos = new FileOutputStream(jsonJsFile);
				fos.write(baf.toByteArray());
				fos.close();

				Logger.log("Json Array succuessfull got.!!!");
				Logger.log("JSON data is (ecrest.js) ==>>  " + result);
			} catch (IOException e) {
				Logger.error("Error", e);
				Logger.log("ecrest.js directory not exists" + jsonJsFile.getAbsolutePath());
			}
		} else {
			Logger.error("ecrest.js File is already Exist.");
		}
	}

	/**
	 * Common method to save a json file at the given destination path
	 * 
	 * @param json
	 * @param destPath
	 * @param fileName
	 * @throws Exception
	 *             void
	 */
	public static void saveJson(String json, String destPath, String fileName) throws Exception {
		saveJson(json, destPath, fileName, false);
	}

	public static void saveJson(String json, String destPath, String fileName, Boolean isForceDelete) throws Exception {
		// The file path is destPath + fileName with no separator added, so destPath should end
		// with "/".
		File jsonFileDir = new File(destPath);
		if (!jsonFileDir.exists()) {
			jsonFileDir.mkdirs();
		}
		File jsonFile = new File(destPath + fileName);
		// An existing file is kept unless isForceDelete is true. The Boolean is unboxed only when
		// the file exists, so a null flag throws NullPointerException only in that case.
		if (jsonFile.exists() && !isForceDelete) {
			Logger.error("File is already Exist : " + jsonFile.getAbsolutePath());
		} else {
			try {
				if (!jsonFile.exists()) {
					jsonFile.createNewFile();
				}

				InputStream source = new ByteArrayInputStream(json.getBytes("UTF-8"));
				BufferedInputStream bis = new BufferedInputStream(source);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}

				// FileOutputStream truncates an existing file, so a forced save replaces the old
				// content entirely.
				FileOutputStream fos = new FileOutputStream(jsonFile);
				fos.write(baf.toByteArray());
				fos.close();

				Logger.log("Dictionary : Json Svaed at : " + destPath + jsonFile.getAbsolutePath());
			} catch (IOException e) {
				// Write failures are logged, not thrown.
				Logger.error("Error while saving Json file at " + destPath + jsonFile.getAbsolutePath());
			}
		}
	}

	/**
	 * Returns the last modified date of the help images folder, or "0" if it
	 * does not exist.
	 * 
	 */
	public static String getFileCreationDate(Context context) {
		Date d;
		String date = "0";
		// Help images folder under the internal files root.
		String path = Settings.internalStorageFilesPath + "/web/files/images";

		// Create a new File object
		File dir = new File(path);
		if (dir.exists()) {
			Logger.log("Inside Directory Exist For Help");

			// Format the folder's last modified time.
			long millisec = dir.lastModified();
			d = new Date(millisec);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatted in the device's default time zone; a time of 0 shows as "1970-01-01
			// 00:00:00" in UTC. "0" is returned when the folder is absent.
			date = sdf.format(d);
		}
		return date;
	}

	/**
	 * Returns the last modified date of the Translation folder, or "0" if it
	 * does not exist.
	 * 
	 */
	public static String getTranslationCreationDate(Context context) {
		Date d;
		String date = "0";
		// The folder is "Translation" under the files root, a different location from the
		// "translation" dictionaries under the app path.
		String path = Settings.internalStorageFilesPath + "/Translation";

		// Create a new File object
		File dir = new File(path);

		if (dir.exists()) {
			Logger.log("Inside Directory Exist For Translation");

			// Format the folder's last modified time.
			long millisec = dir.lastModified();
			d = new Date(millisec);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.format(d);
		}
		return date;

	}

	public static void saveToCache(Context context, Bitmap bmp, String name) {
		try {

			// Writes into "images" under the app's cache directory, creating it on every call. The
			// system may clear this directory.
			File mypath = new File(context.getCacheDir(), "images");
			mypath.mkdirs();

			FileOutputStream fos = new FileOutputStream(mypath + "/" + name);

			// JPEG at quality 100. Only IOException is caught; it is printed and not rethrown.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static File fetchPathToCache(Context context, String name) {
		// Builds the same cache location as saveToCache without checking that the file exists.
		File mypath = new File(context.getCacheDir(), "images");
		File newFile = new File(mypath, name);
		return newFile;
	}

	public static void saveToSDCard(Context context, Bitmap bmp, String name) {
		String state = Environment.getExternalStorageState();
		// Writes only when external storage is mounted read-write. A read-only or missing state
		// writes nothing and reports nothing.
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			// We can read and write the media
			storeImage(bmp, name);
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
		}
	}

	private static void saveFile(Context context, Bitmap b, String picName) {
		String filename = picName;
		ContentValues values = new ContentValues();
		
		File sdIconStorageDir = new File(Environment.getExternalStorageDirectory(), "download");
		sdIconStorageDir.mkdirs();

		// Registers the file's path, title, time and MIME type with MediaStore, then writes the
		// PNG bytes through the returned content URI.
		values.put(MediaStore.Images.Media.DATA, new File(sdIconStorageDir, filename).toString());
		values.put(MediaStore.Images.Media.TITLE, filename);

		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");

		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try {
			OutputStream outStream = context.getContentResolver().openOutputStream(uri);

			b.compress(Bitmap.CompressFormat.PNG, 95, outStream);
			outStream.flush();
			outStream.close();

		} catch (FileNotFoundException e) {
			Logger.error("Error", e);
		} catch (IOException e) {
			Logger.error("Error", e);
		}

	}

	private static void storeImage(Bitmap imageData, String filename) {
		// get path to external storage (SD card)
		String iconsStoragePath = Environment.getExternalStorageDirectory() + "/download";
		File sdIconStorageDir = new File(iconsStoragePath);
		sdIconStorageDir.mkdirs();

		try {
			String filePath = sdIconStorageDir.toString() + File.separator + filename;
			Logger.log("Store Image " + filePath + "   " + iconsStoragePath + "  " + sdIconStorageDir.toString());
			FileOutputStream fileOutputStream = new FileOutputStream(filePath);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			Logger.error("Error", e);
		} catch (IOException e) {
			Logger.error("Error", e);
		}
	}

	public static String getImageStatsParam() {
		if (imageStatsParam == "") {
			// Built once and reused. On a phone whose manufacturer name is "Foo Bar", the string
			// starts "device=phone-Foo_Bar-android&version=".
			imageStatsParam = String.format("device=%s-%s-android&version=%s&dv=%s",
					((Settings.isTablet) ? "tab" : "phone"), Utils.getManufacturerName().replaceAll(" ", "_"),
					Settings.appVersion, Settings.dataVersion);
		}

		return imageStatsParam;
	}

	public static String[] resizeBitmap(final Bitmap bmp, int newWidth, int newHeight) {
		int oWidth = bmp.getWidth();
		int oHeight = bmp.getHeight();
		String[] size = new String[2];

		// Computes a size with the original aspect ratio and does not scale the bitmap. For
		// 1000x500 and a 300x600 request, height = round(300 × 0.5) = 150, so the result is
		// ["300", "150"]. For a 600x300 request, width = round(300 × 2) = 600. Equal sides are
		// returned unchanged.
		if (newWidth < newHeight) { // portrait
			newHeight = Math.round(newWidth * ((float) oHeight / oWidth));
		} else if (newHeight < newWidth) { // landscape
			newWidth = Math.round(newHeight * ((float) oWidth / oHeight));
		}
		size[0] = Integer.toString(newWidth);
		size[1] = Integer.toString(newHeight);

		return size;

	}

	/*
	 * *********************************** Methods for Clearing Out the Related
	 * files or resources
	 * 
	 * *************************************
	 */

	/**
	 * Delete Catalogue related files
	 * 
	 * @param catalogueId
	 */

	public static void deleteCatalogueFiles(int catalogueId) {
		// Removes the search database, then the catalogue folder under the internal files root
		// only, then this catalogue's rows in four tables keyed by catalogueId. deleteCatalogue
		// below runs the same three steps.
		String filepath = Settings.internalStorageFilesPath + "/media/catalogues/" + catalogueId;
		File f_Catalogue = new File(filepath);
		String[] dbname = new String[] { "ShoppingList", "DashBoard", "Bookmark", "mydownloads" };

		deleteSearchSqlite(catalogueId);
		deleteDirectory(f_Catalogue);
		for (int i = 0; i < dbname.length; i++) {
			deleteDataBase(dbname[i], "catalogueId", catalogueId);
		}

	}

	public static void deleteSearchSqlite(int catalogueId) {
		String filepath = getSearchDBFilePath(catalogueId);
		File f_sqlite = new File(filepath);
		// The delete result is ignored, so a missing search database passes silently.
		f_sqlite.delete();
	}

	/**
	 * Delete Catalogue related file when a catalogue is delete
	 * 
	 * @param catalogueId
	 */

	public static void deleteCatalogue(int catalogueId) {

		String filepath = Settings.internalStorageFilesPath + "/media/catalogues/" + catalogueId;
		File f_Catalogue = new File(filepath);
		String[] dbname = new String[] { "ShoppingList", "DashBoard", "Bookmark", "mydownloads" };
		deleteSearchSqlite(catalogueId);
		deleteDirectory(f_Catalogue);
		for (int i = 0; i < dbname.length; i++) {
			deleteDataBase(dbname[i], "catalogueId", catalogueId);
		}

	}

	public static void deleteDataBase(String dbName, String id, int catalogueId) {
		JsonToDB obj = new JsonToDB(dbName,id);
		// JsonToDB is built for one table and id column, and deleteDownload removes that
		// catalogue's entries.
		obj.deleteDownload(catalogueId);
	}

	public static JSONObject readJsonFile(String jsonFilePath) {
		JSONObject jsonFileData = null;
		File jsonDataFile = new File(jsonFilePath);

		// Returns null when the file is missing, cannot be read, or does not hold a JSON object at
		// the top level.
		if (jsonDataFile.exists()) {
			String line = null;
			StringBuilder str = new StringBuilder("");
			BufferedReader bufRead = null;

			try {
				bufRead = new BufferedReader(new FileReader(jsonDataFile));
				while ((line = bufRead.readLine()) != null) {
					// Lines are joined without newlines, which is harmless for JSON because a
					// newline there is only whitespace.
					str.append(line);
				}

				bufRead.close();
				jsonFileData = new JSONObject(str.toString());
			} catch (Exception e) {
				Logger.error("Error reading Json file", e);
			}
		}

		return jsonFileData;
	}

	public static void copyFileOrDir(String path, Context cntx) {
		AssetManager assetManager = cntx.getAssets();

		File f = new File(Settings.internalStorageFilesPath + "/web/files/");

		if (!f.exists())
			f.mkdirs();

		String assets[] = null;
		try {
			// AssetManager.list returns an empty array for a file, so such a path is copied as a
			// file. An empty or missing asset folder takes the same branch, and copyFile then logs
			// the failed open.
			assets = assetManager.list(path);

			if (assets.length == 0) {
				copyFile(path, cntx);
			} else {
				String fullPath = f.getAbsolutePath() + "/" + path;
				File dir = new File(fullPath);
				// Folders are created top-down before their children are visited, so mkdir always
				// finds its parent already present.
				if (!dir.exists())
					dir.mkdir();
				for (int i = 0; i < assets.length; ++i) {
					copyFileOrDir(path + "/" + assets[i], cntx);
				}
			}
		} catch (IOException ex) {
			Logger.error("I/O Exception on Copying the file from Assest to Internal memory", ex);
		}
	}

	public static void copyFile(String fileName, Context cntx) {

		AssetManager assetManager = cntx.getAssets();

		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(fileName);
			// Mirrors the asset path under "<files>/web/files/". The target folder must already
			// exist, which copyFileOrDir ensures.
			String newFileName = Settings.internalStorageFilesPath + "/web/files/" + fileName;
			out = new FileOutputStream(newFileName);
			Logger.log("====File Name===>>" + newFileName);

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;
		} catch (Exception e) {
			Logger.error("Exception on Copying the file from Assest to Internal memory", e);
		} finally {
			closeStream(in);
			closeStream(out);
		}
	}

	public static boolean deleteDirectory(String location) {
		File path = new File(location);
		return deleteDirectory(path);
	}

	public static boolean deleteDirectory(File path) {
		// Deletes depth-first, so each folder is empty before its own delete. The return value
		// reflects only the delete of the top path, which is false when it did not exist.
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	public static String getSearchDBFilePath(int catalogueId) {
		// One search database per catalogue, for example "<internalDbPath>/search5.sqlite".
		return Settings.internalDbPath + "/search" + catalogueId + ".sqlite";
	}

	public static String getCatalogueDBPath() {
		return "/data/data/" + Settings.packageName + "/databases/hana_db.sqlitee";
	}

	/**
	 * Get the right file count from the folder location
	 * 
	 * @param String
	 * @return int
	 */
	public static int getFileCount(String localPath) {
		int fileCount = 0;
		File output = new File(localPath);
		// For a folder, counts its direct entries (files and subfolders, not recursive). For any
		// other path, counts the entries of its parent folder instead, and returns 0 if neither is
		// a folder.
		if (output.exists() && output.isDirectory()) {
			fileCount = output.list().length;
			Logger.log("FM : File count - " + localPath + " = " + fileCount);
		} else {
			// Check folder backward
			File parent = output.getParentFile();
			if (parent.exists() && parent.isDirectory()) {
				fileCount = parent.list().length;
				Logger.log("FM : File count in parent- " + localPath + " = " + fileCount);
			}
		}
		return fileCount;
	}

	/**
	 * Method which will return the appropriate image for building dashboard
	 * 
	 * @param catalogueID
	 * @return DrawableImage
	 */
	public static BitmapDrawable getCatalogueDashboardImages(int catalogueId) {
		BitmapDrawable image = null;
		// The server URL and the local path share the same p_0 gallery image path. The local copy
		// goes under the app path, whatever the catalogue's storage setting.
		String urlPath = getServerPath(catalogueId, getCataloguePath(catalogueId) + "pages/p_0"
				+ File.separator + Settings.sImageGallery);
		String localPath = getInternalAppPath() + getCataloguePath(catalogueId) + "pages/p_0"
				+ File.separator + Settings.sImageGallery;
		// Decoded at full colour depth, since readAs16Bit is false.
		image = checkAndDownloadImage(urlPath, localPath, false);
		return image;
	}

	public static String getCatalogueImagePath(int catalogueID, int pageNumber, String imageName) {
		// Same result as getImageStoragePath(int, int, String).
		String relativePath = getCatalogueImageDirPath(catalogueID, pageNumber) + imageName;
		return relativePath;
	}

	public static BitmapDrawable checkAndDownloadImage(String urlPath, String localPath) {
		return checkAndDownloadImage(urlPath, localPath, false);
	}

	/**
	 * CheckAndDownload image to given Path
	 * 
	 * @param urlPath
	 * @param localPath
	 * @return BitmapDrawable
	 */
	public static BitmapDrawable checkAndDownloadImage(String urlPath, String localPath, boolean readAs16Bit) {
		Logger.log("Download %s to %s", urlPath, localPath);
		File output = new File(localPath);
		File parentDir = output.getParentFile();
		// The parent folder is created first so that FileOutputStream can create the file.
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}

		// Downloads only when the file is absent. FileNotFoundException usually means the server
		// returned an error status. Failures are logged, and a decode is still tried.
		if (!output.exists()) {
			try {
				downloadAndSaveImages(urlPath, localPath);
			} catch (FileNotFoundException e) {
				Logger.error("File not found : " + e.getMessage());
			} catch (Exception e) {
				Logger.error("Error while downloading asserts : ", e);
			}
		}
		return getImageDrawable(new File(localPath), readAs16Bit);
	}

	public static BitmapDrawable getImageDrawable(File file, Boolean readAs16Bit) {
		BitmapDrawable drawable = null;

		Bitmap bitmap = getImage(file, readAs16Bit);
		// Unlike getImage(String, int), a failed decode gives null here, not an empty drawable.
		drawable = (bitmap == null) ? null : new BitmapDrawable(bitmap);

		return drawable;
	}

	public static Bitmap getImage(File file, Boolean readAs16Bit) {
		Bitmap resultBitmap = null;
		FileInputStream is = null;

		try {
			// Check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass sets inJustDecodeBounds, so it reads only the width and height, not
			// the pixels.
			options.inJustDecodeBounds = true;
			is = new FileInputStream(file);
			BitmapFactory.decodeStream(is, null, options);
			is.close();

			// Find the correct scale value. It should be the power of 2.
			int TargetHeight = 600;
			int TargetWidth = 600;
			int width_tmp = options.outWidth;
			int height_tmp = options.outHeight;

			int scale = 1;
			while (true) {
				if (width_tmp / 2 < TargetWidth || height_tmp / 2 < TargetHeight) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4. A 1000x1000 image then needs about 2 MB
			// rather than 4 MB. inScaled false turns off density scaling.
			if (readAs16Bit) {
				decodeOptions.inSampleSize = 1;
				decodeOptions.inScaled = false;
				decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				decodeOptions.inDither = true;
			}
			decodeOptions.inDither = true;
			decodeOptions.inPurgeable = true;
			decodeOptions.inInputShareable = true;
			decodeOptions.inJustDecodeBounds = false;

			is = new FileInputStream(file);
			resultBitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
			is.close();
			Runtime.getRuntime();
			// These calls only request a collection. getRuntime and freeMemory return values that
			// are not used.
			Runtime.getRuntime().gc();
			Runtime.getRuntime().freeMemory();
		} catch (OutOfMemoryError OME) {
			Logger.error("OME");
			closeStream(is);
			System.gc();
			resultBitmap = getImageBy2(file, readAs16Bit);
		} catch (FileNotFoundException e) {
			// A missing file is logged and null is returned.
			Logger.error("File Not Found Exception" + e.getMessage());
		} catch (IOException e) {
			Logger.error("Error", e);
		}

		return resultBitmap;
	}

	public static Bitmap getImageBy2(File file, Boolean readAs16Bit) {
		Bitmap resultBitmap = null;
		FileInputStream is = null;

		try {
			// Check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			is = new FileInputStream(file);
			BitmapFactory.decodeStream(is, null, options);
			is.close();

			// Find the correct scale value. It should be the power of 2.
			int TargetHeight = 600;
			int TargetWidth = 600;
			int width_tmp = options.outWidth;
			int height_tmp = options.outHeight;

			int scale = 1;
			while (true) {
				if (width_tmp / 2 < TargetWidth || height_tmp / 2 < TargetHeight) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode at half size when reading as 16 bit
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			if (readAs16Bit) {
				// inSampleSize 2 halves each side, leaving a quarter of the pixels. 2000x1000
				// becomes 1000x500, about 1 MB in RGB_565.
				decodeOptions.inSampleSize = 2;
				decodeOptions.inScaled = false;
				decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				decodeOptions.inDither = true;
			}
			decodeOptions.inPurgeable = true;
			decodeOptions.inInputShareable = true;
			decodeOptions.inJustDecodeBounds = false;

			is = new FileInputStream(file);
			resultBitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
			is.close();
			Runtime.getRuntime();
			Runtime.getRuntime().gc();
			Runtime.getRuntime().freeMemory();
		} catch (OutOfMemoryError OME) {
			Logger.error("OME");
			closeStream(is);
			System.gc();
		} catch (FileNotFoundException e) {
			Logger.error("File Not Found Exception" + e.getMessage());
		} catch (IOException e) {
			Logger.error("Error", e);
		}

		return resultBitmap;
	}

	public static void clearBitmapBucket() {
	}

	public static void setStoragePath(int catalogueID, int type, String storagePath, boolean isExternal)
			throws JSONException {
		Logger.log("Storage Path of catalogue " + catalogueID + " is '" + storagePath + "'");
		// The storage path is stored through DbUtil. getAssertStoragePath, getImageBasePath and
		// getImagePath later read it back with DbUtil.getStoragePath.
		DbUtil.setStoragePath(catalogueID, type, storagePath, isExternal);
	}

	public static String getAssertStoragePath(int catalogueId) {
		// Same value as getImageBasePath.
		return DbUtil.getStoragePath(catalogueId);
	}

	/*
	 * ************** Methods for Different File Paths **************
	 */
	public static boolean isStoredInExternal(int catalogueId) {
		// Whether the catalogue is stored externally comes from DbUtil. getImageStoragePath uses
		// it to choose a root.
		return DbUtil.isStoredInExternal(catalogueId);
	}

	public static String favPagePath() {
		// Favourite page and product images sit in a shared "globalfav" folder, not under any
		// catalogue id.
		return Settings.internalStorageFilesPath + "/media/catalogues/globalfav/page";
	}

	public static String favProductPath() {
		return Settings.internalStorageFilesPath + "/media/catalogues/globalfav/product";
	}

	public static String getCatalogueDashboardImagesPath(int catalogId) {
		// Download image and keep it in the internal app path
		String urlPath = getServerPath(catalogId, getCataloguePath(catalogId) + "pages/p_0"
				+ File.separator + Settings.sImageGallery);
		String localPath = getInternalAppPath() + getCataloguePath(catalogId) + "pages/p_0"
				+ File.separator + Settings.sImageGallery;
		// The local path is returned even if the download failed, so callers must check that the
		// file exists before using it.
		checkAndDownloadImage(urlPath, localPath);
		return localPath;
	}

	/*************
	 * Dashboard Image Location in Internal Storage to show in Dashboard Gallery
	 **********************************/
	public static String getDashboardGalleryAssetpath(String mediaPath) {
		// mediaPath is appended directly after "/DashboardGallery/", so it should not begin with
		// "/".
		return Settings.internalStorageFilesPath + "/DashboardGallery/" + mediaPath;
	}
}
