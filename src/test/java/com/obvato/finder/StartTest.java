/*
 * Follows the splash through its starts: on a fresh database it opens the intro and switches the
 * guide on, on the next start it opens MainActivity, and when the user backs out at once it opens
 * nothing.
 */
package com.obvato.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.hotdeal.finderv2.activity.IntroActivity;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensIntroOnFreshInstallThenMainAndNothingOnceLeft() {
        AppMain main = AppMain.getInstance();
        assertTrue(main.config.isValid());
        // db_ready is still N before any splash has run.
        assertEquals("N", main.gv.DBHelper.select_registry_safe("db_ready"));

        Intent first = AppTestSupport.splash(null);
        assertEquals(IntroActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("Y", main.gv.DBHelper.select_registry_safe("_sys_set_sbg_"));

        Intent later = AppTestSupport.splash(null);
        assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
        // A start with no push behind it carries the type gp-no-gcm.
        assertEquals("gp-no-gcm", new AppIntent(later).getString("type"));

        // leftAtOnce backs out and destroys the splash within its first second, so nothing is
        // started.
        assertNull(AppTestSupport.leftAtOnce(SplashActivity.class));
    }
}
