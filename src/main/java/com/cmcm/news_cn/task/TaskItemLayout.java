/*
 * Draws one task row in three modes: bindSimpleTask for local rows with the read and invite icons,
 * bindTask for listed tasks with reward, countdown or button, and bindNovelTask for the novel
 * task's own block. Each mode stores the item in task, which onClick checks before forwarding the
 * click to the weakly held listener. The right side takes one of three states from
 * showVideoCountdown, setRightButtonWithDes or setRightButtonWithoutDes; each sets all four
 * right-side views, so the last call decides. All three binds hide the row on a null item and
 * parse the item id as an integer.
 */
package com.cmcm.news_cn.task;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.internal.image.ImageLoader;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.TaskItem;
import com.cmcm.news_cn.R;
import com.telbenex.keyboard.view.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import q.rorbin.badgeview.QBadgeView;

/**
 * 任务简单任务cell
 * <p/>
 * ID : -1 新闻任务 -2 邀请任务
 */
public class TaskItemLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Ids are strings; bindTask and onClick compare task ids against TYPE_INVITE_FRIEND and
     * TYPE_SHARE.
     */
    public static final String TYPE_NEWS_READ = "12";
    public static final String TYPE_INVITE_FRIEND = "13";
    public static final String TYPE_WATCH_VIDEO = "14";
    public static final String TYPE_SHARE = "15";
    public static final String TYPE_NOVEL_READ = "58";

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView clickActionView;
    private TextView subDescView;
    private RelativeLayout timeCountLayout;
    private TextView timeDescView;
    private TextView timeView;
    private TextView clickActionWithoutLimitView;

    private TextView novelDesView;//阅读小说des
    private ImageView novelRedImage;//阅读小说 Gif
    private TextView novelReceiveView;
    private QBadgeView badgeView;
    private TextView novelLimitView;
    private TextView novelButton;
    private TextView rewardView;
    //小说任务布局
    private RelativeLayout novelLayout;
    private RelativeLayout novelRedRoot;

    /**
     * Item of the last non-null bind; a null bind hides the row but keeps the old item.
     */
    private TaskItem task;

    /**
     * A weak reference, so a listener held nowhere else can be collected, after which clicks do
     * nothing.
     */
    private WeakReference<OnTaskItemClickListener> itemClickListener;

    public TaskItemLayout(Context context) {
        this(context, null);
    }

    public TaskItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setItemClickListener(OnTaskItemClickListener listener) {
        itemClickListener = new WeakReference<>(listener);
    }

    public void bindSimpleTask(TaskItem item) {
        // A null item hides the whole row; the caller must show it again before a later bind, as
        // LocalTaskLayout does.
        if (item == null) {
            setVisibility(GONE);
            return;
        }

        task = item;
        iconView.setVisibility(VISIBLE);

        // Cleared first so an id outside the two cases shows no icon left from an earlier bind.
        iconView.setBackground(null);
        // The id must be a numeric string, or parseInt throws NumberFormatException.
        switch (Integer.parseInt(item.getId())) {
            case TaskItem.TYPE_READ:
                iconView.setBackground(getResources().getDrawable(R.drawable.task_tab_item_news));
                setRightButtonWithDes(item);
                subDescView.setText(item.getExtra());
                break;
            case TaskItem.TYPE_INVITE:
                iconView.setBackground(getResources().getDrawable(R.drawable.task_tab_item_invite));
                setRightButtonWithoutDes(item);
                break;
            default:
                break;
        }
        titleView.setText(item.getTitle());
        descView.setText(item.getDescription());
    }

    public void bindTask(Context context, TaskItem item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        // Hides the novel block an earlier bindNovelTask may have shown on this same view.
        novelLayout.setVisibility(GONE);
        iconView.setBackground(null);
        task = item;
        Integer iconRes = TaskConfigManager.getInstance().getIconRes(Integer.parseInt(item.getId()));

        // A completed task with a registered icon resource plays it as a looped gif with the
        // configured tab animation count; otherwise the icon loads from the item's URL.
        if (item.isCompleted() && iconRes != null) {
            ImageLoader.loadGifLooped(context, iconRes, iconView, AppConfig.getInstance().getTabAnimationTimes());
        } else {
            String iconUrl = item.getIcon();
            ImageLoader.load(getContext(), iconUrl, iconView);
        }

        String title = item.getTitle();
        titleView.setText(title);

        //奖励
        rewardView.setVisibility(View.VISIBLE);
        // The amount comes from getRewardAmount by id, not from the item.
        rewardView.setText(getContext().getString(R.string.new_user_guide_reward_content, getRewardAmount(Integer.parseInt(item.getId()))));

        //任务标题描述
        String description = item.getDescription();
        descView.setText(description);

        // A positive interval shows the countdown for any id; otherwise ids "13" and "15" get the
        // button without description and every other id the button with it.
        if (task.getNextDoInterval() >= 1) {
            showVideoCountdown();
        } else if (TextUtils.equals(task.getId(), TYPE_INVITE_FRIEND) || TextUtils.equals(task.getId(), TYPE_SHARE)) {
            setRightButtonWithoutDes(item);
        } else {
            setRightButtonWithDes(item);
        }

        int residualTimes = item.getResidualTimes();
        // Rewritten on every bind, but hidden in the countdown and no-description states.
        subDescView.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.task_tab_item_sub_des), residualTimes)));
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_task_item, this);
        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        descView = view.findViewById(R.id.tv_description);
        clickActionView = view.findViewById(R.id.click_action);
        subDescView = view.findViewById(R.id.sub_description);
        timeCountLayout = view.findViewById(R.id.rela_time_count);
        timeDescView = view.findViewById(R.id.text_time_desc);
        timeView = view.findViewById(R.id.text_time);
        clickActionWithoutLimitView = view.findViewById(R.id.click_action_without_limit);
        rewardView = view.findViewById(R.id.tv_task_reward);

        novelDesView = view.findViewById(R.id.tv_novel_des);
        novelRedImage = view.findViewById(R.id.iv_novel_red);
        novelLimitView = view.findViewById(R.id.tv_novel_limit);
        novelButton = view.findViewById(R.id.but_novel);

        novelLayout = view.findViewById(R.id.rl_novel);
        novelRedRoot = view.findViewById(R.id.rl_novel_red_root);
        novelReceiveView = view.findViewById(R.id.tv_novel_receive);

        novelRedRoot.setOnClickListener(this);
        novelLimitView.setOnClickListener(this);
        novelButton.setOnClickListener(this);
    }

    /**
     * INVISIBLE keeps the space of the button and sub description in the layout; the time text is
     * set once here and not counted down.
     */
    private void showVideoCountdown() {
        clickActionView.setVisibility(INVISIBLE);
        subDescView.setVisibility(INVISIBLE);
        clickActionWithoutLimitView.setVisibility(GONE);
        timeDescView.setText(R.string.user_center_item_video_time);
        // The interval is split into minutes and seconds: 125 gives "02:05", and 6000 gives
        // "100:00" since minutes have no cap.
        String time = String.format("%02d:%02d", task.getNextDoInterval() / 60, task.getNextDoInterval() % 60);
        timeView.setText(time);

        timeCountLayout.setVisibility(VISIBLE);
    }

    private void setRightButtonWithDes(TaskItem item) {
        clickActionView.setVisibility(VISIBLE);
        subDescView.setVisibility(VISIBLE);
        timeCountLayout.setVisibility(GONE);
        clickActionWithoutLimitView.setVisibility(GONE);
        String buttonTitle = item.getButtonTitle();
        clickActionView.setText(buttonTitle);
        // The listener is attached on each bind; clicks then go through the residual-times check
        // in onClick.
        clickActionView.setOnClickListener(this);
    }

    private void setRightButtonWithoutDes(TaskItem item) {
        clickActionView.setVisibility(GONE);
        subDescView.setVisibility(GONE);
        timeCountLayout.setVisibility(GONE);
        clickActionWithoutLimitView.setVisibility(VISIBLE);
        String buttonTitle = item.getButtonTitle();
        clickActionWithoutLimitView.setText(buttonTitle);
        clickActionWithoutLimitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until a listener is set and a task is bound.
        if (itemClickListener == null || task == null) {
            return;
        }

        // A click passes when residual times are above zero, or for ids "13", "15", "-1" and "-2"
        // whatever their count; any other id at zero shows a toast instead.
        if (task.getResidualTimes() > 0 || TextUtils.equals(task.getId(), TYPE_INVITE_FRIEND) || TextUtils.equals(task.getId(), TYPE_SHARE) || TextUtils.equals(task.getId(), String.valueOf(-1)) || TextUtils.equals(task.getId(), String.valueOf(-2))) {
            OnTaskItemClickListener listener = itemClickListener.get();
            if (listener != null) {
                listener.onItemClick(v, task);
            }
        } else {
            ToastUtils.show(R.string.residual_times_is_zero, 3000);
        }
    }

    /**
     * Reads each reward from AppConfig; any id outside the five cases gets 20000.
     */
    private int getRewardAmount(int typeId) {
        int reward = 0;
        switch (typeId) {
            case TaskItem.TYPE_WHEEL:
                reward = AppConfig.getInstance().getRewardLottery();
                break;
            case TaskItem.TYPE_DOWNLOAD_APP:
                reward = AppConfig.getInstance().getRewardDownload();
                break;
            case TaskItem.TYPE_VIDEO:
                reward = AppConfig.getInstance().getRewardVideo();
                break;
            case TaskItem.TYPE_CUTTER:
                reward = AppConfig.getInstance().getRewardGame();
                break;
            case TaskItem.TYPE_NOVEL:
                reward = AppConfig.getInstance().getRewardNovel();
                break;
            default:
                reward = 20000;
                break;
        }
        return reward;
    }

    /**
     * Fills the same header as bindTask, then hides all four right-side views and shows the novel
     * block, whose content follows getType: -1, 0 or a positive count.
     */
    public void bindNovelTask(Context context, TaskItem item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        iconView.setBackground(null);
        task = item;
        Integer iconRes = TaskConfigManager.getInstance().getIconRes(Integer.parseInt(item.getId()));

        if (item.isCompleted() && iconRes != null) {
            ImageLoader.loadGifLooped(context, iconRes, iconView, AppConfig.getInstance().getTabAnimationTimes());
        } else {
            String iconUrl = item.getIcon();
            ImageLoader.load(getContext(), iconUrl, iconView);
        }

        //标题
        String title = item.getTitle();
        titleView.setText(title);

        //奖励
        rewardView.setVisibility(View.VISIBLE);
        rewardView.setText(getContext().getString(R.string.new_user_guide_reward_content, getRewardAmount(Integer.parseInt(item.getId()))));

        //任务标题描述
        String description = item.getDescription();
        descView.setText(description);

        //清除右边原来的样式
        clickActionView.setVisibility(GONE);
        subDescView.setVisibility(GONE);
        timeCountLayout.setVisibility(GONE);
        clickActionWithoutLimitView.setVisibility(GONE);

        novelLayout.setVisibility(VISIBLE);

        // getType selects the block; getState is only formatted into the 0-state description.
        int state = item.getType();

        // -2, and any negative value other than -1, only make the row visible and leave the novel
        // sub-views as an earlier bind left them.
        if (state == -2) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(VISIBLE);
            if (state == -1) {
                // An earlier positive state may have left the badge showing; it is hidden here and
                // in the 0 state.
                if (badgeView != null && badgeView.getVisibility() == VISIBLE) {
                    badgeView.setVisibility(GONE);
                }
                novelLimitView.setVisibility(VISIBLE);
                novelRedRoot.setVisibility(GONE);
                novelReceiveView.setVisibility(GONE);
                novelDesView.setVisibility(GONE);
                novelButton.setVisibility(GONE);
            } else if (state == 0) {
                if (badgeView != null && badgeView.getVisibility() == VISIBLE) {
                    badgeView.setVisibility(GONE);
                }
                novelRedRoot.setVisibility(GONE);
                novelLimitView.setVisibility(GONE);
                novelDesView.setVisibility(VISIBLE);
                novelReceiveView.setVisibility(GONE);
                novelButton.setVisibility(VISIBLE);
                novelButton.setOnClickListener(this);
                novelButton.setText(item.getButtonTitle());
                // Locale.CHINA fixes how the state number is formatted in the description.
                String title1 = String.format(Locale.CHINA, getResources().getString(R.string.task_tab_item_novel_des), item.getState());
                novelDesView.setText(Html.fromHtml(title1));
            } else if (state > 0) {
                novelDesView.setVisibility(GONE);
                novelButton.setVisibility(GONE);
                novelRedRoot.setVisibility(VISIBLE);
                novelLimitView.setVisibility(GONE);
                novelReceiveView.setVisibility(VISIBLE);
                // The badge is built once from novelRedRoot and the state through its chained
                // calls, then kept; later positive binds call a(state) on it.
                if (badgeView == null) {
                    badgeView = (QBadgeView) new QBadgeView(context).a(novelRedRoot).d(Gravity.END | Gravity.TOP).b(false).a(8.0F, true).a(state);
                } else {
                    badgeView.a(state);
                }
                badgeView.setVisibility(VISIBLE);
                ImageLoader.loadGif(context, R.drawable.red, novelRedImage);
            }
        }
    }

}
