/*
 * Holds the app's SQLite handle as a process-wide singleton, creates the app's tables through
 * JsonToDB, and offers raw SQL execution and existence checks. The db field is public and is not
 * assigned here, so callers must set it before execute, isExists or isModelExists, which use it
 * directly. init describes each table as a JSON object of column names and values, and passes it
 * with the key column name to JsonToDB.createTable. isModelExists remembers the tables it has
 * found in tableCache.
 */
package com.ec.rpc.core.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ec.rpc.core.log.Logger;

import java.util.Hashtable;

import org.json.JSONObject;

public class DBSettings {

    /**
     * Must be assigned by the caller; nothing in this class opens the database.
     */
    public SQLiteDatabase db;
    int version = 0;
    /**
     * Names of tables already found in sqlite_master; the map is created on the first hit and only
     * ever holds true.
     */
    Hashtable<String, Object> tableCache = null;

    /**
     * Each table is created in its own try block, so one failure does not stop the rest. Each
     * failure is logged.
     */
    public void init() {

        Logger.log(("Initialize the DBSettings...."));

        try {
            JSONObject schema = new JSONObject();
            schema.put("isWecome", false);
            JsonToDB catalogueMeta = new JsonToDB("Welcome",
                    "catalogue_id");
            catalogueMeta.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating Welcome Table : " + e.getMessage());
        }

        try {
            JSONObject schema = new JSONObject();
            schema.put("version_name", "");
            schema.put("version_code", "");
            schema.put("id_no", "1");
            JsonToDB catalogueMeta = new JsonToDB("UpgradeVersion",
                    "version_name");
            catalogueMeta.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating UpgradeVersion Table : " + e.getMessage());
        }

        try {
            JSONObject schema = new JSONObject();
            schema.put("catlog_id", "");
            schema.put("version_code", "");
            JsonToDB catalogueMeta = new JsonToDB("CatalogUpdateVersion",
                    "catlog_id");
            catalogueMeta.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating CatalogUpdateVersion Table : " + e.getMessage());
        }
        try {
            JSONObject schema = new JSONObject();
            schema.put("catalogue_id", "");
            JsonToDB catalogueMeta = new JsonToDB("ReplaceCatalog",
                    "catalogue_id");
            catalogueMeta.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating ReplaceCatalog Table : " + e.getMessage());
        }
        try {
            JSONObject schema = new JSONObject();
            schema.put("id", 1);
            schema.put("countryID", "");
            schema.put("languageID", "");
            schema.put("languageCode", "");
            JsonToDB preference = new JsonToDB("Preference", "id");
            preference.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating preference Table : " + e.getMessage());
        }

        try {
            JSONObject schema = new JSONObject();
            schema.put("catalogue_id", "");
            schema.put("catalogue_title", "");
            schema.put("catalogue_size", "");
            schema.put("progress", "");
            JsonToDB catalogueMeta = new JsonToDB("mydownloads", "catalogue_id");
            catalogueMeta.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating mydownloads Table : " + e.getMessage());
        }




        // PR_QueryCache is the table that BaseService's unzip job writes records into with key
        // column id; its columns include namespace, f, v, cv, av, fy and updatedOn.
        try {
            JSONObject schema = new JSONObject();
            schema.put("id", "");
            schema.put("namespace", "");
            schema.put("f", "");
            schema.put("s", "");
            schema.put("l", "");
            schema.put("r", "");
            schema.put("v", "");
            schema.put("cv", "");
            schema.put("av", "");
            schema.put("fy", "");
            schema.put("ob", "");
            schema.put("pk_name", "");
            schema.put("result_ids", "");
            schema.put("related_id", "");
            schema.put("updatedOn", "");
            schema.put("hotspot", "");
            JsonToDB queryCacheModel = new JsonToDB("PR_QueryCache",
                    "id");
            queryCacheModel.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating Table : " + e.getMessage());
        }

        try {
            JSONObject schema = new JSONObject();
            // The key column's value is a column definition string rather than a sample value, the
            // same pattern used for Bookmark, GloblaFavourites, DashBoard and ShoppingList below.
            schema.put("ProId", "INTEGER PRIMARY KEY AUTOINCREMENT");
            schema.put("catalogue_id", 0);
            schema.put("cell_id", 0);
            schema.put("hotspot_id", "");
            schema.put("image_path", "");
            schema.put("modified", "");
            schema.put("notes", "");
            schema.put("title", "");
            schema.put("articlenumber", "");
            JsonToDB queryCacheModel = new JsonToDB("Product",
                    "ProId");
            queryCacheModel.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating Table : " + e.getMessage());
        }

        try {
            JSONObject schema = new JSONObject();
            schema.put("bkmId", "INTEGER PRIMARY KEY AUTOINCREMENT");
            schema.put("catalogue_id", 0);
            schema.put("cell_id", 0);
            schema.put("hotspot_id", 0);
            schema.put("image_path", "");
            schema.put("screenpos", 0);
            schema.put("notes", "");
            schema.put("title", "");
            schema.put("image_position", 0);
            JsonToDB queryCacheModel = new JsonToDB("Bookmark",
                    "bkmId");
            queryCacheModel.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating Table : " + e.getMessage());
        }

        try {
            JSONObject schema = new JSONObject();
            schema.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            schema.put("market_id", 0);
            schema.put("language_id", 0);
            schema.put("catalogue_id", 0);
            schema.put("item_id", 0);
            schema.put("type", 0);
            schema.put("active_mode", 0);
            schema.put("data", "");
            JsonToDB queryCacheModel = new JsonToDB("GloblaFavourites",
                    "id");
            queryCacheModel.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating Table : " + e.getMessage());
        }

        try {
            JSONObject schema = new JSONObject();
            schema.put("catalogue_id", 0);
            schema.put("cell_id", 0);
            schema.put("product_id", "");
            schema.put("status", "");
            JsonToDB queryCacheModel = new JsonToDB("FacebookLike",
                    "catalogue_id");
            queryCacheModel.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating FacbookLike Table : " + e.getMessage());
        }

        try {
            JSONObject schema = new JSONObject();
            schema.put("catalogue_id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            schema.put("market_id", "");
            schema.put("language_id", "");
            schema.put("name", "");
            schema.put("online", "");
            schema.put("offline", "");
            schema.put("season", "2013");
            schema.put("is_deleted", false);
            schema.put("is_downloded", false);
            schema.put("is_main", false);
            schema.put("position", 0);
            schema.put("catlog_category", "");
            schema.put("update_version", "");
            schema.put("replace_catalogue_id","");
            JsonToDB queryCacheModel = new JsonToDB("DashBoard",
                    "catalogue_id");
            queryCacheModel.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating Table : " + e.getMessage());
        }

        try {
            JSONObject schema = new JSONObject();
            schema.put("id", "INTEGER PRIMARY KEY AUTOINCREMENT");
            schema.put("catalogue_id", 0);
            schema.put("Cell_id", 0);
            schema.put("content", "");
            schema.put("quantity", 0);
            schema.put("hotspot_id", 0);
            JsonToDB queryCacheModel = new JsonToDB("ShoppingList",
                    "id");
            queryCacheModel.createTable(schema);
        } catch (Exception e) {
            Logger.error("Error while creating Table : " + e.getMessage());
        }

        // Unlike the blocks above, these three tables share one try, so an exception while
        // creating storagemapping or PR_AppSurveyRate skips the tables after it.
        try {
            JSONObject schema = new JSONObject();
            schema.put("key", "");
            schema.put("content_type", 0);
            schema.put("storage_path", "");
            schema.put("is_external", false);
            JsonToDB catalogueMeta = new JsonToDB("storagemapping", "key");
            catalogueMeta.createTable(schema);

            // schema is rebuilt from scratch for each table so that columns do not carry over from
            // the previous one.
            schema = new JSONObject();
            schema.put("id", 0);
            schema.put("isRated", 0);
            schema.put("count", 0);
            schema.put("remind_me", 0);
            schema.put("no_thanks", 0);
            catalogueMeta = new JsonToDB("PR_AppSurveyRate", "id");
            catalogueMeta.createTable(schema);

            schema = new JSONObject();
            schema.put("isRated", 0);
            schema.put("count", 0);
            schema.put("remind_me", 0);
            schema.put("no_thanks", 0);
            catalogueMeta = new JsonToDB("PR_AppRate", "id");
            catalogueMeta.createTable(schema);

        } catch (Exception e) {
            Logger.error("Error while creating Table : " + e.getMessage());
        }
    }

    /**
     * Runs the statement directly; SQL errors propagate to the caller, and db must already be set.
     */
    public void execute(String sql) {
        db.execSQL(sql);
    }

    /**
     * Returns whether the query produced any rows, together with the open cursor, which the caller
     * must close. For example, a query matching three rows yields status true and a cursor whose
     * count is 3. Any exception, including db being null, returns status false with a null result.
     */
    public BoolAndObject isExists(String query, Cursor recSet) {
        BoolAndObject response = new BoolAndObject(false, null);
        try {
            Cursor recS = db.rawQuery(query, null);
            response = new BoolAndObject((recS.getCount() > 0) ? true : false,
                    recS);
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Returns the one shared instance; the holder class below is initialised on first use, which
     * the JVM does once and thread-safely, so the instance is created lazily.
     */
    public static DBSettings getInstance() {
        return DBInstance.INSTANCE;
    }

    private static class DBInstance {

        public static final DBSettings INSTANCE = new DBSettings();
    }

    /**
     * Returns true if the cache already marked the table as present or if sqlite_master lists it.
     * The query runs even on a cache hit, and a cache entry stays true once set.
     */
    public boolean isModelExists(String table) {
        boolean isExits = false;

        if (tableCache != null) {
            Boolean status = (Boolean) tableCache.get(table);
            if (status != null) {
                isExits = status;
            }
        }

        // The table name is bound as a query parameter rather than joined into the SQL text.
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = db.rawQuery(query, new String[]{table});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                // The cache map is created the first time a table is found.
                if (tableCache != null) {
                    tableCache.put(table, true);
                } else {
                    tableCache = new Hashtable();
                    tableCache.put(table, true);
                }
                isExits = true;
            }
            cursor.close();
        }
        return isExits;
    }

}
