package com.drarivik.browser_fast.player_sdk;

public final class R {
	private R() {
	}

	public static final class string {
		private string() {
		}
		public static final int VideoView_error_button = 0x7f0f0000;
        public static final int VideoView_error_text_invalid_progressive_playback = 0x7f0f0001;
        public static final int VideoView_error_text_unknown = 0x7f0f0002;
        public static final int app_name = 0x7f0f0053;
	}
}
