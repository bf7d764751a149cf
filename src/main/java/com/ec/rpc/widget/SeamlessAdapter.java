package com.ec.rpc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The abstract adapter class for seamless image galleries.
 *
 */
public abstract class SeamlessAdapter {

  /**
   * Stays empty when the two-argument constructor is used.
   */
  protected String mGallertHotspot = "";
  protected ArrayList<String[]> mImagePaths;
  /**
   * Starts at 0; how it changes is left to subclasses, since both its setter and getter are
   * abstract.
   */
  protected int activeCuePosition = 0;

  /**
   * Return the number of views available(total number of cues)
   * 
   * @return the int number of views available.
   */
  public int getCount() {
    // A null path list counts as empty.
    return mImagePaths == null ? 0 : mImagePaths.size();
  }

  /**
   * Constructs a new adapter.
   * 
   * @param context The context.
   * @param imagePaths The image paths.
   */
  public SeamlessAdapter(Context context, ArrayList<String[]> imagePaths) {
    // context is not stored. The list is kept as given, not copied, so changes to it change
    // getCount().
    mImagePaths = imagePaths;
  }

  /**
   * Constructs a new adapter.
   * 
   * @param context The context.
   * @param imagePaths The image paths.
   * @param gallertHotspot The gallery hotspot.
   */
  public SeamlessAdapter(Context context, ArrayList<String[]> imagePaths, String gallertHotspot) {
    mImagePaths = imagePaths;
    mGallertHotspot = gallertHotspot;
  }

  /**
   * Sets the bitmap for the given position on the image view.
   * 
   * @param item The image view.
   * @param position The position the bitmap is being requested for.
   */
  public abstract void setBitmap(ImageView item, int position);

  public abstract Bitmap getBitmap(int position);

  public abstract void onCuePointClickDelegate(int position);

  public abstract void onProgressChangedDelegate(int position, boolean fromUser);


  public abstract void onSeekbarTouchDelegate();

  public abstract void addHotspotViews(ViewGroup item, int position);

  public abstract void removeHotspotViews(ViewGroup item);

  public abstract void setActiveCuePosition(int position);

  public abstract int getActiveCuePosition();
}
