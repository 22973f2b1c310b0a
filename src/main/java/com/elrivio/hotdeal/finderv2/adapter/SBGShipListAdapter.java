/*
 * List adapter that turns a list of SBGShip entries into rows of list_item_ship_addr. getView
 * inflates a row only when no recycled view is passed in. It keeps the child views it finds in a
 * ViewHolder stored as the row's tag, so recycled rows skip findViewById; no SBGShip values are
 * written into the row here.
 */
package com.elrivio.hotdeal.finderv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivio.hotdeal.finderv2.model.SBGShip;
import com.obvato.finder.R;

import java.util.ArrayList;

public class SBGShipListAdapter extends BaseAdapter {
  public final static int layout_list_item = R.layout.list_item_ship_addr;

  // Remember our context so we can use it when constructing views.
  Context mContext;

  LayoutInflater mInflater;

  // src 내용 가리키는 변수
  ArrayList<SBGShip> mSrc;

  /**
   * Only swaps the reference; the list is not redrawn until the caller notifies the adapter.
   */
  public void setData(ArrayList<SBGShip> src) {
    mSrc = src;
  }

  // Constructor
  public SBGShipListAdapter(Context context, ArrayList<SBGShip> src) {
    mContext = context;
    mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mSrc = src;
  }

  @Override
  public int getCount() {
    // A null source counts as empty, so the list shows no rows.
    return mSrc == null ? 0 : mSrc.size();
  }

  @Override
  public SBGShip getItem(int position) {
    // Unlike getCount, there is no null check here; position must lie in 0..getCount()-1.
    return mSrc.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position itself serves as the id, so ids change whenever entries move.
    return position;
  }

  /**
   * recycle
   */
  static class ViewHolder {
    TextView tv_date;
    TextView tv_title;
    TextView tv_time;
    TextView tv_device;

    TextView tv_comment_count;
    TextView tv_image_count;

    ImageView iv_alim;
    ImageView iv_next;
  }


  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    View v = convertView;
    if (v == null) {
      LayoutInflater inflater = (LayoutInflater) mContext
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Passing parent with false applies its layout params without attaching the row; attaching
      // is left to the list.
      v = inflater.inflate(layout_list_item, parent, false);

      holder = new ViewHolder();
      // Only the alim, next, title, time and device views are looked up; the other holder fields
      // stay null.
      holder.iv_alim=(ImageView)v.findViewById(R.id.iv_alim);
      holder.iv_next =(ImageView)v.findViewById(R.id.iv_next);

      holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
      holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
      holder.tv_device = (TextView) v.findViewById(R.id.tv_device);

      v.setTag(holder);

    } else {
      //convertview 있으면         
      holder = (ViewHolder) v.getTag();
    }

    return v;
  }

}
