/*
 * Activity base that runs incoming events on the UI thread and passes posted messages through a
 * handler that subclasses can filter. onEvent switches to the UI thread and calls
 * onEventDispatched. sendEventMessage queues a Message whose handling proceeds only while
 * dispatchEnabled is true and shouldInterceptMessage returns false.
 */
package com.cmcm.ad.market.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcm.ad.common.util.event.Event;
import com.cmcm.ad.common.util.event.EventReceiver;

/**
 * 基于事件的activity，可以处理事件
 */
public class EventBasedActivity extends GATrackedBaseActivity implements EventReceiver {
	boolean active = true;
	boolean dispatchEnabled = true;

	// 处理message
	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dispatchEnabled && !shouldInterceptMessage(msg)) {
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * 发送事件.
	 *
	 * @param eventId
	 *            事件ID
	 * @param param1
	 *            参数1
	 * @param param2
	 *            参数2
	 * @param obj
	 *            对象数据
	 */
	protected void sendEventMessage(int eventId, int param1, int param2, Object obj) {
		// what is the message's event id, with arg1, arg2 and obj carrying the parameters.
		messageHandler.sendMessage(messageHandler.obtainMessage(eventId, param1, param2, obj));
	}

	/*
	 * 由本类负责切换到主线程，子类直接处理onEventDispatched
	 */
	@Override
	public final void onEvent(final Event event) {

		// 在UI线程执行onEventDispatched
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onEventDispatched(event);
			}

		});
	}

	@Override
	protected void applyTheme(Bundle savedInstanceState, int style) {
		super.applyTheme(savedInstanceState, style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (active) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (active) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void setActive(boolean enable) {
		active = enable;
	}

	/**
	 * 判断是否要拦截消息.
	 *
	 * @param msg
	 *            消息
	 * @return true, 如果拦截
	 */
	protected boolean shouldInterceptMessage(Message msg) {
		return false;
	}

	protected void onEventDispatched(Event event) {

	}

}
