/*
 * Routes clicks from the catalogue's navigation controls, editor actions and seek-bar drags to the
 * reader screen held in static FreeScrollView fields. A click is dispatched by a substring of the
 * view's tag. It either opens the bookmark, search or help activity, pages to the first, previous,
 * next or last screen, or adds a bookmark. setPageNumber pushes the pager's current page into the
 * seek slider, and onStopTrackingTouch maps the slider back to a screen index, so the two
 * conversions are paired. All of it assumes FreeScrollView's pager, slider and view pager are
 * already set up.
 */
package com.ec.rpc.components;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.addons.Bookmark;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.CataloguePager;
import com.ec.rpc.preference.PreferenceValue;
import com.syrezo.coromant.catalogues.BookmarkActivity;
import com.syrezo.coromant.catalogues.ECAnimation;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.HelpActivity;

public class Navigations implements View.OnClickListener, TextView.OnEditorActionListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Held per instance, so it lives no longer than this listener. The bookmark branch needs
	 * a BaseFragmentActivity, or the cast fails inside its catch.
	 */
	Context cntx;

	public Navigations(Context applicationContext) {
		this.cntx = applicationContext;
		PreferenceManager
				.getDefaultSharedPreferences(FreeScrollView.mContext);
	}

	private static void setPage() {
	}

	/**
	 * The slider range is the total page count. In double-page mode the page number is doubled,
	 * e.g. page 3 gives progress 6, while single mode uses 3. Orientations other than portrait or
	 * landscape leave the progress unchanged.
	 */
	public static void setPageNumber() {
		int position = CataloguePager
				.getPageNo(FreeScrollView.pager.currentPosition);

		FreeScrollView.seekSlider.setMax(FreeScrollView.pager.getTotalPages());

		if (BaseActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			FreeScrollView.seekSlider
					.setProgress(FreeScrollView.pager.isSingle() ? position
							: position * 2);
			setPage();

		} else if (BaseActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			FreeScrollView.seekSlider
					.setProgress(FreeScrollView.pager.isSingle() ? position
							: position * 2);
			setPage();
		}

	}

	@Override
	public void onClick(View v) {
		// The tag must be non-null. Branches are tested in this order with contains, so a tag
		// holding two keywords takes the first branch that matches.
		if (v.getTag().toString().contains("fav")) {
			// Each activity launch first hides the more-options layout.
			FreeScrollView.moreLayoutVisibility(false, true);
			new RpcActionItem(FreeScrollView.mContext)
					.callIntentActivity(new Intent(FreeScrollView.mContext,
							BookmarkActivity.class));
		} else if (v.getTag().toString().contains("search")) {
			FreeScrollView.moreLayoutVisibility(false, true);
			new RpcActionItem(FreeScrollView.mContext)
					.callIntentActivity(new Intent(FreeScrollView.mContext,
							RPCSearchWebView.class).putExtra("mode",
							"publication"));
		} else if (v.getTag().toString().contains("help")) {
			FreeScrollView.moreLayoutVisibility(false, true);
			new RpcActionItem(FreeScrollView.mContext)
					.callIntentActivity(new Intent(FreeScrollView.mContext,
							HelpActivity.class));
		} else if (v.getTag().toString().contains("firstComp")) {

			// Moves only when not already on screen 0, and jumps without animation.
			if (FreeScrollView.pager.currentPosition != 0)
				FreeScrollView.mViewPager.setCurrentScreen(0, false);

		} else if (v.getTag().toString().contains("prevComp")) {
			if (FreeScrollView.pager.currentPosition != 0)
				FreeScrollView.mViewPager.setCurrentScreen(
						FreeScrollView.pager.currentPosition - 1, true);

		} else if (v.getTag().toString().contains("nextComp")) {

			// Next stops at the adapter's last index, e.g. with 10 screens it stops at 9, just as
			// previous stops at 0.
			if (FreeScrollView.pager.currentPosition != FreeScrollView.mViewPager
					.getAdapter().getCount() - 1)

				FreeScrollView.mViewPager.setCurrentScreen(
						FreeScrollView.pager.currentPosition + 1, true);

		} else if (v.getTag().toString().contains("lastComp")) {
			// The last screen index comes from portraitCells in portrait and from cell in
			// landscape.
			if (BaseActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				FreeScrollView.mViewPager.setCurrentScreen(
						FreeScrollView.pager.portraitCells.size() - 1, false);
			} else if (BaseActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				FreeScrollView.mViewPager.setCurrentScreen(
						FreeScrollView.pager.cell.size() - 1, false);

			}
		} else if (v.getTag().toString().contains("dummy_gotoComp")) {
			if (PreferenceValue.getGravity().toLowerCase().toString()
					.contains("top")) {

			}

		} else if (v.getTag().toString().contains("onBookmark")) {
			Logger.log("comes to onBookmark ::::onBookmark");
			try {

				// Nothing happens unless the activity allows opening a sub-activity for the
				// current catalogue.
				if (((BaseFragmentActivity) cntx).canOpenSubActivity(
						FreeScrollView.getPager().catalougeId, false)) {
					// An existing bookmark opens AddBookmark on the current cell id and refreshes
					// the floating status. Otherwise the overlay opening is tracked and
					// AddBookmark starts with id 0.
					if (Bookmark.isBookmarked())
					{
					 new AddBookmark(FreeScrollView.activity,Integer.valueOf(FreeScrollView.getPager().currentCell.id));
				 	AddBookmark.setFloatingBookmarkStatus();

					}
					else
					{
						ClientSettings.getStatsHandler().trackActionOverlay("opens");
						new AddBookmark(FreeScrollView.activity,Integer.valueOf(0));
					}
				}
			} catch (Exception e) {

			}
			
		 
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Hides the soft keyboard for any editor action; returning false leaves the default
		// handling of the action to the TextView.
		InputMethodManager imm = (InputMethodManager) cntx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seeker) {
		// Hides the navigation tool with a slide that matches its gravity preference: upward for
		// top, downward for bottom. Any other gravity leaves it visible.
		if (PreferenceValue.getGravity().toLowerCase().toString()
				.contains("top")) {
			FreeScrollView.navigationTool.setVisibility(View.INVISIBLE);
			FreeScrollView.navigationTool.startAnimation(ECAnimation
					.slideAnimation("top_up"));

		} else if (PreferenceValue.getGravity().toLowerCase().toString()
				.contains("bottom")) {
			FreeScrollView.navigationTool.setVisibility(View.INVISIBLE);
			FreeScrollView.navigationTool.startAnimation(ECAnimation
					.slideAnimation("bottom_down"));
		}
		// Progress 0 is raised to 1 on FreeScrollView's slider before the mapping below reads
		// seeker.
		if (seeker.getProgress() == 0)
			FreeScrollView.seekSlider.setProgress(1);
		// In portrait, progress p maps to p*2-2 in single mode (p=3 gives 4) and to p-1 otherwise
		// (p=3 gives 2). In landscape it maps to p-1 in single mode and to p/2 otherwise,
		// truncated (p=7 gives 3). Jumps are not animated.
		if (BaseActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			FreeScrollView.mViewPager
					.setCurrentScreen(
							FreeScrollView.pager.isSingle() ? seeker
									.getProgress() * 2 - 2 : seeker
									.getProgress() - 1, false);

		} else if (BaseActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			FreeScrollView.mViewPager
					.setCurrentScreen(
							FreeScrollView.pager.isSingle() ? seeker
									.getProgress() - 1 : seeker.getProgress() / 2,
							false);
		}

	}

}
