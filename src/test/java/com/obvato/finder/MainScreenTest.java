/*
 * Exercises MainActivity's guide widget and page hooks against the local backend: the start page
 * and push registration, the guide that sbg_call fetches and its buttons, the window calls from
 * the bridge, the guide switch and the button limit, the ship-address pick that refetches the
 * guide, script injection, and pushed URLs that arrive on a new intent. Each test starts through
 * startMain, so the backend runs and the start page has loaded before anything is touched. Results
 * fetched on other threads are awaited with waitFor, which also runs the main looper.
 */
package com.obvato.finder;

import static com.obvato.finder.AppTestSupport.bridge;
import static com.obvato.finder.AppTestSupport.loadedUrl;
import static com.obvato.finder.AppTestSupport.tap;
import static com.obvato.finder.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.activity.ShipAddrActivity;
import com.elrivio.hotdeal.finderv2.frame.HDSBGWidget;
import com.elrivio.hotdeal.finderv2.model.GPMemberDB;
import com.elrivio.hotdeal.finderv2.model.SBGData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The backend picks its guide and injection entries by host alone, so only shop.example.com
     * matters here.
     */
    static final String SHOP = "http://shop.example.com/item/7";
    /**
     * The script injection_call is expected to load for SHOP's host; tests wait for it as the
     * WebView's last URL.
     */
    static final String SHOP_SCRIPT = "javascript:document.body.setAttribute('data-finder','1')";

    static String guideHtml(MainActivity main) {
        // The guide's HTML is the data of the last loadDataWithBaseURL on the wv_desc WebView.
        return shadowOf((WebView) main.findViewById(R.id.wv_desc)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void loadsSvcurlFromSbginitAndRegistersGcmId() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        BackendServer backend = AppTestSupport.backend();
        // The start page is sbginit's svcurl, built on the Host header the request came with, so
        // it carries the backend's own port.
        assertEquals("http://localhost:8765/deals", loadedUrl(main));

        // Registration happens off the main thread: first wait for the GCM RID to be stored, then
        // for the backend's /push handler to record it as its RID query value.
        waitFor(() -> !new GPMemberDB().getGcmRid().isEmpty());
        String rid = new GPMemberDB().getGcmRid();
        waitFor(() -> backend.pushRids.contains(rid));
    }

    @Test
    public void sbgCallShowsGuideWhoseLinksAndCloseWork() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        View widget = main.findViewById(R.id.sbg_widget);
        bridge(main).sbg_call(SHOP);
        // The guide arrives from the backend on another thread, so the widget is polled until it
        // shows.
        waitFor(() -> widget.getVisibility() == View.VISIBLE);

        // The backend URL-encodes title and content, so these checks show the widget decodes both.
        assertEquals("Free shipping over $35", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(guideHtml(main).contains("ships to the US only"));
        // Link buttons show up to this guide's link count: here iv_button2 shows and iv_button3
        // stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_button2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_button3).getVisibility());

        // The first link loads in the main WebView; the second leaves the app as a started
        // activity with the link as its data.
        tap(main.findViewById(R.id.iv_button0));
        assertEquals("http://shop.example.com/", loadedUrl(main));
        tap(main.findViewById(R.id.iv_button1));
        assertEquals("http://compare.example.com/?q=shop", shadowOf(main).getNextStartedActivity().getDataString());

        tap(main.findViewById(R.id.iv_close));
        assertEquals(View.GONE, widget.getVisibility());
    }

    @Test
    public void bridgeWindowCallsAndScriptHookButtonWork() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        View widget = main.findViewById(R.id.sbg_widget);
        bridge(main).sbg_call("http://mall.example.org/cart");
        waitFor(() -> widget.getVisibility() == View.VISIBLE);
        // For this host the hook button runs a script in the page instead of opening another
        // screen.
        tap(main.findViewById(R.id.tv_hook_button));
        assertEquals("javascript:applyCoupon('FINDER10')", loadedUrl(main));

        bridge(main).sbg_sendurl("http://mall.example.org/next");
        bridge(main).sbg_openwin("http://mall.example.org/out");
        bridge(main).sbg_closewin();
        // This idle runs whatever the three calls posted: sendurl loads in the main WebView,
        // openwin starts an outside activity, and closewin hides the widget.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://mall.example.org/next", loadedUrl(main));
        assertEquals("http://mall.example.org/out", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, widget.getVisibility());
    }

    @Test
    public void guideOffSendsNoGuideRequestAndMoreLinksThanButtonsAreCut() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        // With the guide switched off, sbg_call must send no guide request; injection_call still
        // runs and marks a point after which a guide reply would have landed.
        bridge(main).set_sbg_state("N");
        bridge(main).sbg_call(SHOP);
        bridge(main).injection_call(SHOP);
        waitFor(() -> SHOP_SCRIPT.equals(loadedUrl(main)));
        // The pause and idle give any late guide reply time to show the widget before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.sbg_widget).getVisibility());

        JSONArray links = new JSONArray();
        // Two more links than MAX_BUTTON_COUNT are set directly on the widget, with no backend
        // involved.
        for (int i = 0; i < HDSBGWidget.MAX_BUTTON_COUNT + 2; i++) {
            links.put(new JSONObject().put("kind", 2).put("path", "ic_menu_archiv_help").put("action", "http://x/" + i));
        }
        ((HDSBGWidget) main.findViewById(R.id.sbg_widget)).setSBGData(new SBGData(new JSONObject().put("link", links)));
        // iv_button7 shows while the hook layout stays hidden: the surplus links are cut, not
        // moved into the hook slot.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_button7).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_hook_button).getVisibility());
    }

    @Test
    public void hookButtonPicksShipAddressAndGuideComesForIt() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        bridge(main).sbg_call(SHOP);
        waitFor(() -> main.findViewById(R.id.sbg_widget).getVisibility() == View.VISIBLE);

        // For SHOP's host the hook button opens ShipAddrActivity for a result under its
        // ACTIVITY_ID request code.
        tap(main.findViewById(R.id.tv_hook_button));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShipAddrActivity.ACTIVITY_ID, request.requestCode);
        ShipAddrActivity ship = Robolectric.buildActivity(ShipAddrActivity.class, request.intent).setup().get();
        ViewGroup cards = (ViewGroup) ((ViewGroup) ship.findViewById(R.id.cards_view)).getChildAt(0);
        // The address cards fill from /ship on another thread, so the count is polled.
        waitFor(() -> cards.getChildCount() == 2);
        assertEquals("Oregon center", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // Checking the second card unchecks the first, so one address is chosen at a time.
        tap(cards.getChildAt(1).findViewById(R.id.cb_select));
        assertTrue(((android.widget.CheckBox) cards.getChildAt(1).findViewById(R.id.cb_select)).isChecked());
        assertFalse(((android.widget.CheckBox) cards.getChildAt(0).findViewById(R.id.cb_select)).isChecked());
        tap(ship.findViewById(R.id.tv_ok_button));
        assertTrue(ship.isFinishing());
        // The result carries the chosen card's shipindex, 12 here.
        assertEquals(12, shadowOf(ship).getResultIntent().getLongExtra("shipindex", 0));

        // Handing the result back makes MainActivity fetch the guide again with shipindex in the
        // query, and the backend appends that address's name to the content.
        shadowOf(main).receiveResult(request.intent, shadowOf(ship).getResultCode(), shadowOf(ship).getResultIntent());
        waitFor(() -> guideHtml(main).contains("Shipping center: Delaware center"));
    }

    @Test
    public void injectionCallRunsReturnedScript() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        bridge(main).injection_call(SHOP);
        waitFor(() -> SHOP_SCRIPT.equals(loadedUrl(main)));
    }

    @Test
    public void pushedUrlArrivingOnNewIntentLoadsAndQuitPushFinishes() throws Exception {
        ActivityController<MainActivity> controller = AppTestSupport.startMain(null);
        // The immediate marker makes the push start MainActivity at once.
        AppTestSupport.push("title", "Flash sale", "url", "http://shop.example.com/sale?ck-target=immediate");
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Delivering that intent to the running activity as a new intent loads the pushed URL
        // without its ck-target marker.
        controller.newIntent(launch);
        assertEquals("http://shop.example.com/sale", loadedUrl(controller.get()));

        // A quit marker broadcasts instead, and the running MainActivity finishes once the looper
        // delivers it.
        AppTestSupport.push("title", "Bye", "url", "http://x/?ck-target=quit");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
