/*
 * Callback for a task row click, receiving the row view and its TaskItem.
 */
package com.cmcm.news_cn.task;

import android.view.View;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.TaskItem;

/**
 * 任务栏 item点击事件监听
 */

public interface OnTaskItemClickListener {

    void onItemClick(View view, TaskItem item);
}
