/*
 * Downloads one catalogue's files and reports the progress to the dashboard and the catalogue
 * view. start() checks DownloadHandler's running flag, the stored download status and the DOWNLOAD
 * step in ApplicationState. From these it either hands the whole catalogue to the download service
 * through BaseApp, or only marks the step in progress. setProgress takes a percentage or a
 * negative error code, updates the status text, records completion and opens the catalogue view
 * once enough has arrived. save() writes progress to the mydownloads table, and set_as_completed,
 * reached from the AsyncTask's onPostExecute, relies on it to flag the dashboard row as
 * downloaded.
 */
package com.ec.rpc.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.CellFrame;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ECMatrix;
import com.ec.rpc.net.DownloadHandler;
import com.syrezo.coromant.catalogues.DashboardActivity;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogueDownload {

    // Class
    public class CatalogueDownloadRequest {
        public String base_path;
        public String file_name;
        /**
         * One of "low", "zoom" or "thumb" for cell images, or "extra" for the catalogue's extra
         * files; add_request_to_queue compares it against "extra" to choose the local path.
         */
        public String file_type;
        /**
         * Set to 0 for extra-file requests, which belong to no cell.
         */
        public int cell_id;

        public CatalogueDownloadRequest(String base_path, String file_name, String file_types, int cell_id) {
            this.base_path = base_path;
            this.file_name = file_name;
            file_type = file_types;
            this.cell_id = cell_id;
        }


    } // End CatalogueDownloadRequest



    // Delegate
    public interface CatalogueDownloadDelegate {

        public void on_completed();

        public void on_progress(float percent);

        public void on_failed(int error_code);

    } // End Delegate


    // Variables
    private static volatile boolean running = true;
    /**
     * Static, so every instance shares it.
     */
    private static float progress;
    private static int Catlog_progress;
    public static int currentlunchedCataogueId;
    private String catalogueName;
    /**
     * -1 means no progress has been written yet; save() writes only when the new value differs,
     * and set_as_completed requires it to be 100.
     */
    private int _previousProgress = -1;
    /**
     * Stays -1 until save() finds a CatalogueDownloadDetail row for this catalogue whose viewer_id
     * is "iphone".
     */
    private int catalogueSize = -1;
    private int count = 0;
    /**
     * -1 means it is not yet known whether a mydownloads row exists; save() sets it to the row's
     * key count, or to 1 after inserting a row.
     */
    private int dataLength = -1;
    private int last_saved_progress;
    /**
     * completed and total are zeroed in the constructor and only read by the trace logs in
     * set_as_completed.
     */
    private float completed;
    private float total;
    public ECMatrix cellmatrix;
    public Hashtable<String,Object> progress_weight;
    public String[] extra_files;
    public int catalogue_id;

    public Context mContext;


    /**
     * Leaves mContext, cellmatrix and extra_files null, so methods that read them, such as
     * sendRequestToDownloadService and enqueueItemsForDownload, need the other constructor.
     */
    public CatalogueDownload(int catalogue_id) {
        this.catalogue_id = catalogue_id;
    }

    public CatalogueDownload(Context ctx, int catalogue_id, ECMatrix matrix) {
        this.catalogue_id = catalogue_id;
        this.mContext = ctx;
        this.cellmatrix = matrix;
        // Weights and extra file list are read from ClientSettings once, at construction, so later
        // changes to the settings do not reach this instance.
        progress_weight = Utils.getAsDictionary(ClientSettings.downloadProgressWeight);
        extra_files = ClientSettings.downloadExtraFiles;

        this.completed = 0;
        this.total = 0;

    } // End Constructor

    public static void set_status_msg(int id) {

    }

    public static void set_status_msg(String msg) {
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // MARK - Managing Download Queue
    //////////////////////////////////////////////////////////////////////////////////////

    private void add_request_to_queue(CatalogueDownloadRequest req, int progress) {
        // Server and local paths are both built from the same relative path, base_path/file_name,
        // under this catalogue.
        String server_path = FileManager.getServerPath(this.catalogue_id, req.base_path + File.separator + req.file_name);
        String local_path = FileManager.getImagePath(this.catalogue_id, req.base_path + File.separator + req.file_name);

        // Extra files are saved to the catalogue's search DB path instead of the image path.
        if (req.file_type == "extra") {
            local_path = FileManager.getSearchDBFilePath(this.catalogue_id);
        }
        // progress is the percentage the queue stands at when this request is added, not the size
        // of this file.
        BaseApp.submitRequest(server_path, local_path,this.catalogue_id,progress);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // End MARK - Managing Download Queue
    //////////////////////////////////////////////////////////////////////////////////////


    private void enqueueItemsForDownload() {

        String catalog_base_path = FileManager.getCataloguePath(this.catalogue_id);

        Logger.log("Catalogue Download : get_download_queue(" + this.catalogue_id + ")");
        // Starts at 1 and adds 3 per filled cell, one for each image size, so the last cell
        // request stays below 100. With 2 filled cells total is 7, and the six cell requests get
        // 0, 14, 28, 42, 57 and 71.
        int total = 1;
        // The inner bound is taken per row from YLength(y_pos), so rows may differ in length; the
        // counting loop and the queuing loop must walk the same cells.
        for (int y_pos = 0; y_pos < cellmatrix.XLength(); y_pos++) {
            for (int x_pos = 0; x_pos < cellmatrix.YLength(y_pos); x_pos++) {
                if (cellmatrix.hasValue(y_pos, x_pos)) {
                    total += 3;
                }
            }
        }

        int count = 0;
        for (int y_pos = 0; y_pos < cellmatrix.XLength(); y_pos++) {
            for (int x_pos = 0; x_pos < cellmatrix.YLength(y_pos); x_pos++) {
                if (cellmatrix.hasValue(y_pos, x_pos)) {
                    try {
                        CellFrame cf = (CellFrame) cellmatrix.get(y_pos, x_pos);
                        int cell_id = cf.center;
                        // The cell frame's center id finds its CellSource row, whose url is the
                        // folder shared by the low, zoom and thumb images.
                        JSONObject value = BaseModel.objectForId("eccatalogues.CellSource", cell_id, "cell_id");

                        String base_path = value.getString("url");

                        CatalogueDownloadRequest req = new CatalogueDownloadRequest(base_path, ClientSettings.sImageGallery, "low", cell_id);

                        // Percentage reflects the requests queued before this one
                        count += 1;
                        add_request_to_queue(req, (int) (100 * (count - 1) / (total * 1.0)));

                        req = new CatalogueDownloadRequest(base_path, ClientSettings.sImageHigh, "zoom", cell_id);

                        count += 1;
                        add_request_to_queue(req, (int) (100 * (count - 1) / (total * 1.0)));

                        req = new CatalogueDownloadRequest(base_path, ClientSettings.sImageThumb, "thumb", cell_id);

                        count += 1;
                        add_request_to_queue(req, (int) (100 * (count - 1) / (total * 1.0)));
                    } catch (Exception e) {
                        // A cell whose lookup fails is logged and skipped, so fewer than total
                        // requests are queued and the later percentages stay lower.
                        Logger.error("Error While Adding to Queue " + e.toString());
                        e.printStackTrace();
                    }

                }
            }
        }

        // Extra files are queued after all cell images at 100; each entry is split into folder and
        // file name under the catalogue's base path.
        for (String fn : this.extra_files) {
            String base_path = catalog_base_path + FileManager.getFolderPath(fn);
            CatalogueDownloadRequest req = new CatalogueDownloadRequest(base_path, FileManager.getFileName(fn), "extra", 0);
            add_request_to_queue(req, 100);
        }

    } // End enqueueItemsForDownload

    /**
     * Writes this catalogue's progress row to mydownloads, inserting the row on the first call.
     * The title and size are looked up once and cached in fields. The progress written is the
     * fixed value 100, and only when it differs from _previousProgress, so later calls leave the
     * database untouched.
     */
    public void save() {
        try {
            if (this.catalogueName == null) {
                String modelname = "eccatalogues.AddonGalleryCatalogue";
                JSONObject content_object = BaseModel.objectForId(modelname, this.catalogue_id, "catalogue_id");
                this.catalogueName = String.valueOf(content_object.get("title"));
            }
            if (this.catalogueSize == -1) {
                int catal_id = 0;
                String viewer_id = null;
                // Every detail row is scanned, so when several match the last one sets the size.
                JSONArray CatalogueDownloadDetails = BaseModel.objects("eccatalogues.CatalogueDownloadDetail");
                for (int i = 0; i < CatalogueDownloadDetails.length(); i++) {
                    JSONObject DownloadDetail_object = CatalogueDownloadDetails.optJSONObject(i);
                    catal_id = Integer.valueOf(DownloadDetail_object.optInt("catalogue_id"));
                    viewer_id = DownloadDetail_object.optString("viewer_id");

                    if (catal_id == this.catalogue_id && viewer_id.equals("iphone")) {
                        this.catalogueSize = Integer.valueOf(DownloadDetail_object.optInt("size"));
                    }
                }
            }

            int prgres = 100;
            if (this.dataLength == -1) {
                try {
                    String modelname = "eccatalogues.mydownloads";
                    JSONObject downloadValues = BaseModel.objectForId(modelname, this.catalogue_id, "catalogue_id");
                    // The row's key count becomes dataLength; a failed lookup is ignored and
                    // leaves it at -1, which leads to the insert below.
                    this.dataLength = downloadValues.length();
                } catch (Exception e) {
                }
            }
            if (this.dataLength == -1) {
                JSONObject mydownloads = new JSONObject();
                JsonToDB downlods = new JsonToDB("mydownloads", "catalogue_id");
                mydownloads.put("catalogue_id", this.catalogue_id);
                mydownloads.put("catalogue_title", this.catalogueName);
                mydownloads.put("catalogue_size", this.catalogueSize);
                mydownloads.put("progress", prgres);
                downlods.save(mydownloads, true);
                this.dataLength = 1;
            }
            if ((this.dataLength != 0)) {
                if (this.dataLength == 0) this.dataLength = 1;

                if ((this._previousProgress != prgres)) {
                    JsonToDB downlods = new JsonToDB("mydownloads", "catalogue_id");
                    downlods.updateValue("" + this.catalogue_id, "progress", prgres);

                    this._previousProgress = prgres;
                }
            }
        } catch (Exception e) {
            // Any failure ends the save with a log line, and fields cached before the failure keep
            // their values.
            Logger.error("outer : " + e.toString() + "-" + this.catalogue_id);
        }
    }

    /**
     * Hands the whole catalogue to the download service in one call, with the row count, the high
     * and thumb image names and the extra files. mContext must be a BaseFragmentActivity, because
     * it is cast to one to show the progress dialog.
     */
    private void sendRequestToDownloadService() {
        Logger.log("Sending request to DownloadService for Catalogue Id: " + this.catalogue_id);
        String[] imageFiles = {ClientSettings.sImageHigh, ClientSettings.sImageThumb};

        ((BaseFragmentActivity) mContext).showDownloadProgress(Dictionary.getWord("LABEL_RESUME_PROCESSING"));

        Logger.log("Sending request to DownloadService this.cellmatrix.XLength() " + cellmatrix.XLength() + "::this.extra_files length:" + extra_files.length + "::this.extra_files h:" + this.extra_files.toString());
        Logger.log("this.extra_files length:" + extra_files.length + "::this.extra_files h:" + this.extra_files.toString());
        Logger.log("imageFiles length:" + imageFiles.length + "::imageFiles h:" + imageFiles.toString());

        BaseApp.submitRequest(this.catalogue_id,this.cellmatrix.XLength(), imageFiles, this.extra_files);
    } // End sendRequestToDownloadService


    /**
     * Acts only when this instance is the catalogue the dashboard controller currently holds. The
     * dashboard row is marked downloaded only when the progress saved to mydownloads is 100.
     */
    private void set_as_completed() {
        Logger.log("Catalogue Download : set_as_completed(" + this.catalogue_id + ")");
        Logger.trace(String.format("Download Completed %f (%f/%f)", this.progress, this.completed, this.total));
        // Runs before the id check, so the status of the controller's catalogue is updated even
        // when this instance is a different catalogue.
        Home.updateCatalougeDownloadStatus(DashboardActivity.controller.catalogue_id, true);
        if (this.catalogue_id == DashboardActivity.controller.catalogue_id) {
            // save() sets _previousProgress to 100 unless it failed before writing, which decides
            // the branch below.
            this.save();
            if (this._previousProgress == 100) {
                try {
                    ClientSettings.getStatsHandler().trackCatalogueDownload("completed");
                    Logger.trace(String.format("Download Completed %f (%f/%f) for %d", this.progress, this.completed, this.total, DashboardActivity.controller.catalogue_id));
                    // progress is static, so every instance now reads 100.
                    this.progress = 100;

                    JSONObject globalPublish = new JSONObject();
                    JsonToDB dashBoard = new JsonToDB("DashBoard", "catalogue_id");
                    globalPublish.put("catalogue_id", DashboardActivity.controller.catalogue_id);
                    globalPublish.put("is_downloded", true);
                    dashBoard.save(globalPublish);
                    CatalogueDownload.set_status_msg("");

                    DashboardActivity.updateDashboardAdapter();
                } catch (Exception e) {
                }
                if (FreeScrollView.downloadInitProgressText != null) {
                    FreeScrollView.downloadInitProgressText.setVisibility(View.GONE);
                }
            } else if (FreeScrollView.downloadInitProgressText != null
                    && FreeScrollView.downloadInitProgressText.getVisibility() != View.GONE) {
                // INVISIBLE keeps the text's layout space, while GONE in the completed branch
                // removes it.
                FreeScrollView.downloadInitProgressText.setVisibility(View.INVISIBLE);
            }
        }
    } // End set_as_completed


    private void set_as_failed(int error_id) {
        Logger.error("download stop called");
    } // End set_as_failed


    /**
     * 100 means the download is finished, -1 means the network is unavailable and -2 means the SD
     * card was removed; any other value is shown as progress.
     */
    public void setProgress(int progress) {
        if (progress != -1) {
            // Any value except -1 marks the catalogue as downloading on the home screen, including
            // -2.
            Home.updateCatalougeDownloadStatus(this.catalogue_id, true);
        }
        if (progress == 100) {
            ApplicationState.updateStepProgress(this.catalogue_id, "DOWNLOAD", "Completed");
            ClientSettings.getStatsHandler().trackCatalogueDownload("completed");
            try {
                // updateDashBoard receives the table and key names as arguments, so the
                // constructor's names are left null.
                JsonToDB downloads = new JsonToDB(null, null);
                downloads.updateDashBoard("DashBoard", "catalogue_id", this.catalogue_id);
            }catch (Exception e){
                Logger.error("Error while updating progress : " + this.catalogue_id, e);

            }
            if(FreeScrollView.downloadInitProgressText != null) {
                FreeScrollView.downloadInitProgressText.setVisibility(View.GONE);
            }
        }
        try {
            if (progress == -1) {
                if(FreeScrollView.downloadInitProgressText != null) {
                    FreeScrollView.downloadInitProgressText.setText(Dictionary.getWord("ALERT_NET_NOT_AVAILABLE"));
                }
            } else if (progress == -2) {
                if(FreeScrollView.downloadInitProgressText != null) {
                    FreeScrollView.downloadInitProgressText.setText(Dictionary.getWord("ALERT_SDCARD_REMOVED"));
                }
            } else {
                if(FreeScrollView.downloadInitProgressText != null) {
                    FreeScrollView.setDownloadProgress(progress);
                }
            }
            Logger.log("Download Progress " + progress);

            // The view opens earlier for large catalogues: size below 15 needs progress above 6,
            // above 30 needs above 0, otherwise above 1. For size 10, progress 6 waits and 7 opens
            // the view.
            int catSize = Home.getCatalogueSize(this.catalogue_id);
            int percentageLevel = 1;
            if(catSize < 15){
                percentageLevel = 6;
            }else if(catSize > 30){
                percentageLevel = 0;
            }
            if (progress != -1 && progress > percentageLevel) {
                // Start the Catalogue view
                if(FreeScrollView.downloadInitProgressText == null) {
                    Logger.log("Starting Catalogue View...");
                    ((BaseFragmentActivity) mContext).openCatalogueView(this.catalogue_id);
                }
            }
        } catch (NullPointerException npe) {
            Logger.error("Error while updating download progress..", npe);
        }
    } // End setProgress


    //////////////////////////////////////////////////////////////////////////////////////////////
    //	MARK - Public
    //////////////////////////////////////////////////////////////////////////////////////////////


    public void start() {
        Logger.log("Start Catalogue Download Queue");
        // A new download starts only when the handler is idle and the stored status is complete
        // (100 or more) or barely started (1 or less); otherwise the else branch resumes without
        // submitting again.
        if (!DownloadHandler.isRunnuing && (Home.getDownlodedStatus(this.catalogue_id) >= 100 || Home.getDownlodedStatus(this.catalogue_id) <= 1)) {
            // An initiated step is not resubmitted; if it has already completed, the stored
            // progress is set to 100 so the dashboard agrees.
            if (!ApplicationState.isStepInitiated(this.catalogue_id, "DOWNLOAD")) {
                Logger.log("Catalogue Download : start(" + this.catalogue_id + ")");
                SettingsInitializer.setDownloadImageConfig(this.catalogue_id);
                sendRequestToDownloadService();
                Logger.log("Start Catalogue Download Queue NEW START");
                ApplicationState.updateStepProgress(this.catalogue_id, "DOWNLOAD", "IN-PROGESS");
            } else {
                if (ApplicationState.isStepCompleted(this.catalogue_id, "DOWNLOAD", "Completed")) {
                    DbUtil.updateDownloadProgress(this.catalogue_id, 100);
                }
            }
        } else {
            Logger.log("on dwonload");
            SettingsInitializer.setDownloadImageConfig(this.catalogue_id);
            Logger.log("Start Catalogue Download Queue RESUME");
            // The step status string "IN-PROGESS" must match what other readers of
            // ApplicationState compare against.
            ApplicationState.updateStepProgress(this.catalogue_id, "DOWNLOAD", "IN-PROGESS");
        }
    } // End start

    public void stop() {
        Logger.log("Catalogue Download : stop(" + this.catalogue_id + ")");
    } // end stop

    /**
     * doInBackground does no work and returns null, so running the task goes straight to
     * set_as_completed on the UI thread; exceptions there are swallowed.
     */
    public class CatalogueDownloadHandler extends AsyncTask<CatalogueDownload.CatalogueDownloadRequest, CatalogueDownload.CatalogueDownloadRequest, Object> {

        public boolean canICancel = false;

        @Override
        public Object doInBackground(CatalogueDownload.CatalogueDownloadRequest... catalogueDownloadRequests) {
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            try{
                CatalogueDownload.this.set_as_completed();
            } catch (Exception e){

            }
        }

        @Override
        public void onCancelled() {
            // running is static, so cancelling one task clears the flag for every instance.
            running = false;

        }

    }


}

// End CatalogueDownload
