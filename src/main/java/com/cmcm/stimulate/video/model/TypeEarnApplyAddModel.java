/*
 * Asks the reward service to open or create a red packet for a task type, sending its parameters
 * as an encrypted JSON body. openRedPackage first makes sure a device-login access token is
 * stored. When the token is missing, it runs a device login through the ad SDK host's context,
 * then calls the inherited getRefreshData. getCall is the BaseModel override that builds the
 * Retrofit call from the fields set in the constructor. Every failure on the login path reaches
 * the callback as onLoadError(-1).
 */
package com.cmcm.stimulate.video.model;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.api.sdk.init.HostInfo;
import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.stimulate.knifegame.base.BaseModel;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.util.RewardLog;
import com.cmcm.stimulate.video.api.KTypeEarnCoinApi;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.model.BaseResponse2;
import com.telbenex.keyboard.commonutils.StartupHelper;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class TypeEarnApplyAddModel extends BaseModel<OpenRedPackageBean> {
	private Context context;
	/**
	 * Chooses both the endpoint and the body shape in getCall. The one-argument constructor leaves
	 * it 0, and the time window and packet id stay 0 unless the five-argument constructor is used.
	 */
	private int mTaskType;
	private long mStartTime;
	private long mEndTime;
	private int mPacketId;

	public TypeEarnApplyAddModel(Context context) {
		this.context = context;
	}

	public TypeEarnApplyAddModel(Context context, int taskType) {
		this.context = context;
		this.mTaskType = taskType;
	}

	public TypeEarnApplyAddModel(Context context, int taskType, long startTime,
			long endTime, int packetId) {
		this.context = context;
		this.mTaskType = taskType;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
		this.mPacketId = packetId;
	}

	@Override
	protected Call<BaseResponse2<OpenRedPackageBean>> getCall() {
		Map<String, Object> param = addCommonParameter(context);
		// Types 1 and 12 call openRedPakage with only red_packet_type added to the common
		// parameters. Every other type calls createRedPakage and also sends the time window.
		if (mTaskType == 1
				|| mTaskType == 12) {
			param.put("red_packet_type", mTaskType);
			// 加密
			RewardLog.e(new JSONObject(param).toString());
			// EarnModelUtils encrypts the JSON text, and the resulting bytes become the request
			// body, still labelled application/json.
			byte[] encryptParam = EarnModelUtils.encryptionParameter((new JSONObject(param)
					.toString()).getBytes());
			RequestBody requestBody = RequestBody.create(MediaType
					.parse("application/json"), encryptParam);
			return HttpManager.getInstance()
					.createForBaseUrl("https://reward.example",
							KTypeEarnCoinApi.class).openRedPakage(
							requestBody);
		} else {
			param.put("start_time", mStartTime);
			param.put("end_time", mEndTime);
			// Only types 6 and 8 carry a packet id. For example, type 6 with start 1000, end 2000
			// and packet 42 sends start_time 1000, end_time 2000, red_packet_id 42 and
			// red_packet_type 6.
			if (mTaskType == 6 || mTaskType == 8) {
				param.put("red_packet_id", mPacketId);
			}
			param.put("red_packet_type", mTaskType);
			RewardLog.e(new JSONObject(param).toString());

			// 加密
			byte[] encryptParam = EarnModelUtils.encryptionParameter((new JSONObject(param)
					.toString()).getBytes());
			RequestBody requestBody = RequestBody.create(MediaType
					.parse("application/json"), encryptParam);
			return HttpManager.getInstance()
					.createForBaseUrl("https://reward.example",
							KTypeEarnCoinApi.class)
					.createRedPakage(requestBody);
		}
	}

	public void openRedPackage(
			final DataSource.OnLoadDataResultCallback<BaseResponse2<OpenRedPackageBean>> callback) {
		String accessToken = AppSaveAccountInfoUtils
				.getDeviceLoginAccessToken(context);
		// An empty token leads to device login. A null host info or host context ends the call at
		// once with error -1, and no login is attempted.
		if (TextUtils.isEmpty(accessToken)) {
			HostInfo hostInfo = ServiceLocator.getAdSdk().getHostInfo();
			if (hostInfo == null) {
				callback.onLoadError(-1);
				return;
			}
			Context ctx = hostInfo.getContext();
			if (null == ctx) {
				callback.onLoadError(-1);
				return;
			}

			LoginSDK.getInstance().doDeviceLogin(ctx,
					new LoginSDK.DeviceLoginCallback() {
						@Override
						public void onSuccess() {
							getRefreshData(true, callback);
						}

						@Override
						public void onError() {
							// The login answers on its worker thread; results go to the main thread.
							StartupHelper.post(0, new Runnable() {
								@Override
								public void run() {
									callback.onLoadError(-1);
								}
							});
						}
					});
		} else {
			getRefreshData(true, callback);
		}
	}
}
