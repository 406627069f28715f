/*
 * Parses a task status reply with lenient defaults: parse never returns null, and any absent key
 * leaves its value at 0 or the empty string. It reads status and msg from the top level and four
 * task counters from the nested data object. It then copies the collected locals onto the new
 * instance in one block, so even an empty JSON object yields an instance with every number at 0
 * and an empty msg.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class TaskStatus {

    private int statusCode;
    /**
     * Starts as the empty string rather than null, so getMsg returns "" on an instance whose
     * setMsg was never called.
     */
    private String msg = "";
    private int taskCheck;
    private int taskCount;
    private int taskRule;
    private int redPacketsNum;

    private static final String KEY_STATUS = "status";
    private static final String KEY_MSG = "msg";
    private static final String KEY_DATA = "data";
    private static final String KEY_TASK_CHECK = "task_check";
    private static final String KEY_TASK_COUNT = "task_count";
    private static final String KEY_TASK_RULE = "task_rule";
    private static final String KEY_RED_PACKETS_NUM = "red_packets_num";

    public int getTaskCheck() {
        return taskCheck;
    }

    public void setTaskCheck(int taskCheck) {
        this.taskCheck = taskCheck;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getTaskRule() {
        return taskRule;
    }

    public void setTaskRule(int taskRule) {
        this.taskRule = taskRule;
    }

    public int getRedPacketsNum() {
        return redPacketsNum;
    }

    public void setRedPacketsNum(int redPacketsNum) {
        this.redPacketsNum = redPacketsNum;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static TaskStatus parse(JsonObject jsonObject){
        TaskStatus taskStatusInfo = new TaskStatus();
        // These locals are the defaults used for absent keys. For {"status":200} the result has
        // status 200, msg "" and all four counters 0.
        int status = 0;
        JsonElement statusJsonElement = jsonObject.get(KEY_STATUS);
        if(statusJsonElement != null){
            status = statusJsonElement.getAsInt();
        }

        String msg = "";
        JsonElement msgJsonElement = jsonObject.get(KEY_MSG);
        if(msgJsonElement != null){
            msg = msgJsonElement.getAsString();
        }

        int taskCheck = 0;
        int taskCount = 0;
        int taskRule = 0;
        int redPacketsNum = 0;

        JsonElement dataJsonElement = jsonObject.get(KEY_DATA);
        // A missing data object is tolerated and leaves all four counters at 0. When data is
        // present but is not a JSON object, getAsJsonObject throws IllegalStateException.
        if (dataJsonElement != null){
            JsonObject dataJsonObject = dataJsonElement.getAsJsonObject();
            JsonElement taskCheckJsonElement = dataJsonObject.get(KEY_TASK_CHECK);
            if(taskCheckJsonElement != null){
                taskCheck = taskCheckJsonElement.getAsInt();
            }

            JsonElement taskCountJsonElement = dataJsonObject.get(KEY_TASK_COUNT);
            if(taskCountJsonElement != null){
                taskCount = taskCountJsonElement.getAsInt();
            }

            JsonElement taskRuleJsonElement = dataJsonObject.get(KEY_TASK_RULE);
            if(taskRuleJsonElement != null){
                taskRule = taskRuleJsonElement.getAsInt();
            }

            JsonElement redPacketsNumJsonElement = dataJsonObject.get(KEY_RED_PACKETS_NUM);
            if(redPacketsNumJsonElement != null){
                redPacketsNum = redPacketsNumJsonElement.getAsInt();
            }
        }

        // Fields are set only after all reading ends, so an exception thrown by any getAs call
        // leaves no partly filled instance reachable.
        taskStatusInfo.setStatusCode(status);
        taskStatusInfo.setMsg(msg);
        taskStatusInfo.setTaskCheck(taskCheck);
        taskStatusInfo.setTaskCount(taskCount);
        taskStatusInfo.setTaskRule(taskRule);
        taskStatusInfo.setRedPacketsNum(redPacketsNum);

        return taskStatusInfo;
    }
}
