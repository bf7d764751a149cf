/*
 * Maps JSON objects onto rows of a SQLite table named by modelName, keyed by the column named in
 * pkName, using the shared database held by DBSettings.getInstance(). Tables are created from an
 * object's keys, with each column type taken from the type of its value, and columns that appear
 * later are added with ALTER TABLE. saveAll and save write rows as a bulk transactional insert, an
 * update or a plain insert. Reads turn Hashtable conditions into SQL where clauses, run them with
 * rawQuery and convert each cursor row into a JSONObject of string values. The remaining methods
 * build fixed delete, update and insert statements and pass them to execute.
 */
package com.ec.rpc.core.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;

import com.ec.rpc.core.log.Logger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is bound to one table (modelName) and its key column (pkName); objects is read only
 * by saveAll.
 */
public class JsonToDB {
	public String modelName;
	public String pkName;
	/**
	 * saveAll reads its length without a null check, so it must be set, for example through the
	 * three-argument constructor, before saveAll runs.
	 */
	public JSONArray objects;

	public JsonToDB() {
	}

	public JsonToDB(String modelName, String pkName) {
		this.modelName = modelName;
		this.pkName = pkName;
	}

	public JsonToDB(String modelName, String pkName, JSONArray objects) {
		this.modelName = modelName;
		this.pkName = pkName;
		this.objects = objects;
	}

	/**
	 * Each String value becomes VARCHAR unless it contains "AUTOINCREMENT", in which case the
	 * string itself is the column type. Booleans become BOOL, and any other value, including
	 * numbers, nested objects and JSONObject.NULL, becomes INT(16). For example {"id":"INTEGER
	 * PRIMARY KEY AUTOINCREMENT","name":"x","on":true} produces "id INTEGER PRIMARY KEY
	 * AUTOINCREMENT,name VARCHAR,on BOOL".
	 */
	public void createTable(JSONObject object) throws JSONException {
		// column types follow the value types of the given object
		String query = "CREATE TABLE IF NOT EXISTS " + this.modelName + "(";
		Iterator<?> keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = object.get(key);
			String t = null;
			if (value == null) {
				t = "VARCHAR";
			} else {
				if (value instanceof String) {
					String val = (String) value;
					if (val.contains("AUTOINCREMENT")) {
						t = val;
					} else {
						t = "VARCHAR";
					}
				} else if (value instanceof Boolean) {
					t = "BOOL";
				} else {
					t = "INT(16)";
				}
			}

			query += key + " " + t + ",";
		}
		// Drops the trailing comma after the last column. If the object has no keys, the character
		// removed is the opening parenthesis instead.
		query = query.substring(0, query.length() - 1);
		query += ");";
		execute(query);

