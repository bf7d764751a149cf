/*
 * Loads one catalogue's layout from the local model store into memory and translates between
 * positions a scrolling view shows and stored cell and cell-source ids. Construction runs init,
 * which reads the grid id and catalogue properties before buildCellSource, because the cell query
 * needs gridId and isRtl. While the cells are built, getCellSourceData reads each cell's sources
 * and appends to portraitCells, whose entries map portrait positions back to cell indexes. The
 * lookup methods count either cells or sources across all cells, depending on
 * ClientSettings.isTreatAsSingle and BaseActivity.getOrientation(). Several methods also read or
 * write static state outside this class, such as ClientSettings.treat_cell_as_single_page and
 * FreeScrollView.pager.
 */
package com.ec.rpc.controller;

import android.app.Activity;
import android.util.SparseIntArray;

import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pager implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int catalougeId;
	public CellData currentCell;
	public int currentPosition;
	
	/**
	 * Running count of cells whose sources were read; getCellSourceData uses its integer part in
	 * each portraitCells entry and adds 1 per cell, and nothing here resets it.
	 */
	public float cellIncrementer = 0;
	
	/**
	 * Cells in query order: ascending id, or descending id when isRtl.
	 */
	public ArrayList<CellData> cell;
	/**
	 * One entry per portrait position, with the integer part a cell index and a nonzero fraction
	 * marking a cell's second half. Example: cell 0 with one width-100 source and cell 1 with two
	 * width-50 sources give [0.0, 0.2, 1.0, 1.1].
	 */
	public List<Float> portraitCells;
	public int gridId;
	public int marketId;
	public String marketCode;
	public int languageId;
	public String languageCode;
	public int dataVersion = 1;
	/**
	 * Text "true" or "false", set by isProductAvailable(int).
	 */
	public String isProductAvailable = "false";
	public boolean isRtl = false;
	/**
	 * Lazy cache built on the first call to getMainChapterCellIds.
	 */
	public SparseIntArray mainChapterCellIds = null;
	public String omnitureTrackingCode = "";
	public String surveyURL="";
	public String catalogueName;
	
	
	private boolean isTOCEnabled = false;
	private boolean isShareEnabled = false;
	private boolean isBookmarkEnabled = false;
	private boolean isSearchEnabled = false;
	private boolean isCaptchaEnabled = false;
	private HashMap<String,Boolean> socialShareSettings = new HashMap<String,Boolean>();
	
	public boolean isMainCatalog = false;
	public String catalogSeason = "";
	CallbackProxy mCallback = null;
	ArrayList<MainChapterDetail> mainChapters;
	ArrayList<SubChapterDetail> subChapters;
	public String addonCatalogueName = "";
	
	/**
	 * Loads everything synchronously through init, then calls the callback, when one was given,
	 * after init returns.
	 */
	public Pager(int catalougeId,CallbackProxy callback) throws Exception {
		mCallback = callback;
		this.catalougeId = catalougeId;
		cell = new ArrayList<CellData>();
		portraitCells = new ArrayList<Float>();
		
		Logger.log("Pager init Started");
		init();
		Logger.log("Pager init finished");
		if(mCallback != null){
			Logger.log("Pager Object calling");
			mCallback.call("test");
		}
	}
	
	public Pager(int catalougeId) throws Exception{
		this(catalougeId, null);
	}
	
	/**
	 * Order matters: gridId and isRtl must be set before buildCellSource, which queries cells by
	 * gridId and sorts them by isRtl.
	 */
	void init(){
		setGridId(getGridID(catalougeId));
		getCatalogueProperties(catalougeId);
		isProductAvailable(catalougeId);
		buildCellSource();
		initAddonSettingsData();
		addonCatalogueName = JsonUtil.getAddonGalleryCatalogueName(catalougeId);
	}

	/**
	 * Returns 0 when there is no grid row or the lookup throws, so a failure looks like grid id 0.
	 */
	public static int getGridID(int catalogeUserId){
		int id = 0;
		try{
			JSONObject jo = BaseModel.objectForId("eccatalogues.CatalogueGrid", catalogeUserId, "catalogue_id");
			id = jo.getInt("grid_id");
		}catch(Exception e){
			Logger.log("Error while taking getCatalogueGridId");
		}
		return id;
	}
	
	private void buildCellSource(){
		cell.clear();
		JSONArray data = null;
		try{
			// Descending id for right-to-left catalogues, so index 0 then holds the highest id.
			data = BaseModel.objectsForId("eccatalogues.Cell", gridId, "grid_id",(isRtl) ? "id desc" : "id");
			if(data.length()!=0){
				JSONObject jsonObj = null;
				for(int i=0;i<data.length();i++){
					jsonObj = data.optJSONObject(i);
					int chapterId  = Integer.parseInt(jsonObj.getString("chapter_id")); 
					// getChapterNames returns "main#sub"; split drops trailing empty strings, so
					// "Main#" yields one element and "#" yields none.
					String[] data1 = getChapterNames(chapterId).split("#");
					String mainChapter = "";
					String subChapter = "";
					if(data1 != null && data1.length > 0){
						mainChapter = data1[0];
						if(data1.length > 1){
							subChapter = data1[1];
						}
					}
					// Both names empty means no chapter; chapterId 0 makes getMainChapterCellIds
					// skip this cell.
					if(mainChapter == "" && subChapter == ""){
						chapterId = 0;
					}
					// The row's title column becomes pageNo, which getPageNo and getTotalPages
					// parse as "n" or "n-m". Sources are read here in cell order, so portraitCells
					// follows the same order as cell.
					cell.add(new CellData(Integer.parseInt(jsonObj.getString("id")), Integer.parseInt(jsonObj.getString("x")),jsonObj.getString("title"),chapterId,mainChapter,subChapter,getCellSourceData(Integer.parseInt(jsonObj.getString("id")))));
				}
			}
		} catch(Exception e){ 
			Logger.error("Error while getting cellids from model",e);
		}
	}
	
	/**
	 * is_rtl and ismain count as true for "true" in any case or "1". A missing key throws and ends
	 * the method, so every field after it keeps its default.
	 */
	private void getCatalogueProperties(int catalogueId){
		try{
			JSONObject jo = BaseModel.objectForId("eccatalogues.Catalogue", catalogueId, "id");
			if(jo != null){
				isRtl = ("true".equals(jo.getString("is_rtl").toLowerCase()) || "1".equals(jo.getString("is_rtl"))) ? true : false;
				isMainCatalog = ("true".equals(jo.getString("ismain").toLowerCase()) || "1".equals(jo.getString("ismain"))) ? true : false;
				catalogSeason = jo.getString("season");
				catalogueName = jo.getString("name"); 
				omnitureTrackingCode = jo.getString("omniture_tracking_code");
				dataVersion = jo.getInt("dataversion");
				marketId = jo.getInt("market_id");
				languageId = jo.getInt("language_id");
				if(jo.getString("survey_url")!= null){
					surveyURL = jo.getString("survey_url");
				}
					// The codes can only be looked up after marketId and languageId have been read
					// from the row.
					marketCode = JsonUtil.getMarketCode(marketId);
					languageCode = JsonUtil.getLanguageCode(languageId);
			}
		} catch(Exception e){ 
			Logger.log("Error while getting Catalogue Properties",e);
		}
	}
	
	/**
	 * Requests the platform's landscape (0) or portrait (1) orientation on the activity behind
	 * FreeScrollView.mContext; null or any other value leaves it unchanged.
	 */
	private void setActivityOrientation(){
		String orientation = getCatalogueOrientation(catalougeId);
		if(orientation!=null && orientation.equalsIgnoreCase("landscape"))
		((Activity)FreeScrollView.mContext).setRequestedOrientation(0);
		else if(orientation != null && orientation.equalsIgnoreCase("portrait"))
			((Activity)FreeScrollView.mContext).setRequestedOrientation(1);
	}
	
	/**
	 * Reads the orientation column of the grid row matching Settings.clientId and this catalogue's
	 * grid id; returns null with no row, no column or a failed query.
	 */
	public String getCatalogueOrientation(int catalogueId ) {
		String catalogueOrientaion=null;
		try {
			JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.Grid"), "");
			Hashtable <String,Integer> params = null;
			params = new Hashtable<String, Integer>();
			params.put("client_id",Settings.clientId);
			params.put("id", getGridID(catalogueId));
			JSONArray data = model.getObjects(params);
			if(data!=null && data.optJSONObject(0)!=null && data.optJSONObject(0).has("orientation"))
			catalogueOrientaion = data.optJSONObject(0).getString("orientation");
			
		} catch (Exception error) {
			Logger.error("getLanguageNameForId error : " ,error);
		}
		return catalogueOrientaion;

	}

	/**
	 * Reads a cell's sources in id order and, as a side effect, appends portrait entries and
	 * advances cellIncrementer; returns null when the query gave no data.
	 */
	private ArrayList<CellSourceData> getCellSourceData(int cellId) throws JSONException{
		JSONArray data= null;
		ArrayList<CellSourceData> cellSourceData = null;
		try{
			data = BaseModel.objectsForId("eccatalogues.CellSource", cellId, "cell_id", "id");
		} catch(Exception e){
			Logger.error("Error while getting cell source from model",e);
		}
		if(data!=null){
			cellSourceData = new ArrayList<Pager.CellSourceData>();
			JSONObject jsonObj = null;
			for(int i=0;i<data.length();i++){
				jsonObj = data.optJSONObject(i);
				if(jsonObj!=null){
					String frameVal = jsonObj.getString("frame");
					String align = jsonObj.getString("h_align");
					// frame is "x,y,width,height"; fewer than four parts throws out of here,
					// ending buildCellSource's loop with only the cells added so far.
					String[] frameVals = frameVal.split(",");
					float width = Float.parseFloat(frameVals[2]);
					// full-width sources take two portrait positions, half-width sources one
					if(width == 100){
						portraitCells.add(cellIncrementer);
						portraitCells.add((float)(cellIncrementer + 0.2));
					} else if(width == 50){
						// Integer part of the counter followed by the source index as decimals:
						// counter 3, index 1 gives "3.1". Widths other than 100 or 50 add no
						// entry.
						portraitCells.add(Float.parseFloat(String.valueOf((int)cellIncrementer + "." + i)));
					}
					cellSourceData.add(new CellSourceData(jsonObj.getInt("id"),Float.parseFloat(frameVals[0]), Float.parseFloat(frameVals[1]),Float.parseFloat(frameVals[2]),Float.parseFloat(frameVals[3]), align, jsonObj.getString("url")));
				}
			}
			// Counted once per cell, even for a cell with no sources.
			cellIncrementer+=1;
		}
		return cellSourceData;
	}
	
	/**
	 * The chapter's own title becomes sub, and its parent's title becomes main when parent_id is
	 * neither 0 nor the chapter itself. A top-level chapter thus gives "#Title", a failed lookup
	 * "#".
	 */
	private String getChapterNames(int chapterId){
		String mainChapter = "";
		String subChapter = "";
		try{
			JSONObject chapterObj = BaseModel.objectForId("eccatalogues.Chapter", chapterId, "id");
			if(chapterObj!=null){
					subChapter = chapterObj.getString("title");
					int parentId = chapterObj.getInt("parent_id");
					if(parentId != 0 && parentId != chapterId){
						chapterObj = BaseModel.objectForId("eccatalogues.Chapter", parentId, "id");
						mainChapter = chapterObj.getString("title");
				}
			}
		} catch(Exception e){
			Logger.log("Error while reading chapter name : ", e);
		}
		return String.format("%s#%s",mainChapter,subChapter);
	}
	
	/**
	 * Returns null for an empty list or a position past the end; a negative position throws inside
	 * the try and also gives null.
	 */
	public CellData getCell(int position){
		CellData cellData = null;
		try{
			if(cell.size() > 0){
				if(position < cell.size()){
					cellData = cell.get(position);
				}
		}}catch (Exception e) {
			Logger.error("Error while getting CellData"+e);
		}
			return cellData;
	}
	
	/**
	 * First tries index cellId minus the first cell's id, which is right when ids rise by one per
	 * cell, and checks the id found there; otherwise it scans. Example: first id 100, cellId 105
	 * checks index 5. Returns null when no cell matches.
	 */
	public CellData getCellData(int cellId){
		CellData cellData = null;
		int startCellId = 0;
		if(cell.size() > 0){
			startCellId = cell.get(0).id;
		}
		int index = cellId-startCellId;
		if(index >= 0 && index < cell.size() && cell.get(index).id == cellId)
			cellData = cell.get(index);
		else{
			for(int i=0;i<cell.size();i++){
				if(cell.get(i).id == cellId){
					cellData = cell.get(i);
					break;
				}
			}
		}
		return cellData;
	}
	
	/**
	 * Returns 0 past the end; the position must not be negative.
	 */
	public int getCellId(int cellPosition){
		int cellId = 0;
			if(cellPosition < cell.size()){
				cellId = cell.get(cellPosition).id;
			}
		return cellId;
	}

	/**
	 * Returns 0 both for the first cell and for an unknown id.
	 */
	public int getCellPositionById(int cellId){
		int position = 0;
		for(int i=0;i<cell.size();i++){
			if(cell.get(i).id == cellId){
				position += i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * Returns the index of the cell holding the source, or 0 when none does.
	 */
	public int getCellPositionBySourceId(int cellSourceId){
		int position = -1;
		for(int i=0;i<cell.size();i++){
			position += 1;
			for(int j=0;j<cell.get(i).source.size();j++){
				if(cell.get(i).source.get(j).id == cellSourceId){
					return position;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * In single-page mode the size is the page count, otherwise the number of cells.
	 */
	public int getCellSize(){
		return (ClientSettings.isTreatAsSingle)?getTotalPages() : cell.size();
	}

	/**
	 * Counts sources across all cells in list order and returns the id at that flattened index, or
	 * 0 past the end.
	 */
	public int getCellSourceId(int cellSourcePosition){
		int position = -1;
		for(int j=0;j<cell.size();j++){
			for(int i=0;i<cell.get(j).source.size();i++){
				position += 1;
				if(cellSourcePosition == position){
					return cell.get(j).source.get(i).id;
				}
			}
		}
		return 0;
	}
	
	/**
	 * In normal mode position counts cells, so every source id of the chosen cell is joined with
	 * the separator; in single-page mode it counts sources, so one id comes back. Example: cells
	 * [s1,s2],[s3]: normal, position 0 gives "s1,s2"; single, position 2 gives "s3". No match
	 * gives "".
	 */
	public String getCellSourceIds(int cellPosition, String seperator){
		int position = -1;
		String sourceIds = "";
		for(int j=0;j<cell.size();j++){
			if(!ClientSettings.isTreatAsSingle)
				position += 1;
			for(int i=0;i<cell.get(j).source.size();i++){
				if(ClientSettings.isTreatAsSingle)
					position += 1;
				if(cellPosition == position){
					sourceIds += ((sourceIds.equals(""))?cell.get(j).source.get(i).id:seperator+cell.get(j).source.get(i).id);
				}
			}
			// After the matching cell, position only grows, so no later cell can match.
			if(cellPosition == position) break;
		} 
		return sourceIds;
	}
	
	
	public int getGridId(){
		return gridId;
	}
	
	/**
	 * Maps each nonzero chapterId to the id of the first cell in list order with that chapter.
	 * Built once and cached, so later changes to cell are not reflected; with no cells it stays
	 * null.
	 */
	public SparseIntArray getMainChapterCellIds(){
		if(mainChapterCellIds == null){
			for(int i=0;i<cell.size();i++){
				if(mainChapterCellIds ==  null)
					mainChapterCellIds = new SparseIntArray();
				Logger.log("Pager mainChapter - " + mainChapterCellIds.get(cell.get(i).chapterId,-1) + "   " + cell.get(i).chapterId);
				if(mainChapterCellIds.get(cell.get(i).chapterId,-1) == -1 && cell.get(i).chapterId != 0){
					mainChapterCellIds.put(cell.get(i).chapterId, cell.get(i).id);
				}
			}
		}
		return mainChapterCellIds;
	}
	
	/**
	 * Inverse of getScreenPositionByNavigationId: a cell id in normal mode, a source id from the
	 * flattened source index in single-page mode.
	 */
	public int getNavigationId(int screenPosition){
		return (!ClientSettings.isTreatAsSingle)?getCellId(screenPosition):getCellSourceId(screenPosition);
	}
	
	/**
	 * In normal mode with orientation 1, the selection index is first mapped through portraitCells
	 * and rounded to a cell index.
	 */
	public int getNavigationIdBySelection(int selectionPosition){
		return (!ClientSettings.isTreatAsSingle) ? getCellId((BaseActivity.getOrientation()==1)? Math.round(getPortraitCellPosition(selectionPosition)) : selectionPosition) : getCellSourceId(selectionPosition); 
	}
		
	/**
	 * In single-page mode the index is mapped to a cell through portraitCells, and a nonzero
	 * fraction picks the second number of an "n-m" label. Example: entry 2.2 with label "4-5"
	 * gives "5". An unparsable or zero number falls back to index plus one.
	 */
	public String getPageNo(int cellSourceindex){
		String pageNumber;
		if(ClientSettings.isTreatAsSingle){
			int pageNo = 0;
			int position = Math.round(getPortraitCellPosition(cellSourceindex));
				// The fraction is read from the static FreeScrollView.pager, not from this object.
				Boolean isSecondHalfImage = (FreeScrollView.pager.getPortraitCellPosition(cellSourceindex) - ((int)FreeScrollView.pager.getPortraitCellPosition(cellSourceindex))) != 0;
				try{
					String pageNum = cell.get(position).pageNo;
					if(pageNum.contains("-")){
						pageNum = pageNum.split("-")[(isSecondHalfImage) ? 1 : 0];
					}
					pageNo = Integer.parseInt(pageNum);
				}catch(Exception e){}
					pageNumber = (pageNo  == 0) ? "" + (cellSourceindex + 1) : "" + pageNo; 
		}else{
			// Raw label of the cell; the index must be in range.
			pageNumber = cell.get(cellSourceindex).pageNo;
		}
			return pageNumber;
		}

	/**
	 * Returns 1 when the index is outside portraitCells.
	 */
	public float getPortraitCellPosition(int position) {
		float cellPosition = 1;
		try{
			cellPosition = portraitCells.get(position);
		}catch (Exception e) {
			Logger.error("Error while getting portrait cell Position"+e);
		}
		return cellPosition;
	}
	
	/**
	 * Orientation 2 gives the cell's index; orientation 1 gives the flattened index of the cell's
	 * first source, doubled when treat_cell_as_single_page is set. Example, orientation 1 with
	 * cells of 2 and 1 sources: the second cell gives 2. Unknown ids give 0.
	 */
	public int getScreenByCellId(int cellId){
		int position = -1;
		int startFrom = 0;
		// For long lists in orientation 2, the scan starts where the id would sit if ids rose by
		// one per cell, two back for slack; position starts one before so it still equals the cell
		// index. Example: first id 100, cellId 350 starts at 248.
		if( cell.size() > 200 && BaseActivity.getOrientation() == 2){
			startFrom = cellId - cell.get(0).id;
			if(startFrom < 0){
				startFrom = 0;
			}
			if(startFrom >= 10){
				startFrom -= 2;
			}
			position = startFrom - 1;
		}
		for(int j=startFrom;j<cell.size();j++){
			if(BaseActivity.getOrientation() == 2)
			position += 1;
			if(BaseActivity.getOrientation() == 2 && cell.get(j).id == cellId){
				return (position < 0) ? 0 : position;
			}
			// A cell with no sources can only be found in orientation 2.
			for(int i=0;i<cell.get(j).source.size();i++){
				if(BaseActivity.getOrientation() == 1){
					position += 1;
				}
				if(cell.get(j).id == cellId){
					if(ClientSettings.treat_cell_as_single_page && BaseActivity.getOrientation()==1){
						position = position * 2;
					}
					return (position < 0) ? 0 : position;
				}
			}
		} 
		return 0;
	}
	
	/**
	 * Orientation 2 gives the index of the cell holding the source, orientation 1 its flattened
	 * source index; 0 when absent.
	 */
	public int getScreenBySourceId(int cellSourceId){
		int position = -1;
		for(int j=0;j<cell.size();j++){
			if(BaseActivity.getOrientation()==2)
				position += 1;
			for(int i=0;i<cell.get(j).source.size();i++){
				if(BaseActivity.getOrientation()==1)
					position += 1;
				if(cell.get(j).source.get(i).id == cellSourceId){
					return position;
				}
			}
		} 
		return 0;
	}
	
	public int getScreenPositionByNavigationId(int navigationId){
		return (!ClientSettings.isTreatAsSingle)? getScreenByCellId(navigationId):getScreenBySourceId(navigationId);
	}
	
	/**
	 * Normal mode in orientation 1 turns the cell's screen position into a selection position
	 * through portraitCells.
	 */
	public int getSelectionPositionByNavigationId(int navigationId){
		int position = 0;
		if(!ClientSettings.isTreatAsSingle){
		if(BaseActivity.getOrientation()==1){
			Logger.log("navigation ID- " + navigationId + "  " + getScreenByCellId(navigationId) + "   " + Math.round(getPortraitCellPosition(getScreenByCellId(navigationId))));
			position =  Math.round(getPortraitCellPosition(getScreenByCellId(navigationId)));
		}else
			position = getScreenByCellId(navigationId);
		}else
			position = getScreenBySourceId(navigationId);
		
		return position;
	}
	
	/**
	 * Reads the last number of the last cell's label, which is index 0 when isRtl since the list
	 * then runs by descending id. Without a usable number, 0 or 1 cells give the cell count,
	 * otherwise count*2-2, so 10 cells give 18.
	 */
	public int getTotalPages(){
		int lastPageNo = 0;
		try{
			String lastCellPageNum = cell.get((isRtl) ? 0 : cell.size()-1 ).pageNo;
			lastPageNo = Integer.parseInt(lastCellPageNum.contains("-") ? lastCellPageNum.split("-")[1] : lastCellPageNum);
		}catch(Exception e){}
		if(lastPageNo  == 0){
			if(cell.size() <=1){
				lastPageNo = cell.size();
			}else{
				lastPageNo = cell.size() * 2 -2;
			}
		}
		return lastPageNo;
	}
	
	/**
	 * Sets the isProductAvailable field from the hotspot addon row ("1" or "true" means enabled),
	 * and sets the static ClientSettings.treat_cell_as_single_page to true when that column is
	 * enabled, never back to false. The returned string is always empty; failures are logged, not
	 * thrown.
	 */
	public String isProductAvailable(int packId){
		String isProduct = "";
		try{
			JSONObject dataHotspot = BaseModel.objectForId("eccatalogues.AddonSettingsHotspot", packId, "catalogue_id");
			
			if (((dataHotspot.getString("is_product_enabled")).equals("1")) || ((dataHotspot.getString("is_product_enabled")).equals("true")))
			{
				isProductAvailable = "true";
			}
			else
			{
				isProductAvailable = "false";
			}
			Logger.log("HotspotsTest1"+ isProductAvailable);
			if(dataHotspot.has("treat_cell_as_single_page") && 
					((dataHotspot.getString("treat_cell_as_single_page")).equals("1") || (dataHotspot.getString("treat_cell_as_single_page")).equals("true") )){
					ClientSettings.treat_cell_as_single_page = true;
				
			}
		} catch(Exception e){ 
			Logger.log("Error while getting Catalogue Properties",e);
			Logger.log("HotspotsTest1"+ e.getMessage());
			e.printStackTrace();
		}
		
		return isProduct;
	}
	
	/**
	 * True when the static FreeScrollView.pager holds an even number of cells, whatever this
	 * object holds.
	 */
	public boolean isSingle(){
		return (FreeScrollView.pager.cell.size()%2==0) ? true : false;
	}

	/**
	 * In orientation 1 the screen position is mapped through portraitCells first; an out-of-range
	 * position leaves currentCell unchanged.
	 */
	public void setCurrentCell(int position){
		if(BaseActivity.getOrientation() == 1){
			position = Math.round(getPortraitCellPosition(position));
		}
		if(cell.size() > 0){
			if(position < cell.size()){
				this.currentCell = cell.get(position);
			}
		}
	}

	/**
	 * currentPosition keeps the unmapped screen position.
	 */
	public void setCurrentPage(int position){
		Logger.log("Pager : Current Page" + "-" + position);
		currentPosition = position;
		setCurrentCell(position);
	}
	
	public int getCurrentPosition(){
		return currentPosition;
	}
	
	public void setGridId(int gridId){
		this.gridId = gridId;
	}
	
	
	/**
	 * Reads every addon flag once, from init, so later changes in the store are not seen.
	 */
	public void initAddonSettingsData(){
		isTOCEnabled = DbUtil.isTOCEnabledInAddon(catalougeId);
		isShareEnabled = DbUtil.isShareEnabledInAddon(catalougeId);
		isBookmarkEnabled = DbUtil.isBookmarkEnabledInAddon(catalougeId);
		isSearchEnabled = DbUtil.isSearchEnabledInAddon(catalougeId);
		isCaptchaEnabled = DbUtil.isCaptchaEnabledInAddon(catalougeId);
		socialShareSettings = DbUtil.getSocialMediaVisibleList(catalougeId);
	}
	
	public boolean isTOCEnabled(){
		return isTOCEnabled;
	}
	
	public boolean isShareEnabled(){
		return isShareEnabled;
	}
	
	public boolean isBookmarkEnabled(){
		return isBookmarkEnabled;
	}
	
	public boolean isSearchEnabled(){
		return isSearchEnabled;
	}
	
	public boolean isCaptchaEnabled(){
		return isCaptchaEnabled;
	}
	/**
	 * Names absent from the settings map count as enabled.
	 */
	public boolean isSocialMediaEnabled(String packName){
		boolean result = true;
		if(socialShareSettings.containsKey(packName)){
			result = 	socialShareSettings.get(packName);
		}
		return result;
	}
	public HashMap<String,Boolean> getSocialMediaList(){
		return socialShareSettings;
	}
	
	/**
	 * As a non-static inner class each instance refers to its Pager, so serializing a CellData
	 * also serializes that Pager.
	 */
	public class CellData implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public int id;
		public int xPosition;
		/**
		 * Filled from the cell row's title column; an "n-m" form names two pages.
		 */
		public String pageNo;
		public int chapterId;
		public String mainChapter;
		public String subChapter;
		/**
		 * Sources in id order; null when getCellSourceData got no data, and unset by the
		 * six-argument constructor.
		 */
		public ArrayList<CellSourceData> source;
		
		public CellData(){
		}
		
		public CellData(int id, int xPosition, String pageNo,int chapterId, String mainChapter, String subChapter){
			this.id = id;
			this.xPosition = xPosition;
			this.pageNo = pageNo;
			this.chapterId = chapterId;
			this.mainChapter = mainChapter;
			this.subChapter = subChapter;
		}
		
		public CellData(int id, int xPosition, String pageNo,int chapterId, String mainChapter, String subChapter, ArrayList<CellSourceData> sourceData){
			this.id = id;
			this.xPosition = xPosition;
			this.pageNo = pageNo;
			this.chapterId = chapterId;
			this.mainChapter = mainChapter;
			this.subChapter = subChapter;
			this.source = sourceData;
		}
	}
	
	/**
	 * x, y, width and height come from the four parts of the source's frame string, in that order.
	 */
	public class CellSourceData implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public int id;
		public float x;
		public float y;
		public float width;
		public float height;
		public String align;
		public String url;
		
		public CellSourceData(){
			
		}
		
		public CellSourceData(int paramId, float x, float y,
				float width, float height,String align, String url) {
			this.id = paramId;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.align = align;
			this.url = url;
		}
	}
	
	/**
	 * Value holder; the constructor stores its width argument as xWidth.
	 */
	public class MainChapterDetail implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public int id;
		public int cellId;
		public String chapter;
		public String title;
		public int xWidth;

		public MainChapterDetail(int id, int cellId,String chapter,
				String title,int width) {
			this.id = id;
			this.cellId = cellId;
			this.chapter = chapter;
			this.title = title;
			this.xWidth = width;
		}
	}
	
/**
 * Same shape as MainChapterDetail.
 */
public class SubChapterDetail implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public int id;
		public int cellId;
		public String chapter;
		public String title;
		public int xWidth;

		public SubChapterDetail(int id, int cellId,String chapter,
				String title,int width) {
			this.id = id;
			this.cellId = cellId;
			this.chapter = chapter;
			this.title = title;
			this.xWidth = width;
		}
	}
	
}
