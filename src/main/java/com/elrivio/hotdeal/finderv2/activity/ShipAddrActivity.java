/*
 * Lets the user pick one shipping address from a list fetched from the server, and returns that
 * address's shipindex to the calling activity. onCreate builds the HDFv2ProtocolHandler first,
 * then setupLayout, then setupActivity, which passes the intent's "init-url" to it, then the
 * handler. Only after that does it fire requestShipAddr. The reply callback fills mItems with
 * SBGShip entries, and updateUI redraws one GPCardT200 card per item. Card clicks come back as
 * handler messages, and onButtonClick keeps at most one item checked. The OK button returns that
 * item's shipindex.
 */
package com.elrivio.hotdeal.finderv2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.ckpushapi.frame.RasSimpleBaseFragmentActivity;
import com.elrivio.hotdeal.finderv2.HDFv2ProtocolHandler;
import com.elrivio.hotdeal.finderv2.frame.GPCardT200;
import com.elrivio.hotdeal.finderv2.model.GPMemberDB;
import com.elrivio.hotdeal.finderv2.model.SBGShip;
import com.nordavo.cardsui.views.CardUI;
import com.obvato.finder.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShipAddrActivity extends RasSimpleBaseFragmentActivity {
    //---------------------------------------------
	String TAG = "ShipAddrActivity";
	/**
	 * The shared log and AppMain singletons are used the same way as in the other activities.
	 */
	AppLog Log = AppLog.getInstance();
    AppMain mMain = AppMain.getInstance();
	//---------------------------------------------
	HDFv2ProtocolHandler mAPI;
	GPMemberDB mUser;
	//---------------------------------------------
	boolean mRequestFlag = false;
	/**
	 * Each entry's position in this list is the index that card-click messages refer to, and its
	 * checked flag drives getSelectShipIndex.
	 */
	ArrayList<SBGShip> mItems = new ArrayList<>();
	/**
	 * mCurrentPage, mTotalPageCount and mSavedTotalItemCount are only reset in clearGridList here,
	 * to page 1 of 1 with a count of 0.
	 */
	int mCurrentPage;
	int mTotalPageCount;
	int mSavedTotalItemCount;
	boolean mHasRequestedMore;
	//---------------------------------------------
	public final static int ACTIVITY_ID = 1000;
	//---------------------------------------------
	CardUI cv_card_ui;
	ProgressBar pb_progress;
	//---------------------------------------------
	TextView tv_notice;
	TextView tv_ok_button;
	TextView tv_cancel_button;
	//---------------------------------------------------------------------------
	// service proc
	//---------------------------------------------------------------------------
	void onButtonClick (AppNotifyData noti) {
		// A "card-click" with id "check-click" makes the card at "index" the only checked one.
		// Every other type only logs.
		Log.d(TAG, "@onButtonClick=" + noti);

		if ( noti.getType().equals("detail-view") == true ) {
		} else
		if ( noti.getType().equals("card-click") == true ) {
            if ( noti.getString("id").equals("check-click") == true ) {
                // Clears every item and then sets only the one whose position equals the message
                // index, so at most one item is checked. For example, with 3 items and index 1,
                // items 0 and 2 become false and item 1 becomes true. An index of 5 leaves none
                // checked. The int i is widened to long for the compare.
                for ( int i = 0; i < mItems.size(); i++ ) {
                    SBGShip item = mItems.get(i);
                    item.checked = false;
                    if ( i == noti.getLong("index") ) {
                        item.checked = true;
                    }
                }
                // The cards are rebuilt so that the new checked state is drawn.
                updateUI();
            }
		}
    }

	/**
	 * Returns to an empty, first-page state and removes every card from the view.
	 */
	void clearGridList () {
		Log.d(TAG, "########## clearGridList #########");
		mCurrentPage = 1;
		mTotalPageCount = 1;
		mSavedTotalItemCount = 0;
		//---
		mItems.clear();
		cv_card_ui.clearCards();
	}
	void updateUI () {
		// Rebuilds every card from mItems instead of updating one card at a time. refresh is
		// called once, after all cards are added.
		cv_card_ui.clearCards();
		// Add some cards
		for ( int i = 0; i < mItems.size(); i++) {
			SBGShip item = mItems.get(i);
			GPCardT200 t200 = new GPCardT200(item);
			cv_card_ui.addCard(t200);
		}
		cv_card_ui.refresh();
	}
	@Override
	public int getActivePage () {
		// Always reports page 0 to the base class.
		return(0);
	}
    //---------------------------------------------------------------------------
    // request data
    //---------------------------------------------------------------------------
    void prepareRequest () {
        // prepareRequest and finishRequest are paired. The flag and the progress bar go up before
        // a request and come down when its callback ends.
        mRequestFlag = true;
        pb_progress.setVisibility(View.VISIBLE);
    }
    void finishRequest () {
        pb_progress.setVisibility(View.GONE);
        mRequestFlag = false;
    }
    //---------------------------------------------------------------------------
    // request data
    //---------------------------------------------------------------------------
    public void requestShipAddr() {
        // please wait
        prepareRequest();
        //--------------------------------------------------------------------
        // set parameter
        //--------------------------------------------------------------------
        AppNotifyData parameter = new AppNotifyData("gp-api");
        // The "gp-api" parameter object is handed to mAPI before the call.
        mAPI.setParameter(parameter);
        // The second argument names requestShipAddrCB, which handles the reply.
        mAPI.request("requestShipAddr", "requestShipAddrCB", "open");
    }
    public void requestShipAddrCB(String url, JSONObject object, AjaxStatus status) {
        Log.v(TAG, HDFv2ProtocolHandler.TAG + "::requestShipAddrCB:Source=" + status.getSource() +
                ", statusCode=" + status.getCode());
        try {
            // Items are read only when the HTTP status is 200 and a JSON body arrived. Any other
            // reply is just logged.
            if (status.getCode() == 200 && object != null) {
                Log.v(TAG, HDFv2ProtocolHandler.TAG + "::requestShipAddrCB:json=" + object);
                JSONArray list = object.getJSONArray("shipaddr");
                for (int i = 0; i < list.length(); i++) {
                    // Each element of the "shipaddr" array becomes an SBGShip and is given its
                    // position i. Items are appended to mItems without clearing it first.
                    SBGShip li = new SBGShip(list.getJSONObject(i), i);
                    mItems.add(li);
                    Log.v(TAG, "item" + i + "=" + li.getJSON());
                }
            } else {
                Log.w(TAG, HDFv2ProtocolHandler.TAG + "::requestShipAddrCB:status or object invalid:" + status.getCode());
            }
        } catch (Exception e) {
            // An exception thrown partway through the array keeps the items already added.
            Log.e(TAG, HDFv2ProtocolHandler.TAG + "::requestShipAddrCB:Exception:" + e);
            e.printStackTrace();
        }
        // finish UI
        finishRequest();
        // These two calls run after every outcome (success, bad status or exception), so the
        // progress bar is always hidden and the list is redrawn.
        updateUI();
    }
    //---------------------------------------------------------------------------
	long getSelectShipIndex () {
		// Starts at 0, so 0 is returned when no item is checked, for example when OK is pressed
		// before any card is picked.
		long result = 0;

		for ( int i = 0; i < mItems.size(); i++ ) {
			SBGShip item = mItems.get(i);
			// Stops at the first checked item. onButtonClick keeps at most one checked, so this is
			// the selection.
			if ( item.checked == true ) {
				result = item.shipindex;
				break;
			}
		}

		return(result);
	}
	//---------------------------------------------------------------------------
	// activity proc
	//---------------------------------------------------------------------------
	@Override
	public void intentService(String where, Intent intent) {
	}
    /**
     * The action bar needs no setup on this screen.
     */
    void setupActionbar (Bundle savedInstanceState) {
    }
	void setupLayout (Bundle savedInstanceState) {
        //-------------------------------------------------------------------
        // set actionbar
        //-------------------------------------------------------------------
        setupActionbar(savedInstanceState);
		//-------------------------------------------------------------------
		// get ui component
		//-------------------------------------------------------------------
        pb_progress = (ProgressBar)findViewById(R.id.pb_progress);
		// CardUI holds the address cards, and swiping is turned off for them.
		cv_card_ui = (CardUI) findViewById(R.id.cards_view);
		cv_card_ui.setSwipeable(false);
		// The notice text mixes two colors with HTML, with a line break before its second
		// highlighted part.
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_ok_button = (TextView) findViewById(R.id.tv_ok_button);
		tv_cancel_button = (TextView) findViewById(R.id.tv_cancel_button);
		//-------------------------------------------------------------------
		// setup
		//-------------------------------------------------------------------
		tv_notice.setText(Html.fromHtml("<font color='#cc0033'>핫딜파인더</font>" +
				"<font color='#000000'>에서 제공하는</font>" +
				"<font color='#cc0033'><br>전용 배송대행지(물류센터)</font>" +
				"<font color='#000000'>를 선택하세요.</font>"));
		tv_ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "@tv_ok_button click");
                Intent data = new Intent();
                // The caller reads the pick from the "shipindex" long extra with RESULT_OK. The
                // value is 0 if nothing was checked.
                data.putExtra("shipindex", getSelectShipIndex());
                setResult(RESULT_OK, data);
                finish();
			}
		});
		tv_cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "@tv_cancel_button click");
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
			}
		});
	}
	void setupActivity (Bundle savedInstanceState) {
        //-------------------------------------------------------------------
        // get intent
        //-------------------------------------------------------------------
        AppIntent appIntent = new AppIntent(getIntent());
        Log.i(TAG, "@savedInstanceState::appIntent=" + appIntent.getIntent());
        // The launching intent's object is wrapped as AppNotifyData so that its "init-url" JSON
        // object can be read.
        AppNotifyData parameter = new AppNotifyData(appIntent.getIntentObject());
        Log.d(TAG, "intent parameter=" + parameter);
		//-------------------------------------------------------------------
		// set parameter
		//-------------------------------------------------------------------
		mAPI.setInitUrl(parameter.getJSONObject("init-url"));
	}
	void setupHandler(Bundle savedInstanceState) {
		// Each message carries a Bundle with an int "what" and a JSON string "data". It is parsed
		// before dispatch, and any failure is caught and logged, so the message is dropped.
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

                        // This is how card clicks reach onButtonClick and change the selection.
                        case AppDefine.NOTI_BUTTON_CLICK:
                            Log.d(TAG, "@@button click=" + data);
                            onButtonClick(data);
                            break;

                        default:
                            Log.w(TAG, "unknown message type:what=" + what);
                            break;
                    }
                } catch (Exception e) { e.printStackTrace();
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
        setContentView(R.layout.activity_ship_address);
		//-------------------------------------------------------------------
		// protocol handler
		//-------------------------------------------------------------------
		mUser = new GPMemberDB();
		// The protocol handler must exist before setupActivity and requestShipAddr use it.
		mAPI = new HDFv2ProtocolHandler(mUser, this, this);
		//-------------------------------------------------------------------
		// setup all
		//-------------------------------------------------------------------
		setupLayout(savedInstanceState);
        setupActivity(savedInstanceState);
		setupHandler(savedInstanceState);
        //-------------------------------------------------------------------
        // first request
        //-------------------------------------------------------------------
        requestShipAddr();
	}
	@Override
	protected void onNewIntent(Intent intent) {
	  super.onNewIntent(intent);
	  // A new intent is only logged. The list is not reloaded.
	  Log.i(TAG, "onNewIntent:" + intent);
	}
	@Override
	protected void onStart() {
		Log.v(TAG, "onStart()");
		super.onStart();
        // Reports visibility changes to the shared AppMain state after the framework call.
        mMain.gv.setActivityStatus(this, "onStart");
    }
	@Override
	protected void onStop() {
		Log.d(TAG, "onStop()");
		super.onStop();
        // Mirrors onStart for the stopped state.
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
