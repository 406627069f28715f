/*
 * Parses the texts and reward of one task card. parse fills a fresh TaskContent field by field as
 * it reads: four keys are required and checked in turn, and the optional task_id is set only when
 * it is present. taskId has no setter and is written directly inside parse.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TaskContent {
    private String buttonContent;
    private String buttonDescription;
    private String taskContent;
    private int todayReward;
    /**
     * Stays 0 when the reply has no task_id key, so an id of 0 cannot be told apart from an absent
     * one.
     */
    private int taskId;

    private static final String KEY_BUTTON_CONTENT = "button_content";
    private static final String KEY_BUTTON_DESCRIPTION = "button_description";
    private static final String KEY_TASK_CONTENT = "task_content";
    private static final String KEY_TODAY_REWARD = "today_reward";
    private static final String KEY_TASK_ID = "task_id";


    public int getTaskId() {
        return taskId;
    }

    public String getButtonContent() {
        return buttonContent;
    }

    public void setButtonContent(String buttonContent) {
        this.buttonContent = buttonContent;
    }

    public String getButtonDescription() {
        return buttonDescription;
    }

    public void setButtonDescription(String buttonDescription) {
        this.buttonDescription = buttonDescription;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public int getTodayReward() {
        return todayReward;
    }

    public void setTodayReward(int todayReward) {
        this.todayReward = todayReward;
    }

    public static TaskContent parse(JsonObject jsonObject) {
        // The object is created before any check, but the first absent required key makes parse
        // return null, and the partly filled object is discarded.
        TaskContent taskContent = new TaskContent();
        JsonElement buttonContentJsonElement = jsonObject.get(KEY_BUTTON_CONTENT);
        if (buttonContentJsonElement == null) {
            return null;
        }
        // getAsString also accepts JSON numbers and booleans and returns their text, so a numeric
        // button_content still parses.
        taskContent.setButtonContent(buttonContentJsonElement.getAsString());

        JsonElement buttonDescriptionJsonElement = jsonObject.get(KEY_BUTTON_DESCRIPTION);
        if (buttonDescriptionJsonElement == null) {
            return null;
        }
        taskContent.setButtonDescription(buttonDescriptionJsonElement.getAsString());

        JsonElement taskContentJsonElement = jsonObject.get(KEY_TASK_CONTENT);
        if (taskContentJsonElement == null) {
            return null;
        }
        taskContent.setTaskContent(taskContentJsonElement.getAsString());

        JsonElement todayRewardJsonElement = jsonObject.get(KEY_TODAY_REWARD);
        if (todayRewardJsonElement == null) {
            return null;
        }
        // today_reward is read with getAsInt. A string such as "10" is parsed, but text that is
        // not a number throws.
        taskContent.setTodayReward(todayRewardJsonElement.getAsInt());
        JsonElement taskIdJsonElement = jsonObject.get(KEY_TASK_ID);
        if (taskIdJsonElement != null) {
            taskContent.taskId = taskIdJsonElement.getAsInt();
        }

        return taskContent;

    }

}
