/*
 * Shows a centered dialog that asks the user to turn on notifications and, on tap, opens a system
 * page where that can be done. showDialog displays the dialog, then installs an inflated layout
 * whose texts come from AppConfig with string-resource fallbacks, and narrows the window to 60% of
 * the screen width. Clicking the open text picks either a device-specific notification-center
 * intent or this app's details-settings intent, reports the click and starts the activity.
 */
package com.cmcm.news_cn.common.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.internal.report.NotificationSwitchReport;
import com.cmcm.cmnews.commonlibrary.internal.util.RomUtils;
import com.cmcm.news_cn.R;
import com.telbenex.keyboard.commonutils.FileUtils;

public class NotificationSwitchDialog extends AlertDialog implements View.OnClickListener{
	private TextView openText;
	private TextView  contentText;

	public NotificationSwitchDialog(Context context) {
		super(context, R.style.VersionDialogStyle);
	}

	protected NotificationSwitchDialog(Context context, int themeResId) {
		super(context, R.style.VersionDialogStyle);
	}

	/**
	 * The isShowing guard stops a second call from inflating and binding the layout again. show()
	 * runs before setContentView because AlertDialog builds its own content when first shown, so
	 * the custom view has to replace it afterwards. Any exception from these steps is printed and
	 * not rethrown, so the caller gets no signal.
	 */
	synchronized void showDialog() {
		if (isShowing()) {
			return;
		}
		try {
			show();
			setContentView(createContentView(getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissDialog() {
		if(!isShowing()) {
			return;
		}
		dismiss();
	}

	private View createContentView(Context context) {
		View view = View.inflate(context, R.layout.dialog_notification_switch, null);
		// This runs after show(), so the changed attributes apply to a window that is already
		// visible.
		adjustWindow();
		bindViews(view);
		return view;
	}

	private void adjustWindow() {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER_HORIZONTAL;
		double scale =  0.6;
		// The width is a fraction of the screen width. For example, a 1080-pixel screen gives
		// (int)(1080 * 0.6) = 648 pixels.
		params.width = (int) (FileUtils.getScreenWidth() * scale);
		window.setAttributes(params);
	}

	private void bindViews(View view) {
		if (view == null) {
			return;
		}
		openText = view.findViewById(R.id.notification_open_tv);
		contentText = view.findViewById(R.id.notification_content_tv);
		contentText.setText(getTipsText());
		openText.setText(getOpenText());
        openText.setOnClickListener(this);
	}

	private String getTipsText(){
		String tips =   AppConfig.getInstance().getNotificationTips();
		if (tips == null) {
			tips = getContext().getResources().getString(R.string.notification_tips);
		}
		// Configured text may hold a backslash followed by n instead of a real line break, and
		// these pairs become newlines. A null config value falls back to the resource string,
		// while an empty one is used as is.
		return tips.replace("\\n","\n");
	}

	private String getOpenText() {
		String openText = AppConfig.getInstance().getNotificationOpenText();
		// Uses the same null fallback as getTipsText but does no newline conversion.
		if (openText == null) {
			openText =  getContext().getResources().getString(R.string.notification_open);
		}
		return openText;
	}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notification_open_tv) {
            Intent intent = null;
            // Devices for which RomUtils.isOppo() is true go through the notification-center
            // chain. All others go straight to this app's settings page.
            if (RomUtils.isOppo()) {
                intent = createNotificationCenterIntent(getContext());
            } else {
                intent = createAppSettingsIntent(getContext());
            }
            if (intent == null) {
                return;
            }

	        // The click is reported before startActivity, so it counts even if the launch then
	        // fails.
	        NotificationSwitchReport.report(2);
            getContext().startActivity(intent);
        }
    }

    /**
     * Tries in order: the Oppo notification center, the app details page when RomUtils asks for
     * it, then the ColorOS notification managers, else the app details page.
     */
    private Intent createNotificationCenterIntent(Context context) {
        Intent intent = new Intent();
        if (RomUtils.hasOppoNotificationCenter()) {
            intent.setClassName ("com.oppo.notification.center", "com.oppo.notification.center.NotificationCenterActivity");
        } else if (RomUtils.useAppDetailsSettings()){
            intent = createAppSettingsIntent(context);
        } else {
            intent.setClassName ("com.coloros.notificationmanager", "com.coloros.notificationmanager.NotificationCenterActivity");
            // If RomUtils.checkIntent rejects the first component, only the package name is
            // swapped and the class name is kept. If that also fails, the app details intent is
            // used, so this branch ends with either a checked component or the settings page.
            if (!RomUtils.checkIntent(context, intent)) {
                intent.setClassName ("com.color.notificationmanager", "com.coloros.notificationmanager.NotificationCenterActivity");
            }
            if (!RomUtils.checkIntent(context, intent)) {
                intent = createAppSettingsIntent(context);
            }
        }
        return intent;
    }


    private Intent createAppSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URI has the form package:<this app's package>, which the details-settings action
        // uses to open this app's own page. FLAG_ACTIVITY_NEW_TASK lets it start from a context
        // that is not an activity.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }
}
