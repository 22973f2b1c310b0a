/*
 * Stand-in for the CardsUI library's CardUI view (not served): a scrolling list of the cards'
 * views, built with this view's own (activity) context on refresh().
 */
package com.nordavo.cardsui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nordavo.cardsui.objects.RecyclableCard;

import java.util.ArrayList;

public class CardUI extends ScrollView {
    private final LinearLayout mList;
    private final ArrayList<RecyclableCard> mCards = new ArrayList<RecyclableCard>();
    private boolean mSwipeable = true;

    public CardUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        addView(mList);
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }

    public void addCard(RecyclableCard card) {
        mCards.add(card);
    }

    public void clearCards() {
        mCards.clear();
        mList.removeAllViews();
    }

    public void refresh() {
        mList.removeAllViews();
        for (RecyclableCard card : mCards) {
            mList.addView(card.getView(getContext(), mList));
        }
    }
}
