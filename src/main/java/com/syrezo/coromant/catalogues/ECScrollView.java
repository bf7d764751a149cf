package com.syrezo.coromant.catalogues;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.rpc.core.data.CellFrame;
import com.ec.rpc.core.view.ECMatrix;

import java.lang.reflect.Method;

/**
 * Pager whose screens are cells of an ECMatrix. Each cell's frame has view id 10000 plus the
 * cell's center value.
 */
public class ECScrollView extends  ECHorizontalPager
{

	private int 		   					_list_cell_per_row;
	public int 		   					current_x;
	public int 		   					current_y;
	public int 		   					current_cell_id;
	
	public boolean	   					in_zoom_mode;

	public boolean	   					render_on_demand;
	public boolean 	   					wrap_only_for_even;
	public boolean 	   					use_inline_scroll;
	public boolean 	   					use_one_view_on_tap;
	public boolean 	   					one_view_per_screen;
	public boolean 	   					enable_zoom_view;
	
	public boolean 	   					treat_as_spreads;
	public boolean	   					inline_fill_content_size;
	
	//for scroller boolean
	public boolean                     	repostion_on_draw = false;
	
	//normal view
	public boolean 	   					show_as_normal_view;

	//zoom view holder
	public LinearLayout					zoomview_layout;

	// thumb view
	public boolean						show_as_thumb_view;	
	public boolean                     	show_as_grid;
	
	private int 					   	current_zoom_cell_id = 0;
	
	/**
	 * Example: the frame for cell 7 has id 10007.
	 */
	private final int view_tag_prefix    = 10000;
	private final int zoomview_tag_prefix    = 20000;
	
	public ECMatrix matrix;
	
	public boolean auto_fit_as_spread;
	
  public ECScrollView(Context context) {
	  super(context);
  }
	
  
  public ECScrollView(Context context, AttributeSet attrs) {
	  super(context, attrs);
  }
	
  public ECScrollView(Context context, ECMatrix new_matrix)
  {
	  super(context);
	  initWithMatrix(new_matrix);
  }
	
  
  @Override
 protected void onLayout(boolean changed, int l, int t, int r, int b) {
	  super.onLayout(changed, l, t, r, b);
	  // The flag is cleared before reposition() so a layout triggered by it does not repeat it.
	  if(repostion_on_draw == true)
	  {
		  repostion_on_draw = false;
		  reposition();
	  }
  }
  
  /*
   * force_snap_view_to 
   * 	uses cell ID
  */
  public void force_snap_view_to(int cell_id)
  {
	// The screen index is the cell's position among filled matrix cells.
	int scrollToX = get_matrix_index(cell_id);
	setCurrentScreen(scrollToX, true);
  }

  /*
   * get_dummy_view_for_cell for cell id 
   * 	returns a frame with an empty placeholder text view in it
   * 
  */
  public View get_dummy_view_for_cell(int cell_id)
  {
     FrameLayout  iv = new FrameLayout(getContext());
     // Tag "init" marks the frame as not loaded. render_view_at only fills frames with this tag.
     iv.setId(view_tag_prefix+cell_id);
   	 TextView title_txt = new TextView(iv.getContext());
   	 title_txt.setId(1);
   	 title_txt.setTag("init");
   	 
   	 //setting gravity
   	 title_txt.setGravity(17);
   	 iv.addView(title_txt);
   	 iv.setTag("init");
	  	return iv;
  }
  
  
  /*
   * get_list_cell_per_row
   * 	get number of cells/images to display per row
  */
  public int get_list_cell_per_row(){
	  return _list_cell_per_row ;
  }

  /*
   * get_matrix_index from cell_id
  */
  public int get_matrix_index(int cell_id){
	  // Counts filled cells column by column (i outer, j inner). Example: columns holding 1, 2 and
	  // 1 cells put cell (1,1) at index 2. An unknown cell returns the total count, one past the
	  // last.
	  int x=0;
	  for (int i=0; i<matrix.XLength(); i++)
	  {
		  for (int j=0; j<matrix.YLength(i); j++)
		  {
			if(matrix.hasValue(i,j))
			{
				CellFrame p = (CellFrame)matrix.get(i,j);
				if(cell_id==p.center)
					return x;
				x++;
			}
		  }
	  }
	  return x;
  }


