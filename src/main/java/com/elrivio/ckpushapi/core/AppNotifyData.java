/*
 * Wraps a JSONObject that carries a push message: a "type" field plus named parameters, with typed
 * setters and getters and a save/load round trip through a JSON string. Every accessor catches
 * JSONException and prints it instead of throwing. Reads of missing or wrongly typed fields
 * therefore fall back to "" for strings, 0 for longs, false for booleans and null for arrays and
 * objects.
 */
package com.elrivio.ckpushapi.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @brief : GCM 으로 받은 json message 의 정보를 담고 다루기 위한 클래스
 * @details : type 명령어에 대한 추가 파라미터 및 여러가지 속성을 가진다.
 */
public class AppNotifyData {
    JSONObject mData;

    /*
     * JSON 객체를 초기화 및 로딩한다.
     */
    public AppNotifyData(String type) {
    	mData = new JSONObject();
    	setType(type);
    }
    public AppNotifyData(JSONObject data) {
    	// The given object is kept by reference, so later setParam and setType calls also change
    	// the caller's JSONObject.
    	mData = data;
    }
    public AppNotifyData(String type, JSONObject data) {
    	mData = data;
    	setType(type);
    }

    // 속성
    public void setType( String value ) {
    	try {
			mData.put("type", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    public JSONObject getObject() {
    	return mData;
    }
    public String getJSON() {
    	return mData.toString();
    }
    public String getType() {
    	// There is no isNull guard here, so a missing "type" throws inside the try and the method
    	// returns "".
    	String result = "";
		try {
			result = mData.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
    }
    
	// 파라미터 처리
    public void setParam( String name, String value ) {
    	try {
			mData.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    public void setParam( String name, long value ) {
    	try {
			mData.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    public void setParam( String name, boolean value ) {
    	try {
			mData.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    public void setParam( String name, JSONArray arrayObject ) {
    	try {
			mData.put(name, arrayObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    public void setParam( String name, JSONObject obj ) {
    	try {
			mData.put(name, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    public String getString( String name ) {
		String result = "";
    	// isNull is true both for an absent key and for an explicit JSON null. Either case returns
    	// "" rather than the text "null" that getString would give for a JSON null.
    	if (!mData.isNull(name)) {
        	try {
    			result = mData.getString(name);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    	return result;
    }
    
    public String getString( String name, String default_result ) {
		// An empty string counts as absent. With {"url":""}, getString("url", "x") returns "x",
		// the same as when "url" is missing.
		String result = getString( name );
		if (!result.equals("")) {
			return result;
		}else
			return default_result;
    }
    
    public long getLong( String name ) {
    	long result = 0;
    	if (!mData.isNull(name)) {
	    	try {
				result = mData.getLong(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	return result;
    }
    
    public Boolean getBoolean( String name ) {
    	Boolean result = false;
    	if (!mData.isNull(name)) {
    	try {
			result = mData.getBoolean(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	}
    	return result;
    }
    
    public JSONArray getJSONArray( String name ) {
    	JSONArray result = null;
    	if (!mData.isNull(name)) {
    	try {
			result = mData.getJSONArray(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	}
		return result;
    }

    public JSONObject getJSONObject( String name ) {
    	JSONObject result = null;
    	if (!mData.isNull(name)) {
    	try {
			result = mData.getJSONObject(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	}
		return result;
    }
    
    // 저장
    public String save() {
    	// save is the same text as getJSON, so load(save()) rebuilds an equivalent object.
    	return getJSON();
    }
    
    // 로딩
    public void load( String json ) {
    	try {
			// If parsing fails, mData is not replaced and the previous contents survive.
			mData = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	@Override
	public String toString() {
		return "AppNotifyData [mData=" + mData + "]";
	}
    
}
