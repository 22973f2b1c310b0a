/*
 * Walks from MainActivity's options menu into SettingActivity and checks that each toggle tap
 * flips its registry value, that turning notifications off disables and dims the vibration and
 * sound toggles without changing their stored values, and that the back view finishes the screen.
 */
package com.obvato.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elrivio.ckpushapi.core.AppDBHelper;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void menuOpensSettingsWhereTapsFlipStoredTogglesAndNotificationGatesTheRest() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        // Menu item 1 opens settings; clickMenuItem returns true when the item was handled.
        assertTrue(shadowOf(main).clickMenuItem(1));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        AppDBHelper db = AppMain.getInstance().gv.DBHelper;

        // _sys_set_sbg_ is Y after the splash, so the first tap stores N and the second stores Y
        // again.
        setting.findViewById(R.id.iv_set_sbg).performClick();
        assertEquals("N", db.select_registry_safe("_sys_set_sbg_"));
        setting.findViewById(R.id.iv_set_sbg).performClick();
        assertEquals("Y", db.select_registry_safe("_sys_set_sbg_"));

        View vibration = setting.findViewById(R.id.iv_set_vibration);
        // Vibration starts off, so one tap stores Y.
        vibration.performClick();
        assertEquals("Y", db.select_registry_safe("_sys_set_vibration_"));
        setting.findViewById(R.id.iv_notification_1).performClick();
        assertEquals("N", db.select_registry_safe("_sys_notification1_"));
        // With notifications off, vibration and sound are disabled and drawn at half alpha.
        assertFalse(vibration.isEnabled());
        assertFalse(setting.findViewById(R.id.iv_set_sound).isEnabled());
        assertEquals(0.5f, vibration.getAlpha(), 0f);
        // Disabling the toggle leaves its stored Y as it was.
        assertEquals("Y", db.select_registry_safe("_sys_set_vibration_"));

        setting.findViewById(R.id.iv_back).performClick();
        assertTrue(setting.isFinishing());
    }
}
