/*
 * Implements an image button laid over a catalogue page as a hotspot. The full constructor stores
 * the hotspot's ids, type, display type and shape, then picks a background tint and a click
 * listener from them. Setters called afterwards supply the URL, content, target cell, gallery
 * content, variation and fragment manager, which the listeners read only at click time. External,
 * internal and shop clicks hand off to static Hotspots actions. Extended clicks load gallery data
 * and attach a widget through a method found by name. Detaching the button from its window nulls
 * most of its fields.
 */
package com.ec.rpc.widget.AdapterView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.InfinitePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.common.SuperBase;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.controller.addons.Hotspots;
import com.ec.rpc.controller.addons.Hotspots.HotspotDisplayTypes;
import com.ec.rpc.controller.addons.Hotspots.HotspotShape;
import com.ec.rpc.controller.addons.Hotspots.HotspotType;
import com.ec.rpc.controller.addons.IHotspotContentSetter;
import com.ec.rpc.controller.extend.GalleryHotspots;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.widget.DGallery;
import com.syrezo.coromant.catalogue.RPCSupport.EmbeddedWidgetFragment;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.R;
import com.syrezo.coromant.catalogues.extend.ExGalleryActivityMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom ImageButton class to represent a Hotspot.
 *
 * @see Hotspots class
 * @see IHotspotContentSetter
 * @see ImageButton
 */
public class RPCHotspotButton extends ImageButton implements IHotspotContentSetter {

	/**
	 * Defaults that hold until the constructor or a setter replaces them.
	 */
	int catalogueId = -1;
	/**
	 * Stays -1 unless the full constructor sets it; shop and gallery clicks pass it on, and
	 * gallery clicks match gallery entries against it.
	 */
	int hotspotId = -1;
	String mcontentType = "";
	String mUrl = "";
	String mContent = "";
	/**
	 * mGalleryContent switches internal clicks to the gallery variant of the navigation call when
	 * it holds a "|" separator.
	 */
	String mStatus = "", mGalleryContent = "";
	Context mcontext = null;
	/**
	 * Target cell for internal links; stays -1 until setNavigateToCell is called.
	 */
	int mNavigateToCell = -1;
	String variation = "";
	HotspotType mType;
	HotspotDisplayTypes mDisplayType;
	HotspotShape mShape;
	FragmentManager mFragmentManager;
	/**
	 * Filled by galleryListener just before initWidgetView runs, and read by attachDGallery.
	 */
	JSONObject mGalleryItems;

	/**
	 * Leaves type, display type, shape and context null and never calls setButtonImage, so no tint
	 * or click listener is set; setImageResource then falls to the transparent drawable because
	 * the shape is null.
	 */
	public RPCHotspotButton(Context context) {
		super(context);
	}

	public RPCHotspotButton(Context context, int catalogueId, int hotspotId, HotspotType type, HotspotDisplayTypes displayType, HotspotShape mShape, String contentType) {
		super(context);
		this.mcontext = context;
		this.catalogueId = catalogueId;
		this.hotspotId = hotspotId;
		this.mType = type;
		this.mDisplayType = displayType;
		this.mShape = mShape;
		mcontentType = contentType;
		// Must run after the fields above are assigned, since it switches on mDisplayType and
		// mType; a null value in either makes the switch throw NullPointerException.
		setButtonImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs after the superclass detach; a listener that fires after this point reads the
		// nulled fields.
		clearObjects();
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		Logger.log("RPCHotspotButton : dispatchTouchEvent");
		return false;
	}

	@Override
	public void setImageResource(int resId) {
		// Non-icon shapes ignore resId and always show the transparent drawable, so only the
		// background tint marks the area.
		super.setImageResource(mShape == HotspotShape.icon ? resId : R.drawable.transparent_back);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Non-icon shapes get a black background in place of the requested resource.
		super.setBackgroundResource(mShape == HotspotShape.icon ? resid : android.R.color.black);
	}

	@Override
	public void setURL(String url) {
		this.mUrl = url;
	}

	@Override
	public void setNavigateToCell(int cellId) {
		Logger.log("RPCHotspotButton setNavigateCellId : " + cellId);
		mNavigateToCell = cellId;
	}

	@Override
	public void setContent(String content) {
		this.mContent = content;
	}

	public void setGalleryContent(String galleryContent) {
		this.mGalleryContent = galleryContent;
	}

	public void setVariation(String variation) {
		this.variation = variation;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.mFragmentManager = fragmentManager;
	}

