/*
 * Configures the news SDK singletons once and exposes thin pass-throughs to their views and
 * loading. init registers the network receiver, then chains the ONewsSdk setters: product id,
 * context, scenario cache, and the supported action, content-type and display flag sets. It then
 * switches NewsSdk to domestic mode, registers the scenario list, and configures the tab UI with
 * the fragment manager. The getters and startLoadNewsData all read the same NewsSdk.INSTANCE
 * state, so they belong after init has run.
 */
package com.cmcm.news_cn.news;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cm.gags.util.NetWorkReceiver;
import com.cm.olympic.cache.NewsScenarioCache;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ContentTypeFlags;
import com.cmcm.onews.sdk.DisplayTypeFlags;
import com.cmcm.onews.sdk.NewsFlags;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.ui.indicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class NewsSdkHelper {


	/**
	 * The Context is handed to the network receiver and to ONewsSdk.setContext; the fragment
	 * manager is only forwarded to initNews. Order matters here: ONewsSdk is configured before
	 * NewsSdk.useDomestic, and scenarios are registered before configureNews, so the scenario list
	 * is already set when initNews runs.
	 */
	static void init(Context activity, FragmentManager supportFragmentManager) {
		NetWorkReceiver.register(activity);

		ONewsSdk.INSTANCE
				.setProductId("20")
				.setContext(activity)
				.setBaseDependence(new NewsScenarioCache())
				.setSupportedAction(new NewsFlags().withFlag1()
						.withFlag2()
						.withFlag8()
						.withFlag16()
						.withFlag4()
						.withFlag1024()
						.withFlag2048()
						.withFlag128()
						.withFlag256()
				)
				.setSupportedCType(new ContentTypeFlags().withFlag1()
						.withFlag64()
						.withFlag2()
						.withFlag4()
						.withFlag32Alias()
						.withFlag512()
				)
				.setSupportedDisplay(new DisplayTypeFlags().withFlag2()
						.withFlag4()
						.withFlag1()
						.withFlag128()
				)
				.setChannelId(0)
				.setLogLevel(0);
		NewsSdk.INSTANCE.useDomestic(activity);

		registerScenarios();
		configureNews(supportFragmentManager);
	}

	/**
	 * Pass-through to NewsSdk; call it after init so the SDK has been configured and initNews has
	 * received the fragment manager.
	 */
	public static View getNewsTabView() {
		return NewsSdk.INSTANCE.getNewsTabView();
	}

	public static View getNewsListView() {
		return NewsSdk.INSTANCE.getNewsListView();
	}

	public static int getGuideAreaHeight() {
		return NewsSdk.INSTANCE.getGuideAreaHeight();
	}

	/**
	 * configureNews passes false to setCanLoadNewsData during init, and this method is the shown
	 * path by which loading is started afterwards.
	 */
	public static void startLoadNewsData() {
		NewsSdk.INSTANCE.startLoadNewsData();
	}

	/**
	 * Builds sixteen scenarios that share the same first two bytes and differ only in the third,
	 * collects them in one list, and hands the list to ONewsSdk in a single call. A scenario that
	 * is created here but not added to the list is not registered.
	 */
	private static void registerScenarios() {
		List<ONewsScenario> scenarios = new ArrayList<>();
		ONewsScenario recommendScenario = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 0);
		ONewsScenario checkImageScenario = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 28);
		ONewsScenario privacyLockScenario = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 2);
		ONewsScenario imageGroupScenario = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 3);
		ONewsScenario musicScenario = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 8);
		ONewsScenario healthWKScenario = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 10);
		ONewsScenario seedDevelopScenario = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 6);
		ONewsScenario shortScenario = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 7);
		ONewsScenario jinBiScenario = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 12);
		ONewsScenario callLog = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 4);
		ONewsScenario  nightMode = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 9);
		ONewsScenario  backScreenMail = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 26);
		ONewsScenario  cmNowScreen = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 15);
		ONewsScenario  lockSettingScreen = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 18);
		ONewsScenario  hotNews = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 16);
		ONewsScenario  hotKeyboard = ONewsScenario.fromBytes((byte) 1, (byte) 1,(byte) 22);

		scenarios.add(recommendScenario);
		scenarios.add(checkImageScenario);
		scenarios.add(privacyLockScenario);
		scenarios.add(imageGroupScenario);
		scenarios.add(musicScenario);
		scenarios.add(healthWKScenario);
		scenarios.add(seedDevelopScenario);
		scenarios.add(shortScenario);
		scenarios.add(jinBiScenario);

		scenarios.add(callLog);
		scenarios.add(nightMode);
		scenarios.add(backScreenMail);
		scenarios.add(cmNowScreen);
		scenarios.add(lockSettingScreen);
		scenarios.add(hotNews);
		scenarios.add(hotKeyboard);

		ONewsSdk.INSTANCE.setONewsScenarios(scenarios);
	}

	/**
	 * Tab height, tab-change animation, loading and video options are set before initNews receives
	 * the fragment manager; only the horizontal-scroll option is set after it, so keep new options
	 * on the matching side of initNews.
	 */
	private static void configureNews(FragmentManager supportFragmentManager) {

		NewsSdk.INSTANCE.setTabTitleHeight(120);

		NewsSdk.INSTANCE.setShowNewsTabChangedAnim(false);
		NewsSdk.INSTANCE.setCanLoadNewsData(false);
		NewsSdk.INSTANCE.setShowTouPaiVideo(true);
		NewsSdk.INSTANCE.initNews(supportFragmentManager);
		NewsSdk.INSTANCE.cancelNewsViewHorizonScroll(false);
	}

	private static void setTabTextClickListener(PagerSlidingTabStrip.OnTabTextClickListener listener) {
		NewsSdk.INSTANCE.setTabTextCLickListener(listener);
	}
}
