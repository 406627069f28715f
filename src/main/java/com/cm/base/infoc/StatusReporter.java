/*
 * Sends status events through InfocStore, each call first pointing the shared InfocConfig endpoint
 * at the given PUBLIC string plus an uptime parameter. The two methods differ only in the event
 * name they report.
 */
package com.cm.base.infoc;

import android.content.ContentValues;
import android.text.TextUtils;

import com.cm.base.infoc.log.Logger;

public class StatusReporter {
    /**
     * An empty PUBLIC aborts the report, throwing in debug mode; otherwise the endpoint set here
     * stays in the singleton until something overwrites it.
     */
    public void reportStatus( String pkg,String status, String reason, String network, String extra, String PUBLIC) {
        InfocHelper.ensureInit();
        Logger.debug("publicData：" + PUBLIC);
        if (TextUtils.isEmpty(PUBLIC)) {
            if (InfocConfig.isDebug()) {
                throw new RuntimeException("reportGetVersionStatu: publicData is null");
            }
            return;
        }
        // Seconds since the epoch, used both in the endpoint query and as the uptime2 field so the
        // two values match.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        InfocConfig.getInstance().setEndpoint(PUBLIC + "&uptime=" + time);
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("status", status);
        values.put("reason", reason);
        values.put("network", network);
        values.put("extra", extra);
        values.put("uptime2", time);
        InfocStore.report("cmbase_cube_version", values,true);
    }

    /**
     * Same flow as reportStatus, without the debug log line.
     */
    public void reportMessage( String pkg,String status, String reason, String network, String extra, String PUBLIC) {
        InfocHelper.ensureInit();
        if (TextUtils.isEmpty(PUBLIC)) {
            if (InfocConfig.isDebug()) {
                throw new RuntimeException("reportGetVersionStatu: publicData is null");
            }
            return;
        }
        String time = Long.toString(System.currentTimeMillis() / 1000);
        InfocConfig.getInstance().setEndpoint(PUBLIC + "&uptime=" + time);
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        values.put("status", status);
        values.put("reason", reason);
        values.put("network", network);
        values.put("extra", extra);
        values.put("uptime2", time);
        InfocStore.report("cmbase_cube_msgadv", values,true);
    }
}
