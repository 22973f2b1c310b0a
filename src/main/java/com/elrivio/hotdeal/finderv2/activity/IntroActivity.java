/*
 * Shows the intro screen as a ViewPager of INTRO_COUNT GPFragmentIntro pages. A Handler registered
 * with the base activity receives Bundles holding an int "what" and a JSON string "data", then
 * either rebuilds the options menu or forwards the data to the active fragment. Lifecycle
 * callbacks report status to mMain.gv, hide the splash on create and on new intents, and cancel
 * the push notification on resume. The back key is swallowed.
 */
package com.elrivio.hotdeal.finderv2.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.ckpushapi.frame.RasSimpleBaseFragmentActivity;
import com.elrivio.hotdeal.finderv2.fragment.GPFragmentIntro;
import com.obvato.finder.R;

import org.json.JSONObject;

public class IntroActivity extends RasSimpleBaseFragmentActivity {
	// Logging
	String TAG = IntroActivity.class.getSimpleName();
	AppLog Log = AppLog.getInstance();

	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Used both as the page count and as the offscreen limit, so all four intro fragments stay
	 * alive while the pager exists.
	 */
	private static final int INTRO_COUNT = 4;
	private static long mBackPressed = 0;
	ViewPager mPager;

	AppMain mMain = AppMain.getInstance();
	
	/**
	 * Only logs the intent's tid, key1 and key2 extras and takes no action on them.
	 */
	@Override
	public void intentService(String where,Intent intent) {
		AppIntent data = new AppIntent(intent);
		Log.d(TAG,where+"::Check intentService:"+data.getIntent());
		Log.d(TAG,where+"::tid="+data.getString("tid"));
		Log.d(TAG,where+"::key1="+data.getString("key1"));
		Log.d(TAG,where+"::key2="+data.getString("key2"));
		
	}
	@Override
	public int getActivePage() {
		return mPager.getCurrentItem();
	}

	void setupLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_intro);
		mPager = (ViewPager)findViewById(R.id.pager);
		mAdapter = new IntroPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.setOffscreenPageLimit(INTRO_COUNT);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(page_change_listener);
	}

	void setupHandler(Bundle savedInstanceState) {
		// Any failure, such as a missing or malformed "data" JSON string, is caught and logged,
		// and the message is dropped.
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Bundle b = msg.getData();
					int what = b.getInt("what");
					String raw_data = b.getString("data");
					AppNotifyData data = new AppNotifyData(new JSONObject(raw_data));
					switch (what) {
						case AppDefine.NOTI_UI_CHANGE:
							// "pull-to-refresh", "request-prepare" and "request-next-page" are all
							// forwarded unchanged to the active fragment. Other types under
							// NOTI_UI_CHANGE are ignored.
							if (data.getType().equals("set-actionbar")) {
								invalidateOptionsMenu();
							} else if (data.getType().equals("pull-to-refresh")) {
								notifyActiveFragment(data);
							} else if (data.getType().equals("request-prepare")) {
								notifyActiveFragment(data);
							} else if (data.getType().equals("request-next-page")) {
								notifyActiveFragment(data);
							}
							break;
						case AppDefine.NOTI_BUTTON_CLICK:
							Log.d(TAG,"@@button click="+data);
							if (data.getType().equals("detail-view")) {
								AppIntent ai = new AppIntent();
								ai.setParam("key1", "detail-view");
								ai.setParam("document_srl",data.getString("document_srl"));
							}
							break;
						default:
							Log.w(TAG,"unknown message type:what="+what);
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "handler:Exception:"+e);
				}
			}
		};
		setHandler(h);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentService("onCreate",getIntent());
		// The layout is set up before the handler, so the pager and adapter exist before any
		// message can ask for the active page.
		setupLayout(savedInstanceState);
		setupHandler(savedInstanceState);
		
		mMain.gv.hideSplash();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG,"onNewIntent:"+intent);
		intentService("onNewIntent",intent);

		mMain.gv.hideSplash();
	}

	@Override
	protected void onStart() {
		Log.v(TAG, "onStart()");
		super.onStart();
		mMain.gv.setActivityStatus(this, "onStart");

	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
		mMain.gv.setActivityStatus(this, "onStop");
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the push notification each time the intro comes to the front.
		mNotificationManager.cancel(AppDefine.NOTI_ALARM_PUSH);

		Log.v(TAG, "onResume():NotificationManager.cancel()");
	}
	
	/**
	 * Does not call super, so the back key never closes this activity.
	 */
	@Override
	public void onBackPressed() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
	
	 ViewPager.OnPageChangeListener page_change_listener = new ViewPager.OnPageChangeListener() {
		 @Override
		 public void onPageScrollStateChanged(int state) {
			 Log.d(TAG,"onPageScrollStateChanged:"+state);
		 }
		 @Override
		 public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			 Log.d(TAG,"onPageScrolled:"+position+",positionOffset="+positionOffset+",positionOffsetPixels="+positionOffsetPixels);
		 }
		 @Override
		 public void onPageSelected(int position) {
		 }
	 };
	 
	IntroPagerAdapter mAdapter;
	/**
	 * Reports a fixed count of INTRO_COUNT and creates a fresh GPFragmentIntro for each position
	 * on request.
	 */
	public class IntroPagerAdapter extends FragmentPagerAdapter {
		public String TAG = "Home:Adapter";
		AppMain mMain = AppMain.getInstance();
		AppLog Log = AppLog.getInstance();
		int mPageCount;
		FragmentManager mFM;
		public IntroPagerAdapter(FragmentManager fm) {
			super(fm);
			mFM = fm;
		}
		@Override
		public int getCount() {
			return INTRO_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			return GPFragmentIntro.newInstance(position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			Fragment f = (Fragment) object;
			int found_position;
			// FragmentPagerAdapter tags its fragments "android:switcher:<viewId>:<itemId>". The
			// fragment whose item id equals mPageCount is reported as POSITION_NONE, so the pager
			// removes it on the next data change. For example, mPageCount 2 matches
			// "android:switcher:<pager>:2".
			if (f.getTag().equals("android:switcher:" + R.id.pager + ":" + mPageCount)) {
				found_position = POSITION_NONE;
				Log.i(TAG, "@@@@Pager:page removed:" + mPageCount);
			} else {
				found_position = super.getItemPosition(object);
			}
			return found_position;
		}
	}
}
