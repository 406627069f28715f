/*
 * Gson fills data by reflection from the field name, so renaming the field breaks the mapping.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean;

/**
 * The duration/add answer as Gson maps it: {"status":..,"msg":..,"data":{DataBean}}.
 */
public class LeaveRewardBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }
}
