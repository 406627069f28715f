/*
 * BaseModel whose call posts the addCoin request for a uuid taken from GetUUidModel's result.
 * getCall builds a task JSON of task type, uuid and current time. It nests that JSON under
 * KEY_COMM_EXTRA_TASK_INFO beside RewardTaskParams.common and posts the result without encoding.
 * addCoin runs the call through getRefreshData.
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
 * Adds the coins of the reward that GetUUidModel's uuid names.
 */
public class TypeEarnAddModel extends BaseModel<AddCoinBean> {
    private final Context context;
    private final String uuid;
    private final int taskType;

    public TypeEarnAddModel(Context context, String uuid) {
        // The two-argument form sends task_conf_id 0.
        this(context, uuid, 0);
    }

    public TypeEarnAddModel(Context context, String uuid, int taskType) {
        this.context = context;
        this.uuid = uuid;
        this.taskType = taskType;
    }

    @Override
    protected Call<BaseResponse2<AddCoinBean>> getCall() {
        JSONObject task = new JSONObject();
        try {
            task.put("task_conf_id", taskType);
            // JSONObject.put with a null value removes the key, so a null uuid produces a request
            // with no uuid key.
            task.put("uuid", uuid);
            task.put("timestamp", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            // With literal keys and these value types, put is not expected to fail, so the
            // unchecked rethrow should not fire.
            throw new IllegalStateException(e);
        }
        String json = EarnModelUtils.createJson(RewardTaskParams.common(context), KEY_COMM_EXTRA_TASK_INFO, task.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.getBytes());
        return HttpManager.getInstance().createForBaseUrl("https://shop.example", KTypeEarnCoinApi.class).addCoin(body);
    }

    public void addCoin(DataSource.OnLoadDataResultCallback callback) {
        getRefreshData(false, callback);
    }
}
