/*
 * Base class for catalogue addons. The main constructor records the namespace, addon id and model
 * name, sets the static catalogue_id, then calls on_init. Every callback is empty, the stage
 * checks return true and onJsAlert returns false, so subclasses override only what they need.
 * Because on_init runs inside this constructor, an override runs before the subclass's own fields
 * and constructor body are set.
 */
package com.ec.rpc.controller.addons;

import android.content.Context;
import android.content.res.Configuration;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.ec.rpc.core.data.DbUtil;
import com.syrezo.coromant.catalogues.FreeScrollView;

public class Init {

	public String namespace;
	public String model_name;
	/**
	 * Static, so each addon constructed overwrites the catalogue id seen by all others.
	 */
	public static int catalogue_id = 0;

	public int addon_id;

	public Init(String namespace_str, int catalogue_id_int, int addon_id_int) {

		namespace = namespace_str;
		catalogue_id = catalogue_id_int;
		addon_id = addon_id_int;
		model_name = DbUtil.getModelname(namespace);
		// A subclass field such as Basic.modelName is still null when an on_init override runs.
		on_init();

	}

	/**
	 * Leaves every field at its default and does not call on_init or change catalogue_id.
	 */
	public Init(Context cntx) {

	}

	public void do_cell_data_load() {

	}

	// ///////////////////////////////////////////////////
	// Callback functions
	// ///////////////////////////////////////////////////

	public String data_onload_condition() {
		return "";
	}

	public String cell_data_onload_condition() {
		return "";
	}

	public void on_init() {

	}

	public void on_load() {

	}

	public void on_data_load() {

	}

	public void on_cell_tap(int cell_id) {

	}

	public void on_cell_touch(int cell_id) {

	}

	public void on_cell_scroll(int cell_id) {

	}

	public void on_zoom_start(int cell_id) {

	}

	public void on_zoom_stop(int cell_id) {

	}

	public void on_zoom_view_draw(int cell_id) {

	}

	public void on_zoom_view_loaded(int cell_id) {

	}

	/**
	 * Stage changes are allowed unless a subclass overrides these checks.
	 */
	public boolean can_change_stage_to(FreeScrollView from_stage,
			FreeScrollView to_stage) {
		return true;
	}

	public boolean can_change_stage() {
		return true;
	}

	public boolean cell_can_change_stage_to(FreeScrollView from_stage,
			FreeScrollView to_stage) {
		return true;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
		return false;
	}

	public void onCellShow(int cell_id) {
		
	}
}
