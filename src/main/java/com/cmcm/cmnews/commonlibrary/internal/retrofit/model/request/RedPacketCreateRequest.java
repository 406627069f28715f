/*
 * Creates a red packet on the task server. createRedPacket and createVideoRedPacket fill the
 * common params, add packet fields with putParam, and pass this object to send as the RequestStep.
 * Its execute posts the built body, and its fail reports an error. A reply succeeds only with
 * "status" 200, and the "data" object then becomes a RewardInfo. Any other status goes to the
 * listener with the server's msg. A null body, a missing status or a transport failure gives
 * -100001 with an empty message.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.RetrofitClient;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.RewardInfo;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 创建红包
 */

public class RedPacketCreateRequest extends BaseTaskRequest implements BaseTaskRequest.RequestStep {

    // 创建红包的接口
    private static final String CREATE_PATH = "v1/api/red_packet/createRedPacket";

    private static final String RED_PACKET_TYPE_KEY = "red_packet_type";
    private static final String START_TIME_KEY = "start_time";
    private static final String END_TIME_KEY = "end_time";

    private static final String VIDEO_ID_KEY = "video_id";
    private static final String NEWS_VIDEO_ID_KEY = "news_video_id";

    /**
     * Every callback checks this for null, so results that arrive while no listener is set are
     * dropped.
     */
    private BaseTaskRequest.ResultCallback<RewardInfo> listener;

    public void setListener(ResultCallback<RewardInfo> listener) {
        this.listener = listener;
    }

    /**
     * The caller's category is sent unchanged as red_packet_type.
     */
    public void createRedPacket(Context context, int category) {
        fillCommonParams(context);

        putParam(RED_PACKET_TYPE_KEY, category);

        send(context, this);
    }

    /**
     * 创建视频时长红包
     * @param startTime 任务开始时间
     * @param endTime 任务结束时间
     */
    public void createVideoRedPacket(Context context, String newsVideoId, long startTime, long endTime) {

        fillCommonParams(context);

        // Video-duration packets always use type 12, the same type that RedPacketInfoRequest.fetch
        // asks about.
        putParam(RED_PACKET_TYPE_KEY, 12);
        putParam(NEWS_VIDEO_ID_KEY, newsVideoId);
        // The start and end times are sent as given, with no conversion.
        putParam(START_TIME_KEY, startTime);
        putParam(END_TIME_KEY, endTime);

        send(context, this);

    }

    @Override
    public void execute(RequestBody postBody) {
        // The host is fixed here rather than taken from AuthenticatedRequest.BASE_URL.
        String url = "https://api.example/" + CREATE_PATH;

        Call<JsonObject> call = RetrofitClient.getInstance().getApiService().postCreateRedPacket(url, postBody);
        RetrofitClient.getInstance().enqueue(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                JsonObject jsonObject = response.body();

                if(jsonObject == null) {
                    if(listener != null) {
                        listener.onError(-100001, "");
                    }

                    return;
                }

                JsonElement statusElement = jsonObject.get("status");
                JsonElement msgElement = jsonObject.get("msg");

                if(statusElement == null) {
                    if(listener != null) {
                        listener.onError(-100001, "");
                    }

                    return;
                }

                int status = statusElement.getAsInt();
                // A missing msg becomes "", so listeners always receive a non-null message.
                String msg = msgElement == null ? "" : msgElement.getAsString();

                // Status 200 is the only success value. For example, status 403 with msg "limit"
                // reaches the listener as onError(403, "limit").
                if(status != 200) {
                    if(listener != null)
                        listener.onError(status, msg);

                    return;
                }

                // The whole "data" object goes to RewardInfo.fromJson, and its result is passed to
                // onSuccess as returned.
                RewardInfo rewardInfo = RewardInfo.fromJson(jsonObject.get("data").getAsJsonObject());

                if(listener != null)
                    listener.onSuccess(rewardInfo);
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                if(listener != null) {
                    listener.onError(-100001, "");
                }
            }
        });
    }

    /**
     * Uses the same -100001 code and empty message as a null body or a transport failure.
     */
    @Override
    public void fail() {
        if(listener != null) {
            listener.onError(-100001, "");
        }
    }
}
