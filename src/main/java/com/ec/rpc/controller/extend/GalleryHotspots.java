/*
 * Builds and caches per-hotspot gallery descriptions for a catalogue cell from the catalogue's
 * hotspot JSON, and answers lookups about hotspots and their galleries. A constructor loads the
 * hotspot JSON text into hotspotJsonStr, then either scans the cell for package hotspots or
 * handles one hotspot id. Each gallery is read from a cached <id>.js file when one exists.
 * Otherwise it is assembled into exGalleryItems, either from gallery.js in the hotspot's package
 * folder or from the related collection and attribute records in the JSON, and then saved. Many
 * fields carry state from one build step to the next, so the build methods rely on being called in
 * the order the constructors use. The getters then read galleryIdMap, hotspotJsonStr and
 * exGalleryItems.
 */
package com.ec.rpc.controller.extend;

import android.os.AsyncTask;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.addons.Hotspots;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryHotspots {
    /**
     * Name of the file that downloadCatalogueHotspotJSON asks the REST model to write into
     * filePath; absoluteFilePath is built from it as well.
     */
    private final String fileName = "ex_hotspot.js";
    public Frame hotspotFrame;
    private final String productsFileName = "products.js";
    /**
     * Per-catalogue directory from FileManager.getExtendedHotspotDirPath. File names such as
     * <id>.js, <id>_ctrl.js and <id>/gallery.js are appended to it directly, with no separator
     * added in this class.
     */
    private String filePath = "";
    private String absoluteFilePath = "";
    /**
     * Receives exGalleryItems after a gallery is read from cache or built by getGalleryItems, and
     * the raw download in loadHotspots; when null, nothing is notified.
     */
    private CallbackProxy callback = null;
    /**
     * JSON text that every lookup queries with JsonPath. It is expected to hold an all_data array
     * of hotspot records and, for downloaded data, a related object keyed by eccatalogues.* names.
     * loadHotspots replaces it and HotspotSaveTask appends to it.
     */
    public StringBuilder hotspotJsonStr = new StringBuilder();
    private final String selectors = "id,cell_id,frame,navigate_to_cell_id,content,type,content_type,variation,url";
    /**
     * Sent as the r query parameter, so the cell download includes the related records that
     * getGalleryItems reads.
     */
    private final String related = "AddonHotSpot,HotspotProductinformation,extendedcontentcollection,itemattributes,collectionattributes";

    /**
     * The gallery currently being built or read. Its parent key holds an array whose first object
     * has a single key, the gallery name, which enqueueGalleryIds and setFrame both rely on.
     */
    public JSONObject exGalleryItems = new JSONObject();
    /**
     * Control settings of the current package gallery, filled by formControlJson and saved as
     * <id>_ctrl.js next to the gallery file.
     */
    JSONObject emControlItems = new JSONObject();
    public ExGalleryProperties exGalleryProperties = new ExGalleryProperties();
    /**
     * controlArray and embeddedTempArray gather controls and galleries across calls only while
     * isLooping is true; while both stay empty, each gallery is stored on its own.
     */
    JSONArray controlArray = new JSONArray();
    JSONArray embeddedTempArray = new JSONArray();

    /**
     * getGalleyType matches these names exactly with valueOf, so a stored gallery name must be
     * spelled the same way, e.g. three_sixty or slide_Show, with matching case.
     */
    public enum ExGalleryTypes {none, video, link, gallery_normal, gallery_extend, gallery_extend_slidingrugs, gallery_extend_slotmachine, gallery_normal_shaker, video_gallery, seamless, seamless_collection, seamless_extend, piyr, three_sixty, slide_Show,mix_and_match_gallery_normal}

    /**
     * Values of a hotspot's display_type; getDisplayType reads the value default as none.
     */
    public enum ExGalleryDisplayTypes {none, extended, embedded, popup}

    public enum ExGalleryRestictions {AllowWhileStreaming, AllowExtendedType, AllowPiyrAnd360}

    JSONObject hotspotObject = new JSONObject();
    /**
     * Text form of the hotspot arrays collected by formJsonStructure. Each entry is followed by a
     * comma, and the last comma is dropped when the text is wrapped in brackets.
     */
    StringBuilder hotspotData = new StringBuilder();
    /**
     * Control attribute names that formControlJson also copies into moveTOItems;
     * parseNSaveEmbeddedGalleryJson fills it before any gallery is built.
     */
    private HashMap<String, String> attrMap = new HashMap<String, String>();
    /**
     * When not null, collects the attrMap controls so that formJsonStructure can move them into
     * the gallery object. The background value goes to the separate background object instead.
     */
    JSONObject moveTOItems = null;
    JSONObject background = new JSONObject();
    /**
     * While false, an existing <id>.js cache file is read instead of rebuilding the gallery.
     */
    boolean reformJson = false;

    /**
     * Reads the hotspot JSON for cellId, from the shared FreeScrollView.hotspots when it is set
     * and otherwise from a new Hotspots instance. It then builds galleries for every package
     * hotspot of that cell, so the gallery list is complete when the constructor returns.
     * hotspotId is only passed to the Hotspots fallback.
     */
    public GalleryHotspots(int catalogueId, int cellId, int hotspotId, CallbackProxy callback) {
        this.catalogueId = catalogueId;
        this.cellID = cellId;
        this.filePath = FileManager.getExtendedHotspotDirPath(catalogueId);
        this.absoluteFilePath = filePath + this.fileName;
        this.callback = callback;
        if (FreeScrollView.hotspots != null) {
            this.hotspotJsonStr = new StringBuilder(FreeScrollView.hotspots.readHotspotJsonByCellId(cellId));
        } else {
            Hotspots hotspots = new Hotspots(catalogueId, hotspotId, false);
            this.hotspotJsonStr = hotspots.hotspotJsonStr;
        }
        parseNSaveEmbeddedGalleryJson();
    }

    public GalleryHotspots(int catalogueId, int hotspotId, CallbackProxy callback) {
        this.catalogueId = catalogueId;
        this.cellID = -1;
        this.filePath = FileManager.getExtendedHotspotDirPath(catalogueId);
        this.absoluteFilePath = filePath + this.fileName;
        this.callback = callback;

        if (FreeScrollView.hotspots != null) {
            // Without a cell id, the JSON comes from the pager's current cell and only the given
            // hotspot is built. contentSource is still empty at this point, so
            // parseNSaveGalleryJson takes the getGalleryItems route.
            this.hotspotJsonStr = new StringBuilder(FreeScrollView.hotspots.readHotspotJsonByCellId(FreeScrollView.pager.currentCell.id));
        } else {
            Hotspots hotspots = new Hotspots(catalogueId, hotspotId, false);
            this.hotspotJsonStr = hotspots.hotspotJsonStr;
        }
        parseNSaveGalleryJson(hotspotId);
    }

    /**
     * These fields are declared after the constructors but initialized before the constructor
     * bodies run, because Java runs field initializers first. deviceType is therefore read from
     * the settings once per instance.
     */
    int catalogueId = -1;
    int cellID = -1;
    String displayType = "";
    String galleryType = "";
    String contentSource = "";
    String configFrame = "";
    String deviceType = SettingsInitializer.getGalleryImageConfigByDeviceType();
    String resolution = "100_00X100_00";
    boolean isSlideShow = false;
    boolean isLooping = false;
    /**
     * Written into each package gallery as h_content. This class assigns it no value beyond its
     * initial empty string.
     */
    String hotspotContent = "";
    /**
     * Maps a hotspot id to "<gallery name>#<display type>". Because it is a HashMap, the
     * position-based getters follow its iteration order, not the order in which galleries were
     * added.
     */
    private HashMap<Integer, String> galleryIdMap = new HashMap<Integer, String>();

    /**
     * For embedded Gallery
     */
    private void parseNSaveEmbeddedGalleryJson() {

        // Fixed set of control keys that formControlJson may move into the gallery object.
        attrMap.put("mode", "mode");
        attrMap.put("virtual_frame", "virtual_frame");
        attrMap.put("background", "background");
        attrMap.put("display_text", "display_text");

        // Nothing is built when cellID is -1, which is the value the hotspot-id constructor sets.
        if (cellID != -1) {
            if (hotspotJsonStr != null && hotspotJsonStr.length() > 0) {
                try {
                    // Keeps only records of this cell whose type is extended and whose
                    // content_source is package; the cell's other hotspots are skipped.
                    Filter filter = Filter.filter(Criteria.where("cell_id").eq(cellID).and("type").eq("extended").and("content_source").eq("package"));
                    JSONArray arr = new JSONArray(JsonPath.read(hotspotJsonStr.toString(), "$.all_data[?]", filter).toString());

                    for (int i = 0; i < arr.length(); i++) {
                        // These are reset for every hotspot, so one gallery's output does
                        // not carry into the next.
                        exGalleryItems = new JSONObject();
                        emControlItems = new JSONObject();
                        hotspotData.setLength(0);
                        isSlideShow = false;
                        JSONObject obj = arr.optJSONObject(i);
                        // parseNSaveGalleryJson, getEmbeddedGalleryItems and enqueueGalleryIds
                        // read these fields, so they must be set before the calls below.
                        displayType = obj.getString("display_type");
                        galleryType = obj.getString("content_type");
                        contentSource = obj.getString("content_source");
                        // id is read as a string and parsed. A non-numeric id throws, and because
                        // the catch is outside the loop, the remaining hotspots are not built.
                        int hotspotId = Integer.parseInt(obj.getString("id"));
                        parseNSaveGalleryJson(hotspotId);
                        // The gallery is recorded only after exGalleryItems holds its result. An
                        // empty result makes enqueueGalleryIds throw, and the error is logged
                        // there.
                        enqueueGalleryIds(hotspotId);
                    }
                } catch (Exception e) {
                    Logger.error("Error while parsing hotspot json to get display type : ", e);
                }
            }
        }
    }


    /**
     * The cache file is named after the hotspot id; for example, hotspot 42 uses <filePath>42.js.
     */
    private void parseNSaveGalleryJson(int hotspotId) {
        File jsonFile = new File(filePath + String.format("%d.js", hotspotId));

        if (jsonFile.exists() && !reformJson) {
            exGalleryItems = FileManager.readJsonFile(jsonFile.getAbsolutePath());
            // On a cache hit the callback gets the stored gallery. A fresh package build makes no
            // callback from here, while getGalleryItems calls the callback itself.
            if (callback != null) {
                callback.call(exGalleryItems);
            }
            Logger.log("Ex Gallery : Reading Gallery Json filepath - " + jsonFile.getAbsolutePath() + " jsonFile.exists() - " + jsonFile.exists());
        } else {
            if (hotspotJsonStr != null && hotspotJsonStr.length() > 0) {
                // package hotspots are built from files in the hotspot's folder; all others are
                // built from the related records in hotspotJsonStr.
                if (contentSource.equalsIgnoreCase("package")) {
                    getEmbeddedGalleryItems(hotspotId);
                    // The control file is written only when controls were found; a failed save is
                    // logged, and the gallery file below is still attempted.
                    if (emControlItems.length() > 0) {
                        try {
                            FileManager.saveJson(emControlItems.toString(), filePath, hotspotId + "_ctrl.js", true);
                        } catch (Exception e) {
                            Logger.error("Error while saving Em Hotspot json : ", e);
                        }
                    }
                } else
                    getGalleryItems(hotspotId);


                // Writing only a non-empty result means a failed build leaves no cache file, so a
                // later instance builds the gallery again.
                if (exGalleryItems.length() > 0) {
                    try {
                        FileManager.saveJson(exGalleryItems.toString(), filePath, jsonFile.getName(), true);
                    } catch (Exception e) {
                        Logger.error("Error while saving Em Hotspot json : ", e);
                    }
                }
            }
        }
    }

    /**
     * Loads the cached gallery for hotspotId and sets its frame. It returns false without changing
     * any state when no cache file exists, e.g. before a constructor has built that gallery.
     */
    public boolean readHotspotJsonById(int hotspotId) {
        File jsonFile = new File(filePath + String.format("%d.js", hotspotId));
        Logger.log("Ex Gallery : Reading Gallery Json filepath - " + jsonFile.getAbsolutePath() + " jsonFile.exists() - " + jsonFile.exists());
        if (jsonFile.exists()) {
            exGalleryItems = FileManager.readJsonFile(jsonFile.getAbsolutePath());
            setFrame(hotspotId);
            return true;
        }
        return false;
    }

    /**
     * Takes the hotspot's frame string from hotspotJsonStr, then lets a frame found in the
     * gallery's attrs:android:* settings replace it.
     */
    private void setFrame(int hotspotId) {
        Filter filter = Filter.filter(Criteria.where("id").is(hotspotId));
        try {
            // The deep scan returns every frame under the matched record, and only the first is
            // used. If no record matches, get(0) throws a JSONException, which is caught below,
            // and hotspotFrame keeps its earlier value.
            String frame = new JSONArray(JsonPath.read(hotspotJsonStr.toString(), "$.all_data[?]..frame", filter).toString()).get(0).toString();
            Logger.log("Frame for Hotspot ID : " + frame);
            hotspotFrame = new Frame(frame);

            if (exGalleryItems != null && exGalleryItems.length() > 0) {

                // parent[0] has one key, the gallery name, whose value is the gallery object
                // holding the attrs:android:* string.
                JSONObject obj = exGalleryItems.getJSONArray("parent").getJSONObject(0);

                obj = obj.getJSONObject(exGalleryItems.getJSONArray("parent").getJSONObject(0).names().getString(0));

                Logger.log("Frame for Hotspot :" + obj);
                configFrame = "";

                // Substring check made before any parsing. If attrs:android:* is absent, getString
                // throws, and the frame taken from hotspotJsonStr stays in place.
                if (obj.getString("attrs:android:*").contains("attrs") && obj.getString("attrs:android:*").contains("frame")) {
                    // attrs:android:* is a JSON string whose attrs member is itself a JSON string
                    // holding frame, so the value is parsed twice.
                    configFrame = new JSONObject(new JSONObject(obj.getString("attrs:android:*")).getString("attrs")).getString("frame");
                    Logger.log("Frame for Hotspot :" + configFrame);
                }

                // configFrame is cleared above, so only a value found for this hotspot applies here.
                if (configFrame.length() > 0)
                    hotspotFrame = new Frame(configFrame);
            }

            Logger.log("Frame for Hotspot :" + hotspotFrame + "-" + configFrame);
        } catch (JSONException e) {
            Logger.error("Error in set Frame : ", e);
        }
    }

    /**
     * Same lookup as the first half of setFrame, without the override from the gallery settings.
     */
    private void setSpreadId(int hotspotId) {
        Filter filter = Filter.filter(Criteria.where("id").is(hotspotId));
        try {
            String frame = new JSONArray(JsonPath.read(hotspotJsonStr.toString(), "$.all_data[?]..frame", filter).toString()).get(0).toString();
            Logger.log("Frame for Hotspot ID : " + frame);
            hotspotFrame = new Frame(frame);
            Logger.log("Frame for Hotspot :" + hotspotFrame);
        } catch (JSONException e) {
            Logger.error("Error in set Frame : ", e);
        }
    }

    /**
     * Null until setFrame or setSpreadId succeeds.
     */
    public Frame getFrame() {
        return hotspotFrame;
    }

    /**
     * Takes the first key of parent[0], which the build methods set to the gallery type (e.g.
     * gallery_extend or slide_Show), and stores it with the current displayType. A second gallery
     * with the same hotspot id replaces the first.
     */
    private void enqueueGalleryIds(int hotspotId) {
        if (exGalleryItems != null) {
            try {
                JSONArray galleryNames = exGalleryItems.getJSONArray("parent").getJSONObject(0).names();
                if (galleryNames.length() != 0) {
                    String galleryName = galleryNames.getString(0);
                    Logger.log("Ex Gallery : Name of the Gallery into enqueueGalleryIds : " + galleryName);

                    if (galleryName != null && !galleryName.equals("")) {
                        galleryIdMap.put(hotspotId, String.format("%s#%s", galleryName, displayType));
                    }
                }
            } catch (JSONException e) {
                Logger.error("Error while enqueue Ex gallery : ", e);
            }
        }
    }

    /**
     * Number of galleries recorded for the cell, which is the number of distinct hotspot ids.
     */
    public int getGalleyCount() {
        return galleryIdMap.size();
    }

    /**
     * Walks the map and counts position down to zero, so position 2 returns the key of the third
     * entry, and an out-of-range position returns -1. Positions line up with getGalleyType and
     * getDisplayType as long as the map does not change between calls.
     */
    public int getGalleyHotspotId(int position) {
        for (Map.Entry<Integer, String> e : galleryIdMap.entrySet()) {
            if (position-- == 0) {
                return e.getKey().intValue();
            }
        }
        return -1;
    }

    public ExGalleryTypes getGalleyType(int position) {
        for (Map.Entry<Integer, String> e : galleryIdMap.entrySet()) {
            // The stored value is split on #, and the part before the # must be a constant name;
            // the text null gives none. An unknown name makes valueOf throw
            // IllegalArgumentException, which is not caught here.
            if (position-- == 0 && e.getValue().split("#")[0] != null && !"null".equals(e.getValue().split("#")[0])) {
                return ExGalleryTypes.valueOf(e.getValue().split("#")[0]);
            }
        }
        return ExGalleryTypes.none;
    }

    /**
     * Maps the part after # to a display type, reading default as none. For example,
     * gallery_extend#default gives none and gallery_extend#popup gives popup. As in getGalleyType,
     * valueOf throws on any other text.
     */
    public ExGalleryDisplayTypes getDisplayType(int position) {
        for (Map.Entry<Integer, String> e : galleryIdMap.entrySet()) {
            if (position-- == 0) {
                Logger.log("Ex Gallery : Name of the Gallery into enqueueGalleryIds : " + e.getValue().split("#")[1]);

                if (e.getValue().split("#")[1] != null && !"null".equals(e.getValue().split("#")[1])) {
                    String type = e.getValue().split("#")[1];
                    if (type.equalsIgnoreCase("default")) {
                        type = "none";
                    }

                    return ExGalleryDisplayTypes.valueOf(type);
                }
            }
        }
        return ExGalleryDisplayTypes.none;
    }

    /**
     * Removes the whole extended-hotspot directory of the catalogue, including cached galleries,
     * control files and package folders, and returns FileManager.deleteDirectory's result.
     */
    public static boolean deleteJsonFiles(int catalogueId) {
        String extendedPath = FileManager.getExtendedHotspotDirPath(catalogueId);
        return FileManager.deleteDirectory(extendedPath);
    }

    /**
     * Requests the Cell record with id cellId together with the related records named in related,
     * to be saved as ex_hotspot.js in filePath. Errors are only logged.
     */
    private void downloadCatalogueHotspotJSON(final int catalogueId, final int hotspotId, int cellId) {
        try {
            BaseModel catalogue = new BaseModel("eccatalogues.Cell", "Cell", filePath, this.fileName);

            Hashtable<String, String> queryParams = new Hashtable<String, String>();
            //ExtendedHotSpot
            queryParams.put("f", "id=" + cellId);
            queryParams.put("r", related);
            // The CallbackProxy is given this object and the name loadHotspots, the public method
            // below that takes the response.
            catalogue.getJsonFromRest(queryParams, new CallbackProxy(this, "loadHotspots"));
        } catch (Exception e) {
            Logger.error("Error : " + e.getMessage());
        }
    }

    /**
     * Replaces hotspotJsonStr with the downloaded text, so every later lookup uses it, then
     * forwards the raw result to the callback.
     */
    public void loadHotspots(Object result) {
        Logger.log("Hotspots : onloadExtended Hotspots " + result);
        try {
            hotspotJsonStr = new StringBuilder();
            hotspotJsonStr.append(result);
            getExtendedContentCollection();
            if (callback != null) {
                callback.call(result);
            }
        } catch (Exception je) {
            Logger.error("Error while parsing hotspot json" + je.getMessage());
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.error("OME");
        } finally {
            System.gc();
        }

    }


    /**
     * Returns the related ExtendedContentCollection record as a JSONArray, or null when its text
     * does not parse as one. The two getters below do the same for CollectionAttributes and
     * ItemAttributes.
     */
    public JSONArray getExtendedContentCollection() {
        JSONArray exContentCollection = null;
        try {
            exContentCollection = new JSONArray(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.ExtendedContentCollection']").toString());
        } catch (JSONException je) {
        }
        return exContentCollection;
    }

    public JSONArray getCollectionAttributes() {
        JSONArray collectionAttribs = null;
        try {
            collectionAttribs = new JSONArray(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.CollectionAttributes']").toString());
        } catch (JSONException je) {
        }
        return collectionAttribs;
    }

    public JSONArray getItemAttributes() {
        JSONArray itemAttribs = null;
        try {
            itemAttribs = new JSONArray(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.ItemAttributes']").toString());
        } catch (JSONException je) {
        }
        return itemAttribs;
    }

    /**
     * Builds exGalleryItems from the downloaded records: the ExtendedContentCollection whose
     * addonhotspot_id equals id, its CollectionAttributes and ItemAttributes, and its children.
     * The result has the shape parent: [ { preset: [ {CollectionAttributes}, {ItemAttributes},
     * {children} or {assert} ] } ]. The callback is called at the end even when building stopped
     * part way.
     */
    public void getGalleryItems(int id) {
        try {
            JSONArray childsArray = new JSONArray();
            JSONArray tempArray = new JSONArray();
            JSONArray tempChildsArray = new JSONArray();

            JSONArray temp = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.ExtendedContentCollection']").toString(), "$.all_data.[?(@.addonhotspot_id == '" + id + "')].id").toString());

            // The first matching collection id is used, or 0 when none matches.
            exGalleryProperties.extendedContentCollectionId = (temp.length() > 0) ? Integer.parseInt(temp.getString(0)) : 0;

            JSONArray exCollectionAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.CollectionAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + exGalleryProperties.extendedContentCollectionId + "')]").toString());

            temp = new JSONArray(JsonPath.read(exCollectionAttribs.toString(), ".preset").toString());
            // 360 is renamed three_sixty so that the preset, which becomes the gallery name,
            // matches ExGalleryTypes.three_sixty.
            exGalleryProperties.preset = (temp.length() > 0) ? temp.getString(0).replace("360", "three_sixty") : "";

            temp = new JSONArray(JsonPath.read(exCollectionAttribs.toString(), ".initial_video").toString());
            exGalleryProperties.initialVideo = (temp.length() > 0) ? temp.getString(0) : "";

            temp = new JSONArray(JsonPath.read(exCollectionAttribs.toString(), ".caption").toString());
            exGalleryProperties.caption = (temp.length() > 0) ? temp.getString(0) : "";

            temp = new JSONArray(JsonPath.read(exCollectionAttribs.toString(), ".background").toString());
            exGalleryProperties.extendedContentBg = (temp.length() > 0) ? temp.getString(0) : "";

            temp = new JSONArray(JsonPath.read(exCollectionAttribs.toString(), ".foreground").toString());
            exGalleryProperties.extendedContentFg = (temp.length() > 0) ? temp.getString(0) : "";

            JSONArray exItemAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.ItemAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + exGalleryProperties.extendedContentCollectionId + "')]").toString());


            tempArray.put(new JSONObject().put("CollectionAttributes", exCollectionAttribs));
            tempArray.put(new JSONObject().put("ItemAttributes", exItemAttribs));

            // Each child collection becomes one object keyed by its preset or type, and these
            // objects are collected under children.
            JSONArray childrens = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.ExtendedContentCollection']").toString(), "$.all_data.[?(@.addonhotspot_id == '" + id + "')].children").toString());

            if (childrens.length() > 0) {
                JSONArray tempChildArray = new JSONArray();
                for (int i = 0; i < childrens.length(); i++) {
                    tempChildArray = new JSONArray();
                    JSONObject childGallery = childrens.getJSONObject(i);

                    String extendedContentTypeChild = childGallery.getString("contenttype");
                    int extendedcontentcollectionId = Integer.parseInt(childGallery.getString("id"));

                    JSONArray childItemAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.ItemAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + extendedcontentcollectionId + "')]").toString());

                    String childPreset;
                    // video and gallery_extend children are keyed by their content type and keep
                    // their attribute records. The assert object from getExtendedChildrenItems is
                    // added when it is not empty.
                    if (extendedContentTypeChild.equalsIgnoreCase("video") || extendedContentTypeChild.equalsIgnoreCase("gallery_extend")) {
                        JSONArray childCollectionAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.CollectionAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + extendedcontentcollectionId + "')]").toString());

                        new JSONArray(JsonPath.read(childCollectionAttribs.toString(), ".preset").toString());
                        childPreset = extendedContentTypeChild;

                        tempChildArray.put(new JSONObject().put("CollectionAttributes", childCollectionAttribs));
                        tempChildArray.put(new JSONObject().put("ItemAttributes", childItemAttribs));

                        JSONObject subChildItems = getExtendedChildrenItems(extendedcontentcollectionId, childGallery);
                        if (subChildItems != null && subChildItems.length() > 0){
                            tempChildArray.put(subChildItems);
                        }
                    } else if (extendedContentTypeChild.equalsIgnoreCase("gallery")) {
                        JSONArray childCollectionAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.CollectionAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + extendedcontentcollectionId + "')]").toString());

                        temp = new JSONArray(JsonPath.read(childCollectionAttribs.toString(), ".preset").toString());
                        childPreset = (temp.length() > 0) ? temp.getString(0).replace("360", "three_sixty") : "";

                        tempChildArray.put(new JSONObject().put("CollectionAttributes", childCollectionAttribs));
                        tempChildArray.put(new JSONObject().put("ItemAttributes", childItemAttribs));

                        JSONObject subChildItems = getExtendedChildrenItems(extendedcontentcollectionId, childGallery);
                        if (subChildItems != null && subChildItems.length() > 0){
                            tempChildArray.put(subChildItems);
                        }
                    } else {
                        // Any other child type is expanded into image paths, with @res@ replaced
                        // by 480 and @seq@ by a two-digit number. For nbr_images 3 and filename
                        // a_@res@_@seq@.jpg this gives a_480_01.jpg, a_480_02.jpg and
                        // a_480_03.jpg. Twelve images run 01 to 09, then 10 to 12. A count of 0 or
                        // a missing count gives the single path with 01.
                        JSONArray imagesArray = new JSONArray();
                        temp = new JSONArray(JsonPath.read(childItemAttribs.toString(), ".nbr_images").toString());
                        Integer noOfImage = Integer.parseInt((temp.length() > 0) ? temp.getString(0) : "0");
                        temp = new JSONArray(JsonPath.read(childItemAttribs.toString(), ".filename").toString());
                        String filePath = (temp.length() > 0) ? temp.getString(0) : "";
                        childPreset = extendedContentTypeChild;
                        filePath = filePath.replace("@res@", "480");

                        if (noOfImage > 0) {
                            for (int j = 1; j <= noOfImage; j++) {
                                if (j < 10) {
                                    imagesArray.put(filePath.replace("@seq@", "0" + j));
                                } else {
                                    imagesArray.put(filePath.replace("@seq@", "" + j));
                                }
                            }
                        } else {
                            imagesArray.put(filePath.replace("@seq@", "01"));
                        }
                        tempChildArray.put(new JSONObject().put("ItemAttributes", childItemAttribs));
                        tempChildArray.put(new JSONObject().put("assert", imagesArray));

                    }
                    tempChildsArray.put(new JSONObject().put(childPreset, tempChildArray));
                }
                tempArray.put(new JSONObject().put("children", tempChildsArray));
                childsArray = new JSONArray().put(new JSONObject().put(exGalleryProperties.preset, tempArray));

            } else {
                // Without children, the assert list holds the expanded image paths for image
                // content, or the single url for video or link content. Any other content type
                // leaves the list empty.
                JSONArray imagesArray = new JSONArray();
                temp = new JSONArray(JsonPath.read(exItemAttribs.toString(), ".contenttype").toString());
                String contentType = (temp.length() > 0) ? temp.getString(0) : "";
                if (contentType.equalsIgnoreCase("image")) {
                    temp = new JSONArray(JsonPath.read(exItemAttribs.toString(), ".nbr_images").toString());
                    Integer noOfImage = Integer.parseInt((temp.length() > 0) ? temp.getString(0) : "0");
                    temp = new JSONArray(JsonPath.read(exItemAttribs.toString(), ".filename").toString());
                    String filePath = (temp.length() > 0) ? temp.getString(0) : "";
                    filePath = filePath.replace("@res@", "480");

                    if (noOfImage > 0) {
                        for (int j = 1; j <= noOfImage; j++) {
                            if (j < 10) {
                                imagesArray.put(filePath.replace("@seq@", "0" + j));
                            } else {
                                imagesArray.put(filePath.replace("@seq@", "" + j));
                            }
                        }
                    } else {
                        imagesArray.put(filePath.replace("@seq@", "01"));
                    }
                } else if (contentType.equalsIgnoreCase("video") || contentType.equalsIgnoreCase("link")) {
                    temp = new JSONArray(JsonPath.read(exItemAttribs.toString(), ".url").toString());
                    imagesArray.put((temp.length() > 0) ? temp.getString(0) : "");
                }

                tempArray.put(new JSONObject().put("assert", imagesArray));

                childsArray = new JSONArray().put(new JSONObject().put(exGalleryProperties.preset, tempArray));
            }
            // parent is replaced, so a gallery built earlier on this instance is not kept.
            exGalleryItems.put("parent", childsArray);
        } catch (Exception e) {
            Logger.error("Error creating EX Gallery JSON : ", e);
        }

        if (callback != null) {
            callback.call(exGalleryItems);
        }
    }

    private JSONObject getExtendedChildrenItems(int parentCollectionId, JSONObject childObject) {

        JSONArray tempArray = new JSONArray();
        JSONArray imagesArray = new JSONArray();
        JSONObject tempObj = new JSONObject();

        try {
            JSONArray childrens = new JSONArray(JsonPath.read(childObject.toString(), ".children").toString());
            ExGalleryProperties parentGalleryProperties = new ExGalleryProperties();

            JSONArray parentCollectionAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.CollectionAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + parentCollectionId + "')]").toString());

            JSONArray temp = new JSONArray(JsonPath.read(parentCollectionAttribs.toString(), ".preset").toString());

            parentGalleryProperties.preset = (temp.length() > 0) ? temp.getString(0).replace("360", "three_sixty") : "";

            temp = new JSONArray(JsonPath.read(parentCollectionAttribs.toString(), ".initial_video").toString());
            parentGalleryProperties.initialVideo = (temp.length() > 0) ? temp.getString(0) : "";

            temp = new JSONArray(JsonPath.read(parentCollectionAttribs.toString(), ".caption").toString());
            parentGalleryProperties.caption = (temp.length() > 0) ? temp.getString(0) : "";

            temp = new JSONArray(JsonPath.read(parentCollectionAttribs.toString(), ".background").toString());
            parentGalleryProperties.extendedContentBg = (temp.length() > 0) ? temp.getString(0) : "";

            temp = new JSONArray(JsonPath.read(parentCollectionAttribs.toString(), ".foreground").toString());
            parentGalleryProperties.extendedContentFg = (temp.length() > 0) ? temp.getString(0) : "";

            JSONArray exItemAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.ItemAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + parentCollectionId + "')]").toString());


            tempArray.put(new JSONObject().put("CollectionAttributes", parentCollectionAttribs));
            tempArray.put(new JSONObject().put("ItemAttributes", exItemAttribs));
            tempArray.put(new JSONObject().put("CollectionAttributes", parentCollectionAttribs));
            tempArray.put(new JSONObject().put("ItemAttributes", exItemAttribs));

            // With no nested children, the media come from the collection's own item attributes.
            if (childrens.length() <= 0) {
                temp = new JSONArray(JsonPath.read(exItemAttribs.toString(), ".contenttype").toString());
                String contentType = (temp.length() > 0) ? temp.getString(0) : "";
                if (contentType.equalsIgnoreCase("image")) {
                    temp = new JSONArray(JsonPath.read(exItemAttribs.toString(), ".nbr_images").toString());
                    Integer noOfImage = Integer.parseInt((temp.length() > 0) ? temp.getString(0) : "0");
                    temp = new JSONArray(JsonPath.read(exItemAttribs.toString(), ".filename").toString());
                    String filePath = (temp.length() > 0) ? temp.getString(0) : "";
                    String imgRes = (SystemUtils.getDeviceType() == 3) ? "low" : "low";
                    filePath = filePath.replace("@res@", imgRes);

                    if (noOfImage > 0) {
                        for (int j = 1; j <= noOfImage; j++) {
                            if (j < 10) {
                                imagesArray.put(filePath.replace("@seq@", "0" + j));
                            } else {
                                imagesArray.put(filePath.replace("@seq@", "" + j));
                            }
                        }
                    } else {
                        imagesArray.put(filePath.replace("@seq@", "01"));
                    }
                } else if (contentType.equalsIgnoreCase("video") || contentType.equalsIgnoreCase("link")) {
                    temp = new JSONArray(JsonPath.read(exItemAttribs.toString(), ".url").toString());
                    imagesArray.put((temp.length() > 0) ? temp.getString(0) : "");
                }

                tempObj.put("assert", imagesArray);

                new JSONArray().put(new JSONObject().put(parentGalleryProperties.preset, tempArray));
            } else {
                JSONArray tempChildArray = new JSONArray();
                // imagesArray is shared by all children in this loop, so images from several
                // children end up in one assert list.
                for (int i = 0; i < childrens.length(); i++) {
                    tempChildArray = new JSONArray();
                    JSONObject childGallery = childrens.getJSONObject(i);

                    String extendedContentTypeChild = childGallery.getString("contenttype");
                    int extendedcontentcollectionId = Integer.parseInt(childGallery.getString("id"));

                    JSONArray childItemAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.ItemAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + extendedcontentcollectionId + "')]").toString());

                    if (extendedContentTypeChild.equalsIgnoreCase("video") || extendedContentTypeChild.equalsIgnoreCase("gallery_extend")) {
                        JSONArray childCollectionAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.CollectionAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + extendedcontentcollectionId + "')]", new Filter[0]).toString());

                        if (extendedContentTypeChild.equalsIgnoreCase("video")) {
                        }

                        tempChildArray.put(new JSONObject().put("CollectionAttributes", childCollectionAttribs));
                        tempChildArray.put(new JSONObject().put("ItemAttributes", childItemAttribs));

                    } else if (extendedContentTypeChild.equalsIgnoreCase("gallery")) {
                        JSONArray childCollectionAttribs = new JSONArray(JsonPath.read(JsonPath.read(hotspotJsonStr.toString(), "$.related.['eccatalogues.CollectionAttributes']").toString(), "$.all_data[?(@.extendedcontentcollection_id=='" + extendedcontentcollectionId + "')]").toString());
                        tempChildArray.put(new JSONObject().put("CollectionAttributes", childCollectionAttribs));
                        tempChildArray.put(new JSONObject().put("ItemAttributes", childItemAttribs));

                    } else {

                        JSONArray temp1 = new JSONArray(JsonPath.read(childItemAttribs.toString(), ".nbr_images").toString());

                        Integer noOfImage = 0;
                        JSONArray temp2 = null;

                        try {
                            noOfImage = Integer.parseInt((temp1.length() > 0) ? temp1.getString(0) : "0");
                            temp2 = new JSONArray(JsonPath.read(childItemAttribs.toString(), ".filename").toString());
                        } catch (Exception e) {
                            // If a child's image count or filename cannot be read, the walk ends
                            // and the still empty object is returned, dropping images already
                            // gathered from earlier children.
                            return tempObj;
                        }

                        String filePath = (temp2.length() > 0) ? temp2.getString(0) : "";
                        filePath = filePath.replace("@res@", "480");

                        if (noOfImage > 0) {
                            for (int j = 1; j <= noOfImage; j++) {
                                if (j < 10) {
                                    imagesArray.put(filePath.replace("@seq@", "0" + j));
                                } else {
                                    imagesArray.put(filePath.replace("@seq@", "" + j));
                                }
                            }
                        } else {
                            imagesArray.put(filePath.replace("@seq@", "01"));
                        }

                    }
                }
                tempObj.put("assert", imagesArray);

            }
        } catch (Exception e) {
            return tempObj;
        }
        return tempObj;
    }

    /**
     * Reads <filePath><cellId>.js, as written by HotspotSaveTask, joining the lines with no
     * separator. It returns an empty string when the file is missing or reading fails.
     */
    public String readHotspotJsonByCellId(int cellId) {
        StringBuilder builder = new StringBuilder("");
        try {
            File f = new File(String.format("%s%d.js", filePath, cellId));
            if (f.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
            }
        } catch (Exception e) {
            Logger.error("Error while reading hotspot json", e);
        }
        return builder.toString();
    }

    /**
     * Returns the url of the first all_data record with this id. The result is an empty string
     * when the JSON is empty, no record matches, or the record has no url.
     */
    public String getHotspotUrl(int hotspotId) {
        String url = "";
        try {
            if (hotspotJsonStr.length() > 0) {
                Filter filter = Filter.filter(Criteria.where("id").eq(hotspotId));
                JSONArray dataAaddonHotspot = new JSONArray(JsonPath.read(hotspotJsonStr.toString(), "$.all_data[?]", filter).toString());
                if (dataAaddonHotspot.length() > 0) {
                    url = dataAaddonHotspot.getJSONObject(0).getString("url");
                }
            }
        } catch (Exception e) {
            Logger.error("Error while geting the hotspotId from spreadID passed from metaioCloudARView", e);
        }

        return url;
    }

    /**
     * Same lookup, but it returns the whole record, or null when nothing matches.
     */
    public JSONObject getHotspotObject(int hotspotId) {
        JSONObject hotspotDefinition = null;
        try {
            if (hotspotJsonStr.length() > 0) {
                Filter filter = Filter.filter(Criteria.where("id").eq(hotspotId));
                JSONArray dataAaddonHotspot = new JSONArray(JsonPath.read(hotspotJsonStr.toString(), "$.all_data[?]", filter).toString());
                if (dataAaddonHotspot.length() > 0) {
                    hotspotDefinition = dataAaddonHotspot.getJSONObject(0);
                }
            }
        } catch (Exception e) {
            Logger.error("Error while geting the hotspotId from spreadID passed from metaioCloudARView", e);
        }

        return hotspotDefinition;
    }

    /**
     * The package comes with the hotspot files, in the folder named by the hotspot id: gallery.js
     * holds the gallery, its controls under attrs and its items under attrs.items, and $basepath$
     * in their paths stands for that folder. The gallery is keyed by its type (content_type).
     */
    public void getEmbeddedGalleryItems(int id) {
        // Package galleries live in a folder named after the hotspot id inside filePath; this
        // folder also replaces $basepath$.
        String basePath = filePath + id + File.separator;
        try {
            JSONObject emGalleryItems = FileManager.readJsonFile(basePath + "gallery.js");
            // preset is set before forming because both builders use it as the key of the gallery
            // object. A missing gallery.js, attrs or items is logged and leaves exGalleryItems
            // empty, so nothing is saved.
            exGalleryProperties.preset = galleryType;
            formingJsonForAllType(galleryType, basePath, emGalleryItems, emGalleryItems.getJSONObject("attrs").getJSONArray("items"));
        } catch (Exception e) {
            Logger.error("Error while reading the gallery package : ", e);
        }
    }

    /**
     * Controls are formed first, so isSlideShow and moveTOItems are set before formJsonStructure
     * reads them. Types containing video, and the type url, get a flat layout; every other type,
     * gallery_normal and gallery_extend included, goes through formJsonStructure.
     */
    private void formingJsonForAllType(String type, String basePath, JSONObject emGalleryItems, JSONArray emItemAttribs) {
        try {
            formControlJson(basePath, emGalleryItems);


            if (type.equalsIgnoreCase("gallery_normal") || type.equalsIgnoreCase("gallery_extend")) {
                formJsonStructure(basePath, emGalleryItems, emItemAttribs);
            } else if (type.contains("video") || type.equalsIgnoreCase("url")) {

                // In the flat layout, top-level fields other than attrs are copied as strings.
                // Each item field name is then handled once, with its values gathered from all
                // items by a deep scan.
                JSONArray emGalleries = new JSONArray();
                JSONObject prob = new JSONObject();
                JSONArray emAttrNames = emGalleryItems.names();
                int numObj = emAttrNames.length();
                for (int i = 0; i < numObj; i++) {
                    String fieldName = emAttrNames.get(i).toString();
                    if (!fieldName.equalsIgnoreCase("attrs")) {
                        String obj = emGalleryItems.getString(fieldName).toString();
                        prob.put(fieldName, obj);
                    }
                }
                ArrayList<String> itemsArray = new ArrayList<String>();
                int itemsLegth = emItemAttribs.length();
                for (int iCnt = 0; iCnt < itemsLegth; iCnt++) {
                    emAttrNames = emItemAttribs.getJSONObject(iCnt).names();

                    numObj = emAttrNames.length();
                    for (int i = 0; i < numObj; i++) {
                        String fieldName = emAttrNames.get(i).toString();
                        String obj = emItemAttribs.getJSONObject(iCnt).getString(fieldName).toString();
                        Logger.log("NAMES :" + obj);
                        if (!itemsArray.contains(fieldName)) {
                            itemsArray.add(fieldName);
                            JSONArray temp = new JSONArray(JsonPath.read(emItemAttribs.toString(), "." + fieldName).toString());
                            // url values become an assert list; for example, two items with urls a
                            // and b give assert: [a, b] with placeholders replaced. Any other
                            // field is kept only when it has exactly one value across the items,
                            // so a field present in two items is dropped.
                            if (temp.length() > 0 && fieldName.equalsIgnoreCase("url")) {
                                JSONArray imagesArray = new JSONArray();
                                for (int j = 0; j < temp.length(); j++) {
                                    imagesArray.put(
                                            (temp.get(j).toString().replace("@res@", resolution).replace("@res@", resolution).replace("$basepath$", basePath).replace("{{device_type}}", deviceType)));
                                }
                                prob.put(fieldName.replace("url", "assert"), imagesArray);

                            } else if (temp.length() == 1) {
                                prob.put(fieldName, (temp.get(0).toString().replace("@res@", resolution).replace("@res@", resolution).replace("$basepath$", basePath).replace("{{device_type}}", deviceType)));
                            }
                        }
                    }
                }
                // The single gallery object is keyed by preset, which is the gallery's
                // content_type.
                emGalleries.put(new JSONObject().put(exGalleryProperties.preset, prob));
                exGalleryItems.put("parent", emGalleries);
            } else {
                formJsonStructure(basePath, emGalleryItems, emItemAttribs);
            }

        } catch (JSONException e) {
            Logger.error("error while forming json formate");
        }
    }

    private void formControlJson(String basePath, JSONObject emGalleryItems) {

        try {
            // The deep scan returns every attrs object it finds, and the first one is taken as the
            // gallery's own attrs.
            JSONArray emAttrNames = new JSONArray(JsonPath.read(emGalleryItems.toString(), ".attrs").toString()).getJSONObject(0).names();
            JSONObject prob = new JSONObject();
            int numObj = emAttrNames.length();
            for (int i = 0; i < numObj; i++) {
                String fieldName = emAttrNames.get(i).toString();
                if (!fieldName.equalsIgnoreCase("items")) {
                    String obj = new JSONArray(JsonPath.read(emGalleryItems.toString(), ".attrs").toString()).
                            getJSONObject(0).getString(fieldName).toString();
                    prob.put(fieldName, obj.replace("@res@", resolution).replace("@res@", resolution).replace("$basepath$", basePath).replace("{{device_type}}", deviceType));
                    if (moveTOItems != null && attrMap != null && attrMap.containsKey(fieldName))
                        moveTOItems.put(fieldName, obj.replace("@res@", resolution).replace("@res@", resolution).replace("$basepath$", basePath).replace("{{device_type}}", deviceType));

                    if (fieldName.equalsIgnoreCase("slide_show")) {
                        isSlideShow = true;
                    }
                }
            }
            try {
                JSONObject userInstruction = new JSONArray(JsonPath.read(emGalleryItems.toString(), ".user_instruction").toString()).getJSONObject(0);
                prob.put("user_instruction", userInstruction);
            } catch (Exception e) {
            }

            // With isLooping set, controls are only accumulated. Otherwise, an accumulated list
            // gets this control appended and is saved under controls.collections; when nothing was
            // accumulated, the control object is saved directly under controls.
            if (isLooping) {
                controlArray.put(prob);
            } else {
                if (controlArray.length() > 0) {
                    controlArray.put(prob);
                    emControlItems.put("controls", new JSONObject().put("collections", controlArray));
                } else {
                    emControlItems.put("controls", prob);
                }
            }
        } catch (JSONException e) {
            Logger.log("Error Gallery control JSON : " + e.toString());
        }
    }

    /**
     * Builds the gallery object prob from top-level fields, moved controls, item fields, hotspots
     * and h_content, and stores it in exGalleryItems under the key slide_Show or the preset.
     */
    private void formJsonStructure(String basePath, JSONObject emGalleryItems, JSONArray emItemAttribs) {

        try {
            JSONArray emGalleries = new JSONArray();
            JSONObject prob = new JSONObject();
            JSONArray emAttrNames = emGalleryItems.names();
            int numObj = emAttrNames.length();
            for (int i = 0; i < numObj; i++) {
                String fieldName = emAttrNames.get(i).toString();
                if (!fieldName.equalsIgnoreCase("attrs")) {
                    String obj = emGalleryItems.getString(fieldName).toString();
                    prob.put(fieldName, obj);
                }
            }

            // background is kept apart because it is later placed beside children, not inside the
            // gallery object.
            if (moveTOItems != null && moveTOItems.length() > 0) {
                Iterator<?> keys = moveTOItems.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (key.toString().equalsIgnoreCase("background"))
                        background.put(key, moveTOItems.get(key));
                    else
                        prob.put(key, moveTOItems.get(key));
                }
            }

            ArrayList<String> itemsArray = new ArrayList<String>();
            //Resolution changes will performed from emItemAttribs
            int itemsLegth = emItemAttribs.length();
            for (int iCnt = 0; iCnt < itemsLegth; iCnt++) {
                emAttrNames = emItemAttribs.getJSONObject(iCnt).names();
                numObj = emAttrNames.length();

                for (int i = 0; i < numObj; i++) {
                    String fieldName = emAttrNames.get(i).toString();
                    String obj = emItemAttribs.getJSONObject(iCnt).getString(fieldName).toString();
                    // Values that parse as JSON arrays are collected as hotspot data
                    try {
                        // Adding the name to itemsArray here makes the check below skip this
                        // field, so array values never reach prob directly. Plain values fail to
                        // parse and fall through to that check.
                        JSONArray hotspotArray = new JSONArray(obj);
                        itemsArray.add(fieldName);
                        if (fieldName.toString().equalsIgnoreCase("hotspots")) {
                            // hotspots arrays are wrapped in an object keyed by
                            // SystemUtils.splitPath of the item's resolved asset_path. An item
                            // without asset_path throws here, and its hotspots are skipped.
                            hotspotData.append(new JSONObject().put(SystemUtils.splitPath(emItemAttribs.getJSONObject(iCnt).getString("asset_path").replace("@res@", resolution).replace("$basepath$", basePath).replace("{{device_type}}", deviceType)), hotspotArray));
                        } else {
                            hotspotData.append(hotspotArray);
                        }
                        hotspotData.append(",");

                    } catch (Exception je) {

                    }
                    Logger.log("NAMES :" + obj);
                    if (!itemsArray.contains(fieldName)) {
                        itemsArray.add(fieldName);
                        // Each field name is handled once. The deep scan gathers the field's value
                        // from every item, giving a list when there are several values and a
                        // single string when there is one; asset_path is renamed assert.
                        JSONArray temp = new JSONArray(JsonPath.read(emItemAttribs.toString(), "." + fieldName).toString());
                        if (temp.length() > 0 && !fieldName.equalsIgnoreCase("imagefilepattern")) {
                            JSONArray imagesArray1 = new JSONArray();
                            for (int j = 0; j < temp.length(); j++) {
                                imagesArray1.put(
                                        (temp.get(j).toString().replace("@res@", resolution).replace("@res@", resolution).replace("$basepath$", basePath).replace("{{device_type}}", deviceType)));
                            }
                            if (temp.length() > 1) {
                                prob.put(fieldName.replace("asset_path", "assert"), imagesArray1);
                            } else if (temp.length() == 1) {
                                prob.put(fieldName.replace("asset_path", "assert"), (temp.get(0).toString().replace("@res@", resolution).replace("@res@", resolution).replace("$basepath$", basePath).replace("{{device_type}}", deviceType)));
                            }
                        } else if (fieldName.equalsIgnoreCase("imagefilepattern")) {
                            JSONArray imagesArray1 = new JSONArray();
                            JSONArray temp1 = new JSONArray(JsonPath.read(emItemAttribs.toString(), ".imagefilepattern").toString());
                            if (temp1.length() > 0 && fieldName.equalsIgnoreCase("imagefilepattern")) {
                                // imagefilepattern expands each item's sequence from seq_start (1
                                // when absent) up to nbr_images, without padding. For example,
                                // seq_start 3, nbr_images 5 and pattern p_@seq@.jpg give p_3.jpg,
                                // p_4.jpg and p_5.jpg. A count of 0 adds one path numbered
                                // seq_start. The images of all items are joined into one assert
                                // list.
                                int endCnt = 1;

                                for (int itemCnt = 0; itemCnt < emItemAttribs.length(); itemCnt++) {

                                    JSONObject objItems = emItemAttribs.getJSONObject(itemCnt);

                                    Integer noOfImage = Integer.parseInt((objItems.length() > 0) ? objItems.getString("nbr_images") : "0");
                                    Integer startSequence = 1;
                                    if (objItems.has("seq_start"))
                                        startSequence = Integer.parseInt((objItems.length() > 0) ? objItems.getString("seq_start") : "0");
                                    String filePath = (objItems.length() > 0) ? objItems.getString("imagefilepattern") : "";
                                    filePath = filePath.replace("@res@", resolution).replace("@res@", resolution).replace("$basepath$", basePath).replace("{{device_type}}", deviceType);

                                    if (noOfImage > 0) {
                                        for (int nmCnt = startSequence; nmCnt <= noOfImage; nmCnt++) {
                                            if (endCnt < 10) {
                                                imagesArray1.put(filePath.replace("@seq@", "" + nmCnt));
                                            } else {
                                                imagesArray1.put(filePath.replace("@seq@", "" + nmCnt));
                                            }
                                            endCnt++;
                                        }
                                    } else {
                                        imagesArray1.put(filePath.replace("@seq@", startSequence + ""));
                                    }
                                }
                                prob.put("assert", imagesArray1);
                            }
                        }
                    }
                }
            }
            // hotspotData is a field that is not cleared in this method, so entries collected by
            // earlier calls for the same hotspot are included too.
            if (hotspotData.length() > 0) {
                // Two collected entries {a}, and [b], become the text [{a},[b]], which is stored
                // as a string rather than as a JSON array.
                String hotspot = "[" + hotspotData.toString().substring(0, hotspotData.toString().length() - 1) + "]";
                prob.put("hotspots", hotspot);
            }

            prob.put("h_content", hotspotContent);

            // With isLooping off and nothing accumulated, parent holds one object keyed by
            // slide_Show or the preset. With accumulated galleries, they become children of an
            // object keyed by the preset, and background is appended beside them.
            if (isLooping) {
                embeddedTempArray.put(new JSONObject().put(exGalleryProperties.preset, new JSONArray().put(prob)));
            } else {
                if (embeddedTempArray.length() > 0) {

                    embeddedTempArray.put(new JSONObject().put((isSlideShow) ? "slide_Show" : exGalleryProperties.preset, new JSONArray().put(prob)));
                    JSONArray childernArr;

                    if (background != null && background.length() > 0)
                        childernArr = new JSONArray().put(new JSONObject().put("children", embeddedTempArray)).put(background);
                    else
                        childernArr = new JSONArray().put(new JSONObject().put("children", embeddedTempArray));

                    exGalleryItems.put("parent", new JSONArray().put(new JSONObject().put(exGalleryProperties.preset, childernArr)));
                } else {
                    emGalleries.put(new JSONObject().put((isSlideShow) ? "slide_Show" : exGalleryProperties.preset, prob));
                    exGalleryItems.put("parent", emGalleries);
                }
            }

            Logger.log("EX Gallery JSON : " + exGalleryItems.toString());
        } catch (JSONException e) {
            Logger.log("Error Gallery JSON : " + e.toString());
        }
    }

    public String getEmbeddedURL(int hotspotId) {

        return "";
    }

    /**
     * Same lookup again, without the empty-text check or logging; both errors and no match give
     * null.
     */
    public JSONObject getHotspotObj(int hotspotId) {
        JSONObject object = null;
        try {
            Filter filter = Filter.filter(Criteria.where("id").eq(hotspotId));
            JSONArray arr = new JSONArray(JsonPath.read(hotspotJsonStr.toString(), "$.all_data[?]", filter).toString());
            object = arr.optJSONObject(0);

        } catch (Exception e) {

        }
        return object;
    }

    /**
     * Passes the record's display_type to Hotspots.parseDisplayType; a missing record or a missing
     * key gives none.
     */
    public Hotspots.HotspotDisplayTypes getHotspotDisplayType(int hotSpotID) {
//    …, “display_type“=“extended”/”embedded”/ …
        try {
            JSONObject obj = getHotspotObj(hotSpotID);
            if (obj != null) {
                return Hotspots.parseDisplayType(obj.getString("display_type"));
            }
        } catch (JSONException e) {
        }
        return Hotspots.HotspotDisplayTypes.none;
    }

    /**
     * Reports embedded when content_source is package, ignoring case, and none otherwise,
     * including when the key is missing.
     */
    public Hotspots.HotspotDisplayTypes getHotspotContentSource(int hotSpotID) {
//    …, “display_type“=“extended/embedded”/ …  content_source=package
        try {
            JSONObject obj = getHotspotObj(hotSpotID);
            if (obj != null) {
                if (obj.getString("content_source").equalsIgnoreCase("package")) {
                    return Hotspots.HotspotDisplayTypes.embedded;
                }
            }
        } catch (JSONException e) {
        }
        return Hotspots.HotspotDisplayTypes.none;
    }

    /**
     * Parses x, y, width and height from a comma-separated string and takes absolute values, so
     * -10,20,300,400 gives x 10, y 20, width 300 and height 400. Any non-numeric part sets all
     * four to 0.
     */
    public class Frame {
        public float x = 0, y = 0, width = 0, height = 0;

        public Frame(String paramFrame) {
            String[] frameVals = paramFrame.split(",");
            try {
                x = Math.abs(Float.parseFloat(frameVals[0]));
                y = Math.abs(Float.parseFloat(frameVals[1]));
                width = Math.abs(Float.parseFloat(frameVals[2]));
                height = Math.abs(Float.parseFloat(frameVals[3]));
            } catch (NumberFormatException ne) {
                x = y = width = height = 0;
            }
        }
    }

    /**
     * Pairs a remote image url with its local file path.
     */
    public class ImagePath {
        public String url = "";
        public String local = "";

        public ImagePath(String imageUrl, String localImagePath) {
            url = imageUrl;
            local = localImagePath;
        }
    }

    /**
     * Attributes of a gallery collection; preset becomes the gallery's key in exGalleryItems.
     */
    public class ExGalleryProperties {
        int extendedContentCollectionId = 0;
        String preset = "";
        String initialVideo = "";
        String caption = "";
        String extendedContentBg = "";
        String extendedContentFg = "";
        String galleryPath = "";
    }

    /**
     * Splits a full hotspot JSON in the background into one <cellId>.js file per cell, the files
     * that readHotspotJsonByCellId reads back. Cell ids are deduplicated and sorted ascending, and
     * the first cell that already has a file ends the task, so later cells are not written. The
     * result is true in every case; errors are only logged.
     */
    public class HotspotSaveTask extends AsyncTask<StringBuilder, String, Boolean> {
        @Override
        protected Boolean doInBackground(StringBuilder... builder) {
            if (!builder[0].toString().equals("")) {
                try {
                    // Reads every cell_id in all_data; the cast expects JsonPath to return a List
                    // of Integer values.
                    List<Integer> hotspotIds = (List<Integer>) JsonPath.read(builder[0].toString(), "$.all_data[*].cell_id");
                    Set<Integer> hotspotUniqueIds = new TreeSet<Integer>(hotspotIds);
                    for (Integer cellId : hotspotUniqueIds) {
                        File f = new File(filePath + String.format("%d.js", cellId));
                        if (!f.exists()) {
                            Filter filter = Filter.filter(Criteria.where("cell_id").eq(cellId));
                            String jsonStr = JsonPath.read(builder[0].toString(), "$.all_data[?]", filter).toString();
                            if (!jsonStr.equals("")) {
                                // Each new cell's records are also appended to the shared
                                // hotspotJsonStr, from the background thread.
                                hotspotJsonStr.append(jsonStr);
                            }

                            // The file is written even when the filtered text is empty.
                            FileManager.saveJson(jsonStr, filePath, String.format("%d.js", cellId), true);
                        } else {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Logger.error("Error while saving hotspot json", e);
                }
            }
            return true;
        }
    }
}
