/*
 * Checks that the JavaScript bridge of a started MainActivity moves values between the page and
 * the app's registry and shared memory, and that calls made from the page's thread reach the
 * WebView only once the main looper runs. startMain brings up the local backend and both splash
 * starts before the bridge is taken from the WebView, so each check begins on a loaded page.
 */
package com.obvato.finder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.common.HDJavaScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** A call as the page's script makes it, on the bridge thread: the WebView is left to its own thread. */
    static void fromPage(MainActivity main, Runnable call) throws InterruptedException {
        // Recording the URL first lets the check after join show that the bridge thread loaded
        // nothing into the WebView by itself.
        String before = AppTestSupport.loadedUrl(main);
        // The thread takes the name WebView gives the thread that runs page calls.
        Thread bridgeThread = new Thread(call, "JavaBridge");
        bridgeThread.start();
        bridgeThread.join();
        assertEquals(before, AppTestSupport.loadedUrl(main));
        // The loads posted by the call run only now, so the caller's next read of the loaded URL
        // sees them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registryAndSharedMemoryReachTheAppAndPageCallsReachTheWebViewOnItsThread() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        HDJavaScriptBridge bridge = AppTestSupport.bridge(main);
        AppMain app = AppMain.getInstance();

        // Registry values go both ways: a bridge write is read back through DBHelper, and a
        // DBHelper write is read back through the bridge.
        bridge.setRegistryValue("fav", "42");
        assertEquals("42", app.gv.DBHelper.select_registry_safe("fav"));
        app.gv.DBHelper.upsert_registry_safe("fav", "7");
        assertEquals("7", bridge.getRegistryValue("fav"));

        bridge.setSharedMem("cart", "3");
        assertEquals("3", app.gv.getSharedMem("cart"));
        bridge.unsetSharedMem("cart");
        // After unset, the bridge returns an empty string rather than null.
        assertEquals("", bridge.getSharedMem("cart"));

        fromPage(main, () -> bridge.callJS("onDeal", "it's \"hot\"", 5));
        // callJS quotes the string argument and escapes its inner double quotes, leaves the
        // apostrophe and the number as they are, and joins the arguments with a comma and no
        // space.
        assertEquals("javascript:onDeal(\"it's \\\"hot\\\"\",5)", AppTestSupport.loadedUrl(main));
        fromPage(main, () -> bridge.notifyWrt(null));
        // A null argument to notifyWrt comes out as the literal null, followed by an empty object.
        assertEquals("javascript:CLgslIF.notify_wrt_event(null,{})", AppTestSupport.loadedUrl(main));
        assertEquals(0, bridge.cookieSync());
    }
}
