/*
 * A FrameLayout showing one catalogue page in a zoomable GestureImageView, with a spinner handed
 * to that view while loading. setView starts an ImageLoadTask, which fetches the page bitmap in
 * the background and queues a download job when none is available. Back on the UI thread the task
 * shows the bitmap and, unless it is a low-quality page no longer on screen, starts a
 * HotspotViewFragment task for the hotspots. cancelPotentialWork raises an exit flag, cancels
 * running tasks and by default nulls every reference, after which the layout cannot load again.
 * mURL and DRAW_HOTSPOT_AS_FRAGMENT are static and shared by every instance.
 */
package com.ec.rpc.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ec.rpc.bitmap.util.AsyncTask;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.core.IO.FileManager;
import com.ec.rpc.core.log.Logger;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;
import com.polites.android.GestureImageView;
import com.polites.android.GestureImageViewListener;
import com.syrezo.coromant.catalogue.RPCSupport.HotspotViewFragment;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;

public class ZoomLayout extends FrameLayout {


	protected GestureImageView mImageView;
	protected ProgressBar mProgressBar;
	/**
	 * Once true, both task phases stop early; only setExitTasksEarly changes it.
	 */
	private boolean mExitTasksEarly = false;
	protected Context mContext;
	/**
	 * When false, low-quality loads queue a SetHotspotJobItem that gives hotspot JSON to the image
	 * view, instead of starting a hotspot fragment task.
	 */
	public static boolean DRAW_HOTSPOT_AS_FRAGMENT = true;
	protected FragmentManager childFM;

