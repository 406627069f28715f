package com.cmcm.sdk.push;

import com.cmcm.sdk.log.SdkLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Part of the CM push SDK stand-in: posts one report as a form to the push SDK's report server
 * ({@value #REPORT_URL}, a placeholder host), off the caller's thread, as the SDK does from its
 * receivers.
 */
public final class PushUploader {
    static final String REPORT_URL = "http://push.example/c/";

    public static void post(final String table, final Map<String, String> fields) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : fields.entrySet()) {
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(REPORT_URL + "?table=" + table).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = c.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    SdkLog.b("report " + table + " -> " + c.getResponseCode());
                    c.disconnect();
                } catch (Exception e) {
                    SdkLog.b("report " + table + " failed: " + e);
                }
            }
        }, "push-report").start();
    }
}
