/*
 * Parses a CRLF-separated server reply whose first three lines must be a [common] header, a
 * result= entry and a time= entry.
 */
package com.cm.base.infoc;

import android.text.TextUtils;

public class ServerResult {
    public long time;
    public int result;
    public final static int STATUS_OK = 1;
    public final static int STATUS_FAIL = 0;

    public ServerResult() {
        time = 0;
        result = 0;
    }

    public boolean isSuccess() {
        return result == STATUS_OK;
    }

    /**
     * Returns null for empty input or a wrong header or key, but a default failed result for fewer
     * than three lines. Example: lines [common], result=1, time=42 give result 1 and time 42; a
     * non-numeric value is printed and leaves that field at 0.
     */
    public static ServerResult parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        String[] lines = response.split("\r\n");

        ServerResult sr = new ServerResult();
        if (lines == null || lines.length < 3) {
            return sr;
        }

        if (!lines[0].equals("[common]")) {
            return null;
        }

        if (!lines[1].startsWith("result=")) {
            return null;
        }
        try {
            String sResult = lines[1].substring("result=".length()).trim();
            sr.result = Integer.parseInt(sResult);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (!lines[2].startsWith("time=")) {
            return null;
        }
        try {
            String sTime = lines[2].substring("time=".length()).trim();
            sr.time = Long.parseLong(sTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return sr;
    }
}
