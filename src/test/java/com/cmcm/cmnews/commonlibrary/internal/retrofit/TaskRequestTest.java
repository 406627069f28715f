/*
 * Drives the task requests (sign-in check, novel report, novel info, red-packet opening) against
 * LocalServer and checks what reaches their ResultCallback. Each request gets a Result, which
 * keeps either the parsed bean or an error string and counts down a latch. Result.await alternates
 * idling the main looper with short latch waits, because answers are delivered on that thread. The
 * server and the device account live for the whole process, so the red-packet test counts from the
 * value it reads first, not from zero.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.NovelInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.RedPacketResult;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.SignInCalendar;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.NovelInfoTask;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.RedPacketBoomRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.ReportTask;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.SignInCheckTask;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The task-server requests from the app's start: the device signs in at the login stand-in, the
 * request posts to the task-server stand-in, and the parsed answer reaches the callback (on the main
 * thread, as on Android, hence the latches waited for while it idles).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRequestTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Every request here goes to LocalServer, so it is started before each test.
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /** Waits for one answer; a String result is an error "code msg". */
    static class Result<T> implements BaseTaskRequest.ResultCallback<T> {
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * This is an Object so it can hold either the bean from onSuccess or the "code msg" string
         * from onError; tests tell them apart with instanceof or a cast.
         */
        Object value;

        @Override
        public void onSuccess(T data) {
            value = data;
            latch.countDown();
        }

        @Override
        public void onError(int code, String msg) {
            // For example, code 200024 with message "no red packet to open" becomes "200024 no red
            // packet to open", which is the string errorsReachTheErrorCallback compares against.
            value = code + " " + msg;
            latch.countDown();
        }

        Object await() throws InterruptedException {
            // answers handed on to the main thread run while it idles
            for (int i = 0; i < 400 && latch.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                latch.await(50, TimeUnit.MILLISECONDS);
            }
            // A zero-time await only reads the latch. If no callback came during the loop, the
            // test fails with "no answer" instead of returning a null value.
            assertTrue("no answer", latch.await(0, TimeUnit.SECONDS));
            return value;
        }
    }

    @Test
    public void signInCheckSignsTheDeviceInAndReachesTheCallback() throws Exception {
        // The empty token before and the non-empty one after show that checkSignIn signed the
        // device in on its own before asking for the calendar.
        assertTrue(AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app).isEmpty());
        SignInCheckTask task = new SignInCheckTask();
        Result<SignInCalendar> result = new Result<>();
        task.setListener(result);

        task.checkSignIn(app);

        // The assertion message shows the error string if an error came back instead of a
        // SignInCalendar.
        assertTrue(String.valueOf(result.await()), result.value instanceof SignInCalendar);
        assertFalse(AppSaveAccountInfoUtils.getDeviceLoginAccessToken(app).isEmpty());
    }

    @Test
    public void requestsStartedBeforeTheDeviceSignsInKeepTheirOwnParameters() throws Exception {
        // A fresh book id on every run means that no earlier report of the same book can affect
        // the chapter counts compared below.
        String book = "book" + System.nanoTime();
        Result<JsonObject> first = new Result<>();
        Result<JsonObject> second = new Result<>();

        // Both reports start at once, before the device has signed in, so each one has to carry
        // its own chapter, "1" and "2", through the wait for the sign-in.
        new ReportTask().reportNovel(app, book, "1", first);
        new ReportTask().reportNovel(app, book, "2", second);

        JsonObject a = (JsonObject) first.await();
        JsonObject b = (JsonObject) second.await();
        assertEquals(a.toString(), 200, a.get("status").getAsInt());
        assertEquals(b.toString(), 200, b.get("status").getAsInt());
        // Different chapter_count values show that the two posts kept their own chapter, rather
        // than one request's parameters being sent twice.
        assertNotEquals(a.getAsJsonObject("data").get("chapter_count"), b.getAsJsonObject("data").get("chapter_count"));
    }

    @Test
    public void errorsReachTheErrorCallback() throws Exception {
        Result<RedPacketResult> boom = new Result<>();
        RedPacketBoomRequest request = new RedPacketBoomRequest();
        request.setCallback(boom);
        // This opening is answered with an error by the server, and the error must reach onError
        // as a code and a message.
        request.request(app, 99);
        assertEquals("200024 no red packet to open", boom.await());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails without any answer, and onError gets
        // ERROR_CODE_FAILED with an empty message; hence the trailing space in the expected
        // string.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result<NovelInfo> novel = new Result<>();
        new NovelInfoTask().load(app, novel);
        assertEquals(BaseTaskRequest.ERROR_CODE_FAILED + " ", novel.await());
    }

    @Test
    public void theNovelsRedPacketOpensOnTheMainThreadOnceItsChaptersAreRead() throws Exception {
        // the stand-in keeps the day's chapters per account for the process: count from what earlier tests left
        Result<NovelInfo> before = new Result<>();
        new NovelInfoTask().load(app, before);
        int packets = ((NovelInfo) before.await()).getRed_packet_count();
        // Five chapter reports are sent, each waited for, so that the next info load sees them all
        // counted.
        for (int i = 0; i < 5; i++) {
            Result<JsonObject> read = new Result<>();
            new ReportTask().reportNovel(app, "novel" + i, "1", read);
            read.await();
        }
        Result<NovelInfo> info = new Result<>();
        new NovelInfoTask().load(app, info);
        // If earlier tests left 2 packets, the count must now be 3: the five reads add exactly
        // one.
        assertEquals(packets + 1, ((NovelInfo) info.await()).getRed_packet_count());

        final Thread[] answeredOn = new Thread[1];
        // The subclass records the thread that runs onSuccess before counting down, so the test
        // can compare it with the main looper's thread.
        Result<RedPacketResult> boom = new Result<RedPacketResult>() {
            @Override
            public void onSuccess(RedPacketResult data) {
                answeredOn[0] = Thread.currentThread();
                super.onSuccess(data);
            }
        };
        RedPacketBoomRequest request = new RedPacketBoomRequest();
        request.setCallback(boom);
        request.request(app, 13);
        // The reward of 50 must come back only after the chapters above unlocked the packet.
        assertEquals(50, ((RedPacketResult) boom.await()).getReward());
        assertEquals(Looper.getMainLooper().getThread(), answeredOn[0]);
    }
}
