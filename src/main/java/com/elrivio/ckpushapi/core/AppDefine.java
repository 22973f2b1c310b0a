/*
 * Global constants shared across the library: version and log tag, release mode names, config
 * asset path, notify codes and the database file name.
 */
package com.elrivio.ckpushapi.core;

public class AppDefine  {
	//------------------------------------------------------
	// Version
	//------------------------------------------------------
	public static final String VERSION = "ELRIVIO-v1.3.sc";
	
	//------------------------------------------------------
	// APP Global config
	//------------------------------------------------------
	public static final String GLOBAL_LOG_TAG = "ELRIVIO-API";
	/**
	 * Release mode names are the keys AppConfig looks up under "main" in the config JSON.
	 */
	public static final String RELEASE_MODE_DEV = "DEV";
	public static final String RELEASE_MODE_COMMERCIAL = "RELEASE";

	//------------------------------------------------------
	// CONFIGURATION. 
	//------------------------------------------------------
	public static final String DEFAULT_CONFIG = "config/config.json";

	//==========================================================================
	// Notify codes
	//==========================================================================
	public static final int NOTI_ALARM_PUSH = 9901;
	public static final int NOTI_SOCKET_DATA = 9902; 
	public static final int NOTI_UI_CHANGE = 9903;
	public static final int NOTI_BUTTON_CLICK = 9904;

	//==========================================================================
	// DB
	//==========================================================================
	public static final String DATABASE_NAME = "db.db";
}
