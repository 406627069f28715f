/*
 * Stand-in for the crash-reporting SDK's server settings: the region that crash reports are filed
 * under. This stand-in sends nothing; CrashReporter writes the region into each crash file.
 */
package com.cleanmaster.base.crash.report;

public class ReportServer {

    public enum Region {
        CN
    }

    public static class Settings {
        private static Region region;

        public static void setRegion(Region value) {
            region = value;
        }

        public static Region getRegion() {
            return region;
        }
    }
}
