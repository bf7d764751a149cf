/*
 * Loads the app's display settings from the default shared preferences into static fields, so any
 * code can read them through static getters without holding a PreferenceValue. Constructing an
 * instance is what refreshes them. The constructor reads every key through initPreferenceValue,
 * which passes each string to a setter, and the setters parse colors or normalize the logo action.
 * Until the first instance is built, the string getters return null and the color getters return
 * 0. Each new instance overwrites the shared values for all readers.
 */
package com.ec.rpc.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class PreferenceValue {
	/**
	 * These fields are static, so every instance and every static getter share one copy, and a
	 * later load replaces the values seen everywhere.
	 */
	static String toolbar,gravity,bookmark,navigate_logo,bookmark_icon,navigation_icon,content_icon,share_icon,pagenumber_pos;
  static int toolbar_color_start,toolbar_color_end;
  static int content_color_start,content_color_end;

	public PreferenceValue(Context contextParam) {     
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(contextParam);
		initPreferenceValue(prefs);
    
	}
	public void initPreferenceValue(SharedPreferences prefs) {
    // The start and end toolbar colors read the same key, so once that key is stored both colors
    // are equal; only their defaults differ when it is absent.
    String pref_toolbar_color_startcolor = prefs.getString("toolbar_color","#5F5F5F");
    String pref_toolbar_color_endcolor = prefs.getString("toolbar_color","#000000");
    // The content pair likewise reads one key with one default, so the start and end content
    // colors always end up equal.
    String pref_content_start_color = prefs.getString("content_color","#AA323335");
    String pref_content_end_color = prefs.getString("content_color","#AA323335");
		String pref_gravity = prefs.getString("top_bar_position","top");
		String pref_bookmark = prefs.getString("bookmark","disable");
		// This default contains no "http", so setLogoAction turns it into "first_page".
		String logo_action = prefs.getString("logo_navigated_to","Default list prefs");
    String content_with_toolbar=prefs.getString("content_with_toolbar","enabled");
		String bookmark_icon = prefs.getString("bookmark_alignment","center");
		String navigation_icon=prefs.getString("navigation_alignment","center");
		String content_icon=prefs.getString("content_alignment","center");
		String share_icon=prefs.getString("share_alignment","center");
		String pagenumber_pos = prefs.getString("page_number","left");
    // Colors are parsed first. Color.parseColor throws IllegalArgumentException on a malformed
    // string, which stops the load before any of the remaining setters run.
    setToolbarStartColor(pref_toolbar_color_startcolor);
    setToolbarEndColor(pref_toolbar_color_endcolor);
    setContentStartColor(pref_content_start_color);
    setContentEndColor(pref_content_end_color);
		setGravity(pref_gravity);
		setBookmark(pref_bookmark);
		setLogoAction(logo_action);
    setContentWithToolbar(content_with_toolbar);
		setBookmarkPos(bookmark_icon);
		setNavigationPos(navigation_icon);
		setContentPos(content_icon);
		setSharePos(share_icon);
		setPageNumberPos(pagenumber_pos);
	}
		
	public static int getToolbarStartColor(){
  return toolbar_color_start;
  }
	

  public static void setToolbarStartColor(String tool_color) {    
   toolbar_color_start = Color.parseColor(tool_color);
  }

  public static int getToolbarEndColor(){
  return toolbar_color_end;
  }
  
  public static void setToolbarEndColor(String tool_color) {    
   toolbar_color_end = Color.parseColor(tool_color);
  }
  
  
  public static int getContentStartColor(){
  return content_color_start;
  }
	
  public void setContentStartColor(String content_color) {    
   content_color_start = Color.parseColor(content_color);
  }


  public static int getContentEndColor(){
  return content_color_end;
  }
  
  public void setContentEndColor(String content_color) {    
   content_color_end = Color.parseColor(content_color);
  }
	
	public static String getGravity() {
		return gravity;
	}

	public void setGravity(String pos) {
			gravity=pos;
	}
	
	public static String getBookmark() {
		return bookmark;
	}

	public void setBookmark(String status) {
		bookmark=status;
	}
	
	public static String getPageNumberPos() {
		return pagenumber_pos;
	}
	
	public  void setPageNumberPos(String angle) {
		pagenumber_pos = angle;
    
	}
	
	public static String getLogoAction() {
		return navigate_logo;
	}
	
	public void setLogoAction(String status) {
      // The test ignores case: a value containing "HTTP" anywhere is kept exactly as typed, and
      // any other value, including the default, becomes "first_page".
      if(status.toLowerCase().toString().contains("http"))
      navigate_logo=status;
      else
		 navigate_logo="first_page";
	}
  
  public static String getContentWithToolbar(){
    return toolbar;
  }
  
  public void setContentWithToolbar(String status) {
  toolbar=status;
  }
	
	public static String getBookmarkPos() {
		return bookmark_icon;
	}
	private void setBookmarkPos(String bookmark_icon) {
		// This writes the static field through this; the instance has no field of its own.
		this.bookmark_icon=bookmark_icon;
	}
	
	public static String getNavigationPos() {
		return navigation_icon;
	}
	private void setNavigationPos(String navigation_icon) {
		this.navigation_icon=navigation_icon;
	}
	
	public static String getContentPos() {
		return content_icon;
	}
	private void setContentPos(String content_icon) {
		this.content_icon=content_icon;
	}
	
	public static String getSharePos() {
		return share_icon;
	}
	private void setSharePos(String share_icon) {
		this.share_icon=share_icon;
	}
	
	
	
}
