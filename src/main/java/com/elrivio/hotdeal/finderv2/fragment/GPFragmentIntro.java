package com.elrivio.hotdeal.finderv2.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.core.AppNotifyData;
import com.elrivio.ckpushapi.frame.RasSimpleBaseFragment;
import com.obvato.finder.R;

/**
 * One intro page: its own image, and on the last page a start button that opens the main
 * activity and finishes the intro.
 */
public class GPFragmentIntro extends RasSimpleBaseFragment {
	String TAG = "GPFragmentIntro";
	AppLog Log = AppLog.getInstance();
	AppMain mMain = AppMain.getInstance();

	static final int[] INTRO_IMAGES = {
			R.drawable.gp_intro_1,
			R.drawable.gp_intro_2,
			R.drawable.gp_intro_3,
			R.drawable.gp_intro_4
	};

	public static GPFragmentIntro newInstance(int position) {
		GPFragmentIntro fragment = new GPFragmentIntro();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int position = getArguments().getInt("position");
		View v = inflater.inflate(R.layout.gp_fragment_intro, container, false);
		((ImageView) v.findViewById(R.id.iv_intro)).setImageResource(INTRO_IMAGES[position]);

		// The pager is the container; its last page carries the start button.
		View bt_start = v.findViewById(R.id.bt_start);
		if (position == ((ViewPager) container).getAdapter().getCount() - 1) {
			bt_start.setVisibility(View.VISIBLE);
			bt_start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.i(TAG, "@start click");
					AppIntent intent = new AppIntent(new AppNotifyData("gp-no-gcm"));
					intent.runActivity(getActivity(), mMain.gv.getMainActivity(), 1);
					getActivity().finish();
				}
			});
		}
		return v;
	}

	@Override
	public void notifyEvent(AppNotifyData noti) {
		Log.d(TAG, "notifyEvent:" + noti);
	}
}
