/*
 * Holds process-wide UI state in static fields that different screens read and write. The state
 * covers the current product tray and product ids, the current cell, the chapter name, a view
 * label, and flags for dashboard activity, notifications, splash and an open product. It also
 * holds public survey counters. Nothing is synchronized, and each value keeps its declared default
 * until a setter or a direct write to a public field changes it.
 */
package com.ec.rpc.core.view;

public class SetterGetter {
	static String productTrayId;
	static String productid;
	static String viewMessage = "";
	static boolean isActivity = true;
	/**
	 * Public, so direct writes bypass setCurrentCell but still show through getCurrentCell.
	 */
	public static int isExixtingPos = 0;
	public static boolean isProduct = false;
	static boolean notification = false;
	static boolean splash = true;
	
	public static int survey_appcount = 0;
	public static int survey_nothanks_value = 0;
	public static int survey_remind_cndvalue = 0;
	public static  int survey_remindme_value = 0;

	public static String getChapterName() {
		return chapterName;
	}

	public static void setChapterName(String chapterName) {
		SetterGetter.chapterName = chapterName;
	}

	/**
	 * Declared after its accessors, yet static initialization sets this default before any call
	 * can read it.
	 */
	static String chapterName = "Table of Content";

	public static int getCurrentCell() {
		return SetterGetter.isExixtingPos;
	}

	public static String getProductTrayId() {
		return productTrayId;
	}

	public static void setProductTrayId(String id) {
		productTrayId = id;
	}

	public static String getProductId() {
		return productid;
	}

	public static boolean getProductOpen() {
		return SetterGetter.isProduct;
	}

	public static String getView() {
		return viewMessage;
	}

	public static boolean isDashboardActivity() {
		return isActivity;
	}

	public static boolean isNotificationEnable() {
		return notification;
	}

	/**
	 * Sets the flag that getProductOpen returns.
	 */
	public static void isProductOpen(boolean product) {
		SetterGetter.isProduct = product;
	}

	public static void setActivityIsDashboard(boolean isDashboard) {

		SetterGetter.isActivity = isDashboard;
	}

	public static void setCurrentCell(int currentCell) {

		SetterGetter.isExixtingPos = currentCell;

	}

	public static void setNotificationEnable(boolean enable) {
		SetterGetter.notification = enable;
	}

	public static void setProductId(String productid) {
		SetterGetter.productid = productid;
	}

	public static void setView(String viewName) {
		SetterGetter.viewMessage = viewName;
	}

	/**
	 * The splash flag starts as true, so isSplash reports true until this is called with false.
	 */
	public static void setSplash(boolean isStart) {
		SetterGetter.splash = isStart;
	}
	public static boolean isSplash() {
		return splash;
	}
}
