/*
 * Holds reward amounts and display texts for the title, lottery, game, video and news entries,
 * filled in from a JSON object by fromJson. fromJson reads each of the eleven keys with the strict
 * getters, so an instance is built only when every key is present and convertible. On any failure
 * it returns null, and no partly filled object escapes. Getters and setters are plain field access
 * with no checks, so callers can also build or adjust an instance by hand. On a new instance the
 * reward fields are 0 and the texts are null.
 */
package com.cmcm.news_cn.common.reward;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardConfig {
    private int titleReward;
    private String lotteryContent;
    private int lotteryReward;
    private String gameContent;
    private int gameReward;
    private String videoContent;
    private int videoReward;
    /**
     * Three separate news texts share the single newsReward amount.
     */
    private String newsContent1;
    private String newsContent2;
    private String newsContent3;
    private int newsReward;

    public int getTitleReward() {
        return titleReward;
    }

    public void setTitleReward(int titleReward) {
        this.titleReward = titleReward;
    }

    public String getLotteryContent() {
        return lotteryContent;
    }

    public void setLotteryContent(String lotteryContent) {
        this.lotteryContent = lotteryContent;
    }

    public int getLotteryReward() {
        return lotteryReward;
    }

    public void setLotteryReward(int lotteryReward) {
        this.lotteryReward = lotteryReward;
    }

    public String getGameContent() {
        return gameContent;
    }

    public void setGameContent(String gameContent) {
        this.gameContent = gameContent;
    }

    public int getGameReward() {
        return gameReward;
    }

    public void setGameReward(int gameReward) {
        this.gameReward = gameReward;
    }

    public String getVideoContent() {
        return videoContent;
    }

    public void setVideoContent(String videoContent) {
        this.videoContent = videoContent;
    }

    public int getVideoReward() {
        return videoReward;
    }

    public void setVideoReward(int videoReward) {
        this.videoReward = videoReward;
    }

    public String getNewsContent1() {
        return newsContent1;
    }

    public void setNewsContent1(String newsContent1) {
        this.newsContent1 = newsContent1;
    }

    public String getNewsContent2() {
        return newsContent2;
    }

    public void setNewsContent2(String newsContent2) {
        this.newsContent2 = newsContent2;
    }

    public String getNewsContent3() {
        return newsContent3;
    }

    public void setNewsContent3(String newsContent3) {
        this.newsContent3 = newsContent3;
    }

    public int getNewsReward() {
        return newsReward;
    }

    public void setNewsReward(int newsReward) {
        this.newsReward = newsReward;
    }

    /**
     * Key names that fromJson expects in the incoming JSON; renaming one changes the accepted
     * input format and makes fromJson return null for older payloads.
     */
    private static final String TITLE_REWARD_KEY = "title_reward";
    private static final String LOTTERY_CONTENT_KEY = "lottery_content";
    private static final String LOTTERY_REWARD_KEY = "lottery_reward";
    private static final String GAME_CONTENT_KEY = "game_content";
    private static final String GAME_REWARD_KEY = "game_reward";
    private static final String VIDEO_CONTENT_KEY = "video_content";
    private static final String VIDEO_REWARD_KEY = "video_reward";
    private static final String NEWS_CONTENT1_KEY = "news_content1";
    private static final String NEWS_CONTENT2_KEY = "news_content2";
    private static final String NEWS_CONTENT3_KEY = "news_content3";
    private static final String NEWS_REWARD_KEY = "news_reward";

    /**
     * Returns null both for a null argument and for any parse failure, so callers must null-check
     * the result in either case.
     */
    public static RewardConfig fromJson(JSONObject json){
        if (json == null){
            return null;
        }
        // Values are read into locals first, so the RewardConfig is constructed only after all
        // eleven reads have succeeded.
        int titleReward;
        String lotteryContent;
        int lotteryReward;
        String gameContent;
        int gameReward;
        String videoContent;
        int videoReward;
        String newsContent1;
        String newsContent2;
        String newsContent3;
        int newsReward;
        try {
            // getInt and getString throw JSONException when a key is absent, and getInt also
            // throws when the value cannot be read as a number; either case jumps to the catch and
            // abandons the whole parse.
            titleReward = json.getInt(TITLE_REWARD_KEY);
            lotteryContent = json.getString(LOTTERY_CONTENT_KEY);
            lotteryReward = json.getInt(LOTTERY_REWARD_KEY);
            gameContent = json.getString(GAME_CONTENT_KEY);
            gameReward = json.getInt(GAME_REWARD_KEY);
            videoContent = json.getString(VIDEO_CONTENT_KEY);
            videoReward = json.getInt(VIDEO_REWARD_KEY);
            newsContent1 = json.getString(NEWS_CONTENT1_KEY);
            newsContent2 = json.getString(NEWS_CONTENT2_KEY);
            newsContent3 = json.getString(NEWS_CONTENT3_KEY);
            newsReward = json.getInt(NEWS_REWARD_KEY);
        } catch (JSONException e) {
            // The stack trace is only printed; the caller learns of the failure solely through the
            // null return.
            e.printStackTrace();
            return null;
        }
        // Every field is copied through its setter, so a field added later must be read above and
        // set here, or it silently stays at its default.
        RewardConfig rewardConfig = new RewardConfig();
        rewardConfig.setTitleReward(titleReward);
        rewardConfig.setLotteryContent(lotteryContent);
        rewardConfig.setLotteryReward(lotteryReward);
        rewardConfig.setGameContent(gameContent);
        rewardConfig.setGameReward(gameReward);
        rewardConfig.setVideoContent(videoContent);
        rewardConfig.setVideoReward(videoReward);
        rewardConfig.setNewsContent1(newsContent1);
        rewardConfig.setNewsContent2(newsContent2);
        rewardConfig.setNewsContent3(newsContent3);
        rewardConfig.setNewsReward(newsReward);

        return rewardConfig;
    }

}
