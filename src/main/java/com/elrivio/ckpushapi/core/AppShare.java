/*
 * Holds app-wide runtime state shared by activities: the main and help activity classes, splash
 * settings, the database helper, and a string map used as an in-memory key/value store. Key
 * prefixes carry meaning. "sys_" entries hold device facts and are left out when the map is saved
 * to a Bundle. "_sys_activity_..._" and "_sys_splash_" entries track activity lifecycle and the
 * splash handshake that AppSplash polls. getSharedMem returns "" for unknown keys, so callers
 * compare values with equals without null checks. AppMain.initApplication builds the instance, and
 * other code reaches it through AppMain.getInstance().gv.
 */
package com.elrivio.ckpushapi.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.androidquery.callback.AjaxCallback;
import com.elrivio.ckpushapi.common.AppLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 전역 변수,약속사항
 * @details 전체를 통틀어서 사용하는 전역 변수나 약속사항들을 모아놓았다. 싱글톤 객체를 사용하거나 멤버변수로 사용한다.
 */
public class AppShare {
	public String TAG = "AppShare";
	AppLog Log = AppLog.getInstance();
	/**
	 * Captured at construction, which is why AppMain publishes its singleton before creating this
	 * class.
	 */
	AppMain mMain = AppMain.getInstance();
	
	public ComponentName Service = null; /* GCM Service 이름을 참조한다. */

	public AppDBHelper DBHelper = null;

	private Class<?> mMainActivity = null;
	private Class<?> mHelpActivity = null;
	private int mSplashImageResourceId = 0;
	private boolean mSpashShowVersion = false;
	private int mSpashVersionColor = Color.BLACK;

	public HashMap<String, String> mSharedMem; /* 네트워크를 사용하지 않고 현재 실행 시점에서만 정보를 공유할 때 사용. */
	public int mDeviceWidth, mDeviceHeight;

	AppShare( Context context ) {
	    Log.i(TAG, "construct::AppShare()");
	    mSharedMem = new HashMap<String, String>();
	}
	
	public void setMainActivity( Class<?> m_class ) {
		mMainActivity = m_class;
	}
	public Class<?> getMainActivity() {
		return mMainActivity;
	}
	public void setHelpActivity( Class<?> m_class ) {
		mHelpActivity = m_class;
	}
	public Class<?> getHelpActivity() {
		return mHelpActivity;
	}
	public void setSplashImage( int res_id ) {
		mSplashImageResourceId = res_id;
	}
	public int getSplashImage() {
		return mSplashImageResourceId;
	}
	public void setSplashShowVersion( boolean show ) {
		mSpashShowVersion = show;
	}
	public boolean getSplashShowVersion() {
		return mSpashShowVersion;
	}
	public void setSplashVersionColor( int color ) {
		mSpashVersionColor = color;
	}
	public int getSplashVersionColor() {
		return mSpashVersionColor;
	}
	
	public void hideSplash() {
		// A value other than "true" is what the splash polling task waits for before it closes the
		// splash screen.
		mMain.gv.setSharedMem("_sys_splash_", "false");
	}

	public void setActivityStatus( Activity activity, String status ) {
		// For an activity class named MainActivity the key is "_sys_activity_MainActivity_". Each
		// activity class has one slot, and the latest status overwrites the earlier one.
		String className = "_sys_activity_" + activity.getClass().getSimpleName() + "_";
		setSharedMem(className, status);
		Log.v(TAG, "-setActivityStatus:" + className + "=" + status);
	}
	/**
	 * Returns true as soon as any activity slot holds exactly "onStart". Other status strings, or
	 * no slots at all, give false, so the result reflects only what callers passed to
	 * setActivityStatus.
	 */
	public boolean isActivityRunning() {
		boolean status = false;
		
		Iterator<Map.Entry<String, String>> it = mSharedMem.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			if ( !e.getKey().startsWith("_sys_activity_")) {
				continue;
			}
			
			Log.v(TAG, "-Activity status:" + e.getKey() + "=" + e.getValue());
			if (e.getValue().equals("onStart")) {
				status = true;
				break;
			}
		}
		
		return status;
	}
	
	/*
	 * 일시적으로 네트워크를 사용하지 않고 정보를 공유할 때 사용.
	 */
	public void setSharedMem( String field, String value) {
		mSharedMem.put(field, value);
	}
	
	public String getSharedMem( String field ) {
		String value = mSharedMem.get(field);

		// 키가 널인 경우 널을 넘겨주면 스트링에 대해 크래쉬가 발생. null.equals("") 같은...
		if (value == null)
			value = "";
		
		return value;
	}
	
	public void unsetSharedMem( String field ) {
		mSharedMem.remove(field);
	}

	/*
	 * 어플리케이션 라이프 사이클 죽을 때 (회전 등), 메모리에 보관하고 있던 데이터를 살리기 위해 사용.
	 */
	public void saveSharedMem( Bundle outState ) {
		JSONArray sm = new JSONArray();
		int index = 0;
		Iterator<Map.Entry<String, String>> it = mSharedMem.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();

			/* 시스템 영역은 제외한다. */
			if ( entry.getKey().startsWith("sys_")) {
				continue;
			}
			
			JSONObject object = new JSONObject();
			try {
				object.put("n", entry.getKey() );
				object.put("v", entry.getValue() );
				// For example, {"sys_android_id":"a1","page":"3"} is saved as
				// [{"n":"page","v":"3"}].
				sm.put(index++, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		outState.putString("sys_shared_mem", sm.toString());
	}
	
	/*
	 * 죽은 어플리케이션이 다시 부활할 때 (회전 등에 의해 메모리 클리어 되는 경우), 메모리 데이터 복구
	 */
	public void loadSharedMem( Bundle savedInstanceState ) {
		String savedJson = savedInstanceState.getString("sys_shared_mem");
		
		try {
			JSONArray sm = new JSONArray(savedJson);
			for (int i=0 ; i<sm.length()  ; i++) {
				JSONObject object = sm.getJSONObject(i);
				// Restored entries overwrite keys of the same name and leave other keys untouched.
				// A malformed element ends the loop there, keeping the entries already restored.
				setSharedMem( object.getString("n"), object.getString("v") );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMemInfo() {
	
		for (Map.Entry<String, String> entry : mSharedMem.entrySet()) {
		}
		  
		return "sharedMem=" + mSharedMem.toString();
	}
	
	public void getAndroidID( Context context ) {
		String android_id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID ); 
		
		setSharedMem("sys_android_id", android_id );
	}
	
	public void getPhoneNumber( Context context ) {
		TelephonyManager telManager = ( TelephonyManager ) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = telManager.getLine1Number();
		
		setSharedMem("sys_phone_number", phoneNum );
	}

	public void setAjaxHeaders( AjaxCallback<JSONObject> cb, String content_type  ) {
		// Only an empty content_type gets the JSON Content-Type header; any other value leaves the
		// callback's headers unchanged.
		if (content_type.equals(""))
			cb.header("Content-Type", "application/json; charset=UTF-8");
	}

}
