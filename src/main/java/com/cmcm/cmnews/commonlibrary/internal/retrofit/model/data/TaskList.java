/*
 * Wraps a list of TaskItem from a response, with size, getItem and clear that tolerate a null
 * list. addFiltered appends items from another list, keeping only those whose numeric id passes
 * isSupportedType, which reads the AppConfig switches at call time. findById looks up an item by
 * comparing id strings.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data;

import java.util.ArrayList;
import java.util.List;

import com.cmcm.cmnews.commonlibrary.AppConfig;

public class TaskList extends BaseResponse2 {

    private List<TaskItem> items;

    public List<TaskItem> getItems() {
        return items;
    }

    public void setItems(List<TaskItem> items) {
        this.items = items;
    }

    public int size() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public TaskItem getItem(int index) {
        if (items == null) {
            return null;
        }

        // An index outside 0..size()-1 throws IndexOutOfBoundsException; only a null list yields
        // null.
        return items.get(index);
    }

    public void clear() {
        if (items == null) {
            return;
        }
        items.clear();
    }

    /**
     * Creates the list on first use, so an empty TaskList can collect filtered items. Each id must
     * parse as an int; otherwise NumberFormatException stops the loop with the earlier items
     * already added.
     */
    public  void addFiltered(TaskList taskList){
        if(null == taskList || taskList.size() == 0){
            return;
        }
        if(items == null){
            items = new ArrayList<>();
        }
        for(TaskItem item: taskList.getItems()){
            if(isSupportedType(Integer.parseInt(item.getId()))) {
                items.add(item);
            }
        }
    }

    public TaskItem findById(int id){
        // Requires items to be set, because a null list throws NullPointerException here.
        // Comparison is by string, so an id stored as "012" does not match 12.
        for(TaskItem item: items){
            if(item.getId().equals(String.valueOf(id))){
                return item;
            }
        }
        return null;
    }

    /**
     * The task id doubles as its type. TYPE_NOVEL is always kept, unknown ids are dropped,
     * and the rest follow AppConfig switches.
     */
    private boolean isSupportedType(int type){
        switch(type){
            case TaskItem.TYPE_WHEEL:
                return AppConfig.getInstance().isWheelDisplayOn();
            case TaskItem.TYPE_VIDEO:
                return AppConfig.getInstance().isVideoOn();
            case TaskItem.TYPE_CUTTER:
                return AppConfig.getInstance().isCutterOn();
            case TaskItem.TYPE_DOWNLOAD_APP:
                return AppConfig.getInstance().isDownloadAppOn();
            case TaskItem.TYPE_READ:
                return AppConfig.getInstance().isReadTaskOn();
            case TaskItem.TYPE_INVITE:
                return AppConfig.getInstance().isInviteTaskOn();
            case TaskItem.TYPE_NOVEL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Stores the given list itself, so later clear or addFiltered calls change the caller's list.
     */
    public static TaskList of(List<TaskItem> items){
        TaskList taskList = new TaskList();
        taskList.setItems(items);
        return taskList;
    }
}
