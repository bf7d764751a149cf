/*
 * Builds and drives the favourites screen, which shows bookmarked pages and bookmarked products in
 * two horizontal galleries. showAllBookmarksPage acts as a toggle. When the favourites layout is
 * hidden, it reloads both sets of parallel lists from the stored bookmark JSON, sizes the
 * thumbnails, updates the empty-state labels and binds PageAdapter and ProductAdapter with their
 * click listeners; when the layout is visible, it closes it. The instance flag check is the edit
 * mode that both adapters read to show delete icons, open note editors and block navigation.
 * Deletes and note edits write through JsonToDB or Bookmark, then reload the matching lists and
 * notify the adapter.
 */
package com.syrezo.coromant.catalogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.addons.Bookmark;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.data.JsonToDB;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.CataloguePager;
import com.ec.rpc.core.view.SetterGetter;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.preference.PreferenceValue;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookmarkDetailView {

	/**
	 * Shared edit/done button. Its label switches between the remove and done words, and
	 * editButtonColor tints it by whether any bookmark exists.
	 */
	public static Button edit;
	/**
	 * Edit mode flag. While true, both adapters show delete icons, note taps open an edit dialog,
	 * and gallery taps do not navigate.
	 */
	public boolean check = false;
	// delete button visibility option close button is show,delete icon.creation of object
 	public int isCloseButton = 0;

	/**
	 * Display density, read in calculateThumbImageSize to choose the phone thumbnail sizes.
	 */
	private float scale;
	public RelativeLayout editButtonLayout;

	ArrayList<ImageView> bookmarkDeleteButton = new ArrayList<ImageView>();
	/**
	 * bookmarkImage, cellID, notes, pageNo and pageFavEditText are filled together by
	 * gettingBookmark, so index i in each describes the same page bookmark and equals its gallery
	 * position.
	 */
	ArrayList<Bitmap> bookmarkImage = new ArrayList<Bitmap>();
	ArrayList<Integer> cellID = new ArrayList<Integer>();
	ArrayList<Integer> imagePos = new ArrayList<Integer>();
	/**
	 * Static galleries, so setBookMarkMargin can move them without an instance; they must be set
	 * before showAllBookmarksPage runs.
	 */
	public static Gallery pageBookmark;
	public static Gallery productBookmark;
	ArrayList<String> notes = new ArrayList<String>();
	ArrayList<String> pageFavEditText = new ArrayList<String>();
	ArrayList<String> pageNo = new ArrayList<String>();
	/**
	 * Product lists filled together by gettingProductBookmark; ProductAdapter takes its item count
	 * from productNotes.
	 */
	ArrayList<Integer> productCellID = new ArrayList<Integer>();
	ArrayList<ImageView> productDeleteButton = new ArrayList<ImageView>();
	ArrayList<String> productFavEditText = new ArrayList<String>();
	ArrayList<String> productIDs = new ArrayList<String>();
	ArrayList<Bitmap> productImage = new ArrayList<Bitmap>();
	ArrayList<String> productName = new ArrayList<String>();
	ArrayList<String> productNotes = new ArrayList<String>();
	ArrayList<String> productPageNo = new ArrayList<String>();

	/**
	 * Set by goToPageProduct from the tapped product row, so the product can be opened after the
	 * favourites view closes.
	 */
	public static String clicketProductId, clickedCellId;

	/**
	 * Set by ispageAvailable. When both are true, the edit button turns light blue and its click
	 * handler does nothing.
	 */
	public static boolean productNotAvailable = false;
	public static boolean pageNotAvailable = false;
	public static TextView productText;
	public static TextView favoriteText;
	/**
	 * Phone page-thumbnail cell size, set only in the non-tablet branch of
	 * calculateThumbImageSize; on tablets PageAdapter uses fixed sizes instead.
	 */
	private int iWidth;
	private int iHeight;
	/**
	 * Width of a portrait page cell on phones, also from calculateThumbImageSize.
	 */
	public int smallImgWidth;
	/**
	 * Gallery item sizes from calculateFavItemParams, used for the gallery top margins and the
	 * product cell size.
	 */
	public static int favPageHeight, favPageWidth, favProductWidth,	favProductHeight;
	public PageAdapter pageListAdapter;
	public ProductAdapter productListAdapter;
	public RelativeLayout textEditBoxLayout;
	/**
	 * Hidden together with the product layout when the catalogue has no products.
	 */
	public static RelativeLayout separatorBorderLayout;

	public static RelativeLayout bookmarkPageLayout;
	public static RelativeLayout bookmarkProdLayout;

	/**
	 * Returns a new ARGB bitmap enlarged by the padding and cleared to transparent, with src drawn
	 * offset so the padding falls only on the left and top; a 160x160 source with 10,5 becomes
	 * 170x165 with the image at (10,5).
	 */
	public static Bitmap bitmapPadding(Bitmap src, int paddingX, int paddingY) {
		Bitmap outputimage = Bitmap.createBitmap(src.getWidth() + paddingX,	src.getHeight() + paddingY, Config.ARGB_8888);
		Canvas can = new Canvas(outputimage);
		can.drawARGB(0, 0, 0, 0);
		can.drawBitmap(src, paddingX, paddingY, null);
		return outputimage;
	}
	
	/**
	 * This method is performed back key pressed in favorite view.
	 * 
	 * @return it returns boolean value to enable/disable favorite button
	 */
	public static Boolean bookMarkBackkeyPressed() {
		Boolean bookMarkvisibleStatus = false;
		BookmarkDetailView bookmark = new BookmarkDetailView();
		bookmark.check = false;
		bookmark.clearPageAdapter();
		// Returns false when the favourites layout was open and the animation now closes it, and
		// true when it was not open; favourite mode is cleared in both cases.
		if(FreeScrollView.viewAllBookmarkLayout.getVisibility() == View.VISIBLE){
			ECAnimation.openContent2(false);
			bookMarkvisibleStatus = false;
		}else{
			bookMarkvisibleStatus = true;
		}
		FreeScrollView.isFavouriteEnable = false;
		return bookMarkvisibleStatus;
	}
	/**
	 * Scales so the limiting side equals the bitmap's density value while keeping the aspect
	 * ratio: density 320 on 640x480 gives ratio min(0.5, 0.667) = 0.5, so the result is 320x240.
	 */
	public static Bitmap resizeBitmap(Bitmap realImage) {
		float ratio = (float) Math.min((float) realImage.getDensity()
				/ realImage.getWidth(), (float) realImage.getDensity()
				/ realImage.getHeight());
		int width = Math.round((float) ratio * realImage.getWidth());
		int height = Math.round((float) ratio * realImage.getHeight());

		return Bitmap.createScaledBitmap(realImage, width, height,
				true);
	}

	/**
	 * Applies the same ratio as resizeBitmap but only returns layout params of that size, without
	 * creating a bitmap.
	 */
	public static RelativeLayout.LayoutParams resizeLayoutForBitmap(
			Bitmap realImage) {
		float ratio = (float) Math.min((float) realImage.getDensity()
				/ realImage.getWidth(), (float) realImage.getDensity()
				/ realImage.getHeight());
		int width = Math.round((float) ratio * realImage.getWidth());
		int height = Math.round((float) ratio * realImage.getHeight());

		RelativeLayout.LayoutParams realImageParams = new RelativeLayout.LayoutParams(
				width, height);

		return realImageParams;
	}

	/*
	 * Type: void Name: setBookMarkMargin Description:
	 * To display the BookMark Block according to the landscape and portrait
	 * mode
	 */
	public static void setBookMarkMargin() {
		// Negative left margins slide both galleries left by about half the screen width. In
		// landscape at 1280 px both get -(640+270) = -910; in portrait at 720 px the page gallery
		// gets -320 and the product gallery -400. The product gallery reuses the page gallery's
		// top, right and bottom margins.
		DisplayMetrics metrics = new DisplayMetrics();
		FreeScrollView.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

				if (BaseActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pageBookmark.getLayoutParams();
					mlp.setMargins(-(metrics.widthPixels / 2 + 270), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
					ViewGroup.MarginLayoutParams mlpProduct = (ViewGroup.MarginLayoutParams) productBookmark.getLayoutParams();
					mlpProduct.setMargins(-(metrics.widthPixels / 2 + 270), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
				} else {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) pageBookmark.getLayoutParams();
					mlp.setMargins(-(metrics.widthPixels / 2) + 40, mlp.topMargin,mlp.rightMargin, mlp.bottomMargin);
					ViewGroup.MarginLayoutParams mlpProduct = (ViewGroup.MarginLayoutParams) productBookmark.getLayoutParams();
					mlpProduct.setMargins(-(metrics.widthPixels / 2 + 40),
							mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);

				}
	}

	/**
	 * Item width comes from the max screen height and item height from the max screen width; with
	 * 1200 and 1920 a page item is 400x960. Products are a sixth and a quarter on tablets, and a
	 * quarter and a third on phones.
	 */
	private void calculateFavItemParams() {

		
		
		if(SystemUtils.isTablet){
			favPageWidth  = ViewManager.getScreenHeightMax() / 3; 
			favPageHeight   = ViewManager.getScreenWidthMax() / 2;
			
			favProductWidth   = ViewManager.getScreenHeightMax() / 6;
			favProductHeight  = ViewManager.getScreenWidthMax() / 4;
			
		}else{
			
			
			favPageWidth  = ViewManager.getScreenHeightMax() / 3; 
			favPageHeight   = ViewManager.getScreenWidthMax() / 2;
			
			favProductWidth   = ViewManager.getScreenHeightMax() / 4;
			favProductHeight  = ViewManager.getScreenWidthMax() / 3;
		}

	}

	/**
	 * Changes the color of edit button when we open/close the bookmark view
	 */
	private void editButtonColor(){
		// Null check because edit is static and clearCache can null it. Light blue plus the remove
		// label when both lists are empty, dark blue otherwise.
		if(edit != null){
			if(productNotAvailable && pageNotAvailable){
				edit.setBackgroundResource(R.color.light_blue);	
				edit.setText(Dictionary.getWord("IPHONE_LABEL_REMOVE_FAVOURITES"));
			}
			else
				edit.setBackgroundResource(R.color.edit_dark_blue);	
		}
	}
	/**
	 * This method to get product bookmarks from Json
	 */

	private void gettingProductBookmark() {
		// The product lists are parallel and indexed by gallery position, so each must be cleared
		// here and refilled in the same order. If one of a row's JSON fields is missing, the error
		// is logged and that row is skipped.
		productCellID.clear();
		productIDs.clear();
		productName.clear();
		productNotes.clear();
		productPageNo.clear();
		productImage.clear();
		productFavEditText.clear();
		// Only asks for a collection after the old product bitmaps are released; the runtime may
		// ignore it.
		System.gc();
		for (int i = 0; i < ViewManager.getProductBookmarkedDatas().length(); i++) {
			try {
				JSONObject productDefinition = ViewManager.getProductBookmarkedDatas()
						.optJSONObject(i);
				int cellId = productDefinition.getInt("cell_id");
				String productID = productDefinition.getString("hotspot_id");
				String title = productDefinition.getString("title");
				String productNote = productDefinition.getString("notes");
				Logger.log("Product ID :" + productID);

				// All reads and lookups happen before the first add, so a row that throws leaves
				// every list the same length.
				Bitmap image = FileManager.getProductImages(productID, FreeScrollView.mContext, FreeScrollView.id);
				// Resolves the page label from the cell id within the catalogue FreeScrollView.id.
				String productPage = ViewManager.getPageNoFromCell(FreeScrollView.id,cellId);
				productCellID.add(cellId);
				productName.add(title);
				productIDs.add(productID);
				productNotes.add(productNote);
				productPageNo.add(productPage);
				productImage.add(image);

				// The editable copy starts as the stored note.
				productFavEditText.add(productNote);

			} catch (Exception e) {

				Logger.error("Error while getting bookmark from BookmarkDetailsView");
			}

		}

	}

	/**
	 * Emptiness is judged from the image lists, which stay the same length as the adapter data.
	 * shareLay is hidden in both branches. editButtonColor runs last so its light blue wins over
	 * the dark blue set here when both lists are empty.
	 */
	private void ispageAvailable() {
		if (productImage.size() == 0) {

			productText.setVisibility(View.VISIBLE);
			productNotAvailable = true;
		} else {
			productText.setVisibility(View.GONE);
			edit.setBackgroundResource(R.color.edit_dark_blue);
			productNotAvailable = false;
		}
		if (bookmarkImage.size() == 0) {

			favoriteText.setVisibility(View.VISIBLE);
			pageNotAvailable = true;
			BookmarkActivity.shareLay.setVisibility(View.GONE);
		} else {
			favoriteText.setVisibility(View.GONE);
			edit.setBackgroundResource(R.color.edit_dark_blue);
			pageNotAvailable = false;
			BookmarkActivity.shareLay.setVisibility(View.GONE);

		}
		editButtonColor();
	}

	/**
	 * Runs only on phones. Density >= 2 gives a 250x180 small image and a 500x260 cell; any lower
	 * density gives 180x180 and 360x200. On tablets nothing changes and the log shows the previous
	 * values.
	 */
	public void calculateThumbImageSize(){
		
		int smallImgH;
	    scale = FreeScrollView.mContext.getResources().getDisplayMetrics().density;

		if (!SystemUtils.isTablet) {
			if (scale >= 2) {
				smallImgWidth = 250;
				smallImgH = 180;
				
			} else if(scale > 1) {
				smallImgWidth = 180;
				smallImgH = 180;

			}else{
				smallImgWidth = 180;
				smallImgH = 180;
							
			}


			if (scale >= 2) {
				iWidth = 500; 
				iHeight = smallImgH + 80;

			} else if (scale > 1) {
				iWidth = 360;
				iHeight = smallImgH + 20;

			}else{
				iWidth = 360;
				iHeight = smallImgH + 20;			
			}
		}
		Logger.log("TOC : Thumb Image Size :" + iWidth + "*" + iHeight );
		
	}
	
	/**
	 * This method used to clear the cache if not used.
	 */	
	public void clearCache(){
		// Releases the lists and the static views by nulling them. Afterwards clearPageAdapter,
		// gettingBookmark and the adapters throw NullPointerException on this instance, and
		// because the galleries, edit button and labels are static, every instance loses them.
		if(notes != null){
			notes = null;
		}
		if(bookmarkImage!= null){
			bookmarkImage = null;
		}
		if(pageNo != null){
			pageNo = null;
		}
		if(cellID != null){
			cellID = null;
		}
		if(bookmarkDeleteButton != null){
			bookmarkDeleteButton = null;
		}
		if(pageFavEditText != null){
			pageFavEditText = null;
		}
		if(productImage != null){
			productImage = null;
		}
		if(pageBookmark != null){
			pageBookmark = null;
		}
		if(productBookmark != null){
			productBookmark = null;
		}
		if(productImage != null){
			productImage = null;
		}
		if(productDeleteButton != null){
			productDeleteButton = null;
		}
		if(edit != null){
			edit = null;
		}
		if(favoriteText != null){
			favoriteText = null;
		}
		if(productText != null){
			productText = null;
		}
	}
	

	/**
	 * This method is used to clear the cache
	 */
	public void clearPageAdapter() {
		// Empties only the page lists, so gettingBookmark can refill them without duplicates; the
		// product lists are left as they are.
		notes.clear();
		bookmarkImage.clear();
		pageNo.clear();
		cellID.clear();
		bookmarkDeleteButton.clear();
		pageFavEditText.clear();
		imagePos.clear();

	}

	/**
	 * Deletes one page bookmark, or all page bookmarks of the current catalogue.
	 */
	public void deletePageBookmark(Context context, Integer cellId, boolean isDeleteAll) {
		// With isDeleteAll set, cellId is ignored and every bookmark of catalogue
		// FreeScrollView.id is removed. Only the database changes, so callers must reload with
		// gettingBookmark and notify the adapter.
		JsonToDB jsonDelete = new JsonToDB("Bookmark", "");
		if (isDeleteAll)
			jsonDelete.deleteAllBookmark(context,FreeScrollView.id);
		else
			jsonDelete.deleteBookmark(context, cellId);
	}



	/**
	 * This method scales the bitmap to the given height and width
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		// Height comes before width in the parameters. A 100x200 bitmap with newHeight 100 and
		// newWidth 50 gets scales 0.5 and 0.5, giving 50x100, without filtering.
		int width = bm.getWidth();
		int height = bm.getHeight();

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * This method to get page bookmarks from Json data
	 */
	public void gettingBookmark() {
		// Clears first, so repeated calls never duplicate rows.
		clearPageAdapter();
		// With no bookmarks for the current catalogue, a toast is shown, the bookmark layout is
		// hidden, and when the content-with-toolbar preference is "enabled" the bookmark activity
		// finishes with no transition animation.
		if (ViewManager.getBookmarkedDatas(FreeScrollView.getPager().catalougeId).length() == 0) {

			Toast.makeText(FreeScrollView.mContext,
					Dictionary.getWord("ALERT_NO_FAVOURITES"), 1000).show();

			if (FreeScrollView.bookmarLayout.getVisibility() == View.VISIBLE) {
				FreeScrollView.bookmarLayout.setVisibility(View.INVISIBLE);
			}
			if (PreferenceValue.getContentWithToolbar().toString().equalsIgnoreCase("enabled")){
				((Activity)BookmarkActivity.cntx).finish();
				((BaseActivity) BookmarkActivity.cntx).setMainActivity(true);
				((Activity) BookmarkActivity.cntx).overridePendingTransition(0, 0);
			}

		} else {
			for (int i = 0; i < ViewManager.getBookmarkedDatas(
					FreeScrollView.getPager().catalougeId).length(); i++) {
				// A row missing cell_id or notes throws before any add, so it is logged and
				// skipped and the lists stay aligned.
				try {
					JSONObject bookmarkDefinition = ViewManager
							.getBookmarkedDatas(
									FreeScrollView.getPager().catalougeId)
							.optJSONObject(i);
					int cellId = bookmarkDefinition.getInt("cell_id");
					// The thumbnail is fetched by the gallery position the pager maps to this cell
					// id.
					Bitmap image = CataloguePager.getThumbImageDrawable(FreeScrollView.pager.getSelectionPositionByNavigationId(cellId));
					String note = bookmarkDefinition.getString("notes");
					String pageNumber = FreeScrollView.getPager().getCellData(cellId).pageNo;
					cellID.add(cellId);
					bookmarkImage.add(image);
					notes.add(note);
					// Stored as a string; a label can be a spread range such as "12-13".
					pageNo.add("" + pageNumber);
					pageFavEditText.add(note);

				} catch (Exception e) {
					Logger.error("Error while getting bookmark from BookmarkDetailsView",e);
				}

			}
		}
		Logger.log("Bookmark Notes Size" + notes.size());
	}

	/**
	 * This method is for go to that particular selected page in magazine view
	 * @param pos
	 */
	public void goToPage(int pos) {

		FreeScrollView.isFavouriteEnable = false;

		// The label is split on '-'. In right-to-left catalogues the last page of the range counts
		// from the end: with 100 pages, "12-13" gives 100 - 13 + 1 = 88.
		String[] page = pageNo.get(pos).split("-");
		ClientSettings.getStatsHandler().trackViewPage("favourites");
		Integer pgeNo;
		if (FreeScrollView.getPager().isRtl) {
			pgeNo = FreeScrollView.getPager().getTotalPages()
					- ((page.length > 1) ? Integer.parseInt(page[1])
							: Integer.parseInt(page[0])) + 1;
		} else {
			pgeNo = Integer.parseInt(page[0]);
		}
		// Navigation uses the screen position of the stored cell id, then the favourites content
		// and masking are closed.
		FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenPositionByNavigationId(cellID.get(pos)), false);
		ECAnimation.openContent2(false);
		ECAnimation.showHideMasking(false);
	}

	/**
	 * This method is for go to that particular selected page in magazine view
	 * @param pos
	 */
	public void goToPageProduct(int pos) {
		
		FreeScrollView.isFavouriteEnable = false;
		ECAnimation.showHideProductActionOverlayPlusBtn(true);


		// Integer.parseInt on the first part of the label throws if it is not numeric, before the
		// clicked ids are stored.
		String[] page = productPageNo.get(pos).split("-");
		Logger.log("" + page.length);
		Integer pgeNo;
		pgeNo = Integer.parseInt(page[0]);

		// These statics hand the tapped product's cell and id to the code that opens the product
		// once SetterGetter marks it open.
		clickedCellId = productCellID.get(pos).toString();
		clicketProductId = productIDs.get(pos);
		
		ECAnimation.openContent2(false);
		SetterGetter.isProductOpen(true);
	}

	/**
	 * This method initialize the bookmark objects
	 * @param applicationContext
	 */
	public void init(Context applicationContext) {
		
		// Must run before showAllBookmarksPage, because the gallery top margins and the product
		// cell size come from these values.
		calculateFavItemParams();

	}

	/**
	 * This method is for show all the bookmarked pages and products. 
	 * To get thumb image for page and product from database
	 *  
	 * @param cntx
	 */
	public void showAllBookmarksPage(Context cntx) {
				
		// Each opening starts outside edit mode, with the remove label.
		check = false;
		edit.setText(Dictionary.getWord("IPHONE_LABEL_REMOVE_FAVOURITES"));
		editButtonColor();
		// GONE means open the view and VISIBLE means close it; INVISIBLE matches neither branch,
		// so nothing happens.
		if (FreeScrollView.viewAllBookmarkLayout.getVisibility() == View.GONE) {
			ClientSettings.getStatsHandler().trackFavourites("opens");

		
			ECAnimation.showHideProductActionOverlayPlusBtn(false);
			FreeScrollView.isFavouriteEnable = true;
			ECAnimation.showHideMasking(true);
			ECAnimation.toggleFooter1(false);
			ECAnimation.openContent2(true);
			FreeScrollView.viewAllBookmarkLayout.setVisibility(View.VISIBLE);

			// isProductAvailable is compared as the string "false"; any other value shows the
			// product gallery and separator.
			if (FreeScrollView.getPager().isProductAvailable.equals("false")) {
				bookmarkProdLayout.setVisibility(View.GONE);
				separatorBorderLayout.setVisibility(View.GONE);
			}
			else
			{
				bookmarkProdLayout.setVisibility(View.VISIBLE);
				separatorBorderLayout.setVisibility(View.VISIBLE);
			}

			
			
			// Order matters: both lists must be loaded before ispageAvailable reads their sizes,
			// and the thumbnail sizes must exist before the adapters bind views.
			gettingBookmark();
			gettingProductBookmark();

			
			calculateThumbImageSize();
			ispageAvailable();

			isCloseButton = 0;
			// New adapters on every opening read the freshly reloaded lists.
			pageListAdapter = new PageAdapter(true);
			productListAdapter = new ProductAdapter();

			pageBookmark.setSpacing(10);
			productBookmark.setSpacing(10);
			
			RelativeLayout.LayoutParams paramsPage = new RelativeLayout.LayoutParams(pageBookmark.getLayoutParams());
			// Vertical offset from the item height: a favPageHeight of 960 gives a top margin of
			// 430.
			paramsPage.topMargin = (favPageHeight / 2) - 50;
			pageBookmark.setLayoutParams(paramsPage);
			
			
			RelativeLayout.LayoutParams paramsProd = new RelativeLayout.LayoutParams(productBookmark.getLayoutParams());
			// With favProductHeight 480, the product gallery sits 220 px down.
			paramsProd.topMargin = (favProductHeight / 2) - 20;
			productBookmark.setLayoutParams(paramsProd);

			pageBookmark.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View v,	int position, long id) {
					// In edit mode, taps are for deleting or editing, so they do not navigate.
					if (!check) {
						goToPage(position);
					}
				}
			});
			
			productBookmark.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

					// Opening a product requires a network connection; otherwise an alert appears
					// whose OK button only dismisses it.
					if (SystemUtils.isNetworkConected()) {
						if (!check) {
							goToPageProduct(position);
						}}
					else {
						AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(FreeScrollView.mContext);
						myAlertDialog.setMessage(Dictionary.getWord("POPUP_MESSAGE_NET_CONNECTION"));
						myAlertDialog.setPositiveButton(Dictionary.getWord("LABEL_DOWNLOAD_OK"), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});

						myAlertDialog.show();
					}
						
				}
			});

			pageBookmark.setAdapter(pageListAdapter);
			
			productBookmark.setAdapter(productListAdapter);
			pageListAdapter.notifyDataSetChanged();
			productListAdapter.notifyDataSetChanged();
			edit.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.log("View all fav Edit Button clicked!!!");

					// Edit mode can only be toggled while at least one list has items. The redraw
					// that notifyDataSetChanged requests happens after this handler returns, so
					// rebound rows see the new check value.
					if (!productNotAvailable || !pageNotAvailable) {
						pageListAdapter.notifyDataSetChanged();
						productListAdapter.notifyDataSetChanged();

						if (!check) {
							edit.setText(Dictionary.getWord("BUTTON_DONE_FAVOURITES"));
							check = true;
						} else {
							edit.setText(Dictionary.getWord("IPHONE_LABEL_REMOVE_FAVOURITES"));
							check = false;
						}

						// Counts edit-mode toggles since the view was opened.
						isCloseButton++;
					}

				}
			});

		}

		else if (FreeScrollView.viewAllBookmarkLayout.getVisibility() == View.VISIBLE) {
			// Closing keeps the lists; they are reloaded on the next opening.
			ECAnimation.showHideMasking(false);
			FreeScrollView.isFavouriteEnable = false;
			ECAnimation.openContent2(false);
		}
	}
	

	/**
	 * Binds page bookmarks by position from the parallel page lists. The count is notes.size(),
	 * and getItem and getItemId return 0.
	 */
	class PageAdapter extends BaseAdapter {

		public PageAdapter(boolean value) {
			this.status = value;
		}
		public boolean status;
		public EditText editTextBox = null;
		FrameLayout adapterViewLayout = null;
		ImageView bookmarkedImage = null;
		ImageView deleteBookmark = null;
		LinearLayout pageAdapterOuter = null;
		TextView pagePos = null;
		TextView description = null;
		RelativeLayout pageTextlayout = null;
		/// Height and width of the image
		private int currentWidth;
		private int currentHeight;
		
		
		/**
		 * This method returns the list item count
		 */
		@Override
		public int getCount() {
			return notes.size();
		}

		/**
		 * This method returns the item value.
		 */		
		@Override
		public Object getItem(int position) {
			return 0;
		}

		/**
		 *  This method returns the item id
		 */		
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 *  This method returns the view of a list item and assign a page item to it.
		 *  
		 * @param position
		 * @param convertView
		 * @param parent
		 */		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				LayoutInflater vi = (LayoutInflater) FreeScrollView.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.page_adapter, null);

				pageAdapterOuter = (LinearLayout) view.findViewById(R.id.viewallpage_adapter);
				pagePos = (TextView) view.findViewById(R.id.bookmark_page_no);
				description = (TextView) view.findViewById(R.id.bookmark_description);
				editTextBox = (EditText) view.findViewById(R.id.bookmark_edit_txt);
				bookmarkedImage = (ImageView) view.findViewById(R.id.bookmark_image);
				deleteBookmark = (ImageView) view.findViewById(R.id.delete_bookmark);
				adapterViewLayout = (FrameLayout) view.findViewById(R.id.adapterView_layout);
				pageTextlayout = (RelativeLayout) view.findViewById(R.id.view_text_layout);
			}
			 // The delete icon is shown only in edit mode.
			 if (check) 
				 deleteBookmark.setVisibility(View.VISIBLE);
			else		

				deleteBookmark.setVisibility(View.GONE);


			pagePos.setText(pageNo.get(position).toString());

			// An empty note hides the description but keeps its space, so rows stay aligned.
			if(notes.get(position).toString().length() == 0){
				description.setVisibility(View.INVISIBLE);
			}else {
				description.setVisibility(View.VISIBLE);
				description.setText(notes.get(position));
			}

			// Sizing depends on the image shape. On tablets a portrait page is scaled to 160x160,
			// padded to 170x165 in a 200x185 frame; a landscape page is scaled to 320x162, padded
			// to 335x162 in a 345x185 frame.
			if (SystemUtils.isTablet) {
				if (	bookmarkImage.get(position).getWidth() < bookmarkImage.get(position).getHeight() ) {

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(200, 185);
					adapterViewLayout.setLayoutParams(params);
					Bitmap bitmap = Bitmap.createScaledBitmap(bookmarkImage.get(position), 160,160, true);
					currentWidth = 160 + 60;
					currentHeight = 185;

					bookmarkedImage.setImageBitmap(bitmapPadding(bitmap, 10, 5));
					Drawable dr = FreeScrollView.mContext.getResources().getDrawable(R.drawable.shadow_image_new_upd);
					bookmarkedImage.setBackgroundDrawable(dr);
				}else {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(345, 185);
					adapterViewLayout.setLayoutParams(params);
					Bitmap bitmap = Bitmap.createScaledBitmap(bookmarkImage.get(position), 320,162, true);
					currentWidth = 320 + 25;
					currentHeight = 185;

					bookmarkedImage.setImageBitmap(bitmapPadding(bitmap, 15, 0));
					Drawable dr = FreeScrollView.mContext.getResources().getDrawable(R.drawable.shadow_image_new_upd_fav);
					bookmarkedImage.setBackgroundDrawable(dr);		
				}
			} else {
				// On phones at density 2, a portrait page is scaled to 230x252 and padded to
				// 238x257 in a 250x270 frame; a landscape one is scaled to 485x252 and padded to
				// 497x260 in a 500x270 frame.
				if (		(bookmarkImage.get(position).getWidth() < bookmarkImage.get(position).getHeight()  ))  {
					
					scale = FreeScrollView.mContext.getResources().getDisplayMetrics().density;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(smallImgWidth, iHeight + 10);
					adapterViewLayout.setLayoutParams(params);
					Bitmap bitmap = Bitmap.createScaledBitmap(bookmarkImage.get(position), smallImgWidth - 20, iHeight - 8, true);
					currentWidth = smallImgWidth + 20;
					currentHeight = iHeight + 10;

					bookmarkedImage.setImageBitmap(bitmapPadding(bitmap, 8, 5));
					Drawable dr = FreeScrollView.mContext.getResources().getDrawable(R.drawable.shadow_image_new_upd);
					bookmarkedImage.setBackgroundDrawable(dr);
					
				} else
				{

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iWidth, iHeight + 10);
					adapterViewLayout.setLayoutParams(params);
					Bitmap bitmap = Bitmap.createScaledBitmap(bookmarkImage.get(position), iWidth - 15, iHeight - 8, true);
					currentWidth = iWidth;
					currentHeight = iHeight + 10;

					bookmarkedImage.setImageBitmap(bitmapPadding(bitmap, 12, 8));

					Drawable dr = FreeScrollView.mContext.getResources().getDrawable(R.drawable.shadow_image_new_upd_fav);
					bookmarkedImage.setBackgroundDrawable(dr);

					}
				}
			
			// The outer cell is 20 px wider and 200 px taller than the image frame, e.g. 365x385
			// for a tablet landscape page. It is skipped while the view has no params yet.
			LinearLayout.LayoutParams bkParam = (LinearLayout.LayoutParams) pageAdapterOuter.getLayoutParams();
			if(bkParam != null)
			{
				bkParam.width = currentWidth + 20;
				bkParam.height = currentHeight + 200;
				pageAdapterOuter.setLayoutParams(bkParam);
			}

			
			// The position is stored as the view id so the listeners can read the row index back
			// through v.getId().
			deleteBookmark.setId(position);
			description.setId(position);
			editTextBox.setText(notes.get(position).toString());
			
			
			/*Listener when the delete bookmark button is pressed, to delete the selected bookmark*/
			OnClickListener deleteListener = new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Deleting works only in edit mode. The whole page list is reloaded from the
					// database, then the empty-state labels are updated; removing the last page
					// triggers gettingBookmark's no-favourites handling.
					if (check) {
						
						ClientSettings.getStatsHandler().trackFavourites("removed_page");
						
						JsonToDB jsonDelete = new JsonToDB("Bookmark", "");
						jsonDelete.deleteBookmark(v.getContext(),cellID.get(v.getId()));
						gettingBookmark();
						notifyDataSetChanged();
						ispageAvailable();

					}

				}
			};

			deleteBookmark.setOnClickListener(deleteListener);
			
			OnClickListener descriptionListener = new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (check) {

						// The note editor is single-line and capped at 50 characters. Done writes
						// the note by cell_id and reloads; Cancel only clears the input as the
						// dialog closes.
						AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
						builder.setTitle(Dictionary.getWord("BOOKMARK_EDIT_BUTTON_LBL"));

						// Set up the input
						final EditText input = new EditText(v.getContext());
						InputFilter maxLengthFilter = new InputFilter.LengthFilter(50);
						input.setFilters(new InputFilter[] { maxLengthFilter });    
						input.setText(notes.get(position).toString());

						input.setSingleLine(true);
						builder.setView(input);
						builder.setPositiveButton(Dictionary.getWord("BUTTON_DONE_FAVOURITES"),new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										JsonToDB update = new JsonToDB("", "");
										update.updateBookmark("Bookmark", input.getText().toString(), "cell_id", cellID.get(position));
										gettingBookmark();
										notifyDataSetChanged();
									}
								});
						builder.setNegativeButton(Dictionary.getWord("LABEL_DOWNLOAD_CANCEL"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										input.setText("");

									}
								});

						builder.create();
						builder.show();
					}

				}
			};

			/*Listener when the bookmark note is selected*/
			description.setOnClickListener(descriptionListener);

			// TEXT ALIGNMENT CHANGES FOR RTL
			
			pageTextlayout.setPadding(FreeScrollView.getPager().isRtl ? 0 : 5, 0, FreeScrollView.getPager().isRtl ? 35 : 0, 0);
			
			RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) pagePos.getLayoutParams();

			pageParams.addRule(FreeScrollView.getPager().isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
			pagePos.setLayoutParams(pageParams);

			RelativeLayout.LayoutParams pageDescParams = (RelativeLayout.LayoutParams) description.getLayoutParams();

			pageDescParams.addRule(FreeScrollView.getPager().isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);

			description.setLayoutParams(pageDescParams);
			description.setGravity(FreeScrollView.getPager().isRtl ? Gravity.RIGHT : Gravity.LEFT);

			return view;
		}

	}
	
	/**
	 * This class  used to display product gallery.
	 *
	 */
	class ProductAdapter extends BaseAdapter {

		public ProductAdapter() {
		}

		RelativeLayout pageTextlayout;
		ImageView prodBookmarkImage;
		ImageView productDelete;
		public TextView productTitle;
		public TextView description;

		public LinearLayout productAdapterOuter;

		@Override
		/**
		 * This method returns the list item count
		 */
		public int getCount() {
			return productNotes.size();
		}

		@Override
		/**
		 * This method returns the list item object value
		 */
		public Object getItem(int position) {
			return productNotes.get(position);
		}

		/**
		 * This method returns the item id
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * This method returns the view of a list item and displays the product after 
		 * retrieving list object item.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {


				LayoutInflater vi = (LayoutInflater) FreeScrollView.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = vi.inflate(R.layout.page_adapter, null);

				productAdapterOuter = (LinearLayout) view.findViewById(R.id.viewallpage_adapter);
				productTitle = (TextView) view.findViewById(R.id.bookmark_page_no);
				description = (TextView) view.findViewById(R.id.bookmark_description);
				prodBookmarkImage = (ImageView) view.findViewById(R.id.bookmark_image);
				productDelete = (ImageView) view.findViewById(R.id.delete_bookmark);
				pageTextlayout = (RelativeLayout) view.findViewById(R.id.view_text_layout);
			}


			LinearLayout.LayoutParams prodParam = (LinearLayout.LayoutParams) productAdapterOuter.getLayoutParams();
			if(prodParam != null)
			{
				// The cell is 40 px wider and 300 px taller than the product item size, e.g. 340
				// wide when favProductWidth is 300.
				prodParam.width = favProductWidth + 40;
				prodParam.height = favProductHeight + 300;
				productAdapterOuter.setLayoutParams(prodParam);
			}
			
			

			// The delete icon is GONE outside edit mode, so its listener, which does not check the
			// flag, can only be reached in edit mode.
			if (check) {

				productDelete.setVisibility(View.VISIBLE);
			} else {
				
				productDelete.setVisibility(View.GONE);
				
			}

			productTitle.setText(Html.fromHtml("<b>"+productName.get(position)+"</b></br>"));
			description.setText(productNotes.get(position));

			// On phones the image height comes from the page item height minus 70, not from the
			// product height.
			if(!SystemUtils.isTablet){
				FrameLayout.LayoutParams imageParam = (FrameLayout.LayoutParams) prodBookmarkImage.getLayoutParams();
				imageParam.height = favPageHeight - 70;
				prodBookmarkImage.setLayoutParams(imageParam);
			}
			prodBookmarkImage.setImageBitmap(productImage.get(position));

			productDelete.setId(position);

			/*Listener when the delete bookmark button is pressed, to delete the product bookmark*/
			OnClickListener productDeleteListener = new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClientSettings.getStatsHandler().trackFavourites("removed_product");
										
					JsonToDB jsonDelete = new JsonToDB("Product", "");
					// The product is deleted by the id at the clicked row index, then the product
					// lists are reloaded and the empty-state labels updated.
					jsonDelete.deleteProductBookmark(v.getContext(), productIDs.get(v.getId()));
					gettingProductBookmark();
					notifyDataSetChanged();
					ispageAvailable();

				}
			};

			productDelete.setOnClickListener(productDeleteListener);

			/*Listener when the bookmark note is selected*/
			OnClickListener descriptionListener = new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
					if (check) {

						AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
						builder.setTitle(Dictionary.getWord("BOOKMARK_EDIT_BUTTON_LBL"));

						// Set up the input
						final EditText input = new EditText(v.getContext());
						InputFilter maxLengthFilter = new InputFilter.LengthFilter(50);
						input.setFilters(new InputFilter[] { maxLengthFilter });
						input.setText(productNotes.get(position).toString());
						builder.setView(input);
						builder.setPositiveButton(Dictionary.getWord("BUTTON_DONE_FAVOURITES"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										JsonToDB update = new JsonToDB("", "");
										// The id is parsed to int and back, so "0042" is stored as
										// "42"; a non-numeric id throws and no update is made.
										int prodId = Integer.parseInt(productIDs.get(position));
										Bookmark.updateProductBookmark(FreeScrollView.mContext, input.getText().toString(), String.valueOf(prodId));
										gettingProductBookmark();
										notifyDataSetChanged();
									}
								});
						builder.setNegativeButton(Dictionary.getWord("LABEL_DOWNLOAD_CANCEL"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										input.setText("");

									}
								});

						builder.create();
						builder.show();
					}
				}
			};

			description.setOnClickListener(descriptionListener);

			// Same right-to-left padding and alignment rules as the page rows.
			pageTextlayout.setPadding( FreeScrollView.getPager().isRtl ? 0 : 5, 0, FreeScrollView.getPager().isRtl ? 35 : 0, 0);
			RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) productTitle.getLayoutParams();
			pageParams.addRule(FreeScrollView.getPager().isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
			productTitle.setLayoutParams(pageParams);

			RelativeLayout.LayoutParams pageDescParams = (RelativeLayout.LayoutParams) description.getLayoutParams();
			pageDescParams.addRule(FreeScrollView.getPager().isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
			description.setLayoutParams(pageDescParams);
			description.setGravity(FreeScrollView.getPager().isRtl ? Gravity.RIGHT:Gravity.LEFT);

			return view;
		}

	}


}
