/*
 * Feeds a list with one row per string in the given array, all for a single hotspot. Each row has
 * an add-to-cart button and, when the network is up, clipboard and hyperlink buttons. The buttons
 * carry their row's data in view tags and route clicks through this adapter to the
 * ShoppingSuperBase listener.
 */
package com.ec.rpc.controller.addons;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.R;
import com.syrezo.coromant.catalogues.ShoppingSuperBase;

public class ShoppingHotpotAdapter extends BaseAdapter implements View.OnClickListener {
	LayoutInflater mLayoutInflater;
	 /**
	  * Used only to measure the screen width when sizing each row's text.
	  */
	 Context contx;
	 /**
	  * Its length is the row count, and each entry is both the row label and the button tag.
	  */
	 String[] shoppingData;
	 int hotspotId;
	 ShoppingSuperBase shoppingListener;
	
	public ShoppingHotpotAdapter(Context mContext,String[] mSelectedString,int hId,boolean enableClipNLink, ShoppingSuperBase shoppingSuperBase) {
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contx =mContext ;
		this.shoppingData = mSelectedString ;
		hotspotId = hId;
		shoppingListener = shoppingSuperBase;
		
	}
	@Override
	public int getCount() {
		return shoppingData.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View rView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the recycled view passed in is replaced rather
		// than reused.
		rView = mLayoutInflater.inflate(R.layout.shopping_popup_items, parent,
				false);

		TextView text = (TextView) rView.findViewById(R.id.shopping_variation);
		CheckBox check_items = (CheckBox) rView.findViewById(R.id.title_check);
		ImageView addonToCart = (ImageView)rView.findViewById(R.id.shopping_variation_btn);
		ImageView hyperlink = (ImageView)rView.findViewById(R.id.hyperlink_btn);
		ImageView clipboardButton = (ImageView)rView.findViewById(R.id.clipboard_btn);
		
		addonToCart.setOnClickListener(this);
		// The cart tag joins the row string and the hotspot id with a comma. For example, entry
		// "Blue" with hotspot 42 gives "Blue,42", so the listener can recover both values.
		addonToCart.setTag(shoppingData[pos]+","+hotspotId);
		// The network is checked when the row is built. Rows built offline keep the clipboard and
		// hyperlink buttons hidden and without listeners even if the connection returns later.
		if(SystemUtils.isNetworkConected()){
			clipboardButton.setOnClickListener(this);
			hyperlink.setOnClickListener(this);
			clipboardButton.setTag(shoppingData[pos]);
			hyperlink.setTag(shoppingData[pos]);
		}else{
			clipboardButton.setVisibility(View.GONE);
			hyperlink.setVisibility(View.GONE);
		}
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
		// The text column takes a quarter of the maximum screen width on tablets and half on
		// phones. For a 1280-pixel width that is 320 or 640 pixels.
		if (SystemUtils.isTablet())
			lp.width = ViewManager.getScreenWidthMax(contx) / 4;
		else
			lp.width = ViewManager.getScreenWidthMax(contx) / 2;

		text.setLayoutParams(lp);
		
		check_items
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

					}

				});
		// The checkbox is always hidden, so rows show only text and buttons.
		check_items.setVisibility(View.GONE);
		text.setText(shoppingData[pos]);
		text.setTextColor(Color.WHITE);
		return rView;
	}
	
	/**
	 * Any Click on the product
	 */
	@Override
	public void onClick(View v) {
		// With no listener set, every click is ignored. Otherwise the clicked view's id picks the
		// handler, and the view itself is passed on so the handler can read its tag.
		if(shoppingListener !=null){
		switch (v.getId()) {
		case R.id.clipboard_btn:
			shoppingListener.onClipBoardClick(v);
			break;
		case R.id.hyperlink_btn:
			shoppingListener.onHyperLinkClicked(v);
			break;
		case R.id.shopping_variation_btn:
			shoppingListener.addToShoppingClick(v);
			break;
		}
		}
		
	}
	

}
