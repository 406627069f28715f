/*
 * Holds process-wide reporting settings in a lazily created singleton that other code reads and
 * changes through getters and setters. Besides plain settings such as app key, endpoint and common
 * values, it tracks a session id that refreshSessionId renews at most once per 30 seconds, either
 * locally or through SessionManager on a background thread.
 */
package com.cm.base.infoc;

import android.app.Application;
import android.content.ContentValues;
import android.util.Log;

import com.cm.base.infoc.util.SessionManager;

import java.util.concurrent.Executors;

//* 每一次应用进程初始化一次
// * 唯一实例
// * 存储客户端的参数
public class InfocConfig {
    private static InfocConfig instance = null;

    private Application application;
    /**
     * Static, unlike the other settings, so isDebug can be checked without an instance; setDebug
     * still writes this one shared field.
     */
    private static boolean debug = false;
    private String appKey;
    private String userId;
    private String deviceId;

    private ContentValues commonValues;
    private boolean realtime;
    private String endpoint;
    private String sessionId;
    private boolean testMode;
    /**
     * Volatile, like lastSessionTime, so a write on one thread is seen by reads on others.
     */
    private volatile boolean reportEnabled;
    private volatile long lastSessionTime;
    private boolean asyncSession;
    private boolean localOnly;

    private InfocConfig() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static InfocConfig getInstance() {
        if (instance == null) {
            instance = new InfocConfig();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application pApplication) {
        application = pApplication;
    }

    public static boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean pDebug) {
        debug = pDebug;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String pAppKey) {
        appKey = pAppKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String pDeviceId) {
        deviceId = pDeviceId;
    }

    public ContentValues getCommonValues() {
        return commonValues;
    }

    public void setCommonValues(ContentValues pCommonValues) {
        commonValues = pCommonValues;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void setRealtime(boolean pRealtime) {
        realtime = pRealtime;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String pEndpoint) {
        endpoint = pEndpoint;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(boolean pReportEnabled) {
        reportEnabled = pReportEnabled;
    }

    /**
     * Renews only when more than 30000 ms have passed since the last renewal; lastSessionTime
     * starts at 0, so the first call always renews. Example: renewed at t, a call at t+20000 does
     * nothing, one at t+31000 renews again. In async mode the new id is assigned later on a new
     * executor thread, while lastSessionTime is updated at once.
     */
    public void refreshSessionId() {
        long time = System.currentTimeMillis();
        if (time - lastSessionTime > 30 * 1000) {
            if (asyncSession && !isLocalOnly()) {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sessionId = SessionManager.getInstance().getSessionId();
                    }
                });
            } else {
                sessionId = generateSessionId();
            }
            lastSessionTime = time;
            if (debug) {
                Log.d(InfocConstants.TAG, "updateSessionid: " + sessionId);
            }
        }
    }

    /**
     * Builds the id from the current millisecond count followed by the text from
     * RandomUtils.randomString(6).
     */
    private String generateSessionId() {
        long time = System.currentTimeMillis();
        return time + RandomUtils.randomString(6);
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean pTestMode) {
        testMode = pTestMode;
    }

    public boolean isAsyncSession() {
        return asyncSession;
    }

    public void setAsyncSession(boolean pAsyncSession) {
        asyncSession = pAsyncSession;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public void setLocalOnly(boolean pLocalOnly) {
        localOnly = pLocalOnly;
    }
}
