/*
 * Shows the shopping list stored for the catalogue whose id is held in FreeScrollView.id, and lets
 * the user change quantities, remove rows, email the list or export it as a web link. onCreate
 * loads the rows into shoppingJsonArray, looks up the views, places them according to the gravity
 * preference, and attaches ShoppingListAdapter. Every row edit first writes to the store through
 * Shopping, then reloads the whole array and redraws the list, so the screen always shows the
 * stored state. When the list is empty, the email and export buttons are hidden and disabled
 * copies are shown in their place.
 */
package com.syrezo.coromant.catalogues;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.rpc.actionbar.ActionBar;
import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseApp;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.components.RPCActionSettings;
import com.ec.rpc.components.RPCSearchWebView;
import com.ec.rpc.components.SharingComponent;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.configuration.SettingsInitializer;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Shopping;
import com.ec.rpc.core.configuration.PackageNames;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.JsonUtil;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;
import com.ec.rpc.core.view.ViewManager;
import com.ec.rpc.preference.PreferenceValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListActivity extends BaseActivity {
	LinearLayout bottomLayout;
	RelativeLayout contentSection, emptyView, actionbarView;
	RelativeLayout shopheaderLayout;
	ArrayList<String> shopArray = new ArrayList<String>();
	ListView shoppingList;
	ImageView shopImageView;
	LinearLayout shopTextlayout;
	TextView shopText, shopQuantityText,shopOrderText;
	Button email_shop, email_disable, exportShop, disableExportShop;
	Context mContext;
	/**
	 * Cached rows that the adapter, the export button and the size checks all read; it is replaced
	 * by a fresh query after every edit.
	 */
	JSONArray shoppingJsonArray;
	SharingComponent component;
	ActionBar actionBar;
	private static final int REQUEST_INTERNET = 200;

	/**
	 * Replaces the view's layout params with new RelativeLayout params of the given size, so the
	 * view's parent must be a RelativeLayout.
	 */
	public static void setLinearLayoutParams(LinearLayout view, int width,
			int height) {
		RelativeLayout.LayoutParams paramsNavigations = new RelativeLayout.LayoutParams(
				width, height);
		view.setLayoutParams(paramsNavigations);
	}

	public static void setReltiveLayoutMarginTop(RelativeLayout view,
			int marginTop) {
		// The cast requires the view's parent to be a RelativeLayout, otherwise a
		// ClassCastException is thrown; only the top margin changes and the other params are kept.
		RelativeLayout.LayoutParams paramsNavigations = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		paramsNavigations.topMargin = marginTop;
		view.setLayoutParams(paramsNavigations);
	}

	public static void setReltiveLayouttoRightof(LinearLayout view1,
			ImageView view2) {
		// Copies view1's size and margins into new params for view2, then sets a 35 px left margin
		// and places view2 to the right of view1, which needs an id.
		RelativeLayout.LayoutParams paramsNavigations = new RelativeLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) view1.getLayoutParams());
		paramsNavigations.leftMargin = 35;
		paramsNavigations.addRule(RelativeLayout.RIGHT_OF, view1.getId());
		view2.setLayoutParams(paramsNavigations);
	}

	public static void setViewMarginLeft(View view, int marginLeft) {
		// The cast requires the view to sit inside a LinearLayout.
		LinearLayout.LayoutParams paramsNavigations = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		paramsNavigations.leftMargin = marginLeft;
		view.setLayoutParams(paramsNavigations);
	}

	/**
	 * Queries the ShoppingList rows whose catalogue_id matches FreeScrollView.id; if the query
	 * throws, the empty array created here is returned instead.
	 */
	private JSONArray getShoppingData() {

		JSONArray arrayItem = new JSONArray();
		shoppingJsonArray = null;
		try {

			arrayItem = BaseModel
					.objectsForId("eccatalogues.ShoppingList", FreeScrollView.id, "catalogue_id", "id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayItem;
	}

	/**
	 * Must run after setContentView, because each lookup below searches the inflated shoppinglist
	 * layout.
	 */
	private void setViewIds() {
		emptyView = (RelativeLayout) findViewById(R.id.empty_layout);
		contentSection = (RelativeLayout) findViewById(R.id.content_view);
		shopheaderLayout = (RelativeLayout) findViewById(R.id.shop_header_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		actionbarView = (RelativeLayout) findViewById(R.id.actionbar_view);
		shopTextlayout = (LinearLayout) findViewById(R.id.shop_text_layout);
		shopText = (TextView) findViewById(R.id.shop_text);
		shopQuantityText = (TextView) findViewById(R.id.shop_topbar_quantity);
		shopOrderText = (TextView) findViewById(R.id.shop_topbar_text);
		shopImageView = (ImageView) findViewById(R.id.shop_image);
		if (SystemUtils.isLargeTablet()) {
			shopImageView.setImageResource(R.drawable.shopping_list_icon);
		}
		shoppingList = (ListView) findViewById(R.id.imageList);
		email_shop = (Button) findViewById(R.id.shop_email);
		email_disable = (Button) findViewById(R.id.shop_email_disable);
		exportShop = (Button) findViewById(R.id.export_enable);
		disableExportShop = (Button) findViewById(R.id.export_disable);
		// The enabled and disabled buttons get the same label, because only one of each pair is
		// visible at a time.
		email_shop.setText(Dictionary.getWord("LABEL_CATALOGUE_EMAIL"));
		email_shop.setTextColor(Color.BLACK);
		email_disable.setText(Dictionary.getWord("LABEL_CATALOGUE_EMAIL"));
		email_disable.setTextColor(Color.BLACK);
		exportShop.setText(Dictionary.getWord("SHOPPINGLIST_EXPORT_BUTTON"));
		exportShop.setTextColor(Color.BLACK);
		disableExportShop.setText(Dictionary.getWord("SHOPPINGLIST_EXPORT_BUTTON"));
		disableExportShop.setTextColor(Color.BLACK);
		// On phones, screens wider than 540 px keep the full labels in 11 pt; narrower screens cut
		// the export label to 15 characters plus "...", so a 20-character label becomes 18
		// characters, while a 10-character label stays whole and only gains "...".
		if (!SystemUtils.isTablet()) {
			if (ViewManager.getScreenWidth() > 540) {
				exportShop.setTextSize(11);
				disableExportShop.setTextSize(11);
				email_shop.setTextSize(11);
				email_disable.setTextSize(11);
			} else {
				exportShop.setText(Dictionary.getWord("SHOPPINGLIST_EXPORT_BUTTON").substring(0, Math.min(Dictionary.getWord("SHOPPINGLIST_EXPORT_BUTTON").length(), 15)) + "...");
				disableExportShop.setText(Dictionary.getWord("SHOPPINGLIST_EXPORT_BUTTON").substring(0, Math.min(Dictionary.getWord("SHOPPINGLIST_EXPORT_BUTTON").length(), 15)) + "...");
			}
		}
		if (Utils.isTablet(getApplicationContext())) {
			contentSection.setBackgroundResource(R.drawable.fav_background);
		} else {
			contentSection.setBackgroundResource(R.drawable.addon_background);
		}

		shoppingList.setBackgroundResource(R.drawable.addon_background);
		shopText.setText(Dictionary.getWord("SHOPPINGLIST_DIALOGUEBOX_TITLE"));
		shopText.setTextColor(getResources().getColor(R.color.white));
		shopText.setTextSize(Utils.isTablet(getApplicationContext()) ? getResources().getDimension(R.dimen.addon_holder_header) : 16);
		shopOrderText.setText(Dictionary.getWord("SHOPPINGLIST_ORDERINGCODE_TEXT"));
		shopOrderText.setTextColor(getResources().getColor(R.color.white));
		shopQuantityText.setText(Dictionary.getWord("SHOPPINGLIST_QUANTITY_TEXT"));
		shopQuantityText.setTextColor(getResources().getColor(R.color.white));
		// Tapping the empty area outside the content closes the screen as if Back were pressed.
		emptyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShoppingListActivity.this.onBackPressed();

			}
		});

		email_shop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// sendMail rereads the store, so an empty list or a failed read both give "" and
				// show the toast.
				if (sendMail().length() == 0) {
					Toast.makeText(getApplicationContext(),
							"No Shoppingcart Availble", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Sharing only happens when the package check passes; otherwise the click does
					// nothing.
					if (SystemUtils.isAppInstalled("gmail&.gm"))
						component.shoppingShare("com.google.android.gm",
								PackageNames.getPackageName("gmail&.gm"),
								sendMail(), "gmail", ShoppingListActivity.this);
				}

			}
		});
		exportShop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (SystemUtils.isNetworkConected()) {

					// The base link comes from ClientSettings.shoppingListURL, with its
					// {marketlanguage} placeholder replaced by the current language's
					// market_with_language value; a JSON error stops the export.
					String exportLink = "";
					JSONObject marketLangObj = JsonUtil
							.getMarketWithLanguageObject(SettingsInitializer
									.getLanguageId());
					if (marketLangObj != null) {
						try {
							String marketLang = marketLangObj
									.getString("market_with_language");
							exportLink = ClientSettings.shoppingListURL.replace(
									"{marketlanguage}", marketLang);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}

					}
					Logger.log("shopping array: " + shoppingJsonArray);
					// Items are appended to the link as "content|quantity;" pairs.
					StringBuilder items = new StringBuilder();
					// Example: rows A1 with quantity 2 and B3 with quantity 5 append "A1|2;B3|5;".
					// A row that fails to parse may leave a partial entry behind.
					if (shoppingJsonArray != null && shoppingJsonArray.length() > 0) {
						for (int i = 0; i < shoppingJsonArray.length(); i++) {
							try {
								items.append(shoppingJsonArray.getJSONObject(i)
										.getString("content"));
								items.append("|");
								items.append(shoppingJsonArray.optJSONObject(i)
										.getInt("quantity"));
								items.append(";");

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					exportLink = exportLink + items.toString();
					Logger.log("shopping export link: " + exportLink+"length: "+exportLink.length());
					// Links over 1000 characters are not opened; a toast tells the user there are
					// too many items.
					if (exportLink.length()>1000) {
						Toast.makeText(mContext,Dictionary.getWord("SHOPPINGLIST_TOO_MANY_ITEMS"),
								Toast.LENGTH_LONG).show();
					} else {
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW);
						browserIntent.setData(Uri
								.parse(exportLink));
						// If no app can handle the link, the exception is only logged and nothing
						// visible happens.
						try {
							startActivity(browserIntent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}

				} else {
					// Offline, a dialog is shown whose OK button just closes it.
					AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
							mContext);
					myAlertDialog.setMessage(Dictionary
							.getWord("ALERT_NET_NOT_AVAILABLE"));
					myAlertDialog.setPositiveButton(
							Dictionary.getWord("LABEL_DOWNLOAD_OK"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					myAlertDialog.show();
				}
			}

		});

	}

	/*
	 * Set view layout.
	 */
	private void setViewLayoutParams() {

		// The gravity preference is matched by substring, case-insensitively; if it contains
		// neither "top" nor "bottom", no layout changes are made.
		if (PreferenceValue.getGravity().toLowerCase().contains("top")) {
			FreeScrollView.shadowTop.setVisibility(View.GONE);
			FreeScrollView.shadowBottom.setVisibility(View.GONE);

			Utils.setReltiveLayoutPositionTop(actionbarView);
			Logger.log("Scale :" + ViewManager.getScale(getApplicationContext()));
			// On tablets the centered empty area is 550 by 550 when the scale is above 1 (for
			// example 1.5) and 450 by 450 otherwise; phones pass -1 for both.
			Utils.setReltiveLayoutCenter(
					emptyView,
					contentSection,
					SystemUtils.isTablet() ? (ViewManager.getScale(getApplicationContext()) > 1 ? 550
							: 450) : -1,
					SystemUtils.isTablet() ? (ViewManager
							.getScale(getApplicationContext()) > 1 ? 550
							: 450) : -1);
			// Both scale branches give the same size: the maximum screen width minus 200, and half
			// the maximum screen height.
			Utils.setReltiveLayoutCenter(
					actionbarView,
					contentSection,
					SystemUtils.isTablet() ? (ViewManager
							.getScale(getApplicationContext()) > 1 ? ViewManager
							.getScreenWidthMax() - (200)
							: ViewManager.getScreenWidthMax() - (200)) : -1,
					SystemUtils.isTablet() ? (ViewManager
							.getScale(getApplicationContext()) > 1 ? ViewManager
							.getScreenHeightMax() / 2
							: ViewManager.getScreenHeightMax() / 2) : -1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.actionbar_height));
			shopTextlayout.setLayoutParams(params);

			// Only tablets get a 25 px top margin; this depends on contentSection sitting in a
			// RelativeLayout.
			setReltiveLayoutMarginTop(contentSection, Utils.isTablet(getApplicationContext()) ? 25 : 0);

		} else if (PreferenceValue.getGravity().toLowerCase().contains("bottom")) {
			FreeScrollView.shadowBottom.setVisibility(View.GONE);
			FreeScrollView.shadowTop.setVisibility(View.GONE);
			// With bottom gravity, the action bar is pinned to the bottom, and both the empty area
			// and the action bar are placed above the content.
			Utils.setReltiveLayoutPositionBottom(actionbarView);
			Utils.setReltiveLayoutAbove(emptyView, contentSection);
			Utils.setReltiveLayoutAbove(actionbarView, contentSection);
		}
	}

	/**
	 * 
	 * @param txt
	 * @description-formText for shop Content.
	 */
	public String formText(String txt) {
		// Pads the text with dots up to 50 characters, so "ABC12345" (8 characters) gains 42 dots.
		// Text longer than 50 characters is returned unchanged.
		String line = ".............................................";
		String ret = null;
		int len = txt.length();

		if (len > 50) {
			ret = txt;
		} else
			ret = txt + line.substring(0, 50 - len);

		return ret;
	}

	/**
	 * Builds a two-column header table of ordering code and quantity. The store query result is
	 * not used, so the table holds only the header; if the query throws, the returned HTML is left
	 * without its closing tags.
	 */
	public String htmlTableFormation() {
		String html = "<html><body>"
				+ "<div class='divTable' style=' display:table; width:auto; background-color:#000;; border:1px solid #000; border-spacing:1px;' >"
				+ "<div class='headRow'><div class='divCell' align='center' style='float:left; display:table-column; width:200px; background-color:#fff; font-weight:bold;margin-left:1px;margin-right:1px;padding-top:5px;padding-bottom:5px;color:#000;'>OrderingCode</div>"
				+ "<div  class='divCell' align='center' style='float:left; display:table-column; width:200px; background-color:#fff; font-weight:bold; margin-left:1px;margin-right:1px;padding-top:5px;padding-bottom:5px;color:#000;'>Quantity</div>"
				+ "</div>";
		try {
			BaseModel.objects("eccatalogues.ShoppingList");
			html += "</div></body></html>";
			Logger.log("Html Data:" + html);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {

		// Both branches finish the activity, hide the action bar and flag the main activity. They
		// differ only in the exit animation: when the toolbar preference contains "disable", the
		// slide direction follows the gravity; otherwise there is no animation.
		if (PreferenceValue.getContentWithToolbar().toLowerCase().contains("disable")) {
			finish();
			refreshActionBar(false);
			setMainActivity(true);
			if (PreferenceValue.getGravity().toLowerCase().contains("top"))
				overridePendingTransition(0, R.anim.ec_top_bottom_top);
			else
				overridePendingTransition(0, R.anim.ec_bottom_top_bottom);
		} else {
			finish();
			refreshActionBar(false);
			setMainActivity(true);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Updates the stored orientation before rebuilding the action bar, so the rebuild uses the
		// new screen size.
		super.onConfigurationChanged(newConfig);
		ViewManager.setOrientation(getApplicationContext());
		buildShoppingActionBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		setContentView(R.layout.shoppinglist);
		mContext = this;
		// Records the "opened" event with the stats handler each time the screen is created.
		ClientSettings.getStatsHandler().trackShopping("opened");
		buildShoppingActionBar();

		try {
			// Deletes an old exported CSV file; any failure is logged as a missing SD card and
			// does not stop start-up.
			SharingComponent.deleteFile("sdcard/download/Order_list.csv");
		} catch (Exception e) {
			Logger.error("Shopping: Sd Card Not Present");

		}

		// Loaded before setViewIds, but the button swap below must wait until the views have been
		// looked up.
		shoppingJsonArray = getShoppingData();
		Logger.log("Shopping Array :" + shoppingJsonArray.length());
		setViewIds();
		if (shoppingJsonArray.length() == 0) {
			email_shop.setVisibility(View.GONE);
			email_disable.setVisibility(View.VISIBLE);
			exportShop.setVisibility(View.GONE);
			disableExportShop.setVisibility(View.VISIBLE);
		}
		// Created after the listeners are set, which is fine because the email listener reads
		// component only when clicked.
		component = new SharingComponent();
		setViewLayoutParams();
		shoppingList.setAdapter(new ShoppingListAdapter());
		try {
			// Exceptions thrown while dismissing the shared progress indicator are ignored.
			BaseApp.dismissProgress();
		} catch (Exception e) {
		}

	}

	/**
	 * Build action bar for shopping list.
	 */
	private void buildShoppingActionBar() {
		// Clears the actions of any bar built earlier, such as on a configuration change, before
		// building again.
		if (actionBar != null) {
			actionBar.removeAllActions();
		}
		// The action group must be set before buildActionBar, which creates the bar that
		// getRPCActionBar returns.
		setActionListIndex(RPCActionSettings.ActionGroup.CATALOGUE);
		refreshActionBar(true);
		buildActionBar(this, true, 4);

		actionBar = getRPCActionBar();
		actionBar.setShadowVisibility(View.GONE);
		if (SystemUtils.isLargeTablet()) {
			setSearchAction();
		}
		ViewManager.overrideActionbar(actionBar, mContext);
	}

	/**
	 * Stores the search views into static fields of FreeScrollView, so that class shares them. A
	 * tap opens the search screen in "publication" mode.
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
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent actionBarIntent = new Intent(mContext, RPCSearchWebView.class)
									.putExtra("mode", "publication");
							ShoppingListActivity.this.startActivity(actionBarIntent);
						}
					});
		}
	}

	/**
	 * 
	 * @return shopping list lines as "content,quantity" separated by CRLF.
	 */
	public String sendMail() {
		String htmlTable = "";
		try {
			JSONArray shoppingFinal = BaseModel
					.objectsForId("eccatalogues.ShoppingList", FreeScrollView.id, "catalogue_id", "id");
			for (int i = 0; i < shoppingFinal.length(); i++) {
				htmlTable = htmlTable
						+ shoppingFinal.optJSONObject(i).getString("content")
						+ "," + shoppingFinal.optJSONObject(i).getInt("quantity")
						+ "\r\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return htmlTable;
	}

	/**
	 * Draws one row per entry of shoppingJsonArray; the row count follows whatever array the field
	 * currently holds.
	 */
	class ShoppingListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shoppingJsonArray.length();
		}

		@Override
		public Object getItem(int pos) {
			return null;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so each row's
			// listeners always capture the current pos.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.shop_list_detail, null);
			TextView orderText = (TextView) convertView
					.findViewById(R.id.shop_order_text);
			ImageView decreaseButt = (ImageView) convertView
					.findViewById(R.id.decrease_bt);
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.shop_quantity_cal);
			final TextView no_of_quantity = (TextView) convertView
					.findViewById(R.id.quantity_disp);
			ImageView increaseButt = (ImageView) convertView
					.findViewById(R.id.increase_bt);
			ImageView removeButt = (ImageView) convertView
					.findViewById(R.id.remove_bt);

			try {
				orderText.setText(shoppingJsonArray.optJSONObject(pos)
						.get("content").toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			orderText.setTextColor(getResources().getColor(R.color.white));

			try {
				no_of_quantity.setText(String.valueOf(shoppingJsonArray
						.optJSONObject(pos).getInt("quantity")));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (!Utils.isTablet(getApplicationContext())) {
				// On phones the order text is 15 pt at every scale.
				orderText
						.setTextSize(ViewManager.getScale(getApplicationContext()) >= 2 ? 15
								: 15);
			}

			decreaseButt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A quantity of 1 is never lowered, so decreasing cannot reach 0; removing a
					// row is done through removeButt.
					if (!no_of_quantity.getText().toString().equals("1")) {
						no_of_quantity
								.setText(String
										.valueOf(Integer.parseInt(no_of_quantity
												.getText().toString()) - 1));

						try {
							// Saves the new quantity for the row's hotspot_id and content, then
							// reloads the store so the adapter redraws from saved values.
							Shopping.updateShoppingList(
									Integer.parseInt(no_of_quantity.getText()
											.toString()),
									shoppingJsonArray.optJSONObject(pos)
											.getInt("hotspot_id"),
									shoppingJsonArray.optJSONObject(pos)
											.getString("content"));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						shoppingJsonArray = getShoppingData();
						notifyDataSetChanged();
					}
				}
			});
			increaseButt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Increases the displayed number first, then saves that parsed value to the
					// store.
					no_of_quantity
							.setText(String.valueOf(Integer
									.parseInt(no_of_quantity.getText()
											.toString()) + 1));
					try {
						Shopping.updateShoppingList(Integer
								.parseInt(no_of_quantity.getText().toString()),
								shoppingJsonArray.optJSONObject(pos).getInt(
										"hotspot_id"), shoppingJsonArray
										.optJSONObject(pos).getString("content"));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					shoppingJsonArray = getShoppingData();
					notifyDataSetChanged();
				}
			});

			removeButt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Deletes using hotspot_id read as a string, unlike the updates above,
						// which read it as an int.
						Shopping.deleteShoppingList(
								shoppingJsonArray.optJSONObject(pos).getString(
										"hotspot_id"),
								shoppingJsonArray.optJSONObject(pos).getString(
										"content"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					shoppingJsonArray = getShoppingData();
					// Emptying the list by removal swaps in the disabled buttons, just as onCreate
					// does for an empty list.
					if (shoppingJsonArray.length() == 0) {
						email_shop.setVisibility(View.GONE);
						email_disable.setVisibility(View.VISIBLE);
						exportShop.setVisibility(View.GONE);
						disableExportShop.setVisibility(View.VISIBLE);
					}
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Drops the references to views, the adapter data and the sharing component once the
		// activity is destroyed.
		super.onDestroy();
		actionBar = null;
		component = null;
		email_shop = null;
		email_disable = null;
		emptyView = null;
		contentSection = null;
		shopheaderLayout = null;
		actionbarView = null;
		shopArray = null;
		shopImageView = null;
		shoppingJsonArray = null;
		shoppingList = null;
		shopText = null;

		shopQuantityText = null;
		shopOrderText = null;
		shopTextlayout = null;
	}

}
