/*
 * Shows a help screen: a grid of cards, each with an icon, a title and a description looked up in
 * Dictionary from a list of help keys. onCreate binds the views, positions the action bar and
 * content by the gravity preference, and builds the action bar. It then edits the key list
 * depending on whether products are available and whether the dashboard is the caller, and sizes
 * the grid by device and orientation. HelpAdapter reads the shared helpKeys list on every call, so
 * it shows the list as onCreate leaves it. The action bar is built for one of two callers
 * (catalogue or dashboard) and is attached to that caller's activity through its static mContext.
 */
package com.syrezo.coromant.catalogues;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.SetterGetter;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.preference.PreferenceValue;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {
	/**
	 * The help keys shown, one card each, in list order. onCreate replaces this with the list from
	 * Dictionary.
	 */
	ArrayList<String> helpKeys = new ArrayList<String>();
	RelativeLayout actionbar, help_content, help_header, empty_view;
	ActionBar actionBar;
	Context context;
	TextView help_text;
	LinearLayout help_text_layout;
	GridView helpView;

	HelpAdapter helpLanguageAdapter;

	/**
	 * Both branches close the screen, reset the action bar and mark the main activity in the same
	 * way; they differ only in the exit animation. overridePendingTransition is called after
	 * finish() so that it applies to this exit.
	 */
	@Override
	public void onBackPressed() {
		if (PreferenceValue.getContentWithToolbar().toLowerCase()
				.contains("disable")) {
			finish();
			refreshActionBar(false);
			super.setMainActivity(true);

			// When the content-with-toolbar preference contains "disable", the slide direction
			// follows the gravity preference: a value containing "top" uses the top animation, and
			// any other value uses the bottom one.
			if (PreferenceValue.getGravity().toLowerCase().contains("top")) {
				overridePendingTransition(0, R.anim.ec_top_bottom_top);
			} else {
				overridePendingTransition(0, R.anim.ec_bottom_top_bottom);
			}

		} else {
			finish();
			refreshActionBar(false);
			super.setMainActivity(true);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Updates the cached orientation before the action bar is rebuilt, because the padding
		// rule in buildHelpActionBar depends on orientation.
		ViewManager.setOrientation(getApplicationContext());
		buildHelpActionBar(true);

		// On tablets, portrait gets one column and any other orientation gets two. Phones keep the
		// count set in onCreate.
		if (SystemUtils.isTablet()) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				helpView.setNumColumns(1);
			} else {
				helpView.setNumColumns(2);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero animations suppress the opening transition.
		overridePendingTransition(0, 0);
		setContentView(R.layout.help_native);
		context = this;
		ViewManager.setOrientation(getApplicationContext());

		// setLayoutIds must run first: setUpPos and the rest of onCreate use the views it looks
		// up.
		setLayoutIds();
		setUpPos();
		ClientSettings.getStatsHandler().trackHelp("opens");
		buildHelpActionBar(false);
		String check = "";
		// The shopping-list key is removed only when a catalogue pager exists and its
		// isProductAvailable is exactly "false"; otherwise the key is added if absent. The
		// dashboard check runs afterwards, so when the dashboard is the caller the key is present
		// even with products unavailable: it is removed first and then appended at the end.
		helpKeys = Dictionary.getHelpKeyWords();
		if (FreeScrollView.pager != null
				&& FreeScrollView.pager.isProductAvailable.equals("false")) {
			helpKeys.remove("HELP_SHOPPINGLIST_TEXT");
		} else {
			check = "HELP_SHOPPINGLIST_TEXT";
			if (!helpKeys.contains(check)) {
				helpKeys.add(check);
			}
		}
		if (SetterGetter.isDashboardActivity()) {
			check = "HELP_SHOPPINGLIST_TEXT";
			if (!helpKeys.contains(check)) {
				helpKeys.add(check);
			}
		}
		helpLanguageAdapter = new HelpAdapter();
		helpView.setAdapter(helpLanguageAdapter);
		// No click listener is needed, because the adapter reports every row as disabled.
		helpView.setOnItemClickListener(null);

		helpView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is SCROLL_STATE_IDLE, so the visible cards are rebound once scrolling stops.
				if (scrollState == 0) {
					helpLanguageAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// ViewManager.orientation was refreshed just above by setOrientation. Tablets get two
		// columns except in portrait, and phones always get one.
		if (Utils.isTablet(getApplicationContext())) {
			if (ViewManager.orientation != Configuration.ORIENTATION_PORTRAIT) {
				helpView.setNumColumns(2);
			} else {
				helpView.setNumColumns(1);
			}
		} else {
			helpView.setNumColumns(1);
		}

		// A failure to dismiss the progress indicator is ignored, so it cannot abort onCreate.
		try {
			BaseApp.dismissProgress();
		} catch (Exception e) {
		}

	}

	/**
	 * Used by onCreate and on every configuration change, so old actions are cleared first to
	 * avoid duplicates.
	 */
	private void buildHelpActionBar(boolean isRefreshOnly) {

		if (actionBar != null) {
			actionBar.removeAllActions();
		}

		// From the catalogue, the bar uses the CATALOGUE action group. On large tablets it is also
		// passed to FreeScrollView.mContext, which must then hold a FreeScrollView, or the cast
		// fails.
		if (!SetterGetter.isDashboardActivity()) {
			Logger.log("AB : Open Help from catalogue");
			setActionListIndex(RPCActionSettings.ActionGroup.CATALOGUE);
			refreshActionBar(true);
			buildActionBar(this, false, 6);
			actionBar = getRPCActionBar();

			if (SystemUtils.isLargeTablet()) {
				((FreeScrollView) FreeScrollView.mContext)
						.initCustomActionbar(context,
								actionBar);
			}
		} else {
			// From the dashboard, the bar is always handed to DashboardActivity.mContext, which
			// must hold a DashboardActivity.
			Logger.log("AB : Open Help from dashboard");
			setActionListIndex(RPCActionSettings.ActionGroup.DASHBOARD);
			refreshActionBar(true);
			buildActionBar(this, false, 3);
			this.actionBar = getRPCActionBar();
			((DashboardActivity) DashboardActivity.mContext)
					.initCustomActionbar(this,
							this.actionBar);
		}

		actionBar.setShadowVisibility(View.GONE);

		RelativeLayout.LayoutParams centerIconParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Centres the middle action inside its parent in place of its layout position.
		centerIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		actionBar.center_action.setLayoutParams(centerIconParams);

		if (SystemUtils.isLargeTablet() && !SystemUtils.isLandscape(context)) {
			// setPadding takes pixels, so large tablets in portrait get 120 px on the right of the
			// centre action.
			actionBar.center_action.setPadding(0, 0, 120, 0);
		}

		actionBar.logoContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If the catalogue pager is on any screen other than the first, the pager is first
				// sent to screen 0 without animation. For example, from position 4 the pager moves
				// to 0 and then help closes. In every other case the logo only closes help.
				if (FreeScrollView.pager != null) {
					if (FreeScrollView.pager.currentPosition != 0) {
						FreeScrollView.mViewPager.setCurrentScreen(0, false);
						finish();

					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Builds the dashboard-style bar with the same calls as the dashboard branch of
	 * buildHelpActionBar, but it keeps the current action group and does not clear old actions,
	 * hide the shadow or reposition the centre action.
	 */
	private void setActionBar(boolean isOpenDashboard, boolean isRefreshOnly) {
		refreshActionBar(true);

		buildActionBar(this, false, 3);
		this.actionBar = getRPCActionBar();

		((DashboardActivity) DashboardActivity.mContext).initCustomActionbar(
				this, this.actionBar);
	}

	/**
	 * Looks up every view the activity uses and applies the header look. The two-column count set
	 * here is only a starting value: onCreate sets the final count.
	 */
	private void setLayoutIds() {
		actionbar = (RelativeLayout) findViewById(R.id.actionbar_view);
		help_content = (RelativeLayout) findViewById(R.id.help_content);
		help_header = (RelativeLayout) findViewById(R.id.help_header_layout);
		empty_view = (RelativeLayout) findViewById(R.id.empty_layout);
		help_text = (TextView) findViewById(R.id.help_text);
		helpView = (GridView) findViewById(R.id.help_grid);
		helpView.setNumColumns(2);
		help_header.setBackgroundResource(R.drawable.addon_background);
		help_text.setText(Dictionary.getWord("TOOLBAR_HELP"));
		help_text.setTextColor(Color.WHITE);
		// Tablets take the size from the addon_holder_header dimension resource; other devices use
		// 22.
		help_text
				.setTextSize(Utils.isTablet(getApplicationContext()) ? (getResources()
						.getDimension(R.dimen.addon_holder_header)) : 22);
		help_content.setBackgroundResource(R.drawable.addon_background);
		ImageView helpImage = (ImageView) findViewById(R.id.help_image);
		if (SystemUtils.isLargeTablet()) {
			helpImage.setImageResource(R.drawable.question);
		}
		// A tap on the empty area outside the content behaves like the back button.
		empty_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	/**
	 * A gravity preference containing "top" pins the action bar to the top and places the empty
	 * area and the bar relative to help_content. A value containing "bottom" pins it to the bottom
	 * with the matching above-placement. A value containing neither leaves the layout as inflated.
	 */
	private void setUpPos() {
		if (PreferenceValue.getGravity().toLowerCase().contains("top")) {
			Utils.setReltiveLayoutPositionTop(actionbar);
			Utils.setReltiveLayoutBelow(empty_view, help_content);
			Utils.setReltiveLayoutBelow(actionbar, help_content);
			RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.actionbar_height));
		} else if (PreferenceValue.getGravity().toLowerCase().contains("bottom")) {
			Utils.setReltiveLayoutPositionBottom(actionbar);
			Utils.setReltiveLayoutAbove(empty_view, help_content);
			Utils.setReltiveLayoutAbove(actionbar, help_content);
		}

	}

	/**
	 * Backs the grid with helpKeys: positions are list indexes and also serve as item ids.
	 */
	class HelpAdapter extends BaseAdapter {

		LayoutInflater inflater;
		ViewHolder holder;

		/**
		 * Caches the row's views in the row's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			public TextView content_header, content_description;
			public ImageView content_image;
			public LinearLayout adapLayout;

			public ViewHolder() {
				adapLayout = null;
				content_header = null;
				content_description = null;
				content_image = null;
			}
		}

		/**
		 * Every row reports as disabled, so cards cannot be selected or clicked.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			return false;

		}

		@Override
		public boolean isEnabled(int position) {
			return false;

		}

		@Override
		public int getCount() {
			return helpKeys.size();

		}

		@Override
		public Object getItem(int position) {
			return helpKeys.get(position);

		}

		@Override
		public long getItemId(int pos) {
			return pos;

		}

		/**
		 * A new row is inflated only when there is no recycled view. Otherwise its holder comes
		 * back from the tag. The holder field is overwritten on each call and only stays valid
		 * within that call.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {

			if (convertView == null) {

				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.help_list_items, null);
				holder.adapLayout = (LinearLayout) convertView
						.findViewById(R.id.help_listheader);
				holder.content_image = (ImageView) convertView
						.findViewById(R.id.content_icon);
				holder.content_header = (TextView) convertView
						.findViewById(R.id.help_header_text);
				holder.content_description = (TextView) convertView
						.findViewById(R.id.help_inner_text);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// Keys are matched by substring, and each match picks one icon. The title key is the
			// help key with "_TEXT" replaced by "_TITLE", for example "HELP_SHARE_TEXT" becomes
			// "HELP_SHARE_TITLE". The description uses the key itself. A key that matches no
			// branch leaves a recycled row showing whatever it showed before.
			if (helpKeys.get(pos).contains("HELP_SHOPPINGLIST_TEXT")) {
				holder.content_image
						.setImageDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.ic_action_publications_icon_shopping_list));

				holder.content_header.setText(Dictionary.getWord(
						helpKeys.get(pos).replace("_TEXT", "_TITLE")));

				holder.content_description.setText(Dictionary.getWord(helpKeys
						.get(pos)));
				checkAndAddTextSize(holder.content_header, holder.adapLayout,
						holder.content_description);

			}

			else if (helpKeys.get(pos).contains("HELP_SHARE_TEXT")) {
				holder.content_image.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.ic_action_publications_icon_share));

				holder.content_header.setText(Dictionary.getWord(
						helpKeys.get(pos).replace("_TEXT", "_TITLE")));

				holder.content_description.setText(Dictionary.getWord(helpKeys
						.get(pos)));
				checkAndAddTextSize(holder.content_header, holder.adapLayout,
						holder.content_description);
			}

			else if (helpKeys.get(pos).contains("HELP_SEARCH_TEXT")) {

				holder.content_image.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.topbar_search_selected));

				holder.content_header.setText(Dictionary.getWord(
						helpKeys.get(pos).replace("_TEXT", "_TITLE")));

				holder.content_description.setText(Dictionary.getWord(helpKeys
						.get(pos)));
				checkAndAddTextSize(holder.content_header, holder.adapLayout,
						holder.content_description);

			}

			else if (helpKeys.get(pos).contains("HELP_OVERVIEW_TEXT")) {

				holder.content_image
						.setImageDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.ic_action_publications_icon_overview));

				holder.content_header.setText(Dictionary.getWord(
						helpKeys.get(pos).replace("_TEXT", "_TITLE")));

				holder.content_description.setText(Dictionary.getWord(helpKeys
						.get(pos)));
				checkAndAddTextSize(holder.content_header, holder.adapLayout,
						holder.content_description);

			}

			else if (helpKeys.get(pos).contains("HELP_FAVOURITES_TEXT")) {

				holder.content_image
						.setImageDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.ic_action_publications_icon_favourites));

				holder.content_header.setText(Dictionary.getWord(
						helpKeys.get(pos).replace("_TEXT", "_TITLE")));

				holder.content_description.setText(Dictionary.getWord(helpKeys
						.get(pos)));
				checkAndAddTextSize(holder.content_header, holder.adapLayout,
						holder.content_description);
			}

			else if (helpKeys.get(pos).contains("HELP_LANGUAGE_TEXT")) {

				holder.content_image.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.topbar_flag_selected));

				holder.content_header.setText(Dictionary.getWord(
						helpKeys.get(pos).replace("_TEXT", "_TITLE")));

				holder.content_description.setText(Dictionary.getWord(helpKeys
						.get(pos)));
				checkAndAddTextSize(holder.content_header, holder.adapLayout,
						holder.content_description);
			}

			else if (helpKeys.get(pos).contains("HELP_CONTACTS_INFO_TEXT")) {

				holder.content_image.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.topbar_contact));

				holder.content_header.setText(Dictionary.getWord(
						helpKeys.get(pos).replace("_TEXT", "_TITLE")));

				holder.content_description.setText(Dictionary.getWord(helpKeys
						.get(pos)));
				checkAndAddTextSize(holder.content_header, holder.adapLayout,
						holder.content_description);
			}

			else if (helpKeys.get(pos).contains("HELP_PAGE_HISTORY_TEXT")) {

				holder.content_image.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.ic_action_publications_icon_history));

				holder.content_header.setText(Dictionary.getWord(
						helpKeys.get(pos).replace("_TEXT", "_TITLE")));

				holder.content_description.setText(Dictionary.getWord(helpKeys
						.get(pos)));
				checkAndAddTextSize(holder.content_header, holder.adapLayout,
						holder.content_description);
			}

			else if (helpKeys.get(pos).contains("HELP_MENUBAR_TEXT")) {

				holder.content_image
						.setImageDrawable(context.getResources().getDrawable(
								R.drawable.topbar_hidden_yellow));

				holder.content_header.setText(Dictionary.getWord(
						helpKeys.get(pos).replace("_TEXT", "_TITLE")));

				holder.content_description.setText(Dictionary.getWord(helpKeys
						.get(pos)));
				checkAndAddTextSize(holder.content_header, holder.adapLayout,
						holder.content_description);
			}

			return convertView;
		}

	}

	public void checkAndAddTextSize(TextView content_header,
			LinearLayout adapLayout, TextView content_description) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the view, adapter and list references once the activity is destroyed.
		actionbar = null;
		help_content = null;
		help_header = null;
		empty_view = null;
		actionBar = null;
		context = null;
		help_text = null;
		help_text_layout = null;
		helpKeys = null;
		helpLanguageAdapter = null;
		helpView = null;
	}

}
