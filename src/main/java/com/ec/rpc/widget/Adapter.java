package com.ec.rpc.widget;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The Interface Adapter Which defines the Adapter funtionality
 */
public interface Adapter {

  /**
   * Return the number of views available(total number of cues)
   * 
   * @return the int number of views available.
   */
  public int getCount();

  /**
   * Get the data item associated with the specified position in the data set.
   * 
   * @param position Position of the item whose data we want within the adapter's data set.
   * 
   * @return The data at the specified position.
   */
  public Object getItem(int position);

  /**
   * Indicates whether or not this adapter contains no items. This behaves essentially as <code>
   * {@link #getCount()}=0</code> but might be more efficient.
   * 
   * @return true if this adapter doesn't contain any data.
   */
  public boolean isEmpty();

  /**
   * Register a set of widget configuration parameters.
   * 
   * @param configSet The widget configuration parameters.
   */
  public void registerConfigSet(JSONObject configSet);

  /**
   * Register a reference to all image, video and asset data in the widget jar.
   * 
   * @param dataSet All image, video and asset data in the widget jar.
   */
  public void registerDataSet(JSONObject dataSet);

  /**
   * Clear the custom cache details, if available.
   */
  public void clear();

  /**
   * Sets the default widget configuration parameters.
   */
  public void setDefaultWidgetConfig();

  /**
   * Sets the widget configuration parameters.
   */
  public void setWidgetConfig();

  /**
   * Gets the widget configuration parameters.
   */
  public JSONObject getConfigSet();

  /**
   * Gets all image, video and asset data with the help of dataset.
   */
  public JSONObject getDataSet();

  /**
   * Returns the URLs associated with each image.
   * 
   * @return The URLs associated with each image.
   */
  public ArrayList<String[]> getImageUrlList();

  /**
   * Returns the URLs associated with each front gallery image.
   * 
   * @return The URLs associated with each front gallery image.
   */
  public ArrayList<String[]> getFrontGalleryImageUrlList();

  /**
   * Returns the URLs associated with each back gallery image.
   * 
   * @return The URLs associated with each back gallery image.
   */
  public ArrayList<String[]> getBackGalleryImageUrlList();

  /**
   * Returns the URLs associated with each thumbnail image.
   * 
   * @return The URLs associated with each thumbnail image.
   */
  public ArrayList<String[]> getThumbImageUrlList();

  /**
   * Returns the hot spot coordinates (x, y, w, h) of the assert Image, Video
   * 
   * @return The hot spot coordinates (x, y, w, h).
   */
  public String getgalleryHotspot();

  /**
   * The image URLs list should be updated whenever the active cue changes.
   * 
   * @param urlList The URLs associated with each image.
   */
  public void setImageUrlList(ArrayList<String[]> urlList);

}
