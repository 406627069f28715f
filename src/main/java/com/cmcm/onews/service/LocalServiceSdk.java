/*
 * Runs SDK side work off the caller's thread: static start and send helpers pack arguments into
 * explicit intents for this IntentService, and onHandleIntent dispatches each queued intent by
 * action on the service's worker thread. Detail reports become a click report plus an article-time
 * report, read updates mark an item read in the scenario's table, and mode changes update the
 * theme and post an event. Extras travel only under the key constants below, so a sender and its
 * handler must use the same key.
 */
package com.cmcm.onews.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.onews.event.NightModeChangedEvent;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report2.ArticleTimeReport;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsDbManager2;
import com.cmcm.onews.theme.ThemeUtils;
import com.cmcm.onews.ui.item.ClickReporter;
import com.cmcm.onews.util.AppUtils;

public class LocalServiceSdk extends IntentService {
	private static final String PACKAGE_NAME = "com.cmcm.onews.sdk";
	private static final String ACTION_UPDATE_ONEWS_READ = PACKAGE_NAME
			+ ".ACTION_UPDATE_ONEWS_READ";
	private static final String ACTION_REPORT_DETAIL_PERCENT = PACKAGE_NAME
			+ ".ACTION_REPORT_DETAIL_PERCENT";
	private static final String EXTRA_NEWS = ":news";
	@Deprecated
	private static final String EXTRA_CATEGORY = ":catetory";
	private static final String EXTRA_CONTENT_ID = ":contentid";
	private static final String EXTRA_DETAIL_FROM = ":detail_from";
	private static final String EXTRA_DETAIL_PERCENT = ":detail_percent";
	private static final String EXTRA_DETAIL_TIME = ":detail_time";
	private static final String EXTRA_DETAIL_SHARE = ":detail_share";
	private static final String EXTRA_UPACK = ":upack";
	private static final String EXTRA_SCENARIO = ":scenario";
	private static final String EXTRA_RELATED_CONTENT_ID = ":related_contentid";
	private static final String EXTRA_RELATED_UPACK = ":related_upack";
	private static final String ACTION_MODE_CHANGED = "action_mode_changed_event";
	private static final String EXTRA_MODE_CHANGED = "action_mode_changed_event_key";

	public LocalServiceSdk() {
		// The name passed to IntentService names its worker thread.
		super("ONewsSdkSvc");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents are handled one at a time on the worker thread; the detail action is matched
		// case-sensitively, the other two ignoring case, and unknown actions are dropped.
		if (intent == null)
			return;
		String action = intent.getAction();
		if (ACTION_REPORT_DETAIL_PERCENT.equals(action)) {
			handleReportDetail(intent);
		} else if (ACTION_MODE_CHANGED.equalsIgnoreCase(action)) {
			handleModeChanged(intent);
		} else if (ACTION_UPDATE_ONEWS_READ.equalsIgnoreCase(action)) {
			handleUpdateRead(intent);
		}
	}

	private void handleUpdateRead(Intent intent) {
		if (intent == null)
			return;
		// Nothing is marked unless the scenario extra is an ONewsScenario; the content id is
		// passed on even when it is absent (null).
		Parcelable serialable = intent.getParcelableExtra(EXTRA_SCENARIO);
		String contentId = intent.getStringExtra(EXTRA_CONTENT_ID);

		if (serialable instanceof ONewsScenario) {
			NewsDbManager2.getInstance().markRead((ONewsScenario) serialable,
					contentId);
		}
	}

	public static void putScenario(Intent in, ONewsScenario scenario) {
		in.putExtra(EXTRA_SCENARIO, scenario);
	}

	public static void startReportDetail(Context context, NewsItem newsItem,
			ONewsScenario onews, int position, int percent, String upack,
			int detailShare, int detailTime, String relatedContentId,
			String relatedUpack) {
		// A null context drops the report silently.
		if (context == null)
			return;
		Intent in = new Intent();
		in.setClass(context, LocalServiceSdk.class);
		in.setAction(ACTION_REPORT_DETAIL_PERCENT);
		putScenario(in, onews);
		in.putExtra(EXTRA_DETAIL_FROM, position);
		in.putExtra(EXTRA_DETAIL_PERCENT, percent);
		// The item is read back with getSerializableExtra and cast to NewsItem, so it must survive
		// that round trip; a failed cast ends in the handler's catch.
		in.putExtra(EXTRA_NEWS, newsItem);
		in.putExtra(EXTRA_UPACK, upack);
		in.putExtra(EXTRA_DETAIL_SHARE, detailShare);
		in.putExtra(EXTRA_DETAIL_TIME, detailTime);
		in.putExtra(EXTRA_RELATED_CONTENT_ID, relatedContentId);
		in.putExtra(EXTRA_RELATED_UPACK, relatedUpack);
		if (SdkLog.DEBUG) {
			SdkLog.logService("start_ACTION_REPORT_DETAIL_PERCENT");
		}
		context.startService(in);
	}

