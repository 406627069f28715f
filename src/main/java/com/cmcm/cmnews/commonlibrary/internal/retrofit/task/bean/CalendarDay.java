/*
 * Holds one entry of a sign-in calendar and builds it from a Gson JsonObject. parse reads the four
 * keys in turn and returns null as soon as any of them is absent, so a caller gets either a fully
 * filled entry or nothing. SignInCalendar calls parse for each element of its calendar array and
 * drops the whole calendar when any entry comes back null.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CalendarDay {
    private int days;
    private int reward;
    private int today;
    private boolean todayClicked;

    private static final String KEY_DAYS = "days";
    private static final String KEY_REWARD = "reward";
    private static final String KEY_TODAY = "today";
    /**
     * The boolean field is read from the key is_today_click, which differs from the field name
     * todayClicked.
     */
    private static final String KEY_IS_TODAY_CLICK = "is_today_click";

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public boolean isTodayClicked() {
        return todayClicked;
    }

    public void setTodayClicked(boolean todayClicked) {
        this.todayClicked = todayClicked;
    }

    public static CalendarDay parse(JsonObject jsonObject){
        JsonElement daysJsonElement = jsonObject.get(KEY_DAYS);
        // Only an absent key counts as missing here. A key that is present with a JSON null value
        // yields JsonNull, and its getAsInt throws instead of returning null.
        if(daysJsonElement == null){
            return null;
        }
        int days = daysJsonElement.getAsInt();

        JsonElement rewardJsonElement = jsonObject.get(KEY_REWARD);
        if (rewardJsonElement == null){
            return null;
        }
        int reward = rewardJsonElement.getAsInt();

        JsonElement todayJsonElement = jsonObject.get(KEY_TODAY);
        if (todayJsonElement == null){
            return null;
        }
        int today = todayJsonElement.getAsInt();

        JsonElement isTodayClickJsonElement = jsonObject.get(KEY_IS_TODAY_CLICK);
        if(isTodayClickJsonElement == null){
            return null;
        }
        boolean isTodayClick = isTodayClickJsonElement.getAsBoolean();

        // The instance is created only after every key has been read, so a half-filled CalendarDay
        // is never returned.
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setDays(days);
        calendarDay.setReward(reward);
        calendarDay.setToday(today);
        calendarDay.setTodayClicked(isTodayClick);

        return calendarDay;

    }
}
