/*
 * Base activity for a pager of RasSimpleBaseFragment pages. Outgoing messages pass through
 * postMessage to a Handler that must first be installed with setHandler. Incoming events reach
 * pages through notifyFragment or notifyActiveFragment, which find a page by its pager tag and
 * call its notifyEvent. It also provides toast, dialog and Play Services helpers and a header blur
 * effect for scrolling lists. Across recreation it saves and restores AppMain's gv shared memory,
 * and subclasses supply getActivePage and intentService.
 */
package com.elrivio.ckpushapi.frame;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrivio.ckpushapi.R;
import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.ckpushapi.imageproc.Blur;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public abstract class RasSimpleBaseFragmentActivity extends FragmentActivity{
    String              TAG="RasSimpleBaseFragmentActivity";
    AppLog              Log = AppLog.getInstance();
    AppMain             mMain = AppMain.getInstance();
    int                 PageCount;
    
    Handler             mHandler;  
    
    // スクロール位置に応じてヘッダをぼかし画像に切り替え、透明度を変える
    @SuppressLint("NewApi")
    public void trickListView(View v, ViewGroup layout, ImageView iv_image, int firstVisibleItem) {
        if (v == null) {
            return;
        }
        // Once the first row has scrolled away, both the header and its blurred copy are hidden.
        if (firstVisibleItem > 0) {
            layout.setVisibility(View.GONE);
            iv_image.setVisibility(View.GONE);
        } else {
            float all = layout.getHeight();
            float visible = layout.getHeight() + v.getTop();
            // This is the share of the header still on screen. With a height of 200 and v.getTop()
            // of -50, visible is 150 and alpha is 0.75. At a top of 0, alpha is 1 and the live
            // header comes back.
            float alpha = visible / all;
            if (alpha < 1.0f) {
                // 一度だけ処理する
                if (layout.getVisibility() == View.VISIBLE) {
                    Bitmap background = Blur.getBitmapFromView(layout, 8.0f);
                    iv_image.setImageBitmap(Blur.fastblur(this, background.copy(Bitmap.Config.ARGB_8888, true), 2));
                    layout.setVisibility(View.GONE);
                    iv_image.setVisibility(View.VISIBLE);
                } else {
                    if (iv_image.getVisibility() != View.VISIBLE) {
                        iv_image.setVisibility(View.VISIBLE);
                    }
                }
                iv_image.setAlpha(alpha);
            } else {
                layout.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
            }
        }
    }

    // トーストを表示する
    public void displayToast(String notice_text) {
        Toast.makeText(mMain.getApplicationContext(), notice_text, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * This is empty here, as are displayNotice and checkAppVersion, so they act only if a subclass
     * overrides them.
     */
    public void displayInformation(String notice_id, int show_count, String notice_text)
    {
    }
    
    public void displayNotice( String notice_id,int show_count,String notice_text) {
    }
    
    // メッセージボックス
    public void displayMessageBox(String message_text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name)).setMessage(message_text).setPositiveButton(getString(R.string.ras_positive), null).show();
    }

    // エラーを表示する
    public void displayError(String error_text) {
        Toast.makeText(mMain.getApplicationContext(), error_text, Toast.LENGTH_LONG).show();
    }
    
    public void checkAppVersion(String url,int server_version,String server_version_name)
    {
    }
    
    // Google Play Services のエラーダイアログ用リクエストコード
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // The method returns true only when Play Services is available. A recoverable error shows
        // the resolution dialog, whose result returns with this request code, and an unsupported
        // device finishes the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;

    }

    public void setHandler(Handler handler)
    {
        mHandler=handler;
    }

    public Handler getHandler()
    {
        return mHandler;
    }
    
    //表示されているページを取得
    public abstract int  getActivePage();

    public void postMessage(int type,AppNotifyData data,int delay)
    {
        Bundle b = new Bundle();
        // The type travels in the bundle under "what" while Message.what stays 0, so the handler
        // must read the bundle. The data goes as JSON text, and the delay is in milliseconds.
        b.putInt("what", type);
        b.putString("data", data.getJSON());
        Message msg = new Message();
        msg.setData(b);
        mHandler.sendMessageDelayed(msg, delay);
    }
    
    public String getFragmentTag(int pos)
    {
        // This builds the tag FragmentPagerAdapter gives the pages of the pager R.id.pager, for
        // example android:switcher:<id>:2 for position 2. A page not yet created makes getFragment
        // return null.
        return "android:switcher:" + R.id.pager + ":" + pos;
    }

    public Fragment getFragment(int pos)
    {
        return getSupportFragmentManager().findFragmentByTag(getFragmentTag(pos));
    }

    public Fragment getActiveFragment() {
        return getFragment(getActivePage());
    }

    public int getPageCount()
    {
        return PageCount;
    }

    public void setPageCount( int page_count )
    {
        PageCount=page_count;
    }
    
    public void notifyActiveFragment(AppNotifyData noti)
    {
        // The cast requires every page to extend RasSimpleBaseFragment, and a missing page is
        // skipped without notice.
        RasSimpleBaseFragment f = (RasSimpleBaseFragment) getActiveFragment();
        if (f != null) {
            f.notifyEvent(noti);
        }
    }

    
    //ページを指定して通知する
    public void notifyFragment(int pos,AppNotifyData noti)
    {
    	RasSimpleBaseFragment f = (RasSimpleBaseFragment) getFragment(pos);
        if (f != null) {
            f.notifyEvent(noti);
        }
    }
    
    public void notifyButtonClick(AppNotifyData noti )
    {
        notifyActiveFragment(noti);
    }
    
    // サービス起動
    public abstract void intentService(String action, Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(savedInstanceState!=null){
            Log.i(TAG,"onCreate:savedInstanceState="+savedInstanceState);
            // This pairs with saveSharedMem in onSaveInstanceState, so gv state survives
            // recreation.
            mMain.gv.loadSharedMem(savedInstanceState);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG,"@onConfigurationChanged:"+newConfig);
        // 縦横変化に伴い、ActionBarの表示を切り替える
        int currentOrientation = newConfig.orientation;
        // Android calls this only for configuration changes that the activity declares it handles
        // itself.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            getActionBar().show();// 縦画面の場合は、表示
        } else {
            getActionBar().hide();// 横画面の場合は、非表示
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMain.gv.saveSharedMem(outState);
        Log.i(TAG,"onSaveInstanceState:"+outState);
    }
}
