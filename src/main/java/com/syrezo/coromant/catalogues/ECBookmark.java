/*
 * Builds and drives the catalogue screen's bookmark list panel, using static views on
 * FreeScrollView and bookmark data loaded by BookmarkDetailView. The first constructor flips the
 * panel's visibility with a slide, loads the bookmarks and binds them to bookmarkList through the
 * inner adapter. A tap on a row then moves the pager to that bookmark's page. The second
 * constructor serves a context menu: it reloads the bookmarks, then edits or deletes the chosen
 * one. After a delete it rebinds the list so the rows match the stored data.
 */
package com.syrezo.coromant.catalogues;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.components.AddBookmark;
import com.ec.rpc.core.utils.UIUtils;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.CataloguePager;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.preference.PreferenceValue;

public class ECBookmark {

	/**
	 * Its lists notes, pageNo, bookmarkImage and cellID are read by the same row position, and
	 * gettingBookmark refills them before each use.
	 */
	BookmarkDetailView getPageBookmark;
	Context context;

	public ECBookmark(Context context) {
		this.context = context;
		flipFlopBookmarkView();
		getPageBookmark = new BookmarkDetailView();
		getPageBookmark.gettingBookmark();
		// The adapter is set after gettingBookmark so that getCount reads the loaded lists.
		FreeScrollView.bookmarkList.setAdapter(new MyCustomAdapter());
		FreeScrollView.bookmarkList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
				
						// A single page label such as "5" maps to screen 4 in orientation 1, and
						// to screen 5/2+1 = 3 in orientation 2.
						if(FreeScrollView.pager.isSingle()){
							   String page = (String) arg0.getItemAtPosition(position);
				           	   int goTOPage = Integer.parseInt(page);
				           	   if(BaseActivity.getOrientation() == 1){
				           	    FreeScrollView.mViewPager.setCurrentScreen(
				           	      goTOPage - 1, false);
				           	   }else if(BaseActivity.getOrientation() == 2){
				           	    FreeScrollView.mViewPager.setCurrentScreen(
				           	      (goTOPage / 2) + 1, false);
				           	   }
						}else{
						   // Spread labels such as "6-7" are split on the dash and only the first
						   // number is used. "6-7" goes to screen 5 in orientation 1 and to 6/2 =
						   // 3 in orientation 2, one less than the single-page formula gives for
						   // 6.
						   String[] aryPage = ((String) arg0.getItemAtPosition(position)).split("-");
				           int goTOPage = Integer.parseInt(aryPage[0]);
				           if (BaseActivity.getOrientation() == 1) {
				            FreeScrollView.mViewPager.setCurrentScreen(goTOPage - 1,
				              false);
				           } else if (BaseActivity.getOrientation() == 2) {
				            FreeScrollView.mViewPager.setCurrentScreen(
				              (goTOPage / 2), false);
				           }
						}
				           // Runs after every tap, so the toolbar flips even when the orientation
				           // is neither 1 nor 2 and no jump happens.
				           CataloguePager.flipFlipToolbar();
					}
				});
	}

	/**
	 * Neither flips the panel nor sets an adapter itself; navigatePage rebinds the list only after
	 * a delete.
	 */
	public ECBookmark(Context context, int menuItemIndex, final AdapterView.AdapterContextMenuInfo info) {
		this.context = context;
		navigatePage(menuItemIndex, info);
	}
	/**
	 * Gravity sets the direction and is tested for "top" first. With "top", hiding slides the
	 * panel up and showing slides it down; with "bottom", it is the reverse; with neither word,
	 * nothing changes. Hiding uses INVISIBLE, so the panel keeps its space. A GONE panel fails the
	 * VISIBLE test and is therefore shown.
	 */
	public static void flipFlopBookmarkView() {
		if(PreferenceValue.getGravity().toLowerCase().toString().contains("top")){
		if (FreeScrollView.bookmarLayout.getVisibility() == View.VISIBLE) {
		
						FreeScrollView.bookmarLayout.setVisibility(View.INVISIBLE);
						FreeScrollView.bookmarLayout.startAnimation(ECAnimation.slideAnimation("top_up"));
		
				} else {
		
						FreeScrollView.bookmarLayout.setVisibility(View.VISIBLE);
						FreeScrollView.bookmarLayout.startAnimation(ECAnimation.slideAnimation("top_down"));
		
				}
		}
		else if(PreferenceValue.getGravity().toLowerCase().toString().contains("bottom")){
			if (FreeScrollView.bookmarLayout.getVisibility() == View.VISIBLE) {
				
				FreeScrollView.bookmarLayout.setVisibility(View.INVISIBLE);
				FreeScrollView.bookmarLayout.startAnimation(ECAnimation.slideAnimation("bottom_down"));

		} else {

				FreeScrollView.bookmarLayout.setVisibility(View.VISIBLE);
				FreeScrollView.bookmarLayout.startAnimation(ECAnimation.slideAnimation("bottom_up"));

		}
		}
		
	}

	/**
	 * The bookmarks are reloaded first, so info.position indexes cellID as freshly read. Index 0
	 * passes that bookmark's cell id to AddBookmark. Indexes 1 and 2 both delete it and differ
	 * only in the boolean passed to deletePageBookmark. After a delete, the list is reloaded, the
	 * floating bookmark status refreshed and a new adapter set. Any other index does nothing
	 * beyond the first reload.
	 */
	public void navigatePage(int menuItemIndex, AdapterView.AdapterContextMenuInfo info) {
		
		getPageBookmark = new BookmarkDetailView();
		getPageBookmark.gettingBookmark();
		
		if (menuItemIndex == 0) {  //Edit bookmark item
			new AddBookmark(FreeScrollView.activity,getPageBookmark.cellID.get(info.position));
		}
		if (menuItemIndex == 1) {  //Delete bookmark item
			getPageBookmark.deletePageBookmark(context,
					getPageBookmark.cellID.get(info.position),false);
			getPageBookmark.gettingBookmark();
			new AddBookmark();
			AddBookmark.setFloatingBookmarkStatus();
			FreeScrollView.bookmarkList.setAdapter(new MyCustomAdapter());

		} 
		else if (menuItemIndex == 2) {
			getPageBookmark.deletePageBookmark(context,
					getPageBookmark.cellID.get(info.position),true);
			getPageBookmark.gettingBookmark();
			new AddBookmark();
			AddBookmark.setFloatingBookmarkStatus();
			FreeScrollView.bookmarkList.setAdapter(new MyCustomAdapter());

		}
	}

	/**
	 * Sets the shared content view to full width, with its height taken from
	 * ViewManager.setContentLayoutParams, and paints the preference gradient. A view with no
	 * layout params yet is left alone.
	 */
	public void setBookmarkContentSize() {

		ViewGroup.LayoutParams currentParams = FreeScrollView.content
				.getLayoutParams();
		if (currentParams != null) {

			currentParams.height = ViewManager
					.setContentLayoutParams(context);
			currentParams.width = ViewGroup.LayoutParams.FILL_PARENT;
			FreeScrollView.content.setLayoutParams(currentParams);
			FreeScrollView.content.setBackgroundDrawable(UIUtils
					.gradientBackground(
							PreferenceValue.getContentStartColor(),
							PreferenceValue.getContentEndColor(), "no_corner"));
		}
	}

	/**
	 * getCount uses the size of notes while the rows read pageNo and bookmarkImage, so those lists
	 * need at least as many entries as notes.
	 */
	class MyCustomAdapter extends BaseAdapter {

		public int getCount() {
			return getPageBookmark.notes.size();
		}

		public String getItem(int position) {
			return getPageBookmark.pageNo.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater;
			// If context is not an Activity the cast throws, and the inflater is taken from
			// FreeScrollView.mContext instead.
			try {
				inflater = ((Activity) context).getLayoutInflater();
			} catch (Exception e) {
				inflater = ((Activity) FreeScrollView.mContext)
						.getLayoutInflater();
				e.printStackTrace();
			}
			View row = inflater.inflate(R.layout.ecbookmark_adapter, parent,false);
			TextView textview = (TextView) row.findViewById(R.id.txt_bookmark);
			ImageView imageview = (ImageView) row.findViewById(R.id.image);
			
			// The page label is parsed as HTML before it is shown.
			textview.setText(Html.fromHtml(getPageBookmark.pageNo.get(position)));
			LinearLayout layImage = (LinearLayout)row.findViewById(R.id.lay_image);
			LinearLayout root = (LinearLayout)row.findViewById(R.id.root_adapter);

			LinearLayout.LayoutParams handsetParam = ViewManager
					.linearLayoutParams(
							ViewManager.calculateThumbImageSize(context)[0],
							ViewManager.calculateThumbImageSize(context)[1]);

			layImage.setLayoutParams(handsetParam);

			imageview.setAdjustViewBounds(true);
			imageview
					.setImageBitmap(getPageBookmark.bookmarkImage.get(position));
			imageview.setBackgroundColor(Color.DKGRAY);
			// The page number position maps "left" to 1 and "right" to 3; "center" or any other
			// value gives 2, which is then used to place the text inside root.
			int angle = 2;

			if (PreferenceValue.getPageNumberPos().toString()
					.equalsIgnoreCase("left")) {
				angle = 1;
			} else if (PreferenceValue.getPageNumberPos().toString()
					.equalsIgnoreCase("right")) {
				angle = 3;
			} else if (PreferenceValue.getPageNumberPos().toString()
					.equalsIgnoreCase("center")) {
				angle = 2;
			}

			Utils.setLinearlayoutInsideViewPos(root, textview, angle);
			
			return row;
		}
	}

}
