/*
 * Builds a panel from an SBGData: a title, HTML content in a WebView, an optional hook button, a
 * close icon and up to eight icon link buttons. The constructor inflates the layout and connects
 * every clickable view to one shared listener, mMenuListener. setSBGData then fills the views and
 * calls setLinkButton, which shows one icon per link. Each tap becomes an "hd-sbg-button"
 * notification posted under NOTI_BUTTON_CLICK, so the widget's context must be a
 * RasBaseFragmentActivity.
 */
package com.elrivio.hotdeal.finderv2.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.ckpushapi.frame.RasBaseFragmentActivity;
import com.elrivio.hotdeal.finderv2.model.SBGData;
import com.elrivio.hotdeal.finderv2.model.SBGLink;
import com.obvato.finder.R;
import com.squareup.picasso.Picasso;

public class HDSBGWidget extends RelativeLayout {
    public String TAG = "HDSBGWidget";
    AppMain mMain = AppMain.getInstance();
    AppLog Log = AppLog.getInstance();

    /**
     * This cap must match the eight entries of iv_button_ids and the eight button cases in
     * mMenuListener.
     */
    public static final int MAX_BUTTON_COUNT = 8;
    Context mContext;
    TextView tv_title;
    WebView wv_desc;
    ViewGroup layout_hook_button;
    ImageView iv_close;
    ImageView[] iv_buttons = new ImageView[MAX_BUTTON_COUNT];
    TextView tv_hook_button;
    /**
     * Entry i here belongs to iv_buttons[i], and mMenuListener sends links.get(i) when that button
     * is tapped.
     */
    private Integer[] iv_button_ids = {
            R.id.iv_button0,
            R.id.iv_button1,
            R.id.iv_button2,
            R.id.iv_button3,
            R.id.iv_button4,
            R.id.iv_button5,
            R.id.iv_button6,
            R.id.iv_button7
    };
    Animation      anim2;
    SBGData sbgData;

    /**
     * sbgData stays null until setSBGData is called, so the click listeners are in place before
     * there is any data for them to read.
     */
    public HDSBGWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hd_sbg_layout, this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        wv_desc = (WebView) findViewById(R.id.wv_desc);
        layout_hook_button = (ViewGroup) findViewById(R.id.layout_hook_button);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(mMenuListener);

        tv_hook_button = (TextView) findViewById(R.id.tv_hook_button);
        tv_hook_button.setOnClickListener(mMenuListener);

        // iv_buttons and iv_button_ids both hold eight entries, so one index covers both arrays.
        for (int i = 0; i < iv_buttons.length; i++) {
            iv_buttons[i] = (ImageView) findViewById(iv_button_ids[i]);
            iv_buttons[i].setOnClickListener(mMenuListener);
        }

        try {
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        Log.v(TAG, "TODO:Animation:" + visibility);
        super.setVisibility(visibility);
    }

