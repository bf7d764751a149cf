/*
 * Runs a catalogue viewer through an ordered set of stages, then handles cell navigation and
 * background downloads. change_stage always moves to the CatalogueStages constant after the one it
 * is given. It fires the stage events and then reflectively calls the public no-argument method
 * whose name matches that constant. data_load and addons_data_load pass CallbackProxy targets,
 * on_data_loaded and addons_data_loaded, whose methods carry the chain on once loading finishes.
 * createCellMatrix fills cellmatrix with CellFrame entries whose neighbour ids drive navigation,
 * near-cell loading and cache trimming. Every event goes first to the optional delegate and then
 * to this controller. Static helpers fetch HTML bundles into app storage.
 */
package com.ec.rpc.controller;

import android.content.Context;

import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.addons.Hotspots;
import com.ec.rpc.controller.addons.Init;
import com.ec.rpc.controller.addons.TableOfContent;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.CellFrame;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.ECNull;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ECMatrix;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.CatalogueGridView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-catalogue state shared by the stage, navigation and event methods: the cell
 * matrix, loaded cell controllers keyed by cell id, add-ons keyed by their model_path, and the
 * current centre cell.
 */
public class CatalogueController {

    /**
     * {@link Context}
     */
    public Context                                        mContext;
    /**
     * Delegate object to support event trigger based on object attachment
     */
    public Object                                         delegate;

    /**
     * boolean for overlay launching after downloading
     */
    public static boolean                                 isCurrentPageBookmarked;

    /**
     * Steps through cellmatrix for get_near_cell_id: top and bottom change the second (y) index by
     * one, and left and right change the first (x) index.
     */
    public enum CatalogueFlowDirection {
                                        /**
                                         * top
                                         */
                                        top

            ,
                                        /**
                                         * right
                                         */
                                        right

            ,
                                        /**
                                         * bottom
                                         */
                                        bottom

            ,
                                        /**
                                         * left
                                         */
                                        left
    };

    /**
     * Load complete
     */
    public static boolean                                 isCalledAllAddons      = false;

    /**
     * Replaced with a new CatalogueDownload each time begin_download runs.
     */
    public CatalogueDownload                              downloadHandler;

    /**
     * true if download started once
     */
    public boolean                                        download_started_now;

    /**
     * Never assigned in this class, so it must be set from outside before load or navigate_to run.
     */
    public CatalogueGridView                              content_holder;
    /**
     * catalogue id
     */
    public int                                            catalogue_id;
    /**
     * int
     */
    private static int                                    static_CatId;

    /**
     * {@link CellFrame}
     */
    public CellFrame                                      current_cell;
    /**
     * {@link Hashtable}
     */
    public Hashtable                                      cells;
    /**
     * {@link ECMatrix}
     */
    public ECMatrix                                       cellmatrix;
    /**
     * auto navigate to cell id
     */
    public int                                            auto_navigate_to_cell_id = 0;
    /**
     * hashtable for collecting ecaddons
     */
    public Hashtable                                      add_ons;
    /**
     * {@link CatalogueStages}
     */
    public CatalogueStages                                stage;
    /**
     * {@link BaseModel}
     */
    public BaseModel                                      model;
    /**
     * {@link Pager}
     */
    public Pager                                          pager;
    /**
     * content holder height in int
     */
    public int                                            content_holder_height;
    /**
     * content holder width in int
     */
    public int                                            content_holder_width;
    /**
     * subscribe id in string
     */
    public String                                         subscribe_id;
    /**
     * Current cell id
     */
    public static int                                     currentCellId;
    /**
     * Cell id to be navigated
     */
    public int                                            startCellId;
    /**
     * Local storage path
     */
    private static String                                 localStoragePath         = "/data/data/";

