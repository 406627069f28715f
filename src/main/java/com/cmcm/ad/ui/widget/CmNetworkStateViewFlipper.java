/*
 * Shows one of five child pages of this view animator to match the device's network state, and
 * hands load requests to a caller-supplied callback. The constructor inflates the pages and wires
 * three buttons: two open the system Wi‑Fi settings and one retries. checkNetworkState creates a
 * PickNetStatReceiver if none exists, then picks the connected, Wi‑Fi-on or Wi‑Fi-off page. After
 * that, receiver callbacks switch pages. On connection or network change the receiver is dropped,
 * so checkNetworkState must run again to listen anew. Detaching from the window also drops it.
 */
package com.cmcm.ad.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewAnimator;

import com.cmcm.ad.R;
import com.cmcm.ad.common.util.LocalBroadcastHelper;
import com.cmcm.ad.ui.market.MarketLoadingView;
import com.cmcm.ad.ui.market.PickNetStatReceiver;
import com.cmcm.download.util.NetworkUtils;

/**
 * 网络状态viewFlipper
 * 已经集成Receiver
 */
public class CmNetworkStateViewFlipper extends ViewAnimator {

    /**
     * 重置
     */
    private static final int CHILD_RESET = 0;

    /**
     * wifi已打开
     */
    private static final int CHILD_WIFI_ENABLED = 1;

    /**
     * wifi未打开
     */
    private static final int CHILD_WIFI_DISABLED = 2;

    /**
     * 网络已经连接
     */
    private static final int CHILD_CONNECTED = 3;

    /**
     * 断网
     */
    private static final int CHILD_ERROR = 4;

    /**
     * 网络状态receiver
     */
    private PickNetStatReceiver netStatReceiver = null;

    /**
     * 请求加载资源回调
     */
    private LoadRequestCallback loadCallback = null;

    /**
     * Interface for load resources when click this view for network attended
     */
    public interface LoadRequestCallback {
        /**
         * Called when a connection arrives through the receiver, and on retry only when a network
         * is available.
         */
        void load();
    }

    /**
     * Inflating with this as root attaches the pages as children, which is why findViewById can
     * find the buttons right after.
     */
    public CmNetworkStateViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.network_viewflip_layout, this);

        findViewById(R.id.btn_open_wifi).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openWifiSettings();
            }
        });

        findViewById(R.id.btn_retry).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onRetryClicked();

            }
        });

        findViewById(R.id.btn_choose_network).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openWifiSettings();
            }
        });
    }

    /**
     * Show loading view for loading resources.
     */
    public void showLoading() {
        // The displayed child is not changed here; the method only styles the loading view with
        // white text and a hidden icon.
        MarketLoadingView loadingView = findViewById(R.id.loading_view);
        loadingView.setLoadingTextColor(Color.WHITE);
        loadingView.setLoadingIconVisible(View.GONE);
    }

    public void setLoadingText(String text) {
        MarketLoadingView loadingView = findViewById(R.id.loading_view);
        loadingView.setLoadingText(text);
    }

    /**
     * when this view clicked, and app wanna choose to load resources,
     * set callback here.
     */
    public void setRequestLoadCB(LoadRequestCallback callback) {
        this.loadCallback = callback;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Dropping the receiver before detaching stops later network events from flipping pages on
        // a view that is no longer shown.
        unregisterReceiver();
        super.onDetachedFromWindow();
    }

    /**
     * Each call replaces the field with a new receiver whose listener maps network events onto the
     * page-showing methods.
     */
    private void initReceiver() {
        netStatReceiver = new PickNetStatReceiver(getContext());
        netStatReceiver.setListener(new PickNetStatReceiver.NetStatListener() {

            @Override
            public void onWifiOn() {
                onWifiEnabled();
            }

            @Override
            public void onWifiOff() {
                onWifiDisabled();
            }

            @Override
            public void onConnecting() {
                onNetworkReset();

            }

            @Override
            public void onConnected() {
                // The receiver is dropped before loading, so later network events no longer change
                // pages. A missing callback just skips the load.
                unregisterReceiver();
                if (loadCallback != null) {
                    loadCallback.load();
                }
            }

            @Override
            public void onNetworkChanged() {
                // 网络已经切换了
                unregisterReceiver();
                // unregisterReceiver has cleared the field, so checkNetworkState builds a new
                // receiver and re-evaluates the state from scratch.
                checkNetworkState();
            }
        });
    }

    private void unregisterReceiver() {
        // With no receiver there is nothing to unregister, so a repeated call does nothing.
        if (getContext() == null || netStatReceiver == null) {
            return;
        }
        try {
            LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(netStatReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The field is cleared even if unregistering throws, so the next checkNetworkState
            // still creates a fresh receiver.
            netStatReceiver = null;
        }

    }

    private boolean getWifiEnabled() {
        WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }


    /**
     * 显示WIFI已开启的页面
     */
    protected void showWifiEnabledView() {
        setDisplayedChild(CHILD_WIFI_ENABLED);

    }

    /**
     * 显示WIFI未开启的页面
     */
    protected void showWifiDisabledView() {
        setDisplayedChild(CHILD_WIFI_DISABLED);
    }

    /**
     * 显示网络已经连接的页面
     */
    protected void showConnectedView() {
        setDisplayedChild(CHILD_CONNECTED);
    }

    /**
     * 显示重置页面
     */
    public void showResetView() {
        setDisplayedChild(CHILD_RESET);
    }

    /**
     * 显示错误页面
     */
    public void showErrorView() {
        setDisplayedChild(CHILD_ERROR);
    }

    /**
     * Connectivity is checked before the Wi‑Fi switch. For example, with mobile data available and
     * Wi‑Fi off, the connected page is shown, not the Wi‑Fi-off page.
     */
    public void checkNetworkState() {
        if (getContext() == null) {
            return;
        }

        if (netStatReceiver == null) {
            initReceiver();
        }

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            onNetworkConnected();
            return;
        }


        // wifi是否开启
        if (getWifiEnabled()) {
            onWifiEnabled();
        } else {
            onWifiDisabled();
        }
    }

    private void onNetworkConnected() {
        showConnectedView();
    }

    private void onWifiDisabled() {
        showWifiDisabledView();
    }

    private void onWifiEnabled() {
        showWifiEnabledView();
    }

    private void onNetworkReset() {
        showResetView();
    }

    private void onRetryClicked() {
        // With no network available nothing happens and the current page stays. Otherwise the
        // reset page is shown before loading starts.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            showResetView();
            if (loadCallback != null) {
                loadCallback.load();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-Activity context. Both
     * branches return false, and the click listeners ignore the result.
     */
    private boolean openWifiSettings() {
        if (getContext() == null) {
            return false;
        }

        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        return false;
    }


}
