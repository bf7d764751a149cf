/*
 * Shows a grid of catalogues for the default market and the chosen language, with popovers to
 * switch language or to filter by category. onCreate opens the database and calls catalogueData,
 * which rebuilds the language list and then reaches motherHomeRestCall, either directly or after a
 * Welcome download. formingDashBoard rewrites the DashBoard table, and buildDashBoard starts
 * FetchCategoryList. That task filters the stored rows by dates, replacements, deletions and
 * category, fills dashboardDetails (the list dbGalleryAdapter draws) on the main thread, and
 * starts Catalogue_grid to queue cover jobs and attach the adapter. Static fields let static
 * helpers reach the live activity through mContext until clearObjects nulls them.
 */
package com.syrezo.coromant.catalogues;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilia.lupianez.casares.PopoverView;
import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.appupgrade.AppUpgrade;
import com.ec.rpc.bitmap.util.ImageCache;
import com.ec.rpc.bitmap.util.ImageFetcher;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.common.CategoryClass;
import com.ec.rpc.common.LanguageClass;
import com.ec.rpc.common.RestClient;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.AppRate;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.CatalogueController;
import com.ec.rpc.controller.DashBoardController;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Home;
import com.ec.rpc.controller.SearchController;
import com.ec.rpc.controller.Welcome;
import com.ec.rpc.core.IO.ExternalStorage;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.DBSettings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.UIUtils;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.SetterGetter;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.net.DownloadHandler;
import com.ec.rpc.preference.PreferenceValue;
import com.ec.rpc.widget.RPCImageView;
import com.jayway.jsonpath.JsonPath;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own click listener for the category label, the dropdown bullet and each
 * row's delete icon; onClick tells them apart by view tag. It is also the delegate for both
 * popovers, so the flag image can be reset while they open and close. It receives download
 * progress through DownloadListener, but downloadStatus only logs it.
 */
