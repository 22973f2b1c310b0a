/*
 * Stand-in for Google Play services' analytics Tracker (not served): records its setting and
 * sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
    boolean mAdvertisingIdCollection;

    public void enableAdvertisingIdCollection(boolean enabled) {
        mAdvertisingIdCollection = enabled;
    }
}
