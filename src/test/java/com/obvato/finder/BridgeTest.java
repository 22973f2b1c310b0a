package com.obvato.finder;

import static org.junit.Assert.assertEquals;

import com.elrivio.ckpushapi.core.AppMain;
import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.common.HDJavaScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void registryAndSharedMemoryReachTheAppAndCallJsQuotesStrings() throws Exception {
        MainActivity main = AppTestSupport.startMain(null).get();
        HDJavaScriptBridge bridge = AppTestSupport.bridge(main);
        AppMain app = AppMain.getInstance();

        bridge.setRegistryValue("fav", "42");
        assertEquals("42", app.gv.DBHelper.select_registry_safe("fav"));
        app.gv.DBHelper.upsert_registry_safe("fav", "7");
        assertEquals("7", bridge.getRegistryValue("fav"));

        bridge.setSharedMem("cart", "3");
        assertEquals("3", app.gv.getSharedMem("cart"));
        bridge.unsetSharedMem("cart");
        assertEquals("", bridge.getSharedMem("cart"));

        bridge.callJS("onDeal", "it's \"hot\"", 5);
        assertEquals("javascript:onDeal(\"it's \\\"hot\\\"\",5)", AppTestSupport.loadedUrl(main));
        assertEquals(0, bridge.cookieSync());
    }
}
