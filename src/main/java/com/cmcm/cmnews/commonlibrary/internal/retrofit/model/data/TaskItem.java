/*
 * Describes one reward task. It carries server fields such as id, title, description, icon, link,
 * button text, remaining count and wait interval, plus client-side type, state, completion flag,
 * extra data and countdown length. fromJson checks the required keys in order and returns null at
 * the first missing one, reporting the id through StatsReporter for most misses, while optional
 * keys get defaults. TaskList parses the id as an int and compares it with the TYPE_ constants to
 * decide which tasks to keep.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data;

import android.text.TextUtils;

import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 *  任务详细项
 */

public class TaskItem {
    /**
     * Fallback link stored by setLink whenever the given link is null or empty.
     */
    private static final String BASE_URL = "https://shop.example/h5/bigwheel/v1/html/";

    /**
     * TaskList.isSupportedType matches parsed task ids against these values.
     */
    public static final int TYPE_READ = -1;
    public static final int TYPE_INVITE = -2;
    public static final int TYPE_WHEEL = 12;
    public static final int TYPE_DOWNLOAD_APP = 13;
    public static final int TYPE_VIDEO = 14;
    public static final int TYPE_CUTTER = 15;
    public static final int TYPE_NOVEL = 58;

    private static final String ID_KEY = "id";
    private static final String TITLE_KEY = "title";
    private static final String DESC_KEY = "desc";
    private static final String ICON_KEY = "icon";
    private static final String LINK_KEY = "link";
    private static final String BUTTON_TITLE_KEY = "button_title";
    private static final String RESIDUAL_TIMES_KEY = "residual_times";
    private static final String NEXT_DO_INTERVAL_KEY = "next_do_interval";
    private static final String TIME_TOTAL_KEY = "time_total";

    /** 以下是请求服务端数据回来的字段 */
    private String id;
    private String title;
    /** 任务的优先级 */
    private int priority;
    private String description;
    private String icon;
    private String link;
    private String buttonTitle;
    /** 任务剩余次数 */
    private int residualTimes;
    /** 该任务完成之后还需要多长时间才能进行下一轮 */
    private int nextDoInterval;

    /** 以下是自加的字段 */
    /** 任务类型，-1阅读任务，12大转盘等 */
    private int type  = TYPE_INVITE;
    /** 任务状态 */
    private int state;
    /** 任务是否完成 */
    private boolean completed;
    /** 额外参数 */
    private String extra;
    /** 任务的倒计时总时长（毫秒），缺省 15 秒 */
    private int timeTotal = 15 * 1000;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    /**
     * Never stores null or empty text, because both become BASE_URL; fromJson always calls this,
     * so any item it returns has a non-empty link.
     */
    public void setLink(String link) {
        if(TextUtils.isEmpty(link)){
            this.link = BASE_URL;
        }else{
            this.link = link;
        }
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public int getResidualTimes() {
        return residualTimes;
    }

    public void setResidualTimes(int residualTimes) {
        this.residualTimes = residualTimes;
    }

    public int getNextDoInterval() {
        return nextDoInterval;
    }

    public void setNextDoInterval(int nextDoInterval) {
        this.nextDoInterval = nextDoInterval;
    }

    /**
     * There is no setter: timeTotal changes only in fromJson, which stores the JSON value as is,
     * without the scaling applied to nextDoInterval.
     */
    public int getTimeTotal() {
        return timeTotal;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public static TaskItem fromJson(JsonObject jsonObj) {
        TaskItem taskItem = new TaskItem();
        // id is required, and its absence returns null with no stats report.
        JsonElement element = jsonObj.get(ID_KEY);
        if(element == null){
            return null;
        }
        String id = element.getAsString();

        element = jsonObj.get(TITLE_KEY);
        if(element == null){
            // Integer.parseInt needs a numeric id; non-numeric text throws NumberFormatException
            // out of fromJson instead of returning null.
            StatsReporter.getInstance().reportChannelCode(Integer.parseInt(id), 2);
            return null;
        }
        String title = element.getAsString();

        element = jsonObj.get(DESC_KEY);
        if(element == null){
            StatsReporter.getInstance().reportChannelCode(Integer.parseInt(id), 2);
            return null;
        }
        String desc = element.getAsString();

        element = jsonObj.get(ICON_KEY);
        if(element == null){
            StatsReporter.getInstance().reportChannelCode(Integer.parseInt(id), 2);
            return null;
        }
        String icon = element.getAsString();
        // An empty icon also rejects the task, but without a stats report.
        if(TextUtils.isEmpty(icon)){
            return null;
        }

        element = jsonObj.get(LINK_KEY);
        // link is optional and may be JSON null; setLink later replaces null with BASE_URL.
        String link = element == null || element.isJsonNull() ? null : element.getAsString();

        element = jsonObj.get(BUTTON_TITLE_KEY);
        if(element == null){
            StatsReporter.getInstance().reportChannelCode(Integer.parseInt(id), 2);
            return null;
        }
        String buttonTitle = element.getAsString();

        element = jsonObj.get(RESIDUAL_TIMES_KEY);
        // A missing residual_times defaults to 10, and a missing next_do_interval defaults to
        // 10000.
        int residualTimes = element == null ? 10 : element.getAsInt();

        element = jsonObj.get(NEXT_DO_INTERVAL_KEY);
        int nextDoInterval = element == null ? 10000 : element.getAsInt();

        // type, priority, state, completed and extra are not read from JSON; type keeps
        // TYPE_INVITE.
        taskItem.setId(id);
        taskItem.setTitle(title);
        taskItem.setDescription(desc);
        taskItem.setIcon(icon);
        taskItem.setLink(link);
        taskItem.setButtonTitle(buttonTitle);
        taskItem.setResidualTimes(residualTimes);
        // The interval is multiplied by 1000 before it is stored: a JSON value of 30 becomes
        // 30000, and the 10000 default becomes 10000000. Values above 2147483 exceed the int range
        // and wrap around.
        taskItem.setNextDoInterval(nextDoInterval * 1000);
        element = jsonObj.get(TIME_TOTAL_KEY);
        if (element != null) {
            // Written directly to the field because there is no setter; a missing key keeps the
            // 15000 default.
            taskItem.timeTotal = element.getAsInt();
        }
        return taskItem;
    }
}
