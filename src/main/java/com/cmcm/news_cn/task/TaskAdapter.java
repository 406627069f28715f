/*
 * Feeds task rows to a list: a TaskList is refilled through setDataSource, each row is a
 * TaskItemLayout bound by a ViewHolder, and every getView sets the item's completed flag from
 * TaskConfigManager's enabled ids before binding. The click listener must be set before rows are
 * first created, because each layout gets it only when the layout is built.
 */
package com.cmcm.news_cn.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.TaskItem;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.TaskList;

/**
 * 任务中心列表 Adapter
 */
public class TaskAdapter extends BaseAdapter {

    // adapter item type
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;

    private Context context;

    private OnTaskItemClickListener itemClickListener = null; // Item点击事件
    private TaskList dataSource;
    
    TaskAdapter(Context context) {
        this.context = context;
        // The list is created once and refilled in place, so the object returned by getDataSource
        // stays the same across setDataSource calls.
        this.dataSource = new TaskList();
    }

    void setItemClickListener(OnTaskItemClickListener listener) {
        this.itemClickListener = listener;
    }

    void setDataSource(TaskList list) {    
        dataSource.clear();
        dataSource.addFiltered(list);     
    }

    TaskList getDataSource() {
        return dataSource;
    }

    @Override
    public int getCount() {
        if (dataSource == null) {
            return 0;
        }
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {

        if (position < 0) {
            return null;
        }

        // Positions outside 0..size-1 give null rather than throwing.
        return (position < dataSource.size()) ? dataSource.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0) {
            return TYPE_NORMAL;
        }

        return TYPE_HEADER;
    }

    static class ViewHolder {

        private View itemLayout;

        // construct
        ViewHolder(View view) {
            this.itemLayout = view;
        }

        void bindItem(Context context, TaskItem item) {

            if (item == null) {
                return;
            }

            // The cast holds because getView only builds TaskItemLayout rows for this holder.
            TaskItemLayout layout = (TaskItemLayout) this.itemLayout;

            // The id must be a decimal integer or parseInt throws. Negative ids leave the layout
            // unbound. Id 58, which TaskConfigManager maps to the "novels" key, goes to
            // bindNovelTask, and every other id goes to bindTask.
            int type = Integer.parseInt(item.getId());
            if (type >= 0) {
                if (58 == type) {
                    layout.bindNovelTask(context, item);
                } else {
                    layout.bindTask(context, item);
                }
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = new TaskItemLayout(context);
            ((TaskItemLayout) convertView).setItemClickListener(itemClickListener);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The completed flag is recomputed on each getView, so it follows the enabled list as of
        // the last refreshEnabledTypes call.
        TaskItem item = (TaskItem)getItem(position);

        // 如果当前的任务id存在开启的任务id列表中, 则将该对象设置为 完成状态
        item.setCompleted(TaskConfigManager.getInstance().isTypeEnabled(Integer.parseInt(item.getId())));
        holder.bindItem(context, item);
        return convertView;
    }
}
