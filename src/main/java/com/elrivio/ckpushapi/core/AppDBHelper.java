/*
 * SQLite helper for the app database. onCreate builds a key/value registry table and a t_like
 * table, and the registry functions read and upsert values, mirroring each write into the global
 * shared memory. Access goes through a cooperative lock flag: getSingletonDB waits for the flag,
 * takes it and hands out the open database, and the caller must release it with setUnlock. The
 * underscore variants take a database from the caller and skip the lock, for use inside onCreate
 * or an already locked section. The _safe variants lock and unlock by themselves.
 */
package com.elrivio.ckpushapi.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrivio.ckpushapi.common.AppLog;
import com.elrivio.ckpushapi.common.AppTimer;
import com.elrivio.ckpushapi.common.AppUtil;

public class AppDBHelper extends SQLiteOpenHelper{
	String TAG = "DBHelper";
	AppLog Log = AppLog.getInstance(); 	
	AppMain mMain = AppMain.getInstance();
	
	private SQLiteDatabase mDB = null;
	/**
	 * Set while one caller holds the database. mLockName records the holder for the wait log.
	 */
	private boolean mLock = false;
	private String mLockName = "";
	
	public AppDBHelper(Context context, int version, String dbfile) {
		super(context, dbfile, null, version);
		Log.i(TAG,"AppDBHelper():dbfile="+dbfile);
	}
	
	//=================================================================================
	// onCreate, onUpgrade
	//=================================================================================
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "-onCreate::start ------------------------");

		create_table_registry(db);
		
		Log.i(TAG, "-onCreate::end ------------------------");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "-onUpgrade::TODO ------------------------");
	}
	
	public synchronized boolean isOpened(){
		return mDB != null;
	}
	
	/**
	 * Holds the lock while opening, so getSingletonDB callers wait. The database comes from the
	 * helper stored at mMain.gv.DBHelper and is kept in this instance's mDB. Returns false when
	 * opening throws.
	 */
	public synchronized boolean openDB(){
		setLock("openDB");
		try{
			mDB = mMain.gv.DBHelper.getWritableDatabase();
			Log.d(TAG, "@DB Opened:"+mDB);
		}catch(SQLiteException e){
			mDB = null;
			Log.e(TAG, "@DB Open error:"+e);
		}

		setUnlock();
		return mDB != null;
	}
	
	public synchronized void closeDB(){
		if( mDB != null )mDB.close();
		Log.i(TAG, "-> DB Closed.");
	}

	/**
	 * Polls every 50 ms. The count is checked before each sleep, so on the 21st check, after about
	 * 1000 ms of waiting, AppUtil.exitApplication is called. Returns mDB, which is null until
	 * openDB succeeds.
	 */
	public synchronized SQLiteDatabase getSingletonDB(String lock_name){
		int count = 0;
		while( getLock() ){
			count++;
			Log.w(TAG, "@DB Locked by : "+mLockName+", wait count="+count);
			if( count > 20 ) {
				Log.e(TAG, "ERROR wait Lock. wait count="+count);
				AppUtil.exitApplication(null,0);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) { e.printStackTrace(); }		
		}
		setLock(lock_name);
		return mDB;
	}
	
	private synchronized void setLock(String lock_name){
		mLock = true;
		mLockName = lock_name;
		Log.d(TAG, "@DB Lock : "+mLockName);
	}
	
	public synchronized void setUnlock(){
		Log.d(TAG, "@DB Unlock : "+mLockName);
		mLock = false;
		mLockName = "";
	}
	
	public synchronized boolean getLock(){
		return mLock;
	}
	
	//=================================================================================
	// CREATE TABLE SQL
	//=================================================================================
	private void create_table_registry(SQLiteDatabase db){
		Log.i(TAG, "-create_table_registry");
		db.execSQL(	"CREATE TABLE t_registry ("+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"key TEXT UNIQUE, value TEXT)"
		);

		db.execSQL(	"CREATE TABLE t_like ("+
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"id TEXT UNIQUE, "+
					"icon TEXT, "+
					"url TEXT, "+
					"name TEXT, "+
					"content TEXT, "+
					"like TEXT)"
		);
		
		// Seeds db_ready with "N" in its own transaction. The table was just created, so this is
		// its first row.
		db.beginTransaction();
		_upsert_registry(db,"db_ready","N");
		db.setTransactionSuccessful();
		db.endTransaction();
	}
		
	//=================================================================================
	// SELECT
	//=================================================================================
	public String _select_registry(SQLiteDatabase db,String key){
		AppTimer timer = new AppTimer();
		String value = "";
		
		// Runs on the given database without the lock. key is UNIQUE, so at most one row matches,
		// and an unknown key returns "".
		String sql = "SELECT value FROM t_registry WHERE key = ? ";
		Cursor state_cursor = db.rawQuery(sql,new String[]{key});
		if( state_cursor.moveToNext() ){
			value = state_cursor.getString(0);
		}
		state_cursor.close();
		
		Log.i(TAG, "-read_registry::End:"+timer.getTermMS(":")+"key="+key+", value="+value);
		return value;
	}

	public String select_registry_safe(String key){
		AppTimer timer = new AppTimer();
		String value = "";
		
		String sql = "SELECT value FROM t_registry WHERE key = ? ";
		// The lock name includes the key, so a wait log shows which lookup holds the database.
		SQLiteDatabase db = mMain.gv.DBHelper.getSingletonDB("REGISTRY:"+key);
		Cursor state_cursor = db.rawQuery(sql,new String[]{key});
		if( state_cursor.moveToNext() ){
			value = state_cursor.getString(0);
		}
		state_cursor.close();
		
		Log.i(TAG, "-read_registry::End:"+timer.getTermMS(":")+"key="+key+", value="+value);
		mMain.gv.DBHelper.setUnlock();
		return value;
	}

	
	//=================================================================================
	// UPSERT
	//=================================================================================
	public String _upsert_registry(SQLiteDatabase db, String key, String value){
		AppTimer timer = new AppTimer();
		
		// INSERT OR REPLACE with a NULL _id: when the key already exists, its row is deleted and a
		// new one is inserted. The value is replaced and the row gets a fresh _id.
		String sql = "INSERT OR REPLACE INTO t_registry (_id, key, value) " +
					"VALUES (NULL, ?, ?)";
		try{
			db.execSQL(sql, new Object[]{key, value});
		}catch(Exception e)	{
			Log.w(TAG,"_upsert_registry:Exception:"+e.toString());
		}
		Log.i(TAG,"-upsert_registry::End:"+timer.getTermMS(":")+"key="+key+", value="+ value);
		
		// Shared memory is updated even when the SQL threw and the error was only logged.
		mMain.gv.setSharedMem(key, value);
		return value;
	}

	public String upsert_registry_safe(String key, String value){
		AppTimer timer = new AppTimer();
		// The returned handle is the same mDB used below. The lock stays held until setUnlock
		// further down.
		mMain.gv.DBHelper.getSingletonDB("REGISTRY:"+key);

		String sql = "INSERT OR REPLACE INTO t_registry (_id, key, value) " +
					"VALUES (NULL, ?, ?)";
		try{
			mDB.execSQL(sql, new Object[]{key, value});
		}catch(Exception e)	{
			Log.w(TAG,"upsert_registry_safe:Exception:"+e.toString());
		}
		Log.i(TAG,"-upsert_registry_safe::End:"+timer.getTermMS(":")+"key="+key+", value="+ value);
		mMain.gv.DBHelper.setUnlock();
		
		mMain.gv.setSharedMem(key, value);
		return value;
	}

	
}
