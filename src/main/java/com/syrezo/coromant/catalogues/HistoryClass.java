/*
 * Holds one history entry: catalogue and page as strings, with a cell id and position.
 */
package com.syrezo.coromant.catalogues;

public class HistoryClass {

	String pageno;
	String catlogId;
	int cellId;
	int curPosition;

	public HistoryClass(String catId, String pageNo, int id, int currentPosition) {
		catlogId = catId;
		pageno = pageNo;
		cellId = id;
		curPosition = currentPosition;

	}
}
