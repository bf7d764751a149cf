package com.ec.rpc.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Shopping;
import com.ec.rpc.controller.addons.ShoppingHotpotAdapter;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;
import com.syrezo.coromant.catalogues.ExternalWebView;
import com.syrezo.coromant.catalogues.R;
import com.syrezo.coromant.catalogues.ShoppingSuperBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show shopping popup view
 * 
 */
public class ShoppingPopupView implements ShoppingSuperBase
{
	/* Context object */
	Context cntx;
	/* alert dialog object instance */
	Dialog		dialog;
	/* alert list */
	String[]	alertListItem;
	String dialogTitle;
	ImageView shoplistButton;
	int hotspotId;
	ImageView copyClipButton;
	
	public ShoppingPopupView(Context context, String[] alertListItem, String dialogTitle, int paramHotspotId)
	{
		this.cntx = context;
		this.alertListItem = alertListItem;
		this.dialogTitle = dialogTitle;
		hotspotId = paramHotspotId;
	}
	
	/**
	 * Dismiss alert
	 */
	public void dismiss()
	{
		dialog.dismiss();
	}
	
	/**
	 * Check alert is showing
	 * 
	 * @return True when showing else otherwise
	 */
	public boolean isShowing()
	{
		return dialog.isShowing();
	}
	
	/**
	 * Display alert dialog box
	 */
	public void show()
	{
		/* Creating dialog object from Dialog class */
		dialog = new Dialog(cntx);
		/* Creating themed dialog object from Dialog class */
		dialog = new Dialog(cntx, R.style.Theme_CustomDialog);
		/* Setting up the content view of dialog */
		dialog.setContentView(R.layout.shopping_popup);
		/* Cancelable action */
		dialog.setCanceledOnTouchOutside(true);
		
		/* Initialize the components */
		RelativeLayout alertLayout = (RelativeLayout) dialog.findViewById(R.id.alert_layout);
		ListView alertList = (ListView) dialog.findViewById(R.id.shop_listview);
		TextView alertTitle = (TextView) dialog.findViewById(R.id.alert_title);
		ImageView shopClose = (ImageView) dialog.findViewById(R.id.shop_close);
		
		shopClose.setVisibility(View.VISIBLE);
		alertTitle.setText(dialogTitle);
		alertTitle.setTextSize(Utils.isTablet(cntx) ? 18 : 15);
		/* Setting click listener to cancel button */
		shopClose.setOnClickListener(new View.OnClickListener()
		{
			/* Click event functionality */
			public void onClick(View v)
			{
				/* Check dialog has no null */
				if (dialog != null)
				{
					/* Dismiss the showing dialog */
					dialog.dismiss();
				}
			}
		});
		
		/* Set size of alert message view */
		if (SystemUtils.isTablet())
		{
			RelativeLayout.LayoutParams handsetParam = ViewManager.relativeLayoutParams(ViewManager.getScreenWidthMax(cntx) / 2, ViewManager.getScreenHeightMax() / 3);
			alertLayout.setLayoutParams(handsetParam);
		} else
		{
			RelativeLayout.LayoutParams handsetParam = ViewManager.relativeLayoutParams(ViewManager.getScreenWidthMax(cntx), ViewManager.getScreenHeightMax() / 2);
			alertLayout.setLayoutParams(handsetParam);
		}
		/* Set adapter */
		alertList.setAdapter(new ShoppingHotpotAdapter(cntx, alertListItem, hotspotId, false, this));
		
		dialog.show();
	}
	
	/**
	 * HyperLink icon click event
	 * 
	 * @param v
	 *            Hyperlink button view object
	 */
	public void onHyperLinkClicked(View v)
	{
		
		((ImageView) v).setImageResource(R.drawable.hyperlink);
		if (SystemUtils.isNetworkConected())
		{
			// Redirects current page to product web Url
			v.postDelayed(new HyperLinkThread(v), 100);
		} else
		{
			showNoNetworkAlert();
		}
	}
	
	/**
	 * display Network not available
	 */
	private void showNoNetworkAlert()
	{
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(cntx);
		myAlertDialog.setMessage(Dictionary.getWord("POPUP_MESSAGE_NET_CONNECTION"));
		myAlertDialog.setPositiveButton(Dictionary.getWord("LABEL_DOWNLOAD_OK"), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				
			}
		});
		myAlertDialog.show();
	}
	
	/**
	 * To copy Web Url to text clipboard
	 * 
	 * @param v
	 *            ClipBoardManager button view object
	 */
	public void onClipBoardClick(View v)
	{
		copyClipButton = ((ImageView) v);
		copyClipButton.setImageResource(R.drawable.copy_clipboard);
		Toast.makeText(cntx, Dictionary.getWord("COPIED_TO_CLIPBOARD"), Toast.LENGTH_SHORT).show();
		v.postDelayed(new MyClipBoardThread(v), 200);
	}
	
	/**
	 * Add the product to the shopping list
	 * 
	 * @param v
	 *            Shopping list button view object
	 */
	public void addToShoppingClick(View v)
	{
		shoplistButton = ((ImageView) v);
		shoplistButton.setImageResource(R.drawable.shopping_overlay);
		v.postDelayed(new ShopplingThread(v), 200);
		
	}
	
	/**
	 * Handle shopping list update function separate thread
	 */
	class ShopplingThread implements Runnable
	{
		View shopView;
		
		ShopplingThread(View v)
		{
			this.shopView = v;
		}
		
		/**
		 * Adding product to shopping list
		 */
		public void run()
		{
			if (shopView.getTag() != null)
			{
				Shopping.shopDBUpdatation(shopView.getTag().toString());
				
			}
			shoplistButton.setImageResource(R.drawable.shopping_overlay);
		}
	}
	
	/**
	 * Handle clipboard copy function separate thread
	 */
	class MyClipBoardThread implements Runnable
	{
		View clipView;
		
		MyClipBoardThread(View v)
		{
			this.clipView = v;
		}
		
		/**
		 * Copying Url to clip board
		 */
		public void run()
		{
			if (clipView.getTag() != null)
				new com.ec.rpc.components.ClipBoardManager().copyToClipboard(cntx, clipView.getTag().toString());
			copyClipButton.setImageResource(R.drawable.copy_clipboard);
		}
	}
	
	/**
	 * Handle redirect url function separate thread
	 */
	
	class HyperLinkThread implements Runnable
	{
		View hyperView;
		
		HyperLinkThread(View v)
		{
			this.hyperView = v;
		}
		
		/**
		 * Redirects to respective product web url
		 */
		public void run()
		{
			String redirectLink = "";
			JSONObject marketLangObj;
			/* Retrieve market with language */
			marketLangObj = JsonUtil.getMarketWithLanguageObject(SettingsInitializer.getLanguageId());
			/* Check if market with language object has data */
			if (marketLangObj != null)
			{
				try
				{
					/* Get market lang */
					String marketLang = marketLangObj.getString("market_with_language");
					/* Replace marketlangauge string with market lang */
					redirectLink = ClientSettings.productURL.replace("{marketlanguage}", marketLang);
					/* Append product Id to the url */
					redirectLink = redirectLink + (hyperView.getTag() != null ? hyperView.getTag().toString() : "");
				} catch (JSONException e)
				{
					e.printStackTrace();
					return;
				}
			}
			
			Logger.log("shopping product redirect url: " + redirectLink);
			/* Redirects to web page */
			Intent webIntent = new Intent(cntx, ExternalWebView.class);
			webIntent.putExtra("url", redirectLink);
			cntx.startActivity(webIntent);
			dialog.dismiss();
		}
	}
}
