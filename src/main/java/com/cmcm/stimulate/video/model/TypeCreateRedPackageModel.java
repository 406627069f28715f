/*
 * BaseModel whose call posts to createRedPakage. BaseModel's common parameters plus the packet
 * type are turned into JSON, XOR-encoded by EarnModelUtils and sent as the body. createRedPekage
 * runs the call through getRefreshData and passes the whole BaseResponse2 to its callback.
 */
package com.cmcm.stimulate.video.model;

import android.content.Context;

import com.cmcm.stimulate.knifegame.base.BaseModel;
import com.cmcm.stimulate.knifegame.base.DataSource;
import com.cmcm.stimulate.video.api.KTypeEarnCoinApi;
import com.telbenex.common.http.HttpManager;
import com.telbenex.common.http.model.BaseResponse2;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Creates and opens a red packet of the given type on the reward server.
 */
public class TypeCreateRedPackageModel extends BaseModel<OpenRedPackageBean> {
    private final Context context;
    private final int packetType;

    public TypeCreateRedPackageModel(Context context, int packetType) {
        this.context = context;
        this.packetType = packetType;
    }

    @Override
    protected Call<BaseResponse2<OpenRedPackageBean>> getCall() {
        // The map from addCommonParameter is added to directly, so the packet type travels under
        // KEY_COMM_RED_PACKAGE_TYPE beside the common keys.
        Map<String, Object> param = addCommonParameter(context);
        param.put(KEY_COMM_RED_PACKAGE_TYPE, packetType);
        // The JSON text is turned into bytes with the platform's default charset and then XORed
        // byte by byte before it becomes the body.
        byte[] body = EarnModelUtils.encryptionParameter(new JSONObject(param).toString().getBytes());
        return HttpManager.getInstance().createForBaseUrl("https://reward.example", KTypeEarnCoinApi.class)
                .createRedPakage(RequestBody.create(MediaType.parse("application/json"), body));
    }

    public void createRedPekage(DataSource.OnLoadDataResultCallback<BaseResponse2<OpenRedPackageBean>> callback) {
        getRefreshData(false, callback);
    }
}
