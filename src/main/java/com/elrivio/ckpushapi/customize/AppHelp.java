/*
 * Shows a help image named by the launching intent's "resource_id" and closes itself after seven
 * seconds or on the first touch. Both paths close through removeHelp with a fade.
 */
package com.elrivio.ckpushapi.customize;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.elrivio.ckpushapi.R;
import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;

/**
 * @brief 도움말 액티비티
 * @details 도움말을 화면에 보여주고, 일정 시간이 지나거나 터치하면 사라진다.
 */
public class AppHelp extends Activity {

	String TAG = "AppSplash";
	AppLog Log = AppLog.getInstance();
	AppMain mMain = AppMain.getInstance();

	String HelpId;
	int MaxShow;
	ImageView iv_help;
	
	public void removeHelp() {
		finish();
		// overridePendingTransition called right after finish applies the fade pair to this
		// closing transition.
		overridePendingTransition(R.anim.ras_fadein, R.anim.ras_fadeout);
	}
	
	public void viewHelp( int term ) {
		// The Handler is created on the calling thread, which is the main thread when called from
		// onCreate, so removeHelp runs there.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	removeHelp(); 
            }
        }, term*1000);
	}
	
	public void setDefaultTouchListener() {
		iv_help.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					Log.d(TAG, "ACTION_DOWN/UP");
					removeHelp();
					break;
				}
				// Returning false leaves the event unconsumed and passes it to the view's own
				// handling.
				return false;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ras_help_activity);

	    AppIntent appIntent = new AppIntent( getIntent() );
 		Log.d(TAG, "appIntent=" + appIntent);
 		
 		HelpId = "help_" + appIntent.getString("help_id");
 		MaxShow = appIntent.getInt("max_show");
 		
		iv_help = (ImageView)findViewById(R.id.iv_help);
		iv_help.setImageResource(appIntent.getInt("resource_id"));
		
		setDefaultTouchListener();
		viewHelp(7);
	}
}
