/*
 * Stand-in for the CardsUI library's RecyclableCard (not served): a card is a layout of its own
 * that the subclass fills in applyTo.
 */
package com.nordavo.cardsui.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclableCard {

    protected abstract int getCardLayoutId();

    protected abstract void applyTo(View convertView);

    /** Inflates the card's layout with the given (activity) context and fills it. */
    public View getView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(getCardLayoutId(), parent, false);
        applyTo(view);
        return view;
    }
}
