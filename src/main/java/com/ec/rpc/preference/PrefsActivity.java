package com.ec.rpc.preference;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.ec.rpc.widget.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings activity whose preferences are built from the raw settings JSON resource.
 * 
 */
public class PrefsActivity extends PreferenceActivity  {

  JSONObject config = null;
  /**
   * One entry of names is added per setting item, holding that item's title.
   */
  List<ArrayList<String>> jsonValues = new ArrayList<ArrayList<String>>(); // Json values of the preferences
  ArrayList<String> names = new ArrayList<String>();

  private static final String TAG_HEAD = "config";
  private static final String TAG_VALUES = "values";


  PreferenceCategory checkPrefCatagory;
  ArrayList<String> values;

  /**
   * On back pressed, reloads the preference values and finishes.
   */
  @Override
  public void onBackPressed() {
	  // Building PreferenceValue reloads the static settings, so the rest of the app sees the
	  // choices made on this screen.
	  PreferenceValue preferenceValue=new PreferenceValue(getApplicationContext());
    if(preferenceValue.getGravity().toLowerCase().toString().contains("top")||preferenceValue.getGravity().toLowerCase().toString().contains("bottom")){
    }
    finish();
  }

  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    /** Load values from the raw settings resource **/
    InputStream inputStream = getResources().openRawResource(R.raw.settings);
    // Copies the raw resource one byte at a time. The bytes are later turned into a string with
    // the platform default charset.
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    int ctr;
    try {
      ctr = inputStream.read();
      while (ctr != -1) {
        byteArrayOutputStream.write(ctr);
        ctr = inputStream.read();
      }
      inputStream.close();

    } catch (IOException e) {
      // On a read error, whatever was buffered so far is still parsed below.
      e.printStackTrace();
    }

    PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);

    // Converting the settings resource to string
    String jsonString = byteArrayOutputStream.toString();
    // Expected shape: {"config": {groupName: [{"key", "title", "desc", "values": {...}}, ...]}}. A
    // JSONException stops the build at that point. Categories and items already added stay, and
    // the screen is still shown.
    try {
      // Creating a JsonObject
      JSONObject json = new JSONObject(jsonString);
      // Stores the root key "config" in config
      config = json.getJSONObject(TAG_HEAD);
      // Gives all the group keys inside config
      JSONArray groups = config.names();

      names.clear();
      jsonValues.clear();
      // Loops over the group keys
      for (int i = 0; i < groups.length(); i++) {
        // gives the group name
        String groupName = groups.getString(i);
        // Creates a category based on keys
        checkPrefCatagory = createPreferenceCategory(root, groupName, i);
        // Gives the list of setting items(Key,title,dec) in a group
        JSONArray setting = config.getJSONArray(groupName);

        // Loops through the individual key(key,title,dec)
        for (int j = 0; j < setting.length(); j++) {
          // Key of the setting item
          String key = setting.getJSONObject(j).getString("key");
          // title of the settings item
          String title = setting.getJSONObject(j).getString("title");
          // description of the setting item
          String desc = setting.getJSONObject(j).getString("desc");
          names.add(setting.getJSONObject(j).getString("title"));

          // Only the names inside "values" are used; the values they map to are ignored. An item
          // without a "values" object throws and ends the build.
          JSONObject objValues = setting.getJSONObject(j).getJSONObject("values");
          values = new ArrayList<String>();

          // Loop through the list of values in each setting items
          for (int k = 0; k < objValues.length(); k++) {
            try {
              // Adds the name of each value
              values.add(objValues.names().get(k).toString());
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          // If list of values is greater than 1, we show a list view
          if (values.size() > 1) {
            // Two or more value names give a list. Zero or one gives a free-text field, and a
            // single name is then not used.
            createListView(key, title, values, desc, checkPrefCatagory);
          } else {
            createEditText(key, title, values, desc, checkPrefCatagory);
          }
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    setPreferenceScreen(root);
  }

  /**
   * Entries and entry values are the same strings, so the stored preference is exactly the
   * displayed name.
   */
  private void createListView(String key, String title, ArrayList<String> items, String summary,
      PreferenceCategory editPrefCatagory) {
    ListPreference list1 = new ListPreference(this);
    list1.setTitle(title); // Title of the list view
    list1.setSummary(summary); // Description of the header
    list1.setDialogTitle(title); // Title of the dialog box
    list1.setKey(key); // create the key

    CharSequence[] values = new CharSequence[items.size()];
    for (int i = 0; i < values.length; i++) {
      CharSequence val = items.get(i);
      values[i] = val;
    }
    list1.setEntries(values); // set the entries (string format)
    list1.setEntryValues(values); // set the entry values (string format)
    editPrefCatagory.addPreference(list1);

  }
  
  /**
   * items is not read; the field starts with empty text.
   */
  private void createEditText(String key, String title, ArrayList<String> items, String summary,
      PreferenceCategory editPrefCatagory) {
    EditTextPreference editText = new EditTextPreference(this);
    editText.setTitle(title);
    editText.setSummary(summary);
    editText.setDialogTitle(title);
    editText.setKey(key);
    editText.setText("");
    editPrefCatagory.addPreference(editText);
  }

  private void createButton(String key, String title, ArrayList<String> items, String summary,
      PreferenceCategory editPrefCatagory) {
    EditTextPreference editText = new EditTextPreference(this);
    editText.setTitle(title);
    editText.setSummary(summary);
    editText.setDialogTitle(title);
    editText.setKey(key);
    editText.setText("");
    editPrefCatagory.addPreference(editText);
  }

  private void createCheckBox(String key, String title, String summary, PreferenceCategory checkPrefCatagory) {

    CheckBoxPreference mCheckBoxPref = new CheckBoxPreference(this);
    mCheckBoxPref.setKey(key);
    mCheckBoxPref.setChecked(true);
    mCheckBoxPref.setTitle(title);
    mCheckBoxPref.setSummary(summary);
    checkPrefCatagory.addPreference(mCheckBoxPref);
  }

  /**
   * order places the category on the root screen by its index in config.names().
   */
  private PreferenceCategory createPreferenceCategory(PreferenceScreen rootScreen,
      String catagoryString, int order) {

    PreferenceCategory inlinePrefCat = new PreferenceCategory(this);
    inlinePrefCat.setOrder(order);
    inlinePrefCat.setTitle(catagoryString);
    rootScreen.addPreference(inlinePrefCat);
    return inlinePrefCat;
  }


}
