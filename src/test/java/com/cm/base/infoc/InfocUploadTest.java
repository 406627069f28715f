package com.cm.base.infoc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cm.base.infoc.util.NetworkUtils;
import com.cmcm.news_cn.stub.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The infoc code's own HTTP call, under Robolectric, reaches the stand-in server over https at a host
 * named in the app's code (through the hosts file and trust store of surefire's argLine), and the
 * server's reply parses as a ServerResult.
 */
@RunWith(RobolectricTestRunner.class)
public class InfocUploadTest {

    @Test
    public void reportReachesStandInServerAndReplyParses() throws Exception {
        LocalServer.ensureStarted();
        String mark = "m" + System.nanoTime();
        long before = System.currentTimeMillis() / 1000;

        ServerResult result = ServerResult.parse(
                NetworkUtils.httpGet("https://report.example/c/?table=cmnewscn_public&mark=" + mark + "&uptime=" + before));

        assertNotNull(result);
        assertTrue(result.isSuccess());
        assertTrue(result.time >= before);
        String listed = NetworkUtils.httpGet("http://report.example/c/list?mark=" + mark);
        assertTrue(listed, listed.contains("\"table\":\"cmnewscn_public\""));
    }
}
