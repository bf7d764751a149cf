/*
 * Hosts the catalogue search screen over FreeScrollView's pager. onCreate, gated like the history
 * screen on the pager and canOpenSubActivity, builds the action bar, copies translated labels into
 * SearchView's static dictionary, wires the views and the result click handler, then places the
 * bar according to the gravity preference. Choosing a result moves the shared pager to that
 * result's screen and closes the activity. Back first offers the key to SearchView and closes only
 * when it declines. onDestroy drops all view references.
 */
package com.syrezo.coromant.catalogues;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.core.utils.UIUtils;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.preference.PreferenceValue;
import com.ec.syrezo.search.SearchView;

public class SearchActivity extends BaseActivity implements View.OnClickListener  {
 
	ProgressDialog dialog;
	
	public SearchView search;
	
	RelativeLayout empty_layout, actionbar_view;
	InputMethodManager imm;
	ProgressBar loader_progress;
	public static int screen_pos;
	public static int pos;

	float scale;
	
	/**
	 * Fills the static SearchView.dictionary with these five labels; onCreate calls it before
	 * setUpSearchIds, so the labels are already present when initialValues runs.
	 */
	private void setSearchTranslations() {

		 String[] list = new String[]{"SEARCH_FOUND_ON_PAGE", "LABEL_SEARCH_NO_RESULT",
				"LABEL_SEARCH_MIN_CHAR", "LABEL_SEARCH_RESULT", "LABEL_SEARCH_CLICK_HERE"};
	
		for(String str: list){
			SearchView.dictionary.put(str,Dictionary.getWord(str));
		}
		
	}
	
	private void setUpSearch() {

		// The match is a case-insensitive substring test: "top" anchors actionbar_view to the top
		// and "bottom" to the bottom, and both hide FreeScrollView's shadows. Any other value
		// leaves the layout and shadows unchanged.
		if (PreferenceValue.getGravity().toLowerCase().contains("top")) {

			FreeScrollView.shadowTop.setVisibility(View.GONE);
			FreeScrollView.shadowBottom.setVisibility(View.GONE);
			
			Utils.setReltiveLayoutPositionTop(actionbar_view);

		} else if (PreferenceValue.getGravity().toLowerCase().contains("bottom")) {

			FreeScrollView.shadowBottom.setVisibility(View.GONE);
			FreeScrollView.shadowTop.setVisibility(View.GONE);

			Utils.setReltiveLayoutPositionBottom(actionbar_view);
		}
	}
	
	private void setUpSearchIds() {

		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		actionbar_view = (RelativeLayout) findViewById(R.id.actionbar_view);

		search= (SearchView)findViewById(R.id.search_edit_text);
		
		search.getterSetter.getSuggestEdit().setBackgroundDrawable(
				UIUtils.gradientBackground(PreferenceValue.getContentStartColor(), PreferenceValue.getContentEndColor(), "rounded_corner_search"));
		
		loader_progress = (ProgressBar) findViewById(R.id.loader_progress);
		search.getterSetter.getTopBarSearch().setBackgroundColor(getResources().getColor(R.color.background));
		empty_layout.setOnClickListener(this);
		search.getterSetter.getSuggestEdit().setGravity(Gravity.CENTER_VERTICAL);
		// imm must already be set; onCreate assigns it before calling this method.
		imm.showSoftInput(search.getterSetter.getSuggestEdit(), InputMethodManager.SHOW_IMPLICIT);

		search.getResultList().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				try {
					ClientSettings.getStatsHandler().trackViewPage("search");

					loader_progress.setVisibility(View.VISIBLE);
					// The clicked position is shifted down by one to index search.page_no, so row
					// 3 reads page_no.get(2). A failure here is only printed, and the activity
					// still closes below.
					FreeScrollView.mViewPager.setCurrentScreen(FreeScrollView.pager.getScreenByCellId(search.page_no.get(arg2 - 1)), false);

				} catch (Exception e) {
					e.printStackTrace();
				} 
				finish();
				setMainActivity(true);
				imm.hideSoftInputFromWindow(
						search.getterSetter.getSuggestEdit().getWindowToken(), 0);
				overridePendingTransition(0, 0);
			}
		});

		search.initialValues(ViewManager.getGridID(FreeScrollView.id), FreeScrollView.pager.isRtl, SearchActivity.this, FreeScrollView.id, "");
	}

	@Override
	public void onBackPressed() {
		
		// search is null when onCreate skipped setup or after onDestroy; in that case back only
		// finishes.
		if (search == null) {
			finish();
			return;
		}
		// With the toolbar disabled, the exit animation slides toward the top or the bottom to
		// match the gravity; otherwise the activity closes without animation. In both branches a
		// true result from onBackKeyPressed means SearchView used the key, and the activity stays
		// open.
		if (PreferenceValue.getContentWithToolbar().toLowerCase().contains("disable")) {
				
			if(!search.onBackKeyPressed()){
				finish();
				refreshActionBar(false);
				setMainActivity(true); 
				
				if (PreferenceValue.getGravity().toLowerCase().contains("top")) {
					overridePendingTransition(0, R.anim.ec_top_bottom_top);
				} else {
					overridePendingTransition(0, R.anim.ec_bottom_top_bottom);
				}
			}
			
			
		} else {
			if(!search.onBackKeyPressed()){
				finish();
				refreshActionBar(false);
				setMainActivity(true); 
				overridePendingTransition(0, 0);
			}
		}

	}

	/**
	 * The only view given this listener is empty_layout, so a tap on it acts like back.
	 */
	public void onClick(View v) {
		onBackPressed();
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);    
		ViewManager.setOrientation(getApplicationContext());
		
		buildSearchActionbar();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(FreeScrollView.pager != null && canOpenSubActivity(FreeScrollView.pager.catalougeId)){
			overridePendingTransition(0,0);
			
			scale = FreeScrollView.mContext.getResources().getDisplayMetrics().density;
			setContentView(R.layout.ec_search);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			
			buildSearchActionbar();
			
			setSearchTranslations();
			setUpSearchIds();
			setUpSearch();
			
			ClientSettings.getStatsHandler().trackSearch("opens", "", 0);
		}
	}
	
	/**
	 * Clears the old actions, then rebuilds the bar with the CATALOGUE group, passing 7 where the
	 * history screen passes 2.
	 */
	public void buildSearchActionbar(){
		if(actionBar != null){
			actionBar.removeAllActions();
		}
		
		setActionListIndex(RPCActionSettings.ActionGroup.CATALOGUE);
		refreshActionBar(true);
		buildActionBar(this,false, 7);
		
		actionBar = getRPCActionBar();
	}
	
	
	@Override
	protected void onDestroy() {
		// After these references are nulled, a later onBackPressed sees search as null and only
		// finishes.
		super.onDestroy();
		
		search = null;
		actionBar = null; 
		
		empty_layout = null;
		actionbar_view = null;
		loader_progress = null;
		imm = null;
		dialog = null;
	}

	ActionBar actionBar;
}
