/*
 * Gathers static helpers shared by the catalogue viewer screens: lookups against the local
 * catalogue model store through BaseModel, small flags kept in SharedPreferences, file deletion
 * under the app's data directory, alert dialogs, and pixel sizes chosen by tablet status and
 * screen density. Most lookups catch every exception, log it and return a default such as 0, an
 * empty string or null, so callers must read those defaults as "not found". Screen sizes are
 * cached in static fields on first read and stay until resetScreenProperties zeroes them. Many
 * helpers read static state that FreeScrollView holds (its context, pager and current catalogue
 * id), so they work only after that screen has set it.
 */
package com.ec.rpc.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.CatalogueCell;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.UIUtils;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.preference.PreferenceValue;
import com.syrezo.coromant.catalogues.DashboardActivity;
import com.syrezo.coromant.catalogues.ECAnimation;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so the class is used without instances and its cached values
 * are shared by all callers in the process.
 */
public class ViewManager {

	public static float deviceScale = 0.0f;
	/**
	 * Holds the bookmark dialog built by addBookMark so its listeners can dismiss it; each call to
	 * addBookMark replaces it.
	 */
	private static Dialog dialog;
	public static Handler onDownloadComplete;
	/**
	 * Cached pixel width of the FreeScrollView display; zero means "not read yet", which makes
	 * getScreenWidth query the display and fill it.
	 */
	public static int screenWidth = 0;
	/**
	 * Cached pixel height, filled by getScreenHeight on first use and reset to zero by
	 * resetScreenProperties.
	 */
	public static int screenHeight = 0;
	/**
	 * Shorter side of the screen, whatever the rotation; getScreenWidthMax and getScreenHeightMax
	 * fill it together with screenHeightMax.
	 */
	public static int screenWidthMax = 0;
	/**
	 * Longer side of the screen, filled alongside screenWidthMax so both stay consistent.
	 */
	public static int screenHeightMax = 0;
	public static Boolean hasJunaioScan = false;
	/**
	 * Result of the last checkDevicePermission call; false until that method has run.
	 */
	public static Boolean isPermittedDevice = false;
	/**
	 * Set by resetRTL from the current language code and read by getHelpLink, which appends an RTL
	 * flag to the help URL when it is true.
	 */
	public static Boolean isRtl = false;
	// Used to determine orientation
	public static int orientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Catalogue thumbnail sizes in pixels, filled by calculateThummbDimention; they stay zero
	 * until that method has run.
	 */
	public static int THUMB_WIDTH;
	public static int THUMB_HEIGHT;
	public static int THUMB_DESC_HEIGHT;

