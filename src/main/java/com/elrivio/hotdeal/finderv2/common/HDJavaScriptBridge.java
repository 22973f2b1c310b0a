package com.elrivio.hotdeal.finderv2.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.ckpushapi.frame.RasBaseFragmentActivity;

import org.json.JSONObject;

public class HDJavaScriptBridge {
		public String TAG = "HDJavaScriptBridge";

		WebView mWebView;
		int mPageID;
		public String mID;

		AppMain mMain = AppMain.getInstance();
		AppLog Log = AppLog.getInstance();

		/**
		 * HTML -> Android
		 */
		public static final int WRT_CTRL_PAGEURL = 2011; //Page List의 기록을 기기 저장소에 보관한다.
		public static final int WRT_CTRL_VIEWPAGE = 2010; //보여질 페이지를 설정

		public static final int WRT_CTRL_ENTERHOMEPAGE 		= 2012;
		public static final int WRT_CTRL_ENTEREXTRAPAGE		= 2013;
		public static final int WRT_CTRL_EXITEXTRAPAGE 		= 2014;
		public static final int WRT_CTRL_SETDISPLAYMESSAGE= 2015;

		public static final int WRT_CTRL_SETACTIONBAR 	  = 2016; //WebView ActionBar Define
		public static final int WRT_CTRL_SETACTIONBARSHARE= 2018; //WebView Share Define

		public static final int WRT_CTRL_OPENLOADINGBOX		= 2019;
		public static final int WRT_CTRL_CLOSELOADINGBOX	= 2020;
		public static final int WRT_CTRL_SHOWIME          = 2021;

		public static final int WRT_CTRL_SETACTIONSEARCH = 2022; //ActionBar Search Edittext 제어
		public static final int WRT_CTRL_LOGOUT = 2023;
		public static final int WRT_CTRL_AUTH_FACEBOOK = 2024; //Facebook Login

		public static final int WRT_CTRL_SETACTIONSPLIT = 2017; //분할


		/**
		 * Android -> HTML
		 */
		public static final int WRT_BROADCAST						=2001; //공통 receiver

		/**
		 * HTML -> Android
		 */
		public static final int WRT_RETURN_DATEPICKER 			= 2050; //확장 설비 함수 리턴 (Android -> HTML)
		public static final int WRT_RETURN_ALERTDIALOG 			= 2051; //확장 설비 함수 리턴 (Android -> HTML)
		public static final int WRT_RETURN_DATAPICKER 			= 2052; //확장 설비 함수 리턴 (Android -> HTML)
		public static final int WRT_RETURN_PHOTOPICKER 			= 2053; //확장 설비 함수 리턴 (Android -> HTML)
		public static final int WRT_RETURN_IMAGEPICKER 			= 2054; //확장 설비 함수 리턴 (Android -> HTML)
		public static final int WRT_RETURN_IAB_GOOGLE 			= 2055; //확장 설비 함수 리턴 (Android -> HTML)

		public static final int WRT_RETURN_GIFPICKER 		 			= 2056; //확장 설비 함수 리턴 (Android -> HTML)



		
		public HDJavaScriptBridge(WebView wv, String id, int page_id) {
				mWebView = wv;
				mPageID = page_id;
				mID = id;
				TAG = TAG + ":" + mID;
				
				mMain.gv.setSharedMem(mID, "true");
		}
	


		/////////////////////////////////////////////////////////////////////////////
		//JAVASCRIPT Interface
		// 파라미터 로그 및 명령어를 JS에게 보내는 기본 명령
		//////////////////////////////////////////////////////////////////////// 
		/**
		 * 함수의 파라미터를 JavaScript로 보내는 코드
		 * String 형태의 파라미터는 JSONObject.quote()로 감싸서 전송
		 * @param func
		 * @param args
		 */
		@JavascriptInterface
		public void callJS(final String func, Object... args) {
				// A null or empty function name sends nothing.
				if (!TextUtils.isEmpty(func)) {

						final StringBuilder sb = new StringBuilder("javascript:");
						sb.append(func).append("(");
						// For example, callJS("f", "a\"b", 3) builds javascript:f("a\"b",3). With
						// no args it builds javascript:f().
						final int size = args.length;
						for (int i = 0; i < size; i++) {
								// Strings are quoted and escaped into JS string literals. Other
								// values use their toString(), so a JSONObject becomes an object
								// literal and a number stays bare.
								if (args[i] instanceof String)
										sb.append(JSONObject.quote((String) args[i]));
								else
										sb.append(args[i]);
								if (i != size-1) {
										sb.append(",");
								}
						}
						sb.append(")");

						log("#CALLJS=["+ sb.toString() + "]");

						loadJS(sb.toString());
				}
		}