	/**
	 * Sets Background Image using displayType and mType parameters.
	 *
	 * @see HotspotDisplayTypes
	 * @see HotspotType
	 */
	private void setButtonImage() {
		// The listener is set before the background; getClickListener yields null for any type
		// other than the four it handles.
		setOnClickListener(getClickListener());

		switch (mDisplayType) {
			case none:
				Logger.log("RPCHotspotButtonLayout : none");
				// On API level 10 or lower, display type none uses the hotspot drawable; newer
				// levels fall through to the type tint like the other display types.
				if (SystemUtils.getAPIVersion() <= Build.VERSION_CODES.GINGERBREAD_MR1)
					setBackgroundDrawable(getResources().getDrawable(R.drawable.hotspot));
				else
					setBackgroundColor(getBackgroundColor(mType));
				break;

			case popup:
				Logger.log("RPCHotspotButtonLayout : popup ");
				setBackgroundColor(getBackgroundColor(mType));
				break;

			default:
				Logger.log("RPCHotspotButtonLayout : default ");
				setBackgroundColor(getBackgroundColor(mType));
				break;
		}
	}

	/**
	 * Gets Background color for selected hotspot.
	 *
	 * @param hotspotType type of the hotspot
	 * @return Integer type, background color.
	 * @see HotspotType
	 */
	private int getBackgroundColor(HotspotType hotspotType) {

		int backColor;
		// External, internal and shop share one translucent color; every other type, including
		// extended, gets a transparent background.
		switch (hotspotType) {
			case external:
				backColor = Color.parseColor("#40FFFF01");
				break;

			case internal:
				backColor = Color.parseColor("#40FFFF01");
				break;

			case shop:
				backColor = Color.parseColor("#40FFFF01");
				break;

			default:
				backColor = Color.TRANSPARENT;
				break;
		}
		return backColor;
	}

	private View.OnClickListener getClickListener() {

		View.OnClickListener clickListener = null;

		// A null mType makes this switch throw NullPointerException; unmatched types leave the
		// listener null.
		switch (mType) {
			case external:
				Logger.log("RPCHotspotButton : Setting externalLinkListener");
				clickListener = externalLinkListener;
				break;
			case internal:
				Logger.log("RPCHotspotButton : Setting internalLinkListener");
				clickListener = internalLinkListener;
				break;
			case shop:
				Logger.log("RPCHotspotButton : Setting internalLinkListener");
				clickListener = shoppingListListener;
				break;
			case extended:
				Logger.log("RPCHotspotButton : Setting galleryListener");
				clickListener = galleryListener;
				break;
		}
		return clickListener;
	}

	private OnClickListener externalLinkListener = new OnClickListener() {
		public void onClick(View v) {
			// When offline, the alert goes through mcontext cast to SuperBase, so the button's
			// context must be one.
			if (!SystemUtils.isNetworkConected()) {
				((SuperBase) mcontext).alertNoNetwork(FreeScrollView.mContext);
			} else {
				Logger.log("RPCHotspotButton : externalLinkListener OnClickListener called");
				Hotspots.externalClickAction(null, mUrl, mContent, mDisplayType);
			}
		}
	};
	private OnClickListener shoppingListListener = new OnClickListener() {
		public void onClick(View v) {
			Logger.log("RPCHotspotButton : shoppingList OnClickListener called");
			Hotspots.shopClickAction(hotspotId, mUrl, variation);
		}
	};
	private OnClickListener internalLinkListener = new OnClickListener() {
		public void onClick(View v) {
			Logger.log("RPCHotspotButton : internal link triggered");
			// If the host activity was started with a screenType parameter, it is finished before
			// navigating; mcontext must be a BaseFragmentActivity.
			if (((BaseFragmentActivity) mcontext).paramScreen != null && ((BaseFragmentActivity) mcontext).paramScreen.getString("screenType") != null) {
				((Activity) mcontext).finish();
			}
			// For example "a|b" takes the gallery variant, while "", the literal "null", or text
			// without "|" navigates by cell id alone.
			if (!mGalleryContent.equals("") && !mGalleryContent.equals("null") && mGalleryContent.contains("|")) {
				Hotspots.internalClickAction(mNavigateToCell, mGalleryContent);
			} else {
				Logger.log("RPCHotspotButton NavigateToCell " + mNavigateToCell);
				Hotspots.internalClickAction(mNavigateToCell);
			}
		}
	};

