package com.ec.rpc.core.IO;

import android.os.Environment;
import android.os.StatFs;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.core.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's directories on external storage. Index 0 of Context.getExternalFilesDirs is the
 * built-in (emulated) storage; any later index is removable storage such as an SD card. A
 * directory counts only while its storage is mounted, so a removed card reads as not available.
 */
public class ExternalStorage {

	/**
	 * @return true when removable storage (SD card) is mounted
	 */
	public static boolean isAvailable() {
		return getRemovableStorageDir() != null;
	}

	/**
	 * @return true when built-in external storage is mounted
	 */
	public static boolean isInbuiltAvailable() {
		return getInbuiltStorageDir() != null;
	}

	/**
	 * @return the app's directory on removable storage, or null when none is mounted
	 */
	public static String getRemovableStoragePath() {
		File dir = getRemovableStorageDir();
		return dir == null ? null : dir.getPath();
	}

	/**
	 * @return the app's directory on built-in external storage, or the private files directory
	 *         when built-in external storage is not mounted
	 */
	public static String getAppPath() {
		File dir = getInbuiltStorageDir();
		return dir == null ? BaseApp.getContext().getFilesDir().getPath() : dir.getPath();
	}

	/**
	 * @param size space needed, in MB (the catalogue download size)
	 * @param onRemovable true to check removable storage, false to check where internal data is
	 *            kept (getAppPath)
	 * @return true when the storage has at least size MB free; false when removable storage is
	 *         asked for and none is mounted
	 */
	public static boolean hasSpace(int size, boolean onRemovable) {
		String path = onRemovable ? getRemovableStoragePath() : getAppPath();
		if (path == null) {
			return false;
		}
		StatFs stat = new StatFs(path);
		return stat.getAvailableBytes() >= size * 1024L * 1024L;
	}

	/**
	 * @return the app's directories on every mounted external storage, built-in first
	 */
	public static List<File> getAllStorageLocations() {
		List<File> locations = new ArrayList<File>();
		for (File dir : BaseApp.getContext().getExternalFilesDirs(null)) {
			if (isMounted(dir)) {
				locations.add(dir);
			}
		}
		Logger.log("Storage locations : " + locations);
		return locations;
	}

	private static File getInbuiltStorageDir() {
		File[] dirs = BaseApp.getContext().getExternalFilesDirs(null);
		return dirs.length > 0 && isMounted(dirs[0]) ? dirs[0] : null;
	}

	private static File getRemovableStorageDir() {
		File[] dirs = BaseApp.getContext().getExternalFilesDirs(null);
		for (int i = 1; i < dirs.length; i++) {
			if (isMounted(dirs[i])) {
				return dirs[i];
			}
		}
		return null;
	}

	private static boolean isMounted(File dir) {
		return dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir));
	}
}
