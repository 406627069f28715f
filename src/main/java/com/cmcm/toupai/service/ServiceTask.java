/*
 * Packs a task's class name and parameter bundle into an intent, then starts TaskRunnerService
 * with it. On the service side, getTaskFromIntent rebuilds the task by reflection and attaches the
 * bundle. run then hands that bundle to the subclass's procTask.
 */
package com.cmcm.toupai.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cm.gags.common.AppContext;

public abstract class ServiceTask implements Runnable {
	
	//keys of the intent extras read by the service
	public static final String TASK_PARAMS = "remote_task_params";
	public static final String TASK_CLASS = "remote_task_class_name";

	protected Bundle mParams;
	
	public static ServiceTask getTaskFromIntent(Intent intent) {
		ServiceTask task = null;
		String clsName = intent.getExtras().getString(TASK_CLASS);
		if (!TextUtils.isEmpty(clsName)) {
			try {
				Bundle params = intent.getBundleExtra(TASK_PARAMS);
				// Subclasses need an accessible no-argument constructor; an unknown class or a
				// non-ServiceTask class is swallowed and the method returns null.
				task = (ServiceTask)Class.forName(clsName).newInstance();
				
				//only do this after task is newInstance correctly.
				task.mParams = params;
			} catch (Exception e) {
				//ignore.
			}
		}
		return task;
	}
	
	public static void startServiceTask(Bundle params, Class cls) {
		Intent intent = new Intent(TaskRunnerService.ACTION_NEW_TASK);
		intent.setClass(AppContext.getContext(), TaskRunnerService.class);
		intent.putExtra(TASK_PARAMS, params);
		intent.putExtra(TASK_CLASS, cls.getName());
		AppContext.getContext().startService(intent);
	}

	protected ServiceTask() {
	}
	
	protected abstract void procTask(final Bundle params);
	
	protected Bundle getParams() {
		return mParams;
	}
	
	@Override
	public void run() {
		procTask(mParams);
	}

}
