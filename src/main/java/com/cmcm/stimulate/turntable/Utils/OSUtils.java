/*
 * Detects the device's vendor ROM by reading system properties through SystemProperties.get with
 * an empty default, and reports that ROM's version string. getRomVersion calls getRomType again
 * and then reads the same property that identified the ROM, falling back to the build's display
 * string.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * The phone maker's system (ROM) and its version, from the system properties each maker sets.
 */
public final class OSUtils {

    public enum ROM_TYPE { MIUI, EMUI, FLYME, COLOROS, FUNTOUCH, OTHER }

    private static final String KEY_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_EMUI = "ro.build.version.emui";
    private static final String KEY_FLYME = "ro.build.display.id";
    private static final String KEY_COLOROS = "ro.build.version.opporom";
    private static final String KEY_FUNTOUCH = "ro.vivo.os.version";

    private OSUtils() {
    }

    /**
     * Checks run in a fixed order and the first non-empty property wins, so a device that exposes
     * several of these keys is reported as the earliest match, MIUI first.
     */
    public static ROM_TYPE getRomType() {
        if (!TextUtils.isEmpty(SystemProperties.get(KEY_MIUI, ""))) {
            return ROM_TYPE.MIUI;
        }
        if (!TextUtils.isEmpty(SystemProperties.get(KEY_EMUI, ""))) {
            return ROM_TYPE.EMUI;
        }
        if (!TextUtils.isEmpty(SystemProperties.get(KEY_COLOROS, ""))) {
            return ROM_TYPE.COLOROS;
        }
        if (!TextUtils.isEmpty(SystemProperties.get(KEY_FUNTOUCH, ""))) {
            return ROM_TYPE.FUNTOUCH;
        }
        // This key is generic and set on other ROMs too, so it must contain "flyme" in any case
        // rather than merely be non-empty.
        if (SystemProperties.get(KEY_FLYME, "").toLowerCase().contains("flyme")) {
            return ROM_TYPE.FLYME;
        }
        return ROM_TYPE.OTHER;
    }

    public static String getRomVersion() {
        switch (getRomType()) {
            case MIUI:
                return SystemProperties.get(KEY_MIUI, "");
            case EMUI:
                return SystemProperties.get(KEY_EMUI, "");
            case COLOROS:
                return SystemProperties.get(KEY_COLOROS, "");
            case FUNTOUCH:
                return SystemProperties.get(KEY_FUNTOUCH, "");
            case FLYME:
                return SystemProperties.get(KEY_FLYME, "");
            default:
                // When no vendor ROM is detected, Build.DISPLAY is returned as the version.
                return Build.DISPLAY;
        }
    }
}
