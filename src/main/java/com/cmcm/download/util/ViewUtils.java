/*
 * Connects views to the download framework. Status and progress lookups read a task by package
 * through DownloadDao.queryTask and map its stored state to a small status code; an installed
 * package (PackageUtils.hasPackage) overrides everything with 5. Listener helpers forward to the
 * DownloadManager2 singleton. The remaining helpers size a ListView to its content and turn
 * "RRGGBB" strings into opaque or fully transparent colors, with a fixed gray fallback.
 */
package com.cmcm.download.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadDao;
import com.cmcm.download.framework.DownloadListener2;
import com.cmcm.download.task.DownloadState;

/**
 * 功能：View 类相关的工具方法。包括查询 View 状态、下载状态、布局等。
 */

public class ViewUtils {

    /**
     * 判断 view 是否包含某类型的 tag。
     */
    public static boolean hasTagOfType(View view, Class<?> tagType) {
        if (view == null) return false;

        Object tag = view.getTag();
        if (tag == null) return false;

        return tagType.isInstance(tag);
    }

    /**
     * 根据包名获取任务状态码。
     */
    public static int getTaskStatusCode(String pkg) {
        // An empty package gives 0, the same code as having no task.
        if (TextUtils.isEmpty(pkg)) {
            return 0;
        }
        if (PackageUtils.hasPackage(DownloadManager2.getInstance().getContext(), pkg)) {
            return 5;
        }
        DownloadState task = DownloadDao.queryTask(null, pkg, true);
        // needCheckPkg is false because the installed check already ran above.
        return getTaskStatus(task, false);
    }

    /**
     * Maps the stored state of a download task to its status code; 5 when the package is installed.
     */
    public static int getTaskStatus(DownloadState task, boolean needCheckPkg) {
        // Maps stored state to code: 1 or 2 → 1, 3 → 4, 4 or 7 → 2, 5 → 3, 8 → 5, anything else →
        // 0; e.g. state 7 gives 2. The installed check uses the task's file key as the package
        // name.
        if (needCheckPkg && task != null
                && PackageUtils.hasPackage(DownloadManager2.getInstance().getContext(), task.getFileKey())) {
            return 5;
        }
        if (task == null) {
            return 0;
        }
        int result = 0;
        switch (task.getState()) {
        case 1:
        case 2:
            result = 1;
            break;
        case 3:
            result = 4;
            break;
        case 4:
        case 7:
            result = 2;
            break;
        case 5:
            result = 3;
            break;
        case 8:
            result = 5;
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * 根据包名获取该任务是否属于活跃状态。
     *
     * @return true : 该任务是活跃的。<br />
     * false: 该任务不是活跃的。
     */
    public static boolean isTaskActive(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        DownloadState task = DownloadDao.queryTask(null, pkg, true);
        if (task == null) {
            return false;
        }
        int state = task.getState();
        // States 1 and 2 are the ones getTaskStatus maps to code 1.
        return (state == 2 || state == 1);
    }

    /**
     * 获取下载任务进度
     */
    public static float getTaskProgress(String keyPkg) {
        if (TextUtils.isEmpty(keyPkg)) {
            return 0f;
        }

        float progress = 0.0f;
        DownloadState task = DownloadDao.queryTask(null, keyPkg, true);
        // A zero total size skips getPercentFloat and reports 0.
        if (task != null && task.getTotalBytes() != 0) {
            progress = task.getPercentFloat();
        }
        return progress;
    }

    /**
     * 注册下载状态监听器
     */
    public static void registerDownloadListener(DownloadListener2 listener) {
        if (listener == null) return;
        DownloadManager2.getInstance().addTaskListener(listener);
    }

    /**
     * 反注册下载状态监听器
     */
    public static void unregisterDownloadListener(DownloadListener2 listener) {
        if (listener == null) return;
        DownloadManager2.getInstance().removeTaskListener(listener);
    }

    /**
     * Sets the ListView height to the sum of every item's measured height plus the dividers
     * between them. Example: three rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304. The
     * view must already have layout params.
     */
    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int count = listAdapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes MeasureSpec value 0, which is UNSPECIFIED mode, so each row
            // reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height =
                totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Accepts "RRGGBB" or "#RRGGBB" and forces alpha ff; e.g. "1a2b3c" becomes "#ff1a2b3c". Empty
     * input or any other length gives opaque gray #ff505050. A 7-character string with non-hex
     * digits makes Color.parseColor throw IllegalArgumentException.
     */
    public static int parseOpaqueColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return Color.parseColor("#ff505050");
        }

        if (colorString.charAt(0) != '#') {
            colorString = String.format("#%s", colorString);
        }

        // 支持 #RRGGBB
        if (colorString.length() != 7) {
            return Color.parseColor("#ff505050");
        }

        return Color.parseColor(String.format("#ff%s", colorString.substring(1)));
    }

    /**
     * Same parsing as parseOpaqueColor but with alpha 00, so the result is fully transparent; e.g.
     * "#1a2b3c" gives "#001a2b3c", and bad lengths give #00505050.
     */
    public static int parseTransparentColor(String colorString) {
        if (TextUtils.isEmpty(colorString)) {
            return Color.parseColor("#00505050");
        }

        if (colorString.charAt(0) != '#') {
            colorString = String.format("#%s", colorString);
        }

        // 支持 #RRGGBB
        if (colorString.length() != 7) {
            return Color.parseColor("#00505050");
        }

        return Color.parseColor(String.format("#00%s", colorString.substring(1)));
    }
}
