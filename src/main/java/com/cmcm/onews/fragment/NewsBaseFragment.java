/*
 * Base fragment for news screens. It merges three signals into paired onVisible and onInvisible
 * hooks: the resume/pause lifecycle, the hidden state and the user-visible hint. It also keeps the
 * tracker stopwatch running only while the user can see the page. The scenario arrives through the
 * arguments bundle that attachScenario builds and onCreate reads back. handleEvent drops events
 * once the activity is gone and otherwise routes each one by type to an overridable handler; the
 * default handlers here only log in debug builds.
 */
package com.cmcm.onews.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.cmcm.onews.event.BaseEvent;
import com.cmcm.onews.event.ClearOfflineEvent;
import com.cmcm.onews.event.ImageConfigEvent;
import com.cmcm.onews.event.NewsAdClickEvent;
import com.cmcm.onews.event.NewsBodyEvent;
import com.cmcm.onews.event.NewsListEvent;
import com.cmcm.onews.event.NewsReadScenarioEvent;
import com.cmcm.onews.event.NightModeChangedEvent;
import com.cmcm.onews.event.OfflineEvent;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.Stopwatch;

import java.lang.reflect.Field;

public class NewsBaseFragment extends Fragment{
    /**
     * Replaces any existing arguments with a bundle holding only the scenario, and returns the
     * same fragment so it can be created and configured in one expression.
     */
    public static NewsBaseFragment attachScenario(NewsBaseFragment newsBaseFragment, ONewsScenario scenario){
        Bundle args = new Bundle();
        args.putParcelable(NewsBaseFragment.KEY_SCENARIO, scenario);
        newsBaseFragment.setArguments(args);
        return newsBaseFragment;
    }

    /**
     * Bundle key written by attachScenario and read back by onCreate.
     */
    protected static final String KEY_SCENARIO = ":scenario";
    protected static final String KEY_FROM = ":from";
    protected static final String KEY_NEWS = ":news";
    protected static final String KEY_RELATED_CONTENT_ID = ":related_contentid";
    protected static final String KEY_RELATED_UPACK = ":related_upack";

