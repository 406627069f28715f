/*
 * Tracks playback of one video and turns player events into reports. onStartLoading, onPrepared
 * and onRestart set the timers. Pause, stop, complete and error each call report, which measures
 * the times, picks a status and percent, sends a PlayerReport and clears the timers. reportStart
 * sends a separate start-of-play event.
 */
package com.cmcm.toupai.report;

import android.text.TextUtils;

import com.cmcm.toupai.protocol.model.ChannelVideoInfo;

public class PlayerReportHelper {

	private String mAction;
	private String mPosition;
	private ChannelVideoInfo mVideoInfo;
	private long mStartLoadingTime = -1;
	private long mPreparedTime = -1;
	private long mStartPlaying = -1;
	private String mSourceUrl = null;
	private String mChannelID = "";
	private int mDuration = -1;
	private boolean mAutoPlay;

	public static PlayerReportHelper create(String position, ChannelVideoInfo videoInfo) {
		return new PlayerReportHelper("4", position, videoInfo);
	}

	private PlayerReportHelper(String action, String position,
			ChannelVideoInfo videoInfo) {
		mAction = action;
		mPosition = position;
		mVideoInfo = videoInfo;
	}

	public void setChannelID(String channelID) {
		mChannelID = channelID;
	}

	/**
	 * Negative durations are ignored, so -1 keeps meaning unknown.
	 */
	public void setVideoDuration(int duration) {
		if (duration >= 0) {
			mDuration = duration;
		}
	}

	public void setSourceUrl(String url) {
		mSourceUrl = url;
	}

	public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
	}

	public void onPause(int pausePosition) {
		this.report(0, false, pausePosition);
	}

	public void onStop(int pausePosition) {
		this.report(0, false, pausePosition);
	}

	public void onComplete() {
		this.report(0, true, -1);
	}

	public void onError(int what, int extra) {
		this.report(what, false, -1);
	}

	public void onRestart() {
		mStartPlaying = System.currentTimeMillis();
	}

	public void onStartLoading() {
		mStartLoadingTime = System.currentTimeMillis();
	}

	public void onPrepared() {
		mPreparedTime = System.currentTimeMillis();
		mStartPlaying = mPreparedTime;
	}

	private void report(int largeErrorCode, boolean playComplete,
			int pausePosition) {

		int loadingTime = 0;

		if (mStartLoadingTime != -1 && mPreparedTime != -1
				&& mPreparedTime - mStartLoadingTime > 0) {
			// Loading time runs from load start to the play timer, which onPrepared sets to the
			// prepared moment; for example, loading at 1000 and prepared at 1800 gives 800.
			loadingTime = (int) (mStartPlaying - mStartLoadingTime);
		}
		int playDuration = 0;
		if (mStartPlaying != -1) {
			playDuration = (int) (System.currentTimeMillis() - mStartPlaying);
		}

		// Nothing is sent when no time was measured and there is no error; for example, a second
		// pause after the timers were cleared sends nothing.
		if (loadingTime == 0 && playDuration == 0 && largeErrorCode == 0) {
			return;
		}

		// Status is 50 on completion, 40 on a pause or stop, 29 on an error, and 10 for error code
		// -2.
		String status = "50";
		if (largeErrorCode != 0) {
			status = "29";
			if (largeErrorCode == -2) {
				status = "10";
			}
		} else if (!playComplete) {
			status = "40";
		}

		PlayerReport report = PlayerReport.create(mAction, mPosition,
				mVideoInfo.getVideoID(), mAutoPlay, status, loadingTime, 0,
				playDuration, mDuration, mSourceUrl, mVideoInfo.getCPack(),
				mVideoInfo.getUPack());

		if (!TextUtils.isEmpty(mChannelID)) {
			report.setChannelID(mChannelID);
		}

		if (largeErrorCode == 0 && !playComplete && mDuration != -1
				&& pausePosition > 0) {
			int completePercent = 100;

			// The percent is the pause position over the duration. A pause within 500 ms of the
			// end, or past the end, counts as 100; for example, a pause at 3000 of 10000 gives 30,
			// and a pause at 9700 gives 100.
			if (mDuration - pausePosition >= 500
					&& pausePosition <= mDuration) {
				completePercent = pausePosition * 100 / mDuration;
			}
			report.setCompletePercent(completePercent);
		} else if (playComplete) {
			report.setCompletePercent(100);
		}

		ReportMan.getInstance().report(report, true);

		// The timers are cleared so that a later event with no new prepare or restart is skipped
		// by the check above.
		mStartLoadingTime = -1;
		mStartPlaying = -1;
		mPreparedTime = -1;
		mAutoPlay = false;
	}


	public void reportStart() {
		String position = mPosition;

		if (mAction.equals("420")) {
			position = "24";
		}else if(mAction.equals("410")){
			position = "21";
		}

		StartVideoReport report = StartVideoReport.createPlayReportRequest(
				position, mChannelID, mVideoInfo.getVideoID(),
				mVideoInfo.getCPack(), mAutoPlay, mVideoInfo.getUPack());
		ReportMan.getInstance().report(report, true);
	}
}
