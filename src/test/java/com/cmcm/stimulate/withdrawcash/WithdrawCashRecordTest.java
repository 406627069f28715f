package com.cmcm.stimulate.withdrawcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.giftad.AnumNetworkController;
import com.cmcm.stimulate.giftad.AnumNetworkRequestCallback;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The withdraw record screen and the withdraw request against the stand-in api server, for a device that
 * signed in at the login stand-in. Volley answers on the main looper, hence the idling loops.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCashRecordTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        final CountDownLatch signedIn = new CountDownLatch(1);
        LoginSDK.getInstance().doDeviceLogin(app, new LoginSDK.DeviceLoginCallback() {
            @Override
            public void onSuccess() {
                signedIn.countDown();
            }

            @Override
            public void onError() {
            }
        });
        assertTrue("device sign-in", signedIn.await(20, TimeUnit.SECONDS));
    }

    private static void idleUntil(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 400 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("no answer", 0, latch.getCount());
    }

    @Test
    public void recordScreenShowsNoRecordForANewAccount() throws Exception {
        WithdrawCashRecordActivity activity = Robolectric.buildActivity(WithdrawCashRecordActivity.class).setup().get();
        View empty = activity.findViewById(R.id.no_record_layout);
        for (int i = 0; i < 400 && empty.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(activity.findViewById(R.id.record_lv) != null);
    }

    @Test
    public void withdrawIsRefusedWithoutWechatOrEnoughCoins() throws Exception {
        final int[] codes = new int[2];
        final CountDownLatch done = new CountDownLatch(2);
        AnumNetworkController controller = AnumNetworkController.getInstance(app);
        controller.withDraw(new Failure(codes, 0, done), "", "3000", "30");
        controller.withDraw(new Failure(codes, 1, done), "wx-token", "3000", "30");
        idleUntil(done);
        assertEquals(-1, codes[0]);
        assertEquals(-10, codes[1]);
    }

    private static final class Failure implements AnumNetworkRequestCallback<JsonObject> {
        private final int[] codes;
        private final int index;
        private final CountDownLatch done;

        Failure(int[] codes, int index, CountDownLatch done) {
            this.codes = codes;
            this.index = index;
            this.done = done;
        }

        @Override
        public void onSuccess(JsonObject data) {
            done.countDown();
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            codes[index] = errorCode;
            done.countDown();
        }
    }
}
