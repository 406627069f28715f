/*
 * Sends the TouPai list requests end to end to LocalServer over a Wi-Fi connection set up in
 * setUp. It pages through the recommended list using the offset the first answer returns, and
 * checks the error codes for an unknown video and for no active network. It also checks how
 * ReportMan collapses repeated list-view reports. Every request goes through send, which turns the
 * listener callback into a return value by polling the main looper until an answer arrives.
 */
package com.cm.gags;

import static com.cm.gags.VideoTestSupport.await;
import static com.cm.gags.VideoTestSupport.connect;
import static com.cm.gags.VideoTestSupport.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.base.BaseResponse;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;
import com.cmcm.toupai.protocol.request_cn.VideoDetailRequest;
import com.cmcm.toupai.protocol.video.RecommendVideoRequest;
import com.cmcm.toupai.report.ListViewReport;
import com.cmcm.toupai.report.ReportMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The TouPai list's requests as GagsVideoListFragment sends them (first load, load more, the clicked
 * video's detail) against the stand-in video server, their error paths, and the list-view reports.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListRequestTest {

    @Before
    public void setUp() throws Exception {
        // The server is shared across tests, so rows it keeps can outlive a single test. The
        // report test keys its rows by a unique upack for that reason.
        LocalServer.ensureStarted();
        connect(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Returns either the success result or the failure Throwable, and callers cast it to what they
     * expect. A null result can never be seen here, because await treats null as not yet answered
     * and would time out.
     */
    private static <T> Object send(BaseRequest<T> request) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.request(new BaseRequest.Listener<T>() {
            @Override
            public void onSuccess(T result) {
                answer.set(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                answer.set(exception);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void firstLoadThenLoadMorePageThroughTheList() throws Exception {
        // The first page asks with an empty offset and gets 6 items and offset "6". That offset is
        // passed back in the same argument place for the next page, which holds only v1007 and
        // says there is no more.
        ChannelVideoInfoResponse first = (ChannelVideoInfoResponse) send(
                RecommendVideoRequest.of("10", "1", "0", 2, 6, "", null, 1));
        assertEquals(6, first.data.size());
        assertEquals("v1001", first.data.get(0).getVideoID());
        assertEquals("6", first.offset);
        assertTrue(first.haveMore());

        ChannelVideoInfoResponse more = (ChannelVideoInfoResponse) send(
                RecommendVideoRequest.of("10", "2", "0", 2, 6, first.offset, null, 1));
        assertEquals(1, more.data.size());
        assertEquals("v1007", more.data.get(0).getVideoID());
        assertTrue(!more.haveMore());
    }

    @Test
    public void unknownVideoAndNoConnectionFailWithTheirCodes() throws Exception {
        Object unknown = send(VideoDetailRequest.createVideoDetailRequest("10", "nope"));
        // Code 1 comes from the server answer for an unknown vid.
        assertEquals(1, ((BaseResponse.ResponseException) unknown).getErrorCode());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails with -1 instead, which tells it apart from the
        // server's 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        Object offline = send(RecommendVideoRequest.of("10", "1", "0", 2, 6, "", null, 1));
        assertEquals(-1, ((BaseResponse.ResponseException) offline).getErrorCode());
    }

    @Test
    public void listViewReportsReachTheServerOncePerSessionAndKey() throws Exception {
        // The nanoTime suffix keeps this run's rows apart from any rows the shared server still
        // holds.
        String upack = "up-" + System.nanoTime();
        ReportMan.getInstance().report(ListViewReport.createVideoReport("10", "1", "v1002", "cp-v1002", "01", upack));
        // The same video report is sent twice without the extra true argument, and the home list
        // report is sent with true.
        ReportMan.getInstance().report(ListViewReport.createVideoReport("10", "1", "v1002", "cp-v1002", "01", upack));
        ReportMan.getInstance().report(ListViewReport.createHomeListReport("1", "", upack), true);
        // Two rows for this upack means one video row despite two calls, plus the home list row.
        await(() -> reports("upack=" + upack).size() == 2);
        assertEquals(1, reports("upack=" + upack + "&ac=1&vid=v1002").size());

        // After reset the same video key is accepted again, so the forced report brings the video
        // rows for this upack to 2.
        ReportMan.getInstance().reset();
        ReportMan.getInstance().report(ListViewReport.createVideoReport("10", "1", "v1002", "cp-v1002", "01", upack), true);
        await(() -> reports("upack=" + upack + "&ac=1&vid=v1002").size() == 2);
    }
}
