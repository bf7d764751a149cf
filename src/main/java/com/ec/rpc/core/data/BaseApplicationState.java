/*
 * Owns a single SQLite table, Requests, holding one row per source URL with its catalogue id,
 * target, time, percentage, status and priority, and offers insert, update, delete and query
 * helpers over it. A nested SQLiteOpenHelper creates the table on first use and drops and
 * recreates it on a version change. Callers must call open() before any other data method, because
 * mDb and mInsert are only assigned there, and close() when done. Transaction helpers wrap the
 * same connection, and subclasses reach the database through the protected mDb field.
 */
package com.ec.rpc.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

public class BaseApplicationState {

private static final String TAG = "BaseApplicationState";

   public static final String REQUESTS_ROW_ID = "_id";

	public static final String REQUESTS_TABLE = "Requests";

	public static final String REQUESTS_CATID_KEY= "CatId";

	/**
	 * The column index constants match the projection order used by getAllRequests and
	 * getRequests, where _id is index 0, so they can be passed to Cursor getters directly.
	 */
	public static final int REQUESTS_CATID_COLUMN = 1;

	public static final String REQUESTS_SRCURL_KEY= "SrcUrl";

	public static final int REQUESTS_SRCURL_COLUMN = 2;

	public static final String REQUESTS_TARGET_KEY= "Target";

	public static final int REQUESTS_TARGET_COLUMN = 3;

	public static final String REQUESTS_TIME_KEY= "Time";

	public static final int REQUESTS_TIME_COLUMN = 4;

	public static final String REQUESTS_PERCENTAGE_KEY= "Percentage";

	public static final int REQUESTS_PERCENTAGE_COLUMN = 5;

	public static final String REQUESTS_STATUS_KEY= "Status";

	public static final int REQUESTS_STATUS_COLUMN = 6;

	public static final String REQUESTS_PRIORITY_KEY= "Priority";

	public static final int REQUESTS_PRIORITY_COLUMN = 7;

	/**
	 * SrcUrl is unique, so a second row with the same URL is rejected by a plain insert and
	 * replaces the old row through the insert helper.
	 */
	private static final String DATABASE_REQUESTS_CREATE =
			 "create table " + REQUESTS_TABLE + " ("
                +REQUESTS_ROW_ID+" integer primary key autoincrement, "
                +REQUESTS_CATID_KEY+" integer  , "
                +REQUESTS_SRCURL_KEY+" text unique , "
                +REQUESTS_TARGET_KEY+" text  , "
                +REQUESTS_TIME_KEY+" integer  , "
                +REQUESTS_PERCENTAGE_KEY+" integer  , "
                +REQUESTS_STATUS_KEY+" integer  , "
                +REQUESTS_PRIORITY_KEY+" integer  "
			+");";

  	private final Context mContext;

  	private static final String DATABASE_NAME = "BaseApplicationStateDb.db";

 	/**
 	 * Raising this value makes onUpgrade drop the table, losing every stored request.
 	 */
 	private static final int DATABASE_VERSION = 1;

    private final MyDbHelper mDbHelper;
 	protected SQLiteDatabase mDb;
    DatabaseUtils.InsertHelper mInsert;

    /**
     * The database file and table are created on the first getWritableDatabase call, not when this
     * helper is constructed.
     */
    private static class MyDbHelper extends SQLiteOpenHelper {

  	  	public MyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
  			super(context, name, factory, version);
  		}

