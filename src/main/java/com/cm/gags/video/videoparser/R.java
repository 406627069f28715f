package com.cm.gags.video.videoparser;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131689555;

        private string() {
        }
    }
}