	/**
	 * The galleries of the page are built from their packages, and the widget of this hotspot's
	 * gallery is attached for its type.
	 */
	private OnClickListener galleryListener = new OnClickListener() {
		public void onClick(View v) {
			Logger.log("RPCHotspotButton : gallery OnClickListener called");
			// Built for the cell currently shown by the shared FreeScrollView pager.
			GalleryHotspots galleryHotspots = new GalleryHotspots(catalogueId, FreeScrollView.pager.currentCell.id, hotspotId, null);
			for (int i = 0; i < galleryHotspots.getGalleyCount(); i++) {
				// A match also needs readHotspotJsonById to succeed, which fills exGalleryItems;
				// every matching index attaches its own widget.
				if (galleryHotspots.getGalleyHotspotId(i) == hotspotId && galleryHotspots.readHotspotJsonById(hotspotId)) {
					mGalleryItems = galleryHotspots.exGalleryItems;
					initWidgetView(galleryHotspots.getGalleyType(i));
				}
			}
		}
	};

	private OnClickListener protocolListener = new OnClickListener() {
		public void onClick(View v) {
			if (!SystemUtils.isNetworkConected()) {
				((BaseActivity) mcontext).alertNoNetwork(FreeScrollView.mContext);
			} else {
				Logger.log("RPCHotspotButton : Default protocolListener called");
			}
		}
	};

	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
	}

	/**
	 * Gets method to attach widgetview
	 *
	 * @param type of ExGalleryType
	 */
	protected void initWidgetView(GalleryHotspots.ExGalleryTypes type) {
		try {
			Class<?> cl = getClass();

			Class[] paramType = {};

			// The name is "attach" plus the widget view name for the type, e.g. a name of
			// "DGallery" resolves to attachDGallery; only no-argument methods declared on the
			// runtime class are found.
			Method appconfig = cl.getDeclaredMethod("attach" + ExGalleryActivityMap.getWidgetView(type), paramType);

			Object[] argumentList = {};

			// Exceptions thrown inside the attach method, such as JSONException, arrive wrapped in
			// InvocationTargetException, and only their cause is logged; nothing propagates to the
			// click.
			appconfig.invoke(RPCHotspotButton.this, argumentList);

		} catch (IllegalArgumentException e) {
			Logger.log("RPCHotspotButton : initWidgetView error " + e);
		} catch (IllegalAccessException e) {
			Logger.log("RPCHotspotButton : initWidgetView error " + e);
		} catch (InvocationTargetException e) {
			Logger.log("RPCHotspotButton : initWidgetView error " + e.getCause());
		} catch (NoSuchMethodException e) {
			Logger.log("RPCHotspotButton : initWidgetView error " + e);
		}
	}

	/**
	 * A DGallery of the gallery's images (its "assert" paths), one EmbeddedWidgetFragment each,
	 * is laid over the page in the button's place.
	 */
	private void attachDGallery() throws JSONException {
		// Expects a "parent" array whose first object has, under its first key, an object with an
		// "assert" array; a missing key throws JSONException.
		JSONObject gallery = mGalleryItems.getJSONArray("parent").getJSONObject(0);
		final JSONArray asserts = gallery.getJSONObject(gallery.names().getString(0)).getJSONArray("assert");
		DGallery dGallery = new DGallery(mcontext);
		((ViewGroup) getParent()).addView(dGallery, getLayoutParams());
		InfinitePagerAdapter adapter = new InfinitePagerAdapter(mFragmentManager) {
			@Override
			public Fragment getItem(int position) {
				// getVirtualPosition maps the pager position to an index in the array; optString
				// gives an empty string for an index out of range.
				return EmbeddedWidgetFragment.newInstance(asserts.optString(getVirtualPosition(position)));
			}

			public void setImageSrc(Object strSrc, int position) {
			}

			public void clearCache() {
			}

			public void onNextNavClickDelegate() {
			}

			public void onPrevNavClickDelegate() {
			}

			public void onSwipeDelegate() {
			}

			public void onLoadDelegate() {
			}

			public void onPageIndicatorClickDelegate() {
			}

			public void resetPositions() {
			}
		};
		// The page count equals the number of "assert" entries, e.g. 3 entries give 3 pages.
		adapter.setRealCount(asserts.length());
		adapter.setAsInfinitePager(false);
		dGallery.setAdapter(adapter);
		dGallery.setPageIndicatorVisibility(View.GONE);
	}

	private void clearObjects() {
		// The ids, cell, variation, fragment manager and gallery items are not reset and keep
		// their values.
		mType = null;
		mDisplayType = null;
		mShape = null;
		mcontentType = null;
		mUrl = null;
		mContent = null;
		mcontext = null;
		mGalleryContent = null;
	}
}
