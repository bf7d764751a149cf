/*
 * Keeps two kinds of progress state: rows of the Requests table inherited from
 * BaseApplicationState, whose time and status it rewrites, and per-step string flags kept in a
 * private SharedPreferences file. The instance methods need the database opened through the
 * inherited open() first, since they use mDb directly. The static step methods work only after
 * globalContext has been assigned; until then every one of them returns false and touches nothing.
 * Keys for the catalogue variants are built as catelogueId+key, so they share one namespace with
 * the plain-key variants.
 */
package com.ec.rpc.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class ApplicationState extends BaseApplicationState{

	private static final String APPLICATIN_STATE_TRACKING = "ApplicatinStateTracking";
	public static Context globalContext;
	public static boolean isNetConnected = false;
	Context context;
	
	public ApplicationState(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Sets only Time, stored as epoch milliseconds, and Status on the row whose _id is mRowId, and
	 * returns how many rows changed, 0 when no row has that id; Time must not be null.
	 */
	public int updateRequests( long mRowId, Date Time, int Status){
		String where = REQUESTS_ROW_ID + " = " + mRowId;
		ContentValues contentValues = new ContentValues();
        contentValues.put(REQUESTS_TIME_KEY, Time.getTime());
        contentValues.put(REQUESTS_STATUS_KEY, Status);
        return mDb.update(REQUESTS_TABLE, contentValues, where, null);
	}
	
	public int updateRequests( long mRowId, Date Time, int Status, String filter){
		// Joins the caller's SQL condition to the id test: filter "Status = 2" with mRowId 5
		// becomes "Status = 2 AND _id = 5", while an empty filter leaves just "_id = 5".
		filter += (!"".equals(filter)) ? " AND " : "";
		filter += REQUESTS_ROW_ID + " = " + mRowId;
		ContentValues contentValues = new ContentValues();
        contentValues.put(REQUESTS_TIME_KEY, Time.getTime());
        contentValues.put(REQUESTS_STATUS_KEY, Status);
        return mDb.update(REQUESTS_TABLE, contentValues, filter, null);
	}
	
	/**
	 * True only when the stored value equals value ignoring case; a missing key reads as null,
	 * which never matches, and value itself must not be null.
	 */
	public static boolean isStepEquals(String key, String value) {
		boolean result = false;
		if (globalContext != null) {
			SharedPreferences pref = globalContext.getSharedPreferences(APPLICATIN_STATE_TRACKING,
					Context.MODE_PRIVATE);
			String state = pref.getString(key, null);
			result = value.equalsIgnoreCase(state);
		}
		return result;
	}

	public static boolean updateStepProgress(String key, String state){
		boolean result = false;
		if (globalContext != null) {
			SharedPreferences pref = globalContext.getSharedPreferences(APPLICATIN_STATE_TRACKING,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = pref.edit();
			// commit() writes synchronously and its return, true on success, becomes the result.
			result = prefsEditor.putString(key, state).commit();
			
		}
		return result;
	}
	
	
    /**
     * Any stored value counts as initiated, whatever its text; only an absent key gives false.
     */
    public static boolean isStepInitiated(int catelogueId, String key) {
        boolean result = false;
        if (globalContext != null) {
            SharedPreferences pref = globalContext.getSharedPreferences(APPLICATIN_STATE_TRACKING,
                    Context.MODE_PRIVATE);
            // int plus String concatenates, so catelogueId 12 with key "dl" looks up "12dl", the
            // same entry that isStepInitiated("12dl") reads.
            String state = pref.getString(catelogueId+key, null);
            if(state != null){
                result = true;
            }else{
                result = false;
            }
        }
        return result;
    }
    
    public static boolean isStepInitiated(String key) {
        boolean result = false;
        if (globalContext != null) {
            SharedPreferences pref = globalContext.getSharedPreferences(APPLICATIN_STATE_TRACKING,
                    Context.MODE_PRIVATE);
            String state = pref.getString(key, null);
            if(state != null){
                result = true;
            }else{
                result = false;
            }
        }
        return result;
    }
	
	/**
	 * Same case-insensitive match as isStepEquals, but on the catelogueId-prefixed key.
	 */
	public static boolean isStepCompleted(int catelogueId, String key, String value) {
		boolean result = false;
		if (globalContext != null) {
			SharedPreferences pref = globalContext.getSharedPreferences(APPLICATIN_STATE_TRACKING,
					Context.MODE_PRIVATE);
			String state = pref.getString(catelogueId+key, null);
			result = value.equalsIgnoreCase(state);
		}
		return result;
	}

	public static boolean updateStepProgress(int catelogueId, String key, String state){
		boolean result = false;
		if (globalContext != null) {
			SharedPreferences pref = globalContext.getSharedPreferences(APPLICATIN_STATE_TRACKING,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = pref.edit();
			result = prefsEditor.putString(catelogueId+key, state).commit();
			
		}
		return result;
	}
	
	/**
	 * The result reflects only that globalContext was set; the commit outcome is not examined.
	 */
	public static boolean remove(int catelogueId, String key) {
		boolean result = false;
		if (globalContext != null) {
			SharedPreferences pref = globalContext.getSharedPreferences(APPLICATIN_STATE_TRACKING,
					Context.MODE_PRIVATE);
			pref.edit().remove(catelogueId+key).commit();
			result = true;
		}
		return result;
	}
	
	public static boolean removeAll() {
		boolean result = false;
		if (globalContext != null) {
			SharedPreferences pref = globalContext.getSharedPreferences(APPLICATIN_STATE_TRACKING,
					Context.MODE_PRIVATE);
			// Clears every key in the tracking file, including those of other catalogues and the
			// plain-key steps.
			pref.edit().clear().commit();
			result = true;
		}
		return result;
	}
}
