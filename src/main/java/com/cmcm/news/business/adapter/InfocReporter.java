/*
 * Turns ad SDK report strings into InfocStore rows. The content is parsed as a JSON object, each
 * top-level key is copied into ContentValues with its value turned into a string, and the row is
 * stored under the given table with the cache flag passed through. Debug mode only adds logging.
 */
package com.cmcm.news.business.adapter;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.cm.base.infoc.InfocStore;
import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.api.sdk.init.AdReportSink;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InfocReporter implements AdReportSink {

	private static final String LOG_TAG = "ADSDK_INFOC";

	@Override
	public void report(String tableName, String content, boolean infocCache) {
		// A null or empty table or content is dropped; the error is logged only in debug mode.
		if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(content)) {
			if(AdSdkImpl.getInstance().getHostInfo().isDebug()){
				Log.e(LOG_TAG, "InfocReporter [report] tableName or reportString is Empty");
			}
			return;
		}
		try {
			JSONObject jb = new JSONObject(content);
			ContentValues values = new ContentValues();
			Iterator iterator = jb.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				// String.valueOf flattens every value, so nested objects and arrays become their
				// JSON text and numbers lose their type, e.g. {"n":1} stores "1".
				values.put(key, String.valueOf(jb.get(key)));
			}
			InfocStore.report(tableName, values, infocCache);
			if (AdSdkImpl.getInstance().getHostInfo().isDebug()) {
				Log.e(LOG_TAG, tableName + " start report, data is " + content);
			}
		} catch (JSONException e) {
			// Malformed JSON is printed and nothing is stored, because InfocStore.report runs only
			// after parsing succeeds.
			e.printStackTrace();
		}
	}

}
