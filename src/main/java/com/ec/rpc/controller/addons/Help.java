/*
 * Addon that overrides the data-load callback with an empty body and otherwise behaves as Init.
 */
package com.ec.rpc.controller.addons;

public class Help extends Init {

	public Help(String namespace1,int catalogue_id1, int addon_id1) {
		super(namespace1,catalogue_id1,addon_id1);
		
	}

	@Override
	public void on_data_load() {
		
	}
}
