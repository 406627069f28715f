/*
 * Holds the reply to a game-start request: a status code, a message and the uuid that the later
 * add-coin request sends back. Gson maps the fields and Parcelable moves the object across
 * components.
 */
package com.cmcm.stimulate.knifegame.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏开始
 */

public class KnifeGameStartBean implements Parcelable {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    /**
     * 唯一id,开始游戏时返回；游戏结束时作为请求参数
     */
    @SerializedName("uuid")
    public String uuid;


    /**
     * The order must match writeToParcel: one int, then two strings.
     */
    public KnifeGameStartBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        uuid = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeString(uuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KnifeGameStartBean> CREATOR = new Creator<KnifeGameStartBean>() {
        @Override
        public KnifeGameStartBean createFromParcel(Parcel in) {
            return new KnifeGameStartBean(in);
        }

        @Override
        public KnifeGameStartBean[] newArray(int size) {
            return new KnifeGameStartBean[size];
        }
    };



    @Override
    public String toString() {
        // Plain concatenation without separators; a null msg or uuid appears as the text "null".
        return code + msg + uuid;
    }

}
