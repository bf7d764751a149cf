/*
 * Addon that adds nothing to Init beyond passing its constructor arguments through.
 */
package com.ec.rpc.controller.addons;

public class Imagesize extends Init {
	
	public Imagesize(String namespace1, int catalogue_id1, int addon_id1) {
		super(namespace1,catalogue_id1,addon_id1);
	}

}
