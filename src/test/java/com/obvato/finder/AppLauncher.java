package com.obvato.finder;

import static com.obvato.finder.AppTestSupport.tap;
import static com.obvato.finder.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrivio.hotdeal.finderv2.activity.IntroActivity;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.activity.ShipAddrActivity;
import com.elrivio.hotdeal.finderv2.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command's host (see README): runs the app from SplashActivity as a user would, with
 * the backend stand-in, printing each screen and saving it as target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppTestSupport.backend();
        Activity splash = show(Robolectric.buildActivity(SplashActivity.class).setup().get(), "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        IntroActivity intro = start(IntroActivity.class, splash);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            show(intro, "2-intro-page" + (page + 1));
        }
        tap(intro.getActiveFragment().getView().findViewById(R.id.bt_start));

        MainActivity main = start(MainActivity.class, intro);
        waitFor(() -> AppTestSupport.loadedUrl(main) != null);
        show(main, "3-main");

        // A tap on the home page's first deal link: its onclick calls the bridge.
        AppTestSupport.bridge(main).sbg_call("http://shop.example.com/");
        View widget = main.findViewById(R.id.sbg_widget);
        waitFor(() -> widget.getVisibility() == View.VISIBLE);
        show(main, "4-main-guide");

        tap(main.findViewById(R.id.tv_hook_button));
        ShipAddrActivity ship = start(ShipAddrActivity.class, main);
        ViewGroup cards = (ViewGroup) ((ViewGroup) ship.findViewById(R.id.cards_view)).getChildAt(0);
        waitFor(() -> cards.getChildCount() > 0);
        CheckBox last = (CheckBox) cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.cb_select);
        tap(last);
        show(ship, "5-ship-address");
        tap(ship.findViewById(R.id.tv_ok_button));
        shadowOf(main).receiveResult(ship.getIntent(), shadowOf(ship).getResultCode(), shadowOf(ship).getResultIntent());
        waitFor(() -> shadowOf((WebView) main.findViewById(R.id.wv_desc)).getLastLoadDataWithBaseURL().data.contains("Shipping center"));
        show(main, "6-main-guide-shipping");
    }

    /** The activity that from started last, as the system would start it. */
    static <T extends Activity> T start(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T show(T activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        print(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println("   web: " + (url != null ? url : shadowOf((WebView) view).getLastLoadDataWithBaseURL().data));
        } else if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + (view instanceof CheckBox ? (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") : "")
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