  		@Override
  		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_REQUESTS_CREATE);
  	    }

  	    @Override
  	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  	    	Log.w(TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			 // Nothing is migrated: the table is dropped and onCreate rebuilds it empty.
			 db.execSQL("DROP TABLE IF EXISTS " +  REQUESTS_TABLE + ";");

  	        onCreate(db);
  	    }
  	}

    public BaseApplicationState(Context context) {
        this.mContext = context;
        mDbHelper = new MyDbHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
  	}

    /**
     * Each call fetches the writable database and rebuilds the insert helper, closing any previous
     * one so repeated opens do not leave it open; it returns this so open() can be chained after
     * construction.
     */
    public BaseApplicationState open() throws SQLException {
        mDb = mDbHelper.getWritableDatabase();
        if (mInsert != null) {
            mInsert.close();
        }
        mInsert = new DatabaseUtils.InsertHelper(mDb, REQUESTS_TABLE);
        return this;
  	}

    /**
     * Calls open() every time, so each call also replaces mInsert.
     */
    public SQLiteDatabase getDb(){
        open();
        return mDb;
    }

    /**
     * Requires a prior open(), since mDb is dereferenced without a null check.
     */
    public void close() {
        if (mInsert != null) {
            mInsert.close();
        }
        // a transaction this thread left open is rolled back, not kept past the close
        if (mDb.inTransaction()) {
            mDb.endTransaction();
        }
        mDb.close();
  	}

  	/**
  	 * Must be balanced by endSuccessfulTransaction to keep the changes or endTransaction to roll
  	 * them back.
  	 */
  	public void beginTransaction(){
  		mDb.beginTransaction();
  	}

  	public void endSuccessfulTransaction(){
  		// Marking success before ending is what makes the enclosed writes persist; ending without
  		// it discards them.
  		mDb.setTransactionSuccessful();
  		endTransaction();
  	}

  	public void endTransaction(){
  		mDb.endTransaction();
  	}

  	/**
  	 * Returns the new row id, or -1 when SQLite rejects the row, for instance on a duplicate
  	 * SrcUrl; Time must be non-null and is stored as epoch milliseconds.
  	 */
  	public long addRequests(Integer CatId, String SrcUrl,
			String Target, Date Time,
			Integer Percentage, Integer Status,
			Integer Priority) {

		ContentValues contentValues = new ContentValues();
        contentValues.put(REQUESTS_CATID_KEY, CatId);
		contentValues.put(REQUESTS_SRCURL_KEY, SrcUrl);
		contentValues.put(REQUESTS_TARGET_KEY, Target);
        contentValues.put(REQUESTS_TIME_KEY, Time.getTime());
        contentValues.put(REQUESTS_PERCENTAGE_KEY, Percentage);
        contentValues.put(REQUESTS_STATUS_KEY, Status);
        contentValues.put(REQUESTS_PRIORITY_KEY, Priority);

        return mDb.insert(REQUESTS_TABLE, null, contentValues);
     }
  	
  	public void addRequestToInsert( Integer CatId, String SrcUrl,
			String Target, Date Time, 
			Integer Percentage, Integer Status,
			Integer Priority){
		ContentValues contentValues = new ContentValues();
        contentValues.put(REQUESTS_CATID_KEY, CatId);
		contentValues.put(REQUESTS_SRCURL_KEY, SrcUrl);
		contentValues.put(REQUESTS_TARGET_KEY, Target);
        contentValues.put(REQUESTS_TIME_KEY, Time.getTime());
        contentValues.put(REQUESTS_PERCENTAGE_KEY, Percentage);
        contentValues.put(REQUESTS_STATUS_KEY, Status);
        contentValues.put(REQUESTS_PRIORITY_KEY, Priority);

        // replace() runs an insert-or-replace, so a row whose SrcUrl already exists is removed and
        // written again with a newly assigned _id; no id is returned.
        mInsert.replace(contentValues);
	}

    /**
     * Overwrites every column except _id; null Integer or String arguments store SQL NULL. Returns
     * the count of changed rows, 0 for an unknown id.
     */
    public long updateRequests( long mRowId, Integer CatId, String SrcUrl, 
 			String Target, Date  Time, 
 			Integer Percentage, Integer Status, 
 			Integer Priority){
		String where = REQUESTS_ROW_ID + " = " + mRowId;
	 	ContentValues contentValues = new ContentValues();
        contentValues.put(REQUESTS_CATID_KEY, CatId);
		contentValues.put(REQUESTS_SRCURL_KEY, SrcUrl);
		contentValues.put(REQUESTS_TARGET_KEY, Target);
        contentValues.put(REQUESTS_TIME_KEY, Time.getTime());
        contentValues.put(REQUESTS_PERCENTAGE_KEY, Percentage);
        contentValues.put(REQUESTS_STATUS_KEY, Status);
        contentValues.put(REQUESTS_PRIORITY_KEY, Priority);

        return mDb.update(REQUESTS_TABLE, contentValues, where, null);
	}



    public boolean removeRequests(Long mRowId) {
        // True when at least one row was deleted.
        return mDb.delete(REQUESTS_TABLE, REQUESTS_ROW_ID + " = " + mRowId, null) > 0;
    }


    public boolean removeAllRequests(Integer CatId) {
        return mDb.delete(REQUESTS_TABLE, REQUESTS_CATID_KEY + " = " + CatId, null) > 0;
    }

    public boolean removeAllRequests()
    {
		// A null where clause deletes every row; the result is false only if the table was already
		// empty.
		return mDb.delete(REQUESTS_TABLE, null, null) > 0;
    }

    /**
     * The cursor starts before the first row, so callers must move it before reading; closing it
     * is the caller's job.
     */
    public Cursor getAllRequests(){
		return mDb.query(REQUESTS_TABLE, new String[] {REQUESTS_ROW_ID, REQUESTS_CATID_KEY, REQUESTS_SRCURL_KEY, REQUESTS_TARGET_KEY, REQUESTS_TIME_KEY, REQUESTS_PERCENTAGE_KEY, REQUESTS_STATUS_KEY, REQUESTS_PRIORITY_KEY}, null, null, null, null, null);
    }

    public Cursor getRequests(String filter)
    {
		Cursor res = mDb.query(REQUESTS_TABLE, new String[] {REQUESTS_ROW_ID, REQUESTS_CATID_KEY, REQUESTS_SRCURL_KEY, REQUESTS_TARGET_KEY, REQUESTS_TIME_KEY, REQUESTS_PERCENTAGE_KEY, REQUESTS_STATUS_KEY, REQUESTS_PRIORITY_KEY}, filter, null, null, null, null);
		// The cursor is moved onto the first row, but the result of that move is discarded, so
		// with no match an empty cursor is still returned and callers should check getCount()
		// before reading.
		if (res != null)
			res.moveToFirst();
		return res;
    }

}
