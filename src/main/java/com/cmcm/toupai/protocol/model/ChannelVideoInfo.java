/*
 * Holds one video card read from server JSON, each field bound to its key by @SerializedName, and
 * maps it to and from a database row. createVideoInfoParams writes the fields as ContentValues
 * columns and readFromCursor rebuilds an instance from the same columns; the nested vdata list
 * goes into a Java-serialized blob through transByte and getVData. Yes/no flags are kept as ints
 * and count as true only when equal to 1. copy carries the user's interaction state over from
 * another instance, and isSame matches instances by video ID.
 */
package com.cmcm.toupai.protocol.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cm.gags.common.io.DebugSwitch;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so that lists of these can be written by ObjectOutputStream in transByte; every
 * field value, Tag included, must be serializable as well.
 */
public class ChannelVideoInfo implements Serializable {

    @Expose
    @SerializedName("vid")
    private String mVideoID;

    @Expose
    @SerializedName("abid")
    private String mAlbumID;

    @Expose
    @SerializedName("title")
    private String mTitle;

    @Expose
    @SerializedName("vuuid")
    public String mVuuid;

    /**
     * Only the first image survives a database round trip: element 0 is stored and readFromCursor
     * rebuilds a one-element list, or leaves null when the stored text is empty.
     */
    @Expose
    @SerializedName("image")    //image url
    private List<String> mImages;

    @Expose
    @SerializedName("url")
    private String mUrl;

    @Expose
    @SerializedName("source")
    private String mSource;

    @Expose
    @SerializedName("publisher")
    private String mAuthor;

    @Expose
    @SerializedName("video_uid")
    private String mAuthorID;

    @Expose
    @SerializedName("user_avatar")
    private String mAuthorIconUrl;

    @Expose
    @SerializedName("pub_time")
    private long mPubTime;

    @Expose
    @SerializedName("click_ac")
    private String mClickAction;

    @Expose
    @SerializedName("click_url")
    private String mClickUrl;

    @Expose
    @SerializedName("display")
    private String mDisplay;

    @Expose
    @SerializedName("shared_url")
    private String mSharedUrl;

    @Expose
    @SerializedName("desc")
    private String mDescription;

    @Expose
    @SerializedName("likes")
    private int mLikes;

    @Expose
    @SerializedName("views")
    private int mViews;

    @Expose
    @SerializedName("duration")
    private int mDuration;

    @Expose
    @SerializedName("size")
    private int mSize;

    @Expose
    @SerializedName("flag_title")
    public String mFlagTittle;

    @Expose
    @SerializedName("flag_color")
    public String mFlagColor;

    @Expose
    @SerializedName("flag")
    private String mFlag;

    @Expose
    @SerializedName("comments")
    private int mComment;

    /**
     * Flags like this hold 1 for yes; any other number reads as false in its accessor and is
     * stored as 0 in the database.
     */
    @Expose
    @SerializedName("user_is_follow")
    private int mAuthorfollowed;

    @Expose
    @SerializedName("user_is_verified")
    private int mUserByVerified;

    @Expose
    @SerializedName("user_is_following")
    private int mFollowedByPublisher;

    @Expose
    @SerializedName("user_is_like")
    private int mVideoLiked;

    @Expose
    @SerializedName("cpack")
    private String mCPack;

    private boolean mWatched;

    /**
     * Tag is an inner class, so each Tag refers to its enclosing instance, and Java serialization
     * of a Tag writes that instance too. Tags have no database column.
     */
    @Expose
    @SerializedName("tags")
    private List<Tag> mTags;


    @Expose
    @SerializedName("upack")
    public String mUPack;


    public String getUPack() {
        return mUPack;
    }

    public void setUPack(String UPack) {
        this.mUPack = UPack;
    }

    /**
     * Stays 1 until JSON or the CardType column replaces it; getDataType returns it.
     */
    @Expose
    @SerializedName("vtype")
    public int mCardType = 1; // default card type

