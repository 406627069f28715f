/*
 * Carries three integer counters from the novel info reply and lets them cross Android component
 * boundaries as a Parcelable. NovelInfoTask fills it with Gson, which matches JSON keys to these
 * field names. writeToParcel and the Parcel constructor move the same three ints in the same
 * order, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NovelInfo implements Parcelable {
    private int red_packet_count;
    private int chapter_count;
    private int novel_rule;

    public int getRed_packet_count() {
        return red_packet_count;
    }

    public void setRed_packet_count(int red_packet_count) {
        this.red_packet_count = red_packet_count;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
    }

    public int getNovel_rule() {
        return novel_rule;
    }

    public void setNovel_rule(int novel_rule) {
        this.novel_rule = novel_rule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. Swapping two of
        // these lines would silently exchange counter values on the receiving side.
        dest.writeInt(this.red_packet_count);
        dest.writeInt(this.chapter_count);
        dest.writeInt(this.novel_rule);
    }

    public NovelInfo() {
    }

    protected NovelInfo(Parcel in) {
        this.red_packet_count = in.readInt();
        this.chapter_count = in.readInt();
        this.novel_rule = in.readInt();
    }

    public static final Creator<NovelInfo> CREATOR = new Creator<NovelInfo>() {
        // create and createArray are plain helpers that the two Creator overrides delegate to.
        public NovelInfo create(Parcel source) {
            return new NovelInfo(source);
        }

        public NovelInfo[] createArray(int size) {
            return new NovelInfo[size];
        }

        @Override
        public NovelInfo createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public NovelInfo[] newArray(int size) {
            return createArray(size);
        }
    };
}
