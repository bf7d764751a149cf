/*
 * Loads, caches and acts on tappable catalogue regions (hotspots). Construction sets the
 * per-catalogue directories and stores the catalogue data version in Settings. It then either
 * downloads the zipped hotspot list or, when the directory exists and is still fresh, reads it
 * from disk into hotspotListJsonStr. Per-cell files named "<cellId>.js" are written by
 * HotspotSaveTask and read back by readHotspotJsonByCellId, which getHotspotJson,
 * hasLinksForCellId and onClickHotspot query with JsonPath filters on "$.all_data". Clicks are
 * dispatched by the "type" field to in-app navigation, external URL handling or the shopping
 * popup, using static state shared through FreeScrollView's context and pager.
 */
package com.ec.rpc.controller.addons;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.common.WebViewActivity;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.components.ShoppingPopupView;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.PackageNames;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseService;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;
import com.syrezo.coromant.catalogues.DashboardActivity;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state holds one catalogue's paths and loaded JSON, while the static fields and click
 * actions are shared by all instances.
 */
public class Hotspots {

  /**
   * Holds the most recently shown shopping popup; each shop click replaces it.
   */
  public static ShoppingPopupView popUp;
  /**
   * Popup size is kept as strings and reset to "0" at the start of every four-argument
   * externalClickAction, so an earlier click's size does not carry over.
   */
  public static String popupWidth = "0";
  public static String popupHeight = "0";
  /**
   * Set to "popup" only when a tablet popup size was parsed; otherwise it is left empty.
   */
  public static String screenType = "";

  /**
   * Static, so a context passed to one constructor stays set for every later instance until
   * another two-argument constructor replaces it.
   */
  public static Context mContetx = null;
  public static String mGalleryContent = "";
  private final String fileName = "hotspot.js";
  /**
   * Template path whose "[catalogueId]" placeholder is replaced in getFilePath; the constructors
   * overwrite it with the FileManager directory for the catalogue.
   */
  private String filePath = ClientSettings.localPath + "/files/hotspot/[catalogueId]/";

  /**
   * Computed at field initialisation from the template path; the hotspot-id constructor does not
   * reassign it, so there it keeps this template value.
   */
  private String absoluteFilePath = filePath + fileName;

  /**
   * Filled only by the hotspot-id constructor, with the raw text of that hotspot's cell file.
   */
  public StringBuilder hotspotJsonStr = new StringBuilder();
  private final String selectors = "id,cell_id,frame,navigate_to_cell_id,content,type,content_type,variation";
  public Hashtable<String, String[]> shoppingData = new Hashtable<String, String[]>();

  public HashMap<Integer, String> hotspotMap = new HashMap<Integer, String>();

  int catalogueId = 0;

  /**
   * Whole hotspot list as one string with line breaks removed; when it is empty, hasLinksForCellId
   * returns false and getCellIdByHotspotId returns 0.
   */
  public StringBuilder hotspotListJsonStr = new StringBuilder();

  private String productFilePath = "";

  /**
   * Touches neither disk nor network; getFilePath uses it only to reach the template path.
   */
  public Hotspots() {

  }


  /**
   * Sets paths before downloading because the download decision and loadHotspots both read
   * filePath; hotspotListJsonStr is filled either from disk at once or when the download callback
   * runs loadHotspots.
   */
  public Hotspots(int paramCatalogueId) {
    this.catalogueId = paramCatalogueId;
    this.filePath = FileManager.getHotspotDirPath(paramCatalogueId);

    this.absoluteFilePath = filePath + fileName;

    this.productFilePath = FileManager.getProductHotspotDirPath(paramCatalogueId);

    // Settings.catalogueVersion is global, so each construction overwrites it with this
    // catalogue's version.
    Settings.catalogueVersion = DbUtil.getCatalogueDataVersion(paramCatalogueId);

    downloadCatalogueHotspotJSON(paramCatalogueId);
  }


  public Hotspots(int paramCatalogueId, Context paramContext) {
    mContetx = paramContext;
    this.catalogueId = paramCatalogueId;
    this.filePath = FileManager.getHotspotDirPath(paramCatalogueId);

    this.absoluteFilePath = filePath + fileName;

    this.productFilePath = FileManager.getProductHotspotDirPath(paramCatalogueId);

    Settings.catalogueVersion = DbUtil.getCatalogueDataVersion(paramCatalogueId);

    downloadCatalogueHotspotJSON(paramCatalogueId);
  }