		/**
		 * JSON Object를 파라미터로 JavaScript에 보내는 코드
		 * @param func
		 * @param error
		 * @param data
		 */
		@JavascriptInterface
		public void callJSObject(final String func, final JSONObject error, final JSONObject data) {
				if (!TextUtils.isEmpty(func)) {
						final StringBuilder sb = new StringBuilder("javascript:");
						sb.append(func).append("(");

						//error가 없으면 null로 설정
						if( error == null ) {
								// A null error is passed as the JS literal null, so the callback
								// always receives two arguments (error, data).
								sb.append("null");
						}
						else {
								sb.append(error.toString());
						}
						sb.append(",");
						// data must not be null, because toString() on null throws. notifyWrt
						// substitutes an empty object for this reason.
						sb.append(data.toString());

						sb.append(")");

						log("@CALLJS=[" + sb.toString() + "]");

						loadJS(sb.toString());
				}
		}

		/**
		 * Bridge methods run on the bridge thread; the WebView takes calls on its own.
		 */
		void loadJS(final String url) {
				// The page calls bridge methods on a background thread, so loadUrl is posted to
				// the WebView's own thread.
				mWebView.post(new Runnable() {
						public void run() {
								mWebView.loadUrl(url);
						}
				});
		}

		@JavascriptInterface
		public void log(final String arg ) {
				Log.d(TAG, arg);
		}

		
		//////////////////////////////////////////////////////////////////////// 
		//NEW API
		////////////////////////////////////////////////////////////////////////
		/**
		 * 모바일에서 cookie-syncing을 강제함.
		 */
		@JavascriptInterface
		public int cookieSync( ) {
				// This returns 0 after a sync and -1 when there is no sync manager.
				if (CookieSyncManager.getInstance() != null ) {
						Log.d(TAG, "cookie synced.");
						CookieSyncManager.getInstance().sync();
						return 0;
				}
				return -1;
		}


		//////////////////////////////////////////////////////////////////////// 
		//SYSTEM API
		////////////////////////////////////////////////////////////////////////
		/**
		 * 초기화 함수 (구현 없음)
		 */
		@JavascriptInterface
		public int init( ) {
				return 0;
		}

		//////////////////////////////////////////////////////////////////////// 
		//SBG API
		////////////////////////////////////////////////////////////////////////
		@JavascriptInterface
		public String getSharedMem(final String field) {
				// Page script shares the app's memory, including keys such as "page-status" and
				// "_sys_splash_". Writing "_sys_splash_" from the page ends a running splash.
				return mMain.gv.getSharedMem(field);
		}

		@JavascriptInterface
		public void	setSharedMem(final String field, final String value) {
				mMain.gv.setSharedMem(field, value);
		}

		@JavascriptInterface
		public void unsetSharedMem(final String field) {
				mMain.gv.unsetSharedMem(field);
		}

		@JavascriptInterface
		public String getMemInfo( ) {
				return mMain.gv.getMemInfo();
		}

		///////////////////////////////////////////////////
		// REGISTRY API
		////////////////////////////////////////////////////////////////////////
		@JavascriptInterface
		public String getRegistryValue(final String key) {
				// This is the same registry the splash uses for "splash-count" and the
				// notification defaults.
				return mMain.gv.DBHelper.select_registry_safe(key);
		}

		@JavascriptInterface
		public String setRegistryValue(final String key, final String value) {
				return mMain.gv.DBHelper.upsert_registry_safe(key, value);
		}


