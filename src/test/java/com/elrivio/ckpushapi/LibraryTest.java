package com.elrivio.ckpushapi;

import static com.obvato.finder.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivio.ckpushapi.core.AppIntent;
import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.ckpushapi.customize.AppHelp;
import com.elrivio.ckpushapi.customize.AppSplash;
import com.elrivio.ckpushapi.frame.RasSideMenuBottom;
import com.elrivio.ckpushapi.frame.RasSideMenuRight;
import com.elrivio.hotdeal.finderv2.activity.IntroActivity;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.adapter.SBGShipListAdapter;
import com.obvato.finder.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void helpShowsGivenImageAndClosesOnTapSplashGoesOnUnlessLeftAndLibMainOpens() {
        Activity lib = Robolectric.buildActivity(LibMainActivity.class).setup().get();
        assertTrue(shows(lib.getWindow().getDecorView(), "Finder"));

        AppIntent param = new AppIntent();
        param.setParam("resource_id", com.obvato.finder.R.drawable.gp_intro_2);
        param.runActivity(lib, AppHelp.class, 0);
        AppHelp help = Robolectric.buildActivity(AppHelp.class, started(lib)).setup().get();
        ImageView image = (ImageView) help.findViewById(R.id.iv_help);
        assertEquals(0xFF558B2F, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(help.isFinishing());

        AppSplash first = Robolectric.buildActivity(AppSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(IntroActivity.class.getName(), started(first).getComponent().getClassName());
        AppSplash later = Robolectric.buildActivity(AppSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), started(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
        assertNull(AppTestSupport.leftAtOnce(AppSplash.class));
    }

    @Test
    public void sideMenusAndShipListItemLayoutsInflate() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        RasSideMenuBottom bottom = new RasSideMenuBottom(main, null);
        bottom.addMenu("home", com.obvato.finder.R.drawable.ic_menu_archiv_home);
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.menu_buttom_button1).getVisibility());
        RasSideMenuRight right = new RasSideMenuRight(main, null);
        right.clearMenu();
        assertEquals(View.GONE, right.findViewById(R.id.menu_right_button7).getVisibility());
        View item = new SBGShipListAdapter(main, null).getView(0, null, bottom);
        assertTrue(item.findViewById(R.id.iv_next) instanceof ImageView);
    }

    @Test
    public void noticesStopAfterShowCountErrorWithoutTextShowsNothingUpgradeOnlyForHigherVersionGcmRegisterPostsAndCaptureIsPng() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        View screen = main.getWindow().getDecorView();
        for (String text : Arrays.asList("Deal one", "Deal two", "Deal three")) {
            main.displayInformation("info-1", 2, text);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(!text.equals("Deal three"), shows(screen, text));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        main.displayNotice("notice-1", 1, "Notice one");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(screen, "Notice one"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        main.displayNotice("notice-1", 1, "Notice two");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shows(screen, "Notice two"));
        assertEquals("2", AppMain.getInstance().gv.DBHelper.select_registry_safe("notice-1"));
        main.displayError(null);

        main.checkAppVersion("", 1, "1.0");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.checkAppVersion("", 2, "2.0");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.obvato.finder", started(main).getDataString());

        main.registerGCM("android", "rid-library-test");
        BackendServer backend = AppTestSupport.backend();
        waitFor(() -> backend.gcmPosts.stream().anyMatch(p -> "rid-library-test".equals(p.get("gcm_rid"))));

        byte[] png = main.captureBackImage(main);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }
}
