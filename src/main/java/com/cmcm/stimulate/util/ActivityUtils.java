/*
 * Starts activities either by intent action with extras built from a flat key/value argument list,
 * or by explicit class. Both paths add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity,
 * which Android requires for starting an activity from such a context.
 */
package com.cmcm.stimulate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {

	public static final String ACTION_THEME_HOME = "cmcm.keyboard.theme.center_cn";
	public static final String ACTION_NEWS = "panda.keyboard.emoji.theme.news_list";
	public static final String ACTION_SWITCH = "panda.keyboard.emoji.theme.switch";
	public static final String ACTION_BILLING = "cmcm.keyboard.theme.billing";
	public static final String ACTION_BILLING_THEME = "cmcm.keyboard.theme.billing_theme";

	public static final String KEY_URL = "url";
	public static final String KEY_INLET = "inlet";
	public static final String KEY_SWITCH_VALUE = "value";
	public static final String KEY_HAS_REWARD = "has_reward";
	public static final String KEY_FROM_TABLE_ICON = "from_table_icon";
	public static final String KEY_NEED_INVOKE_ORIGIN = "need_calback";

	public static final String KEY_EXTERNAL = "external";

	/**
	 * 传参格式 ：key,value,key,value。。。
	 *
	 * @param action  目标界面的action
	 * @param params  传参格式 ：key,value,key,value。。。
	 */
	public static void startActivity(final Context context, final String action, final Object... params) {
		Intent intent = new Intent(action);
		Bundle bundle = new Bundle();
		if (params != null && params.length > 0) {
			String key = null;
			// Even positions are keys and odd positions values: ("url", "a", "external", true)
			// puts url=a in the bundle and sets the new-task flag instead of a boolean extra. A
			// non-String key throws; values other than String or Boolean are skipped, and a
			// trailing key with no value is ignored.
			for (int i = 0; i < params.length; i++) {
				Object obj = params[i];
				if (i % 2 == 0) {
					if (obj instanceof String) {
						key = (String) obj;
					} else {
						throw new IllegalArgumentException("key should be string");
					}
				} else if (i % 2 == 1) {
					if (obj instanceof String) {
						bundle.putString(key, (String) obj);
					} else if (obj instanceof Boolean) {
						boolean toPost = (boolean) obj;
						// Only external=true becomes a flag and is not stored; external=false is
						// stored as an ordinary boolean extra.
						if (KEY_EXTERNAL.equals(key) && toPost) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						} else {
							bundle.putBoolean(key, toPost);
						}
					}
				}
			}
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtras(bundle);
		// Limiting the intent to this app's package makes the action resolve only to activities of
		// this app.
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class clazz) {
		Intent intent = new Intent();
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setClass(context, clazz);
		context.startActivity(intent);

	}
}
