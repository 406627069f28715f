/*
 * Static entry point that sets up and drives InfocStore. init must run first: it builds the cached
 * public fields through PublicData and registers them with the public, active and sactive table
 * names. The other methods pass straight through to InfocStore.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;

import com.cm.base.infoc.InfocStore;
import com.cmcm.cmnews.commonlibrary.internal.log.DebugLogHolder;

public class InfocManager {
	private static final String TAG = "b";

	private static final String PUBLIC_PREFIX = "cmnewscn";
	private static final String PUBLIC_TABLE = PUBLIC_PREFIX + "_public"; // 公共字段存储的表名
	private static final String ACTIVE_TABLE = PUBLIC_PREFIX + "_infoc_active"; // 上报活跃用户的表名
	private static final String SACTIVE_TABLE = PUBLIC_PREFIX + "_infoc_sactive"; // 上报活跃用户的表名

	public static void init(final Application application) {
		// A null application is ignored, and InfocStore is then never initialised by this call.
		if (null == application) {
			return;
		}
		// PublicData caches this object, so a repeated init reuses the first values.
		ContentValues publicData = PublicData.buildPublicValues(application);
		DebugLogHolder.info("", "publicData = " + publicData);

		InfocStore.init(application, PUBLIC_TABLE, publicData, ACTIVE_TABLE, SACTIVE_TABLE);
		// Debug mode is switched off right after init.
		InfocStore.setDebug(false); // RELEASE debug 为False
	}
	
	public static void flush() {
		InfocStore.flush();
	}

	public static void start(Context context) {
		InfocStore.start(context);
	}

	public static void stop(Context context) {
		InfocStore.stop(context);
	}

	public static void startForced(Context context) {
		// Same as start but passes true as the extra flag.
		InfocStore.start(context, true);
	}
}
