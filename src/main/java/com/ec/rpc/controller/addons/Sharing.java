/*
 * Registers the sharing add-on by passing namespace, catalogue id and page id to Init.
 */
package com.ec.rpc.controller.addons;

public class Sharing extends Init {
	

	public Sharing(String name_space, int catalogue_id, int page_id) {
		super(name_space, catalogue_id, page_id);
	}
	

}