    /**
     * Every button is hidden first so that buttons left over from an earlier call with more links
     * do not stay visible. The number shown is capped at eight: 10 links show buttons 0 to 7, and
     * 3 links show buttons 0 to 2 while 3 to 7 stay gone. Because only buttons below links.size()
     * become visible, a tap on button i always has a link i to send.
     */
    public void setLinkButton() {
        int i;
        for (i = 0; i < iv_button_ids.length; i++) {
            iv_buttons[i].setVisibility(GONE);
        }
        int count = sbgData.links.size();
        if (count > MAX_BUTTON_COUNT) {
            count = MAX_BUTTON_COUNT;
        }
        Log.d(TAG, "link button counts=" + count);
        for (i = 0; i < count; i++) {
            Log.d(TAG, "link:" + i + "=" + sbgData.links.get(i));
            SBGLink link = sbgData.links.get(i);
            // For kind 1, path is loaded as an image URL through Picasso, and the home icon is
            // shown if the load fails.
            if (link.kind == 1) {
                Picasso.with(mContext).load(link.path).error(R.drawable.ic_menu_archiv_home).into(iv_buttons[i]);
            } else if (link.kind == 2) {
                // For kind 2, path names one of a fixed set of bundled drawables, and any other
                // name falls back to the home icon.
                if (link.path.equals("ic_menu_archiv_home")) {
                    iv_buttons[i].setImageResource(R.drawable.ic_menu_archiv_home);
                } else if (link.path.equals("ic_menu_archiv_mypage")) {
                    iv_buttons[i].setImageResource(R.drawable.ic_menu_archiv_mypage);
                } else if (link.path.equals("ic_menu_archiv_compare")) {
                    iv_buttons[i].setImageResource(R.drawable.ic_menu_archiv_compare);
                } else if (link.path.equals("ic_menu_archiv_saleinfo")) {
                    iv_buttons[i].setImageResource(R.drawable.ic_menu_archiv_saleinfo);
                } else if (link.path.equals("ic_menu_archiv_calculate")) {
                    iv_buttons[i].setImageResource(R.drawable.ic_menu_archiv_calculate);
                } else if (link.path.equals("ic_menu_archiv_setting")) {
                    iv_buttons[i].setImageResource(R.drawable.ic_menu_archiv_setting);
                } else if (link.path.equals("ic_menu_archiv_help")) {
                    iv_buttons[i].setImageResource(R.drawable.ic_menu_archiv_help);
                } else {
                    iv_buttons[i].setImageResource(R.drawable.ic_menu_archiv_home);
                }
            }
            // The button is made visible whatever its kind, so a link whose kind is neither 1 nor
            // 2 keeps whatever image the view already held.
            iv_buttons[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * sbg.button must not be null. An SBGData built without a "button" key keeps an empty
     * SBGButton, and its empty name hides the hook button layout.
     */
    public void setSBGData(SBGData sbg) {
        sbgData = sbg;
        tv_title.setText(sbgData.title);
        if (sbgData.button.name.isEmpty()) {
            layout_hook_button.setVisibility(GONE);
        } else {
            Log.d(TAG, "@@hook button=" + sbgData.button);
            tv_hook_button.setText(sbgData.button.name);
            layout_hook_button.setVisibility(View.VISIBLE);
        }
        // Empty content is replaced by a fixed placeholder text, and the replacement is written
        // back into the SBGData object that was passed in.
        if (sbgData.content.isEmpty()) {
            sbgData.content = "데이터 없음";
        }
        WebSettings webSettings = wv_desc.getSettings();
        // JavaScript is enabled before loading, and the content is wrapped in html tags and loaded
        // with a null base URL.
        webSettings.setJavaScriptEnabled(true);
        wv_desc.loadDataWithBaseURL(null, "<html>" + sbgData.content + "</html>",
                "text/html", "utf-8", null);

        // The link buttons are set last, after the title, the hook button and the content.
        setLinkButton();
    }

    public void updateUI() {
    }

    /**
     * The posted notification carries only the link's action and open values.
     */
    void sendPostMessage(SBGLink link, int index) {
        AppNotifyData noti = new AppNotifyData("hd-sbg-button");
        noti.setParam("id", "ic-button");
        noti.setParam("action", link.action);
        noti.setParam("open", link.open);
        ((RasBaseFragmentActivity) mContext).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
    }
    /**
     * Dispatches on the tapped view's id. The close icon posts just "ic-close", a link button at
     * position i sends sbgData.links.get(i), and the hook button posts the button's action and
     * script.
     */
    OnClickListener mMenuListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.v(TAG, "id=" + view.getId());
            AppNotifyData noti = new AppNotifyData("hd-sbg-button");
            switch (view.getId()) {
            case R.id.iv_close:
                noti.setParam("id", "ic-close");
                ((RasBaseFragmentActivity) mContext).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
                break;
            case R.id.iv_button0:
                sendPostMessage(sbgData.links.get(0), 0);
                break;
            case R.id.iv_button1:
                sendPostMessage(sbgData.links.get(1), 1);
                break;
            case R.id.iv_button2:
                sendPostMessage(sbgData.links.get(2), 2);
                break;
            case R.id.iv_button3:
                sendPostMessage(sbgData.links.get(3), 3);
                break;
            case R.id.iv_button4:
                sendPostMessage(sbgData.links.get(4), 4);
                break;
            case R.id.iv_button5:
                sendPostMessage(sbgData.links.get(5), 5);
                break;
            case R.id.iv_button6:
                sendPostMessage(sbgData.links.get(6), 6);
                break;
            case R.id.iv_button7:
                sendPostMessage(sbgData.links.get(7), 7);
                break;
            case R.id.tv_hook_button:
                noti.setParam("id", "ic-hook-button");
                noti.setParam("action", sbgData.button.action);
                noti.setParam("script", sbgData.button.script);
                ((RasBaseFragmentActivity) mContext).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
                break;
            }
        }
    };
}
