/*
 * Turns hotspot strings into enum constants and narrows gallery display types. Each parser needs
 * an exact, case-sensitive constant name; anything else, including null, makes valueOf throw, and
 * the parser returns none instead. getRestrictedDisplayType always gives extended for video and
 * video_gallery. It turns embedded into popup when SystemUtils.getMemoryType() returns 16 or 32,
 * and leaves every other display type unchanged.
 */
package com.ec.rpc.controller.addons;

import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.controller.addons.Hotspots.HotspotDisplayTypes;
import com.ec.rpc.controller.addons.Hotspots.HotspotShape;
import com.ec.rpc.controller.addons.Hotspots.HotspotType;
import com.ec.rpc.controller.extend.GalleryHotspots.ExGalleryDisplayTypes;
import com.ec.rpc.controller.extend.GalleryHotspots.ExGalleryTypes;

public class HotspotUtil {
	public static ExGalleryDisplayTypes getExGalleryDisplayType(
			String displayTypeStr) {
		ExGalleryDisplayTypes displayType = ExGalleryDisplayTypes.none;
		try {
			displayType = ExGalleryDisplayTypes.valueOf(displayTypeStr);
		} catch (Exception ex) {
			displayType = ExGalleryDisplayTypes.none;
		}
		return displayType;
	}

	public static ExGalleryDisplayTypes getRestrictedDisplayType(
			ExGalleryTypes exGalleryType, ExGalleryDisplayTypes displayType) {
		// The video check runs first, so a video stays extended even when it is embedded on a
		// device reporting 16 or 32.
		if (ExGalleryTypes.video == exGalleryType
				|| ExGalleryTypes.video_gallery == exGalleryType) {
			displayType = ExGalleryDisplayTypes.extended;
		}
		else if (
				ExGalleryDisplayTypes.embedded == displayType
				&& (32 == SystemUtils.getMemoryType() || 16 == SystemUtils
						.getMemoryType())) {
			displayType = ExGalleryDisplayTypes.popup;
		}
		return displayType;
	}

	public static HotspotType getHotspotType(String hotspotTypeStr) {
		HotspotType hotspotType = HotspotType.none;
		try {
			hotspotType = HotspotType.valueOf(hotspotTypeStr);
		} catch (Exception ex) {
			hotspotType = HotspotType.none;
		}
		return hotspotType;
	}

	public static HotspotShape getHotspotShape(String hotspotShapeStr) {
		HotspotShape hotspotShape = HotspotShape.none;
		try {
			hotspotShape = HotspotShape.valueOf(hotspotShapeStr);
		} catch (Exception ex) {
			hotspotShape = HotspotShape.none;
		}
		return hotspotShape;
	}

	public static HotspotDisplayTypes getDisplayType(String displayTypeStr) {
		HotspotDisplayTypes displayType = HotspotDisplayTypes.none;
		try {
			displayType = HotspotDisplayTypes.valueOf(displayTypeStr);
		} catch (Exception ex) {
			displayType = HotspotDisplayTypes.none;
		}
		return displayType;
	}
}