    @Expose(deserialize = false)
    @SerializedName("vdata")
    public List mData;


    public int getDataType() {
        return mCardType;
    }


    public List getData() {
        return mData;
    }

    public void setWatched(boolean watched) {
        mWatched = watched;
    }

    public boolean getWatched() {
        return mWatched;
    }

    public String getAlbumID() {
        return mAlbumID;
    }

    public String getVideoID() {
        return mVideoID;
    }

    @Expose
    @SerializedName("sver")
    private String mSpecialVersion;

    public String getSpecialVersion() {
        return mSpecialVersion;
    }

    /**
     * With the debug switch on and a non-empty url, it returns source, scheme, host and title
     * joined by commas: source s, a url with scheme http and host h, and title T give s,http,h,T.
     * A missing part prints as null.
     */
    public String getTitle() {
        if (DebugSwitch.getInstance().isEnabled() && !TextUtils.isEmpty(getUrl())) {
            Uri uri = Uri.parse(getUrl());
            return String.format("%s,%s,%s,%s",getSource(),uri.getScheme(),uri.getHost(),mTitle);
        }
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Logs the first image, title and source in debug mode. A null list makes size() throw inside
     * the try; the exception is printed and null is still returned.
     */
    public List<String> getImages() {

        try {

            if (mImages.size() > 0 && DebugSwitch.getInstance().isEnabled()) {
                Log.i("tag_img", mImages.get(0));
                Log.i("tag_img", (getTitle()));
                Log.i("tag_img", ((getSource())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mImages;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getSource() {
        return mSource;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getAuthorID() {
        return mAuthorID;
    }

    public String getAuthorIconUrl() {
        return mAuthorIconUrl;
    }

    public String getClickAction() {
        return mClickAction;
    }

    public String getClickUrl() {
        return mClickUrl;
    }

    public String getDisplay() {
        return mDisplay;
    }

    public int getLikes() {
        return mLikes;
    }

    public void setLikes(int likes) {
        mLikes = likes;
    }

    public int getViews() {
        return mViews;
    }

    public int getComment() {
        return mComment;
    }

    public void setComment(int comment) {
        mComment = comment;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getSize() {
        return mSize;
    }

    public String getSharedUrl() {
        return mSharedUrl;
    }

    public String getFlagTittle() {
        return mFlagTittle;
    }

    public String getFlagColor() {
        return mFlagColor;
    }


    public String getCPack() {
        return mCPack;
    }

    public long getPubTime() {
        return mPubTime;
    }

    public String getFlag() {
        return mFlag;
    }

    public boolean isFollowedByPublisher() {
        return mFollowedByPublisher == 1;
    }

    public void setFollowedByPublisher(boolean followedByPublisher) {
        this.mFollowedByPublisher = (followedByPublisher) ? 1 : 0;
    }

    public boolean getUserByVerified() {
        return mUserByVerified == 1;
    }

    public void setUserByVerified(boolean userByVerified) {
        this.mUserByVerified = (userByVerified) ? 1 : 0;
    }

    public boolean isAuthorfollowed() {
        return mAuthorfollowed == 1;
    }

    /**
     * Always leaves 0 or 1; the comparison only skips a write that would not change the value.
     */
    public void setAuthorfollowed(boolean authorfollowed) {
        int tmp = (authorfollowed) ? 1 : 0;
        if (tmp != this.mAuthorfollowed) {
            this.mAuthorfollowed = tmp;
        }
    }

    public String getVuuid() {
        return mVuuid;
    }

    public boolean isVideoLiked() {
        return mVideoLiked == 1;
    }

    /**
     * Same 0-or-1 rule as setAuthorfollowed.
     */
    public void setUserLiked(boolean videoLiked) {
        int tmp = (videoLiked) ? 1 : 0;
        if (tmp != mVideoLiked) {
            this.mVideoLiked = tmp;
        }
    }

    //Database
    public static boolean createVideoInfoParams(ChannelVideoInfo newInfo, ContentValues values) {
        // Always returns true. Title goes through getTitle, so with the debug switch on the stored
        // title is the comma-joined debug form. Booleans are stored as 1 or 0. Description, flag
        // title and colour, tags, upack and sver get no column.
        values.put("VideoID", newInfo.getVideoID());
        values.put("AlbumID", newInfo.getAlbumID());
        values.put("Vuuid", newInfo.getVuuid());
        values.put("Title", newInfo.getTitle());
        // An empty string stands for a null or empty list, and readFromCursor reads it back as no
        // images.
        values.put("Image", (newInfo.getImages() != null && newInfo.getImages().size() > 0) ? newInfo.getImages().get(0) : "");
        values.put("URL", newInfo.getUrl());
        values.put("Source", newInfo.getSource());
        values.put("Author", newInfo.getAuthor());
        values.put("AuthorID", newInfo.getAuthorID());
        values.put("AuthorIcon", newInfo.getAuthorIconUrl());
        values.put("ClickAction", newInfo.getClickAction());
        values.put("ClickURL", newInfo.getClickUrl());
        values.put("Display", newInfo.getDisplay());
        values.put("Likes", newInfo.getLikes());
        values.put("Views", newInfo.getViews());
        values.put("Comments", newInfo.getComment());
        values.put("Duration", newInfo.getDuration());
        values.put("Size", newInfo.getSize());
        values.put("PubTime", newInfo.getPubTime());
        values.put("Flag", newInfo.getFlag());
        values.put("Liked", newInfo.isVideoLiked() ? 1 : 0);
        values.put("Author_Followed", newInfo.isAuthorfollowed() ? 1 : 0);
        values.put("Followed_By", newInfo.isFollowedByPublisher() ? 1 : 0);
        values.put("Watched", newInfo.getWatched() ? 1 : 0);
        values.put("Shared_Url", newInfo.getSharedUrl());
        values.put("CPack", newInfo.getCPack());
        values.put("Is_Verified", newInfo.getUserByVerified() ? 1 : 0);
        values.put("CardType", newInfo.getDataType());
        // getData returns a raw List, passed unchecked; a null list is serialized as a null
        // reference and reads back as null.
        values.put("VData", transByte(newInfo.getData()));

        return true;
    }

    /**
     * Java-serializes the whole list with every element's fields into a byte array. On
     * IOException, for example from an element that is not Serializable, it logs and returns null.
     */
    private static byte[] transByte(List<ChannelVideoInfo> channelVideoInfos) {

        ByteArrayOutputStream bos;
        ObjectOutputStream oos;
        byte[] bytes = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(channelVideoInfos);
            oos.flush();
            bytes = bos.toByteArray();
            oos.close();
            bos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.d("getVData", ex.getMessage());
        }
        return bytes;
    }

    /**
     * Reverses transByte. A null blob gives an empty list, and a failed read or cast keeps that
     * empty list, so null comes back only when a null list was stored.
     */
    private static List<ChannelVideoInfo> getVData(byte[] bytes) {
        List<ChannelVideoInfo> channelVideoInfos = new ArrayList();
        if (bytes == null) {
            return channelVideoInfos;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream ois = new ObjectInputStream(bis);
            channelVideoInfos = (List<ChannelVideoInfo>) ois.readObject();
            ois.close();
            bis.close();
        } catch (Exception e) {
            Log.d("transByte", e.getMessage());
            e.printStackTrace();
        }

        return channelVideoInfos;
    }

    /**
     * Expects the cursor on a row with every column createVideoInfoParams writes. Fields that have
     * no column stay null or 0.
     */
    public static ChannelVideoInfo readFromCursor(Cursor cursor) {

        ChannelVideoInfo info = new ChannelVideoInfo();

        info.mVideoID = cursor.getString(cursor.getColumnIndex("VideoID"));
        info.mAlbumID = cursor.getString(cursor.getColumnIndex("AlbumID"));
        info.mTitle = cursor.getString(cursor.getColumnIndex("Title"));
        info.mVuuid = cursor.getString(cursor.getColumnIndex("Vuuid"));
        String image = cursor.getString(cursor.getColumnIndex("Image"));
        // An empty or null Image column leaves mImages null rather than an empty list.
        if (!TextUtils.isEmpty(image)) {
            info.mImages = new ArrayList<>();
            info.mImages.add(image);
            Log.i("tag_img", image);
        }
        info.mUrl = cursor.getString(cursor.getColumnIndex("URL"));
        info.mSource = cursor.getString(cursor.getColumnIndex("Source"));
        info.mAuthor = cursor.getString(cursor.getColumnIndex("Author"));
        info.mAuthorID = cursor.getString(cursor.getColumnIndex("AuthorID"));
        info.mAuthorIconUrl = cursor.getString(cursor.getColumnIndex("AuthorIcon"));
        info.mClickAction = cursor.getString(cursor.getColumnIndex("ClickAction"));
        info.mClickUrl = cursor.getString(cursor.getColumnIndex("ClickURL"));
        info.mDisplay = cursor.getString(cursor.getColumnIndex("Display"));
        info.mLikes = cursor.getInt(cursor.getColumnIndex("Likes"));
        info.mViews = cursor.getInt(cursor.getColumnIndex("Views"));
        info.mComment = cursor.getInt(cursor.getColumnIndex("Comments"));
        info.mDuration = cursor.getInt(cursor.getColumnIndex("Duration"));
        info.mSize = cursor.getInt(cursor.getColumnIndex("Size"));
        info.mPubTime = cursor.getLong(cursor.getColumnIndex("PubTime"));
        info.mFlag = cursor.getString(cursor.getColumnIndex("Flag"));
        info.mVideoLiked = cursor.getInt(cursor.getColumnIndex("Liked"));
        info.mAuthorfollowed = cursor.getInt(cursor.getColumnIndex("Author_Followed"));
        info.mFollowedByPublisher = cursor.getInt(cursor.getColumnIndex("Followed_By"));
        // Watched is the only flag turned into a boolean here; the others keep the raw int, which
        // their accessors compare with 1.
        info.mWatched = (cursor.getInt(cursor.getColumnIndex("Watched")) == 1);
        info.mSharedUrl = cursor.getString(cursor.getColumnIndex("Shared_Url"));
        info.mCPack = cursor.getString(cursor.getColumnIndex("CPack"));
        info.mUserByVerified = cursor.getInt(cursor.getColumnIndex("Is_Verified"));
        info.mCardType = cursor.getInt(cursor.getColumnIndex("CardType"));
        byte[] tvData = cursor.getBlob(cursor.getColumnIndex("VData"));
        info.mData = getVData(tvData);
        return info;
    }

    /**
     * Takes only the user-state fields from video, so this instance keeps its own ids, texts and
     * urls. The flag setters normalise to 0 or 1, so a source value of 2 arrives as 0.
     */
    public void copy(ChannelVideoInfo video) {
        setUserLiked(video.isVideoLiked());
        setWatched(video.getWatched());

        setLikes(video.getLikes());

        setAuthorfollowed(video.isAuthorfollowed());
        setFollowedByPublisher(video.isFollowedByPublisher());
        setUserByVerified(video.getUserByVerified());

        setComment(video.getComment());

    }

    /**
     * Compares only video IDs. This instance's ID must be non-null, while a null ID in video just
     * gives false.
     */
    public boolean isSame(ChannelVideoInfo video) {
        return getVideoID().equals(video.getVideoID());
    }

    //Tag
    @SuppressWarnings("unused")
    public class Tag implements Serializable {
        @Expose
        @SerializedName("tid")
        String mTid;

        @Expose
        @SerializedName("tag")
        String mTagName;

        public String getTid() {
            return mTid;
        }

        public void setTid(String id) {
            mTid = id;
        }

        public String getTagName() {
            return mTagName;
        }

        public void setTagName(String name) {
            mTagName = name;
        }

    }


}
