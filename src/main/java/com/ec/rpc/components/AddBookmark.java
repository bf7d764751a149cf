/*
 * Shows and handles the add/edit favourite panel over the catalogue page. It works only through
 * static views and state held in FreeScrollView, which must be set up before any method here runs.
 * The constructor passes its integer to showMobile: 0 opens the panel to add a favourite for the
 * current page, and any other value opens it to edit, with that value passed to Bookmark to load
 * and update the notes. The save and remove listeners write through Bookmark or
 * BookmarkDetailView, then refresh the floating favourite icon and hide the panel, mask and
 * keypad.
 */
package com.ec.rpc.components;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.addons.Bookmark;
import com.ec.rpc.core.utils.UIUtils;
import com.ec.rpc.core.utils.Utils;
import com.syrezo.coromant.catalogues.BookmarkActivity;
import com.syrezo.coromant.catalogues.BookmarkDetailView;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;

public class AddBookmark {

	/**
	 * Set only by the two-argument constructor; the save listener uses it for the Bookmark calls
	 * and the toast, so on an instance made with the empty constructor it stays null.
	 */
	public Context cntx;
	InputMethodManager imm;
	
	/**
	 * Leaves cntx null and shows nothing; callAllBookmarksPage still works on such an instance
	 * because it uses FreeScrollView.mContext.
	 */
	public AddBookmark(){		
		
	}
	
	/**
	 * layoutId is not a layout here: it becomes showMobile's action, so 0 means add and any other
	 * value is the edit argument.
	 */
	public AddBookmark(Context context, Integer layoutId) {

		cntx = context;

		if (SystemUtils.isTablet()) {

			showMobile(layoutId);

		} else {

			showMobile(layoutId);
		}
	}

	/**
	 * Picks the floating drawable when Bookmark.isBookmarked() returns true and the filled one
	 * otherwise; both listeners call this after saving or removing so the icon matches the stored
	 * state.
	 */
	public static void setFloatingBookmarkStatus() {

		if (Bookmark.isBookmarked()) {
			FreeScrollView.onBookmark
					.setImageResource(R.drawable.ic_action_publications_icon_favourites_floating);
		} else {
			FreeScrollView.onBookmark
					.setImageResource(R.drawable.ic_action_publications_icon_favourites_filled);

		}
	}

	public void callAllBookmarksPage() {

		// Starts the full favourites list from FreeScrollView's context rather than cntx.
		Intent myIntent = new Intent(FreeScrollView.mContext, BookmarkActivity.class);
		FreeScrollView.mContext.startActivity(myIntent);
	}

	public void showMobile(final int action) {

		// 0 is View.VISIBLE, so the mask and the panel root both appear.
		FreeScrollView.masking.setVisibility(0);
		FreeScrollView.rootAddBookmark.setVisibility(0);

		FreeScrollView.innerBookmark
				.setBackgroundResource(R.drawable.fav_background);
		FreeScrollView.viewBookmark.setText(Dictionary.getWord("PRINT_REMOVE"));
		// The remove button stays hidden unless the edit branch below shows it.
		FreeScrollView.viewBookmark.setVisibility(View.INVISIBLE);

		FreeScrollView.edtbookamrk.setBackgroundDrawable(UIUtils
				.gradientBackground(-1, -1, "no_corner"));

		FreeScrollView.lblDescription.setText(Dictionary
				.getWord("FAVOURITES_DESCRIPTION_TITLE_TEXT") + " :");
		if (action == 0) { // adding

			FreeScrollView.saveBookmark.setText(Dictionary
					.getWord("FAVOURITE_SAVE_TOOLTIP"));
			FreeScrollView.titleBookmark.setText(Dictionary
					.getWord("IPAD_TITLE_FAVOURITES"));
			FreeScrollView.edtbookamrk.setHint(Dictionary
					.getWord("FAVOURITES_DESCRIPTION_TITLE_TEXT"));
			FreeScrollView.edtbookamrk.setText("");
			int id = FreeScrollView.pager.currentCell.id;

		} else { // editing
			FreeScrollView.saveBookmark.setText(Dictionary
					.getWord("BUTTON_EDIT_FAVOURITES"));
			FreeScrollView.titleBookmark.setText(Dictionary
					.getWord("LABEL_EDIT_FAVOURITES"));
			// In edit mode the field is prefilled with the notes stored under the action value.
			FreeScrollView.edtbookamrk.setText(Bookmark
					.getBookmarkedNotes(action));
			FreeScrollView.edtbookamrk.setSelection(FreeScrollView.edtbookamrk
					.getText().length()); // set cursor position at the end
			FreeScrollView.viewBookmark.setVisibility(View.VISIBLE); // shows
																		// the remove
																		// button

		}

		FreeScrollView.saveBookmark
				.setBackgroundResource(R.drawable.btn_default_holo_light);
		FreeScrollView.viewBookmark
				.setBackgroundResource(R.drawable.btn_default_holo_light);
		
		// The keypad opens at once for the note field; both listeners close it again.
		Utils.showKeypad(FreeScrollView.activity, FreeScrollView.edtbookamrk);

		FreeScrollView.imageBookmark.setVisibility(View.GONE);

		FreeScrollView.viewBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BookmarkDetailView getPageBookmark = new BookmarkDetailView();
				getPageBookmark.gettingBookmark();
				// Remove deletes the favourite of the page the pager is currently showing, not one
				// looked up by the action value.
				getPageBookmark.deletePageBookmark(FreeScrollView.mContext,
						FreeScrollView.pager.currentCell.id, false);
				setFloatingBookmarkStatus();
				FreeScrollView.rootAddBookmark.setVisibility(android.view.View.GONE);
				FreeScrollView.masking.setVisibility(View.GONE);
				Utils.hideKeypad(FreeScrollView.edtbookamrk, FreeScrollView.mContext);
			}
		});

		FreeScrollView.saveBookmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// action is captured from showMobile, so the same button adds or updates depending
				// on how the panel was opened.
				if (action == 0) { //add
					ClientSettings.getStatsHandler().trackFavourites("added_page");
					Bookmark.addBookmark(cntx, FreeScrollView.edtbookamrk,"");
					Toast.makeText(cntx, Dictionary.getWord("NOTIFICATION_ADDED_FAVOURITES"),Toast.LENGTH_SHORT).show();
				} else { //update
					// Update passes the note text as a String, while add passes the EditText
					// itself.
					Bookmark.updateBookmark(cntx,FreeScrollView.edtbookamrk.getText().toString(), action);
				}

				setFloatingBookmarkStatus();
				FreeScrollView.rootAddBookmark.setVisibility(android.view.View.GONE);
				FreeScrollView.masking.setVisibility(View.GONE);
				// The animation view is made visible only while the animation starts, and is set
				// invisible straight after.
				FreeScrollView.bookmarkAnimation.setVisibility(android.view.View.VISIBLE);
				Animation bookmarkAnim = AnimationUtils.loadAnimation(FreeScrollView.mContext, R.anim.bookmark_anim);
				FreeScrollView.bookmarkAnimation.startAnimation(bookmarkAnim);
				FreeScrollView.bookmarkAnimation.setVisibility(android.view.View.INVISIBLE);
				Utils.hideKeypad(FreeScrollView.edtbookamrk, FreeScrollView.mContext);
			}
		});

	}

}
