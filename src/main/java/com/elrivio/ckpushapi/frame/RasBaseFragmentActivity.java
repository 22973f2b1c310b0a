/*
 * Supplies the shared behavior of pager-based activities: toast notices with per-id show limits,
 * an app-version dialog, a Play Services check, a background image, a two-button side menu and
 * HTTP calls made through AQuery. Toggling the side menu drives two flows at once: view animations
 * on the open and close buttons, chained by their listeners, and a Timer thread that posts 20
 * scale ticks through postMessage to the Handler given to setHandler. The flags ScaleMode,
 * ScaleAnimation and SideMenuAnimation are shared by these flows, and toggleSideMenu refuses to
 * start while either animation flag is set. Pages are tracked as fixed pages plus extra pages
 * through PageCount and ExtraIndex, and events reach fragments looked up by the pager's fragment
 * tags. Subclasses supply the page, side menu, socket and GCM service hooks; setupSideMenu and
 * setHandler must run before the menu and ticker methods are used.
 */
package com.elrivio.ckpushapi.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.elrivio.ckpushapi.R;
import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.ckpushapi.customize.AppRater;
import com.elrivio.ckpushapi.imageproc.AppImage;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public abstract class RasBaseFragmentActivity extends FragmentActivity {

    String TAG = RasBaseFragmentActivity.class.getSimpleName();
    /**
     * Log here is the AppLog singleton, not android.util.Log, so every Log.v, Log.d, Log.i and
     * Log.e call in this class goes through AppLog.
     */
    AppLog Log = AppLog.getInstance();
    /**
     * Shared app singleton; its config member supplies the URLs and app id used by the HTTP calls
     * below.
     */
    AppMain mMain = AppMain.getInstance();

    // Extra Details Page Manage Vars
    boolean ExtraOpened = false;
    /**
     * getTotalPage and removeExistExtraPages treat ExtraIndex + 1 as the number of extra pages, so
     * -1 stands for none.
     */
    int ExtraIndex = -1;
    /**
     * Number of fixed pages; getTotalPage adds the extra pages to it only while ExtraOpened is
     * true.
     */
    int PageCount;

    // Side Menu Animation Vars
    boolean ScaleMode = false;
    /**
     * Volatile because the Timer threads of the scale tickers clear it while the UI thread reads
     * it in toggleSideMenu.
     */
    volatile boolean ScaleAnimation = false;
    /**
     * True from the start of an open or close button animation until the fade animation that
     * follows it ends; toggleSideMenu refuses to act while it is set.
     */
    boolean SideMenuAnimation = false;
    /**
     * Chooses what the open button does after the close animation: it fades in when true, and
     * fades out and is hidden when false.
     */
    boolean SideMenuUseMode = true;

    /**
     * All four are loaded in setupSideMenu; the fade pair is shared by both buttons, so its end
     * listeners finish a sequence whichever button ran it.
     */
    Animation ani_open_sidemenu;
    Animation ani_close_sidemenu_x;
    Animation ani_sidemenu_fadein;
    Animation ani_sidemenu_fadeout;

    /**
     * Both views stay null until setupSideMenu runs, so the methods that touch them depend on it
     * having been called first.
     */
    ImageView iv_sidemenu_open;
    ImageView iv_sidemenu_close;

    // GCM Functions
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // Handler for Messasing
    Handler mHandler;
    

    // Notice/Information
    public int getShowCount(String notice_id) {
        int notice_count = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, so a
            // missing or malformed registry value counts as 0 shows.
            notice_count = Integer.parseInt(mMain.gv.DBHelper.select_registry_safe(notice_id));
        } catch(NumberFormatException e) {
            // nothing to do
        }
        return notice_count;
    }

    public int addShowCount(String notice_id) {
        // Read, add one, write back as a decimal string: a stored "2" becomes "3" and 3 is
        // returned. The counter is keyed by the notice id itself.
        int notice_count = getShowCount(notice_id);
        notice_count = notice_count + 1;
        Log.v(TAG, "addNoticeCount="+notice_count);
        mMain.gv.DBHelper.upsert_registry_safe(notice_id, notice_count+"");
        return notice_count;
    }

    public void displayToast(String notice_text) {

        // The length test applies only to non-null text, unlike displayError, which also returns
        // on null.
        if(notice_text != null && notice_text.length() <4) {
            return;
        }

        // Blue standard toast for two seconds; unlike displayInformation and displayNotice it
        // keeps no show count.
        SuperActivityToast superToast = new SuperActivityToast(this, SuperToast.Type.STANDARD);
        superToast.setDuration(2000);
        superToast.setText(notice_text);
        superToast.setIcon(SuperToast.Icon.Dark.INFO, SuperToast.IconPosition.LEFT);
        superToast.setBackground(SuperToast.Background.BLUE);
        superToast.setTextColor(Color.WHITE);
        superToast.setAnimations(SuperToast.Animations.POPUP);

        superToast.show();
    }
    public void displayInformation(String notice_id, int show_count, String notice_text) {

        // no contents!
        if(notice_text != null && notice_text.length() <4) {
            return;
        }

        // A show_count of zero or less means no limit and leaves the counter alone. Otherwise the
        // count rises on every call, including hidden ones: with show_count 2 the first two calls
        // show (counts 1 and 2) and the third returns at count 3. Short texts return earlier and
        // never use up a show.
        if(show_count >0 && addShowCount(notice_id) > show_count) {
            // over ticker count
            return;
        }

        // Green fly-in toast for 2.75 seconds; displayNotice builds the same toast with an orange
        // background.
        SuperActivityToast superToast = new SuperActivityToast(this, SuperToast.Type.STANDARD);
        superToast.setDuration(2750);
        superToast.setText(notice_text);
        superToast.setIcon(SuperToast.Icon.Dark.INFO, SuperToast.IconPosition.LEFT);
        superToast.setBackground(SuperToast.Background.GREEN);
        superToast.setTextColor(Color.WHITE);
        superToast.setAnimations(SuperToast.Animations.FLYIN);

        superToast.show();
    }

    public void displayNotice(String notice_id, int show_count, String notice_text) {

        // no contents!
        if(notice_text != null && notice_text.length() <4) {
            return;
        }

        // Same limit rule as displayInformation, and both share one registry counter when given
        // the same notice_id.
        if(show_count>0 && addShowCount(notice_id) > show_count) {
            // over ticker count
            return;
        }

        SuperActivityToast superToast = new SuperActivityToast(this, SuperToast.Type.STANDARD);
        superToast.setDuration(2750);
        superToast.setText(notice_text);
        superToast.setIcon(SuperToast.Icon.Dark.INFO, SuperToast.IconPosition.LEFT);
        superToast.setBackground(SuperToast.Background.ORANGE);
        superToast.setTextColor(Color.WHITE);
        superToast.setAnimations(SuperToast.Animations.FLYIN);

        superToast.show();
    }

    public void displayError(String notice_text) {
        // Rejects null as well as text under four characters.
        if(notice_text == null || notice_text.length() <4) {
            return;
        }

        SuperCardToast superToast = new SuperCardToast(this);
        // Multi-line is allowed so the line breaks produced below actually split the text.
        superToast.getTextView().setSingleLine(false);
        notice_text = notice_text.replace("\\n", "\n");
        superToast.setText(notice_text);
        superToast.setDuration(4500);
        superToast.setBackground(SuperToast.Background.RED);
        superToast.setTextColor(Color.WHITE);
        // The card stays 4.5 seconds unless the user taps it away.
        superToast.setTouchToDismiss(true);
        superToast.setIcon(SuperToast.Icon.Dark.EXIT, SuperToast.IconPosition.LEFT);
        superToast.setAnimations(SuperToast.Animations.FLYIN);
        superToast.show();
    }

    /**
     * Compares the server's integer version code with the installed versionCode; only a strictly
     * greater server value shows the dialog, so an equal or older code just logs.
     */
    public void checkAppVersion(String url, int server_version, String server_version_name) {
        try {
            // getPackageInfo can throw NameNotFoundException; it and any failure while building
            // the dialog fall into the catch below, which only logs.
            PackageInfo pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            Log.v(TAG, "checkAppVersion server:versionCode=" + server_version + ", Installed versionCode=" + pinfo.versionCode);

            if(server_version > pinfo.versionCode) {
                Log.i(TAG, "checkAppVersion need to upgrade");

                // display upgrade dialog
                AlertDialog.Builder bld = new AlertDialog.Builder(this);

                bld.setTitle(getString(R.string.app_name));

                // The format string receives the installed versionName first and the server's
                // version name second.
                String message = String.format(getResources().getString(R.string.ras_upgrade_available), pinfo.versionName,server_version_name);

                bld.setMessage(message);
                bld.setCancelable(true);

                // Positive Click
                bld.setPositiveButton(getString(R.string.ras_menu_upgrade_go), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The upgrade button takes the same path as openMarket, through AppRater.
                        openMarket();
                    }
                });

                // NagtiveClick
                bld.setNegativeButton(getString(R.string.ras_menu_upgrade_later), new DialogInterface.OnClickListener() {
                    // Later does nothing beyond the dialog dismissing itself.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                // display Dialog
                bld.show();

            } else {
                Log.d(TAG, "versionCheckCB:need not to upgrade");
            }

        } catch(Exception e) {
            Log.e(TAG, "checkAppVersion:Exception:" + e.toString());
        }
    }

    public void openMarket() {
        AppRater.rateNow(this);
    }

    // Google Play Services 사용 가능 여부 확인 (복구 가능한 오류면 안내 다이얼로그 표시)
    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Both failure paths return false. An unrecoverable error also finishes this activity.
        if(resultCode != ConnectionResult.SUCCESS) {
            if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The request code returns to onActivityResult once the user leaves the resolution
                // screen that the dialog opens.
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    ////////////////////////////////////////////////////////////
    // Background Image Control
    ////////////////////////////////////////////////////////////
    ImageView iv_back = null;
    public void setBackImageId(int resource_id) {
        // findViewById searches the current content view, so this must run after the layout is
        // set; until it runs the other background methods do nothing.
        iv_back = (ImageView) findViewById(resource_id);
    }
    public void setBackImage(Bitmap image) {
        if(iv_back != null) {
            iv_back.setImageBitmap(image);
            iv_back.setAlpha(0f); // 이미지 초기화 (명암조정 가능하도록)
            // The image becomes visible at alpha 0, so nothing shows until setBackImageAlpha
            // raises it.
            iv_back.setVisibility(View.VISIBLE);
        }
    }
    public void setBackImageAlpha(float alpha) {
        if(iv_back != null) {
            iv_back.setAlpha(alpha);
        }
    }

    public void removeBackImage() {
        if(iv_back != null) {
            // Hides the view but leaves the bitmap set; setBackImage is the only method here that
            // makes it visible again.
            iv_back.setVisibility(View.GONE);
        }
    }

    public byte[] captureBackImage(Activity activity) {
        Rect rectangle = new Rect();
        // Captures the whole decor view; the top of the visible display frame, the space above the
        // window content, is passed to AppImage.getFullBackground together with 8f.
        View v = activity.getWindow().getDecorView();
        v.getWindowVisibleDisplayFrame(rectangle);

        Bitmap bitmap = AppImage.getFullBackground(v, 8f, rectangle.top);

        // 비트맵을 ARRAY로 변환
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the returned bytes are
        // the PNG encoding of the captured bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return baos.toByteArray();
    }

    // 현재 페이지의 프래그먼트 객체 그대로 보관
    RasBaseFragment fragment_saved = null;
    public void setFragmentSaved(RasBaseFragment fragment) {
        // Only holds a reference; nothing in this class reads it except getFragmentSaved.
        fragment_saved = fragment;
    }
    public RasBaseFragment getFragmentSaved() {
        return fragment_saved;
    }


    //////////////////////////////////////////////////////////////////////////////////////
    // Side Menu Animation Control
    //////////////////////////////////////////////////////////////////////////////////////
    public void openAnimSideMenu() { iv_sidemenu_open.startAnimation(ani_open_sidemenu); }
    /**
     * openAnimSideMenu and closeAnimSideMenu only start the button animations; the listeners set
     * in setupSideMenu handle visibility, enabling and the SideMenuAnimation flag.
     */
    public void closeAnimSideMenu() { iv_sidemenu_close.startAnimation(ani_close_sidemenu_x); }
    public void setSideMenuResource(int open_resId, int close_resId) {
        // Swaps the button images without touching visibility or animations.
        iv_sidemenu_open.setImageResource(open_resId);
        iv_sidemenu_close.setImageResource(close_resId);
    }


    public void setupSideMenu(int open_res_id, int close_res_id) {
        iv_sidemenu_open = (ImageView)findViewById(open_res_id);
        // Starts in the closed state: open button shown, close button gone.
        iv_sidemenu_open.setVisibility(View.VISIBLE);
        iv_sidemenu_close = (ImageView)findViewById(close_res_id);
        iv_sidemenu_close.setVisibility(View.GONE);

        ani_open_sidemenu = AnimationUtils.loadAnimation(this, R.anim.ras_open_sidemenu);
        ani_close_sidemenu_x = AnimationUtils.loadAnimation(this, R.anim.ras_close_sidemenu_x);
        ani_sidemenu_fadein = AnimationUtils.loadAnimation(this, R.anim.ras_sidemenu_fadein);
        ani_sidemenu_fadeout = AnimationUtils.loadAnimation(this, R.anim.ras_sidemenu_fadeout);

        // Open sequence: at the start the open button hides and both buttons are disabled; at the
        // end the close button appears and fades in, and the fade-in listener re-enables both
        // buttons and clears SideMenuAnimation.
        ani_open_sidemenu.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setSideMenuAnimation(true);
                iv_sidemenu_open.setVisibility(View.GONE);
                iv_sidemenu_open.setEnabled(false);
                iv_sidemenu_close.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_sidemenu_close.setVisibility(View.VISIBLE);
                iv_sidemenu_close.startAnimation(ani_sidemenu_fadein);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The close sequence mirrors the open one, except that the open button then fades in or
        // out depending on SideMenuUseMode; after a fade-out its end listener hides the open
        // button again.
        ani_close_sidemenu_x.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setSideMenuAnimation(true);
                iv_sidemenu_close.setVisibility(View.GONE);
                iv_sidemenu_close.setEnabled(false);
                iv_sidemenu_open.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_sidemenu_open.setVisibility(View.VISIBLE);
                if(getSideMenuUseMode()) iv_sidemenu_open.startAnimation(ani_sidemenu_fadein);
                else iv_sidemenu_open.startAnimation(ani_sidemenu_fadeout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ani_sidemenu_fadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Because this listener belongs to the shared animation, it ends every sequence
                // that finishes with a fade-in, whichever button ran it.
                iv_sidemenu_close.setEnabled(true);
                iv_sidemenu_open.setEnabled(true);
                setSideMenuAnimation(false);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ani_sidemenu_fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                iv_sidemenu_close.setEnabled(true);
                iv_sidemenu_open.setEnabled(true);
                // Leaves the open button hidden after the close sequence when SideMenuUseMode is
                // false, and also after setSideMenuOpenVisible(false).
                iv_sidemenu_open.setVisibility(View.GONE);
                setSideMenuAnimation(false);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        ////////////////////////////////////////////////////////////////////////
        ////// Click Handling //////////////////////////////////////////////////
        ////////////////////////////////////////////////////////////////////////
        iv_sidemenu_open.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The active fragment is told first, then the animation starts; these clicks go
                // through neither toggleSideMenu nor the scale tickers.
                AppNotifyData noti = new AppNotifyData("side-menu-open");

                notifyButtonClick(noti);

                //// Small Animation Start
                iv_sidemenu_open.startAnimation(ani_open_sidemenu);
            }
        });

        iv_sidemenu_close.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppNotifyData noti = new AppNotifyData("side-menu-close");

                notifyButtonClick(noti);

                //// Small Animation Start
                iv_sidemenu_close.startAnimation(ani_close_sidemenu_x);
            }
        });

    }

    public boolean isSideMenuAnimation() {
        return SideMenuAnimation;
    }
    public void setSideMenuAnimation(boolean sideMenuAnimation) {
        SideMenuAnimation = sideMenuAnimation;
    }
    public boolean isScaleMode() {
        return ScaleMode;
    }
    public void setScaleMode(boolean scaleMode) {
        ScaleMode = scaleMode;
    }

    public boolean isScaleAnimation() {
        return ScaleAnimation;
    }

    public void setScaleAnimation(boolean scaleAnimation) {
        ScaleAnimation = scaleAnimation;
    }


    //////////////////////////////////////////////////////////////////////////////////////
    // Page Control
    //////////////////////////////////////////////////////////////////////////////////////
    public boolean isExtraOpened() {
        return ExtraOpened;
    }

    public void setExtraOpened(boolean extraOpened) {
        ExtraOpened = extraOpened;
    }

    public int getExtraIndex() {
        return ExtraIndex;
    }

    public void incExtraIndex() {
        this.ExtraIndex ++;
    }

    public void decExtraIndex() {
        this.ExtraIndex --;
    }

    public void setExtraIndex(int extraIndex) {
        ExtraIndex = extraIndex;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        this.PageCount = pageCount;
    }

    /**
     * Must be set before any ticker runs, because postMessage sends straight to mHandler.
     */
    public void setHandler(Handler handler){ mHandler = handler; }
    public Handler getHandler() { return mHandler; }

    //  Handler Message Send(Tick 관리용)
    public void postMessage(int type, AppNotifyData noti, int delay) {

        // The message type travels in the Bundle under "what", not in Message.what, and the notice
        // goes as its JSON string under "data", so the handler has to read both from getData().
        // delay is in milliseconds.
        Bundle b = new Bundle();
        b.putInt("what", type);
        b.putString("data", noti.getJSON());

        Message msg = new Message();
        msg.setData(b);

        mHandler.sendMessageDelayed(msg, delay);
    }

    public boolean getSideMenuUseMode() {
        return SideMenuUseMode;
    }

    public void setSideMenuUseMode(boolean sideMenuUseMode) {
        SideMenuUseMode = sideMenuUseMode;
    }

    ////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared Saved 설정값 읽어들이기
        if(savedInstanceState !=null) {
            // Only a recreated activity receives a Bundle; it restores the values
            // onSaveInstanceState stored, so the two methods must keep using matching calls.
            Log.i(TAG, "onCreate:savedInstanceState="+ savedInstanceState);
            mMain.gv.loadSharedMem(savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only for configuration changes the activity declares it handles; for other changes
        // the system recreates the activity instead.
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "@onConfigurationChanged:" + newConfig);

        // Portrait shows the action bar; every other orientation hides it.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //action bar
            getActionBar().show();
        } else {
            getActionBar().hide();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written after the superclass call into the same Bundle that onCreate reads back.
        mMain.gv.saveSharedMem(outState);

        Log.i(TAG, "onSaveInstanceState:" + outState);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // GCM Function Implementation
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void registerGCM(String type, String gcm_rid) {
        // Sends type, app id, device id and registration id to the URL from config; the JSON reply
        // is delivered to registerGCMCB.
        String url = mMain.config.getString("gcm_register_url_any");

        Log.d(TAG, "registerGCM:url=" + url);

        AQuery aq = new AQuery(mMain);

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        // weakHandler finds the callback by name on a weak reference to this activity, so the
        // request does not keep a finished activity alive; the name must match a public method
        // taking (String, JSONObject, AjaxStatus).
        cb.url(url)
                .type(JSONObject.class)
                .weakHandler(this, "registerGCMCB");

        cb.param("type", type);
        cb.param("app_id", mMain.config.getString("ras_app_id"));
        cb.param("android_id", mMain.gv.getSharedMem("sys_android_id"));
        cb.param("gcm_rid", gcm_rid); // GCM registration id

        aq.ajax(cb);
    }
    public void registerGCMCB(String url, JSONObject object, AjaxStatus status){
        // Only logs the status code that AQuery reports for the request.
        Log.d(TAG, "-registerGCMCB:statusCode=" + status.getCode());
        if( status.getCode() == 200){
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // GCM Service Related Functions
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void callbackGCM(String tid) {
        // Unlike registerGCM, the URL comes from the persisted shared values rather than config,
        // and the request reports an "open" with the given tid.
        String url = mMain.gv.getSharedMem("gcm_callback_url");

        AQuery aq = new AQuery(mMain);

        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        cb.url(url)
                .type(JSONObject.class)
                .weakHandler(this, "callbackGCMCB");

        cb.param("type", "open");
        cb.param("app_id", mMain.config.getString("ras_app_id"));
        cb.param("android_id", mMain.gv.getSharedMem("sys_android_id"));
        cb.param("tid", tid);

        aq.ajax(cb);

    }
    public void callbackGCMCB(String url, JSONObject object, AjaxStatus status){
        Log.d(TAG, "-callbackGCMCB:statusCode=" + status.getCode());
        if( status.getCode() == 200){
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //  Pages Control
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public String getFragmentTag(int position){
        // Rebuilds the tag FragmentPagerAdapter gives its pages, "android:switcher:" + pager view
        // id + ":" + position; position 2 yields "android:switcher:<pager id>:2". Only fragments
        // tagged this way are found.
        return "android:switcher:" + R.id.pager + ":" + position;
    }
    public Fragment getFragment(int position){
        // Null while the page at that position has not been created yet.
        return getSupportFragmentManager().findFragmentByTag(this.getFragmentTag(position));
    }
    public Fragment getActiveFragment() {
        return getFragment(getActivePage());
    }
    public abstract int getActivePage();            // 현재 액티브된 페이지 index 가져오기 (고정 기본 페이지 + 옵션 확장 페이지)
    public abstract boolean canEnterExtraPage(String page_name); // 해당 페이지 (옵션 확장 페이지) 진입 가능한지 체크
    public abstract void enterExtraPage(String page_name, AppNotifyData params);  // APP 각각의 상세 페이지 페이지 진입
    public abstract void enterHomePage(int page);   // APP 처음에 보이는 페이지로 이동
    public abstract void exitExtraPage();           // 확장페이지에서 빠져나가기
    public int getTotalPage(){
        // Extra pages count ExtraIndex + 1, so PageCount 3 with ExtraIndex 1 gives 5. While
        // ExtraOpened is false the extras are ignored even if ExtraIndex is not -1.
        if( ExtraOpened ){
            return (ExtraIndex + PageCount + 1);
        } else {
            return (PageCount);
        }
    }
    public void removeExistExtraPages(){      // 기존에 생성되어 있는 상세 페이지들 모두 제거
        if( ExtraIndex >= 0 ){
            // The loop count is fixed from ExtraIndex at the start, so exitExtraPage runs
            // ExtraIndex + 1 times whether or not it changes ExtraIndex; ExtraIndex 2 gives three
            // calls and -1 gives none.
            for( int op_cnt=ExtraIndex ; op_cnt>=0 ; op_cnt-- ){
                exitExtraPage();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // 메시지 발송 (Activity ==> Active Fragment 단방향 //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void notifyActiveFragment(AppNotifyData noti) {

        // The cast throws ClassCastException if the active page's fragment is not a
        // RasBaseFragment; a page that has not been created is skipped.
        RasBaseFragment target_fragment = (RasBaseFragment) getActiveFragment();

        if(target_fragment != null) {
            target_fragment.notifyEvent(noti);
        }
    }

    public void notifyFragment(int index, AppNotifyData noti) {

        RasBaseFragment target_fragment = (RasBaseFragment) getFragment(index);

        if(target_fragment != null) {
            target_fragment.notifyEvent(noti);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Button Click Related Events Defines
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void notifyButtonClick(AppNotifyData noti) {

        // Button, side menu and drawer events here all go only to the active fragment.
        notifyActiveFragment(noti);
    }

    public void notifyScaleDownTicker() {

        // 새로운 Thread 생성
        final Timer t = new Timer();

        // ScaleAnimation is raised before the timer starts, so toggleSideMenu stays blocked until
        // the timer thread clears it after the last tick.
        setScaleAnimation(true); // 시작!
        // The ticks are sent from the Timer's own thread; the Handler delivers them on its looper
        // thread, where views can be changed.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posts 20 ticks, with scale 1 to 20, about 10 ms apart. The handler then receives
                // each tick as message type NOTI_UI_CHANGE.
                for(int i=1;i<=20;i++) {
                    try {
                        AppNotifyData noti = new AppNotifyData("scale-down-ui");
                        noti.setParam("scale", i);

                        // 틱 메시지 전송
                        postMessage(AppDefine.NOTI_UI_CHANGE, noti, 0);

                        // Thread Sleep
                        Thread.sleep(10);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                setScaleAnimation(false);
                // Cancelling ends the Timer's thread; each ticker call creates a new Timer.
                t.cancel();
            }
        }, 0);

        // ScaleMode and ScaleAnimation both flip at once on the calling thread.
        setScaleMode(true);
    }

    public void notifyScaleUpTicker() {

        // 새로운 Thread 생성
        final Timer t = new Timer();

        setScaleAnimation(true); // 시작!
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Mirrors the scale-down ticker but counts the scale from 19 down to 0, again 20
                // ticks, under the type scale-up-ui.
                for(int i=19;i>=0;i--) {
                    try {
                        AppNotifyData noti = new AppNotifyData("scale-up-ui");
                        noti.setParam("scale", i);

                        // 틱 메시지 전송
                        postMessage(AppDefine.NOTI_UI_CHANGE, noti, 0);

                        // Thread Sleep
                        Thread.sleep(10);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                setScaleAnimation(false);
                t.cancel();
            }
        }, 0);

        // ScaleMode drops to false at once on the calling thread while the ticks are still being
        // posted.
        setScaleMode(false);
    }

    public boolean getSideMenuOpenVisible() {
        return (iv_sidemenu_open.getVisibility() == View.VISIBLE);
    }

    public void setSideMenuOpenVisible(boolean visible) {
        if(visible) {
            iv_sidemenu_open.setVisibility(View.VISIBLE);
            // Visibility and the fade change together; the fade-out's end listener hides the
            // button again and, like the fade-in's, re-enables both buttons and clears
            // SideMenuAnimation even though nothing set it here.
            iv_sidemenu_open.startAnimation(ani_sidemenu_fadein);
        } else {
            iv_sidemenu_open.setVisibility(View.GONE);
            iv_sidemenu_open.startAnimation(ani_sidemenu_fadeout);
        }
    }

    public void closeSideMenu() {
        // Acts only when the layout is scaled down, and unlike toggleSideMenu it does not wait for
        // running animations.
        if(isScaleMode() == true) {
            // 축소된 메뉴상태임.. 오픈하자
            closeAnimSideMenu();
            notifyScaleUpTicker();
        }
    }

    /// Side Menu Control
    public boolean toggleSideMenu() {
        // Returns false without acting while a scale ticker or a button animation runs, which
        // keeps the two flows from overlapping; true means a change was started.
        if(isScaleAnimation() || isSideMenuAnimation()) return false;

        if(isScaleMode() == true) {
            // 축소된 메뉴상태임.. 오픈하자
            closeAnimSideMenu();
            notifyScaleUpTicker();
        } else {
            // 원래상태임.. 축소하자
            openAnimSideMenu();
            notifyScaleDownTicker();
        }

        return true;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    // 틱 값에 따라 메인 레이아웃 축소 및 사이드 메뉴 위치/투명도 계산
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public void moveSideMenu(ViewGroup layout_main, RasSideMenuBottom menu_bottom, RasSideMenuRight menu_right, String type, long tick) {

        // tick sets the shrink: tick 20 gives 15% and a scale of 0.85, tick 0 gives full size.
        float shrink_percent =(float)(tick * 0.75); // 틱당 0.75% 축소
        float scale = (100f-shrink_percent)/ 100f;

        // The stored density must parse as a float; a missing or malformed value throws here.
        float density = Float.parseFloat( mMain.gv.getSharedMem("sys_device_density") );

        layout_main.setScaleX(scale);
        layout_main.setScaleY(scale);

        // SideMenu Size
        int bottom_height = (int) (60 * density);
        // getHeight and getWidth return the unscaled size, since setScaleX and setScaleY do not
        // change them.
        int fragmentHeignt = layout_main.getHeight();
        int fragmentWidth = layout_main.getWidth();
        int main_top = (int) (fragmentHeignt * scale);

        // Keeps the bottom bar no higher than its own height above the bottom: height 1000 px,
        // density 2 and tick 20 give main_top 850, which is raised to 880 so the 120 px bar spans
        // 880 to 1000.
        if(main_top < fragmentHeignt - bottom_height) main_top = fragmentHeignt - bottom_height;
        menu_bottom.setTop(main_top);
        menu_bottom.setBottom(menu_bottom.getTop() + bottom_height);

        int right_width = (int) (50 * density);
        int main_left = (int) (fragmentWidth * scale);

        if(main_left < fragmentWidth - right_width) main_left = fragmentWidth - right_width;
        // Same clamp on the right: width 600 px at density 2 gives right_width 100 and main_left
        // 510, above the 500 limit, so it stays. These writes set positions directly, and a later
        // layout pass of the parent can reset them.
        menu_right.setLeft(main_left);
        menu_right.setRight(menu_right.getLeft() + right_width);

        // Opacity grows 0.05 per tick and reaches 1 at tick 20.
        menu_bottom.setAlpha((float) (tick * 0.05)); // 최대 1로
        menu_right.setAlpha((float)(tick * 0.05)); // 최대 1로

        // Near the end of scale-up, at ticks 2, 1 and 0, both menus are hidden.
        if(type.equals("scale-up-ui") && tick <= 2) {
            menu_bottom.setAlpha(0f);
            menu_bottom.setVisibility(View.GONE);
            menu_right.setVisibility(View.GONE);
        }

        // On the third scale-down tick the menus become visible at alpha 0, overriding the 0.15
        // set above, so they fade in from tick 4 onward.
        if(type.equals("scale-down-ui") && tick ==3) {
            menu_bottom.setAlpha(0f);
            menu_right.setAlpha(0f);
            menu_bottom.setVisibility(View.VISIBLE);
            menu_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * General form of the tickers: it neither reads nor changes the scale flags, and a count of
     * zero or less posts nothing before the timer is cancelled.
     */
    public void notifyTicker(final String type, final int msleep, final int count) {

        // 새로운 Thread 생성
        final Timer t = new Timer();

        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posts ticks 1 to count, sleeping msleep ms after each one. Each tick goes out as
                // message type NOTI_UI_CHANGE with a "tick" parameter.
                for(int i=1;i<=count;i++) {
                    try {
                        AppNotifyData noti = new AppNotifyData(type);
                        noti.setParam("tick", i);
                        // 틱 메시지 전송
                        postMessage(AppDefine.NOTI_UI_CHANGE, noti, 0);
                        // Thread Sleep
                        Thread.sleep(msleep);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                t.cancel();
            }
        }, 0);
    }

    // 메뉴 아이템 선택
    public void selectDrawerItem(String item_id) {
        // Drawer choices reach the active fragment as a ras-drawer-click event that carries the
        // item id.
        AppNotifyData noti = new AppNotifyData("ras-drawer-click");
        noti.setParam("id", item_id);
        notifyButtonClick(noti);
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////
    // 사이드 메뉴 셋업
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public abstract void setSideMenu(String orientation, AppNotifyData noti);  // 사이드 메뉴 셋업

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // Socket IO Related Implementation
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public abstract void setupSocketIO();      // Socket IO 세션 연결
    public abstract void clearSocketIO();         // 소켓 IO에 연결된 세션 클리어

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // GCM Service Start
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public abstract void registerGcmInBackground(Context context);
    public abstract void intentService(String type, Intent intent);     // GCM 관련 서비스 인텐트
}
