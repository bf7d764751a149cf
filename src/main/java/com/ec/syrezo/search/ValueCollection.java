/*
 * Holds one shared, lazily created registry of the search screen's views and state. These are the
 * query field, suggestion list, header, close controls, footer, top bar, result label, progress
 * bar, host activity, catalogue id and result adapter. One part of the code stores each value
 * through its setter, and any other part reads it back through the matching getter. Each getter
 * returns null, or 0 for the catalogue id, until its setter has been called.
 */
package com.ec.syrezo.search;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.core.view.ViewManager;

public class ValueCollection {
	private static ValueCollection getterSetter;
	private EditText suggestEdit;
	private ListView suggestList;
	private RelativeLayout closeLayout;
	private RelativeLayout headerLayout;
	private ImageView closeImag;
	private Activity activity;
	private View footerView;
	private LinearLayout topbarLayout;
	private int catalogueID;
	private TextView searchResult;
	 ListAdapter adapter;
	 private ProgressBar progress;	

	public static ValueCollection getInstance() {
	    	if(getterSetter == null) {
	    		getterSetter = new ValueCollection();
	    	}
	    	return getterSetter;
	    }
	private ValueCollection(){}
	
	public Activity getActivity() {
		return activity;
	}

	public ListAdapter getAdapter(){
		return adapter;
	}
	public int getCatalogueID() {
		return catalogueID;
	}

	public ImageView getCloseImag() {
		return closeImag;
	}

	public RelativeLayout getCloseLayout() {
		return closeLayout;
	}

	public View getFooterView() {
		return footerView;
	}

	public RelativeLayout getHeaderLayout() {
		return headerLayout;
	}

	/**
	 * Not stored here; the minimum character count is read from ViewManager on every call.
	 */
	public int getMinimumChar() {
		return ViewManager.getSearchMinChar();
	}

	public TextView getSearchResult() {
		return searchResult;
	}

	public EditText getSuggestEdit() {
		return suggestEdit;
	}

	public ListView getSuggestList() {
		return suggestList;
	}

	public LinearLayout getTopBarSearch() {
		return topbarLayout;
	}

	public void setActivity(Activity act) {
		this.activity = act;
	}

	public void setCatalogueID(int catalogueID) {
		this.catalogueID = catalogueID;
	}

	public void setCloseImag(ImageView closeImag) {
		this.closeImag = closeImag;
	}

	public void setCloseLayout(RelativeLayout closeLayout) {
		this.closeLayout = closeLayout;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	public void setHeaderLayout(RelativeLayout headerLayout) {
		this.headerLayout = headerLayout;
	}

	public void setResultAdapter(ListAdapter adapter){
		 this.adapter=adapter;
	}
	public void setSearchResult(TextView obj) {
		this.searchResult = obj;
		// Padding is in pixels: 20 left, 10 top, 0 right and 10 bottom. Passing null throws
		// NullPointerException at this call, after the field has already been set to null.
		searchResult.setPadding(20, 10, 0, 10);
	}

	public void setSuggestEdit(EditText suggestEdit) {
		this.suggestEdit = suggestEdit;
	}

	public void setSuggestList(ListView suggestList) {
		this.suggestList = suggestList;
	}

	public void setTopBarSearch(LinearLayout topBar) {
		this.topbarLayout = topBar;
	}
    public void setProgressId(ProgressBar progressBar){
    	progress=progressBar;
    }
    public ProgressBar getProgressBarID(){
    	return progress;
    }
}
