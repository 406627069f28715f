/*
 * Builds and shows download-confirmation dialogs through DownloadAlertDialog.Builder and reports
 * what the user chose to one DownloadTipListener. Each show method inflates a layout, uses
 * MiuiCompat.isMiuiDevice to pick the message text (and, in showTipDialog, the layout), and wires
 * the buttons to a CmsDownloadHelper action. Every button and cancel handler reports
 * RESULT_CONFIRM, RESULT_CANCEL or RESULT_DISMISS. After show(), each dialog is restyled with
 * DownloadDialogStyler.applyDefaultStyle. The instance fields listener, placementId, dialogType
 * and currentDialog are shared across calls, and handlers read them when clicked rather than when
 * built.
 */
package com.cmcm.ad.downloader.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cmcm.ad.R;
import com.cmcm.ad.api.download.task.AdActionCallback;
import com.cmcm.ad.api.download.task.AdEvent;
import com.cmcm.ad.api.info.AdInfo;
import com.cmcm.ad.downloader.CmsDownloadHelper;
import com.cmcm.ad.ui.util.miui.MiuiHelper;
import com.cmcm.ad.common.util.MiuiCompat;
import com.cmcm.ad.utils.bitmapcache.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadTipDialog {
    public static final String PRIMARY_PLACEMENT_ID = "104205";
    /**
     * Same value that isSpecialPlacement tests first.
     */
    public static final String SECONDARY_PLACEMENT_ID = "108243";

    public static final String GIFT_BOX_SECTION = "gift_box_section";
    /**
     * A longer description is cut to this many characters plus "...". A 30-character description
     * becomes 21 characters followed by the three dots, 24 in all.
     */
    private static final int MAX_TITLE_LENGTH = 21;// 描述文字的最大显示长度
    private static final float FULL_STAR_THRESHOLD = 1.0F;
    private static final double HALF_STAR_VALUE = 0.5;
    private static final float EMPTY_STAR_THRESHOLD = 0.0F;

    private final int STATE_IDLE = 0;
    private final int STATE_ACTIVE = 1;
    /**
     * Only showTipDialog and showDownloadPromptWithDismiss assign this field. Mode-1 click
     * handlers dismiss through it, and getDialog returns it.
     */
    private DownloadAlertDialog currentDialog = null;
    private Context appContext;
    /**
     * Only showTipDialog assigns this field. showConfirmDialog passes this field, not its own
     * placementId argument, as the second argument to reportAndStartDownload, so the value is
     * whatever the last showTipDialog left, or null.
     */
    private String placementId;
    private String dialogType;
    /**
     * Each handler reads this field at click time, so a listener set after a dialog is shown still
     * receives its result. When it is null, results are dropped.
     */
    private DownloadTipListener listener;


    // 构造函数
    public DownloadTipDialog(Context context) {
        this.appContext = context;
    }

    // 构造函数重载，通过withListener参数决定是否创建内置默认监听器
    public DownloadTipDialog(Context context, boolean withListener) {
        this(context);
        if (withListener) {
            createDefaultListener();
        }
    }

    /**
     * 显示下载提示对话框
     */
    public void showDownloadTip(Context context, String placementId, String url,
                                String name, String apkName,
                                String appIconUrl, DownloadListener dialogListener) {
        // Delegates with adShowTip and defaultTip set to null and outside touch allowed. On a MIUI
        // device the message becomes downlaod_dialog_tip_xiaomi; otherwise the layout's own text
        // stays.
        showDownloadPromptWithDismiss(context, placementId, url, name,
                apkName, appIconUrl, null, null, true, dialogListener);
    }

    /**
     * 显示广告信息对话框
     */
    public <T extends AdInfo> void showTipDialog(String placementId, T creative, String from_source,
                                                 boolean isAd) {
        this.placementId = placementId;
        // Stored so the built-in listener's check on placementId and dialogType finds both
        // non-empty.
        this.dialogType = "4";
        DownloadAlertDialog.Builder builder = new DownloadAlertDialog.Builder(
                this.appContext);
        View content;
        // MIUI devices get the new_download_ad_dialog layout with its own buttons (mode 1). Other
        // devices get the builder's title, view and buttons (mode 0).
        boolean newLayout = MiuiCompat.isMiuiDevice();
        if (newLayout) {
            content = LayoutInflater.from(
                    this.appContext).inflate(R.layout.new_download_ad_dialog, null);
            bindButtons(content, builder, placementId, creative, from_source, isAd, 1);
            fillAppInfo(this.appContext, creative, content);
        } else {
            content = LayoutInflater.from(
                    this.appContext).inflate(R.layout.market_cn_download_tip, null);
            bindButtons(content, builder, placementId, creative, from_source, isAd, 0);
            // The creative's tip message replaces the layout's text only for the placements
            // isSpecialPlacement accepts, and only when the message is non-empty.
            if (isSpecialPlacement(placementId) && !TextUtils.isEmpty(creative.getTipMessage())) {
                TextView msg = content.findViewById(R.id.download_tip_message);
                msg.setText(creative.getTipMessage());
            }
        }

        DownloadAlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        // In the MIUI case the builder was given no view, so the inflated layout is set as the
        // window content after show(), replacing what the builder produced.
        if (newLayout) {
            dlg.setContentView(content);
        }
        // Must be set before the user can click, because the mode-1 handlers call
        // currentDialog.dismiss().
        currentDialog = dlg;

        // Runs after show(); the styler skips any button for which getButton returns null.
        DownloadDialogStyler.applyDefaultStyle(this.appContext, dlg);
    }

    /**
     * Mode 1 wires clicks onto views inside content. Mode 0 registers builder buttons and has
     * content set as the builder's view. Any other mode binds nothing. Both modes report a cancel
     * as RESULT_DISMISS.
     */
    private <T extends AdInfo> void bindButtons(View content,
                                                DownloadAlertDialog.Builder builder,
                                                final String placementId, final T creative,
                                                final String from_source, final boolean isAd, int mode) {
        if (mode == 1) {
            content.findViewById(R.id.btn_dialog_ok).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MiuiHelper();
                            // Starts the download action for the creative's target with the last
                            // flag false, then reports RESULT_CONFIRM.
                            CmsDownloadHelper.getInstance().handleDownloadAction(
                                    creative.getDownloadTarget(),
                                    placementId, creative,
                                    from_source,
                                    isAd,
                                    false);
                            if (listener != null) {
                                listener.onResult(DownloadTipListener.RESULT_CONFIRM);
                            }
                            // These are plain views, so the dialog is closed explicitly. dismiss()
                            // does not fire the OnCancelListener, so no RESULT_DISMISS follows the
                            // confirm or cancel result.
                            currentDialog.dismiss();
                        }
                    });

            content.findViewById(R.id.btn_dialog_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onResult(DownloadTipListener.RESULT_CANCEL);
                            }
                            currentDialog.dismiss();
                        }
                    });
            // Fires on back press or outside touch, which showTipDialog enables, and not on the
            // explicit dismiss calls above.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onResult(DownloadTipListener.RESULT_DISMISS);
                    }
                }
            });
        } else if (mode == 0) {
            builder.setTitle(R.string.delete_dlg_notice_tip).setView(content);
            builder.setPositiveButton(this.appContext.getResources()
                            .getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new MiuiHelper();
                            CmsDownloadHelper.getInstance().handleDownloadAction(
                                    creative.getDownloadTarget(),
                                    placementId, creative,
                                    from_source,
                                    isAd,
                                    false);
                            if (listener != null) {
                                listener.onResult(DownloadTipListener.RESULT_CONFIRM);
                            }
                        }
                    });
            builder.setNegativeButton(R.string.btn_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onResult(DownloadTipListener.RESULT_CANCEL);
                            }
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onResult(DownloadTipListener.RESULT_DISMISS);
                    }
                }
            });
        }
    }

    /**
     * 填充广告信息到视图
     */
    public static <T extends AdInfo> void fillAppInfo(Context context, T creative,
                                                      View content) {
        // 获取UI组件
        NetworkImageView iconView = content.findViewById(R.id.tv_dialog_app_image);
        // Every lookup expects these ids in content; a layout without them fails with
        // NullPointerException at first use.
        TextView titleView = content.findViewById(R.id.tv_dialog_app_title);
        TextView sizeText = content.findViewById(R.id.tv_dialog_app_size);
        TextView descText = content.findViewById(R.id.tv_dialog_app_text);

        // 初始化星级组件
        ImageView[] stars = new ImageView[5];
        List<ImageView> starList = new ArrayList<ImageView>();
        stars[0] = (ImageView) content.findViewById(R.id.tv_dialog_star1);
        stars[1] = (ImageView) content.findViewById(R.id.tv_dialog_star2);
        stars[2] = (ImageView) content.findViewById(R.id.tv_dialog_star3);
        stars[3] = (ImageView) content.findViewById(R.id.tv_dialog_star4);
        stars[4] = (ImageView) content.findViewById(R.id.tv_dialog_star5);
        // The list keeps the order star1 to star5, which the rating loop walks.
        Collections.addAll(starList, stars);

        // 设置应用图标
        if (!TextUtils.isEmpty(creative.getIconUrl())) {
            // Loads the icon through the shared ImageCache loader. An empty or null URL instead
            // shows anum_default_avatar.
            iconView.setImageUrl(creative.getIconUrl(),
                    ImageCache.getInstance().getImageLoader());
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.anum_default_avatar));
        }

        // 处理描述文本长度
        String displayTitle = creative.getDescription();
        // getDescription must not return null, since length() is called on it directly.
        if (displayTitle.length() > MAX_TITLE_LENGTH) {
            displayTitle = displayTitle.substring(0,
                    MAX_TITLE_LENGTH) + "...";
        }

        titleView.setText(creative.getTitle());
        String appSize = creative.getAppSize();
        // An empty size hides the size view instead of showing blank text.
        if (!TextUtils.isEmpty(appSize)) {
            sizeText.setText(appSize);
        } else {
            sizeText.setVisibility(View.GONE);
        }
        descText.setText(displayTitle);
        // 处理星级评分
        double starValue = 4.0;
        // Each star compares the remaining value and then subtracts one. Starting at 4.0 the
        // values seen are 4, 3, 2, 1 and 0, so stars one to four get app_star and the fifth gets
        // app_star_empty.
        for (int i = 0; i < starList.size(); i++) {
            if (starValue >= FULL_STAR_THRESHOLD) {
                starList.get(i).setImageDrawable(
                        context.getResources().getDrawable(R.drawable.app_star));
            }
            if (starValue == HALF_STAR_VALUE) {
                starList.get(i).setImageDrawable(
                        context.getResources().getDrawable(R.drawable.app_star_half));
            }
            if (starValue <= EMPTY_STAR_THRESHOLD) {
                starList.get(i).setImageDrawable(
                        context.getResources().getDrawable(R.drawable.app_star_empty));
            }
            starValue -= 1;
        }
    }

    public void showConfirmDialog(Context context,
                                  final AdActionCallback callback, final String placementId, final String url,
                                  final String fileName, final String appId) {
        Context activityContext = context;
        // Only the context argument is checked. The layout is still inflated with appContext,
        // while the builder uses context.
        if (activityContext == null) {
            return;
        }
        View content = LayoutInflater.from(this.appContext).inflate(
                R.layout.market_cn_download_tip, null);
        if (MiuiCompat.isMiuiDevice()) {
            TextView msg = (TextView) content
                    .findViewById(R.id.download_tip_message);
            msg.setText(R.string.downlaod_dialog_tip_xiaomi);
        }
        DownloadAlertDialog.Builder builder = new DownloadAlertDialog.Builder(
                context).setTitle(R.string.delete_dlg_notice_tip).setView(
                content);
        builder.setPositiveButton(
                this.appContext.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports and starts the download with the field placementId, then the
                        // argument placementId, an empty string and two true flags, then reports
                        // RESULT_CONFIRM.
                        CmsDownloadHelper.getInstance().reportAndStartDownload(
                                callback, DownloadTipDialog.this.placementId, placementId,
                                url, fileName, appId, "", true, true);
                        if (listener != null) {
                            listener.onResult(DownloadTipListener.RESULT_CONFIRM);
                        }
                    }
                });
        builder.setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onResult(DownloadTipListener.RESULT_CANCEL);
                        }
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onResult(DownloadTipListener.RESULT_DISMISS);
                }
            }
        });
        DownloadAlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        DownloadDialogStyler.applyDefaultStyle(this.appContext, dlg);
    }


    public void showAdDialog(final String placementId,
                             final AdInfo appAd,
                             final String from_source,
                             final boolean isAd, int mode) {
        // Unlike showConfirmDialog, this checks appContext, which inflation, the builder and the
        // styling all use.
        if (this.appContext == null) {
            return;
        }
        View content = LayoutInflater.from(this.appContext).inflate(
                R.layout.market_cn_download_tip, null);
        if (MiuiCompat.isMiuiDevice()) {
            TextView msg = (TextView) content
                    .findViewById(R.id.download_tip_message);
            msg.setText(R.string.downlaod_dialog_tip_xiaomi);
        } else {
            // On non-MIUI devices the special placements get an empty message instead of the
            // layout's default text.
            if (isSpecialPlacement(placementId)) {
                TextView msg = (TextView) content
                        .findViewById(R.id.download_tip_message);
                msg.setText("");
            }
        }
        DownloadAlertDialog.Builder builder = new DownloadAlertDialog.Builder(
                this.appContext).setTitle(R.string.delete_dlg_notice_tip).setView(
                content);
        builder.setPositiveButton(
                this.appContext.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the same download action as showTipDialog's confirm button, with
                        // the last flag false, before RESULT_CONFIRM is reported.
                        CmsDownloadHelper.getInstance().handleDownloadAction(
                                appAd.getDownloadTarget(),
                                placementId,
                                appAd,
                                from_source,
                                isAd,
                                false);
                        if (listener != null) {
                            listener.onResult(DownloadTipListener.RESULT_CONFIRM);
                        }
                    }
                });
        builder.setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        if (listener != null) {
                            listener.onResult(DownloadTipListener.RESULT_CANCEL);
                        }
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onResult(DownloadTipListener.RESULT_DISMISS);
                }
            }
        });
        DownloadAlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        DownloadDialogStyler.applyDefaultStyle(this.appContext, dlg);
    }

    public void showDownloadPromptWithDismiss(Context context,
                                              final String placementId, final String url, final String fileName,
                                              final String appId, final String appName, final String adShowTip, final String defaultTip,
                                              boolean canOutsideTouch, DownloadListener dialogListener) {
        if (this.appContext == null) {
            return;
        }

        View content = LayoutInflater.from(this.appContext).inflate(
                R.layout.market_cn_download_tip, null);
        TextView msg = (TextView) content
                .findViewById(R.id.download_tip_message);
        // Message priority: on MIUI, adShowTip if non-empty, else downlaod_dialog_tip_xiaomi.
        // Elsewhere, defaultTip if non-empty, else the layout's text. For example, a non-MIUI call
        // with defaultTip null keeps the inflated text.
        if (MiuiCompat.isMiuiDevice()) {
            if (!TextUtils.isEmpty(adShowTip)) {
                msg.setText(adShowTip);
            } else {
                msg.setText(R.string.downlaod_dialog_tip_xiaomi);
            }
        } else if (!TextUtils.isEmpty(defaultTip)) {
            msg.setText(defaultTip);
        }
        DownloadAlertDialog.Builder builder = new DownloadAlertDialog.Builder(
                this.appContext).setTitle(R.string.delete_dlg_notice_tip).setView(
                content);
        builder.setPositiveButton(
                this.appContext.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is null and the second flag is true, while
                        // showConfirmDialog passes true for the first flag and false does not
                        // appear there; here that first flag is false.
                        CmsDownloadHelper.getInstance().reportAndStartDownload(
                                null,
                                appName, placementId, url, fileName, appId,
                                "", false, true);
                        if (listener != null) {
                            listener.onResult(DownloadTipListener.RESULT_CONFIRM);
                        }
                    }
                });
        builder.setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (listener != null) {
                            listener.onResult(DownloadTipListener.RESULT_CANCEL);
                        }
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onResult(DownloadTipListener.RESULT_DISMISS);
                }
            }
        });
        final DownloadAlertDialog dlg = builder.create();

        // Unlike the other show methods, the caller decides whether an outside touch cancels the
        // dialog.
        dlg.setCanceledOnTouchOutside(canOutsideTouch);
        // Fires on every dismissal, whether by button, back press or outside touch. onDismiss2
        // therefore arrives in addition to the RESULT_* call, not instead of it.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss2();
                }
            }
        });
        dlg.show();
        // Assigned after show(), so getDialog returns this dialog from now until another
        // showTipDialog or showDownloadPromptWithDismiss call.
        currentDialog = dlg;

        DownloadDialogStyler.applyDefaultStyle(this.appContext, dlg);
    }

    /**
     * 创建内置的默认监听器
     */
    private void createDefaultListener() {
        // Replaces any current listener, so the null checks in every handler find a listener.
        // setListener can swap in another one later.
        DownloadTipDialog.this.listener = new DownloadTipDialog.DownloadTipListener() {
            @Override
            public void onResult(int actionType) {
                switch (actionType) {
                    case RESULT_CONFIRM:
                        break;
                    case RESULT_CANCEL:
                        break;
                    case RESULT_DISMISS:
                        break;
                    default:
                        break;
                }
                if (!TextUtils.isEmpty(DownloadTipDialog.this.placementId)
                        && !TextUtils.isEmpty(DownloadTipDialog.this.dialogType)) {
                }
            }

            @Override
            public void onDismiss2() {

            }
        };
    }

    /**
     * 判断是否是特殊渠道
     */
    private boolean isSpecialPlacement(final String placementId) {
        // Returns true for "108243", "108134" and "108169", and false for null, an empty string or
        // any other id. For example, "104205" gives false.
        if (!TextUtils.isEmpty(placementId) && "108243".equals(placementId)) {
            return true;
        }
        if (!TextUtils.isEmpty(placementId)) {
            return "108134".equals(placementId) || "108169".equals(placementId);
        } else {
            return false;
        }
    }

    public void showUriDownloadDialog(Context context,
                                      final String packageName, final Uri uri, final String from_source,
                                      final String placementId, final AdActionCallback callback) {
        // Only context is checked; inflation, the button label and the styling use appContext.
        if (context == null) {
            return;
        }
        View content = LayoutInflater.from(this.appContext).inflate(
                R.layout.market_cn_download_tip, null);
        if (MiuiCompat.isMiuiDevice()) {
            TextView msg = (TextView) content
                    .findViewById(R.id.download_tip_message);
            msg.setText(R.string.downlaod_dialog_tip_xiaomi);
        }
        DownloadAlertDialog.Builder builder = new DownloadAlertDialog.Builder(
                context).setTitle(R.string.delete_dlg_notice_tip).setView(
                content);
        builder.setPositiveButton(
                this.appContext.getResources().getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // RESULT_CONFIRM is reported before the task resumes, the reverse of the
                        // other confirm handlers.
                        if (listener != null) {
                            listener.onResult(DownloadTipListener.RESULT_CONFIRM);
                        }
                        // Resumes the task for packageName, with the first flag false and the
                        // second true.
                        CmsDownloadHelper.getInstance().resumeTaskWithMode(packageName, false, true);
                        if (callback != null) {
                            // callback.getEvent() must not be null when a callback is given. The
                            // old event's source and data move into a new AdEvent(1) together with
                            // this dialog's uri.
                            AdEvent oldEvent = callback.getEvent();
                            AdEvent newEvent = new AdEvent(1);
                            newEvent.fill(uri, oldEvent.getSource(), oldEvent.getData());
                            callback.setEvent(newEvent);
                        }
                    }
                });
        builder.setNegativeButton(R.string.btn_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int arg1) {
                        if (listener != null) {
                            listener.onResult(DownloadTipListener.RESULT_CANCEL);
                        }
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onResult(DownloadTipListener.RESULT_DISMISS);
                }
            }
        });
        DownloadAlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        DownloadDialogStyler.applyDefaultStyle(this.appContext, dlg);
    }

    /**
     * 获取当前对话框实例
     */
    public DownloadAlertDialog getDialog() {
        // Null until showTipDialog or showDownloadPromptWithDismiss has run. The other show
        // methods never update it.
        return this.currentDialog;
    }

    /**
     * 设置自定义监听器
     */
    public void setListener(DownloadTipListener downActionListener) {
        this.listener = downActionListener;
    }

    /**
     * 消失回调接口
     */
    public interface DismissCallback {
        void onComplete();
    }

    /**
     * 提示动作监听器接口
     */
    public interface TipActionListener {
        int ACTION_CONFIRM = 1;
        int ACTION_CANCEL = 2;
        int ACTION_OTHER = 3;

        void onAction(int actionType);
    }

    /**
     * 下载提示监听器
     */
    public interface DownloadTipListener {
        /**
         * Values passed to onResult: 1 for the confirm button, 0 for the cancel button and 3 for a
         * cancel by back press or outside touch.
         */
        int RESULT_CONFIRM = 1;
        int RESULT_CANCEL = 0;
        int RESULT_DISMISS = 3;

        void onResult(int actionType);

        /**
         * Only showDownloadPromptWithDismiss calls this, once for each dismissal of its dialog.
         */
        void onDismiss2();
    }


}
