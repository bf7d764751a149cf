/*
 * Provides a catalogue search panel that suggests words while the user types and then lists
 * matching lines grouped by page. The panel is inflated once, and its widgets are stored in the
 * shared ValueCollection singleton so other code can reach them. `initialValues` must run before
 * any search, because the catalogue ID chosen there picks the per-catalogue search database.
 * Typing goes through onTextChanged to `suggestions_data`, which fills the suggestion list. A
 * search action or a suggestion click sets `key` and starts IntialLoadAsyncTask, which clears the
 * result lists and then calls `search_Data`. `search_Data` queries the lines table, merges hits on
 * the same page and installs a ListAdapter; the back key undoes this and shows the edit field
 * again.
 */
package com.ec.syrezo.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.bitmap.util.ImageCache;
import com.ec.rpc.bitmap.util.ImageFetcher;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Pager;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.log.Logger;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchView extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher,
    View.OnTouchListener, AdapterView.OnItemClickListener {

  /**
   * Shared singleton that holds the edit field, lists, header, adapter, activity and catalogue ID;
   * init fills it, and every later method reads the views back through it.
   */
  public ValueCollection getterSetter;
  public SearchModel model;
  /**
   * Static label table read for error and header texts; a missing entry yields null, so the shown
   * text is built from null.
   */
  public static HashMap<String, String> dictionary = new HashMap<String, String>();

  private int gridId;
  private Context searchContext;
  private ListView resultList;
  private SQLiteDatabase db;
  private String SAMPLE_DB_NAME;
  private SharedPreferences settings;
  private SharedPreferences.Editor editor;
  private String key;
  private RelativeLayout mBarView;
  private boolean isrtl = false;
  private LayoutInflater mInflater;
  int lastItem = 0;
  int totalItems = 0;
  /**
   * `line`, `page_no` and `section_name` are parallel lists: index i of each describes the same
   * result row, and `mergeArrayList` rewrites all three together.
   */
  private ArrayList<String> line = new ArrayList<String>();
  boolean noLoad = false;
  boolean loadingMore = false;
  /**
   * Public, so other code can read the page numbers of the results now shown; cleared at the start
   * of each search and on back.
   */
  public ArrayList<Integer> page_no = new ArrayList<Integer>();
  private ArrayList<String> partial_linelist = new ArrayList<String>();
  private ArrayList<Integer> partial_pagelist = new ArrayList<Integer>();
  private String PREFS_NAME = "Searchprefernce";
  private ArrayList<String> section_name = new ArrayList<String>();
  private ArrayList<String> suggestArrayList = new ArrayList<String>();
  private int minimumChar;
  /**
   * Staging buffers for `mergeArrayList`. Its inputs are the same lists it writes back to, so
   * results are built here before the inputs are cleared.
   */
  private ArrayList<String> temp_line = new ArrayList<String>();
  private ArrayList<Integer> temp_pagename = new ArrayList<Integer>();
  private ArrayList<String> temp_section_name = new ArrayList<String>();

  private ImageFetcher mImageFetcher;

  private String IMAGE_CACHE_DIR = "thumbs";
  public static String IMAGENAME = "";

  /**
   * Static, so every SearchView instance shares one cell table; `getAllCellDetails` rebuilds it
   * and `getCellData` reads it.
   */
  private static ArrayList<CellData> cellDetails = new ArrayList<CellData>();
  

  /**
   * One cell of the grid, with its page number as text and the main and sub chapter titles taken
   * from the Chapter table.
   */
  public class CellData {

    public int id;
    public int chapterId;
    public String subChapter;
    public String mainChapter;
    public String pageNo;

    public CellData(int Id, String PageNo, int ChapterId, String MainChapter, String SubChapter) {
      this.id = Id;
      this.pageNo = PageNo;
      this.chapterId = ChapterId;
      this.mainChapter = MainChapter;
      this.subChapter = SubChapter;
    }
  }

  /**
   * Looks up a cell by id. It first assumes ids rise by one from the first entry, then falls back
   * to a full scan; it returns null when the id is absent or on any exception.
   */
  public static CellData getCellData(int cellId) {
    int index;
    try {
      int startCellId = 0;

      // Example: the first id is 100 and cellId is 103, so index is 3; if entry 3 really has id
      // 103 it is returned at once. With RTL ordering (id desc) the first id is the largest, the
      // index usually comes out negative, and the scan below is used instead.
      if (cellDetails.size() > 0)
        startCellId = cellDetails.get(0).id;
      index = cellId - startCellId;
      if (index >= 0 && index < cellDetails.size()) {
        if (cellDetails.get(index).id == cellId) {
          return cellDetails.get(index);
        }
      }
      // Linear fallback for gaps in the ids or descending order.
      for (int i = 0; i < cellDetails.size(); i++) {
        if (cellDetails.get(i).id == cellId) {
          return cellDetails.get(i);
        }
      }
    } catch (Exception e) {
      Logger.error("Exception on getCellData" + cellDetails.size(), e);
    }
    return null;
  }

  /**
   * Unlike the other constructors, this one sets searchContext before init; init sets it again in
   * every case.
   */
  public SearchView(Context context) {
    super(context);
    searchContext = context;
    init(searchContext, null, 0);
  }

  public SearchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0);
  }

  public SearchView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }

  @Override
  public void afterTextChanged(Editable arg0) {

  }

  @Override
  public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

  }

  /**
   * Hides the soft keyboard using the edit field's window token; the field must already be
   * attached to a window.
   */
  public void closeKeyBoard() {
    InputMethodManager imm = (InputMethodManager) searchContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(getterSetter.getSuggestEdit().getWindowToken(), 0);
  }

  /**
   * Rebuilds cellDetails from the Cell rows of the current grid, ordered by id, descending for
   * RTL. It opens a fresh database handle, and getChapterNames reassigns and closes the shared
   * `db` field for each row.
   */
  private void getAllCellDetails() {
    cellDetails.clear();
    JSONArray data_cells = new JSONArray();
    try {
      SAMPLE_DB_NAME = "/data/data/" + searchContext.getPackageName() + "/databases/hana_db.sqlitee";
      db = searchContext.openOrCreateDatabase(SAMPLE_DB_NAME, 0, null);
      // gridId is concatenated into the SQL, so setGrid_id (via initialValues) must have run
      // first; until then it is 0.
      String query = "select * from Cell where " + "grid_id" + "=" + getGridId() + " order by " + (isrtl ? "id desc" : "id");
      Cursor mycursor = db.rawQuery(query, null);
      data_cells = model.getArrayForCursor(mycursor);
      if (data_cells.length() != 0) {
        for (int i = 0; i < data_cells.length(); i++) {
          JSONObject cellDefinition = data_cells.optJSONObject(i);

          int chapterId = Integer.parseInt(cellDefinition.getString("chapter_id"));
          // getChapterNames returns "main#sub". Example: "#Drills".split gives ["", "Drills"], so
          // main is empty and sub is "Drills"; "Tools#" gives ["Tools"], since trailing empties
          // are dropped, so sub stays empty; "#" gives an empty array, so the length check leaves
          // both empty.
          String[] chapterNames = getChapterNames(chapterId).split("#");
          String mainChapter = "", subChapter = "";
          if (chapterNames != null && chapterNames.length > 0) {
            mainChapter = chapterNames[0];
            if (chapterNames.length > 1)
              subChapter = chapterNames[1];
          }
          cellDetails.add(new CellData(Integer.parseInt(cellDefinition.getString("id")), cellDefinition.getString("page_no"), chapterId, mainChapter,
              subChapter));
        }
      } else {
        Logger.log("No Data Found :");
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      db.close();
    }
  }

  /**
   * Returns "main#sub" for a chapter. The sub part is the chapter's own title, and the main part
   * is its parent's title. Any failure, including a missing row, leaves the affected parts empty
   * instead of throwing.
   */
  private String getChapterNames(int chapterId) {
    String mainChapter = "", subChapter = "";
    JSONObject chapterObj = new JSONObject();
    try {
      SAMPLE_DB_NAME = "/data/data/" + searchContext.getPackageName() + "/databases/hana_db.sqlitee";
      db = searchContext.openOrCreateDatabase(SAMPLE_DB_NAME, 0, null);
      String query = "select title,parent_id from Chapter where " + "id" + "=" + chapterId;
      Cursor mycursor = db.rawQuery(query, null);
      chapterObj = model.getArrayForCursor(mycursor).optJSONObject(0);

      if (chapterObj != null) {
        subChapter = chapterObj.getString("title");
        int parentId = chapterObj.getInt("parent_id");
        // A parent id of 0, or a chapter that names itself as parent, counts as top level, so the
        // main part stays empty.
        if (parentId != 0 && parentId != chapterId) {
          db = searchContext.openOrCreateDatabase(SAMPLE_DB_NAME, 0, null);
          String inner_query = "select title from Chapter where " + "id" + "=" + parentId;
          Cursor inner_cursor = db.rawQuery(inner_query, null);
          mainChapter = model.getArrayForCursor(inner_cursor).optJSONObject(0).getString("title");
        }
      }
    } catch (Exception e) {
    } finally {
      db.close();
    }
    // Always returns the two parts joined by '#', even when both are empty, which gives "#".
    return String.format("%s#%s", mainChapter, subChapter);
  }

  public ValueCollection getGetterSetterObj() {
    return getterSetter;
  }

  private int getGridId() {
    return gridId;
  }

  public ListView getResultList() {
    return resultList;
  }

  /**
   * Inflates the panel, registers this object as the click, editor, text and item listener, and
   * stores all widgets in the singleton. It ends by showing the keyboard, so the field should be
   * ready for input straight away.
   */
  private void init(Context context, AttributeSet attrs, int defstyle) {

    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mBarView = (RelativeLayout) mInflater.inflate(R.layout.activity_search_view, null);
    addView(mBarView);
    // The singleton must already hold a minimum character count, because minimumChar is read once
    // here and is not refreshed later.
    getterSetter = ValueCollection.getInstance();
    model = SearchModel.getInstance();
    searchContext = context;
    minimumChar = getterSetter.getMinimumChar();
    initBitmapCache();
    getterSetter.setSuggestEdit((EditText) mBarView.findViewById(R.id.suggestedit));
    getterSetter.setTopBarSearch((LinearLayout) mBarView.findViewById(R.id.search_layout));
    getterSetter.setProgressId((ProgressBar) mBarView.findViewById(R.id.loader_progress));

    getterSetter.setCloseLayout((RelativeLayout) findViewById(R.id.editlayout));
    getterSetter.setCloseImag((ImageView) mBarView.findViewById(R.id.closeimg));
    // The tags "close", "edittext" and "listview" are how onClick and onTouch tell views apart;
    // changing a tag here breaks that dispatch.
    getterSetter.getCloseImag().setTag("close");
    getterSetter.getCloseImag().setOnClickListener(this);
    getterSetter.getSuggestEdit().setTag("edittext");
    getterSetter.getSuggestEdit().setHint(Dictionary.getWord("LABEL_SEARCH"));
    getterSetter.getSuggestEdit().setOnEditorActionListener(this);

    // set a changeListener on the search text field
    getterSetter.getSuggestEdit().addTextChangedListener(this);

    getterSetter.getSuggestEdit().setOnClickListener(this);

    getterSetter.getSuggestEdit().requestFocus();
    getterSetter.setSuggestList((ListView) mBarView.findViewById(android.R.id.list));
    getterSetter.getSuggestList().setTag("listview");
    getterSetter.getSuggestList().setVisibility(View.GONE);
    getterSetter.getSuggestList().setOnItemClickListener(this);

    setResultList((ListView) mBarView.findViewById(R.id.list));
    // The result header is attached here, before search_Data sets any adapter on the list.
    setListHeaderFooter(searchContext);
    showKeyBoard();
  }

  /**
   * Sets the grid, layout direction, activity and catalogue used by the search
   * 
   * @param Grid_id
   * @param rtl_check
   * @param act
   * @param catalogue
   * @param ImageName
   */
  public void initialValues(int Grid_id, boolean rtl_check, Activity act, int catalogue, String ImageName) {
    setGrid_id(Grid_id);
    setRTL(rtl_check);
    getterSetter.setActivity(act);
    getterSetter.setCatalogueID(catalogue);
  }

  /**
   * changes include for full text search
   * 
   * @param line2
   * @param page_no2
   * @param section_name2
   */

  private void mergeArrayList(ArrayList<String> line2, ArrayList<Integer> page_no2, ArrayList<String> section_name2) {

    // Merges consecutive hits that share a page into one entry, joining their lines with "<br/>"
    // and a "* " bullet. Only adjacent duplicates merge, which works because search_Data orders
    // rows by cellid. Example: pages [5,5,7] with lines [a,b,c] become ["* a<br/>* b", "* c"] with
    // pages [5,7].
    try {

      String temp = "";
      String title_temp = " ";
      int page_notemp = 0;
      int flag = 0;
      int matched_flag = 0;

      // Setting i = j inside the inner loop moves the outer cursor to the start of the next run,
      // and the inner loop then carries on comparing from that new i.
      for (int i = 0; i < page_no2.size(); i++) {
        for (int j = (i + 1); j < page_no2.size(); j++) {
          if (page_no2.get(i).equals(page_no2.get(j))) { // if page number of line1 matched with line2 then
                                                         // all line are meged into One
            matched_flag = 1;
            title_temp = section_name2.get(i);
            page_notemp = page_no2.get(i);
            if (flag == 0) {

              temp = temp + "* " + line2.get(i) + "<" + "br" + "/>" + "* " + line2.get(j);
              flag = 1;
            } else if (temp.contains(line2.get(j))) {

            } else {
              temp = temp + "<" + "br" + "/>" + "* " + line2.get(j);
            }
          } else {
            // A page change ends a run. A merged run is flushed from temp; an unmatched previous
            // line is emitted alone with "*" and no space. Example: [5,7,9] gives "*a", "*b", then
            // "* c" from the last-element branch.
            if (matched_flag == 1) {
              Log.d("search", temp);
              // adding data to temp collection
              temp_line.add(temp);
              temp = " ";
              matched_flag = 0;
              flag = 0;
              temp_section_name.add(title_temp);
              temp_pagename.add(page_notemp);
            } else {

              temp_line.add("*" + line2.get(j - 1));
              temp_section_name.add(section_name2.get(j - 1));
              temp_pagename.add(page_no2.get(j - 1));

            }

            // When the new run start is the last element, nothing will follow it, so it is emitted
            // here and both loops end.
            i = j;
            if (i == (page_no2.size() - 1)) {
              temp_line.add("* " + line2.get(i));
              temp_section_name.add(section_name2.get(i));
              temp_pagename.add(page_no2.get(i));
              break;
            }
          }
        }

      }
      // A single hit never enters the pair loop, so it is copied directly; search_Data calls this
      // method only for more than one line.
      if (page_no2.size() == 1) {
        temp_line.add("* " + line2.get(0));
        temp_section_name.add(section_name2.get(0));
        temp_pagename.add(page_no2.get(0));
      }
      // A merged run that reaches the end of the list is never flushed inside the loop, so it is
      // added here. The check on matched_flag skips the " " left in temp after an earlier flush.
      if (temp == null || temp.equals("")) {

      } else if (matched_flag == 1) {
        // adding data to temp collection
        temp_line.add(temp);
        temp_section_name.add(title_temp);
        temp_pagename.add(page_notemp);

      }
      // The inputs are the same field lists, so they are cleared and refilled from the staging
      // buffers, which are then emptied for the next search.
      page_no.clear();
      page_no2.clear();
      page_no.addAll(temp_pagename);
      line2.clear();
      line.clear();
      line.addAll(temp_line);
      temp_pagename.clear();
      temp_line.clear();
      section_name.clear();
      section_name2.clear();
      section_name.addAll(temp_section_name);
      temp_section_name.clear();
    }

    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Returns true only when results were on screen and were dismissed, so the caller can fall back
   * to its own back handling otherwise. setSuggestEditVisibilty also clears the text, which fires
   * onTextChanged and hides the suggestions.
   */
  public boolean onBackKeyPressed() {
    boolean handled = false;
    if (getResultList().getVisibility() == View.VISIBLE) {
      line.clear();
      page_no.clear();
      partial_linelist.clear();
      partial_pagelist.clear();
      if (getterSetter.getAdapter() != null) {
        getterSetter.getAdapter().notifyDataSetChanged();
      }
      getResultList().setVisibility(View.GONE);
      setSuggestEditVisibilty(View.VISIBLE);
      getterSetter.getSuggestEdit().setCursorVisible(true);
      showKeyBoard();
      handled = true;
    }
    return handled;
  }

  @Override
  public void onClick(View v) {

    // Dispatches on the tags set in init; a view without a tag would throw here.
    Object tag = v.getTag();

    if (tag.toString().equals("close")) {

      if (getterSetter.getSuggestEdit() != null) {
        getterSetter.getSuggestEdit().setText("");
        getterSetter.getSuggestEdit().setError(null);
      }
    } else if (tag.toString().equals("edittext")) {
      getterSetter.getSuggestEdit().requestFocus();
      getterSetter.getSuggestEdit().setCursorVisible(true);
      if (getResultList().getVisibility() == View.VISIBLE) {
        getResultList().setVisibility(View.GONE);
      }
    }

  }

  @Override
  public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
    try {
      // IME_ACTION_UNSPECIFIED comes from a hardware Enter key, where event is non-null; only its
      // key-down counts, so one search runs per press.
      if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
          || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event.getAction() == KeyEvent.ACTION_DOWN)) {
        String tmp = getterSetter.getSuggestEdit().getText().toString();
        if (tmp.length() < minimumChar) {
          suggestArrayList.clear();
          getterSetter.getSuggestEdit().setError(dictionary.get("LABEL_SEARCH_MIN_CHAR"));
        } else if (tmp.length() >= minimumChar) {

          // A search only starts when the current text produced suggestions in onTextChanged; text
          // with no suggestions shows the no-result error instead.
          int count = suggestArrayList.size();

          if (count == 0) {
            getterSetter.getSuggestEdit().setError(dictionary.get("LABEL_SEARCH_NO_RESULT"));
          } else {
            closeKeyBoard();
            key = getterSetter.getSuggestEdit().getText().toString();
            setSuggestListVisibility(View.GONE);
            suggestArrayList.clear();
            getResultList().setVisibility(View.VISIBLE);
            noLoad = false;
            loadingMore = false;
            getterSetter.getSearchResult().setText("");
            totalItems = 0;
            lastItem = 0;
            getterSetter.getSearchResult().setTextColor(Color.WHITE);
            getterSetter.getSearchResult().setTypeface(null, Typeface.BOLD);
            if (isrtl) {
              getterSetter.getHeaderLayout().setGravity(Gravity.RIGHT);
              getterSetter.getHeaderLayout().setPadding(0, 10, 20, 10);
            } else {
              getterSetter.getHeaderLayout().setGravity(Gravity.LEFT);
            }

            getterSetter.getSearchResult().setText(dictionary.get("LABEL_SEARCH_RESULT") + ": " + key);

            getterSetter.getSuggestEdit().setCursorVisible(false);
            try {

              // Results are loaded by the task: it clears the lists first, then runs search_Data
              // once finished.
              new IntialLoadAsyncTask().execute();

            } catch (Exception e) {
              System.err.println("Error occured in Asyntask");
            }

          }
        }
      }
    } catch (Exception e) {
      Logger.log("Exception in Search Page" + e.toString());
    }
    return true;
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View v, int Pos, long arg3) {
    closeKeyBoard();
    Logger.log("****Item position :" + Pos);
    try {
      // If the position lookup fails, key keeps its previous value, and the search below uses
      // that.
      key = getterSetter.getSuggestList().getItemAtPosition(Pos).toString();
    } catch (Exception e) {
      System.err.println("Error from List View position :" + e);
    }

    setSuggestListVisibility(View.GONE);
    suggestArrayList.clear();
    getResultList().setVisibility(View.VISIBLE);
    noLoad = false;
    loadingMore = false;
    getterSetter.getSearchResult().setText("");
    getterSetter.getSearchResult().setTextColor(Color.WHITE);
    getterSetter.getSearchResult().setTypeface(null, Typeface.BOLD);
    if (isrtl) {
      getterSetter.getHeaderLayout().setGravity(Gravity.RIGHT);
      getterSetter.getHeaderLayout().setPadding(0, 10, 20, 10);
    } else {
      getterSetter.getHeaderLayout().setGravity(Gravity.LEFT);
    }
    getterSetter.getSearchResult().setText(dictionary.get("LABEL_SEARCH_RESULT") + ": " + key);
    totalItems = 0;
    lastItem = 0;
    Logger.log("****before Async task :" + key);
    getterSetter.getSuggestEdit().setCursorVisible(false);
    try {

      new IntialLoadAsyncTask().execute();

    } catch (Exception e) {
      System.err.println("Error occured in Asyntask");
    }
    Logger.log("****After Async task :" + key);

  }

  @Override
  public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    // Example with minimumChar 3: typing "ab" clears and hides the suggestions, while "abc"
    // queries the suggestions table.
    if (getterSetter.getSuggestEdit().getText().length() >= minimumChar) {

      String tmp = getterSetter.getSuggestEdit().getText().toString();

      suggestions_data(tmp);

      setSuggestListVisibility(View.VISIBLE);

    } else {

      suggestArrayList.clear();
      setSuggestListVisibility(View.GONE);

    }
    // Shows the list whenever suggestions exist, and rebuilds the adapter on every change, so the
    // list always mirrors suggestArrayList.
    if (suggestArrayList.size() > 0) {
      setSuggestListVisibility(View.VISIBLE);
    }

    setListAdapter(suggestArrayList, getterSetter.getSuggestList());
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Touching the edit field refocuses it and hides any results; returning true consumes the
    // touch event.
    Object tag = v.getTag();
    if (tag.toString().equals("edittext")) {
      getterSetter.getSuggestEdit().requestFocus();
      if (getResultList().getVisibility() == View.VISIBLE) {
        getResultList().setVisibility(View.GONE);
      }
    }

    return true;
  }

  private void search_Data() {

    Cursor myCursor = null;
    JSONArray inerResultArray = new JSONArray();

    try {

      // Each catalogue has its own search database, search<catalogueID>.sqlite, in the app's
      // databases folder.
      SAMPLE_DB_NAME = "/data/data/" + searchContext.getPackageName() + "/databases/search" + getterSetter.getCatalogueID() + ".sqlite";
      db = searchContext.openOrCreateDatabase(SAMPLE_DB_NAME, 0, null);

      // Two patterns widen the match. Example: key "Turning Tool" gives "%turning tool%" and
      // "%TurningTool%" (whitespace removed, case kept). Ordering by cellid keeps hits on one page
      // adjacent for mergeArrayList.
      myCursor = db.rawQuery("SELECT * FROM " + "lines" + "  where " + "searchWords" + " LIKE ? or " + "searchWords" + " LIKE ? order by cellid",
          new String[] { "%" + key.toLowerCase() + "%", "%" + key.replaceAll("\\s", "") + "%" });
      if (myCursor != null) {
        if (myCursor.moveToFirst()) {
          do {
            String lines = myCursor.getString(myCursor.getColumnIndex("line"));
            int pageno = myCursor.getInt(myCursor.getColumnIndex("cellId"));
            String sectionNameFromDb = myCursor.getString(myCursor.getColumnIndex("sectionName"));
            // Rows whose cell the pager does not know are skipped. `continue` in a do-while still
            // evaluates moveToNext, so the loop advances.
            Pager.CellData cellData = FreeScrollView.pager.getCellData(pageno);
            if (cellData == null) {
              continue;
            }
            line.add(lines);
            page_no.add(pageno);
            Logger.log("Line ------>>" + lines);
            String subChapter = cellData.subChapter;
            section_name.add(subChapter);
            int cellId = myCursor.getInt(myCursor.getColumnIndex("cellId"));

            JSONObject hit = new JSONObject();
            try {
              hit.put("catalogueid", FreeScrollView.pager.catalougeId);
              hit.put("cellid", cellId);
              hit.put("cellsourceid", myCursor.getColumnIndex("cellsourceId"));

              hit.put("chapterid", FreeScrollView.pager.getCellData(cellId).chapterId);
              hit.put("chapterstartpage", "");
              hit.put("chaptertitle", "");
              hit.put("hightlight", new JSONObject().put("para", new JSONArray().put(myCursor.getColumnIndex("searchWords"))));
              hit.put("languageid", FreeScrollView.pager.languageId);
              hit.put("marketid", FreeScrollView.pager.marketId);

              hit.put("name", JsonUtil.getAddonGalleryCatalogueName(FreeScrollView.pager.catalougeId));
              hit.put("pageno", FreeScrollView.pager.getCellData(cellId).pageNo);
              hit.put("pagetitle", FreeScrollView.pager.getCellData(cellId).pageNo);

              hit.put("para", myCursor.getColumnIndex("searchWords"));
              hit.put("startpage", "");
              hit.put("url", "");
              inerResultArray.put(hit);
            } catch (JSONException e) {
              e.printStackTrace();
            }

          } while (myCursor.moveToNext());
        }
        // Merging needs at least two hits; a single hit keeps its raw line without the bullet
        // prefix.
        if (line.size() > 1) {
          mergeArrayList(line, page_no, section_name);
        }
        // With no hits, the saved search text and catalogue are removed from the preferences, and
        // an empty adapter replaces the old one so the list shows nothing.
        if (line.size() == 0) {
          settings = searchContext.getSharedPreferences(PREFS_NAME, 0);
          editor = settings.edit();
          editor.remove("search_text");
          editor.remove("search_catalogue_id");
          editor.commit();
          line.clear();
          page_no.clear();
          section_name.clear();
          Logger.log("Size of the line 0 and page is :" + line.size() + " " + page_no.size());
          getterSetter.setResultAdapter(new ListAdapter(searchContext, line, page_no, isrtl, getterSetter.getCatalogueID(), mImageFetcher));
          getResultList().setAdapter(getterSetter.getAdapter());

        } else {

          // The saved search text is the edit field's current content, stored with the catalogue
          // ID so the search can be identified later; noLoad then marks the results as loaded.
          key = getterSetter.getSuggestEdit().getText().toString();
          settings = searchContext.getSharedPreferences(PREFS_NAME, 0);
          editor = settings.edit();
          editor.putInt("search_catalogue_id", ValueCollection.getInstance().getCatalogueID());
          editor.putString("search_text", key);
          editor.commit();
          Logger.log("Size of the line and page is :" + line.size() + " " + page_no.size());
          getterSetter.setResultAdapter(new ListAdapter(searchContext, line, page_no, isrtl, getterSetter.getCatalogueID(), mImageFetcher));
          getResultList().setAdapter(getterSetter.getAdapter());
          noLoad = true;

        }
      }

    } catch (Exception e) {
      System.err.println("Error from Search data method" + e.toString());

    } finally {
      if (myCursor != null) {
        myCursor.close();
      }
      if (db != null) {
        db.close();
      }
    }
    // Reports the number of result rows after merging, not the raw number of database hits.
    ClientSettings.getStatsHandler().trackSearch("performs", key.toLowerCase(), line.size());
  }

  /**
   * Sets up the thumbnail fetcher and its memory cache
   */
  private void initBitmapCache() {
    // Builds the thumbnail fetcher only once per view; its memory cache is capped at a quarter of
    // the available memory.
    if (mImageFetcher == null) {
      ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(searchContext, IMAGE_CACHE_DIR);
      cacheParams.setMemCacheSizePercent(0.25f);
      mImageFetcher = new ImageFetcher(searchContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      mImageFetcher.setImageType(ImageFetcher.Type.THUMBVIEW);
      mImageFetcher.setImageFadeIn(true);
      mImageFetcher.addImageCache(searchContext, cacheParams);
    }
  }

  public void setGrid_id(int Grid_id) {
    this.gridId = Grid_id;
  }

  public void setListAdapter(ArrayList<String> SuggestionArray, ListView list) {
    // Picks the right-aligned row layout in RTL mode. A new adapter is created on each call and
    // wraps the given list.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(searchContext, isrtl ? R.layout.rtl_suggestion : R.layout.searchsuggestionlist, SuggestionArray);
    list.setAdapter(adapter);
  }

  /**
   * Search result header
   * 
   * @param context
   */
  public void setListHeaderFooter(Context context) {
    // The header is a layout holding the result title TextView, which both search paths later fill
    // with the label and key.
    getterSetter.setHeaderLayout(new RelativeLayout(searchContext));
    getterSetter.setSearchResult(new TextView(context));
    getterSetter.getHeaderLayout().addView(getterSetter.getSearchResult());
    getResultList().addHeaderView(getterSetter.getHeaderLayout());
  }

  public void setResultList(ListView ResultList) {
    this.resultList = ResultList;
  }

  /**
   * Needs init to have run, because it reads the edit field and close layout from the singleton.
   * In RTL the close button moves to the left, the cursor goes to the end and the search icon is
   * drawn on the right.
   */
  public void setRTL(boolean RTL) {
    this.isrtl = RTL;
    if (isrtl) {
      getterSetter.getSuggestEdit().setGravity(Gravity.RIGHT);
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      getterSetter.getCloseLayout().setLayoutParams(layoutParams);
      ValueCollection.getInstance().getSuggestEdit().setSelection(getterSetter.getSuggestEdit().getText().length());
      getterSetter.getSuggestEdit().setCompoundDrawablesWithIntrinsicBounds(null, null, searchContext.getResources().getDrawable(R.drawable.action_search), null);

    } else {
      getterSetter.getSuggestEdit().setGravity(Gravity.LEFT);
    }
  }

  /**
   * Visibility of the Suggest Edit Text
   * 
   * @param visibility
   */
  public void setSuggestEditVisibilty(int visibility) {
    // Clearing the text here also fires onTextChanged, which empties and hides the suggestions.
    getterSetter.getSuggestEdit().setVisibility(visibility);
    getterSetter.getSuggestEdit().setText("");
    getterSetter.getCloseImag().setVisibility(visibility);
  }

  /**
   * Visibility of the suggest wordlist
   * 
   * @param visibility
   */
  public void setSuggestListVisibility(int visibility) {
    getterSetter.getSuggestList().setVisibility(visibility);
  }

  /**
   * Show the Keyboard
   */
  public void showKeyBoard() {
    // Asks for the keyboard implicitly, then toggles it forced.
    InputMethodManager imm = (InputMethodManager) searchContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(getterSetter.getSuggestEdit(), InputMethodManager.SHOW_IMPLICIT);
    if (imm != null)
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  /**
   * get the suggest word list and store in array
   * 
   * @param key
   */
  private void suggestions_data(String key) {
    // Fills suggestArrayList with matching searchWords, ordered by weightage; on any error the
    // list stays as far as it got. The JSON objects built alongside are not returned.
    suggestArrayList.clear();
    JSONArray sugRootArray = new JSONArray();
    JSONObject sugObject = new JSONObject();
    JSONArray inerSugArray = new JSONArray();
    Cursor myCursor = null;
    try {
      SAMPLE_DB_NAME = "/data/data/" + searchContext.getPackageName() + "/databases/search" + getterSetter.getCatalogueID() + ".sqlite";
      db = searchContext.openOrCreateDatabase(SAMPLE_DB_NAME, 0, null);

      // Only the lowercased key is matched, inside a LIKE pattern bound as a parameter.
      myCursor = db.rawQuery("SELECT searchWords FROM suggestions where words like ? order by weightage",
          new String[] { "%" + key.toLowerCase() + "%" });
      if (myCursor != null) {
        if (myCursor.moveToFirst()) {
          int idxWords = myCursor.getColumnIndex("searchWords");
          String words;
          sugObject.put("length", key.length());
          sugObject.put("text", key);
          sugObject.put("offset", "0");
          do {
            words = myCursor.getString(idxWords);
            suggestArrayList.add(words);
            JSONObject inerSugObject = new JSONObject();
            inerSugObject.put("freq", "1");
            inerSugObject.put("score", "1");
            inerSugObject.put("text", words);
            inerSugArray.put(inerSugObject);
          } while (myCursor.moveToNext());
          sugObject.put("options", inerSugArray);
          sugRootArray.put(sugObject);
        }
      }
    } catch (Exception e) {
      Logger.error("Exception on suggestions_data", e);
    } finally {
      if (myCursor != null)
        myCursor.close();
      if (db != null)
        db.close();
    }

  }

  /**
   * Shows a non-cancelable progress dialog, clears the result lists off the UI thread, then runs
   * search_Data on the UI thread in onPostExecute, so the adapter is set on the main thread.
   */
  private class IntialLoadAsyncTask extends AsyncTask<Void, Void, Void> {

    private final ProgressDialog ECdialog = new ProgressDialog(searchContext);

    @Override
    protected Void doInBackground(Void... params) {

      try {
        // Clearing here happens before search_Data refills the lists, so results from an earlier
        // search never mix with new ones.
        InputMethodManager imm = (InputMethodManager) searchContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getterSetter.getSuggestEdit().getWindowToken(), 0);
        line.clear();
        page_no.clear();
        section_name.clear();
        partial_linelist.clear();
        partial_pagelist.clear();
        Logger.log("Do in back------------->> ");
      } catch (Exception e) {
        Logger.log("Exception in Async Taskerror " + e);
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {

      if (ECdialog.isShowing()) {
        ECdialog.dismiss();
      }
      Logger.log("post Execute------------->> ");
      // The dialog is dismissed before search_Data runs, so the database query itself runs without
      // the dialog.
      search_Data();

      Logger.log("After post Execute------------->> " + line.size());
    }

    @Override
    protected void onPreExecute() {
      ECdialog.setCancelable(false);
      ECdialog.show();
    }

  }
}
