/*
 * Shows a table-of-contents screen for the open catalogue: a gallery of page thumbnails and, when
 * chapter ids are present, a gallery of main chapters and a slider that move with it. onCreate
 * reads the current page and chapter from the static FreeScrollView.pager, picks an entry
 * animation from preferences, inflates the layout, creates a TableOfContent controller with this
 * activity and the name "bindView", and then wires the views in setUpToc and setUpTocPos. bindView
 * fills static JSONArrays of chapter ids, titles and cell sources, and the chapter adapter reads
 * them when drawing rows. Tapping a page moves the shared view pager to it and closes the screen.
 * Tapping a chapter reselects the page gallery and slider.
 */
package com.syrezo.coromant.catalogues;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.bitmap.util.ImageCache;
import com.ec.rpc.bitmap.util.ImageFetcher;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.components.RPCSearchWebView;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.addons.TableOfContent;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.image.lazylist.ImageLoader;
import com.ec.rpc.preference.PreferenceValue;
import com.jayway.jsonpath.JsonPath;
import com.syrezo.catalogue.android.ECAdapter.TOCImageGallery;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, but in this class it is registered only on empty_layout. It is
 * also the seek bar listener, which drives the page gallery selection.
 */
public class TOCActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * mImageFetcher loads chapter thumbnails and mPageImageFetcher loads page thumbnails. Both are
	 * created in initBitmapCache and shut down in onDestroy.
	 */
	private ImageFetcher mImageFetcher,mPageImageFetcher;
	private String IMAGE_CACHE_DIR = "thumbs";
	/**
	 * These views are static, so they outlive the activity; onDestroy sets them back to null.
	 */
	public static TOCImageGallery imageList;
	public static Gallery mainChapter;
	public static SeekBar toc_slider;
	ActionBar actionBar;
	RelativeLayout empty_layout, content_view, root_toc, actionbar_view,
			content, shadow_top, shadow_bottom, toc_header_layout;
	public ImageLoader loader;
	pagesGalleryAdapter pagesAdapter;
	int imgWidth;
	mainChapterGalleryAdapter subAdapter;
	ImageView toc_image, toc_seperator;
	LinearLayout toc_image_layout;
	TextView toc_text;
	public TextView yellowishText;
	Context mContext;
	boolean isActionbarVisible = false;
	/**
	 * Index of the highlighted chapter row; getView compares each position with it. It is set in
	 * onCreate and again on each chapter tap.
	 */
	public int mainChapterSelectedPos = 0;
	/**
	 * Index of the highlighted page in the page gallery, which is also used as the slider
	 * progress.
	 */
	int cellSelectedPos;
	private TableOfContent controller;

	/**
	 * Filled from $.mainindex[*].id in bindView. Its length is the chapter adapter count and
	 * decides in setUpTocPos whether the chapter gallery is shown.
	 */
	public static JSONArray mainIndexIds = new JSONArray();
	/**
	 * Holds single-key objects that map a chapter or subchapter id to its cellsources array. When
	 * chapters exist, a final "-1" entry holds all sources joined by commas.
	 */
	public static JSONArray subIndexIds = new JSONArray();
	/**
	 * Receives the "-1" entry only when the TOC has no main chapters.
	 */
	public static JSONArray selectedSubIndexIds = new JSONArray();

	/**
	 * Holds the subchapter ids read for the chapter processed last. It is not reset between
	 * chapters.
	 */
	JSONArray tempSubIndexIds = new JSONArray();
	public static boolean hasSubChapters = false;
	public static boolean hasMainChapters = false;
	/* Variable added to hold cell Source Array For Each Main Chapter */
	public static JSONArray cellSource = new JSONArray();
	/**
	 * Titles are appended in the same order as mainIndexIds, so index i in both refers to the same
	 * chapter.
	 */
	JSONArray chapterName = new JSONArray();

	/**
	 * Returns a new bitmap of the same size with three solid bands and the scaled source on top.
	 * Each gradient has the same colour at both ends, so every band is a flat fill. Example: a
	 * 100x200 source with left 10, botshadowwidth 8 and selectableTop 4 gives bw 80, bh 188 and
	 * shadowWidth 8. That draws yellow at x 0-10 over y 4-188, red at x 80-100, blue at x 5-93
	 * over y 188-200, and the 80x188 image at x 10. bw and bh must stay positive or
	 * createScaledBitmap throws.
	 */
	public static Bitmap drawShadow(Bitmap bitmap, int left, int botshadowwidth,
			int selectableTop) {
		int bw, bh;
		bw = bitmap.getWidth();
		bh = bitmap.getHeight();
		bw = bw - (left * 2);
		bh = bh - (botshadowwidth + selectableTop);
		Bitmap bt = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Bitmap sbmp = Bitmap.createScaledBitmap(bitmap, bw, bh, false);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas c = new Canvas(bt);
		// Integer division: (10 + 7) / 2 gives 8, not 8.5.
		int shadowWidth = (int) ((left + 7) / 2);
		int layerWidth = left;
		Shader lshader = new LinearGradient(0, 0, shadowWidth, 0, Color.YELLOW,
				Color.YELLOW, Shader.TileMode.CLAMP);
		paint.setShader(lshader);
		c.drawRect(0, selectableTop, layerWidth, bh, paint);
		Shader rshader = new LinearGradient(bitmap.getWidth() - shadowWidth, 0,
				bitmap.getWidth(), 0, Color.RED, Color.RED, Shader.TileMode.CLAMP);
		paint.setShader(rshader);
		c.drawRect(bw, selectableTop, bitmap.getWidth(), bh, paint);
		Shader bshader = new LinearGradient(0, bh, 0, bitmap.getHeight(),
				Color.BLUE, Color.BLUE, Shader.TileMode.CLAMP);
		paint.setShader(bshader);
		c.drawRect(shadowWidth - 3, bh, bw + shadowWidth + 3,
				bitmap.getHeight(), paint);
		// The image is drawn last, so it covers any band it overlaps; the red band at x 80-90 is
		// an example.
		c.drawBitmap(sbmp, layerWidth, 0, null);
		return bt;
	}

	/**
	 * Each fetcher is created only while its field is null, so repeated calls reuse the existing
	 * ones. Both fetchers use the same "thumbs" cache directory and a 500x500 image size. This
	 * must run before either adapter calls loadImage.
	 */
	private void initBitmapCache() {
		if (mImageFetcher == null) {
			// Create an object holding cache params
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
					IMAGE_CACHE_DIR);

			// Set memory cache to 25% of app memory
			cacheParams.setMemCacheSizePercent(0.25f);

			// The ImageFetcher takes care of loading images into our ImageView
			// children asynchronously
			mImageFetcher = new ImageFetcher(this, 500, 500);
			// Sets thumbnail image type and fade-in. The cache is attached only after the fetcher
			// is configured.
			mImageFetcher.setImageType(ImageFetcher.Type.THUMBVIEW);
			mImageFetcher.setImageFadeIn(true);
			mImageFetcher.addImageCache(this, cacheParams);

		}
		
		if (mPageImageFetcher == null) {
			// Create an object holding cache params
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
					IMAGE_CACHE_DIR);

			// Set memory cache to 25% of app memory
			cacheParams.setMemCacheSizePercent(0.25f);

			// The ImageFetcher takes care of loading images into our ImageView
			// children asynchronously
			mPageImageFetcher = new ImageFetcher(this, 500, 500);
			mPageImageFetcher.setImageType(ImageFetcher.Type.THUMBVIEW);
			mPageImageFetcher.setImageFadeIn(true);
			mPageImageFetcher.addImageCache(this, cacheParams);

		}
		
	}

	/**
	 * Exit animation mirrors the entry one. If the toolbar preference contains "disable", the
	 * slide direction follows whether gravity contains "top". Any other value closes with no
	 * animation.
	 */
	@Override
	public void onBackPressed() {

		if (PreferenceValue.getContentWithToolbar().toLowerCase()
				.contains("disable")) {
			finish();
			// overridePendingTransition is called right after finish so that it applies to this
			// closing transition.
			if (PreferenceValue.getGravity().toLowerCase().contains("top")) {
				overridePendingTransition(0, R.anim.ec_top_bottom_top);
			} else {
				overridePendingTransition(0, R.anim.ec_bottom_top_bottom);
			}
		} else {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Tapping the empty area outside the content behaves the same as Back.
	 */
	@Override
	public void onClick(View view) {
		onBackPressed();
	}

	/**
	 * After a rotation the orientation is pushed to ViewManager and the action bar is rebuilt, so
	 * its actions match the new layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewManager.setOrientation(getApplicationContext());
		refreshActionBar(true);
		if (actionBar != null) {
			actionBar.removeAllActions();
		}
		buildTOCActionBar();

	}

	/**
	 * Everything after super.onCreate depends on canOpenSubActivity. When it returns false, no
	 * content view is set and nothing is wired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (canOpenSubActivity(FreeScrollView.pager.catalougeId)) {
			// Converts the pager's current position to a navigation id and back to a selection
			// index. That index becomes the page highlighted in the gallery and the slider
			// progress.
			cellSelectedPos=FreeScrollView.pager.getSelectionPositionByNavigationId(FreeScrollView.pager.getNavigationIdBySelection(FreeScrollView.pager.currentPosition));
			
			// Finds the current cell's chapter among the pager's main chapter keys. The result is
			// used as the highlighted chapter row.
			mainChapterSelectedPos=FreeScrollView.pager.getMainChapterCellIds().indexOfKey(FreeScrollView.pager.currentCell.chapterId);
			Logger.log("Length of the Chapter is :"+FreeScrollView.pager.getMainChapterCellIds().size());

			// With a toolbar value containing "enabled", the screen opens without animation.
			// Otherwise the slide direction comes from gravity. A gravity containing neither "top"
			// nor "bottom" gets no override at all.
			if(PreferenceValue.getContentWithToolbar().toLowerCase().contains("enabled"))
			{
				overridePendingTransition(0, 0);
				isActionbarVisible=true;
				}
			else
			{
			
				if(PreferenceValue.getGravity().toLowerCase().contains("top"))
				{
					
					overridePendingTransition(R.anim.ec_top_top_bottom, 0);
						
				}
				else if(PreferenceValue.getGravity().toLowerCase().contains("bottom"))
				{
					
					overridePendingTransition(R.anim.ec_bottom_bottom_top, 0);
				
				}
				
				isActionbarVisible=false;
			}

			// The layout must be set before setUpToc, because setUpToc looks up every view by id.
			setContentView(R.layout.rpc_toc);
			controller = new TableOfContent(FreeScrollView.pager.catalougeId, new CallbackProxy(this, "bindView"));
			// setUpToc creates the fetchers and finds the views, and setUpTocPos then attaches
			// adapters to them, so this order must be kept.
			setUpToc();
			setUpTocPos();
			ClientSettings.getStatsHandler().trackContents("opens");
			// Errors while dismissing the progress dialog are ignored, so they cannot abort
			// onCreate.
			try {
				BaseApp.dismissProgress();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds the chapter data from the TOC result with JsonPath queries on result.toString(). Ids
	 * are used both through getInt and through a (String) cast, so each id must be a JSON string
	 * holding a number; any other type throws and ends up in the outer catch. For each main
	 * chapter that has subchapters, the first pass stores the chapter's own cellsources and then
	 * each subchapter's. A chapter with no subchapters stores only its own.
	 */
	public void bindView(Object result) {
		Logger.log("TOCActivity Bindview " + result.toString());
		try {
			// The arrays are static, so they are replaced here rather than appended to.
			// chapterName is an instance field and is only ever appended to.
			mainIndexIds = new JSONArray(JsonPath.read(result.toString(), "$.mainindex[*].id").toString());
			cellSource = new JSONArray(JsonPath.read(result.toString(), "$.mainindex[*].cellsource").toString());
			subIndexIds = new JSONArray();
			selectedSubIndexIds = new JSONArray();
			Logger.log("TOC :  TOC JSON :" + cellSource + "    " + cellSource.length());
			// Collects every distinct cell source as a comma-separated string. A value like ["12"]
			// has its bracket and quote characters stripped to 12, and it is appended only if
			// indexOf does not already find it in the string.
			StringBuilder allCellSources = new StringBuilder();
			for (int i = 0; i < mainIndexIds.length(); i++) {
				// The filter query returns an array of matching titles, and the first match is
				// taken as the chapter name.
				chapterName.put(new JSONArray(JsonPath.read(result.toString(), "$.mainindex[?(@.id ==" + mainIndexIds.getInt(i) + ")].title").toString())
						.getString(0));
				try {
					// A failed subindex query is swallowed, and tempSubIndexIds keeps whatever it
					// held before.
					tempSubIndexIds = new JSONArray(JsonPath.read(result.toString(), "$..subindex[?(@.parentid==" + mainIndexIds.getInt(i) + ")].id")
							.toString());
				} catch (Exception e) {

				}
				// The chapter flags are set on every pass, so after the loop they reflect the last
				// chapter processed. Example: chapter "7" with subchapters "71" and "72" gives
				// entries "7", "71" and "72", in that order.
				if (tempSubIndexIds.length() > 0) {
					hasMainChapters = true;
					hasSubChapters = true;
					for (int j = 0; j < tempSubIndexIds.length(); j++) {
						String cellSources;
						// The parent chapter's own sources are added only once, on the first
						// subchapter, and before that subchapter's entry.
						if (j == 0) {
							try {
								cellSources = JsonPath.read(
										result.toString(),
										"$..mainindex[?(@.id ==" + mainIndexIds.getInt(i) + " )].cellsources")
										.toString();
								if (cellSources.length() > 0) {
									if (allCellSources.indexOf(cellSources.replace("[\"", "")
											.replace("\"]", "")) == -1)
										allCellSources.append((allCellSources.length() != 0 ? "," : "")
												+ cellSources.replace("[\"", "").replace("\"]", ""));
									subIndexIds.put(new JSONObject().put(
											(String) mainIndexIds.get(i),
											new JSONArray(cellSources)));
								}
							} catch (Exception e) {
							}
						}
						cellSources = JsonPath.read(
								result.toString(),
								"$..subindex[?(@.id ==" + tempSubIndexIds.getInt(j)
										+ " )].cellsources").toString();
						if (allCellSources.indexOf(cellSources.replace("[\"", "").replace("\"]", "")) == -1)
							allCellSources.append((allCellSources.length() != 0 ? "," : "")
									+ cellSources.replace("[\"", "").replace("\"]", ""));
						subIndexIds.put(new JSONObject().put((String) tempSubIndexIds.get(j), new JSONArray(
								cellSources)));
					}
				} else {
					hasMainChapters=true;
					hasSubChapters=false;
					String cellSources = JsonPath.read(result.toString(),
									"$..mainindex[?(@.id ==" + mainIndexIds.getInt(i) + " )].cellsources").toString();
					if (allCellSources.indexOf(cellSources.replace("[\"", "").replace("\"]", "")) == -1)
						allCellSources.append((allCellSources.length() != 0 ? "," : "")
								+ cellSources.replace("[\"", "").replace("\"]", ""));
					subIndexIds.put(new JSONObject().put((String) mainIndexIds.get(i), new JSONArray(
							cellSources)));
				}
				Logger.log("temp subIndex:" + tempSubIndexIds);

			}
			// If no chapter supplied any sources, the fallback is the pager's cell source ids for
			// its last cell index, joined by commas.
			if (allCellSources.length() <= 0)
				allCellSources.append(FreeScrollView.pager.getCellSourceIds(FreeScrollView.pager.cell.size() - 1,","));
			// The combined entry is keyed "-1" and wraps the whole joined string as one element.
			// For example, "12,13" becomes ["12,13"]. Without chapters it goes into
			// selectedSubIndexIds; otherwise it is the last entry of subIndexIds.
			if (mainIndexIds.length() == 0){
				hasMainChapters=false;
				hasSubChapters = false;
				selectedSubIndexIds.put(new JSONObject().put("-1", new JSONArray("[\"" + allCellSources.toString() + "\"]")));
			}else
				subIndexIds.put(new JSONObject().put("-1", new JSONArray("[\"" + allCellSources.toString()+ "\"]")));
			
			Logger.log("TOC : allCellSources- " +allCellSources);

			Logger.log("TOC : mainIndex: " + mainIndexIds.length() + " = " + mainIndexIds +"subIndex: " + subIndexIds.length() + " = " +subIndexIds
					+"tempSubIndex: " + tempSubIndexIds+"catalougeId" + FreeScrollView.pager.catalougeId);
		} catch (Exception e) {
			// An exception stops the loop partway, so the arrays keep whatever had been filled
			// before the failure.
			Logger.error("Error while forming TOC json : " + e);
		}

	}

	/**
	 * The static view fields would outlive this activity, so they are set to null here along with
	 * the instance views. Each fetcher is stopped and its cache flushed before the cache is
	 * closed.
	 */
	@Override
	protected void onDestroy() {
		Logger.log("Called onDestroy");
		imageList = null;
		mainChapter = null;
		toc_slider = null;
		actionBar = null;
		empty_layout = null;
		content_view = null;
		root_toc = null;
		actionbar_view = null;
		content = null;
		shadow_top = null;
		shadow_bottom = null;
		toc_header_layout = null;
		loader = null;
		pagesAdapter = null;
		subAdapter = null;
		toc_image = null;
		toc_seperator = null;
		toc_image_layout = null;
		toc_text = null;
		yellowishText = null;
		if (mImageFetcher != null) {
			mImageFetcher.clearCache();
			mImageFetcher.setPauseWork(false);
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
			mImageFetcher.closeCache();
			}
		if (mPageImageFetcher != null) {
			mPageImageFetcher.clearCache();
			mPageImageFetcher.setPauseWork(false);
			mPageImageFetcher.setExitTasksEarly(true);
			mPageImageFetcher.flushCache();
			mPageImageFetcher.closeCache();
			}

		super.onDestroy();
	}

	/**
	 * One row per main chapter. Each call inflates a new row and ignores convertView. The row's
	 * tag is the pager screen position of the chapter's cell, which the chapter click listener
	 * reads back.
	 */
	class mainChapterGalleryAdapter extends BaseAdapter {
		int GalItemBg;
		RelativeLayout root;
		TextView textview, toc_seperator;
		String title;
		/**
		 * toc_loader is created with the adapter but is not used in getView.
		 */
		ImageLoader toc_loader = new ImageLoader(
				getApplicationContext());

		mainChapterGalleryAdapter(Context c) {

		}

		public int getCount() {
			return mainIndexIds.length();
		}

		public String getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position1, View convertView,
				ViewGroup parent) {
			final int pos = position1;
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.main_chapter_list, null);
			int cellId;

			try {
				// The chapter's cellsource entry is resolved to a cell position and then to a cell
				// id. If any lookup in this block throws, the row is returned without a tag, and a
				// click on it is then ignored.
				cellId = FreeScrollView.pager
						.getCellId(FreeScrollView.pager
								.getCellPositionBySourceId(cellSource
										.getInt(pos)));

				toc_seperator = (TextView) convertView
						.findViewById(R.id.toc_list_seperator);
				textview = (TextView) convertView
						.findViewById(R.id.txt_bookmark);
				ImageView imageview = (ImageView) convertView
						.findViewById(R.id.image);
				LinearLayout lay_image = (LinearLayout) convertView
						.findViewById(R.id.lay_image);
				root = (RelativeLayout) convertView
						.findViewById(R.id.root_adapter);
				// On tablets the row shows a thumbnail sized from ViewManager's thumb size minus
				// 10 and 20 pixels. The selection is marked by the image background colour, not by
				// the text.
				if (SystemUtils.isTablet()) {
					Utils.setAlignParentCenter(textview);
					Logger.log("TOC Adapter : " + mainIndexIds.getInt(pos)
							+ "  " + chapterName.getString(position1) + "  "
							+ cellId + "  " + cellSource.getInt(pos));
					// The fetcher is given the cell position for cellId rather than the chapter
					// index.
					mImageFetcher.loadImage(
							FreeScrollView.pager.getCellPositionById(cellId),
							imageview);
					RelativeLayout.LayoutParams handsetParam = ViewManager.relativeLayoutParams(
							ViewManager.calculateThumbImageSize(
									getApplicationContext(), false)[0] - 10, ViewManager.calculateThumbImageSize(
									getApplicationContext(), true)[1] - 20);
					lay_image.setLayoutParams(handsetParam);

					imageview.setAdjustViewBounds(true);
					imageview
							.setBackgroundColor(android.graphics.Color.DKGRAY);
					textview.setSingleLine(true);
					title = chapterName.getString(position1);
					toc_seperator.setVisibility(View.GONE);

					if (position1 == mainChapterSelectedPos) {
						imageview.setBackgroundColor(getResources().getColor(
								R.color.border));
					} else
						imageview
								.setBackgroundColor(android.graphics.Color.DKGRAY);

				} else {

					// On phones the row is text only: the thumbnail and image box are hidden and
					// the row wraps its content.
					imageview.setVisibility(View.GONE);
					toc_seperator.setText("|");
					if (position1 == 0) {
						toc_seperator.setVisibility(View.GONE);
					} else {
						toc_seperator.setVisibility(View.GONE);
					}
					lay_image.setVisibility(View.GONE);
					root
							.setLayoutParams(ViewManager.relativeLayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					textview.setSingleLine(true);
					title = chapterName.getString(position1);

					// Phone titles of 20 or more characters are cut to 20 and get "..." added. For
					// example, a 25-character title becomes 23 characters.
					if (title.length() >= 20) {
						String text = title.substring(0, 20);
						text += "...";
						title = text;
					}

					toc_seperator.setPadding(0, 5, 0, 0);
					toc_seperator.setHeight(50);
					toc_seperator.setTypeface(null, Typeface.BOLD);

					textview.setPadding(70, 10, 60, 10);

					// On phones the selected chapter's text is yellow and the others are white.
					if (position1 == mainChapterSelectedPos) {
						textview
								.setTextColor(android.graphics.Color.YELLOW);

					} else {
						textview.setTextColor(android.graphics.Color.WHITE);
					}

				}

				if (!SystemUtils.isTablet()) {
					textview.setTextSize(13);
				} else {
					textview.setTextSize(12);
				}
				// On tablets the cut happens only when the title is longer than the limit: 20 on
				// large tablets and 25 on other tablets. On phones the already-shortened title is
				// shown as is.
				if (SystemUtils.isTablet()){
					textview.setTypeface(null, Typeface.NORMAL);
					if (SystemUtils.isLargeTablet()){
						if (title.length() > 20){
							textview.setText(title.substring(0, Math.min(title.length(), 20))+"...");
						}else
							textview.setText(title);
					}else{
						if (title.length() > 25){
							textview.setText(title.substring(0, Math.min(title.length(), 25))+"...");
						}else
							textview.setText(title);
					}
				}
				else
					textview.setText(title);
				// The tag is later cast back to Integer by the chapter click listener.
				convertView.setTag(FreeScrollView.pager.getScreenPositionByNavigationId(cellId));
			} catch (Exception e) {
			}

			if (PreferenceValue.getPageNumberPos().toString()
					.equalsIgnoreCase("left")
					|| PreferenceValue.getPageNumberPos().toString()
							.equalsIgnoreCase("right")
					|| !PreferenceValue.getPageNumberPos()
							.toString()
							.equalsIgnoreCase(
									"center")) {
			}

			return convertView;
		}

	}

	/**
	 * One thumbnail row per pager cell. The tag is the cell's navigation id, which the page click
	 * listener parses back with Integer.parseInt.
	 */
	class pagesGalleryAdapter extends BaseAdapter {
		int GalItemBg;
		ImageLoader toc_loader = new ImageLoader(
				getApplicationContext());

		pagesGalleryAdapter(Context c) {

		}

		public int getCount() {
			return FreeScrollView.pager.getCellSize();
		}

		public String getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position1, View convertView,
				ViewGroup parent) {

			final int pos = position1;
			convertView = LayoutInflater.from(
					parent.getContext()).inflate(R.layout.list_view, null);
			final TextView textview = (TextView) convertView
					.findViewById(R.id.txt_bookmark);
			final ImageView imageview = (ImageView) convertView
					.findViewById(R.id.image);
			LinearLayout lay_image = (LinearLayout) convertView
					.findViewById(R.id.lay_image);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.root_adapter);
			// The thumbnail box takes the subchapter thumb size from ViewManager before the image
			// loads into it.
			LinearLayout.LayoutParams handsetParam = ViewManager.linearLayoutParams(
					ViewManager.calculateThumbImageSizeForSubChapter(
							getApplicationContext(), true)[0],ViewManager.calculateThumbImageSizeForSubChapter(
									getApplicationContext(), true)[1]);
			lay_image.setLayoutParams(handsetParam);

			// Page thumbnails are requested by gallery position through the second fetcher, which
			// keeps them apart from chapter thumbnails.
			mPageImageFetcher.loadImage(
					position1,imageview);
			
			Logger.log("TOCActivity - " + position1+"  "
					+ FreeScrollView.getPager().getCellId(position1)
					+ "    " + FreeScrollView.pager.getCellPositionById(FreeScrollView
							.getPager().getCellId(position1)));

			imageview.setAdjustViewBounds(true);

			// The page at cellSelectedPos gets the border colour and every other page gets dark
			// grey.
			if (cellSelectedPos == pos)
				imageview.setBackgroundColor(getResources().getColor(
						R.color.border));
			else
				imageview.setBackgroundColor(Color.DKGRAY);
			textview.setText(FreeScrollView.pager.getPageNo(pos));
			convertView.setTag(FreeScrollView.pager.getNavigationId(pos));

			if (PreferenceValue.getPageNumberPos()
					.toString().equalsIgnoreCase(
							"left")
					|| PreferenceValue.getPageNumberPos()
							.toString()
							.equalsIgnoreCase(
									"right")
					|| !PreferenceValue.getPageNumberPos()
							.toString()
							.equalsIgnoreCase(
									"center")) {
			}

			return convertView;
		}

		/**
		 * Public wrapper so callers outside the adapter can refresh the page rows.
		 */
		public void notifyItem() {
			notifyDataSetChanged();
		}

	}


	/**
	 * Slider progress maps straight to a page gallery index, because setUpTocPos sets the maximum
	 * to the cell count minus one. SeekBar also reports setProgress calls made in code, so the
	 * chapter click path comes through here as well.
	 */
	public void onProgressChanged(SeekBar slider, int pos, boolean arg2) {
		imageList.setSelection(pos, true);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Sets only the page gallery's left margin: 400 in landscape and 100 otherwise. The top, right
	 * and bottom margins are kept. The widths computed from the display are only logged. The
	 * gallery's layout params must be MarginLayoutParams for the cast to work.
	 */
	public void setGalleryMargin() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imageList
					.getLayoutParams();
			Logger.log("Device width", "=====>>"
					+ ((dm.widthPixels / 2) + 270));
			mlp.setMargins(400, mlp.topMargin, mlp.rightMargin,
					mlp.bottomMargin);
		} else {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) imageList
					.getLayoutParams();
			Logger.log("Device Orientation",
					" getDeviceOrientation- Port W-" + ((dm.widthPixels / 2) + 40) + " L Margin:"
							+ mlp.leftMargin);
			Logger.log("Device width", "=====>>"
					+ ((dm.widthPixels / 2) + 40));
			mlp.setMargins(100, mlp.topMargin, mlp.rightMargin,
					mlp.bottomMargin);

		}
	}

	/**
	 * Must run after setContentView. The action bar and fetchers are set up before any views are
	 * looked up.
	 */
	private void setUpToc() {
		loader = new ImageLoader(FreeScrollView.mContext);
		buildTOCActionBar();
		initBitmapCache();

		imageList = (TOCImageGallery) findViewById(R.id.imageList);
		mainChapter = (Gallery) findViewById(R.id.imageMainChapterList);
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		content_view = (RelativeLayout) findViewById(R.id.content_view);
		content = (RelativeLayout) findViewById(R.id.content);
		root_toc = (RelativeLayout) findViewById(R.id.root_toc);
		actionbar_view = (RelativeLayout) findViewById(R.id.actionbar_view);
		shadow_top = (RelativeLayout) findViewById(R.id.shadow_top);
		toc_header_layout = (RelativeLayout) findViewById(R.id.toc_header_layout);
		toc_image_layout = (LinearLayout) findViewById(R.id.toc_text_layout);
		toc_image = (ImageView) findViewById(R.id.toc_image);
		if (SystemUtils.isLargeTablet())
			toc_image.setImageResource(R.drawable.overview);
		toc_text = (TextView) findViewById(R.id.toc_text);
		toc_slider = (SeekBar) findViewById(R.id.seekBar);
		toc_seperator = (ImageView) findViewById(R.id.toc_seperator);
		toc_slider.setOnSeekBarChangeListener(this);
		toc_header_layout.setBackgroundResource(R.drawable.addon_background);
		toc_header_layout.setClickable(true);

		// The header title comes from the dictionary key OVERVIEW_SECTION_TITLE. Tablets take the
		// size from a dimension resource and other devices use a fixed size of 16.
		toc_text.setText(Dictionary.getWord("OVERVIEW_SECTION_TITLE"));
		toc_text.setTextColor(Color.WHITE);
		if(Utils.isTablet(getApplicationContext()))
			toc_text.setTextSize(getResources().getDimension(R.dimen.addon_holder_header));
		else
			toc_text.setTextSize(16);
		empty_layout.setOnClickListener(this);

	}

	/**
	 * Old actions are removed first, so repeated calls do not stack duplicate actions. On large
	 * tablets FreeScrollView.mContext is cast to FreeScrollView, so it must hold that activity
	 * there.
	 */
	private void buildTOCActionBar() {
		if (actionBar != null) {
			actionBar.removeAllActions();
		}
		setActionListIndex(RPCActionSettings.ActionGroup.CATALOGUE);
		refreshActionBar(true);
		buildActionBar(this, false, 1);
		actionBar = getRPCActionBar();
		actionBar.setShadowVisibility(View.GONE);
		if (SystemUtils.isLargeTablet()) {
			((FreeScrollView) FreeScrollView.mContext).initCustomActionbar(mContext, actionBar);
		} 
		ViewManager.overrideActionbar(actionBar,mContext);
	}

	/**
	 * Stores the action bar's search views in FreeScrollView's static fields. A tap on the search
	 * layout opens RPCSearchWebView in "publication" mode.
	 */
	private void setSearchAction() {
		actionBar = getRPCActionBar();
		if (actionBar != null) {
			FreeScrollView.actionbarSearchlayout = (RelativeLayout) actionBar
					.findViewById(R.id.searchbar_outer_layout);
			FreeScrollView.actionbarSearch = (ImageView) actionBar
					.findViewById(R.id.search_image);
			FreeScrollView.actionbarSearch
					.setBackgroundResource(R.drawable.topbar_searchbar);
			FreeScrollView.actionbarSearchlayout
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent actionBarIntent = new Intent(mContext,
									RPCSearchWebView.class);
							actionBarIntent.putExtra("mode", "publication");
							startActivity(actionBarIntent);
						}
					});
		}

	}

	/**
	 * The header is set to action bar height. The page gallery is always installed, while the
	 * chapter gallery, slider and separator need at least one main chapter id. On phones the
	 * slider is hidden in every case.
	 */
	private void setUpTocPos() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.actionbar_height));
		
		toc_image_layout.setLayoutParams(params);

		pagesAdapter = new pagesGalleryAdapter(
				getApplicationContext());
		imageList.setAdapter(pagesAdapter);
		imageList.setSelection(cellSelectedPos);
		imageList.setSelected(true);
		if (mainIndexIds.length() > 0) {
			subAdapter = new mainChapterGalleryAdapter(
					getApplicationContext());
			mainChapter.setAdapter(subAdapter);
			// The maximum is the cell count minus one, so progress values match page indices 0 to
			// count-1.
			toc_slider.setMax(FreeScrollView.pager.getCellSize() - 1);
			// Top padding of the chapter gallery depends on the device type
			mainChapter.setPadding(0, SystemUtils.isTablet() ? 20 : 5, 0, 0);
			toc_slider.setPadding(0, 0, 0, 30);
			
			toc_slider.setProgress(cellSelectedPos);
			mainChapter.setSelection(mainChapterSelectedPos);
		} else {
			mainChapter.setVisibility(View.GONE);
			toc_slider.setVisibility(View.GONE);
			toc_seperator.setVisibility(View.GONE);
		}
		if (!SystemUtils.isTablet()) {
			toc_slider.setVisibility(View.GONE);
		}
		// Page tap: the tag holds a navigation id, which is turned into a screen position for the
		// shared view pager. The screen then closes without animation.
		imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {

				ClientSettings.getStatsHandler().trackViewPage("contents");

				FreeScrollView.mViewPager
						.setCurrentScreen(
								FreeScrollView.pager.getScreenPositionByNavigationId(Integer.parseInt(v.getTag().toString())),
								false);

				finish();
				System.gc();
				setMainActivity(true);
				overridePendingTransition(0, 0);

			}
		});

		/* Handle Click Listener for Main Chapter Gallery */
		mainChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Chapter tap: the row tag holds a screen position, which is converted to a navigation
			// id and then to a selection index. That index moves the page gallery and the slider.
			// Both adapters are refreshed so the highlights move.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view.getTag() == null)
					return;
				mainChapterSelectedPos=position;
				cellSelectedPos = FreeScrollView.pager.getSelectionPositionByNavigationId(FreeScrollView.pager.getNavigationIdBySelection((Integer)view.getTag()));
				imageList.setSelection(cellSelectedPos);
				toc_slider.setProgress(cellSelectedPos);
				subAdapter.notifyDataSetChanged();
				pagesAdapter.notifyDataSetChanged();
			}
		});

	}

	

}
