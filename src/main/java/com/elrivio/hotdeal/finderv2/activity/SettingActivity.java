/*
 * Shows the app's settings screen: five on/off switches, each stored as "Y" or "N" under its own
 * key in the DBHelper registry reached through AppMain, plus the installed app version.
 * setupLayout finds the views, draws them once with updateUI, and gives each switch a click
 * listener. Each listener flips the stored value and then calls updateUI again, so the icons
 * always come from the registry and never from saved view state. Notification 1 also gates the
 * vibration and sound switches. Messages posted to the handler from setupHandler are parsed into
 * AppNotifyData and sent to onButtonClick.
 */
package com.elrivio.hotdeal.finderv2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.common.AppUtil;
import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.ckpushapi.frame.RasSimpleBaseFragmentActivity;
import com.elrivio.hotdeal.finderv2.model.GPMemberDB;
import com.obvato.finder.R;

import org.json.JSONObject;

public class SettingActivity extends RasSimpleBaseFragmentActivity {
    //---------------------------------------------
	String TAG = "SettingActivity";
	AppLog Log = AppLog.getInstance();
    AppMain mMain = AppMain.getInstance();
	//---------------------------------------------
	GPMemberDB mUser = new GPMemberDB();
	//---------------------------------------------
    String mVersion = "";
    /**
     * Both fields are filled from PackageInfo in getAppVersion; they stay "" and 0 if the package
     * lookup fails.
     */
    int mVersionCode = 0;
    //---------------------------------------------
    ImageView iv_set_sbg;
    ImageView iv_set_vibration;
    ImageView iv_set_sound;
    ImageView iv_notification_1;
    ImageView iv_notification_2;
    //---------------------------------------------
	TextView tv_company_info;
	//---------------------------------------------
	TextView tv_ab_title;
	ImageView iv_back;
	//---------------------------------------------
	View.OnClickListener mMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back arrow is wired to this listener in setupLayout, so the back case is
			// the only one it needs.
			switch(v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			}
		}
	};
	public void openBrowser (Context context, String title, String url) {
		// Only the url reaches AppUtil.openBrowser.
		AppUtil.openBrowser(context, url);
	}
    /**
     * Reads this app's own PackageInfo, so the lookup normally succeeds. It then writes the label
     * string followed by the version name, in red bold, into tv_cureent_version. It must run after
     * setContentView, or findViewById returns null.
     */
    void getAppVersion () {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersion = pInfo.versionName;
            mVersionCode = pInfo.versionCode;
            TextView tv_cureent_version = (TextView) findViewById(R.id.tv_cureent_version);
            // Html.fromHtml is needed here because the version is wrapped in font and b tags
            // inside a plain resource string.
            tv_cureent_version.setText(Html.fromHtml(getString(R.string.gp_setting_app_info) +
                    " <b><font color='#f62e2e'>" + mVersion + "</font><b>"));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
	//---------------------------------------------------------------------------
	// service proc
	//---------------------------------------------------------------------------
	@Override
	public int getActivePage () {
		// Always reports page 0 to the base class.
		return(0);
	}
	/**
	 * Receives NOTI_BUTTON_CLICK messages from the handler built in setupHandler.
	 */
	void onButtonClick (AppNotifyData noti) {
		Log.d(TAG, "@onButtonClick=" + noti);

		if ( noti.getType().equals("detail-view") == true ) {
		} else
		if ( noti.getType().equals("card-click") == true ) {
		}
    }
    /**
     * Redraws all five switches from the registry. A key counts as on only when its stored value
     * is exactly "Y", so any other value, such as "N" or empty, shows the off icon.
     */
    void updateUI () {
        if ( mMain.gv.DBHelper.select_registry_safe("_sys_set_sbg_").equals("Y") == true) {
            iv_set_sbg.setImageResource(R.drawable.gp_icon_alarm_on);
        } else {
            iv_set_sbg.setImageResource(R.drawable.gp_icon_alarm_off);
        }
        if ( mMain.gv.DBHelper.select_registry_safe("_sys_notification1_").equals("Y") == true) {
            iv_notification_1.setImageResource(R.drawable.gp_icon_alarm_on);
            // When notification 1 is on, the vibration and sound switches are enabled and drawn at
            // full opacity. When it is off they are disabled and dimmed to 0.5 alpha. A disabled
            // view does not deliver clicks, so their listeners cannot fire, but their stored
            // values are kept and their icons still show them.
            iv_set_vibration.setEnabled(true);
            iv_set_vibration.setAlpha(1.0f);
            iv_set_sound.setEnabled(true);
            iv_set_sound.setAlpha(1.0f);
        } else {
            iv_notification_1.setImageResource(R.drawable.gp_icon_alarm_off);
            iv_set_vibration.setEnabled(false);
            iv_set_vibration.setAlpha(0.5f);
            iv_set_sound.setEnabled(false);
            iv_set_sound.setAlpha(0.5f);
        }
        // Vibration and sound icons follow their own keys whether or not notification 1 is on. The
        // user still sees what will apply when it is switched back on.
        if ( mMain.gv.DBHelper.select_registry_safe("_sys_set_vibration_").equals("Y") == true) {
            iv_set_vibration.setImageResource(R.drawable.gp_icon_alarm_on);
        } else {
            iv_set_vibration.setImageResource(R.drawable.gp_icon_alarm_off);
        }
        if ( mMain.gv.DBHelper.select_registry_safe("_sys_set_sound_").equals("Y") == true) {
            iv_set_sound.setImageResource(R.drawable.gp_icon_alarm_on);
        } else {
            iv_set_sound.setImageResource(R.drawable.gp_icon_alarm_off);
        }
        if ( mMain.gv.DBHelper.select_registry_safe("_sys_notification2_").equals("Y") == true) {
            iv_notification_2.setImageResource(R.drawable.gp_icon_alarm_on);
        } else {
            iv_notification_2.setImageResource(R.drawable.gp_icon_alarm_off);
        }
    }

	//---------------------------------------------------------------------------
	// activity proc
	//---------------------------------------------------------------------------
	@Override
	public void intentService(String where, Intent intent) {
		// Called from both onCreate and onNewIntent. The where argument tags each log line with
		// its caller, and the tid, key1 and key2 extras are only logged.
		AppIntent appIntent = new AppIntent(intent);
		Log.d(TAG, where + "::Check intentService:" + appIntent.getIntent());
		Log.d(TAG, where + "::tid=" + appIntent.getString("tid"));
        Log.d(TAG, where + "::key1=" + appIntent.getString("key1"));
        Log.d(TAG, where + "::key2=" + appIntent.getString("key2"));
	}

	//---------------------------------------------------------------------------
	void setupLayout (Bundle savedInstanceState) {
		//---------------------------------------------
		// layout setting
		//---------------------------------------------
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// The back arrow closes this screen through mMenuListener.
		iv_back.setOnClickListener(mMenuListener);
        //-------------------------------------------------------------------
        // get ui component
        //-------------------------------------------------------------------
        iv_set_sbg = (ImageView) findViewById(R.id.iv_set_sbg);
        // All five views must be found before updateUI runs just below, since it dereferences
        // every one of them.
        iv_notification_1 = (ImageView) findViewById(R.id.iv_notification_1);
        iv_notification_2 = (ImageView) findViewById(R.id.iv_notification_2);
        iv_set_vibration = (ImageView) findViewById(R.id.iv_set_vibration);
        iv_set_sound = (ImageView) findViewById(R.id.iv_set_sound);
        //-------------------------------------------------------------------
        // setup
        //-------------------------------------------------------------------
        updateUI();
        // Every switch listener follows the same pattern: read the key, write the opposite value,
        // then redraw. For example, a stored "N" becomes "Y", and updateUI then shows the on icon.
        // A value that is neither "Y" nor "N" is treated as off, so the first click writes "Y".
        iv_set_sbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "@iv_set_sbg click");
                if ( mMain.gv.DBHelper.select_registry_safe("_sys_set_sbg_").equals("Y") == true) {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_set_sbg_", "N");
                } else {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_set_sbg_", "Y");
                }
                updateUI();
            }
        });
        // Toggling notification 1 also changes, through updateUI, whether the vibration and sound
        // switches can be clicked.
        iv_notification_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "@1 click");
                if ( mMain.gv.DBHelper.select_registry_safe("_sys_notification1_").equals("Y") == true) {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_notification1_", "N");
                } else {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_notification1_", "Y");
                }
                updateUI();
            }
        });
        // Only reachable while notification 1 is on, because updateUI disables this view
        // otherwise.
        iv_set_vibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "@iv_set_vibration click");
                if ( mMain.gv.DBHelper.select_registry_safe("_sys_set_vibration_").equals("Y") == true) {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_set_vibration_", "N");
                } else {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_set_vibration_", "Y");
                }
                updateUI();
            }
        });
        iv_set_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "@iv_set_sound click");
                if ( mMain.gv.DBHelper.select_registry_safe("_sys_set_sound_").equals("Y") == true) {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_set_sound_", "N");
                } else {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_set_sound_", "Y");
                }
                updateUI();
            }
        });
        // Works like the other switches but does not log its click.
        iv_notification_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mMain.gv.DBHelper.select_registry_safe("_sys_notification2_").equals("Y") == true) {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_notification2_", "N");
                } else {
                    mMain.gv.DBHelper.upsert_registry_safe("_sys_notification2_", "Y");
                }
                updateUI();
            }
        });
        //-------------------------------------------------------------------
        // version
        //-------------------------------------------------------------------
        getAppVersion();
	}
	/**
	 * Only logs the launching intent; this screen takes no parameters from it.
	 */
	void setupActivity (Bundle savedInstanceState) {
        //-------------------------------------------------------------------
        // get intent
        //-------------------------------------------------------------------
        AppIntent appIntent = new AppIntent(getIntent());
        Log.i(TAG, "@savedInstanceState::appIntent=" + appIntent.getIntent());
	}
	void setupHandler(Bundle savedInstanceState) {
		// Each message carries a Bundle with an int "what" and a JSON string "data". The JSON is
		// parsed into AppNotifyData before the switch, so a malformed payload fails before it
		// reaches any case.
		setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
                try {
                    Bundle b = msg.getData();
                    int what = b.getInt("what");
                    String json = b.getString("data");
                    AppNotifyData data = new AppNotifyData(new JSONObject(json));
                    switch (what) {
                        case AppDefine.NOTI_UI_CHANGE:
                            if ( data.getType().equals("rotate-timer") == true ) {
                            }
                            break;

                        case AppDefine.NOTI_BUTTON_CLICK:
                            Log.d(TAG, "@@button click=" + data);
                            onButtonClick(data);
                            break;

                        default:
                            Log.w(TAG, "unknown message type:what=" + what);
                            break;
                    }
                } catch (Exception e) { e.printStackTrace();
                    // A parse failure or any error in a case is logged here and the message is
                    // dropped, so the handler keeps running.
                    Log.e(TAG, "handler:Exception:" + e);
                }
			}
		});
	}

	//---------------------------------------------------------------------------
	// activity handler
	//---------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//-------------------------------------------------------------------
		// set content view
		//-------------------------------------------------------------------
        setContentView(R.layout.activity_setting);
        // intentService only logs, so it is safe to call here before the layout is set up.
        intentService("onCreate", getIntent());
		//-------------------------------------------------------------------
		// setup all
		//-------------------------------------------------------------------
		setupLayout(savedInstanceState);
        // setupLayout has to run first because it finds the views and draws the switches.
        setupActivity(savedInstanceState);
		setupHandler(savedInstanceState);
	}
	@Override
	protected void onNewIntent(Intent intent) {
	  super.onNewIntent(intent);
	  Log.i(TAG, "onNewIntent:" + intent);
	  //------------------------------------------
	  intentService("onNewIntent", intent);
	}
	@Override
	protected void onStart() {
		Log.v(TAG, "onStart()");
		super.onStart();
        // Reports each visible/hidden change to the shared AppMain state after the framework call.
        mMain.gv.setActivityStatus(this, "onStart");
    }
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
        // Mirrors onStart, so the shared state sees this activity as stopped.
        mMain.gv.setActivityStatus(this, "onStop");
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed () {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
}
