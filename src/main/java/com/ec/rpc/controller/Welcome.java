/*
 * Downloads zipped client data and per-market catalogue data through BaseService and reports
 * completion to a CallbackProxy supplied by the caller. The market and language constructors serve
 * downloadMarketCatalogues. downloadClientDetails skips the download when the client directory
 * exists and its version matches Settings.version, calling finishDownloadClient directly.
 * Completed downloads come back by method name to finishDownloadClient or finishMarketDownload.
 * For catalogue downloads, the second of these also queues a NotificationJobItem before calling
 * back.
 */
package com.ec.rpc.controller;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.components.Notifications;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.BaseService;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class Welcome {

	public StringBuilder marketDetails = new StringBuilder();
	private int marketId;
	private int languageId;
	private CallbackProxy callback = null;
	private String filter;
	/**
	 * Passed to BaseService for market downloads; it stays false unless the four-argument
	 * constructor sets it.
	 */
	private boolean canForceDownload = false;

	public Welcome(int marketID,int languageID,CallbackProxy callback) {
		marketId = marketID;
		languageId = languageID;
		this.callback = callback;

	}
	public Welcome(int marketID,int languageID, boolean farceDownload,
			CallbackProxy callback) {
		marketId = marketID;
		languageId = languageID;
		this.callback = callback;
		this.canForceDownload = farceDownload;

	}
	public Welcome(String f,CallbackProxy callback) {
		filter = f;
		this.callback = callback;

	}
	
	public void downloadClientDetails() {
		String clientDirPath = FileManager.getClientDirPath();
		File myFile = new File(clientDirPath);
		// The "v=" prefix lines the stored version up with the form of Settings.version, e.g. a
		// stored 3 becomes "v=3", which matches "V=3" ignoring case.
		String existingVersion = "v=" + JsonUtil.getClientVersion();
		String newVersion = Settings.version.toLowerCase();

		if (myFile.exists() && existingVersion.equalsIgnoreCase(newVersion)) {
			// A null result reaches the caller's callback just as a finished download would.
			finishDownloadClient(null);
		} else {
			// Creates the target directory before the service writes the unzipped data into it.
			myFile.mkdirs();

			try {
				BaseService service = new BaseService("client",
						clientDirPath,true);
				// The string names the method called back on this object when the download ends,
				// so it must stay in step with finishDownloadClient.
				service.downloadZippedData(new CallbackProxy(
						this, "finishDownloadClient"));
			} catch (Exception e) {
				Logger.error("Error : " + e.getMessage());
			}

		}
	}

	/**
	 * Reached only by name through CallbackProxy; callback errors are logged, not rethrown, and an
	 * OutOfMemoryError is caught and logged after a garbage collection request.
	 */
	@SuppressWarnings("unused")
	public void finishDownloadClient(Object result) {
		try {
			if (callback != null) {
				this.callback.call(result);
			}
		} catch (Exception je) {
			Logger.error("Error while parsing client json", je);
		} catch (OutOfMemoryError e) {
			System.gc();
			Logger.error("OME");
		} finally {
			System.gc();
		}
	}
	
	public void downloadMarketCatalogues() {
		String marketCatalogueDirPath = FileManager.getMarketCatalogueDirPath(
				this.marketId, this.languageId);
		try {
			// The remote path has the form catalogue/market/language, e.g. catalogue/4/2 for
			// market 4 and language 2.
			BaseService service = new BaseService(
					"catalogue/" + this.marketId + "/" + this.languageId,
					marketCatalogueDirPath, canForceDownload,true);
			service.downloadZippedData( new CallbackProxy(
					this, "finishMarketDownload"));
		} catch (Exception e) {
			Logger.error("Error while downloading market data.zip : ", e);

		}
	}

	@SuppressWarnings("unused")
	public void finishMarketDownload(Object result) {
		try {
			if (callback != null) {
				// The callback receives the market and language ids rather than the download
				// result.
				JSONObject obj = new JSONObject();
				obj.put("marketID", marketId);
				obj.put("languageID", languageId);
				
				JSONArray catObject=JsonUtil.getCatalogueObjects(marketId,languageId);
				// The notification job is queued only when catalogue rows exist for this market
				// and language.
				if(catObject !=null && catObject.length()>0){
					SettingsInitializer.jobQueue.addActiveJobItem(new NotificationJobItem(catObject));
				}

				this.callback.call(obj);
			}
		} catch (Exception je) {
			Logger.error("Error while parsing catalogue json", je);
		} catch (OutOfMemoryError e) {
			System.gc();
			Logger.error("OME");
		}finally {
			System.gc();
		}
	}

	public static JSONArray getMarkets() {
		JSONArray objMarkets = null;
		try {
			// Markets are selected by client_id; any exception is swallowed and null is returned.
			objMarkets = BaseModel.objectsForId(
					"ecclients.Market", ClientSettings.clientId,
					"client_id", "name");

		} catch (Exception e) {
		}
		return objMarkets;
	}
	/**
	 * Runs later from the job queue and builds notifications for the catalogue array it was given,
	 * using the application context for both constructor arguments.
	 */
	public class NotificationJobItem implements Runnable{
		JSONArray catalogueObjects;
		public NotificationJobItem(JSONArray objCatalogue) {
			catalogueObjects=objCatalogue;
		}
		@Override
		public void run() {
			Notifications notify=new Notifications(BaseApp.getContext(),BaseApp.getContext());
			notify.setNotifications(catalogueObjects);
		}
		
	}

}
