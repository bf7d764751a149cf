/*
 * Serves an in-app search page: it builds the start parameters and translations for that page,
 * runs its text queries against a per-catalogue SQLite search database, and turns the matching
 * rows into JSON hits with page and image paths. getSearchResult first tries a plain LIKE query
 * through getInitialSearch and falls back to getFuzzyQuery when that finds nothing; both paths end
 * in getSearchResultData, which reads the open catalogue from the static FreeScrollView pager. The
 * last catalogue, text and chapter the user picked are kept in shared preferences, written by
 * saveSearchData and read back by getSavedSearchData for getQueryParams. The searchString field
 * carries the query text from getSearchResult into the highlighting step.
 */
package com.ec.rpc.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ec.rpc.appupgrade.AppUpgrade;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchController {

	/**
	 * Preference file shared by both saveSearchData overloads and getSavedSearchData; settings and
	 * editor are fetched again on every call rather than cached.
	 */
	private String PREFS_NAME = "Searchprefernce";
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	Context mContext;
	
	/**
	 * Passed to the search page as "mode"; the one-argument constructor keeps this default.
	 */
	String mode="publication";
	/**
	 * Set by getSearchResult and read by getSearchResultData to wrap matches in em tags, so a
	 * result call must come after it is set.
	 */
	String searchString = "";


	public SearchController(Context cntx) {
		this.mContext = cntx;
	}

	public SearchController(Context cntx, String mode) {
		this.mContext = cntx;
		this.mode = mode;
	}

	/**
	 * Method to send param to search object
	 * 
	 * @return the search parameters
	 */
	public JSONObject getQueryParams() {

		//Load the last saved search
		
		String[] savedData = getSavedSearchData();
		// getSavedSearchData always returns three entries, so indexes 0 to 2 are safe here even
		// before anything was saved.
		Logger.log("Saved Data "+savedData[0]+"  "+savedData[1]+"  "+savedData[2]+"  "+Settings.serverDate);
		Logger.log("Catalogue Object data "+JsonUtil.getCataloguesByLanguage(SettingsInitializer.getMarketId(), SettingsInitializer.getLanguageId()));
		JSONObject jsonObj = new JSONObject();
		// Any JSONException is swallowed, so the caller may get an object with only the keys put
		// before the failure.
		try {
			jsonObj.put("viewer", "ndroid");
			// An empty string stands for "no catalogue open" when the pager has not been created.
			jsonObj.put("cat_id",
					(FreeScrollView.pager != null ? FreeScrollView.pager.catalougeId : ""));
			jsonObj.put("vv", Settings.catalogueVersion);
			jsonObj.put("market_id", SettingsInitializer.getMarketId());
			jsonObj.put("market_code", SettingsInitializer.getMarketCode(SettingsInitializer.getMarketId()));
			jsonObj.put("language_id", SettingsInitializer.getLanguageId());
			jsonObj.put("language_code", SettingsInitializer.getLanguageCode());
			jsonObj.put("mode", mode);
			jsonObj.put("asset_basepath",
					com.ec.rpc.core.data.DbUtil
							.getCatalogueAssertPath(BaseApp.getCatalogueId()));
			jsonObj.put("isOnline", SystemUtils.isNetworkConected());
			jsonObj.put("search_addon_config", getSearchMinChar());
			// The saved array is ordered catalogue, text, chapter, so index 1 is the text and
			// index 0 the publication.
			jsonObj.put("last_search_text", savedData[1]);
			jsonObj.put("last_selected_publication", savedData[0]);
			jsonObj.put("last_selected_chapter", savedData[2]);
			jsonObj.put("search_thumbnail_name", ClientSettings.sImageThumb);
			jsonObj.put("search_preview_name", ClientSettings.sImageHigh);
			jsonObj.put("publications", ClientSettings.dashboard_catalogues);

			jsonObj.put("config_json", FileManager.readJsonFile(
					SettingsInitializer.apiConfigPath + "config.js").toString());

		} catch (JSONException e) {
		}
		return jsonObj;
	}

	/**
	 * Maps a share label to its stats name
	 * 
	 * @param name
	 * @return the stats name
	 */
	public String getStatsName(String name) {
		String finalString = null;
		if (name.equals(Dictionary.getWord("LABEL_CATALOGUE_SINAWEIBO"))) {
			finalString = "sinaweibo";
		} else if (name.equals(Dictionary
				.getWord("LABEL_CATALOGUE_KAIXINREPASTE"))) {
			finalString = "kaixinrepaste";
		} else if (name.equals(Dictionary
				.getWord("LABEL_CATALOGUE_ODNOKLASSNIKI"))) {
			finalString = "odnoklassniki";
		} else if (name.equals(Dictionary.getWord("LABEL_CATALOGUE_VKONTAKTE"))) {
			finalString = "vkontakte";
		} else {
			finalString = name.toLowerCase();
		}

		return finalString;
	}

	/**
	 * Method to get String from Dictionary
	 * 
	 * @param translationKeys
	 * @return
	 */
	public String getTranslationForKeys(String[] translationKeys) {
		JSONObject tranlation = new JSONObject();
		for (int i = 0; i < translationKeys.length; i++) {
			try {
				//Fixed text for the search no result key
				if(translationKeys[i].toString().equalsIgnoreCase("LABEL_SEARCH_NO_RESULT")){
					tranlation
					.put(translationKeys[i].toString(),
							"Your search did not return any results. Please try a different keyword or %click_here% to search our entire web.");
				}else if(translationKeys[i].toString().equalsIgnoreCase("LABEL_SEARCH_CLICK_HERE")){
					tranlation
					.put(translationKeys[i].toString(),
							Dictionary.getWord(translationKeys[i].toString()));

				}else{
					tranlation
					.put(translationKeys[i].toString(),
							Dictionary.getWord(translationKeys[i].toString()));
				}
			} catch (JSONException e) {
				Logger.error("Error in GetTranslation", e);
			}
		}
		Logger.log("Tranlstion :" + tranlation.toString());
		return tranlation.toString();

	}

	/**
	 * Method to get Search Web View URL
	 * 
	 * @return
	 */
	public String getSearchWebURL() {
		String searchURL = null;
		// The existence check only feeds the log; the URL is built the same way whether or not the
		// file is there.
		Logger.log("get Search URL "
				+ new File(FileManager.getHTMLDirPath()
						+ "Search.HTMLWidget/index.html").exists());

		// While an upgrade is flagged the page is loaded from the APK's bundled assets; otherwise
		// from the HTML directory on device storage.
		if (AppUpgrade.isUpgrade) {
			searchURL = "file:///android_asset/syrezo"
					+ "/Search.HTMLWidget/index.html";
		} else {
			searchURL = "file:///" + FileManager.getHTMLDirPath()
					+ "Search.HTMLWidget/index.html";
		}
		return searchURL;
	}

	/**
	 * Method to Save Use Case Data
	 * 
	 * @param sJSON
	 */
	public void saveSearchData(String sJSON) {
		JSONObject obj;
		try {
			obj = new JSONObject(sJSON);
			// Mode 0 is Context.MODE_PRIVATE.
			settings = mContext.getSharedPreferences(PREFS_NAME,
					0);
			editor = settings.edit();
			editor.putString("search_catalogue_id",obj.getString("sPub"));
			editor.putString("search_text", obj.getString("sText"));
			editor.putString("search_chapter", obj.getString("sChapter"));
			// commit writes synchronously, so a following getSavedSearchData sees the new values.
			editor.commit();
		} catch (JSONException e) {
			
		}
		

	}
/**
 * Saves the selected catalogue, search text and chapter
 * 
 * @param sCatId
 * @param sTxt
 * @param sChapter
 */
	public void saveSearchData(String sCatId, String sTxt, String sChapter) {
		
		settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		editor = settings.edit();
		editor.putString("search_catalogue_id",sCatId);
		editor.putString("search_text", sTxt);
		editor.putString("search_chapter", sChapter);
		editor.commit();

	}
	/**
	 * Returns catalogue id, search text and chapter in that order, each defaulting to an empty
	 * string when never saved.
	 */
	public String[] getSavedSearchData() {
		String[] searchData = new String[3];
		settings = mContext.getSharedPreferences(PREFS_NAME,
				0);
		searchData[0] = settings.getString("search_catalogue_id", "");
		searchData[1] = settings.getString("search_text", "");
		searchData[2] = settings.getString("search_chapter", "");
		return searchData;
		

	}

/**
 * Opens the catalogue cell selected in the search
 * 
 * @param jsonObj
 */
	public void parseSearchJSON(JSONObject jsonObj) {
		int catalogueId = 0;
		int cellId=0;
		Logger.log("parseJson "+jsonObj.toString());
		try {
			catalogueId = jsonObj.getInt("catalogueId");
			cellId=jsonObj.getInt("cellId");
		} catch (JSONException e) {
			
		}
		saveSearchData(jsonObj.toString());
		// Same catalogue already open: scroll the existing pager to the screen that holds the cell
		// and close the search activity. Otherwise the catalogue is opened anew and the old viewer
		// activity is finished.
		if ((FreeScrollView.pager != null && FreeScrollView.pager.catalougeId == catalogueId)) {

			FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenPositionByNavigationId(FreeScrollView.pager.getNavigationId(FreeScrollView.pager.getCellPositionById(cellId))), false);
			((BaseFragmentActivity) mContext).finish();
			
		} else {
			Home.processCatalogueView(mContext, catalogueId,cellId);
			if(FreeScrollView.mContext!= null){
				((Activity) FreeScrollView.mContext).finish();
			}
			
		}

	}
	/**
	 * Method to get search minimum character settings
	 * @return
	 */
	public JSONObject getSearchMinChar(){
		JSONObject searchMinJSON = null;
		
		try {
			searchMinJSON = new JSONObject();
			searchMinJSON.put("suggestion_min_char",(SystemUtils.isNetworkConected()? (ViewManager.getSearchSuggestionMinChar()!=0? ViewManager.getSearchSuggestionMinChar():1):3));
			searchMinJSON.put("search_min_char",
					ViewManager.getSearchMinChar() != 0 ? ViewManager
							.getSearchMinChar()
							: 3);
		} catch (JSONException e) {
			
		}
			return searchMinJSON;
		

	}
	/**
	 * Runs the given search query and builds the hits
	 * 
	 * @param searchKey
	 * @return
	 */
	public JSONObject getSearchResultData(String searchKey,String searchText) {
		Cursor myCursor = null;
		JSONArray inerResultArray = new JSONArray();
		JSONObject obj = null;
		SQLiteDatabase db = null;
		try {
			String SAMPLE_DB_NAME = DbUtil.getSearchDBPath(
					FreeScrollView.mContext.getPackageName(),
					FreeScrollView.pager.catalougeId);
			db = FreeScrollView.mContext.openOrCreateDatabase(SAMPLE_DB_NAME, 0, null);
			Logger.log("Global Search Query "+searchKey);
			myCursor = db.rawQuery(searchKey, null);
			if (myCursor != null) {
				if (myCursor.moveToFirst()) {
					do {
						JSONObject hit = new JSONObject();
						String words = myCursor.getString(myCursor
								.getColumnIndex("line"));
						String title = myCursor.getString(myCursor
								.getColumnIndex("sectionName"));
						int cellId = myCursor.getInt(myCursor
								.getColumnIndex("cellId"));
						int mainCellSourceId=0;
						
						// Rows whose cell is not in the pager are skipped; continue in a do-while
						// still runs moveToNext, so the loop advances.
						Pager.CellData curentData = FreeScrollView.pager
								.getCellData(cellId);
						if (curentData == null) {
							continue;
						}
						mainCellSourceId = DbUtil
								.getChapterCellsource(curentData.chapterId);
						
						int subCellsourceId = myCursor.getInt(myCursor
								.getColumnIndex("cellsourceId"));
						String title1=curentData.subChapter;
						
						String pageNo = curentData.pageNo;
						String startPage = pageNo;
						Logger.log("SearchView  "+pageNo);
						// For a spread such as "12-13", the index of the row's source in the cell
						// picks the start page: index 0 gives "12", any other index "13"; pageNo
						// becomes "12", while pagetitle still gets the full "12-13".
						if(pageNo.contains("-"))
						{
							int tempPage=getStartPage(curentData,subCellsourceId);
							if(tempPage==0){
								startPage = pageNo.split("-")[0];
							}else
							{
								startPage = pageNo.split("-")[1];
							}

							pageNo = pageNo.split("-")[0];
							
						}
						if(title1!=null){
							title1=title1.trim();
						}else{
							title1="";
						}
						// An empty sub-chapter title falls back to the catalogue name.
						if((title1!=null) && (title1.length()<=0)){
							title1=FreeScrollView.pager.addonCatalogueName;
						}
						try {
							hit.put("catalogueid",
									FreeScrollView.pager.catalougeId);
							hit.put("cellid", cellId);
							hit.put("cellsourceid", subCellsourceId);
							hit.put("chapterid", curentData.chapterId);
							hit.put("chapterstartpage", "");
							hit.put("chaptertitle", title1);
							// Each character that is neither a word character nor whitespace is
							// removed before highlighting; the replacement is case-sensitive, so
							// only exact-case occurrences in searchWords are wrapped in em tags.
							searchString = searchString.replaceAll(
									"[^\\w\\s]|_/g", "").replace(
											"\\s+/g", "");
							Logger.log("Search Result seach"+ searchString);
							hit.put("hightlight",
								new JSONObject().put("para",
										new JSONArray().put(myCursor.getString(myCursor
												.getColumnIndex("searchWords"))
												.replace(
														searchString,
														"<em>"
														+ searchString
														+ "</em>"))));
							hit.put("languageid",
									FreeScrollView.pager.languageId);
							hit.put("marketid", FreeScrollView.pager.marketId);
							hit.put("name",
									FreeScrollView.pager.addonCatalogueName);
							hit.put("pagetitle", curentData.pageNo);
							hit.put("startpage", startPage);
							// Cell ids are looked up from cellsource ids so the pager can list
							// each cell's sources for the image paths.
							int subCellId = com.ec.rpc.core.data.DbUtil.getCellId(subCellsourceId);
							int mainCellid = com.ec.rpc.core.data.DbUtil.getCellId(mainCellSourceId);
							Logger.log("SearchController GetCellid  Sub "+subCellId+" "+mainCellid);
							ArrayList<Pager.CellSourceData> subCellSourceIds = FreeScrollView.pager
									.getCellData(subCellId).source;
							// With no chapter cellsource (0) the chapter image comes from the
							// row's own source; get(0) throws when no source matches, and the
							// inner catch then drops this hit only.
							hit.put("chapter_image",
									mainCellSourceId == 0 ? getCatalogueImagePath(
											subCellsourceId, subCellSourceIds,
											false).get(0)
											: getCatalogueImagePath(
													mainCellSourceId, mainCellid,
													false).get(0));
							hit.put("page_image",
									getCatalogueImagePath(subCellsourceId,
											subCellSourceIds, false).get(0));
							// Passing true collects every source of the cell with the
							// high-resolution name, giving all preview images.
							hit.put(
									"preview_image",
									new JSONArray(
											getCatalogueImagePath(
													subCellsourceId,
													subCellSourceIds, true)));
							inerResultArray.put(hit);
						} catch (Exception e) {
							
						}
					} while (myCursor.moveToNext());
				}

			}

			obj = new JSONObject().put("hits", inerResultArray);

		} catch (Exception e) {
			System.err
					.println("Error from Search data method" + e.toString());
		} finally {
			if (myCursor != null) {
				myCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return obj;
	}
	
	/**
	 * 
	 * @param curentData
	 * @param subCellsourceId
	 * @return index of the matching cell source, or 0
	 */
	private int getStartPage(Pager.CellData curentData,int subCellsourceId){
		int iCount=0;
		for( int i=0;i< curentData.source.size();i++){
			if(curentData.source.get(i).id == subCellsourceId )
			{       
				iCount=i;
				break;
				
			}
		}
		return iCount;
		
	}

	/**
	 * Method to get subChapterLogo for cell based in subcellsource id
	 * 
	 * @param subCellsourceId
	 * @param subCellSourceIds
	 * @param isTreatAsSingle
	 * @return
	 */
	private ArrayList<String> getCatalogueImagePath(int subCellsourceId,
			ArrayList<Pager.CellSourceData> subCellSourceIds, boolean isTreatAsSingle) {
		ArrayList<String> catalogueImage = new ArrayList<String>();
		for (int i = 0; i < subCellSourceIds.size(); i++) {
			if ((subCellSourceIds.get(i).id == subCellsourceId)
					|| (isTreatAsSingle)) {
				catalogueImage.add(FileManager
						.getCatalogueInternalDirPath(
								subCellSourceIds.get(i).url,
								isTreatAsSingle ? Settings.sImageHigh
										: Settings.sImageThumb));
			}
		}
		return catalogueImage;
	}

	/**
	 * An empty initial result, or one whose hits array is empty, triggers the fuzzy query; a null
	 * initial result (a failed query) is returned as is without a retry.
	 */
	public JSONObject getSearchResult(String suggestResult)
			throws JSONException {
		
		Logger.log("SearchWords "+suggestResult);
		searchString=suggestResult;
		JSONObject initialObjJson = getInitialSearch(suggestResult);
		JSONObject resultObj = initialObjJson;
		// hits is read back as a string and parsed again to count its entries.
		if (initialObjJson != null && (initialObjJson.length() == 0 || new JSONArray(initialObjJson.getString("hits").toString()).length() == 0)) {
			
			String searchKey = getFuzzyQuery(suggestResult);
			resultObj = getSearchResultData(searchKey,suggestResult);
		}
		Logger.log("Global Search Results "+resultObj);
		return resultObj;

	}

	/**
	 * Private Method to search with initial query
	 * 
	 * @param suggestResult
	 * @return
	 */
	private JSONObject getInitialSearch(String suggestResult) {
		JSONObject obj = new JSONObject();
		String searchKey = "SELECT * From lines WHERE searchWords Like '%"
				+ suggestResult + "%' order by cellid";
		// 34 is the character code of a double quote.
		if ((suggestResult.indexOf("~") == -1 && suggestResult.indexOf("'") == -1) || suggestResult.indexOf(34) != -1) {
			String searchText = suggestResult;
			// Both branches build the same query; double quotes are dropped, and unless a tilde is
			// present every character that is neither a word character nor whitespace becomes an
			// underscore, which LIKE treats as a one-character wildcard.
			if (suggestResult.contains(" ")) {

				if (searchText.contains("\"")) {
					searchText = searchText.replaceAll("\"", "");
				}
				if (searchText.indexOf("~") == -1) {

					searchText = searchText.replaceAll("[^\\w\\s]|_/g", "_").replace(
							"\\s+/g", " ");
				}
				searchKey = "SELECT * From lines WHERE searchWords Like '%"
						+ searchText.replace("'", "''") + "%' order by cellid";
				Logger.log("SearchWords Initial Query " + searchText + "   "
						+ searchKey);
				obj = getSearchResultData(searchKey,searchText);
			} else {
				if (searchText.contains("\"")) {
					searchText = searchText.replaceAll("\"", "");
				}
				if (searchText.indexOf("~") == -1) {
					searchText = searchText.replaceAll("[^\\w\\s]|_/g", "_").replace(
									"\\s+/g", " ");
				}
				searchKey = "SELECT * From lines WHERE searchWords Like '%"
						+ searchText.replace("'", "''") + "%' order by cellid";
				Logger.log("SearchWords Initial Query " + searchText + "   "
						+ searchKey);
				obj = getSearchResultData(searchKey,searchText);

			}

		}
		return obj;

	}

	/**
	 * Private Method to build a query matching any word of the text with quotes removed
	 * 
	 * @param searchValue
	 * @return the query, or null when the text has no quotes
	 */
	private String getDataForNoResult(String searchValue) {
		String searchKey = null;
		String s = "";

		if (searchValue.indexOf(34) != -1) {
			s = searchValue.replaceAll("\"", "");
		}
		if (searchValue.indexOf("'") != -1) {
			s = searchValue.replaceAll("'", "");
		}
		if (s != "") {
			s = s.replaceAll(" ", "%' OR searchWords Like '%");
			searchKey = "SELECT * From lines WHERE searchWords Like '%" + s
					+ "%' order by cellid";
			return searchKey;
		}
		return searchKey;

	}

	/**
	 * Create search query for fuzzy search
	 * 
	 * @param s
	 * @return
	 */
	private String getFuzzyQuery(String s) {
		String searchKey = "SELECT * From lines WHERE searchWords Like '%" + s
				+ "%' order by cellid";
		String trimString;
		// Example: "\"drill\"~2" loses its quotes and everything from the tilde on, leaving
		// "drill"; longer than three characters, it becomes a two-pattern OR query, while "tap"
		// would be searched as is.
		if (s.indexOf("~") != -1) {
			trimString = s.replace("\"", "");
			trimString = trimString.substring(0, trimString.indexOf("~"));

			if (trimString.length() > 3) {

				trimString = getFuzzyQueryString(trimString);
			} else {
				trimString = trimString.replace("'", "''");
			}
			searchKey = "SELECT * From lines WHERE searchWords Like '%"
					+ trimString + "%' order by cellid";


		} else if (s.indexOf(34) != -1 || s.indexOf("'") != -1
				|| s.contains(" ")) {

			trimString = s;
			String[] split = trimString.split(" +");
			// Example: "red drill" gives red%' AND searchWords Like '%drill, so every word must
			// appear in the line.
			if (split.length > 1) {
				String temp = trimString;
				temp = temp.replace("\"", "");
				split = temp.split(" +");
				String likeTerms = "";
				for (int l = 0; l < split.length; l++) {
					if ((split.length - 1) != l) {
						split[l] = split[l].replaceAll("[^\\w\\s]|_/g", "_")
								.replace("\\s+/g", " ");
						likeTerms = likeTerms + split[l] + "%' AND searchWords Like "
								+ "'%";
					} else {
						split[l] = split[l].replaceAll("[^\\w\\s]|_/g", "_")
								.replace("\\s+/g", " ");
						likeTerms = likeTerms + split[l];
					}
				}
				searchKey = "SELECT * From lines WHERE searchWords Like '%"
						+ StringUtils.trim(likeTerms) + "%' order by cellid";

			} else {

				// A single word that reached here only through a quote has its apostrophes doubled
				// for the SQL literal.
				searchKey = "SELECT * From lines WHERE searchWords Like '%"
						+ StringUtils.trim(trimString).replace("'", "''") + "%' order by cellid";

			}
			Logger.log("Fuzzy Search " + searchKey);
		} else {
			// Plain text: punctuation becomes the one-character LIKE wildcard and the result is
			// trimmed.
			trimString = s.replaceAll("[^\\w\\s]|_/g", "_").replace("\\s+/g",
					" ");

			searchKey = "SELECT * From lines WHERE searchWords Like '%"
					+ StringUtils.trim(trimString) + "%' order by cellid";
			Logger.log("Fuzzy Search " + searchKey);

		}

		return searchKey;
	}

	/**
	 * Private method to get fuzzy query string
	 * 
	 * @param firstPortion
	 * @return
	 */
	private String getFuzzyQueryString(String firstPortion) {
		String queryString = "";
		queryString = queryString
				+ firstPortion.substring(0, firstPortion.length() - 1).replace("'", "''")
				+ "%' OR searchWords Like '%"
				+ firstPortion.substring(1, firstPortion.length()).replace("'", "''");
		return queryString;

	}

	/**
	 * Method to get all suggestion data
	 * 
	 * @param suggestKey
	 * @return
	 */
	public JSONObject getSearchSuggestData(String suggestKey) {
		JSONArray resultArray = new JSONArray();
		JSONObject sugObject = new JSONObject();

		JSONArray inerSugArray = new JSONArray();
		Cursor myCursor = null;
		SQLiteDatabase db = null;
		try {
			String SAMPLE_DB_NAME = DbUtil.getSearchDBPath(
					FreeScrollView.mContext.getPackageName(),
					FreeScrollView.pager.catalougeId);
			db = FreeScrollView.mContext.openOrCreateDatabase(SAMPLE_DB_NAME, 0, null);
			// The wildcard-substituted key is only logged; the query itself uses the raw key.
			String fuzzyKey = suggestKey.replaceAll("[^\\w\\s]|_/g", "_")
					.replace("\\s+/g", " ");
			
			String query = "SELECT searchWords FROM suggestions where words like ? order by weightage desc";
			Logger.log("Fuzzy Key : "+ fuzzyKey.toLowerCase());
			// The term is bound as a parameter and lower-cased, matching anywhere in words.
			myCursor = db.rawQuery(query, new String[] { "%" + suggestKey.toLowerCase() + "%" });
			if (myCursor != null) {
				if (myCursor.moveToFirst()) {
					int idxWords = myCursor.getColumnIndex("searchWords");
					sugObject.put("length", suggestKey.length());
					sugObject.put("text", suggestKey);
					sugObject.put("offset", "0");

					do {
							
						String words = myCursor.getString(idxWords);
						JSONObject inerSugObject = new JSONObject();
						// freq and score are fixed at "1" for every option; ordering comes only
						// from the SQL.
						inerSugObject.put("freq", "1");
						inerSugObject.put("score", "1");
						inerSugObject.put("text", words);
						inerSugArray.put(inerSugObject);
					} while (myCursor.moveToNext());

					sugObject.put("options", inerSugArray);
					

				}

			}

		} catch (Exception e) {

		} finally {
			if (myCursor != null) {
				myCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return sugObject;
	}

	/**
	 * Method to get subChapterLogo for cell based in cellsource id
	 * 
	 * @param cellSourceId
	 * @param cellid
	 * @param isTreatAsSingle
	 * @return
	 */
	public ArrayList<String> getCatalogueImagePath(int cellSourceId,
			int cellid, boolean isTreatAsSingle) {
		ArrayList<String> catalogueImage = new ArrayList<String>();
		ArrayList<Pager.CellSourceData> cellSourceIds = FreeScrollView.pager
				.getCellData(cellid).source;
		for (int i = 0; i < cellSourceIds.size(); i++) {
			if (cellSourceIds.get(i).id == cellSourceId || isTreatAsSingle) {
				catalogueImage.add(FileManager
						.getCatalogueInternalDirPath(
								cellSourceIds.get(i).url,isTreatAsSingle ? Settings.sImageHigh
										: Settings.sImageThumb));
			}
		}
		return catalogueImage;
	}

}