  /*
   * get_matrix_position from cell_id
   * 	uses cell id
   * 	return location of a cell in a 2D array
  */
  public int[]  get_matrix_position(int cell_id)
  {
	  for (int i=0; i<matrix.XLength(); i++)
	  {
		  for (int j=0; j<matrix.YLength(i); j++)
		  {
			if(matrix.hasValue(i,j))
			{
				CellFrame p = (CellFrame)matrix.get(i,j);
				if(cell_id==p.center)
					return new int[]{i,j} ;
			}
		  }
	  }
	  // An unknown cell maps to {0,0}, the same as the first cell.
	  return new int[]{0,0};
  }


  /*
   * get_normal_view i.e. imageview for the cell_id
   * this method is called when a new cell image needs to be rendered
  */
  public ImageView get_normal_view(int cell_id)
  {
	  get_matrix_position(cell_id);
      ImageView iv = new ImageView(getContext());
      // Id 2 is what replaceNormalWithDummyView looks for when unloading.
      iv.setId(2);
      iv.setImageDrawable(getThumbImage(cell_id));
      iv.setTag("loaded");
      //this tells us if this is a wide spread view
      if(auto_fit_as_spread && is_spread_cell(cell_id))
    	  iv.setTag("spread");
  	  
      return iv;
  }

  /*
   * getthumbimage for the given cell_id
   * this is a place holder method meant to be overridden
   */
  public BitmapDrawable getThumbImage(int cell_id)
  {
	 System.gc();
	 return null;
  }


  /*
   * get_view_at from position x/y
   * inside of a 2D array
  */
  public View get_view_at(int x, int y)
  {
  	  View current_view_case = null;
  	  CellFrame p = (CellFrame)matrix.get(x,y);

      if(use_inline_scroll==true && matrix.YLength(x)>1)
      {
    	  // The column's container is looked up by the column index x as its view id.
    	  View parent_view = findViewById(x);
    	  current_view_case = parent_view.findViewById(view_tag_prefix + p.center);
      }
      else
      {
    	  current_view_case = findViewById(view_tag_prefix + p.center);
      }
      return current_view_case;
  }

  /*
   * getviewid at position x,y
  */
  public int get_viewid_at(int x, int y)
  {
  	  CellFrame p = (CellFrame)matrix.get(x,y);

      if(use_inline_scroll==true && matrix.YLength(x)>1)
      {
    	  return view_tag_prefix + p.center;
      }
      else
      {
    	  return view_tag_prefix + p.center;
      }
  }

  
  /*
   * getZoomImage for the given cell_id
   * this is a place holder method meant to be overridden
  */
  public BitmapDrawable getZoomImage(int cell_id)
  {
	 System.gc();
	 return null;
  }

  /*
   * get the zoom view
   * thsi layout can be drawn onto a normal view to display a zoom effect
  */
  public LinearLayout get_zoomview(int cell_id)
  {
	  return null;
  }

  
  /*
   * initialize the screen with matrix positions
  */
  public void initWithMatrix(ECMatrix new_matrix)
  {
	  //initial values
	  _list_cell_per_row = 0;
	 
	  //set matrix
	  matrix = new_matrix;
	  
	  //zoom view
	  zoomview_layout = get_zoomview(0);

  }
  
  /* is_spread_cell 
   * checks if a given cell is going to be part of spread screen or not
   * 		retruns true if it is in spread area
   */
  public boolean is_spread_cell(int cell_id)
  {
	  int[] pt = get_matrix_position(cell_id);
	  
	  // The first cell and every cell in the last column are single pages. All others count as
	  // spread cells, and an unknown cell counts as the first.
	  if((pt[0]==0 && pt[1] ==0) || pt[0] == (matrix.XLength()-1))
		  return false;
	  return true;
  }

  
  /*
   * remove_view_at (x,y)
   * removes view from screen that is at x,y from screen
  */
  public void remove_view_at(int x, int y)
  {
      CellFrame p = (CellFrame)matrix.get(x,y);
      View current_view = get_view_at(x,y);
      // Tags are compared by identity. This matches only because every tag here is set from the
      // same string literal.
      if(current_view != null && current_view.getTag() != "init")
        render_dummyview_for_view(current_view, p.center);
  }

  /*
   * render_actualview_for_view
   * trigger to load/display a normal view for a given view
   * 	input viewid and cell id
  */
  public void render_actualview_for_view(View dummy_view, int cell_id)
  {
  	  View normal_view = get_normal_view(cell_id);
  	  replaceDummyView(dummy_view, normal_view);
  	  
  	  // Keeps the zoom layer above the image just added to the current cell.
  	  if(enable_zoom_view && current_cell_id == cell_id)
  		  zoomview_layout.bringToFront();
  }


