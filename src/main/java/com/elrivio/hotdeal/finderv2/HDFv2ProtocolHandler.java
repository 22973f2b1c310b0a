/*
 * Builds and sends the app's HTTP requests to server endpoints whose base URLs come from the local
 * config or from a server JSON reply. request() looks up a public no-argument method by name
 * through reflection and invokes it after recording the callback name. Each invoked method builds
 * a URL with device and user query parameters through makeApiUrl and sends it with AQuery. The
 * JSON result is delivered to the method named callback_function on next_handler. Call
 * setParameter before request for calls that read mParameter (requestSBG and requestInjection),
 * because the parameter is shared state that persists between calls.
 */
package com.elrivio.hotdeal.finderv2;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.common.AppUtil;
import com.elrivio.ckpushapi.core.AppBaseItem;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.hotdeal.finderv2.model.GPMemberDB;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HDFv2ProtocolHandler {
	// Logging
	public static String TAG = "ProtocolHandler";
	AppLog Log = AppLog.getInstance();
	AppMain mMain = AppMain.getInstance();
	
	/**
	 * Set by each request call; callback_function is the name of the method on next_handler that
	 * AQuery calls with the response.
	 */
	String next_function="";
	String callback_function="";
	/**
	 * Holds the last value made by getNewTid and stays 0 until the first makeApiUrl call.
	 */
	long mTid = 0;
	

	GPMemberDB user;
	AppBaseItem mInitUrl;
	/**
	 * Placeholder until setParameter replaces it; request methods read "type", "shipindex" and
	 * "url" from whatever object is current.
	 */
	AppNotifyData mParameter = new AppNotifyData("empty-data");
	
	Activity mActivity;
	Object next_handler;

	/**
	 * Base URLs are loaded from the local config at construction, so requests work before any
	 * setInitUrl call.
	 */
	public HDFv2ProtocolHandler(GPMemberDB _User,Activity _activity,Object handler) {
		user=_User;
		mActivity=_activity;
		next_handler=handler;
		initUrl();
	}
	
	// 핵심 부분
	public void request(String _function,String callback,String _type) {
		Log.v(TAG,"@request:method="+_function+", callback="+callback+", auth_type="+_type+", parameter="+mParameter);
		// Both fields are assigned before the type check, so even a rejected call overwrites the
		// callback used by later requests.
		next_function=_function;
		callback_function=callback;
		
		// 모든 함수들은 무조건 request~() 이름을 가지고 있어야 한다.
		if (_type.equals("open") || _type.equals("auth")) {
			try {
				Method m;
				// getMethod finds only public methods, and here only ones with no parameters. For
				// example, request("requestSBGInit","onInit","auth") runs requestSBGInit, whose
				// reply goes to next_handler.onInit.
				m = HDFv2ProtocolHandler.class.getMethod(_function);

				try {
					// An exception thrown inside the target method arrives wrapped in
					// InvocationTargetException and is only logged.
					m.invoke(this);
					Log.i(TAG,"@invoke request:"+_function+", auth_type="+_type+", parameter="+mParameter);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					Log.e(TAG,"IllegalAccessException @request:"+e);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					Log.e(TAG,"IllegalArgumentException @request:"+e);
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					Log.e(TAG,"InvocationTargetException @request:"+e);
				}
			} catch (NoSuchMethodException e) {
				// An unknown method name is only printed to the stack trace and never reaches the
				// app log, and no request is sent.
				e.printStackTrace();
			}
		} else {
			Log.e(TAG,"unknown auth_type:"+_type);
		}
	}
	
	public void setParameter(AppNotifyData p) {
		mParameter=p;
	}
	
	public AppBaseItem getInitUrl() {
		return mInitUrl;
	}
	
	public void initUrl() {
		mInitUrl = new AppBaseItem();
		mInitUrl.setString("sbginit", mMain.config.getString("sbginit"));
		mInitUrl.setString("svcurl", mMain.config.getString("svcurl"));
		mInitUrl.setString("sbgurl", mMain.config.getString("sbgurl"));
		mInitUrl.setString("pushurl", mMain.config.getString("pushurl"));
		mInitUrl.setString("shipurl", mMain.config.getString("shipurl"));	
		mInitUrl.setString("injectionurl", mMain.config.getString("injectionurl"));	
		// The config value is read as an int and stored as a long.
		mInitUrl.setLong("algorithm", mMain.config.getInt("algorithm"));
		Log.i(TAG, "InitUrl:"+mInitUrl);
	}
	
	public void setInitUrl(JSONObject o) {
		mInitUrl = new AppBaseItem();
		// If a key is missing, the parse stops there and the local config's URLs are kept instead.
		try {
			// sbginit is always taken from the local config and never from the server reply.
			mInitUrl.setString("sbginit", mMain.config.getString("sbginit"));
			mInitUrl.setString("svcurl", o.getString("svcurl"));
			mInitUrl.setString("sbgurl", o.getString("sbgurl"));
			mInitUrl.setString("pushurl", o.getString("pushurl"));
			mInitUrl.setString("shipurl", o.getString("shipurl"));	
			mInitUrl.setString("injectionurl", o.getString("injectionurl"));	
			mInitUrl.setLong("algorithm", o.getInt("algorithm"));
		} catch (JSONException e) {
			e.printStackTrace();
			// initUrl builds a new item, so any keys already copied from the reply are discarded
			// along with the partial result.
			initUrl();
		}
		Log.i(TAG, "setInitUrl:"+mInitUrl.getJSON());
	}

	public String getInitUrl(String key) {
		return mInitUrl.getString(key);
	}
	
	public String appendUserParam(String url) {
		String s=url;
		if (url.contains("?")) {
			s=s+"&V="+getVersionCode();
		} else {
			s=s+"?V="+getVersionCode();
		}
		String ua="";
		try {
			// If encoding fails, UA is sent empty.
			ua=URLEncoder.encode(System.getProperty("http.agent"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		s=s+"&ID="+user.getUUID()
		  +"&L="+user.getLanguage()
		  +"&IOS="+"0"
		  +"&RID="+user.getGcmRid()
		  +"&UA="+ua
		  +"&tid="+AppUtil.getUnixTime()
		  ;
		Log.v(TAG, "appendUserParam="+s);
		return s;
	}

	public int getVersionCode() {
		// 10 is returned when the package lookup throws NameNotFoundException.
		int v = 10;
		try {
			PackageInfo packageInfo = mMain.getPackageManager().getPackageInfo(mMain.getPackageName(),0);
			v=packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
	
		return v;
	}
	
	public long getTid() {
		return mTid;
	}
	// 새 tid를 만들어서 뭉치는 곳이다.
	String getNewTid() {
		mTid = System.currentTimeMillis();
		return mTid+"";
	}

	/**
	 * where is a key of mInitUrl. When its stored base URL is the empty string, the result is a
	 * marker string rather than a URL, and callers send it as is. Otherwise the result is base +
	 * "?V=…&ID=…&L=…&IOS=0&RID=…&UA=…&tid=…", and building it sets mTid.
	 */
	String makeApiUrl(String where,String section) {
		String url="";
		if (getInitUrl(where).equals("")) {
			url="WARNING:UNKNOWN-URL-TYPE:"+where;
		} else {
			String ua="";
			try {
				ua=URLEncoder.encode(System.getProperty("http.agent"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url=getInitUrl(where)
				+"?V="+getVersionCode()
				+"&ID="+user.getUUID()
				+"&L="+user.getLanguage()
				+"&IOS="+"0"
				+"&RID="+user.getGcmRid()
				+"&UA="+ua
				+"&tid="+getNewTid();
		}
		return url;
	}
	
	
	// request:AUTH 중요
	public void requestSBGInit() {
		String url=makeApiUrl("sbginit","");
		Log.v(TAG,"requestSBGInit:url="+url+", param="+mParameter);
		AQuery aq = new AQuery(mActivity);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		
		// AQuery calls the method named callback_function on next_handler through a weak
		// reference, so no reply is delivered if that handler has been collected.
		cb.url(url).type(JSONObject.class).weakHandler(next_handler,callback_function); 
        cb.header("Accept", "application/json");
		cb.method(AQuery.METHOD_GET);
		aq.ajax(cb);
	}
	
	
	public void requestGCMRegiter() {
		String url=makeApiUrl("pushurl","");
		Log.v(TAG,"requestGCMRegiter:url="+url+", param="+mParameter);
		AQuery aq = new AQuery(mActivity);
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(url).type(JSONObject.class).weakHandler(next_handler,callback_function); 
        cb.header("Accept", "application/json");
		cb.method(AQuery.METHOD_GET);
		aq.ajax(cb);
	}
	public void requestSBG() {
		String url=makeApiUrl("sbgurl","");
		// Each parameter is appended only when greater than 0, so a value of 0 leaves it out of
		// the query.
		if (mParameter.getLong("type")>0) url=url+"&type="+mParameter.getLong("type");
		if (mParameter.getLong("shipindex")>0) url=url+"&shipindex="+mParameter.getLong("shipindex");
		Log.v(TAG,"requestSBG:url="+url+", param="+mParameter);
		AQuery aq = new AQuery(mActivity);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(url).type(JSONObject.class).weakHandler(next_handler,callback_function);
        cb.header("Accept", "application/json");
		// The POST body carries a single "url" key copied from mParameter; if put fails, an empty
		// JSON object is sent.
		JSONObject t = new JSONObject();
		try {
			t.put("url", mParameter.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "requestSBG:post data="+t.toString());
		aq.post(url, t, JSONObject.class, cb);
	}
	public void requestShipAddr() {
		String url=makeApiUrl("shipurl","");
		Log.v(TAG,"requestShipAddr:url="+url+", param="+mParameter);
		AQuery aq = new AQuery(mActivity);
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(url).type(JSONObject.class).weakHandler(next_handler,callback_function); 
        cb.header("Accept", "application/json");
		cb.method(AQuery.METHOD_GET);
		aq.ajax(cb);
	}
	public void requestInjection() {
		String url=makeApiUrl("injectionurl","");
		Log.v(TAG,"requestInjection:url="+url+", param="+mParameter);
		AQuery aq = new AQuery(mActivity);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(url).type(JSONObject.class).weakHandler(next_handler,callback_function);
        cb.header("Accept", "application/json");
		JSONObject t = new JSONObject();
		try {
			t.put("url", mParameter.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "requestInjection:post data="+t.toString());
		aq.post(url, t, JSONObject.class, cb);
	}
}
