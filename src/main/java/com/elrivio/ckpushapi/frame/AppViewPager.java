/*
 * A ViewPager whose swiping by the user can be switched off. When mSwipe is false, both touch
 * handlers return false, so the pager neither intercepts nor consumes gestures. Pages then change
 * only from code such as goLastPage.
 */
package com.elrivio.ckpushapi.frame;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppMain;

public class AppViewPager extends ViewPager {
    public String TAG = "AppViewPager";
    
    AppMain mMain=AppMain.getInstance();
    AppLog Log=AppLog.getInstance();

    private boolean mSwipe = true; // スワイプの可不可

    public AppViewPager(Context context) {
        super(context);
    }

    public AppViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // スワイプの可不可を設定し、アダプタに変更を通知
    public void setSwipe(boolean swipe) {
        mSwipe = swipe;
        // An adapter must be set first, because this line calls it without a null check.
        getAdapter().notifyDataSetChanged();
    }

    // スワイプの可不可を返す
    public boolean getSwipe() {
        return mSwipe;
    }
    
    // 最終ページへ移動
    public void goLastPage()
    {
    	// With five pages the count is 5, so this selects index 4.
    	setCurrentItem(getAdapter().getCount()-1);
    }

    // スワイプ不可の場合はタッチイベントを処理しない
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipe ? super.onTouchEvent(ev) : false;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipe ? super.onInterceptTouchEvent(ev) : false;
    }

}
