package com.ec.rpc.appupgrade;

import android.content.Context;

import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.core.IO.ExternalStorage;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.data.DBSettings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.log.Logger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The steps run when the installed app version changes: preparing a fresh install, wiping the
 * app's data, re-pointing the catalogue storage mapping and migrating the database.
 */
public class AppUpgrade {

	/**
	 * True while the app runs its first launch after a version change. Search then uses the
	 * bundled search page and the dashboard empties its thumbnail cache.
	 */
	public static boolean isUpgrade = false;

	private Context mContext;

	public AppUpgrade(Context context) {
		this.mContext = context;
	}

	/**
	 * Removes what a previous installation left behind outside the app's private storage: the
	 * app's directories on external storage, the stored download steps and queued requests. The
	 * private files and database of this install are kept.
	 */
	public void prepareFreashInstall() {
		Logger.log("Preparing fresh install");
		clearApplicationState();
		deleteExternalData();
	}

	/**
	 * Wipes the app's data as an uninstall would: download state and queued requests, the
	 * database (its handle is closed, so createDBInstance opens a new one), the private files
	 * (with config/config.js, so the next start is a fresh install) and the app's directories on
	 * external storage.
	 */
	public void uninstall() {
		Logger.log("Uninstalling app data");
		clearApplicationState();
		DBSettings dbSettings = DBSettings.getInstance();
		if (dbSettings.db != null) {
			dbSettings.db.close();
			dbSettings.db = null;
		}
		FileManager.deleteDirectory(mContext.getDatabasePath(ClientSettings.databaseName).getParentFile());
		FileManager.deleteDirectory(mContext.getFilesDir());
		deleteExternalData();
	}

	/**
	 * Points each catalogue's storage mapping at the catalogue directory under the current
	 * storage paths. Rows stored on removable storage are left as they are while no removable
	 * storage is mounted.
	 */
	public void checkAndUpdatingStorageMappingPath() {
		try {
			JSONArray mappings = new JsonToDB("storagemapping", "key").getObjects("");
			for (int i = 0; i < mappings.length(); i++) {
				JSONObject mapping = mappings.getJSONObject(i);
				int catalogueId = Integer.parseInt(mapping.getString("key"));
				boolean isExternal = DbUtil.isStoredInExternal(catalogueId);
				if (isExternal && !ExternalStorage.isAvailable()) {
					continue;
				}
				String path = FileManager.getCatalogueDirPath(catalogueId, isExternal);
				if (!path.equals(mapping.optString("storage_path"))) {
					FileManager.setStoragePath(catalogueId, mapping.optInt("content_type"), path, isExternal);
				}
			}
		} catch (Exception e) {
			Logger.error("Error while updating the storage mapping : ", e);
		}
	}

	/**
	 * Brings the app's own tables to the current schema: missing tables are created and missing
	 * columns added, and the stored rows are kept.
	 */
	public void increamentalUpgrade() {
		Logger.log("Incremental upgrade of the database");
		DBSettings.getInstance().init();
	}

	private void clearApplicationState() {
		ApplicationState.removeAll();
		ApplicationState state = new ApplicationState(mContext);
		state.open();
		state.removeAllRequests();
		state.close();
	}

	private void deleteExternalData() {
		for (File location : ExternalStorage.getAllStorageLocations()) {
			Logger.log("Deleting " + location);
			FileManager.deleteDirectory(location);
		}
	}
}
