/*
 * Holds application-wide configuration as mutable static fields, such as the selected backend,
 * base paths, data version strings and image file suffixes, and builds asset URLs from them.
 */
package com.ec.rpc.core.configuration;

public class Settings {
	
	// Backend Data source type configuration
	public static enum DATASERVER { LIVE, GEN, REVIEW, DEV };
	/**
	 * Selects which host branch getBaseAssertUrl uses; defaults to LIVE.
	 */
	public static DATASERVER dataServer = DATASERVER.LIVE;
	public static String  sBasePath = "";
	public static String  assetBasePath  						= "";
	/**
	 * Computed once at class load from the initial empty sBasePath, so assigning sBasePath later
	 * does not change this value.
	 */
	public static String  apiBasePath  							= sBasePath + "ecrest/";
	public static String  rpcDB                					= "hana_db.sqlitee";
	
	// local db to get catalogue related detail,
	public static String catRelatedModels						= "Client,Cell,CellSource,CatalogueGrid,Grid,Theme,Addons,CellSource,Statistics,StatisticsOmniture,AddonImageSize";
	// storage in internal sdcard
	public static String  internalDbPath = "";
	
	//Prefix file names
	public static String  sImageHigh 							= "large.jpg";  
	public static String  sImageGallery 						= "small.jpg";
	public static String  sImageThumb 							= "small.jpg"; 
	
	public static int clientId = 2;
	public static String catGalleryPrefix 						= "_ANDROID";

	public static int hotspotTTL 								= 7;
	public static String dataVersion							= "2.0";
	public static String serverDate								= "";
	/**
	 * Like apiBasePath, fixed when the class loads; changing dataVersion afterwards leaves this
	 * string unchanged.
	 */
	public static String version								= "v=" +Settings.dataVersion;
	public static String appVersion								= "";
	
	public static String  helpDataVersion     					= "2.0";
	public static String  dashboardDataVersion					= "2.0";
	public static String  baseDataVersion 						= "2.0";
	public static String  assertDataVersion						= "2.0";
	public static String  dashboardAssetDataVersion				= "2.0";
	public static String  videoDataVersion						= "2.0";
	public static String  searchDataVersion						= "2.0";
	public static String  htmlBasePath 							= "http://assets.example/2018/media/htmlcomponent/gen/";
	public static int     currentFiscalYear						= 2014;
	public static String  ecRestSeasonParam 					= "av=14.30&fy=2014";
	
	public static Boolean isTablet = false;
	public static boolean isSDcard 								= false;
	
	public static String  catalogueVersion						= "1";
	public static String  internalStorageAppPath				= "";
	public static String  internalStorageFilesPath				= "";
	public static String  externalStorageFilesPath				= "";
	public static String  packageName							= "";

	/**
	 * Retrieves assert files base
	 * @param subFolder subFolder of the required file
	 * @param assertPath required fileName
	 * @return complete file path url
	 */
	public static String getBaseAssertUrl(String subFolder, String assertPath) {
		String sAssetBasePath = "";
		// subFolder is appended right after clientId, so it should start and end with a separator.
		// Example: with clientId 2, subFolder /img/ and assertPath a.png, the relative part
		// becomes media/files/2/img/a.png?cv=1&v=2.0&av=14.30&fy=2014.
		subFolder = "media/files/"+ Settings.clientId + subFolder;
		subFolder = subFolder + assertPath + "?" + "cv="+ Settings.catalogueVersion + "&" +"v="+ Settings.dataVersion +"&"+Settings.ecRestSeasonParam;
		// LIVE removes every 1.1/ segment from sBasePath and prepends the result; the other
		// servers prepend fixed hosts to the same relative part.
		switch (Settings.dataServer) {
		case LIVE:		
			sAssetBasePath = Settings.sBasePath.replace("1.1/", "") + subFolder;
			break;
		case GEN:
			sAssetBasePath = "http://assets.example/" + subFolder;
			break;
		case REVIEW:
			sAssetBasePath = "http://review-assets.example/2013/" + subFolder;
			break;
		case DEV:
			sAssetBasePath = "http://dev-assets.example/2013/" + subFolder;
			break;
		// Repeats LIVE; each current DATASERVER value already has its own case.
		default:
			sAssetBasePath = Settings.sBasePath.replace("1.1/", "") + subFolder;
			break;
		}
		return sAssetBasePath;
	}
	


	
}
