/*
 * Places transparent buttons over the current page for a cell's internal hotspots whose content
 * type is "any", and moves the pager to the linked cell when one is tapped. hasExtended reads the
 * cell's AddonHotspot rows and turns each frame, given in percentages, into pixels of
 * FreeScrollView.mViewPager. It stores the target cell id as the button's view id and adds the
 * button to FreeScrollView.hotspotLayout and to the static internalHotspotBox. The shared click
 * listener reads that id back, looks up the cell's page number and sets the pager screen.
 */
package com.ec.rpc.controller.addons;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ec.rpc.common.BaseActivity;
import com.ec.rpc.core.data.BaseModel;
import com.ec.rpc.core.data.DbUtil;
import com.ec.rpc.core.log.Logger;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hotspot extends Init {

	public String model_name;
	public BaseModel model;

	public static ArrayList<Button> externalHotspotBox = new ArrayList();

	/**
	 * Collects every internal hotspot button added, across all instances.
	 */
	public static ArrayList<Button> internalHotspotBox = new ArrayList();

	public Hotspot(String namespace, int catalogue_id, int addon_id) {
		super(namespace, catalogue_id, addon_id);
		model_name = DbUtil.getModelname(namespace);
	}
	
	@Override
	public void onCellShow(int cell_id) {
		
	}

	/**
	 * This function handles Extended Content available per cell
	 * 
	 * @param cell_id
	 * @return true
	 */

	public boolean hasExtended(int cell_id) {
		JSONArray dataAaddonHotspot = null;
		try {
			dataAaddonHotspot = BaseModel.objectsForId(
					"eccatalogues.AddonHotspot", cell_id, "cell_id", "id");
		} catch (Exception e1) {
			Logger.error("Error while reading AddonHotspot for Extended content ",e1);
			// When the rows cannot be read, no buttons are added; the method returns true on every
			// path.
			return true;
		}

		for (int i = 0; i < dataAaddonHotspot.length(); i++) {
			JSONObject hotspotDefinition = dataAaddonHotspot.optJSONObject(i);
			try {
				if (hotspotDefinition.getString("type").compareTo("internal") == 0) {
					String contentType = hotspotDefinition
							.getString("content_type");
					if (contentType.compareTo("any") == 0) {

						Button button = new Button(FreeScrollView.mContext);
						button.setOnClickListener(navigateListner);
						// The view id carries the target cell id so navigateListner can recover
						// it.
						button.setId(hotspotDefinition.getInt("navigate_to_cell_id"));
						button.setBackgroundColor(Color.TRANSPARENT);
						String values = hotspotDefinition.getString("frame");
						String[] frameValues = values.split(",");
						// The frame is "x,y,width,height" in percentages; values are made positive
						// and truncated, so "12.7,-5,30,20" gives 12, 5, 30 and 20.
						int frameXPos = (int) Math.abs(Float.parseFloat(frameValues[0]));
						int frameYPos = (int) Math.abs(Float.parseFloat(frameValues[1]));
						int framewidth = (int) Math.abs(Float.parseFloat(frameValues[2]));
						int frameheight = (int) Math.abs(Float.parseFloat(frameValues[3]));

						// Positions other than 0 outside landscape use the half-spread mapping;
						// position 0 or landscape maps the whole spread across the view.
						if (FreeScrollView.pager.currentPosition != 0 && Configuration.ORIENTATION_LANDSCAPE!= BaseActivity.getOrientation()) {
							if (Configuration.ORIENTATION_PORTRAIT == BaseActivity.getOrientation()) {
								// In portrait, x below 50 lies on the left page and 50 or more on
								// the right; even positions show only right-page frames, shifted
								// by 50 and scaled by /50, e.g. x 75 in a 600-pixel view gives
								// 600*25/50 = 300.
								if (FreeScrollView.pager.currentPosition % 2 == 0) {
									if (frameXPos >= 50) {
										frameXPos = frameXPos - 50;

										int xPos = (FreeScrollView.mViewPager.getWidth()* frameXPos)/ 50;
										int yPos = FreeScrollView.mViewPager.getHeight() * frameYPos / 100;
										int width = (FreeScrollView.mViewPager.getWidth()* framewidth) / 50;
										int height = (FreeScrollView.mViewPager.getHeight() * frameheight)/ 100;

										FreeScrollView.hotspotLayout.addView(button, new AbsoluteLayout.LayoutParams(width,height, xPos,yPos));
										internalHotspotBox.add(button);
									}

								} else {
									// Odd positions keep only left-page frames; width also scales
									// by /50, so 20 in a 600-pixel view gives 240.
									if (frameXPos < 50) {

										int xPos = (FreeScrollView.mViewPager.getWidth()* frameXPos)/ 50;
										int yPos = FreeScrollView.mViewPager.getHeight()* frameYPos / 100;
										int width = (FreeScrollView.mViewPager.getWidth()* framewidth) /50;
										int height = (FreeScrollView.mViewPager.getHeight()* frameheight)/100;

										FreeScrollView.hotspotLayout.addView(button, new AbsoluteLayout.LayoutParams(width,height, xPos,yPos));
										internalHotspotBox.add(button);
									}

								}
							}
						} else {
							// The full-spread mapping uses /100, e.g. x 25 in a 1000-pixel view
							// gives 250.
							int xPos = (FreeScrollView.mViewPager.getWidth() * frameXPos)/ 100;
							int yPos = FreeScrollView.mViewPager.getHeight() * frameYPos/ 100;
							int width = (FreeScrollView.mViewPager.getWidth() * framewidth) / 100;
							int height = (FreeScrollView.mViewPager.getHeight()* frameheight) / 100;

							FreeScrollView.hotspotLayout.addView(button, new AbsoluteLayout.LayoutParams(width, height, xPos, yPos));
							internalHotspotBox.add(button);

						}

					}
				}
			} catch (JSONException e) {
				// A malformed row is logged and skipped, and the loop goes on with the next
				// hotspot.
				Logger.error("Error while parsing Extended content : " + e.getStackTrace().toString());
			}

		}

		return true;
	}

	private static View.OnClickListener navigateListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int pno = 0;
			try {
				int navigate_to_cell_id = v.getId();

				// page_no may be a range such as "12-13"; only the number before the dash is used.
				pno = Integer.parseInt((BaseModel.objectForId("eccatalogues.Cell", navigate_to_cell_id, "id").get("page_no")).toString().split("-")[0]);
				Logger.log(String.valueOf(pno));
				
				// Landscape shows two pages per screen, so page 12 becomes screen 6; portrait is
				// zero-based, so page 12 becomes screen 11.
				if (Configuration.ORIENTATION_LANDSCAPE == BaseActivity.getOrientation()) {
					pno=pno/2;
				} else {
					pno-=1;
				}
				
			} catch (Exception e) {
				Logger.error(e.getMessage());

			}
			// Any lookup or parse error leaves pno at 0, which jumps to the first screen.
			FreeScrollView.mViewPager.setCurrentScreen(pno, true);

		}

	};



}
