/*
 * Registers the widget add-on by passing namespace, catalogue id and add-on id to Init.
 */
package com.ec.rpc.controller.addons;

public class Widget extends Init {

	public Widget(String namespace, int catalogue_id, int addon_id) {
		super(namespace, catalogue_id, addon_id);
	}

}
