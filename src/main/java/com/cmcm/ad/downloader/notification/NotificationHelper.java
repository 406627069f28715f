/*
 * Builds android.app.Notification objects with custom RemoteViews for several kinds of notice:
 * download progress and state, self-update, single and multi-app upgrade, push, clean, and plain
 * text. Many factories choose one of two layout variants through MiuiCompat.isMiuiDevice(). They
 * then fill text, image and visibility slots by view id, set flags, and return the notification
 * without posting it. Many of them return null on empty text or when no icon bitmap can be
 * obtained. Shared private helpers format the current clock time and turn a "start|length|" text
 * prefix into a coloured span. Public helpers load another package's icon or label through
 * PackageManager.
 */
package com.cmcm.ad.downloader.notification;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.cmcm.ad.R;
import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.utils.BitmapUtils;
import com.cmcm.ad.common.util.MiuiCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * Every member is static, and the only shared state is iconResId, so callers invoke the factories
 * directly without an instance.
 */
public class NotificationHelper {

    /**
     * Read once, when the class is initialized, from the SDK config reached through
     * ServiceLocator.getAdSdk(). That SDK must therefore be configured before this class is first
     * touched. The value is the default small icon for most factories here.
     */
    private static int iconResId = ServiceLocator.getAdSdk().getSdkConfig().getNotifyIconRes();
	
	/**
	 * 后台下载的时候，通知栏样式。
	 * @return Notification
	 */
	@SuppressWarnings("deprecation")
	public static Notification createDownloadNotification(final Context ctx, final String notificationTitle, final String imeiStr) {
        // Picks the layout variant. Each id written below, such as tv_detail and appname, must
        // exist in both layouts, because RemoteViews replays these actions by id when the view is
        // inflated.
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_multi_download_notification : R.layout.market_sjk_multi_download_notification;
        // The Builder is given the "download" channel id and the custom view. The lines below rely
        // on build() leaving that custom view in notification.contentView, and they mutate it
        // directly.
        final Notification notification =  new NotificationCompat.Builder(ctx, "download").setCustomContentView(new RemoteViews(ctx.getPackageName(),layout))
	    			.setSmallIcon(R.drawable.market_download).build();
		
		// Both the detail row and the title row are made visible, because here tv_detail carries
		// the second line of text instead of a progress bar.
		notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.appname, View.VISIBLE);
		