		// an existing table may lack columns of the object; add them
		this.addColumnIfNotEXISTS(this.modelName, object);
	}

	public HashMap<String, String> getTableColumns(String tableName) {
		HashMap<String, String> columns = new HashMap<String, String>();

		String cmd = "pragma table_info(" + tableName + ");";
		Cursor cur = DBSettings.getInstance().db.rawQuery(cmd, null);

		while (cur.moveToNext()) {
			columns.put(cur.getString(cur.getColumnIndex("name")),
					cur.getString(2));
		}
		cur.close();
		return columns;
	}

	/**
	 * Adds every key of the object that is missing as a column of the table.
	 * 
	 * @param tableName
	 * @param object
	 */
	public void addColumnIfNotEXISTS(String tableName, JSONObject object) {
		// Any exception, whether JSONException or one raised while executing, is logged and ends
		// the loop. Keys after the failing one are then not added.
		try {
			HashMap<String, String> columns = this.getTableColumns(tableName);
			{

				Iterator<?> keys = object.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					if (!columns.containsKey(key)) {
						// it will add newly inserted column to tables
						Object value = object.get(key);
						String t = null;
						if (value == null) {
							t = "VARCHAR";
						} else {
							if (value instanceof String) {
								String val = (String) value;
								if (val.contains("AUTOINCREMENT")) {
									t = val;
								} else {
									t = "VARCHAR";
								}
							} else if (value instanceof Boolean) {
								t = "BOOL";
							} else {
								t = "INT(16)";
							}
						}

						String query = "ALTER TABLE " + tableName
								+ " ADD COLUMN " + key + " " + t;
						Logger.sqlTrace("ALTER Table : " + query);
						execute(query);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("Error while adding new column : ", e);
		}
	}

	public void dropTable() throws JSONException {
		String query = "DROP TABLE IF EXISTS " + this.modelName;
		Logger.sqlTrace("Dropping Table : " + query);
		execute(query);
	}

	public void saveAll() throws JSONException {

		// The bulk branch below runs for two or more objects when the table is missing or the
		// first object's key value is not stored yet. A single object, or a batch whose first key
		// is already present, goes through save one object at a time, so rows that already exist
		// are updated rather than duplicated.
		int objectSize = this.objects.length();
		/**
		 * With more than one object, bulk insert them in one transaction if
		 * the table does not exist yet or the first object is not stored yet.
		 */
		if (objectSize > 1
				&& (!DBSettings.getInstance().isModelExists(this.modelName) || !this
						.isExists(this.objects.getJSONObject(0)))) {

			Logger.sqlTrace("Bulk Inserting - " + this.modelName);
			JSONObject object = this.objects.getJSONObject(0);
			ArrayList<String> klist = new ArrayList<String>();
			Iterator<?> keys = object.keys();
			// The table must exist with all of the first object's keys as columns before
			// InsertHelper is built, because the helper looks up column indexes from the live
			// table.
			this.createTable(this.objects.getJSONObject(0));

			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(
					DBSettings.getInstance().db, this.modelName);
			ArrayList<Integer> list = new ArrayList<Integer>();
			// Column indexes are resolved once, from the first object's keys. Every later object
			// is bound with these same keys: one that lacks a key makes get throw JSONException,
			// and keys present only in later objects are ignored.
			while (keys.hasNext()) {
				String k = keys.next().toString();
				list.add(Integer.valueOf(ih.getColumnIndex(k)));
				klist.add(k);
			}
			// All rows share one transaction. An exception skips setTransactionSuccessful, so
			// endTransaction rolls back the whole batch.
			DBSettings.getInstance().db.beginTransaction();
			try {
				for (int i = 0; i < objectSize; i++) {
					JSONObject object1 = this.objects.getJSONObject(i);
					ih.prepareForInsert();
					for (int j = 0; j < klist.size(); j++) {
						// Every value is bound as its toString(). A boolean is therefore stored
						// here as the text "true" or "false", whereas save writes 1 or 0.
						ih.bind(list.get(j),
								object1.get(klist.get(j)).toString());

					}
					ih.execute();
				}

				DBSettings.getInstance().db.setTransactionSuccessful();
			} finally {
				// The finally block always ends the transaction and closes the helper, whether or
				// not the loop completed.
				DBSettings.getInstance().db.endTransaction();
				ih.close();
			}
		} else {
			for (int i = 0; i < this.objects.length(); i++) {
				JSONObject object = this.objects.getJSONObject(i);
				if (i == 0) {
					// Only the first object shapes the table, through createTable and its
					// addColumnIfNotEXISTS call. Keys that appear only in later objects are not
					// added as columns.
					this.createTable(object);
				}
				this.save(object);
			}
		}
	}

	/**
	 * Builds, for example, "select id from Books where id=5" for pkName "id", modelName "Books"
	 * and a value of 5. A missing key makes object.get throw before the try block. Any exception
	 * inside the try block is swallowed and the result stays false.
	 */
	public boolean isExists(JSONObject object) throws JSONException {
		boolean isExist = false;
		String query = String.format("select %s from %s where %s=%s",
				this.pkName, this.modelName, this.pkName,
				this.convertValueForSql(object.get(this.pkName)));
		Cursor cursor = null;

		try {
			BoolAndObject queryStatus = DBSettings.getInstance().isExists(query, cursor);
			isExist = queryStatus.status;
			// If the lookup handed back a cursor, it is closed here so the result does not leak.
			if (queryStatus.result instanceof Cursor)
				((Cursor) queryStatus.result).close();
		} catch (Exception ex) {
		}
		return isExist;
	}

	/**
	 * Runs the same query and returns the same result as isExists(JSONObject), passing null
	 * directly as the cursor argument.
	 */
	public boolean isExists(JSONObject object, boolean bool)
			throws JSONException {
		boolean isExist = false;
		String query = String.format("select %s from %s where %s=%s",
				this.pkName, this.modelName, this.pkName,
				this.convertValueForSql(object.get(this.pkName)));

		try {
			BoolAndObject queryStatus = DBSettings.getInstance().isExists(query, null);
			isExist = queryStatus.status;
			if (queryStatus.result instanceof Cursor)
				((Cursor) queryStatus.result).close();
		} catch (Exception ex) {
		}
		return isExist;
	}

	/**
	 * Conditions are joined with AND in the Hashtable's enumeration order. Each value is cast to
	 * String, so a value of any other type throws ClassCastException. For example
	 * {"a":"x","b":"2"} gives "where a='x' AND b='2'". An empty table of conditions selects every
	 * row. The result carries the status and the first matching row, or an empty JSONObject when
	 * nothing matches.
	 */
	public BoolAndObject isExists(Hashtable params) throws JSONException {
		boolean b = false;
		Cursor cursor = null;
		String where = "";
		for (Enumeration em = params.keys(); em.hasMoreElements();) {
			// compareTo("") is positive for any non-empty string, so AND is inserted before every
			// term except the first.
			if (where.compareTo("") > 0) {
				where += " AND ";
			}
			String key = (String) em.nextElement();
			String v = (String) params.get(key);
			v = this.convertValueForSql(v);
			where += key + "=" + v;
		}
		if (where.compareTo("") > 0) {
			where = "where " + where;
		}

		String query = String.format("select * from %s %s", this.modelName,
				where);
		BoolAndObject queryStatus = DBSettings.getInstance().isExists(query,
				cursor);
		JSONObject result = new JSONObject();
		// b records that a cursor came back, so it is closed after getObject has read from it.
		if (queryStatus.result instanceof Cursor) {
			cursor = (Cursor) queryStatus.result;
			b = true;
		}
		if (queryStatus.status) {
			result = this.getObject((Cursor) queryStatus.result, true);
		}
		if (b) {
			cursor.close();
		}
		return new BoolAndObject(queryStatus.status, result);
	}

	/**
	 * A String is quoted and escaped with sqlEscapeString, so O'Neil becomes 'O''Neil'. A Boolean
	 * becomes 1 or 0. Anything else is inserted as its toString(), so numbers appear unquoted. A
	 * null obj throws NullPointerException at the first toString() call.
	 */
	private String convertValueForSql(Object obj) {
		String v = null;
		if (obj.toString() == null) {
			v = "null";
		} else {
			if (obj instanceof String) {
				v = DatabaseUtils.sqlEscapeString(obj.toString());
			} else if (obj instanceof Boolean) {
				if (((Boolean) obj).booleanValue()) {
					v = "1";
				} else {
					v = "0";
				}
			} else {
				v = obj.toString();
			}
		}
		return v;
	}

	/**
	 * Returns the first matching row, or null when there are none, because optJSONObject returns
	 * null for an index that does not exist.
	 */
	public JSONObject getObject(Hashtable params) throws Exception {
		return this.getObjects(params).optJSONObject(0);
	}

	/**
	 * Reads the cursor's current row. With moveFirst false, the caller must already have
	 * positioned the cursor. Every column is read with getString, so an integer 5 becomes "5". A
	 * SQL NULL gives a null value, and JSONObject.put with null removes the key, so such columns
	 * are absent from the result.
	 */
	public JSONObject getObject(Cursor cursor, boolean moveFirst)
			throws JSONException {
		JSONObject object = new JSONObject();
		if (cursor.getCount() > 0) {
			if (moveFirst) {
				cursor.moveToFirst();
			}
			for (String col : cursor.getColumnNames()) {
				int columnIndex = cursor.getColumnIndex(col);
				object.put(col, cursor.getString(columnIndex));
			}
		}
		return object;
	}

	/**
	 * Builds the same AND-joined conditions as isExists(Hashtable) and appends ORDER BY when
	 * orderBy is non-empty. orderBy must not be null.
	 */
	public JSONArray getObjects(Hashtable params, String orderBy)
			throws JSONException {
		String where = "";
		for (Enumeration em = params.keys(); em.hasMoreElements();) {
			if (where.compareTo("") > 0) {
				where += " AND ";
			}
			String key = (String) em.nextElement();
			String v = this.convertValueForSql(params.get(key));
			where += key + "=" + v;
		}
		if (orderBy.length() > 0) {
			where += " ORDER BY " + orderBy;
		}
		return this.getObjects(where);
	}

	/**
	 * Joins the conditions with the given operation; a "_replace" suffix is
	 * stripped from the keys.
	 *
	 * @param params
	 * @param orderBy
	 * @param operation
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getObjects(Hashtable params, String orderBy,
			String operation) throws JSONException {
		// Works like the AND version, except that terms are joined with the given operation, such
		// as OR.
		String where = "";
		for (Enumeration em = params.keys(); em.hasMoreElements();) {
			if (where.compareTo("") > 0) {
				where += " " + operation + " ";
			}
			String rawKey = em.nextElement().toString();
			// Stripping every "_replace" lets one column appear twice under different Hashtable
			// keys. For example, keys "type" and "type_replace" with operation OR give "type='a'
			// OR type='b'".
			String key = rawKey.replaceAll("_replace", "");
			// The value is looked up under the raw key, because the stripped key may not exist in
			// the table.
			Object v = params.get(rawKey);
			v = this.convertValueForSql(v);
			where += key + "=" + v;
		}
		if (orderBy.length() > 0) {
			where += " ORDER BY " + orderBy;
		}
		return this.getObjects(where);
	}

	public JSONArray getObjects(Hashtable params) throws JSONException {
		return this.getObjects(params, "");
	}

	/**
	 * where is raw SQL placed after "where" and may include ORDER BY. A SQLiteException, for
	 * example from a missing table, is logged and an empty array is returned. The cursor is closed
	 * in every case.
	 */
	public JSONArray getObjects(String where) throws JSONException {
		JSONArray results = new JSONArray();
		Cursor cursor = null;
		try {
			String query = String.format("select * from %s", this.modelName);
			if (where.length() > 0) {
				query = String.format("%s where %s", query, where);
			}
			cursor = DBSettings.getInstance().db.rawQuery(query, null);
			Logger.sqlTrace("GetObjects SQL query : " + query);
			if (cursor.moveToFirst()) {
				do {
					JSONObject object = this.getObject(cursor, false);
					results.put(object);
				} while (cursor.moveToNext());
			} else {
				Logger.sqlTrace(this.modelName + " empty");
			}
		} catch (SQLiteException ex) {
			Logger.error("Trying to access table which does not Exists : "
					+ this.modelName + " Error : " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}

	public JSONArray getObjectsContains(Hashtable params, String fiels,
			String contains) throws JSONException {
		JSONArray results = new JSONArray();
		String where = "";
		// Builds a prefix match: contains "ab" becomes LIKE 'ab%'. The params conditions come
		// first, followed by AND and the LIKE test.
		String like = DatabaseUtils.sqlEscapeString(contains + "%");
		for (Enumeration em = params.keys(); em.hasMoreElements();) {
			if (where.compareTo("") > 0) {
				where += " AND ";
			}
			String key = (String) em.nextElement();
			String v = this.convertValueForSql(params.get(key));
			where += key + "=" + v;
		}
		String query = String.format("select * from %s", this.modelName);
		query = String.format("%s where %s AND %s like %s", query, where,
				fiels, like);
		Cursor cursor = null;
		try {
			cursor = DBSettings.getInstance().db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					JSONObject object = this.getObject(cursor, false);
					results.put(object);
				} while (cursor.moveToNext());
			} else {
				Logger.sqlTrace(this.modelName + " empty");
			}
		} catch (SQLiteException ex) {
			Logger.error("Trying to access table which does not Exists : "
					+ this.modelName + " Error : " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}

	public JSONArray getObjectsContains(Hashtable params, String fiels,
			String contains, int id) throws JSONException {
		JSONArray results = new JSONArray();
		String where = "";
		// The pattern is /contains%/id/. For contains "12" and id 7 it is '/12%/7/', which matches
		// values that begin with "/12" and end with "/7/", with anything in between.
		String like = DatabaseUtils.sqlEscapeString("/" + contains + "%/" + id + "/");
		for (Enumeration em = params.keys(); em.hasMoreElements();) {
			if (where.compareTo("") > 0) {
				where += " AND ";
			}
			String key = (String) em.nextElement();
			String v = this.convertValueForSql(params.get(key));
			where += key + "=" + v;
		}
		String query = String.format("select * from %s", this.modelName);
		query = String.format("%s where %s AND %s like %s", query, where,
				fiels, like);
		Logger.log("getObjectContains : " + query + "  : ");
		Cursor cursor = null;
		try {
			cursor = DBSettings.getInstance().db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					JSONObject object = this.getObject(cursor, false);
					results.put(object);
				} while (cursor.moveToNext());
			} else {
				Logger.sqlTrace(this.modelName + " empty");
			}
		} catch (SQLiteException ex) {
			Logger.error("Trying to access table which does not Exists : "
					+ this.modelName + " Error : " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}

	/**
	 * Each row object holds only the selected distinct column, and duplicate values appear once.
	 */
	public JSONArray getDistinctObjects(String distinctColumn, String where)
			throws JSONException {
		JSONArray results = new JSONArray();
		Cursor cursor = null;
		try {
			String query = String.format("select DISTINCT %s from %s",
					distinctColumn, this.modelName);
			if (where.length() > 0) {
				query = String.format("%s where %s", query, where);
			}
			cursor = DBSettings.getInstance().db.rawQuery(query, null);
			Logger.sqlTrace("GetObjects SQL query : " + query);
			if (cursor.moveToFirst()) {
				do {
					JSONObject object = this.getObject(cursor, false);
					results.put(object);
				} while (cursor.moveToNext());
			} else {
				Logger.sqlTrace(this.modelName + " empty");
			}
		} catch (SQLiteException ex) {
			Logger.error("Trying to access table which does not Exists : "
					+ this.modelName + " Error : " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return results;
	}
	
	/**
	 * Updates the row when a row with the same key exists, and inserts otherwise.
	 */
	public void save(JSONObject object) throws JSONException {
		this.save(object, false);
	}

	/**
	 * In one pass, builds the column list, the value list and the "k=v" pairs. The key "q" is left
	 * out of all three, and the key column's converted value is kept for the update's where
	 * clause. For example, {"id":3,"name":"A","q":"x"} with pkName "id" yields "insert into
	 * T(id,name) values(3,'A');" or "update T set id=3,name='A' where id=3;".
	 */
	public void save(JSONObject object, Boolean forceInsert)
			throws JSONException {
		String insert = "";
		String values = "";
		String id = null;
		StringBuilder udateValue = new StringBuilder();
		Iterator<?> keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = object.get(key);
			String v = this.convertValueForSql(value);
			if (key.compareTo(this.pkName) == 0) {
				id = v;
			}
			if (key.compareTo("q") != 0) {
				insert += key + ",";
				values += v + ",";
				udateValue.append(key + "=" + v + ",");
			}
		}
		// An object with no keys, or with only "q", leaves these strings empty, and substring(0,
		// -1) then throws StringIndexOutOfBoundsException.
		insert = insert.substring(0, insert.length() - 1);
		values = values.substring(0, values.length() - 1);
		String queryInsert = String.format("insert into %s(%s) values(%s);",
				this.modelName, insert, values);
		String queryUpdate = "";

		// When forceInsert is true, the lookup is skipped and the statement is always an insert.
		// Otherwise isExists needs the pkName key, or get throws JSONException. A null forceInsert
		// throws NullPointerException when it is unboxed.
		if (forceInsert == false && this.isExists(object)) {
			String s = udateValue.toString().substring(0,
					udateValue.toString().length() - 1);
			queryUpdate = "update " + this.modelName + " set " + s + " where "
					+ this.pkName + "=" + id + ";";
			Logger.sqlTrace("Updating data into DB : " + queryUpdate);
			execute(queryUpdate);
		} else {
			Logger.sqlTrace("Inserting data into DB : " + queryInsert);
			execute(queryInsert);
		}
	}

	public void delete(String model, int catalogueId) {
		int gridId = 0;

		try {
			// If the lookup or the grid_id read fails, the error is logged and gridId stays 0.
			JSONObject params = BaseModel.objectForId(
					"eccatalogues.CatalogueGrid", catalogueId, "catalogue_id");
			gridId = params.getInt("grid_id");
		} catch (Exception e) {
			Logger.error("Error", e);
		}
		String deleteSQL;
		// When pkName equals the model argument, rows of this table with that grid_id are deleted.
		// Otherwise rows of the table named by model are deleted where namespace equals pkName and
		// r equals the fixed literal.
		if (this.pkName.equals(model)) {
			deleteSQL = "Delete from " + this.modelName + " where grid_id="
					+ gridId;
		} else {
			deleteSQL = "Delete from " + model + " where namespace='"
					+ this.pkName
					+ "' AND r='CellSource,AddonHotspot,HotspotProductinformation,'";
		}
		Logger.sqlTrace(deleteSQL);
		execute(deleteSQL);
	}

	/**
	 * Every statement method in this class reaches the database through this call. The reads,
	 * getTableColumns and the bulk insert in saveAll use the database handle directly instead.
	 */
	public void execute(String sql) {
		DBSettings.getInstance().execute(sql);
	}

	public void deleteBookmark(Context c, int cellId) {
		// Deletes every row whose cell_id equals cellId.
		String deleteBookamrkSQL = "Delete from " + this.modelName
				+ " where cell_id=" + cellId;
		Logger.sqlTrace(deleteBookamrkSQL);
		this.execute(deleteBookamrkSQL);
	}

	public void deleteAllBookmark(Context c, int id) {
		// Deletes every row whose catalogue_id equals id.
		String deleteBookamrkSQL = "Delete from " + this.modelName
				+ " where catalogue_id=" + id;
		Logger.sqlTrace(deleteBookamrkSQL);
		this.execute(deleteBookamrkSQL);
	}

	public void deleteProductBookmark(Context c, String hotspotId) {
		// Matches hotspotId anywhere in hotspot_id, so "42" also deletes a row holding "142".
		String deleteBookamrkSQL = "Delete from " + this.modelName
				+ " where hotspot_id like "
				+ DatabaseUtils.sqlEscapeString("%" + hotspotId + "%");
		execute(deleteBookamrkSQL);
	}

	public Cursor fetchAllData() {

		// The caller owns the returned cursor and must close it. oid is SQLite's rowid, aliased as
		// _id because CursorAdapter requires a column with that name.
		return DBSettings
				.getInstance()
				.db.rawQuery(
						"SELECT oid as _id,storename,id,address,latitude,longitude FROM "
								+ this.modelName + " ORDER BY storename ASC",
						null);

	}

	public void deleteDownload(int position) {
		// Deletes the row whose key column equals the given int.
		String deleteBookamrkSQL = "Delete from " + this.modelName + " where "
				+ this.pkName + "=" + position;
		Logger.sqlTrace(deleteBookamrkSQL);
		this.execute(deleteBookamrkSQL);
	}

	public void deleteForHome(String edition_id) {
		try {

			// The value is quoted with sqlEscapeString, so the key is compared as text.
			String deleteBookamrkSQL = "Delete from " + this.modelName
					+ " where " + this.pkName + "="
					+ DatabaseUtils.sqlEscapeString(edition_id);
			Logger.sqlTrace(deleteBookamrkSQL);
			this.execute(deleteBookamrkSQL);
		} catch (Exception ex) {
			Logger.error(ex.toString());
		}
	}

	public void deleteItem(String edition_id) {
		try {

			// Builds the same statement as deleteForHome, matching the key column against the
			// escaped text.
			String deleteBookamrkSQL = "Delete from " + this.modelName
					+ " where " + this.pkName + "="
					+ DatabaseUtils.sqlEscapeString(edition_id);
			Logger.sqlTrace(deleteBookamrkSQL);
			this.execute(deleteBookamrkSQL);
		} catch (Exception ex) {
			Logger.error(ex.toString());
		}
	}

	public void deleteItem(int cat_id) {
		try {

			// The int is placed unquoted, so the key column is compared against a number.
			String deleteBookamrkSQL = "Delete from " + this.modelName
					+ " where " + this.pkName + "=" + cat_id;
			Logger.sqlTrace(deleteBookamrkSQL);
			this.execute(deleteBookamrkSQL);
		} catch (Exception ex) {
			Logger.error(ex.toString());
		}
	}

	public void deleteItem(String parentName, Boolean isParent) {
		try {

			// Deletes rows whose parentName column holds 1 for true or 0 for false. A null
			// isParent throws NullPointerException when it is unboxed, and the exception is caught
			// and logged.
			String deleteSQL = "Delete from " + this.modelName + " where "
					+ parentName + "=" + (isParent ? "1" : "0");
			Logger.sqlTrace(deleteSQL);
			this.execute(deleteSQL);
		} catch (Exception ex) {
			Logger.error(ex.toString());
		}
	}

	/**
	 *
	 * @param deleteData
	 *            : Delete Query to delete data from Caches Table.
	 */
	public void deleteCaches(String deleteData) {
		// Runs whatever complete statement the caller supplies.
		this.execute(deleteData);
	}

	public void updateBookmark(JSONObject obj, String cellId) {
		// Stores the whole JSON text of obj in the data column. String.valueOf(null) yields the
		// text "null".
		String s = "data=" + DatabaseUtils.sqlEscapeString(String.valueOf(obj));
		String queryUpdate = "update " + this.modelName + " set " + s
				+ " where " + this.pkName + "="
				+ DatabaseUtils.sqlEscapeString(cellId) + ";";
		this.execute(queryUpdate);
	}

	public void updateBookmark(String modelName, String notes, String pkName,
			int id) {
		String s = "notes=" + DatabaseUtils.sqlEscapeString(String.valueOf(notes));
		// Uses the table and key column passed in, not this instance's modelName and pkName.
		String queryUpdate = "update " + modelName + " set " + s + " where "
				+ pkName + "=" + id + ";";
		this.execute(queryUpdate);
	}

	public void updateProductBookmark(String modelName, String notes,
			String pkName, String id) {
		String s = "notes=" + DatabaseUtils.sqlEscapeString(String.valueOf(notes));
		// The key column is matched with LIKE '%id%', so every row whose key contains id anywhere
		// is updated.
		String queryUpdate = "update " + modelName + " set " + s
				+ " where " + pkName + " like "
				+ DatabaseUtils.sqlEscapeString("%" + id + "%");
		this.execute(queryUpdate);

	}

	public void updateDashBoard(String modelName, String namespace, int id) {
		String s = "is_downloded='true'";
		// Writes the text 'true' into is_downloded for rows whose namespace column equals id.
		String queryUpdate = "update " + modelName + " set " + s + " where "
				+ namespace + "=" + id + ";";
		this.execute(queryUpdate);
	}

	public void updateValue(String whereValue, String namespace, int namekey) {
		// Sets the column named by namespace to the unquoted integer namekey in the row whose key
		// equals the escaped whereValue.
		String query = "update " + this.modelName + " set " + namespace + "="
				+ namekey + " where " + this.pkName + "="
				+ DatabaseUtils.sqlEscapeString(whereValue) + ";";
		Logger.sqlTrace("Updating data into DB : " + query);
		this.execute(query);
	}

	public void updateRating(int isRated, int count, int remind_me,
			int no_thanks) {

		String s = "isRated='" + isRated + "',count='" + count
				+ "',remind_me='" + remind_me + "',no_thanks='" + no_thanks
				+ "'";
		// Has no where clause, so every row of PR_AppRate receives these quoted values.
		String queryUpdate = "update PR_AppRate set " + s;
		this.execute(queryUpdate);
	}

	public void insertRating(int isRated, int count, int remind_me,
			int no_thanks) {
		String insertColumns = "isRated,count,remind_me,no_thanks";
		// The integers are inserted unquoted, as one new row of PR_AppRate.
		String insertValues = isRated + "," + count + "," + remind_me + ","
				+ no_thanks;
		String queryInsert = String.format(
				"insert into %s(%s) values(%s);", "PR_AppRate", insertColumns,
				insertValues);
		this.execute(queryInsert);
	}

	public void insertUpgrade(String version_name, String version_code) {
		String idNo = "1";
		String insertColumns = "version_name,version_code,id_no";
		// id_no is always '1'. The version strings are escaped before insertion.
		String insertValues = DatabaseUtils.sqlEscapeString(version_name) + ","
				+ DatabaseUtils.sqlEscapeString(version_code) + ","
				+ DatabaseUtils.sqlEscapeString(idNo);
		String queryInsert = String.format(
				"insert into %s(%s) values(%s);",
				"UpgradeVersion", insertColumns, insertValues);
		this.execute(queryInsert);
	}

	public void updateUpgrade(String version_name, String version_code) {
		String s = "version_name=" + DatabaseUtils.sqlEscapeString(version_name)
				+ ",version_code=" + DatabaseUtils.sqlEscapeString(version_code);
		// Has no where clause, so every row of UpgradeVersion is updated.
		String queryUpdate = "update UpgradeVersion set " + s;
		this.execute(queryUpdate);
	}

	public void updateValue(String whereValue, String namespace,
			String namekey) {
		// Unlike the int overload, namekey is quoted and escaped, so it is stored as text.
		String query = "update " + this.modelName + " set " + namespace + "="
				+ DatabaseUtils.sqlEscapeString(namekey) + " where "
				+ this.pkName + "=" + DatabaseUtils.sqlEscapeString(whereValue)
				+ ";";
		Logger.sqlTrace("Updating data into DB : " + query);
		this.execute(query);
	}

	public void alterMydownloads(String modelname, String coulumn) {
		// The new column is always VARCHAR(30). The statement goes straight to execute, with no
		// check for whether the column already exists.
		String query = "ALTER TABLE " + modelname + " ADD COLUMN " + coulumn
				+ " VARCHAR(30)";
		this.execute(query);

	}

	public void updateFeedBack(int isRated, int count, int remind_me,
			int no_thanks, int id) {

		String s = "id=" + "'" + id + "',isRated='" + isRated + "',count='"
				+ count + "',remind_me='" + remind_me + "',no_thanks='"
				+ no_thanks + "'";
		// Has no where clause, so every row of PR_AppSurveyRate, including its id column, is
		// overwritten.
		String queryUpdate = "update " + "PR_AppSurveyRate" + " set " + s;
		this.execute(queryUpdate);
	}

	public void insertFeedBack(int isRated, int count, int remind_me,
			int no_thanks, int id) {
		String insertColumns = "id,isRated,count,remind_me,no_thanks";
		// Adds one row of unquoted integers to PR_AppSurveyRate.
		String insertValues = id + "," + isRated + "," + count + ","
				+ remind_me + "," + no_thanks;
		String queryInsert = String.format(
				"insert into %s(%s) values(%s);", "PR_AppSurveyRate",
				insertColumns, insertValues);
		this.execute(queryInsert);
	}

	public void deleteCatalogUpdateTable(Context c, int currentProducLibraryCatId) {
		// Deletes every row whose catlog_id equals the given id.
		String deleteCatalog = "Delete from "
				+ this.modelName + " where catlog_id=" + currentProducLibraryCatId;
		Logger.sqlTrace(deleteCatalog);
		this.execute(deleteCatalog);
	}

}
