/*
 * Right-hand menu column of seven image buttons inflated from ras_side_menu_right. As in the
 * bottom menu, clearMenu resets it and addMenu fills slots in order. hideMenu and the selection
 * methods look only at the first MaxMenuCount buttons, and they match a button by the string tag
 * given to addMenu. A click posts NOTI_BUTTON_CLICK through the hosting RasBaseFragmentActivity
 * with the tag as "id".
 */
package com.elrivio.ckpushapi.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrivio.ckpushapi.R;
import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;

/**
 *右側メニュー
 */
public class RasSideMenuRight extends RelativeLayout {
    String              TAG = "P2SideMenuRight";
    AppLog              Log = AppLog.getInstance();
    AppMain             mMain = AppMain.getInstance();
    
    private Integer[]   mButtonIds = { R.id.menu_right_button1, R.id.menu_right_button2, R.id.menu_right_button3, R.id.menu_right_button4, R.id.menu_right_button5, R.id.menu_right_button6, R.id.menu_right_button7 };
    int                 MaxMenuCount = 0;
    ImageView []        iv_buttons;

    /**
     * レイアウトを展開し、各ボタンにクリック通知を設定する
     *
     * @param context
     * @param attrs
     */
    public RasSideMenuRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the buttons to it, so findViewById below finds
        // them.
        layoutInflater.inflate(R.layout.ras_side_menu_right, this);

        iv_buttons=new ImageView[mButtonIds.length];
        for (int i=0;i<mButtonIds.length;i++) {
            iv_buttons[i] = (ImageView) findViewById(mButtonIds[i]);
            iv_buttons[i].setTag(i);
            iv_buttons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends NOTI_BUTTON_CLICK like the bottom menu, told apart only by the
                    // "ras-side-menu-right" name.
                    AppNotifyData noti=new AppNotifyData("ras-side-menu-right");
                    noti.setParam("id", v.getTag().toString());
                    ((RasBaseFragmentActivity)getContext()).postMessage(AppDefine.NOTI_BUTTON_CLICK,noti,0);
                }
            });
        }
    }
    
    public void clearMenu()
    {
        MaxMenuCount=0;
        for (int i=0;i<mButtonIds.length;i++){
            iv_buttons[i].setVisibility(View.GONE);
        }
    }

    public void addMenu(String tag,int resource_id)
    {
        // This has no enabled flag, and an eighth call after clearMenu throws
        // ArrayIndexOutOfBoundsException.
        iv_buttons[MaxMenuCount].setTag(tag);
        iv_buttons[MaxMenuCount].setImageResource(resource_id);
        iv_buttons[MaxMenuCount].setVisibility(View.VISIBLE);
        MaxMenuCount++;
    }
    
    //指定のメニュー項目を非表示にする
    public void hideMenu(String tag)
    {
        // Every button with a matching tag is hidden, not just the first. MaxMenuCount is
        // unchanged, so a hidden slot still takes part in selection.
        for (int i=0;i<MaxMenuCount;i++){
            if(iv_buttons[i].getTag().equals(tag)){
                iv_buttons[i].setVisibility(View.GONE);
            }
        }
    }
    
    public void clearSelected()
    {
        for(int i=0;i<MaxMenuCount;i++){
            iv_buttons[i].setSelected(false);
        }
    }
    
    public void setSelected(int index)
    {
        // Clearing first leaves at most one filled button selected. The index must be below seven,
        // and a slot at or beyond MaxMenuCount can be marked but is not cleared later.
        clearSelected();
        iv_buttons[index].setSelected(true);
    }

    public void setSelected(String id)
    {
        for(int i=0;i<MaxMenuCount;i++){
            // The loop stops at the first match, and an unknown id leaves the current selection
            // unchanged.
            if(iv_buttons[i].getTag().equals(id)){
                setSelected(i);
                break;
            }
        }
    }
}