    /**
     * Constructor
     * 
     * @param mContext
     * @param catalogue_id
     * @param delegate
     * @throws Exception 
     */
    public CatalogueController(Context mContext, int catalogue_id, Object delegate) throws Exception {
        // A new instance starts at CatalogueStages.begin with empty cell, matrix and add-on tables
        // and no model; the model is only created in on_data_loaded.
        this.mContext = mContext;
        this.catalogue_id = catalogue_id;
        // A default CellFrame is the centre until cataloguecell_on_show replaces it with a frame
        // taken from cellmatrix.
        this.current_cell = new CellFrame();
        /** static assignment */
        static_CatId = catalogue_id;
        this.cells = new Hashtable();
        this.cellmatrix = new ECMatrix();
        this.add_ons = new Hashtable();
        this.subscribe_id = "";
        this.model = null;
        this.stage = CatalogueStages.begin;
        // A null delegate is allowed; triger_event then notifies only this controller.
        this.delegate = delegate;
    }

    /**
     * Fire the methods.
     * 
     * @param event_name
     * @param params
     */
    public void fire(String event_name, Hashtable params) {
        // For example, fire("show", p) dispatches "catalogue_on_show" to the delegate and to this
        // object.
        String sub_name = "catalogue_on_" + event_name;
        this.triger_event(sub_name, params);
    }

    /**
     * Fire cell related methods.
     * 
     * @param event_name
     * @param params
     */
    public void fireForCell(String event_name, Hashtable params) {
        // Cell events use a separate prefix, so fireForCell("show", p) reaches
        // cataloguecell_on_show on this controller.
        String sub_name = "cataloguecell_on_" + event_name;
        this.triger_event(sub_name, params);
    }

    /** CATALOGUE STAGE FUNCTIONS **/
    /**
     * Begin
     * 
     * @throws Exception
     */
    public void begin() throws Exception {
        Logger.log("Catalogue Controller Stage : begin()");
        // The stage after init is what actually runs, because change_stage advances one constant
        // past its argument.
        this.change_stage(CatalogueStages.init);
    }

    /**
     * Data load | Save the models related to Catalogue
     * 
     * @throws Exception
     */
    public void data_load() throws Exception {
        Logger.log("Catalogue Controller Stage : data_load()");
        // Returns at once; the stage chain continues only when the callback invokes
        // on_data_loaded.
        BaseModel.loadCatalogueRelatedModels(this.catalogue_id, new CallbackProxy(this, "on_data_loaded"));
    }

    /**
     * On data loaded
     * 
     * @param result
     * @throws Exception
     */
    public void on_data_loaded(Object result) throws Exception {
        Logger.log("Catalogue Controller Stage : on_data_loaded()");
        // The catalogue model is created only here, so addons_data_load, which calls
        // this.model.filter, depends on this stage having finished first.
        this.model = new BaseModel("eccatalogues.Catalogue", "Catalogue");
        // The matrix has to exist before the next stage runs, because cell loading and navigation
        // read positions from it.
        this.createCellMatrix();
        this.change_stage(CatalogueStages.data_load);
    }