	HotspotViewFragment hotspotFm;
	ImageLoadTask imgLoadTask;
	public static String mURL;

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Exceptions thrown while drawing children are swallowed here and in draw, so they never
		// leave this layout.
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
		}
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
		} catch (Exception e) {
		}
	}

	public ZoomLayout(Context ctx, FragmentManager childFM) {
		super(ctx);
		this.mContext = ctx;
		this.childFM = childFM;
		init();
	}

	/**
	 * With this constructor childFM stays null, and that null is what a later hotspot task
	 * receives.
	 */
	public ZoomLayout(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.mContext = ctx;
		init();
	}

	protected void init() {

		mImageView = new GestureImageView(mContext);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		mImageView.setLayoutParams(params);

		// Zoom is limited to between 0.75 and 3 times.
		mImageView.setMinScale(.75f);
		mImageView.setMaxScale(3.00f);

		mImageView.setDeviceDimension(ViewManager.getScreenWidthMax(), ViewManager.getScreenHeightMax());

		addView(mImageView);

		// The image stays hidden until onPostExecute sets a bitmap and makes it visible.
		mImageView.setVisibility(View.GONE);

		mImageView.setRecycle(true);
		mImageView.setBackgroundResource(R.drawable.transparent_back);

		mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse);

		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER;
		
		params2.setMargins(30, 0, 30, 0);
		mProgressBar.setLayoutParams(params2);

		mProgressBar.setIndeterminate(true);

		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		param.gravity = Gravity.CENTER;

		this.setLayoutParams(param);
		// The spinner is not added as a child of this layout; the image view gets it for both page
		// and hotspot loading.
		mImageView.setProgressBar(mProgressBar);

		mImageView.setHotspotProgressBar(mProgressBar);

		mImageView.startLoader();

		mImageView.setGestureImageViewListener(new GestureImageViewListener() {

			@Override
			public void onPinch() {
				// Pinch and double-tap gestures are reported to the stats handler as page views
				// with these labels.
				ClientSettings.getStatsHandler().trackViewPage("zoom>pinch");
			}

			@Override
			public void onDoubleTab() {
				ClientSettings.getStatsHandler().trackViewPage("zoom>doubletap");
			}

			@Override
			public void onTouch(float x, float y) {

			}

			@Override
			public void onPosition(float x, float y) {
			}

			@Override
			public void onScale(float scale) {
			}
		});

	}

	public GestureImageView getImageView() {
		return mImageView;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		Logger.log("ZoomLayout : setExitTasksEarly - " + exitTasksEarly);
		mExitTasksEarly = exitTasksEarly;
	}

	public void cancelPotentialWork() {
		// The flag is raised before cancelling, so a task that is not RUNNING, and therefore not
		// cancelled, still stops at its next flag check.
		setExitTasksEarly(true);
		cancelPotentialWork(true);
	}

	public void cancelPotentialWork(boolean clearobjects) {

		if (imgLoadTask != null) {

			if (imgLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
				imgLoadTask.cancel(true);
			}
		}

		if (hotspotFm != null) {
			if (hotspotFm.getStatus() == AsyncTask.Status.RUNNING) {

				hotspotFm.cancel(true);
			}
		}

		// onPostExecute passes false so that it can stop hotspot work while the layout stays
		// usable.
		if (clearobjects)
			clearObjects();

		Logger.log("Pager : canceled potential work...");
	}

	public void clearObjects() {

		mURL = null;

		mProgressBar = null;
		// With the image view nulled, setView does nothing and getImageView returns null.
		mImageView = null;
		mContext = null;

		childFM = null;
		hotspotFm = null;
		imgLoadTask = null;

	}

	public void setView(CatalogueAdapter.PageInfo info) {
		if (mImageView != null) {
			mImageView.setTag(info);
			// Any earlier task reference is overwritten without being cancelled.
			imgLoadTask = new ImageLoadTask(mImageView, info);
			imgLoadTask.execute();
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		cancelPotentialWork();
		super.onDetachedFromWindow();
	}

	public class ImageLoadTask extends AsyncTask<Void, Integer, Bitmap> {

		/**
		 * The weak reference keeps a running task from holding the view alive after clearObjects.
		 */
		private final WeakReference<GestureImageView> viewReference;
		int pos = 0;
		CatalogueAdapter.Quality quality = CatalogueAdapter.Quality.HIGH;
		CatalogueAdapter.PageInfo info;

		public ImageLoadTask(GestureImageView view, CatalogueAdapter.PageInfo info) {

			viewReference = new WeakReference<GestureImageView>(view);
			this.info = info;
			pos = info.position;
			quality = info.imageQuality;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bm = null;
			if (!isCancelled() && !mExitTasksEarly) {
				bm = null;
				try {
					// High quality calls getLargeImageDrawable(pos); any other quality calls the
					// two-argument form with true.
					if (quality == CatalogueAdapter.Quality.HIGH) {
						bm =  CataloguePager.getLargeImageDrawable(pos);
					} else {
						bm =  CataloguePager.getLargeImageDrawable(pos, true);

						if (DRAW_HOTSPOT_AS_FRAGMENT == false) {
							SettingsInitializer.jobQueue.addActiveJobItem(new SetHotspotJobItem(pos));
						}
					}
				} catch (Exception e) {
					Logger.error("Error",e);
				} catch (OutOfMemoryError e) {
					// After an out-of-memory error the load is retried once, always with the
					// one-argument form, whatever the quality.
					System.gc();
					try {
						bm =  CataloguePager.getLargeImageDrawable(pos);
					} catch (OutOfMemoryError e2) {
						Logger.log("ZoomLayout : out of memory loading image - " + pos + " : " + e2);
					}
				}

				if (bm == null) {
					// A null bitmap, whether from a miss or from a caught failure, queues a
					// download for this position.
					SettingsInitializer.jobQueue.addActiveJobItem(new IDownloadImageJobItem(pos));
				}

			}
			return bm;
		}

		@Override
		protected void onPostExecute(final Bitmap drawable) {
			GestureImageView mImageView = viewReference.get();
			if (mImageView == null || isCancelled() || mExitTasksEarly) {
				return;
			}
			try {
				// A low-quality miss restarts a task with the same info, so quality stays LOW.
				// Each pass queues another download, until a bitmap arrives, the view is gone or
				// work is cancelled.
				if (drawable == null && CatalogueAdapter.Quality.LOW == quality) {
					Runtime.getRuntime().gc();
					System.gc();

					imgLoadTask = new ImageLoadTask(mImageView, info);
					imgLoadTask.execute();

					return;
				}

				if (drawable != null && !drawable.isRecycled()) {
					if (mImageView != null && !mExitTasksEarly) {
						mImageView.stopLoader();
						mImageView.setImageBitmap(drawable);
						mImageView.setVisibility(View.VISIBLE);

						// a low-quality page that is no longer on screen gets no hotspots
						if (CatalogueAdapter.Quality.HIGH != quality) {
							// getCurrentScreen returns 0 on any failure, so page 0 then counts as
							// on screen.
							if (pos != getCurrentScreen()) {
								cancelPotentialWork(false);
								hotspotFm = null;
								return;
							}
						}

						Logger.log("Pager : Loading 24 bit image - " + pos);
						mImageView.setZoom(false);

						int pos_ = 0;
						// When orientation reads 1, the page position is mapped through
						// getPortraitCellPosition to a cell index; otherwise the position is the
						// index.
						if (1 == FreeScrollView.getOrientation()) {
							pos_ = (int) FreeScrollView.pager.getPortraitCellPosition(pos);
						} else {
							pos_ = pos;
						}

						if (DRAW_HOTSPOT_AS_FRAGMENT) {
							// At most one hotspot task is started per layout, unless the previous
							// one was cancelled.
							if (hotspotFm == null || (hotspotFm != null && hotspotFm.isCancelled())) {
								if (mExitTasksEarly)
									return;

								boolean isshowSecondImage = true;
								// Example: if the first cell's first source is not 100 wide and
								// cells are not single pages, pos 4 gives true and pos 3 gives
								// false; in the other case pos 3 gives true because 4 is even.
								if (FreeScrollView.pager.getCell(0).source.get(0).width != 100
										&& !ClientSettings.treat_cell_as_single_page) {
									isshowSecondImage = ((pos % 2) == 0);
								} else {
									isshowSecondImage = (((pos + 1) % 2) == 0);
								}
								
								boolean is50Percent = false;

								// is50Percent is true only when the current cell has one source of
								// width 50; any exception leaves it false.
								try {
									int size = FreeScrollView.pager.currentCell.source.size();
									
									if (size == 1) {

										if (FreeScrollView.pager.currentCell.source.get(0).width == 100) {
											is50Percent = false;
										} else if (FreeScrollView.pager.currentCell.source.get(0).width == 50) {
											is50Percent = true;
										}
									} else if (size == 2) {
										is50Percent = false;
									}
								} catch (Exception e) {
								}
								
								hotspotFm = new HotspotViewFragment(mContext, childFM, mImageView,
										FreeScrollView.id, FreeScrollView.pager.getCell(pos_).id,
										isshowSecondImage, is50Percent);
								hotspotFm.execute("");
							}
						}

					}

				}
			} catch (OutOfMemoryError e) {
				// Out-of-memory is absorbed here, and the finally block requests collection on
				// every path, early returns included.
				System.gc();
			}

			catch (Exception e) {
				Logger.error("Error", e);
			} finally {
				System.gc();
			}
		}

		private int getCurrentScreen() {

			int currentCell = 0;
			try {
				// A failed cast, or any other error, leaves the result at 0.
				FreeScrollView fsv = (FreeScrollView) mContext;
				currentCell = FreeScrollView.mViewPager.getSwitchedScreenPosition();
			} catch (Exception e) {
			}
			return currentCell;
		}

	}

	/**
	 * Runs from the job queue. It downloads the page only when the network is connected and both
	 * the pager and this layout's context are non-null, and it maps the position to a cell index
	 * the same way onPostExecute does.
	 */
	class IDownloadImageJobItem implements Runnable {
		int position;

		public IDownloadImageJobItem(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			try {
				if (SystemUtils.isNetworkConected()) {
					if (FreeScrollView.pager != null && mContext != null) {
						int pos_ = 0;
						if (1 == FreeScrollView.getOrientation()) {
							pos_ = (int) FreeScrollView.pager.getPortraitCellPosition(position);
						} else {
							pos_ = position;
						}
						FileManager.immediateDownload(mContext, FreeScrollView.pager.catalougeId, pos_);
					}

				}

			} catch (Exception e) {
				Logger.error("Error in download image job item : ", e);
			}

		}
	}

	/**
	 * Runs from the job queue. It selects this cell's hotspots whose type is neither "extended"
	 * nor "tray" from the "all_data" array, gives them to the image view, then sets which half of
	 * the hotspots to show.
	 */
	class SetHotspotJobItem implements Runnable {
		int pos;

		public SetHotspotJobItem(int position) {
			this.pos = position;
		}

		@Override
		public void run() {
			try {

				if (FreeScrollView.pager != null) {
					int pos_ = 0;
					if (1 == FreeScrollView.getOrientation()) {
						pos_ = (int) FreeScrollView.pager.getPortraitCellPosition(pos);
					} else {
						pos_ = pos;
					}

					if (FreeScrollView.hotspots != null) {
						if (FreeScrollView.hotspots.hasLinksForCellId(FreeScrollView.pager.getCell(pos_).id)) {
							Filter cellFilter = Filter.filter(Criteria.where("cell_id")
									.eq(FreeScrollView.pager.getCell(pos_).id).and("type").ne("extended").and("type")
									.ne("tray"));

							// The raw JSON for the cell is stored on the shared hotspots object
							// before it is filtered.
							FreeScrollView.hotspots.hotspotJsonStr = new StringBuilder(
									FreeScrollView.hotspots.readHotspotJsonByCellId(FreeScrollView.pager
											.getCell(pos_).id));

							if (getImageView() != null) {

								getImageView().setHotspotJSON(
										new JSONArray(JsonPath.read(FreeScrollView.hotspots.hotspotJsonStr
												.toString(), "$.all_data[?]", cellFilter).toString()));

							}

						}
					}

					if (getImageView() != null) {

						// full-width single pages shift the position so the parity picks the right hotspot half
						int width = (int) FreeScrollView.pager.cell.get(0).source.get(0).width;
						Logger.log("EC Gesture Image position " + pos + ": page Typr : "
								+ ClientSettings.treat_cell_as_single_page + ": Width :" + width);

						if (width == 100 && ClientSettings.treat_cell_as_single_page) {
							// Example: with width 100 and single pages, pos 5 becomes 4, which is
							// even, so the second half is shown; without the shift, 5 would give
							// false.
							pos--;
						}
						getImageView().setIsShowSecondHalfHotspot(
								(pos % 2) == 0);
					}

				}

			} catch (Exception e) {
				Logger.error("Error in setHotspot job items : ",e);
			}

		}
	}

}
