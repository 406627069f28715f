/*
 * Mutable record of one chapter-read event. Its fields are sent as form fields of the report
 * request, and createTime is overwritten when the record is reported.
 */
package com.dordetra.sdk.support.advert;

public class ConsumeRecord {

    public String novelId;
    public String chapterId;
    public String author;
    public String label;
    public String channelCode;

    public long createTime;

    @Override
    public String toString() {
        return "Consume{" +
                "novelId='" + novelId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", author='" + author + '\'' +
                ", label='" + label + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", createTime=" + createTime +
                '}';
    }

}
