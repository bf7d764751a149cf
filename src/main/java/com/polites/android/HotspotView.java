/*
 * Holds an inner Frame that parses a rectangle's position and size from comma-separated text.
 */
package com.polites.android;

public class HotspotView {
	
	public class Frame{
		
		float x ;
		float y ;
		float width;
		float height;
		
		/**
		 * Save the rectangle
		 * @param paramFrame comma-separated values, e.g. "29,31,78,48"
		 */
		public Frame(String paramFrame ){
			
			// Needs at least four numeric fields or parsing throws; extra fields are ignored and
			// negative values become positive.
			String frameVals[] = paramFrame.split(",");
			
			x = Math.abs(Float.parseFloat(frameVals[0]));
			y = Math.abs(Float.parseFloat(frameVals[1]));
			width = Math.abs(Float.parseFloat(frameVals[2])); 
			height = Math.abs(Float.parseFloat(frameVals[3]));
			
		}
	}
	
	
	

}
