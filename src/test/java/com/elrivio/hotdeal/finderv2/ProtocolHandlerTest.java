package com.elrivio.hotdeal.finderv2;

import static com.obvato.finder.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.androidquery.callback.AjaxStatus;
import com.elrivio.ckpushapi.LibMainActivity;
import com.elrivio.hotdeal.finderv2.model.GPMemberDB;
import com.obvato.finder.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolHandlerTest {

    public static class Replies {
        public int count;

        public void registered(String url, JSONObject object, AjaxStatus status) {
            count++;
        }
    }

    @Test
    public void unknownAuthTypeOrMethodSendsNothingAndMissingBaseUrlIsMarked() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        Activity activity = Robolectric.buildActivity(LibMainActivity.class).setup().get();
        GPMemberDB user = new GPMemberDB();
        user.setGcmRid("rid-protocol-test");
        Replies replies = new Replies();
        HDFv2ProtocolHandler api = new HDFv2ProtocolHandler(user, activity, replies);

        api.request("requestGCMRegiter", "registered", "secret");
        api.request("requestGCMRegister", "registered", "open");
        api.request("requestGCMRegiter", "registered", "open");
        waitFor(() -> replies.count == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.count);
        assertEquals(1, Collections.frequency(backend.pushRids, "rid-protocol-test"));

        api.setInitUrl(new JSONObject("{svcurl:'',sbgurl:'',pushurl:'',shipurl:'',injectionurl:'',algorithm:0}"));
        assertEquals("WARNING:UNKNOWN-URL-TYPE:sbgurl", api.makeApiUrl("sbgurl", ""));
        assertEquals("http://localhost:8765/sbginit", api.getInitUrl("sbginit"));
    }
}
