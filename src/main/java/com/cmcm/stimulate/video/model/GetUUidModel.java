/*
 * BaseModel that builds the applyCoin call whose ApplyAddCoinBean carries a reward uuid. getCall
 * builds a task JSON and nests it under KEY_COMM_EXTRA_TASK_INFO beside RewardTaskParams.common
 * through EarnModelUtils.createJson. It then posts the result as plain JSON to the shop base URL.
 * getUUid runs that call through BaseModel.getRefreshData.
 */
package com.cmcm.stimulate.video.model;

import android.content.Context;

import com.cmcm.stimulate.knifegame.base.BaseModel;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.video.api.KTypeEarnCoinApi;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.model.BaseResponse2;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Asks the shop server for the uuid of a reward (a video watched for a task, a red packet or a sign-in);
 * TypeEarnAddModel then adds its coins with that uuid.
 */
public class GetUUidModel extends BaseModel<ApplyAddCoinBean> {
    private final Context context;
    private final int taskType;
    private final long startTime;
    private final long endTime;
    private final int packetId;

    public GetUUidModel(Context context, int taskType) {
        // The short form passes zeros, so endTime is 0 and no red-packet fields are sent.
        this(context, taskType, 0, 0, 0);
    }

    public GetUUidModel(Context context, int taskType, long startTime, long endTime, int packetId) {
        this.context = context;
        this.taskType = taskType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.packetId = packetId;
    }

    @Override
    protected Call<BaseResponse2<ApplyAddCoinBean>> getCall() {
        JSONObject task = new JSONObject();
        try {
            task.put("task_conf_id", taskType);
            // The current time in milliseconds is sent as a string and is read again each time
            // getCall builds the request.
            task.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // Only endTime decides whether the packet window and id are sent; startTime and
            // packetId are ignored when endTime is zero or negative.
            if (endTime > 0) {
                task.put("start_time", startTime);
                task.put("end_time", endTime);
                task.put("red_packet_id", packetId);
            }
        } catch (JSONException e) {
            // put fails only on a null key or a non-finite double, and neither is possible with
            // these literal keys and values, so this rethrow is not expected to fire.
            throw new IllegalStateException(e);
        }
        String json = EarnModelUtils.createJson(RewardTaskParams.common(context), KEY_COMM_EXTRA_TASK_INFO, task.toString());
        // Unlike the red-packet body, this JSON is sent as it is, without the XOR step.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.getBytes());
        return HttpManager.getInstance().createForBaseUrl("https://shop.example", KTypeEarnCoinApi.class).applyCoin(body);
    }

    public void getUUid(DataSource.OnLoadDataResultCallback callback) {
        getRefreshData(false, callback);
    }
}
