/*
 * Binds search results to list rows. Each row pairs a matched text line with a cell id at the same
 * index of two parallel lists; getCount uses only the line list, so both lists need equal length.
 * getView reuses or inflates a left-to-right or right-to-left row and queries the CellSource table
 * for the cell. It then asks the shared FreeScrollView pager for the page number and sub-chapter,
 * renders them as HTML, and loads a thumbnail.
 */
package com.ec.syrezo.search;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.rpc.bitmap.util.ImageFetcher;
import com.ec.rpc.controller.Pager;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.image.lazylist.ImageLoader;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import org.json.JSONArray;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
	Context context;

	ArrayList<String> adapList_line;
	ArrayList<Integer> adapList_pageno;
	boolean rtl;
	LayoutInflater mInflater;
	SearchModel model;
	String pageNumber = "";
	
	String title=null;
	String pageNo;
	ImageLoader lazyload;
	String dbName;
	private SQLiteDatabase db;
	ImageFetcher mImageFetcher;
	public static float getScale(Context context) {
		// Screen density factor, e.g. 1.0 on baseline screens and 2.0 on screens with twice the
		// pixel density.
		return context.getResources().getDisplayMetrics().density;
	}

	public  static boolean isTablet(Context context) {
		// True when the masked size equals 4 or the large size constant.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

		return (xlarge || large);
	}
	public ListAdapter(Context searchContext,
			ArrayList<String> line, ArrayList<Integer> page_no,boolean isrtl,int catalogueID,ImageFetcher mImageFetcher) {
		context = searchContext;
		 adapList_line = line;
		 adapList_pageno = page_no;
		rtl=isrtl;
		mInflater = LayoutInflater.from(context);
		model = SearchModel.getInstance();
		lazyload = new ImageLoader(context);
		this.mImageFetcher = mImageFetcher;

	}
	/**
	 * Tablets keep 220x165. Phones are sized by density: 2 or more gives 320x200, above 1 gives
	 * 220x170, and 1 or less gives 170x90, so a scale of 1.5 yields {220, 170}.
	 */
	public int[] calculateThumbImageSize(Context context){
		int iWidth=220,iHeight=165;
		if(!isTablet(context)){
			if(getScale(context)>=2){
			iHeight=200;
			}else if(getScale(context)>1){
			iHeight=170;
			}else{
			iHeight=90;
			}
			if(getScale(context)>=2){
			iWidth=320;
			}else if(getScale(context)>1){
			iWidth=220;
			}else{
				iWidth=170;
			}
		}
		return new int[]{iWidth,iHeight};
	}
	public int getCount() {
		return adapList_line.size();
	}

	public Object getItem(int pos) {
		return adapList_line.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int pos, View view, ViewGroup parent) {
		// Any exception skips the rest of the binding. A recycled view then has its text and
		// image cleared, and if inflation failed an empty view is returned.
		try {
			ViewHolder holder;
			// A recycled view is reused only when its tag is a ViewHolder; the plain View returned
			// on error has no tag and is replaced by a fresh inflation.
			if (view == null || !(view.getTag() instanceof ViewHolder)) {

				if (rtl) {

					view = mInflater.inflate(R.layout.rtl_search_result, null);
				} else {
					view = mInflater.inflate(R.layout.search_result, null);
				}
				holder = new ViewHolder();
				holder.textLine = (TextView) view.findViewById(R.id.t_name);
				holder.image = (ImageView) view.findViewById(R.id.thump);
				
				holder.img_layout = (LinearLayout) view
						.findViewById(R.id.img_layout);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}

			dbName = "/data/data/" + context.getPackageName()
					+ "/databases/"
					+ "hana_db.sqlitee";
			// The cell id at pos is concatenated straight into the SQL text.
			String query = "select * from CellSource where cell_id=" +  adapList_pageno.get(pos);
			
			// The database is opened once and queried again on every row bind.
			if (db == null || !db.isOpen())
				db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			Cursor mycursor = db.rawQuery(query, null);
			JSONArray json_return = model.getArrayForCursor(mycursor);
			// a missing row or source url gives an empty string and the binding goes on
			if (json_return != null && json_return.optJSONObject(0) != null)
				json_return.optJSONObject(0).optString("url");
			// The thumbnail size comes from ViewManager rather than this class's
			// calculateThumbImageSize, with index 0 as width and index 1 as height.
			LinearLayout.LayoutParams handsetParam = ViewManager
					.linearLayoutParams(
							ViewManager
							.calculateThumbImageSize(context,
							true)[0],
							ViewManager.calculateThumbImageSize(
									context, true)[1]);
			holder.image.setAdjustViewBounds(true);
			holder.image.setBackgroundColor(Color.DKGRAY);
			holder.image.setLayoutParams(handsetParam);
			
			try {
				
				System.out.println("Before Pager  Number method");
				// pageNumber and title are fields, not locals. They are cleared first, so if this
				// lookup fails the row shows empty values.
				pageNumber="";
				title="";
				// A null result from getCellData throws NullPointerException on the next line,
				// which the catch below absorbs.
				Pager.CellData data=FreeScrollView.pager.getCellData(adapList_pageno.get(pos));
				pageNumber=data.pageNo;
				System.out.println("Test in Search :"+FreeScrollView.pager.getScreenByCellId(adapList_pageno.get(pos)));
				System.out.println("Size of the Adapter line and page is :"+adapList_line.size()+" "+adapList_pageno.size() +" "+pageNumber);
				title=data.subChapter;
				// An empty or null subChapter is replaced.
				if(title == null || title.length() <= 0)
					title="EXAMPLECO";
				System.out.println("After Pager  Number method"+pageNumber+" "+title+"  pageNo :"+pageNo);
				if(rtl){

					// For example "12-13" becomes "13-12". A value without "-" throws on index 1
					// before the assignment, so pageNumber keeps the unswapped value.
					String[] rtl_pageNo=pageNumber.split("-");
					pageNumber=rtl_pageNo[1]+"-"+rtl_pageNo[0];
					Log.v("rtl Page No", "=="+pageNumber);

				}	

			} catch (Exception e) {

				try{
					System.err.println("Error on adapter for pageno or title"
							+ pageNumber+" "+pos+"   "+e);
				}catch(Exception e1){
					try{
						System.err.println("Error on adapter for pageno or title"+title+" "+e1);}
					catch(Exception e2){
						System.err.println("Error on adapter for pageno or title");
						
					}
				}

			}
			try {
				System.out.println("Line Is :"
						+ adapList_line.get(pos));
			} catch (Exception e) {
				System.err.println("Error on Line Arraylist"); 

			}
			
			// Right-to-left rows omit the matched line and show only the title and the page label.
			holder.textLine.setText(Html.fromHtml("<b>"
					+ title + "</b>"
					+"<br /><small><font color='#ffffff'>" 
					+ SearchView.dictionary.get("SEARCH_FOUND_ON_PAGE") + " "
					+ pageNumber + "</font></small>" +
							"<BR /><BR />"+
					(rtl ? ""
									: "<small><small><font color='#ffffff'>"
											+ adapList_line.get(pos)
											+ "</font></small></small>")));
		
				// The thumbnail is looked up by the pager's selection position for the row's cell
				// id.
				lazyload.DisplayImage(FreeScrollView.pager.getSelectionPositionByNavigationId(adapList_pageno.get(pos)), holder.image);

		} catch (Exception e) {
			System.err.println("Adapter Exception in View" + e);
			if (view == null) {
				view = new View(context);
			} else if (view.getTag() instanceof ViewHolder) {
				ViewHolder stale = (ViewHolder) view.getTag();
				if (stale.textLine != null)
					stale.textLine.setText("");
				if (stale.image != null)
					stale.image.setImageDrawable(null);
			}
		}
		return view;
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		ImageView image;
		TextView textLine;
		LinearLayout img_layout;
	}

}