  /**
   * The Boolean is unboxed in the if below, so passing null throws NullPointerException after the
   * catalogue hotspots have already been handled.
   */
  public Hotspots(int paramCatalogueId, Boolean paramIsDownloadProductHotspot) {
    this.catalogueId = paramCatalogueId;
    this.filePath = FileManager.getHotspotDirPath(paramCatalogueId);

    this.absoluteFilePath = filePath + fileName;

    this.productFilePath = FileManager.getProductHotspotDirPath(paramCatalogueId);

    Settings.catalogueVersion = DbUtil.getCatalogueDataVersion(paramCatalogueId);

    downloadCatalogueHotspotJSON(paramCatalogueId);

    if (paramIsDownloadProductHotspot) {
      downloadProductHotspotJSON(paramCatalogueId);
    }
  }

  /**
   * @param paramCatalogueId
   * @param paramHotspotId Hotspot Id
   */
  public Hotspots(int paramCatalogueId, int paramHotspotId, Boolean paramIsDownloadProductHotspot) {
    this.catalogueId = paramCatalogueId;
    this.filePath = FileManager.getHotspotDirPath(paramCatalogueId);

    this.productFilePath = FileManager.getProductHotspotDirPath(paramCatalogueId);

    Settings.catalogueVersion = DbUtil.getCatalogueDataVersion(paramCatalogueId);

    downloadCatalogueHotspotJSON(paramCatalogueId);


    // Depends on hotspotListJsonStr already being filled by the call above; if it is empty, the
    // cell id is 0 and "0.js" is read, which yields an empty string when that file is absent.
    hotspotJsonStr = new StringBuilder(readHotspotJsonByCellId(getCellIdByHotspotId(paramHotspotId)));
  }

  /**
   * Method used to get the cellId using HotzspotId paramater From downloadded hotspot.js
   *
   * @param paramHotspotId
   * @return cell id
   */
  private int getCellIdByHotspotId(int paramHotspotId) {
    // Takes the first list entry whose id matches and returns its cell_id only when its type is
    // "extended"; for example, id 42 with type "internal" gives 0, and so do no match and any
    // exception.
    int cellID = 0;
    try {
      // check is there any hotspot present in the catalogue 
      if (hotspotListJsonStr.length() != 0) {
        JSONArray dataAaddonHotspot = null;

        com.jayway.jsonpath.Filter filter = com.jayway.jsonpath.Filter.filter(Criteria.where("id").eq(paramHotspotId));
        dataAaddonHotspot = new JSONArray(JsonPath.read(hotspotListJsonStr.toString(), "$.all_data[?]", filter)
            .toString());
        if (dataAaddonHotspot.length() > 0) {
          JSONObject hotspotDefinition = dataAaddonHotspot.getJSONObject(0);
          if (hotspotDefinition.getString("type").compareTo("extended") == 0) {
            cellID = hotspotDefinition.getInt("cell_id");
          }
        }
      }
    } catch (Exception e) {
      Logger.error("Error while geting the cellid from hotspotID passed from GalleryHotspot", e);
    }
    return cellID;
  }

  /**
   * @param paramCatalogueID catalogue id
   * @return hotspot files path of the catalogue
   */
  public static String getFilePath(int paramCatalogueID) {
    // For catalogue 7 this gives the local path ending in "/files/hotspot/7/"; it is built from
    // the template, not from FileManager.getHotspotDirPath.
    return new Hotspots().filePath.replace("[catalogueId]", paramCatalogueID + "");
  }

  /**
   * @param paramCatalogueID
   * @return true if files deleted otherwise false
   */
  public static boolean deleteJsonFiles(int paramCatalogueID) {
    String paramhotspot = getFilePath(paramCatalogueID);
    // Removes the whole hotspot directory for the catalogue, cell files included, so the next
    // construction downloads it again.
    return FileManager.deleteDirectory(paramhotspot);
  }

  /**
   * method used to download catalogue hotspots from the server
   *
   * @param paramCatalogueID catalogue id
   */
  private void downloadCatalogueHotspotJSON(int paramCatalogueID) {
    // isDeleteHotspot runs only when the directory exists, because of short-circuit evaluation,
    // and it deletes the directory itself, so the download branch then refills an empty folder.
    File jsonFile = new File(filePath);
    if (!jsonFile.exists() || isDeleteHotspot()) {
      try {
        BaseService service = new BaseService("hotspot/" + paramCatalogueID, filePath, false);
        // The callback is given as the string "loadHotspots"; the compiler does not check that it
        // matches the method name below.
        service.downloadZippedData(new CallbackProxy(this, "loadHotspots"));
      } catch (JSONException e) {
        Logger.error("Error in downloaing hotspots ", e);
      }
    } else {
      loadHotspots(null);
    }

    // Logged on every path, including when the download failed or the cached file was used.
    Logger.log("downloaded Hotspots ");
  }

