/*
 * Keeps a process-wide translation table keyed by text id, filled from a downloaded per-language
 * JSON file, with a bundled raw JSON resource as the fallback. Building an instance runs init,
 * which works out the paths for the language code, reads the bundled resource, then either parses
 * the existing file when its stored version matches Settings.version or downloads a zipped copy
 * whose callback parses it. Parsing replaces the shared static map, resets right-to-left layout
 * for the language and, when a Handler was given, sends it message 1. Static lookups read that
 * shared map, then query the bundled text, then return the key itself.
 */
package com.ec.rpc.controller;

import android.os.Handler;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.configuration.Settings;
import com.ec.rpc.core.data.BaseService;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.SetterGetter;
import com.ec.rpc.core.view.ViewManager;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dictionary {
    /**
     * Static, so it is shared by every instance; it is null until a parse starts filling it, and
     * the most recent parse replaces it.
     */
    private static HashMap<String, String> dictionary;
    private String dictionaryDirPath = "";
    private String dictionaryFilePath = "";
    private String dictionaryFileName = "translation.js";
    private int languageId;
    private String languageCode;
    /**
     * Optional; when set, it gets an empty message with what equal to 1 after every parse attempt,
     * failed ones included.
     */
    private Handler onDownloadComplete;


    public Dictionary(int languageId, String languageCode) {
        this.languageId = languageId;
        this.languageCode = languageCode;
        init();
    }

    public Dictionary(int languageId, String languageCode, Handler handler) {
        this.languageId = languageId;
        this.languageCode = languageCode;
        this.onDownloadComplete = handler;
        init();
    }

    /**
     * The order of the list matters, and only the place of HELP_SEARCH_TEXT varies: on a phone it
     * follows the share text, while on a tablet it follows the share text when the pager reports
     * "true" or the dashboard is showing, and follows the language text when the pager reports
     * "false".
     */
    public static ArrayList<String> getHelpKeyWords() {
        ArrayList<String> helpKeys = new ArrayList<String>();

        helpKeys.add("HELP_SHOPPINGLIST_TEXT");
        helpKeys.add("HELP_MENUBAR_TEXT");
        helpKeys.add("HELP_SHARE_TEXT");
        if (SystemUtils.isTablet()) {
            if (FreeScrollView.pager != null && FreeScrollView.pager.isProductAvailable.equals("true")) {
                helpKeys.add("HELP_SEARCH_TEXT");
            }
            if (SetterGetter.isDashboardActivity()) {
                helpKeys.add("HELP_SEARCH_TEXT");
            }
        } else {
            helpKeys.add("HELP_SEARCH_TEXT");
        }
        helpKeys.add("HELP_PAGE_HISTORY_TEXT");
        helpKeys.add("HELP_OVERVIEW_TEXT");
        helpKeys.add("HELP_FAVOURITES_TEXT");
        helpKeys.add("HELP_LANGUAGE_TEXT");
        if (SystemUtils.isTablet() && FreeScrollView.pager != null && FreeScrollView.pager.isProductAvailable.equals("false")) {
            helpKeys.add("HELP_SEARCH_TEXT");
        }
        helpKeys.add("HELP_CONTACTS_INFO_TEXT");


        return helpKeys;
    }

    /**
     * A missing or empty entry falls through to the bundled default, which in turn falls back to
     * the key.
     */
    public static String getWord(String key) {
        String word = "";
        if (dictionary != null) {
            word = dictionary.get(key);
        }
        if (word == null || word.isEmpty()) {
            word = getDefultTranslation(key);
        }
        return word;
    }

    /**
     * Placeholders are written as %name%; for example, "Page %n%" with n mapped to "3" gives "Page
     * 3".
     */
    public static String getWord(String key, HashMap<String, String> params) {
        String word = null;
        if (dictionary != null) {
            word = dictionary.get(key);
        }
        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String paramName = iter.next();
            String value = params.get(paramName);
            if (word != null) {
                word = word.replace("%" + paramName + "%", value);
            } else {
                word = getDefultTranslation(key);
            }
        }
        return word;
    }

    /**
     * Unlike getWord, this replaces the bare parameter name with no percent delimiters, so each
     * map key must match the token in the text exactly.
     */
    public static String getWordRTL(String key, HashMap<String, String> params) {
        String word = null;
        if (dictionary != null) {
            word = dictionary.get(key);
        }
        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String paramName = iter.next();
            String value = params.get(paramName);
            if (word != null) {
                word = word.replace(paramName, value);
            } else {
                word = getDefultTranslation(key);
            }
        }
        return word;
    }

    private void downloadDictionary() {
        // The stored version gets a "v=" prefix and is compared case-insensitively, so it only
        // matches a Settings.version that carries the same prefix.
        String existingVersion = "v=" + JsonUtil.getTranslationVersion(languageId);
        String newVersion = Settings.version.toLowerCase();
        File jsonFile = new File(this.dictionaryFilePath);
        // The local file is reused only when it exists and the versions match; otherwise a
        // download is started, and CallbackProxy calls onloadDictionary by name.
        if (jsonFile.exists() && existingVersion.equalsIgnoreCase(newVersion)) {
            onloadDictionary(null);
        } else {
            try {
                BaseService service = new BaseService("translation/" + this.languageId, this.dictionaryDirPath, false);
                service.downloadZippedData(new CallbackProxy(this, "onloadDictionary"));
            } catch (Exception e) {
                // Only logged, so the map keeps its earlier state and the handler is not told.
                Logger.error("Error : " + e.getMessage());
            }
        }
    }

    /**
     * True only when the file exists and a parse has assigned the shared map.
     */
    public boolean hasDictionary() {
        File jsonFile = new File(this.dictionaryFilePath);
        return jsonFile.exists() && dictionary != null;
    }

    /**
     * The paths must be set before downloadDictionary reads them, and the default is loaded first
     * so that lookups have a fallback during the download.
     */
    public void init() {
        this.dictionaryDirPath = FileManager.getDictionaryPath(this.languageCode);
        this.dictionaryFilePath = FileManager.getDictionaryFilePath(this.languageCode);
        loadDefaultDictionary();
        Logger.log("loading DefaultDictionary... ");
        downloadDictionary();
    }

    /**
     * The result argument is ignored; the content is always read back from dictionaryFilePath.
     */
    public void onloadDictionary(Object result) {
        Logger.log("Translation : onloadDictionary");
        try {
            dictionary = null;
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(this.dictionaryFilePath)));
            StringBuilder builder = new StringBuilder("");
            String read;
            while ((read = bufferedReader.readLine()) != null) {
                builder.append(read);
            }
            bufferedReader.close();
            String jsontext = new String(builder);
            JSONObject translation = new JSONObject(jsontext);
            JSONArray allData = translation.getJSONArray("all_data");
            dictionary = new HashMap();
            for (int i = 0; i < allData.length(); ++i) {
                // getString throws when a field is absent, which ends the loop and leaves only the
                // entries read up to that point in the map.
                String key = allData.getJSONObject(i).getString("textid");
                String value = allData.getJSONObject(i).getString("text");
                if (value == null || value.isEmpty()) {
                    value = allData.getJSONObject(i).getString("defaultText");
                }
                dictionary.put(key, value);
            }
            // Reached only when the whole file was parsed without an exception.
            DbUtil.setTranslationDataVersion("");
        } catch (Exception je) {
            Logger.error("Error while parsing translation js" + je.getMessage());
        }
        // Runs whether or not the parse succeeded.
        ViewManager.resetRTL(this.languageCode);
        Logger.log("onloadDictionary Parsing translation js");
        if (onDownloadComplete != null) {
            onDownloadComplete.sendEmptyMessage(1);
        }
    }

    /**
     * Holds the cached bundled JSON text; an empty value means it has not been loaded yet.
     */
    private static String defaultDictionaryJson = "";

    /**
     * The resource is copied one byte at a time, and toString decodes it with the platform default
     * charset; on an IOException, whatever bytes were already read are kept.
     */
    private static void loadDefaultDictionary() {
        InputStream inputStream
                = BaseApp.getContext().getResources().openRawResource(R.raw.dictionary);
        ByteArrayOutputStream byteArrayOutputStream
                = new ByteArrayOutputStream();
        int ctr;
        try {
            ctr = inputStream.read();
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            Logger.error("Error", e);
        }
        defaultDictionaryJson = byteArrayOutputStream.toString();
    }

    public static String getDefultTranslation(String key) {
        String defaultTranslation = "";
        try {
            if (defaultDictionaryJson == null || defaultDictionaryJson.equals("")) {
                loadDefaultDictionary();
            }
            // The key is inserted unquoted into the JSONPath filter, and the match list is turned
            // into a string and parsed again as a JSONArray.
            JSONArray dictObj = new JSONArray(JsonPath.read(defaultDictionaryJson, "$.all_data[?(@.textid == " + key + ")]", new Filter[0]).toString());
            if (dictObj != null) {
                // When several entries share a text id, the last one wins.
                for (int i = 0; i < dictObj.length(); i++) {
                    defaultTranslation = dictObj.optJSONObject(i).getString("text");
                }
            }
        } catch (Exception e) {
            Logger.error("Error while reading Default dictionary: ", e);
        }

        // Returning the key makes the UI show the text id itself when no translation exists.
        if(!defaultTranslation.equals("")) {
            return defaultTranslation;
        }else{
            return key;
        }
    }
}
