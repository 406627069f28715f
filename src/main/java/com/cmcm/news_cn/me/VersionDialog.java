/*
 * The dialog is built with its layout and its two clicks wired in the constructor. setVersionInfo
 * must run before showIfReady or a click, because both read the info it stores. The mandatory flag
 * decides the cancel button, back-press dismissal and whether the dialog closes after the update
 * click.
 */
package com.cmcm.news_cn.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data.AppUpdateInfo;
import com.cmcm.news_cn.R;

/**
 * The update prompt: the server's text about the new version and a button that opens its download
 * address. A mandatory update has no cancel button and cannot be dismissed.
 */
public class VersionDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    /**
     * This is null until setVersionInfo is called; showIfReady then does nothing.
     */
    private AppUpdateInfo info;

    public VersionDialog(Activity activity) {
        super(activity, R.style.VersionDialogStyle);
        this.activity = activity;
        setContentView(R.layout.dialog_version);
        findViewById(R.id.tv_version_update).setOnClickListener(this);
        findViewById(R.id.tv_version_cancel).setOnClickListener(this);
    }

    public void setVersionInfo(AppUpdateInfo info) {
        this.info = info;
        ((TextView) findViewById(R.id.tv_version_title)).setText(
                activity.getString(R.string.version_dialog_title, info.getVersion()));
        ((TextView) findViewById(R.id.tv_version_copy)).setText(info.getCopy());
        // Only the value 1 makes the update mandatory; 0 or any other value leaves it optional.
        boolean mandatory = info.getMandatoryUpdate() == 1;
        findViewById(R.id.tv_version_cancel).setVisibility(mandatory ? View.GONE : View.VISIBLE);
        // A dialog that is not cancelable ignores the back key and touches outside it.
        setCancelable(!mandatory);
    }

    /** Shows only when the server offered a new version (a download address) and the screen is up. */
    public void showIfReady() {
        if (info == null || TextUtils.isEmpty(info.getUri()) || activity.isFinishing()) {
            return;
        }
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_version_update) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUri()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // For a mandatory update the dialog stays up after opening the download, so the user
            // finds it again on return.
            if (info.getMandatoryUpdate() == 1) {
                return;
            }
        }
        // This is reached by the cancel button and by the update button when the update is
        // optional.
        dismiss();
    }
}