		@JavascriptInterface
		public void sbg_call(final String url) {
				Log.d(TAG, "sbg_call() : url=" + url);
			// Every sbg_* and injection_call method posts NOTI_BUTTON_CLICK with "id" set to the
			// method name, and the activity's handler switches on that id. The cast requires the
			// WebView's context to be a RasBaseFragmentActivity, or it throws ClassCastException.
			AppNotifyData noti = new AppNotifyData("hd-jsbridge");
			noti.setParam("id", "sbg_call");
			noti.setParam("url", url);

			//WebView를 가진 Activity의 eventhandler가 처리
			((RasBaseFragmentActivity)mWebView.getContext()).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
		}

		//화면 링크
		@JavascriptInterface
		public void sbg_openwin(final String url) {
				Log.d(TAG, "sbg_openwin() : url=" + url);
			AppNotifyData noti = new AppNotifyData("hd-jsbridge");
			noti.setParam("id", "sbg_openwin");
			noti.setParam("url", url);

			//WebView를 가진 Activity의 eventhandler가 처리
			((RasBaseFragmentActivity)mWebView.getContext()).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
		}

		//파라미터 전송
		@JavascriptInterface
		public void sbg_sendurl(final String url) {
				Log.d(TAG, "sbg_sendurl() : url=" + url);
			AppNotifyData noti = new AppNotifyData("hd-jsbridge");
			noti.setParam("id", "sbg_sendurl");
			noti.setParam("url", url);

			//WebView를 가진 Activity의 eventhandler가 처리
			((RasBaseFragmentActivity)mWebView.getContext()).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
		}

		//상태값저장
		@JavascriptInterface
		public void set_sbg_state(final String state) {
				Log.d(TAG, "set_sbg_state() : state=" + state);
			AppNotifyData noti = new AppNotifyData("hd-jsbridge");
			noti.setParam("id", "set_sbg_state");
			noti.setParam("state", state);

			//WebView를 가진 Activity의 eventhandler가 처리
			((RasBaseFragmentActivity)mWebView.getContext()).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
		}

		//화면 닫기
		@JavascriptInterface
		public void sbg_closewin() {
				Log.d(TAG, "sbg_closewin()");

			AppNotifyData noti = new AppNotifyData("hd-jsbridge");
			noti.setParam("id", "sbg_closewin");

			//WebView를 가진 Activity의 eventhandler가 처리
			((RasBaseFragmentActivity)mWebView.getContext()).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
		}

		//공통 컨트롤
		@JavascriptInterface
		public void injection_call(final String url) {
				Log.d(TAG, "injection_call() : url=" + url);

			AppNotifyData noti = new AppNotifyData("hd-jsbridge");
			noti.setParam("id", "injection_call");
			noti.setParam("url", url);

			//WebView를 가진 Activity의 eventhandler가 처리
			((RasBaseFragmentActivity)mWebView.getContext()).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
		}

		//앱 버전 체크
		@JavascriptInterface
		public String get_app_version_name() {
				Log.d(TAG, "get_app_version_name()");

				// This returns an empty string if the package lookup fails.
				String version = "";
				try {
						PackageInfo i = mMain.getPackageManager().getPackageInfo(
								mMain.getPackageName(),
								0);

						//버전 표시
						version = i.versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}

				return version;
		}

		@JavascriptInterface
		public String get_app_version_code() {
				Log.d(TAG, "get_app_version_code()");

				String version = "";
				try {
						PackageInfo i = mMain.getPackageManager().getPackageInfo(
								mMain.getPackageName(),
								0);

						//버전 표시
						version = i.versionCode + "";

				} catch (PackageManager.NameNotFoundException e) {
				}

				// The code is returned as a decimal string, for example 12 gives "12", or "" on
				// failure.
				return version;
		}

		@JavascriptInterface
		public void notifyWrt(final JSONObject data) {
				// A null data becomes {}, so the page always receives (null, object).
				callJSObject("CLgslIF.notify_wrt_event", null, data == null? new JSONObject():data);
		}

}
