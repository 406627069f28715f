/*
 * Carries the server's reply to an add-coin request: a status code and message, the score and
 * coins needed for the next stage, the coins earned in the current stage and the stage itself.
 * Gson fills the public fields by their serialized names, and the Parcelable methods let the
 * object pass between Android components.
 */
package com.cmcm.stimulate.knifegame.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 金币添加
 */

public class KnifeGameAddCoinBean implements Parcelable {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    /**
     * 下一阶所需分数
     */
    @SerializedName("next_stage_score")
    public int next_stage_score;

    /**
     * 下一阶所需金币
     */
    @SerializedName("next_stage_coin")
    public int next_stage_coin;

    /**
     * 当前阶段所获得金币
     */
    @SerializedName("coin")
    public int coin;

    /**
     * 当前阶段
     */
    @SerializedName("stage")
    public int stage;




    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later value.
     */
    public KnifeGameAddCoinBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        next_stage_score = in.readInt();
        next_stage_coin = in.readInt();
        coin = in.readInt();
        stage = in.readInt();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeInt(next_stage_score);
        dest.writeInt(next_stage_coin);
        dest.writeInt(coin);
        dest.writeInt(stage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnifeGameAddCoinBean> CREATOR = new Creator<KnifeGameAddCoinBean>() {
        @Override
        public KnifeGameAddCoinBean createFromParcel(Parcel in) {
            return new KnifeGameAddCoinBean(in);
        }

        @Override
        public KnifeGameAddCoinBean[] newArray(int size) {
            return new KnifeGameAddCoinBean[size];
        }
    };



    @Override
    public String toString() {
        // Because code is an int and msg a String, the + chain becomes string concatenation with
        // no separators. For example, 0, "ok", 100, 50, 10, 2 gives "0ok10050102".
        return code + msg + next_stage_score + next_stage_coin + coin + stage;
    }

}
