/*
 * Startup screen that shows a spinner, works out whether the app is freshly installed or upgraded,
 * prepares settings, storage and the database off the main thread, then fetches client details and
 * search HTML before moving on to the dashboard. Control runs onCreate → checkNetworkForAppInstall
 * → the generateTranslation task → hRefresh → downloadClient → finishDownloadClient →
 * callNextActivity, each later step started by a callback from the one before. The current market,
 * language and channel, and the fresh-install flag, are static, so they outlive the activity and
 * are shared with any code that reads them.
 */
package com.syrezo.coromant.catalogues;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.appupgrade.AppUpgrade;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.NetworkChangeReceiver;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.CustomDialog;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.HTMLDownload;
import com.ec.rpc.controller.Home;
import com.ec.rpc.controller.Welcome;
import com.ec.rpc.core.IO.ExternalStorage;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.SetterGetter;
import com.ec.rpc.core.view.ViewManager;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

public class InitActivity extends BaseActivity{
		/**
		 * Caches the result of isFreshInstall for the whole process; null means it has not been
		 * worked out yet.
		 */
		static Boolean isFreashInstall = null;
		public static String currentLanguageCode = "";
		public static int currentLanguageID = 0;
		public static String currentMarketCode = "";
		public static int currentMarketID = 0;
		public static int currentChannelID=0;
		public Context mContext;
	    Dictionary dict = null;
		Handler hRefresh = null;
		CustomDialog dialogue;
		/**
		 * Set to true by the upgrade checks when the stored market has been cleared, so the user
		 * must pick settings again.
		 */
		Boolean resetSettings = false;
		ProgressBar mProgressBar;
		RelativeLayout progress_layout;
		RelativeLayout.LayoutParams params;
		ActionBar actionBar;
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.init_splash);
			mContext = this;
			try{
				// Extras come from a notification tap; a missing key reads as 0, so preferences
				// change only when both a market and a language were passed.
				if(getIntent().getExtras()!=null){
					int catalogueId = getIntent().getExtras().getInt("catalogueId");
					int languageId = getIntent().getExtras().getInt("languageId");
					int marketId = getIntent().getExtras().getInt("marketId");
					Logger.log("Notifi cancel:"+catalogueId+" - "+languageId+"-"+marketId);
					if(marketId!=0 && languageId!=0){
						SettingsInitializer.setPreferences(languageId, marketId, JsonUtil.getLanguageCode(languageId));
					}
				}
			}catch(Exception e){
				
			}
			// Created in onCreate, so it runs on the main thread, and before
			// checkNetworkForAppInstall starts the task that hands it on. Only what == 1, posted once
			// translations are parsed, continues to downloadClient; other messages are ignored.
			hRefresh = new Handler(){
		        public void handleMessage(Message msg) {
		            if (msg.what == 1) {
						Logger.log("Start after parsed translation js");
		            	downloadClient();
		            }
		        }
		     };
			// Must run after hRefresh is assigned, because the background task it may start hands
			// hRefresh on to SettingsInitializer.execute.
			checkNetworkForAppInstall();
			
			// Runs after checkNetworkForAppInstall, which has already computed and cached the
			// fresh-install flag, so both use the same answer.
			deleteDataFromSD();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
			progress_layout = (RelativeLayout)findViewById(R.id.progres_layout);
			
			mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The spinner is centred, with 30 px side margins, inside the splash layout's progress
			// container.
			params.setMargins(30, 0, 30, 0);
			
			mProgressBar.setLayoutParams(params);
		    mProgressBar.setIndeterminate(true);
			progress_layout.addView(mProgressBar);
			
			mProgressBar.setVisibility(View.VISIBLE);
	}
		
		/**
		 * A missing client directory is the sign that client details were never fetched. The
		 * directory is created first, so the next start skips the fetch and goes straight to
		 * finishDownloadClient.
		 */
		private void downloadClient(){		
			
			String markerDirPath = FileManager.getClientDirPath();
			File myFile = new File(markerDirPath);
			if (!myFile.exists()) {
				myFile.mkdirs();
				new Welcome("client", new CallbackProxy(this, "finishDownloadClient")).downloadClientDetails();
			}else{
				try{
					// Called with null because no download result is needed; exceptions are
					// swallowed, so a failure here stops startup on the splash screen.
					finishDownloadClient(null);
				}catch(Exception e){
					
				}
			}	
		}		
		/**
		 * Makes sure a language is set before the search HTML download is queued; callNextActivity
		 * runs once that job calls back.
		 */
		public void finishDownloadClient(Object object) throws Exception{

			int languageId = SettingsInitializer.getLanguageId();
			// A stored language ID of 0 means none was ever chosen, so the client defaults are
			// used. Otherwise the stored language is kept and only the market falls back to the
			// default.
			if(languageId==0){
				SettingsInitializer.setPreferences(ClientSettings.defulatLanguageID, ClientSettings.defulatMarketID, ClientSettings.defaultLanguageCode);
			}else{
				SettingsInitializer.setPreferences(languageId, ClientSettings.defulatMarketID, JsonUtil.getLanguageCode(languageId));
			}
			SettingsInitializer.jobQueue.addActiveJobItem(new HTMLDownload(mContext, new CallbackProxy(this,"callNextActivity")).new SearchHTMLDownload());
		}
		
		private void deleteDataFromSD(){
			try {
				if (isFreshInstall()) {
					Logger.log("App Fresh Install Clearing directory.. "+ ExternalStorage.getRemovableStoragePath());
					FileManager.deleteDirectory(ExternalStorage.getRemovableStoragePath());
				} 
			} catch (Exception e) {
				Logger.error("Error while deleting the data in removable SD card",e);
			}
		}
		
		@Override
		protected void onPause() 
		{
			super.onPause();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
		}
		
		/**
		 * Decides whether startup can go ahead. A fresh install or an upgrade needs the network,
		 * so with no connection a dialog is shown whose OK button closes the activity; otherwise
		 * the background setup task starts.
		 */
		public void checkNetworkForAppInstall() {
			
			NetworkChangeReceiver net = new NetworkChangeReceiver();
			net.context = mContext;
			net.run();
			// isAppUpgrade also writes the new version to preferences, so it must be called only
			// once here; a second call would return false.
			boolean isAppupgrade  = isAppUpgrade();
			if(isAppupgrade){
				AppUpgrade.isUpgrade = true;
				// On upgrade, the cached search widget scripts are deleted so that newer ones are
				// fetched.
				File searchFile = new File("/data/data/com.syrezo.coromant.catalogues/web/Search.HTMLWidget/js");
				if(searchFile.exists()){
					ViewManager.deleteDirectory(searchFile);
				}
			}else{
				AppUpgrade.isUpgrade = false;
			}
			if((isFreshInstall() || isAppupgrade) && SystemUtils.isNetworkConected() == false){
			
				CustomDialog dialogue = new CustomDialog(this, Dictionary.getWord("TITLE_CATALOGUE"), Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"), false);
				dialogue.setOkButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				dialogue.show();
				// Only an OK button is left, so the user cannot continue offline.
				dialogue.setCancelButtonVisible(View.INVISIBLE);	
				
			}else{
				new generateTranslation().execute();
			}
		}
		/**
		 * Compares the version code saved in preferences with the installed one. Any difference
		 * counts as an upgrade and the new code and name are saved at once. A fresh install is
		 * never treated as an upgrade, and any exception yields false.
		 */
		public boolean isAppUpgrade(){
	        boolean upgrade =false;
	        try {
	            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	            if(isFreshInstall()==false){
		            if (!(SettingsInitializer.getAppVerCodeFromPreferences()==pInfo.versionCode)){
		            	upgrade = true;
		            	SettingsInitializer.setAppVerToPreferences(pInfo.versionCode, pInfo.versionName);
		            }
	            }
	        } catch (Exception e) {
	        }
	        return upgrade;
		}
		/**
		 * Runs storage, database and settings setup away from the main thread; nothing is done in
		 * onPostExecute, because the next step arrives through hRefresh.
		 */
		private class generateTranslation extends AsyncTask<Void, Void, Void>{			
			@Override
		    protected Void doInBackground(Void... params) {
				Logger.log("Start doInBackground");
				
				// Storage settings are set up before the database instance is created, and both
				// before SettingsInitializer.execute.
				SettingsInitializer.initStorageSettings();
				SettingsInitializer cs = new SettingsInitializer();
				cs.createDBInstance(mContext);
				// A fresh install has no saved version, so the installed one is recorded to give
				// isAppUpgrade a baseline for the next start.
				if(isFreshInstall()){
					PackageInfo pInfo = null;
					try {
						pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						Logger.error("Error in Pakage Info ",e);
					}
					SettingsInitializer.setAppVerToPreferences(pInfo.versionCode, pInfo.versionName);
				}
				SettingsInitializer.execute(hRefresh);
				return null;
			}
			
			@Override
		    protected void onPostExecute(Void params) {
			}
		}
		
		/**
		 * Final step of startup: it records whether the device was online or offline, marks the
		 * welcome view and replaces this activity with the dashboard.
		 */
		public void callNextActivity(Object result){
			ClientSettings.getStatsHandler().trackApplication(SystemUtils.isNetworkConected() ? "online" : "offline");
			SetterGetter.setView("welcome");
			startActivity(new Intent(mContext, DashboardActivity.class));
			finish();
		}
		
		/**
		 * Restarts startup through the Splash activity and closes this one; used after data has
		 * been uninstalled.
		 */
		public void refreshActivity(){
    		startActivity(new Intent(mContext, Splash.class));
			finish();
		}
		/**** App Up grade start ****/
		
		private boolean verifyAppVersionToUpgrade(){
			// These defaults are used only if package info cannot be read.
			String appVersionName = "3.0";
			int appVersionCode = 6;
			try{				
                PackageInfo pInfo;
				try {
					pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					appVersionName = pInfo.versionName;
					appVersionCode = pInfo.versionCode;
				} catch (Exception e) {
					Logger.error("Error : ", e);
				}
                
                // On a fresh install the app is prepared and the installed version is saved, so
                // later starts compare against it.
                if(isFreshInstall()){
                	Logger.log("App Version not changed fresh install of "+SettingsInitializer.getAppVerCodeFromPreferences()+" to "+appVersionCode);
                	AppUpgrade upgradeModel = new AppUpgrade(mContext);
                	upgradeModel.prepareFreashInstall();
                	SettingsInitializer.setAppVerToPreferences(appVersionCode,appVersionName);
                }else if(isFreshInstall()==false && appVersionCode!=6){
                	Logger.log("App Version changed from : "+SettingsInitializer.getAppVerCodeFromPreferences()+" to "+appVersionCode);
                	if(SettingsInitializer.getAppVerCodeFromPreferences()<6){
                		AppUpgrade upgradeModel = new AppUpgrade(mContext);
                		upgradeModel.uninstall();
                        refreshActivity();
                        return false;
                	}else{
                		// Stored codes from 6 to 19 skip this block but still reach the shared
                		// cleanup below.
                		if(SettingsInitializer.getAppVerCodeFromPreferences() > 19){
                			// Stored code 22 with no catalogue rows: the old data is uninstalled,
                			// the database is recreated, the market is reset to 0 and storage
                			// paths are remapped.
                			if(SettingsInitializer.getAppVerCodeFromPreferences() == 22 && !isCatalogueTableAvailable()){
                				AppUpgrade upgradeModel = new AppUpgrade(mContext);
                				upgradeModel.uninstall();
                				SettingsInitializer cs = new SettingsInitializer();
        						cs.createDBInstance(mContext);
                				resetSettings = true;
                				SettingsInitializer.setPreferences(SettingsInitializer.getLanguageId(), 0, SettingsInitializer.getLanguageCode());
                				upgradeModel.checkAndUpdatingStorageMappingPath();
                			}else{
                				// Any other stored code above 19: the database is recreated, an
                				// empty Notification table is dropped, an incremental upgrade runs
                				// and the market is reset to 0.
                				SettingsInitializer cs = new SettingsInitializer();
        						cs.createDBInstance(mContext);
        						dropNotification();
        	                	resetSettings = true;
        	                	AppUpgrade upgradeModel = new AppUpgrade(mContext);
        		            	upgradeModel.increamentalUpgrade();
        	                	SettingsInitializer.setPreferences(SettingsInitializer.getLanguageId(), 0, SettingsInitializer.getLanguageCode());
                			}
	                	}
                    	// Cleanup shared by every non-fresh upgrade path that reaches here: save
                    	// the new version, clear the stored application state and pending
                    	// requests, remove incomplete data, then restart the download service.
                    	SettingsInitializer.setAppVerToPreferences(appVersionCode,appVersionName);
                    	ApplicationState.removeAll();
    		            ApplicationState as = new ApplicationState(BaseApp.getContext());
    		            as.open();
    		            as.removeAllRequests();
    		            as.close();
    		            Home.deleteIncompleteDatas(0);
    		            BaseApp.startDownloadService();
                	}
                }                                                                   
			}catch(Exception e){
			}
			return true;
		}
		
		/**
		 * Tracks the version in two places, preferences and an UpgradeVersion row in the database,
		 * and sets resetSettings whenever the market ends up as 0.
		 */
		private void verifyUpgradeProcess(){
			String appVersionName = "3.0";
			int appVersionCode = 19;			
            PackageInfo pInfo;
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersionName = pInfo.versionName;
                appVersionCode = pInfo.versionCode;
			} catch (Exception e) {
			}
			if(isFreshInstall()==false && !(SettingsInitializer.getAppVerCodeFromPreferences()==appVersionCode)){
				SettingsInitializer.setAppVerToPreferences(appVersionCode,appVersionName);
				resetSettings = true;
        		SettingsInitializer.setPreferences(SettingsInitializer.getLanguageId(), 0, SettingsInitializer.getLanguageCode());
        		Logger.log("App Version changed to : "+appVersionCode+" - "+appVersionName);
        	}
			if(SettingsInitializer.getMarketId()==0){
				resetSettings = true;
			}
			Logger.log("AppUpgrade.isUpgrade : " +AppUpgrade.isUpgrade);
	    	// The database record is checked only when checkNetworkForAppInstall found no upgrade.
	    	if (!AppUpgrade.isUpgrade) {	    		
	    		try{
	    			JsonToDB js = new JsonToDB("","");
	                // On a fresh install, each catalogue folder is named by its numeric ID and is
	                // removed through Home.deleteCatalogue; a non-numeric name throws and ends the
	                // loop through the outer catch.
	                if(isFreshInstall()){
	                	boolean filesExist =  FileManager.checkFilePath(Settings.internalStorageFilesPath+"/media/catalogues");
	                	Logger.log("File Exist : "+filesExist);
	                	if(filesExist){
	                		File file = new File(Settings.internalStorageFilesPath+"/media/catalogues");
		                	for(int i=0;i<file.listFiles().length ;i++){
		                		int id_no = Integer.parseInt(file.listFiles()[i].getName());
		                		Logger.log("Delete ID Number : "+id_no);
		                		Home.deleteCatalogue(mContext, id_no, true);
		                	}
	                	}
	                }
	                
	                // No record and not a fresh install: the version is stored and the run is
	                // marked as an upgrade. No record on a fresh install: it is only stored.
	                if (getUpgradeObject().length() == 0 && !isFreshInstall()){
	                	// Verifying that a previous version profile available
	                	Logger.log("App Version changed");
	                	js.insertUpgrade(appVersionName,appVersionCode+"");
	                	Logger.log("App Version changed "+appVersionName,appVersionCode+"");
	                	AppUpgrade.isUpgrade  = true;
	                    new AppUpgrade(mContext);
	                }else if (getUpgradeObject().length() == 0 && isFreshInstall()){
	                    js.insertUpgrade(appVersionName,appVersionCode+"");
	                }else{
	                	
	                    // An existing record is updated only if its version name differs, ignoring
	                    // case; in both cases the upgrade flag is cleared.
	                    String exVersionName = getUpgradeObject().getJSONObject(0).getString("version_name");
	                    if (!exVersionName.equalsIgnoreCase(appVersionName)){
		                    js.updateUpgrade(appVersionName,appVersionCode+"");
			                if(exVersionName.equalsIgnoreCase("3.0.1")){
			                	
			                }
			                if(exVersionName.equalsIgnoreCase("3.0.2")){
			                	
			                }
			                AppUpgrade.isUpgrade = false;
	                    }else{
	                    	AppUpgrade.isUpgrade = false;
	                    }
	    		    }
	    		}catch(Exception e){
	    			Logger.error("Error on App upgrade : ",e);
	    		}
	    	}
		}
		
		/**
		 * Deletes the app's files and databases directories, then shows a dialog asking the user
		 * to pick a country again; any error is only logged.
		 */
		public void appUpgradeProcess(){
			try{
				String filepath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
							
				File file_content = new File(filepath);
			
			     if(file_content.exists())
			     {
			    	 FileManager.deleteDirectory(file_content);
			     }
			     filepath = "/data/data/" + getApplicationContext().getPackageName() + "/databases/";
			     file_content = new File(filepath);
			     if(file_content.exists())
			     {
			    	 FileManager.deleteDirectory(file_content);
			     }
				CustomDialog dialog = new CustomDialog(getApplicationContext(),"The previous SYREZO catalogue is no longer valid. Please select your country to download the latest edition.",false);
				dialog.show();
				
            }catch(Exception e ){
            	Logger.error(""+e);
            }
		}

		/**
		 * Reads the UpgradeVersion rows whose id_no is 1. It returns null if the query throws, so
		 * callers such as verifyUpgradeProcess rely on their own catch.
		 */
		public JSONArray getUpgradeObject() {
		     JSONArray objUpgrade =null;
		        try {
					JsonToDB model = new JsonToDB(
							DbUtil.getModelname("eccatalogues.UpgradeVersion"),
							"id");
					Hashtable<String, Integer> params = new Hashtable<String, Integer>();
					params.put("id_no", 1);
					objUpgrade = model.getObjects(params, "id_no");
		        } catch (Exception e) {
		               Logger.error("Error while getting UpgradeObject from dashboard class");
		        } 
		        return objUpgrade;
		}
    
		/**
		 * A fresh install is detected by the absence of files/config/config.js. The answer is
		 * cached on the first call, so it stays the same for the whole process even after the file
		 * is created.
		 */
		public static boolean isFreshInstall(){
			if(isFreashInstall!=null){
				return isFreashInstall;
			}
		    File config = null;
		    try{
		    	config = new File(BaseApp.getContext().getFilesDir().getPath() + "/config/config.js");
		    	if(!config.exists()){
		        	Logger.log("Installing Fresh App.. config Path: "+config);
        		}
        		isFreashInstall = (config !=null  && !config.exists())?true:false;
		    }catch(Exception e){
		    	
		    }
		    return isFreashInstall;
		}

		/**
		 * True only if the Catalogue model returns at least one row; any exception counts as not
		 * available.
		 */
		public boolean isCatalogueTableAvailable(){
			boolean isExists = false;
			try{
				JSONArray query_cache = BaseModel.objects("eccatalogues.Catalogue");
				if(query_cache.length()>0){
					isExists = true;
				}
			}catch (JSONException e) {
			} catch (Exception e) {
			}
			return isExists;
		}
		
		/**
		 * The Notification table is dropped only when it returns null or no rows, so existing
		 * notifications are kept.
		 */
		public void dropNotification(){
			try{
				JSONArray obj = BaseModel.objects("eccatalogues.Notification");
				if(obj==null || obj.length()==0 ){
					new JsonToDB("Notification", "").dropTable();
				}
			}catch(Exception e){
				Logger.error("Error while drop notification");
			}
		}
		
		/**
		 * Logs a Base64 SHA digest of each signing certificate of the package named in the call; a
		 * missing package or digest algorithm is ignored.
		 */
		private void getFacebookHashKey(){
			try {
		        PackageInfo info = getPackageManager().getPackageInfo(
		                "com.facebook.samples.hellofacebook", 
		                PackageManager.GET_SIGNATURES);
		        for (Signature signature : info.signatures) {
		            MessageDigest md = MessageDigest.getInstance("SHA");
		            md.update(signature.toByteArray());
		            String sign=Base64.encodeToString(md.digest(), Base64.DEFAULT);
		            Logger.log("Facebook KeyHash: ", sign);
		            }
		    } catch (PackageManager.NameNotFoundException e) {

		    } catch (NoSuchAlgorithmException e) {

		    }
		}

}