	public static void startUpdateRead(Context context, String contentId,
			ONewsScenario scenario) {
		if (context == null)
			return;
		Intent in = new Intent();
		in.setClass(context, LocalServiceSdk.class);
		in.setAction(ACTION_UPDATE_ONEWS_READ);
		in.putExtra(EXTRA_CONTENT_ID, contentId);
		putScenario(in, scenario);

		if (SdkLog.DEBUG) {
			SdkLog.logService("start_ACTION_UPDATE_ONEWS_READ");
		}
		context.startService(in);
	}

	private void handleReportDetail(Intent intent) {
		try {
			if (SdkLog.DEBUG)
				SdkLog.logService("onHandle_ACTION_REPORT_DETAIL_PERCENT");
			// -1 marks a missing position, percent or time; category falls back to 0 when its
			// extra is absent, as it is in intents built by startReportDetail.
			int detailTime = intent.getIntExtra(EXTRA_DETAIL_TIME, -1);
			int detailShare = intent.getIntExtra(EXTRA_DETAIL_SHARE, 0);
			byte category = intent.getByteExtra(EXTRA_CATEGORY, (byte) 0);
			int position = intent.getIntExtra(EXTRA_DETAIL_FROM, -1);
			int percent = intent.getIntExtra(EXTRA_DETAIL_PERCENT, -1);
			intent.getStringExtra(EXTRA_UPACK);
			NewsItem newsItem = (NewsItem) intent.getSerializableExtra(EXTRA_NEWS);
			String reltedContentId = intent.getStringExtra(EXTRA_RELATED_CONTENT_ID);
			String reltedUpack = intent.getStringExtra(EXTRA_RELATED_UPACK);
			ONewsScenario onews = intent.getParcelableExtra(EXTRA_SCENARIO);
			// Nothing is reported unless position, percent, the item and the scenario are all
			// present; a tag report is then sent when both the related id and the related upack
			// are non-empty, otherwise a view report, and the time report follows in both cases.
			if (position != -1 && percent != -1 && newsItem != null
					&& onews != null) {
				if (!TextUtils.isEmpty(reltedContentId) && !TextUtils.isEmpty(reltedUpack)) {
					ClickReporter.reportItemTag(onews, newsItem, percent,
							reltedContentId, reltedUpack);
				} else {
					ClickReporter.reportItemView(onews, newsItem, percent);
				}
				reportDetail(detailTime, category, position, detailShare,
						newsItem.getContentId(), percent);
			}
		} catch (Exception e) {
			// Any failure while reading extras or reporting is only printed, so one bad intent
			// does not stop later intents from being handled.
			e.printStackTrace();
		}
	}

	private void reportDetail(int detailTime, byte category, int position,
			int detailShare, String newsId, int percent) {
		// Source is fixed at 1, and the network type is read when the intent is handled, not when
		// it was sent.
		ArticleTimeReport report = new ArticleTimeReport();
		report.setDuration(detailTime);
		report.setListId(category);
		report.setSource(1);
		report.setNetwork(AppUtils.getNetworkType(ONewsSdk.INSTANCE.getAppContext()));
		report.setShare(detailShare);
		report.setNewsId(newsId);
		report.setComplete(percent);

		report.send();
	}

	private void handleModeChanged(Intent intent) {
		if (intent == null) {
			return;
		}
		boolean isNightMode = intent.getBooleanExtra(EXTRA_MODE_CHANGED, false);
		// The theme state is updated before the event is posted.
		ThemeUtils.setNightMode(isNightMode);
		NightModeChangedEvent event = new NightModeChangedEvent();
		event.setNightMode(isNightMode);
		event.post();
	}

	/**
	 * Uses the SDK's application context, so ONewsSdk must already hold one when this is called.
	 */
	public static void sendModeChanged(boolean isNightMode) {
		Intent intent = new Intent();
		intent.setAction(ACTION_MODE_CHANGED);
		intent.putExtra(EXTRA_MODE_CHANGED, isNightMode);
		intent.setClass(ONewsSdk.INSTANCE.getAppContext(),
				LocalServiceSdk.class);
		ONewsSdk.INSTANCE.getAppContext().startService(intent);
	}

}
