/*
 * WebChromeClient for one web page, whose id is added to the log tag, that reflects page load
 * progress in two progress bars and the shared "page-status" value, and sends page console output
 * to the app log. On each progress step it writes "LOADING-n" and fades the bars in if the main
 * bar is hidden. At 100 it writes "LOADED" and fades the bars out.
 */
package com.elrivio.hotdeal.finderv2.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.core.AppMain;
import com.obvato.finder.R;

public class AppWebChromeClient extends WebChromeClient {
	String TAG = "WebChromeClient";	
	AppMain mMain = AppMain.getInstance();
	AppLog Log = AppLog.getInstance();
	ProgressBar mProgress; 
	ProgressBar mProgressInit; 
	
	Context mContext;
	String mID;
	
	public AppWebChromeClient(Activity context, ProgressBar progress, ProgressBar progress_init, String id) { 
			mContext = context; 
			mProgress = progress; 
			mProgressInit = progress_init; 
			mID = id;
			
			// For id "home" the tag becomes "WebChromeClient:home".
			TAG = TAG + ":" + mID;
	}
	
	@Override 
	public void onProgressChanged(WebView view, int progress) { 
			Log.v(TAG, "onProgressChanged:onPageLoading="+progress+"%");
			// For progress 45 this stores "LOADING-45"; a later value of 100 is overwritten with
			// "LOADED" below.
			mMain.gv.setSharedMem("page-status", "LOADING-"+progress);
			
			if (mProgress != null) {
					// Only INVISIBLE triggers the fade-in; a bar set to GONE stays hidden while
					// its progress is still updated.
					if( mProgress.getVisibility() == View.INVISIBLE ) {
							if (mProgressInit != null) {
								mProgressInit.setVisibility(View.VISIBLE);
							}
							
						mProgress.setVisibility(View.VISIBLE); 
							
						Animation am = AnimationUtils.loadAnimation(mContext, R.anim.fadein_long);
						mProgress.startAnimation(am); 
					}
					mProgress.setProgress(progress); 
					// At 100 or more both bars are hidden again, so the next load starts from
					// INVISIBLE and fades in anew.
					if (progress >= 100) {
						mMain.gv.setSharedMem("page-status", "LOADED");
						
						Log.d(TAG, "onProgressChanged:onPage(WebView):" + mMain.gv.getSharedMem("onpage"));
						
						if( mProgressInit != null ) { 
							mProgressInit.setVisibility(View.INVISIBLE);
						}
						
						mProgress.setVisibility(View.INVISIBLE);
						Animation am = AnimationUtils.loadAnimation(mContext, R.anim.fadeout);
						mProgress.startAnimation(am);
				}
			}
	} 

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
			Log.d(TAG, cm.messageLevel() + ":Line " + cm.lineNumber() + ":" + cm.sourceId() + ":" + cm.message() );  
			// Returning true marks the message as handled by this client.
			return true;
	}

	//deprecated API
	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) { 
			// Older single-string callback, logged with an "API7::" marker to tell it apart from
			// the ConsoleMessage form.
			Log.d(TAG, message + "API7::Line " + lineNumber + " of " + sourceID);  
	}  

}
