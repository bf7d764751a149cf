/*
 * Opens the search screen for the catalogue shown in FreeScrollView's pager, but only when Home
 * reports download status 100 for it. Otherwise it shows a dialog built from Dictionary labels.
 * The constructor passes its ids on to Init and resolves the model name for the namespace through
 * DbUtil.
 */
package com.ec.rpc.controller.addons;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.data.DbUtil;
import com.syrezo.coromant.catalogues.FreeScrollView;
import com.syrezo.coromant.catalogues.SearchActivity;

public class Search extends Init {

	public String namespace;
	public String model_name;

	@SuppressWarnings("static-access")
	public Search(String name_space, int catalogue_id, int page_id) throws Exception {
		super(name_space, catalogue_id, page_id);
		namespace = name_space;
		// The model name is looked up from the namespace given here, not from any state held by
		// Init.
		model_name = DbUtil.getModelname(name_space);
		get_action_button();
		
	}
	
	private void get_action_button() throws Exception{
		
		
	}
	
	public static void search_list(){
		int statuscode = Home.getDownlodedStatus(FreeScrollView.pager.catalougeId);
		try{
			// Only the exact status 100 opens the search list. Any other value, including an
			// unknown one, takes the dialog branch.
			if(statuscode == 100){
				
				Intent searchListIntent = new Intent(FreeScrollView.mContext,SearchActivity.class);
				FreeScrollView.mContext.startActivity(searchListIntent);
			}else{
		
			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(FreeScrollView.mContext);
			myAlertDialog.setTitle(Dictionary.getWord("LABEL_SEARCH_DOWNLOAD"));
			myAlertDialog.setMessage(Dictionary.getWord("LABEL_SEARCH_NOT_POSSIBLE"));
			// The positive button has an empty handler, so pressing it only closes the dialog
			// through AlertDialog's default dismissal.
			myAlertDialog.setPositiveButton(Dictionary.getWord("ALERT_STORE_ALLOW"),new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface arg0, int arg1) {
	
				}
			});
			myAlertDialog.show();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
