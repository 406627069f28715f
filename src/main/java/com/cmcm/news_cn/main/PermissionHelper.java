package com.cmcm.news_cn.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.PreferenceStore;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.cmnews.commonlibrary.internal.permission.NamedPermissionCallback;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.model.request.PromotionMatchRequest;
import com.cmcm.cmnews.commonlibrary.internal.util.DailyGate;
import com.cmcm.news_cn.MainActivity;

public class PermissionHelper {

    private PermissionHelper()
    {}

    public static void reportPermissionStatus(Activity activity) {

        boolean writeExternalStorage = com.cmcm.cmnews.commonlibrary.internal.permission.PermissionHelper.getInstance()
                .hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readPhoneState = com.cmcm.cmnews.commonlibrary.internal.permission.PermissionHelper.getInstance()
                .hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
        boolean accessFineLocation = com.cmcm.cmnews.commonlibrary.internal.permission.PermissionHelper.getInstance()
                .hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (writeExternalStorage) {
            StatsReporter.getInstance().reportTripleAlt((byte) 1,(byte) 4, (byte)0);
        } else {
            StatsReporter.getInstance().reportTripleAlt((byte) 1,(byte) 5, (byte)0);
        }
        if (readPhoneState) {
            StatsReporter.getInstance().reportTripleAlt((byte) 2,(byte) 4,(byte) 0);
        } else {
            StatsReporter.getInstance().reportTripleAlt((byte) 2,(byte) 5, (byte)0);
        }
        if (accessFineLocation) {
            StatsReporter.getInstance().reportTripleAlt((byte) 3,(byte) 4, (byte)0);
        } else {
            StatsReporter.getInstance().reportTripleAlt((byte) 3,(byte) 5, (byte)0);
        }
    }
    // For steps 1 to 4 this passes only when both storage and phone-state permissions are granted;
    // any other step always passes.
    public static boolean checkPermissionStep(Activity activity, int step) {

        boolean writeExternalStorage = com.cmcm.cmnews.commonlibrary.internal.permission.PermissionHelper.getInstance()
                .hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readPhoneState = com.cmcm.cmnews.commonlibrary.internal.permission.PermissionHelper.getInstance()
                .hasPermission(activity, Manifest.permission.READ_PHONE_STATE);
        boolean passed = false;
        switch (step) {
            case 1:
                if (!writeExternalStorage) {
                    passed = false;
                    StatsReporter.getInstance().reportTripleAlt((byte) 1,(byte) 1, (byte)1);
                } else {
                    passed = true;
                }
                if (!readPhoneState) {
                    passed = false;
                    StatsReporter.getInstance().reportTripleAlt((byte) 2,(byte) 1,(byte) 1);
                } else {
                }
                break;
            case 2:
                if (!writeExternalStorage) {
                    passed = false;
                    StatsReporter.getInstance().reportTripleAlt((byte) 1,(byte) 1, (byte)2);
                } else {
                    passed = true;
                }
                if (!readPhoneState) {
                    passed = false;
                    StatsReporter.getInstance().reportTripleAlt((byte) 2,(byte) 1,(byte) 2);
                } else {
                }
                break;
            case 3:
                if (!writeExternalStorage) {
                    passed = false;
                    StatsReporter.getInstance().reportTripleAlt((byte) 1,(byte) 1, (byte)3);
                } else {
                    passed = true;
                }
                if (!readPhoneState) {
                    passed = false;
                    StatsReporter.getInstance().reportTripleAlt((byte) 2,(byte) 1,(byte) 3);
                } else {
                }
                break;
            case 4:
                if (!writeExternalStorage) {
                    passed = false;
                    StatsReporter.getInstance().reportTripleAlt((byte) 1,(byte) 1, (byte)4);
                } else {
                    passed = true;
                }
                if (!readPhoneState) {
                    passed = false;
                    StatsReporter.getInstance().reportTripleAlt((byte) 2,(byte) 1,(byte) 4);
                } else {
                }
                break;
            default:
                passed = true;
                break;
        }

        return passed;
    }
    public static void reportPermissionResult(String permission, int step) {
        byte psource = 0;
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            psource = 1;
        } else {
            psource = 2;
        }
        switch (step) {
            case 1:
                StatsReporter.getInstance().reportTripleAlt((byte) psource,(byte) 2, (byte)1);
                break;
            case 2:
                StatsReporter.getInstance().reportTripleAlt((byte) psource,(byte) 2, (byte)2);
                break;
            case 3:
                StatsReporter.getInstance().reportTripleAlt((byte) psource,(byte) 2, (byte)3);
                break;
            case 4:
                StatsReporter.getInstance().reportTripleAlt((byte) psource,(byte) 2, (byte)4);
                break;
            default:
                break;
        }
    }
    public static void reportPermissionRequest(String permission, int step) {
        byte psource = 0;
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            psource = 1;
        } else {
            psource = 2;
        }
        switch (step) {
            case 1:
                StatsReporter.getInstance().reportTripleAlt((byte) psource,(byte) 3, (byte)1);
                break;
            case 2:
                StatsReporter.getInstance().reportTripleAlt((byte) psource,(byte) 3, (byte)2);
                break;
            case 3:
                StatsReporter.getInstance().reportTripleAlt((byte) psource,(byte) 3, (byte)3);
                break;
            case 4:
                StatsReporter.getInstance().reportTripleAlt((byte) psource,(byte) 3, (byte)4);
                break;
            default:
                break;
        }
    }
    // Returns true when a permission request was started.
    public static boolean requestPermissions(final Activity activity, final int step) {
        boolean ifWriteStoragePermissionAllow = false;
        PromotionMatchRequest mPermissionRequest = null;

        if(checkPermissionStep(activity, step))
        {
            mPermissionRequest = new PromotionMatchRequest();
            mPermissionRequest.requestMatch(activity);
            return ifWriteStoragePermissionAllow;
        }

        if (!DailyGate.isWithinOneDay()) {
            MainTabController.sessionCount=AppConfig.getInstance().getGuideMaxTimes();
            PreferenceStore.setPermissionLimit(MainTabController.sessionCount);
            PreferenceStore.setFirstEnterAppTime(System.currentTimeMillis());
        } else {
            MainTabController.sessionCount = PreferenceStore.getPermissionLimit();

        }
        if (MainTabController.sessionCount <= 0) {
            return ifWriteStoragePermissionAllow;
        }
        final int mstep = step;
        com.cmcm.cmnews.commonlibrary.internal.permission.PermissionHelper.getInstance().
                requestPermissions(activity, new NamedPermissionCallback() {
                    @Override
                    public void onGranted(String permission) {
                        reportPermissionResult(permission, mstep);
                        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                            PromotionMatchRequest mPermissionRequest = new PromotionMatchRequest();
                            mPermissionRequest.requestMatch(activity);
                        }
                        redirectToMainActivity(mstep, activity, permission);
                    }

                    @Override
                    public void onDenied(String permission) {
                        reportPermissionRequest(permission, mstep);
                        redirectToMainActivity(mstep, activity, permission);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ifWriteStoragePermissionAllow = true;
        MainTabController.sessionCount--;
        PreferenceStore.setPermissionLimit(MainTabController.sessionCount);
        return ifWriteStoragePermissionAllow;
    }
    public static void redirectToMainActivity(int step, Activity activity, String permission) {
        if (step == 4 && permission.equals(Manifest.permission.READ_PHONE_STATE))
        {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }

}