public class DashboardActivity extends BaseFragmentActivity implements
        View.OnClickListener, PopoverView.PopoverViewDelegate, DownloadHandler.DownloadListener {
    float density;

    /**
     * Loader dialog created by showProgress(true) and dismissed by showProgress(false), by its own
     * 60-second timer and by onDestroy. It is static because showProgress is static and is called
     * from places that hold no instance.
     */
    public static ProgressDialog initaldialogLoad = null;
    public static boolean isReplaceEnabled = false;
    /**
     * Subdirectory name given to ImageCacheParams, so dashboard covers are cached apart from other
     * image types.
     */
    private static final String IMAGE_CACHE_DIR = "dashboard";
    /**
     * Catalogue definitions for the current market and language, set in motherHomeRestCall.
     * FetchCategoryList keeps a stored DashBoard row only if its catalogue_id matches the id of
     * some entry here. The field is static, so after a failed reload it still holds the previous
     * language's list, and the no-catalogue alert is shown only when it is null.
     */
    static JSONArray objCatalogue = null;
    static JSONArray addonGalleryObjects = null;
    static JSONArray addonsGalleryCatalogObjects = null;
    /**
     * Download-progress dialog. showDownloadProgress creates it without showing it;
     * setDownloadEnqueueProgress changes its text and shows it. onPause and openCatalogueView
     * dismiss it. It is static so the static progress method can reach it.
     */
    public static ProgressDialog mProgressDialog;
    /**
     * Holds whichever popover was opened last. showPop and showPop1 both overwrite it,
     * calDictionary and the category click dismiss it, and onConfigurationChanged dismisses it
     * without animation.
     */
    static PopoverView popoverView;
    /**
     * Container both popovers are laid out in; PopoverView.getFrameForView gives the anchor
     * rectangle relative to it.
     */
    static RelativeLayout root;
    /**
     * Single adapter instance. It is static so updateDashboardAdapter can refresh the grid from
     * other classes, and it always reads the current dashboardDetails list.
     */
    static dbGalleryAdapter dbAdapter;

    /**
     * Last anchor view passed to showPop or showPop1.
     */
    static View view;

    public static CatalogueController controller;
    public static ImageView languageImage;
    public static TextView language;

    public static ImageView dropdown_bullet;

    public static TextView txtCategory;

    /**
     * Static reference to the running activity, set first in onCreate and nulled by clearObjects.
     * showProgress does nothing while it is null, and the adapters and static helpers cast it to
     * Activity or DashboardActivity.
     */
    public static Context mContext;
    public static LinearLayout additoinalView;
    public static LinearLayout langaugeView;
    public CatalogueGridView contentHolder;
    public RelativeLayout dashboardOuterLayout;
    public RelativeLayout progressMask;

    /**
     * hRefresh receives the message sent when the new language's dictionary has loaded; see
     * calDictionary.
     */
    public Handler dashBaordHandler, hRefresh;

    public ProgressBar loader;
    public boolean isRedownload = false;
    public JSONArray langaugeJSON;

    public languageAdapter langaugeAdapter = null;

    /**
     * Toggled by a long press. While true, the adapter shows a delete icon on rows whose download
     * status is 0 or 100, and tapping any row turns the mode off instead of opening the catalogue.
     */
    public boolean isDeleteModeEnable = false;
    public boolean isPinned = false;
    protected boolean isFromDelete = false;
    RelativeLayout dbContainer;
    public ActionBar actionBar;
    RelativeLayout actionbarView;

    GridView catalogGridView;
    private ImageFetcher mImageFetcher;
    ProgressBar mProgressBar;
    /**
     * Catalogue id of the tapped row, read from the row view's id, which getView sets to the
     * catalogue id. The update dialog may switch it to the replacement catalogue's id before
     * AllowUpdate runs.
     */
    int clickedCatalogueId;
    /**
     * Maps a catalogue id to the id of the catalogue that replaces it, loaded in formingDashBoard.
     * FetchCategoryList uses the keys to find rows with a replacement and passes the values to
     * DbUtil.getDates. If loading fails, the previous map stays in place.
     */
    private HashMap<Integer, Integer> replaceCatalogues;

    String alertMsg;
    CustomDialog dialogue;
    int download_size;
    /**
     * Reset to true by callTmp on each tap; cleared when the files are missing and a re-download
     * prompt is shown instead of opening the catalogue.
     */
    boolean processCatalogue = true;
    TextView mdownloadingTextView = null;

    /**
     * The preference file actually opened for replacements is named by the literal text
     * "REPLACE_PREF_NAME", not by the value of REPLACE_PREF_NAME. It holds is_replaced and
     * replaced_id, written by the update dialog and read on every pass of formingDashBoard.
     */
    SharedPreferences replacePreference;
    SharedPreferences.Editor replacePrefEditor;
    String REPLACE_PREF_NAME = "replacePref";

    /**
     * Selected category: catName is a dictionary translation key and catCategoryId a category id.
     * The id "1" means no filter: FetchCategoryList then keeps rows of every category, and
     * categoryAdapter marks the first row as selected.
     */
    String catName = "", catCategoryId = "1";

    /**
     * Either "fromLanguage" or "fromCategory". It picks the no-catalogue message and the popover
     * that the alert's OK reopens, and the popover callbacks skip the flag reset for the category
     * popover.
     */
    String fromWhere = "fromLanguage";

    FetchCategoryList fetchCatalog = null;
    /**
     * CATEGORY_PREF stores category_name and category_id and is cleared on a language change.
     * CAT_RESPONSE caches the raw category list JSON so the filter can run offline. UPDATE_PREF is
     * opened in formingDashBoard.
     */
    SharedPreferences catalogCategoryPref, catalogUpdatePref;
    SharedPreferences.Editor catalogCategoryEditor, catalogcategoryResponseEditor, catalogUpdateEditor;
    String catalogCategoryPrefName = "CATEGORY_PREF";
    String catalogUpdatePrefName = "UPDATE_PREF";

    String catalogcategoryResponsePrefName = "CAT_RESPONSE";

    SharedPreferences catalogcategoryResponsePref;

    /**
     * Languages for the popover, rebuilt and sorted in catalogueData. The language adapter wraps
     * this same list, and popover positions index into it in calDictionary.
     */
    ArrayList<LanguageClass> langClassArrayList = new ArrayList<LanguageClass>();
    RestClient r;
    /**
     * Raw category list JSON. It stays empty until FetchCategoryList fills it from the network or
     * the cache, and the category popover opens only when it is non-empty.
     */
    String categoryResponse = "";
    /**
     * Parsed categories, refilled by FetchCategoryList and wrapped by categoryAdapter in showPop1.
     */
    ArrayList<CategoryClass> categoryArrayList = new ArrayList<CategoryClass>();
    categoryAdapter categoryAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        mContext = this;
        // The database is opened and DBSettings initialised before any of the steps below read
        // catalogue tables through JsonToDB, DbUtil or Home.
        DBSettings.getInstance().db = this.openOrCreateDatabase(
                Settings.rpcDB, SQLiteDatabase.CREATE_IF_NECESSARY, null);
        DBSettings.getInstance().init();
        // Passing 0 for both animations turns off the transition into the dashboard.
        overridePendingTransition(0, 0);
        density = SystemUtils.getDensity();
        SetterGetter.setActivityIsDashboard(true);
        AppRate.appLaunched(mContext);
        AppRate.showRating(mContext);
        // The image fetcher must exist before the grid draws rows, because getView calls
        // mImageFetcher.loadImage.
        initBitmapCache();
        // If the launching intent carries a catId, that catalogue is opened at once; the dashboard
        // still loads below.
        processOtherPublication();
        // inflateIds sets the actionBar field, which the next two calls rely on, and wires the
        // grid listeners.
        inflateIds();
        Utils.setReltiveLayoutPositionTop(actionBar);
        // addDashboardData refills this list with the id of each row that passes the filter, so it
        // starts empty for this activity.
        ClientSettings.dashboard_catalogues.clear();
        buildActionBar();
        // A failure while loading languages or catalogues hides the mask and shows the
        // no-catalogue alert in language mode; its OK opens the language popover so another
        // language can be chosen.
        try {
            catalogueData(null);
        } catch (Exception e) {
            Logger.error("Error while loading dashboard data", e);
            progressMask.setVisibility(View.GONE);
            showNoCatalogueAlert("fromLanguage");
        }
    }

    /**
     * Clears the existing actions before the base class rebuilds the dashboard action set.
     * calDictionary calls this again after a language change so labels come from the new
     * dictionary.
     */
    private void buildActionBar() {
        if (actionBar != null) {
            actionBar.removeAllActions();
        }
        setActionListIndex(RPCActionSettings.ActionGroup.DASHBOARD);
        buildActionBar(mContext, true, true);
        actionBar = getRPCActionBar();
        initCustomActionbar(mContext, actionBar);
    }

    /**
     * Finds the language label, flag and container inside the given action bar, sizes the label
     * for tablet or phone, fills in the current language name and flag, and makes the container
     * open the language popover. It also works on another activity's action bar: the static
     * mContext then stands for the dashboard.
     */
    public void initCustomActionbar(final Context context, ActionBar actionBar) {

        if (actionBar != null) {
            additoinalView = (LinearLayout) actionBar.findViewById(R.id.additoinal_view);
            langaugeView = (LinearLayout) actionBar.findViewById(R.id.langauge_view);
            language = (TextView) actionBar.findViewById(R.id.language);
            if (SystemUtils.isTablet()) {
                language.setTextSize(18f);
            } else {
                language.setTextSize(13f);
            }

            languageImage = (ImageView) actionBar.findViewById(R.id.language_image);
            setLanguageTitleName();
            setLanguageFlag();
            if (additoinalView != null) {
                additoinalView.setVisibility(View.VISIBLE);
            }

            if (langaugeView != null) {
                langaugeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When the bar belongs to some other activity, the dashboard's own bar is
                        // rewired and that other activity finishes, so the popover below opens on
                        // the dashboard through mContext.
                        if (!(context instanceof DashboardActivity)) {
                            ((DashboardActivity) mContext).initCustomActionbar(mContext, ((DashboardActivity) mContext).actionBar);
                            ((Activity) context).finish();
                        }
                        // Popover errors are logged rather than thrown, so a failed popover leaves
                        // the action bar usable.
                        if (v != null) {
                            try {
                                ((DashboardActivity) mContext).showPop(v);
                            } catch (Exception e) {
                                Logger.error("Err while show language popup", e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The progress dialog is dismissed whenever the activity pauses; exceptions from dismissing
     * are swallowed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the current language id and code, with the default market, in the preferences, and
     * rebuilds the sorted language list. It then loads catalogues for that market and language.
     * The argument is not read. JSON errors and failed integer parses propagate to onCreate, which
     * shows the no-catalogue alert.
     */
    public void catalogueData(Object object) throws Exception {
        SettingsInitializer.setPreferences(
                SettingsInitializer.getLanguageId(),
                ClientSettings.defulatMarketID,
                JsonUtil.getLanguageCode(SettingsInitializer.getLanguageId()));
        langClassArrayList.clear();
        langaugeJSON = JsonUtil.getLanguageObjects();
        // Every language entry must carry display_name, id, client_id, name and code; getString
        // throws if one is missing, and id and client_id must parse as integers.
        for (int i = 0; i < langaugeJSON.length(); i++) {

            String display_name = langaugeJSON.getJSONObject(i).getString("display_name");
            String id = langaugeJSON.getJSONObject(i).getString("id");
            String client_id = langaugeJSON.getJSONObject(i).getString("client_id");
            String name = langaugeJSON.getJSONObject(i).getString("name");
            String langaugeCode = langaugeJSON.getJSONObject(i).getString("code").toUpperCase();
            // The label is a dictionary lookup on the upper-cased code, so code "de" uses the key
            // LABEL_LANGUAGES_DE.
            String langaugeName = (Dictionary.getWord("LABEL_LANGUAGES_" + langaugeCode));
            Logger.log("langaugeCode langaugeName >>" + langaugeCode + " " + langaugeName);
            langClassArrayList.add(new LanguageClass(langaugeCode, langaugeName, display_name, Integer.parseInt(id), Integer.parseInt(client_id), name));
        }
        // LanguageNameComparator uses String.compareTo, so the order is case-sensitive code-point
        // order, not locale order.
        Collections.sort(langClassArrayList, new LanguageNameComparator());
        for (int i = 0; i < langClassArrayList.size(); i++) {
            Logger.log("language after sort >>" + langClassArrayList.get(i).getLanguage_name());
        }
        setLanguageFlag();

        // The mask is hidden before loading starts, so the loader and alerts shown later are not
        // covered by it.
        progressMask.setVisibility(View.GONE);
        String markerDirPath = FileManager.getMarketCatalogueDirPath(
                ClientSettings.defulatMarketID,
                SettingsInitializer.getLanguageId());

        // The market/language catalogue directory serves as the marker for a completed fetch. It
        // is created before the download is requested, so later calls and reload take the direct
        // path for this market and language.
        File myFile = new File(markerDirPath);
        if (!myFile.exists()) {
            myFile.mkdirs();
            Welcome welcome = new Welcome(ClientSettings.defulatMarketID,
                    SettingsInitializer.getLanguageId(), new CallbackProxy(this,
                    "motherHomeRestCall"));
            welcome.downloadMarketCatalogues();
        } else {
            motherHomeRestCall(null);
        }

    }

    /**
     * Looks up the views of the dashboard layout, sets up the category label, and wires the grid's
     * scroll, tap and long-press listeners. dbAdapter is created here, but setDashBoardAdapter
     * attaches it to the grid only after the first data pass.
     */
    private void inflateIds() {
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        dropdown_bullet = (ImageView) findViewById(R.id.dropdown_bullet);
        // Both views carry the tag "category" so onClick routes them to the category popover.
        dropdown_bullet.setTag("category");
        txtCategory.setTag("category");
        if (SystemUtils.isTablet()) {
            txtCategory.setTextSize(18f);
        } else {
            txtCategory.setTextSize(13f);
        }

        txtCategory.setText(Dictionary.getWord("GALLERY_CATEGORY_TEXT"));
        Logger.log("first txtCategory.setText >>>" + Dictionary.getWord("GALLERY_CATEGORY_TEXT"));

        txtCategory.setOnClickListener(this);
        dropdown_bullet.setOnClickListener(this);

        loader = (ProgressBar) findViewById(R.id.loader);
        actionbarView = (RelativeLayout) findViewById(R.id.actionbar_view);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        root = (RelativeLayout) findViewById(R.id.root);
        dashboardOuterLayout = (RelativeLayout) findViewById(R.id.dashboard_outer_layout);
        progressMask = (RelativeLayout) findViewById(R.id.progress_mask);
        dbAdapter = new dbGalleryAdapter();

        new PreferenceValue(mContext);
        // Start and end colours are the same, so the gradient paints a flat grey background
        // without corners.
        root.setBackgroundDrawable(UIUtils.gradientBackground(
                Color.parseColor("#575757"), Color.parseColor("#575757"),
                "no_corner"));
        dbContainer = (RelativeLayout) findViewById(R.id.db_container);
        catalogGridView = (GridView) findViewById(R.id.gridView1);
        catalogGridView.setSelected(false);
        // When scrolling stops, every row is redrawn. getView inflates a fresh row each time, so
        // download status, update badges and covers are refreshed for the visible items.
        catalogGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    dbAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // A tap either opens the catalogue, offers its update, or, in delete mode, only leaves
        // delete mode. Position indexes dashboardDetails, so the list must not change between
        // drawing and the tap.
        catalogGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                Logger.log("Gallery Item Clicked - " + position);
                SettingsInitializer.initStorageSettings();
                clickedCatalogueId = view.getId();
                if (!isDeleteModeEnable) {
                    Logger.log("update available inside click >>>" + position + "    " + dashboardDetails.get(position).isUpdateAvailable);
                    // Starts with the tapped catalogue's size. If it has a replacement whose date
                    // window is open, the replacement's size is used instead, since that is what
                    // the update will download.
                    download_size = Home.getCatalogueSize(clickedCatalogueId);
                    Logger.log("download_size, catid 1>>>>" + download_size + " " + clickedCatalogueId);

                    if (dashboardDetails.get(position).isUpdateAvailable) {
                        if (!dashboardDetails.get(position).replaceCatalogueId.equals("notAvailable")) {
                            try {
                                // The date array holds the online date at index 0 and the offline
                                // date at index 1. A non-numeric replacement id throws
                                // NumberFormatException, which is caught, so the original size
                                // stays.
                                String dateAarray[] = DbUtil.getCatalogueOnlineOfflineDate(Integer.parseInt((dashboardDetails.get(position).replaceCatalogueId)));
                                String online = dateAarray[0];
                                String offline = dateAarray[1];
                                boolean passDate;
                                // Same window rule as getView uses for the update badge. Pre-live
                                // builds ignore the online date and check only that the offline
                                // date has not passed; live builds also need the online date to
                                // have arrived.
                                if (ClientSettings.isPreliveBuild) {
                                    passDate = (!(Utils.isOffline(offline)));
                                } else {
                                    passDate = ((Utils.isOnline(online) && !Utils.isOffline(offline)));
                                }
                                Logger.log("matched passDate >>" + passDate);
                                if (passDate) {
                                    download_size = Home.getCatalogueSize(Integer.parseInt(dashboardDetails.get(position).replaceCatalogueId));
                                    Logger.log("download_size, catid 2>>>>" + download_size + " " + dashboardDetails.get(position).replaceCatalogueId);
                                }
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }
                        }

                        Logger.log("download_size check >>>" + download_size);
                        if (SystemUtils.isNetworkConected()) {
                            HashMap<String, String> param = new HashMap<String, String>();
                            // In right-to-left layouts the size goes under the key "___" and the
                            // message is left empty; otherwise the dictionary message gets the
                            // size under "size".
                            param.put((ViewManager.isRtl ? "___" : "size"), Integer.toString(download_size));
                            alertMsg = ViewManager.isRtl ? "" : Dictionary.getWord("ALERT_CATALOGUE_UPDATE_AVAILABLE_MESSAGE", param);
                            dialogue = new CustomDialog(DashboardActivity.this, Dictionary.getWord("ALERT_CATALOGUE_UPDATE_AVAILABLE_TITLE"), alertMsg, false);
                            dialogue.setOkButtonClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialogue.dismiss();
                                    // For a replacement, the old catalogue's bookmarks and
                                    // DashBoard row go first. The replacement is recorded in
                                    // preferences so formingDashBoard skips the replaced id later,
                                    // the target switches to the replacement id, and that id
                                    // leaves ReplaceCatalog so formingDashBoard no longer hides it
                                    // as undownloaded.
                                    if (!dashboardDetails.get(position).replaceCatalogueId.equals("notAvailable")) {
                                        try {
                                            JsonToDB jsonDelete = new JsonToDB("Bookmark", "");
                                            jsonDelete.deleteAllBookmark(mContext, clickedCatalogueId);
                                            JsonToDB queryCacheModel = new JsonToDB("DashBoard", "catalogue_id");
                                            queryCacheModel.deleteItem(clickedCatalogueId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        replacePreference = mContext.getSharedPreferences(
                                                "REPLACE_PREF_NAME", Context.MODE_PRIVATE);
                                        replacePrefEditor = replacePreference.edit();
                                        replacePrefEditor.putBoolean("is_replaced", true);
                                        // replaced_id is the old catalogue's id, stored before
                                        // clickedCatalogueId is switched two lines below;
                                        // formingDashBoard reads it to keep that expired catalogue
                                        // off the grid.
                                        replacePrefEditor.putInt("replaced_id", clickedCatalogueId);
                                        replacePrefEditor.commit();

                                        clickedCatalogueId = Integer.parseInt(dashboardDetails.get(position).replaceCatalogueId);

                                        JsonToDB deleteReplaceModel = new JsonToDB(
                                                "ReplaceCatalog", "catalogue_id");
                                        deleteReplaceModel.deleteItem(clickedCatalogueId);

                                    }

                                    // Only one download may run at a time. The loop looks for any
                                    // downloading entry with progress under 100; for progress
                                    // values "100" then "42" it stops at the second and shows the
                                    // already-downloading alert instead of starting the update.
                                    JSONArray downloadArray = Home
                                            .getDownloadingCatalogues();
                                    Logger.log("downloadArray >>" + downloadArray);
                                    allowUpdate = false;
                                    for (int i = 0; i < downloadArray.length(); i++) {
                                        try {
                                            String progress = downloadArray
                                                    .getJSONObject(i).getString(
                                                            "progress");
                                            if (Integer
                                                    .parseInt(progress.trim()) < 100) {
                                                allowUpdate = true;
                                                break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (allowUpdate) {
                                        ((BaseFragmentActivity) mContext).alertAlredyDownloadInProgress(mContext);
                                    } else {
                                        // AllowUpdate deletes whatever is stored for
                                        // clickedCatalogueId (the replacement id if one applies)
                                        // and then starts its download.
                                        new AllowUpdate(clickedCatalogueId).execute();
                                    }
                                }
                            });
                            dialogue.setCancelButtonClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialogue.dismiss();
                                }
                            });
                            dialogue.show();
                            dialogue.setOkCaption(Dictionary.getWord("CATALOGUE_UPDATE_OK"));
                            dialogue.setCancelCaption(Dictionary.getWord("CATALOGUE_UPDATE_CANCEL"));

                        } else {
                            ((BaseFragmentActivity) mContext).alertNoNetwork(mContext);
                        }
                    } else {
                        // With no update pending, the tap goes to callTmp, which opens the
                        // catalogue or asks for a re-download.
                        callTmp(clickedCatalogueId);
                    }
                } else {
                    isDeleteModeEnable = false;
                    if (dbAdapter != null)
                        dbAdapter.notifyDataSetChanged();
                }
            }

            // For a catalogue with a non-zero download status, checks that its asset directory
            // still exists when some storage is available. If the directory is gone, it offers a
            // re-download instead of opening. Storage is chosen by where the catalogue was kept:
            // with no removable card and the catalogue not stored externally, the non-removable
            // prompt appears. Otherwise, for example a status-100 catalogue with a mounted card
            // but no asset directory, the removable-storage prompt appears.
            private void callTmp(int cid) {
                processCatalogue = true;
                if (Home.getDownlodedStatus(cid) != 0) {
                    if (ExternalStorage.isAvailable() || ExternalStorage.isInbuiltAvailable()) {
                        if (!FileManager.checkFilePath(FileManager.getAssertStoragePath(cid))) {
                            processCatalogue = false;
                            // Non-removable storage is offered only when no removable card is
                            // present and the catalogue was not stored externally before; every
                            // other case uses the removable-storage prompt.
                            if (!ExternalStorage.isAvailable()
                                    && !DbUtil.isStoredInExternal(cid)) {
                                alertDonwloadToNonRemovableStorage(cid,
                                        Home.getCatalogueSize(cid),
                                        mContext, true);
                            } else {
                                alertDonwloadToRemovableStorage(cid,
                                        Home.getCatalogueSize(cid),
                                        mContext, true);
                            }
                        }
                    }
                }
                if (processCatalogue) {
                    Home.processCatalogueView(mContext, cid);
                }
            }

        });

        // Returning true consumes the long press, so the grid does not also deliver it as a tap;
        // the redraw shows or hides the delete icons.
        catalogGridView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        isDeleteModeEnable = !isDeleteModeEnable;
                        dbAdapter.notifyDataSetChanged();
                        return true;
                    }
                });

    }

    /**
     * Snapshot of the grid order taken by dashboardCopy; unpin rebuilds the order from it, so
     * dashboardCopy must run before unpin.
     */
    private ArrayList<CatalougeDetail> dashboardDetails1;

    private void dashboardCopy() {
        dashboardDetails1 = new ArrayList<CatalougeDetail>(dashboardDetails);
    }

    /**
     * Builds the cover fetcher once. The memory cache gets a quarter of the available memory,
     * images are requested at 500 by 500, fade-in is off, and the placeholder is the reflected
     * transparent dummy image. After an app upgrade the cache is cleared and flushed, so covers
     * cached before the upgrade are not shown.
     */
    private void initBitmapCache() {
        if (mImageFetcher == null) {
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                    mContext, IMAGE_CACHE_DIR);
            cacheParams.setMemCacheSizePercent(0.25f);
            mImageFetcher = new ImageFetcher(mContext, 500, 500);
            mImageFetcher.setImageType(ImageFetcher.Type.DASHBOARD);
            mImageFetcher.setImageFadeIn(false);
            mImageFetcher.setLoadingImage(UIUtils
                    .setBitmapReflection(getDashboardDummyImage(false)));
            mImageFetcher.addImageCache(mContext, cacheParams);
            if (mImageFetcher.getCache() != null && AppUpgrade.isUpgrade) {
                mImageFetcher.clearCache();
                mImageFetcher.flushCache();
            } else {
                System.out.println("Not Cache");
            }
        }
    }

    /**
     * Download callback and direct entry point; the result argument is not read. It reads the
     * catalogue definitions for the default market and current language and hands them to
     * formingDashBoard. On failure the alert appears only if no earlier list exists; otherwise the
     * error is only logged and the old grid stays.
     */
    public void motherHomeRestCall(Object result) {
        boolean isOtherMarketCatalogue = false;
        try {
            Logger.log("Current Language Id - "
                    + SettingsInitializer.getLanguageId());

            objCatalogue = JsonUtil.getCatalogueObjects(ClientSettings.defulatMarketID,
                    SettingsInitializer.getLanguageId());
            Logger.log("MotherHome Log : UpdateDetails catalogue table " + objCatalogue.length());
            Logger.log("MotherHome Log : UpdateDetails catalogue table " + objCatalogue);
            formingDashBoard(objCatalogue, isOtherMarketCatalogue);
        } catch (Exception e) {
            Logger.log("Inside updateDashBoardDetails Exception ");
            if (objCatalogue == null) {
                fromWhere = "fromLanguage";
                Logger.log("showNoCatalogueAlert  1");
                showNoCatalogueAlert(fromWhere);
            }
            Logger.error("Error while reading Catalogue table : "
                    + e.getMessage());
        }
    }

    /**
     * Rewrites the DashBoard table from the catalogue definitions and then calls buildDashBoard.
     * Rows not downloaded and rows marked deleted are dropped first. Replacement targets of fully
     * downloaded catalogues are recorded in ReplaceCatalog. Each definition is then added if its
     * date window is open and it is not an undownloaded replacement target, or, outside the
     * window, if it is fully downloaded, not blocked and not the catalogue already replaced.
     */
    private void formingDashBoard(JSONArray objCatalogue,
                                  boolean isOtherMarketCatalogue) {
        boolean isReplace = false;
        catalogUpdatePref = mContext.getSharedPreferences(catalogUpdatePrefName,
                Context.MODE_PRIVATE);
        Logger.log("POSITIONS: " + objCatalogue);

        try {
            try {
                // If the replacement lookup fails, only a log line is written and
                // replaceCatalogues keeps its previous value.
                replaceCatalogues = ViewManager.getReplaceCatalogueDetails();
            } catch (Exception e) {
                Logger.error("Error in Replaace", e);
            }
            Logger.log("replaceCatalogues >>" + replaceCatalogues);
            HashMap<Integer, Integer> positionDetails = getCataloguePositions();
            JsonToDB queryCacheModel = new JsonToDB("DashBoard", "catalogue_id");
            // Downloaded rows survive this cleanup. addCatalogue saves them again below with fresh
            // dates and flags, keyed by catalogue_id.
            queryCacheModel.deleteItem("is_downloded", false);
            queryCacheModel.deleteItem("is_deleted", true);

            Boolean isMain = false;
            int repCatId;
            String replace_catalogue_id;
            String catCategoryId;
            boolean replaced;
            Logger.log("objCatalogue >>>>>>>>>>>>>>>>" + objCatalogue);
            // remember the replacements of catalogues that are fully downloaded
            for (int i = 0; i < objCatalogue.length(); i++) {
                JSONObject catlogDefiniton = objCatalogue.optJSONObject(i);
                Logger.log("catlogDefiniton >>>>>" + catlogDefiniton);
                int downlaodStatus = Home.getDownlodedStatus(Integer
                        .parseInt(catlogDefiniton.getString("id")));
                if (downlaodStatus == 100) {
                    // getString turns a JSON null into the text "null", so both that text and an
                    // empty string mean no replacement.
                    if (((!catlogDefiniton.getString("replace_catalogue_id")
                            .equals("null"))
                            && !catlogDefiniton.getString(
                            "replace_catalogue_id").isEmpty())) {
                        String replaceCatId = catlogDefiniton
                                .getString("replace_catalogue_id");
                        Logger.log("replaceCatId >>" + replaceCatId);
                        JSONObject replacePublish = new JSONObject();
                        JsonToDB replaceCatalog = new JsonToDB("ReplaceCatalog",
                                "catalogue_id");
                        replacePublish.put("catalogue_id", replaceCatId);
                        replaceCatalog.save(replacePublish);
                    }
                }
            }

            for (int i = 0; i < objCatalogue.length(); i++) {
                // The replacement preference is re-read on every iteration; is_replaced and
                // replaced_id come from the update dialog.
                replacePreference = mContext.getSharedPreferences("REPLACE_PREF_NAME", Context.MODE_PRIVATE);
                replaced = replacePreference.getBoolean("is_replaced", false);
                repCatId = replacePreference.getInt("replaced_id", 0);
                String onlineDate, offlineDate;

                JSONObject marketDefinition = objCatalogue.optJSONObject(i);
                Logger.log("replaced, repCatId " + replaced + " " + repCatId + " " + Integer.parseInt(marketDefinition.getString("id")));
                // ismain counts as true when it is the text "1" or "true".
                isMain = (("1".equals(marketDefinition.getString("ismain")) || "true".equals(marketDefinition.getString("ismain"))));

                // A date equal to new Date(Long.MAX_VALUE).toString() is treated like a missing
                // date and stored as an empty string. That string depends on the default time
                // zone, because Date.toString formats in it.
                onlineDate = (marketDefinition.has("online_date") && !marketDefinition
                        .getString("online_date").equals(new Date(Long.MAX_VALUE)
                        .toString())) ? marketDefinition.getString("online_date")
                        : "";
                offlineDate = (marketDefinition.has("offline_date") && !marketDefinition
                        .getString("offline_date").equals(new Date(Long.MAX_VALUE)
                        .toString())) ? marketDefinition.getString("offline_date")
                        : "";
                boolean blockAfterOffline = DbUtil.isBlockCatalogue(Integer
                        .parseInt(marketDefinition.getString("id")));
                // "notAvailable" marks a missing replacement; the tap handler and getView compare
                // against this exact text.
                replace_catalogue_id = (!marketDefinition.getString(
                        "replace_catalogue_id").equals("null")
                        && !marketDefinition.getString("replace_catalogue_id")
                        .isEmpty()) ? marketDefinition
                        .getString("replace_catalogue_id") : "notAvailable";
                boolean passDate;
                // Pre-live builds show anything whose offline date has not passed. Live builds
                // also need the online date reached, or a main catalogue; for example, isMain
                // true, isOnline false and isOffline false gives passDate true.
                if (ClientSettings.isPreliveBuild) {
                    passDate = (!(Utils.isOffline(offlineDate)));
                } else {
                    passDate = ((Utils.isOnline(onlineDate) || isMain) && !Utils
                            .isOffline(offlineDate));
                }

                // Every catalogue must have a gallery position. A missing id returns null, the
                // unboxing throws, the outer catch ends the loop, and buildDashBoard is not
                // reached.
                int pos = positionDetails.get(marketDefinition.getInt("id"));
                Logger.log("Dashboard Log: POSITIONS: " + pos + "   " + marketDefinition.getString("id"));

                catCategoryId = marketDefinition.getString(
                        "cataloguecategory_id");
                Logger.log("catCategoryId >>" + catCategoryId);

                String update_version = marketDefinition.getString("update_version");
                Logger.log("update_version >>" + update_version);

                int downlaodStatus = Home.getDownlodedStatus(Integer
                        .parseInt(marketDefinition.getString("id")));
                // Inside the window, a catalogue listed in ReplaceCatalog that has not been
                // downloaded at all is hidden, because a downloaded catalogue names it as its
                // replacement. Once any download of it has started it is shown.
                if (passDate) {
                    JsonToDB updatemodel = new JsonToDB(
                            DbUtil.getModelname("eccatalogues.ReplaceCatalog"),
                            "catalogue_id");

                    JSONArray replaceCatArray = updatemodel
                            .getObjects("catalogue_id");
                    Logger.log("replaceCatArray 2>>>" + replaceCatArray);
                    for (int k = 0; k < replaceCatArray.length(); k++) {
                        String tmpCatId = replaceCatArray.getJSONObject(k)
                                .getString("catalogue_id");
                        Logger.log("tmpCatId , catalogue_id >>" + tmpCatId
                                + "  " + marketDefinition.getInt("id"));
                        if ((Integer.parseInt(tmpCatId.trim()) == marketDefinition
                                .getInt("id"))) {
                            Logger.log("@ >>" + tmpCatId + "  "
                                    + marketDefinition.getInt("id"));
                            if (downlaodStatus > 0 || downlaodStatus == 100) {
                                Logger.log(" # >>" + tmpCatId + "  "
                                        + marketDefinition.getInt("id"));
                                isReplace = false;
                            } else {
                                Logger.log(" % >>" + tmpCatId + "  "
                                        + marketDefinition.getInt("id"));
                                isReplace = true;
                                break;
                            }
                        } else {
                            isReplace = false;
                        }
                        Logger.log(" ^ >>" + tmpCatId + "  "
                                + marketDefinition.getInt("id"));
                    }
                    Logger.log("isReplace >>" + isReplace);
                    if (!isReplace) {
                        addCatalogue(Integer.parseInt(marketDefinition.getString("id")),
                                marketDefinition.getString("market_id"),
                                marketDefinition.getString("language_id"),
                                marketDefinition.getString("name"),
                                onlineDate,
                                offlineDate,
                                marketDefinition.getString("season"), isMain,
                                pos, catCategoryId, update_version, replace_catalogue_id);
                    }
                } else {
                    // Outside the window, only fully downloaded, unblocked catalogues stay. After
                    // a recorded replacement, every catalogue except the replaced id is added;
                    // with replaced true and replaced_id 12, catalogue 12 is skipped and catalogue
                    // 15 is added. With no replaced id stored, all are added.
                    if (blockAfterOffline == false && passDate == false
                            && downlaodStatus == 100) {
                        if (repCatId != 0 && replaced == true) {
                            if (repCatId != Integer.parseInt(marketDefinition
                                    .getString("id"))) {
                                addCatalogue(
                                        Integer.parseInt(marketDefinition
                                                .getString("id")),
                                        marketDefinition.getString("market_id"),
                                        marketDefinition
                                                .getString("language_id"),
                                        marketDefinition.getString("name"),
                                        onlineDate, offlineDate,
                                        marketDefinition.getString("season"),
                                        isMain, pos, catCategoryId, update_version, replace_catalogue_id);
                            }

                        } else {

                            // Reached when is_replaced is false or replaced_id is 0; a stored id
                            // without the flag adds nothing.
                            if (repCatId == 0) {

                                addCatalogue(
                                        Integer.parseInt(marketDefinition.getString("id")),
                                        marketDefinition.getString("market_id"),
                                        marketDefinition.getString("language_id"),
                                        marketDefinition.getString("name"),
                                        onlineDate,
                                        offlineDate,
                                        marketDefinition.getString("season"),
                                        isMain,
                                        pos, catCategoryId, update_version, replace_catalogue_id);
                            }

                        }
                        Logger.log("comes to else add");
                    }

                }
                Logger.log("Replace catalogue id >>" + replace_catalogue_id);
            }

            buildDashBoard(null);
        } catch (Exception e) {
            Logger.error("Error while forming Dashboard : ", e);
        }
    }

    /**
     * Saves one DashBoard row keyed by catalogue_id. is_downloded is true for any status above 0,
     * so partial downloads count as downloaded here and survive the cleanup in formingDashBoard.
     * is_deleted always starts false. FetchCategoryList reads these rows back with the same field
     * names.
     */
    public void addCatalogue(Integer catalogueID, String marketID,
                             String languageID, String catalogueName, String online,
                             String offline, String seasonYear, Boolean isMain,
                             Integer catPos, String catCategoryId, String update_version,
                             String replace_catalogue_id) throws JSONException {
        Logger.log("Adding catalogue to dashboard "
                + catalogueID + " "
                + catalogueName
                + " "
                + update_version);
        JSONObject globalPublish = new JSONObject();
        JsonToDB dashBoard = new JsonToDB("DashBoard", "catalogue_id");
        globalPublish.put("catalogue_id", catalogueID);
        globalPublish.put("language_id", languageID);
        globalPublish.put("market_id", marketID);
        globalPublish.put("name", catalogueName);
        globalPublish.put("online", online);
        globalPublish.put("offline", offline);
        globalPublish.put("season", seasonYear);
        globalPublish.put("is_deleted", false);
        globalPublish.put("is_downloded", Home.getDownlodedStatus(catalogueID) > 0);
        globalPublish.put("is_main", isMain);
        globalPublish.put("position", catPos);
        globalPublish.put("catlog_category", catCategoryId);
        globalPublish.put("update_version", update_version);
        globalPublish.put("replace_catalogue_id", replace_catalogue_id);
        dashBoard.save(globalPublish);
    }

    private JSONArray objGlobal = null;
    private ArrayList<CatalougeDetail> dashboardDetails = new ArrayList<CatalougeDetail>();

    /**
     * One grid entry, built in addDashboardData from a DashBoard row. Here isDownloded means
     * status exactly 100, which is stricter than the table's is_downloded column.
     */
    class CatalougeDetail {
        public int id;
        public String marketID;
        public String languageID;
        public String name;
        public String online;
        public String offline;
        public Boolean isDownloded;
        public Boolean isMain;
        public String season;
        public String catCategory;
        /**
         * Set when a stored CatalogUpdateVersion differs from the row's update_version. It drives
         * the update badge in getView and the update dialog on tap.
         */
        public boolean isUpdateAvailable;
        public String update_version;
        /**
         * Replacement catalogue id as text, or "notAvailable".
         */
        public String replaceCatalogueId;

        public CatalougeDetail() {
        }

        public CatalougeDetail(int id, String marketId, String languageId,
                               String name, String online, String offline, String seasonYear,
                               Boolean isDownloaded, Boolean isMain,
                               String catlogCategory, String updateVersion, boolean updateVal,
                               String replaceCatalogueId) {
            this.id = id;
            this.languageID = languageId;
            this.name = name;
            this.online = online;
            this.offline = offline;
            this.isDownloded = isDownloaded;
            this.isMain = isMain;
            this.season = seasonYear;
            this.marketID = marketId;
            this.catCategory = catlogCategory;
            this.isUpdateAvailable = updateVal;
            this.update_version = updateVersion;
            this.replaceCatalogueId = replaceCatalogueId;
        }

    }

    /**
     * Empties the grid list, loads every DashBoard row ordered by position into objGlobal, shows
     * the saved category name (or the generic label), and starts FetchCategoryList, which does the
     * filtering. The adapter is not notified until that task finishes. The finally block hides the
     * loader dialog at once; the task puts its own spinner in the grid area.
     */
    public void buildDashBoard(Object result) {
        try {
            dashboardDetails.clear();

            JsonToDB model = new JsonToDB(
                    DbUtil.getModelname("eccatalogues.DashBoard"), "catalogue_id");

            Hashtable<String, Integer> params = new Hashtable<String, Integer>();
            params.put("1", 1);
            objGlobal = model.getObjects(params, "position asc");

            Logger.log("Motherhome : BuildDashBoard Dasboard data on Build  : "
                    + objGlobal.length() + "  " + objGlobal);
            catalogCategoryPref = getSharedPreferences(catalogCategoryPrefName,
                    Context.MODE_PRIVATE);
            catName = catalogCategoryPref.getString("category_name", "");
            catCategoryId = catalogCategoryPref.getString("category_id", "1");

            Logger.log("second txtCategory.setText >>>" + catCategoryId + " "
                    + catName + "   " + Dictionary.getWord(catName));
            // An empty saved name means no category was chosen, so the generic category label is
            // shown.
            if (!catName.equals("")) {
                txtCategory.setText(Dictionary.getWord(catName));
            } else {
                txtCategory.setText(Dictionary
                        .getWord("GALLERY_CATEGORY_TEXT"));
            }

            fetchCatalog = new FetchCategoryList();
            fetchCatalog.execute();

        } catch (Exception e) {
            Logger.error("Error while building Dashboard : ", e);
        } finally {
            DashboardActivity.showProgress(false);
        }
    }

    /**
     * Non-cancellable alert: the cancel button is hidden, and touching outside or pressing back
     * does nothing. OK reopens the popover that led here: the language list anchored on the
     * language label, or the category list anchored on the category label.
     */
    public void showNoCatalogueAlert(final String fromWhere) {
        String msg = "";
        if (fromWhere.equals("fromLanguage")) {
            msg = "ALERT_NO_CATALOGUE_AVAILABLE";
        } else {
            msg = "ALERT_NO_CATEGORY_AVAILABLE";
        }
        final CustomDialog dialogue = new CustomDialog(this,
                Dictionary.getWord("TITLE_CATALOGUE"),
                Dictionary.getWord(msg), false);
        dialogue.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogue.dismiss();
                if (fromWhere.equals("fromLanguage")) {
                    showPop(language);
                } else {
                    showPop1(txtCategory);
                }
            }
        });
        dialogue.show();
        dialogue.setCancelButtonVisible(View.INVISIBLE);
        dialogue.setCanceledOnTouchOutside(false);
        dialogue.setDialogCancelable(false);
    }

    /**
     * Opens the language list under the given view. Width is 250 dp on tablets; on phones it is a
     * quarter of the screen width in landscape and half in portrait, so a 1080-pixel portrait
     * screen gives 540. Height is a fixed 600 pixels. The activity is the popover's delegate, so
     * the flag reset callbacks run.
     */
    public void showPop(View view) {
        fromWhere = "fromLanguage";
        this.view = view;
        int x = 0;
        if (BaseActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (SystemUtils.isTablet()) {
                x = (int) UIUtils.toPix(250, mContext);
            } else {
                x = (int) (ViewManager.getScreenWidth(mContext) * 0.25);
            }
        } else if (BaseActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (SystemUtils.isTablet()) {
                x = (int) UIUtils.toPix(250, mContext);
            } else {
                x = (int) (ViewManager.getScreenWidth(mContext) * 0.5);
            }
        }
        ListView languageListview = null;
        try {
            popoverView = new PopoverView(mContext, R.layout.popover_showed_view);
            popoverView.setContentSizeForViewInPopover(new Point(x, 600));
            popoverView.setDelegate((PopoverView.PopoverViewDelegate) mContext);
            popoverView.showPopoverFromRectInViewGroup(root,
                    PopoverView.getFrameForView(view),
                    PopoverView.PopoverArrowDirectionUp, true);
            languageListview = (ListView) popoverView.findViewById(R.id.list);
        } catch (Exception e) {
            Logger.error("", e);
        }
        // The adapter wraps langClassArrayList itself, so calDictionary's notifyDataSetChanged
        // redraws the selection bullet without building a new list.
        langaugeAdapter = new languageAdapter(langClassArrayList);
        languageListview.setAdapter(langaugeAdapter);
        ClientSettings.getStatsHandler().trackLanguageList(
                "opened>"
                        + (SystemUtils.isNetworkConected() ? "online"
                        : "offline"));
        languageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                try {
                    fromWhere = "fromLanguage";
                    ClientSettings.getStatsHandler().trackLanguageList(
                            "changed");
                    SetterGetter.setSplash(false);
                    // A zero result from ViewManager.hasCatalogue needs a network connection
                    // before the switch; any other result allows switching offline. The saved
                    // category is cleared first in both cases, so the new language starts
                    // unfiltered.
                    int lId = ViewManager.hasCatalogue(langClassArrayList.get(pos).getId());
                    catalogCategoryPref = getSharedPreferences(catalogCategoryPrefName,
                            Context.MODE_PRIVATE);
                    catalogCategoryEditor = catalogCategoryPref.edit();
                    catalogCategoryEditor.clear();
                    catalogCategoryEditor.commit();
                    if (lId == 0 && SystemUtils.isNetworkConected()) {
                        calDictionary(pos);
                    } else {
                        if (lId != 0) {
                            calDictionary(pos);
                        } else {
                            // Shown when there is nothing local for that language and no network;
                            // the dialog only closes through its OK button.
                            CustomDialog dialogue = new CustomDialog(view.getContext(),
                                    "Catalogues", Dictionary.getWord("ERROR_NOTCONNECTED_NET"), false);
                            dialogue.show();
                            dialogue.setCancelButtonVisible(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the category list under the given view. Tablets use 270 dp wide and 200 dp (landscape)
     * or 180 dp (portrait) tall. Phones use 35% or 60% of the screen width and 50% or 30% of its
     * height. For example, a 1080 by 1920 portrait phone gets 648 by 576.
     */
    public void showPop1(View view) {
        this.view = view;
        int x = 0;
        if (BaseActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (SystemUtils.isTablet()) {
                x = (int) UIUtils.toPix(270, mContext);
            } else {
                x = (int) (ViewManager.getScreenWidth(mContext) * 0.35);
            }
        } else if (BaseActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (SystemUtils.isTablet()) {
                x = (int) UIUtils.toPix(270, mContext);
            } else {
                x = (int) (ViewManager.getScreenWidth(mContext) * 0.6);
            }
        }
        int y = 0;
        if (BaseActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (SystemUtils.isTablet()) {
                y = (int) UIUtils.toPix(200, mContext);
            } else {
                y = (int) (ViewManager.getScreenHeight(mContext) * 0.5);
            }
        } else if (BaseActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (SystemUtils.isTablet()) {
                y = (int) UIUtils.toPix(180, mContext);
            } else {
                y = (int) (ViewManager.getScreenHeight(mContext) * 0.30);
            }
        }

        ListView categoryListview = null;
        try {
            popoverView = new PopoverView(mContext, R.layout.popover_showed_view);
            popoverView.setContentSizeForViewInPopover(new Point(x, y));
            popoverView.setDelegate((PopoverView.PopoverViewDelegate) mContext);
            popoverView.showPopoverFromRectInViewGroup(root,
                    PopoverView.getFrameForView(view),
                    PopoverView.PopoverArrowDirectionUp, true);
            categoryListview = (ListView) popoverView.findViewById(R.id.list);
        } catch (Exception e) {
            Logger.error("", e);
        }
        Logger.log("categoryArrayList.size() >>" + categoryArrayList.size());
        for (int i = 0; i < categoryArrayList.size(); i++) {
            Logger.log("cat translation key for current lang >> i " + i + "  "
                    + Dictionary.getWord(categoryArrayList.get(i).getTranslationKey()));
        }
        // With no categories, both the list and the category label are hidden.
        if (categoryArrayList.size() != 0) {
            categoryListview.setVisibility(View.VISIBLE);
            categoryAdapter = new categoryAdapter(categoryArrayList);
            categoryListview.setAdapter(categoryAdapter);
        } else {
            categoryListview.setVisibility(View.GONE);
            txtCategory.setVisibility(View.GONE);
        }

        // Choosing a category saves its translation key and id, closes the popover and rebuilds
        // the dashboard. buildDashBoard and FetchCategoryList read these preferences, so the
        // commit must come before the rebuild.
        categoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                try {
                    fromWhere = "fromCategory";
                    catalogCategoryPref = getSharedPreferences(catalogCategoryPrefName,
                            Context.MODE_PRIVATE);
                    catalogCategoryEditor = catalogCategoryPref.edit();
                    catalogCategoryEditor.putString("category_name", categoryArrayList
                            .get(pos).getTranslationKey());
                    catalogCategoryEditor.putString("category_id", categoryArrayList
                            .get(pos).getId());
                    catalogCategoryEditor.commit();
                    popoverView.dissmissPopover(true);
                    buildDashBoard(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Switches language. Saved search data is reset, the shown-id list is cleared, and the new
     * language id and code are stored. The flag and list are refreshed, the popover is closed and
     * the action bar is rebuilt. Then the new dictionary is loaded. setPreferences must come
     * first, since the Dictionary constructor is given SettingsInitializer's language id and code.
     * reload runs only when the handler gets message 1.
     */
    private void calDictionary(int pos) {
        try {
            new SearchController(mContext).saveSearchData("", "", "");
            ClientSettings.dashboard_catalogues.clear();
            SettingsInitializer.setPreferences(langClassArrayList.get(pos).getId(),
                    ClientSettings.defulatMarketID,
                    JsonUtil.getLanguageCode(langClassArrayList.get(pos).getId()));
            setLanguageFlag();
            langaugeAdapter.notifyDataSetChanged();
            popoverView.dissmissPopover(true);
            buildActionBar();
            // A Handler built with no arguments uses the looper of the calling thread. This method
            // runs from a list click on the main thread, so reload also runs there.
            hRefresh = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // the dictionary of the chosen language has been loaded
                    if (msg.what == 1) {
                        Logger.log("Start after parsed translation js");
                        reload();
                    }
                }
            };
            new Dictionary(SettingsInitializer.getLanguageId(),
                    SettingsInitializer.getLanguageCode(), hRefresh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the new dictionary loads. The cover cache is cleared and flushed before
     * catalogues for the new language load, then the directory check from catalogueData decides
     * between a Welcome download and a direct motherHomeRestCall.
     */
    void reload() {
        Logger.log("Reloading after selected the market");
        mImageFetcher.clearCache();
        mImageFetcher.flushCache();
        String markerDirPath = FileManager.getMarketCatalogueDirPath(
                ClientSettings.defulatMarketID,
                SettingsInitializer.getLanguageId());

        File myFile = new File(markerDirPath);
        if (!myFile.exists()) {
            myFile.mkdirs();
            Welcome welcome = new Welcome(ClientSettings.defulatMarketID,
                    SettingsInitializer.getLanguageId(), new CallbackProxy(this,
                    "motherHomeRestCall"));
            welcome.downloadMarketCatalogues();
        } else {
            motherHomeRestCall(null);
        }
    }

    /**
     * Creates the non-cancellable download dialog without showing it. setDownloadEnqueueProgress
     * shows it once progress arrives, and only if this ran first.
     */
    public void showDownloadProgress() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(Dictionary
                .getWord("LABEL_DOWNLOAD_CONTACTSERVER"));
        mProgressDialog.setProgressDrawable(getResources().getDrawable(
                R.drawable.progress_horizontal_holo_light));
        mProgressDialog.setCancelable(false);
    }

    /**
     * Decodes the "not available" image when asked, otherwise the transparent placeholder, and
     * scales it without filtering to 220 by 300 on phones or 240 by 420 on tablets. It reads
     * resources through the static mContext, so it needs the activity alive.
     */
    public static Bitmap getDashboardDummyImage(boolean isShowBlueImg) {
        Bitmap dummyBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                isShowBlueImg ? R.drawable.image_not_avilable : R.drawable.default_transparent_img);
        if(!SystemUtils.isTablet()) {
            dummyBitmap = Bitmap.createScaledBitmap(dummyBitmap, 220, 300, false);
        }else {
            dummyBitmap = Bitmap.createScaledBitmap(dummyBitmap, 240, 420, false);
        }
        return dummyBitmap;
    }

    /**
     * Runs only for configuration changes the activity is declared to handle. Rows and column
     * width are redrawn for the new size, and the open popover is dismissed without animation,
     * since its size and anchor were computed for the old orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dbAdapter.notifyDataSetChanged();
        setDBGalleryLayoutParams();
        ViewManager.resetScreenProperties();
        if (null != popoverView)
            popoverView.dissmissPopover(false);
    }

    /**
     * Releases the loader, stops the image fetcher (unpaused so waiting work can see the exit
     * flag), flushes and closes its cache, and then nulls shared references. Errors in
     * clearObjects are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
            if (initaldialogLoad != null && initaldialogLoad.isShowing()) {
                initaldialogLoad.dismiss();
            }
            if (mImageFetcher != null) {
                mImageFetcher.setPauseWork(false);
                mImageFetcher.setExitTasksEarly(true);
                mImageFetcher.flushCache();
                mImageFetcher.closeCache();
            }
            if (null != mProgressDialog) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog = null;
                }
            }
            // Clear the Objects;
            try {
                clearObjects();
            } catch (Exception e) {
            }
            Logger.log("Destroy MotherHome");
            // System.gc only asks the runtime to collect; it does not force a collection.
            System.gc();
    }

    /**
     * Nulls static and instance references so the static fields stop holding views and the
     * destroyed activity. After this, showProgress and the other static helpers do nothing,
     * because mContext and dbAdapter are null.
     */
    private void clearObjects() {
        getResources().flushLayoutCache();
        getResManager().recycle();
        FileManager.clearBitmapBucket();

        actionBar = null;
        actionbarView = null;
        root = null;
        dbContainer = null;
        contentHolder = null;
        controller = null;
        dashboardOuterLayout = null;
        progressMask = null;
        hRefresh = null;
        initaldialogLoad = null;
        langaugeAdapter = null;
        langaugeJSON = null;
        loader = null;
        mContext = null;
        mProgressDialog = null;
        popoverView = null;
        view = null;
        additoinalView = null;
        langaugeView = null;
        languageImage = null;
        language = null;
        objCatalogue = null;
        dashBaordHandler = null;
        dbAdapter = null;
        catalogGridView = null;
        mImageFetcher = null;
        replaceCatalogues = null;
        objGlobal = null;
        dashboardDetails = null;
        backgroundTask = null;
        mProgressBar = null;
    }

    /**
     * Attaches the adapter to the grid and applies thumbnail sizes. The intent's isDeleteMode
     * value is read but overwritten on the next line, so the grid always starts with delete mode
     * off.
     */
    public void setDashBoardAdapter() {
        Logger.log("Setting Dashboard Adapter");
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && bundle.size() > 0) {
            isDeleteModeEnable = bundle.getBoolean("isDeleteMode");
        }
        isDeleteModeEnable = false;
        setLanguageTitleName();
        catalogGridView.setAdapter(dbAdapter);
        dbAdapter.notifyDataSetChanged();
        setDBGalleryLayoutParams();
    }

    /**
     * Column width and minimum height come from ViewManager thumbnail sizes;
     * onConfigurationChanged reapplies them after a rotation.
     */
    public void setDBGalleryLayoutParams() {
        catalogGridView.setColumnWidth(ViewManager.THUMB_WIDTH);
        catalogGridView.setMinimumHeight(ViewManager.THUMB_HEIGHT);
    }

    /**
     * Draws dashboardDetails. getView ignores the recycled view and inflates a new row each time,
     * so any notifyDataSetChanged rebuilds status labels, badges and cover requests. getItem
     * returns null, so callers index dashboardDetails by position.
     */
    class dbGalleryAdapter extends BaseAdapter {
        LayoutInflater inflater;
        String catalogueName;
        int adapterCatalogueid;
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return dashboardDetails.size();
        }

        @Override
        public String getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View row = null;

            try {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.home_dash, parent, false);
                LinearLayout layout = (LinearLayout) row.findViewById(R.id.dash_adapter_outter);
                TextView textview = (TextView) row.findViewById(R.id.catalog_name);
                final TextView downloadingText = (TextView) row.findViewById(R.id.downloding_text);
                ImageView imageview = (RPCImageView) row.findViewById(R.id.image);
                ImageView indigation = (ImageView) row.findViewById(R.id.download_indigation);
                ImageView updateImage = (ImageView) row.findViewById(R.id.update_indication);

                RelativeLayout layout1 = (RelativeLayout) row.findViewById(R.id.root_adapter);
                RelativeLayout layImage = (RelativeLayout) row.findViewById(R.id.lay_image);
                int adapterCatalogueid = dashboardDetails.get(position).id;
                catalogueName = dashboardDetails.get(position).name;
                int downlaodStatus = Home
                        .getDownlodedStatus(adapterCatalogueid);

                Logger.log("Dashboard Activity : position " + position + " Adapter - "
                        + downlaodStatus + "   cId " + adapterCatalogueid + "  " + isDeleteModeEnable);
                // Only catalogues not started (status 0) or complete (100) can be deleted. The
                // icon carries the tag "delete" and the catalogue id as its view id, which onClick
                // uses.
                if (isDeleteModeEnable && (downlaodStatus == 0 || downlaodStatus == 100)) {
                    ImageView delete = (ImageView) row.findViewById(R.id.remove_catalogue);
                    delete.setVisibility(View.VISIBLE);
                    delete.setTag("delete");
                    delete.setId(adapterCatalogueid);
                    delete.setOnClickListener(DashboardActivity.this);
                }

                // Any positive status hides the not-downloaded marker.
                if (downlaodStatus > 0 || downlaodStatus == 100) {
                    indigation.setVisibility(View.GONE);
                }

                // A status from 1 to 99 means a partial download; the row shows the resuming
                // label, and the last such label is kept in mdownloadingTextView.
                if (downlaodStatus > 0 && downlaodStatus < 100) {
                    downloadingText.setVisibility(View.VISIBLE);
                    downloadingText.setText(Dictionary.getWord("LABEL_RESUME_DOWNLOADING") + "...");
                    mdownloadingTextView = downloadingText;
                }
                // The update badge appears only on complete catalogues flagged for update. When a
                // replacement exists, its date window must be open as well, by the same pre-live
                // and live rules as the tap handler. A pre-live build whose replacement offline
                // date has passed shows no badge.
                if (downlaodStatus == 100) {
                    if (dashboardDetails.get(position).isUpdateAvailable) {
                        if (!dashboardDetails.get(position).replaceCatalogueId
                                .equals("notAvailable")) {
                            String dateAarray[] = DbUtil.getCatalogueOnlineOfflineDate(Integer.parseInt((dashboardDetails.get(position).replaceCatalogueId)));
                            String online = dateAarray[0];
                            String offline = dateAarray[1];
                            boolean passDate;
                            if (ClientSettings.isPreliveBuild) {
                                passDate = (!(Utils.isOffline(offline)));
                            } else {
                                passDate = ((Utils.isOnline(online) && !Utils
                                        .isOffline(offline)));
                            }
                            Logger.log("matched passDate >>" + passDate);
                            if (passDate) {
                                updateImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            updateImage.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (dashboardDetails.get(position).isUpdateAvailable) {

                }

                if (dashboardDetails != null) {
                    // The row id is the catalogue id, which the grid's tap handler reads back; the
                    // tag is the display name.
                    row.setId(adapterCatalogueid);
                    row.setTag(catalogueName);

                    if (SystemUtils.isTablet()) {
                        textview.setText(catalogueName);
                        textview.setPadding(0, 0, 0, 20);
                    } else {
                        textview.setText(catalogueName);
                    }

                    if (SystemUtils.isTablet()) {
                        if (SystemUtils.isLargeTablet()) {
                            textview.setTextSize(18f);
                        } else {
                            textview.setTextSize(17f);
                        }
                    } else {
                        textview.setTextSize(13f);
                    }

                }
                // Drawing row 0 sets the first catalogue as the app's current catalogue.
                if (position == 0) {
                    BaseApp.setCatalogueId(adapterCatalogueid);
                }
                // Rows with id 0 skip the cover request.
                if (dashboardDetails.get(position).id != 0) {
                    mImageFetcher.loadImage(dashboardDetails.get(position).id,
                            imageview);
                }

                LinearLayout.LayoutParams handsetParam = ViewManager.linearLayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layImage.setLayoutParams(handsetParam);
                ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The cover is made shorter by the description height, so the name fits within the
                // thumbnail cell.
                layoutParams.height = ViewManager.THUMB_HEIGHT - ViewManager.THUMB_DESC_HEIGHT;
                imageview.setLayoutParams(layoutParams);

            } catch (Exception e) {
                Logger.error("Error while setting dashboard adapter", e);
            }

            return row;
        }
    }

    /**
     * Called statically during downloads. A progress of -1 swaps the text for the no-network
     * message. Any other value shows "processing pages (progress/total)" with every period
     * stripped from the processing label; progress 3 of total 10 ends in "(3/10)". The loader
     * dialog is hidden first so only one dialog shows. A window token error, raised when the
     * activity window is gone, is swallowed.
     */
    public static void setDownloadEnqueueProgress(int total, int progress) {
        if (progress == -1) {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(Dictionary
                        .getWord("ALERT_NET_NOT_AVAILABLE"));
                DashboardActivity.showProgress(false);
                mProgressDialog.show();
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(Dictionary
                        .getWord("LABEL_RESUME_PROCESSING").replace(".", "")
                        + " "
                        + Dictionary.getWord("DOWNLOAD_PAGES")
                        + " ("
                        + progress + "/" + total + ")");
                try {
                    DashboardActivity.showProgress(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    if (mProgressDialog != null) {
                        mProgressDialog.show();
                    }
                } catch (WindowManager.BadTokenException e) {
                } catch (Exception e) {
                }

            }
        }

    }

    /**
     * Uses the same flag drawable for every language, chosen only by large-tablet size.
     */
    public static void setLanguageFlag() {
        if (null != languageImage) {
            languageImage.setImageResource(SystemUtils.isLargeTablet() ? R.drawable.flag
                    : R.drawable.topbar_flag_selected);
        }
    }

    /**
     * Labels the language control through the dictionary key LABEL_LANGUAGES_ plus the upper-cased
     * code. When no code is set, ClientSettings.defaultLanguageCode is used; nothing happens
     * before the label view is found.
     */
    public static void setLanguageTitleName() {
        Logger.log("inside language name >>setLanguageTitleName");
        if (null != language) {
            if (null != SettingsInitializer.getLanguageCode()) {
                language.setText(Dictionary.getWord("LABEL_LANGUAGES_"
                        + SettingsInitializer.getLanguageCode().toUpperCase()));

            } else {
                language.setText(Dictionary
                        .getWord("LABEL_LANGUAGES_"
                                + ClientSettings.defaultLanguageCode
                                .toUpperCase()));

            }

        }
    }

    /**
     * Loads the asset "flags/flag_" plus the lower-cased current code through FileManager; an
     * IOException leaves null.
     */
    public static Drawable getFlagImageById() {
        Drawable drawableFlag = null;
        try {
            drawableFlag = FileManager.getAssetImage(BaseApp.getContext(),
                    SettingsInitializer.getLanguageCode().toLowerCase(),
                    "flags/flag_");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return drawableFlag;

    }

    /**
     * Rows for the language popover, inflated fresh each time. The flag view is hidden although a
     * flag bitmap is still loaded, and a bullet marks the language whose id equals the stored
     * language id. Names are indented with a tab.
     */
    public class languageAdapter extends BaseAdapter {
        ArrayList<LanguageClass> lngList = new ArrayList<LanguageClass>();

        public languageAdapter(ArrayList<LanguageClass> lng) {
            lngList = lng;
        }

        @Override
        public int getCount() {
            return lngList.size();
        }

        @Override
        public String getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.list_row,
                    parent, false);
            TextView languageName = (TextView) row.findViewById(R.id.language_name);
            ImageView languageImage = (ImageView) row.findViewById(R.id.language_image);
            LinearLayout layout = (LinearLayout) row.findViewById(R.id.language_image_lay);
            ImageView selectionBullet = (ImageView) row.findViewById(R.id.selection_bullet);

            languageImage.setVisibility(View.GONE);
            Logger.log("SettingsInitializer.getLanguageId() >>" + SettingsInitializer.getLanguageId());
            if (SettingsInitializer.getLanguageId() == lngList.get(position).id) {
                selectionBullet.setVisibility(View.VISIBLE);
            } else {
                selectionBullet.setVisibility(View.GONE);
            }
            languageName.setText("\t" + lngList.get(position).language_name);

            Logger.log(lngList.get(position).code + "-"
                    + lngList.get(position).language_name);
            if (getFlagImageByCode(lngList, position) != null) {
                languageImage.setImageBitmap(getFlagImageByCode(lngList, position));
            }

            return row;
        }

    }

    /**
     * Rows for the category popover, with translated names. When the selected id is "1", the first
     * row gets the bullet, so the first category stands for the unfiltered choice. Otherwise the
     * bullet goes to the row whose id parses to the same number; for a selected id "4", the row
     * with id "4". Ids must be numeric, or getView throws.
     */
    public class categoryAdapter extends BaseAdapter {
        ArrayList<CategoryClass> categoryList = new ArrayList<CategoryClass>();

        public categoryAdapter(ArrayList<CategoryClass> categoryArrayList) {
            categoryList = categoryArrayList;
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public String getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = ((Activity) mContext).getLayoutInflater().inflate(
                    R.layout.list_row, parent, false);
            TextView languageName = (TextView) row.findViewById(R.id.language_name);
            ImageView selectionBullet = (ImageView) row.findViewById(R.id.selection_bullet);

            if (catCategoryId.equals("1")) {
                if (position == 0) {
                    selectionBullet.setVisibility(View.VISIBLE);
                }
            } else {
                Logger.log("Integer.parseInt(catCategoryId) " + Integer.parseInt(catCategoryId));
                Logger.log("categoryList.get(position).getId()" + categoryList.get(position).getId());
                if (Integer.parseInt(catCategoryId) == Integer.parseInt(categoryList.get(position).getId())) {
                    selectionBullet.setVisibility(View.VISIBLE);
                } else {
                    selectionBullet.setVisibility(View.GONE);
                }
            }
            languageName.setText("\t" + Dictionary.getWord(categoryList.get(position).getTranslationKey()));
            return row;
        }
    }

    /**
     * Turns a language's flag asset into a bitmap; the asset must load as a BitmapDrawable, and an
     * IOException returns null.
     */
    private static Bitmap getFlagImageByCode(ArrayList<LanguageClass> lngList,
                                             int position) {
        Drawable drawableFlag;
        Bitmap bitmapFlag = null;
        try {

            drawableFlag = FileManager.getAssetImage(BaseApp.getContext(),
                    lngList.get(position).getCode().toLowerCase(), "flags/flag_");
            bitmapFlag = ((BitmapDrawable) drawableFlag).getBitmap();

        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return bitmapFlag;
    }

    /**
     * Static redraw of the grid for other classes, for example as download status changes; it does
     * nothing before the adapter exists or after clearObjects.
     */
    public static void updateDashboardAdapter() {
        Logger.log("updateDashboardAdapter");
        try {
            if (null != dbAdapter) {
                dbAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.error("updateDashboardAdapter");
        }
    }

    /**
     * Uses the processing label rather than the contacting-server label.
     */
    public static void showProgress(Boolean isShow) {
        showProgress(isShow, false);
    }

    /**
     * Showing builds a new indeterminate, non-cancellable loader and replaces the static
     * reference. The Handler needs a looper on the calling thread, and any exception from creating
     * it is printed. Hiding dismisses only a loader that is currently showing. Nothing happens
     * while mContext is null.
     */
    public static void showProgress(Boolean isShow, Boolean isContactServer) {
        if (mContext != null) {
            try {
                if (isShow) {
                    initaldialogLoad = ProgressDialog
                            .show(mContext,
                                    "",
                                    isContactServer ? (Dictionary
                                            .getWord("LABEL_DOWNLOAD_CONTACTSERVER"))
                                            : Dictionary
                                            .getWord("LABEL_RESUME_PROCESSING"),
                                    true);
                    initaldialogLoad.setCancelable(false);
                    try {
                        // hide the dialog after one minute at the latest
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (initaldialogLoad != null
                                        && initaldialogLoad.isShowing()) {
                                    initaldialogLoad.dismiss();
                                }
                            }
                        }, 60000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (initaldialogLoad != null && initaldialogLoad.isShowing()) {
                        initaldialogLoad.dismiss();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

    }

    /**
     * Pins a catalogue id and moves pinned entries to the front while keeping grid order inside
     * each group. With the grid [A, B, C] and pins [C], the result is [C, A, B]. The id is added
     * only once, and copydashboardDetails keeps the order from before the list is cleared.
     */
    private void getPinlist(int id) {
        if (!numberOfPins.contains(id)) {
            numberOfPins.add(id);
        }
        pinDetails.clear();
        if (null != copydashboardDetails) {
            copydashboardDetails.clear();
        }
        for (int i = 0; i < dashboardDetails.size(); i++) {
            for (int j = 0; j < numberOfPins.size(); j++) {
                if (numberOfPins.get(j) == dashboardDetails.get(i).id) {
                    pinDetails.add(dashboardDetails.get(i));
                }
            }
        }
        copydashboardDetails = new ArrayList<CatalougeDetail>(dashboardDetails);
        dashboardDetails.clear();
        for (int i = 0; i < copydashboardDetails.size(); i++) {
            if (!numberOfPins.contains(copydashboardDetails.get(i).id)) {
                pinDetails.add(copydashboardDetails.get(i));
            }
        }
        dashboardDetails = new ArrayList<CatalougeDetail>(pinDetails);
        updateDashboardAdapter();
    }

    /**
     * Unpins an id and rebuilds the order from the dashboardCopy snapshot, so unpinned entries
     * return to their original places. With snapshot [A, B, C] and pins [C, A], unpinning C gives
     * [A, B, C].
     */
    private void unpin(int id) {
        pinDetails.clear();
        // The cast to Integer selects remove(Object), which removes the id value; remove(int)
        // would remove by index.
        numberOfPins.remove((Integer) id);
        dashboardDetails.clear();
        for (int i = 0; i < dashboardDetails1.size(); i++) {
            if (numberOfPins.contains(dashboardDetails1.get(i).id)) {
                pinDetails.add(dashboardDetails1.get(i));
            }
        }
        for (int i = 0; i < dashboardDetails1.size(); i++) {
            if (!numberOfPins.contains(dashboardDetails1.get(i).id)) {
                pinDetails.add(dashboardDetails1.get(i));
            }
        }
        dashboardDetails = new ArrayList<CatalougeDetail>(pinDetails);
        updateDashboardAdapter();

    }

    /**
     * Opens a downloaded catalogue. It marks the download status, closes the download dialog and
     * sets the image config for the catalogue. It then starts FreeScrollView with the catalogue id
     * and start cell and finishes the dashboard; clear-top stops activities above it from piling
     * up. If a FreeScrollView context exists and is still finishing, a wait dialog appears
     * instead.
     */
    @Override
    public void openCatalogueView(int catlogueId, int startCellid) {
        try {
            Home.updateCatalougeDownloadStatus(catlogueId, true);
            if (!((Activity) mContext).isFinishing()) {
                try {
                    if (null != mProgressDialog) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SettingsInitializer.setDownloadImageConfig(catlogueId);
                if (FreeScrollView.mContext != null
                        && (FreeScrollView.mContext == null || ((Activity) FreeScrollView.mContext)
                        .isFinishing())) {

                    CustomDialog dialogue = new CustomDialog(mContext,
                            Dictionary.getWord("TITLE_CATALOGUE"),
                            Dictionary.getWord("LABEL_TWITTER_WAIT")
                                    + "...", false);
                    dialogue.show();
                    dialogue.setCancelButtonVisible(View.INVISIBLE);
                } else {
                    Intent newIntent = new Intent(mContext,
                            FreeScrollView.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", catlogueId);
                    bundle.putInt("startCellId", startCellid);
                    newIntent.putExtras(bundle);
                    ((Activity) mContext).startActivity(newIntent);
                    ((Activity) mContext).finish();
                }
            }
        } catch (Exception e) {
            Logger.error("Error while invoke the Catalogue controller : "
                    + e.getMessage());
        }

    }

    /**
     * Each popover callback restores the same flag drawable. The two show callbacks skip this when
     * the popover was opened for categories.
     */
    @Override
    public void popoverViewWillShow(PopoverView view) {
        if (null != languageImage) {
            Logger.log("inside flag settting 1" + fromWhere);
            if (!fromWhere.equals("fromCategory")) {
                Logger.log("inside flag settting 1");
                languageImage
                        .setImageResource(SystemUtils.isLargeTablet() ? R.drawable.flag
                                : R.drawable.topbar_flag_selected);
            }
        }
    }

    @Override
    public void popoverViewDidShow(PopoverView view) {
        if (null != languageImage) {
            Logger.log("inside flag settting 2" + fromWhere);
            if (!fromWhere.equals("fromCategory")) {
                Logger.log("inside flag settting 2");
                languageImage
                        .setImageResource(SystemUtils.isLargeTablet() ? R.drawable.flag
                                : R.drawable.topbar_flag_selected);
            }
        }
    }

    @Override
    public void popoverViewWillDismiss(PopoverView view) {
        if (null != languageImage) {
            languageImage
                    .setImageResource(SystemUtils.isLargeTablet() ? R.drawable.flag
                            : R.drawable.topbar_flag_selected);
        }
    }

    @Override
    public void popoverViewDidDismiss(PopoverView view) {
        if (null != languageImage) {
            languageImage
                    .setImageResource(SystemUtils.isLargeTablet() ? R.drawable.flag
                            : R.drawable.topbar_flag_selected);
        }

    }

    /**
     * Routes views by tag, so every view given this listener must carry one. Delete removes the
     * catalogue's files and update-version rows and drops the whole ReplaceCatalog table.
     * motherHomeRestCall then rebuilds that table from the downloaded catalogues in
     * formingDashBoard and redraws the grid. The category tag opens the category list only after a
     * category response has loaded.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag().equals("delete")) {
            final int catalogueID = v.getId();
            final CustomDialog dialogue = new CustomDialog(
                    this, getResources().getString(
                    R.string.titleName), Dictionary
                    .getWord("LABEL_DOWNLOAD_DELETE"), false);
            dialogue.setOkButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogue.dismiss();
                    Home.deleteCatalogue(v.getContext(), catalogueID, false);
                    DashBoardController.getDashboardObject();
                    JsonToDB update = new JsonToDB("CatalogUpdateVersion","catlog_id");
                    update.deleteCatalogUpdateTable(mContext, catalogueID);
                    try {
                        JsonToDB deleteReplaceModel = new JsonToDB(
                                "ReplaceCatalog", "catalogue_id");
                        deleteReplaceModel.dropTable();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    motherHomeRestCall(null);
                }
            });
            dialogue.show();
        } else if (v.getTag().equals("category")) {
            Logger.log("categoryResponse >>" + categoryResponse);
            fromWhere = "fromCategory";
            if (!categoryResponse.equals("")) {
                showPop1(txtCategory);
            }
        }
    }

    /**
     * Pin state used by getPinlist and unpin: the reordered result, a working copy, and the pinned
     * ids in pin order.
     */
    private ArrayList<CatalougeDetail> pinDetails = new ArrayList<CatalougeDetail>();
    private ArrayList<CatalougeDetail> copydashboardDetails;
    private ArrayList<Integer> numberOfPins = new ArrayList<Integer>();

    /**
     * Job for SettingsInitializer.jobQueue that fetches the dashboard images of one catalogue off
     * the main thread.
     */
    private class DownloadDashboardImageJobItem implements Runnable {
        int catalogueId;

        DownloadDashboardImageJobItem(int catalogueID) {
            catalogueId = catalogueID;
        }

        @Override
        public void run() {
            Logger.log("CacheJobItem running...");
            FileManager.getCatalogueDashboardImages(catalogueId);
            Logger.log("CacheJobItem stoped...");
        }
    }

    /**
     * Builds a map from catalogue id to gallery position. It finds the gallery named by the
     * upper-cased language code plus Settings.catGalleryPrefix, so "de" looks for "DE" followed by
     * the prefix. It takes its first id, or 0 if none, through optInt. It then maps catalogue_id
     * to position for each gallery entry with that addongallery_id. Any exception returns whatever
     * was mapped so far, which may be nothing.
     */
    public static HashMap<Integer, Integer> getCataloguePositions() {
        HashMap<Integer, Integer> cataloguePositionDetails = new HashMap<Integer, Integer>();

        // These locals share names with the static fields, so the static fields are left
        // unchanged.
        JSONArray addonGalleryObjects = JsonUtil.getAddonGalleryObject(
                ClientSettings.defulatMarketID,
                SettingsInitializer.getLanguageId());

        JSONArray addonsGalleryCatalogObjects = JsonUtil
                .getAddonGalleryCatalogueObject(ClientSettings.defulatMarketID,
                        SettingsInitializer.getLanguageId());
        try {
            String languageCode = JsonUtil.getLanguageCode(
                    SettingsInitializer.getLanguageId()).toUpperCase();

            int addonGalleryId = new JSONArray(
                    JsonPath.read(
                            addonGalleryObjects.toString(),
                            "$[?(@.name=="
                                    + (languageCode + Settings.catGalleryPrefix)
                                    + ")].id").toString()).optInt(0);

            Logger.log("galleryId: " + addonGalleryId);
            JSONArray galleryCatalog = new JSONArray(JsonPath.read(
                    addonsGalleryCatalogObjects.toString(),
                    "$..[?(@.addongallery_id==" + addonGalleryId + ")]")
                    .toString());

            Logger.log("galleryCatalog >>" + galleryCatalog);
            // This loop only logs the entries; the map is built by the next loop.
            for (int i = 0; i < galleryCatalog.length(); i++) {
                JSONObject job1 = galleryCatalog.getJSONObject(i);
                Logger.log("finding fallback book 1>>" + job1);
                String catalogue_id = job1.getString("catalogue_id");
                if (Integer.parseInt(catalogue_id) == 957) {
                    Logger.log("finding fallback book 2 >>" + job1);
                } else {
                    Logger.log("finding fallback book 3 >>" + job1);
                }
            }
            for (int i = 0; i < galleryCatalog.length(); i++) {
                JSONObject replaceCatalogue = galleryCatalog.optJSONObject(i);
                cataloguePositionDetails.put(
                        replaceCatalogue.getInt("catalogue_id"),
                        replaceCatalogue.getInt("position"));
            }

        } catch (Exception e) {
        }
        return cataloguePositionDetails;
    }

    /**
     * Static lookup of this language's DashBoard rows not marked deleted, ordered by is_main; it
     * returns null when the query fails.
     */
    public static JSONArray getDashboardObject() {

        JSONArray objDashboards = null;
        try {
            JsonToDB model = new JsonToDB(
                    DbUtil.getModelname("eccatalogues.DashBoard"), "id");

            Hashtable<String, Integer> params = new Hashtable<String, Integer>();
            params.put("language_id", SettingsInitializer.getLanguageId());
            params.put("is_deleted", 0);
            objDashboards = model.getObjects(params, "is_main");
        } catch (Exception e) {
            Logger.error("Error while getting dashbord object from dashboard class");
        }
        return objDashboards;
    }

    @Override
    public void downloadStatus(boolean isFinished, int progress) {
        Logger.log("DASH downloadStatus isCompleted:" + isFinished
                + ":progress:" + progress);
    }

    /**
     * Queued after the cover jobs; it runs DashBoardController.dataVersionChanged with the static
     * context and logs any failure.
     */
    public class DataversionJobItem implements Runnable {

        public DataversionJobItem() {

        }

        @Override
        public void run() {
            try {
                DashBoardController controller = new DashBoardController(mContext);

                controller.dataVersionChanged();

            } catch (Exception e) {
                Logger.error("Error while DataversionJobItem");
            }

        }
    }

    /**
     * Set by the update dialog when another download is still under 100 percent.
     */
    boolean allowUpdate;

    /**
     * Records the update_version last seen for a catalogue. FetchCategoryList compares it with the
     * row's current update_version on the next pass, and a difference sets the update badge.
     */
    public void addUpdateCatalogueTable(Integer catalogueID, String update_version) throws JSONException {
        Logger.log("Adding catalogue to update dashboard cat_id , update_version  "
                + catalogueID + " , " + update_version);
        JSONObject globalPublish = new JSONObject();
        JsonToDB dashBoard = new JsonToDB("CatalogUpdateVersion", "catlog_id");
        globalPublish.put("catlog_id", catalogueID);
        globalPublish.put("version_code", update_version);
        dashBoard.save(globalPublish, true);
    }

    /**
     * Runs after the filtered list is in place. The background step only enqueues: it adds a cover
     * job for every row unless both its online and offline dates have passed, then the data
     * version job. onPostExecute attaches the adapter and hides the grid spinner.
     */
    Catalogue_grid backgroundTask = null;
    class Catalogue_grid extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                for (int i = 0; i < dashboardDetails.size(); i++) {
                    if (!(Utils.isOnline(dashboardDetails.get(i).online))
                            || !Utils.isOffline(dashboardDetails.get(i).offline)) {
                        SettingsInitializer.jobQueue.addActiveJobItem(new DownloadDashboardImageJobItem(dashboardDetails.get(i).id));

                    }
                }
            } catch (Exception e) {
                Logger.error("Error in doInBackground : ", e);
            }
            SettingsInitializer.jobQueue.addActiveJobItem(new DataversionJobItem());

            return true;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                setDashBoardAdapter();
            } catch (Exception e) {
                Logger.error("Error", e);
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
                mProgressBar = null;
            }
        }
    }

    /**
     * Two-stage background pass. It loads the category list, from the network when connected
     * (caching the raw JSON) or from the cache otherwise, then filters objGlobal into
     * fetchedDetails. The fields are per-row scratch values that addDashboardData reads, which is
     * why this work is not split into methods with locals. onPostExecute moves the result into
     * dashboardDetails on the main thread.
     */
    class FetchCategoryList extends AsyncTask<Object, Object, Object> {
        int marketID;
        boolean blockAfterOffline = false, repOnlineDate_b = false, repOfflineDate_b = false;
        int downloadStatus = 0;
        boolean updateVal = false;
        String repOnlineDate = null, repOfflineDate = null;
        String pubNmae = null;
        boolean forceAdd = false;
        JSONObject dashBoardItem = null;
        ArrayList<CatalougeDetail> fetchedDetails = new ArrayList<CatalougeDetail>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A spinner is centred in the grid container while the pass runs; the post-execute
            // steps hide it again.
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mProgressBar.setLayoutParams(params);
            mProgressBar.setIndeterminate(true);
            mProgressBar.setVisibility(View.VISIBLE);
            dbContainer.addView(mProgressBar);
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                if (SystemUtils.isNetworkConected()) {
                    r = new RestClient(ClientSettings.basePath
                            + "ecrest/eccatalogues/CatalogueCatagory/list/?o=json&o=json");
                    r.Execute(RestClient.RequestMethod.GET);
                    categoryResponse = r.getResponse();
                    catalogcategoryResponsePref = getSharedPreferences(
                            catalogcategoryResponsePrefName,
                            Context.MODE_PRIVATE);
                    catalogcategoryResponseEditor = catalogcategoryResponsePref
                            .edit();
                    catalogcategoryResponseEditor.putString("category_response",
                            categoryResponse);
                    catalogcategoryResponseEditor.commit();
                } else {
                    catalogcategoryResponsePref = getSharedPreferences(
                            catalogcategoryResponsePrefName,
                            Context.MODE_PRIVATE);
                    categoryResponse = catalogcategoryResponsePref.getString(
                            "category_response", "");
                    Logger.log("categoryResponse " + categoryResponse);
                }
                Logger.log("category list url>>"
                        + ClientSettings.basePath
                        + "/1.1/ecrest/eccatalogues/CatalogueCatagory/list/?o=json&o=json");
                Logger.log("category response >>" + categoryResponse);

                // The whole row filter sits inside this branch. With no category response, for
                // example offline and never cached, no rows are added, and the no-catalogue alert
                // follows if DashBoard has rows.
                if (!categoryResponse.equals("")) {
                    JSONObject job1 = new JSONObject(categoryResponse);
                    JSONArray jaa = new JSONArray(job1.getString("all_data"));
                    categoryArrayList.clear();
                    for (int i = 0; i < jaa.length(); i++) {
                        JSONObject job2 = jaa.getJSONObject(i);
                        Logger.log("rght >>" + job2.get("rght"));
                        // The second argument is the translated name and the last is the raw
                        // translation key, which the popover and the category preference use.
                        categoryArrayList.add(new CategoryClass(job2.get("rght")
                                .toString(),
                                Dictionary.getWord(job2.get("translation_key").toString()),
                                job2.get("parent_id").toString(),
                                job2.getString("created"), job2
                                .getString("modified"), job2.get("lft")
                                .toString(), job2.get("tree_id").toString(),
                                job2.get("level").toString(), job2.get("id")
                                .toString(), job2.get("translation_key")
                                .toString()));
                    }
                    Logger.log("jaa >>" + jaa);
                    try {
                        if (objGlobal.length() != 0) {
                            for (int i = 0; i < objGlobal.length(); i++) {
                                repOnlineDate_b = false;
                                repOfflineDate_b = false;
                                repOnlineDate = null;
                                repOfflineDate = null;
                                forceAdd = false;

                                dashBoardItem = objGlobal.optJSONObject(i);
                                Logger.log("dashBoardItem checking >>" + dashBoardItem);
                                blockAfterOffline = DbUtil.isBlockCatalogue(Integer.parseInt((dashBoardItem.getString("catalogue_id"))));
                                downloadStatus = Home.getDownlodedStatus(Integer.parseInt((dashBoardItem.getString("catalogue_id"))));
                                // A row with an open replacement window and a complete download is
                                // forced onto the grid. Its replacement's dates are read here so
                                // the checks below can tell whether the replacement has started or
                                // ended.
                                if (replaceCatalogues.size() > 0) {
                                    if (replaceCatalogues.containsKey(dashBoardItem.getInt("catalogue_id"))) {
                                        String dates[] = DbUtil.getDates(replaceCatalogues.get(dashBoardItem.getInt("catalogue_id")));
                                        repOnlineDate = dates[0];
                                        repOfflineDate = dates[1];
                                        repOnlineDate_b = (Utils.isOnline(repOnlineDate));
                                        repOfflineDate_b = Utils.isOffline(repOfflineDate);
                                        if (repOnlineDate_b && !repOfflineDate_b && downloadStatus == 100) {
                                            forceAdd = true;
                                        }
                                    }
                                }

                                Logger.log("Catalogue Object "
                                        + objGlobal.toString());
                                // A blocked, fully downloaded catalogue is marked deleted and left
                                // off the grid when its own offline date has passed, or when its
                                // replacement is currently within its window.
                                if ((blockAfterOffline == true
                                        && downloadStatus == 100 && Utils.isOffline(dashBoardItem
                                        .getString("offline")))
                                        || (blockAfterOffline == true
                                        && downloadStatus == 100 && replaceCatalogues
                                        .containsKey(dashBoardItem
                                                .getInt("catalogue_id"))
                                        && repOnlineDate != null
                                        && Utils.isOnline(repOnlineDate) && !Utils
                                        .isOffline(repOfflineDate))) {

                                    Logger.log("Deleted History !!!");
                                    DeleteQueryCache del = new DeleteQueryCache();
                                    del.updateDeletedCatalogue(Integer
                                            .parseInt((dashBoardItem
                                                    .getString("catalogue_id"))));
                                } else {
                                    // Otherwise the row is shown only if it is not marked deleted
                                    // and the older catalogue DbUtil.oldCatalogueId links it to is
                                    // not downloaded. A replacement must also be absent, neither
                                    // started nor ended, or forced. A replacement that is online
                                    // and not offline, with this row at 50 percent, skips the row.
                                    if (dashBoardItem.getInt("is_deleted") == 0
                                            && !DbUtil.checkDownloaded(DbUtil
                                            .oldCatalogueId(dashBoardItem
                                                    .getInt("catalogue_id")))) {
                                        if (repOnlineDate == null
                                                || ((!repOnlineDate_b && !repOfflineDate_b) || forceAdd)) {
                                            // A null market_id becomes 0.
                                            marketID = !dashBoardItem.isNull("market_id") && dashBoardItem.getString("market_id") != null ? Integer.parseInt(dashBoardItem.getString("market_id")) : 0;

                                            String online = dashBoardItem.getString("online");

                                            // The gallery's catalogue name wins over the row's
                                            // stored name when it is non-empty.
                                            pubNmae = JsonUtil.getAddonGalleryCatalogueName(dashBoardItem.getInt("catalogue_id"));
                                            if (pubNmae.length() == 0) {
                                                pubNmae = dashBoardItem.getString("name");
                                            }
                                            Logger.log("objCatalogue.length() >>" + objCatalogue.length());
                                            // A row is added only if a current catalogue
                                            // definition has the same id, so rows for withdrawn
                                            // catalogues drop out.
                                            if (objCatalogue.length() != 0) {
                                                for (int j = 0; j < objCatalogue.length(); j++) {

                                                    if (dashBoardItem.getInt("catalogue_id") == Integer.parseInt(objCatalogue.optJSONObject(j).getString("id"))) {

                                                        Logger.log("catCategoryId dasboarditem >>>" + dashBoardItem.getString("catlog_category"));
                                                        Logger.log("catCategoryId >>>" + catCategoryId);
                                                        // Category "1" keeps every matching row; any other
                                                        // id keeps only rows whose catlog_category text
                                                        // equals it exactly.
                                                        if (catCategoryId.trim().equals("1")) {
                                                            Logger.log("update icon >>1");
                                                            Logger.log("CatalogueUpdateTableAvailable available");
                                                            JsonToDB updatemodel = new JsonToDB(DbUtil.getModelname("eccatalogues.CatalogUpdateVersion"), "catlog_id");
                                                            Hashtable<String, Integer> params1;
                                                            JSONArray updateCatArray;
                                                            String tmpCatId;
                                                            String tmpVersionCode;
                                                            params1 = new Hashtable<String, Integer>();
                                                            params1.put("catlog_id", dashBoardItem.getInt("catalogue_id"));
                                                            // Any stored version for this id that differs from
                                                            // the current update_version, after trimming, flags
                                                            // an update; stored "3" against current "4" sets
                                                            // updateVal. With no stored version the flag stays
                                                            // false.
                                                            updateCatArray = updatemodel.getObjects(params1, "catlog_id desc");
                                                            Logger.log("updateCatArray >>>" + updateCatArray);
                                                            for (int k = 0; k < updateCatArray.length(); k++) {
                                                                tmpCatId = updateCatArray.getJSONObject(k).getString("catlog_id");
                                                                tmpVersionCode = updateCatArray.getJSONObject(k).getString("version_code");
                                                                if ((Integer.parseInt(tmpCatId) == dashBoardItem
                                                                        .getInt("catalogue_id"))
                                                                        && (!tmpVersionCode
                                                                        .trim()
                                                                        .equals(dashBoardItem
                                                                                .getString("update_version")
                                                                                .trim()))) {
                                                                    updateVal = true;
                                                                    Logger.log("inside update value true update array >>"
                                                                            + tmpCatId
                                                                            + " "
                                                                            + tmpVersionCode);
                                                                    Logger.log("inside update value true dash>>"
                                                                            + dashBoardItem
                                                                            .getInt("catalogue_id")
                                                                            + " "
                                                                            + dashBoardItem
                                                                            .getString(
                                                                                    "update_version")
                                                                            .trim());
                                                                    Logger.log("inside update value true >>"
                                                                            + dashBoardItem
                                                                            .getInt("catalogue_id")
                                                                            + "    "
                                                                            + dashBoardItem
                                                                            .getString("update_version")
                                                                            + "  "
                                                                            + updateVal);
                                                                    break;
                                                                } else {
                                                                    updateVal = false;
                                                                    Logger.log("inside update value false update array >>"
                                                                            + tmpCatId
                                                                            + " "
                                                                            + tmpVersionCode);
                                                                    Logger.log("inside update value false dash>>"
                                                                            + dashBoardItem
                                                                            .getInt("catalogue_id")
                                                                            + " "
                                                                            + dashBoardItem
                                                                            .getString(
                                                                                    "update_version")
                                                                            .trim());
                                                                    Logger.log("inside update value false >>"
                                                                            + dashBoardItem
                                                                            .getInt("catalogue_id")
                                                                            + "    "
                                                                            + dashBoardItem
                                                                            .getString("update_version")
                                                                            + "  "
                                                                            + updateVal);
                                                                }
                                                            }
                                                            Logger.log("cat id, update_version 11111 >>"
                                                                    + dashBoardItem
                                                                    .getInt("catalogue_id")
                                                                    + "    "
                                                                    + dashBoardItem
                                                                    .getString("update_version")
                                                                    + "  "
                                                                    + updateVal);
                                                            addDashboardData();
                                                        } else {
                                                            // Same update check as above, limited to rows in the
                                                            // selected category.
                                                            if (dashBoardItem.getString("catlog_category").equals(catCategoryId)) {
                                                                Logger.log("update icon >>1");
                                                                Logger.log("CatalogueUpdateTableAvailable available");
                                                                JsonToDB updatemodel = new JsonToDB(DbUtil.getModelname("eccatalogues.CatalogUpdateVersion"), "catlog_id");
                                                                Hashtable<String, Integer> params1;
                                                                JSONArray updateCatArray;
                                                                String tmpCatId;
                                                                String tmpVersionCode;
                                                                params1 = new Hashtable<String, Integer>();
                                                                params1.put("catlog_id", dashBoardItem.getInt("catalogue_id"));
                                                                updateCatArray = updatemodel.getObjects(params1, "catlog_id desc");
                                                                Logger.log("updateCatArray >>>" + updateCatArray);
                                                                for (int k = 0; k < updateCatArray.length(); k++) {
                                                                    tmpCatId = updateCatArray.getJSONObject(k).getString("catlog_id");
                                                                    tmpVersionCode = updateCatArray.getJSONObject(k).getString("version_code");
                                                                    if ((Integer.parseInt(tmpCatId) == dashBoardItem
                                                                            .getInt("catalogue_id"))
                                                                            && (!tmpVersionCode
                                                                            .trim()
                                                                            .equals(dashBoardItem
                                                                                    .getString("update_version")
                                                                                    .trim()))) {
                                                                        updateVal = true;
                                                                        break;
                                                                    } else {
                                                                        updateVal = false;
                                                                    }
                                                                }
                                                                Logger.log("cat id, update_version 222222>>"
                                                                        + dashBoardItem
                                                                        .getInt("catalogue_id")
                                                                        + "    "
                                                                        + dashBoardItem
                                                                        .getString("update_version")
                                                                        + "  "
                                                                        + updateVal);

                                                                addDashboardData();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("Error", e);
                    }
                }
            } catch (Exception e) {
                Logger.error("Error in doInBackground : ", e);
            } finally {
                DashboardActivity.showProgress(false);
            }
            return true;
        }

        /**
         * Appends the row to the task's list for the grid and resets updateVal for the next row. For fully
         * downloaded catalogues it then writes the row's update_version into CatalogUpdateVersion.
         * The update check for this row has already run, so it compared against the version an
         * earlier pass stored.
         */
        private void addDashboardData() {
            try {
                Logger.log("replaceCatId >>"
                        + dashBoardItem.getString("replace_catalogue_id"));
                fetchedDetails
                        .add(new CatalougeDetail(dashBoardItem
                                .getInt("catalogue_id"),
                                marketID + "",
                                dashBoardItem.getString("language_id"), pubNmae,
                                dashBoardItem.getString("online"),
                                dashBoardItem.getString("offline"),
                                dashBoardItem.getString("season"),
                                (Home.getDownlodedStatus(dashBoardItem
                                        .getInt("catalogue_id")) == 100),
                                "1".equals(dashBoardItem.getString("is_main")),
                                dashBoardItem.getString("catlog_category"),
                                dashBoardItem.getString("update_version"),
                                updateVal, dashBoardItem
                                .getString("replace_catalogue_id")));
                updateVal = false;
                ClientSettings.dashboard_catalogues.add(dashBoardItem
                        .getInt("catalogue_id"));
                boolean tmpB = (Home.getDownlodedStatus(dashBoardItem
                        .getInt("catalogue_id")) == 100);
                Logger.log("cat_id and tmpB 11111>>"
                        + dashBoardItem.getInt("catalogue_id") + " , " + tmpB);
                if (tmpB) {
                    addUpdateCatalogueTable(dashBoardItem.getInt("catalogue_id"), dashBoardItem.getString("update_version"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Re-reads the saved category for the label and replaces the grid list in one step on the
         * main thread. If DashBoard had rows but none passed the filter, the no-catalogue alert
         * opens in the mode of the last choice, so an empty category reopens the category list. An
         * empty DashBoard still runs Catalogue_grid, which attaches the empty adapter.
         */
        @Override
        protected void onPostExecute(Object result) {
            try {
                catalogCategoryPref = getSharedPreferences(
                        catalogCategoryPrefName, Context.MODE_PRIVATE);
                catName = catalogCategoryPref.getString("category_name", "");
                catCategoryId = catalogCategoryPref.getString("category_id",
                        "1");
                Logger.log(" third txtCategory.setText >>" + catCategoryId
                        + " " + catName);
                if (!catName.equals("")) {
                    txtCategory.setText(Dictionary.getWord(catName));
                } else {
                    txtCategory.setText(Dictionary
                            .getWord("GALLERY_CATEGORY_TEXT"));
                }
                dashboardDetails.clear();
                dashboardDetails.addAll(fetchedDetails);
                dbAdapter.notifyDataSetChanged();
                Logger.log("showNoCatalogueAlert  2 objGlobal >>" + String.valueOf(objGlobal));
                Logger.log("showNoCatalogueAlert  2 dashboardDetails.size() >>" + dashboardDetails.size());
                if (objGlobal.length() != 0) {
                    if (dashboardDetails.size() != 0) {
                        backgroundTask = new Catalogue_grid();
                        backgroundTask.execute();
                    } else {
                        DashboardActivity.showProgress(false);
                        // The isFromDelete check only affects logging; the alert below shows
                        // either way.
                        if (!isFromDelete) {
                            Logger.log("showNoCatalogueAlert  2");
                        }
                        showNoCatalogueAlert(fromWhere);
                    }
                } else {
                    backgroundTask = new Catalogue_grid();
                    backgroundTask.execute();
                }
            } catch (Exception e) {
                Logger.error("Error", e);
            } finally {
                DashboardActivity.showProgress(false);
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
                mProgressBar = null;
            }
            DashboardActivity.showProgress(false);
        }

    }

    /**
     * Clears a catalogue before its update. The background step deletes its files and
     * update-version rows. The post step resets its storage path to the catalogue directory and
     * starts the download through beginDownloadController. When a replacement applies, catId is
     * already the replacement's id.
     */
    class AllowUpdate extends AsyncTask<Void, Void, Void> {

        int catId;

        public AllowUpdate(int clickedCatalogueId) {
            catId = clickedCatalogueId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Home.deleteCatalogue(mContext, catId, false);
                DashBoardController.getDashboardObject();
                JsonToDB update = new JsonToDB("CatalogUpdateVersion", "catlog_id");
                update.deleteCatalogUpdateTable(mContext, catId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Errors from showing or dismissing the app-wide progress are ignored, so the
                // update still proceeds.
                BaseApp.showProgress(mContext);
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                BaseApp.dismissProgress();
            } catch (Exception e) {
            }
            try {
                FileManager.setStoragePath(catId, 1, FileManager.getCatalogueDirPath(catId, false), false);
            } catch (JSONException e) {
                Logger.error("Error : ", e);
            }
            beginDownloadController(catId);
        }

    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an absent or zero catId opens nothing.
     */
    public void processOtherPublication() {

        try {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle && bundle.getInt("catId") != 0) {
                int catalogueId = bundle.getInt("catId");
                Home.processCatalogueView(mContext, catalogueId);
            }
        } catch (Exception e) {
            Logger.error("Error while Processing Global Publication : ", e);
        }
    }

    /**
     * Orders by String.compareTo on display names, so upper case sorts before lower case: "Zulu"
     * comes before "español".
     */
    public class LanguageNameComparator implements Comparator<LanguageClass> {
        @Override
        public int compare(LanguageClass left, LanguageClass right) {
            return left.language_name.compareTo(right.language_name);
        }
    }

    /**
     * Sorts the language list with a Collator for the default locale, so accents and case follow
     * that locale's rules; under such a collator "español" sorts before "Zulu".
     */
    public void sortStrings() {
        final Collator collator = Collator.getInstance();

        Collections.sort(langClassArrayList, new Comparator<LanguageClass>() {
            @Override
            public int compare(LanguageClass string1, LanguageClass string2) {
                return collator.compare(string1.language_name,
                        string2.language_name);
            }
        });
    }
}