    /**
     * Addons init | Common initialization for add ons
     * 
     * @throws Exception
     */
    public void addons_init() throws Exception {
        try {

            Logger.log("Catalogue Controller Stage : addons_init()");

            /** getting addons available * */
            JSONArray data = BaseModel.objects("eccatalogues.Addons");

            // Set before the loop, so it is true even when an add-on later fails to instantiate.
            CatalogueController.isCalledAllAddons = true;

            for (int i = 0; i < data.length(); i++) {
                Logger.log(data.getString(i));
                JSONObject addon_definition = data.optJSONObject(i);
                String namespace = addon_definition.optString("model_path");
                // Builds a class name in the addons package from the model name with
                // "AddonSettings" removed; for example, a model name "FooAddonSettings" becomes
                // "com.ec.rpc.controller.addons.Foo".
                String model_name = "com.ec.rpc.controller.addons." + DbUtil.getModelname(namespace).replace("AddonSettings", "");
                Class addonClass = Class.forName(model_name);
                Class[] classParam = { String.class, int.class, int.class };
                // The add-on class must have a public (String, int, int) constructor and extend
                // Init, otherwise the lookup or the cast throws.
                Constructor addonConst = addonClass.getConstructor(classParam);
                Object[] objectParam = { namespace, this.catalogue_id, 0 };
                Init addon = (Init) addonConst.newInstance(objectParam);/** instantiating **/
                // A second row with the same model_path replaces the first add-on under that key.
                add_ons.put(namespace, addon);

                Hashtable params = new Hashtable();
                params.put("addon_definition", addon_definition);
                params.put("addon_ctrl", addon);
                // Lets the delegate and this controller react to each add-on as soon as it is
                // built, receiving both its definition row and its instance.
                this.triger_event("catalogue_on_one_addon_init", params);
            }
        } catch (SecurityException e) {
            Logger.log("SecurityException :" + e.toString());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Logger.log("IllegalArgumentException :" + e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            Logger.log("JSONException :" + e.toString());
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            Logger.log("ClassNotFoundException :" + e.toString());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.log("NoSuchMethodException :" + e.toString());
            e.printStackTrace();
        } catch (InstantiationException e) {
            Logger.log("InstantiationException :" + e.toString());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logger.log("IllegalAccessException :" + e.toString());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /** setting download conditions **/
        CatalogueDownload.set_status_msg(Dictionary.getWord("LABEL_DOWNLOAD_STARTED"));
        try{
        // Unlike the add-on errors above, a failure while advancing the stage is logged and
        // rethrown to the caller.
        change_stage(CatalogueStages.addons_init);}
        catch(Exception e){
            Logger.log("Exception :" + e.toString());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Addons data load | Assigning data to add ons
     * 
     * @throws Exception
     */
    public void addons_data_load() throws Exception {
        Logger.log("Catalogue Controller Stage : addons_data_load()");
        // Collects the add-on model names as a comma-separated list; with add-ons A and B it
        // becomes "A,B" or "B,A", since Hashtable enumeration order is not fixed.
        String related = "";

        Enumeration em = add_ons.keys();
        while (em.hasMoreElements()) {
            if (related.length() > 0) {
                related += ",";
            }
            Init addon = (Init) add_ons.get(em.nextElement());
            related += addon.model_name;
        }
        // With no add-ons the filter is not issued, so addons_data_loaded is not reached from this
        // method.
        if (related.length() > 0) {
            Hashtable params = new Hashtable();
            // The filter selects this catalogue by id and asks for the listed related models, and
            // its callback resumes in addons_data_loaded.
            params.put("f", "id=" + this.catalogue_id);
            params.put("r", related.toString());
            this.model.filter(params, new CallbackProxy(this, "addons_data_loaded"));
        }

        // Both references are dropped at once; whatever these objects do happens inside their
        // constructors.
        @SuppressWarnings("unused")
        Hotspots hotspot = new Hotspots(this.catalogue_id);
        
        @SuppressWarnings("unused")
        TableOfContent tableOfContent = new TableOfContent(this.catalogue_id);
    }

    /**
     * Addons data loaded
     * 
     * @param result
     * @throws Exception
     */
    public void addons_data_loaded(Object result) throws Exception {
        Logger.log("Catalogue Controller Stage : addons_data_loaded()");
        
         // For Ecrest Downloading
        
        Home h = new Home();
        // Runs before the add-ons receive their data, with the same catalogue id.
        h.downloadEcrestFile(catalogue_id);
              
        
        
        Enumeration em = this.add_ons.keys();
        /** Data loaded for all add ons **/
        while (em.hasMoreElements()) {
            Init addon = (Init) this.add_ons.get(em.nextElement());
            // Each add-on gets on_data_load, and then an event that carries the add-on instance.
            addon.on_data_load();
            Hashtable params = new Hashtable();
            params.put("addon", addon);
            this.triger_event("catalogue_on_one_addons_data_load", params);
        }

        // A status of zero or less is reported to the stats handler as an initiated download.
        if (Home.getDownlodedStatus(this.catalogue_id) <= 0) {
            /**
             * Metric collection for downloaded catalogue Number
             */
            ClientSettings.getStatsHandler().trackCatalogueDownload("initiated");
        }

        // Any status other than 100 starts a new CatalogueDownload over the current cell matrix.
        if (Home.getDownlodedStatus(this.catalogue_id) != 100) {
            /** call to begin downloading the catalogues for offline purposes **/
            Logger.log("Catalogue Controller Stage : begin_download()");
            this.begin_download();
        }

        // Create a pager object which incorporates the paging information
        this.pager = new Pager(this.catalogue_id, new CallbackProxy(this, "onPagerLoaded"));

    }

    /**
     * Addons data load | Assigning data to add ons
     * 
     * @throws Exception
     */
    public void addons_load() throws Exception {
        Logger.log("Catalogue Controller Stage : addons_load()");
        Enumeration em = this.add_ons.keys();
        while (em.hasMoreElements()) {
            Init addon = (Init) this.add_ons.get(em.nextElement());
            // Gives each add-on its on_load call and then the event, before the stage advances.
            addon.on_load();
            Hashtable params = new Hashtable();
            params.put("addon", addon);
            this.triger_event("catalogue_on_one_addons_data_load", params);
        }
        this.change_stage(CatalogueStages.addons_load);
    }

    /**
     * Load | Load the components for displaying in the Catalogue Viewer.
     * 
     * @throws Exception
     */
    public void load() throws Exception {
        // The stage change runs first, so the reflectively invoked next-stage method executes
        // before the cells below are initialised and rendered.
        this.change_stage(CatalogueStages.load);
        // Loads the cell at matrix slot (0,0), then renders and sets up navigation.
        this.cell_init();
        this.content_holder.render_all_cells();
        this.navigation_init();
        // Zero means no automatic target; any other id is navigated to once rendering is done.
        if (this.auto_navigate_to_cell_id != 0) {
            this.navigate_to(this.auto_navigate_to_cell_id);
        }
    }

    /**
     * Utility Methods
     */
    public void navigation_init() throws Exception {
    }

    /**
     * Navigate by direction | including top,right,bottom and left direction
     * 
     * @param direction
     */
    public void navigate_by_direction(CatalogueFlowDirection direction) {
        // If there is no cell in that direction, get_near_cell_id returns the current centre and
        // navigate_to does nothing.
        int cell_id = this.get_near_cell_id(direction, this.current_cell.center);
        this.navigate_to(cell_id);
    }

    /**
     * navigate_to
     * 
     * @param cell_id
     */
    public void navigate_to(int cell_id) {
        // Navigating to the cell already at the centre is ignored, so no snap and no show event
        // happen.
        if (cell_id != this.current_cell.center) {
            /** CENTER CELL NOT EQUAL TO CELL ID **/
            CatalogueController.currentCellId = cell_id;
            // The static currentCellId is updated first, so it holds the target before the view
            // snaps and the show event fires.
            this.content_holder.force_snap_view_to(cell_id);
            this.navigated_to(cell_id);
        }
    }

    /**
     * navigate to first element
     */
    public void navigate_to_first() {
        // Goes to whatever cell sits at matrix slot (0,0); if that slot is empty, nothing happens.
        this.navigate_by_position(0, 0);
    }

    /**
     * navigate to last element
     */
    public void navigate_to_last() {

        // Uses the last column in the first row; with XLength 5 that is slot (4,0).
        this.navigate_by_position(this.cellmatrix.XLength() - 1, 0);
    }

    /**
     * navigate by position
     * 
     * @param x
     * @param y
     */
    public void navigate_by_position(int x, int y) {
        // Only occupied slots are followed, so an empty position is a silent no-op.
        if (this.cellmatrix.hasValue(x, y)) {
            CellFrame c = (CellFrame) this.cellmatrix.get(x, y);
            this.navigate_to(c.center);
        }
    }

    /**
     * navigated_to | Hot spot data update
     * 
     * @param cell_id
     */
    public void navigated_to(int cell_id) {
        Hashtable params = Utils.createHashTable("id", cell_id + "");
        // The id is sent as a string; cataloguecell_on_show parses it back, moves current_cell and
        // loads the neighbours.
        this.fireForCell("show", params);
        String related = "";
        Enumeration em = add_ons.keys();
        while (em.hasMoreElements()) {
            if (related.length() > 0) {
                related += ",";
            }
            Init init = (Init) add_ons.get(em.nextElement());
        }
        try {
            JSONObject cell = BaseModel.objectForId("eccatalogues.Cell", cell_id, "id");
            String pageNo = cell.get("page_no").toString();
            int tp = ViewManager.getTotalPages();
            int count = (tp - 1) * 2;
        } catch (Exception e) {
            // do nothing
        }

    }

    /**
     * move cell to direction
     * 
     * @param x
     * @param cell_id
     */
    private void move_cell(int x, int cell_id) {
    }

    /**
     * Get Near cell id based on direction.
     * 
     * @param direction
     * @param cell_id
     * @return
     */
    public int get_near_cell_id(CatalogueFlowDirection direction, int cell_id) {
        // An id that is not found gives position (0,0), so the step is taken from that slot.
        int[] position = this.get_matrix_position(cell_id);
        switch (direction) {
        case top:
            // Moving up lowers y and moving down raises it, matching the top/bottom links set in
            // createCellMatrix.
            position[1]--;
            break;
        case right:
            position[0]++;
            break;
        case bottom:
            position[1]++;
            break;
        case left:
            position[0]--;
            break;
        default:
            break;
        }
        Object object = this.cellmatrix.get(position[0], position[1]);
        // An ECNull slot keeps the input id, so at an edge the result is the cell you started
        // from. For example, a cell at (2,0) moving right returns the id at (3,0) only if that
        // slot holds a CellFrame.
        if (!(object instanceof ECNull)) {
            CellFrame c = (CellFrame) object;
            cell_id = c.center;
        }
        return cell_id;
    }

    /** Cell loaders | During initialization **/
    /**
     * cell_init | Cell initialization method call
     * 
     * @throws Exception
     */
    public void cell_init() throws Exception {
        // The cast assumes slot (0,0) holds a CellFrame and not ECNull.
        CellFrame cell = (CellFrame) this.cellmatrix.get(0, 0);
        this.load_cell(cell.center);
    }

    /**
     * load cell
     * 
     * @param cell_id
     * @throws Exception
     */
    public void load_cell(int cell_id) throws Exception {
        // Id 0 marks a missing neighbour in CellFrame, so it is skipped, and a cell already in
        // cells is not built a second time.
        if (cell_id != 0 && !this.cells.containsKey(cell_id)) {
            JSONObject cell = BaseModel.objectForId("eccatalogues.Cell", cell_id, "id");
            // The grid_id comes from the stored Cell row, and this controller is passed as both
            // the owner and the delegate of the new cell.
            CatalogueCell cell_ctrl = new CatalogueCell(cell_id, cell.getInt("grid_id"), add_ons, this, this);
            this.cells.put(cell_id, cell_ctrl);
        }
    }

    /**
     * On cell loaded | Memory optimization and remove distance images and data.
     * 
     * @param params
     * @throws Exception
     */
    public void cell_loaded(Object params) throws Exception {
    }

    /**
     * Load the cell in all directions based on the current_cell center.
     * 
     * @throws Exception
     */
    public void load_near_cells() throws Exception {
        // Neighbour ids come from the flow links built in createCellMatrix; unlinked directions
        // hold 0 and load nothing.
        this.load_cell(this.current_cell.top);
        this.load_cell(this.current_cell.right);
        this.load_cell(this.current_cell.bottom);
        this.load_cell(this.current_cell.left);
    }

    /**
     * On cell show | Load near cell and remove distance stuffs.
     * 
     * @param params
     * @throws Exception
     */
    public void cataloguecell_on_show(Object params) throws Exception {
        // params must be a Hashtable with an "id" entry whose string form is an integer, as
        // navigated_to supplies.
        int shown_cell_id = Integer.parseInt(((Hashtable) params).get("id").toString());
        if (shown_cell_id != this.current_cell.center) {
            int[] position = this.get_matrix_position(shown_cell_id);
            // current_cell becomes the matrix frame for the shown id, and its neighbour ids drive
            // load_near_cells.
            this.current_cell = (CellFrame) this.cellmatrix.get(position[0], position[1]);
            this.load_near_cells();
        }
    }

    /**
     * Unload the cell images based on matrix
     * 
     * @param params
     */
    public void cataloguecell_on_assert_load(Object params) {
        this.unload_distance_cell();
    }

    /**
     * Unload the flipped images from the view.
     */
    public void unload_distance_cell() {
        Vector near_cells = new Vector();
        // Every direction starts from the current centre id; the last argument is the frame's JSON
        // object, which is not needed here.
        CellFrame cell_n_direction = new CellFrame(this.current_cell.center, this.current_cell.center, this.current_cell.center, this.current_cell.center, this.current_cell.center, null);
        int i;
        // Each pass moves every direction one more step out. With maxImageCache 2 and a row
        // A-B-C-D centred on B, the right walk gives C and then D, and the left walk gives A and
        // then A again, because the edge holds.
        for (i = 0; i < ClientSettings.maxImageCache; i++) {
            cell_n_direction.top = this.get_near_cell_id(CatalogueFlowDirection.top, cell_n_direction.top);
            cell_n_direction.right = this.get_near_cell_id(CatalogueFlowDirection.right, cell_n_direction.right);
            cell_n_direction.bottom = this.get_near_cell_id(CatalogueFlowDirection.bottom, cell_n_direction.bottom);
            cell_n_direction.left = this.get_near_cell_id(CatalogueFlowDirection.left, cell_n_direction.left);
            // The Vector keeps each id only once, even when several directions stop on the same
            // edge cell.
            if (!near_cells.contains(cell_n_direction.top)) {
                near_cells.add(cell_n_direction.top);
            }
            if (!near_cells.contains(cell_n_direction.right)) {
                near_cells.add(cell_n_direction.right);
            }
            if (!near_cells.contains(cell_n_direction.bottom)) {
                near_cells.add(cell_n_direction.bottom);
            }
            if (!near_cells.contains(cell_n_direction.left)) {
                near_cells.add(cell_n_direction.left);
            }
        }

        for (i = 0; i < near_cells.size(); i++) {

            int cell_id = ((Integer) near_cells.get(i)).intValue();

            if (this.cells.contains(cell_id)) {
                Logger.trace("Removing " + cell_id);
                CatalogueCell cell = (CatalogueCell) this.cells.get(cell_id);
                cell.unload();
                this.cells.remove(cell_id);
            }
        }
    }

    /**
     * get matrix position | get 2d array position of matrix.
     * 
     * @param cell_id
     * @return
     */
    public int[] get_matrix_position(int cell_id) {
        // Scans the whole matrix without stopping early, so if an id appears twice the last match
        // is kept; an unknown id gives {0, 0}.
        int inti = 0, intj = 0;
        int[] position = { inti, intj };

        for (inti = 0; inti < this.cellmatrix.XLength(); inti++) {
            for (intj = 0; intj < this.cellmatrix.YLength(inti); intj++) {
                Object object = this.cellmatrix.get(inti, intj);
                if (!(object instanceof ECNull)) {
                    CellFrame c = (CellFrame) object;
                    if (cell_id == c.center) {
                        position[0] = inti;
                        position[1] = intj;
                    }
                }
            }
        }
        return position;
    }

    /** create cell matrix | absolute view position for cell **/
    public void createCellMatrix() throws Exception {
        // Looks up this catalogue's grid, then keeps only the Cell rows with the same grid_id.
        JSONObject gridname = BaseModel.objectForId("eccatalogues.CatalogueGrid", this.catalogue_id, "catalogue_id");
        int gridid = Integer.parseInt(gridname.get("grid_id").toString());
        JSONArray data = BaseModel.objects("eccatalogues.Cell");
        int i;
        int j;
        for (i = 0; i < data.length(); i++) {
            JSONObject c = data.getJSONObject(i);
            // grid_id is read as a string and parsed, so a missing or non-numeric value throws
            // NumberFormatException out of this method.
            int cellgridid = Integer.parseInt(c.optString("grid_id"));
            if (gridid == cellgridid) {
                int x = c.getInt("x");
                int y = c.getInt("y");
                // All neighbours start at 0, meaning none; the cell id becomes the centre and the
                // row is kept for its flow string.
                CellFrame frame = new CellFrame(0, 0, 0, 0, c.getInt("id"), c);
                this.cellmatrix.add(x, y, frame);
            }
        }
        for (i = 0; i < this.cellmatrix.XLength(); i++) {
            for (j = 0; j < this.cellmatrix.YLength(i); j++) {
                Object object = this.cellmatrix.get(i, j);
                if (!(object instanceof ECNull)) {
                    CellFrame c = (CellFrame) object;
                    // flow needs at least four characters, read as top, right, bottom and left
                    // flags; for example, "0110" links only the right and bottom neighbours.
                    String flow = ((JSONObject) c.object).getString("flow");

                    if (flow.charAt(3) == '1') {
                        // A link is made only when the flag is '1' and the adjacent slot is
                        // occupied; otherwise that side stays 0.
                        if (this.cellmatrix.hasValue(i - 1, j)) {
                            CellFrame near = (CellFrame) this.cellmatrix.get(i - 1, j);
                            c.left = near.center;
                        }
                    }
                    if (flow.charAt(2) == '1') {
                        if (this.cellmatrix.hasValue(i, j + 1)) {
                            CellFrame near = (CellFrame) this.cellmatrix.get(i, j + 1);
                            c.bottom = near.center;
                        }
                    }
                    if (flow.charAt(1) == '1') {
                        if (this.cellmatrix.hasValue(i + 1, j)) {
                            CellFrame near = (CellFrame) this.cellmatrix.get(i + 1, j);
                            c.right = near.center;
                        }
                    }
                    if (flow.charAt(0) == '1') {
                        if (this.cellmatrix.hasValue(i, j - 1)) {

                            CellFrame near = (CellFrame) this.cellmatrix.get(i, j - 1);
                            c.top = near.center;
                        }
                    }
                    // Writes the updated frame back so that later matrix reads see the neighbour
                    // links.
                    this.cellmatrix.set(i, j, c);
                }
            }
        }
    }

    /** EVENT HANDLING SECTION **/

    /**
     * Trigger the events for the methods which is there in Delegate or without
     * delegation.
     * 
     * @param event
     * @param params
     */
    private void triger_event(String event, Hashtable params) {

        // The delegate is notified before this controller, and both receive the same params table,
        // so changes the delegate makes to it are seen by this controller's handler.
        if (this.delegate != null) {
            CallbackProxy cb_delegate = new CallbackProxy(this.delegate, event);
            cb_delegate.call(params);
        }
        CallbackProxy cb = new CallbackProxy(this, event);
        cb.call(params);
    }

    /** DOWNLOAD STAGES **/
    /** Stage names should match with the method name **/
    /**
     * Can change stage or not.
     * 
     * @param to_stage
     * @return
     */
    private boolean can_change_stage(CatalogueStages to_stage) {
        if (to_stage.ordinal() < CatalogueStages.addons_init.ordinal()) {
            return true;
        } else {
            return true;
        }

    }

    /**
     * Change stagemethod.
     * 
     * @param to_stage
     * @throws Exception
     */
    private void change_stage(CatalogueStages to_stage) throws Exception {
        this.change_stage(to_stage, new Hashtable());
    }

    /**
     * Trigger the delegate to change the stages.
     * 
     * @param to_stage
     * @param params
     * @throws Exception
     */
    private void change_stage(CatalogueStages to_stage, Hashtable params) throws Exception {
        CatalogueStages next_stage = to_stage;
        // The stage after the given one is chosen; for the last constant the next stage equals the
        // current one, and nothing runs.
        if (to_stage.ordinal() < CatalogueStages.values().length - 1) {
            next_stage = CatalogueStages.values()[to_stage.ordinal() + 1];
        }
        if (this.can_change_stage(to_stage) && !next_stage.equals(to_stage)) {
            // The stage is stored before the events fire, so handlers already see the new stage.
            this.stage = next_stage;
            this.triger_event("catalogue_on_stage_change", params);
            this.triger_event("catalogue_on_" + stage.name(), params);
            Class[] args = {};
            Logger.log("Download Stage : " + to_stage.name() + "to" + next_stage.name() + " : " + this.current_cell.center);
            // Looked up on the runtime class with no parameters, so each stage name needs a public
            // no-argument method; a missing method throws NoSuchMethodException out of this call.
            Method method = this.getClass().getMethod(this.stage.name(), args);
            method.invoke(this);
        }
    }

    /** OTHER AUXILLARIES **/
    /**
     * Begin download | Downloading application
     */
    public void begin_download() {
        // Each call starts a new download over the current matrix, replacing the previous handler
        // reference.
        this.downloadHandler = new CatalogueDownload(this.mContext, this.catalogue_id, this.cellmatrix);
        this.downloadHandler.start();
    }

    /**
     * Get Pager Object
     * 
     * @return
     */
    public Pager getPager() {
        return this.pager;
    }

    /**
     * When Load Pager
     * 
     * @param obj
     */
    public void onPagerLoaded(Object obj) {
        Logger.log("Pager Object Loaded");
        // The catalogue view opens only when the stored download status is at least 1.
        if (Home.getDownlodedStatus(catalogue_id) >= 1) {
            /** Open Catalogue View **/
            ((BaseFragmentActivity)mContext).openCatalogueView(this.catalogue_id, this.startCellId);
        }
    }

    /**
     * Download the HTML from server
     * 
     * @throws IOException
     */
    public static void downloadHtmlFromServer(String strLangauge) throws IOException {
        // The base folder is localStoragePath followed by the package name; downloaded zips are
        // saved there, and their content is unpacked into files/web below it.
        File f = new File(localStoragePath + ClientSettings.packageName + "/");
        f.mkdirs();

        File file = new File(localStoragePath + ClientSettings.packageName + "/files/web/");
        if (!file.exists()) {
            file.mkdirs();
            Logger.log("Creating Directory '../files/web/' to save HTML files");
        }

        // The path checked is web/files/js; if it is missing, the shared files.zip is downloaded
        // and unpacked, and the stored HTML data version is reset.
        File filesJS = new File(file.getAbsolutePath()+"/files/js");
        if (!filesJS.exists()) {//if js folder doesn't exist, we will take the files.zip and extract all files
            downloadFromUrl(ViewManager.getHTMLFilePath() + "files.zip", f.getAbsolutePath(), "files.zip");
            FileManager.unZipFileFromPath(f.getAbsolutePath()+"/files.zip", file.getAbsolutePath() + "/", false, "");
            DbUtil.setHTMLDataVersion(""); 
        }
        
        File zipfile = new File(file.getAbsolutePath() + "/" + strLangauge);
        // For example, strLangauge "en" checks web/en, and if it is missing, downloads en.zip from
        // the help path and unpacks it into web.
        if (!zipfile.exists()) {//if the language folder is not existing, we will take the language .zip and extract it
            downloadFromUrl(ViewManager.getHTMLHelpPath() + strLangauge + ".zip", f.getAbsolutePath(), strLangauge + ".zip");
            FileManager.unZipFileFromPath(f.getAbsolutePath() + "/" + strLangauge + ".zip", file.getAbsolutePath() + "/", true, strLangauge);
        }
    }

    /**
     * Download contents from server.
     * 
     * @param url
     * @param localdir
     * @param fileName
     */
    public static void downloadFromUrl(String url, String localdir, String fileName) {
        try {

            // A malformed URL is also an IOException, so it ends in the same catch below.
            URL url2 = new URL(url);
            File file = new File(localdir + "/" + fileName);

            Logger.log("Server Path for Action Overlay=>" + url);

            long startTime = System.currentTimeMillis();

            URLConnection ucon = url2.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // The whole response is held in memory; 50 is only the starting capacity, and the
            // buffer grows as bytes are appended one at a time.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            try {
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                bis.close();
            }

            // The file is opened only after the full body has been read, so a read failure never
            // creates or truncates it.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baf.toByteArray());
            } finally {
                fos.close();
            }

        } catch (IOException e) {
            // Errors are logged and not rethrown, so downloadHtmlFromServer goes on to unzip even
            // when this download failed.
            Logger.error("Error on DownloadFromUrl :" + e.getStackTrace().toString());
        }
    }

    /**
     * Method name:alertNoNetwork
     */
    public void alertNoNetwork() {
    }

}
