/*
 * Handles task intents on the IntentService worker thread, one at a time, and runs each rebuilt
 * task synchronously there; intents with any other action are ignored. onCreate runs
 * ThreadUtils.init before any intent is handled. onBind returns null, so the service can only be
 * started, not bound.
 */
package com.cmcm.toupai.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cm.gags.common.ThreadUtils;

public class TaskRunnerService extends IntentService {

	public static final String ACTION_NEW_TASK = "com.cm.gags.service.new_task";

	public TaskRunnerService(String name) {
		super(name);
	}
	
	public TaskRunnerService() {
		super("");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && ACTION_NEW_TASK.equals(intent.getAction())) {
			ServiceTask task = ServiceTask.getTaskFromIntent(intent);
			if (task != null) {
				task.run();
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ThreadUtils.init();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
