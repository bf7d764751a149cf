/*
 * Base for thumbnail adapters: subclasses take a cell height, width and one image click handler.
 */
package com.ec.rpc.widget;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class ThumbNailAdapter extends BaseAdapter{

 public abstract void setHeight(int height);

 public abstract void setWidth(int width);

 public abstract void setImageClickListener(View.OnClickListener handler);

}
