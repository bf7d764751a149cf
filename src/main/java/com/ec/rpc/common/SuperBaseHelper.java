package com.ec.rpc.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.components.RPCActionBar;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.CatalogueController;
import com.ec.rpc.controller.CatalogueDownload;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.IO.ExternalStorage;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.net.DownloadHandler;
import com.ec.rpc.net.DownloadServiceMessenger;
import com.syrezo.coromant.catalogues.DashboardActivity;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import it.sephiroth.android.quickactiondemo.widget.QuickActionView;

import java.util.HashMap;

import org.json.JSONException;

/**
 *  Base Class to handle the common task like showing loader when
 *  some external library interactions are required. if a viewgroup 
 *  is required to appear above all the control, then it is better to 
 *  add to window, instead of adding to any existing layouts. this
 *  will avoid the nested layout error during inflating layouts.<br/><br/>
 *  
 *  We can have individual activity which will overrides the base
 *  implementation or change/add some more details based on 
 *  the individual specific needs.
 * */
public class SuperBaseHelper implements SuperBase{
	/**
	 * Static, so every helper instance shares one active activity. A call on any instance can
	 * finish the activity that another instance recorded.
	 */
	static Activity mActiveActivity;
	public boolean mIsSameApp = false;
	public Boolean mIsMainActivity = false;
	public Boolean mIsRefreshOnly = false;
	public RPCActionSettings.ActionGroup mActionListIndex;
	public LinearLayout loaderView, loaderProgressView;
	public ProgressBar loaderProgressBar;
	public static boolean mWentBackgrond = false;
	public static QuickActionView mQuickActionBar = null;
	AnimationDrawable animation;
	ImageView loaderImage;
	ActionBar actionBar = null;
	Context mContext = null;
	public static CatalogueController dController = null;
	CustomDialog mProgress = null;
	public ProgressDialog dProgressDialog = null;
	public int oriention;
	RPCActionBar rpcActionbar;

	/** Finish the active activity on requirement */
	public void finishActiveActivity(){
		if(mActiveActivity != null && !mIsMainActivity){
			mActiveActivity.finish();
		}
	}
	
	/** Sets the given context as the current activity*/
	public void setActiveActivity(Context paramContext, Boolean isMainActivity){
		mActiveActivity = (Activity) paramContext;
		mIsMainActivity = isMainActivity;
	}
	
	/** Sets the given flag as main activity*/
	public void setMainActivity(boolean isMain){
		mIsMainActivity = isMain;
	}
	
	/** Sets the given Action Group as the gruop list for 
	 * the action bar*/
	public void setActionListIndex(RPCActionSettings.ActionGroup index){
		mActionListIndex = index;
	}
	
	/** Sets the more action bar */
	public void setMoreActionBar(QuickActionView moreActionBar){
		mQuickActionBar = moreActionBar;
	}
	
	/**Refresh the action bar based on given flag
	 */
	public void refreshActionBar(boolean canRefresh){
		mIsRefreshOnly = canRefresh;
	}
	
	/**Build and initialize the action bar*/
	public void buildActionBar(Context paramContext){
		// Reuses the stored main flag and passes -1 as the selected index.
		buildActionBar(paramContext, mIsMainActivity, -1);
	}
	
	/**Build and initialize the action bar*/
	public void buildActionBar(Context paramContext, Boolean isMainActivity){
		// Stored first because the int overload reads the field, not this argument.
		mIsMainActivity = isMainActivity;
		buildActionBar(paramContext, isMainActivity,-1);
	}

	/**Build and initialize the action bar*/
	public void buildActionBar(Context paramContext, Boolean isMainActivity, Boolean isRefreshOnly){
		mIsMainActivity = isMainActivity;
		mIsRefreshOnly = isRefreshOnly;
		buildActionBar(paramContext, isMainActivity,-1);
	}

	/**Build and initialize the action bar*/
	public void buildActionBar(Context paramContext, Boolean isMainActivity, int selectedIndex){
		// This overload tests the fields, not its isMainActivity parameter. The other overloads
		// therefore store their flags before delegating here.
		if(!mIsMainActivity && !mIsRefreshOnly){
			finishActiveActivity();
		}
		// The first step does not clear mActiveActivity, so this still compares against the
		// previous screen. When that screen has the same class as the caller, it is finished and
		// no action bar is built.
		if(mActiveActivity != null && !mIsRefreshOnly && 
				mActiveActivity.getClass() == ((Activity)paramContext).getClass()){
			finishActiveActivity();
			// Marking this as main makes later finishActiveActivity calls no-ops until
			// setActiveActivity or setMainActivity changes the flag.
			mIsMainActivity = true;
		} else {
			setActiveActivity(paramContext, isMainActivity);
			// Old actions are cleared before RPCActionBar adds the group from mActionListIndex.
			// The five-argument overload skips this step.
			actionBar.removeAllActions();
			rpcActionbar = new RPCActionBar(paramContext, this.actionBar,selectedIndex);
			rpcActionbar.createActions(paramContext, this.mActionListIndex);
			// The refresh-only mode covers a single build and is cleared once the actions are
			// created.
			mIsRefreshOnly = false;
		}
	}

