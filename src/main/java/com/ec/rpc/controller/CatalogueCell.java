/*
 * Drives one catalogue cell through a fixed chain of stages, from construction up to asking the
 * parent controller to show it. Each step goes through change_stage: it moves to the constant
 * after the one passed, tells the delegate, and calls by reflection the public method named after
 * the new stage. The data_load step is asynchronous. The model's filter callback on_data_loaded
 * resumes the chain, so addons_data_load and assert_load run only after the query returns. Add-ons
 * in addOns add relation names to the query and get a per-cell hook.
 */
package com.ec.rpc.controller;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.ec.rpc.controller.addons.Init;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.service.CallbackProxy;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.utils.Utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CatalogueCell {
	public int currentY = 0;
	public BaseModel model;

	public CatalogueController parent;
	/**
	 * Static, so each construction overwrites it; each instance keeps its own id in ownCellId.
	 */
	public static int cellId;
	private int ownCellId;
	public int gridId;
	private boolean longpressZoom = false;
	/**
	 * Values are cast to Init when used, so every entry must implement it.
	 */
	public Hashtable addOns;
	public Object delegate;
	public CatalogueCellStages cellStage;
	ProgressDialog prg;

	private Bitmap mBitmap;
	public static boolean ctrlFlag = false;
	public static ArrayList<String> fileArrayName = new ArrayList<String>();
	public static ArrayList<String> typeArray = new ArrayList<String>();
	public static ArrayList<String> viewerIdArray = new ArrayList<String>();

	public CatalogueCell() {
	}

	public CatalogueCell(int cellId) {
		CatalogueCell.cellId = cellId;
		this.ownCellId = cellId;
	}

	/**
	 * Runs the chain up to the asynchronous data query before returning, so exceptions from the
	 * stage methods propagate out of the constructor.
	 */
	public CatalogueCell(int cell_id, int grid_id, Hashtable add_ons,
			CatalogueController parent, Object delegate) throws Exception {
		CatalogueCell.cellId = cell_id;
		ownCellId = cell_id;
		gridId = grid_id;
		addOns = add_ons;
		this.parent = parent;
		model = null;
		this.delegate = delegate;
		cellStage = CatalogueCellStages.begin;
		// Asking for init enters data_load, the next constant.
		change_stage(CatalogueCellStages.init);
	}

	public void addons_data_load() throws Exception {
		Logger.log("Catalogue Cell Stage : addons_data_load()");

		// Hashtable enumeration order is unspecified, so add-ons cannot rely on running in a given
		// order.
		Enumeration em = addOns.keys();
		while (em.hasMoreElements()) {
			Init addon = (Init) addOns.get(em.nextElement());
			addon.do_cell_data_load();
		}
		// Passing the current stage advances to assert_load.
		change_stage(CatalogueCellStages.addons_data_load);
	}

	public void assert_load() throws Exception {
		Logger.log("Catalogue Cell Stage : assert_load()");
		on_assert_loaded(null);
	}

	private boolean cell_can_change_stage(CatalogueCellStages to_stage) {
		if (to_stage.ordinal() < CatalogueCellStages.addons_data_load.ordinal()) {
		}
		return true;
	}

	private void change_stage(CatalogueCellStages to_stage) throws Exception {
		Logger.log("Catalogue Cell Stage : change_stage(" + to_stage.name()
				+ ")");
		change_stage(to_stage, new Hashtable());
	}

	private void change_stage(CatalogueCellStages to_stage, Hashtable params)
			throws Exception {
		CatalogueCellStages next_stage = to_stage;
		// The last constant has no successor, so next_stage stays equal to to_stage and the check
		// below skips the transition.
		if (to_stage.ordinal() < CatalogueCellStages.values().length - 1) {
			next_stage = CatalogueCellStages.values()[to_stage.ordinal() + 1];
		}
		if (cell_can_change_stage(to_stage) && !next_stage.equals(to_stage)) {
			cellStage = next_stage;
			triger_event("cataloguecell_on_stage_change", params);
			triger_event("cataloguecell_on_" + cellStage.name(), params);
			// Invoke the public method named after the new stage
			@SuppressWarnings("rawtypes")
			Class[] args = {};
			// Needs a public no-argument method for each stage name; renaming a constant or its
			// method throws NoSuchMethodException here.
			getClass().getMethod(cellStage.name(), args).invoke(this);
		}
	}

	public void data_load() throws Exception {
		Logger.log("Catalogue Controller Stage : data_load()");
		String related = "CellSource";
		Enumeration em = addOns.keys();
		while (em.hasMoreElements()) {
			Init addon = (Init) addOns.get(em.nextElement());
			String m = addon.cell_data_onload_condition();
			// Example: add-ons returning "A" and "B" give "CellSource,A,,B,"; an empty string adds
			// nothing.
			if (m.length() > 0) {
				related += "," + m + ",";
			}
		}
		model = new BaseModel("eccatalogues.Cell", "Cell");
		Hashtable params = new Hashtable();
		// Selects by this instance's own id, not the shared static cellId.
		params.put("f", "id=" + ownCellId);
		params.put("r", related);
		model.filter(params, new CallbackProxy(this, "on_data_loaded"));
	}

	public void load() throws Exception {
		change_stage(CatalogueCellStages.load);
	}

	public void move_cell(int y, int cell_id) throws Exception {

	}

	public void on_assert_loaded(Object result) throws Exception {
		Logger.log("Catalogue Cell Stage : on_assert_loaded()");
		// Any status other than 100 starts the parent's download.
		if (Home.getDownlodedStatus(this.parent.catalogue_id) != 100) {
			Logger.log("Catalogue Controller Stage : begin_download()");
			this.parent.begin_download();

		}
		// A center of 0 lets every cell fire show; otherwise only the centered cell does.
		if (this.parent.current_cell.center == 0
				|| ownCellId == this.parent.current_cell.center) {
			this.parent.fireForCell("show",
					Utils.createHashTable("id", "" + ownCellId));
		}
	}

	public void on_data_loaded(Object result) throws Exception {
		Logger.log("Catalogue Cell Stage : on_data_loaded()");
		change_stage(CatalogueCellStages.data_load);
	}

	/**
	 * With no delegate, stage events are dropped without notice.
	 */
	private void triger_event(String event, Hashtable params) {
		if (delegate != null) {
			CallbackProxy callback = new CallbackProxy(delegate, event);
			callback.call(params);
		}
	}

	public void unload() {
		// The view is found by this cell's own id, so it must have been added under that id.
		View view = parent.content_holder.findViewById(ownCellId);
		parent.content_holder.removeView(view);
	}

}
