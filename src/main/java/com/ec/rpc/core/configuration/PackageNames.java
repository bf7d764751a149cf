/*
 * Holds identifier constants for external apps and two lazily created static maps, one holding a
 * boolean status and one a full package name for each key. Each map keeps the first value stored
 * for a key and ignores later ones until it is cleared. Both lookups fall back to a default when
 * nothing was stored.
 */
package com.ec.rpc.core.configuration;

import java.util.HashMap;

public class PackageNames {
	
	// Package name keys
	public static final String FACEBOOK 		= "com.facebook.katana&com.facebook.composer";
	public static final String PINTEREST 		= "com.pinterest";
	public static final String TWITTER 			= "com.twitter";
	public static final String GOOGLEPLUS 		= "com.google.android.apps.plus";
	public static final String LINKEDIN 		= "com.linkedin";
	public static final String WEIBO 			= "com.sina.weibo";
	public static final String	VKONTAKTE 		= "com.vkontakte.android";
	public static final String	ODNOKLASSNIKI 	= "ru.ok.android";
	public static final String	KAIXINN			= "com.kaixin001.activity";
	public static final String YOUTUBE			= "com.google.android.youtube";
	public static final String FLASHPLAYER		= "com.adobe.flashplayer";
	public static final String GMAIL			= "gmail&.gm";
	public static final String SHOPPINGAPP		= "com.ikea.app";
	public static final String INSTAGRAM		= "com.instagram.android";
	
	private static HashMap<String, Boolean> packageStatus;

	/**
	 * First write wins: after setPackageSataus(k, true), a later call with false leaves true in
	 * place, so clearStatus must run first to change it.
	 */
	public static void setPackageSataus(String packName, boolean status) {
		if(packageStatus == null) {
			packageStatus = new HashMap<String, Boolean>();
		}
		if(!packageStatus.containsKey(packName)) {
			packageStatus.put(packName, status);
		}
	}
	
	/**
	 * Returns false both for an unknown key and for a stored false; hasPackageSataus tells the two
	 * cases apart.
	 */
	public static boolean getPackageSataus(String key) {
		boolean packStatus = false;
		if(packageStatus != null && packageStatus.containsKey(key)) {
			packStatus = packageStatus.get(key);
		}
		
		return packStatus;
	}
	
	public static boolean hasPackageSataus(String key) {
		boolean hasStatus = false;
		if(packageStatus != null && !packageStatus.isEmpty()) {
			if(packageStatus.containsKey(key)) {
				hasStatus = true;
			}
		}
		return hasStatus;
	}
	
	/**
	 * Empties the map but keeps the instance, so later setters reuse it.
	 */
	public static void clearStatus() {
		if(packageStatus != null) {
			packageStatus.clear();
		}		
	}
	
	private static HashMap<String, String> packageFullName;

	/**
	 * Same first-write-wins rule as setPackageSataus; clearPackageNames resets it.
	 */
	public static void setPackageName(String packageShortName, String packagename) {
		if(packageFullName == null) {
			packageFullName = new HashMap<String, String>();
		}
		if(!packageFullName.containsKey(packageShortName)) {
			packageFullName.put(packageShortName, packagename);
		}
	}
	
	/**
	 * Returns an empty string, not null, when the key was never stored.
	 */
	public static String getPackageName(String key) {
		String packName = "";
		if(packageFullName != null && packageFullName.containsKey(key)) {
			packName = packageFullName.get(key);
		}
		
		return packName;
	}
	
	public static boolean hasPackageName(String key) {
		boolean hasName = false;
		if(packageFullName != null && !packageFullName.isEmpty()) {
			if(packageFullName.containsKey(key)) {
				hasName = true;
			}
		}
		return hasName;
	}
	
	public static void clearPackageNames() {
		if(packageFullName != null) {
			packageFullName.clear();
		}		
	}
}
