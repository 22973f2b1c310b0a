package com.obvato.finder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.activity.SplashActivity;

import org.robolectric.Robolectric;

import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Plays the host for the tests: the backend stand-in, the looper, and the splash's starts. */
public class AppTestSupport {

    /** The backend stand-in, on the port that the config's URLs name. */
    public static BackendServer backend() throws Exception {
        return BackendServer.start(new URL(AppMain.getInstance().config.getString("sbginit")).getPort());
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs SplashActivity with intent (null: as the launcher starts it) and returns what it starts. */
    public static Intent splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(splash).getNextStartedActivity();
    }

    /** MainActivity as the second start's splash opens it, once its start page is loaded. */
    public static MainActivity startMain(Intent splashIntent) throws Exception {
        backend();
        splash(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splash(splashIntent)).setup().get();
        waitFor(() -> loadedUrl(main) != null);
        return main;
    }

    public static String loadedUrl(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.wv_main)).getLastLoadedUrl();
    }
}
