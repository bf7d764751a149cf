/*
 * Shows the user's bookmarked catalogues and pages in two horizontal galleries, with editing,
 * deleting and sharing of page bookmarks. BackGroundTask reads the distinct bookmarked catalogues
 * from the bookmark table and sorts them so catalogues on the current dashboard come first. It
 * then builds a Pager and the page list for the first catalogue, and checkAndSetlayout fills the
 * galleries or shows empty states. Clicking a catalogue re-reads the table, replaces the static
 * pagerObj and currentCatelogId, and refreshes the page gallery, whose rows read both. In share
 * mode a page click toggles a selection that is saved to SharedPreferences under the catalogue id
 * and read back by the page adapter to draw checkmarks. Otherwise a page click opens the catalogue
 * at that cell and closes the screen.
 */
package com.syrezo.coromant.catalogues;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.bitmap.util.AsyncTask;
import com.ec.rpc.bitmap.util.ImageCache;
import com.ec.rpc.bitmap.util.ImageFetcher;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Pager;
import com.ec.rpc.controller.addons.Bookmark;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.CataloguePager;
import com.ec.rpc.core.view.SetterGetter;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.image.lazylist.ImageLoader;
import com.ec.rpc.preference.PreferenceValue;
import com.ec.rpc.widget.RPCImageView;
import com.google.gson.Gson;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllFavorite extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Releases views, data and adapters so the finished screen holds nothing large. Static fields
     * such as pagerObj and the galleries are nulled too, so static readers like
     * getThumbImageDrawable find null after this point. Both image fetchers are stopped, flushed
     * and closed, and both selection preference files are wiped so no share selection outlives the
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader = null;
        actionBar = null;
        bookmark_image = null;
        bookmark_seperator = null;
        bookmark_image_layout = null;
        bookmark_text = null;
        pagesText = null;
        no_catalogue = null;
        no_pages = null;
        bookmarkAdapter = null;
        bookmarkedCatalogues = null;
        bookmarkedPages = null;
        catalogueAdapter = null;
        empty_layout = null;
        content_view = null;
        root_bookmark = null;
        actionbar_view = null;
        content = null;
        shadow_top = null;
        shadow_bottom = null;
        bookmarkHeaderLayout = null;
        bookmark_no_catalogue = null;
        bookmark_no_pages = null;
        v = null;
        bookmark_catalogue = null;
        getPageBookmark = null;
        bookmark_imageList = null;
        bookmark_slider = null;
        pagerObj = null;
        bookmarkModel = null;
        // The same shutdown sequence runs for each fetcher: clear memory, unpause waiting work,
        // flag pending tasks to exit early, then flush and close the cache.
        if (mImageFetcher != null) {
            mImageFetcher.clearCache();
            mImageFetcher.setPauseWork(false);
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
            mImageFetcher.closeCache();
        }
        if (mPageImageFetcher != null) {
            mPageImageFetcher.clearCache();
            mPageImageFetcher.setPauseWork(false);
            mPageImageFetcher.setExitTasksEarly(true);
            mPageImageFetcher.flushCache();
            mPageImageFetcher.closeCache();
        }
        // Both preference files are cleared here and again when share mode ends, so stored
        // selections only live while the screen is open.
        clearCatlogID();
        clearSelection();
    }

    public ImageLoader loader;
    ActionBar actionBar;
    /**
     * Static, so they are shared by every instance and reachable from static code until onDestroy
     * nulls them.
     */
    public static Gallery bookmark_imageList, bookmark_catalogue;
    public static SeekBar bookmark_slider;
    /**
     * Catalogue whose pages fill the page gallery; its string form is the preference key under
     * which that catalogue's share selection is stored.
     */
    public static int currentCatelogId;
    /**
     * bookmarkedCatalogues holds one object per distinct catalogue_id, reordered by
     * sortBookmarkedCatalogues; bookmarkedPages holds the bookmark rows (with notes and cell_id)
     * of the shown catalogue.
     */
    JSONArray bookmarkedCatalogues, bookmarkedPages;
    BookmarkDetailView getPageBookmark;

    /**
     * Comma-joined source ids of each selected page mapped to the selection counter at the time it
     * was picked; a TreeMap, so its keys iterate in string order.
     */
    TreeMap<String, Integer> cellSourceIdsToShare;
    /**
     * Catalogue id to the source ids of its first cell, kept in insertion order and saved under
     * "CATLOGID" on each share-mode click.
     */
    LinkedHashMap<String, String> catlogOrder;
    /**
     * Selected page position to its selection order for the shown catalogue; the page adapter
     * replaces it with the copy read from preferences on every getView.
     */
    HashMap<Integer, Integer> hashMap;

    JsonToDB bookmarkModel;

    RelativeLayout root_bookmark, bookmarkHeaderLayout, empty_layout, content_view, content, actionbar_view, shadow_top,
            shadow_bottom, bookmark_no_pages, bookmark_no_catalogue;

    LinearLayout bookmark_image_layout;

    CatalogueGalleryAdapter catalogueAdapter;

    BookmarkGalleryAdapter bookmarkAdapter;

    ImageView bookmark_image, bookmark_seperator, emailImg, facebookImg, twitterImg, linkedinImg;

    TextView bookmark_text, no_catalogue, no_pages, pagesText;

    View v;

    Button shareButton;
    RelativeLayout shareLay;
    LinearLayout shareItemLay;

    /**
     * cell_id is the cell targeted by the context menu and the edit dialog; count is how many
     * pages are selected in share mode and is the order value given to the next selection.
     */
    int cell_id, cellSelectedPos = 0, mainChapterSelectedPos = 0, catalogueClickPos,count=0;

    ProgressBar progressBar;

    boolean isActionbarVisible = false;

    public static Pager pagerObj;

    private ImageFetcher mImageFetcher;

    private ImageFetcher mPageImageFetcher;

    /**
     * PRE_NAME is the preferences file for per-catalogue selections; IMAGE_CACHE_DIR is the cache
     * folder both image fetchers share.
     */
    private String PRE_NAME = "SELECTEDIMAGE" ,
    IMAGE_CACHE_DIR = "thumbs";

    /**
     * The order matters: the layout must be set before the action bar and setUpIds look up views,
     * the fetchers must exist before any adapter loads an image, and the background load starts
     * last, once every view it touches in onPostExecute is bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With content shown under the toolbar there is no enter animation; otherwise the screen
        // slides in from the edge named by the gravity preference, and a gravity matching neither
        // keeps the default transition.
        if (PreferenceValue.getContentWithToolbar().toLowerCase().contains("enabled")) {
            overridePendingTransition(0, 0);
        } else {
            if (PreferenceValue.getGravity().toLowerCase().contains("top")) {
                overridePendingTransition(R.anim.ec_top_top_bottom,0);
            } else if (PreferenceValue.getGravity().toLowerCase().contains("bottom")) {
                overridePendingTransition(R.anim.ec_bottom_bottom_top,0);
            }
        }

        setContentView(R.layout.rpc_view_bookmarks);
        buildFavouriteActionBar();
        initBitmapCache();

        getPageBookmark = new BookmarkDetailView();

        setUpIds();
        setUpPostion();

        // Runs off the main thread; the galleries stay empty and the progress bar spins until
        // onPostExecute.
        new BackGroundTask().execute();
        // Any failure to dismiss a progress dialog left by the caller is ignored, so it cannot
        // stop the screen from opening.
        try {
            BaseApp.dismissProgress();
        } catch (Exception e) {
        }

    }

    /**
     * Existing actions are removed first, because this also runs on configuration changes and
     * would otherwise add the same actions twice. The action group and bar type depend on whether
     * the dashboard is the current host, and in that case the dashboard also applies its custom
     * setup to the new bar.
     */
    private void buildFavouriteActionBar() {
        if (actionBar != null) {
            actionBar.removeAllActions();
        }
        refreshActionBar(true);
        if (!SetterGetter.isDashboardActivity()) {
            Logger.log("AB : Open Help from catalogue");

            setActionListIndex(RPCActionSettings.ActionGroup.CATALOGUE);
            buildActionBar(this, false, 0);
            actionBar = getRPCActionBar();
        } else {
            Logger.log("AB : Open Help from dashboard");
            setActionListIndex(RPCActionSettings.ActionGroup.DASHBOARD);
            buildActionBar(this, false, 1);
            actionBar = getRPCActionBar();
            ((DashboardActivity) DashboardActivity.mContext).initCustomActionbar(this, actionBar);
        }
        actionBar.setShadowVisibility(View.GONE);
    }

    /**
     * Called once the background load is done. With at least one catalogue it shows the share bar,
     * creates the catalogue adapter, and either the page adapter or the no-pages message. With
     * none it hides sharing and shows both empty messages.
     */
    public void checkAndSetlayout() {

        if (bookmarkedCatalogues != null && bookmarkedCatalogues.length() > 0) {
            shareLay.setVisibility(View.VISIBLE);
            catalogueAdapter = new CatalogueGalleryAdapter(
                    getApplicationContext());
            if (bookmarkedPages != null && bookmarkedPages.length() != 0) {
                setBookmarkAdapter();
            } else {
                pagesNotAvailble();
            }
            // Index 0 is used because doInBackground built pagerObj and the page list from the
            // first sorted catalogue, so the image settings match what is shown.
            try {
                SettingsInitializer
                        .setDownloadImageConfig(bookmarkedCatalogues.optJSONObject(0).getInt("catalogue_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bookmark_catalogue.setAdapter(catalogueAdapter);
            // Top padding is 20 pixels on tablets and 10 otherwise.
            bookmark_catalogue.setPadding(0, Utils.isTablet(getApplicationContext()) ? 20 : 10, 0, 0);
            bookmark_slider.setPadding(20, 0, 0, 30);
            bookmark_slider.setProgress(cellSelectedPos);

            bookmark_catalogue.setSelection(mainChapterSelectedPos);

        } else {
            shareLay.setVisibility(View.GONE);
            catalogueNotAvailable();
            pagesNotAvailble();
        }
    }

    /**
     * Rebuilds the action bar as the dashboard type and binds the dashboard's static language
     * views to it. Tapping the language area shows the dashboard's language popup, rebuilds this
     * bar through a recursive call and leaves the screen.
     */
    private void setActionBar(boolean isOpendashboard, boolean isRefreshOnly) {
        refreshActionBar(true);
        buildActionBar(this, false, 1);
        actionBar = getRPCActionBar();

        if (actionBar != null) {

            DashboardActivity.additoinalView = (LinearLayout) actionBar
                    .findViewById(R.id.additoinal_view);
            DashboardActivity.langaugeView = (LinearLayout) actionBar
                    .findViewById(R.id.langauge_view);
            DashboardActivity.language = (TextView) actionBar
                    .findViewById(R.id.language);
            DashboardActivity.languageImage = (ImageView) actionBar
                    .findViewById(R.id.language_image);

            DashboardActivity.setLanguageTitleName();
            DashboardActivity.setLanguageFlag();

            if (DashboardActivity.additoinalView != null)
                DashboardActivity.additoinalView.setVisibility(View.VISIBLE);

            if (DashboardActivity.langaugeView != null) {
                DashboardActivity.langaugeView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ((DashboardActivity) DashboardActivity.mContext)
                                        .showPop(view);
                                actionBar.removeAllActions();
                                setActionBar(true, false);
                                refreshActionBar(false);
                                onBackPressed();

                            }
                        });
            }

        }
    }

    /**
     * Builds the thumbnail for one screen of the static pagerObj, which must be set before
     * calling. Each cell source is fetched as a thumb; a missing one is replaced by a blank
     * RGB_565 bitmap half the thumb width wide. Errors are logged and whatever bitmap was built so
     * far, possibly null, is returned.
     */
    public static Bitmap getThumbImageDrawable(int cat_id, int screen) {
        System.gc();
        Bitmap bitmap = null;
        try {
            Logger.log("Getting Large Image : " + screen);
            int actualScreen;
            // In single-page mode the screen number is mapped to a portrait cell position. For
            // example, 3.5 gives cell 3, and its fraction marks the right half of a spread.
            if (ClientSettings.isTreatAsSingle) {
                actualScreen = (int) pagerObj.getPortraitCellPosition(screen);
            } else {
                actualScreen = screen;
            }
            // True when the portrait position has a fraction, e.g. 3.5 - 3 = 0.5; a whole position
            // such as 3.0 gives false.
            Boolean isSecondHalfImage = (pagerObj
                    .getPortraitCellPosition(screen) - (int) pagerObj
                    .getPortraitCellPosition(screen)) == 0 ? false : true;

            ArrayList<Bitmap> sBitmap = new ArrayList<Bitmap>();

            for (int i = 0; i < pagerObj.getCell(actualScreen).source
                    .size(); i++) {

                String url = pagerObj.getCell(actualScreen).source.get(i).url;
                Bitmap bmp = CataloguePager.getImage(cat_id, pagerObj
                        .getCell(actualScreen).source.get(i).url,
                        ClientSettings.sImageThumb, true);

                Bitmap temp_bmp = Bitmap
                        .createBitmap(
                                ViewManager.calculateThumbImageSize(BaseApp
                                        .getContext(), false)[0] / 2,
                                ViewManager.calculateThumbImageSize(
                                        BaseApp.getContext(), false)[1],
                                Bitmap.Config.RGB_565);
                if (bmp == null) {
                    bmp = temp_bmp;
                }

                sBitmap.add(bmp);

                // In single-page mode a source that is not 50 wide is handled as a full spread:
                // for width 100 the right half is cropped for the second half, or the left half of
                // the first source otherwise.
                if (pagerObj.getCell(actualScreen).source.get(i).width != 50
                        && ClientSettings.isTreatAsSingle) {
                    try {

                        if (pagerObj.getCell(actualScreen).source.get(i).width == 100
                                && ClientSettings.isTreatAsSingle) {
                            if (isSecondHalfImage) {
                                bitmap = Bitmap
                                        .createBitmap(
                                                sBitmap.get(i),
                                                sBitmap.get(i).getWidth() / 2,
                                                0,
                                                sBitmap.get(i).getWidth() / 2,
                                                sBitmap.get(i).getHeight());
                            } else {
                                bitmap = Bitmap.createBitmap(sBitmap.get(0),
                                        0, 0, sBitmap.get(0).getWidth() / 2,
                                        sBitmap.get(0).getHeight());
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        Logger.error("OME");
                    }
                } else {
                    // In two-page mode one source is used as is, and a second source is merged
                    // side by side with the first.
                    if (!ClientSettings.isTreatAsSingle) {
                        if (i == 0) {
                            bitmap = sBitmap.get(i);
                        } else {
                            if (i > 0) {
                                bitmap = CataloguePager.combineImages(
                                        sBitmap.get(0), sBitmap.get(1));
                            }
                        }
                    } else {
                        // In single-page mode with half-width sources, a left-half screen returns
                        // the first source at once; for a right half the loop keeps overwriting,
                        // so the last source wins.
                        if (!isSecondHalfImage) {
                            bitmap = sBitmap.get(0);
                            return bitmap;
                        }
                        bitmap = sBitmap.get(i);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("Getting Large Img :", e);
        }
        return bitmap;
    }

    /**
     * Feeds the catalogue gallery with one entry per bookmarked catalogue, showing its cover
     * through mImageFetcher and its name from ViewManager, both keyed by catalogue_id.
     */
    class CatalogueGalleryAdapter extends BaseAdapter {

        ImageLoader bookmark_loader;
        int adapterCatalogueid,GalItemBg;
        String catalogueName;
        TextView bookmark_seperator;
        LinearLayout root;
        /**
         * The context argument is not used; the loader is built from the application context.
         */
        CatalogueGalleryAdapter(Context context) {
            bookmark_loader = new ImageLoader(getApplicationContext());
        }

        TextView textview;

        @Override
        public int getCount() {
            return bookmarkedCatalogues.length();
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

            // A new row is inflated on every call instead of reusing convertView, so no state from
            // an earlier position can carry over.
            final int pos = position;

            View row = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.bookmark_list, null);

            TextView textview = (TextView) row
                    .findViewById(R.id.txt_bookmark);
            ImageView imageview = (ImageView) row
                    .findViewById(R.id.image);

            LinearLayout lay_image = (LinearLayout) row
                    .findViewById(R.id.lay_image);

            LinearLayout layout = (LinearLayout) row
                    .findViewById(R.id.root_adapter);

            // The image area is as tall as the actionbar_height1 dimension and spans the full row
            // width.
            LinearLayout.LayoutParams handsetParam = ViewManager.linearLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources()
                            .getDimension(R.dimen.actionbar_height1));
            lay_image.setLayoutParams(handsetParam);
            ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) getResources().getDimension(
                    R.dimen.actionbar_height1);

            imageview.setLayoutParams(layoutParams);
            try {
                mImageFetcher.loadImage(bookmarkedCatalogues.optJSONObject(pos).getInt("catalogue_id"), imageview);
                textview.setText(ViewManager
                        .getCatalogueName(bookmarkedCatalogues.optJSONObject(pos)
                                .getInt("catalogue_id")));
                textview.setSingleLine();
                textview.setEllipsize(TextUtils.TruncateAt.END);
                textview.setGravity(Gravity.CENTER);
            } catch (Exception e) {
                // A row whose JSON lacks catalogue_id keeps its default image and empty text
                // instead of failing the gallery.
                Logger.error("VAF : catalogue Adapter Exception " + e);
            }

            // Each page number position leads to an empty branch, so this preference has no effect
            // on catalogue rows.
            if (PreferenceValue.getPageNumberPos().toString().equalsIgnoreCase("left")) {

            } else if (PreferenceValue.getPageNumberPos().toString().equalsIgnoreCase("right")) {

            } else if (PreferenceValue.getPageNumberPos().toString().equalsIgnoreCase("center")) {

            }

            return row;
        }

    }

    /**
     * Replaces the catalogue gallery with the no-favourites message in the current dictionary
     * language.
     */
    private void catalogueNotAvailable() {
        bookmark_catalogue.setVisibility(View.GONE);
        bookmark_no_catalogue.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams handsetParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 3);
        handsetParam.addRule(RelativeLayout.BELOW,
                bookmark_no_catalogue.getId());
        no_catalogue.setText(Dictionary.getWord("ALERT_NO_FAVOURITES"));
    }

    /**
     * Undoes the empty states; updatingBookmarkDatas calls it each time a catalogue with pages is
     * shown.
     */
    private void pagesAvailable() {
        bookmark_catalogue.setVisibility(View.VISIBLE);
        bookmark_no_catalogue.setVisibility(View.GONE);
        bookmark_seperator.setVisibility(View.VISIBLE);
        bookmark_imageList.setVisibility(View.VISIBLE);
        bookmark_no_pages.setVisibility(View.GONE);
    }

    /**
     * Hides the slider and the page gallery and places the no-favourites message under the
     * separator. The message is as tall as a sub-chapter thumbnail, so the layout keeps its
     * height.
     */
    private void pagesNotAvailble() {
        bookmark_slider.setVisibility(View.GONE);
        bookmark_imageList.setVisibility(View.GONE);
        RelativeLayout.LayoutParams handsetParam = ViewManager
                .relativeLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        ViewManager.calculateThumbImageSizeForSubChapter(
                                getApplicationContext(), true)[1]);

        handsetParam.addRule(RelativeLayout.BELOW, bookmark_seperator.getId());
        bookmark_no_pages.setLayoutParams(handsetParam);
        bookmark_no_pages.setVisibility(View.VISIBLE);
        no_pages.setText(Dictionary.getWord("ALERT_NO_FAVOURITES"));
    }

    /**
     * Binds the page adapter, which reads bookmarkedPages and pagerObj, so both must be loaded
     * before this is called.
     */
    private void setBookmarkAdapter() {

        bookmarkAdapter = new BookmarkGalleryAdapter(getApplicationContext());
        bookmark_imageList.setAdapter(bookmarkAdapter);
        bookmark_imageList.setSelection(cellSelectedPos);
        bookmark_imageList.setSelected(true);
        // The slider is only set up when there are more pages than fit at once: more than 4 on
        // tablets, more than 3 on phones. Its max is the last page index, e.g. 6 pages gives max
        // 5.
        if (bookmarkedPages.length() > (Utils.isTablet(getApplicationContext()) ? 4 : 3)) {
            bookmark_slider.setMax(bookmarkedPages.length() - 1);
        } else {
            bookmark_slider.setVisibility(View.GONE);
        }

        // The catalogue id is read from the position cellSelectedPos; a missing catalogue_id only
        // logs and leaves the id unchanged.
        try {
            currentCatelogId = bookmarkedCatalogues.optJSONObject(cellSelectedPos)
                    .getInt("catalogue_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The remembered position and view let the context menu and the edit dialog re-click the same
     * catalogue to refresh the pages.
     */
    private void setItemPos(int pos) {
        catalogueClickPos = pos;
    }

    /**
     * Icons of installed apps get full alpha and become clickable; the rest are dimmed by device
     * class: 160 on tablets, 130 at density 2.0 or more, 100 otherwise.
     */
    private void SetSocialIconVisibility() {

        int enableAlpha = 255, disableAlpha;

        if (SystemUtils.isTablet)
            disableAlpha = 160;
        else if (SystemUtils.getDensity() >= 2.0f)
            disableAlpha = 130;
        else
            disableAlpha = 100;

        if (SystemUtils.isAppInstalled("gmail&.gm")) {
            emailImg.setAlpha(enableAlpha);
            emailImg.setClickable(true);
        } else
            emailImg.setAlpha(disableAlpha);

        if (SystemUtils.isAppInstalled("com.facebook.katana&com.facebook.composer")) {
            facebookImg.setAlpha(enableAlpha);
            facebookImg.setClickable(true);
        } else
            facebookImg.setAlpha(disableAlpha);

        if (SystemUtils.isAppInstalled("com.twitter")) {
            twitterImg.setAlpha(enableAlpha);
            twitterImg.setClickable(true);
        } else
            twitterImg.setAlpha(disableAlpha);

        if (SystemUtils.isAppInstalled("com.linkedin")) {
            linkedinImg.setAlpha(enableAlpha);
            linkedinImg.setClickable(true);
        } else
            linkedinImg.setAlpha(disableAlpha);
    }

    /**
     * Binds every view, sets dictionary texts, creates the share maps and wires the share
     * controls. It must run after setContentView and before setUpPostion and the background load,
     * which both use these fields.
     */
    private void setUpIds() {
        bookmark_imageList = (Gallery) findViewById(R.id.bookmark_list);

        bookmark_catalogue = (Gallery) findViewById(R.id.catalogue_image_list);

        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);

        content_view = (RelativeLayout) findViewById(R.id.content_view);

        content = (RelativeLayout) findViewById(R.id.content);
        // Gives the content area its drop-shadow background.
        content.setBackgroundResource(R.drawable.drop_shadow);

        pagesText = (TextView) findViewById(R.id.page_text);
        pagesText.setText(Dictionary.getWord("TITLE_PAGES_FAVOURITES"));
        pagesText.setTextColor(Color.WHITE);

        root_bookmark = (RelativeLayout) findViewById(R.id.root_view_bookmark);

        actionbar_view = (RelativeLayout) findViewById(R.id.actionbar_view);

        shadow_top = (RelativeLayout) findViewById(R.id.shadow_top);

        shadow_bottom = (RelativeLayout) findViewById(R.id.shadow_bottom);

        bookmarkHeaderLayout = (RelativeLayout) findViewById(R.id.bookmark_header_layout);

        bookmark_image_layout = (LinearLayout) findViewById(R.id.bookmark_text_layout);

        bookmark_image = (ImageView) findViewById(R.id.bookmark_image);
        if (SystemUtils.isLargeTablet())
            bookmark_image.setImageResource(R.drawable.fav_fill);

        bookmark_text = (TextView) findViewById(R.id.bookmark_text);

        bookmark_slider = (SeekBar) findViewById(R.id.seekBar);
        // The slider starts hidden; pagesNotAvailble also hides it, and setBookmarkAdapter hides
        // it when the pages fit on screen.
        bookmark_slider.setVisibility(View.GONE);

        bookmark_seperator = (ImageView) findViewById(R.id.bookmark_seperator);

        bookmark_no_catalogue = (RelativeLayout) findViewById(R.id.no_catalogue_list);

        bookmark_no_pages = (RelativeLayout) findViewById(R.id.no_bookmark_list);

        // The listener is registered, but all three SeekBar callbacks in this class are empty.
        bookmark_slider.setOnSeekBarChangeListener(this);

        no_catalogue = (TextView) findViewById(R.id.no_available);

        no_pages = (TextView) findViewById(R.id.no_page_available);
        no_pages.setTextColor(Color.WHITE);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // The no-catalogue area is given the height of a sub-chapter thumbnail.
        RelativeLayout.LayoutParams handsetParam = ViewManager
                .relativeLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        ViewManager.calculateThumbImageSizeForSubChapter(
                                getApplicationContext(), true)[1]);
        bookmark_no_catalogue.setLayoutParams(handsetParam);

        bookmarkHeaderLayout.setBackgroundResource(R.drawable.addon_background);
        bookmarkHeaderLayout.setClickable(true);

        bookmark_text.setText(Dictionary.getWord("IPHONE_TITLE_FAVOURITES"));
        bookmark_text.setTextColor(Color.WHITE);

        bookmark_text.setTextSize(Utils.isTablet(getApplicationContext()) ? getResources().getDimension(R.dimen.addon_holder_header) : 16);

        // A tap on the empty area outside the content is handled by onClick, which closes the
        // screen.
        empty_layout.setOnClickListener(this);

        shareLay = (RelativeLayout) findViewById(R.id.sharebtlay);
        shareItemLay = (LinearLayout) findViewById(R.id.social_items_lay);
        shareButton = (Button) findViewById(R.id.sharebutton);

        // The share maps are created here, before any click handler or adapter can use them.
        cellSourceIdsToShare = new TreeMap<String, Integer>();
        hashMap = new HashMap<>();
        catlogOrder = new LinkedHashMap<>();

        emailImg = (ImageView) findViewById(R.id.email_image);
        facebookImg = (ImageView) findViewById(R.id.fb_image);
        twitterImg = (ImageView) findViewById(R.id.tw_image);
        linkedinImg = (ImageView) findViewById(R.id.linkedin_image);

        emailImg.setTag("gmail");
        facebookImg.setTag("facebook");
        twitterImg.setTag("twitter");
        linkedinImg.setTag("linkedin");

        SetSocialIconVisibility();

        // Each social icon shows a toast when its app is missing. Otherwise it passes its own
        // channel number to shareUrlToSocialMediaViaOnClick: 3 for mail here, and 0, 1 and 2 for
        // the three below.
        emailImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!SystemUtils.isAppInstalled("gmail&.gm"))
                    Toast.makeText(
                            getApplicationContext(),
                            Dictionary.getWord("LABEL_SHARE_MAIL_BUTTON")
                                    + " - "
                                    + Dictionary.getWord("LABEL_NOT_INSTALLED"),
                            Toast.LENGTH_SHORT).show();
                else
                    shareUrlToSocialMediaViaOnClick(3);
            }
        });

        facebookImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!SystemUtils.isAppInstalled("com.facebook.katana&com.facebook.composer"))
                    Toast.makeText(
                            getApplicationContext(),
                            Dictionary.getWord("LABEL_SHARE_FACEBOOK_BUTTON")
                                    + " - "
                                    + Dictionary.getWord("LABEL_NOT_INSTALLED"),
                            Toast.LENGTH_SHORT).show();
                else {
                    // Unlike mail, the three social channels also need a network connection and
                    // show the no-network alert without one.
                    if (SystemUtils.isNetworkConected())
                        shareUrlToSocialMediaViaOnClick(0);
                    else
                        alertNoNetwork(ViewAllFavorite.this);
                }
            }
        });

        twitterImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!SystemUtils.isAppInstalled("com.twitter"))
                    Toast.makeText(
                            getApplicationContext(),
                            Dictionary.getWord("LABEL_SHARE_TWITTER_BUTTON")
                                    + " - "
                                    + Dictionary.getWord("LABEL_NOT_INSTALLED"),
                            Toast.LENGTH_SHORT).show();
                else {
                    if (SystemUtils.isNetworkConected())
                        shareUrlToSocialMediaViaOnClick(1);
                    else
                        alertNoNetwork(ViewAllFavorite.this);
                }
            }
        });

        linkedinImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!SystemUtils.isAppInstalled("com.linkedin"))
                    Toast.makeText(
                            getApplicationContext(),
                            Dictionary.getWord("LABEL_SHARE_LINKEDIN_BUTTON")
                                    + " - "
                                    + Dictionary.getWord("LABEL_NOT_INSTALLED"),
                            Toast.LENGTH_SHORT).show();
                else {
                    if (SystemUtils.isNetworkConected())
                        shareUrlToSocialMediaViaOnClick(2);
                    else
                        alertNoNetwork(ViewAllFavorite.this);
                }
            }
        });
        shareButton.setText(Dictionary.getWord("SHARE_DIALOGUEBOX_TITLE"));

        /**
         * Show hide share icons
         */
        shareButton.setOnClickListener(new View.OnClickListener() {

            // Toggles share mode on the visibility of the social icon row, with a fade animation
            // each way.
            @Override
            public void onClick(View view) {
                // Leaving share mode brings back the long-press menu, wipes every stored selection
                // and the share list, and redraws the pages so their checkmarks disappear.
                if (shareItemLay.getVisibility() == View.VISIBLE) {
                    Animation logoMoveAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_out);
                    shareItemLay.startAnimation(logoMoveAnimation);
                    shareItemLay.setVisibility(View.INVISIBLE);
                    registerForContextMenu(bookmark_imageList);
                    clearCatlogID();
                    clearSelection();
                    shareButton.setText(Dictionary.getWord("SHARE_DIALOGUEBOX_TITLE"));
                    if (cellSourceIdsToShare != null) {
                        cellSourceIdsToShare.clear();
                    }
                    bookmarkAdapter.notifyDataSetChanged();
                } else {
                    // Entering share mode turns the button into Done and drops the context menu
                    // listener, so a long press cannot open edit or delete while pages are being
                    // picked.
                    shareButton.setText(Dictionary.getWord("BUTTON_DONE_FAVOURITES"));
                    Animation logoMoveAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in);
                    shareItemLay.startAnimation(logoMoveAnimation);
                    shareItemLay.setVisibility(View.VISIBLE);
                    bookmark_imageList.setOnCreateContextMenuListener(null);
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Places the action bar and content by the gravity preference, then wires clicks on both
     * galleries.
     */
    private void setUpPostion() {

        // With top gravity the bookmark header also gets a fixed height from
        // actionbar_item_container_height; bottom gravity keeps its layout height.
        if (PreferenceValue.getGravity().toLowerCase().contains("top")) {
            Utils.setReltiveLayoutPositionTop(actionbar_view);
            Utils.setReltiveLayoutBelow(empty_layout, content_view);
            Utils.setReltiveLayoutBelow(actionbar_view, content_view);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.actionbar_item_container_height));
            bookmark_image_layout.setLayoutParams(params);
        } else if (PreferenceValue.getGravity().toLowerCase()
                .contains("bottom")) {
            Utils.setReltiveLayoutPositionBottom(actionbar_view);
            Utils.setReltiveLayoutAbove(empty_layout, content_view);
            Utils.setReltiveLayoutAbove(actionbar_view, content_view);
        }

        // Page clicks either toggle a share selection or open the page, depending on whether the
        // share icons are visible.
        bookmark_imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings({"hiding", "unchecked"})
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tag is the map that BookmarkGalleryAdapter.getView stores on each row,
                // holding catalogue_id, cell_id and the Pager.
                HashMap pagervalue = (HashMap) v.getTag();
                // Example: picking positions 2 then 5 gives hashMap {2:0, 5:1}, count 2 and share
                // entries with values 1 and 2. Picking 5 again removes it and count drops back to
                // 1.
                if (shareItemLay.getVisibility() == View.VISIBLE) {
                    String cell_id = pagervalue.get("cell_id").toString();
                    String value = pagerObj.getCellSourceIds(
                            pagerObj.getCellPositionById(Integer.parseInt(cell_id)), ",");
                    // The position is looked up as a string because getView replaces hashMap with
                    // the copy read back from JSON, whose object keys are strings.
                    if (hashMap.containsKey(String.valueOf(position))) {
                        hashMap.remove(String.valueOf(position));
                        count--;
                        cellSourceIdsToShare.remove(value);
                    } else {
                        hashMap.put(position, count);
                        count++;
                        cellSourceIdsToShare.put(value,count);
                    }
                    // Records, once per catalogue, the source ids of the catalogue's first cell;
                    // put replaces any earlier entry for the same id.
                    if (catlogOrder != null && !catlogOrder.containsKey(currentCatelogId)) {
                        String catlogsourceid = pagerObj.getCellSourceIds(
                                pagerObj.getCellPositionById(pagerObj.cell.get(0).id), ",");
                        catlogOrder.put(String.valueOf(currentCatelogId), catlogsourceid);
                    }
                    // The selection is written under the current catalogue id, so getView, which
                    // reloads it from preferences, draws the checkmark after the redraw below.
                    if (hashMap != null) {
                        putMyObject(String.valueOf(currentCatelogId), hashMap);
                        saveSelectedImage(String.valueOf(currentCatelogId), cellSourceIdsToShare);
                        putMyCatlogObject("CATLOGID", catlogOrder);
                    }
                    bookmarkAdapter.notifyDataSetChanged();
                } else {
                    // Normal mode opens the catalogue at the tapped cell and then leaves this
                    // screen.
                    String catelogid = pagervalue.get("catalogue_id").toString();
                    String cell_id = pagervalue.get("cell_id").toString();
                    openCatalogueView(Integer.parseInt(catelogid),
                            Integer.parseInt(cell_id));
                    onBackPressed();
                }
            }

        });

        registerForContextMenu(bookmark_imageList);

        // Catalogue clicks re-read the bookmark table, so deletions made through the context menu
        // show up. A pending share list is dropped because it belongs to the previous catalogue.
        bookmark_catalogue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // The remembered view and position are what the context menu and the edit dialog
                // later pass to performItemClick.
                if (cellSourceIdsToShare != null) {
                    cellSourceIdsToShare.clear();
                }
                setItemView(view);
                setItemPos(pos);

                try {
                    bookmarkedCatalogues = bookmarkModel.getDistinctObjects(
                            "catalogue_id", "");
                    // With a single catalogue left, the position is forced to 0 so a stale index
                    // cannot point past the end.
                    if (bookmarkedCatalogues.length() == 1) {
                        setItemPos(0);
                        pos = 0;
                    }

                    // No catalogues remain, so the share bar and separator are hidden and both
                    // empty messages shown.
                    if (bookmarkedCatalogues.length() == 0) {
                        shareLay.setVisibility(View.GONE);
                        bookmark_seperator.setVisibility(View.GONE);
                        pagesNotAvailble();
                        catalogueNotAvailable();

                    } else {
                        currentCatelogId = bookmarkedCatalogues
                                .optJSONObject(pos).getInt("catalogue_id");
                        shareLay.setVisibility(View.VISIBLE);
                        // The list is re-sorted so the page list and updatingBookmarkDatas index
                        // the same order the gallery shows.
                        sortBookmarkedCatalogues();
                        bookmarkedPages = BaseModel.objectsForId(
                                "eccatalogues.Bookmark",
                                bookmarkedCatalogues.optJSONObject(pos)
                                        .getInt("catalogue_id"),
                                "catalogue_id", "bkmId");
                    }
                    // A catalogue whose bookmarks are all gone falls back to the first catalogue
                    // while any remain.
                    if (bookmarkedPages.length() == 0) {
                        if (bookmarkedCatalogues.length() == 0) {
                            pagesNotAvailble();
                            catalogueNotAvailable();
                        }else{
                            sortBookmarkedCatalogues();
                            updatingBookmarkDatas(0);
                        }
                    } else {
                        // Any JSON or database error is only printed, and the galleries keep their
                        // previous content.
                        updatingBookmarkDatas(pos);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });


    }

    /**
     * Switches the page gallery to the catalogue at pos. The Pager and currentCatelogId are
     * replaced before the page adapter is refreshed, because its getView reads both for page
     * numbers, image keys and stored selections. It throws when pos has no catalogue object or no
     * catalogue_id.
     */
    private void updatingBookmarkDatas(int pos) throws Exception {
        SettingsInitializer.setDownloadImageConfig(bookmarkedCatalogues
                .optJSONObject(pos).getInt("catalogue_id"));
        pagesAvailable();
        // pagerObj is static, so every reader, including getThumbImageDrawable, switches to the
        // new catalogue from here.
        pagerObj = null;
        pagerObj = new Pager(bookmarkedCatalogues.optJSONObject(pos)
                .getInt("catalogue_id"));
        currentCatelogId = bookmarkedCatalogues.optJSONObject(pos)
                .getInt("catalogue_id");
        catalogueAdapter.notifyDataSetChanged();
        bookmark_catalogue.setSelection(pos);
        // The page gallery is scrolled back to its first page for the new catalogue.
        bookmarkAdapter.notifyDataSetChanged();
        bookmark_imageList.setSelection(0);
    }

    /**
     * Returns the position of the last clicked catalogue.
     */
    public int getItemPos() {
        // Position set by the most recent catalogue click.
        return catalogueClickPos;
    }

    /**
     * Returns the view of the last clicked catalogue.
     */

    public View getItemView() {
        // View set by the most recent catalogue click; null until one happens.
        return v;
    }

    private void setItemView(View view) {
        v = view;
    }

    /**
     * Feeds the page gallery with one row per bookmark of the shown catalogue. Each row shows the
     * note, the page number from pagerObj and a thumbnail from mPageImageFetcher, with a checkmark
     * when the page is in the stored share selection.
     */
    class BookmarkGalleryAdapter extends BaseAdapter {

        ImageLoader toc_loader;
        int GalItemBg, screen_pos;
        ViewHolder holder = null;

        BookmarkGalleryAdapter(Context context) {
            toc_loader = new ImageLoader(getApplicationContext());
        }
        /**
         * Shared across calls and recomputed at the start of every getView.
         */
        boolean selected = false;

        @Override
        public int getCount() {
            return bookmarkedPages.length();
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

            // The selection is read back from preferences on each row, so what is drawn always
            // matches what the click handler last saved; a catalogue with nothing saved gives an
            // empty map.
            hashMap = getMyObject(String.valueOf(currentCatelogId));
            if (hashMap.containsKey(String.valueOf(position))) {
                selected = true;
            } else selected = false;

            JSONObject bookmark_definition = bookmarkedPages
                    .optJSONObject(position);
            // Reused rows keep their holder, so every per-row value below is set on each call,
            // selected or not.
            View row = convertView;
            if (row == null) {

                row = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_all_dashboard, null);
                holder = new ViewHolder();

                holder.textview = (TextView) row
                        .findViewById(R.id.txt_bookmark);

                holder.textPage = (TextView) row
                        .findViewById(R.id.txt_page);

                holder.imageview = (RPCImageView) row
                        .findViewById(R.id.image);
                holder.imageCheck = (ImageView) row
                        .findViewById(R.id.imagecheck);

                holder.lay_image = (LinearLayout) row
                        .findViewById(R.id.lay_image);
                holder.lay_check = (LinearLayout) row
                        .findViewById(R.id.lay_check);

                holder.root = (LinearLayout) row
                        .findViewById(R.id.root_adapter);
                holder.container = (LinearLayout) row.
                        findViewById(R.id.container_layout);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // The container is as wide as a thumbnail and as tall as its content.
            LinearLayout.LayoutParams lp = ViewManager.linearLayoutParams(
                    ViewManager.calculateThumbImageSize(getApplicationContext(), true)[0],
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            holder.container.setLayoutParams(lp);

            RelativeLayout.LayoutParams handsetParam = ViewManager.relativeLayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, (int) getResources()
                            .getDimension(R.dimen.actionbar_height1));
            holder.lay_image.setLayoutParams(handsetParam);
            holder.lay_check.setLayoutParams(handsetParam);
            ViewGroup.LayoutParams layoutParams = holder.imageview.getLayoutParams();

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) getResources().getDimension(
                    R.dimen.actionbar_height1);

            holder.imageview.setLayoutParams(layoutParams);
            // Selected pages show the check overlay over a thumbnail faded to 30% opacity;
            // unselected ones are fully opaque.
            if(selected) {
                holder.imageCheck.setVisibility(View.VISIBLE);
                holder.imageview.setBackgroundColor(Color.TRANSPARENT);
                holder.imageview.setAlpha(0.3f);
            } else {
                holder.imageCheck.setVisibility(View.GONE);
                holder.imageview.setBackgroundColor(Color.TRANSPARENT);
                holder.imageview.setAlpha(1.0f);
            }

            try {

                holder.textview
                        .setText(bookmark_definition.getString("notes"));
                holder.textview.setSingleLine();

                // The page number comes from the cell data of the current pagerObj, so this fails
                // unless the pager belongs to this bookmark's catalogue.
                holder.textPage.setText(pagerObj
                        .getCellData(bookmark_definition.getInt("cell_id"))
                        .pageNo);
                Logger.log("VAF page no: " + holder.textPage.getText().toString());
                // The cell's navigation position in the pager, which is the screen the thumbnail
                // is built for.
                screen_pos = pagerObj.getSelectionPositionByNavigationId(bookmark_definition.getInt("cell_id"));
                System.out.println("Screen_pos:"+screen_pos);
                // The image key joins catalogue id and screen position with a comma, e.g.
                // catalogue 12 at screen 7 gives "12,7".
                String data = bookmarkedPages.optJSONObject(position).getInt("catalogue_id") + "," +
                                screen_pos;
                mPageImageFetcher.loadImage(data, holder.imageview);

                holder.imageview.setTag(bookmarkedPages.
                        optJSONObject(position).getInt("catalogue_id"));

                //setting ellipsize for text values
                holder.textview.setEllipsize(TextUtils.TruncateAt.END);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The click listener in setUpPostion reads this map from the row tag to open the
                // page or to find its cell.
                HashMap page = new HashMap();
                page.put("catalogue_id",
                        bookmark_definition.getInt("catalogue_id"));
                page.put("cell_id", bookmark_definition.getInt("cell_id"));
                page.put("Pager", pagerObj);
                row.setTag(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Page number and note share one alignment: 1 for left, 3 for right, and 2 for center
            // or any other value.
            int angle = 2;

            if (PreferenceValue.getPageNumberPos().toString().equalsIgnoreCase("left")) {
                angle = 1;

            } else if (PreferenceValue.getPageNumberPos().toString().equalsIgnoreCase("right")) {
                angle = 3;
            } else if (PreferenceValue.getPageNumberPos().toString().equalsIgnoreCase("center")) {
                angle = 2;
            }
            Utils.setLinearlayoutInsideViewPos(holder.root, holder.textPage,angle);
            Utils.setLinearlayoutInsideViewPos(holder.root, holder.textview,angle);

            return row;
        }
    }

    /**
     * Caches the row's view lookups so a reused row does not search its layout again.
     */
    class ViewHolder {
        TextView textview = null;
        TextView textPage = null;
        RPCImageView imageview = null;
        LinearLayout lay_image = null;
        LinearLayout lay_check = null;
        LinearLayout root = null, container = null;
        boolean selected = false;
        public ImageView imageCheck = null;
    }

    /**
     * Only empty_layout uses this listener, so a tap on the empty area leaves the screen.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Reads bookmarks from the database in doInBackground and touches views only in onPreExecute
     * and onPostExecute. Catalogues are sorted before index 0 is taken, so the first pager and
     * pages match the first gallery entry. Errors are logged and leave the fields unset, which
     * checkAndSetlayout shows as no catalogues or no pages.
     */
    class BackGroundTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner stays visible until onPostExecute finishes filling the layout.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The model reads the bookmark table keyed by its id column; it is kept in a field
                // so catalogue clicks can query it again.
                bookmarkModel = new JsonToDB(
                        DbUtil.getModelname("eccatalogues.Bookmark"), "id");
                bookmarkedCatalogues = bookmarkModel.getDistinctObjects(
                        "catalogue_id", "");
                // With no bookmarks, pagerObj and bookmarkedPages stay unset, and
                // checkAndSetlayout shows the empty states.
                if (bookmarkedCatalogues.length() > 0) {
                    sortBookmarkedCatalogues();
                    // The pager is built for the first sorted catalogue, which must exist before
                    // the page adapter reads page numbers from it.
                    pagerObj = new Pager(bookmarkedCatalogues.optJSONObject(0)
                            .getInt("catalogue_id"));
                    bookmarkedPages = BaseModel.objectsForId(
                            "eccatalogues.Bookmark",
                            bookmarkedCatalogues.optJSONObject(0).getInt(
                                    "catalogue_id"), "catalogue_id", "bkmId");
                }
            } catch (Exception e) {

                Logger.log("Error while reading bookmarked details", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Back during the load has already destroyed the screen and cleared its views.
            if (isDestroyed())
                return;

            checkAndSetlayout();
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Both branches finish, mark the main activity active again and release the action bar. Only
     * the exit animation differs: it slides toward the gravity edge when the toolbar content mode
     * is disabled, and there is none otherwise.
     */
    @Override
    public void onBackPressed() {
        if (PreferenceValue.getContentWithToolbar().toLowerCase().contains("disable")) {
            finish();
            setMainActivity(true);
            refreshActionBar(false);
            if (PreferenceValue.getGravity().toLowerCase().contains("top")) {
                overridePendingTransition(0,R.anim.ec_top_bottom_top);
            } else
                overridePendingTransition(0,R.anim.ec_bottom_top_bottom);
        } else {
            finish();
            refreshActionBar(false);
            setMainActivity(true);
            overridePendingTransition(0,0);
        }

    }

    /**
     * The activity is not recreated here, so the orientation is recorded and the action bar is
     * rebuilt by hand for the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        ViewManager.setOrientation(getApplicationContext());
        refreshActionBar(true);
        if (actionBar != null) {
            actionBar.removeAllActions();
        }
        buildFavouriteActionBar();

    }

    /**
     * Handles the long-press menu on a page. The item id indexes the menu built in
     * onCreateContextMenu, and info.position selects the page's bookmark, whose cell_id is stored
     * for the edit dialog.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        String[] menuItems = {"EDIT", "DELETE"};
        String menuItemName = menuItems[menuItemIndex];
        try {
            cell_id = bookmarkedPages.optJSONObject(info.position).getInt(
                    "cell_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Edit opens the note dialog for that cell.
        if (menuItemIndex == 0) {
            customAlert(String.valueOf(cell_id));
        }
        // Delete removes the bookmark, re-reads the pages for the remembered catalogue, then
        // re-clicks that catalogue to refresh both galleries. When no pages remain it clicks
        // position 0 instead.
        if (menuItemIndex == 1) {
            // delete from db
            // and notify the adapters
            ClientSettings.getStatsHandler().trackFavourites("removed_page");
            getPageBookmark.deletePageBookmark(getApplicationContext(), cell_id, false);

            try {
                bookmarkedPages = BaseModel.objectsForId(
                        "eccatalogues.Bookmark", bookmarkedCatalogues
                                .optJSONObject(getItemPos())
                                .getInt("catalogue_id"), "catalogue_id",
                        "bkmId");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The share bar is hidden once the catalogue list is empty.
            if (bookmarkedCatalogues.length() == 0) {
                shareLay.setVisibility(View.GONE);
            }

            bookmark_catalogue.performItemClick(getItemView(),
                    bookmarkedPages.length() > 0 ? getItemPos() : 0, 0);
        } else if (menuItemIndex == 2) {
            ClientSettings.getStatsHandler().trackFavourites("removed_page");
            getPageBookmark.deletePageBookmark(getApplicationContext(), cell_id, true);
            bookmark_catalogue.performItemClick(getItemView(), getItemPos(), 0);

        }

        return true;
    }

    /**
     * Item ids 0 and 1 are the indexes that onContextItemSelected maps to edit and delete.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Labels come from the dictionary, so the menu follows the current language.
        String[] menuItems = {
                Dictionary.getWord("LABEL_EDIT_FAVOURITES"), Dictionary.getWord("LABEL_FAVOURITES_DELETE") };
        for (int i = 0; i < menuItems.length; i++) {
            menu.add(Menu.NONE, i, i, menuItems[i]);

        }

    }

    /**
     * Opens a dialog to edit the note of a bookmarked cell. The text field is pre-filled with the
     * current note, the cursor is placed at its end and input is capped at 50 characters. OK saves
     * the note and re-clicks the remembered catalogue so the page row shows the new text.
     */
    private void customAlert(String cellID) {

        cell_id = Integer.parseInt(cellID);

        final CustomDialog dialogue = new CustomDialog(this,
                Dictionary.getWord("TITLE_CATALOGUE"),
                Dictionary.getWord("LABEL_EDIT_FAVOURITES"), false);

        dialogue.setCancelButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The keypad opened for the dialog is hidden on either button.
                dialogue.dismiss();
                SystemUtils.hideKeypad();

            }
        });

        dialogue.setOkButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The update happens before the re-click, so the refreshed page list reads the new
                // note.
                Bookmark.updateBookmark(getApplicationContext(), dialogue.getEditTextValue(),
                        cell_id);
                bookmark_catalogue.performItemClick(getItemView(),
                        getItemPos(), 0);
                dialogue.dismiss();
                SystemUtils.hideKeypad();

            }
        });

        // The dialog is shown before its message and text field are configured.
        dialogue.show();
        dialogue.setDialogueMessageVisible(View.GONE);

        dialogue.setEditTextVisible(View.VISIBLE);
        SystemUtils.showKeypad();
        dialogue.setEditTextValue(Bookmark.getBookmarkedNotes(cell_id));
        // The cursor goes after the last character of the existing note, e.g. a 12-character note
        // gives position 12.
        CustomDialog.editMessage.setSelection(Bookmark.getBookmarkedNotes(cell_id).length());
        // The length filter limits typing in the dialog's text field to 50 characters.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(50);
        CustomDialog.editMessage.setFilters(fArray);

    }

    /**
     * Creates the two image fetchers once each: one for catalogue covers (type VAF) and one for
     * page thumbnails (type VAFPAGE). Both use the same "thumbs" cache folder, each with a memory
     * cache of a quarter of the app's memory class, and a 500 by 500 target size.
     */
    private void initBitmapCache() {
        if (mImageFetcher == null) {
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                    this, IMAGE_CACHE_DIR);
            cacheParams.setMemCacheSizePercent(.25f); // Set memory cache to 25%
            // of mem class
            mImageFetcher = new ImageFetcher(this, 500, 500);
            mImageFetcher.setImageType(ImageFetcher.Type.VAF);
            mImageFetcher.setImageFadeIn(true);
            mImageFetcher.addImageCache(this, cacheParams);
        }

        if (mPageImageFetcher == null) {
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                    this, IMAGE_CACHE_DIR);
            cacheParams.setMemCacheSizePercent(.25f); // Set memory cache to 25%
            // of mem class
            mPageImageFetcher = new ImageFetcher(this, 500, 500);
            mPageImageFetcher.setImageType(ImageFetcher.Type.VAFPAGE);

            mPageImageFetcher.setImageFadeIn(true);
            mPageImageFetcher.addImageCache(this, cacheParams);
        }

    }

    /**
     * used to remove the catlogue ID
     */
    public void clearCatlogID() {
        // Wipes every entry in the "SAVEIMAGE" preferences; commit writes synchronously, so the
        // data is gone before the caller goes on.
        SharedPreferences shref = getSharedPreferences("SAVEIMAGE", MODE_PRIVATE);
        SharedPreferences.Editor edit = shref.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Saves the given map as JSON under the key in the selection preferences.
     *
     */
    public void putMyObject(String key, HashMap obj) {
        // Example: a selection {2:0, 5:1} is stored as the JSON {"2":0,"5":1}; apply writes to
        // disk in the background.
        SharedPreferences sharedPreferences = BaseApp.getContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Reads back a map saved by putMyObject. A missing key or an unparsable value gives an empty
     * map, so callers can test membership without null checks.
     */
    public HashMap getMyObject(String key) {
        SharedPreferences sharedPreferences = BaseApp.getContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(key, null);
        HashMap hashMap;
        if (json != null) {
            // Gson reads a raw HashMap with string keys and numbers as doubles, e.g. {"2":0}
            // becomes key "2" with value 0.0.
            Object obj = gson.fromJson(json, HashMap.class);
            if (obj != null) {
                hashMap = (HashMap) obj;
            } else {
                hashMap = new HashMap<Integer, Integer>();
            }
        } else {
            hashMap = new HashMap<Integer, Integer>();
        }
        return hashMap;
    }

    /**
     * This method used to clear the selected image
     */
    public void clearSelection() {
        // Wipes every stored selection in the PRE_NAME file synchronously; runs when share mode
        // ends and in onDestroy.
        SharedPreferences shref = getSharedPreferences(PRE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = shref.edit();
        edit.clear();
        edit.commit();
    }

   /**
    * Reorders bookmarkedCatalogues so catalogues on the current dashboard come first and all
    * others follow. Each group keeps its existing relative order, because the JsonPath filters
    * keep array order. Example: bookmarks for 7 then 12 with dashboard ids 12,15 become 12 then 7;
    * no bookmarks gives an empty array.
    */
   private void sortBookmarkedCatalogues() throws JSONException {
        JSONArray currentCats = DashboardActivity.getDashboardObject();
        // JsonPath collects every catalogue_id at any depth as an array, e.g. [12,"15"]; stripping
        // brackets and quotes turns it into "12,15" for the filters.
        String currentCatIds = JsonPath.read(currentCats.toString(), "$..catalogue_id").toString()
                .replace("[", "")
                .replace("]", "")
                .replace("\"", "");
        JSONArray sortedBookmark = new JSONArray();
        // The bookmark array is wrapped under a root key so the filter expression can select its
        // elements.
        String bookmarkedJsonStr = "{\"root\":" + bookmarkedCatalogues.toString() + "}";
        Filter filter = Filter.filter(
                Criteria.where("catalogue_id").in(currentCatIds.split(","))
        );
        // The first group is the bookmarks whose catalogue_id is among the dashboard ids.
        sortedBookmark = new JSONArray(JsonPath.read(bookmarkedJsonStr, "$.root[?]", filter)
                .toString());
        // The second group is the bookmarks whose catalogue_id is not among the dashboard ids.
        filter = Filter.filter(
                Criteria.where("catalogue_id").nin(currentCatIds.split(","))
        );
        String otherLangBookmarked = JsonPath.read(bookmarkedJsonStr, "$.root[?]", filter)
                .toString()
                .replace("[", "")
                .replace("]", "");

        // The two groups are joined as text: outer brackets removed, a comma only when both are
        // non-empty, the result wrapped in brackets and parsed again. Example: "{12}" and "{7}"
        // give "[{12},{7}]".
        sortedBookmark = new JSONArray(String.format("[%s]",
                ((sortedBookmark.length() > 0 ? sortedBookmark.toString().replace("[", "")
                        .replace("]", "") : "") +
                        (otherLangBookmarked.equals("") ? "" :
                                (((sortedBookmark.length() > 0 ? "," : "") + otherLangBookmarked))))
        ));
        bookmarkedCatalogues =  sortedBookmark;

    }

}