  /*
   * render_all_cells
   * turns on spread auto fit when auto_fit_as_spread is set
  */
  public void render_all_cells()
  {  
	  if(auto_fit_as_spread)
		  autoFitSpread = true;
	  
	  for (int i=0; i<matrix.XLength(); i++)
	  {
	  } 	
  }

  /*
   * render_dummyview_for_view
   * removes the loaded image from the actual display view
   * and marks it as not loaded
   */
  public void render_dummyview_for_view(View actual_view, int cell_id)
  {
      replaceNormalWithDummyView(actual_view, null);
  }


  /*
   * render_near_cell
   * this preloads views near by a given view
  */
  public void render_near_cell(int i, int j)
  {
	  if(render_on_demand == true)
      {
	      try
	      {
	    	  // getMethod finds only public methods, so render_view_at and remove_view_at must
	    	  // stay public with (int, int) parameters. Any exception is logged and nothing is
	    	  // rendered.
	    	  Method fn = this.getClass().getMethod("render_view_at", new Class[]{int.class, int.class});
	    	  Method c_fn = this.getClass().getMethod("remove_view_at", new Class[]{int.class, int.class});
	    	  matrix.performSelector(fn, this, 3,  i, j, c_fn);
	      }
	      catch(Exception ex)
	      {
	    	  Log.e("ECScrollView", "render_near_cell failed at " + i + "," + j, ex);
	      }
      }
      //Call GarbageCollector so Recently released image will be released
      System.gc();
  }
  
  /*
   * render_view_at x,y
   */
  public void render_view_at(int x, int y)
  {
  	  CellFrame p = (CellFrame)matrix.get(x,y);
  	  
  	  View current_view_case = get_view_at(x,y);
  	  
  	  if(current_view_case!=null)
  	  {
	    	//handles different views for inline view
	    	if(current_view_case!=null && current_view_case.getTag()=="init")
	    	{        
	        	  render_actualview_for_view(current_view_case, p.center);
	        }
  	  }
  }
    
  /*
   * render_zoom_view
   * this renders the zoom view to a given x,y view
  */
  public void render_zoom_view(int i, int j)
  {
	  View current_view_case = get_view_at(i, j);
	  if(current_view_case==null){
		  return;
	  }

	  CellFrame p = (CellFrame)matrix.get(i,j);

      //check if zoom view is already there
	  View zview = current_view_case.findViewById(3);
      // A view with id 3 inside the cell is reused as the zoom view. Otherwise the layout from
      // get_zoomview is added, so that method must return a view.
      if(zview!=null)
      {
    	  //set that as _zoomview
    	  zoomview_layout = (LinearLayout)zview;
      }
      else
      {     
    	  ViewGroup current_parent_view = (ViewGroup) current_view_case.getParent();
    	  
	      //creating new zoomview for this cell
	      zoomview_layout = get_zoomview(p.center);
	      
	      //added at current parent view
	      current_parent_view.addView(zoomview_layout);
	      getZoomImage(p.center);
	      replaceNormalView(current_view_case, zoomview_layout);
      }
      
      current_cell_id = p.center;
  }

  /*
   * replaceDummyVIew with another VIew
   * e.g. loading view with Normal view
   */
  public void replaceDummyView(View dummy_view, View normal_view)
  {
	  FrameLayout parent_view = (FrameLayout) dummy_view;
	  // The target must be a FrameLayout. Tag "loaded" stops render_view_at from adding a second
	  // image.
	  parent_view.setTag("loaded");
	  parent_view.addView(normal_view);
  }

  /*
   * moves the given view from its parent into the current view
   * unless the current view already holds a view with its id
  */
  public void replaceNormalView(View current_view, View normal_view)
  {
	  FrameLayout parent_parent_view = (FrameLayout)current_view;
	  ViewGroup parent_view = (ViewGroup) normal_view.getParent();
	  View v = parent_parent_view.findViewById(normal_view.getId());
	  // Moves the view only when the target does not already hold its id, so repeated calls do not
	  // add it twice.
	  if(v == null){
		  parent_view.removeView(normal_view);
		  parent_parent_view.addView(normal_view);	  
	  }

  }


