/*
 * Gallery addon whose constructor keeps its own namespace, model name and catalogue id next to the
 * values Init sets; load_icon accepts a result and does nothing.
 */
package com.ec.rpc.controller.addons;

import com.ec.rpc.core.data.DbUtil;

import java.io.IOException;

import org.json.JSONException;

public class Gallery extends Init {
	
	public String namespace;
	public String model_name;
	/**
	 * This instance field hides Init's static catalogue_id and keeps this addon's own id.
	 */
	public int catalogue_id;
	
	public Gallery(String namespace1,int catalogue_id1, int addon_id1) throws JSONException, IOException {
		super(namespace1,catalogue_id1,addon_id1);
		namespace =namespace1;
		model_name  = DbUtil.getModelname(namespace);
		catalogue_id = catalogue_id1;
	}
	
	
	private void init() throws JSONException, IOException{
	  	
	}
	
	public void load_icon(Object result) throws Exception{
	}
	
	
	
}
