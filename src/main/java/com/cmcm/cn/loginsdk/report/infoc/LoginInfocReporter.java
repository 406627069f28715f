/*
 * Host-implemented sink for login landing-step reports, each given as four values.
 */
package com.cmcm.cn.loginsdk.report.infoc;

/**
 * Reports the login landing steps; the host app supplies it through LoginSDK.init.
 */
public interface LoginInfocReporter {
    void reportLanding(int source, byte smsCode, byte status, int landing);
}
