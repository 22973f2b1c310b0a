package com.obvato.finder;

import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.hotdeal.finderv2.activity.IntroActivity;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class appMain extends AppMain {
    public String CONFIG_FILE = AppDefine.DEFAULT_CONFIG;
    public String RELEASE_MODE = AppDefine.RELEASE_MODE_DEV;
    public String MAIN_TAG = "HDFv2";
    public String TAG = "appMain";

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     *
     * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
     * storing them all in Application object helps ensure that they are created only once per
     * application instance.
     */
    public enum TrackerName {
        APP_TRACKER, // Tracker for the app.
        GLOBAL_TRACKER, // Tracker for a collection of apps.
        ECOMMERCE_TRACKER, // Trackers used for ecommerce reporting.
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Creates each tracker lazily and caches it by name, so later calls return the same instance.
     * The method is synchronized so two threads cannot both create the same tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Makes the shared GoogleAnalytics logger verbose each time a new tracker is created.
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            t.enableAdvertisingIdCollection(true);

            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    @Override
    public void initApplication(String config_file, String releaseMode, String mainTag) {
        // The superclass initialisation runs first. The activity and splash settings below are
        // then written to gv on the shared AppMain instance.
        super.initApplication(config_file, releaseMode, mainTag);

        AppMain mMain;
        mMain = AppMain.getInstance();
        // 여기에서 GlobalVariable에 약속된 전역값을 설정합니다
        mMain.gv.setMainActivity(MainActivity.class);
        mMain.gv.setHelpActivity(IntroActivity.class);

        mMain.gv.setSplashImage(R.drawable.gp_bg_intro);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs at application start, so gv is set up before GcmIntentService reads mMain.gv.
        initApplication(CONFIG_FILE, RELEASE_MODE, MAIN_TAG);
    }
}
