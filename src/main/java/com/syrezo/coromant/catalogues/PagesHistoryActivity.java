/*
 * Shows the page history for the open catalogue as a list, newest entry first, and lets the user
 * jump back to one of those pages. onCreate builds the screen only when FreeScrollView.pager
 * exists and canOpenSubActivity allows its catalogue. It then sets up the thumbnail fetcher and
 * action bar and hands FreeScrollView.historySet to HistoryAdapter, which copies it into the
 * shared myArray that getView, the open button and onBackPressed all read. Opening an entry
 * removes it from historySet and adds it back before finishing. onDestroy clears and closes the
 * fetcher's cache and drops the array.
 */
package com.syrezo.coromant.catalogues;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.bitmap.util.ImageCache;
import com.ec.rpc.bitmap.util.ImageFetcher;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.image.lazylist.ImageLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public class PagesHistoryActivity extends BaseActivity{ 
	
	ListView listHistory;
	/**
	 * Starts empty so getCount returns 0 until HistoryAdapter fills it; onDestroy sets it to null,
	 * and onBackPressed then skips its history check.
	 */
	String[] myArray = {};
	Context mContext;
	ProgressDialog dialog;
	
	Activity activity;
	RelativeLayout header;
	RelativeLayout actionBarLayout, gridLayoutView;
	ShareActivity.ShareGridAdapter adapter;
	int cellSelectedPos;
	ImageView share_Image;
	Button sharebt;
	LinearLayout social_item_layout, topbar_share_layout;
	
	TextView back_text, txt_recent;
	
	public HistoryAdapter historyAdapter=null;
	
	RelativeLayout backHeaderLayout, backbt_layout;

	private ImageFetcher mImageFetcher;
	private String IMAGE_CACHE_DIR = "thumbs";
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		ViewManager.setOrientation(getApplicationContext());
		
		buildShareActionBar();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		super.onCreate(savedInstanceState);  
		
		Logger.log("Inside page history activity >>>");
		
		// When there is no pager or the catalogue may not open a sub-activity, no layout is set
		// and the activity stays empty.
		if(FreeScrollView.pager != null && canOpenSubActivity(FreeScrollView.pager.catalougeId)){ 
			
			if (mImageFetcher != null) { 
				mImageFetcher.setPauseWork(false);
				mImageFetcher.setExitTasksEarly(true);
				mImageFetcher.flushCache(); 
				mImageFetcher.closeCache();
			}
			
			getWindow().setFlags(
			        WindowManager.LayoutParams.FLAG_FULLSCREEN,
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.overridePendingTransition(0,0); 

			setContentView(R.layout.page_history);
			
			mContext = this;
			
			listHistory = (ListView) findViewById(R.id.listHistory);
			back_text = (TextView) findViewById(R.id.back_text);
			back_text.setText(Dictionary.getWord("HISTORY_VIEW_TITLE")); 
			txt_recent = (TextView) findViewById(R.id.txt_recent);
			txt_recent.setText(Dictionary.getWord("HISTORY_VIEW_TEXT"));
			
			// Tablets take the header size from the addon_holder_header dimension; other devices
			// use 16.
			back_text.setTextSize(SystemUtils.isTablet()?getResources().getDimension(R.dimen.addon_holder_header):16);
			
			ImageView hist_image = (ImageView) findViewById(R.id.back_image);
	
			if(SystemUtils.isLargeTablet()){
				hist_image.setImageResource(R.drawable.history);
			}
			
			backHeaderLayout = (RelativeLayout) findViewById(R.id.backbg);
			
			// init must come before the adapter is set, because getView calls
			// mImageFetcher.loadImage; with a null fetcher that call throws, getView's catch logs
			// it, and the row is left unfilled.
			init();
			historyAdapter = new HistoryAdapter(FreeScrollView.historySet);
			listHistory.setAdapter(historyAdapter);
			
			// Any exception from dismissing the progress indicator is swallowed so it cannot abort
			// onCreate after the list is in place.
			try{
				BaseApp.dismissProgress();			
			}catch (Exception e) {
			
			}
		}
	}
	
	private void init(){
		initBitmapCache();
		buildShareActionBar();
	}
	
	ActionBar actionBar;
	
	/**
	 * Builds the fetcher at most once per instance: 500x500 thumbnails, cached under the "thumbs"
	 * directory.
	 */
	private void initBitmapCache(){
		if (mImageFetcher == null) {
			ImageCache.ImageCacheParams cacheParams =	new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
			mImageFetcher = new ImageFetcher(this, 500, 500);
			mImageFetcher.setImageType(ImageFetcher.Type.THUMBVIEW);
			mImageFetcher.setImageFadeIn(true);
			mImageFetcher.addImageCache( this, cacheParams);
		}
	}
	
	/**
	 * Runs from init and again on every configuration change; old actions are removed first so
	 * each rebuild starts from an empty bar.
	 */
	private void buildShareActionBar(){ 
		if(actionBar != null){
			actionBar.removeAllActions();
		}
		
		setActionListIndex(RPCActionSettings.ActionGroup.CATALOGUE);
		refreshActionBar(true);
		buildActionBar(this,false, 2);
		
		actionBar = getRPCActionBar();
		actionBar.setShadowVisibility(View.GONE);
		
		// On large tablets FreeScrollView.mContext is cast to FreeScrollView, so it must hold that
		// activity at this point.
		if(SystemUtils.isLargeTablet()){
			((FreeScrollView)FreeScrollView.mContext).initCustomActionbar(mContext, actionBar);
		}
		
		ViewManager.overrideActionbar(actionBar, mContext);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log("calling remove history destroy 1");
		
		myArray = null;
		
		// The fetcher is cleared, unpaused, told to exit tasks early, then flushed and closed;
		// nulling it afterwards lets a later initBitmapCache create a fresh one.
		if (mImageFetcher != null) {
			mImageFetcher.clearCache(); //right place to clear Cache
			mImageFetcher.setPauseWork(false);
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
			mImageFetcher.closeCache();
		}
		
		mImageFetcher = null; 
		
		System.gc();
	}
	
	@Override
	public void onBackPressed() {
		
		// myArray[0] is the newest entry because the adapter reversed the set. Its third "~" field
		// is compared with the pager's current cell. Example: historySet [A, B, C] gives myArray
		// [C, B, A]; if C's cell id differs from the current cell, A is removed from historySet
		// and added back.
		if(myArray != null && myArray.length > 0){
			String tmp=myArray[0];
 	 	 	Logger.log("array value 3 >>"+tmp);
 	 	 	String[] split = tmp.split("~");
 	 	 	// A newest entry with fewer than three fields or a non-numeric cell id makes parseInt
 	 	 	// or the index throw here, and nothing in this method catches it.
 	 	 	int cid = Integer.parseInt(split[2]);
 	 	 	Logger.log("FreeScrollView.getPager().currentCell.id >> cid" + FreeScrollView.getPager().currentCell.id + "   " + cid);
		
			if(FreeScrollView.getPager().currentCell.id != cid){
				FreeScrollView.historySet.remove(myArray[myArray.length - 1]);
				FreeScrollView.historySet.add(myArray[myArray.length - 1]);
			}
		}

		 if(dialog!=null && dialog.isShowing())
	 		 dialog.dismiss();
		 
		 finish();
	}
	
	// History entries have the form "catalogueId~pageNumber~cellId"
	public class HistoryAdapter extends BaseAdapter{
		/**
		 * These fields are overwritten by every getView call and by the click handler, so they
		 * only hold the values of the row handled last.
		 */
		int catId, cellId;
		String pageNumber;
		String[] split={};
		ImageLoader loader=null;
		
		/**
		 * The set is copied into the outer myArray rather than an adapter field, so the activity's
		 * back handling sees the same array. Arrays.asList is backed by that array, so reversing
		 * the list reverses myArray in place.
		 */
		public HistoryAdapter(Set<String> historySet) {
			myArray = historySet.toArray(new String[historySet.size()]);
			Collections.reverse(Arrays.asList(myArray));
			
			for ( int i = 0; i < myArray.length; i++) {
				Logger.log("myArray 1 >>" + myArray[i]);

			}
		
		}
		
		@Override
		public int getCount() {
			return myArray.length;
		}

		@Override
		public String getItem(int position) {
			return myArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater layoutInflater = ((Activity)mContext).getLayoutInflater();
			Holder holder;
			
			
			if(convertView==null)
			{
				int screenHeight = PagesHistoryActivity.this.getResources().getDisplayMetrics().heightPixels;
				int screenWidth = PagesHistoryActivity.this.getResources().getDisplayMetrics().widthPixels;
				
				Log.e("screenHeight, screenWidth >>",screenHeight + "  " +  screenWidth);
				
				// Screens 480 pixels tall or less get the compact row layout. For example,
				// heightPixels 800 inflates the normal one.
				if(screenHeight <= 480)
					convertView = layoutInflater.inflate(R.layout.page_history_content_low,null);
				else
					convertView = layoutInflater.inflate(R.layout.page_history_content,null);
				
				holder = new Holder();
				holder.pageName=(TextView)convertView.findViewById(R.id.txt_page);
				holder.openbutton = (Button)convertView.findViewById(R.id.openbutton);
				holder.pageImage = (ImageView)convertView.findViewById(R.id.image);
				holder.layImage = (LinearLayout)convertView.findViewById(R.id.lay_image);
				holder.container = (LinearLayout)convertView.findViewById(R.id.container_layout);
				// The holder is stored on the view so a recycled row skips the findViewById
				// lookups.
				convertView.setTag(holder);
			}
			else
			{
				holder=(Holder)convertView.getTag();
			}
			
			holder.openbutton.setText(Dictionary.getWord("OPEN"));
			
			try{
				Logger.log("catId ..." + myArray[position]);
				Logger.log("catId ..." + catId + "  " + FreeScrollView.getPager().catalougeId);
				if(myArray[position] != null) {
				
					String tmp = myArray[position];
					Logger.log("array value 2 >>"+tmp);
					
					split = tmp.split("~");
					pageNumber = split[1];
					catId = Integer.parseInt(split[0]);
					Logger.log("catId ..." + catId + "  " + FreeScrollView.getPager().catalougeId);
					// Only entries from the catalogue open in the pager get a thumbnail, label and
					// listener. Other rows are blanked and their listener is cleared, because a
					// recycled view may still carry the previous row's image, text and click
					// handler. Example: "12~5~340" with pager catalogue 12 shows label "5" and the
					// thumbnail for cell 340.
					if(catId == FreeScrollView.getPager().catalougeId){
						
						
						 cellId = Integer.parseInt(split[2]);
						 // The cell id is mapped to the pager's selection position, and that
						 // position is what the fetcher loads into the row's image.
						 mImageFetcher.loadImage(FreeScrollView.getPager().getSelectionPositionByNavigationId(cellId), holder.pageImage);
						 
						 holder.pageImage.setBackgroundColor(Color.DKGRAY);
						 
						holder.pageName.setText(pageNumber);
						holder.openbutton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The entry is re-parsed from this row's position at click time,
								// because the shared split and id fields may by then hold another
								// row's values.
								String tmp=myArray[position];
		 	 	 				Logger.log("array value 3 >>"+tmp);
		 	 	 				split = tmp.split("~");
		 	 	 				int cid = Integer.parseInt(split[2]);
		 	 	 				Logger.log("inside open button click cell id >>" + cid);
		 	 	 				
		 	 	 				// Moves the main pager to the screen holding that cell without
		 	 	 				// animation, before this activity closes.
		 	 	 				FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenPositionByNavigationId(cid), false);
		 	 	 				
		 	 	 				
		 	 	 				// Removing and re-adding the entry refreshes its place in
		 	 	 				// historySet, so the page just opened counts as the latest visit
		 	 	 				// when the set keeps insertion order.
		 	 	 				FreeScrollView.historySet.remove(myArray[position]);
		 	 	 				FreeScrollView.historySet.add(myArray[position]);
		 	 	 				
		 	 	 				finish();
			 
							}
						});
					} else {
						holder.pageImage.setImageDrawable(null);
						holder.pageName.setText("");
						holder.openbutton.setOnClickListener(null);
					}
					
				}
				
			} 
			catch (Exception e) {
				// A bad entry or a failed load leaves the row as inflated or recycled; the error
				// is only logged.
				Logger.error("Error on breadcrum back : ", e);
			}
			
				return convertView;
		}
		
		class Holder
		{
			TextView pageName;
			Button openbutton;
			ImageView pageImage;
			LinearLayout layImage, container;
		}
	}
}
