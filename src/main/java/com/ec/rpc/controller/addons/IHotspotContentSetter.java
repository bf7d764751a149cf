/*
 * Receives a hotspot's target: a cell to navigate to, a URL, or content text.
 */
package com.ec.rpc.controller.addons;

public interface IHotspotContentSetter {
	public void setNavigateToCell(int cellID);
	public void setURL(String url);
	public void setContent(String content);
}
