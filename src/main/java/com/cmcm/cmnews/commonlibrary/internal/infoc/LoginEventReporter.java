/*
 * Adapts the login SDK's LoginInfocReporter interface to this module's events, turning each
 * reportLanding call into one LandingEvent that is sent at once.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

import com.cmcm.cn.loginsdk.report.infoc.LoginInfocReporter;

public class LoginEventReporter implements LoginInfocReporter {

    public static LoginEventReporter getInstance() {
        // INSTANCE is created when SingletonHolder is first used, which is the first getInstance
        // call.
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void reportLanding(int source, byte smsCode, byte status, int landing) {
        // The setters write distinct keys, so their order does not affect the report.
        new LandingEvent()
                .setSource(source)
                .setLanding(landing)
                .setSmsCode(smsCode)
                .setStatus(status)
                .send();
    }


    static class SingletonHolder {

        static LoginEventReporter INSTANCE = new LoginEventReporter();
    }
}
