/*
 * Maps each gallery hotspot type to an activity class name and a widget view name, stored together
 * in one static map as a single "Activity#Widget" string. Both getters call init first, and init
 * fills the map only while it is still null, so the entries are built once, on first use.
 */
package com.syrezo.coromant.catalogues.extend;

import android.content.Intent;

import com.ec.rpc.controller.extend.GalleryHotspots;
import com.ec.rpc.controller.extend.GalleryHotspots.ExGalleryTypes;

import java.util.HashMap;
import java.util.Map;

public class ExGalleryActivityMap {
	/**
	 * Null until init runs; each value has the form produced by addItem.
	 */
	protected static Map<GalleryHotspots.ExGalleryTypes, String> exActivityMap = null;
	
	public static void init()
	{
		if (exActivityMap==null)
		{
			exActivityMap = new HashMap<GalleryHotspots.ExGalleryTypes, String>();
			
			//	"CLASS NAME, WIDGET_VIEW"
			addItem(ExGalleryTypes.none, 						"GalleryNormalActivity", 		"DGallery");
			addItem(ExGalleryTypes.video, 						"VideoAndLinkActivity", 		"VGallery");
			addItem(ExGalleryTypes.link,						"VideoAndLinkActivity",			"EWebView");
			addItem(ExGalleryTypes.gallery_normal, 				"GalleryNormalActivity", 		"DGallery");
			addItem(ExGalleryTypes.gallery_extend, 				"GalleryExtendActivity", 		"DGallery");
			addItem(ExGalleryTypes.gallery_extend_slidingrugs, 	"SplitGalleryActivity", 		"DGallery");
			addItem(ExGalleryTypes.gallery_extend_slotmachine, 	"SplitGalleryActivity", 		"DGallery");
			addItem(ExGalleryTypes.gallery_normal_shaker, 		"GalleryNormalShaker", 			"DGallery");
			addItem(ExGalleryTypes.video_gallery , 				"VideoGalleryActivity" ,		"DGallery");
			addItem(ExGalleryTypes.seamless, 					"SeamlessActivity", 			"SGallery");
			addItem(ExGalleryTypes.seamless_collection, 		"SeamlessCollection", 			"SGallery");
			addItem(ExGalleryTypes.seamless_extend,             "SeamlessExtendActivity",       "SGallery");
			addItem(ExGalleryTypes.piyr,        				"MetaioCloudARView",            "");
			addItem(ExGalleryTypes.three_sixty,        			"MetaioCloudARView",            "");
			addItem(ExGalleryTypes.mix_and_match_gallery_normal, "GalleryNormalActivity", "DGallery");
			addItem(ExGalleryTypes.slide_Show,                  "SeamlessActivity",         "SGallery");
		}
	}
	
	protected static void addItem(GalleryHotspots.ExGalleryTypes type, String activity, String widgetView)
	{
		// A second put for the same type replaces the earlier value.
		exActivityMap.put(type, String.format("%s#%s", activity, widgetView));
	}
	
	public static Intent getActivity(GalleryHotspots.ExGalleryTypes type)
	{	
		init();
		Intent intent = new Intent();
		// Only the part before '#' becomes the class name, resolved within the fixed package given
		// here; a type with no entry makes get return null, and the split then throws
		// NullPointerException.
		intent.setClassName("com.syrezo.catalogue.android.extend", exActivityMap.get(type).split("#")[0]);
		return intent;
	}
	
	public static String getWidgetView(GalleryHotspots.ExGalleryTypes type)
	{
		init();
		// The limit -1 keeps trailing empty strings: "MetaioCloudARView#" splits into the class
		// name and "", so index 1 exists and is empty; without the limit the array would have one
		// element.
		return exActivityMap.get(type).split("#", -1)[1];
	}
}
