/*
 * Wraps a JSONObject with lenient accessors. Each getter returns a default instead of throwing
 * when a field is absent, JSON null or of the wrong type. Each setter logs a failed put and
 * carries on. The backing object is reachable through mObject and getObject.
 */
package com.elrivio.ckpushapi.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBaseItem {
	protected JSONObject mObject;
	
	public AppBaseItem(JSONObject object){
		mObject = object;
	}
	
	public AppBaseItem(){
		mObject = new JSONObject();
	}
	
	public JSONObject getObject(){
		return mObject;
	}
	
	/**
	 * Replaces the backing object only when data parses. On bad JSON the old contents stay and the
	 * method returns false.
	 */
	public boolean setJSON(String data){
		try {
			mObject = new JSONObject(data);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public String getString(String field){
		try {
			if( !mObject.isNull(field)){
				return mObject.getString(field);
			}
		} catch (JSONException e) { e.printStackTrace(); }
		return "";
	}
	
	/**
	 * An empty string counts as missing, so a stored "" also yields _default.
	 */
	public String getString(String field, String _default){
		String data = getString(field);
		if( !data.equals("") ){
			return data;
		}else{
			return _default;
		}
	}
	
	/**
	 * Missing, null or non-numeric fields give 0, so a stored 0 cannot be told apart from an
	 * absent field.
	 */
	public long getLong(String field){
		try {
			if( !mObject.isNull(field) ) return mObject.getLong(field);
		} catch (JSONException e) { e.printStackTrace(); }
		return 0;
	}
	
	public double getDouble(String field){
		try {
			if( !mObject.isNull(field) ) return mObject.getDouble(field);
		} catch (JSONException e) { e.printStackTrace(); }
		return 0;
	}
	
	public boolean getBoolean(String field){
		try {
			if( !mObject.isNull(field) ) return mObject.getBoolean(field);
		} catch (JSONException e) { e.printStackTrace(); }
		return false;
	}
	
	/**
	 * The empty array returned for a missing field is new and is not stored, so adding to it does
	 * not change this item.
	 */
	public JSONArray getJSONArray(String field){
		try {
			if( !mObject.isNull(field)){
				return mObject.getJSONArray(field);
			}
		} catch (JSONException e) { e.printStackTrace(); }
		return new JSONArray();
	}
	
	public JSONObject getJSONObject(String field){
		try {
			if( !mObject.isNull(field)){
				return mObject.getJSONObject(field);
			}
		} catch (JSONException e) { e.printStackTrace(); }
		return new JSONObject();
	}

	/**
	 * Always returns true, even when the put failed.
	 */
	public boolean setLong(String field, long value){
		try {
			mObject.put(field, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	public boolean setBoolean(String field, boolean value){
		try {
			mObject.put(field, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	
	public void setString(String field, String value){
		try {
			mObject.put(field, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setJSONObject(String field, JSONObject value){
		try {
			mObject.put(field, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setJSONArray(String field, JSONArray value){
		try {
			mObject.put(field, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getJSON(){
		return mObject.toString();
	}
}