	/**Build and initialize the action bar*/
	public void buildActionBar(Context paramContext, Boolean isMainActivity, Boolean isRefreshOnly, int selectedIndex, Boolean paramDontHide){
		// Unlike the int overload, the first step runs whenever this is not a refresh. The
		// main-activity check happens inside finishActiveActivity instead.
		mIsRefreshOnly = isRefreshOnly;
		if(!mIsRefreshOnly){
			finishActiveActivity();
		}
		if(mActiveActivity != null && !mIsRefreshOnly && 
				mActiveActivity.getClass() == ((Activity)paramContext).getClass()){
			finishActiveActivity();
		} else {
			setActiveActivity(paramContext, isMainActivity);
			// This variant also hands the shared quick action bar to the new RPCActionBar before
			// the actions are created.
			rpcActionbar = new RPCActionBar(paramContext, this.actionBar,selectedIndex);
			rpcActionbar.quickActionBar = mQuickActionBar;
			rpcActionbar.createActions(paramContext, this.mActionListIndex);
			mIsRefreshOnly = false;
		}
	}

	/**
	 * Starts the Loading view
	 */
	public void startLoader(Context context){
		getLoaderImage(context).setVisibility(View.VISIBLE);
		animation = getAnimationDrawable(context);
		animation.setOneShot(false);
		// Starting an AnimationDrawable before its view is attached to a window has no effect. The
		// start is posted so it runs on the view's queue.
		loaderImage.setBackgroundDrawable(animation);
		// start the animation!
		loaderImage.post(new Starter());
	}
	
	/**
	 * Stops the Loading view
	 */
	public void stopLoader(){
		// Requires startLoader or getLoaderImage to have run first. Otherwise loaderImage is null.
		loaderImage.setVisibility(View.GONE);
	}
	
	/**
	 * Returns the image view which is used to show the loading
	 * view.
	 * */
	public ImageView getLoaderImage(Context context){
		// Created once per helper and shared with getLoaderView. A View can have only one parent,
		// so only one layout may hold it.
		if(loaderImage == null){
			loaderImage = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			loaderImage.setLayoutParams(params);
		}
		return loaderImage;
	}
	
	/**
	 * Return the loader view UI item for the given context
	 * @param context
	 * @return LinearLayout
	 */
	public LinearLayout getLoaderView(Context context){
		if(loaderView == null){
			loaderView = new LinearLayout(context);
			// Fixed ids, 9991 here and 9992 for the progress overlay, tell the two overlays apart.
			// They must not match other ids in the same hierarchy.
			loaderView.setId(9991);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			loaderView.setLayoutParams(params);
			loaderView.setGravity(Gravity.CENTER);
			// Fills its parent and centres the image, so the loader appears in the middle of
			// whatever it overlays.
			loaderView.addView(getLoaderImage(context));
		}
		return loaderView;
	}
	
	/**
	 * Return the loader healder UI item for the given context
	 * @param context
	 * @return LinearLayout
	 */
	public LinearLayout getLoaderProgressView(Context context){
		if(loaderProgressView == null){
			loaderProgressView = new LinearLayout(context);
			loaderProgressView.setId(9992);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			loaderProgressView.setLayoutParams(params);
			loaderProgressView.setGravity(Gravity.CENTER);
			loaderProgressView.addView(getLoaderProgressImage(context));
			loaderProgressView.setVisibility(View.VISIBLE);
		}
		return loaderProgressView;
	}
	
	/**
	 * Returns the image view which is used to show as progress
	 * */
	public ProgressBar getLoaderProgressImage(Context context){
		if(loaderProgressBar == null){
			loaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			loaderProgressBar.setLayoutParams(params);
			loaderProgressBar.setIndeterminate(true);
			loaderProgressBar.setVisibility(View.VISIBLE);
		}
		return loaderProgressBar;
	}
	
