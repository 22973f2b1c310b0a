/*
 * Shows one SBGShip as a recyclable card with its name, its address and a selection checkbox, and
 * reports each checkbox tap to the host activity as a "card-click" notification. The views are
 * looked up again in applyTo each time the card is bound, so cb_select is null, and isChecked
 * cannot be used, until applyTo has run at least once.
 */
package com.elrivio.hotdeal.finderv2.frame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.ckpushapi.frame.RasSimpleBaseFragmentActivity;
import com.elrivio.hotdeal.finderv2.model.SBGShip;
import com.nordavo.cardsui.objects.RecyclableCard;
import com.obvato.finder.R;

public class GPCardT200 extends RecyclableCard {
    public String TAG = "GPCardT200";
    AppMain mMain = AppMain.getInstance();
    AppLog Log = AppLog.getInstance();
    SBGShip item;

    TextView tv_title;
    TextView tv_desc;
    ViewGroup layout_content1;
    CheckBox cb_select;

    /**
     * The card keeps the SBGShip it was given, and applyTo reads name, addr, checked and index
     * from it.
     */
    public GPCardT200(SBGShip ship) {
        item = ship;
    }

    public GPCardT200(String title) {
    }

    @Override
    protected int getCardLayoutId() {
        return R.layout.gp_card_t200;
    }

    public boolean isChecked() {
        return cb_select.isChecked();
    }

    void updateLikeImage(int is_like) {
    }

    void setLike(int like, String like_cnt) {
    }

    @Override
    protected void applyTo(View convertView) {
        tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
        cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);

        tv_title.setText(item.name);
        tv_desc.setText(item.addr);
        // Both states are set explicitly because a recycled view can still hold the check state of
        // the card it last showed.
        if (item.checked) cb_select.setChecked(true);
        else cb_select.setChecked(false);

        // The listener reads isChecked when the tap happens, after the CheckBox has already
        // toggled itself, so "value" is the new state; "index" is the position that was stored in
        // the SBGShip when it was built. The cast needs the view's context to be a
        // RasSimpleBaseFragmentActivity.
        cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNotifyData noti = new AppNotifyData("card-click");
                noti.setParam("id", "check-click");
                noti.setParam("index", item.index);
                noti.setParam("value", cb_select.isChecked());
                ((RasSimpleBaseFragmentActivity) v.getContext()).postMessage(AppDefine.NOTI_BUTTON_CLICK, noti, 0);
            }
        });

    }

}
