/*
 * Carries activity parameters as one JSONObject, which travels between screens as a JSON string in
 * the "_intent_param_" extra. A sender fills it with setParam and calls one of the run methods,
 * which serialise it with getIntent. The receiving side rebuilds it by passing its Intent to the
 * Intent constructor. It then reads values with the lenient getters, which return "", 0 or an
 * empty container instead of throwing.
 */
package com.elrivio.ckpushapi.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppIntent 
{
	JSONObject mIntent;

	// 생성자
	public AppIntent(){
		mIntent = new JSONObject();
	}
	
	public AppIntent(Intent intent){
		if( intent != null && intent.getExtras() != null ){
			String param = intent.getExtras().getString("_intent_param_");
			try {
				// Malformed JSON in the extra falls back to an empty object.
				mIntent = new JSONObject(param);
			} catch (JSONException e) { 
				e.printStackTrace();
				mIntent = new JSONObject();
			}
		}
	}
	
	public AppIntent(AppNotifyData data){
		// Backed by whatever object data.getObject() returns.
		mIntent = data.getObject();
	}

	// getter
	public JSONObject getIntentObject(){return mIntent;}
	public String getIntent(){return mIntent.toString();}

	// setter
	public void setParam(String name, String value){ 
		// put replaces any earlier value under the same name, and this holds for every overload.
		try {
			mIntent.put(name, value);
		} catch (JSONException e) { e.printStackTrace(); }
	}

	public void setParam(String name, long value){ 
		try {
			mIntent.put(name, value);
		} catch (JSONException e) { e.printStackTrace(); }
	}

	public void setParam(String name, int value){ 
		try {
			mIntent.put(name, value);
		} catch (JSONException e) { e.printStackTrace(); }
	}
	
	public void setParam(String name, byte[] value){ 
		try {
			mIntent.put(name, value);
		} catch (JSONException e) { e.printStackTrace(); }
	}

	public void setParam(String field, JSONArray value){ 
		try {
			mIntent.put(field, value);
		} catch (JSONException e) { e.printStackTrace(); }
	}

	public void setParam(String field, JSONObject value){ 
		try {
			mIntent.put(field, value);
		} catch (JSONException e) { e.printStackTrace(); }
	}
	
	// getter param
	public String getString(String name){
		String value = "";
		if( !mIntent.isNull(name)){
			try {
				value = mIntent.getString(name);
			} catch (JSONException e) { e.printStackTrace(); }
		}
		return value;
	}

	public long getLong(String name){
		long value = 0;
		if( !mIntent.isNull(name)){
			try {
				value = mIntent.getLong(name);
			} catch (JSONException e) { e.printStackTrace(); }
		}
		return value;
	}
	
	/**
	 * org.json truncates a stored double, so 2.9 gives 2. An absent or null field gives 0.
	 */
	public int getInt(String name){
		int value = 0;
		if( !mIntent.isNull(name)){
			try {
				value = mIntent.getInt(name);
			} catch (JSONException e) { e.printStackTrace(); }
		}
		return value;
	}
	
	/**
	 * The empty array for a missing field is new and is not stored in mIntent.
	 */
	public JSONArray getJSONArray(String field){
		try {
			if( !mIntent.isNull(field)){
				return mIntent.getJSONArray(field);
			}
		} catch (JSONException e) { e.printStackTrace(); }
		return new JSONArray();
	}
	
	public JSONObject getJSONObject(String field){
		try {
			if( !mIntent.isNull(field)){
				return mIntent.getJSONObject(field);
			}
		} catch (JSONException e) { e.printStackTrace(); }
		return new JSONObject();
	}
	//---------------------------------------
	// 제어(run, transfer)
	//---------------------------------------
	public void runActivity(Context currentAct, Class<?> nextAct ,int return_id){
		// currentAct must be an Activity, since the call below casts it. return_id comes back as
		// the request code in that activity's onActivityResult.
		Intent myIntent = new Intent(currentAct,nextAct);
		myIntent.putExtra("_intent_param_", getIntent());
		((Activity) currentAct).startActivityForResult(myIntent,return_id);
	}
	
	public void runActivityNewTask(Context currentAct, Class<?> nextAct,int return_id){
		Intent myIntent = new Intent(currentAct,nextAct);
		myIntent.putExtra("_intent_param_", getIntent());
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((Activity) currentAct).startActivityForResult(myIntent,return_id);
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because a service context has no task to start the activity
	 * in. No result is delivered back.
	 */
	public void runActivityFromService(Context currentAct, Class<?> nextAct){
		Intent myIntent = new Intent(currentAct,nextAct);
		myIntent.putExtra("_intent_param_", getIntent());
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		currentAct.startActivity(myIntent);
	}
	
	@Override
	public String toString() {
		return "AppIntent [mIntent=" + mIntent + "]";
	}
}
