/*
 * Addon built on Init whose constructor records the namespace and model name, then calls
 * getActionButton, which has an empty body; onCellShow also does nothing. The static button,
 * dialog, view and counter fields are shared by every instance.
 */
package com.ec.rpc.controller.addons;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ec.rpc.core.data.DbUtil;

import java.io.IOException;

public class Basic extends Init {

	public static Button navigationGoto, navigationGotoLand;
	public static int count = 0;
	public static Dialog dialog = null;

	public static View myview = null;
	static EditText goText = null;
	public String modelName;
	public String namespace;

	boolean ruuningStatus = false;
	public Basic(String namespace1, int catalogue_id1, int addon_id1)
			throws IOException {
		super(namespace1, catalogue_id1, addon_id1);
		namespace = namespace1;
		// Computed the same way Init computes model_name, but kept in a separate field.
		modelName = DbUtil.getModelname(namespace);
		getActionButton();

	}

	private void getActionButton() throws IOException {
	
    }


	@Override
	public void onCellShow(int cell_id) {}

}
