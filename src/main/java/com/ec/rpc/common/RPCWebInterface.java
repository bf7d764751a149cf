/*
 * Declares the string-based calls an implementer must handle for search, suggestions, translation,
 * sharing, catalogue navigation, loading state and statistics tracking; most return their data as
 * strings.
 */
package com.ec.rpc.common;

/**
 * The Interface RPCWebInterface.
 */
public interface RPCWebInterface {
	void onCloseSearch(String query);
	String getImagePath(int itemID);
	String getInitialData();
	String getResults(String query);
	String getTranslation(String[] query);
	String getShareList();
	String getShareInfo();
	String getContextImage();
	void closeAssetView();
	String getLiveUrl();
	void shareToChannel(String channelId);
	void shareToChannel(String channelId,String bodyText);
	void closeSearchView(String catalogueId);
	String getSuggestion(String text);
	void catalogNavigation(String navigationId);
	void enableLoading(String isEnable);
	void trackStats(String arrayId);
}
