/*
 * Shows the current catalogue's bookmarked pages as a horizontal gallery of thumbnails with page
 * numbers and notes, and lets the user open, rename, delete or share them. onCreate builds the
 * views and action bar, loads the bookmark lists into a BookmarkDetailView and binds them through
 * MyCustomAdapter, whose getView reads those lists by position. Tapping a thumbnail either jumps
 * the main pager to that page and finishes, or, while the share strip is open, toggles the page in
 * a numbered selection held in hashMap, cellSourceIdsToShare and count and saved to shared
 * preferences. The long-press menu edits a note or deletes bookmarks, then reloads the lists and
 * binds a new adapter. The static cntx set in onCreate is the context drawShadow reads its colours
 * through.
 */
package com.syrezo.coromant.catalogues;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextMenu;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.bitmap.util.ImageCache;
import com.ec.rpc.bitmap.util.ImageFetcher;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.AddBookmark;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.components.RPCSearchWebView;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Pager;
import com.ec.rpc.controller.addons.Bookmark;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.preference.PreferenceValue;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements View.OnClickListener for the empty area only; the share button's click goes to the
 * listener set later in setUpToc.
 */
public class BookmarkActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout bookmarkHeaderLayout, shadowTop, shadowBottom, contentView, rootToc, actionbarView, content, emptyLayout;
    LinearLayout bookmarkImageLayout, shareItemLay;
    ActionBar actionBar;
    TextView bookmarkText;
    Gallery l1;
    MyCustomAdapter myCustomAdapter;
    boolean isActionbarVisible = false;
    Button shareButton;
    /**
     * Maps each selected page's comma-joined source-id string to its 1-based share order; as a
     * TreeMap it iterates by key, not by that order.
     */
    TreeMap<String, Integer> cellSourceIdsToShare;
    /**
     * Maps a gallery position to its 0-based selection order; getView reads it to highlight rows,
     * so its keys must be current adapter positions.
     */
    HashMap<Integer, Integer> hashMap;
    /**
     * Number of pages currently selected; a new selection gets order count in hashMap and value
     * count + 1 in cellSourceIdsToShare.
     */
    int count = 0;
    ImageView emailImg, twitterImg, linkedinImg, facebookImg;
    public static RelativeLayout shareLay;
    BookmarkDetailView getPageBookmark;
    private String SAVE_NAME = "SAVEDIMAGE";
    private String IMAGE_CACHE_DIR = "thumbs";
    /**
     * Catalogue id read from the main pager once in onCreate and used as the key under which this
     * screen's selection is saved.
     */
    private int currentCatelogId;
    /**
     * Set in onCreate and read by the static drawShadow and by the large-tablet action bar setup,
     * so neither may run before onCreate.
     */
    public static Context cntx;

    /**
     * Draws bitmap scaled to nw by nh at x offset borderWidth onto a new w by h canvas, with
     * content_start strips on both sides and below. Example: 100 by 120 with borderWidth 10 and x
     * = y = 0 gives nw 80, nh 120 and shadowWidth 8; the left strip covers 0 to 8, the right 80 to
     * 100, and the bottom strip has no height because nh equals h. borderWidth * 2 must stay below
     * w so the scaled width is positive.
     */
    public static Bitmap drawShadow(Bitmap bitmap, int borderWidth, int x, int y) {

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int nw = w - (borderWidth * 2);
        int nh = h - x + y;

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        Bitmap bmp = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE bitmap
        Bitmap sbmp = Bitmap.createScaledBitmap(bitmap, nw, nh, false);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas c = new Canvas(bmp);

        // Integer division: borderWidth 10 gives (10 + 7) / 2 = 8.
        int shadowWidth = (borderWidth + 7) / 2;
        // Each gradient uses the same colour at both ends, so every strip is filled in one flat
        // colour.
        Shader lshader = new LinearGradient(0, 0, shadowWidth, 0, cntx.getResources().getColor(R.color.content_start), cntx.getResources().getColor(R.color.content_start), Shader.TileMode.CLAMP);
        paint.setShader(lshader);
        c.drawRect(0, y, shadowWidth, nh, paint);

        Shader rshader = new LinearGradient(w - shadowWidth, 0, w, 0, cntx.getResources().getColor(R.color.content_start), cntx.getResources().getColor(R.color.content_start), Shader.TileMode.CLAMP);
        paint.setShader(rshader);
        c.drawRect(nw, y, w, nh, paint);
        Shader bshader = new LinearGradient(0, nh, 0, bitmap.getHeight(), cntx.getResources().getColor(R.color.content_start), cntx.getResources().getColor(R.color.content_start), Shader.TileMode.CLAMP);
        paint.setShader(bshader);
        c.drawRect(shadowWidth - 3, nh, nw + shadowWidth + 3, bitmap.getHeight(), paint);
        // Drawn last so the scaled image covers any part of the strips it overlaps.
        c.drawBitmap(sbmp, borderWidth, 0, null);
        return bmp;
    }

    /**
     * Needs the layout from setContentView first, since every view comes from findViewById; it
     * also creates the empty selection maps that the gallery click handler and getView assume are
     * non-null.
     */
    private void setUpToc() {
        buildBookMarkActionBar();
        l1 = (Gallery) findViewById(R.id.gallery_view);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        contentView = (RelativeLayout) findViewById(R.id.content_view);
        content = (RelativeLayout) findViewById(R.id.content);
        rootToc = (RelativeLayout) findViewById(R.id.root_toc);
        actionbarView = (RelativeLayout) findViewById(R.id.actionbar_view);
        shadowTop = (RelativeLayout) findViewById(R.id.shadow_top);
        shadowBottom = (RelativeLayout) findViewById(R.id.shadow_bottom);
        bookmarkHeaderLayout = (RelativeLayout) findViewById(R.id.bookmark_header_layout);
        bookmarkImageLayout = (LinearLayout) findViewById(R.id.bookmark_text_layout);
        bookmarkText = (TextView) findViewById(R.id.bookmark_text);
        ImageView bookmark_image = (ImageView) findViewById(R.id.bookmark_image);

        if(SystemUtils.isLargeTablet()){
            bookmark_image.setImageResource(R.drawable.fav_fill);
        }

        bookmarkHeaderLayout.setBackgroundResource(R.drawable.addon_background);
        bookmarkText.setText(Dictionary.getWord("IPHONE_TITLE_FAVOURITES"));
        bookmarkText.setTextColor(Color.WHITE);
        bookmarkText.setTextSize(Utils.isTablet(getApplicationContext()) ? getResources().getDimension(R.dimen.addon_holder_header) : 16);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Stretches content to fill its parent; skipped when the view has no layout params yet.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            content.setLayoutParams(params);
        }
        // Taps on the empty area reach onClick below and close the screen the same way as Back.
        emptyLayout.setOnClickListener(this);

        // Share functionality
        shareLay = (RelativeLayout)findViewById(R.id.sharebtlay);
        shareItemLay = (LinearLayout)findViewById(R.id.social_items_lay);
        shareButton = (Button)findViewById(R.id.sharebutton);
        // A view keeps only one click listener, so this one is replaced by the share toggle set
        // further down.
        shareButton.setOnClickListener(this);
        shareButton.setText(Dictionary.getWord("SHARE_DIALOGUEBOX_TITLE"));

        // Fresh maps on each setUpToc call, so selections never carry into a new activity
        // instance.
        cellSourceIdsToShare = new TreeMap<String, Integer>();
        hashMap = new HashMap<Integer, Integer>();

        emailImg = (ImageView)findViewById(R.id.email_image);
        facebookImg = (ImageView)findViewById(R.id.fb_image);
        twitterImg = (ImageView)findViewById(R.id.tw_image);
        linkedinImg = (ImageView)findViewById(R.id.linkedin_image);

        emailImg.setTag("gmail");
        facebookImg.setTag("facebook");
        twitterImg.setTag("twitter");
        linkedinImg.setTag("linkedin");

        // The mail target is index 3 and, unlike the other three targets, is not gated on a
        // network check.
        emailImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Each target first checks that its app is installed and shows a not-installed
                // toast instead of sharing otherwise.
                if(!SystemUtils.isAppInstalled("gmail&.gm")){
                    Toast.makeText(getApplicationContext(), Dictionary.getWord("LABEL_SHARE_MAIL_BUTTON")+" - "+ Dictionary.getWord("LABEL_NOT_INSTALLED"), Toast.LENGTH_SHORT).show();
                }
                else{
                    System.out.println("Legth:"+getSavedImage().length());
                    shareUrlToSocialMediaViaOnClick(3);
                }
            }
        });

        // Indices 0, 1 and 2 pick the other three targets for shareUrlToSocialMediaViaOnClick;
        // each needs both its app and a network connection.
        facebookImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if(!SystemUtils.isAppInstalled("com.facebook.katana&com.facebook.composer")){
                    Toast.makeText(getApplicationContext(), Dictionary.getWord("LABEL_SHARE_FACEBOOK_BUTTON")+" - "+ Dictionary.getWord("LABEL_NOT_INSTALLED"), Toast.LENGTH_SHORT).show();
                }
                else{
                    if(SystemUtils.isNetworkConected()){
                        shareUrlToSocialMediaViaOnClick(0);
                    }
                    else {
                        alertNoNetwork(BaseApp.getContext());
                    }
                }
            }
        });

        twitterImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if(!SystemUtils.isAppInstalled("com.twitter")){
                    Toast.makeText(getApplicationContext(), Dictionary.getWord("LABEL_SHARE_TWITTER_BUTTON")+" - "+ Dictionary.getWord("LABEL_NOT_INSTALLED"), Toast.LENGTH_SHORT).show();
                }
                else {
                    if(SystemUtils.isNetworkConected()){
                        shareUrlToSocialMediaViaOnClick(1);
                    }
                    else {
                        alertNoNetwork(BaseApp.getContext());
                    }
                }
            }
        });

        linkedinImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if(!SystemUtils.isAppInstalled("com.linkedin")){
                    Toast.makeText(getApplicationContext(), Dictionary.getWord("LABEL_SHARE_LINKEDIN_BUTTON")+" - "+ Dictionary.getWord("LABEL_NOT_INSTALLED"), Toast.LENGTH_SHORT).show();
                }
                else{
                    if(SystemUtils.isNetworkConected()){
                        shareUrlToSocialMediaViaOnClick(2);
                    }
                    else {
                        alertNoNetwork(BaseApp.getContext());
                    }
                }
            }
        });

        // Toggles share mode: opening shows the target icons and removes the gallery's long-press
        // menu; closing hides them and discards every selection.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareItemLay.getVisibility() == View.VISIBLE){
                    Animation logoMoveAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
                    shareItemLay.startAnimation(logoMoveAnimation);
                    shareItemLay.setVisibility(View.INVISIBLE);
                    // Closing resets all three pieces of selection state together and empties the
                    // BOOKSAVE preferences, so the next share numbers its picks from 1 again.
                    if(cellSourceIdsToShare != null){
                        cellSourceIdsToShare.clear();
                    }
                    if(hashMap != null){
                        hashMap.clear();
                    }
                    count = 0;
                    clear();
                    // Redraw so getView drops the highlight from previously selected thumbnails.
                    myCustomAdapter.notifyDataSetChanged();
                    shareButton.setText(Dictionary.getWord("SHARE_DIALOGUEBOX_TITLE"));
                    // Restores the long-press menu removed when share mode opened, so edit and
                    // delete are unavailable only while selecting.
                    registerForContextMenu(l1);
                }
                else {
                    shareButton.setText(Dictionary.getWord("BUTTON_DONE_FAVOURITES"));
                    Animation logoMoveAnimation = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_in);
                    shareItemLay.startAnimation(logoMoveAnimation);
                    shareItemLay.setVisibility(View.VISIBLE);
                    // With no context-menu listener, a long press in selection mode shows no edit
                    // or delete menu.
                    l1.setOnCreateContextMenuListener(null);
                }
            }
        });

    }

    private ImageFetcher mImageFetcher;

    /**
     * Runs once per activity, since the null check stops a second fetcher being made; it must run
     * before the adapter is bound because getView loads every thumbnail through mImageFetcher.
     * Thumbnails are requested at 500 by 500, cached under the thumbs directory with a 0.25
     * memory-cache fraction, and faded in.
     */
    private void initBitmapCache() {
        if (mImageFetcher == null) {
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
            cacheParams.setMemCacheSizePercent(0.25f);
            mImageFetcher = new ImageFetcher(this, 500, 500);
            mImageFetcher.setImageType( ImageFetcher.Type.THUMBVIEW);
            mImageFetcher.setImageFadeIn(true);
            mImageFetcher.addImageCache(this, cacheParams);
        }
    }


    /**
     * Rebuilds the catalogue action bar; removing the old actions first lets
     * onConfigurationChanged call this again without stacking duplicate actions.
     */
    private void buildBookMarkActionBar() {


        if (actionBar != null) {
            actionBar.removeAllActions();
        }
        setActionListIndex(RPCActionSettings.ActionGroup.CATALOGUE);
        refreshActionBar(true);
        buildActionBar(this, false, 5);
        actionBar = getRPCActionBar();
        actionBar.setShadowVisibility(View.GONE);
        // Large tablets hand the bar to the main FreeScrollView instance for extra setup, which
        // uses the static cntx.
        if(SystemUtils.isLargeTablet()){
            ((FreeScrollView)FreeScrollView.mContext).initCustomActionbar(cntx, actionBar);

        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionBar.center_action.setLayoutParams(params);
        // Portrait large tablets shift the centred action left with 120 px of right padding;
        // landscape keeps none.
        if(SystemUtils.isLargeTablet() && !SystemUtils.isLandscape(getApplicationContext()))
            actionBar.center_action.setPadding(0,0,120,0);
        actionBar.logoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logo tap returns to the catalogue: when the main pager is away from screen 0
                // it first jumps there without animation, and in both cases the activity finishes.
                if (FreeScrollView.pager != null && FreeScrollView.pager.currentPosition != 0) {
                    FreeScrollView.mViewPager.setCurrentScreen(0, false);
                    finish();
                } else {
                    finish();
                }
            }
        });

    }


    private void setSearchAction() {
        actionBar = getRPCActionBar();
        if (actionBar != null) {
            FreeScrollView.actionbarSearchlayout = (RelativeLayout) actionBar.findViewById(R.id.searchbar_outer_layout);
            FreeScrollView.actionbarSearch = (ImageView) actionBar.findViewById(R.id.search_image);
            FreeScrollView.actionbarSearch.setBackgroundResource(R.drawable.topbar_searchbar);
            FreeScrollView.actionbarSearchlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent actionBarIntent = new Intent(BookmarkActivity.this, RPCSearchWebView.class);
                    startActivity(actionBarIntent);
                }
            });
        }
    }

    /**
     * Places the action bar and content by the gravity preference; a value containing neither top
     * nor bottom leaves the inflated layout unchanged. Must run after setUpToc, which looks up the
     * views moved here.
     */
    private void setUpTocPos() {
        if (PreferenceValue.getGravity().toLowerCase().contains("top")) {
            FreeScrollView.shadowTop.setVisibility(View.GONE);
            FreeScrollView.shadowBottom.setVisibility(View.GONE);
            Utils.setReltiveLayoutPositionTop(actionbarView);
            Utils.setReltiveLayoutBelow(emptyLayout, contentView);
            Utils.setReltiveLayoutBelow(actionbarView, contentView);
            // Only the top case gives the header strip the action bar's height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.actionbar_height));
            bookmarkImageLayout.setLayoutParams(params);
            // The slide-in plays only while isActionbarVisible is false, which is its initial
            // value.
            if (!isActionbarVisible)
                contentView.startAnimation(ECAnimation.slideAnimation("top_down"));
        } else if (PreferenceValue.getGravity().toLowerCase().contains("bottom")) {
            FreeScrollView.shadowBottom.setVisibility(View.GONE);
            FreeScrollView.shadowTop.setVisibility(View.GONE);
            Utils.setReltiveLayoutPositionBottom(actionbarView);
            Utils.setReltiveLayoutAbove(emptyLayout, contentView);
            Utils.setReltiveLayoutAbove(actionbarView, contentView);
            if (!isActionbarVisible)
                contentView.startAnimation(ECAnimation.slideAnimation("bottom_up"));
        }
    }

    @Override
    public void onBackPressed() {
        // With the toolbar disabled, the exit also refreshes the action bar and slides toward the
        // gravity side; otherwise the screen closes with no animation. overridePendingTransition
        // follows finish directly so it applies to this exit.
        if (PreferenceValue.getContentWithToolbar().toLowerCase().contains("disable")) {
            finish();
            refreshActionBar(false);
            setMainActivity(true);
            if (PreferenceValue.getGravity().toLowerCase().contains("top"))
                overridePendingTransition(0, R.anim.ec_top_bottom_top);
            else
                overridePendingTransition(0, R.anim.ec_bottom_top_bottom);
        } else {
            finish();
            setMainActivity(true);
            overridePendingTransition(0,0);
        }
    }

    @Override
    public void onClick(View v) {
        this.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity handles the change itself, so the orientation is recorded and the action
        // bar rebuilt, which also re-evaluates the portrait-only padding.
        super.onConfigurationChanged(newConfig);
        ViewManager.setOrientation(getApplicationContext());
        buildBookMarkActionBar();
    }

    /**
     * Item ids are 0, 1 and 2 as added in onCreateContextMenu, so they index menuItems directly;
     * info.position is the long-pressed gallery position and picks the bookmark's cell id.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        String[] menuItems = {"EDIT", "DELETE", "DETELE ALL"};
        String menuItemName = menuItems[menuItemIndex];
        final int cell_id = getPageBookmark.cellID.get(info.position);
        if (menuItemIndex == 0) {
            // Edit shows a dialog whose text field is prefilled with the current note, with the
            // cursor at its end and input capped at 50 characters.
            final CustomDialog dialogue = new CustomDialog(BookmarkActivity.this,Dictionary.getWord("TITLE_CATALOGUE"), Dictionary.getWord("LABEL_EDIT_FAVOURITES"),false);

            dialogue.setCancelButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogue.dismiss();
                    SystemUtils.hideKeypad();
                }
            });
            dialogue.setOkButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // After saving, the bookmark lists are reloaded and a new adapter bound, so
                    // the gallery shows the new note.
                    Bookmark.updateBookmark(getApplicationContext(), dialogue.getEditTextValue(), cell_id);
                    getPageBookmark.gettingBookmark();
                    myCustomAdapter = new MyCustomAdapter();
                    l1.setAdapter(myCustomAdapter);
                    dialogue.dismiss();
                    SystemUtils.hideKeypad();
                }
            });
            // The edit field is set up after show() and reached through the static
            // CustomDialog.editMessage.
            dialogue.show();
            dialogue.setDialogueMessageVisible(View.GONE);
            dialogue.setEditTextVisible(View.VISIBLE);
            SystemUtils.showKeypad();
            dialogue.setEditTextValue(Bookmark.getBookmarkedNotes(cell_id));
            CustomDialog.editMessage.setSelection(Bookmark.getBookmarkedNotes(cell_id).length());
            InputFilter[] fArray = {
                    new InputFilter.LengthFilter(50)
            };
            CustomDialog.editMessage.setFilters(fArray);
        }
        // Delete passes false and delete-all passes true to deletePageBookmark; both then log the
        // removal, reload the lists, bind a new adapter and refresh the floating bookmark state.
        if (menuItemIndex == 1) {
            ClientSettings.getStatsHandler().trackFavourites("removed_page");
            getPageBookmark.deletePageBookmark(getApplicationContext(), cell_id, false);
            getPageBookmark.gettingBookmark();
            myCustomAdapter = new MyCustomAdapter();
            l1.setAdapter(myCustomAdapter);
            new AddBookmark();
            AddBookmark.setFloatingBookmarkStatus();
        } else if (menuItemIndex == 2) {
            ClientSettings.getStatsHandler().trackFavourites("removed_page");
            getPageBookmark.deletePageBookmark(getApplicationContext(), cell_id, true);
            getPageBookmark.gettingBookmark();
            myCustomAdapter = new MyCustomAdapter();
            l1.setAdapter(myCustomAdapter);
            new AddBookmark();
            AddBookmark.setFloatingBookmarkStatus();
        }
        // Reports every item as handled.
        return true;
    }

    /**
     * Order matters: cntx is set before the action bar setup that reads it, the image fetcher
     * exists before getView uses it, setUpToc finds the views before setUpTocPos moves them, and
     * bookmarks are loaded before the adapter counts them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cntx = this;
        PreferenceManager.getDefaultSharedPreferences(this);
        ClientSettings.getStatsHandler().trackFavourites("opens");
        overridePendingTransition(0, 0);
        setContentView(R.layout.rpc_bookmark);
        initBitmapCache();
        setUpToc();
        setUpTocPos();
        getPageBookmark = new BookmarkDetailView();
        getPageBookmark.gettingBookmark();
        myCustomAdapter = new MyCustomAdapter();
        l1.setAdapter(myCustomAdapter);
        // Read from the main pager, so FreeScrollView.getPager() must already be non-null when
        // this screen opens.
        currentCatelogId = FreeScrollView.getPager().catalougeId;

        registerForContextMenu(l1);
        // Any exception from dismissing the progress indicator is ignored so the screen still
        // opens.
        try {
            BaseApp.dismissProgress();
        } catch (Exception e) {
        }


        l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {


                Pager p1 = (Pager) ((HashMap) v.getTag()).get("Pager");

                // In share mode a tap toggles the page in the selection instead of navigating.
                if(shareItemLay.getVisibility() == View.VISIBLE){
                    // The page's source ids are looked up through the main pager as one
                    // comma-joined string, which serves as its key in cellSourceIdsToShare.
                    int cellpos = FreeScrollView.pager.getCellPositionById(getPageBookmark.cellID.get(position));
                    String value = FreeScrollView.pager.getCellSourceIds(cellpos ,",");
                    // Deselecting removes the page and shifts every later order down by one,
                    // keeping orders contiguous. Example: picking positions 4, 1, 7 gives hashMap
                    // {4:0, 1:1, 7:2} and share values 1, 2, 3; deselecting 1 removes order 1,
                    // count becomes 2, and what remains is {4:0, 7:1} with values 1, 2.
                    if(hashMap.containsKey(position)){
                        int removedOrder = hashMap.remove(position);
                        count--;
                        cellSourceIdsToShare.remove(value);
                        for (Map.Entry<Integer, Integer> e : hashMap.entrySet()) {
                            if (e.getValue() > removedOrder) e.setValue(e.getValue() - 1);
                        }
                        for (Map.Entry<String, Integer> e : cellSourceIdsToShare.entrySet()) {
                            // Share values sit one above hashMap orders, hence the comparison with
                            // removedOrder + 1.
                            if (e.getValue() > removedOrder + 1) e.setValue(e.getValue() - 1);
                        }
                    }
                    else{
                        // A new pick takes the next order; its share value is count after the
                        // increment, so the first pick gets 1.
                        hashMap.put(position,count);
                        count++;
                        cellSourceIdsToShare.put(value,count);
                    }
                    // The whole selection for this catalogue is saved again after every toggle.
                    saveSelectedImage(String.valueOf(currentCatelogId), cellSourceIdsToShare);
                    // getSavedImage reads selections only of the catalogues listed under CATLOGID,
                    // each with its first cell's source ids, as ViewAllFavorite lists them.
                    LinkedHashMap catlogOrder = getMyCatlogObject("CATLOGID");
                    catlogOrder.put(String.valueOf(currentCatelogId), FreeScrollView.pager.getCellSourceIds(0, ","));
                    putMyCatlogObject("CATLOGID", catlogOrder);
                    // Redraw so getView updates the highlight of the toggled thumbnail.
                    myCustomAdapter.notifyDataSetChanged();

                }
                else{

                    ClientSettings.getStatsHandler().trackViewPage("favourites");
                    Logger.log("inside bookmark click >>");
                    // Outside share mode, jump the main pager to the bookmarked page without
                    // animation and close this screen.
                    FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenPositionByNavigationId(getPageBookmark.cellID.get(position)), false);

                    finish();
                    setMainActivity(true);
                    overridePendingTransition(0, 0);

                }

            }
        });
    }

    /**
     * Labels come from the dictionary; each item's id and order equal its index, which
     * onContextItemSelected relies on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        String[] menuItems = { Dictionary.getWord("LABEL_EDIT_FAVOURITES"), Dictionary.getWord("LABEL_FAVOURITES_DELETE"), Dictionary.getWord("LABEL_FAVOURITES_DELETEALL") };
        for (int i = 0; i < menuItems.length; i++) {
            menu.add(Menu.NONE, i, i, menuItems[i]);
        }
    }

    /**
     * Drops view references, shuts down the thumbnail fetcher and empties the BOOKSAVE
     * preferences, so nothing in that file outlives the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        actionBar = null;
        bookmarkImageLayout = null;
        bookmarkText = null;
        emptyLayout = null;
        contentView = null;
        rootToc = null;
        actionbarView = null;
        content = null;
        shadowTop = null;
        shadowBottom = null;
        bookmarkHeaderLayout = null;
        getPageBookmark = null;
        l1 = null;

        if (mImageFetcher != null) {
            mImageFetcher.clearCache();
            mImageFetcher.setPauseWork(false);
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
            mImageFetcher.closeCache();
        }

        clear();


    }

    /**
     * Empties the BOOKSAVE preference file synchronously with commit; called when share mode
     * closes and when the activity is destroyed.
     */
    public void clear() {
        SharedPreferences array = getSharedPreferences("BOOKSAVE", 0);
        SharedPreferences.Editor editor = array.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Binds the parallel lists in getPageBookmark (notes, pageNo, bookmarkImage, cellID) by
     * position; the count comes from notes alone, so the other lists must be at least as long.
     */
    class MyCustomAdapter extends BaseAdapter {
        /**
         * Shared across getView calls; each call sets it from hashMap before reading it.
         */
        boolean selected = false;

        public int getCount() {

            return getPageBookmark.notes.size();
        }
        @Override
        public String getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
        /**
         * Inflates a new row on every call rather than reusing convertView, so no highlight or
         * width carries over from another position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) getLayoutInflater();

            // Mark images that are selected for sharing
            if(hashMap.containsKey(position)){
                selected = true;
            }
            else{
                selected = false;
            }

            convertView = mInflater.inflate(R.layout.ecbookmark_adapter, parent, false);
            final TextView textDesc = (TextView) convertView.findViewById(R.id.txt_bookmark);
            final TextView textPage = (TextView) convertView.findViewById(R.id.txt_page);
            final ImageView imageview = (ImageView) convertView.findViewById(R.id.image);
            final LinearLayout layImage = (LinearLayout) convertView.findViewById(R.id.lay_image);
            final LinearLayout root = (LinearLayout) convertView.findViewById(R.id.root_adapter);
            final LinearLayout container = (LinearLayout) convertView.findViewById(R.id.container_layout);
            Bitmap bm = getPageBookmark.bookmarkImage.get(position);
            // The container width and the image box both come from calculateThumbImageSize, index
            // 0 being the width and index 1 the height.
            LinearLayout.LayoutParams lp = ViewManager.linearLayoutParams(ViewManager.calculateThumbImageSize(BookmarkActivity.this.getApplicationContext(), true)[0], ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(lp);
            LinearLayout.LayoutParams handsetParam = ViewManager.linearLayoutParams(ViewManager.calculateThumbImageSize(BookmarkActivity.this.getApplicationContext(), true)[0], ViewManager.calculateThumbImageSize(BookmarkActivity.this.getApplicationContext(), true)[1]);
            layImage.setLayoutParams(handsetParam);
            imageview.setAdjustViewBounds(true);
            textPage.setText(getPageBookmark.pageNo.get(position));
            textDesc.setText(getPageBookmark.notes.get(position));
            textDesc.setEllipsize(TextUtils.TruncateAt.END);

            // The thumbnail is fetched by the page's selection position in the main pager, not
            // taken from the stored bookmark bitmap.
            mImageFetcher.loadImage(FreeScrollView.getPager().getSelectionPositionByNavigationId(getPageBookmark.cellID.get(position)), imageview);

            imageview.setBackgroundColor(android.graphics.Color.DKGRAY);
            // Selected pages get the border colour behind the image; all others stay dark grey.
            if(selected)
                imageview.setBackgroundColor(getResources().getColor(R.color.border));
            else
                imageview.setBackgroundColor(android.graphics.Color.DKGRAY);



            // The tag holds the main pager under the key Pager, where the item click handler reads
            // it.
            HashMap hashmap = new HashMap();
            hashmap.put("Pager", FreeScrollView.getPager());
            convertView.setTag(hashmap);
            int pos = FreeScrollView.getPager().getSelectionPositionByNavigationId(getPageBookmark.cellID.get(position));
            Logger.log("BookmarkActivity Position - "+pos +"   "+getPageBookmark.cellID.get(position)+"  "+ FreeScrollView.getPager().catalougeId);
            // The note width follows the stored bookmark bitmap: full width for selection position
            // 0, half otherwise, so a 200 px bitmap gives 200 or 100. A null bitmap at this
            // position fails here.
            textDesc.setWidth(pos == 0 ? bm.getWidth() : bm.getWidth() / 2);
            // Maps the page-number preference to a placement code: left 1, right 3, centre or
            // anything else 2; the same code places both text views.
            int angle = 2;
            if(PreferenceValue.getPageNumberPos().toString().equalsIgnoreCase("left")){
                angle = 1;
            }
            else if(PreferenceValue.getPageNumberPos().toString().equalsIgnoreCase("right")){
                angle = 3;
            }
            else if(PreferenceValue.getPageNumberPos().toString().equalsIgnoreCase("center")){
                angle = 2;
            }

            Utils.setLinearlayoutInsideViewPos(root, textPage, angle);
            Utils.setLinearlayoutInsideViewPos(root, textDesc, angle);
            return convertView;
        }

        class ViewHolder {
            public ImageView imageview = null;
        }
    }

    /**
     * Returns a copy of src with a grey outer glow; the result is 24 px larger in each direction,
     * so 100 by 80 becomes 124 by 104, with src drawn 12 px in from the top left.
     */
    public Bitmap shadow(Bitmap src) {
        int margin = 24;
        int halfMargin = margin / 2;
        int glowRadius =16;
        int glowColor = Color.GRAY;

        Bitmap alpha = src.extractAlpha();
        Bitmap bmp = Bitmap.createBitmap(src.getWidth() + margin, src.getHeight() + margin, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(glowColor);
        // OUTER draws the blur only outside the alpha shape, and src is then drawn over it in its
        // own colours.
        paint.setMaskFilter(new BlurMaskFilter(glowRadius, BlurMaskFilter.Blur.OUTER));

        canvas.drawBitmap(alpha, halfMargin, halfMargin, paint);
        canvas.drawBitmap(src, halfMargin, halfMargin, null);
        return bmp;
    }

    /**
     * Stores obj as a JSON string under key in the SAVEDIMAGE file; apply writes in the
     * background, unlike the commit in clear.
     */
    public void putMyObject(String key, HashMap obj) {
        SharedPreferences sharedPreferences = BaseApp.getContext().getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Never returns null: a missing key or JSON that parses to null both give an empty map. Gson
     * rebuilds the untyped map with its own value types, so numbers saved as Integer come back as
     * Double.
     */
    public HashMap getMyObject(String key) {
        SharedPreferences sharedPreferences = BaseApp.getContext().getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        HashMap obj = null;
        String json = sharedPreferences.getString(key, null);
        if (json != null)
        {
            Object o = gson.fromJson(json, HashMap.class);
            if(o== null)
                obj = new HashMap();
            else
                obj = (HashMap) o;
        }
        else
        {
            obj = new HashMap();
        }
        return obj;
    }


}
