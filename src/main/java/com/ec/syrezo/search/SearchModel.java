/*
 * Turns SQLite query results into JSON through one lazily created shared instance. Each row
 * becomes a JSONObject that maps every column name to that column's value read as a string.
 */
package com.ec.syrezo.search;

import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel {
	private static SearchModel search;
	
	public static SearchModel getInstance(){
		if(search == null){
			search = new SearchModel();
		}
		return search;
	}
	private SearchModel(){
		
	}
	
	public JSONArray getArrayForCursor( Cursor cursor) {
		JSONArray results = new JSONArray();
		// An empty cursor returns an empty array; a row whose conversion throws JSONException is
		// skipped and logged.
		if (cursor.moveToFirst())
		{
			do {
				try {
					JSONObject  object = getObject(cursor);
					results.put(object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext()); 
		}
		return results;
	}
	
	public JSONObject getObject(Cursor cursor) throws JSONException{
		JSONObject  object;
		object = new JSONObject();
		
		// Reads only the row at the cursor's current position; a cursor with no rows gives an
		// empty object.
		if(cursor.getCount()>0){
			String [] colmns = cursor.getColumnNames();
			for(String col : colmns){
				int i = cursor.getColumnIndex(col);
				object.put(col, cursor.getString(i));
			}
		}
		return object;
	}
}
