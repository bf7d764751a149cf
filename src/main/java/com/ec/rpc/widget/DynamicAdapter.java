package com.ec.rpc.widget;

import android.graphics.Bitmap;
import android.support.v4.view.InfinitePagerAdapter;

import java.util.ArrayList;

/**
 * The abstract adapter class for dynamic image galleries.
 *
 */
public abstract class DynamicAdapter {

  protected ArrayList<String[]> mImagePaths;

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
   * @param imagePaths The image paths.
   */
  public DynamicAdapter(ArrayList<String[]> imagePaths) {
    // Keeps the caller's list, not a copy, so changes to it change getCount().
    mImagePaths = imagePaths;
  }

  /**
   * Sets the large image for the given position.
   * 
   * @param pagerAdapter The pager adapter.
   * @param obj The object the image is set on.
   * @param position The ViewPager position the object is being requested for.
   */
  public abstract void setLargeImage(InfinitePagerAdapter pagerAdapter, Object obj,
      int position);

  /**
   * Each subclass must implement every delegate hook, even with an empty body.
   */
  public abstract void onLoadDelegate();

  public abstract Bitmap getBitmap(int position);

  public abstract void onNextNavClickDelegate();

  public abstract void onPrevNavClickDelegate();

  public abstract void onPageIndicatorClickDelegate();

  public abstract void onSwipeDelegate();

  public abstract void onSeekbarTouchDelegate();
}
