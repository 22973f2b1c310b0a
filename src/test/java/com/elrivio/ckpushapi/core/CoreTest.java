package com.elrivio.ckpushapi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.elrivio.ckpushapi.LibMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void configIsInvalidWithoutAssetOrReleaseMode() {
        AppMain main = AppMain.getInstance();
        assertTrue(new AppConfig(main, "DEV", "config/config.json").isValid());
        assertFalse(new AppConfig(main, "RELEASE", "config/config.json").isValid());
        assertFalse(new AppConfig(main, "DEV", "config/missing.json").isValid());
    }

    @Test
    public void sharedMemorySurvivesSaveAndLoadWithoutSysEntriesAndActivityStatusCounts() {
        AppShare gv = AppMain.getInstance().gv;
        gv.setSharedMem("cart", "3");
        gv.setSharedMem("sys_token", "t");
        Bundle saved = new Bundle();
        gv.saveSharedMem(saved);
        gv.unsetSharedMem("cart");
        gv.unsetSharedMem("sys_token");
        gv.loadSharedMem(saved);
        assertEquals("3", gv.getSharedMem("cart"));
        assertEquals("", gv.getSharedMem("sys_token"));

        assertFalse(gv.isActivityRunning());
        Activity activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
        gv.setActivityStatus(activity, "onStart");
        assertTrue(gv.isActivityRunning());
        gv.setActivityStatus(activity, "onStop");
        assertFalse(gv.isActivityRunning());
    }
}
