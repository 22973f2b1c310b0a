/*
 * Checks what a GCM message does once push has delivered it through the receiver and the intent
 * service: the notification it posts and its fields, the URL kept in shared memory, the tap path
 * into MainActivity, the registry switches that silence or quiet it, and the ck-target markers
 * that broadcast a quit or launch MainActivity at once with the marker removed from the URL.
 */
package com.obvato.finder;

import static com.obvato.finder.AppTestSupport.notification;
import static com.obvato.finder.AppTestSupport.push;
import static com.obvato.finder.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.elrivio.ckpushapi.core.AppDBHelper;
import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    static final String URL = "http://shop.example.com/p";

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static AppDBHelper db() {
        return AppMain.getInstance().gv.DBHelper;
    }

    @Test
    public void messagePostsNotificationWithTitleTextAndPictureFromImageUrl() throws Exception {
        // Extras are given as name/value pairs. Without image_url no big picture is set, and the
        // URL is kept in shared memory under _push_url_.
        push("title", "Sale", "msg", "50% off", "url", URL);
        Notification n = notification();
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("50% off", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(URL, AppMain.getInstance().gv.getSharedMem("_push_url_"));

        // The backend starts only now, for the image fetch; that fetch runs off the main thread,
        // so the notification is polled until it carries the picture.
        AppTestSupport.backend();
        push("title", "Picture", "msg", "look", "url", URL, "image_url", "http://localhost:8765/image/gp_intro_1.png");
        waitFor(() -> notification().extras.get(Notification.EXTRA_PICTURE) != null);
        assertEquals("Picture", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tappedNotificationOpensMainThroughSplashWithPushedUrl() throws Exception {
        push("title", "Sale", "msg", "50% off", "url", URL);
        // The PendingIntent's saved intent is what a tap would send; startMain passes it through
        // the splash before MainActivity opens.
        Intent tapped = shadowOf(notification().contentIntent).getSavedIntent();
        MainActivity main = AppTestSupport.startMain(tapped).get();
        assertEquals(URL, AppTestSupport.loadedUrl(main));
    }

    @Test
    public void receiveOffOrNoTitlePostsNothing() {
        // A message without a title posts nothing.
        push("msg", "no title", "url", URL);
        assertNull(notification());
        // With _sys_notification1_ set to N, even a titled message posts nothing and starts no
        // activity.
        db().upsert_registry_safe("_sys_notification1_", "N");
        push("title", "Sale", "url", URL);
        assertNull(notification());
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void quitMarkerBroadcastsAndPostsNothing() {
        push("title", "Bye", "url", "http://x/?a=1&ck-target=quit");
        // Index 0 is the receive broadcast that push itself sent; index 1 is the quit broadcast.
        assertEquals("ck-target=quit", app().getBroadcastIntents().get(1).getAction());
        assertNull(notification());
    }

    @Test
    public void immediateMarkersLaunchMainWithStrippedUrlAndStillNotify() {
        // The marker comes first, alone, or last; stripping it must keep the other parameters and
        // drop the now-empty ? or the & beside it.
        String[][] cases = {
                {"http://s/?ck-target=immediate&b=1", "http://s/?b=1"},
                {"http://s/?ck-target=immediate", "http://s/"},
                {"http://s/?b=1&ck-target=immediate", "http://s/?b=1"},
        };
        for (String[] c : cases) {
            push("title", "Now", "url", c[0]);
            // The launch comes straight from the message, and no second activity is started for
            // it.
            Intent launched = app().getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
            assertEquals(c[1], new AppIntent(launched).getString("url"));
            assertNull(app().getNextStartedActivity());
            // The tap intent still holds the stripped URL inside its _gp_gcm_ JSON extra, where
            // slashes are written as \/.
            assertTrue(shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("_gp_gcm_").contains(c[1].replace("/", "\\/")));
        }
    }

    @Test
    public void vibrationAndSoundOnlyWhenSetToY() {
        // With both registry switches unset, neither vibration nor sound is added.
        push("title", "Quiet", "url", URL);
        assertEquals(0, notification().defaults & Notification.DEFAULT_VIBRATE);
        assertNull(notification().sound);

        // Setting each switch to Y turns its effect on.
        db().upsert_registry_safe("_sys_set_vibration_", "Y");
        db().upsert_registry_safe("_sys_set_sound_", "Y");
        push("title", "Loud", "url", URL);
        assertEquals(Notification.DEFAULT_VIBRATE, notification().defaults & Notification.DEFAULT_VIBRATE);
        assertNotNull(notification().sound);
    }
}
