/*
 * Bottom menu bar of four image buttons inflated from ras_side_menu_bottom. clearMenu hides every
 * button and resets the counter. Each addMenu call then fills the next slot in order with a tag,
 * an icon and an enabled state. A click posts NOTI_BUTTON_CLICK through the hosting
 * RasBaseFragmentActivity, with the button's tag as the "id" parameter.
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
 *一番下のメニュー
 */
public class RasSideMenuBottom extends RelativeLayout {
    String              TAG = "RasSideMenuBottom";
    AppLog              Log = AppLog.getInstance();
    AppMain             mMain = AppMain.getInstance();
    
    private Integer[]   mButtonIds = { R.id.menu_buttom_button1, R.id.menu_buttom_button2, R.id.menu_buttom_button3, R.id.menu_buttom_button4};
    int                 MaxMenuCount = 0;
    ImageView[]         iv_buttons;

    /**
     * レイアウトを展開し、各ボタンにクリック通知を設定する
     *
     * @param context
     * @param attrs
     */
    public RasSideMenuBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.ras_side_menu_bottom, this);
        
        iv_buttons=new ImageView[mButtonIds.length];
        for (int i=0;i<mButtonIds.length;i++) {
            iv_buttons[i] = (ImageView) v.findViewById(mButtonIds[i]);
            // The index tag is only a fallback, because addMenu replaces it. A button shown by
            // addMenu("home", ...) reports id "home", while one never added reports its slot
            // number, such as "2".
            iv_buttons[i].setTag(i);
            iv_buttons[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppNotifyData noti=new AppNotifyData("ras-side-menu-bottom");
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
        addMenu(tag,resource_id,true);
    }

    public void addMenu(String tag,int resource_id,boolean enabled)
    {
        // MaxMenuCount must stay below four. A fifth call after clearMenu indexes past the array
        // and throws.
        iv_buttons[MaxMenuCount].setTag(tag);
        iv_buttons[MaxMenuCount].setImageResource(resource_id);
        iv_buttons[MaxMenuCount].setVisibility(View.VISIBLE);
        iv_buttons[MaxMenuCount].setEnabled(enabled);
        MaxMenuCount++;
    }
    

}
