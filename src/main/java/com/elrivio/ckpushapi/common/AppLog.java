/*
 * Process-wide logger: one eagerly built instance adds a global prefix to each tag, drops messages
 * below a numeric level and passes the rest to logcat. Warnings and errors are also appended to a
 * file in the Log folder under the app's external files directory.
 */
package com.elrivio.ckpushapi.common;

import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppMain;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

public class AppLog 
{
	String mTag;
	/**
	 * Lowest level still printed, from 0 for verbose up to 4 for error. At 2, v and d are dropped;
	 * at 5, every call is dropped.
	 */
	int	   mLogLevel;

	private static AppLog mAppLog = new AppLog(AppDefine.GLOBAL_LOG_TAG);
	
	//Private 생성자
	private AppLog() {}

	private AppLog(String main_tag) {
		mTag = main_tag+":";
		mLogLevel = 0;
	}
    
	public static AppLog getInstance(){
        return mAppLog;
    }
    
    /**
     * Appends rather than replaces: "ELRIVIO-API:" becomes "ELRIVIO-API:Push::", and a second call
     * appends again.
     */
    public void setLogTag(String logTag){ mTag = mTag + logTag + "::";}
    public void setLogLevel(int log_level){ mLogLevel = log_level;}
	public void writeFile(String prefix, String log){
		String fileName = null;
		try {
			Date day = new Date();
			// The name is the prefix plus the two-digit day of the month, such as "E-07". The same
			// day in a later month therefore appends to the same file.
			String name =  prefix + String.format("%02d", day.getDate());

			// Requires AppMain to be ready (its initApplication makes the Log directory); on any
			// failure the entry is dropped and only a logcat error remains.
			fileName = AppMain.getInstance().getExternalFilesDir(null) + "/Log/"+name;
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fileName, true));
			out.write(log);
			out.close();
		}catch (Exception e) {
			android.util.Log.e(mTag, "Exception in log file :"+fileName); 
		}
	}
	
	public void v(String tag, String log)
	{ if( mLogLevel <= 0 ) android.util.Log.v(mTag+tag, log); }
	
	public void d(String tag, String log)
	{ if( mLogLevel <= 1 ) android.util.Log.d(mTag+tag, log); }

	public void i(String tag, String log)
	{ if( mLogLevel <= 2 ) android.util.Log.i(mTag+tag, log); }

	public void w(String tag, String log)
	{ if( mLogLevel <= 3 ) {android.util.Log.w(mTag+tag, log); writeFile("W-", log); }}

	public void e(String tag, String log)
	{ if( mLogLevel <= 4 ) {android.util.Log.e(mTag+tag, log); writeFile("E-", log); }}

}
