/*
 * Keeps a shopping list of ordering codes per catalogue hotspot in the ShoppingList table, where
 * an item arrives as a "code,hotspotId" string. shopDBUpdatation is the entry point: it asks
 * checkShoppingList for matching rows, then either inserts a row through addToShoppingList and
 * records the add with the stats handler, or only shows an "already added" toast.
 * deleteShoppingList and updateShoppingList run raw SQL and pass the string values through
 * escapeSql first. The current catalogue id and the toast context come from static fields of
 * FreeScrollView.
 */
package com.ec.rpc.controller;

import android.widget.Toast;

import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.log.Logger;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shopping {

	/**
	 * Inserts a row with quantity 1 and cell id 0 under the catalogue in FreeScrollView.id; a
	 * JSONException is printed and swallowed, so nothing is saved.
	 */
	public static void addToShoppingList(String OrderingCode, String id) {
		JsonToDB shoppingDB = new JsonToDB("ShoppingList","catalogue_id");
		try {
			
			JSONObject shoppingItems = new JSONObject();
			shoppingItems.put("catalogue_id", FreeScrollView.id);
			shoppingItems.put("Cell_id", 0);
			shoppingItems.put("content", OrderingCode);
			shoppingItems.put("quantity", 1);
			shoppingItems.put("hotspot_id", id);
			shoppingDB.save(shoppingItems, true);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	// escape single quotes for use inside an SQL string literal
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside the literal, e.g. O'Neil becomes O''Neil;
		// null stays null and then concatenates as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	// check whether the ordering code is already in the shopping List

		public static int checkShoppingList(String str) {
			JSONArray objDashboards = null;
			JsonToDB model = new JsonToDB(
					DbUtil.getModelname("eccatalogues.ShoppingList"), "hotspot_id");
			Hashtable<String, String> shopping_params = new Hashtable<String, String>();
			// str must contain a comma, or indexing [1] throws ArrayIndexOutOfBoundsException;
			// "ABC123,57" gives hotspot_id "57" and content "ABC123".
			shopping_params.put("hotspot_id", str.split(",")[1].toString());
			shopping_params.put("content", str.split(",")[0].toString());

			try {
				objDashboards = model.getObjects(shopping_params, "hotspot_id");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A failed query counts as zero matches, so the caller treats the item as not yet
			// listed.
			return objDashboards == null ? 0 : objDashboards.length();
		}
		
		
		
	// delete ordering code from shopping List
		
		public static void deleteShoppingList(String hotspot_id, String del_content) throws JSONException{

			JsonToDB dashBoard = new JsonToDB("ShoppingList","catalogue_id");
			// Only rows matching both the hotspot and the content are removed.
			String delQuery = "Delete from ShoppingList where hotspot_id='" + escapeSql(hotspot_id) +"' AND content='"+escapeSql(del_content)+"'";

			Logger.log("Update :" + delQuery );

			dashBoard.execute(delQuery);
		}

		/**
		 * The whole "code,hotspotId" string goes to the dictionary lookup under the key %d for
		 * both messages.
		 */
		public static void shopDBUpdatation(String str) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("%d", str);
			if (Shopping.checkShoppingList(str) == 0) {

				ClientSettings.getStatsHandler().trackShopping("added");				
				// Content comes first and the hotspot id second, matching addToShoppingList's
				// parameter order.
				Shopping.addToShoppingList(str.split(",")[0].toString(), str.split(",")[1]);
				String shoppingAddText = Dictionary.getWordRTL("SHOPPINGLIST_NOTIFICATION", param);
				Toast.makeText(FreeScrollView.mContext, shoppingAddText , Toast.LENGTH_SHORT).show();
			} else {
				String shoppingAddText = Dictionary.getWordRTL("SHOPPINGLIST_ADDED_NOTIFICATION", param);
				Toast.makeText(FreeScrollView.mContext, shoppingAddText, Toast.LENGTH_SHORT).show();

			}
		}
		
		
	public static void updateShoppingList(int qty, int hotspot_id, String content) throws JSONException{

		JsonToDB shoppingModel = new JsonToDB("ShoppingList","id");
		// Quantity is written as a quoted literal; content is escaped, while hotspot_id is an int
		// and needs no escaping.
		String s = "quantity='" + qty +"'";
		String queryUpdate = "update ShoppingList set " + s + " where content='"+escapeSql(content)+"'AND hotspot_id='"+hotspot_id+"';";

		Logger.log("Update :" + queryUpdate );

		shoppingModel.execute(queryUpdate);
	}

}
