/*
 * Registers the statistics add-on through Init, with an empty data-load hook.
 */
package com.ec.rpc.controller.addons;

public class Statistics extends Init {

	public Statistics(String namespace, int catalogue_id, int addon_id) {
		super(namespace, catalogue_id, addon_id);
	}

	@Override
	public void on_data_load() {
	}

}
