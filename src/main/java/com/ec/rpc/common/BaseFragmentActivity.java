/*
 * Base activity that forwards almost every SuperBase operation (action bar, loader, download
 * progress, alerts, service binding) to a per-instance SuperBaseHelper, and keeps lifecycle work
 * itself. onCreate chooses the window style from the saved state before super.onCreate, applies
 * any forced orientation and lays a loader view over the content. onResume binds the download
 * service, asks the service for pending requests, re-runs settings and database setup, and records
 * itself as the active activity. The static mContext and orientation fields are shared by all
 * subclasses and read by BaseApp.
 */
package com.ec.rpc.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.CatalogueController;
import com.ec.rpc.controller.CatalogueDownload;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.OrientationManager;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.R;

public class BaseFragmentActivity extends AppCompatActivity implements SuperBase {
	 /**
	  * Holds the per-screen state: action bar, loader view, orientation and catalogue and download
	  * controllers. The overridden interface methods below delegate to it.
	  */
	 SuperBaseHelper sBase = new SuperBaseHelper();
	 public ResourceManager mResManager=null;
	 public String screenWidth;
	 public String screenHeight;
	 public Bundle paramScreen= null;
	 static Context mContext;
	/**
	 * Static, so it holds the orientation last recorded by any instance of any subclass, and
	 * getOrientation returns that value.
	 */
	static int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState){

		// Static, so it holds the most recently created or resumed activity of any subclass. BaseApp's
		// handler and startMyActivity cast and use it, not necessarily the activity now in front.
		mContext = this;
		sBase.mContext=this;
		paramScreen = savedInstanceState;
		// Saved state changes the layout only when it carries "screenType". In that case a
		// screenWidth of "0" on a phone gives a full-screen window with no title; anything else
		// gives a title-less window that can finish on an outside touch. Without that key the
		// window is full screen with no title.
		if(savedInstanceState != null && savedInstanceState.getString("screenType") != null ){
			 screenWidth = savedInstanceState.getString("screenWidth");
			 screenHeight = savedInstanceState.getString("screenHeight");
			if(screenWidth.equalsIgnoreCase("0") && !SystemUtils.isTablet() && !SystemUtils.isLargeTablet()){
				// Window features are requested here, ahead of super.onCreate and any content,
				// because requesting a feature after content has been added throws.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else{
				requestWindowFeature(Window.FEATURE_NO_TITLE);
            /* This method was added in API 11 */
				if (SystemUtils.getAPIVersion() >= 11){
					setFinishOnTouchOutside(true);
				}
			}
		}else{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onCreate(savedInstanceState);

		// Passing 0 for both animations shows this screen without an enter or exit transition.
		overridePendingTransition(0, 0);
		int tempOrientation = (new OrientationManager(mContext)).setOrientation();
		// A return of -1 skips the call, so only the orientations OrientationManager chooses are
		// forced.
		if (tempOrientation != -1){	setRequestedOrientation(tempOrientation);	}

		sBase.oriention=getResources().getConfiguration().orientation;
		orientation = sBase.oriention;
		
		// buildActionBar repeats this lookup through setActionBar, so subclasses that set their
		// layout later still get their action bar.
		sBase.actionBar =(ActionBar) findViewById(R.id.actionbar);	
		// The loader view is laid over the whole content area at full size; onDestroy removes it
		// from android.R.id.content again.
		addContentView(sBase.getLoaderView(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

	}



	@Override
	protected void onDestroy() {
		// Detaches the loader view that onCreate added, by finding it among the root content
		// children.
		if (sBase.loaderView != null) {
			ViewGroup rootView = (ViewGroup) this.findViewById(android.R.id.content);
			for (int i = 0; i < rootView.getChildCount(); i += 1) {
				View child = rootView.getChildAt(i);
				if (child == sBase.loaderView) {
					rootView.removeViewAt(i);
				}
			}
		}
		// Cleared only if the field still points to this activity, so a newer activity stored
		// there is not lost when an older one is destroyed.
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// onResume clears this again, so it stays true only while no BaseFragmentActivity is in
		// front.
		SuperBaseHelper.mWentBackgrond = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.log("Base Frag onResume");
		SuperBaseHelper.mWentBackgrond = false;
		// startPendingRequest sends only if BaseApp.messenger is already non-null at this moment;
		// binding is requested first.
		bindDownloadService();
		BaseApp.startPendingRequest();
		// Database and API configuration are rebuilt on every resume, not only on create.
		SettingsInitializer cs = new SettingsInitializer();
		cs.createDBInstance(BaseApp.getContext());
		cs.setApiConfig(true);
		cs.setHtmlApiConfig();
		// Making this the active activity and mContext sends BaseApp's handler updates and
		// startMyActivity calls to the screen now in front.
		SuperBaseHelper.mActiveActivity = this;
		mContext = this;
		super.onResume();
	}

	@Override
	protected void onStart() {
		if(SuperBaseHelper.mWentBackgrond) {
		}
		super.onStart();
	}

	
	@Override
	protected void onStop() {
		Logger.log("Base Frag onStop");
		// Unless sBase.mIsSameApp is set, stopping counts as going to the background. The flag is
		// then cleared, so it covers only this one stop.
		if (!sBase.mIsSameApp)	SuperBaseHelper.mWentBackgrond = true;
		sBase.mIsSameApp = false;

		hideProcessing();
		super.onStop();
	}
	
	
	/* Initializing Resource Manager */
	public void initResManager(){
		// Created once per activity, on first use, and marked active at creation.
		if(mResManager==null){
			mResManager=new ResourceManager(this);
			mResManager.setActive(true);
		}
		
	}
	
	@Override
	public ResourceManager getResManager(){
		initResManager();
		return mResManager;
	}

	/**
	 * Starts from whichever activity mContext last held, which need not be the caller.
	 */
	public static void startMyActivity(Intent intent) {
		((Activity) mContext).startActivity(intent);
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After the screen properties are reset, the new orientation is stored in the helper and
		// in both static orientation fields, so BaseActivity sees it too.
		ViewManager.resetScreenProperties();
		sBase.oriention=getResources().getConfiguration().orientation;
		orientation = sBase.oriention;
		BaseActivity.orientation = sBase.oriention;

		// Re-centres the action bar's centre view. On a large tablet in portrait it adds 120 px of
		// right padding. Any exception, for example when there is no action bar, is ignored.
		try{
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);

			sBase.actionBar.center_action.setLayoutParams(param);
			if(SystemUtils.isLargeTablet() && !SystemUtils.isLandscape(mContext)){
				sBase.actionBar.center_action.setPadding(0, 0, 120, 0);
			}
		}catch(Exception e){
		}
	}

	/* Initializing RPC ACTION BAR */
	public void setActionBar(){
		sBase.actionBar =(ActionBar) findViewById(R.id.actionbar);
	}
	
	
	public ActionBar getRPCActionBar(){
		return sBase.actionBar;
	}
	
	public void setMainActivity(boolean isMain){
		sBase.setMainActivity(isMain);
	}

	public void setActionListIndex(RPCActionSettings.ActionGroup index){
		sBase.mActionListIndex = index;
	}

	public void refreshActionBar(boolean display){
		sBase.refreshActionBar(display);
	}

	@Override
	public void finishActiveActivity(){
		sBase.finishActiveActivity();
	}

	@Override
	public void setActiveActivity(Context ccontext,Boolean isMainActivity){
		sBase.setActiveActivity(ccontext, isMainActivity);
	}

	@Override
	public void buildActionBar(Context context){
		// Each buildActionBar overload looks the action bar up again first, because the layout may
		// have been set after onCreate.
		setActionBar();
		sBase.buildActionBar(context);
	}

	@Override
	public void buildActionBar(Context context, Boolean isDashboard){
		setActionBar();
		sBase.buildActionBar(context, isDashboard);
	}

	@Override
	public void buildActionBar(Context context, Boolean isDashboard, Boolean isSearchBar){
		setActionBar();
		sBase.buildActionBar(context, isDashboard ,isSearchBar);
	}

	@Override
	public void buildActionBar(Context context, Boolean isDashboard, int selected_index){
		setActionBar();
		sBase.buildActionBar(context, isDashboard ,selected_index);
	}

	@Override
	public void buildActionBar(Context context, Boolean isDashboard, Boolean isSearchBar, int selected_index , Boolean paramDontHide){
		setActionBar();
		sBase.buildActionBar(context, isDashboard ,isSearchBar, selected_index, paramDontHide);
	}


	public static int getOrientation () {
		return orientation;
	}

	@Override
	public void startLoader(Context context) {
		sBase.startLoader(context);
	}

	@Override
	public void stopLoader() {
		sBase.stopLoader();
	}

	@Override
	public void showDownloadProgress(String type) {
		sBase.showDownloadProgress(type);
	}

	@Override
	public void updateDownloadProgress(int catalogue_id, int status) {
		sBase.updateDownloadProgress(catalogue_id, status);
	}

	@Override
	public void beginDownloadController(int catalogue_id) {
		sBase.beginDownloadController(catalogue_id);
	}

	@Override
	public void beginDownloadController(int catalogue_id, int status) {
		sBase.beginDownloadController(catalogue_id, status);
	}

	@Override
	public CatalogueController getCatalogueController() {
		return sBase.getCatalogueController();
	}

	@Override
	public CatalogueDownload getDownloadController() {
		return sBase.getDownloadController();
	}

	@Override
	public void hideDownloadProgress() {
		sBase.hideDownloadProgress();
	}

	@Override
	public void openCatalogueView(int catalogue_id) {
		sBase.openCatalogueView(catalogue_id);
	}

	@Override
	public void openCatalogueView(int catalogue_id, int pdf_type) {
		sBase.openCatalogueView(catalogue_id, pdf_type);
	}

	@Override
	public boolean canOpenSubActivity(int status) {
		return sBase.canOpenSubActivity(status);
	}

	@Override
	public boolean canOpenSubActivity(int status, boolean isOpenSubActivity) {
		return sBase.canOpenSubActivity(status, isOpenSubActivity);
	}

	@Override
	public void alertNoNetwork(Context context) {
		sBase.alertNoNetwork(context);
	}

	@Override
	public void alertAlredyDownloadInProgress() {
		sBase.alertAlredyDownloadInProgress();
	}

	@Override
	public void alertAlredyDownloadInProgress(Context context) {
		sBase.alertAlredyDownloadInProgress(context);
	}

	@Override
	public void alertDonwloadToRemovableStorage(int catalogueid, int downloadStatus, Context context, boolean forceDownloaded) {
		sBase.alertDonwloadToRemovableStorage(catalogueid, downloadStatus, context, forceDownloaded);
	}

	@Override
	public void alertDonwloadToNonRemovableStorage(int catalogueid, int downloadStatus, Context context, boolean forceDownloaded) {
		sBase.alertDonwloadToNonRemovableStorage(catalogueid, downloadStatus, context, forceDownloaded);
	}

	@Override
	public void alertDownloadOptions(int catalogueId, int status, boolean downLoadMore, boolean mAddList, Context context) {
		sBase.alertDownloadOptions(catalogueId, status, downLoadMore, mAddList, context);
	}

	@Override
	public void alertNotAccessibleWhileDownloading(Context context) {
		sBase.alertNotAccessibleWhileDownloading(context);
	}
	@Override
	public void alertNotAccessibleInDevice(Context context) {
		sBase.alertNotAccessibleInDevice(context);
	}
	@Override
	public void alertFeatureNotAccessable(Context context) {
		sBase.alertFeatureNotAccessable(context);
	}
	@Override
	public void bindDownloadService() {
		sBase.bindDownloadService();
	}

	@Override
	public void unbindDownloadService() {
		sBase.unbindDownloadService();
	}

	@Override
	public boolean isDownloadServiceBinded() {
		return sBase.isDownloadServiceBinded();
	}

	@Override
	public boolean isDownloadServiceKilled() {
		return sBase.isDownloadServiceKilled();
	}


	@Override
	public void alertNoNetwork() {
		sBase.alertNoNetwork();
	}

	@Override
	public void alertNotAccessibleWhileDownloading() {
		// Unlike the other no-argument alerts, this one passes the activity itself to the helper's
		// Context form.
		sBase.alertNotAccessibleWhileDownloading(this);
	}

	@Override
	public void alertNotAccessibleInDevice() {
		sBase.alertNotAccessibleInDevice();
	}

	@Override
	public void alertFeatureNotAccessable() {
		sBase.alertFeatureNotAccessable();
	}

	@Override
	public void showProcessing() {
		sBase.showProcessing();
	}

	@Override
	public void hideProcessing() {
		sBase.hideProcessing();
	}

	@Override
	public void hideProcessing(int from) {
		sBase.hideProcessing(from);
	}

	@Override
	public boolean isProcessing() {
		return sBase.isProcessing();
	}

	@Override
	public void alertCatalogueNotOnline(Context context) {
		sBase.alertCatalogueNotOnline(context);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// Processing is hidden after the back action, so an indicator left by this screen does not
		// stay on top.
		super.onBackPressed();
		hideProcessing();
	}

	@Override
	public boolean canOpenDashboardSearch() {
		return sBase.canOpenDashboardSearch();
	}


	@Override
	public LinearLayout getLoaderProgressView(Context context) {
		return sBase.getLoaderProgressView(context);
	}

}
