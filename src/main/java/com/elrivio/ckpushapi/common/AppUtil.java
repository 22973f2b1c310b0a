package com.elrivio.ckpushapi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtil {

	/**
	 * Finishes the given activity, if any, and ends the application's process with status.
	 */
	public static void exitApplication(Activity activity, int status) {
		if (activity != null) activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(status);
	}

	/**
	 * Seconds since 1970-01-01 UTC.
	 */
	public static long getUnixTime() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Opens url in the device's browser; a context that is not an activity starts it in a new task.
	 */
	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
