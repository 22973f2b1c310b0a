/*
 * Splash screen that either goes straight on to the next screen or shows a logo and an optional
 * version line before going on. On the normal path, a 1000 ms delayed runnable on mHandler runs
 * first-run setup and then calls goMainActivity. Meanwhile a 200 ms Timer watches the shared
 * "_sys_splash_" flag and a tick counter, and sends KILL_ACTIVITY when either trips. KILL_ACTIVITY
 * clears every pending message and callback on mHandler, so a kill that lands before the 1000 ms
 * runnable stops navigation. goMainActivity sends the first launch that has a help screen to help
 * and every other launch to the main screen, passing along any push payload from the launch
 * intent.
 */
package com.elrivio.hotdeal.finderv2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.common.AppTimer;
import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.obvato.finder.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SplashActivity extends Activity {

	String TAG = "SplashActivity";
	AppLog Log = AppLog.getInstance(); 
	AppMain mMain = AppMain.getInstance();	

	/**
	 * Message code handled by mHandler; the Timer sends it 10 ms after cancelling itself.
	 */
	private final int KILL_ACTIVITY = 10;
	//
	private Timer updateTimer;
	/**
	 * Timer ticks counted so far; at 200 ms per tick starting at 0, the check mLimiter > 20 first
	 * trips on tick 21, about 4000 ms after the splash starts.
	 */
	private int mLimiter=0;

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case KILL_ACTIVITY:
				// Removes the pending 1000 ms navigation runnable along with any other queued
				// message before finishing.
				removeCallbacksAndMessages(null);
					finish();
				break;
			}
		}
	};

	/**
	 * 스플래쉬 보여진 회수 가져오기
	 */
	public int getSplashCount(String notice_id) {
		int notice_count = 0;
		try {
			// A missing or non-numeric registry value leaves the count at 0; a null value does
			// too, since Integer.parseInt rejects null with the same exception.
			notice_count = Integer.parseInt(mMain.gv.DBHelper.select_registry_safe(notice_id));
		}
		catch(NumberFormatException e) {}
		
		return notice_count;
	}
	
	/**
	 * 스플래쉬 보여진 회수 증가
	 */
	public int addSplashCount(String notice_id) {
		// Read, increment and write back; the first call on a fresh registry stores "1" and
		// returns 1.
		int notice_count = getSplashCount(notice_id);
		
		notice_count++;
		Log.v(TAG, "addSplashCount:" + notice_id + "=" + notice_count);
		mMain.gv.DBHelper.upsert_registry_safe(notice_id, ""+notice_count);
		return notice_count;
	}

	
	void goMainActivity() {
		// Because of short-circuit evaluation, the count only advances when a help screen is
		// configured; the first such call returns 1 and shows help, the second returns 2 and goes
		// to main.
		if( mMain.gv.getHelpActivity() != null && addSplashCount("splash-count") < 2 ) {
			//기본값 설정
			mMain.gv.DBHelper.upsert_registry_safe("_sys_notification1_", "Y");
			mMain.gv.DBHelper.upsert_registry_safe("_sys_notification2_", "Y");
			mMain.gv.DBHelper.upsert_registry_safe("_sys_set_sbg_", "Y");

			Log.i(TAG, "@goHelpActivity()");
			AppIntent intent = new AppIntent();
			intent.runActivity(this, mMain.gv.getHelpActivity(), 1);
			finish();
			// Called after finish so the switch to help fades instead of using the default
			// transition.
			overridePendingTransition(R.anim.ras_fadein, R.anim.ras_fadeout);

		} else {
			if( mMain.gv.getMainActivity() != null ) {
				Log.i(TAG, "@goMainActivity()");
				try {
					Log.i(TAG, "@CHECK GCM Intent");
					AppNotifyData noti = new AppNotifyData("gp-no-gcm");

					//GCM발생시에만 _gp_gcm_이 존재함.
					@SuppressWarnings("deprecation")
					Intent gcmIntent = getIntent();
					// Push launches carry the JSON text under "_gp_gcm_"; any other launch keeps
					// the "gp-no-gcm" notice built above.
					if (gcmIntent != null && gcmIntent.getExtras() != null) {
						Log.i(TAG, "@GCM Intent:getExtras()=" + gcmIntent);
						String gcm_data = gcmIntent.getExtras().getString("_gp_gcm_");

						noti = new AppNotifyData("gp-gcm", new JSONObject(gcm_data));
					}
					else {
						Log.i(TAG, "@No GCM Intent.");
					}

					AppIntent intent = new AppIntent(noti);
					intent.runActivity(this, mMain.gv.getMainActivity(), 1);
					finish();
					overridePendingTransition(0, 0);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception:" + e);

					//Exception이 발생한 경우는 GCM이므로 이상한 알림 처리해 버림.
					Log.e(TAG, "Exception 이후 처리, GCM 데이터 이상 : (갤노트4류)");
					// Any failure while reading or parsing the push extras still reaches the main
					// screen, with the payload dropped.
					AppNotifyData noti = new AppNotifyData("gp-no-gcm");
					AppIntent intent = new AppIntent(noti);
					intent.runActivity(this, mMain.gv.getMainActivity(), 1);
					finish();
					overridePendingTransition(0, 0);
				}
			}
			else {
				Log.e(TAG, "You MUST SET main activity");
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Remove Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_splash);
		
	    // When the app is already running, the layout is set but navigation happens at once, with
	    // no Timer, delay or first-run check.
	    if( mMain.gv.isActivityRunning() )  {
	    	Log.i(TAG, "@Activity is running. jump to main activity.");
			goMainActivity();
	    }
	    else {
	    	Log.i(TAG, "@Activity is not running. show splash again.");
			if( mMain.gv.getSplashShowVersion() ) {
				try {
					PackageInfo i = getPackageManager().getPackageInfo(
							getPackageName(),
							0);

					//버전 표시
					String version = i.versionName;
					TextView tv_version = (TextView) findViewById(R.id.tv_version);
					tv_version.setTextColor(mMain.gv.getSplashVersionColor());
					tv_version.setText(getString(R.string.app_name) + " ver. " + version);


				} catch (PackageManager.NameNotFoundException e) {
				}
			}

			if( mMain.gv.getSplashImage() != 0 ) {
				ImageView iv_logo = (ImageView)findViewById(R.id.iv_logo);
				iv_logo.setImageResource(mMain.gv.getSplashImage());
			}

			//스플래쉬 상태 초기화
			mMain.gv.setSharedMem("_sys_splash_", "true");

			updateTimer = new Timer("checkConnect");
			updateTimer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					mLimiter++;
					Log.v(TAG, "splash wait...:limiter=" + mLimiter + ", splash=" + mMain.gv.getSharedMem("_sys_splash_"));

					if( mLimiter > 20 ) {
						Log.w(TAG, "limiter over shoot:" + mLimiter);

						updateTimer.cancel();
						mHandler.sendEmptyMessageDelayed(KILL_ACTIVITY, 10);
					}

					if( !mMain.gv.getSharedMem("_sys_splash_").equals("true")) {
						Log.i(TAG, "splash change detected. ");

						updateTimer.cancel();
						mHandler.sendEmptyMessageDelayed(KILL_ACTIVITY, 10);
					}
				}
			}, 0, 200);
			//최소보여지는 시간 설정
			int delay = 1000;
			mHandler.postDelayed(new Runnable() {
					public void run() {
						//첫실행 여부 체크
						if( mMain.config.isFirstRun() ) {
							AppTimer check = new AppTimer();

							mMain.config.makeFirstRun(mMain);
							mMain.config.checkOutFirstRun();

							Log.i(TAG, "---> Splash check time=" + check.getTermMS(":"));
						}

						goMainActivity();
					}
		    	}, delay);
			}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A user who leaves within the minimum time does not get the next screen afterwards.
		mHandler.removeCallbacksAndMessages(null);
	}
}
