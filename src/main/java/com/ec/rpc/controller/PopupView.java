/*
 * Holds a market id, name, code, market country id and a Drawable, all set by the constructor;
 * only the market id can change afterwards, through set_market_id.
 */
package com.ec.rpc.controller;

import android.graphics.drawable.Drawable;

public class PopupView {

	private int _market_id;
	private String _code;
	private String _name;
	private Drawable _img;
	private int _market_country_id;
	
	/**
	 * Takes name before code.
	 */
	public PopupView(int market_id,String name,String code,int market_country_id,Drawable img){
		_market_id = market_id;
		_name = name;
		_img = img;
		_code = code;
		_market_country_id = market_country_id;
	}
	public int get_market_id(){
	return _market_id;
	}
	public String getCode(){
		return _code;
	}

	public Drawable getImg(){
		return _img;
	}
	public int getMarketCountryId(){
		return _market_country_id;
	}
	public void set_market_id(int value){
		this._market_id = value;
	}
	public String getName(){
		return _name;
	}
	
}
