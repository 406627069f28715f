package com.cm.gags.common;

public final class R {
    private R() {
    }

    /**
     * 字符串
     */
    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0053;
    }
}
