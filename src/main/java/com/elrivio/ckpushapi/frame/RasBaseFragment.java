/*
 * Base fragment that keeps a notification payload (mParameter) and a caller string (mCType) across
 * recreation. It writes both in onSaveInstanceState under "parameter" and "ctype" and reads them
 * back in onCreate. After the activity is created it looks up the iv_back view, which the three
 * background-image methods drive. Each of those methods does nothing when the layout has no such
 * view. Subclasses must implement notifyEvent and may override tryGoBack and callbackEvent.
 */
package com.elrivio.ckpushapi.frame;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elrivio.ckpushapi.R;
import com.elrivio.ckpushapi.core.AppNotifyData;

import org.json.JSONObject;

/**
 * スタックで稼働可能なFragment
 */
public abstract class RasBaseFragment extends Fragment {

    ImageView           iv_back = null;                         //背景用イメージコントロール

    AppNotifyData       mParameter = new AppNotifyData("http://nourl");
    String              mCType = "http://nourl"; // 呼び出しもとURL

    public RasBaseFragment() {
    }

    // パラメータの設定
    public void setParameter(AppNotifyData parameter) {
        // A null argument is ignored, so mParameter always holds an object that save() can be
        // called on.
        if (parameter != null) {
            mParameter = parameter;
        }
    }

    // パラメータの取得
    public AppNotifyData getParameter() {
        return mParameter;
    }

    // 画像を指定する
    public void setBackImage(Bitmap image) {
        if (iv_back != null) {
            iv_back.setImageBitmap(image);
            // The image starts fully transparent and appears only once setBackImageAlpha raises
            // the alpha.
            iv_back.setAlpha(0.0f);
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    // 画像の透明度を指定する
    public void setBackImageAlpha(float alpha) {
        if (iv_back != null) {
            iv_back.setAlpha(alpha);
        }
    }

    // 画像を削除する
    public void removeBackImage() {
        if (iv_back != null) {
            iv_back.setVisibility(View.GONE);
        }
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
    
    public abstract void notifyEvent(AppNotifyData data);

    /**
     * 自身の画面で戻るボタンが押されたときに呼ばれる
     * @return trueの場合、自身の画面で処理終了させる。falseの場合、更に呼び出し元の処理（Activityでの処理へ移行）
     */
    public boolean tryGoBack() {
        // The default of false hands every back press on to the activity.
        return false;
    }

    public void callbackEvent(String name, JSONObject param, String pattern) {
        Log.d("WBFRAS:RasBaseFragment", "@@@@DEPRECATED. OLD MESSAGE:YOU MUST OVERRIDE THIS. Method:callbackEvent");
    }

    void showMessage(String title, boolean ok, DialogInterface.OnClickListener listener) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (savedInstanceState != null) {
            // restore
            mParameter.load(savedInstanceState.getString("parameter"));
            mCType=savedInstanceState.getString("ctype");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
         super.onActivityCreated(savedInstanceState);
        
        //レイアウトのルート要素を取得
        View v=getView();

        // This needs the subclass to have created a view. findViewById yields null when the layout
        // has no iv_back, and the image setters above allow for that.
        iv_back = (ImageView) v.findViewById(R.id.iv_back);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("parameter", mParameter.save());
        outState.putString("ctype", mCType);
    }

}
