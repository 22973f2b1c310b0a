/*
 * Sets up process-wide state when the host app calls initApplication. It publishes the singleton,
 * routes logging, loads the configuration, builds the shared AppShare store and opens the database
 * through AppDBHelper. getInstance returns null until initApplication runs, so a class that reads
 * AppMain.getInstance() in a field initializer, such as AppShare, must be built after that call.
 * If the configuration is not valid the method returns early, and gv and its database helper stay
 * null.
 */
package com.elrivio.ckpushapi.core;

import android.app.Application;
import android.os.Environment;

import com.androidquery.callback.BitmapAjaxCallback;
import com.elrivio.ckpushapi.common.AppLog;

import java.io.File;

public class AppMain extends Application {
	String TAG = "AppMain";
	AppLog Log = AppLog.getInstance();
	
	public AppConfig config;
	public AppShare gv;
	
    private static AppMain mAppMain = null;

    public static AppMain getInstance() {
        return mAppMain;
    }
    
	/*
     * 어플리케이션 최초 실행시 실행해야할 여러가지 세팅을 수행한다.  
     * RELEASE MODE 를 지정한다.
     * 환경설정을 읽어들여서 확인하고 이상없으면 실행.
     * DB 핸들러를 초기화한다.
	 */
    public void initApplication( String configFile, String releaseMode, String mainTAG ) {
    	// Assigned before AppShare is built below, because AppShare captures getInstance() in its
    	// field initializer and would otherwise hold null.
    	mAppMain = this;
    	
    	Log.setLogTag(mainTAG);
    	
    	Log.i(TAG, "getExternalFilesDir(null)=" + mAppMain.getExternalFilesDir(null) );
    	Log.i(TAG, "getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)=" + mAppMain.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) );
    	Log.i(TAG, "getExternalFilesDir(Environment.DIRECTORY_PICTURES)=" + mAppMain.getExternalFilesDir(Environment.DIRECTORY_PICTURES) );
    	Log.i(TAG, "getExternalCacheDir()=" + mAppMain.getExternalCacheDir() );

	    config = new AppConfig( this, releaseMode, configFile );
	    if (!config.isValid()) {
	    	Log.e(TAG, configFile + " invalid.");
	    	Log.e(TAG, "stop the application.");
	    	return;
	    }

    	Log.i(TAG, "INIT:" + config.getString("desc"));
    	Log.i(TAG, "INIT:LOG_LEVEL=" + config.getInt("log_level"));
	    // The level takes effect only from here on, so the lines above log at whatever level
	    // AppLog already had.
	    Log.setLogLevel(config.getInt("log_level")); 	/* loglevel setting */
	    
    	Log.d(TAG, "INIT:" + config.getString("desc"));
	    Log.d(TAG, "INIT:" + "Try AppShare(gv)");
	    gv = new AppShare(this);
	    gv.getAndroidID(this);
	    // Stored under a "sys_" key, which saveSharedMem leaves out of saved Bundles, so it is set
	    // here at startup.
	    gv.setSharedMem("sys_device_density", "" + getResources().getDisplayMetrics().density);
	    new File(getExternalFilesDir(null), "Log").mkdirs();	/* AppLog.writeFile writes here */
	    String dbfile;
	    // "external" puts the database under app-specific external storage; any other value uses
	    // the bare name DATABASE_NAME.
	    if ( config.getString("db_type").equals("external") )
	    	dbfile = mAppMain.getExternalFilesDir(null) + "/" + AppDefine.DATABASE_NAME;
	    else
	    	dbfile = AppDefine.DATABASE_NAME;
	    Log.i(TAG, "DB file=" + dbfile);
	    
	    // The helper is opened at once, so code that reaches gv.DBHelper after initApplication
	    // finds the database already open.
	    gv.DBHelper = new AppDBHelper(this, config.getInt("db_version"), dbfile );
	    gv.DBHelper.openDB();
	    
    	Log.d(TAG, "Context this=" + this);
    	Log.d(TAG, "Context ApplicationContext=" + getApplicationContext());
    }

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onTerminate() {
		Log.i(TAG, "onTerminate");
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		Log.w(TAG, "onLowMemory");
		
		// 어쩔 수 없다. 썸네일을 날린다. 별 수 있나?
		BitmapAjaxCallback.clearCache();

		super.onLowMemory();
	}

} /* Class AppMain */
