/*
 * Connects a WebView to progress bars and logging. Page-load progress fades a progress bar in and
 * out, and JavaScript console output goes to AppLog under a tag suffixed with the instance id.
 * Requests to open a new window are answered with a fresh WebView.
 */
package com.elrivio.ckpushapi.customize;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elrivio.ckpushapi.R;
import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppMain;

public class AppWebChromeClient extends WebChromeClient {
	String TAG = "WebChromeClient";
	AppMain mMain = AppMain.getInstance();
	AppLog Log = AppLog.getInstance();

	Context mContext;
	ProgressBar mProgress, mProgressInit;
	String mID;
	
	public AppWebChromeClient( Activity context, ProgressBar progress, ProgressBar progress_init, String id ) {
	  mContext = context;
	  mProgress = progress;
	  mProgressInit = progress_init;
	  mID = id;
	  // The suffix keeps logs from several web views apart; an id of "main" gives the tag
	  // "WebChromeClient:main".
	  TAG += ":" + mID;
	}
	
	/* webframe 을 따로 붙일 필요 없다. */
	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
	  Log.v(TAG, "onCreateWindow:browser open");
	  WebView newWebView = new WebView(view.getContext());
	  WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
	  // The new WebView returns to the requester through the transport carried in resultMsg, and
	  // sendToTarget completes the request. Returning true tells WebView that a window was
	  // supplied.
	  transport.setWebView(newWebView);
	  resultMsg.sendToTarget();
	  return true;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (mProgress != null) {
			// The bar is revealed only when it is INVISIBLE. Each load that starts after a
			// finished one (which left it INVISIBLE) fades it in again.
			if (mProgress.getVisibility() == View.INVISIBLE ) {
	            if (mProgressInit != null)
	            	mProgressInit.setVisibility(View.VISIBLE);
	            mProgress.setVisibility(View.VISIBLE);
	            
	    		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ras_fadein_long);		/* fadein_long */
	    		mProgress.startAnimation(animation);
			}
			mProgress.setProgress(progress);

			// A first callback that already reports 100 shows and hides the bar in the same call.
			if (progress >= 100) {
	            if (mProgressInit != null)
	            	mProgressInit.setVisibility(View.INVISIBLE);
	            mProgress.setVisibility(View.INVISIBLE);
	            
	    		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.ras_fadeout);
	    		mProgress.startAnimation(animation);
			}
		}
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		Log.d(TAG, cm.messageLevel()
					+ ":Line " + cm.lineNumber() 
					+ ":" + cm.sourceId() 
					+ ":" + cm.message() 
					);
		// Returning true marks the message as handled, so WebView does not log it as well.
		return true;
	}
	
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		Log.d(TAG, message
					+ "API7::Line " + lineNumber 
					+ " of " + sourceID 
					);
	}

} /* Class AppWebChromeClient */
