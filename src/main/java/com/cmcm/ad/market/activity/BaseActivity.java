/*
 * Base activity that chooses a theme and finishes window setup before the framework's onCreate
 * runs, then serves an optional action-bar menu built from registered MenuAction entries. It also
 * listens for the home key through a local broadcast receiver and, in debug builds, logs how much
 * network traffic the app's uid used while this activity lived. Both applyTheme and onCreate set
 * the theme first, record window metrics and the traffic baseline, and only then call
 * FragmentActivity's onCreate, so the theme applies before the window is built. The home-key
 * receiver is registered in onStart and removed in onDestroy or after the first home-key
 * broadcast; a flag makes repeated calls no-ops. Menu state set through setOptionsMenuEnabled,
 * setHomeButtonEnabled and addMenuAction is read again each time the menu is prepared.
 */
package com.cmcm.ad.market.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.PopupWindow;

import com.cmcm.ad.AdSdkConstants;
import com.cmcm.ad.R;
import com.cmcm.ad.common.util.CMBaseReceiver;
import com.cmcm.ad.common.util.LocalBroadcastHelper;
import com.cmcm.ad.data.dataProvider.adlogic.traffic.TrafficStatsUtil;
import com.cmcm.ad.common.util.BackgroundHandlerThread;
import com.cmcm.ad.utils.OrientationUtils;
import com.cmcm.ad.utils.systemprops.AppWebConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 基础activity.
 */
public class BaseActivity extends FragmentActivity {

	private static final String TAG = "BaseActivity";

	// 是否使能
	protected boolean enabled = true;

	/**
	 * Kept in insertion order and unique by item id (see addMenuAction); every entry is re-added
	 * to the menu on each onPrepareOptionsMenu.
	 */
	private ArrayList<MenuAction> menuActions = new ArrayList<MenuAction>();
	/**
	 * False by default, so both menu callbacks return false and no menu appears until
	 * setOptionsMenuEnabled(true) gets past the config check.
	 */
	private boolean optionsMenuEnabled = false;

	/**
	 * When true on API 11+, an extra item with id 0 is shown and routed to homeCallback.
	 */
	private boolean homeButtonEnabled = true;
	private HomeMenuCallback homeCallback = null;
	/**
	 * Pixel distance from the bottom edge for showPopupWindow, set in initWindowMetrics as 48dp;
	 * at density 2.0 it is 96.
	 */
	private int popupYOffset;
	private final HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();
	/**
	 * Guards register/unregister so each runs once per registration and the local broadcast helper
	 * never sees a double registration.
	 */
	private boolean homeKeyRegistered = false;
	/**
	 * Received and sent byte counts at creation, indexes 0 and 1 as logTrafficUsage reads them;
	 * written only in debug builds, from the background thread.
	 */
	private long[] trafficBaseline;


