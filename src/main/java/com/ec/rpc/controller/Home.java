/*
 * Manages the on-device lifecycle of downloaded catalogues: recording download progress and
 * dashboard flags through JsonToDB, deleting a catalogue's files and rows, pruning incomplete or
 * stale downloads, and deciding, when a catalogue is opened, whether to resume, re-download or
 * offer a fresh download. Most members are static helpers that read models through BaseModel and
 * write them through JsonToDB. The progress column of mydownloads is the shared state they all
 * consult: 100 means complete, and 0 (also returned when no row exists) means not started.
 * processCatalogueView is the entry point that combines these checks and hands control to the
 * calling BaseFragmentActivity. The instance members, which need the Context constructor, schedule
 * and cancel AlarmManager alarms for catalogues whose online date lies ahead of the server date,
 * keep Notification rows in step with them, and write SharedPreferences.
 */
package com.ec.rpc.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.AlarmReceiver;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.core.IO.ExternalStorage;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DBSettings;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.DeleteQueryCache;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home {

    /**
     * Leaves context null, so instance methods that touch context need the Context constructor
     * instead; the static helpers work either way.
     */
    public Home() {
    }

    /**
     * Name of the private SharedPreferences file that add writes locale, language, device id and
     * run count into.
     */
    public static final String PREFS_NAME = "MyShardedprefernce";
    public String stored_dev_id = null;
    Context context;
    /**
     * Static and so shared by every instance; add and isWelcome each repoint it at their own
     * preferences file before writing, so it holds whichever file was opened last.
     */
    static SharedPreferences settings;
    SharedPreferences.Editor editor;
    SharedPreferences.Editor welcomeEdit;

    private static int downloadProgress = 0;
    /**
     * Written into preferences by add under the key count; add stores whatever value this static
     * holds at that moment.
     */
    public static int app_run_count = 0;

    public Home(Context applicationContext){
        this.context=applicationContext;
    }

    /**
     * Treats a download as intact when the last page image exists and every sampled page image
     * exists too; any missing file is logged and gives false.
     */
    private static Boolean isVerifiedDownloadedData(int catalogueId) {
        int totalPages = DbUtil.getCellArray(catalogueId).length();
        String localPath = FileManager.getCatalogueImagePath(catalogueId, totalPages - 1);
        if (FileManager.checkFilePath(localPath)) { // Last page image exists
            // Samples every tenth page walking backwards from the last, so for 25 pages it checks
            // indexes 24, 14 and 4; pages between samples are not checked.
            for (int i = totalPages-1; i >= 0; i=i-10) {
                localPath = FileManager.getCatalogueImagePath(catalogueId, i);
                if (! FileManager.checkFilePath(localPath)) { // Sampled page image is missing
                    Logger.error("File Not Found : " + localPath);
                    return false;
                }
            }
            return true;
        } else {
            // If the path still holds the {pageNo} placeholder, the replace substitutes the last
            // page index for the log message only.
            Logger.error("File Not Found : " + localPath.replace("{pageNo}", ""+(totalPages-1)));
            return false;
        }
    }

    /**
     * Saves one Notification row keyed by catalogue_id with the alarm time and status yes;
     * getNotifyCatalogueId later finds this row and so stops setNotification from scheduling the
     * same catalogue again. Failures are logged and swallowed.
     */
    public static void addNotificationToDb(int catalogueId, long timeInMillis) {
        try {
            JSONObject notification_object = new JSONObject();
            JsonToDB notification_record = new JsonToDB("Notification", "catalogue_id");
            notification_object.put("catalogue_id",catalogueId);
            notification_object.put("notification_time",timeInMillis);
            notification_object.put("status", "yes");
            notification_record.save(notification_object);
        } catch (Exception e) {
            Logger.error("Error while saving Notification : ",e);
        }
    }

    public static void deleteCatalogue(Context paramContext, int catalogueId,Boolean isForceDelete) {
        // A non-forced delete only proceeds when the download is complete (100) or absent (0), so
        // a catalogue in mid-download is left alone.
        if(isForceDelete || getDownlodedStatus(catalogueId) == 100 || getDownlodedStatus(catalogueId)==0) {
            Logger.log("Deleting catalogue :"+catalogueId);
            // Only a non-forced delete marks the DashBoard row as deleted; forced cleanup of
            // broken downloads keeps the dashboard entry.
            if(!isForceDelete) {
                deleteCatalouge(catalogueId);
            }

            // The hotspot directory is removed in both modes.
            deleteDirectory(new File(FileManager.getHotspotDirPath(catalogueId)));
            File file_content = new File(FileManager.getAssertStoragePath(catalogueId));
            boolean delete_flag=false;
            // A forced delete keeps the asset directory, leaves delete_flag false and relies on
            // isForceDelete alone for the cleanup below.
            if(!isForceDelete) {
                delete_flag = deleteDirectory(file_content);
            }

            // For a non-forced delete, state and rows are cleared only if the asset directory
            // itself was removed; if deleteDirectory returns false, the download record, requests
            // and bookmarks stay in place.
            if (delete_flag || isForceDelete) {
                // Clears the DOWNLOAD entry in ApplicationState, then every stored request for the
                // catalogue, then its mydownloads row, after which getDownlodedStatus finds no row
                // and reports 0.
                ApplicationState.remove(catalogueId, "DOWNLOAD");
                ApplicationState as = new ApplicationState(paramContext);
                // open must precede removeAllRequests, and close follows so the handle is not held
                // past this call.
                as.open();
                as.removeAllRequests(catalogueId);
                as.close();
                deleteMyDownloads(catalogueId);

                // Bookmarks and the per-catalogue search database survive a forced delete, so a
                // re-download keeps them.
                if(!isForceDelete) {
                    deleteDataBase("Bookmark", "catalogue_id", catalogueId);

                    File file_contents = new File(FileManager.getSearchDBFilePath(catalogueId));
                    file_contents.delete();
                }

            }
        }
    }

    /**
     * Removes the mydownloads row whose catalogue_id equals the given id.
     */
    public static void deleteMyDownloads(int catalogueId) {
        JsonToDB jsonDelete = new JsonToDB("mydownloads", "catalogue_id");
        jsonDelete.deleteItem(catalogueId);
    }

    /**
     * Does not remove the DashBoard row; it saves is_deleted true against the row keyed by
     * catalogue_id.
     */
    public static void deleteCatalouge(int catalougeId) {
        try {
            JSONObject globalPublish = new JSONObject();
            JsonToDB dashBoard = new JsonToDB("DashBoard", "catalogue_id");
            globalPublish.put("catalogue_id", catalougeId);
            globalPublish.put("is_deleted", true);
            dashBoard.save(globalPublish);
        } catch (JSONException e) {
            Logger.error("Error while delete item in Dashboard : " + e.getMessage());
        }
    }

    /**
     * Deletes rows of the named model through JsonToDB.deleteDownload, with column_name as the key
     * column; callers here pass a catalogue id as position.
     */
    public static void deleteDataBase(String model_name, String column_name, int position) {
        JsonToDB json_object = new JsonToDB(model_name, column_name);
        json_object.deleteDownload(position);

    }

    /**
     * Deletes the tree depth first, since File.delete fails on a non-empty directory. The returned
     * flag reflects only the final delete of path itself, so it is false when path did not exist
     * or when any child could not be removed.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Removes the catalogue's search database and media directory using paths built directly under
     * the app's data directory, rather than through FileManager as deleteCatalogue does.
     */
    public static void deleteImageWithSqlite(Context contx, int catalogueId)
    {
        String sqlFilepath = "/data/data/" + contx.getPackageName() +"/databases/search"+ catalogueId + ".sqlite";
        File file_contents = new File(sqlFilepath);
        file_contents.delete();

        String imageFilepath = "/data/data/" + contx.getPackageName() +"/files/media/catalogues/"+ catalogueId;
        File file_content=new File(imageFilepath);
        deleteDirectory(file_content);
    }

    /**
     * Deletes every DashBoard row whose is_downloded flag is false, dropping catalogues that are
     * listed but were never downloaded.
     */
    public static void deleteOtherMarketCatalouges(int marketId) {
        try {
            JsonToDB deleteObj = new JsonToDB("DashBoard", "id");
            deleteObj.deleteItem("is_downloded", false);
            Logger.log("Deleted other market catalogues...");
        } catch (Exception e) {
            Logger.error("Error while delete item in Dashboard : " + e.getMessage());
        }
    }

    /**
     * Counts mydownloads rows whose progress is below 100, not-started rows at 0 included; an
     * exception while reading a row ends the loop and returns the rows counted so far.
     */
    public static int downloadingCount(int catalogueId) {
        int count = 0;
        try {
            JSONArray download_datas = BaseModel.objects("eccatalogues.mydownloads");
            if (download_datas.length() != 0) {
                for (int i = 0; i < download_datas.length(); i++) {
                    if(download_datas.optJSONObject(i).getInt("progress") < 100){
                        count++;
                    }

                }
            }
        }
        catch (Exception e) {
            Logger.error("Error while getting downloading count : "+e.getMessage());
        }
        return count;
    }

    /**
     * Collects the id of each Catalogue row in order; a row that fails to read stops the loop and
     * the ids gathered so far are returned.
     */
    public static ArrayList<Integer> getAllCatalagueIds() {
        ArrayList<Integer> catalogueIds = new ArrayList<Integer>();
        try {
            catalogueIds.clear();
            JSONArray data_catalogue = BaseModel.objects("eccatalogues.Catalogue");
            if (data_catalogue.length() != 0) {
                for (int i = 0; i < data_catalogue.length(); i++) {
                    catalogueIds.add(data_catalogue.optJSONObject(i).getInt("id"));
                }
            }
        }
        catch (Exception e) {
            Logger.log("Error while get All catalogue Ids");
        }
        return catalogueIds;
    }

    /**
     * Looks up the download size for the device class: a row must match both catalogue_id and a
     * viewer_id of android_tab on tablets or android_phone otherwise. If several rows match the
     * last one wins; no match or an error gives 0.
     */
    public static int getCatalogueSize(int catalogueId) {
        int downloadSize = 0;
        JSONArray catalogue_download_details;
        try {
            catalogue_download_details = BaseModel.objects("eccatalogues.CatalogueDownloadDetail");
            String s = Settings.isTablet? "android_tab" : "android_phone";
            for (int i = 0; i < catalogue_download_details.length(); i++) {
                JSONObject DownloadDetail_object = catalogue_download_details.optJSONObject(i);
                if(Integer.valueOf(DownloadDetail_object.optInt("catalogue_id")) == catalogueId && (DownloadDetail_object.optString("viewer_id")).equals(s)){
                    Logger.log("test");
                    downloadSize =  Integer.valueOf(DownloadDetail_object.optInt("size"));
                }
            }
        } catch (Exception e) {
            Logger.error("Error while getting Size of Catalogue :" + e.toString());
        }
        return downloadSize;
    }

    /**
     * Returns the progress column of the catalogue's mydownloads row; it is 0 both when no row
     * exists and when the read fails, so callers treat a missing record as not started.
     */
    public static int getDownlodedStatus(int catalogueId) {
        int progress =0;
        JSONObject mydownload_content;
        try {
            mydownload_content= BaseModel.objectForId("eccatalogues.mydownloads", catalogueId, "catalogue_id");
            if(mydownload_content!=null){
                progress= Integer.valueOf(mydownload_content.optInt("progress"));
            }
            Logger.log("Catalogue Download progress : "+progress);
        } catch (Exception e) {
            Logger.error("Error while getting Downloded Status of Catalogue :" + e.toString());
        }
        return progress;
    }

    /**
     * Queries mydownloads with two filter keys whose names end in !, and reports true when at
     * least one row comes back; a JSONException leaves the array null and yields false.
     */
    public static Boolean hasIncompleteDownload(int catalogueId) {
        JSONArray downloadObj = null;
        try {
            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.mydownloads"), "id");
            Hashtable params = new Hashtable();
            params.put("progress!", 100);
            params.put("catalogue_id!", catalogueId);
            downloadObj = model.getObjects(params, "catalogue_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (downloadObj != null && downloadObj.length() > 0);
    }

    /**
     * Returns the mydownloads rows matched by a progress! filter of 0, or null if the query
     * throws.
     */
    public static JSONArray getDownloadingCatalogues() {
        JSONArray downloadObj = null;
        try {
            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.mydownloads"), "id");
            Hashtable params = new Hashtable();
            params.put("progress!", 0);
            downloadObj = model.getObjects(params, "catalogue_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloadObj;
    }
    /**
     * Keeps only non-zero catalogue ids from getDownloadingCatalogues; rows whose catalogue_id
     * cannot be read as an int are skipped silently.
     */
    public static  ArrayList<Integer> getDownloadedCatalogues(){
            ArrayList<Integer> downloadedCatalogue =new ArrayList<Integer>();
            JSONArray arr =getDownloadingCatalogues();
            for(int i=0;i < arr.length();i++){
                try {
                    if(arr.optJSONObject(i).getInt("catalogue_id") != 0){
                        downloadedCatalogue.add(arr.optJSONObject(i).getInt("catalogue_id"));
                    }
                } catch (JSONException e) {
                }
            }
            return downloadedCatalogue;
        }

   /**
    * Opens catalogue<id>.sqlite for the catalogue held by FreeScrollView.pager into the shared
    * DBSettings slot. If a database is already held there nothing is opened, so the existing
    * connection keeps serving.
    */
   public static void openCatalogueDb(Context contx)
   {
       String catalogueDbName="catalogue" + FreeScrollView.pager.catalougeId + ".sqlite";
       try {
           if(DBSettings.getInstance().db==null)
           {
               DBSettings.getInstance().db = contx.openOrCreateDatabase(catalogueDbName, 0x10000000, null);
           }
       } catch (SQLException e) {
           Logger.error("Error while open DB connectrion :" + e.getStackTrace().toString());
       }
   }

    /**
     * Runs a full pass over mydownloads, force-deleting each catalogue whose progress is not 100
     * or whose sampled page images are missing. After the loop it removes DashBoard rows never
     * downloaded and clears the home view query cache. A JSONException on any row stops the pass
     * and skips both final steps.
     */
    public static void removeIncompleteDownload(Context paramContext) {
        try {
            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.mydownloads"), "id");
            JSONArray downloadObj = model.getObjects("");
            for (int i = 0; i < downloadObj.length(); i++) {
                JSONObject downloadItem = downloadObj.optJSONObject(i);
                int catalogueId = downloadItem.getInt("catalogue_id");
                // The || short-circuits, so file sampling runs only for rows already marked
                // complete.
                if (downloadItem.getInt("progress") != 100 || !isVerifiedDownloadedData(catalogueId)) {
                    deleteCatalogue(paramContext, catalogueId,true);
                }
            }
            Home.deleteOtherMarketCatalouges(0);
            new DeleteQueryCache().deleteMotherHomeView(true);
        } catch (JSONException e) {
            Logger.error("Error while removing the incomplete downloads");
        }
    }

    /**
     * Picks image variant names for this catalogue and viewer type from AddonImageSize. Without
     * rows it falls back to SettingsInitializer.setImageConfigs. Otherwise the thumb, gallery and
     * high rows each set both Settings and ClientSettings, other types are ignored, and a later
     * row of the same type overwrites an earlier one.
     */
    public static void setDownloadImageConfig(int catalogueId) {
        try{
            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.AddonImageSize"), "id");
            Hashtable params = new Hashtable();
            params.put("catalogue_id", catalogueId);
            params.put("viewer_id", com.ec.rpc.core.view.ViewManager.getViewerType());
            JSONArray imageData = model.getObjects(params, "type");
            if(imageData == null || imageData.length() == 0) {
                SettingsInitializer.setImageConfigs();
            } else {
                for(int i=0; i<imageData.length();i++) {
                    JSONObject jo = imageData.getJSONObject(i);
                    if("thumb".equals(jo.getString("type"))) {
                        Settings.sImageThumb = ClientSettings.sImageThumb = jo.getString("filename_id");
                    } else if("gallery".equals(jo.getString("type"))) {
                        Settings.sImageGallery = ClientSettings.sImageGallery = jo.getString("filename_id");
                    } else if("high".equals(jo.getString("type"))) {
                        Settings.sImageHigh = ClientSettings.sImageHigh = jo.getString("filename_id");
                    }
                }
            }
        }catch (Exception e) {
            Logger.error("Error while reading AddonImageSize : "+e);
        }
    }

    /**
     * Saves the is_downloded flag against the DashBoard row keyed by catalogue_id;
     * deleteOtherMarketCatalouges later removes rows where this flag is false.
     */
    public static void updateCatalougeDownloadStatus(int catalougeId, Boolean isCompleted) {
        try {
            JSONObject globalPublish = new JSONObject();
            JsonToDB dashBoard = new JsonToDB("DashBoard", "catalogue_id");
            globalPublish.put("catalogue_id", catalougeId);
            globalPublish.put("is_downloded", isCompleted);
            dashBoard.save(globalPublish);
        } catch (JSONException e) {
            Logger.error("Error while delete item in Dashboard : " + e.getMessage());
        }
    }

    /**
     * Saves progress, the title and an empty catalogue_size into mydownloads keyed by
     * catalogue_id; getDownlodedStatus and the incomplete-download queries read this progress
     * back.
     */
    public static void updateDownloadProgress(int catalogueId, int progress, String catalogue_title) {
        Logger.log("Update Download "+catalogueId+" "+progress);
        try {
            JSONObject mydownloads = new JSONObject();
            JsonToDB downlods = new JsonToDB("mydownloads", "catalogue_id");
            mydownloads.put("catalogue_id", catalogueId);
            mydownloads .put("catalogue_title", catalogue_title);
            mydownloads .put("catalogue_size", "");
            mydownloads.put("progress", progress);
            downlods.save(mydownloads);
        } catch (JSONException e) {
            Logger.error("Error while updating download progress : ", e);
        }
    }

    /**
     * Rebuilds the PendingIntent used by setNotificationAlarm so AlarmManager can cancel it.
     * Matching depends on the request code (the catalogue id) and the intent's target class;
     * extras do not take part in PendingIntent matching, so isMain and alarmTimeInMillis do not
     * change which alarm is cancelled.
     */
    private void cancelNotificationAlarm(int catalogueId, boolean isMain, long alarmTimeInMillis) {
        Intent myIntent = new Intent(this.context, AlarmReceiver.class);
        Bundle b = new Bundle();
        b.putLong("time", alarmTimeInMillis); // To check the upcoming Alarm
        if (!isMain) {
            b.putString("TranslationText", Dictionary.getWord("LABEL_NOTIFICATION_PUBLICATION"));
        } else {
            b.putString("TranslationText", Dictionary.getWord("LABEL_NOTIFICATION_NEW"));
        }
        myIntent.putExtras(b);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this.context, catalogueId, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) (this.context.getSystemService(Context.ALARM_SERVICE));
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns the catalogue id stored in its Notification row, or 0 when there is none or the read
     * fails. setNotification compares the result with the id it passed in, so an equal value means
     * an alarm was already recorded; an id of 0 always looks recorded.
     */
    private int getNotifyCatalogueId(int catalogueId) {
        int notifyCatalogueId = 0;
        try {
            JSONObject notifyObj = BaseModel.objectForId("eccatalogues.Notification", catalogueId, "catalogue_id");
            if (notifyObj != null)
                notifyCatalogueId = notifyObj.getInt("catalogue_id");
        } catch (Exception e) {
            Logger.error("Error while taking current catalogue Notfi ", e);
        }
        return notifyCatalogueId;
    }

    /**
     * Schedules at most one alarm per catalogue, only when the online date is after
     * Settings.serverDate and no Notification row exists yet. Both strings must match yyyy-MM-dd
     * HH:mm:ss; an empty or malformed onlineDate throws a ParseException, which is logged, and no
     * alarm is set.
     */
    private void setNotification(int catalogueId, String onlineDate, boolean isMain, boolean isReplaceCat, String oldCatName) {
        Date serverDate, catDate;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            serverDate = sdf.parse(Settings.serverDate);
            catDate = sdf.parse(onlineDate);
            if ((catDate.compareTo(serverDate) > 0)&& (catalogueId != getNotifyCatalogueId(catalogueId))) {
                // The date and time fields are set one by one on a UTC calendar, so the alarm
                // fires at the online time read as UTC.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                StringTokenizer st = new StringTokenizer(onlineDate);
                // Splitting on whitespace gives the date part first, then the time part.
                String date = st.nextToken();
                String time = st.nextToken();
                StringTokenizer st1 = new StringTokenizer(date, "-");
                int year = Integer.parseInt(st1.nextToken());
                // Calendar months are zero-based, so a month field of 03 becomes 2.
                int month = Integer.parseInt(st1.nextToken()) - 1;
                int day = Integer.parseInt(st1.nextToken());
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DATE, day);
                StringTokenizer st2 = new StringTokenizer(time, ":");
                int hr = Integer.parseInt(st2.nextToken());
                int min = Integer.parseInt(st2.nextToken());
                int sec = Integer.parseInt(st2.nextToken());
                cal.set(Calendar.HOUR_OF_DAY, hr);
                cal.set(Calendar.MINUTE, min);
                cal.set(Calendar.SECOND, sec);
                // Recording the row before setting the alarm means a later scheduleNotifications
                // run skips this catalogue even if setting the alarm throws.
                addNotificationToDb(catalogueId,cal.getTimeInMillis());
                setNotificationAlarm(catalogueId, isMain, isReplaceCat, oldCatName, cal.getTimeInMillis());
            }

        } catch (Exception e) {
            Logger.error("Long Error"+e.getMessage());
        }
    }

    /**
     * Message priority is replacement first, then non-main, then main; only the replacement text
     * uses book_name, filled from oldCatName.
     */
    private void setNotificationAlarm(int catalogueId, boolean isMain, boolean isReplaceCat, String oldCatName, long alarmTimeInMillis) {
        Intent myIntent = new Intent(context, AlarmReceiver.class);
        Bundle b = new Bundle();

        b.putLong("time", alarmTimeInMillis); // To check the upcoming Alarm
        HashMap<String, String> dictParam = new HashMap<>();
        dictParam.put("book_name", oldCatName);
        if (isReplaceCat) {
            b.putString("TranslationText",Dictionary.getWord("BOOKSHELF_UPDATE_AVAILABLE", dictParam));
        } else if (! isMain) {
            b.putString("TranslationText", Dictionary.getWord("LABEL_NOTIFICATION_PUBLICATION"));
        } else {
            b.putString("TranslationText", Dictionary.getWord("LABEL_NOTIFICATION_NEW"));
        }
        myIntent.putExtras(b); // To set the notification catalogue message

        // The catalogue id is the request code, which cancelNotificationAlarm relies on to find
        // this alarm again.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, catalogueId, myIntent,0);
        AlarmManager alarmManager = (AlarmManager) (context.getSystemService(Context.ALARM_SERVICE));
        // RTC fires at wall-clock time without waking the device; setting again with a matching
        // PendingIntent replaces the earlier alarm, so each catalogue id keeps a single pending
        // alarm.
        alarmManager.set(AlarmManager.RTC, alarmTimeInMillis, pendingIntent); // To fire the notification.
        Logger.log("Adding Alarm for Catalogue "+catalogueId);
    }

    /**
     * Writes locale, language, device id and the current app_run_count into the PREFS_NAME file
     * and repoints the static settings field at it; commit writes synchronously.
     */
    public void add(String locale, String language)
    {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("locale", locale);
        editor.putString("language", language);
        editor.putString("dev_id", SystemUtils.getDeviceId());
        editor.putInt("count", app_run_count);
        editor.commit();
    }

    /**
     * Cancels the alarm for every Notification row and then deletes all rows, so setNotification
     * can schedule those catalogues again. If reading any row throws, the loop stops and the
     * delete is skipped, leaving every row in place.
     */
    public void cancelAllNotifications() {
        try {
            JSONArray objNotify = BaseModel.objects("eccatalogues.Notification");
            for (int i = 0; i < objNotify.length(); i++) {
                JSONObject notifyData = objNotify.optJSONObject(i);
                cancelNotificationAlarm(notifyData.getInt("catalogue_id"), true, notifyData.getLong("notification_time"));
            }
            // Delete all notifications in App Dataase [DB], After cancelled the alarm
            JsonToDB notificationModel = new JsonToDB("Notification", "catalogue_id");
            notificationModel.deleteCaches("Delete from Notification");
        }
        catch (Exception e) {
            Logger.log("Error while cancel notifications : ",e);
        }
    }

    /**
     * Fetches the catalogue with its addon settings over REST only when ecrest.js is absent from
     * the catalogue's media directory. BaseModel receives the path, file name and the var ecrest=
     * prefix, and onloadECFile is the callback. An existing file is not refreshed here, and the
     * closing log line runs in both cases.
     */
    public void downloadEcrestFile(int catalogueId) {
        String filePath = ClientSettings.localPath + "files/media/catalogues" + "/" + catalogueId + "/";
        File jsonFile = new File(filePath + "ecrest.js");
        if (! jsonFile.exists()) {
            BaseModel catalogue = new BaseModel("eccatalogues.Catalogue", "Catalogue", filePath, "ecrest.js", "var ecrest=");
            Hashtable<String, String> query_params = new Hashtable();
            // f carries the id=<catalogueId> filter and r the list of AddonSettings names sent
            // with the request.
            query_params.put("f", "id="+catalogueId);
            query_params.put("r", "AddonSettingsBookmark,AddonSettingsTableOfContent,AddonSettingsHotspot,AddonSettingsStatistics,AddonSettingsSearch,AddonSettingsGallery,AddonSettingsWidget,AddonSettingsPrint,AddonSettingsBasic,AddonSettingsSharing");
            try {
                catalogue.getJsonFromRest(query_params, new CallbackProxy(this, "onloadECFile"));
            } catch (Exception e) {
                Logger.error("Error in Creating Ecrest File: "+e.getMessage());
            }
        }
        Logger.log("downloaded Ecrest.js ");
    }

    /**
     * Fills storage paths that are still empty and opens the main database once, running
     * DBSettings.init only on that first open. It reads the instance context, not the contx
     * argument, so the instance must have been built with a Context.
     */
    public String initSettings(Context contx) {
        if(context != null && ClientSettings.internalStorageFilesPath=="") {
            ClientSettings.internalStorageFilesPath = context.getFilesDir().getPath();
        }

        // Settings takes its files path from ClientSettings, so the ClientSettings step above must
        // run first.
        if(Settings.internalStorageFilesPath == ""){
            Settings.internalStorageFilesPath =ClientSettings.internalStorageFilesPath;
        }

        if(Settings.internalStorageAppPath == "") {
            Settings.internalStorageAppPath = context.getDatabasePath(ClientSettings.databaseName).getParent();
        }

        try {
            if(DBSettings.getInstance().db==null)
            {
                DBSettings.getInstance().db = context.openOrCreateDatabase(ClientSettings.databaseName, 0x10000000, null);
                DBSettings.getInstance().init();
            }
        } catch (SQLException e) {
            Logger.error("Error while open DB connectrion :" + e.getStackTrace().toString());
        }
        String locale = "";
        String language ="";
        return (locale.toUpperCase() + "," + language);

    }

    /**
     * Stores the flag under the key isWecome in the Welcome preferences; readers must use that
     * exact spelling.
     */
    public void isWelcome(boolean locale)
    {
        settings = context.getSharedPreferences("Welcome", Context.MODE_PRIVATE);
        welcomeEdit = settings.edit();
        welcomeEdit.putBoolean("isWecome",locale);
        welcomeEdit.commit();
    }

    /**
     * Callback named in downloadEcrestFile's CallbackProxy; it only logs.
     */
    public void onloadECFile() {
        Logger.log("Ecrest file is downloading and in callback proxy");
    }

    /**
     * Walks every DashBoard row and calls setNotification for each. When the market has changed,
     * it also does so for each Catalogue row of the current client, market and language.
     */
    public void scheduleNotifications(boolean isMarketChanged) {
        try {
            JSONArray objGlobal = BaseModel.objects("eccatalogues.DashBoard");
            Logger.log("Schedule Notifications...");

            String onlineDate = "";
            boolean isMain = false;
            boolean isReplaceCat = false;
            String oldCatName = "";
            // Maps a dashboard catalogue id to the id of the catalogue that replaces it.
            HashMap<Integer, Integer> replaceCatalogues = ViewManager.getReplaceCatalogueDetails();
            for (int i = 0; i < objGlobal.length(); i++) {
                JSONObject catalogueData = objGlobal.optJSONObject(i);
                int catalogueId = catalogueData.getInt("catalogue_id");
                // Flags are reset at the top of each row so values never carry from one catalogue
                // to the next.
                onlineDate = "";
                isMain = false;
                isReplaceCat = false;
                oldCatName = "";

                // A replaced catalogue is scheduled under the replacement's id and dates, while
                // the old dashboard name feeds the update message. If the replacement row is
                // missing, onlineDate stays empty and setNotification schedules nothing.
                if (replaceCatalogues.containsKey(catalogueId)) {
                    oldCatName = catalogueData.getString("name");
                    JSONArray replaceCatObj = BaseModel.objectsForId("eccatalogues.Catalogue", replaceCatalogues.get(catalogueId), "id", "id");
                    if (replaceCatObj != null && replaceCatObj.length() > 0) {
                        catalogueData = replaceCatObj.optJSONObject(0);
                        isReplaceCat=true;
                        catalogueId = catalogueData.getInt("id");
                        // Catalogue rows use the keys ismain and online_date, while DashBoard rows
                        // use is_main and online below; the flag counts as set for either 1 or
                        // true.
                        if ("1".equals(catalogueData.getString("ismain")) || "true".equals(catalogueData.getString("ismain"))) {
                            isMain = true;
                        } else {
                            isMain = false;
                        }
                        // An online date equal to the string form of new Date(Long.MAX_VALUE)
                        // stands for no date and becomes an empty string, which setNotification
                        // cannot parse, so no alarm follows.
                        if (catalogueData.has("online_date") && !catalogueData.getString("online_date").equals(new Date(Long.MAX_VALUE).toString())) {
                            onlineDate = catalogueData.getString("online_date");
                        } else {
                            onlineDate = "";
                        }
                    }
                } else {
                    if ("1".equals(catalogueData.getString("is_main")) || "true".equals(catalogueData.getString("is_main"))) {
                        isMain = true;
                    } else {
                        isMain = false;
                    }
                    if (catalogueData.has("online") && !catalogueData.getString("online").equals(new Date(Long.MAX_VALUE).toString())) {
                        onlineDate = catalogueData.getString("online");
                    } else {
                        onlineDate = "";
                    }
                }

                setNotification(catalogueId, onlineDate, isMain, isReplaceCat, oldCatName);
            }

            // Uses the same ismain and online_date handling as the replacement branch; the
            // getNotifyCatalogueId check inside setNotification stops duplicates for catalogues
            // already scheduled in the loop above.
            if (isMarketChanged) {
                JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.Catalogue"),"id");
                Hashtable<String, Integer> params = new Hashtable();
                params.put("client_id", ClientSettings.clientId);
                params.put("market_id", SettingsInitializer.getMarketId());
                params.put("language_id", SettingsInitializer.getLanguageId());
                JSONArray objCatalogue = model.getObjects(params, "id");
                for (int i = 0; i < objCatalogue.length(); i++) {
                    JSONObject marketDefinition = objCatalogue.optJSONObject(i);
                    int catalogueId = marketDefinition.getInt("id");

                    if ("1".equals(marketDefinition.getString("ismain")) || "true".equals(marketDefinition.getString("ismain"))) {
                        isMain = true;
                    } else {
                        isMain = false;
                    }
                    if (marketDefinition.has("online_date") && !marketDefinition.getString("online_date").equals(new Date(Long.MAX_VALUE).toString())) {
                        onlineDate = marketDefinition.getString("online_date");
                    } else {
                        onlineDate = "";
                    }
                    setNotification(catalogueId, onlineDate, isMain, false, "");
                }
            }
        }
        catch (Exception e) {
            Logger.error("Error while scheduling notification : ",e);
        }
    }

    /**
     * Force-deletes each incomplete download whose page 1 image is missing or was last modified at
     * least timeDifference minutes ago. Age is truncated to whole minutes: with a threshold of 90,
     * an image written 120 minutes ago is deleted, while one written 89.9 minutes ago counts as 89
     * and is kept. Returns true if any catalogue was deleted.
     */
    public static boolean deleteIncompleteDatas(int timeDifference) {
        boolean isDeleteDone = false;
        try {
            JSONArray downloadedCatalogues = Home.getIncompletedCatalogue();
            Logger.log("downloadedCatalogues >>" + downloadedCatalogues);
            if (downloadedCatalogues != null && downloadedCatalogues.length() > 0) {
                for (int i = 0; i < downloadedCatalogues.length(); i++) {
                    // This parse sits outside the inner try, so a non-numeric catalogue_id ends
                    // the whole pass through the outer catch.
                    int catalogue_id = Integer.parseInt(downloadedCatalogues.optJSONObject(i).getString("catalogue_id"));
                    // The modification time of the page 1 image is the reference for the
                    // download's age.
                    String catalogueImage = FileManager.getCatalogueImagePath(catalogue_id, 1);
                    try {
                        boolean isExists = FileManager.checkFilePath(catalogueImage);
                        Logger.log("Inside download running method :" + isExists);
                        if (isExists) {
                            File file = new File(catalogueImage);
                            Logger.log("Before Date Format : "+file.lastModified());

                            Logger.log("File Date : "+file.lastModified()+" Current Time : "+(System.currentTimeMillis()));
                            long dateDifference = (System.currentTimeMillis()) - (file.lastModified());
                            Logger.log("Date Difference : " + dateDifference / (60 * 1000));
                            // Milliseconds to minutes
                            long timeDiff = dateDifference / (60 * 1000);
                            if (timeDiff >= timeDifference) {
                                Home.deleteCatalogue(BaseApp.getContext(), catalogue_id,true);
                                isDeleteDone = true;
                            }
                        } else {
                            // Without the image, the catalogue is deleted whatever the threshold.
                            Logger.log("Inside delete catalogue method file path not exist" + timeDifference);
                            Home.deleteCatalogue(BaseApp.getContext(), catalogue_id, true);
                            isDeleteDone = true;
                        }
                    }catch (NumberFormatException e) {
                        Logger.error("Error while deleting incomplete download catalogue :",e);
                    }
                }
            }
        }catch(Exception e){
            Logger.error("Error while deleting incomplete download catalogue : ",e);
        }
        return isDeleteDone;
    }

    /**
     * Force-deletes every incomplete download without checking file age; a bad id on one row is
     * logged and the loop moves on to the next.
     */
    public static void deleteIncompleteCatlogue() {
        try {
            JSONArray downloadedCatalogues = Home.getIncompletedCatalogue();
            if (downloadedCatalogues != null && downloadedCatalogues.length() >0) {
                for (int i = 0; i < downloadedCatalogues.length(); i++) {
                    try {
                        int catalogue_id = Integer.parseInt(downloadedCatalogues.optJSONObject(i).getString("catalogue_id"));
                        Home.deleteCatalogue(BaseApp.getContext(), catalogue_id,true);
                    } catch (NumberFormatException e) {
                        Logger.error("Error ", e);
                    } catch (JSONException e) {
                        Logger.error("Error ", e);
                    }
                }
            }
        }catch (Exception e) {
            Logger.error("Error in deleting Catalogue ");
        }
    }

    /**
     * Returns the mydownloads rows matched by a progress! filter of 100, or null rather than an
     * empty array when none match, so callers must check for null.
     */
    public static JSONArray getIncompletedCatalogue(){
        JSONArray downloadObj = null;
        try {
            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.mydownloads"), "id");
            Hashtable params = new Hashtable();
            params.put("progress!", 100);
            downloadObj = model.getObjects(params, "catalogue_id");
        } catch (JSONException e) {
            Logger.error("Error", e);
        }
        if(downloadObj != null && downloadObj.length() > 0){
            return downloadObj;
        } else {
            return null;
        }
    }

    /**
     * Runs the same query as getIncompletedCatalogue but returns the array as it is, possibly
     * empty or null; it logs the whole array once per row.
     */
    public static JSONArray getIncompletedCatalogueID(){
        Logger.log("getIncompletedCatalogueID>>>>>>>>>>");
        JSONArray downloadObj = null;
        try {
            JsonToDB model = new JsonToDB(DbUtil.getModelname("eccatalogues.mydownloads"), "id");
            Hashtable params = new Hashtable();
            params.put("progress!", 100);
            downloadObj = model.getObjects(params, "catalogue_id");
        } catch (JSONException e) {
            Logger.error("Error", e);
        }
        if (downloadObj != null && downloadObj.length() > 0) {
                for(int i=0;i < downloadObj.length();i++) {
                    Logger.log("getIncompletedCatalogueID>>>>>>>>>>" + downloadObj.toString());
                }
        }
        return downloadObj;
    }

    /**
     * Opens a catalogue from cell 0 without forcing a redownload.
     */
    public static void processCatalogueView(Context mContext, int catalogueId)
    {
        Home.processCatalogueView(mContext, catalogueId, 0);
    }

    /**
     * Opens from startCellId without forcing a redownload.
     */
    public static void processCatalogueView(Context mContext, int catalogueId,int startCellId)
    {
        Home.processCatalogueView(mContext, catalogueId, startCellId, false);
    }
    /**
     * Decides how opening a catalogue proceeds from its mydownloads progress. A started download
     * resumes at startCellId, a complete one is first checked for its first page images, a stale
     * concurrent download is cleaned up and the call retried, and a fresh or forced download opens
     * the download options dialog. mContext must be a BaseFragmentActivity, since the outcomes
     * cast it.
     */
    public static void processCatalogueView(Context mContext, int catalogueId,int startCellId, boolean isRedownload)
    {
        Logger.log("Process Cataloge "+mContext);
        // Offline use is allowed only for a fully downloaded catalogue; anything else gets the
        // no-network alert.
        if(!SystemUtils.isNetworkConected() && Home.getDownlodedStatus(catalogueId) != 100){
            ((BaseFragmentActivity)mContext).alertNoNetwork(mContext);
        } else {
            try {
                Settings.catalogueVersion = DbUtil.getCatalogueDataVersion(catalogueId);
                // Any progress from 1 up takes this branch unless a redownload is forced, so the
                // later branches only run for progress below 1 or a forced redownload.
                if (Home.getDownlodedStatus(catalogueId) >= 1 && isRedownload == false) {
                    try {
                        if (Home.getDownlodedStatus(catalogueId) == 100 ) {
                            SettingsInitializer.setDownloadImageConfig(catalogueId);
                            // An empty high image name falls back to the default config so the
                            // existence check below still has a file name.
                            String imageName = DbUtil.getNameOfHighImage(catalogueId, ViewManager.getViewerType(), SystemUtils.getHighImageConfig(false));
                            if("".equals(imageName)){
                                imageName = SettingsInitializer.getDefaultImageConfig();
                            }
                            File catalogueFile = new File(FileManager.getCatalogueImagePath(catalogueId, 0, imageName));
                            File thumbFile = new File(FileManager.getCatalogueImageDirPath(catalogueId, 0)+Settings.sImageThumb);
                            // Both the page 0 high image and its thumbnail must exist for a
                            // complete download to open directly; otherwise the files are wiped,
                            // the storage path reset and the download starts over without
                            // startCellId.
                            if(catalogueFile.exists() && thumbFile.exists()) {
                                Logger.log("Process Catalogue dir Exists");
                                ((BaseFragmentActivity) mContext).showDownloadProgress(Dictionary.getWord("LABEL_RESUME_PROCESSING"));
                                ((BaseFragmentActivity) mContext).beginDownloadController(catalogueId, startCellId);
                            } else {
                                Logger.log("Process Catalogue dir Not Exists");
                                deleteCatalogue(mContext,catalogueId,true);
                                FileManager.setStoragePath(catalogueId, 1, FileManager.getCatalogueDirPath(catalogueId, false), false);
                                ((BaseFragmentActivity)mContext).beginDownloadController(catalogueId);
                            }
                        }
                        else {

                            ((BaseFragmentActivity) mContext).beginDownloadController(catalogueId, startCellId);
                        }
                    }
                    catch(Exception e)
                    {
                        Logger.error("Error while intent the FreeScrollView..",e);
                    }
                }
                else if (Home.hasIncompleteDownload(catalogueId) && isRedownload == false) {
                    // Stale incomplete downloads older than 90 minutes are removed before retrying
                    if(deleteIncompleteDatas(90)){
                        // The retry re-reads progress and the incomplete-download check after the
                        // stale rows were removed, and passes isRedownload false through the
                        // three-argument overload.
                        Home.processCatalogueView(mContext,catalogueId,startCellId);
                    } else {
                        // Nothing stale was removed, so while online the other download is treated
                        // as still running.
                        if (SystemUtils.isNetworkConected()) {
                            ((BaseFragmentActivity) mContext).alertAlredyDownloadInProgress(mContext);
                        } else {
                            ((BaseFragmentActivity) mContext).alertNoNetwork(mContext);
                        }
                    }
                }
                else if(getDownlodedStatus(catalogueId)<100 || isRedownload) {
                    Logger.log("Starting Catalogue Downloader...");
                    if(!SystemUtils.isNetworkConected())
                    {
                        ((BaseFragmentActivity)mContext).alertNoNetwork(mContext);
                    }
                    else if (SystemUtils.isNetworkConected())  {
                        // The size for this device class is passed on to the download options
                        // dialog.
                        int download_size=getCatalogueSize(catalogueId);
                        if(getDownlodedStatus(catalogueId) == 0 || isRedownload) { // New and Fresh download
                            // The fourth argument to alertDownloadOptions tells the dialog whether
                            // external storage is available.
                            if (ExternalStorage.isAvailable()) {
                                ((BaseFragmentActivity)mContext).alertDownloadOptions(catalogueId, download_size, isRedownload, true,mContext);
                            } else if(SystemUtils.isNetworkConected()){
                                ((BaseFragmentActivity)mContext).alertDownloadOptions(catalogueId, download_size, isRedownload, false,mContext);
                            } else {
                                ((BaseFragmentActivity)mContext).alertNoNetwork(mContext);
                            }
                        } else { // Resume download
                            ((BaseFragmentActivity)mContext).beginDownloadController(catalogueId);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("Error while invoke the Catalogue controller : ", e);
            }
        }
    }

}
