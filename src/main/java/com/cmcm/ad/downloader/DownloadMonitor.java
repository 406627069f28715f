/*
 * Watches framework task changes whose message equals the APK MIME type and acts on two state
 * codes: 2 shows a one-time toast in test environments, and 3 rebuilds an ad item from the
 * download's extra JSON, reports it and caches it in the main process, then starts installation.
 * It is a lazy singleton whose registerCompleteListener is called from CmsDownloadHelper.init; the
 * toastShown flag is shared by all tasks and reset on each state-3 event.
 */
package com.cmcm.ad.downloader;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.R;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.data.dataProvider.adlogic.model.AdItem;
import com.cmcm.ad.report2.AppDownloadReport;
import com.cmcm.ad.utils.AppEnvironment;
import com.cmcm.download.framework.DownloadListener2;
import com.cmcm.download.task.DownloadState;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMonitor{
	private static final String TAG = "b";
	private static volatile DownloadMonitor instance;
	
	private DownloadMonitor() {
	}
	
	public static DownloadMonitor getInstance() {
		if (instance == null) {
            synchronized (DownloadMonitor.class) {
                if (instance == null) {
                    instance = new DownloadMonitor();
                }
            }
        }
        return instance;
	}
	
	/**
	 * One flag for all tasks: after the first toast, no task shows another until some task reaches
	 * state 3.
	 */
	private boolean toastShown = false;
	/** 
	 * 注册下载成功监听器
	 * 监听下载成功并向主进程插入广告及上报下载完成事件
	 */
	public void registerCompleteListener(){
        // Each call registers another anonymous listener; none is removed here.
        com.cmcm.download.DownloadManager2.getInstance().addTaskListener(new DownloadListener2() {
			
			@Override
			public void onTaskChanged(DownloadState state) {
				if (state == null) {
					return;
				}
				// Only states whose message field equals the APK MIME type, compared ignoring
				// case, go further.
				if(!"application/vnd.android.package-archive".equalsIgnoreCase(state.message)){
					return;
				}
				if(state.getState() == 2 && AppEnvironment.isTestEnvironment()) {
					if(!toastShown && AdSdkImpl.getInstance().getHostInfo().getContext() != null){
						Toast.makeText(AdSdkImpl.getInstance().getHostInfo().getContext(), 
								AdSdkImpl.getInstance().getHostInfo().getContext().getString(R.string.webview_download_toast)+state.getTitle(), Toast.LENGTH_SHORT).show();
						toastShown = true;
					}
				}else if (state.getState() == 3) {
					toastShown = false;
					
					String packageName = state.getFileKey();
					if(TextUtils.isEmpty(packageName)){
						return;
					}
					
					String extra = state.getExtra();
					if(TextUtils.isEmpty(extra)){
						return;
					}
					
					int pos = -1;
					String posId = "";
					String des = "";
					int sugType = 0;
					int resType = 0;
					String rf = null;
					String hot = null;
					try {
						JSONObject obj = new JSONObject(extra);
						// getString throws when ext2 is absent or the extra is not JSON; the catch
						// then keeps the defaults set above, such as pos -1 and an empty posId.
						String ext2 = obj.getString("ext2");
						
						JSONObject ext2obj = new JSONObject(ext2);
						pos = ext2obj.optInt("x_posision", -1);
						sugType = ext2obj.optInt("sug_type", 0);
						resType = ext2obj.optInt("res_type", 0);
						des = ext2obj.optString("des", "");
						posId = ext2obj.optString("posid", "");
						rf = ext2obj.optString("rf", null);
						hot = ext2obj.optString("hot", "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					AdItem itemAd = new AdItem();
					itemAd.setFileKey(packageName);
					itemAd.setResType(resType);
					itemAd.setSugType(sugType);
					itemAd.setDesc(des);
					itemAd.setPosition(pos);
					
					// Matches the "1"/"0" string that CmsDownloadHelper.buildReportJson writes.
					if("1".equals(hot)) {
						itemAd.setHot(true);
					} else {
						itemAd.setHot(false);
					}
					
					Log.d(TAG, "posId = " + posId + ", 下载成功");
					 /**
		             * 插入广告数据并上报
		             */
					if(AppEnvironment.isMainProcess()) {
    					new AppDownloadReport().syncReport(packageName, state.getTitle(), state.getUrl(), posId, 0, state.getTotalMegabytes(), 0, 5);
    					ServiceLocator.getAdSdk().reportAdEvent(posId, 0, 7, (AdListener)null);
    					ServiceLocator.getAdCacheService().putAdItem(posId, itemAd, rf);
					}
					DownloadManager2.getInstance().installApk(AdSdkImpl.getInstance().getHostInfo().getContext(), state.getFilePath(), state.getFileKey());
				}
				
			}
		});
	
    }
}
