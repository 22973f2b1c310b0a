package com.obvato.finder;

import static com.obvato.finder.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrivio.hotdeal.finderv2.activity.MainActivity;
import com.elrivio.hotdeal.finderv2.model.GPMemberDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void loadsSvcurlFromSbginitAndRegistersGcmId() throws Exception {
        MainActivity main = AppTestSupport.startMain(null);
        BackendServer backend = AppTestSupport.backend();
        assertEquals("http://localhost:8765/deals", AppTestSupport.loadedUrl(main));

        waitFor(() -> !new GPMemberDB().getGcmRid().isEmpty());
        String rid = new GPMemberDB().getGcmRid();
        waitFor(() -> backend.pushRids.contains(rid));
    }
}
