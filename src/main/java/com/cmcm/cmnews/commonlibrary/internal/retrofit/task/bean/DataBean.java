/*
 * Plain holder of four integers, whose toString prints them as name=value pairs, for example
 * DataBean{duration=30, max_reward=5, red_packet_state=0, remaining_time=12}.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean;

public class DataBean {
    /**
     * The fields keep snake_case names because Gson's default naming uses field names as JSON keys
     * when it fills a class by reflection, so renaming a field changes which key fills it.
     */
    private int duration;
    private int max_reward;
    private int red_packet_state;
    private int remaining_time;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMax_reward() {
        return max_reward;
    }

    public void setMax_reward(int max_reward) {
        this.max_reward = max_reward;
    }

    public int getRed_packet_state() {
        return red_packet_state;
    }

    public void setRed_packet_state(int red_packet_state) {
        this.red_packet_state = red_packet_state;
    }

    public int getRemaining_time() {
        return remaining_time;
    }

    public void setRemaining_time(int remaining_time) {
        this.remaining_time = remaining_time;
    }

    @Override
    public String toString() {
        return "DataBean{" +
                "duration=" + duration +
                ", max_reward=" + max_reward +
                ", red_packet_state=" + red_packet_state +
                ", remaining_time=" + remaining_time +
                '}';
    }
}