		// ONGOING_EVENT together with NO_CLEAR keeps the entry in the shade through swipes and
		// clear-all, until code cancels it by id.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		notification.contentView.setTextViewText(R.id.appname, notificationTitle);
		// imeiStr is shown as given in the detail row, with no formatting or fallback.
		notification.contentView.setTextViewText(R.id.tv_detail, imeiStr);
		return notification;
	}

	/**
	 * 设置下载通知栏选项
	 */
	@SuppressWarnings("deprecation")
	public static Notification createDownloadProgressNotification(final Context ctx, String notificationTitle, int progress, String time) {
        // The upgrade layout is used because it carries the progress bar, the percentage view and
        // the time views filled below.
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
		String symbol = null;
		// The title is inserted into the "downloading" format string. The result is used both as
		// the ticker and as the visible title.
		symbol = ctx.getResources().getString(R.string.market_app_downloading, notificationTitle);
		Notification notification =  new NotificationCompat.Builder(ctx, "download").setCustomContentView(new RemoteViews(ctx.getPackageName(),layout))
				.setSmallIcon(R.drawable.market_download).setTicker(symbol).build();
		// The bar maximum is fixed at 100, so progress is read as a percentage. For example,
		// progress 37 fills 37/100 of the bar and tv_progress shows "37%". Values outside 0–100
		// are passed through unchanged.
		notification.contentView.setProgressBar(R.id.downprogressBar, 100, progress, false);
        notification.contentView.setTextViewText(R.id.tv_progress, progress + "%");
		notification.contentView.setTextViewText(R.id.tv_time_top, time);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.VISIBLE);
        // tv_detail is hidden because progress_layout occupies its place during a download.
        notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		// The appname row gets the formatted "downloading" string, not the raw notificationTitle.
		notification.contentView.setTextViewText(R.id.appname, symbol);
        // tv_time_top now gets the current wall-clock time from formatTime, which yields "" if
        // formatting throws.
        notification.contentView.setTextViewText(R.id.tv_time_top, formatTime(ctx, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
        // Only one time view is shown at a time: the top one here, with the bottom one hidden.
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
		return notification;
	}

	/**
	 * 下载状态的更改 比如开始一个下载，或者下载暂停，或者成功完成一个下载
	 */
	@SuppressWarnings("deprecation")
	public static Notification createDownloadStateNotification(Context ctx, String notificationTitle, int progress, String time,
			int state) {
		// The deprecated constructor sets icon, ticker and when in one step. Icon and ticker may
		// be replaced per state below.
		Notification notification = new Notification(iconResId, notificationTitle, System.currentTimeMillis());
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
        notification.contentView = new RemoteViews(ctx.getPackageName(), layout);

		Resources res = ctx.getResources();
		String str = null;
		// state 0 is downloading, 1 is paused and 2 is finished. Any other value leaves only the
		// layout and the time set, with icon iconResId, the raw title as ticker and flags left at
		// 0.
		switch (state) {
		case 0: // 下载中
            // Same percentage scale as createDownloadProgressNotification: the bar max is 100, and
            // tv_progress shows the number plus "%".
            notification.contentView.setProgressBar(R.id.downprogressBar, 100, progress, false);
            notification.contentView.setTextViewText(R.id.tv_progress, progress + "%");
            notification.contentView.setTextViewText(R.id.tv_time_top, time);
            notification.contentView.setViewVisibility(R.id.progress_layout, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);

            // While downloading, the entry cannot be swiped away or cleared.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            notification.icon = R.drawable.market_download;
            str = res.getString(R.string.market_app_downloading, notificationTitle);
            notification.contentView.setTextViewText(R.id.appname, str);
            // The ticker from the constructor is replaced by the formatted "downloading" string,
            // so the status-bar text matches the title row.
            notification.tickerText = str;
            break;
            case 1: // 已暂停
                notification.contentView.setProgressBar(R.id.downprogressBar, 100, progress, false);
                // The bar keeps the last progress value, while tv_progress shows the paused label
                // instead of a percentage.
                notification.contentView.setTextViewText(R.id.tv_progress, res.getString(R.string.market_haspause));
                notification.contentView.setViewVisibility(R.id.progress_layout, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);
                // AUTO_CANCEL replaces the ongoing flags, so a paused entry can be swiped away and
                // is removed when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.icon = R.drawable.market_download;
                notification.contentView.setTextViewText(R.id.appname, notificationTitle);
                break;
            case 2: // 下载成功
                // On success the progress area is hidden and the detail row shows the success
                // text. The small icon goes back to iconResId, away from the download drawable.
                notification.contentView.setTextViewText(R.id.tv_detail, res.getString(R.string.market_nt_download_success));
                notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
                notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.icon = iconResId;
                notification.contentView.setTextViewText(R.id.appname, notificationTitle);
                break;
		}
        // This runs for every state, including unknown ones, so the top time view always shows the
        // current clock time.
        notification.contentView.setTextViewText(R.id.tv_time_top, formatTime(ctx, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
		return notification;
	}

	/**
	 * 有下载任务的时候，下载通知栏的样式
	 */
	public static Notification createDownloadingCountNotification(Context ctx, int downloadingCount) {
		// A bare notification: only the icon and ticker are set. It has no content view and no
		// flags, and when is left as the no-arg constructor sets it.
		Notification notification = new Notification();
		notification.icon = iconResId;
        // downloadingCount is inserted into the string resource's format. For example, 3 produces
        // that resource's text for three downloads.
        String text = ctx.getString(R.string.market_nt_downloading_num, downloadingCount);
        notification.tickerText = text;
		return notification;
	}

	/**
	 * 自升级的时候设置notification
	 * @param ticker 为null时使用默认的提示文字
	 * @param buttonText 为null时使用默认的内容文字
	 */
	@SuppressWarnings("deprecation")
	public static Notification createSelfUpdateNotification(Context context, String appName, String ticker, String buttonText) {
        // Only null triggers the fallback, so an empty ticker string is kept as an empty ticker.
        // The fallback inserts appName into the default resource text.
        String tickerText;
        if (ticker != null)
            tickerText = ticker;
        else
            tickerText = context.getString(R.string.market_selfupd_statusbar_ticker, appName);
        // buttonText is used as the detail line. As with ticker, only null falls back to the
        // resource string.
        String contentTitle;
        if (buttonText != null)
            contentTitle = buttonText;
        else
            contentTitle = context.getString(R.string.market_selfupd_statusbar_contenttext);
        
        // The ticker text is also reused as the title row below, so both always match.
        Notification nt = new Notification(iconResId, tickerText, System.currentTimeMillis());
		nt.flags = Notification.FLAG_AUTO_CANCEL;
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
        nt.contentView = new RemoteViews(context.getPackageName(), layout);
        // Shows the detail text in tv_detail and hides the progress area, turning the upgrade
        // layout into a two-line text notice.
        nt.contentView.setTextViewText(R.id.tv_detail, contentTitle);
        nt.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        nt.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
        nt.contentView.setTextViewText(R.id.appname, tickerText);
        nt.contentView.setTextViewText(R.id.tv_time_top, formatTime(context, System.currentTimeMillis()));
        nt.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
        nt.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
		return nt;
	}

	/**
	 * 单个应用升级的通知栏，没有底部文字时使用默认文案
	 */
	@SuppressWarnings("deprecation")
	public static Notification createQuitUpgradeNotification(Context ctx, String packageName, CharSequence title, String bottomText) {
		// A null or empty package name returns null before any view is built.
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		Notification notification = new Notification(iconResId, title, System.currentTimeMillis());
		final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_app_upgrade_notification : R.layout.market_sjk_app_upgrade_notification;
		notification.contentView = new RemoteViews(ctx.getPackageName(), layout);
		notification.icon = iconResId;
		// A non-empty bottom text is trimmed before use. A null or empty one falls back to the
		// default quit-upgrade resource text.
		if (!TextUtils.isEmpty(bottomText)) {
			notification.contentView.setTextViewText(R.id.tv_bottom, bottomText.trim());
		} else {
			String defaultText = ctx.getResources().getString(R.string.market_app_quit_upgrade_content_one);
			notification.contentView.setTextViewText(R.id.tv_bottom, defaultText);
		}
		notification.contentView.setTextViewText(R.id.appname, title);
		// getAppIcon returns null when the package is not installed or the icon load fails. The
		// whole notification is then dropped.
		Drawable head = getAppIcon(packageName, ctx);
		if (head == null) {
			return null;
		}
		// A non-bitmap icon is skipped, leaving the layout's default image, but the notification
		// is still returned. createAppUpgradeNotification returns null in that case instead.
		if (head instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) head).getBitmap();
			if (bitmap == null) {
				return null;
			}
			notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);
		}
		// The flags are assigned outright, so AUTO_CANCEL is the only flag set.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	/**
	 * 单个应用升级的通知栏
	 */
	@SuppressWarnings("deprecation")
	public static Notification createAppUpgradeNotification(Context ctx, String packageName, CharSequence title, String bottomText) {
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		Notification notification = new Notification(iconResId, title, System.currentTimeMillis());
		final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_app_upgrade_notification : R.layout.market_sjk_app_upgrade_notification;
		notification.contentView = new RemoteViews(ctx.getPackageName(), layout);
		notification.icon = iconResId;
		// Unlike createQuitUpgradeNotification, an empty bottom text has no fallback, so tv_bottom
		// keeps whatever the layout defines.
		if (!TextUtils.isEmpty(bottomText)) {
			notification.contentView.setTextViewText(R.id.tv_bottom, bottomText.trim());
		}
		notification.contentView.setTextViewText(R.id.appname, title);
		Drawable head = getAppIcon(packageName, ctx);
		// instanceof is false for null as well, so this one check rejects both a missing icon and
		// any icon that is not a BitmapDrawable.
		if (!(head instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) head).getBitmap();
		if (bitmap == null) {
			return null;
		}
		notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	/**
	 * 只有标题和内容文字的升级通知栏
	 */
	@SuppressWarnings("deprecation")
	public static Notification createUpgradeTextNotification(Context ctx, CharSequence title, CharSequence detail, int count) {
		// Both title and detail are required, and either being null or empty yields null.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail)) {
			return null;
		}
		Notification notification = new Notification(iconResId, title, System.currentTimeMillis());
		final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
		notification.contentView = new RemoteViews(ctx.getPackageName(), layout);
		notification.icon = iconResId;
        // The time is written into tv_time_bottom, but both time views are then hidden, so no time
        // is displayed.
        notification.contentView.setTextViewText(R.id.tv_time_bottom, formatTime(ctx, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
        notification.contentView.setTextViewText(R.id.tv_detail, detail);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.appname, title);
		if (count > 0) {
			("" + count).length();
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	/**
	 * 创建多应用升级的通知栏
	 * @param imageUrls 应用的包名列表，最多显示4个
	 * @return Notification
	 */
	@SuppressWarnings("deprecation")
	public static Notification createMultiAppUpgradeNotification(final Context ctx, CharSequence notificationDetailTitle,
            CharSequence notificationTitle, int downapp, ArrayList<String> imageUrls, boolean hasExchanged) {
		// Both texts are required. Without them no notification is built, even when imageUrls is
		// non-empty.
		if (TextUtils.isEmpty(notificationDetailTitle) || TextUtils.isEmpty(notificationTitle)) {
			return null;
		}
		// These stay null unless the package list produces a label, so the detail row keeps
		// notificationDetailTitle by default.
		String buttonText = null;
		String content_nums = null;

		Notification notification = new Notification(iconResId, notificationTitle, System.currentTimeMillis());
		final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
		notification.contentView = new RemoteViews(ctx.getPackageName(), layout);
		notification.icon = iconResId;
        notification.contentView.setTextViewText(R.id.tv_time_bottom, formatTime(ctx, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
        notification.contentView.setTextViewText(R.id.tv_detail, notificationDetailTitle);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.appname, notificationTitle);
		// Shows the text block and the fixed update icon on the right for every multi-app notice.
		notification.contentView.setViewVisibility(R.id.text_layout, View.VISIBLE);
		notification.contentView.setImageViewResource(R.id.right_icon, R.drawable.market_notify_update);
		int len = 0;
		int loop = 0;
		// The list entries are used as package names for icon and label lookups. A null list
		// leaves len at 0, so only the texts set above appear.
		if (imageUrls!= null) {
			len = imageUrls.size();
			// The count is capped at 4 to match the four icon slots in resId. For example, seven
			// packages show only the first four icons.
			if (len > 4) {
				len = 4;
			}
            // With a single package, its label and the singular suffix become the detail text. Its
            // icon goes into appicon only if getAppIconBitmap returns a bitmap.
            if (len == 1) {
                notification.contentView.setViewVisibility(R.id.three_icon, View.VISIBLE);
                buttonText = getAppLabel(imageUrls.get(0), ctx);
                content_nums = ctx.getString(R.string.market_app_upgrade_content_sigle);
                Bitmap bitmap = getAppIconBitmap(imageUrls.get(0), ctx);
                if (null != bitmap) {
                    notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);
                }
            } else {
			    // This branch also runs for an empty list (len 0). The group layout is then shown,
			    // appicon is hidden and the loop adds no icons.
			    int[] resId = { R.id.upgradeicon1, R.id.upgradeicon2, R.id.upgradeicon3, R.id.upgradeicon4, };
			    notification.contentView.setViewVisibility(R.id.three_icon, View.VISIBLE);
			    notification.contentView.setViewVisibility(R.id.app_icon_group_layout, View.VISIBLE);
			    notification.contentView.setViewVisibility(R.id.appicon, View.INVISIBLE);
			    // Each of the first len packages is scaled into its own slot, in list order.
			    for (loop = 0; loop < len; ++loop) {
				    setUpgradeIconView(ctx, imageUrls.get(loop), resId[loop], notification.contentView);
			    }
		    }
		}
		// With two or more packages the detail is the first package's label plus the plural
		// suffix. The single-package case was already handled above.
		if (len > 1) {
			buttonText = getAppLabel(imageUrls.get(0), ctx);
			content_nums = ctx.getString(R.string.market_app_upgrade_content_nums);
		}
		// content_nums is appended with no separator, so label "Foo" gives "Foo" followed directly
		// by the suffix text. If the label lookup failed, the detail row keeps
		// notificationDetailTitle.
		if (!TextUtils.isEmpty(buttonText)) {
			String newMessage = buttonText + content_nums;
			notification.contentView.setTextViewText(R.id.tv_detail, newMessage);
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	/*
	 * 设置通知栏的图标
	 */
	public static void setUpgradeIconView(Context context, String imageUrl, int resId, RemoteViews view) {
	    // The target edge length in pixels comes from a dimension resource, so every slot gets a
	    // square bitmap of the same size.
	    final int size = context.getResources().getDimensionPixelSize(R.dimen.market_notification_icon_size_new);
		Drawable head = getAppIcon(imageUrl, context);
		// Only BitmapDrawable icons are copied, scaled to size by size through
		// BitmapUtils.scaleBitmap. Any other icon leaves the slot's existing image.
		if (head != null && head instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) head).getBitmap();
			view.setImageViewBitmap(resId, BitmapUtils.scaleBitmap(bitmap, new BitmapUtils.Size(size, size), false));
		}
		// The slot is made visible even when no bitmap was set, so it shows the layout's default
		// image.
		view.setViewVisibility(resId, View.VISIBLE);
	}

    public static Notification createPushGameNotification(Context context, int smallIcon, Bitmap largeIcon, String content, String title) {
        Notification notification;
        // Notification.Builder.build() and the bigContentView field exist from API 16, so on those
        // levels they are reached by reflection. If any lookup or call throws, the fallback
        // further down takes over.
        if (Build.VERSION.SDK_INT >= 16) {
            RemoteViews contentViewBig = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout1_big);
            try {
                Class<?> builderClass = Class.forName("android.app.Notification$Builder");
                // The builder gets no settings before build(). Every field the notification uses
                // is therefore assigned afterwards.
                Object builder = builderClass.getConstructor(Context.class).newInstance(context);
                Method buildMethod = builderClass.getMethod("build");
                Field bigContentViewField = Class.forName("android.app.Notification").getField("bigContentView");
                notification = (Notification) buildMethod.invoke(builder);
                // content goes into the title view and title into the detail view. The same
                // mapping is used in every branch of this method.
                contentViewBig.setTextViewText(R.id.title, Html.fromHtml(content));
                contentViewBig.setTextViewText(R.id.detail, Html.fromHtml(title));
                // The logo is made visible only in the big view and only when a bitmap is given.
                // Otherwise the big layout's default visibility stands.
                if (null != largeIcon) {
                    contentViewBig.setViewVisibility(R.id.logo, View.VISIBLE);
                    contentViewBig.setImageViewBitmap(R.id.logo, largeIcon);
                }
                // The expanded layout is attached through the reflected field. The collapsed
                // layout is set separately below as contentView.
                bigContentViewField.set(notification, contentViewBig);
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout1);
                contentView.setTextViewText(R.id.title, Html.fromHtml(content));
                contentView.setTextViewText(R.id.detail, Html.fromHtml(title));
                if (null != largeIcon) {
                    contentView.setImageViewBitmap(R.id.logo, largeIcon);
                }
                notification.contentView = contentView;
                notification.icon = iconResId;
                notification.tickerText = Html.fromHtml(content);
                notification.when = System.currentTimeMillis();
            } catch (Exception e) {
                // Any reflection or build failure is reduced to null, which the check after the
                // if/else turns into the plain fallback.
                notification = null;
            }
        } else {
            // Below API 16 there is no expanded view, only the collapsed layout built with the
            // deprecated constructor.
            notification = new Notification(iconResId, Html.fromHtml(content), System.currentTimeMillis());
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout1);
            notification.contentView.setTextViewText(R.id.title, Html.fromHtml(content));
            notification.contentView.setTextViewText(R.id.detail, Html.fromHtml(title));
            if (null != largeIcon) {
                notification.contentView.setImageViewBitmap(R.id.logo, largeIcon);
            }
        }
        // This fallback repeats the pre-16 construction, so a reflection failure still yields a
        // usable collapsed notification without a big view.
        if (null == notification) {
            notification = new Notification(iconResId, Html.fromHtml(content), System.currentTimeMillis());
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout1);
            notification.contentView.setTextViewText(R.id.title, Html.fromHtml(content));
            notification.contentView.setTextViewText(R.id.detail, Html.fromHtml(title));
            if (null != largeIcon) {
                notification.contentView.setImageViewBitmap(R.id.logo, largeIcon);
            }
        }
        return notification;
    }

    /**
     * THREE_ID selects the button mode. 0 hides the button but keeps its space (INVISIBLE). 1
     * shows button. 2 shows TWOORONE[THOUSAND_ID] when the array is non-null, so THOUSAND_ID must
     * then be a valid index. Any other value leaves the layout default.
     */
    public static Notification createPushGameButtonNotification(Context context, String content, String title, int THREE_ID,
            String button, String[] TWOORONE, Bitmap drawable, int THOUSAND_ID) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= 16) {
            RemoteViews contentViewBig = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout2_big);
            try {
                Class<?> builderClass = Class.forName("android.app.Notification$Builder");
                Object builder = builderClass.getConstructor(Context.class).newInstance(context);
                Method buildMethod = builderClass.getMethod("build");
                Field bigContentViewField = Class.forName("android.app.Notification").getField("bigContentView");
                notification = (Notification) buildMethod.invoke(builder);
                contentViewBig.setTextViewText(R.id.title, Html.fromHtml(content));
                contentViewBig.setTextViewText(R.id.detail, Html.fromHtml(title));
                if (null != drawable) {
                    contentViewBig.setViewVisibility(R.id.logo, View.VISIBLE);
                    contentViewBig.setImageViewBitmap(R.id.logo, drawable);
                }
                RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout2);
                // The same button mode is applied to both the expanded and the collapsed view, so
                // both sizes show the same button state.
                switch (THREE_ID) {
                case 0:
                    contentViewBig.setViewVisibility(R.id.btn, View.INVISIBLE);
                    contentView.setViewVisibility(R.id.btn, View.INVISIBLE);
                    break;
                case 1:
                    contentViewBig.setViewVisibility(R.id.btn, View.VISIBLE);
                    contentViewBig.setTextViewText(R.id.btn, button);
                    contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                    contentView.setTextViewText(R.id.btn, button);
                    break;
                case 2:
                    if (null != TWOORONE) {
                        contentViewBig.setViewVisibility(R.id.btn, View.VISIBLE);
                        contentViewBig.setTextViewText(R.id.btn, TWOORONE[THOUSAND_ID]);
                        contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                        contentView.setTextViewText(R.id.btn, TWOORONE[THOUSAND_ID]);
                    }
                    break;
                }
                // The big view is attached only after the button switch, so it carries the chosen
                // button state.
                bigContentViewField.set(notification, contentViewBig);
                contentView.setTextViewText(R.id.title, Html.fromHtml(content));
                contentView.setTextViewText(R.id.detail, Html.fromHtml(title));
                if (null != drawable) {
                    contentView.setImageViewBitmap(R.id.logo, drawable);
                }
                notification.contentView = contentView;
                notification.icon = iconResId;
                notification.tickerText = Html.fromHtml(content);
                notification.when = System.currentTimeMillis();
            } catch (Exception e) {
                // The stack trace is printed and notification is set to null, which sends control
                // to the fallback below.
                e.printStackTrace();
                notification = null;
            }
        } else {
            notification = new Notification(iconResId, Html.fromHtml(content), System.currentTimeMillis());
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout2);
            notification.contentView.setTextViewText(R.id.title, Html.fromHtml(content));
            notification.contentView.setTextViewText(R.id.detail, Html.fromHtml(title));
            if (null != drawable) {
                notification.contentView.setImageViewBitmap(R.id.logo, drawable);
            }
            // Below API 16, the button mode is applied to the single collapsed view only.
            switch (THREE_ID) {
            case 0:
                notification.contentView.setViewVisibility(R.id.btn, View.INVISIBLE);
                break;
            case 1:
                notification.contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                notification.contentView.setTextViewText(R.id.btn, button);
                break;
            case 2:
                if (null != TWOORONE) {
                    notification.contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                    notification.contentView.setTextViewText(R.id.btn, TWOORONE[THOUSAND_ID]);
                }
                break;
            }
        }
        // The fallback rebuilds the collapsed layout and the same button switch with the
        // deprecated constructor. No expanded view is set.
        if (null == notification) {
            notification = new Notification(iconResId, Html.fromHtml(content), System.currentTimeMillis());
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout2);
            notification.contentView.setTextViewText(R.id.title, Html.fromHtml(content));
            notification.contentView.setTextViewText(R.id.detail, Html.fromHtml(title));
            if (null != drawable) {
                notification.contentView.setImageViewBitmap(R.id.logo, drawable);
            }
            switch (THREE_ID) {
            case 0:
                notification.contentView.setViewVisibility(R.id.btn, View.INVISIBLE);
                break;
            case 1:
                notification.contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                notification.contentView.setTextViewText(R.id.btn, button);
                break;
            case 2:
                if (null != TWOORONE) {
                    notification.contentView.setViewVisibility(R.id.btn, View.VISIBLE);
                    notification.contentView.setTextViewText(R.id.btn, TWOORONE[THOUSAND_ID]);
                }
                break;
            }
        }
        return notification;
    }

    public static Notification createPushGameLayout3Notification(Context context, String content, String title, Bitmap drawable,
            Bitmap bitmapDrawable) {
        Notification notification;
        // There is no API-level check and no fallback. If the reflective lookup fails, the method
        // returns null.
        RemoteViews contentViewBig = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout3);
        try {
            Class<?> builderClass = Class.forName("android.app.Notification$Builder");
            Object builder = builderClass.getConstructor(Context.class).newInstance(context);
            Method buildMethod = builderClass.getMethod("build");
            Field bigContentViewField = Class.forName("android.app.Notification").getField("bigContentView");
            notification = (Notification) buildMethod.invoke(builder);
            // The expanded view holds only the title text and the optional content image. title is
            // not placed in it.
            contentViewBig.setTextViewText(R.id.title, Html.fromHtml(content));
            if (null != drawable) {
                contentViewBig.setViewVisibility(R.id.content_img, View.VISIBLE);
                contentViewBig.setImageViewBitmap(R.id.content_img, drawable);
            }
            bigContentViewField.set(notification, contentViewBig);
            // The collapsed view reuses layout1 and takes its logo from bitmapDrawable, while the
            // expanded view uses drawable.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.market_push_game_notification_layout1);
            contentView.setTextViewText(R.id.title, Html.fromHtml(content));
            contentView.setTextViewText(R.id.detail, Html.fromHtml(title));
            if (null != bitmapDrawable) {
                contentView.setImageViewBitmap(R.id.logo, bitmapDrawable);
            }
            notification.contentView = contentView;
            notification.icon = iconResId;
            notification.tickerText = Html.fromHtml(content);
            return notification;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建带按钮的推送通知
     * 
     * @return Notification
     */
    @SuppressWarnings("deprecation")
    public static Notification createPushNotificationWithButton(Context context, String title, String detailTitle, String installTitle,
            int color, Bitmap iconBitmap) {
        // Both texts are required. Each is parsed as HTML, so tags in them become styled spans.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detailTitle)) {
            return null;
        }
        Spanned spTitle = Html.fromHtml(title);
        Spanned spAbstract = Html.fromHtml(detailTitle);
        // Background selectors are indexed by color - 1. color must be 0 to 4: 0 keeps the
        // layout's background, and for example 3 selects the third entry.
        int[] backColor = { R.drawable.market_push_green_selector, R.drawable.market_push_blue_selector,
                R.drawable.market_push_orange_selector, R.drawable.market_push_red_selector };
        Notification notification = new Notification(iconResId, spTitle, System.currentTimeMillis());
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_push_notification_layout : R.layout.market_push_notification_layout_new;
        notification.contentView = new RemoteViews(context.getPackageName(), layout);
        notification.icon = iconResId;
        // Both time views and the small logo are hidden, leaving the icon, title, detail and
        // optional button.
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        notification.contentView.setViewVisibility(R.id.little_logo, View.GONE);
        notification.contentView.setTextViewText(R.id.tv_detail, spAbstract);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
        notification.contentView.setTextViewText(R.id.appname, spTitle);
        if (null != iconBitmap) {
            notification.contentView.setImageViewBitmap(R.id.appicon, iconBitmap);
        }
        // The button area is shown only with a non-empty installTitle. Otherwise it keeps the
        // layout's default state.
        if (!TextUtils.isEmpty(installTitle)) {
            notification.contentView.setViewVisibility(R.id.layout_left, View.VISIBLE);
            notification.contentView.setTextViewText(R.id.app_install_btn, installTitle);
            if (color != 0) {
                notification.contentView.setInt(R.id.layout_left, "setBackgroundResource", backColor[color - 1]);
            }
        }
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * 创建推送通知
     * @return Notification
     */
    @SuppressWarnings("deprecation")
    public static Notification createPushNotification(Context context, String title, String detailTitle, Bitmap iconBitmap) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detailTitle)) {
			return null;
		}
		Spanned spTitle = Html.fromHtml(title);
		Spanned spAbstract = Html.fromHtml(detailTitle);
		
		// The HTML-parsed title is both the ticker and the title row.
		Notification notification = new Notification(iconResId, spTitle, System.currentTimeMillis());
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_push_notification_layout : R.layout.market_push_notification_layout;
        notification.contentView = new RemoteViews(context.getPackageName(), layout);
		notification.icon = iconResId;
        // Unlike the button variant, this shows the current time at the top and makes little_logo
        // visible.
        notification.contentView.setTextViewText(R.id.tv_time_top, formatTime(context, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        notification.contentView.setViewVisibility(R.id.little_logo, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.tv_detail, spAbstract);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
        notification.contentView.setTextViewText(R.id.appname, spTitle);
		if (null != iconBitmap) {
			notification.contentView.setImageViewBitmap(R.id.appicon, iconBitmap);
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	/**
	 *  升级提示的通知栏
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Notification createUpgradeNotifyNotification(final Context context) {
		// The ticker comes from the upgrade-notify string resource. The icon passed to the
		// constructor is replaced by the download drawable just below.
		String str = context.getResources().getString(R.string.market_sjk_upgrade_notify);
		Notification notification = new Notification(iconResId, str, System.currentTimeMillis());
		notification.icon = R.drawable.market_download;
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
        notification.contentView = new RemoteViews(context.getPackageName(), layout);

        // Starts the bar at 0 of 100 with "0%" text, ready for later progress updates.
        notification.contentView.setProgressBar(R.id.downprogressBar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.tv_progress, "0%");
        notification.contentView.setViewVisibility(R.id.progress_layout, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.GONE);

		notification.contentView.setTextViewText(R.id.tv_time_top, formatTime(context, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
		// Only NO_CLEAR is set, so clear-all does not remove the entry, but it is not flagged as
		// ongoing.
		notification.flags = Notification.FLAG_NO_CLEAR;
		return notification;
	}
	
	public static Notification createColoredUpgradeNotification(final Context ctx, String title, String detail, String packageName) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail)) {
			return null;
		}
		// The icon of packageName is only a gate here. If it is not a BitmapDrawable with a
		// bitmap, the method returns null.
		Drawable head = getAppIcon(packageName, ctx);
		Bitmap bitmap = null;
		if (head != null && head instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) head).getBitmap();
		}
		if (null == bitmap) {
			return null;
		}
        // setHighlightSpan strips any "start|length|" prefix and colours that range. The title is
        // not bold and the detail is bold.
        Spannable sTitle = setHighlightSpan(title, ctx.getResources().getColor(R.color.market_notification_title_light),
                false);
		Spannable sDetail = setHighlightSpan(detail, ctx.getResources().getColor(R.color.market_notification_content_light), true);
        Notification notification = new Notification(iconResId, sTitle, System.currentTimeMillis());
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
        notification.contentView = new RemoteViews(ctx.getPackageName(), layout);
        notification.icon = iconResId;
        notification.contentView.setTextViewText(R.id.tv_time_bottom, formatTime(ctx, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
		// The icon group is shown, but all four small slots are hidden, so appicon is the single
		// visible icon.
		notification.contentView.setViewVisibility(R.id.three_icon, View.VISIBLE);
		notification.contentView.setViewVisibility(R.id.upgradeicon1, View.GONE);
		notification.contentView.setViewVisibility(R.id.upgradeicon2, View.GONE);
		notification.contentView.setViewVisibility(R.id.upgradeicon3, View.GONE);
		notification.contentView.setViewVisibility(R.id.upgradeicon4, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
        notification.contentView.setTextViewText(R.id.tv_detail, sDetail);
		notification.contentView.setTextViewText(R.id.appname, sTitle);
		notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);
        notification.contentView.setViewVisibility(R.id.text_layout, View.VISIBLE);
        notification.contentView.setImageViewResource(R.id.right_icon, R.drawable.market_notify_update);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	public static Notification createActiveNotification(final Context ctx, String detail) {
        if (TextUtils.isEmpty(detail)) {
			return null;
		}
		// The title is fixed by a resource, and the icon is this app's own launcher icon.
		String title = ctx.getString(R.string.market_active_notify);
		Drawable head = getAppIcon(ctx.getPackageName(), ctx);
		Bitmap bitmap = null;
		if (head != null && head instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) head).getBitmap();
		}
		if (null == bitmap) {
			return null;
		}
        Spannable sTitle = setHighlightSpan(title, ctx.getResources().getColor(R.color.market_notification_title_light),
                false);
		Spannable sDetail = setHighlightSpan(detail, ctx.getResources().getColor(R.color.market_notification_content_light), true);
        Notification notification = new Notification(iconResId, sTitle, System.currentTimeMillis());
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
        notification.contentView = new RemoteViews(ctx.getPackageName(), layout);
        notification.icon = iconResId;
        notification.contentView.setTextViewText(R.id.tv_time_bottom, formatTime(ctx, System.currentTimeMillis()));
        // Unlike the upgrade variants, the bottom time view is visible here and the top one is
        // hidden.
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
        notification.contentView.setTextViewText(R.id.tv_detail, sDetail);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.appname, sTitle);
		notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	public static Notification createColoredPushNotification(final Context ctx, String title, String detail, Bitmap bitmap) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail)) {
			return null;
		}
		// When the caller passes no bitmap, this app's own icon is used instead. Null is returned
		// only if that also fails.
		if (null == bitmap) {
			Drawable head = getAppIcon(ctx.getPackageName(), ctx);
			if (head != null && head instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) head).getBitmap();
			}
		}
		if (null == bitmap) {
			return null;
		}
        Spannable sTitle = setHighlightSpan(title, ctx.getResources().getColor(R.color.market_notification_title_light),
                false);
		Spannable sDetail = setHighlightSpan(detail, ctx.getResources().getColor(R.color.market_notification_content_light), true);
        Notification notification = new Notification(iconResId, sTitle, System.currentTimeMillis());
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
        notification.contentView = new RemoteViews(ctx.getPackageName(), layout);
        notification.icon = iconResId;
        notification.contentView.setTextViewText(R.id.tv_time_bottom, formatTime(ctx, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
        notification.contentView.setTextViewText(R.id.tv_detail, sDetail);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.appname, sTitle);
		notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	/**
	 *  清理提示的通知栏，标题后面高亮显示百分比
	 * @return
	 */
	public static Notification createCleanNotification(final Context context, CharSequence title, int diff) {
        if (TextUtils.isEmpty(title)) {
			return null;
		}
		// Checks context and its resources before any resource lookup, returning null instead of
		// throwing.
		if (context == null || context.getResources() == null) {
			return null;
		}
		Drawable head = null;
		head = getAppIcon(context.getPackageName(), context);
		Bitmap bitmap = null;
		if (head != null && head instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) head).getBitmap();
		}
		// Returns null when this app's icon is not a bitmap. The bitmap is not placed in the clean
		// layout.
		if (null == bitmap) {
			return null;
		}
		// This parsed, prefix-stripped title serves as the ticker. The content line below is
		// rebuilt from the raw title.
		Spannable sTitle = setHighlightSpan(title, context.getResources().getColor(R.color.market_notification_title_light), false);
        Notification notification = new Notification(iconResId, sTitle, System.currentTimeMillis());
        final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_cleanmaster_notification : R.layout.market_sjk_cleanmaster_notification;
        notification.contentView = new RemoteViews(context.getPackageName(), layout);
        notification.icon = iconResId;
		// The percentage is appended directly to the raw title. For example, "Freed " (6 chars)
		// and diff 25 give "Freed 25%", with point 6.
		StringBuilder sb = new StringBuilder(title);
        int point = title.length();
        // The highlighted run covers the digits plus "%". For 25 that is 3 chars, and for -5 it is
        // also 3, because the minus sign is counted.
        int blueLength = String.valueOf(diff).length() + 1;
        // 0xffff0000 is opaque red in ARGB. The run is bold and red, giving chars 6 to 9 in the
        // "Freed 25%" example.
        sTitle = setHighlightSpan(sb.append(diff).append("%").toString(), point, blueLength, 0xffff0000, true);
		notification.contentView.setTextViewText(R.id.notification_content, sTitle);
        notification.contentView.setImageViewResource(R.id.right_icon, R.drawable.market_clean_notify_rocket);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	/**
	 * 创建带应用图标、标题和内容的通知
	 * @return Notification
	 */
	public static Notification createColoredAppNotification(final Context context,final CharSequence title, 
			final CharSequence detailTitle) {
		// Returns null on an empty title or detail, or when this app has no icon. Both texts
		// accept the "start|length|" prefix.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detailTitle)) {
			return null;
		}
		Drawable head = getAppIcon(context.getPackageName(), context);
		Bitmap bitmap = null;
		if (head != null && head instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) head).getBitmap();
		} else if (head != null) {
			// adaptive and vector icons are drawn into a bitmap
			int size = Math.max(1, head.getIntrinsicWidth());
			bitmap = Bitmap.createBitmap(size, Math.max(1, head.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			// The bounds must match the bitmap, or draw() would render at the drawable's current
			// bounds instead of filling the bitmap.
			head.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			head.draw(new android.graphics.Canvas(bitmap));
		}
		if (null == bitmap) {
			return null;
		}
		Spannable sTitle = setHighlightSpan(title, context.getResources().getColor(R.color.market_notification_title_light), false);
		Spannable sDetail = setHighlightSpan(detailTitle,
				context.getResources().getColor(R.color.market_notification_content_light), true);
		// The Builder gives the notification the "download" channel. Its content view is then
		// replaced by the custom layout below.
		Notification notification = new NotificationCompat.Builder(context, "download").setSmallIcon(iconResId)
				.setTicker(sTitle).setWhen(System.currentTimeMillis()).build();
		final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
		notification.contentView = new RemoteViews(context.getPackageName(), layout);
		notification.icon = iconResId;
        notification.contentView.setTextViewText(R.id.tv_time_bottom, formatTime(context, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
        notification.contentView.setTextViewText(R.id.tv_detail, sDetail);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.appname, sTitle);
		notification.contentView.setImageViewBitmap(R.id.appicon, bitmap);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	/**
	 * 清理大师的通知栏
	 * 
	 * @param context
	 * @param title
	 * @param diff
	 * @return
	 */
	public static Notification createCleanMasterNotification(final Context context, CharSequence title, int diff) {
		if (TextUtils.isEmpty(title)) {
			return null;
		}
		// The raw title is the ticker. There is no icon lookup, so only an empty title makes this
		// return null.
		Notification notification = new Notification(iconResId, title, System.currentTimeMillis());
		final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_cleanmaster_notification : R.layout.market_sjk_cleanmaster_notification;
		notification.contentView = new RemoteViews(context.getPackageName(), layout);
		// Same percentage highlight as createCleanNotification, but the result replaces title and
		// is shown with the besom icon.
		StringBuilder sb = new StringBuilder(title);
        int point = title.length();
        int blueLength = String.valueOf(diff).length() + 1;
        title = setHighlightSpan(sb.append(diff).append("%").toString(), point, blueLength, 0xffff0000, true);
		notification.contentView.setTextViewText(R.id.notification_content, title);
		notification.contentView.setImageViewResource(R.id.right_icon, R.drawable.market_clean_notify_besom);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	/**
	 * 创建一个简单的通知栏
	 * 
	 * @param context
	 * @param title
	 * @param detailTitle
	 * @return
	 */
	public static Notification createSimpleNotification(final Context context, CharSequence title, CharSequence detailTitle) {
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detailTitle)) {
			return null;
		}

		// Texts are used as given, with no HTML parsing and no "start|length|" prefix handling.
		Notification notification = new Notification(iconResId, title, System.currentTimeMillis());
		final int layout = MiuiCompat.isMiuiDevice() ? R.layout.market_xiaomi_sjk_upgrade_notification : R.layout.market_sjk_upgrade_notification;
		notification.contentView = new RemoteViews(context.getPackageName(), layout);
        notification.contentView.setTextViewText(R.id.tv_time_bottom, formatTime(context, System.currentTimeMillis()));
        notification.contentView.setViewVisibility(R.id.tv_time_bottom, View.VISIBLE);
        notification.contentView.setViewVisibility(R.id.tv_time_top, View.GONE);
        notification.contentView.setViewVisibility(R.id.progress_layout, View.GONE);
        notification.contentView.setTextViewText(R.id.tv_detail, detailTitle);
        notification.contentView.setViewVisibility(R.id.tv_detail, View.VISIBLE);
		notification.contentView.setTextViewText(R.id.appname, title);
        notification.contentView.setViewVisibility(R.id.appname, View.VISIBLE);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
	
	// 文本以 "起点|长度|" 开头时，高亮对应区间
	private static Spannable setHighlightSpan(CharSequence title, int color, boolean bold) {
        // The text is copied into a StringBuilder so each extractLeadingNumber call can delete the
        // prefix it parsed.
        StringBuilder source = new StringBuilder(title);
        // The order matters: the first number is the start and the second is the length. For
        // example, "2|3|Hello world" gives start 2, length 3, text "Hello world", with "llo"
        // highlighted.
        int start = extractLeadingNumber(source);
        int len = extractLeadingNumber(source);
        Spannable sTitle = null;
        // With one prefix, such as "5|abc", start is 5 and len is -1. The text "abc" is returned
        // plain, because the first number was already removed.
        if (start >= 0 && len >= 0) {
            sTitle = setHighlightSpan(source.toString(), start, len, color, bold);
            // A range past the end of the text, such as start 2 and length 30 on "Hello world",
            // gives null here, so the stripped text is returned unstyled.
            if (null == sTitle) {
				sTitle = new SpannableString(source.toString());
			}
		} else {
			sTitle = new SpannableString(source.toString());
		}
		return sTitle;
	}
	
	private static Spannable setHighlightSpan(CharSequence title, int point, int blueLength, int color, boolean bold) {
        // Null is returned for empty text, negative values or an end past the text. For example,
        // point 6 with length 3 fits a 9-char text but not an 8-char one.
        if (TextUtils.isEmpty(title) || point < 0 || blueLength < 0 || (point + blueLength) > title.length()) {
			return null;
		}
        Spannable sTitle = new SpannableString(title);
		try {
            // The bold span uses the same range as the colour span, so the two always cover the
            // same characters.
            if (bold) {
                sTitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), point, point + blueLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sTitle.setSpan(new ForegroundColorSpan(color), point, point + blueLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}
		return sTitle;
	}
	
	// 解析并删除开头 "|" 之前的数字，失败时返回 -1
	private static int extractLeadingNumber(StringBuilder source) {
		int result = -1;
		try {
            // Only the text before the first "|" is parsed. For example, "12|x" returns 12 and
            // leaves "x".
            int length = source.indexOf("|");
			if (length != -1) {
				// If parseInt throws, as for "Hi|there" or a leading "|", the delete below is
				// skipped, so the text stays intact.
				result = Integer.parseInt(source.substring(0, length));
				source.delete(0, length + 1);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	private static String formatTime(Context ctx, long time) {
        Formatter formatter = null;
        String finalTime = "";
        try {
            // The Calendar only carries the instant. Output text follows the Formatter's default
            // locale, not the CHINESE locale given here.
            Calendar mCalendar = Calendar.getInstance(Locale.CHINESE);
            mCalendar.setTimeInMillis(time);
            // The user's 12/24-hour system setting decides the pattern. For example, 14:05 gives
            // "14:05", or in an English default locale "PM 02:05".
            boolean is24Hour = DateFormat.is24HourFormat(ctx);
            formatter = new Formatter();
            if (is24Hour) {
                finalTime = formatter.format("%tH:%tM", mCalendar, mCalendar).toString();
            }
            else {
				finalTime = formatter.format("%Tp %tI:%tM", mCalendar, mCalendar, mCalendar).toString();
			}
        } catch (Exception e) {
        } finally {
            if (formatter != null) {
                formatter.close();
            }
        }
        return finalTime;
    }

    public static Drawable getAppIcon(String packageName, Context context) {
        Drawable drawable = null;
        // packageName must be non-null, because equals is called on it outside the try. An empty
        // name returns null without a lookup.
        if (!packageName.equals("")) {
            try {
                PackageManager mPackageManager = context.getPackageManager();
                // An uninstalled package makes getApplicationInfo throw NameNotFoundException.
                // This is caught below, so the result stays null.
                ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
                if (mApplicationInfo != null) {
					drawable = mApplicationInfo.loadIcon(mPackageManager);
				}
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        return drawable;
    }
    
    public static String getAppLabel(String packageName, Context context) {
		String packageLabel = null;
        // As in getAppIcon, null is not accepted and an empty name yields null. A failed lookup
        // also yields null after printing the stack trace.
        if (!packageName.equals("")) {
			try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
				if (app != null) {
					packageLabel = pm.getApplicationLabel(app).toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return packageLabel;
	}
	
	public static Bitmap getAppIconBitmap(String packageName, Context mContext) {
        Drawable drawable = null;
        // Unlike the other lookups, a null or empty package name is accepted here and returns
        // null.
        if (packageName != null && packageName.length() > 0) {
			try {
				// The cast runs before the instanceof test. A non-bitmap icon throws
				// ClassCastException, which is caught below, so the method returns null.
				drawable = (BitmapDrawable) mContext.getPackageManager().getApplicationIcon(packageName);
				if (drawable instanceof BitmapDrawable) {
					Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                    // A recycled bitmap is rejected, because it can no longer be drawn into a
                    // notification view.
                    if (bm != null && !bm.isRecycled()) {
						return bm;
					}
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				// After running out of memory, the method requests a garbage collection and falls
				// through to return null.
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return null;
	}

    public static Notification createEmptyNotification(Context context, Notification notification){
        return null;
    }
	
}
