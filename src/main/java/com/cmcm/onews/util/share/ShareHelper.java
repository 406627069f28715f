/*
 * Shares a title and body, with an optional image, through a named app: when that package has a
 * launcher entry, its own ACTION_SEND activity is targeted directly; otherwise a text-only system
 * chooser is shown. The return value is true only when the targeted activity was started.
 */
package com.cmcm.onews.util.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cmcm.onews.util.ActivityHelper;
import com.cmcm.onews.util.FileHelper;
import com.cmcm.onews.util.StringUtils;
import com.cmcm.onews.sdk.R;

import java.io.File;
import java.util.List;

public class ShareHelper {

	public static String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static String TWITTER_PACKAGE = "com.twitter.android";
	public static String GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";
	public static String WHATSAPP_PACKAGE = "com.whatsapp";
	public static String HIKE_PACKAGE = "com.bsb.hike";

	public static boolean shareVia(Context context, String shareApp,
			String title, String body, String imageUrl) {
		if (context == null || shareApp == null)
			return false;
		File imageFile = FileHelper.getFile(imageUrl);
		boolean result = false;
		try {
			// Whether an image is attached depends only on FileHelper.getFile returning a file;
			// the stream URI is then built from imageUrl itself.
			boolean hasImage = imageFile != null;

			PackageManager pManager = context.getPackageManager();
			Intent viaIntent = pManager.getLaunchIntentForPackage(shareApp);
			if (viaIntent != null) {
				// 有该apk
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				if (hasImage) {
					intent.setType("image/*");
				} else
					intent.setType("text/plain");
				List<ResolveInfo> resInfo = pManager.queryIntentActivities(
						intent, PackageManager.MATCH_DEFAULT_ONLY);
				ResolveInfo Info = null;
				// Picks the first send activity whose package matches shareApp ignoring case; if
				// the app is installed but has no such activity, nothing is started and false is
				// returned.
				for (ResolveInfo info : resInfo) {
					if (info.activityInfo.packageName
							.equalsIgnoreCase(shareApp)) {
						Info = info;
						break;
					}
				}

				if (Info != null) {
					intent.setComponent(new ComponentName(
							Info.activityInfo.packageName,
							Info.activityInfo.name));
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
					intent.putExtra(Intent.EXTRA_TEXT, body);
					// NEW_TASK is required when the context is an application context rather than
					// an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					if (hasImage) {
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("file://" + imageUrl));
					}
					ActivityHelper.startActivity(context, intent);
					result = true;
				}

			} else {
				// 没有app选择之安卓提供的sharelist
				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
				if (android.os.Build.VERSION.SDK_INT < 23) {
					sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				}

				final String title2 = StringUtils.getString(context, R.string.onews_sdk_share_title);
				try {
					Intent share = Intent.createChooser(sharingIntent, title2);
					share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The chooser path leaves result false even when it starts successfully.
					ActivityHelper.startActivity(context, share);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			// Any other failure is logged, and the result set so far, normally false, is returned.
			e.printStackTrace();
		}

		return result;
	}
}
