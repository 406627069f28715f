/*
 * Restyles the buttons of a DownloadAlertDialog that is already built and hides one divider view
 * inside it. Each public method first returns on a null dialog, and the button methods also return
 * when IntentHelper.isActivityFinishing reports true for the context. The button methods fetch
 * buttons by -1 and -2, the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, and
 * skip any button that comes back null. styleButtons also resizes both buttons and calls
 * hideSplitLine, which finds the divider through findContentRoot. All methods are static and share
 * no state.
 */
package com.cmcm.ad.downloader.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cmcm.ad.R;
import com.cmcm.ad.utils.IntentHelper;
import com.cmcm.ad.utils.systemprops.AppWebConfig;

/**
 * 下载对话框样式配置工具类
 */
public class DownloadDialogStyler {

    /**
     * 设置按钮样式
     *
     * @param activityContext 上下文环境
     * @param app_dialog      对话框实例
     */
    public static void styleButtons(Context activityContext, DownloadAlertDialog app_dialog) {
        if (app_dialog == null || IntentHelper.isActivityFinishing(activityContext)) {
            return;
        }

        // 计算边距值
        int margin = AppWebConfig.dipToPx(activityContext, 6.0F);
        // 设置积极按钮样式
        if (app_dialog.getButton(-1) != null) {
            // Here -1 is an ARGB color int, opaque white, unrelated to the -1 used to fetch the
            // button.
            app_dialog.getButton(-1).setTextColor(-1);
            app_dialog.getButton(-1).setBackgroundResource(R.drawable.lc_button_g_selector);
            // The cast requires the button's parent to give it RelativeLayout.LayoutParams. Any
            // other params type throws ClassCastException, and null params fail on the next line.
            RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) app_dialog.getButton(-1).getLayoutParams();
            btnParams.height = AppWebConfig.dipToPx(activityContext, 40.0F);
            btnParams.setMargins(margin / 2, margin, margin, margin);
            // Setting the modified params back makes the button lay out again with the new height
            // and margins.
            app_dialog.getButton(-1).setLayoutParams(btnParams);
        }
        // 隐藏分割线
        hideSplitLine(app_dialog);
        // 设置消极按钮样式
        if (app_dialog.getButton(-2) != null) {
            // -16777216 is the ARGB int 0xFF000000, opaque black.
            app_dialog.getButton(-2).setTextColor(-16777216);
            app_dialog.getButton(-2).setBackgroundResource(R.drawable.lc_button_w_selector);
            RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) app_dialog.getButton(-2).getLayoutParams();
            btnParams.height = AppWebConfig.dipToPx(activityContext, 40.0F);
            btnParams.setMargins(margin, margin, margin / 2, margin);
            app_dialog.getButton(-2).setLayoutParams(btnParams);
        }
    }

    /**
     * 隐藏分割线
     *
     * @param app_dialog 对话框实例
     */
    public static void hideSplitLine(DownloadAlertDialog app_dialog) {
        if (app_dialog == null) {
            return;
        }
        // Null when the dialog has no window, decor view or content frame; then nothing is hidden.
        View alertContent = findContentRoot(app_dialog);
        if (alertContent != null) {
            View split = alertContent.findViewById(R.id.btn3_solid_split_line);
            if (split != null) {
                split.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns child 0 of the window's android.R.id.content frame, the root of the view the dialog
     * shows. It returns null if the window, decor view or frame is missing, or if the frame has no
     * children.
     */
    private static View findContentRoot(DownloadAlertDialog alertDialog) {
        View decor = null;
        View shadowContainer = null;
        Window window = alertDialog.getWindow();
        if (window != null) {
            decor = window.getDecorView();
        }
        if (decor != null) {
            ViewGroup content = decor.findViewById(android.R.id.content);
            if (content != null) {
                shadowContainer = content.getChildAt(0);
            }
        }
        return shadowContainer;
    }

    /**
     * 应用默认样式
     *
     * @param activityContext   上下文环境
     * @param downloadTipDialog 对话框实例
     */
    public static void applyDefaultStyle(Context activityContext, DownloadAlertDialog downloadTipDialog) {
        if (downloadTipDialog == null) {
            return;
        }
        if (IntentHelper.isActivityFinishing(activityContext)) {
            return;
        }
        // The positive button gets dialog_text_pos and the right-button background, and the
        // negative button dialog_text_color and the left-button background. applyRedStyle differs
        // only in the positive background.
        if (downloadTipDialog.getButton(-1) != null) {
            downloadTipDialog.getButton(-1).setTextColor(activityContext.getResources()
                    .getColor(R.color.dialog_text_pos));
            downloadTipDialog.getButton(-1).setBackgroundResource(R.drawable.dialog_right_button_bg);
        }
        if (downloadTipDialog.getButton(-2) != null) {
            downloadTipDialog.getButton(-2).setTextColor(activityContext.getResources()
                    .getColor(R.color.dialog_text_color));
            downloadTipDialog.getButton(-2).setBackgroundResource(R.drawable.dialog_left_button_bg);
        }
    }

    /**
     * 改变可见性
     *
     * @param view       目标视图
     * @param visibility 可见性
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        // Null views are ignored, and setVisibility is called only when the value actually
        // changes, so repeating the same value does nothing.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 应用红色按钮样式
     *
     * @param activityContext   上下文环境
     * @param downloadTipDialog 对话框实例
     */
    public static void applyRedStyle(Context activityContext, DownloadAlertDialog downloadTipDialog) {
        if (downloadTipDialog == null) {
            return;
        }
        if (IntentHelper.isActivityFinishing(activityContext)) {
            return;
        }
        if (downloadTipDialog.getButton(-1) != null) {
            downloadTipDialog.getButton(-1).setTextColor(activityContext.getResources()
                    .getColor(R.color.dialog_text_pos));
            downloadTipDialog.getButton(-1).setBackgroundResource(R.drawable.dialog_red_button_bg);
        }
        if (downloadTipDialog.getButton(-2) != null) {
            downloadTipDialog.getButton(-2).setTextColor(activityContext.getResources()
                    .getColor(R.color.dialog_text_color));
            downloadTipDialog.getButton(-2).setBackgroundResource(R.drawable.dialog_left_button_bg);
        }
    }

    /**
     * 应用积极按钮样式
     *
     * @param context           上下文环境
     * @param downloadTipDialog 对话框实例
     */
    public static void applyPositiveStyle(Context context, DownloadAlertDialog downloadTipDialog) {
        if (downloadTipDialog == null) {
            return;
        }
        if (IntentHelper.isActivityFinishing(context)) {
            return;
        }
        if (downloadTipDialog.getButton(-2) != null) {
            downloadTipDialog.getButton(-2).setTextColor(context.getResources()
                    .getColor(R.color.dialog_text_pos));
            downloadTipDialog.getButton(-2).setBackgroundResource(R.drawable.dialog_right_button_bg);
        }
    }
}