	/**
	 * Stops the loader progress
	 */
	public void stopProgressBar(){
		if(loaderProgressBar != null){
			loaderProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Function to build the animation which
	 * will be used as loading images
	 * @return AnimationDrawable
	 */
	public AnimationDrawable getAnimationDrawable(Context context){
		Activity activity = (Activity) context;
		AnimationDrawable animation = new AnimationDrawable();
		// 12 frames of 100 ms each make a 1.2 s loop. The cast requires an Activity context.
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower1), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower2), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower3), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower4), 100);
		animation.setOneShot(false);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower5), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower6), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower7), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower8), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower9), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower10), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower11), 100);
		animation.addFrame(activity.getResources().getDrawable(R.drawable.loading_flower12), 100);
		return animation;
	}
	
	@Override
	public ResourceManager getResManager(){
		// The base returns null. Callers get a manager only from a subclass that overrides this.
		return null;
	}

	/**
	 * Show the downloading progress of the catalouge
	 */
	public void showDownloadProgress(String message) {
		
		Logger.log("Download Progress Message " + message);
		try {
			// One dialog per helper is reused, so repeated updates change its message instead of
			// stacking dialogs.
			if (dProgressDialog == null) {
				dProgressDialog = new ProgressDialog(mContext);
			}
			dProgressDialog.setMessage(message);
			dProgressDialog.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_horizontal_holo_light));
			// Not cancelable, so the back key cannot dismiss it. Only hideDownloadProgress or
			// openCatalogueView closes it.
			dProgressDialog.setCancelable(false);
			Logger.log("Progress Dialog " + dProgressDialog +"  "+ (!dProgressDialog.isShowing()?true:false) +"  "+mContext);
			if (!dProgressDialog.isShowing()) {
				dProgressDialog.show();
			}			
		} catch (Exception e) {
			// Showing a dialog whose activity has finished throws. That failure is logged here and
			// not passed on.
			Logger.error(e.getMessage());
		}	
	}

	/**
	 * Update the Download Progress
	 */
	@Override
	public void updateDownloadProgress(int total, int progress) {
		// Progress -1 means the network is unavailable. Otherwise, with total 40 and progress 12,
		// the message ends in "(12/40)", and the dot is stripped from the first label. Each call
		// schedules its own 10 s hide, so the dialog closes 10 s after any update, not the last
		// one, and the next update shows it again.
		Logger.log("Download Progress Message Update " + progress);
		if(progress == -1){
			showDownloadProgress(Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"));
		} else {
			if (dProgressDialog == null) {
				dProgressDialog = new ProgressDialog(mContext);
			}			
			// The dialog was created just above, so showDownloadProgress reuses it rather than
			// making a new one.
			showDownloadProgress(Dictionary.getWord("LABEL_RESUME_PROCESSING").replace(".","")+" "+
					Dictionary.getWord("DOWNLOAD_PAGES") + " ("+progress+"/"+total+")");
		}
		// auto hide the progress dialog after a while
		hideDownloadProgress(10000);
	}
	
	/**
	 * Hide the download progress dialog
	 */
	public void hideDownloadProgress(){
		hideDownloadProgress(0);
	}
	
	/**
	 * Hide the download progress dialog in the given time
	 */
	private void hideDownloadProgress(int delay){
		// A Handler built with no looper argument uses the calling thread's looper. Callers must
		// therefore be on a thread with a Looper, normally the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dProgressDialog != null && dProgressDialog.isShowing()) {
					try {
						// Dismissing a dialog whose window is already detached throws
						// IllegalArgumentException. That case is ignored.
						dProgressDialog.dismiss();
					} catch (IllegalArgumentException e) {}
				}
			}
		}, delay);	
	}
	
	/**
	 * Begin the Download Controller to Start Downoading Catalogue
	 */
	@Override
	public void beginDownloadController(int catalogueId){
		beginDownloadController(catalogueId,0);
	}
	
	/**
	 * Begin the Download Controller to Start Downloading Catalogue
	 */
	@Override
	public void beginDownloadController(int catalogueId, int startCellId) {
		Logger.log("Begin Download Controller "+ catalogueId +"  "+ Home.getDownlodedStatus(catalogueId));
		Home.updateDownloadProgress(catalogueId, Home.getDownlodedStatus(catalogueId), JsonUtil.getAddonGalleryCatalogueName(catalogueId));
		SystemUtils.fixOrientationchanges(mContext);
		try {
			// dController is static and replaced on every call. getCatalogueController returns the
			// most recently started download.
			dController = new CatalogueController(mContext, catalogueId,this);
			dController.startCellId = startCellId;
			dController.begin();
			// A status of 0 means nothing has been received yet. The contacting-server message
			// then shows for at most 60 s, unless progress updates replace it first.
			if(Home.getDownlodedStatus(catalogueId) ==0){
				showDownloadProgress(Dictionary.getWord("LABEL_DOWNLOAD_CONTACTSERVER"));
				hideDownloadProgress(60000);
			}
		} catch (Exception e) {
			Logger.error("Error while starting the download controller..", e);
		}
	}
	
	/**
	 * Same as beginDownloadController, but without the orientation call and without the status-0
	 * message.
	 */
	public void forceBeginDownloadController(int catalogueId, int startCellId) {
		Logger.log("Begin Download Controller "+ catalogueId +"  "+ Home.getDownlodedStatus(catalogueId));
		Home.updateDownloadProgress(catalogueId, Home.getDownlodedStatus(catalogueId), JsonUtil.getAddonGalleryCatalogueName(catalogueId));
		try {
			dController = new CatalogueController(mContext, catalogueId,this);
			dController.startCellId = startCellId;
			dController.begin();
		} catch (Exception e) {
			Logger.error("Error while starting the download controller..", e);
		}
	}
	
	/**
	 * Flags the download click and starts the pending requests
	 * @param catalogueId
	 */
	public void forcebeginDownloadController(int catalogueId, int startCellId) {
		
		Logger.log("begin forcebeginDownloadController "+ catalogueId +"  "+ Home.getDownlodedStatus(catalogueId));
		try {
			Logger.log("Begin NOT RUNNING forcebeginDownloadController "+ catalogueId +"  "+ Home.getDownlodedStatus(catalogueId));
			// Only sets the click flag and starts pending requests. No CatalogueController is
			// created here.
			DownloadHandler.onDownloadClick = true;
			DownloadHandler.onDownloadClick = true;
			Home.updateDownloadProgress(catalogueId, Home.getDownlodedStatus(catalogueId), JsonUtil.getAddonGalleryCatalogueName(catalogueId));
			BaseApp.startPendingRequest();
		} catch (Exception e) {
			Logger.error("forcebeginDownloadController>>>Exception:"+e.getMessage());
		}
	}
	
	
	/**
	 * Gets the associated Catalogue controller
	 */
	@Override
	public CatalogueController getCatalogueController(){
		return dController;
	}
	
	/**
	 * Gets the associated Catalogue Download controller
	 */
	@Override
	public CatalogueDownload getDownloadController(){
		// Throws NullPointerException until a download controller has been started.
		return dController.downloadHandler;
	}
	
	/**
	 * Opens a Catalogue View for the given catalouge id. Should open 
	 * only if it is a downloaded catalouge.
	 */
	@Override
	public void openCatalogueView(int catlogueId) {
		openCatalogueView(catlogueId, 0);
	}
	
	/**
	 * Opens a Catalogue View for the given catalouge id. Should open 
	 * only if it is a downloaded catalouge.
	 */
	@Override
	public void openCatalogueView(int catlogueId, int startCellId) {
		
		// The view opens only when no catalogue view is flagged active, or when FreeScrollView has
		// no context.
		try {
			// check whether there already a Catelouge View is open. 
			// If so, do not open the view again. 
			if (!BaseApp.isCatalogueViewActive() || FreeScrollView.mContext==null) {
				if (isProcessing()) {
					hideProcessing();
				}
				if (getLoaderImage(mContext) != null) {
					stopLoader();
				}
				if (dProgressDialog!=null && dProgressDialog.isShowing()) {
					dProgressDialog.dismiss();
				}
				// The flag is set before the activity starts, so a second call in quick succession
				// takes the else branch.
				BaseApp.setCatalogueViewActive(true);
				Home.updateCatalougeDownloadStatus(catlogueId, true);
				if(!((Activity) mContext).isFinishing()){
				Logger.log("Opening Cataloge View of " + catlogueId +" to" + startCellId);
				SettingsInitializer.setDownloadImageConfig(catlogueId);
				
				// A previous catalogue view exists but is still finishing. A wait dialog is shown
				// instead of starting a second one.
				if (FreeScrollView.mContext!=null && ((FreeScrollView.mContext==null || ((Activity) FreeScrollView.mContext).isFinishing()))){
					if (!((Activity) mContext).isFinishing()) {
						CustomDialog dialogue = new CustomDialog(mContext, Dictionary.getWord("TITLE_CATALOGUE"),
								Dictionary.getWord("LABEL_TWITTER_WAIT") + "..." ,false);
						dialogue.show();
						dialogue.setCancelButtonVisible(View.INVISIBLE);
					}
				} else {
					Logger.log("Opening Intent Cataloge View of " + catlogueId +" to" + startCellId);
					Intent newIntent = new Intent(mContext, FreeScrollView.class);
					// CLEAR_TOP reuses an existing FreeScrollView in the task. The bundle carries
					// the catalogue id, the start cell and a flag for the callee to finish its
					// caller.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putInt("id",catlogueId);
					bundle.putInt("startCellId",startCellId);
					bundle.putBoolean("finishCallerActivity", true);
					newIntent.putExtras(bundle);
					// After the start, both the dashboard and the caller are finished, so back
					// does not return to them.
					BaseApp.setActivity(((Activity)mContext));
					((Activity) mContext).startActivity(newIntent);
					if (DashboardActivity.mContext!=null) {
						((Activity)DashboardActivity.mContext).finish();
					}
					((Activity)mContext).finish();
				}
			  }
			} else {
				Logger.log("Already Opened Cataloge View of " + catlogueId + " to" + startCellId + "  "
						+ BaseApp.isCatalogueViewActive());
			}
		} catch (Exception e) {
			Logger.error("Error while invoke the Catalogue controller : "+e.getMessage());
		}

	}
	
	/**
	 * Alert to inform that the download is already in progress
	 */
	@Override
	public void alertAlredyDownloadInProgress() {
		alertAlredyDownloadInProgress(mContext);
	}
	
	/**
	 * Alert to inform that the download is already in progress
	 */
	@Override
	public void alertAlredyDownloadInProgress(Context context) {
		CustomDialog dialogue = new CustomDialog(context, Dictionary.getWord("TITLE_CATALOGUE"),
				Dictionary.getWord("LABEL_DOWNLOAD_NOT_POSSIBLE"),false);
		dialogue.show();
		dialogue.setCancelButtonVisible(View.INVISIBLE);
	}

	/**
	 * Alert to inform that there is no network available.
	 */
	@Override
	public void alertNoNetwork(final Context mContext) {		
		// The parameter shadows the field. It must be a BaseActivity or a BaseFragmentActivity, or
		// the OK click throws ClassCastException.
		final CustomDialog dialogue = new CustomDialog(mContext, Dictionary.getWord("TITLE_CATALOGUE"),
				Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"),false);
		dialogue.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide the progress view
				if(mContext instanceof BaseActivity){
					((BaseActivity)mContext).hideProcessing();
				}else{
					((BaseFragmentActivity)mContext).hideProcessing();
				}

				// dismiss the view
				dialogue.dismiss();
			}
		});
		dialogue.show();
		dialogue.setCancelButtonVisible(View.INVISIBLE);
		dialogue.setOkCaption(Dictionary.getWord("LABEL_DOWNLOAD_OK"));	
	}
		
	/**
	 * Download Options in Case of Catalogue Redownload to show message with
	 * the catalogue data size and to get the permission from the user to store
	 * the catalogue data to Removable storage or Internal Memory.  
	 */
	@Override
	public void alertDownloadOptions(final int catalogueId, final int download_size, final boolean isRedownload, boolean showExtOption, final Context mContext){
        ((BaseFragmentActivity) mContext).hideProcessing();
        HashMap<String, String> param = new HashMap<String, String>();
        // In RTL mode the size goes under a different key and the message is left empty.
        param.put(ViewManager.isRtl ? "___" : "size", Integer.toString(download_size));
        final String alertMsg = ViewManager.isRtl ? "" : Dictionary.getWord("LABEL_DOWNLOAD_DATA", param);
		String alertTitle = Dictionary.getWord("LABEL_DOWNLOAD_PROCEED");
		// hasStorageSpace checks external storage only when the external option is offered.
		// hasIntSpace always checks internal storage.
		final boolean hasStorageSpace = ExternalStorage.hasSpace(download_size, showExtOption);
		final boolean hasIntSpace = ExternalStorage.hasSpace(download_size, false);
		final CustomDialog dialogue = new CustomDialog(mContext, alertTitle, alertMsg, false);
		
		// With the external option, cancel means internal storage, rate means external storage and
		// OK means abort, as the captions below show.
		if(showExtOption){
			dialogue.setCancelButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(hasIntSpace){
						// On a redownload the old catalogue is deleted before the new storage path
						// is recorded and the download starts.
						if(isRedownload){
							Home.deleteCatalogue(mContext, catalogueId, true);
						}
						try {
							FileManager.setStoragePath(catalogueId, 1, 
									FileManager.getCatalogueDirPath(catalogueId, false),false);
						} catch (JSONException e) {
							Logger.error("Error : ", e);
						}
						// call the download controller to download the catalogue
						beginDownloadController(catalogueId);	
						dialogue.dismiss();
					} else {
						dialogue.dismiss();
						alertDonwloadToNonRemovableStorage(catalogueId, download_size, mContext, false);
					}
				}
			});
			
			// rate button will be represent as the external storage button
			dialogue.setRateButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(hasStorageSpace){
						if(isRedownload){
							Home.deleteCatalogue(mContext, catalogueId, true);
						}
						try {
							FileManager.setStoragePath(catalogueId, 1, 
									FileManager.getCatalogueDirPath(catalogueId, true),true);
						} catch (JSONException e) {
							Logger.error("Error : ", e);
						}

						// call the download controller to download the catalogue
						beginDownloadController(catalogueId);
						dialogue.dismiss();
					} else {
						dialogue.dismiss();
						alertDonwloadToRemovableStorage(catalogueId, download_size, mContext, false);
					}
				}
			});
			
			dialogue.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideProcessing();
					hideDownloadProgress();
					Logger.log("REmove");
					dialogue.dismiss();
				}
			});
			// Stacked vertically because three buttons are shown.
			dialogue.setButtonLayOrientation(LinearLayout.VERTICAL);
            try {
                dialogue.show();
            } catch(Exception e) {
                Logger.error(e.getMessage());
            }
			dialogue.setRateButtonVisible(View.VISIBLE);
			dialogue.setCancelCaption(Dictionary.getWord("LABEL_DOWNLOAD_INTERNAL"));
			dialogue.setRateCaption(Dictionary.getWord("LABEL_DOWNLOAD_EXTERNAL"));
			dialogue.setOkCaption(Dictionary.getWord("LABEL_DOWNLOAD_CANCEL"));
		} else {
			// Without the external option, cancel either restarts the dashboard in edit mode when
			// replace is enabled or only hides progress.
			dialogue.setCancelButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseApp.getDashboardActivity();
					if(DashboardActivity.isReplaceEnabled){
						((Activity)mContext).finish();
						Intent refresh_activity = new Intent(mContext, BaseApp.getDashboardIntent());
						refresh_activity.putExtra("isEdit", true);
						mContext.startActivity(refresh_activity);
					} else {
					hideProcessing();
					hideDownloadProgress();
					}
					dialogue.dismiss();
				}
			});
			
			dialogue.setOkButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogue.dismiss();
					if(SystemUtils.isNetworkConected()){
						// Internal shortfall is checked only when built-in storage is present.
						// Otherwise the download goes ahead on internal paths.
						if(ExternalStorage.isInbuiltAvailable() && !hasIntSpace){
							alertDonwloadToNonRemovableStorage(catalogueId, download_size, mContext, false);
						} else {
							if(isRedownload){
								Home.deleteCatalogue(mContext, catalogueId, true);
						}
						try {
							FileManager.setStoragePath(catalogueId, 1, 
									FileManager.getCatalogueDirPath(catalogueId, false),false);
						} catch (JSONException e) {
							Logger.error("Error : ", e);
						}
					
						// call the download controller to download the catalogue
						beginDownloadController(catalogueId);
					}
					} else {
						((BaseFragmentActivity)mContext).alertNoNetwork(mContext);
					}
				}
			});
			
			try {
                dialogue.show();
				dialogue.setOkCaption(Dictionary.getWord("LABEL_DOWNLOAD_OK"));
			} catch(Exception e) {
                Logger.error(e.getMessage());
            }

		}

	}
	
	/**
	 * Storage Options in Case of Catalogue Redownload to show message with
	 * the catalogue data size and to get the permission from the user to store
	 * the catalogue data to Removable storage or Internal Memory.  
	 */
	@Override
	public void alertDonwloadToRemovableStorage(final int catalogue_id, final int download_size, final Context mContext, final boolean isDownloaded){
		String continue_text="", cancel_text="";
		String reDownload_text="";
		String alertMsg = null;
		boolean isVisible;
		// Space is measured on external storage only if it is available, and on internal storage
		// otherwise.
		boolean hasStorageSpace = ExternalStorage.hasSpace(download_size, ExternalStorage.isAvailable());
		final CustomDialog dialogue = new CustomDialog(mContext,
				Dictionary.getWord("TITLE_CATALOGUE"),false);
		dialogue.setCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideProcessing();
				hideDownloadProgress();
				dialogue.dismiss();
			}
		});
		
		dialogue.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogue.dismiss();
				// check the network before continuing
				if(SystemUtils.isNetworkConected()){
					if(ExternalStorage.isAvailable()){
						// getRedownload is true only in the card-not-available case. Only then is
						// the external files path reset before processing.
						if(dialogue.getRedownload()){
							Logger.log("Removable Storage Path : " + ExternalStorage.getRemovableStoragePath());
							Settings.externalStorageFilesPath = ExternalStorage.getRemovableStoragePath();
						}
						if(Home.hasIncompleteDownload(catalogue_id)){
							alertAlredyDownloadInProgress(mContext);
						} else {
							Home.processCatalogueView(mContext, catalogue_id, 0, !dialogue.getRedownload());
						}
					} else {
						alertDonwloadToRemovableStorage(catalogue_id, download_size, mContext, isDownloaded);
					}
				} else {
					((BaseFragmentActivity)mContext).alertNoNetwork(mContext);
				}
			}
		});
		
		dialogue.setRateButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogue.dismiss();
				if(!ExternalStorage.isAvailable()){
					if(Home.hasIncompleteDownload(catalogue_id)){
						alertAlredyDownloadInProgress(mContext);
					} else {
						Home.processCatalogueView(mContext, catalogue_id, 0, true);
					}
				}
			}
		});
		
		//Redownload: Removable path exist but catalogue download directory missing in the sdcard
		if(ExternalStorage.isAvailable() && !FileManager.checkFilePath(FileManager.getAssertStoragePath(catalogue_id)) && isDownloaded){
			// Checked first. External storage is present, but the downloaded catalogue's folder is
			// gone.
			alertMsg = Dictionary.getWord("ALERT_SDCARD_REDOWNLOAD");
			continue_text = Dictionary.getWord("LABEL_SDCARD_REDOWNLOAD");
			cancel_text = Dictionary.getWord("LABEL_DOWNLOAD_CANCEL");
			isVisible = false;
			dialogue.setRedownload(false);
		}
		//Proceed: Removable path exist but there is not enough space on it
		else if(ExternalStorage.isAvailable() && !hasStorageSpace){
			// External storage is present but too small. No redownload flag is set.
			alertMsg = Dictionary.getWord("ALERT_MESSAGE_SDCARD_NOTENOUGH");
			continue_text = Dictionary.getWord("LABEL_DOWNLOAD_CONTINUE");
			cancel_text = Dictionary.getWord("LABEL_DOWNLOAD_CANCEL");
			isVisible = false;
			dialogue.setRedownload(false);
		}
		//Redownload: Storage path is missing
		else if(!ExternalStorage.isAvailable()){
			// The only case with three buttons. Rate continues only while the card is still
			// missing.
			alertMsg = Dictionary.getWord("ALERT_SDCARD_NOT_AVAILABLE");
			reDownload_text = Dictionary.getWord("LABEL_SDCARD_REDOWNLOAD");
			continue_text = Dictionary.getWord("LABEL_DOWNLOAD_CONTINUE");
			cancel_text = Dictionary.getWord("LABEL_DOWNLOAD_CANCEL");
			isVisible = true;
			dialogue.setRedownload(true);
			dialogue.setButtonLayOrientation(LinearLayout.VERTICAL);
		}
		//Proceed: Storage path lost
		else{
			// Reached when external storage is present and has space, and the folder exists or
			// nothing was downloaded.
			alertMsg = Dictionary.getWord("ALERT_SDCARD_REMOVED");
			continue_text = Dictionary.getWord("LABEL_DOWNLOAD_CONTINUE");
			cancel_text = Dictionary.getWord("LABEL_DOWNLOAD_CANCEL");
			isVisible = false;
		}
		
		dialogue.setDialogMessage(alertMsg);
		dialogue.show();
		dialogue.setRateCaption(reDownload_text);
		dialogue.setCancelCaption(cancel_text);
		dialogue.setOkCaption(continue_text);
		// The rate button is shown only in the card-not-available case.
		if(isVisible){
			dialogue.setRateButtonVisible(View.VISIBLE);
		} else {
			dialogue.setRateButtonVisible(View.GONE);
		}

	}

	/**
	 * Storage Options in Case of Catalogue Redownload to show message with
	 * the catalogue data size and to get the permission from the user to store
	 * the catalogue data to Removable storage or Internal Memory.  
	 */
	@Override
	public void alertDonwloadToNonRemovableStorage(final int catId, final int size,final Context mContext,final boolean isDownloaded){
		String continue_text="", cancel_text="";
		String alertMsg = null;
		final boolean hasStorageSpace = ExternalStorage.hasSpace(size, false);
		final CustomDialog dialogue = new CustomDialog(mContext,	Dictionary.getWord("TITLE_CATALOGUE"),false);
		dialogue.setCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideProcessing();
				hideDownloadProgress();
				dialogue.dismiss();
			}
		});
		
		dialogue.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogue.dismiss();
				Home.processCatalogueView(mContext, catId, 0, true);
			}
		});

		//Redownload: catalogue download directory is missing
		if(isDownloaded){
			// If downloaded and the folder exists, no branch sets text. The dialog then shows a
			// null message and empty captions.
			if(!FileManager.checkFilePath(FileManager.getAssertStoragePath(catId)) && isDownloaded){
				alertMsg = Dictionary.getWord("ALERT_SDCARD_REDOWNLOAD");
				continue_text = Dictionary.getWord("LABEL_SDCARD_REDOWNLOAD");
				cancel_text = Dictionary.getWord("LABEL_DOWNLOAD_CANCEL");
			}
		}
		//Proceed: not enough space in the internal storage
		else if(!hasStorageSpace){
			// Reached only for a catalogue that is not yet downloaded and lacks internal space.
			alertMsg = Dictionary.getWord("ALERT_MESSAGE_INTERNAL_SDCARD_NOTENOUGH");
			continue_text = Dictionary.getWord("LABEL_DOWNLOAD_CONTINUE");
			cancel_text = Dictionary.getWord("LABEL_DOWNLOAD_CANCEL");
		}
		dialogue.setDialogMessage(alertMsg);
		dialogue.show();
		dialogue.setCancelCaption(cancel_text);
		dialogue.setOkCaption(continue_text);
		dialogue.setRateButtonVisible(View.GONE);
	}

	
	
	/**
	 * When the catalouge is in downloading state, it is not accessible and this
	 * will display the message.
	 */
	@Override
	public void alertNotAccessibleWhileDownloading(Context mContext) {
		CustomDialog dialogue = new CustomDialog(mContext, Dictionary.getWord("TITLE_CATALOGUE"),
				Dictionary.getWord("FEATURE_NOT_AVAIL"),false);
		dialogue.show();
		dialogue.setCancelButtonVisible(View.INVISIBLE);
	}

	/**
	 * The function will show the message to inform user that the program
	 * running in the device does not support the featuers which is
	 * designed for C14 devices
	 */
	@Override
	public void alertNotAccessibleInDevice(Context mContext) {
		CustomDialog dialogue = new CustomDialog(mContext, Dictionary.getWord("TITLE_CATALOGUE"),
				Dictionary.getWord("ALERT_FEATURE_NOT_AVAILABLE_C14"),false);
		dialogue.show();
		dialogue.setCancelButtonVisible(View.INVISIBLE);
	}

	/***
	 * Popup Message to inform user to wait. There is some functionality which 
	 * will be set as a pending task and will be called sequentiall. 
	 */
	@Override
	public void alertFeatureNotAccessable(Context mContext) {
		CustomDialog dialogue = new CustomDialog(mContext, Dictionary.getWord("TITLE_CATALOGUE"),
				Dictionary.getWord("DOWNLOAD_ALERT_PLEASE_WAIT"),false);
		dialogue.show();
		dialogue.setCancelButtonVisible(View.INVISIBLE);
	}
	
	/**
	 * Check to finish the current activity and opens the 
	 * sub activity of the catalogue id passed
	 * @param catalogueId
	 * @return boolean
	 */
	@Override
	public boolean canOpenSubActivity(int catalogueId){
		return canOpenSubActivity(catalogueId,true);
	}
	
	/**
	 * Check to finish the current activity and opens the 
	 * sub activity of the catalogue id passed if the 
	 * second paramter is true
	 * @param catalogueId
	 * @param canFinishActivity
	 * @return boolean
	 */
	@Override
	public boolean canOpenSubActivity(int catalogueId, boolean canFinishActivity){
		boolean isCompleted = false;
		// Only status 100, meaning complete, allows the sub activity. Anything else shows a toast
		// and, if asked, finishes the caller.
		if(Home.getDownlodedStatus(catalogueId) == 100){
			isCompleted = true;
		} else {
			// Shown on FreeScrollView's context, not the caller's.
			Toast.makeText(FreeScrollView.mContext, Dictionary.getWord("FEATURE_NOT_AVAIL") + "... ",
					2000).show();
			if(canFinishActivity){
				((Activity)mContext).finish();
				setMainActivity(true);
			}
		}
		return isCompleted;
	}
	
	/**
	 * Function to bind the download service
	 */
    @Override
	public void bindDownloadService(){
		Logger.log("DSvc : Re-Binding download service onResume...");
		try{
			if(!isDownloadServiceBinded()){
				Intent intent = new Intent(BaseApp.getContext(), DownloadServiceMessenger.class);
				intent.putExtra("Source", "Dashboard");
				Messenger messenger = new Messenger(BaseApp.handler);
				intent.putExtra("MESSENGER", messenger);
				mContext.bindService(intent, BaseApp.conn, Context.BIND_AUTO_CREATE);
				// Writes 100 for id 0 right after bindService, so isDownloadServiceBinded reports
				// bound from then on without waiting for the connection callback.
				DbUtil.updateDownloadProgress(0, 100);
			}
		}catch(Exception e){
			Logger.error("Error : ", e);
		}
	}
	
    @Override
	public void unbindDownloadService(){
		try{
			// After unbinding, the status is reset to -1, so the next bindDownloadService binds
			// again.
			if(isDownloadServiceBinded()){
				mContext.unbindService(BaseApp.conn);
				Home.updateDownloadProgress(0, -1, "service");
			}
		}catch(Exception e){
			Logger.error("Error : ", e);
		}
	}
	
	/**
	 * Check whether the download service is binded to the 
	 * current context or not. 
	 */
	@Override
	public boolean isDownloadServiceBinded(){
		boolean bound = false;
		// The status row for id 0 tracks the download service, not a catalogue. 100 means bound,
		// -1 means unbound and -99 means killed. 0 triggers re-initialising storage settings and
		// the database, and then records -1.
		final int svcStatus = Home.getDownlodedStatus(0);
		Logger.log("DSvc : Download service status : " + svcStatus);
		if(svcStatus == 0){
			SettingsInitializer.initStorageSettings();
			SettingsInitializer initializer = new SettingsInitializer();
			initializer.createDBInstance(mContext);
			Home.updateDownloadProgress(0, -1, "service");
		}
		// if the state is 100 then the download service is already bounded to the 
		// current context.
		return (svcStatus == 100)?true:bound;
	}
	
	/**
	 * Check whether the download service is killed from the status bar
	 * in android.
	 */
	@Override
	public boolean isDownloadServiceKilled(){
		final int svcStatus = Home.getDownlodedStatus(0);
		Logger.log("DSvc : Download service statue : " + svcStatus);
		// Only -99 counts as killed. 0, -1 and 100 all return false.
		return (svcStatus == -99)?true:false;
	}
	
	
	/**
	 * Alert to inform that there is no network available.
	 */
	@Override
	public void alertNoNetwork() {
		alertNoNetwork(mContext);
	}
	
	/**
	 * When the catalouge is in downloading state, it is not accessible and this
	 * will display the message.
	 */
	@Override
	public void alertNotAccessibleWhileDownloading() {
		alertNotAccessibleWhileDownloading(mContext);
	}
	
	/**
	 * The function will show the message to inform user that the program
	 * running in the device does not support the featuers which is
	 * designed for C14 devices
	 */
	@Override
	public void alertNotAccessibleInDevice() {
		alertNotAccessibleInDevice(mContext);		
	}
	
	/***
	 * Popup Message to inform user to wait. There is some functionality which 
	 * will be set as a pending task and will be called sequentiall. 
	 */
	@Override
	public void alertFeatureNotAccessable() {
		alertFeatureNotAccessable(mContext);
	}
	
	/**
	 * Shows the processing progress as dialog
	 */
	@Override
	public void showProcessing() {
		try {
			// hideProcessing nulls this field, so each show after a hide builds a fresh dialog.
			if (mProgress == null) {
				mProgress = new CustomDialog(mContext,Dictionary.getWord("TITLE_CATALOGUE"),false);
			}
			// Skipped while the activity is finishing, because a dialog cannot be shown for it.
			if (mContext!=null && !((Activity) mContext).isFinishing()) {
				mProgress.showProgressView(new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse));
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Hides the processing progress as dialog
	 * function should call this function when 
	 * the processing of the Base Activity ends.
	 */
	@Override
	public void hideProcessing() {
		if(mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * Whether the processing over the UI thread is in progress.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isProcessing() {
		// False when no dialog exists. Otherwise this reflects whether its window is showing.
		return mProgress != null?mProgress.isAlterWindowShowing():false;
	}
	
	
	/**
	 * Disable the processing Dialog after the given time
	 */
	@Override
	public void hideProcessing(int delay){
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				hideProcessing();
			}

		}, delay);
	}
	/**
	 * Display message to inform user that the catalogue referred 
	 * by the scanned code is not Online
	 * @param context
	 */
	@Override
	public void alertCatalogueNotOnline(final Context context){
		final CustomDialog dialogue = new CustomDialog(context, Dictionary.getWord("TITLE_CATALOGUE"),
				Dictionary.getWord("DASH_NOSCAN_ALERT"),false);
		dialogue.setOkButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide the progress view
				if(context instanceof BaseActivity){
					((BaseActivity)context).hideProcessing();
				}else{
					((BaseFragmentActivity)context).hideProcessing();
				}
				// dismiss the view
				dialogue.dismiss();
			}
		});
		dialogue.show();
		dialogue.setCancelButtonVisible(View.INVISIBLE);
	}
	
	/**
	 * Display search page if network is available else display
	 * error dialog
	 */
	@Override
	public boolean canOpenDashboardSearch(){
		boolean canOpen = false;
		if(SystemUtils.isNetworkConected()){
			canOpen = true;
		} else {
			// Without network the alert goes to the dashboard, and the caller is finished and
			// marked main, so later finish calls skip it.
			ViewManager.alertNoNetwork(DashboardActivity.mContext, Dictionary.getWord("GLOBAL_SEARCH_NOT_AVAILABLE"));
			((Activity)mContext).finish();
			setMainActivity(true);
		}
		return canOpen;
	}
	
	/**
	 * Starts the loader animation when posted to the loader view
	 */
	class Starter implements Runnable {
		@Override
		public void run() {
			// Reads the field when it runs. If startLoader runs twice before this, only the newest
			// drawable is started.
			animation.start();
		}
	}
}
