/*
 * Launches and hosts an in-app web page. The static starters pack a URL plus mode extras into an
 * Intent aimed at this activity and start it; the build methods only return the Intent. onCreate
 * hands the launching Intent to an AppWebPresenter, which supplies the root view and reads the
 * extras back. Every later lifecycle callback forwards to that presenter and to a StayTimeTracker
 * that times the visit. The integer "is_raiders" extra selects a page mode, which the presenter
 * reports through getRaiderType.
 */
package com.cmcm.ad.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.cmcm.ad.R;
import com.cmcm.ad.common.util.report.timing.StayTimeTracker;
import com.cmcm.ad.market.item.ExtendedAppItem;
import com.cmcm.ad.market.widget.AppWebPresenter;
import com.cmcm.ad.utils.ViewUtils;

public class MarketAppWebActivity extends EventBasedActivity {

    /**
     * The caller picks the "is_raiders" mode directly; the other starters hard-code it.
     */
    public static void startWithRaiders(final Context context, final String url, final String title, final int raiders) {

        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("is_raiders", raiders);

        // Starting an activity from a non-Activity Context, such as a service or the application,
        // requires FLAG_ACTIVITY_NEW_TASK, so every launcher adds it in that case.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);

    }

    /**
     * Writes a source string under "app_append_msg" and no "is_raiders" extra at all.
     */
    public static void startWithTitle(final Context context, final String url, final String title, final String source) {

        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("app_append_msg", source);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Same extras as startWithTitle, plus the boolean "app_come_from".
     */
    public static void startWithComeFrom(final Context context, final String url, final String title, final String source, final boolean isComeFrom) {

        Intent intent = new Intent(context, MarketAppWebActivity.class);

        intent.putExtra("app_come_from", isComeFrom);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("app_append_msg", source);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Same extras as startWithComeFrom, plus the position id under "app_ad_posid".
     */
    public static void startWithPosId(final Context context, final String url, final String posid, final String title, final String source, final boolean isComeFrom) {

        Intent intent = new Intent(context, MarketAppWebActivity.class);

        intent.putExtra("app_come_from", isComeFrom);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("app_append_msg", source);
        intent.putExtra("app_ad_posid", posid);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * buildPostDataIntent never adds the new-task flag, so it is added here before starting.
     */
    public static void startWithPostData(final Context context, final String url, final String postData, final int isFromSource) {
        final Intent intent = buildPostDataIntent(context, url, postData, isFromSource);

        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Fixed mode 17 with no title extra.
     */
    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("is_raiders", 17);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Mode 17 like startWithUrl, plus the "extra_delay_image" boolean. Extras and flags are
     * independent, so the order of the two steps does not matter.
     */
    public static void startWithDelayImage(Context context, String url, boolean isDelayImage) {

        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("is_raiders", 17);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_delay_image", isDelayImage);

        context.startActivity(intent);

    }


    /**
     * Same as startWithDelayImage but with mode 22.
     */
    public static void startRaiders22WithDelayImage(Context context, String url, boolean isDelayImage) {

        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("is_raiders", 22);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_delay_image", isDelayImage);

        context.startActivity(intent);

    }

    /**
     * Same as startWithDelayImage but with mode 21.
     */
    public static void startRaiders21WithDelayImage(Context context, String url, boolean isDelayImage) {

        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("is_raiders", 21);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_delay_image", isDelayImage);

        context.startActivity(intent);

    }

    /**
     * Builds a mode-16 Intent carrying the post body under "app_post_data" and the source code
     * under "from_source". It adds no flags, so the caller must add FLAG_ACTIVITY_NEW_TASK for
     * non-Activity contexts.
     */
    private static Intent buildPostDataIntent(Context c, String url, String postData, int isFromSource) {
        final Intent i = new Intent(c, MarketAppWebActivity.class);


        i.putExtra("app_web_url", url);
        i.putExtra("app_post_data", postData);
        i.putExtra("from_source", isFromSource);
        i.putExtra("is_raiders", 16);

        return i;

    }

    /**
     * Mode 14 with title and source, started with the page dropped from history.
     */
    public static void startWithAppendMsgNewTask(Context context, String url, String title, String source) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);

        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("app_append_msg", source);
        intent.putExtra("is_raiders", 14);

        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // FLAG_ACTIVITY_CLEAR_TASK exists from API 11. It takes effect only together with
        // FLAG_ACTIVITY_NEW_TASK, so the target task is cleared only when the caller is not an
        // Activity.
        if (Build.VERSION.SDK_INT >= 11) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // NO_HISTORY removes the page from the back stack as soon as the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        context.startActivity(intent);
    }

    /**
     * Mode 13 with the same clear-task and no-history handling as startWithAppendMsgNewTask.
     * onCreate also keys lock-screen display on mode 13.
     */
    public static void startWithTitleNewTask(Context context, String url, String title) {
        final Intent intent = buildRaidersIntent(context, url, title, 13);
        if (intent == null)
            return;

        if (Build.VERSION.SDK_INT >= 11) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        context.startActivity(intent);
    }

    /**
     * Mode 7 with a title.
     */
    public static void startWithTitleRaiders7(final Context context, final String url, final String title) {
        context.startActivity(buildRaidersIntent(context, url, title, 7));
    }

    /**
     * Mode 7 with a title, plus "app_come_from" set to true.
     */
    public static void startWithComeFromTitle(final Context context, final String url, final String title) {
        final Intent intent = buildRaidersIntent(context, url, title, 7);
        if (intent != null) {
            intent.putExtra("app_come_from", true);
            context.startActivity(intent);
        }
    }

    /**
     * Mode 5 with a title.
     */
    public static void startWithTitleRaiders5(final Context context, final String url, final String title) {
        context.startActivity(buildRaidersIntent(context, url, title, 5));
    }

    /**
     * Returns null for a null context and starts nothing; the caller launches the result. It sets
     * no "is_raiders" or title extra. "wizard_posid" is stored here as a String, while startWizard
     * stores it as an int, so the reader must use the getter matching the launcher that was used.
     */
    public static Intent buildWizardIntent(final Context context, String wizardFrom, String resId, String url, String shareTitle, String subtype, boolean isComment, String posId) {
        if (context == null)
            return null;

        Intent intent = new Intent(context, MarketAppWebActivity.class);

        intent.putExtra("app_web_url", url);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("subtype", subtype);
        intent.putExtra("wizard_from", wizardFrom);
        intent.putExtra("wizard_resid", resId);
        intent.putExtra("wizard_iscomment", isComment);
        intent.putExtra("wizard_posid", posId);

        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * Shared builder for the title-plus-mode starters. It always returns a new Intent, with the
     * new-task flag already applied when needed.
     */
    private static Intent buildRaidersIntent(final Context context, final String url, final String title, final int raiders) {

        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("is_raiders", raiders);

        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * Copies each argument one-to-one into an extra; "eapi" is stored under the "wizard_deeplink"
     * key.
     */
    public static void startWizard(final Context context, final String url, final String title,
                                   String shareText, String sharePicUrl, String shareTitle,
                                   int posId, int cid, String stamp, String subtype,
                                   String wizardFrom, String resId, boolean isComment, String newsId, int swid,
                                   int et, String eapi, int raiders, int displayComment) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);

        intent.putExtra("app_web_url", url);
        intent.putExtra("app_web_title", title);
        intent.putExtra("is_raiders", raiders);
        intent.putExtra("share_text", shareText);
        intent.putExtra("share_pic_url", sharePicUrl);
        intent.putExtra("share_title", shareTitle);
        intent.putExtra("wizard_posid", posId);
        intent.putExtra("wizard_cid", cid);
        intent.putExtra("wizard_stamp", stamp);
        intent.putExtra("subtype", subtype);
        intent.putExtra("wizard_from", wizardFrom);
        intent.putExtra("wizard_resid", resId);
        intent.putExtra("wizard_iscomment", isComment);
        intent.putExtra("wizard_newsid", newsId);
        intent.putExtra("wizard_swid", swid);
        intent.putExtra("wizard_et", et);
        intent.putExtra("wizard_deeplink", eapi);
        intent.putExtra("display_comment", displayComment);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Does nothing when the context is null or the URL is null or empty. The visible title comes
     * from a string resource rather than a parameter, and the mode is fixed at 11.
     */
    public static void startKnowledge(final Context context, String shareTitle, String url,
                                             String subtype, String wizardFrom, String resId, String posId) {

        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, MarketAppWebActivity.class);

            intent.putExtra("share_title", shareTitle);
            intent.putExtra("app_web_title", context.getString(R.string.cm_knowledge));
            intent.putExtra("is_raiders", 11);
            intent.putExtra("app_web_url", url);
            intent.putExtra("subtype", subtype);
            intent.putExtra("wizard_resid", resId);
            intent.putExtra("wizard_from", wizardFrom);
            intent.putExtra("wizard_posid", posId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }

    }

    /**
     * The item must be non-null, because its fields are read directly. Its extraTitle is stored as
     * "rcmd_report_url" and its index as "rcmd_action_type", in mode 8.
     */
    public static void startRecommendApp(final Context context, ExtendedAppItem item) {
        Intent intent = new Intent(context, MarketAppWebActivity.class);
        intent.putExtra("app_web_url", item.extraUrl);
        intent.putExtra("rcmd_gp_url", item.getGpUrl());
        intent.putExtra("rcmd_report_url", item.extraTitle);
        intent.putExtra("rcmd_pkg_name", item.getPkgName());
        intent.putExtra("rcmd_down_title", item.getAppTitle());
        intent.putExtra("rcmd_icon_url", item.getIcon());
        intent.putExtra("rcmd_action_type", item.index);
        intent.putExtra("is_raiders", 8);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Created in onCreate. Every callback null-checks it because onCreate can return before the
     * rest of setup runs.
     */
    private AppWebPresenter mWebController;

    /**
     * Becomes false when reading the launching intent throws; onNewIntent then ignores all later
     * intents.
     */
    private boolean mIntentValid = true;

    /**
     * Created only after the intent check passes, so it stays null for invalid launches and early
     * returns.
     */
    private StayTimeTracker mTimeTracker;

    @Override
    public void onBackPressed() {
        // super.onBackPressed, which finishes the activity, runs only when the presenter returns
        // true. With no presenter, or a false result, the back key is swallowed.
        if (mWebController == null
                || !mWebController.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These window flags are set before any content, so the page can appear over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        mWebController = new AppWebPresenter(this, getIntent());
        // Without a root view the activity keeps no content and starts no tracker.
        if (mWebController == null || mWebController.getRootView() == null) {
            return;
        }

        View appContentView = mWebController.getRootView();

        setContentView(appContentView);
        ViewUtils.applyBackgroundColor(MarketAppWebActivity.this, appContentView, R.color.main_bg_color);

        // Reading an extra throws if the intent carries an unparcelable payload
        try {
            // The value is thrown away. Any key lookup makes the Bundle unparcel all its extras,
            // which is where the failure surfaces.
            getIntent().getStringExtra("SecurityCheck");
        } catch (Exception e) {
            // Marking the intent as invalid also makes onNewIntent skip later deliveries to this
            // instance.
            mIntentValid = false;
            finish();
            return;
        }
        setActive(false);

        mTimeTracker = new StayTimeTracker();
        // Timing starts only for launches that passed the intent check. onResume and onPause then
        // resume and pause it.
        mTimeTracker.start();

        final int raiderType = mWebController.getRaiderType();
        if (raiderType == 13) {
            MarketAppWebActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mTimeTracker != null) {
            mTimeTracker.resume();
        }

        if (null != mWebController){
          mWebController.onResumeWebView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mTimeTracker != null) {
            mTimeTracker.pause();
        }

        if (null != mWebController) {
            mWebController.onPauseWebView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebController != null) {
            mWebController.onDestroyPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; results from activities started by the page go only to the
        // presenter.
        if (mWebController != null) {
            mWebController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // onNewIntent stops for good if the original launch failed its check.
        if (!mIntentValid) {
            return;
        }
        try {
            // This probes the intent currently held, before it is replaced by the new one.
            getIntent().getStringExtra("SecurityCheck");
        } catch (Exception e) {
            return;
        }
        // Storing the new intent makes later getIntent calls return it rather than the launching
        // one.
        setIntent(intent);

        if (mWebController != null) {
            mWebController.onNewIntent(intent);
        }

    }

}
