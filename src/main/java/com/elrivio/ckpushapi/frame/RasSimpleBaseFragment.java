/*
 * Fragment base that mirrors RasBaseFragment but has no background image view. It keeps the
 * payload mParameter and the caller string mCType, saves both in onSaveInstanceState and restores
 * them in onCreate. Its background-image methods do nothing, so an activity can call them on
 * either base in the same way. notifyEvent is its one abstract method and receives events from
 * RasSimpleBaseFragmentActivity.
 */
package com.elrivio.ckpushapi.frame;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.elrivio.ckpushapi.core.AppNotifyData;

import org.json.JSONObject;

/**
 * スタックで稼働可能なFragment
 */
public abstract class RasSimpleBaseFragment extends Fragment {

    AppNotifyData       mParameter=new AppNotifyData("http://nourl");
    String              mCType="http://nourl"; //呼び出しもとURL

    public RasSimpleBaseFragment() {
    }
    
    // パラメータの設定
    public void setParameter(AppNotifyData parameter) {
        // Null is ignored, so mParameter always holds an object for save().
        if(parameter!=null)
            mParameter = parameter;
    }
    
    // パラメータの取得
    public AppNotifyData getParameter() {
        return mParameter;
    }

    // 画像を指定する
    public void setBackImage(Bitmap image) {
        return;
    }

    // 画像の透明度を指定する
    public void setBackImageAlpha(float alpha) {
        return;
    }

    // 画像を削除する
    public void removeBackImage() {
        return;
    }

    //呼び出し側をセット
    public void setCType( String ctype )
    {
        mCType=ctype;
    }
    
    //呼び出し側を取得
    public String getCType()
    {
        return mCType;
    }
    
    //呼び出し側を省略して取得
    public String getCTypeSimple()
    {
        if(mCType.startsWith("http")){
            return "http";
        }
        return mCType;
    }
    
    public abstract void notifyEvent(AppNotifyData noti);

    /**
     * 自身の画面で戻るボタンが押されたときに呼ばれる
     * @return trueの場合、自身の画面で処理終了させる。falseの場合、更に呼び出し元の処理（Activityでの処理へ移行）
     */
    public boolean tryGoBack() {
        // Returning false passes the back press to the activity, and a subclass overrides this to
        // consume it.
        return false;
    }

    public void callbackEvent(String name, JSONObject param, String pattern) {
        Log.d("WBFRAS:RasBaseFragment", "@@@@DEPRECATED. OLD MESSAGE:YOU MUST OVERRIDE THIS. Method:callbackEvent");
    }

    void showMessage( String title, boolean ok, DialogInterface.OnClickListener listener ) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            // The saved text loads into the default instance created with the field, and ctype is
            // read from the same bundle that onSaveInstanceState fills.
            mParameter.load(savedInstanceState.getString("parameter"));
            mCType=savedInstanceState.getString("ctype");
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("parameter", mParameter.save());
        outState.putString("ctype", mCType);
    }

}