    protected ONewsScenario scenario;
    protected Handler handler = new Handler();
    protected NewsItem news;
    protected int position;
    protected String from;
    protected String relatedId = null;
    protected volatile boolean active = false;
    protected volatile boolean viewCreated = false;
    /**
     * Last value passed to setUserVisibleHint; onResume uses it to decide whether to restart the
     * tracker.
     */
    protected volatile boolean userVisible = false;
    /**
     * Runs only while the page is user-visible: setUserVisibleHint(true) or onResume starts it,
     * and onPause or setUserVisibleHint(false) stops it.
     */
    protected Stopwatch tracker = new Stopwatch();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment was built without attachScenario, and scenario then
        // keeps any value from setScenario; when arguments exist they overwrite an earlier
        // setScenario call.
        Bundle args = getArguments();
        if (args != null) {
            scenario = args.getParcelable(KEY_SCENARIO);
        }
    }

    public void setScenario(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    protected boolean isActivityFinishing() {
        Activity parentActivity = getActivity();
        // A fragment with no activity counts as finishing, so handleEvent ignores events after
        // detach.
        if (parentActivity == null) {
            return true;
        } else {
            return parentActivity.isFinishing();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (SdkLog.DEBUG) {
            SdkLog.logFragment("NewsListFragment " + "onDetach");
        }

        // clear the private child fragment manager via reflection
        try {
            // Writes null into the support Fragment's private mChildFragmentManager through
            // reflection; any failure, such as the field not existing, is only printed, so detach
            // still completes.
            Field childFMField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFMField.setAccessible(true);
            childFMField.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts timing only if the hint was visible before the pause, because onPause always
        // stops the tracker.
        if (userVisible) {
            tracker.resume();
        }

        // Uses the same check as onPause, so each onVisible here is matched by an onInvisible
        // there.
        if (getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires whether or not the fragment is resumed or hinted visible, and leaves the tracker
        // untouched.
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        tracker.stop();
        if (getUserVisibleHint() && !isHidden()) {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Must be computed before super, which overwrites the stored hint. Example: while resumed,
        // false then true gives changed true and onVisible; a second true gives changed false, so
        // no duplicate hook.
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);

        // When the fragment is not resumed the hooks are skipped here, and onResume fires
        // onVisible later if the hint is still true.
        if (isResumed() && changed) {
            if (getUserVisibleHint()) {
                onVisible();
            } else {
                onInvisible();
            }
        }

        if (SdkLog.DEBUG) {
            SdkLog.logFragment("setUserVisibleHint " + isVisibleToUser);
        }

        // The tracker follows the hint even when not resumed; onPause stops it anyway.
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            tracker.resume();
        } else {
            tracker.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (SdkLog.DEBUG) {
            SdkLog.logFragment("NewsBaseFragment " + "onDestroyView");
        }
        // Cleared so a later onResume does not restart the tracker until the hint is set again.
        viewCreated = false;
        userVisible = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SdkLog.DEBUG) {
            SdkLog.logFragment("NewsListFragment " + "onDestroy");
        }

    }

    protected void onInvisible() {


    }

    protected void onVisible() {
    }

    public void onLanguageChange(){
        if (SdkLog.DEBUG) {
            SdkLog.logFragment("onLanguageChange ");
        }
    }

    public void onRefresh(){

    }

    public void onStateChanged(boolean isStateChanged){

    }



    public void handleEvent(BaseEvent event) {
        if(SdkLog.DEBUG){
            SdkLog.logFragment("onEventInUiThread ");
        }

        if(isActivityFinishing()){
            return;
        }

        // The first matching instanceof wins, so an event class extending an earlier listed type
        // goes to that earlier handler; unlisted types are ignored, and NewsListEvent goes to
        // handleBookmarkRemove.
        if (event instanceof ImageConfigEvent) {
            handleImageConfig();
        }else if (event instanceof ClearOfflineEvent) {
            handleClearOffline();
        }else if (event instanceof NewsReadScenarioEvent) {
            handleNewsRead((NewsReadScenarioEvent) event);
        }else if (event instanceof OfflineEvent) {
            handleOffline((OfflineEvent) event);
        }else if (event instanceof NewsListEvent) {
            handleBookmarkRemove((NewsListEvent) event);
        }else if (event instanceof NewsAdClickEvent) {
            handleNewsAdClick((NewsAdClickEvent) event);
        }else if (event instanceof NewsBodyEvent) {
            handleTranslate((NewsBodyEvent) event);
        }else if (event instanceof NightModeChangedEvent) {
            handleNightModeChanged((NightModeChangedEvent) event);
        }


    }

    /**
     * Each default handler below only logs in debug builds; subclasses override the ones they
     * need.
     */
    protected void handleNightModeChanged(NightModeChangedEvent event) {
        if (SdkLog.DEBUG) {
            SdkLog.logFragment("onHandleEvent_EventNightModeChanged ");

        }
    }

    protected void handleTranslate(NewsBodyEvent event) {
        if(SdkLog.DEBUG){
            SdkLog.logFragment("onHandleEvent_EventTranslate ");
        }
    }

    protected void handleNewsAdClick(NewsAdClickEvent event) {
        if(SdkLog.DEBUG){
            SdkLog.logFragment("onHandleEvent_EventNewsAdClick ");
        }
    }

    protected void handleClearOffline() {
        if(SdkLog.DEBUG){
            SdkLog.logFragment("onHandleEvent_EventClearOffline ");
        }

    }

    protected void handleImageConfig() {
        if(SdkLog.DEBUG){
            SdkLog.logFragment("onHandleEvent_EventImageConfig ");
        }

    }

    protected void handleNewsRead(NewsReadScenarioEvent newsRead) {
        if(SdkLog.DEBUG){
            SdkLog.logFragment("onHandleEvent_EventNewsRead ");
        }

    }

    protected void handleOffline(OfflineEvent event) {
        if(SdkLog.DEBUG){
            SdkLog.logFragment("onHandleEvent_EventOffline ");
        }
    }

    protected void handleBookmarkRemove(NewsListEvent event) {
        if(SdkLog.DEBUG){
            SdkLog.logFragment("onHandleEvent_EventBookmarkRemove  category : " + (int) event.getScenario().getByte1());
        }

    }
}
