package com.cmcm.onews.sdk;

import android.os.Bundle;

/**
 * Implemented by the host to receive a command name with its Bundle data.
 */
public interface BundleCallback {

	/**
	 * 处理命令的回调
	 * @param cmd 命令
	 * @param data 数据
	 */
	void onBundleEvent(String cmd, Bundle data);
}
