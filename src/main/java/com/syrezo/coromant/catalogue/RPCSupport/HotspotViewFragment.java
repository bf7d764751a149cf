/*
 * Draws hotspot buttons over a page or gallery image as an Android AsyncTask. In cell mode, the
 * background step loads the cell's hotspot JSON array from a shared or new Hotspots controller and
 * publishes each entry. The UI thread then turns each "final" entry into an RPCHotspotButton
 * inside the container. In gallery mode, the hotspots come from a JSON string passed to the
 * constructor, keyed by a tag taken from the image URL, and are drawn in onPostExecute. Button
 * positions come from frames given in percent of the image, converted to pixels from the
 * GestureImageView's image size and the current orientation.
 */
package com.syrezo.coromant.catalogue.RPCSupport;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ec.rpc.bitmap.util.AsyncTask;
import com.ec.rpc.common.BaseFragmentActivity;
import com.ec.rpc.common.SystemUtils;
import com.ec.rpc.controller.addons.HotspotUtil;
import com.ec.rpc.controller.addons.Hotspots;
import com.ec.rpc.controller.extend.GalleryHotspots;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.widget.AdapterView.RPCHotspotButton;
import com.polites.android.GestureImageView;
import com.polites.android.RPCLayout;
import com.syrezo.coromant.catalogues.FreeScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameters are ignored, progress carries one hotspot JSON object at a time, and the
 * String result is always null.
 */
public class HotspotViewFragment extends AsyncTask<String, JSONObject, String> {
	
	Context mContext;
	FragmentManager fManager;
	ViewGroup container;
	int catalogueId = -1;
	int cellId = -1;
	boolean isShowSecondHalfHotspot = false;
	boolean isSingleImage = false;
	/**
	 * Set in doInBackground only when no gallery string was given; onCreateView(ViewGroup) reads
	 * it, so doInBackground must have assigned it first.
	 */
	Hotspots controller = null;
	/**
	 * A non-empty value switches the task to gallery mode in doInBackground, onPostExecute and
	 * getLayoutParams.
	 */
	String mGallertHotspot = "";
	String mUrlPath = "";

	
	/**
	 * Cell mode: mGallertHotspot stays empty, so doInBackground loads the hotspots for cellId
	 * through a Hotspots controller.
	 */
	public HotspotViewFragment (Context context, FragmentManager fm, ViewGroup container, int catalogueId, int cellId, boolean isShowSecondHalfHotspot, boolean isSingleImage) {
		mContext = context;
		this.fManager = fm;
		this.container = container;
		this.catalogueId = catalogueId;
		this.cellId = cellId;
		this.isShowSecondHalfHotspot = isShowSecondHalfHotspot;
		this.isSingleImage = isSingleImage;
	}

