/*
 * Base activity for news screens. Each instance is registered on the shared EventBus for its
 * lifetime, reads its launch source from the intent, and times how long it stays in the
 * foreground. Events arriving through onEvent are re-posted to the UI thread and passed to
 * onReceiveEvent, which subclasses override. The bottom toast works only after a subclass assigns
 * toastLayout, toastText and toastAnimator. Each pause stops the stopwatch and adds its elapsed
 * seconds to ReportCounter, and onResume restarts it.
 */
package com.cmcm.onews.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.event.BaseEvent;
import com.cmcm.onews.event.EventBus;
import com.cmcm.onews.event.EventListener;
import com.cmcm.onews.report2.ReportCounter;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.Stopwatch;
import com.cm.olympic.util.AsyncExecutor;

public class NewsBaseActivity extends FragmentActivity implements EventListener{
	/**
	 * Values for the from field, read from EXTRA_FROM_SOURCE_KEY; REPORT_FROM_DEFAULT is used when
	 * the extra is absent.
	 */
	public static final int REPORT_FROM_DEFAULT = 1;
	public static final int REPORT_FROM_RELATED = 2;
	public static final int FROM_LIST = 1;
	public static final int FROM_PUSH = 2;

	/**
	 * Intent extra keys shared with subclasses and with code that builds launch intents.
	 */
	public static final String EXTRA_FROM_KEY = ":news";
	public static final String EXTRA_SCENARIO_KEY = ":scenario";
	public static final String EXTRA_FROM_SOURCE_KEY = ":from";

	public static final String EXTRA_RELATED_FROM_KEY = ":related_from";
	public static final String EXTRA_RELATED_CONTENT_ID_KEY = ":related_contentid";
	public static final String EXTRA_RELATED_UPACK_KEY = ":related_upack";

	public static final String EXTRA_INFOC_TABLE_KEY = ":tab_infoc_table";
	public static final String EXTRA_INFOC_DATA_KEY = ":tab_infoc_data";


    protected static final long TOAST_DURATION = 2000;
    //封装的底部toast
    protected RelativeLayout toastLayout;
    protected TextView toastText;
    protected ObjectAnimator toastAnimator;

    protected Stopwatch readTimer = new Stopwatch();

    /**
     * Volatile so that a write is seen by other threads.
     */
    protected volatile boolean resumed = false;
    
    protected int from = REPORT_FROM_DEFAULT;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		EventBus.getInstance().register(this);
        final Intent intent = getIntent();
		if(intent!=null){
			from = intent.getIntExtra(EXTRA_FROM_SOURCE_KEY, REPORT_FROM_DEFAULT);
		}
        // The bundled extras are reported off the main thread, and only when the table-name extra
        // is non-empty and a report callback is registered.
        AsyncExecutor.executeLongTime(new Runnable() {
            @Override
            public void run() {
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_INFOC_TABLE_KEY))
                        && NewsSdk.INSTANCE.getInfocReportCallback() != null) {
                    NewsSdk.INSTANCE.getInfocReportCallback().onBundleEvent(
                            intent.getStringExtra(EXTRA_INFOC_TABLE_KEY),
                            intent.getBundleExtra(EXTRA_INFOC_DATA_KEY)
                    );
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
		// Unregistered before super.onDestroy so the bus stops delivering to this activity.
		EventBus.getInstance().unregister(this);
        super.onDestroy();
        resumed = false;
    }

    public int getFrom() {
        return from;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped before reading, so the reported value ends at this pause.
        readTimer.stop();
        ReportCounter.getInstance().addView(String.valueOf(readTimer.getElapsedSeconds()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        readTimer.resume();
    }
    
    protected void onReceiveEvent(BaseEvent event) {
    	if (SdkLog.enabled)
        SdkLog.info("    * RECV : " + event);
    }
	
	@Override
	public final void onEvent(final BaseEvent event) {
		// Hops to the UI thread so that subclasses can touch views in onReceiveEvent; final keeps
		// subclasses from bypassing that hop.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onReceiveEvent(event);				
			}
		});
	}

    protected void showToast (String text) {
        // Does nothing until a subclass has set all three toast fields.
        if (toastAnimator == null || toastLayout == null || toastText == null) return;
        // Cancelling first restarts the fade from the beginning when a toast is already showing.
        toastAnimator.cancel();
        toastLayout.setVisibility(View.VISIBLE);
        toastText.setText(text);
        toastAnimator.setDuration(TOAST_DURATION);
        toastAnimator.start();
    }
}
