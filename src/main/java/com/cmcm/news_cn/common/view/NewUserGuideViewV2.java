/*
 * A two-page guide overlay filled from a RewardConfig. bindTaskInfo shows page one with the task
 * rewards, and the button moves on to page two with the news rewards. On page two the button
 * dismisses the overlay, shows the new-user packet and saves task status 2. A rightward swipe over
 * the content area, or handleBack, returns from page two to page one. The step field tracks the
 * page; each page re-inflates its body into contentLayout, and touches on the overlay never reach
 * views beneath.
 */
package com.cmcm.news_cn.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.LoginHelper;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.common.reward.RewardConfig;
import com.cmcm.onews.ui.NewUserPacketManager;

@SuppressLint("ClickableViewAccessibility")
public class NewUserGuideViewV2 extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    private final static int LOCAL_STEP_ONE = 1;
    private final static int LOCAL_STEP_TWO = 2;
    /**
     * The swipe distance is in pixels, measured from the touch-down x.
     */
    private final static float SWIPE_THRESHOLD = 200f;
    private float touchStartX = 0;

    private ImageView titleImage;
    private TextView descriptionText;
    private TextView pageText;
    private TextView buttonText;
    private RelativeLayout contentLayout;
    /**
     * Stays 0 until bindTaskInfo succeeds; in that state the button click hits the default case
     * and does nothing.
     */
    private int step;
    private RewardConfig taskInfo;

    public NewUserGuideViewV2(Context context) {
        this(context, null);
    }

    public NewUserGuideViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewUserGuideViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the children do not handle are swallowed here, so the screen under the overlay
        // cannot be tapped.
        return true;
    }

    /**
     * With no config the overlay is dismissed without showing a page. Otherwise the config is
     * stored first, because showStepOne reads it.
     */
    public void bindTaskInfo(RewardConfig info) {
        if (info == null || getContext() == null) {
            dismissView();
            return;
        }
        taskInfo = info;
        showStepOne(getContext());
    }

    /**
     * On page one it returns true and changes nothing. On page two it uses the press to go back a
     * page, reports (3, 12) and returns false.
     */
    public boolean handleBack() {
        if (step == LOCAL_STEP_ONE) {
            return true;
        }
        showStepOne(getContext());
        StatsReporter.getInstance().reportIntPair(3, 12);
        return false;
    }

    /**
     * A detached view has no parent, so nothing is done. Otherwise the whole parent container is
     * emptied, this view included, and hidden.
     */
    private void dismissView() {
        RelativeLayout viewGroup = (RelativeLayout) getParent();
        if (viewGroup == null) {
            return;
        }
        viewGroup.removeAllViews();
        viewGroup.setVisibility(View.GONE);

    }

    private void initViews(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_new_user_guide_v2, this);
        titleImage = v.findViewById(R.id.iv_title);
        descriptionText = v.findViewById(R.id.tv_description);
        pageText = v.findViewById(R.id.tv_page);
        buttonText = v.findViewById(R.id.tv_button);
        contentLayout = v.findViewById(R.id.layout_content);
        buttonText.setOnClickListener(this);
        // The swipe listener sits on the content area only; onTouch returns true for it, so that
        // view receives the whole gesture, including the move events.
        contentLayout.setOnTouchListener(this);
    }

    private void showStepOne(Context context) {
        step = LOCAL_STEP_ONE;
        // Inflating into contentLayout appends children, so the previous page's body is cleared
        // first; otherwise pages would stack.
        contentLayout.removeAllViews();
        // Only page one sets the description, so page two keeps this text. The reward value is
        // inserted into the string resource and its HTML markup is rendered.
        descriptionText.setText(Html.fromHtml(getContext().getString(
                R.string.new_user_guide_title_reward,
                taskInfo.getTitleReward())));
        titleImage.setImageResource(R.drawable.new_user_guide_layout_task);
        pageText.setText(R.string.new_user_guide_view_step_1);
        buttonText.setText(R.string.new_user_guide_view_step1_button_text);

        // inflate with a root attaches to that root and returns it, so the lookups below search
        // contentLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_new_user_guide_v2_step1, contentLayout);
        TextView taskStep1 = v.findViewById(R.id.tv_task_step1);
        TextView reward1 = v.findViewById(R.id.tv_lottery_reward);
        TextView taskStep2 = v.findViewById(R.id.tv_task_step2);
        TextView reward2 = v.findViewById(R.id.tv_game_reward);
        TextView taskStep3 = v.findViewById(R.id.tv_task_step3);
        TextView reward3 = v.findViewById(R.id.tv_video_reward);
        taskStep1.setText(taskInfo.getLotteryContent());
        reward1.setText(getContext().getString(R.string.new_user_guide_reward_content, taskInfo.getLotteryReward()));
        taskStep2.setText(taskInfo.getGameContent());
        reward2.setText(getContext().getString(R.string.new_user_guide_reward_content, taskInfo.getGameReward()));
        taskStep3.setText(taskInfo.getVideoContent());
        reward3.setText(getContext().getString(R.string.new_user_guide_reward_content, taskInfo.getVideoReward()));
        StatsReporter.getInstance().reportIntPair(1,7);
    }

    private void showStepTwo(Context context) {
        step = LOCAL_STEP_TWO;
        contentLayout.removeAllViews();
        titleImage.setImageResource(R.drawable.new_user_guide_layout_news);
        pageText.setText(R.string.new_user_guide_view_step_2);
        buttonText.setText(R.string.new_user_guide_view_step2_button_text);

        View v = LayoutInflater.from(context).inflate(R.layout.layout_new_user_guide_v2_step2, contentLayout);
        TextView textView1 = v.findViewById(R.id.tv_news_step1);
        TextView textView2 = v.findViewById(R.id.tv_news_step2);
        TextView textView3 = v.findViewById(R.id.tv_news_step3);
        TextView rewardText = v.findViewById(R.id.tv_news_reward);
        textView1.setText(taskInfo.getNewsContent1());
        textView2.setText(taskInfo.getNewsContent2());
        textView3.setText(taskInfo.getNewsContent3());
        rewardText.setText(getContext().getString(R.string.new_user_guide_reward_content, taskInfo.getNewsReward()));
        StatsReporter.getInstance().reportIntPair(1,8);
    }

    private void onButtonClick() {
        switch (step) {
            case LOCAL_STEP_ONE:
                showStepTwo(getContext());
                StatsReporter.getInstance().reportIntPair(2, 9);
                break;
            case LOCAL_STEP_TWO:
                dismissView();
                // Dismissal comes first, then the packet dialog. The context is cast to Activity,
                // so the overlay must have been created with an Activity context.
                NewUserPacketManager.getInstance().show((Activity) getContext(),null);
                LoginHelper.saveTaskStatus(getContext(), 2);
                StatsReporter.getInstance().reportIntPair(2, 10);
                break;
            default:
                break;
        }
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is taken from the down point on every move. Example: down at x=100
                // and a move to x=320 gives 220 > 200, so page one is shown. Later moves in the
                // same gesture then hit the step check, so it fires once per gesture, and leftward
                // swipes are ignored.
                if (event.getX() - touchStartX > SWIPE_THRESHOLD) {
                    if (step == LOCAL_STEP_ONE) {
                        break;
                    }
                    showStepOne(getContext());
                    StatsReporter.getInstance().reportIntPair(3, 11);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button:
                onButtonClick();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.layout_content:
                handleTouch(event);
                break;
            default:
                // Touches from any other view are not consumed, so normal handling continues.
                return false;
        }
        return true;
    }


}
