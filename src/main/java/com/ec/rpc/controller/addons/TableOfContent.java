/*
 * Fetches the table-of-contents JSON for a catalogue through BaseService into the catalogue's TOC
 * directory. The response is appended to tocJsonStr and passed to an optional callback. Static
 * helpers read the shared tocObject to list main chapters, sub-chapters and the page images of a
 * sub-chapter's cell range. The namespace constructor instead clears cached chapters and requests
 * the catalogue's Chapter records.
 */
package com.ec.rpc.controller.addons;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.BaseService;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.syrezo.coromant.catalogues.DeleteQueryCache;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableOfContent extends Init {
	public static int catalogue_id;
	/**
	 * Shared by all the static lookups below. Each of them catches JSONException and returns an
	 * empty or partial result instead of failing.
	 */
	static JSONObject tocObject;
	private final String fileName = "toc.js";
	private String filePath = "";
	private String absoluteFilePath = "";
	private CallbackProxy callback = null;
	public StringBuilder tocJsonStr = new StringBuilder();
	
	public TableOfContent(Context cntx) {
		super(cntx);
		
	}
	
	public TableOfContent(int catalogueId) {
		super(null);

		// The paths must be set before downloadTOCJson runs, because it hands filePath and
		// fileName to BaseService.
		filePath = FileManager.getTOCDirPath(catalogueId);
		absoluteFilePath = filePath + fileName;
		
		this.downloadTOCJson(catalogueId);
	}
	
	public TableOfContent(int catalogueId, CallbackProxy callback) {
		super(null);

		// Assigned before the download starts so that onLoadTOC can forward the result.
		this.callback = callback;
		filePath = FileManager.getTOCDirPath(catalogueId);
		absoluteFilePath = filePath + fileName;

		this.downloadTOCJson(catalogueId);
	}

	public TableOfContent(String namespace, int catalogue_id, int addon_id) {
		super(namespace, catalogue_id, addon_id);
		downloadChapters(catalogue_id);
	}

	private void downloadTOCJson(int catalogueId) {
		BaseService tocRest = new BaseService("toc.toc", catalogueId + "",
				filePath, fileName);
		try {
			// The handler is named by a string, so renaming onLoadTOC would silently break the
			// link. The info log below is written even when this call throws.
			tocRest.getJsonFromRest(null, new CallbackProxy(this, "onLoadTOC"));
		} catch (Exception e) {
			Logger.error("Error : " + e.getMessage());
		}
		Logger.log("downloaded TOC ");

	}

	public void onLoadTOC(Object result) {
		try {
			// Results are appended, never replaced, so a second load on the same instance
			// concatenates both JSON texts.
			tocJsonStr.append(result.toString());

			if (this.callback != null) {
				this.callback.call(result);
			}

		} catch (Exception je) {
			Logger.error("Error while parsing toc json", je);
		} catch (OutOfMemoryError e) {
			System.gc();
			Logger.error("OME");
		} finally {
			System.gc();
		}
	}

	public static Hashtable<Integer, String> getChapterImageList(
			int subChapterId) {
		// A sub-chapter's cells run from its own cellsource up to one before the next id's
		// cellsource. For example, id 5 at cell 10 and id 6 at cell 13 give cells 10 to 12. A
		// value of 0 means not found.
		int startCellSource = 0;
		int endCellSource = 0;
		try {
			JSONArray mainIndex = tocObject.getJSONArray("mainindex");

			for (int i = 0; i < mainIndex.length(); i++) {
				JSONArray subIndex = mainIndex.getJSONObject(i).getJSONArray(
						"subindex");
				for (int j = 0; j < subIndex.length(); j++) {
					JSONObject joSub = subIndex.getJSONObject(j);
					if (subChapterId == joSub.getInt("id")) {
						startCellSource = joSub.getInt("cellsource");
					} else {
						if ((subChapterId + 1) == joSub.getInt("id")) {

							endCellSource = joSub.getInt("cellsource") - 1;

						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.error("Error",e);
		}

		Hashtable<Integer, String> result = new Hashtable<Integer, String>();
		if (startCellSource != 0 && endCellSource != 0) {
			for (int i = startCellSource; i <= endCellSource; i++) {
				result.put(i, FileManager.getImageReletivePath(FreeScrollView.id,i,Settings.sImageThumb));
			}
		} else {
			// When there is no next sub-chapter, only the starting cell is returned. When the
			// start was not found, the result is empty.
			if(startCellSource!=0){
				result.put(startCellSource,FileManager.getImageReletivePath(FreeScrollView.id,startCellSource,Settings.sImageThumb));
			}
		}

		return result;
	}
	
	public static ArrayList<TOCImagePair> getChapterImages(
			int subChapterId) {
		int startCellSource = 0;
		int endCellSource = 0;
		// Page labels are built by incrementing pageCount twice per entry, so successive entries
		// read "2-3", "4-5", "6-7".
		int pageCount = 1;
		try {
			JSONArray mainIndex = tocObject.getJSONArray("mainIndex");

			for (int i = 0; i < mainIndex.length(); i++) {
				JSONArray subIndex = mainIndex.getJSONObject(i).getJSONArray(
						"subIndex");
				for (int j = 0; j < subIndex.length(); j++) {
					JSONObject joSub = subIndex.getJSONObject(j);
					if (subChapterId == joSub.getInt("id")) {
						startCellSource = joSub.getInt("cellSource");
					} else {
						if ((subChapterId + 1) == joSub.getInt("id")) {

							endCellSource = joSub.getInt("cellSource") - 1;

						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.error("Error",e);
		}

		ArrayList<TOCImagePair> result = new ArrayList<TOCImagePair>();
		if (startCellSource != 0 && endCellSource != 0) {
			for (int i = startCellSource; i <= endCellSource; i++) {
				
				result.add(new TOCImagePair(i,((++pageCount)+"-"+(++pageCount)),FileManager.getImageReletivePath(FreeScrollView.id, i, Settings.sImageThumb)));
			}
		} else {
			if(startCellSource!=0){
				result.add(new TOCImagePair(startCellSource,((++pageCount)+"-"+(++pageCount)),FileManager.getImageReletivePath(FreeScrollView.id,startCellSource,Settings.sImageThumb)));
			}
		}

		return result;
	}
	
	
	/**
	 * Builds an image pair for every cell of the current pager.
	 */
	public static ArrayList<TOCImagePair> getChapterImages(int catalogueId,
			int subChapterId) {

		// The cell ids, page numbers and catalogue id all come from FreeScrollView's current
		// pager.
		ArrayList<TOCImagePair> result = new ArrayList<TOCImagePair>();

		for (int i = 0; i < FreeScrollView.pager.cell
				.size(); i++) {
			result.add(new TOCImagePair(FreeScrollView.pager.cell.get(i).id, FreeScrollView.pager.cell
					.get(i).pageNo, FileManager
					.getImageReletivePath(FreeScrollView.pager.catalougeId,
							FreeScrollView.pager.cell.get(i).id,
							ClientSettings.sImageThumb)));
		}

		return result;
	}

	public static Hashtable getMainChapters() {
		// Maps each main chapter id to its title. A repeated id keeps the last title, and the map
		// stays empty when mainIndex is absent.
		Hashtable mainChapters = new Hashtable();
		try {
			if(tocObject.has("mainIndex")){
				JSONArray tocData = tocObject.getJSONArray("mainIndex");
				for (int i = 0; i < tocData.length(); i++) {
					JSONObject jo = tocData.getJSONObject(i);
					mainChapters.put(jo.getInt("id"), jo.getString("title"));
				}
			}else{
				Logger.error("=====No data Available");
			}
		} catch (JSONException e) {
		
			Logger.error("Error",e);
		}
		return mainChapters;
	}

	public static Hashtable getSubChapters(int mainChapterId) {
		// Only the sub-entries of main chapters whose id matches are collected. With no match, the
		// map is empty.
		Hashtable subChapters = new Hashtable();
		try {
			JSONArray mainIndex = tocObject.getJSONArray("mainindex");
			for (int i = 0; i < mainIndex.length(); i++) {
				JSONObject jo = mainIndex.getJSONObject(i);
				if (mainChapterId == jo.getInt("id")) {
					JSONArray subIndex = jo.getJSONArray("subindex");
					for (int j = 0; j < subIndex.length(); j++) {
						JSONObject joSub = subIndex.getJSONObject(j);
						subChapters.put(joSub.getInt("id"),
								joSub.getString("title"));
					}
				}
			}
		} catch (JSONException e) {

			Logger.error("Error", e);
		}
		return subChapters;
	}

	public void downloadChapters(int catalogueId) {

		// Cached chapters for the catalogue are deleted before the new request, so the old data is
		// gone even if the request fails.
		DeleteQueryCache deleteChapter = new DeleteQueryCache();
		deleteChapter.deleteChapter(catalogueId);

		BaseModel catalogue = new BaseModel("eccatalogues.Chapter", "Chapter");
		Hashtable<String, String> query_params;
		query_params = new Hashtable<String, String>();
		// The filter is sent as key "f" with value "catalogue=<id>", for example "catalogue=12".
		query_params.put("f", "catalogue=" + catalogueId);
		try {
			catalogue.filter(query_params, new CallbackProxy(this,
					"ondownloadChapter"));
		} catch (Exception e) {
			Logger.error("Error:" + e.getMessage());
			Logger.error("Error", e);
		}

	}

	public void ondownloadChapter(Object result) throws Exception {
		Logger.log("Chapter Completed");
	}
	
	/**
	 * Holds one TOC thumbnail entry. The first constructor leaves image null; the second leaves
	 * cellId at 0 and imageUrl null.
	 */
	public static class TOCImagePair{
		public int cellId;
		public String pageNo;
		public String imageUrl;
		public BitmapDrawable image;
		
		public TOCImagePair(int id, String pageNo, String imageUrl){
			this.cellId = id;
			this.pageNo = pageNo;
			this.imageUrl = imageUrl;
		}
		
		public TOCImagePair(String pageNo, BitmapDrawable image){
			this.pageNo = pageNo;
			this.image = image;
		}
	}
}
