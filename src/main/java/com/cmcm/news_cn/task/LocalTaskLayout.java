/*
 * Shows two task rows, news and share, each drawn by a TaskItemLayout, with a divider between
 * them. bindNews and bindShare each hide their row on null and show it otherwise, and set the
 * divider to the other row's visibility. Once both have been bound, the divider is therefore
 * visible only when both rows are. The click listener must be set before the binds, because each
 * bind hands the current listener to its row.
 */
package com.cmcm.news_cn.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.TaskItem;
import com.cmcm.news_cn.R;

/**
 * 任务页本地任务区域
 */
public class LocalTaskLayout extends LinearLayout {

    private TaskItemLayout layoutNews;
    private TaskItemLayout layoutShare;
    private View dividerView;
    /**
     * Kept so getNewsBean returns the item from the last bindNews, including null.
     */
    private TaskItem newsBean;
    private OnTaskItemClickListener itemClickListener = null;

    public LocalTaskLayout(Context context) {
        this(context, null);
    }

    public LocalTaskLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LocalTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_local_task, this);
        layoutNews = view.findViewById(R.id.layout_news);
        layoutShare = view.findViewById(R.id.layout_share);
        dividerView = view.findViewById(R.id.view_divider);
    }

    public void bindNews(TaskItem newsBean) {
        if (newsBean == null) {
            dividerView.setVisibility(GONE);
            layoutNews.setVisibility(GONE);
        } else {
            // The row is shown here because bindSimpleTask only ever hides it.
            layoutNews.setVisibility(VISIBLE);
            dividerView.setVisibility(layoutShare.getVisibility());
        }
        layoutNews.setItemClickListener(itemClickListener);
        this.newsBean = newsBean;
        layoutNews.bindSimpleTask(newsBean);
    }

    public void bindShare(TaskItem shareBean) {
        if (shareBean == null) {
            dividerView.setVisibility(GONE);
            layoutShare.setVisibility(GONE);
        } else {
            layoutShare.setVisibility(VISIBLE);
            dividerView.setVisibility(layoutNews.getVisibility());
        }
        layoutShare.setItemClickListener(itemClickListener);
        layoutShare.bindSimpleTask(shareBean);
    }

    /**
     * A new listener reaches the rows only on their next bind.
     */
    void setOnItemClickListener(OnTaskItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public TaskItem getNewsBean() {
        return newsBean;
    }

}