	/**
	 * Table-of-contents thumbnail sizes in pixels, filled by calculateTOCThummbDimention and zero
	 * before it runs.
	 */
	public static int TOC_THUMB_WIDTH;
	public static int TOC_THUMB_HEIGHT;
	/**
	 * Reports whether this device's ID appears in a list fetched over the network, and stores the
	 * answer in isPermittedDevice. The fetched text is joined into one string, parsed as a JSON
	 * object, and its "app-imei" array is compared entry by entry with the local ID. A JSON parse
	 * failure is caught and leaves the answer false. The stream is opened synchronously on the
	 * calling thread, so callers must not run this on the main thread, where Android refuses
	 * network access.
	 */
	private static boolean checkDevicePermission(Context context) {
		// gets the imei value for this device
		String deviceID = null;
		boolean proceed = false;
		StringBuilder strBuilderJSONString = null;
		try {
			TelephonyManager m_telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// get the IMEI (International Mobile Equipment Identity) which is the mobile phones ID
			deviceID = m_telephonyManager.getDeviceId();

			// fall back to the Wi-Fi MAC address
			if ((deviceID == null) || (deviceID.length() <= 0)) {
				// Only reached when the telephony ID is null or empty; the service is taken from
				// the application context rather than the passed one.
				WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				deviceID = wifiInf.getMacAddress();

			}
			// Lower-casing and trimming here matches how each list entry is normalised before the
			// comparison, so " AB12cd " and "ab12cd" count as the same ID.
			deviceID = deviceID.toLowerCase().trim();
			
		

		} catch (Exception e) {
			e.printStackTrace();
		}

		String jsonString = null;
		try {
			URL url = new URL("https://android-client.example/androiddeviceID.txt");

			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

			jsonString = null;
			strBuilderJSONString = new StringBuilder();
			// readLine drops line breaks, so a list spread across several lines is glued into one
			// JSON string before parsing.
			while ((jsonString = in.readLine()) != null) {

				strBuilderJSONString.append(jsonString);
			}
			Logger.log("Permitted app-imei :"+ strBuilderJSONString);
			in.close();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}

		JSONObject js = null;
		try {
			// When the download failed the builder is empty, and parsing an empty string throws
			// JSONException, which the catch below turns into a false result.
			js = new JSONObject(strBuilderJSONString.toString());

			JSONArray ids = js.getJSONArray("app-imei");
			// The loop stops at the first match, so repeated entries in the list change nothing.
			for (int i = 0; i < ids.length(); i++) {
				if (deviceID.equals(ids.getString(i).toString().toLowerCase().trim())) {
					Logger.log("IMEI : "+ids.getString(i));
					proceed = true;
					break;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		isPermittedDevice = proceed;
		// return result to class that called this method
		return proceed;

	}

	/**
	 * Deletes a file or a directory tree depth first, because a directory can only be removed once
	 * it is empty. It stops at the first child that cannot be deleted and returns false, leaving
	 * the remaining entries on disk; otherwise it returns the result of deleting the given path
	 * itself.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Shows a single-line dialog for a bookmark description with the soft keypad raised. Both the
	 * keyboard's Done action and the OK button dismiss the dialog and then call DbUtil.fnShow for
	 * the given catalogue; Cancel hides the keypad before dismissing.
	 */
	public static void addBookMark(final Context ctx, String hotspot_id,
			String image_path, String title_value, final int catalogue_id,
			int cell_id) {
		try {
			dialog = new Dialog(ctx);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customalert);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			Utils.showKeypad(ctx);

			final EditText go_text = (EditText) dialog
					.findViewById(R.id.goto_text);
			go_text.setHint(Dictionary.getWord("LABEL_BOOKMARK_ENTERDESCRIPT"));
			go_text.requestFocus();
			go_text.setImeOptions(EditorInfo.IME_ACTION_NONE);
			go_text.setSingleLine();
			InputFilter[] FilterArray = new InputFilter[1];
			// Caps the description at 100 characters; longer input is refused as it is typed or
			// pasted.
			FilterArray[0] = new InputFilter.LengthFilter(100);
			go_text.setFilters(FilterArray);
			// This later call replaces the IME_ACTION_NONE set above, so the keyboard shows a Done
			// action that the editor listener below handles.
			go_text.setImeOptions(EditorInfo.IME_ACTION_DONE);
			Button cancel = (Button) dialog.findViewById(R.id.cancel_goto);
			Button ok = (Button) dialog.findViewById(R.id.ok_goto);
			ok.setText(Dictionary.getWord("LABEL_DOWNLOAD_OK"));
			// This overrides the setCancelable(true) made earlier, so the back key no longer
			// closes the dialog and it ends through its buttons or the Done action.
			dialog.setCancelable(false);
			dialog.show();
			go_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// IME_NULL covers the Enter key of a hardware keyboard, which reports no IME
					// action, so both keyboards trigger the same path as OK.
					if (actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_NULL) {
						dialog.dismiss();
						DbUtil.fnShow(ctx, catalogue_id);
					}
					// Returning false lets the editor also run its default handling for the
					// action.
					return false;
				}
			});

			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					DbUtil.fnShow(ctx, catalogue_id);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The keypad is hidden explicitly here because dismissing the dialog does not
					// by itself close the soft keyboard that was opened for it.
					Utils.hideKeypad(go_text, v.getContext());
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			Logger.error(e.toString());
		}

	}

	/**
	 * Stores run_count under "count" in the "splash" preferences, which getRateCount reads back
	 * with 0 as default; commit writes synchronously before returning.
	 */
	public static void addRateCount(Context context, int run_count) {
		SharedPreferences settings = context.getSharedPreferences("splash",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor welcomeEdit = settings.edit();
		welcomeEdit.putInt("count", run_count);
		welcomeEdit.commit();
	}

	/**
	 * Landscape variant: passes false, so the width comes from the table instead of becoming
	 * WRAP_CONTENT.
	 */
	public static int[] calculateThumbImageSize(Context context) {
		return calculateThumbImageSize(context, false);
	}

	/**
	 * Returns {width, height} in pixels. Tablets keep the base size of 250x195 for landscape and
	 * 150x195 for portrait; phones pick by density: 2 or more gives 350x250, above 1 gives
	 * 245x150, otherwise 200x120. A portrait request always ends with WRAP_CONTENT as width, so
	 * only its height is fixed. Example: a phone at density 1.5 asking for a portrait image gets
	 * {WRAP_CONTENT, 150}.
	 */
	public static int[] calculateThumbImageSize(Context context,
			Boolean isPortraiteImage) {
		int iHeight = 195;
		int iWidth;
		if (isPortraiteImage) {
			iWidth = 150;
		} else {
			iWidth = 250;
		}

		if (!SystemUtils.isTablet()) {
			if (ViewManager.getScale(context) >= 2) {
				iWidth = 350;
				iHeight = 250;
			} else if (ViewManager.getScale(context) > 1) {
				iWidth = 245;
				iHeight = 150;
			} else {
				iWidth = 200;
				iHeight = 120;
			}

		}
		// Applied after the density table on purpose, so even the phone widths set above are
		// dropped for portrait images and the image keeps its own aspect ratio.
		if (isPortraiteImage) {
			iWidth = LayoutParams.WRAP_CONTENT;
		}
		return new int[] { iWidth, iHeight };
	}

	/**
	 * Returns {width, height} for share thumbnails; unlike calculateThumbImageSize, portrait keeps
	 * a real width. Portrait on phones gives 240x260 at density 2 or more, 165x195 above 1, else
	 * 200x120, and 150x195 on tablets. Landscape follows the usual table except that density above
	 * 1 keeps height 195, so a density 1.5 phone gets {245, 195}.
	 */
	public static int[] calculateThumbImageSizeForShare(Context context,
			Boolean isPortraiteImage) {
		int iHeight;

		int iWidth;
		if (!isPortraiteImage) {
			iHeight = 195;
			iWidth = 250;
			if (!SystemUtils.isTablet()) {
				if (ViewManager.getScale(context) >= 2) {
					iWidth = 350;
					iHeight = 250;
				} else if (ViewManager.getScale(context) > 1) {
					iWidth = 245;
					iHeight = 195;
				} else {
					iWidth = 200;
					iHeight = 120;
				}

			}
		} else {
			iHeight = 195;
			iWidth = 150;
			// Logs the density so the portrait size chosen below can be traced per device.
			Logger.log("Device Scale :"+getScale(context));

			if (!SystemUtils.isTablet()) {
				if (ViewManager.getScale(context) >= 2) {
					iWidth = 240;
					iHeight = 260;

				} else if (ViewManager.getScale(context) > 1) {
					iWidth = 165;
					iHeight = 195;
				} else {
					iWidth = 200;
					iHeight = 120;
				}

			}
		} 

		return new int[] { iWidth, iHeight };
	}

	/**
	 * Sub-chapter thumbnails: tablets use 80x125 for portrait and 250x195 for landscape; phones
	 * use 350x210 at density 2 or more, 245x150 above 1, else 200x120. Portrait width then becomes
	 * WRAP_CONTENT, so on a tablet a portrait request yields {WRAP_CONTENT, 125}.
	 */
	public static int[] calculateThumbImageSizeForSubChapter(Context context,
			Boolean isPortraiteImage) {

		int iHeight;
		if (isPortraiteImage) {
			iHeight = 125;
		} else {
			iHeight = 195;
		}
		int iWidth;
		if (isPortraiteImage) {
			iWidth = 80;
		} else {
			iWidth = 250;
		}
		if (!SystemUtils.isTablet()) {
			if (ViewManager.getScale(context) >= 2) {
				iWidth = 350;
				iHeight = 210;
			} else if (ViewManager.getScale(context) > 1) {
				iWidth = 245;
				iHeight = 150;
			} else {
				iWidth = 200;
				iHeight = 120;
			}

		}
		if (isPortraiteImage) {
			iWidth = LayoutParams.WRAP_CONTENT;
		}
		return new int[] { iWidth, iHeight };
	}

	/**
	 * Larger sizes leaving room for a shadow: tablets 350x350, phones 450x350 at density 2 or
	 * more, 345x300 above 1, else 300x220. Portrait replaces the width with WRAP_CONTENT and keeps
	 * the height.
	 */
	public static int[] calculateThumbImageSizeWithShadow(Context context,
			Boolean isPortraiteImage) {
		int iWidth = 350;
		int iHeight = 350;
		if (!SystemUtils.isTablet()) {
			if (ViewManager.getScale(context) >= 2) {
				iWidth = 450;
				iHeight = 350;
			} else if (ViewManager.getScale(context) > 1) {
				iWidth = 345;
				iHeight = 300;
			} else {
				iWidth = 300;
				iHeight = 220;
			}

		}
		if (isPortraiteImage) {
			iWidth = LayoutParams.WRAP_CONTENT;
		}
		return new int[] { iWidth, iHeight };
	}

	/**
	 * Dashboard tile sizes: tablets 350x350, phones 450x450 at density 2 or more, 345x370 above 1,
	 * else 300x300, with WRAP_CONTENT width for portrait.
	 */
	public static int[] calculateDashboardLayoutSize(Context context,
			Boolean isPortraiteImage) {
		int iWidth = 350;
		int iHeight = 350;
		if (!SystemUtils.isTablet()) {
			if (ViewManager.getScale(context) >= 2) {
				iWidth = 450;
				iHeight = 450;
			} else if (ViewManager.getScale(context) > 1) {
				iWidth = 345;
				iHeight = 370;
			} else {
				iWidth = 300;
				iHeight = 300;
			}

		}
		if (isPortraiteImage) {
			iWidth = LayoutParams.WRAP_CONTENT;
		}
		return new int[] { iWidth, iHeight };
	}

	/**
	 * True when the DashBoard model holds at least one row; any failure to read it gives false.
	 */
	public static boolean catalagueAvailable() {
		Boolean state = false;
		try {
			JSONArray dashboardObj = BaseModel.objects("eccatalogues.DashBoard");
			state = (dashboardObj.length() > 0) ? true : false;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * True when a mydownloads row with this catalogue_id exists and has at least one field; a null
	 * or empty row, or any lookup error, gives false.
	 */
	public static boolean chackDownloaded(int id) {
		boolean downloadStatus = false;
		JSONObject data = null;
		try {
			data = BaseModel.objectForId("eccatalogues.mydownloads", id,
					"catalogue_id");
			if (data != null && data.length() > 0) {
				downloadStatus = true;
			} else {
				downloadStatus = false;
			}
		} catch (Exception e) {
			Logger.error("Error While reading download progress :", e);
		}
		Logger.log("inside check download ViewManager >>" + downloadStatus);
		return downloadStatus;
	}

	/*
	 * Deletes all content of the web folder
	 */
	public static void checkAndDelete(Context context) {
		// Removes each entry inside files/web under the app's data directory while keeping the web
		// folder itself. Entries whose deletion fails stay on disk and get no log line; nothing
		// happens when the folder is absent.
		File appDir = new File("/data/data/" + context.getPackageName()
				+ "/files/web");
		Logger.log("Inside Check and Delete Dir");
		if (appDir.exists()) {
			String[] children = appDir.list();

			for (String s : children) {
				File f = new File(appDir, s);
				if (deleteDir(f)) {

					Logger.log("delete" + f.getAbsolutePath());

				}
			}
		}

	}

	/*
	 * Deletes all content of the Translation folder
	 */
	public static void checkAndDeleteTranslation(Context context) {
		// Same sweep as checkAndDelete, applied to the files/Translation folder.
		File appDirTranslation = new File("/data/data/" + context.getPackageName()
				+ "/files/Translation");
		Logger.log("Inside Check and Delete Dir");
		if (appDirTranslation.exists()) {
			String[] children = appDirTranslation.list();

			for (String s : children) {
				File f = new File(appDirTranslation, s);
				if (deleteDir(f)) {

					Logger.log("delete" + f.getAbsolutePath());

				}
			}
		}

	}

	/**
	 * Returns true when the display's natural orientation is landscape. At 0 or 180 degrees the
	 * current width must exceed the height; at 90 or 270 the axes are swapped, so the width must
	 * be below the height. Example: a 1280x800 display at ROTATION_0 returns true, and an 800x1280
	 * display at ROTATION_90 also returns true since unrotated it is 1280 wide. On false it also
	 * clears SystemUtils.isTablet; on true that flag is left as it was. Unknown rotation values
	 * count as portrait.
	 */
	public static boolean checkDeviceType(Display display) {

		int width = display.getWidth();
		int height = display.getHeight();
		int rotation = display.getOrientation();
		int screenLayout = Configuration.ORIENTATION_PORTRAIT;
		// a device whose natural orientation is landscape is treated as a tablet
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			if (width > height) {
				screenLayout = Configuration.ORIENTATION_LANDSCAPE;
			}
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			if (width < height) {
				screenLayout = Configuration.ORIENTATION_LANDSCAPE;
			}
			break;
		default:
			break;
		}

		if (screenLayout == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else {
			SystemUtils.isTablet = false;
			return false;
		}
	}

	/**
	 * Same natural-orientation test as checkDeviceType on the activity's default display, but it
	 * changes no shared state.
	 */
	public static boolean checkIsTablet(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int rotation = display.getOrientation();
		int screenLayout = Configuration.ORIENTATION_PORTRAIT;
		// a device whose natural orientation is landscape is treated as a tablet
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_180:
			if (width > height) {
				screenLayout = Configuration.ORIENTATION_LANDSCAPE;
			}
			break;
		case Surface.ROTATION_90:
		case Surface.ROTATION_270:
			if (width < height) {
				screenLayout = Configuration.ORIENTATION_LANDSCAPE;
			}
			break;
		default:
			break;
		}
		if(screenLayout == Configuration.ORIENTATION_LANDSCAPE){

			return true;
		}
		return false;
	}

	/**
	 * Removes everything stored on the device for one catalogue: its offline search database file,
	 * its media folder, and the rows keyed by catalogue_id in four models. File deletion results
	 * are not checked, so a partly deleted folder still lets the row removal go ahead.
	 */
	public static void deleteCatalogue(int catalogue_id) {
		String filepath = "/data/data/" + ClientSettings.packageName
				+ "/files/media/catalogues/" + catalogue_id;
		File file_content = new File(filepath);
		String deleteDB[] = { "ShoppingList", "DashBoard", "Bookmark",
				"mydownloads" };

		// Delete OFFLINE SQLITE
		deleteSearchSqlite(catalogue_id);

		// Delete contents
		deleteDirectory(file_content);

		// Delete DB;
		for (int i = 0; i < deleteDB.length; i++) {
			// Each model is cleared through deleteDataBase, matched on the catalogue_id column.
			deleteDataBase(deleteDB[i], "catalogue_id", catalogue_id);
		}
	}

	/**
	 * Builds a JsonToDB for the given model and key column and asks it to delete the rows that
	 * belong to catalogue_id.
	 */
	public static void deleteDataBase(String model_name, String column_name,
			int catalogue_id) {

		JsonToDB json_object = new JsonToDB(model_name, column_name);
		json_object.deleteDownload(catalogue_id);

	}

	/**
	 * Empties a directory recursively, ignoring the outcome of each child deletion, then returns
	 * whether the path itself was removed. Unlike deleteDir it keeps going past failures; a path
	 * that does not exist returns false because File.delete fails on it.
	 */
	public static boolean deleteDirectory(File path) {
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

	/**
	 * Deletes the per-catalogue search database, e.g. id 42 maps to databases/search42.sqlite; the
	 * result is ignored, so a missing file is not an error.
	 */
	public static void deleteSearchSqlite(int catalogue_id) {
		String filepath = "/data/data/" + ClientSettings.packageName
				+ "/databases/search" + catalogue_id + ".sqlite";
		File file_contents = new File(filepath);
		file_contents.delete();
	}

	/**
	 * Hides the overlay view held statically by FreeScrollView, which must have set it first.
	 */
	public static void disableMasking() {
		FreeScrollView.masking.setVisibility(View.GONE);
	}

	public static void disableProductTray() {
	}

	/**
	 * Shows the same FreeScrollView overlay again.
	 */
	public static void enableMasking() {
		FreeScrollView.masking.setVisibility(View.VISIBLE);
	}

	public static void enableProductTray() {
	}

	/**
	 * Returns the dashboard entry's name for this catalogue, or an empty string when the row is
	 * missing or the lookup throws.
	 */
	public static String getAddonGalleryCatalogueName(int cat_id) {
		String catalogueName = "";
		try {
			JSONObject data_dashboard = BaseModel.objectForId(
					"eccatalogues.Dashboard", cat_id, "catalogue_id");
			catalogueName = data_dashboard.optString("name");

		} catch (Exception e) {
			Logger.error("Error while getAddonGalleryCatalogueName : "
					+ e.toString());
		}

		return catalogueName;
	}

	/**
	 * Finds the AddonGallery row whose name is the upper-cased language code followed by
	 * ClientSettings.ecCataloguePrefix, so language code "en" looks for "EN" plus that prefix.
	 * Returns its id as a string, or null when the lookup fails.
	 */
	public static String getAddonGalleryId() {

		String galleryId = null;
		JSONObject data_untitle9 = null;
		try {

			data_untitle9 = BaseModel.objectForId(
					"eccatalogues.AddonGallery", SettingsInitializer
							.getLanguageCode().toUpperCase()
							+ ClientSettings.ecCataloguePrefix, "name");
			galleryId = data_untitle9.getString("id");

		} catch (Exception e) {
			Logger.error("getMarketCode error : "+ e.toString());

		}
		return galleryId;

	}

	/**
	 * Reads a boolean flag from the "splash" preferences, false when absent or on error;
	 * setAppUpgrade writes the same keys.
	 */
	public static Boolean getAppUpgrade(Context context, String key) {

		boolean status = false;
		try {
			SharedPreferences settings = context.getSharedPreferences("splash",
					Context.MODE_PRIVATE);
			status = settings.getBoolean(key, false);
		} catch (Exception e) {
		}
		Logger.log("Get App Upgrade : " + key + " - " + status);
		return status;
	}

	/**
	 * Returns the Bookmark rows for this catalogue, passing "bkmId" as the ordering field, or null
	 * when the query throws.
	 */
	public static JSONArray getBookmarkedDatas(int catalogue_id) {
		JSONArray bookmark = null;
		try {
			bookmark = BaseModel.objectsForId(
					"eccatalogues.Bookmark", catalogue_id, "catalogue_id",
					"bkmId");

		} catch (Exception e) {
		}
		return bookmark;

	}

	/**
	 * Returns the catalogue's "dataversion" field as a string, or an empty string when the row or
	 * field is missing.
	 */
	public static String getCatalogueVersion(int catalogueId) {
		String id = "";
		JSONObject data_marketId;
		try {
			data_marketId = BaseModel.objectForId("eccatalogues.Catalogue",
					catalogueId, "id");
			id = data_marketId.getString("dataversion");
		} catch (Exception e) {
			Logger.error("Error in Search Character" + e.toString());
		}
		return id;
	}

	/**
	 * Returns the catalogue's "name" field, or an empty string when the row or field is missing.
	 */
	public static String getCatalogueName(int catalogueId) {
		String name = "";
		JSONObject data_marketId;
		try {
			data_marketId = BaseModel.objectForId("eccatalogues.Catalogue",
					catalogueId, "id");
			name = data_marketId.getString("name");
		} catch (Exception e) {
			Logger.error("Error in Search Character" + e.toString());
		}
		return name;
	}

	/**
	 * Counts the Cell rows whose grid_id equals gridID.
	 */
	public static int getCellCount(int gridID) {
		JSONArray data_cell = null;
		try {
			data_cell = BaseModel.objectsForId("eccatalogues.Cell", gridID,"grid_id", "id");
		} catch (Exception e) {
			Logger.log("Error while taking getCellID");
		}
		return data_cell.length();
	}

	/**
	 * Scans every Cell row, keeps those whose grid_id matches the grid of the CatalogueGrid row
	 * whose id is FreeScrollView.id, and returns the id of a cell whose page_no equals the
	 * argument. The loop does not stop early, so when several cells share the page the last one
	 * wins. Matching is exact string equality, so "5" and "05" differ; 0 is returned when nothing
	 * matches or on error.
	 */
	public static int getCellIdByPageNo(String navigate_page_no) {

		JSONObject cell_definition;
		int cell_id = 0, grid_id, data_cell_grid_id;
		JSONArray data_cell;
		try {
			grid_id = (int) (BaseModel.objectForId("eccatalogues.CatalogueGrid",
					FreeScrollView.id, "id").getInt("grid_id"));
			data_cell = BaseModel.objects("eccatalogues.Cell");
			for (int i = 0; i < data_cell.length(); i++) {
				cell_definition = data_cell.optJSONObject(i);
				data_cell_grid_id = Integer.parseInt(cell_definition
						.optString("grid_id"));
				if (data_cell_grid_id == grid_id) {
					String pages = cell_definition.optString("page_no");
					if (pages.equals(navigate_page_no)) {
						cell_id = cell_definition.optInt("id");
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		return cell_id;

	}

	/**
	 * Builds a display name from the chapter of the given cell and that chapter's parent, if
	 * parent_id is not 0. With the parent requested, child "Inserts" under parent "Turning" gives
	 * "Turning / Inserts", equal names collapse to one copy, and an empty side drops the slash.
	 * Without it the child title is returned, or the parent title when the child's is empty.
	 * Errors give whatever was built so far, at worst an empty string.
	 */
	public static String getChapterName(int cellID, boolean withParentChapter) {
		int chapterID;
		JSONObject data_chapter;
		String parentChapterName = "";
		String childChapterName = "";
		String chapterName = "";
		try {
			chapterID = BaseModel.objectForId("eccatalogues.Cell", cellID, "id")
					.getInt("chapter_id");
			data_chapter = BaseModel.objectForId("eccatalogues.Chapter",
					chapterID, "id");

			if (data_chapter != null) {
				childChapterName = data_chapter.getString("title");
				int parent_id = data_chapter.getInt("parent_id");
				if (parent_id != 0) {
					JSONObject parent_data = BaseModel.objectForId(
							"eccatalogues.Chapter", parent_id, "id");
					parentChapterName = parent_data.getString("title");
				}
			}
			if (withParentChapter) {
				if (parentChapterName.equals(childChapterName)) {
					chapterName = parentChapterName;
				} else {
					String slash = "";
					if (childChapterName.length() >= 1
							&& parentChapterName.length() >= 1) {
						slash = " / ";
					}
					chapterName = parentChapterName + slash + childChapterName;
				}

			} else {
				if (childChapterName.length() == 0) {
					chapterName = parentChapterName;
				} else {
					chapterName = childChapterName;
				}
			}

		} catch (Exception e) {
			Logger.log("Error while reading chapter name");
		}
		return chapterName;
	}

	/**
	 * Prefers the language code of the open pager; otherwise resolves it from the dashboard
	 * controller's catalogue; returns an empty string when neither exists.
	 */
	public static String getCurrentCatalogueLanguageCode() {
		return (FreeScrollView.pager != null) ? FreeScrollView.pager.languageCode
				: (DashboardActivity.controller != null) ? JsonUtil
						.getLanguageCodeForCatalogue(DashboardActivity.controller.catalogue_id)
						: "";
	}

	/**
	 * Same fallback order as the language code: pager first, then dashboard controller, then an
	 * empty string.
	 */
	public static String getCurrentCatalogueMarketCode() {
		return (FreeScrollView.pager != null) ? FreeScrollView.pager.marketCode
				: (DashboardActivity.controller != null) ? DbUtil
						.getCurrentCatalogueMarket(DashboardActivity.controller.catalogue_id)
						: "";
	}

	/**
	 * Returns the tracking code from the pager, else from the dashboard controller's catalogue,
	 * else an empty string.
	 */
	public static String getCurrentCatalogueTrackingCode() {
		return (FreeScrollView.pager != null) ? FreeScrollView.pager.omnitureTrackingCode
				: (DashboardActivity.controller != null) ? DbUtil
						.getOmnitureTrackingCode(DashboardActivity.controller.catalogue_id)
						: "";
	}

	/**
	 * Returns the "v" value of the first PR_QueryCache row whose v contains a dot. When no v
	 * contains a dot, the last row that has a v supplies the result, and an empty string is
	 * returned when no row has one.
	 */
	public static String getCurrentVersion() {
		JSONArray getRelatedModelQuery;
		JSONObject dataRelatedModelQuery;
		String versionName = "";
		try {
			getRelatedModelQuery = BaseModel
					.objects("eccatalogues.PR_QueryCache");
			for (int i = 0; i < getRelatedModelQuery.length(); i++) {
				dataRelatedModelQuery = getRelatedModelQuery.optJSONObject(i);
				if (dataRelatedModelQuery.has("v")) {
					versionName = dataRelatedModelQuery.getString("v");
					if (versionName.contains(".")) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns the v of the last PR_QueryCache row whose field f equals filter, or an empty string
	 * when none matches. equals compares with the stored object, so the field must hold a String
	 * equal to filter to count.
	 */
	public static String getCurrentVersion(String filter, String f) {

		JSONArray getRelatedModelQuery;
		JSONObject dataRelatedModelQuery;
		String versionName = "";
		try {

			getRelatedModelQuery = BaseModel
					.objects("eccatalogues.PR_QueryCache");
			for (int i = 0; i < getRelatedModelQuery.length(); i++) {
				dataRelatedModelQuery = getRelatedModelQuery.optJSONObject(i);
				if (dataRelatedModelQuery.has("v")
						&& dataRelatedModelQuery.has(f)) {
					if (dataRelatedModelQuery.get(f).equals(filter)) {
						versionName = dataRelatedModelQuery.getString("v");

					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns the number of DashBoard rows.
	 */
	public static int getDashBoardSize() {
		JSONArray data = null;

		try {
			data = BaseModel.objects("eccatalogues.DashBoard");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data.length();

	}

	/**
	 * Reads the stored disclaimer code from the "Disclaimer" preferences, 0 when unset or on
	 * error; setDisclaimer writes it.
	 */
	public static int getDisclaimer(Context context) {
		int disclaimerValue = 0;
		try {
			SharedPreferences settings = context.getSharedPreferences(
					"Disclaimer", Context.MODE_PRIVATE);

			disclaimerValue = settings.getInt("DisclaimerCode", 0);
		} catch (Exception e) {
			Logger.error("Error on getDisclaimer : ", e);
		}
		return disclaimerValue;
	}

	/**
	 * Collects catalogue ids from DashBoard rows that also have a mydownloads row, then drops
	 * duplicates by passing them through a HashSet. The result therefore follows hash order, not
	 * dashboard order. It is null if the dashboard query throws before the list exists, and holds
	 * the ids gathered so far on a later failure.
	 */
	public static ArrayList<Integer> getDownloadedCatalogueId() {
		JSONArray data_dashboard;
		int catalogue_id;
		ArrayList<Integer> downloadedCatalogueIds = null;
		HashSet<Integer> hs = new HashSet<Integer>();
		try {
			data_dashboard = BaseModel.objects("eccatalogues.DashBoard");
			int sizeData = data_dashboard.length();
			downloadedCatalogueIds = new ArrayList<Integer>();
			downloadedCatalogueIds.clear();
			for (int j = 0; j < sizeData; j++) {
				JSONObject cellDefinition = data_dashboard.optJSONObject(j);
				catalogue_id = Integer.parseInt(cellDefinition
						.optString("catalogue_id"));
				if (chackDownloaded(catalogue_id)) {
					downloadedCatalogueIds.add(catalogue_id);
				}
			}

			hs.addAll(downloadedCatalogueIds);
			downloadedCatalogueIds.clear();
			downloadedCatalogueIds.addAll(hs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadedCatalogueIds;
	}

	/**
	 * Returns the live_url of the catalogue open in FreeScrollView, or null when the lookup fails.
	 */
	public static String getEmailPath() {
		String url = null;
		try {
			JSONObject data_untitle9 = BaseModel.objectForId(
					"eccatalogues.Catalogue", FreeScrollView.id, "id");
			url = data_untitle9.getString("live_url");

		} catch (Exception e) {
			Logger.log("Error while taking getCatalogueGridId", e);

		}
		return url;
	}

	/**
	 * Returns [title, position] for the first entry in the current language's add-on gallery whose
	 * catalogue_id equals id. If getAddonGalleryId returns null, parseInt throws and the catch
	 * yields an empty list; the list is also empty when nothing matches.
	 */
	public static ArrayList<String> getGalleryArrayPosById(int id) {

		ArrayList<String> data = new ArrayList<String>();
		JSONArray AddonGallery = null;
		int dbCatID;
		try {
			int galleryId = Integer.parseInt(getAddonGalleryId());
			AddonGallery = BaseModel.objectsForId(
					"eccatalogues.AddonGalleryCatalogue",
					galleryId, "addongallery_id", "position");
			if (AddonGallery.length() != 0) {
				for (int i = 0; i < AddonGallery.length(); i++) {
					JSONObject cellDefinition = AddonGallery.optJSONObject(i);
					dbCatID = Integer.parseInt(cellDefinition
							.getString("catalogue_id"));
					if (dbCatID == id) {
						// both fields must exist before anything is added
						cellDefinition.getString("title");
						cellDefinition.getString("position");
						data.add(cellDefinition.getString("title"));
						data.add(cellDefinition.getString("position"));

						return data;
					}

				}
			}
		} catch (Exception e) {
			Logger.error("getMarketCode error : " + e.toString());

		}
		return data;

	}

	/**
	 * Returns the id of the AddonGallery row named code, or 0 when none is found.
	 */
	public static int getGalleryId(String code) {

		int galleryId = 0;
		JSONObject data_untitle9 = null;
		try {

			data_untitle9 = BaseModel.objectForId(
					"eccatalogues.AddonGallery", code, "name");
			galleryId = data_untitle9.optInt("id");

		} catch (Exception e) {
			Logger.error("getGalleryId error : " , e);
		}
		return galleryId;

	}

	/**
	 * Returns the grid id linked to the catalogue through CatalogueGrid, or 0 on failure.
	 */
	public static int getGridID(int catalogueId) {
		int gridId = 0;
		JSONObject data_grid;
		try {
			data_grid = BaseModel.objectForId("eccatalogues.CatalogueGrid",
					catalogueId, "catalogue_id");
			gridId = data_grid.getInt("grid_id");
		} catch (Exception e) {
			Logger.log("Error while taking getCatalogueGridId", e);
		}
		return gridId;
	}

	/**
	 * Builds the local help page path for the current language, picking the catalogue or
	 * innovation page and its tablet variant. Example: a phone with language code "de" asking for
	 * the catalogue help gets localStoragePath + "de/help.html?market_code=" plus the market code,
	 * and "&is_rtl=true" is appended when isRtl is set. If the market code lookup throws, the path
	 * is returned without its query string.
	 */
	public static String getHelpLink(Context context, Boolean isCatalog) {
		String retVal = "";

		try {
			String path;

			path = ClientSettings.localStoragePath
					+ SettingsInitializer.getLanguageCode();
			if (isCatalog) {
				retVal = path + (SystemUtils.isTablet ? "/helpTab.html"
						: "/help.html");
			} else {
				retVal = path
						+ (SystemUtils.isTablet ? "/helpInnovationTab.html"
								: "/helpInnovation.html");
			}

			retVal += "?market_code="
					+ SettingsInitializer.getMarketCode(SettingsInitializer
							.getMarketId()) + (isRtl ? "&is_rtl=true" : "");
		} catch (Exception e) {
			Logger.error("Error while getting help link : ", e);
		}

		return retVal;
	}

	/**
	 * Returns the product information row for this product id, or null on failure.
	 */
	public static JSONObject getHotspotInformation(String productID) {
		JSONObject dataHotspotProductInformation = null;
		try {

			dataHotspotProductInformation = BaseModel.objectForId(
					"eccatalogues.HotspotProductInformation", productID,
					"product_id");

		} catch (Exception e) {
			Logger.log("Error while taking getHotspotInformation", e);
		}
		return dataHotspotProductInformation;
	}

	/**
	 * Reads "filepath" from the Downloadfiles row for this client; optString gives an empty string
	 * when the field is absent and null stays only when the lookup throws.
	 */
	public static String getHTMLFilePath() {
		String filePath = null;
		JSONObject data_untitle9 = null;
		try {

			data_untitle9 = BaseModel.objectForId(
					"eccatalogues.Downloadfiles", ClientSettings.clientId,
					"client_id");
			filePath = data_untitle9.optString("filepath");

		} catch (Exception e) {
			Logger.error("getLanguageNameForId error : " , e);

		}
		return filePath;
	}

	/**
	 * Reads "helppath" from the same Downloadfiles row, with the same empty-string and null
	 * outcomes as getHTMLFilePath.
	 */
	public static String getHTMLHelpPath() {
		String helpPath = null;
		JSONObject data_untitle9 = null;
		try {

			data_untitle9 = BaseModel.objectForId(
					"eccatalogues.Downloadfiles", ClientSettings.clientId,
					"client_id");
			helpPath = data_untitle9.optString("helppath");

		} catch (Exception e) {
			Logger.error("getLanguageNameForId error : " , e);

		}
		return helpPath;
	}

	/**
	 * Returns the catalogue's language_id, 0 when the row or field is missing.
	 */
	public static int getLanguageId(int id) {
		int languageId = 0;
		JSONObject data_marketId;
		try {
			data_marketId = BaseModel.objectForId("eccatalogues.Catalogue", id,
					"id");
			languageId = data_marketId.optInt("language_id");
		} catch (Exception e) {
			Logger.error("getLanguageId error : " , e);
		}
		return languageId;
	}

	/**
	 * Returns the "catalogue_size" field of the cell's CellSource row, or an empty string on
	 * failure.
	 */
	public static String getLocalPath(int cellID) {
		String path = "";
		JSONObject data_cellsource;
		try {
			data_cellsource = BaseModel.objectForId(
					"eccatalogues.CellSource", cellID, "cell_id");
			path = data_cellsource.getString("catalogue_size");
		} catch (Exception e) {
			Logger.log("Error while fetching media path from Viewmanager");
		}
		return path;

	}

	/**
	 * Returns the catalogue's market_id, 0 when the row or field is missing.
	 */
	public static int getMarketId(int catalogue_id) {
		int marketId = 0;
		JSONObject data_catalogue = null;
		try {

			data_catalogue = BaseModel
					.objectForId("eccatalogues.Catalogue", catalogue_id, "id");
			marketId = data_catalogue.optInt("market_id");

		} catch (Exception e) {
			Logger.error("getMarketId error : " , e);
		}
		return marketId;

	}

	/**
	 * Returns the tracking code field of the catalogue open in FreeScrollView, or null when it
	 * cannot be read.
	 */
	public static String getOmnitureTrackingCode() {
		String trackingCode = null;
		JSONObject data_untitle9;
		try {
			data_untitle9 = BaseModel.objectForId("eccatalogues.Catalogue",
					FreeScrollView.id, "id");
			trackingCode = data_untitle9.getString("omniture_tracking_code");

		} catch (Exception e) {
			Logger.log("Error while getting omniture_tracking_code", e);

		}
		return trackingCode;
	}

	/**
	 * Returns the page number of the pager's current cell; it needs FreeScrollView.pager and its
	 * current cell to be set, and lookup errors reach the caller.
	 */
	public static String getPageNo() throws Exception {
		JSONObject data_cell;
		String page_no;
		data_cell = BaseModel.objectForId("eccatalogues.Cell",
				FreeScrollView.pager.currentCell.id, "id");
		page_no = data_cell.get("page_no").toString();
		return page_no;
	}

	/**
	 * Returns the cell's page_no only when the cell belongs to the grid linked to catalogue_id,
	 * otherwise null. Lookup and parse failures are not caught and reach the caller.
	 */
	public static String getPageNoFromCell(int catalogue_id, int cell_id)
			throws Exception {
		int grid_id;
		String page_no = null;
		JSONObject data_catalogue_cell;
		int cell_grid_id;
		Logger.log("" + cell_id);

		grid_id = Integer
				.parseInt(BaseModel.objectForId(
						"eccatalogues.CatalogueGrid", catalogue_id,
						"catalogue_id").get("grid_id").toString());
		data_catalogue_cell = BaseModel.objectForId("eccatalogues.Cell",
				cell_id, "id");
		cell_grid_id = Integer
				.parseInt(data_catalogue_cell.get("grid_id").toString());
		if (cell_grid_id == grid_id) {
			page_no = data_catalogue_cell.get("page_no").toString();

		}
		return page_no;
	}

	/**
	 * Returns the Product rows for the pager's catalogue, passing "ProId" as the ordering field,
	 * or null when the query throws.
	 */
	public static JSONArray getProductBookmarkedDatas() {
		JSONArray productBookmark = null;
		try {

			productBookmark = BaseModel.objectsForId(
					"eccatalogues.Product", FreeScrollView.pager.catalougeId,
					"catalogue_id", "ProId");

		} catch (Exception e) {
		}
		return productBookmark;
	}

	/**
	 * Reads the value stored by addRateCount, 0 when unset or on error.
	 */
	public static int getRateCount(Context context) {
		int catalog_count = 0;
		try {

			SharedPreferences settings = context.getSharedPreferences("splash",
					Context.MODE_PRIVATE);
			catalog_count = settings.getInt("count", 0);

		} catch (Exception e) {
			Logger.error("Error in getRateCount", e);
		}
		return catalog_count;

	}

	/*
	 * Maps each catalogue id to its replacement version
	 */
	public static HashMap<Integer, Integer> getReplaceCatalogueDetails() {
		HashMap<Integer, Integer> replaceCatalogueDetails = new HashMap<Integer, Integer>();

		try {
			JSONArray replaceCatalogues = BaseModel
					.objects("eccatalogues.GalleryCatalogueReplacementDetails");
			for (int i = 0; i < replaceCatalogues.length(); i++) {
				JSONObject replaceCatalogue = replaceCatalogues
						.optJSONObject(i);
				replaceCatalogueDetails.put(
						replaceCatalogue.getInt("catalogue_id"),
						replaceCatalogue.getInt("current_version"));
			}

		} catch (Exception e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			e.printStackTrace();

		}
		return replaceCatalogueDetails;
	}

	/**
	 * Scales a bitmap to exact pixel dimensions; note the height comes before the width in the
	 * parameters. Example: a 200x100 bitmap with newHeight 50 and newWidth 100 gets both scale
	 * factors at 0.5. Filtering is off, so pixels are sampled without smoothing; the source bitmap
	 * is not recycled here.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;
	}

	/**
	 * Display density of FreeScrollView's context, e.g. 1.5 or 2.0; the size tables in this class
	 * branch on this value.
	 */
	public static float getScale() {
		return FreeScrollView.mContext.getResources()
				.getDisplayMetrics().density;
	}

	/**
	 * Same density read from the given context, for use before FreeScrollView exists.
	 */
	public static float getScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Returns the cached height, or reads it once from FreeScrollView's display, which needs that
	 * context to be an Activity. The cache does not follow rotation until resetScreenProperties
	 * clears it.
	 */
	public static int getScreenHeight() {
		if (screenHeight != 0) {
			return screenHeight;
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) FreeScrollView.mContext).getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels;
			return screenHeight;
		}
	}

	/**
	 * Uncached height read from the given context, which must be an Activity because of the cast.
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int height = dm.heightPixels;
		return height;
	}

	/**
	 * Fills both max fields together so they always describe the same screen. Example: 720x1280 in
	 * either rotation gives screenWidthMax 720 and screenHeightMax 1280.
	 */
	public static int getScreenHeightMax() {
		if (screenHeightMax != 0) {
			return screenHeightMax;
		} else {
			screenWidthMax = (getScreenWidth() < getScreenHeight()) ? getScreenWidth()
					: getScreenHeight();
			screenHeightMax = (getScreenWidth() > getScreenHeight()) ? getScreenWidth()
					: getScreenHeight();
		}
		return screenHeightMax;
	}

	/**
	 * Reports the orientation last stored by setOrientation, not the live configuration.
	 */
	public static String getScreenOrientation() {
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape"
				: "portrait";
	}

	/**
	 * Cached counterpart of getScreenHeight for the width, with the same Activity requirement and
	 * rotation caveat.
	 */
	public static int getScreenWidth() {
		if (screenWidth != 0) {
			return screenWidth;
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) FreeScrollView.mContext).getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			return screenWidth;
		}
	}

	/**
	 * Uncached width read from the given context, which must be an Activity.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	/**
	 * Returns the shorter screen side, computing and caching both max fields on the first call,
	 * exactly as getScreenHeightMax does.
	 */
	public static int getScreenWidthMax() {
		if (screenWidthMax != 0) {
			return screenWidthMax;
		} else {
			screenWidthMax = (getScreenWidth() < getScreenHeight()) ? getScreenWidth()
					: getScreenHeight();
			screenHeightMax = (getScreenWidth() > getScreenHeight()) ? getScreenWidth()
					: getScreenHeight();
		}
		return screenWidthMax;
	}

	/**
	 * Shorter side of the given context's screen, computed on every call without touching the
	 * caches.
	 */
	public static int getScreenWidthMax(Context contextParam) {

		return (getScreenWidth(contextParam) < getScreenHeight(contextParam)) ? getScreenWidth(contextParam)
				: getScreenHeight(contextParam);
	}

	/**
	 * Reads the minimum character count for search; the catalogue id comes from the pager while
	 * FreeScrollView has a context, else from BaseApp. Returns 0 when the settings row or field is
	 * missing.
	 */
	public static int getSearchMinChar() {

		int minChar = 0;
		JSONObject data_marketId;
		try {
			data_marketId = BaseModel.objectForId(
					"eccatalogues.AddonSettingsSearch",
					FreeScrollView.mContext != null ? FreeScrollView.pager.catalougeId
							: BaseApp.getCatalogueId(), "catalogue_id");
			minChar = data_marketId.getInt("min_char");
		} catch (Exception e) {
			Logger.error("Error in Search Character" + e.toString());
		}
		return minChar;
	}

	/**
	 * Same catalogue choice as getSearchMinChar, reading the minimum characters needed before
	 * suggestions appear; 0 on failure.
	 */
	public static int getSearchSuggestionMinChar() {

		int minChar = 0;
		JSONObject data_marketId;
		try {
			data_marketId = BaseModel.objectForId(
					"eccatalogues.AddonSettingsSearch",
					FreeScrollView.mContext != null ? FreeScrollView.pager.catalougeId
							: BaseApp.getCatalogueId(), "catalogue_id");
			minChar = data_marketId.getInt("suggestion_min_char");
		} catch (Exception e) {
			Logger.error("Error in Search Character" + e.toString());
		}
		return minChar;
	}

	/**
	 * Page number of the current cell in the open catalogue, or null when the cell lies in another
	 * grid or any lookup fails.
	 */
	public static String getSharePageNumber() {

		String page_no = null;
		try {
			page_no = ViewManager.getPageNoFromCell(FreeScrollView.id,
					FreeScrollView.pager.currentCell.id);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return page_no;
	}

	/**
	 * Counts the Cell rows in the grid of the CatalogueGrid row whose catalogue_id equals
	 * FreeScrollView.id. Returns 0 if the grid lookup fails before the list is created, and the
	 * count gathered so far if a row fails to parse later.
	 */
	public static int getTotalPages() {
		int grid_id;
		JSONObject cell_definition;
		int data_cell_grid_id;
		JSONArray data_cell;
		ArrayList cell_id = null;
		try {
			grid_id = (int) (BaseModel.objectForId("eccatalogues.CatalogueGrid",
					FreeScrollView.id, "catalogue_id").getInt("grid_id"));

			data_cell = BaseModel.objects("eccatalogues.Cell");
			cell_id = new ArrayList();
			for (int i = 0; i < data_cell.length(); i++) {
				cell_definition = data_cell.optJSONObject(i);
				data_cell_grid_id = Integer.parseInt(cell_definition
						.optString("grid_id"));
				if (data_cell_grid_id == grid_id) {

					cell_id.add(cell_definition.optInt("id"));

				}

			}
		} catch (Exception e) {
			Logger.error("Error in total_pages : " + e.toString());
		}
		return cell_id == null ? 0 : cell_id.size();
	}

	/**
	 * Viewer type tag derived from the cached tablet flag.
	 */
	public static String getViewerType() {
		return SystemUtils.isTablet ? "android_tab" : "android_phone";
	}

	/**
	 * Returns true if either the "key" flag or the "isWecome" flag is set in the "Welcome"
	 * preferences; setWelcomeStatus writes only the latter.
	 */
	public static boolean getWelcomeStatus(Context context) {
		SharedPreferences settings;
		boolean status = false;
		try {
			settings = context.getSharedPreferences("Welcome",
					Context.MODE_PRIVATE);
			status = settings.getBoolean("key", false);
			if (!status) {
				status = settings.getBoolean("isWecome", false);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		return status;
	}

	/**
	 * Looks up a Catalogue row whose language_id column matches id and returns that row's
	 * language_id, or 0 when none exists or on error.
	 */
	public static int hasCatalogue(int id) {
		int languageId = 0;
		JSONObject data_marketId;
		try {
			data_marketId = BaseModel.objectForId("eccatalogues.Catalogue", id,
					"language_id");
			if (data_marketId != null) {
				languageId = data_marketId.optInt("language_id");
			}
		} catch (Exception e) {
			Logger.error("getLanguageId error : " , e);
		}
		return languageId;
	}

	/**
	 * Reads the is_downloded flag of the catalogue's dashboard row; a missing row or field gives
	 * false.
	 */
	public static boolean isDownloaded(int id) {
		Boolean state = false;
		try {
			state = BaseModel.objectForId("eccatalogues.DashBoard", id,
					"catalogue_id").getBoolean("is_downloded");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * True when any add-on gallery that lists this catalogue has a name containing "IOS" in any
	 * letter case, since the name is upper-cased before the check. The first gallery that fails to
	 * load ends the scan with false.
	 */
	public static boolean isIOSCatalogue(int catalogueID) {

		JSONObject addonGallery;
		boolean isIOS = false;
		ArrayList<Integer> addonGalleryIds = new ArrayList<Integer>();
		try {
			JSONArray addonGalleryCatalogue1 = BaseModel.objectsForId(
					"eccatalogues.AddonGalleryCatalogue", catalogueID,
					"catalogue_id", "id");
			addonGalleryIds.clear();
			for (int j = 0; j < addonGalleryCatalogue1.length(); j++) {
				JSONObject cellDefinition = addonGalleryCatalogue1
						.optJSONObject(j);
				addonGalleryIds.add(cellDefinition.getInt("addongallery_id"));
			}
			for (int k = 0; k < addonGalleryIds.size(); k++) {

				addonGallery = BaseModel.objectForId(
						"eccatalogues.AddonGallery", addonGalleryIds.get(k).intValue(),
						"id");
				if (addonGallery.getString("name").toUpperCase()
						.contains("IOS")) {
					return true;
				}
			}

		} catch (Exception e) {
			Logger.log("isIOSCatalogue Not Available : " + e.getMessage());

		}
		return isIOS;
	}

	/**
	 * Compares "v=" plus the lower-cased cache version with the lower-cased Settings.version.
	 * Example: cache version "2.1" and Settings.version "V=2.1" are equal, so this returns false.
	 */
	public static boolean isVersionChanged() {
		boolean isChanged = false;
		String versionCode = "v=" + getCurrentVersion().toLowerCase();
		String existingVersion = Settings.version.toLowerCase();
		if (!existingVersion.equals(versionCode)) {
			isChanged = true;
		}

		return isChanged;
	}

	public static LinearLayout.LayoutParams linearLayoutParams(int width,
			int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		return params;
	}

	/**
	 * Returns the replacement catalogue id recorded as current_version for id, or 0 when no
	 * replacement row exists.
	 */
	public static int newCatalogueId(int id) {
		int newCatalogueId = 0;
		try {
			newCatalogueId = BaseModel
					.objectForId(
							"eccatalogues.GalleryCatalogueReplacementDetails",
							id, "catalogue_id").getInt("current_version");

		} catch (JSONException e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			e.printStackTrace();

		} catch (Exception e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			e.printStackTrace();

		}
		return newCatalogueId;
	}

	/**
	 * Reverse of newCatalogueId: finds the row whose current_version is id and returns its
	 * original catalogue_id, 0 when there is none.
	 */
	public static int oldCatalogueId(int id) {

		int oldCatalogueId = 0;
		try {
			JSONObject replaceCatalogue = BaseModel
					.objectForId(
							"eccatalogues.GalleryCatalogueReplacementDetails",
							id, "current_version");
			if (replaceCatalogue != null) {
				oldCatalogueId = replaceCatalogue.getInt("catalogue_id");
			}
		} catch (JSONException e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			e.printStackTrace();

		} catch (Exception e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			e.printStackTrace();

		}
		return oldCatalogueId;
	}

	public static RelativeLayout.LayoutParams relativeLayoutParams(int width,
			int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		return params;
	}

	public static void removeHotspot() {
		removeHotspot(false);
	}

	public static void removeHotspot(boolean hideOnly) {

	}

	/**
	 * Returns the Catalogue row for id, or null when it cannot be read.
	 */
	public static JSONObject replaceCatalogueDetails(int id) {
		JSONObject replaceCatalogue = null;
		try {
			replaceCatalogue = BaseModel.objectForId("eccatalogues.Catalogue",
					id, "id");

		} catch (JSONException e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			e.printStackTrace();

		} catch (Exception e) {
			Logger.log("Replace Catalogue Not Available : " + e.getMessage());
			e.printStackTrace();

		}
		return replaceCatalogue;
	}

	/**
	 * Sets isRtl when languageCode exactly equals one of the configured RTL codes; the match is
	 * case-sensitive and the flag starts false on each call.
	 */
	public static void resetRTL(String languageCode) {
		isRtl = false;
		for (int i = 0; i < ClientSettings.rtlLanguageCode.length; i++) {
			if (ClientSettings.rtlLanguageCode[i].equals(languageCode)) {
				isRtl = true;
			}
		}
	}

	/**
	 * Zeroes every cached screen size so the next getter reads the display again, e.g. after a
	 * rotation.
	 */
	public static void resetScreenProperties() {
		screenWidth = 0;
		screenHeight = 0;
		screenWidthMax = 0;
		screenHeightMax = 0;
	}

	/**
	 * Centres the action bar's middle view; on large tablets in portrait it adds 120 pixels of
	 * right padding so the centred content sits left of the right-hand items. It then installs the
	 * logo click handler.
	 */
	public static void overrideActionbar(ActionBar actionBar, Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		actionBar.center_action.setLayoutParams(params);
		if (SystemUtils.isLargeTablet() && !SystemUtils.isLandscape(context)) {
			actionBar.center_action.setPadding(0, 0, 120, 0);
		}

		logoClick(actionBar, context);

	}

	/**
	 * Logo click behaviour: inside FreeScrollView it jumps to the first page when not already
	 * there. From another screen with a pager away from its first page, it resets that pager and
	 * closes the current activity; otherwise it only closes the activity, ignoring any failure of
	 * the cast or finish.
	 */
	public static void logoClick(ActionBar actionBar, final Context mContext) {
		actionBar.logoContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mContext instanceof FreeScrollView) {
					if (FreeScrollView.pager.currentPosition != 0) {
						FreeScrollView.mViewPager.setCurrentScreen(0, false);
					}
				} else if (FreeScrollView.pager != null
						&& FreeScrollView.pager.currentPosition != 0) {
					FreeScrollView.mViewPager.setCurrentScreen(0, false);
					((Activity) mContext).finish();
				} else {
					try {
						((Activity) mContext).finish();
					} catch (Exception e) {
					}

				}
			}
		});
	}

	/**
	 * Stores a boolean flag in the "splash" preferences, committed synchronously; getAppUpgrade
	 * reads it back.
	 */
	public static void setAppUpgrade(Context context, String key,
			boolean setflag) {
		SharedPreferences settings = context.getSharedPreferences("splash",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor welcomeEdit = settings.edit();
		welcomeEdit.putBoolean(key, setflag);
		welcomeEdit.commit();
		Logger.log("Set App Upgrade : " + key + " - " + setflag);
	}

	/*
	 * Returns the content height for the current device class
	 */
	public static int setContentLayoutParams(Context context) {
		// Returns 300 on tablets; on phones 400 at density 2 or more, 285 above 1 and 270
		// otherwise, so a density 1.5 phone gets 285.
		int sWidth = ViewManager.getScreenWidth(FreeScrollView.mContext);
		int sHeight = ViewManager.getScreenHeight(FreeScrollView.mContext);
		return (SystemUtils.isTablet) ? 300
				: (ViewManager.getScale() >= 2) ? 400
						: (ViewManager.getScale() > 1) ? 285 : 270;
	}

	public static void setCountryId(Context context, int countryID) {

	}

	/**
	 * Stores the disclaimer code read back by getDisclaimer.
	 */
	public static void setDisclaimer(Context context, int disclaimer) {

		SharedPreferences settings = context.getSharedPreferences("Disclaimer",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor marketEdit = settings.edit();
		marketEdit.putInt("DisclaimerCode", disclaimer);
		marketEdit.commit();
	}

	/**
	 * Walks the parallel lists held by CatalogueCell; where the viewer id matches this device type
	 * and the entry type matches, both trimmed and compared without case, it stores the file name.
	 * "low" fills sImageThumb, any other type fills sImageHigh. Later matches overwrite earlier
	 * ones, so the last matching entry wins.
	 */
	public static void setImageType(Context context, String type) {
		for (int i = 0; i < CatalogueCell.viewerIdArray.size(); i++) {
			if (CatalogueCell.viewerIdArray.get(i).toString().trim()
					.equalsIgnoreCase(Utils.getDeviceType(context))
					&& CatalogueCell.typeArray.get(i).toString().trim()
							.equalsIgnoreCase(type)) {
				if ("low".equals(type)) {
					ClientSettings.sImageThumb = CatalogueCell.fileArrayName
							.get(i);
				} else {
					ClientSettings.sImageHigh = CatalogueCell.fileArrayName
							.get(i);
				}
			}
		}

	}

	/**
	 * Caches the current configuration orientation for getScreenOrientation.
	 */
	public static void setOrientation(Context context) {
		// Check screen orientation
		orientation = context.getResources().getConfiguration().orientation;
		Logger.log("Orientation changed to " + orientation);
	}

	/**
	 * Only acts when market, language id or language code differ from the current values. It saves
	 * them as the single Preference row with id 1, then updates the in-memory current values and
	 * recomputes the market code. A JSON failure while saving is logged, but the in-memory values
	 * are still updated.
	 */
	public static void setPreferences(int languageID, int marketID,
			String languageCode) {
		if (SettingsInitializer.currentMarketID != marketID
				|| SettingsInitializer.currentLanguageID != languageID
				|| !TextUtils.equals(SettingsInitializer.currentLanguageCode, languageCode)) {
			try {
				JSONObject languageObject = new JSONObject();
				JsonToDB SaveBookmark = new JsonToDB("Preference", "id");
				languageObject.put("id", 1);
				languageObject.put("languageID", languageID);
				languageObject.put("countryID", marketID);
				languageObject.put("languageCode", languageCode);
				SaveBookmark.save(languageObject);
			} catch (JSONException e) {
				Logger.error("setLanguageId error : " , e);
			}

			SettingsInitializer.currentMarketID = marketID;
			SettingsInitializer.currentLanguageID = languageID;
			SettingsInitializer.currentLanguageCode = languageCode;
			SettingsInitializer.currentMarketCode = SettingsInitializer
					.getMarketCode(marketID);
			Logger.log("CurrentMarket : " + SettingsInitializer.currentMarketID
					+ SettingsInitializer.currentMarketCode
					+ " Language Code : "
					+ SettingsInitializer.currentLanguageID
					+ SettingsInitializer.currentLanguageCode);
		}
	}

	/**
	 * Writes the "isWecome" flag that getWelcomeStatus checks as its fallback.
	 */
	public static void setWelcomeStatus(Context context, boolean locale) {
		SharedPreferences settings;

		settings = context.getSharedPreferences("Welcome", Context.MODE_PRIVATE);
		SharedPreferences.Editor welcomeEdit = settings.edit();
		welcomeEdit.putBoolean("isWecome", locale);
		welcomeEdit.commit();
	}

	/**
	 * Shows a plain alert with the given message and a dictionary title from which a fixed
	 * substring is removed. The OK listener does nothing because AlertDialog buttons already
	 * dismiss the dialog.
	 */
	public static void showNoInternet(Context mContext, String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

		// Setting Dialog Title
		alertDialog.setTitle(Dictionary.getWord("LABEL_EMAIL_HEADER").replace(
				"2013", ""));

		// Setting Dialog Message
		alertDialog.setMessage(msg);

		// Setting Icon and OK Button
		alertDialog.setIcon(R.drawable.syrezo_logo);
		alertDialog.setButton(Dictionary.getWord("LABEL_DOWNLOAD_OK"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Toggles the viewer's toolbars in priority order. A visible navigation tool is hidden first;
	 * otherwise a visible bookmark panel is hidden and the action bar shown; otherwise the main
	 * action view is toggled. The slide direction follows the gravity preference, "top" or
	 * "bottom". isForceToHide only ever hides, and a gravity containing neither word leaves the
	 * main view alone.
	 */
	public static void flipFlipToolbar(boolean isForceToHide) {
		if (FreeScrollView.navigationTool.getVisibility() == View.VISIBLE) {
			FreeScrollView.navigationTool.setVisibility(View.INVISIBLE);
			if (PreferenceValue.getGravity().toLowerCase().toString()
					.contains("top")) {
				FreeScrollView.navigationTool.startAnimation(ECAnimation
						.slideAnimation("top_up"));
			} else {
				FreeScrollView.navigationTool.startAnimation(ECAnimation
						.slideAnimation("bottom_down"));
			}
		} else if (FreeScrollView.bookmarLayout.getVisibility() == View.VISIBLE) {
			FreeScrollView.bookmarLayout.setVisibility(View.INVISIBLE);
			if (PreferenceValue.getGravity().toLowerCase().toString()
					.contains("top")) {
				FreeScrollView.bookmarLayout.startAnimation(ECAnimation
						.slideAnimation("top_up"));
			} else {
				FreeScrollView.bookmarLayout.startAnimation(ECAnimation
						.slideAnimation("bottom_down"));
			}
			FreeScrollView.actionBar.setVisibility(View.VISIBLE);
		} else {
			if (PreferenceValue.getGravity().toLowerCase().toString()
					.contains("top")) {
				if (isForceToHide) {
					FreeScrollView.onBookmark.setVisibility(View.GONE);
					FreeScrollView.topbarHidden.setVisibility(View.GONE);
				} else {
					FreeScrollView.onBookmark.setVisibility(View.VISIBLE);
					FreeScrollView.topbarHidden.setVisibility(View.VISIBLE);
				}

				// Only the current visibility decides this branch, so with isForceToHide set and
				// the view already gone, the else path below does nothing.
				if (FreeScrollView.rootviewAction.getVisibility() == View.VISIBLE
						|| (FreeScrollView.rootviewAction.getVisibility() == View.VISIBLE && isForceToHide)) {
					FreeScrollView.rootviewAction.setVisibility(View.GONE);
					FreeScrollView.rootviewAction.startAnimation(ECAnimation
							.slideAnimation("top_up"));
				} else {
					if (!isForceToHide) {
						FreeScrollView.rootviewAction
								.setVisibility(View.VISIBLE);
						FreeScrollView.rootviewAction
								.startAnimation(ECAnimation
										.slideAnimation("top_down"));
						// The small hidden-bar tab slides away while the full bar slides in, so
						// only one of the two is on screen.
						FreeScrollView.topbarHidden.setVisibility(View.INVISIBLE);
						FreeScrollView.topbarHidden
								.startAnimation(ECAnimation
										.slideAnimation("top_up"));
					}
				}
			} else if (PreferenceValue.getGravity().toLowerCase().toString()
					.contains("bottom")) {
				if (FreeScrollView.rootviewAction.getVisibility() == View.VISIBLE
						|| (FreeScrollView.rootviewAction.getVisibility() == View.VISIBLE && isForceToHide)) {
					FreeScrollView.rootviewAction.setVisibility(View.GONE);
					FreeScrollView.rootviewAction.startAnimation(ECAnimation
							.slideAnimation("bottom_down"));
				} else {
					if (!isForceToHide) {
						FreeScrollView.rootviewAction
								.setVisibility(View.VISIBLE);
						FreeScrollView.rootviewAction
								.startAnimation(ECAnimation
										.slideAnimation("bottom_up"));
					}
				}

			}
		}
	}

	/**
	 * Shows a catalogue alert saying no network is available, with a single OK button that
	 * dismisses it.
	 */
	public static void alertNoNetwork(Context mContext) {
		CustomDialog dialogue = new CustomDialog(
				mContext,
				Dictionary.getWord("TITLE_CATALOGUE"),
				Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"), false);
		dialogue.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogue.dismiss();
			}
		});
		dialogue.show();
		// The cancel button and OK caption are changed after show(), so they apply to the dialog
		// already on screen.
		dialogue.setCancelButtonVisible(View.INVISIBLE);
		dialogue.setOkCaption(Dictionary.getWord("LABEL_DOWNLOAD_OK"));
	}

	/**
	 * Same single-button alert as above, with a caller-supplied message.
	 */
	public static void alertNoNetwork(Context mContext, String message) {
		CustomDialog dialogue = new CustomDialog(mContext,
				Dictionary.getWord("TITLE_CATALOGUE"), message, false);
		dialogue.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogue.dismiss();
			}
		});
		dialogue.show();
		dialogue.setCancelButtonVisible(View.INVISIBLE);
		dialogue.setOkCaption(Dictionary.getWord("LABEL_DOWNLOAD_OK"));
	}

	/**
	 * Same no-network alert, but OK also finishes the calling screen, which must be a
	 * BaseFragmentActivity for the cast to succeed.
	 */
	public static void alertNoNetworkAndFinish(final Context mContext) {
		CustomDialog dialogue = new CustomDialog(
				mContext,
				Dictionary.getWord("TITLE_CATALOGUE"),
				Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"), false);
		dialogue.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogue.dismiss();
				((BaseFragmentActivity) mContext).finish();
			}
		});
		dialogue.show();
		dialogue.setCancelButtonVisible(View.INVISIBLE);
		dialogue.setOkCaption(Dictionary.getWord("LABEL_DOWNLOAD_OK"));
	}

	/**
	 * Larger variant of calculateThumbImageSize: tablets get 350x295 for landscape and
	 * WRAP_CONTENT x295 for portrait, while phones use the same density table as the smaller
	 * method.
	 */
	public static int[] calculateThumbImageSize1(Context context,
			Boolean isPortraiteImage) {
		int iHeight = 295;
		int iWidth;

		if (isPortraiteImage) {
			iWidth = 250;
		} else {
			iWidth = 350;
		}

		if (!SystemUtils.isTablet()) {
			if (ViewManager.getScale(context) >= 2) {
				iWidth = 350;
				iHeight = 250;
			} else if (ViewManager.getScale(context) > 1) {
				iWidth = 245;
				iHeight = 150;
			} else {
				iWidth = 200;
				iHeight = 120;
			}

		}

		if (isPortraiteImage) {
			iWidth = LayoutParams.WRAP_CONTENT;
		}

		return new int[] { iWidth, iHeight };
	}

	/**
	 * Sets the table-of-contents thumbnail size through UIUtils.toPix with the app context: 80x300
	 * on large tablets, 100x250 on other tablets, 60x150 on phones, values given before
	 * conversion.
	 */
	public static void calculateTOCThummbDimention() {

		if (SystemUtils.isTablet()) {
			TOC_THUMB_WIDTH = (int) UIUtils.toPix(SystemUtils.isLargeTablet()?80:100, BaseApp
					.getContext());
			TOC_THUMB_HEIGHT = (int) UIUtils.toPix(SystemUtils.isLargeTablet()?300:250, BaseApp
					.getContext());
		} else {
			TOC_THUMB_WIDTH = (int) UIUtils.toPix(60, BaseApp
					.getContext());
			TOC_THUMB_HEIGHT = (int) UIUtils.toPix(150, BaseApp
					.getContext());
		}
	}

	/**
	 * Sets the catalogue thumbnail and caption sizes through UIUtils.toPix: 212x300 with a 17
	 * caption on tablets, 130x200 with a 30 caption on phones, values given before conversion.
	 */
	public static void calculateThummbDimention() {

		if (SystemUtils.isTablet()) {
			THUMB_WIDTH = (int) UIUtils.toPix(212, BaseApp
					.getContext());
			THUMB_HEIGHT = (int) UIUtils.toPix(300, BaseApp
					.getContext());
			THUMB_DESC_HEIGHT = (int) UIUtils.toPix(17, BaseApp
					.getContext());
		} else {
			THUMB_WIDTH = (int) UIUtils.toPix(130, BaseApp
					.getContext());
			THUMB_HEIGHT = (int) UIUtils.toPix(200, BaseApp
					.getContext());
			THUMB_DESC_HEIGHT = (int) UIUtils.toPix(30, BaseApp
					.getContext());
		}
	}
}