	/**
	 * Gallery mode: fManager stays null and cellId stays -1; galleryHospot is a JSON array string
	 * parsed in drawInContextHotspot, and url selects which entry applies.
	 */
	public HotspotViewFragment (Context context, RPCLayout container, int catalougeId, String url, String galleryHospot) {
		mContext = context;
		this.container = container;
		this.catalogueId = catalougeId;
		this.mGallertHotspot = galleryHospot;
		this.mUrlPath = url;
	}
			
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... aurl) {
		
		Logger.log("EC HotspotViewFragment doInBackground 1:");
		try {
			if(mGallertHotspot.length() == 0){
				// Reuses the static FreeScrollView.hotspots controller when one exists, otherwise
				// builds one for this catalogue.
				controller = FreeScrollView.hotspots == null ? new Hotspots(catalogueId) : FreeScrollView.hotspots;
			}
			JSONArray hotspotJSON = controller.getHotspotJson(cellId);
			
			if (hotspotJSON != null) {
				int hostJsonCount = hotspotJSON.length();
				int childCount = container.getChildCount();
				
				// Skips publishing when the container already holds as many children as there are
				// hotspots; the count is read from the live container on the background thread.
				if (childCount != hostJsonCount) {
					
					for (int i = 0; i < hostJsonCount; i++) {
						
						JSONObject hotspotDefinition = hotspotJSON.optJSONObject(i);
						// Each object goes to onProgressUpdate on the UI thread, where views can
						// be added; null entries from optJSONObject are published too and are
						// filtered there.
						publishProgress(hotspotDefinition);

						if(isCancelled()) { 
							return null;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends the scan with only a log line; hotspots published so far stay
			// drawn, and onPostExecute still runs because the method returns normally.
			Logger.error("EC HotspotViewFragment Exception:"+e.getMessage());
		}
		
		return null;
	}
	
	
	@Override
	protected void onProgressUpdate(JSONObject... values) {
		super.onProgressUpdate(values);
		if (values[0] != null )
			onCreateView(values[0]);			
	}
	
	/**
	 * Only entries whose status equals "final", ignoring case, are drawn. An embedded display type
	 * goes to addRPCWidgetLayout; anything else becomes a button unless its content holds a "|".
	 * An exception skips only this hotspot, and the result is always null.
	 */
	public ViewGroup onCreateView(JSONObject hotspotDefinition){
		if(hotspotDefinition != null ){
			// Updates still queued when the task is cancelled are dropped here.
			if (isCancelled()) return null;
		}
		if (hotspotDefinition != null) {
			try {
				String status  = "";
				if (hotspotDefinition.has("status")) {
					status = hotspotDefinition.getString("status");
				}

				String content="";
				if (hotspotDefinition.has("content")) {
					content = hotspotDefinition.getString("content");
				}

				if (status.equalsIgnoreCase("final")) {
					GalleryHotspots.ExGalleryDisplayTypes exDisplayType = HotspotUtil.getExGalleryDisplayType(hotspotDefinition.has("display_type")?hotspotDefinition.getString("display_type"):"");
					if (exDisplayType == GalleryHotspots.ExGalleryDisplayTypes.embedded) {
						addRPCWidgetLayout(container, hotspotDefinition);
					} else {
						if(!content.contains("|")){
							addRPCHotspotButton(container, hotspotDefinition);
						}
					}
				}
			} catch (Exception e) {
				Logger.error("Error while adding Hotspot button");
			}
		}
		return null;
	}
	
	/**
	 * Parses mGallertHotspot as an array of objects and, for each object that has a key equal to
	 * the tag derived from mUrlPath, adds one button per detail entry. A single try wraps the
	 * whole loop, so a JSONException, such as a detail without "frame", stops all remaining
	 * buttons.
	 */
	private void drawInContextHotspot(){
		try{
			JSONArray arrayHotspot = new JSONArray(mGallertHotspot.toString());
			int legnth = arrayHotspot.length();
			for(int i=0;i<legnth;i++){
				JSONObject objHotspot = arrayHotspot.getJSONObject(i);
				String tag = SystemUtils.splitPath(mUrlPath);			
				if(objHotspot.has(tag)){					
					JSONArray hotspotDetails = (JSONArray)objHotspot.get(tag);
					int hotspotLen = hotspotDetails.length();
					if(hotspotLen > 0){
						for(int j=0;j<hotspotLen;j++){
							JSONObject detHotspot = hotspotDetails.getJSONObject(j);
							String shape = "";
							if (detHotspot.has("shape")) shape = detHotspot.getString("shape");
							String content = "1";
							if (detHotspot.has("content")) {
								content = detHotspot.getString("content");
							}
							// cellID is the number before the first "|", or the whole content. For
							// example, "42|7" gives 42 and keeps "42|7" as gallery content, while
							// "abc" leaves cellID at -1 and resets content to "1".
							int cellID = -1;
							if(content.contains("|")){
								try{
									cellID = Integer.parseInt(content.split("\\|")[0]);
								}catch(NumberFormatException e){content = "1";}
							}else{
								try{
									cellID = Integer.parseInt(content);
								}catch(NumberFormatException e){content = "1";}
							}
							RPCHotspotButton btn = new RPCHotspotButton(mContext,catalogueId,cellID,
									HotspotUtil.getHotspotType(detHotspot.has("type")?detHotspot.getString("type"):""), 
									HotspotUtil.getDisplayType(detHotspot.has("display_type")?detHotspot.getString("display_type"):""), 
									HotspotUtil.getHotspotShape(shape),
									detHotspot.has("content_type")?detHotspot.getString("content_type"):"");
							
							btn.setContent(""+cellID);
							btn.setGalleryContent(content);
							btn.setURL(detHotspot.has("url")?detHotspot.getString("url"):"");
							// Becomes -1 when navigate_to_cell_id is missing or JSON null.
							btn.setNavigateToCell(detHotspot.has("navigate_to_cell_id") ? detHotspot.isNull("navigate_to_cell_id") ? -1
									: detHotspot.getInt("navigate_to_cell_id")
									: -1);
							btn.setLayoutParams(getLayoutParams(container, new Hotspots.Frame(detHotspot.getString("frame")),!shape.contains("icon")));
							if(container != null)
								container.addView(btn);
						}
					}
				}
			}						
		}catch(JSONException e){
			Logger.error("error while draw hotspot: "+e);
		}	
	}
	
	
	@Override
	protected void onPostExecute(String unused) {
		// A cancelled task returns before stopLoader, so a running hotspot loader on the
		// GestureImageView is left as is.
		if (isCancelled()) return;
		if(mGallertHotspot.length() > 0)
			drawInContextHotspot();				
		// Runs in both modes; cell-mode buttons were already added during progress updates, so the
		// loader stops once all drawing is done.
		stopLoader();
	}

	
	/**
	 * Only a GestureImageView container has a hotspot loader; other containers are left alone.
	 */
	private void stopLoader() {
		if(container instanceof GestureImageView)
			((GestureImageView)container).stopHotspotLoader();
	}

	private void startLoader() {
		if(container instanceof GestureImageView)
			((GestureImageView)container).startHotspotLoader();
	}
	
	
	/**
	 * Applies the same filtering as onCreateView(JSONObject), but without the cancellation check
	 * and with no result.
	 */
	public void onCreateView_jos(JSONObject hotspotDefinition){

		if (hotspotDefinition != null) {


			try {
				String status  = "";
				if (hotspotDefinition.has("status")) {
					status = hotspotDefinition.getString("status");
				}

				String content="";
				if (hotspotDefinition.has("content")) {
					content = hotspotDefinition.getString("content");
				}

				if (status.equalsIgnoreCase("final")) {
					GalleryHotspots.ExGalleryDisplayTypes exDisplayType = HotspotUtil.getExGalleryDisplayType(hotspotDefinition.has("display_type")?hotspotDefinition.getString("display_type"):"");
					if (exDisplayType == GalleryHotspots.ExGalleryDisplayTypes.embedded) {
						addRPCWidgetLayout(container, hotspotDefinition);
					} else {
						if(!content.contains("|")){
						addRPCHotspotButton(container, hotspotDefinition);
					    }
					}
				}
			} catch (Exception e) {
				Logger.error("Error while adding Hotspot button");
			}
		}
	
	}
	
	
	// Add hotspot button in the grid view
	public ViewGroup onCreateView(ViewGroup container) {
			
		// Synchronous variant that walks the controller's whole array for cellId on the calling
		// thread. The given container shadows the field for adding and sizing buttons, while
		// getStartX and getStartY still read the field.
		JSONArray hotspotJSON = controller.getHotspotJson(cellId);
		if (hotspotJSON != null) {
			for (int i = 0; i < hotspotJSON.length(); i++) {
				
				// Checked before each entry so that a cancelled task stops adding buttons partway
				// through.
				if (isCancelled()) return null;
				
				JSONObject hotspotDefinition = hotspotJSON.optJSONObject(i);
				Logger.log("HotspotViewFragment : hotspotJSON - "+hotspotJSON);
				if (hotspotDefinition != null) {


					try {
						String status  = "";
						if (hotspotDefinition.has("status")) {
							status = hotspotDefinition.getString("status");
						}

						String content="";
						if (hotspotDefinition.has("content")) {
							content = hotspotDefinition.getString("content");
						}

						if (status.equalsIgnoreCase("final")) {
							GalleryHotspots.ExGalleryDisplayTypes exDisplayType = HotspotUtil.getExGalleryDisplayType(hotspotDefinition.has("display_type")?hotspotDefinition.getString("display_type"):"");
							if (exDisplayType == GalleryHotspots.ExGalleryDisplayTypes.embedded) {
								addRPCWidgetLayout(container, hotspotDefinition);
							} else {
								if(!content.contains("|")){
								addRPCHotspotButton(container, hotspotDefinition);
								}
							}
						}
					} catch (Exception e) {
						Logger.error("Error while adding Hotspot button");
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * The id defaults to -1, both content and URL are taken from "content", and variation is null
	 * when missing or JSON null. A definition without "frame" throws and is logged, so that one
	 * hotspot is skipped.
	 */
	private void addRPCHotspotButton(ViewGroup container, JSONObject hotspotDefinition) {
		Logger.log("HotspotViewFragment : addRPCHotspotButton   "+hotspotDefinition);
		try {
			String shape = "";
			if (hotspotDefinition.has("shape")) shape = hotspotDefinition.getString("shape");
			RPCHotspotButton btn = new RPCHotspotButton(mContext,catalogueId,hotspotDefinition.has("id") ? hotspotDefinition.getInt("id") : -1, 
					HotspotUtil.getHotspotType(hotspotDefinition.has("type")?hotspotDefinition.getString("type"):""), 
					HotspotUtil.getDisplayType(hotspotDefinition.has("display_type")?hotspotDefinition.getString("display_type"):""), 
					HotspotUtil.getHotspotShape(shape),
					hotspotDefinition.has("content_type")?hotspotDefinition.getString("content_type"):"");
			btn.setContent(hotspotDefinition.has("content")?hotspotDefinition.getString("content"):"");
			btn.setURL(hotspotDefinition.has("content")?hotspotDefinition.getString("content"):"");
			btn.setNavigateToCell(hotspotDefinition.has("navigate_to_cell_id") ? hotspotDefinition.isNull("navigate_to_cell_id") ? -1
					: hotspotDefinition.getInt("navigate_to_cell_id")
					: -1);
			btn.setLayoutParams(getLayoutParams(container, new Hotspots.Frame(hotspotDefinition.getString("frame")),shape.equalsIgnoreCase("invisible")));
			//update variation id
			btn.setVariation(hotspotDefinition.has("variation")? hotspotDefinition.isNull("variation") ? null : hotspotDefinition.getString("variation")  :null);
			// the page's fragments hold the items of a gallery the button attaches
			btn.setFragmentManager(fManager);
			container.addView(btn);
		} catch (Exception e) {
			Logger.error("Error while draw hotspot - ", e);
		}
		
	
	}

	
	private void addRPCWidgetLayout(ViewGroup container, JSONObject hotspotDefinition) {
	}
 
	/**
	 * Converts a frame given in percent of the image into pixel size and offset. Landscape,
	 * single-image and gallery modes use full-image percent. Other portrait pages show one half of
	 * a two-page spread, where each percent is 1/50 of the page image width, and frames outside
	 * the shown half keep size 0 at 0,0. Example: for an image 800 wide showing the second half,
	 * frame.x 60 becomes 10, and 10 times 16 gives an xPos of 160.
	 */
	private RPCLayout.LayoutParams getLayoutParams(ViewGroup container, Hotspots.Frame frame, boolean actualFrameSize) {
		int xPos = 0;
		int yPos = 0;
		
		int width = 0;
		int height = 0;
		
		if (BaseFragmentActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE || isSingleImage || mGallertHotspot.length() > 0) {
			float pImgWidth = getWidthPercentage(container);
			// The doubling and the shift below map spread percent onto one page. Example: an image
			// 400 wide gives 4 pixels per percent, doubled to 8; frame.x 30 gives 240, minus a tX
			// of 200, so xPos is 40.
			if ((BaseFragmentActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) && (mContext instanceof FreeScrollView))
			{								
					pImgWidth = pImgWidth * 2;
			}
			
			
			xPos = (int) (frame.x * pImgWidth) + getStartX();
			yPos = (int) (frame.y * getHeightPercentage(container))+ getStartY();
			
			width = (int) (frame.width * pImgWidth);
			height = (int) (frame.height * getHeightPercentage(container));
			
			if ((BaseFragmentActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) && (mContext instanceof FreeScrollView))
			{				
				int tX = (int) (25.0 * getWidthPercentage(container) * 2.0) + getStartX();
				xPos = xPos - tX;
			}
		} 
		
		else if (BaseFragmentActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			
			if(isShowSecondHalfHotspot){
				
				if (frame.x >=50){				
					
					// Moves a second-half x back to the page's own origin; each caller builds a
					// new Frame, so this change stays local.
					frame.x	= frame.x - 50;
					xPos = (int) (frame.x * getWidthPercentage(container, true)) + getStartX();
					yPos = (int) (frame.y * getHeightPercentage(container));
					
					width = (int) (frame.width * getWidthPercentage(container, true));
					height = (int) (frame.height * getHeightPercentage(container));
				}				
				
			}else{
				
				if (frame.x < 50) {
					xPos = (int) (frame.x * getWidthPercentage(container, true));
					yPos = (int) (frame.y * getHeightPercentage(container));
					
					width = (int) (frame.width * getWidthPercentage(container, true));
					height = (int) (frame.height * getHeightPercentage(container));
				}
			}
		}	
		Logger.log("ExGallery : Layout Params - "+String.format("%s, %s, %s, %s", width, height, xPos,yPos));
		return new RPCLayout.LayoutParams(width, height, xPos, yPos);
	}

	private float getWidthPercentage(ViewGroup container) {
		return getWidthPercentage(container,false);
	}
	
	/**
	 * Returns pixels per percent of the image width; the starting scale cancels out, so an image
	 * 800 wide gives 8 with a divisor of 100 and 16 with 50. A container that isn't a
	 * GestureImageView gives 0, which collapses every frame to size 0.
	 */
	private float getWidthPercentage(ViewGroup container, boolean halfFrame) {
		int Percent = halfFrame ? 50 : 100;
		float width = 0.0f;
		
		if (container != null) {
			if (container instanceof GestureImageView) {
				GestureImageView parent = (GestureImageView) container;
				width = (parent.getImageWidth() * parent.getStartingScale( )) / ((Percent) * parent.getStartingScale( ));
			}
		}
		
		return width;
	}
	
	private float getHeightPercentage(ViewGroup container) {
		return getHeightPercentage(container, false);
	}
	
	/**
	 * Works like the width version but on image height; the shown callers only use the full 100
	 * divisor.
	 */
	private float getHeightPercentage(ViewGroup container, boolean halfFrame) {
		int Percent = halfFrame ? 50 : 100;
		float height = 0.0f;
		
		if (container != null) {
			if (container instanceof GestureImageView) {
				GestureImageView parent = (GestureImageView) container;
				height = (parent.getImageHeight() * parent.getStartingScale( )) / ((Percent) * parent.getStartingScale( ));
			}
		}
		
		return height;
	}
	
	/**
	 * Returns 0 on every path; the container and drawable widths are only logged.
	 */
	private int getStartX() {		
		
		
		if (container != null) {
			if ((container.getChildAt(0) != null) && (container.getChildAt(0) instanceof ImageView)) {
				if (((ImageView) container.getChildAt(0)).getDrawable() != null) {
					float cW = container.getWidth();
					float iW = ((ImageView) container.getChildAt(0)).getDrawable().getIntrinsicWidth();
					
					Logger.log("ExGallery : getStartX "+cW+"-"+iW);
					return 0;
				}
			}
			return 0;
		} 
		
		return 0;
	}
	
	/**
	 * Returns 0 on every path as well; the heights are only logged.
	 */
	private int getStartY() {
		int val=0;
		if (container != null) {
			if ((container.getChildAt(0) != null) && (container.getChildAt(0) instanceof ImageView)) {
				if (((ImageView) container.getChildAt(0)).getDrawable() != null) {
					
					float cH = container.getHeight();
					float iH = ((ImageView) container.getChildAt(0)).getDrawable().getIntrinsicHeight();
					
					Logger.log("ExGallery : getStartY "+cH+"-"+iH);
				}
			}
		}
		return val;
	}
	
	/**
	 * Picks the scale that fits the drawable inside the container: the horizontal fit, unless that
	 * makes the image too tall. Example: a 1000x600 container with a 500x500 image gives 2, which
	 * is 1000 tall, so the result is 1.2. Returns 1 when there is no drawable.
	 */
	private float getScale() {
		float scale = 1f;
			
		if (container != null) {			
			if ((container.getChildAt(0) != null) && (container.getChildAt(0) instanceof ImageView)) {
				if (((ImageView) container.getChildAt(0)).getDrawable() != null) {
					float cW = container.getWidth();
					float iW = ((ImageView) container.getChildAt(0)).getDrawable().getIntrinsicWidth();
					
					float cH = container.getHeight();
					float iH = ((ImageView) container.getChildAt(0)).getDrawable().getIntrinsicHeight();
					
					float fitScaleHorizontal = cW/iW;
					float fitScaleVertical = cH/iH;
					
					scale = fitScaleHorizontal;
					
					if (!(((iW*fitScaleHorizontal) <= cW) && ((iH*fitScaleHorizontal) <= cH))) 				
						scale =  fitScaleVertical;
					Logger.log("ExGallery getScale : "+ scale);
				}
			}
		}
		return scale;
		
	}
	
	
	
	
}