	/**
	 * 设置activity的主题.
	 *
	 * @param savedInstanceState
	 *            the saved instance state
	 * @param style
	 *            主题 the style resource id
	 */
	@SuppressLint("NewApi")
	protected void applyTheme(Bundle savedInstanceState, int style) {
        // On API 11+ with the action-bar menu enabled, the requested style is mapped:
        // Transparent_v2 becomes Theme_Transparent, the two transparent styles pass through, and
        // any other style becomes the Holo theme. In every other case -1 means the default
        // FirewallSettingsStyle, applied with no title bar.
        if (Build.VERSION.SDK_INT >= 11) {
			if (AppWebConfig.isActionBarMenuEnabled()) {
				// 设置有menu
				if (style == R.style.Transparent_v2) {
					setTheme(R.style.Theme_Transparent);
				} else if (style == R.style.Dialog_transparent1 || style == R.style.GameBox_Transparent) {
					setTheme(style);
				} else {
					setTheme(R.style.FirewallSettingsStyle_Holo);
				}
				// The method is looked up by reflection; if it is missing, the stack trace is
				// printed and setup continues with the theme already set. setDisplayOptions(0)
				// clears every action-bar display flag, and it runs only when the reflective call
				// succeeded.
				try {
					Class<?> actionBarClass = Class
							.forName("android.app.ActionBar");
					Method m = actionBarClass.getMethod(
							"setActionBarViewCollapsable", boolean.class);
					try {
						m.invoke(getActionBar(), true);
						getActionBar().setDisplayOptions(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {

				}
			} else {
				applyThemeResource(style == -1 ? R.style.FirewallSettingsStyle : style);
			}

		} else {
			applyThemeResource(style == -1 ? R.style.FirewallSettingsStyle : style);
		}

		// May throw from checkScreenOrientation, which aborts creation before super.onCreate.
		initWindowMetrics(savedInstanceState);

		recordTrafficBaseline();

		// This calls FragmentActivity.onCreate directly, so this class's onCreate does not run; a
		// subclass that uses applyTheme should not also call super.onCreate.
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Deprecated
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Same steps as applyTheme, but with no style argument: the Holo theme when the menu is
		// enabled, FirewallSettingsStyle otherwise.
		if (Build.VERSION.SDK_INT >= 11) {
			if (AppWebConfig.isActionBarMenuEnabled()) {
				// 设置有menu
				setTheme(R.style.FirewallSettingsStyle_Holo);
				try {
					Class<?> actionBarClass = Class
							.forName("android.app.ActionBar");
					Method m = actionBarClass.getMethod(
							"setActionBarViewCollapsable", boolean.class);
					try {
						m.invoke(getActionBar(), true);
						getActionBar().setDisplayOptions(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			} else {
				applyThemeResource(R.style.FirewallSettingsStyle);
			}

		} else {
			applyThemeResource(R.style.FirewallSettingsStyle);
		}

		recordTrafficBaseline();
		initWindowMetrics(savedInstanceState);

		super.onCreate(savedInstanceState);
	}

	private void applyThemeResource(int style) {
		setTheme(style);
		// Runs before super.onCreate and before any setContentView, which requestWindowFeature
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void onStart() {
		super.onStart();

		// Called on every start; after the receiver has unregistered itself on a home-key press,
		// the next onStart registers it again.
		registerHomeKeyListener();
	}

	/**
	 * 向activity中添加menu项，定义menu项的title, icon, 与操作.
	 *
	 * @param action
	 *            the action
	 */
	public void addMenuAction(MenuAction action) {

		// When the action-bar menu is disabled, the action is silently dropped. For duplicate item
		// ids the first action added is kept and later ones are ignored.
		if (!AppWebConfig.isActionBarMenuEnabled()) {
			return;
		}
		boolean exist = false;
		for (MenuAction menu : menuActions) {
			if (menu.getItemId() == action.getItemId()) {
				exist = true;
			}
		}

		if (!exist) {
			menuActions.add(action);
		}
	}

	/**
	 * 设置首页点击的回调.
	 *
	 * @param callback
	 *            the callback
	 */
	public void setHomeCallback(HomeMenuCallback callback) {
		this.homeCallback = callback;
	}

	/**
	 * 设置是否需要使用menu.
	 *
	 * @param enabled
	 *            是否使能
	 */
	@SuppressLint("NewApi")
	public void setOptionsMenuEnabled(boolean enabled) {

		// Without the action-bar menu config both flags stay unchanged. Disabling switches the
		// theme back to FirewallSettingsStyle; enabling on API 14+ sets UI option 1,
		// ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW.
		if (!AppWebConfig.isActionBarMenuEnabled()) {
			return;
		}
		this.optionsMenuEnabled = enabled;
		if (!enabled) {
			setTheme(R.style.FirewallSettingsStyle);
		} else if (Build.VERSION.SDK_INT >= 14) {
			getWindow().setUiOptions(1);
		}

		if (Build.VERSION.SDK_INT >= 11) {
			// Makes the framework call the menu callbacks again so they read the new flag.
			invalidateOptionsMenu();
		}
	}

	/**
	 * 设置是否需要使用"首页"item.
	 *
	 * @param enabled
	 *            是否使能
	 */
	@SuppressLint("NewApi")
	public void setHomeButtonEnabled(boolean enabled) {

		if (!AppWebConfig.isActionBarMenuEnabled()) {
			return;
		}
		this.homeButtonEnabled = enabled;

		if (Build.VERSION.SDK_INT >= 11) {
			invalidateOptionsMenu();
		}
	}

	/**
	 * 显示弹出窗口
	 *
	 * @param popup
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow(PopupWindow popup) {
		// Anchored to the decor view at bottom-right and raised by popupYOffset; a null popup or
		// disabled menu config shows nothing.
		if (popup != null && AppWebConfig.isActionBarMenuEnabled()) {
			popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM
					| Gravity.RIGHT, 0, popupYOffset);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the menu hidden. Below API 11, or with the home item off, the menu
		// is left to the superclass.
		if (!optionsMenuEnabled) {
			return false;
		}

		if (!AppWebConfig.isActionBarMenuEnabled()) {
			return false;
		}

		if (Build.VERSION.SDK_INT < 11 || !homeButtonEnabled) {
			return super.onCreateOptionsMenu(menu);
		}

		// Group 0, id 0, order 0 and an empty title; id 0 is what onOptionsItemSelected matches as
		// the home item.
		menu
				.add(0, 0, 0, "")
				.setIcon(R.drawable.main_menu_btn_selector)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (!optionsMenuEnabled) {
			return false;
		}

		if (!AppWebConfig.isActionBarMenuEnabled()) {
			return false;
		}

		// The menu is cleared and rebuilt on each prepare, so the home item from
		// onCreateOptionsMenu is dropped here and re-added below.
		menu.clear();

		for (final MenuAction action : menuActions) {
			MenuItem item = menu.add(action.getGroupId(), action.getItemId(),
					action.getOrder(), action.getTitle())
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {
								@Override
								public boolean onMenuItemClick(MenuItem item) {
									action.onSelected();
									// Returning false lets the framework go on to
									// onOptionsItemSelected, so an action whose item id is 0 also
									// fires the home callback.
									return false;
								}
							}).setIcon(action.getIcon());
			if (Build.VERSION.SDK_INT >= 11) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}

		if (Build.VERSION.SDK_INT < 11 || !homeButtonEnabled) {
			return super.onPrepareOptionsMenu(menu);
		}
		menu
				.add(0, 0, 0, "")
				.setIcon(R.drawable.main_menu_btn_selector)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item is handled only once setHomeCallback has supplied a callback.
		if (item.getItemId() == 0 && homeButtonEnabled && homeCallback != null) {
			homeCallback.onHomeItemSelected();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// 注册监听home键的receiver
	private void registerHomeKeyListener() {
		Log.d(TAG, " registerHomeKeyListener mIsRegistered= "
				+ homeKeyRegistered);
		if (!homeKeyRegistered) {
			// Registration errors are swallowed and the flag is still set, so later calls do not
			// retry.
			try {
				IntentFilter filter = new IntentFilter(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				LocalBroadcastHelper.getInstance(getApplicationContext())
						.registerReceiver(homeKeyReceiver, filter);
			} catch (Exception e) {
			}
			homeKeyRegistered = true;
		}
	}

	// 去掉home键的事件
	private void unregisterHomeKeyListener() {
		Log.d(TAG, "unregistedHomeKeyListener mIsRegistered= "
				+ homeKeyRegistered);
		if (homeKeyRegistered) {
			try {
				LocalBroadcastHelper.getInstance(getApplicationContext())
						.unregisterReceiver(homeKeyReceiver);
			} catch (Exception e) {
			}
			homeKeyRegistered = false;
		}
	}

	/**
	 * Hook the receiver calls when the reason extra is "homekey"; the base version only logs.
	 */
	public void dealHomeKey() {
		Log.d(TAG, "************dealHomeKey**********");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the framework teardown; the traffic log is posted to the background
		// thread and runs later.
		unregisterHomeKeyListener();
		logTrafficUsage();
		super.onDestroy();
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void onDataReceived(Object obj) {

	}

	public interface HomeMenuCallback {
		void onHomeItemSelected();// 点击menu的“首页”回调
	}

	/**
	 * 添加到actionbar中的菜单(menu)的item。
	 *
	 */
	public abstract class MenuAction {
		/**
		 * Defaults are overwritten by both constructors. Being a non-static inner class, an action
		 * needs an enclosing BaseActivity instance.
		 */
		private int groupId = 1;
		private int itemId = 1;
		private int order = 1;
		private String title = "";
		private Drawable icon = null;

		/**
		 * 构造函数.
		 *
		 * @param groupId
		 *            menu的group id
		 * @param itemId
		 *            menu的itemId.
		 * @param order
		 *            menu的顺序.
		 * @param title
		 *            menu显示的标题
		 * @param iconResId
		 *            图标id
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public MenuAction(int groupId, int itemId, int order, String title, int iconResId) {
			this.groupId = groupId;
			this.itemId = itemId;
			this.order = order;
			this.title = title;
			// Resolves the icon through the enclosing activity's resources at construction time.
			this.icon = getResources().getDrawable(iconResId);
		}

		/**
		 * 构造函数.
		 *
		 * @param groupId
		 *            group id
		 * @param itemId
		 *            item id
		 * @param order
		 *            顺序
		 * @param title
		 *            标题
		 * @param icon
		 *            图标
		 */
		public MenuAction(int groupId, int itemId, int order, String title, Drawable icon) {
			this.groupId = groupId;
			this.itemId = itemId;
			this.order = order;
			this.title = title;
			this.icon = icon;
		}

		/**
		 * 获取group id.
		 *
		 * @return the groupId
		 */
		public int getGroupId() {
			return groupId;
		}

		/**
		 * 获取item id.
		 *
		 * @return the menuId
		 */
		public int getItemId() {
			return itemId;
		}

		/**
		 * 获取顺序.
		 *
		 * @return the order
		 */
		public int getOrder() {
			return order;
		}

		/**
		 * 获取标题.
		 *
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * 获取图标.
		 *
		 * @return the icon
		 */
		public Drawable getIcon() {
			return icon;
		}

		/**
		 * 被选中时的回调函数.
		 */
		public abstract void onSelected();
	}

	/**
	 * Receives ACTION_CLOSE_SYSTEM_DIALOGS through the local broadcast helper. Only the reason
	 * "homekey" triggers dealHomeKey and unregisters the receiver; any other reason extra, or
	 * none, is ignored.
	 */
	private class HomeKeyReceiver extends CMBaseReceiver {
		@Override
		public void onReceiveInterAsync(Context context, Intent intent) {
		}

		@Override
		public void onReceiveInter(Context context, final Intent intent) {
			if ("homekey".equals(intent.getStringExtra("reason"))) {
				dealHomeKey();
				unregisterHomeKeyListener();
			}
		}
	}

	private void recordTrafficBaseline() {
		// Debug builds only. The baseline is read on BackgroundHandlerThread, so if it is still null when
		// logTrafficUsage runs, nothing is logged.
		if (!AdSdkConstants.DEBUG) {
			return;
		}
		BackgroundHandlerThread.post(new Runnable() {

			@Override
		    public void run() {
					// Counts are per app uid, so they include traffic from every component in the
					// app, not just this activity.
					int uid = Process.myUid();
					trafficBaseline = TrafficStatsUtil.getUidTraffic(uid);
		    }
		});
	}

	private void logTrafficUsage() {
		if (!AdSdkConstants.DEBUG) {
			return;
		}
		// The concrete subclass name labels the log lines.
		final String className = getClass().getName();
		BackgroundHandlerThread.post(new Runnable() {

		        @Override
		public void run() {
		            long[] cur = TrafficStatsUtil
					.getUidTraffic(
		                            Process.myUid());
					// Skips logging when the baseline was never read or either array lacks exactly
					// two entries.
					if (trafficBaseline == null || cur == null
							|| cur.length != 2 || trafficBaseline.length != 2) {
			return;
					}
					// Integer division truncates. With cur[0]=307200 and a baseline of 102400, it
					// logs 204800/1024 = 200 kb.
					Log.i("tcp", " name : " + className + " received : "
							+ (cur[0] - trafficBaseline[0]) / 1024 + " kb");
					Log.i("tcp", " name : " + className + " send : "
							+ (cur[1] - trafficBaseline[1]) / 1024 + " kb");
					Log.i("tcp",
							" name : "
									+ className
									+ " total : "
									+ (cur[0] + cur[1] - trafficBaseline[0] - trafficBaseline[1]) / 1024
									+ " kb");
					Log.i("tcp", "-------------");

		}

		    });
	}

	/**
	 * 获取窗口一些配置数据
	 */
	private void initWindowMetrics(Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 48dp converted to pixels, e.g. 48 * 1.5 = 72 at density 1.5.
		popupYOffset = (int) (48 * dm.density);
		checkScreenOrientation(savedInstanceState);
	}

	protected void checkScreenOrientation(Bundle savedInstanceState) {
		// Throws only on first creation (no saved state) when the manifest fixes an orientation
		// and the activity is hosted by a parent that is not an ActivityGroup. In all other cases
		// the orientation is applied from OrientationUtils.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				&& savedInstanceState == null && getParent() != null) {
			if (!ActivityGroup.class.isAssignableFrom(getParent().getClass())) {
				throw new RuntimeException(
						"You cannot use android:screenOrientation property in AndroidManifest.xml by "
								+ BaseActivity.this.getClass().toString() + "|"
								+ OrientationUtils.orientationToString(getRequestedOrientation()));
			}
		}
		// 设置屏幕方向根据环境而定
		OrientationUtils.applyOrientation(this);
	}

}
