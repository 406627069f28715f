/*
 * Builds a sign-in summary from the data object of the sign-in check reply: three scalar keys,
 * then a calendar array whose elements are each handed to CalendarDay.parse. Parsing is all or
 * nothing. An absent scalar key, an absent calendar key or any entry that CalendarDay rejects
 * makes parse return null, which SignInCheckTask reports as an error. The resulting list keeps the
 * array order and is stored by reference, so getCalendarDays exposes the same mutable list.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SignInCalendar {

    private int tomorrowReward;
    private int continuityDays;
    private boolean signedInToday;
    /**
     * Holds the entries in the order they appear in the calendar array. An empty array gives an
     * empty list, not null.
     */
    private List<CalendarDay> calendarDays;

    private static final String KEY_TOMORROW_REWARD = "tomorrow_reward";
    private static final String KEY_CONTINUITY_DAYS = "continuity_days";
    private static final String KEY_IS_SIGN_IN_TODAY = "is_sign_in_today";
    private static final String KEY_CALENDAR = "calendar";

    public int getTomorrowReward() {
        return tomorrowReward;
    }

    public void setTomorrowReward(int tomorrowReward) {
        this.tomorrowReward = tomorrowReward;
    }

    public int getContinuityDays() {
        return continuityDays;
    }

    public void setContinuityDays(int continuityDays) {
        this.continuityDays = continuityDays;
    }

    public boolean isSignedInToday() {
        return signedInToday;
    }

    public void setSignedInToday(boolean signedInToday) {
        this.signedInToday = signedInToday;
    }

    public List<CalendarDay> getCalendarDays() {
        return calendarDays;
    }

    public void setCalendarDays(List<CalendarDay> calendarDays) {
        this.calendarDays = calendarDays;
    }

    public static SignInCalendar parse(JsonObject jsonObject) {
        JsonElement tomorrowRewardJsonElement = jsonObject.get(KEY_TOMORROW_REWARD);
        if (tomorrowRewardJsonElement == null) {
            return null;
        }
        int tomorrowReward = tomorrowRewardJsonElement.getAsInt();

        JsonElement continuityDaysJsonElement = jsonObject.get(KEY_CONTINUITY_DAYS);
        if (continuityDaysJsonElement == null) {
            return null;
        }
        int continuityDays = continuityDaysJsonElement.getAsInt();

        JsonElement isSignInTodayJsonElement = jsonObject.get(KEY_IS_SIGN_IN_TODAY);
        if (isSignInTodayJsonElement == null) {
            return null;
        }
        boolean isSignInToday = isSignInTodayJsonElement.getAsBoolean();

        JsonElement calendarJsonElement = jsonObject.get(KEY_CALENDAR);
        if (calendarJsonElement == null) {
            return null;
        }
        // getAsJsonArray throws IllegalStateException when calendar is present but is not an
        // array. That case escapes as an exception instead of producing a null result.
        JsonArray calendarJsonArray = calendarJsonElement.getAsJsonArray();
        List<CalendarDay> calendarDays = new ArrayList<>();
        for (JsonElement calendarDayJsonElement : calendarJsonArray) {
            JsonObject calendarDayJsonObject = calendarDayJsonElement.getAsJsonObject();
            if (calendarDayJsonObject == null) {
                return null;
            }

            // One bad entry discards everything. With three entries where the second lacks reward,
            // the loop returns null on its second pass, and the first entry, already parsed, is
            // dropped.
            CalendarDay calendarDay = CalendarDay.parse(calendarDayJsonObject);
            if (calendarDay == null) {
                return null;
            }
            calendarDays.add(calendarDay);
        }

        SignInCalendar signInCalendar = new SignInCalendar();
        signInCalendar.setTomorrowReward(tomorrowReward);
        signInCalendar.setContinuityDays(continuityDays);
        signInCalendar.setSignedInToday(isSignInToday);
        signInCalendar.setCalendarDays(calendarDays);

        return signInCalendar;
    }
}
