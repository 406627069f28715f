/*
 * Drives the knife game's round models and the reward-video coin models against LocalServer, then
 * checks the codes and coin figures in their replies. Each request gets a fresh Answer callback.
 * Answer.await drains the main looper until that callback fires, so a request must be sent before
 * it is awaited. The round test chains its calls: the uuid from the start reply feeds the add-coin
 * call, and a second add with that uuid checks that a repeat is refused. setUp starts the server
 * and signs in once per test, before any model is built.
 */
package com.cmcm.stimulate.knifegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.stimulate.RewardPagesTest;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.knifegame.entity.KnifeGameAddCoinBean;
import com.cmcm.stimulate.knifegame.entity.KnifeGameStartBean;
import com.cmcm.stimulate.knifegame.model.KnifeGameAddCoinModel;
import com.cmcm.stimulate.knifegame.model.KnifeGameStartModel;
import com.cmcm.stimulate.video.model.AddCoinBean;
import com.cmcm.stimulate.video.model.ApplyAddCoinBean;
import com.cmcm.stimulate.video.model.GetUUidModel;
import com.cmcm.stimulate.video.model.TypeEarnAddModel;
import com.telbenex.common.http.model.BaseResponse2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The knife game's round as H5GameActivity runs it (onGameStart: KnifeGameStartModel gives a uuid;
 * onGameEnd(score): KnifeGameAddCoinModel adds the coins of the score's stage), and the reward-video
 * coins as the task tab asks them (GetUUidModel, then TypeEarnAddModel), through the telbenex HTTP layer
 * to the stand-in servers. Retrofit answers on the main looper, hence the idling loops.
 */
@RunWith(RobolectricTestRunner.class)
public class KnifeGameModelTest {
    /**
     * Robolectric's application, handed to every model constructor.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        RewardPagesTest.signIn(app);
    }

    /** One answer: the reply, or the error code as an Integer. */
    static class Answer<T> implements DataSource.OnLoadDataResultCallback<BaseResponse2<T>> {
        /**
         * Holds a single count: whichever of onLoadSuccess or onLoadError runs first releases
         * await, and a later call only overwrites value.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Holds either the BaseResponse2 reply or the boxed Integer error code, so callers tell
         * the two apart by type.
         */
        Object value;

        @Override
        public void onLoadSuccess(BaseResponse2<T> reply, boolean isInCache) {
            value = reply;
            latch.countDown();
        }

        @Override
        public void onLoadError(int errorCode) {
            value = errorCode;
            latch.countDown();
        }

        @SuppressWarnings("unchecked")
        Object await() throws InterruptedException {
            // Runs at most 400 rounds of a looper drain plus a 50 ms wait, about 20 seconds in
            // all. The drain comes first because the answer is delivered on the main looper and
            // would never run while this thread only waited.
            for (int i = 0; i < 400 && latch.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                latch.await(50, TimeUnit.MILLISECONDS);
            }
            // Fails with "no answer" instead of returning a null value when the budget runs out.
            assertEquals("no answer", 0, latch.getCount());
            return value;
        }

        @SuppressWarnings("unchecked")
        T data() throws InterruptedException {
            Object reply = await();
            // An error lands here as an Integer, so the assertion message shows the code instead
            // of letting the cast below throw a ClassCastException.
            assertTrue(String.valueOf(reply), reply instanceof BaseResponse2);
            return ((BaseResponse2<T>) reply).data;
        }
    }

    @Test
    public void aRoundGetsAUuidAndPaysTheScoresStageOnce() throws Exception {
        Answer<KnifeGameStartBean> start = new Answer<>();
        new KnifeGameStartModel(app, 15).knifeGameStart(start);
        KnifeGameStartBean round = start.data();
        assertEquals(0, round.code);
        assertNotNull(round.uuid);

        Answer<KnifeGameAddCoinBean> end = new Answer<>();
        // Reuses the uuid from the start reply; a round is identified only by that string.
        new KnifeGameAddCoinModel(app, 15, round.uuid, 120).knifeGameAddCoin(end);
        KnifeGameAddCoinBean coins = end.data();
        assertEquals(0, coins.code);
        // A score of 120 falls in stage 2 on the local server: it pays 20 coins now, and reaching
        // 200 would pay 30.
        assertEquals(20, coins.coin);
        assertEquals(2, coins.stage);
        assertEquals(200, coins.next_stage_score);
        assertEquals(30, coins.next_stage_coin);

        Answer<KnifeGameAddCoinBean> again = new Answer<>();
        new KnifeGameAddCoinModel(app, 15, round.uuid, 300).knifeGameAddCoin(again);
        // The same uuid with a higher score comes back with code -2, so a round pays only once
        // whatever the score.
        assertEquals(-2, again.data().code);
    }

    @Test
    public void anUnknownRoundIsRefused() throws Exception {
        Answer<KnifeGameAddCoinBean> end = new Answer<>();
        new KnifeGameAddCoinModel(app, 15, "no-such-round", 120).knifeGameAddCoin(end);
        // An unknown uuid arrives through onLoadError, so await yields the Integer -1 instead of a
        // reply.
        assertEquals(-1, end.await());
    }

    @Test
    public void aRewardVideoPaysItsCoinsOnce() throws Exception {
        Answer<ApplyAddCoinBean> apply = new Answer<>();
        new GetUUidModel(app, 14).getUUid(apply);
        ApplyAddCoinBean reward = apply.data();
        assertEquals(0, reward.code);

        Answer<AddCoinBean> add = new Answer<>();
        new TypeEarnAddModel(app, reward.uuid, 14).addCoin(add);
        AddCoinBean paid = add.data();
        assertEquals(0, paid.code);
        // coin arrives as a String. total_coin is parsed and only bounded below by 50, because the
        // total can include coins that other tests earned on the same server.
        assertEquals("50", paid.coin);
        assertFalse(Integer.parseInt(paid.total_coin) < 50);

        Answer<AddCoinBean> again = new Answer<>();
        new TypeEarnAddModel(app, reward.uuid, 14).addCoin(again);
        assertEquals(-2, again.data().code);
    }
}
