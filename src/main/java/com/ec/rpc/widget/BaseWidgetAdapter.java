/*
 * Gives subclasses a ready Adapter that only stores what it is handed: the registered config and
 * data JSON, a hotspot string and four image URL lists. The lifecycle hooks do nothing and
 * getCount reports zero, so a subclass overrides these to expose real items.
 */
package com.ec.rpc.widget;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base Widget Adapter with default implementations of the Adapter methods.<br />
 * Meant to be extended from the outside code.
 *
 */
public abstract class BaseWidgetAdapter implements Adapter {

  private JSONObject mConfigSet = null;
  private JSONObject mDataSet = null;
  private String assertHotspots = "";
  /**
   * The four lists start empty, so their getters return a list rather than null unless
   * setImageUrlList is given null.
   */
  private ArrayList<String[]> imageUrlList = new ArrayList<String[]>();
  private ArrayList<String[]> fExtendImageUrlList = new ArrayList<String[]>();
  private ArrayList<String[]> bExtendIageUrlList = new ArrayList<String[]>();
  private ArrayList<String[]> thumbImageUrlList = new ArrayList<String[]>();

  public BaseWidgetAdapter() {}

  @Override
  public void setImageUrlList(ArrayList<String[]> urlList) {
    imageUrlList = urlList;
  }

  @Override
  public int getCount() {
    // isEmpty is derived from this value, so it stays true until a subclass overrides getCount.
    return 0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public boolean isEmpty() {
    return (getCount() == 0);
  }

  @Override
  public void registerConfigSet(JSONObject configSet) {
    this.mConfigSet = configSet;
  }

  @Override
  public void registerDataSet(JSONObject dataSet) {
    this.mDataSet = dataSet;
  }

  @Override
  public void clear() {
    // Unused
  }

  @Override
  public void setDefaultWidgetConfig() {
    // Unused
  }

  @Override
  public void setWidgetConfig() {
    // Unused
  }


  @Override
  public JSONObject getConfigSet() {
    return this.mConfigSet;
  }

  @Override
  public JSONObject getDataSet() {
    return this.mDataSet;
  }

  @Override
  public ArrayList<String[]> getImageUrlList() {
    return this.imageUrlList;
  }

  @Override
  public ArrayList<String[]> getFrontGalleryImageUrlList() {
    // This returns the field itself, and these three lists have no setter, so callers that add to
    // the returned list change the list this adapter holds.
    return this.fExtendImageUrlList;
  }

  @Override
  public ArrayList<String[]> getBackGalleryImageUrlList() {
    return this.bExtendIageUrlList;
  }

  @Override
  public ArrayList<String[]> getThumbImageUrlList() {
    return this.thumbImageUrlList;
  }

  public void setGalleryHotspots(String galleryHotspot) {
    this.assertHotspots = galleryHotspot;
  }

  @Override
  public String getgalleryHotspot() {
    return this.assertHotspots;
  }
}
