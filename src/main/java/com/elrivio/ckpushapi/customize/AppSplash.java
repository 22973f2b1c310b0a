/*
 * Shows the splash screen, then routes to the help activity on the first launch or to the main
 * activity, forwarding the push extras tid, key1 and key2. A Timer thread polls the shared
 * "_sys_splash_" flag every 200 ms. When the flag is no longer "true", or after about four
 * seconds, the timer posts KILL_ACTIVITY to mHandler, which clears pending work and finishes.
 * Separately, a runnable on mHandler runs first-run setup after one second and then navigates. If
 * an app activity already reports "onStart", the splash is skipped and navigation happens at once.
 */
package com.elrivio.ckpushapi.customize;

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

import com.elrivio.ckpushapi.R;
import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.common.AppTimer;
import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @brief 스플래시 액티비티
 * @note :
 * 일정시간이 지나도 스플래시가 해제되지 않을 때, 스플래시가 영원히 지속되는 것을 막는다.
 * main activity 가 지정되지 않았을 때 Log.e 로 에러를 텍스트 형태로 알려준다.
 */
public class AppSplash extends Activity {
	String TAG = "AppSplash";
	AppLog Log = AppLog.getInstance();
	AppMain mMain = AppMain.getInstance();
	private final int KILL_ACTIVITY = 10;
	private int mLimiter = 0;
	private Timer updateTimer;

	public int getSplashCount( String notice_id ) {
		int notice_count = 0;
		try {
			// Any stored value that does not parse as an int counts as 0.
			notice_count = Integer.parseInt( mMain.gv.DBHelper.select_registry_safe(notice_id));
		} catch (NumberFormatException e) {
		}
		return notice_count;
	}
	
	public int addSplashCount( String notice_id ) {
		int notice_count = getSplashCount( notice_id );
		notice_count++;
		Log.v(TAG, "addSplashCount:" + notice_id + "=" + notice_count );
		// The count is written back under notice_id, so calls accumulate across launches.
		mMain.gv.DBHelper.upsert_registry_safe(notice_id, "" + notice_count);
		return notice_count;
	}

	public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == KILL_ACTIVITY) {
		       	// Clearing every callback also drops the one-second navigation runnable if it has
		       	// not run yet. A kill that arrives first therefore ends the splash without opening
		       	// the next screen.
		       	this.removeCallbacksAndMessages(null);
		       	finish();
            }
        }
    };
	
	void goMainActivity() {
		// Because of short-circuit evaluation, the count is bumped only when a help activity is
		// set. On the first launch it goes from 0 to 1, which is below 2, so help is shown. From
		// the second launch on it is 2 or more, and the main branch runs.
		if (mMain.gv.getHelpActivity() != null && addSplashCount("splash-count")<2) {
	        Log.i(TAG, "@goHelpActivity()");
	        AppIntent intent = new AppIntent();
	        intent.runActivity(this, mMain.gv.getHelpActivity(), 1);
	        finish();
	        overridePendingTransition(R.anim.ras_fadein, R.anim.ras_fadeout);
		} else if (mMain.gv.getMainActivity() != null) {
    		Log.i(TAG, "@goMainActivity()");
			try {
				Log.i(TAG, "@CHECK GCM Intent");
				String tid = "0";
				String key1 = "";
				String key2 = "";
				
				Intent gcmIntent = getIntent();
				if (gcmIntent != null && gcmIntent.getExtras() != null) {
					// Bundle.getString returns null for an absent key, so when extras exist but
					// lack tid, the "0" default becomes null.
					tid = gcmIntent.getExtras().getString("tid");
					key1 = gcmIntent.getExtras().getString("key1");
					key2 = gcmIntent.getExtras().getString("key2");
			       	Log.i(TAG, "@GCM Intent:getExtras()=" + gcmIntent);
			       	Log.i(TAG, "@GCM Intent:tid=" + tid);	
			       	Log.i(TAG, "@GCM Intent:key1=" + key1);	
			       	Log.i(TAG, "@GCM Intent:key2=" + key2);	
				} else {
					Log.i(TAG, "@No GCM Intent.");
				}
				
				AppIntent intent = new AppIntent();
				intent.setParam("tid", tid);
				intent.setParam("key1", key1);
				intent.setParam("key2", key2);
				intent.runActivity(this, mMain.gv.getMainActivity(), 1);
				finish();
				// Zero animations make the switch to the main screen immediate, unlike the fade
				// used for help.
				overridePendingTransition(0,0);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Exception:" + e);
			}
		} else {
			Log.e(TAG, "You MUST SET main activity");
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        if (mMain.gv.isActivityRunning()) {
    		Log.i(TAG, "@Activity is running. jump to main activity.");
        	goMainActivity();
        } else {
        	if ( mMain.gv.getSplashShowVersion() ) {
				try {
					PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
					String version = i.versionName;
					TextView tv_version = (TextView)findViewById(R.id.tv_version);
					tv_version.setTextColor(mMain.gv.getSplashVersionColor());
					tv_version.setText( this.getString( R.string.app_name ) + " ver. " + version );
				} catch (PackageManager.NameNotFoundException e1) {
				}
        	}
        	if (mMain.gv.getSplashImage()!=0) {
		        ImageView iv_logo = (ImageView)findViewById(R.id.iv_logo);
		        iv_logo.setImageResource(mMain.gv.getSplashImage());
        	}
        	// Marks the splash as active. The polling task below closes the splash once other
        	// code, for example AppShare.hideSplash, sets this flag to something else.
        	mMain.gv.setSharedMem("_sys_splash_", "true");
	        
	        updateTimer = new Timer("checkConnect");
	        /* 일정시간이 지나도 스플래시가 해제되지 않을 때,
	         * 스플래시가 영원히 지속되는 것을 막기 위한 코드.
	         */
	        updateTimer.scheduleAtFixedRate(new TimerTask() {
	            public void run() {
	            	mLimiter++;
                	Log.v(TAG, "splash wait...:limiter=" + mLimiter + ", splash=" + mMain.gv.getSharedMem("_sys_splash_") );
	            	// Ticks fall at 0, 200, 400 ms and so on, so mLimiter reaches 21 on the tick
	            	// at 4000 ms. That bounds how long the splash waits.
	            	if (mLimiter > 20) {
	                	Log.w(TAG, "limiter over shoot:" + mLimiter);
	            		updateTimer.cancel();
	            		// The task runs on the Timer's own thread, so it ends the activity by
	            		// messaging mHandler, whose Handler was created with the activity on the
	            		// main thread.
	            		mHandler.sendEmptyMessageDelayed(KILL_ACTIVITY, 10);
	            	}
	            	if (!mMain.gv.getSharedMem("_sys_splash_").equals("true")) {
	            		Log.i(TAG, "splash change detected. ");
	            		updateTimer.cancel();
	            		mHandler.sendEmptyMessageDelayed(KILL_ACTIVITY, 10);
	            	}
	            }
	        }, 0, 200 );
	
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	// First-run setup happens after the one-second delay, and its elapsed time is
	            	// logged before navigating.
	            	if (mMain.config.isFirstRun()) {
		            	AppTimer check = new AppTimer();
		            	mMain.config.makeFirstRun(mMain);
		            	mMain.config.checkOutFirstRun();
		            	Log.i(TAG, "---> Splash check time=" + check.getTermMS(":") );
	            	}

	            	goMainActivity(); 
	            }
	        }, 1*1000);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A user who leaves within the minimum time does not get the next screen afterwards.
		mHandler.removeCallbacksAndMessages(null);
	}
}
