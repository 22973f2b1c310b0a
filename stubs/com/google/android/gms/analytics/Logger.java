/*
 * Stand-in for Google Play services' analytics Logger (not served): keeps the log level it is given.
 */
package com.google.android.gms.analytics;

public class Logger {
    public static class LogLevel {
        public static final int VERBOSE = 0;
    }

    int mLogLevel;

    public void setLogLevel(int level) {
        mLogLevel = level;
    }
}
