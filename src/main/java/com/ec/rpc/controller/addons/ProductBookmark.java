/*
 * Reads the hotspot record of the product held by SetterGetter and stores it as a bookmark in the
 * database, alongside the note text and the current catalogue and cell of FreeScrollView. It also
 * returns the thumbnail URL of that same record.
 */
package com.ec.rpc.controller.addons;

import android.content.Context;
import android.widget.EditText;

import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.SetterGetter;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.FreeScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductBookmark {
	
	public ProductBookmark() {}
	
	/*
	 * Saves the current product as a bookmark together with the note text.
	 */
	public static void addBookMark(EditText edit, Context cxt){
		// Every value comes from the hotspot JSON of the current product. If any of the keys
		// product_id, itemname or thumbimage is missing, a JSONException skips the save entirely.
		JSONObject hotspotInformation;
		try {
			hotspotInformation = ViewManager.getHotspotInformation(SetterGetter.getProductId());
			String productId = String.valueOf(hotspotInformation.getInt("product_id"));
			String productName = hotspotInformation.getString("itemname");
			String productImgUrl = hotspotInformation.getString("thumbimage");
			
			//Saving the bookmark in the Database
			DbUtil.fnSaveProduct(
					edit.getText().toString(),
					FreeScrollView.id,
					FreeScrollView.pager.currentCell.id, 
					cxt, 
					SetterGetter.getProductId(),
					productImgUrl, 
					productName,
					"");
		} catch (JSONException e) {
			Logger.error("Error while saving product Bookmark");
			// Returning here keeps the success message from being logged for a bookmark that was
			// never saved.
			return;
		}
		 
		Logger.log("Saved the product successfully , Id is ="+SetterGetter.getProductId());
	}
	
	public static String hotspotUrl(){
		// Stays null if the lookup or the thumbimage read throws, so callers must handle a null
		// URL.
		String internetUrl = null;
		try {
			JSONObject hotspotInformation = ViewManager.getHotspotInformation(SetterGetter.getProductId());
			internetUrl = String.valueOf(hotspotInformation.getString("thumbimage"));
		}  catch (Exception e) {
			Logger.error("Error while getting product url");
		}
		
		return internetUrl;
	}

}
