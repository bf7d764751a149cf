/*
 * Static helpers that save, read, update and delete bookmarks for the cell currently shown in
 * FreeScrollView's pager, working through DbUtil, BaseModel and JsonToDB. Bookmarks are found by
 * cell_id in eccatalogues.Bookmark. Read failures are logged and yield empty strings or false
 * rather than exceptions. Constructing an instance only records the namespace and model name, as
 * other addons do.
 */
package com.ec.rpc.controller.addons;

import android.content.Context;
import android.widget.EditText;

import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.log.Logger;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class Bookmark extends Init {
	public String namespace;
	public String modelName;
	public static int adapterWidth;

	public static ArrayList<Integer> bkmID = new ArrayList<Integer>();
	public static ArrayList<Integer> catID = new ArrayList<Integer>();
	public static ArrayList<Integer> cellID = new ArrayList<Integer>();

	public static ArrayList<String> bookmarkDetailList = new ArrayList<String>();

	public Bookmark(String nameSpace, int catalogueId, int addonId)
			throws IOException {
		super(nameSpace, catalogueId, addonId);
		namespace = nameSpace;
		modelName = DbUtil.getModelname(namespace);

	}

	// save a bookmark for the current cell
	public static void addBookmark(Context context, EditText notesTextView,
			String name) {
		// The navigation id comes from the pager's current position and is saved with the
		// catalogue id, the current cell id and the position itself.
		int navigationId = FreeScrollView.getPager().getNavigationIdBySelection(
				FreeScrollView.getPager().currentPosition);
		Logger.log("navigationId >>>>" + navigationId + " current position "+FreeScrollView.getPager().currentPosition);
		DbUtil.fnSave(notesTextView, FreeScrollView.getPager().catalougeId,
				FreeScrollView.getPager().currentCell.id, context, null, null, name,navigationId,FreeScrollView.getPager().currentPosition);
     
		
		
	}

	public static String[] getBookmarkedDetails() {
		String bookmarkDescription = "";
		String bookmarkPageNumber = "";
		try {
			// The notes and the page number are looked up separately, so a cell with no bookmark
			// still returns its page number; the result is always {notes, page_no}, with an empty
			// string for any lookup that failed.
			bookmarkDescription = BaseModel.objectForId(
					"eccatalogues.Bookmark", FreeScrollView.pager.currentCell.id, "cell_id")
					.getString("notes");

		} catch (Exception e) {
			Logger.error("Error while taking current catalogue", e);

		}
		try {
			bookmarkPageNumber = BaseModel.objectForId(
					"eccatalogues.Cell",
					FreeScrollView.pager.currentCell.id, "id").getString(
					"page_no");
		} catch (Exception e) {
			Logger.error("Error while taking current catalogue ", e);

		}
		String[] details = { bookmarkDescription, bookmarkPageNumber };
		return details;
	}

	public static String getBookmarkedNotes(int navigationId) {
		String bookmarkDescription = "";
		try {
			// The argument is matched against the bookmark's cell_id column.
			bookmarkDescription = BaseModel.objectForId(
					"eccatalogues.Bookmark", navigationId , "cell_id")
					.getString("notes");

		} catch (Exception e) {
			Logger.error("Error while taking current catalogue", e);

		}
		
		return bookmarkDescription;
	}

	// is bookmark available for current cell
	public static boolean isBookmarked() {
		JSONObject bookMark;
		boolean isbookmarked = false;
		try {
			// True only when a Bookmark row exists for the current cell; a lookup error leaves the
			// answer false.
			bookMark = BaseModel.objectForId("eccatalogues.Bookmark",
					FreeScrollView.pager.currentCell.id, "cell_id");
			if (bookMark != null) {
				isbookmarked = true;
			}
		} catch (Exception e) {
			Logger.error("Error while read bookmark :", e);
		}
		return isbookmarked;

	}

	// remove bookmark for the current cell
	public static void removeBookmark(Context context) {
		JsonToDB jsonDelete = new JsonToDB("Bookmark", "");
		// Deletion is keyed by the current cell id alone.
		jsonDelete.deleteBookmark(context, FreeScrollView.pager.currentCell.id);
		
	}

	// Edit bookmark description
	public static void updateBookmark(Context context, String name, int id) {
		JsonToDB jsonUpdate = new JsonToDB("Bookmark", "");
		// Changes the Bookmark row whose cell_id equals id.
		jsonUpdate.updateBookmark("Bookmark", name, "cell_id", id);
	}
	
	// Edit bookmark description
		public static void updateProductBookmark(Context context, String name, String id) {
			JsonToDB jsonUpdate = new JsonToDB("Product", "");
			// Writes to the Product table, matching the row by hotspot_id with a string id.
			jsonUpdate.updateProductBookmark("Product", name, "hotspot_id", id);
		}

}
