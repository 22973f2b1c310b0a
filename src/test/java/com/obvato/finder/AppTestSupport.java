package com.obvato.finder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.elrivio.ckpushapi.core.AppDefine;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.activity.SplashActivity;
import com.elrivio.hotdeal.finderv2.common.HDJavaScriptBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Plays the host for the tests: the backend stand-in, the looper, and the splash's starts. */
public class AppTestSupport {

    /** The backend stand-in, on the port that the config's URLs name. */
    public static BackendServer backend() throws Exception {
        // The port comes from the config's sbginit URL so the server listens where the app sends
        // requests. BackendServer.start keeps the first server for the whole process, so later
        // calls return it and ignore the port.
        return BackendServer.start(new URL(AppMain.getInstance().config.getString("sbginit")).getPort());
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit. The assert fails the test instead of letting a condition that never
        // holds hang the run.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the looper runs, so one that already holds returns at
        // once.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // HTTP replies come back on other threads and post to the main looper. Idling runs
            // what they posted, and the sleep gives them time to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs SplashActivity with intent (null: as the launcher starts it) and returns what it starts. */
    public static Intent splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Moves the paused looper's clock ahead one second so the splash's delayed start fires. A
        // splash delay over one second would give null here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Starts a splash screen that the user leaves at once with back, and returns what it starts within the first second. */
    public static Intent leftAtOnce(Class<? extends Activity> splashClass) {
        // Back is pressed and the activity is destroyed before the clock moves. A null result
        // therefore means the delayed start was dropped.
        ActivityController<? extends Activity> left = Robolectric.buildActivity(splashClass).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(left.get()).getNextStartedActivity();
    }

    /** MainActivity as the second start's splash opens it, once its start page is loaded. */
    public static ActivityController<MainActivity> startMain(Intent splashIntent) throws Exception {
        backend();
        // The first splash takes the fresh-install path to IntroActivity (see StartTest). Only
        // this second start opens MainActivity.
        splash(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, splash(splashIntent)).setup();
        waitFor(() -> loadedUrl(main.get()) != null);
        return main;
    }

    /** A GCM message as delivered: through GcmBroadcastReceiver to GcmIntentService, which releases the receiver's wake lock. */
    public static void push(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.obvato.finder");
        // Extras are name/value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < extras.length; i += 2) message.putExtra(extras[i], extras[i + 1]);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast only records the service start, so the service is built here and its
        // handler is called directly.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GcmIntentService.class, service).create().get().onHandleIntent(service);
        // Checks only the latest wake lock, which is the receiver's lock if it was the last one
        // taken.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    public static Notification notification() {
        Application app = RuntimeEnvironment.getApplication();
        // Null when nothing has been posted under NOTI_ALARM_PUSH. PushTest relies on this.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(AppDefine.NOTI_ALARM_PUSH);
    }

    public static HDJavaScriptBridge bridge(MainActivity main) {
        return (HDJavaScriptBridge) shadowOf((WebView) main.findViewById(R.id.wv_main)).getJavascriptInterface(MainActivity.BRIDGE_NAME);
    }

    /** A user's tap, and what it posts to the main looper. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String loadedUrl(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.wv_main)).getLastLoadedUrl();
    }
}