  /**
   * @return true if the hotspot directory was cleared
   */
  private boolean isDeleteHotspot() {
    // Clears the hotspot directory and the extended-hotspot images when the directory is at least
    // one day old or the versions differ, and only while the network is up, so offline use keeps
    // the old files.
    boolean isDelete = false;
    String creationDate = getHotspotCreationDate(BaseApp.getContext());
    int dateDiff = 0;
    if (!creationDate.equalsIgnoreCase("0")) {
      // Example: a directory last modified two days ago gives a difference of 2 (or -2, made
      // positive by abs), which is at least 1 and triggers clearing.
      dateDiff = Math.abs(Utils.dayDifference(creationDate));
    }
    // Check Hotspot version 
    // get the hotspot version From queries service and catalogue version
    String prQueryVrsion = JsonUtil.getHotspotDataVersion(catalogueId).toLowerCase();
    String dbVersion = DbUtil.getCatalogueDataVersion(catalogueId).toLowerCase();

    // True here means the two versions are equal; an empty query version is also treated as equal,
    // so only the date rule can then clear the data.
    boolean isVersionChanged = prQueryVrsion.equalsIgnoreCase(dbVersion);
    if (prQueryVrsion.toString().length() == 0) {
      isVersionChanged = true;
    }
    if ((dateDiff >= 1 || (isVersionChanged == false)) && SystemUtils.isNetworkConected()) {
      Logger.log("Clear " + catalogueId + " Directory");
      Logger.log("Clear " + JsonUtil.getHotspotDataVersion(catalogueId) + " Directory "
          + DbUtil.getCatalogueDataVersion(catalogueId));

      // Get Pr-Queries Hotspot Version
      DbUtil.getHotspotDataVersion(catalogueId);
      // Clear hotspot Directory

      FileManager.deleteDirectory(filePath);
      // Extended-hotspot images are cleared together with the JSON so that images stay in step
      // with the refreshed definitions.
      FileManager.deleteDirectory(FileManager.getExtendedHotspotImagePath(catalogueId));
      isDelete = true;
    }
    return isDelete;
  }

  /**
   * @param context application
   * @return last modified date of the hotspot directory, or "0" if it does not exist
   */
  private String getHotspotCreationDate(BaseApp context) {
    // Uses the directory's last-modified time; "0" is the marker for a missing directory, and
    // isDeleteHotspot checks for that exact value.
    String str = "0";
    File createdDir = new File(filePath);
    if (createdDir.exists()) { // CHECK HOTSPOT DIRECTORY EXIST OR NOT
      Logger.log("Inside Directory Exist For Hotspot");

      long date = createdDir.lastModified();

      Date d = new Date(date);
      // Formatted in the device's default time zone; Utils.dayDifference receives this string, so
      // the pattern must match what that method parses.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      str = format.format(d);

    }
    return str;
  }//end method getHotspotCreationDate

  /**
   * method used to download product hotspots from the server
   *
   * @param paramCatalogueID catalogue id
   */
  private void downloadProductHotspotJSON(int paramCatalogueID) {
    // Unlike the catalogue hotspots, the product files have no age or version check: they are
    // fetched only when the directory is missing.
    File jsonFile = new File(productFilePath);
    if (!jsonFile.exists()) {
      try {
        BaseService service = new BaseService("hotspotproducts/" + paramCatalogueID, productFilePath, false);
        // The callback method is named by the string "loadProductsHotspots".
        service.downloadZippedData(new CallbackProxy(this, "loadProductsHotspots"));
      } catch (JSONException e) {
        Logger.error("Error in downloading product hotspot ", e);
      }
    }
  }

  /**
   * Reads the tablet popup size when the hotspot is shown as popup, then opens the external link
   *
   * @param v view
   * @param contentURL content URL
   * @param contentValue hotspot content holding the popup size
   * @param paramDisplayType display type
   */
  public static void externalClickAction(View v, String contentURL, String contentValue,
      HotspotDisplayTypes paramDisplayType) {
    // Only popup display on a tablet reads contentValue, expected as
    // {"popupsize":{"tablet":{"width":...,"height":...}}}; in every case the URL is then handled
    // by the two-argument overload.
    JSONObject objContent;
    popupWidth = "0";
    popupHeight = "0";
    screenType = "";
    String viewProp;
    if (SystemUtils.isTablet() || SystemUtils.isLargeTablet()) {
      viewProp = "tablet";
    } else {
      viewProp = "mobile";
    }
    if (HotspotDisplayTypes.popup == paramDisplayType && viewProp.equalsIgnoreCase("tablet")) {

      try {
        // A null contentValue throws here and is swallowed by the outer catch, so the size stays
        // "0".
        if (contentValue.length() > 0) {
          try {

            JSONObject jObject = new JSONObject(contentValue);
            objContent = jObject.getJSONObject("popupsize");
            objContent = objContent.getJSONObject(viewProp);

            popupWidth = objContent.getString("width");
            // If "width" parses but "height" is missing, the width keeps its new value while
            // height stays "0" and screenType stays empty.
            popupHeight = objContent.getString("height");

            screenType = "popup";

          } catch (JSONException e) {
            Logger.error("Error while setting popup size", e);

          }
        }
      } catch (Exception e1) {
        // ignored
      }
    }

    externalClickAction(null, contentURL);
  }

