/*
 * Shows one catalogue as a swipeable pager and hosts the overlays around it: the add-bookmark
 * form, the More menu, bookmark galleries, hotspots, the action bar and a search entry. onCreate
 * reads the catalogue id and cell ids from the intent extras, builds the Pager model and the
 * CataloguePager view, then picks the first screen. Page changes arrive through the page-change
 * callbacks and through the static screen-switch listener; both move the Pager, and the listener
 * also keeps a recent-page history. Views and models sit in static fields so the static helpers
 * can reach them, and clearObject nulls them on back and on destroy. Rotation remaps the current
 * position between the portrait and landscape page numbering.
 */
package com.syrezo.coromant.catalogues;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.AddBookmark;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.components.Navigations;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.components.RPCSearchWebView;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Home;
import com.ec.rpc.controller.Pager;
import com.ec.rpc.controller.SearchController;
import com.ec.rpc.controller.addons.Hotspots;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.DBSettings;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.CatalogueAdapter;
import com.ec.rpc.core.view.CataloguePager;
import com.ec.rpc.core.view.SetterGetter;
import com.ec.rpc.core.view.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * @description As of now, following handling is made with activity
 *              to view an issue 1. Press back button to exit from view.
 */

public class FreeScrollView extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	
	private int	ecFav		     = 1;
	private int	ecShare			 = 2;
	/**
	 * Both are read from the intent extras in onCreate and default to 0 when absent; a non-zero
	 * startCellId decides the first screen shown.
	 */
	public int currentCellId=0;
	public int startCellId=0;
	/**
	 * Catalogue id from the intent extras; it is static so getPager, canOpenSubActivity and
	 * PagerLoadTask can rebuild or check the catalogue without an instance.
	 */
	public static int			id;
	/**
	 * Only looked up when the catalogue is below 100% downloaded, and nulled on destroy, so
	 * setDownloadProgress checks it for null.
	 */
	public static TextView	downloadInitProgressText;
	/**
	 * Set to the activity in onCreate and nulled on destroy; the static helpers that build views
	 * or dialogs depend on it.
	 */
	public static Context	mContext;
	BookmarkDetailView bookmarkView=new BookmarkDetailView();
	public static Activity	activity		 = null;
	public static boolean	downloadFlag	 = false;
	public static boolean	downloadctrlFlag = false;
	public static CataloguePager	mViewPager;
	public AnimationDrawable	maskAnimation;
	public static ProgressDialog	mProgressDialog;
	/**
	 * Page model for the open catalogue; it becomes null after clearObject, and getPager then
	 * rebuilds it.
	 */
	public static Pager			pager;
	public static LinearLayout		content1;
	public static ImageView masking,maskingLoadong;
	int currentPage=0;
	public static RelativeLayout shadowTop,shadowBottom,actionTool;
	public static Application application;
	/**
	 * Set true by showCatalogue when the layout is rebuilt for a new orientation, and reset to
	 * false on the next screen switch.
	 */
	public static boolean isOrientationChanged = false;
	public static EditText	edtbookamrk;
	static Navigations navComponets;
	public static FrameLayout breadcrumbLayout;
	public static AbsoluteLayout hotspotLayout;
	public static RelativeLayout contentView, rootToc,
                content,bookmarLayout,moreRoot,topbarHidden,viewAllBookmarkLayout;
	/**
	 * Recently visited pages as catalogueId~pageNo~cellId keys, kept in visit order and capped at
	 * ten; it is cleared in onCreate and clearObject but never replaced.
	 */
	public static LinkedHashSet<String>historySet = new LinkedHashSet<String>();
	static SharedPreferences settings;
	SharedPreferences.Editor editor;
	public static final String PREFS_NAME = "MyShardedprefernce";
	int backCount;
	public static ActionBar actionBar;
	public static RelativeLayout rootAddBookmark;
	/**
	 * Array snapshot of historySet, taken after each screen switch.
	 */
	static String [] myArray; 
	public static RelativeLayout  navigationTool ,rootviewAction,searchDetailBarLayout;
	public static RelativeLayout roonOnBookmark,extendedbtnLayout,extendTextLayout;
	public static ImageView onBookmark,pagerPrevButton,pagerNextButton;
	public static ImageView extentedImage,imageBookmark;
	public static RelativeLayout innerBookmark;
	public static Button saveBookmark,viewBookmark;
	public static TextView titleBookmark,lblDescription,favpageno,favdes;
	public static SeekBar seekSlider;
	public static int finalHeight,finalWidth;
	public static int flipflopMore = 2;
	
	public static LinearLayout tableOfContentLayout,moreView;
	
	
	public static Hotspots hotspots;
	public static Gallery bookmarkList;
	public static ImageView bookmarkAnimation;
	/**
	 * Registered on mViewPager in onCreate; being static, it reaches the pager and history only
	 * through the static fields.
	 */
	private static final CataloguePager.onScreenSwitchListenerTouch	onScreenSwitchListenerTouch	=	
	
		new CataloguePager.onScreenSwitchListenerTouch() {
			@Override
			public void onScreenSwitched(int screen) {
				// Records a page view and moves the Pager to the new screen before the history
				// entry below is read from the pager's current cell.
				ClientSettings.getStatsHandler().trackViewPage("actual");
				pager.setCurrentPage(screen);

				AddBookmark.setFloatingBookmarkStatus();
				Logger.log("Pager : onScreenSwitched to "+pager.currentPosition);
				// A real screen switch ends the orientation-change state set by showCatalogue.
				isOrientationChanged = false;
				// Failures while reading the current cell or updating the history are printed and
				// ignored; by then the Pager has already moved.
				try{
					Logger.log("comes to pager change..");
					String pageNumber = getPager().getCellData(getPager().currentCell.id).pageNo;
					// keep the history ordered by last visit: move an existing entry to the end
					if(!historySet.isEmpty()){
		                	historySet.remove(getPager().catalougeId+"~"+pageNumber+"~"+getPager().currentCell.id);
		            }
	            	historySet.add(getPager().catalougeId+"~"+pageNumber+"~"+getPager().currentCell.id);
	                // Each switch adds at most one key, so removing the first (oldest) entry once
	                // keeps the set at ten; for example, an eleventh distinct page pushes out the
	                // page visited earliest.
	                if (!historySet.isEmpty() && historySet.size() > 10) {
	                	String[] newArray = historySet.toArray(new String[historySet.size()]);
	                	historySet.remove(newArray[0]); 
	                }
	                
	                Logger.log("myArray in freescroll historySet.size() >>>"+historySet.size());
	                
	                myArray = historySet.toArray(new String[historySet.size()]);
	                for(int i=0;i<myArray.length;i++){
	                	Logger.log("myArray in freescroll >>" + i+"  "+myArray[i]);
	                }
                }catch(Exception e){e.printStackTrace();}
			}
			
			@Override
			public void onTouchDown(int screen) {
			}
			
		};
	
	public LinearLayout sugLayout;
	public static ImageView actionbarSearch;
    public static RelativeLayout actionbarSearchlayout;
	public static boolean isFavouriteEnable 	= false;
	public static boolean isPageActionOverlayEnable = false;
	public static boolean isHelpEnable 			= false;
	public static boolean isProductMaskEnable 	= false;
	public static boolean isSearchEnable 		= false;
	public static boolean isSearchResultEnable 	= false;
	public static boolean isTocEnable 			= false;
	public static boolean updateProductTray 	= false;
	public static boolean favouriteStatus =true;
	/**
	 * Hides the add-bookmark form, its mask and the soft keyboard. It returns true only when the
	 * form was visible, which lets back, search, pause and mask taps treat the call as having
	 * handled the event.
	 */
	public static Boolean hideAddBookmarkView(){
		Boolean status = false;
	      if (rootAddBookmark.getVisibility() == View.VISIBLE){
	    	  rootAddBookmark.setVisibility(View.GONE);
	    	  masking.setVisibility(View.GONE);
	    	  status = true;
		  	  Utils.hideKeypad(edtbookamrk,mContext);
	      }
		return status;
	}
	Button myImgbtn;
	/**
	 * Opening hides the floating bookmark button and shows moreRoot. Closing leaves moreRoot
	 * INVISIBLE rather than GONE, which is the exact state showMoreView tests before opening
	 * again. The slide animation is optional in both directions.
	 */
	public static void moreLayoutVisibility(boolean open , boolean isAnimation){
		if(open){
			onBookmark.setVisibility(View.GONE);
			moreRoot.setVisibility(View.VISIBLE);
			if(isAnimation){
				moreRoot.startAnimation(ECAnimation.slideAnimation("top_down"));
			}
		}else{
			if(isAnimation)
				moreRoot.startAnimation(ECAnimation.slideAnimation("top_up"));
			moreRoot.setVisibility(View.INVISIBLE);
			onBookmark.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Toggles the More menu. When moreRoot is exactly INVISIBLE it rebuilds the icon row and
	 * opens; in any other state (VISIBLE or GONE) it closes. Each icon's tag tells the shared
	 * Navigations listener which action was tapped.
	 */
	public static void showMoreView(){
		String [] tagName = {"fav" , "help" , "search"};
		// Parallel to tagName; the loop runs over this array's length, so both arrays must keep
		// the same size and order.
		final Integer [] moreIcons = {R.drawable.topbar_favourites,R.drawable.topbar_help,R.drawable.topbar_search_selected};

		if(moreRoot.getVisibility() == View.INVISIBLE){
			// Icons are rebuilt on every open, so clearing first keeps the row from being
			// duplicated.
			moreView.removeAllViews();
			for ( int i = 0 ; i < moreIcons.length ; i++){
				ImageView img = new ImageView(mContext);
				img.setTag(tagName[i]);
				img.setImageResource(moreIcons[i]);
				moreView.addView(img);
				img.setPadding(5, 5, 5, 15);
				img.setOnClickListener(navComponets);
			}
			moreLayoutVisibility(true,true);
		}else{
			moreLayoutVisibility(false,true);
		}
	}
	/**
	 * Looks up the bookmark gallery and the content containers into the static fields, and
	 * registers the gallery for a context menu.
	 */
	private void setUpBookamrk() {
		bookmarLayout =  (RelativeLayout) findViewById(R.id.bookmar_layout);
		bookmarkList = (Gallery) findViewById(R.id.gallery_view);
		this.registerForContextMenu(bookmarkList);
		contentView  = (RelativeLayout) findViewById(R.id.content_view);
		content      = (RelativeLayout) findViewById(R.id.content);
		rootToc      = (RelativeLayout) findViewById(R.id.root_toc);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApp.setCatalogueViewActive(false);
		Logger.log("Destroy CatalogueView");
		downloadInitProgressText = null;
		mContext                 =null;
		clearObject();
		Logger.log("calling remove history destroy 2");
		Logger.log("calling remove history destroy 2"+ historySet.size());
		System.gc();
	}
	/**
	 * Nulls the static and instance references to views, models and adapters. tmpArrayList and
	 * historySet are emptied instead of nulled because they are never reassigned, so later adds to
	 * them still work. pager becomes null, so the next getPager call builds a new one.
	 */
	private void clearObject() {
		actionTool 					  		   = null;
		actionBar 					  		   = null;
		tmpArrayList			  	  		   .clear();
	activity 					  		   = null;
		historySet		 		      		   .clear();
	myArray 					  		   = null;
	application 					  		   = null;
	bookmarkList 					  		   = null;
	breadcrumbLayout 					  	   = null;
	contentView 					  		   = null;
	rootToc 					  		   = null;
	content 					  		   = null;
	bookmarLayout 					  		   = null;
	content1 					  		   = null;
	downloadInitProgressText 					  		  = null;
	edtbookamrk 					  		   = null;
	extendedbtnLayout 					  		   = null;
	extendTextLayout 					  		   = null;
	extentedImage 					  		   = null;
	favpageno 					  		   = null;
	favdes 					  		   = null;
	hotspotLayout 					  		   = null;
	hotspots 					  		   = null;
	imageBookmark 					  		   = null;
	masking 					  		   = null;
	maskingLoadong 					  		   = null;
	mContext 					  		   = null;
	moreRoot 					  		   = null;
	moreView 					  		   = null;
	mViewPager 					  		   = null;
	navigationTool 					  		   = null;
	rootviewAction 					  		   = null;
	onBookmark 					  		   = null;
	bookmarkAnimation 					  		   = null;
	pager 					  		   = null;
	pagerPrevButton 					  		   = null;
	pagerNextButton 					  		   = null;
	rootAddBookmark 					  		   = null;
	roonOnBookmark 					  		   = null;
	innerBookmark 					  		   = null;
	saveBookmark 					  		   = null;
	viewBookmark 					  		   = null;
	searchDetailBarLayout 					  		   = null;
	seekSlider 					  		   = null;
	shadowTop 					  		   = null;
	shadowBottom 					  		   = null;
	tableOfContentLayout 					  		   = null;
	titleBookmark 					  		   = null;
	lblDescription 					  		   = null;
	topbarHidden 					  		   = null;
	viewAllBookmarkLayout 					  		   = null;
	navComponets 					  		   = null;
	maskAnimation 					  		   = null;
	sugLayout 					  		   = null;
	bookmarkView 					  		   = null;
	db 					  		   = null;
	dialog 					  		   = null;
	filteredList 					  		   = null;
	myImgbtn 					  		   = null;
	suggestionsAdapter 					  		   = null;
	suggestionsArrayList 					  		   = null;
	textSort 					  		   = null;
	actionbarSearch 					  		   = null;
	actionbarSearchlayout 					  		   = null;
	}
	
	SuggestionsAdapter suggestionsAdapter;
	ArrayList<String>suggestionsArrayList    =	new ArrayList<String>();
	
	int textlength						    = 0;
	ArrayList<String>textSort 		= new ArrayList<String>();
	public static ArrayList<String>tmpArrayList  	= new ArrayList<String>();
	
	int minChar	    	                	= 3; 
	ArrayList<String> filteredList      	= new ArrayList<String>();
	/**
	 * Points Settings at the app's internal files directory and opens the database named by
	 * Settings.rpcDB, creating it if needed, into the DBSettings singleton; init runs only after
	 * that handle is assigned.
	 */
	public void initSettings(){
		Settings.internalStorageFilesPath = getApplicationContext().getFilesDir().getPath();
		DBSettings.getInstance().db	      = openOrCreateDatabase(Settings.rpcDB, 
		SQLiteDatabase.CREATE_IF_NECESSARY, null);
		DBSettings.getInstance().init();
	}
	
	@Override
	public void onBackPressed() {
		clearObject();
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewManager.resetScreenProperties();
		showCatalogue(newConfig.orientation,true);
	}

	SQLiteDatabase db = null;
	Dialog dialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext 	     = this;
		setContentView(R.layout.grid);
		// The history is static, so entries left from a previously opened catalogue are dropped on
		// every open.
		historySet.clear();
		SetterGetter.setActivityIsDashboard(false);
		this.overridePendingTransition(0, 0);
		navComponets = new Navigations(mContext);
		rootviewAction  = (RelativeLayout) findViewById(R.id.rootview_action);
		navigationTool  = (RelativeLayout) findViewById(R.id.navigation_tool);
		onBookmark 		= (ImageView) findViewById(R.id.on_bookmark);
		moreRoot		= (RelativeLayout) findViewById(R.id.more_root);
		moreView 		= (LinearLayout) findViewById(R.id.more_view);
		hotspotLayout 	= (AbsoluteLayout) findViewById(R.id.internal_hotspot_layout);
		extendedbtnLayout = (RelativeLayout) findViewById(R.id.extendedbtn_layout);
		extentedImage	  =	(ImageView)findViewById(R.id.extendedbtn);
		extendTextLayout  = (RelativeLayout) findViewById(R.id.extendTextLayout);
		topbarHidden      = (RelativeLayout) findViewById(R.id.topbar_hidden);
		onBookmark.setTag("onBookmark");
		onBookmark.setOnClickListener(navComponets);
		setUpBookamrk();

		rootAddBookmark = (RelativeLayout) findViewById(R.id.rootAddBookmark);
        saveBookmark	= (Button)findViewById(R.id.add_bookmark);
		viewBookmark 	= (Button)findViewById(R.id.view_bookmark);


		titleBookmark	= (TextView)findViewById(R.id.title_bookmark);
		lblDescription	= (TextView)findViewById(R.id.lblDescription);

		edtbookamrk = (EditText) findViewById(R.id.bookmark);
        if(SystemUtils.isTablet())
        edtbookamrk.setTextSize(18);
        else
        edtbookamrk.setTextSize(13);
		imageBookmark 	= (ImageView)findViewById(R.id.image);
		innerBookmark   = (RelativeLayout)findViewById(R.id.addFavouriteArea);
		bookmarkAnimation = (ImageView) findViewById(R.id.bookmark_anim);
		edtbookamrk.requestFocus();

		 actionBar		= (ActionBar) findViewById(R.id.actionbar);
		 Utils.setReltiveLayoutPositionTop(actionBar);
		shadowTop    = (RelativeLayout) findViewById(R.id.shadow_top);
		shadowBottom = (RelativeLayout) findViewById(R.id.shadow_bottom); 
		 actionTool   = (RelativeLayout) findViewById(R.id.action_tool);
		// the page navigation buttons carry the tags Navigations acts on
		for (String tag : new String[] {"firstComp", "prevComp", "nextComp", "lastComp"}) {
			actionTool.findViewWithTag(tag).setOnClickListener(navComponets);
		}
		ViewManager.setOrientation(getApplicationContext());
		ClientSettings.getStatsHandler();
		activity = this;
		masking=(ImageView) findViewById(R.id.masking);
		maskingLoadong=(ImageView) findViewById(R.id.mask_loading);
		content1 = (LinearLayout) findViewById(R.id.root);
		application = this.getApplication();
		
		// Missing extras read as 0, and a startCellId of 0 means starting at the pager's default
		// position.
		final Bundle bundle = this.getIntent().getExtras();
			 id = bundle.getInt("id");
			 startCellId = bundle.getInt("startCellId");
			 currentCellId = bundle.getInt("current_cell_id");
			// Below 100% the progress label is shown with the current percentage, and
			// setDownloadProgress can update it while the field stays set.
			if(Home.getDownlodedStatus(id) < 100) {
				downloadInitProgressText = (TextView) findViewById(R.id.download_progress);
				downloadInitProgressText.setVisibility(View.VISIBLE);

				setDownloadProgress(Home.getDownlodedStatus(id));
			}
			BaseApp.setCatalogueId(id);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try{
            pager = new Pager(id);
            
            CatalogueAdapter pagerAdapter = new CatalogueAdapter(getSupportFragmentManager());
			mViewPager 				  = (CataloguePager)findViewById(R.id.viewer);
			// This activity receives the page-change callbacks, and the static listener receives
			// the screen switches; both update the Pager.
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setECSpeedScroller();
	        mViewPager.setOnScreenSwitchListener(onScreenSwitchListenerTouch);
	        // Keeps one page on each side of the current one in memory.
	        mViewPager.setOffscreenPageLimit(1); 
		    mViewPager.setAdapter(pagerAdapter);

            // Caching is turned on once the download reports 99% or more.
            mViewPager.setCaching(Home.getDownlodedStatus(id) >= 99);
		    // Left-to-right catalogues start at screen 0 and right-to-left ones at the last
		    // screen; for example, with 20 screens an RTL catalogue starts at 19.
		    pager.setCurrentPage(!pager.isRtl ? 0 : mViewPager.getAdapter().getCount() - 1);
            hotspots = new Hotspots(id);
		} catch(Exception e) {
			Logger.error("Error while on create of catalogue", e);
			finish();
			return;
		}	
        
        buildCatalogueActionBar();
        Home.openCatalogueDb(mContext);    
        ClientSettings.getStatsHandler().trackCatalogueOpened(SystemUtils.isNetworkConected() ? "online" : "offline");
        bookmarkView.pageBookmark=(Gallery)findViewById(R.id.page_bookmark);
        bookmarkView.bookmarkPageLayout=(RelativeLayout)findViewById(R.id.bookamrk_page_layout);
        bookmarkView.bookmarkProdLayout=(RelativeLayout)findViewById(R.id.product_page_layout);
        bookmarkView.productBookmark=(Gallery)findViewById(R.id.product_bookmark);
        bookmarkView.favoriteText=(TextView)findViewById(R.id.no_favorites);
        bookmarkView.productText=(TextView)findViewById(R.id.no_products);
        bookmarkView.edit = (Button) findViewById(R.id.edit_button);
        bookmarkView.editButtonLayout  = (RelativeLayout) findViewById(R.id.edit_btn_layout);
        bookmarkView.separatorBorderLayout = (RelativeLayout) findViewById(R.id.separator_lay);
        bookmarkView.init(getApplicationContext());
               
        breadcrumbLayout = (FrameLayout)findViewById(R.id.breadcrumbar_layout);
      
        SearchController mSearchController=new SearchController(mContext);
		mSearchController.saveSearchData("", "", "");
        bookmarkView.init(getApplicationContext());
        
        // Tapping the dim mask outside the add-bookmark form closes the form.
        masking.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				hideAddBookmarkView();
			}
        	
        });
		ECAnimation.toggleAddonViews(false);
		ECAnimation.toggleContent1(true);
        ECAnimation.toggleFooter1(false);
        // Without a start cell the pager shows the position set above. With one, the cell id is
        // mapped to its screen and onPageSelected is called explicitly, so the bookmark button and
        // the Pager match that screen.
        if(startCellId == 0){
		mViewPager.setCurrentScreen( getPager().currentPosition, false);
        }else{
			mViewPager.setCurrentScreen( getPager().getScreenPositionByNavigationId(startCellId), false);
			onPageSelected(getPager().currentPosition);
		}
	}

	/**
	 * Clears any old actions and selects the catalogue action group before building, so the bar
	 * gets that set, then stores the built bar back into the static field. Tablets get the
	 * overridden layout, phones a logo click handler, and only large tablets the search entry.
	 */
	private void buildCatalogueActionBar() {
		if(actionBar != null)
		actionBar.removeAllActions();
		setActionListIndex(RPCActionSettings.ActionGroup.CATALOGUE);
		buildActionBar(mContext, true, true);
		actionBar = getRPCActionBar();
		if(SystemUtils.isTablet()) {
		ViewManager.overrideActionbar(actionBar, mContext);
		} else {
			ViewManager.logoClick(actionBar, mContext);
		}
		if(SystemUtils.isLargeTablet()){
			setSearchAction();
		}
	}
	
	
	/**
	 * Wires the action bar's search area to open the search web view in publication mode; nothing
	 * is wired if the bar or either view is not found.
	 */
	private void setSearchAction(){
		actionBar=	getRPCActionBar();
		if(actionBar!=null){
			actionbarSearchlayout = (RelativeLayout)actionBar.findViewById(R.id.searchbar_outer_layout);
			actionbarSearch=(ImageView)actionBar.findViewById(R.id.search_image);
			if(actionbarSearchlayout!=null && actionbarSearch!=null){

				if(SystemUtils.isLargeTablet()){
					actionbarSearch.setBackgroundResource(R.drawable.topbar_searchbar);
				}
				actionbarSearchlayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent actionBarIntent = new Intent(mContext, RPCSearchWebView.class).putExtra("mode", "publication");
						startActivity(actionBarIntent);
						
					}
				});
			}
			
		}
		
	}
	
	/**
	 * Returns the static pager, building it from the static id when it is null. A construction
	 * exception is swallowed, so callers can still receive null.
	 */
	public static Pager getPager() {
		if (pager == null) {
			try {
				pager = new Pager(id);
			} catch (Exception e) {}
		}
		return pager;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			 if(hideAddBookmarkView()){ return false; }
				try {
					if (DashboardActivity.mProgressDialog != null
							&& DashboardActivity.mProgressDialog.isShowing()) {
						DashboardActivity.mProgressDialog.hide();
						DashboardActivity.mProgressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			
			SetterGetter.setSplash(true);
			Intent newIntent = new Intent(mContext, DashboardActivity.class);
			mContext.startActivity(newIntent);
			finish();
		}
		return false;
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Logger.log("Pager : onPageScrolled : arg0, arg1, arg2 = " + arg0  +","+ arg1  +"," +arg2+ ",");
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		Logger.log("Pager : onPageScroll - " + arg0);
	}
	@Override
	public void onPageSelected(int screen) {
        if(onBookmark.getVisibility() == View.GONE){
            onBookmark.setVisibility(View.VISIBLE);
        }
		pager.setCurrentPage(screen);
	}
	
	@Override
	public void onPause() {
		if(!hideAddBookmarkView()){
			try {
				if (DashboardActivity.mProgressDialog != null
						&& DashboardActivity.mProgressDialog.isShowing()) {
					DashboardActivity.mProgressDialog.hide();
					DashboardActivity.mProgressDialog.dismiss();
				}
			} catch (Exception e) {}
		}
			
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Rebuilds the view for a new orientation. It drops the hotspot views, any open hotspot popup
	 * and quick-action bar, rebuilds the action bar and refreshes the adapter, then moves to the
	 * screen that matches the current page.
	 */
	public void showCatalogue(int orientation,boolean isShhowCatalogue) {
		isOrientationChanged  =true;
		hotspotLayout.removeAllViews();
		Logger.log("Hotspot : Removed All views from showCatalogue");

		if(Hotspots.popUp!= null && Hotspots.popUp.isShowing())
			Hotspots.popUp.dismiss();
		
		if(actionBar !=null)
		actionBar.removeAllActions();
		
		if(  BaseActivity.mQuickActionBar!= null && BaseActivity.mQuickActionBar.isShowing())
			BaseActivity.mQuickActionBar.dismiss();
		
		buildCatalogueActionBar();
		// map the current page position to the spread position used in landscape
		int pagePos = pager.currentPosition;
		// Odd positions round up and even ones halve, so positions 1 and 2 both map to 1,
		// positions 3 and 4 map to 2, and position 0 stays 0.
		if (pager.currentPosition > 0)
            if (pager.currentPosition % 2 == 1) pagePos = (pager.currentPosition + 1)/2;
            else pagePos = pager.currentPosition / 2;
		
		 if(mViewPager!= null && mViewPager.getAdapter() != null)
		 mViewPager.getAdapter().notifyDataSetChanged();

            // Landscape is detected with getOrientation(), while the portrait branch tests the
            // orientation argument.
            if( getOrientation()== Configuration.ORIENTATION_LANDSCAPE){
            	mViewPager.setCurrentScreen(pagePos, false);
            }else if( orientation == Configuration.ORIENTATION_PORTRAIT){
            	int forPortPage = pager.currentPosition;
            	if(pager.currentPosition==0){
					forPortPage = pager.currentPosition;
            		
            	}else{
            	
	            	Logger.log("ShowCatalogue "+pager.getCell(0).source.get(0).width);
            	// When the first cell's first source has a width of 100 and cells count as single
            	// pages, the position doubles (3 goes to 6); otherwise it doubles minus one (3
            	// goes to 5). Position 0 stays 0 in both cases.
            	if( pager.getCell(0).source.get(0).width == 100 &&   ClientSettings.treat_cell_as_single_page){
            		forPortPage = pager.currentPosition*2;
            	}else{
            		forPortPage = pager.currentPosition*2 -1;
            	}
            	}
            	mViewPager.setCurrentScreen( forPortPage,false);
            }
            

		
	}
	/**
	 * Allows opening a sub-screen only when the download status is exactly 100. Otherwise it shows
	 * a dialog built on mContext, whose OK button just dismisses it, and returns false.
	 */
	public static boolean canOpenSubActivity(){ 
		if(Home.getDownlodedStatus(id) == 100) return true;
		else {
			final CustomDialog dialogue = new CustomDialog(mContext,
						mContext.getResources().getString(R.string.titleName),
						Dictionary.getWord("LABEL_DOWNLOAD_EXTERNAL_ASSET_NOT_FOUND"), false);
			dialogue.setOkButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogue.dismiss();
					}
				});
			dialogue.show();
			return false;
		}
	}
	
	/**
	 * Shows the resume-downloading label with the percentage, and 0 is displayed as 1: 0 gives
	 * "(1%) ..." and 45 gives "(45%) ...". It does nothing once the label is null.
	 */
	public static void setDownloadProgress(int progress) {
		if (downloadInitProgressText != null) {
			downloadInitProgressText.setText(new StringBuilder().append(Dictionary.getWord("LABEL_RESUME_DOWNLOADING"))
					.append("(").append((progress == 0) ? 1 : progress).append("%) ...")
					.toString());
		}
	}
	
	/**
	 * Creates and configures the non-cancelable progress dialog in the static field without
	 * showing it.
	 */
	public void showProgress(){
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setMessage(Dictionary.getWord("LABEL_DOWNLOAD_CONTACTSERVER"));
		mProgressDialog.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress_horizontal_holo_light));
		mProgressDialog.setCancelable(false);
	}
    
	/**
	 * Hooks the given action bar's search area to open the publication search. When the context is
	 * another activity, the click first re-wires FreeScrollView's own bar through mContext and
	 * finishes that activity, so mContext must then be a live FreeScrollView.
	 */
	public void initCustomActionbar(final Context context,ActionBar actionBar) {
		if (actionBar != null) {
			actionbarSearchlayout = (RelativeLayout) actionBar
					.findViewById(R.id.searchbar_outer_layout);
			actionbarSearch = (ImageView) actionBar
					.findViewById(R.id.search_image);

			actionbarSearch
					.setBackgroundResource(R.drawable.topbar_searchbar);

			actionbarSearchlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!(context instanceof FreeScrollView)) {
						((FreeScrollView) mContext).initCustomActionbar(mContext,
								FreeScrollView.actionBar);
						((Activity) context).finish();
					}
					Intent actionBarIntent = new Intent(mContext,
							RPCSearchWebView.class).putExtra("mode", "publication");
					startActivity(actionBarIntent);

				}
			});
		}
	}
	
	/**
	 * List adapter over a String array of suggestions. Each row is inflated fresh and
	 * right-aligned when the catalogue is right-to-left.
	 */
	class SuggestionsAdapter extends BaseAdapter {
	        SuggestionsAdapter() {
	        }
	        /**
	         * Copies the list into a new array, so later changes to the list do not reach the
	         * adapter.
	         */
	        SuggestionsAdapter(ArrayList<String> text) {
	        	dataText = new String[text.size()];
	        	for(int i=0;i<text.size();i++){
	        		dataText[i] = text.get(i);
	        	}
	        }
	        SuggestionsAdapter(String[] text) {
	        	dataText = text;
	        }

	        String []dataText;
	        @Override
	        public int getCount() {
	          return dataText.length;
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
	          View row;
	          row = getLayoutInflater().inflate(R.layout.searchsuggestionlist, parent, false);
	          TextView textview = (TextView) row.findViewById(R.id.TextLine);
	          if (pager.isRtl)
	        	textview.setGravity(Gravity.RIGHT);
			  textview.setText(dataText[position]);
	          return row;
	        }
	    }
	
	/**
	 * Starts maskAnimation when run, so that field must be set by then.
	 */
	class Starter implements Runnable {
        public void run() {
            maskAnimation.start();
        }
    }

	/**
	 * Rebuilds the Pager and Hotspots off the main thread from the static id. A construction error
	 * is logged and the task still reports true; onPostExecute does nothing.
	 */
	public class PagerLoadTask extends AsyncTask<Integer, String, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... catalogueId) {
			try {
				pager = new Pager(id);
				hotspots = new Hotspots(id);
			} catch (Exception e) {
				Logger.error("Error while saving hotspot json", e);
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean status) {
		}
	}
}
