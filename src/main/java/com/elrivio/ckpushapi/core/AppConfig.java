/*
 * Loads the JSON config asset, keeps only the block under main.<releaseMode>, and serves string
 * and int settings from it. It also tracks the first run with a marker file in the app's external
 * files directory. isFirstRun checks for the file and checkOutFirstRun creates it, so after a
 * checkout later checks report false.
 */
package com.elrivio.ckpushapi.core;

import android.content.Context;

import com.elrivio.ckpushapi.common.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
	public String TAG = "AppConfig";
	/**
	 * Taken when the config is built, so AppMain must already exist.
	 */
	AppMain mMain = AppMain.getInstance();
	AppLog	Log = AppLog.getInstance();
    private JSONObject mConfig;

    /**
     * For releaseMode "DEV" the asset must look like {"main":{"DEV":{...}}}. Any read or parse
     * failure leaves mConfig null, which isValid reports.
     */
    AppConfig(Context context, String releaseMode, String assent_filename){
		Log.v(TAG,"context = "+context);	
    	String file = readFromAsset(context,assent_filename);
		Log.d(TAG, "READ CONFIG="+file);
	    try {
	    	mConfig = new JSONObject(file).getJSONObject("main").getJSONObject(releaseMode);
		} catch (JSONException e) { e.printStackTrace();
			Log.e(TAG, "Error READ CONFIG:"+e.toString());
		}
    }
    
    public boolean isValid(){
    	return mConfig != null;
    }

    public boolean isFirstRun(){
    	boolean runFirst = false;
    	
    	File file = new File(mMain.getExternalFilesDir(null) + "/check_installed.file");
    	if(file.isFile()){
    		Log.i(TAG,"isFirstRun()::Not First time run.");
    		runFirst = false;
    	}else {
    		Log.i(TAG,"isFirstRun():First time run.");
    		runFirst = true;
    	}
    	return runFirst;
    }

    /**
     * Always returns true and does not use context.
     */
    public boolean makeFirstRun(Context context){
    	return true;
    }
    
    public void checkOutFirstRun(){
    	String dir = mMain.getExternalFilesDir(null) + "/check_installed.file";
		File file = new File(dir);
		try {
			if (file.createNewFile()) {
				Log.i(TAG,"success install checkout:"+file.getPath());
			}else {
				Log.e(TAG,"error install checkout : "+file.getPath());
			}
		} catch (IOException e) { 
			e.printStackTrace(); 
			Log.e(TAG,"error install checkout : "+file.getPath());
		}
    }

    
    public JSONObject getConfig(){
    	return mConfig;
    }
    
    /**
     * Call only once isValid() is true. A missing key is logged and yields "".
     */
    public String getString(String field){
    	String value = "";
		try {
			value = mConfig.getString(field);
		} catch (JSONException e) {	e.printStackTrace(); }
		
		return value;
    }
    
    /**
     * A missing key yields 0. org.json coerces a numeric string such as "5" to 5.
     */
    public int getInt(String field){
    	int value = 0;
		try {
			value = mConfig.getInt(field);
		} catch (JSONException e) {	e.printStackTrace(); }
		
		return value;
    }
    
    /**
     * Lines are joined without separators, which still leaves JSON parseable. If the asset cannot
     * be opened, input stays null and the read loop throws. That exception is caught and an empty
     * string comes back, so the constructor's parse then fails.
     */
    public String readFromAsset(Context act,String fileName){
		InputStreamReader isr = null;
		InputStream fIn = null;
		BufferedReader input = null;
		String line = null;
		StringBuilder result = new StringBuilder();
		try{
			fIn = act.getResources().getAssets()
					.open(fileName, Context.MODE_WORLD_READABLE);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
		}catch(Exception e){
			e.getMessage();
		}finally{
			try {
				while (( line = input.readLine()) != null){
					result.append(line);	
				}
			} catch (Exception e) {
				e.getMessage();
			}finally{
				try{
					if(isr != null)  isr.close();
					if(fIn != null)  fIn.close();
					if(input != null)  input.close();   
				}catch(Exception e2){
					e2.getMessage();
				}
			}
		}
		
		return result.toString();
    }
}