  public static void externalClickAction(View v, String contentURL) {

    // The checks run in a fixed order: no network, then "video" in the lowercased URL, then
    // "youtube" (case-sensitive), then mailto, then the web view; a URL containing both words is
    // treated as video.
    Logger.log("External Hotspot url" + contentURL);
    if (!SystemUtils.isNetworkConected()) {
      ViewManager.alertNoNetwork(FreeScrollView.mContext);
    } else {
      String tmpContentURL = contentURL.toLowerCase();
      if (tmpContentURL.contains("video")) {
        // HTC One models skip the Flash Player check and open video URLs straight in the web view.
        if ((!isFlashPlayerAvailable()) && (!(Build.MODEL.contains("HTC One")))) {
          // Without Flash Player, a dialog is shown whose OK button opens a Flash Player download
          // page in the in-app web view instead of the video.
          final CustomDialog dialogue = new CustomDialog(FreeScrollView.mContext,
              Dictionary.getWord("TITLE_CATALOGUE"),
              Dictionary.getWord("LABEL_FLASH_PLAYER_INSTALL") + " - Flash Player?", false);
          dialogue.setOkButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              String url;
              url= "http://helpx.adobe.com/flash-player/kb/archived-flash-player-versions.html";
              openWebView(url);
              dialogue.dismiss();
            }
          });
          dialogue.show();
        } else {
          openWebView(contentURL);
        }
      } else if (contentURL.contains("youtube")) {

        try {
          // The intent is bound to the YouTube app package, so without that app startActivity
          // throws ActivityNotFoundException, which the catch turns into a web-view fallback.
          if (SystemUtils.isAppInstalled("com.google.android.youtube")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentURL));
            intent.setData(Uri.parse(contentURL));

            intent.setPackage("com.google.android.youtube");

            FreeScrollView.mContext.startActivity(intent);
          } else {
            if (SystemUtils.isappchecked("com.google.android.youtube", FreeScrollView.mContext)) {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(contentURL));
              intent.setData(Uri.parse(contentURL));

              intent.setPackage("com.google.android.youtube");

              FreeScrollView.mContext.startActivity(intent);
            } else {
              openWebView(contentURL);
            }
          }

        } catch (ActivityNotFoundException e) {
          openWebView(contentURL);
        }
      } else {
        // For a mailto without a subject, the URL's address is not copied: EXTRA_EMAIL holds one
        // empty string, and Gmail is targeted directly when installed, otherwise a chooser is
        // shown.
        if (contentURL.toLowerCase().contains("mailto") && contentURL.toLowerCase().contains("subject") == false) {
          if (SystemUtils.isAppInstalled("gmail&.gm")) {

            final Intent email = new Intent(Intent.ACTION_SEND);

            ComponentName gmailName = new ComponentName("com.google.android.gm", PackageNames
                .getPackageName("gmail&.gm"));

            email.setComponent(gmailName);

            email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, "");

            email.setType("text/plain");

            FreeScrollView.mContext.startActivity(email);
          } else {

            final Intent email = new Intent(Intent.ACTION_SEND);

            email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            email.putExtra(Intent.EXTRA_SUBJECT, "");

            email.setType("message/rfc822");

            FreeScrollView.mContext.startActivity(Intent.createChooser(email, ""));
          }

        } else {
          if (contentURL.toLowerCase().contains("mailto") && contentURL.toLowerCase().contains("subject") == true) {
            String sub = "";
            Uri uri = Uri.parse(contentURL);
            // Takes the text after the first "=" and turns only "%20" into spaces; for example,
            // "mailto:x?subject=Hello%20World" gives "Hello World", and a query with "&body=..."
            // would give "Hello&body".
            sub = uri.getEncodedQuery().toString().split("=")[1].replace("%20", " ");
            if (SystemUtils.isAppInstalled("gmail&.gm")) {

              final Intent email = new Intent(Intent.ACTION_SEND);

              ComponentName gmailName = new ComponentName("com.google.android.gm", PackageNames
                  .getPackageName("gmail&.gm"));

              email.setComponent(gmailName);

              email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
              email.putExtra(Intent.EXTRA_SUBJECT, sub);
              email.putExtra(Intent.EXTRA_TEXT, "");

              email.setType("text/plain");

              FreeScrollView.mContext.startActivity(email);
            } else {

              final Intent email = new Intent(Intent.ACTION_SEND);

              email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
              email.putExtra(Intent.EXTRA_SUBJECT, sub);

              email.setType("message/rfc822");

              FreeScrollView.mContext.startActivity(Intent.createChooser(email, ""));
            }

          } else {
            openWebView(contentURL);
          }
        }
      }
    }
  }

  /**
   * Holds a hotspot button and its layout params
   */
  class HotspotViewObj {

    /**
     * Non-static inner class, so creating one needs an enclosing Hotspots instance.
     */
    public Button button;
    public AbsoluteLayout.LayoutParams layoutParams;

    public HotspotViewObj(Button paramButton, AbsoluteLayout.LayoutParams paramLayoutParams) {
      this.button = paramButton;
      this.layoutParams = paramLayoutParams;
    }
  }

  /**
   * Hotspot frame parsed from "x,y,width,height"
   *
   * @param paramFrame frames values
   */
  public static class Frame {

    public float x;
    public float y;
    public float width;
    public float height;

    /**
     * Expects "x,y,width,height" and keeps absolute values; for example, "-10,20,100,50" gives 10,
     * 20, 100, 50. Any unparseable number zeroes all four, but fewer than four parts throws
     * ArrayIndexOutOfBoundsException, which is not caught.
     */
    public Frame(String paramFrame) {
      String[] frameVals = paramFrame.split(",");

      try {
        x = Math.abs(Float.parseFloat(frameVals[0]));
        y = Math.abs(Float.parseFloat(frameVals[1]));
        width = Math.abs(Float.parseFloat(frameVals[2]));
        height = Math.abs(Float.parseFloat(frameVals[3]));
      } catch (NumberFormatException e) {
        height = 0.0F;
        width = 0.0F;
        y = 0.0F;
        x = 0.0F;
      }
    }
  }

  /**
   * Gets button view
   *
   * @param rootLayout root view
   * @param viewTag the tag which hold the Htm view
   * @param paramFrameValue frames values
   * @param viewClickListener listener
   */
  private HotspotViewObj getHotspotButtonView(View rootLayout, String viewTag, String paramFrameValue,
      View.OnClickListener viewClickListener) {
    // ---------------------Button Frame-----------------------
    String[] frameValues = paramFrameValue.split(",");

    // frame values are only validated; the button is laid out with a zero frame
    Math.round(Math.abs(Float.parseFloat(frameValues[0])));
    Math.round(Math.abs(Float.parseFloat(frameValues[1])));
    Math.round(Math.abs(Float.parseFloat(frameValues[2])));
    Math.round(Math.abs(Float.parseFloat(frameValues[3])));

    // The layout params below are built from these zeros, not from the parsed frame.
    int x = 0;
    int y = 0;
    int width = 0;
    int height = 0;
    Button button = new Button(FreeScrollView.mContext);
    AbsoluteLayout.LayoutParams layoutParam = new AbsoluteLayout.LayoutParams(width, height, x, y);
    button.setOnClickListener(viewClickListener);
    // The tag is what the click listeners read back, as a cell number for internal clicks or a URL
    // for external ones.
    button.setTag(viewTag);
    button.setBackgroundDrawable(FreeScrollView.mContext.getResources().getDrawable(R.drawable.hotspot_stroke));
    HotspotViewObj result = new HotspotViewObj(button, layoutParam);
    return result;
  }

  private View.OnClickListener internalClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // The tag must be an integer string; anything else throws NumberFormatException inside the
      // click.
      String tag = v.getTag().toString();
      internalClickAction(Integer.parseInt(tag));
    }
  };

  private View.OnClickListener externalClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // The tag is passed on as the URL itself.
      String hotId = v.getTag().toString();
      externalClickAction(v, hotId);
    }
  };

  static Runnable navTask;


  /**
   * Internal hotspot click listener, It will be inform to the viewpager what to do
   *
   */
  public static void internalClickAction(int mNavigateToCell, String contentValue) {
    // contentValue is not read; behaviour matches the one-argument overload.
    int navigateToPos = 0;
    try {
      navigateToPos = FreeScrollView.pager.getScreenByCellId(mNavigateToCell);
    } catch (Exception e) {
      return;
    } finally {
      // nagivate to the requeste screen
      ClientSettings.getStatsHandler().trackViewPage("internallinks");
      // Runs even when the lookup throws: the catch returns, but this finally block still records
      // the stat and moves to screen 0.
      FreeScrollView.mViewPager.setCurrentScreen(navigateToPos, false);
    }

  }

  /**
   * Flash Player availability method
   *
   * @return true if available otherwise false
   */
  public static boolean isFlashPlayerAvailable() {
    // getApplicationInfo throws when the package is absent; that is caught and logged as an error,
    // and the method returns false.
    boolean status = false;
    try {
      PackageManager pm = FreeScrollView.mContext.getPackageManager();
      ApplicationInfo ai = pm.getApplicationInfo("com.adobe.flashplayer", 0);
      if (ai != null) {
        status = true;
      }
    } catch (Exception e) {
      Logger.error("Error while checking flash player");
    }
    return status;
  }

  /**
   * Handles a click on the hotspot with the given id on the current cell
   *
   * @param hotspotId hotspot id
   */

  public void onClickHotspot(int hotspotId) {
    JSONArray dataAaddonHotspot = null;
    try {
      // Reads only the current cell's file; when it is missing the empty string makes JsonPath
      // throw, the array stays null and the click does nothing.
      dataAaddonHotspot = new JSONArray(JsonPath.read(readHotspotJsonByCellId(FreeScrollView.pager.currentCell.id),
          "$.all_data[?(@.id == " + hotspotId + ")]").toString());

    } catch (Exception e2) {
      Logger.error("Error while reading Hotspot JsonPath : ", e2);

    }

    if (dataAaddonHotspot != null) {
      for (int i = 0; i < dataAaddonHotspot.length(); i++) {
        try {
          // Each match is handled in its own try, so a definition lacking "content_type" or
          // "display_type" is logged and skipped without stopping later matches.
          JSONObject hotspotDefinition = dataAaddonHotspot.optJSONObject(i);

          String hotspotType = hotspotDefinition.getString("type").toLowerCase();
          String contentType = hotspotDefinition.getString("content_type");
          String displayType = hotspotDefinition.getString("display_type");
          if (hotspotType.compareTo("internal") == 0) {
            // Internal and external links act only when content_type is "any" or "none".
            if ((contentType.compareTo("any") == 0) || (contentType.compareTo("none") == 0)) {
              internalClickAction(hotspotDefinition.getInt("navigate_to_cell_id"));
            }
          } else {
            if (hotspotType.compareTo("external") == 0) {
              Logger.log("The External Hotspot in screen" + FreeScrollView.pager.currentPosition);
              if ((contentType.compareTo("any") == 0) || (contentType.compareTo("none") == 0)) {
                externalClickAction(null, hotspotDefinition.getString("url"));
              }
            } else if (hotspotType.compareTo("protocol") == 0) {

            } else if (hotspotType.compareTo("product") == 0) {
              if (displayType.compareTo("popup") == 0) {
              } else if (displayType.compareTo("list") == 0) {
              }
            } else if (hotspotType.compareTo("extended") == 0) {
              Logger.log("The Extended content Hotspot in screen" + FreeScrollView.pager.currentPosition);
              if (contentType.compareTo("html") == 0) {
              } else if (contentType.compareTo("video") == 0) {

              }
            } else if (hotspotType.compareTo("shop") == 0) {
              // Shop hotspots open the popup only when the pager's isProductAvailable string
              // equals "true" and content_type is "shop".
              if (FreeScrollView.pager.isProductAvailable.equals("true")) {
                Logger.log("The Shop Hotspot in screen" + FreeScrollView.pager.currentPosition);
                if (contentType.compareTo("shop") == 0) {
                  shopClickAction(hotspotId, hotspotDefinition.getString("content"), hotspotDefinition
                      .getString("variation"));
                }
              }
            }
          }
        } catch (Exception e2) {
          Logger.error("Error while parsing Hotspot content : ", e2);

        }
      }
    }
  }

  /**
   * The gallery content is static, so this setter and the instance getter share one value across
   * all instances.
   */
  public static void setGalleryContent(String content) {
    mGalleryContent = content;
  }

  public String getGalleryContent() {
    return mGalleryContent;
  }

  /**
   * Shop hotspot click event
   *
   * @param content shop hotspot content
   * @param variation shop hotspot variation
   */
  public static void shopClickAction(int hotspotId, String content, String variation) {

    String[] productList = {content};
    // A variation such as "A1,A2" gives two codes, while null, empty or the text "null" falls back
    // to the single content value.
    if (variation != null && !variation.equals("") && !(variation.equalsIgnoreCase("null"))) {
      productList = variation.split(",");
    }
    // The array is never null at this point, but "," split gives a zero-length array, so no popup
    // is shown.
    if (productList != null && productList.length != 0) {
      popUp = new ShoppingPopupView(FreeScrollView.mContext, productList,
          Dictionary.getWord("SHOPPINGLIST_ORDERINGCODE_TEXT"), hotspotId);
      popUp.show();
    }

  }


  /**
   * Internal hotspot click listener, It will be inform to the viewpager what to do
   */
  public static void internalClickAction(int mNavigateToCell) {

    // Lookup failures still navigate, to screen 0, because the finally block runs after the catch
    // returns.
    int navigateToPos = 0;
    try {
      navigateToPos = FreeScrollView.pager.getScreenByCellId(mNavigateToCell);
    } catch (Exception e) {
      return;
    } finally {
      // nagivate to the requeste screen
      ClientSettings.getStatsHandler().trackViewPage("internallinks");
      FreeScrollView.mViewPager.setCurrentScreen(navigateToPos, false);
    }
  }


  /**
   * Hotspost file loading method
   */
  public void loadHotspots(Object result) {
    // The callback result is not read; the list is always reread from filePath plus "hotspot.js".
    Logger.log("Hotspots : onloadHotspots");
    BufferedReader br;
    File file;
    String line;
    StringBuilder builder = null;
    if (mContetx != null) {
      if (DashboardActivity.mContext != null) {
      }
    }

    try {
      file = new File(filePath + fileName);
      br = new BufferedReader(new FileReader(file));
      builder = new StringBuilder("");
      while ((line = br.readLine()) != null) {
        builder.append(line);
      }
      br.close();
      // hotspotListJsonStr is replaced only after a complete read, so a failed read leaves the
      // previous list in place.
      hotspotListJsonStr = builder;

    } catch (Exception je) {
      Logger.error("Error while parsing hotspot json" + je.getMessage());
    } catch (OutOfMemoryError e) {
      // An OutOfMemoryError from a very large list is caught so that the app keeps running without
      // a list.
      System.gc();
      Logger.error("OME");
    } finally {
      System.gc();
    }
  }


  /*
   *
   * Api To Get Particular HotSpot Definition For the provided CellId
   */

  public String readHotspotJsonByCellId(int paramCELLID) {
    // Cell 12 maps to "12.js" under filePath; a missing file or a read error yields "", and line
    // breaks are dropped.
    File file;
    BufferedReader br;
    String line;
    StringBuilder builder = new StringBuilder("");
    try {
      file = new File(String.format("%s%d.js", filePath, paramCELLID));
      if (file.exists()) {
        br = new BufferedReader(new FileReader(file));
        while ((line = br.readLine()) != null) {
          builder.append(line);
        }
        br.close();
      }
    } catch (Exception e) {
      Logger.error("Error while reading hotspot json", e);
    }
    return builder.toString();
  }

  /**
   * Offline, it shows an alert with the cancel button hidden; online, it counts an external-link
   * open and passes the URL to WebViewActivity under the "url" key.
   */
  public static void openWebView(String url) {
    if (!SystemUtils.isNetworkConected()) {
      CustomDialog dialogue = new CustomDialog(FreeScrollView.mContext,
          BaseApp.getMyResources().getString(R.string.titleName), Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"), false);
      dialogue.show();
      dialogue.setCancelButtonVisible(View.INVISIBLE);
    } else {
      ClientSettings.getStatsHandler().trackExternalLinks("opens");
      Bundle externalHotspotBundle = new Bundle();
      externalHotspotBundle.putString("url", url);
      Intent externalHotspot = new Intent(FreeScrollView.mContext, WebViewActivity.class);
      externalHotspot.putExtras(externalHotspotBundle);
      FreeScrollView.mContext.startActivity(externalHotspot);
    }
  }


  /**
   * Same as readHotspotJsonByCellId but reads from productFilePath, which is filled only when
   * product hotspots were downloaded.
   */
  public String readProductHotspotJsonByCellId(int paramCELLID) {
    File file;
    BufferedReader br;
    String line;
    StringBuilder builder = new StringBuilder("");

    try {
      file = new File(String.format("%s%d.js", productFilePath, paramCELLID));
      if (file.exists()) {
        br = new BufferedReader(new FileReader(file));
        while ((line = br.readLine()) != null) {
          builder.append(line);
        }
        br.close();
      }
    } catch (Exception e) {
      Logger.error("Error while reading hotspot json", e);
    }
    return builder.toString();
  }


  /**
   * ".js" is appended to the given name, so "hotspot" reads the list file; the parameter hides the
   * fileName field.
   */
  public String readHotspotJson(String fileName) {
    File file;
    BufferedReader br;
    String line;
    StringBuilder builder = new StringBuilder("");

    try {
      file = new File(String.format("%s%s.js", filePath, fileName));
      if (file.exists()) {
        br = new BufferedReader(new FileReader(file));
        while ((line = br.readLine()) != null) {
          builder.append(line);
        }
        br.close();
      }
    } catch (Exception e) {
      Logger.error("Error while reading hotspot json", e);
    }
    return builder.toString();
  }


  private void setHotspotLayoutParams() {
    AbsoluteLayout.LayoutParams params;
    params = (AbsoluteLayout.LayoutParams) FreeScrollView.hotspotLayout.getLayoutParams();
  }

  /**
   * onClickHotspot compares raw type strings rather than these constants.
   */
  public static enum HotspotType {
    none,
    internal,
    external,
    product,
    tray,
    protocol,
    video,
    shop,
    extended;
  }

  public static enum HotspotShape {
    none,
    invisible,
    icon,
    preview;
  }

  /**
   * The four-argument externalClickAction checks for the popup constant.
   */
  public static enum HotspotDisplayTypes {
    none,
    producttray,
    list,
    store,
    extended,
    embedded,
    popup,
  }


  /**
   * valueOf is case-sensitive, so "Popup" gives none, and null throws inside the try, which also
   * gives none.
   */
  public static HotspotDisplayTypes parseDisplayType(String type) {
    HotspotDisplayTypes types;
    try {
      types = HotspotDisplayTypes.valueOf(type);
    } catch (Exception e) {
      types = HotspotDisplayTypes.none;
    }
    return types;
  }

  /**
   * Returns null when the cell has no links or on any error. Tray and inline-sourced hotspots are
   * filtered out, so a cell whose links are all inline-sourced yields an empty array rather than
   * null.
   */
  public JSONArray getHotspotJson(int cellId) {
    JSONArray hotspotJsonArrArray = null;
    if (hasLinksForCellId(cellId)) {
      try {
        // Filter placeholders fill the "?" in the path; any exception is swallowed, leaving the
        // result null.
        hotspotJsonArrArray = new JSONArray(JsonPath.read(readHotspotJsonByCellId(cellId),
            "$.all_data[?]",
            Filter.filter(Criteria.where("cell_id").eq(cellId).and("type").ne("tray").and(
                "content_source")
                .ne("inline"))).toString());
      } catch (Exception e) {
      }
    }
    return hotspotJsonArrArray;
  }

  /**
   * Requires the list to be loaded, but the query runs on the per-cell file; only JSONException is
   * caught here.
   */
  public boolean hasLinksForCellId(int paramCellId) {
    boolean hasLink = false;
    try {
      if ((hotspotListJsonStr != null) && (hotspotListJsonStr.length() > 0)) {
        JSONArray json = new JSONArray(JsonPath.read(readHotspotJsonByCellId(paramCellId),
            "$.all_data[?]",
            Filter.filter(Criteria.where("type").in("external", "internal", "extended", "product", "shop").and(
                "cell_id")
                .is(paramCellId))).toString());
        if ((json != null) && (json.length() > 0)) {
          hasLink = true;
        }
      }
    } catch (JSONException e) {
      Logger.error("Error ", e);
    }

    return hasLink;
  }

  /**
   * Splits the full list into one "<cellId>.js" file per cell.
   */
  public class HotspotSaveTask extends AsyncTask<StringBuilder, String, Boolean> {


    @Override
    protected Boolean doInBackground(StringBuilder... params) {
      if (!params[0].toString().isEmpty()) {
        try {
          List<Integer> objList = JsonPath.read(params[0].toString(), "$.all_data[*].cell_id");
          // The TreeSet sorts the cells and removes duplicates; for example, cells 5, 3, 5, 9 give
          // 3, 5, 9.
          Set<Integer> uniqueList = new TreeSet<Integer>(objList);
          File jsonFile;
          for (Integer cellId : uniqueList) {
            jsonFile = new File(filePath + String.format("%d.js", cellId));
            if (!jsonFile.exists()) {
              com.jayway.jsonpath.Filter filter = com.jayway.jsonpath.Filter.filter(Criteria.where("cell_id").eq(cellId));
              String jsonStr = JsonPath.read(params[0].toString(), "$.all_data[?]", filter).toString();
              if (!jsonStr.isEmpty()) {
                FileManager.saveJson(jsonStr, filePath, String.format("%d.js", cellId), true);
              }

            } else {
              // Stops at the first cell whose file already exists; with 5.js present, 3.js is
              // written and 9 is not, in that run.
              break;
            }
          }// end For Loop of JSON parsing

        } catch (Exception e) {
          Logger.error("Error while saving hotspot json", e);
        }
      }
      // Returns true even when saving failed; errors are only logged.
      return true;
    }

  }
}
