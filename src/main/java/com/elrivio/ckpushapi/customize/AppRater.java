package com.elrivio.ckpushapi.customize;

import android.app.Activity;

import com.elrivio.ckpushapi.common.AppUtil;

public class AppRater {

	/**
	 * Opens this app's page in the market app.
	 */
	public static void rateNow(Activity activity) {
		AppUtil.openBrowser(activity, "market://details?id=" + activity.getPackageName());
	}
}