  /*
   * removes the actual view (id 2) from the normal view
   * and marks the normal view as not loaded
  */
  public void replaceNormalWithDummyView(View normal_view, View dummy_view)
  {
	  FrameLayout  dummy_view1 = (FrameLayout) normal_view;
	  View actual_view = dummy_view1.findViewById(2);
	  if(actual_view!=null)
      {
		  dummy_view1.removeView(actual_view);
		  dummy_view1.setTag("init");
      }
  }

  /*
   * replaceZoomView with another zoom view
   * 	does nothing here
  */
  public void replaceZoomView(View old_zoom_view , View new_zoom_view)
  {
  }
  
  /*
   * reposition view according to the view switch resolution
  */
  public void reposition()
  {
	  // Reads the position of current_cell_id; the snap then renders and zooms that cell.
	  int[] last_pt = get_matrix_position(current_cell_id);
	  snap_view_to(current_cell_id);
	  update_zoomview(last_pt[0],last_pt[1], false);
  }


  /*
   * set_list_cell_per_row
   * for thumb viewing case we want to know 
   * how many cells we want to insert in a row
  */
  public void set_list_cell_per_row(int cell_per_row){
	  _list_cell_per_row = cell_per_row;
  }


  /*
   * set ecscrollview to normal view i.e. ImageView
   */
  public void set_show_as_normal_view(boolean flag)
  {
      show_as_normal_view=flag;

      if(show_as_normal_view==true)
      {
      	  // Normal mode: images load on demand near the current cell, with zoom on.
      	  show_as_grid			   = true;
      	  enable_zoom_view		   = true;
      	  use_inline_scroll		   = true;
      	  render_on_demand		   = true;
      	  inline_fill_content_size = false;
      	  use_one_view_on_tap 	   = false;
      	  one_view_per_screen 	   = false;
      }

      show_as_thumb_view = !show_as_normal_view;
  }

  /*
   * set_show_as_thumb_view alias thumd view
   * 	
  */
  public void set_show_as_thumb_view(boolean flag){
      show_as_thumb_view = flag;

      if(show_as_thumb_view==true)
      {
    	  // Thumb mode: on-demand rendering and zoom off.
    	  show_as_grid 			  = true;
    	  enable_zoom_view 		  = false;
    	  use_inline_scroll 	  = true;
    	  render_on_demand 		  = false;
    	  inline_fill_content_size= true;
    	  use_one_view_on_tap 	  = true;
    	  one_view_per_screen 	  = false;
      }

      show_as_normal_view = !show_as_thumb_view;
  }


  
  /*
   * snap_view_to a cell id
  */
  public void snap_view_to(int new_cell_id){
	  int[] point = get_matrix_position(new_cell_id);
	  snap_view_to(point[0], point[1]);
  }

  /*
   * snap view to (x,y)
   */
  public void snap_view_to(int new_x, int new_y)
  {  
	  view_reached_at(new_x,new_y);
  }
  
  /*
   * snap view to x,current y
   */
  public void snap_view_to_x(int new_x){
	  snap_view_to(new_x, current_y);
  }

  /*
   * snap view to y x,current_x
   */
  public void snap_view_to_y(int new_y){
	  snap_view_to(current_x, new_y);
  }

  
  /*
   * toggelView between normal image and thumb view
  */
  public void toggelView(){

      // Re-applies the active mode's presets, then restores the current cell.
      if(show_as_thumb_view)
      	set_show_as_thumb_view(true);
      else
      	set_show_as_normal_view(true);

      reposition();
  }

  /*
   * update_zoomview
   * UPDATES_ZOOMS the zoom view 
  */
  public void update_zoomview(int i, int j, boolean clear)
  {
      if(enable_zoom_view==true)
      {
       //remove existing zoom view
       replaceZoomView(zoomview_layout, null);
       
       //create new zoom view
       render_zoom_view(i,j);
      }
  }
  
  /*
   * view reached at x,y 
   * this method is triggered when view is first snapped to a position
  */
  public void view_reached_at(int new_x,int new_y)
  {
	  // Empty matrix positions are ignored and leave current_x, current_y and current_cell_id
	  // unchanged.
	  if(matrix.hasValue(new_x,new_y))
      {
    	 CellFrame p = (CellFrame)matrix.get(new_x,new_y);
    	 render_near_cell(new_x,new_y);
         
    	update_zoomview(new_x,new_y,false);
         
    	//re-set current index
    	current_x = new_x;
    	current_y = new_y;
    	current_cell_id = p.center;
      }
  }
}
