/*
 * Pairs an integer quality level with a display name and maps each level to a fixed Chinese label
 * held in a static SparseArray. Levels run from source (0) to super (4), with -1 for unknown.
 * isValidLevel checks that range, and findLevel looks a label back up to its level. Two static
 * lists hold the levels in fixed orders.
 */
package com.cm.gags.common;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class VideoQuality {

    public static final Integer LEVEL_UNKNOWN = -1;
    public static final Integer LEVEL_SOURCE = 0;
    public static final Integer LEVEL_SMOOTH = 1;
    public static final Integer LEVEL_STANDARD = 2;
    public static final Integer LEVEL_HIGH = 3;
    public static final Integer LEVEL_SUPER = 4;
    public static final Integer LEVEL_MIN = LEVEL_SOURCE;
    public static final Integer LEVEL_MAX = LEVEL_SUPER;

    /**
     * The capacity of 4 is only a starting size; five labels are stored and the array grows.
     */
    private static final SparseArray<String> labels = new SparseArray<>(4);
    private static final List<Integer> descendingLevels = new ArrayList<>();
    private static final List<Integer> ascendingLevels = new ArrayList<>();

    static {
        labels.put(LEVEL_SUPER, "超清");
        labels.put(LEVEL_HIGH, "高清");
        labels.put(LEVEL_STANDARD, "标清");
        labels.put(LEVEL_SMOOTH, "流畅");
        labels.put(LEVEL_SOURCE, "页面源");

        // Order kept here: standard, high, super, then smooth; source is left out of both lists.
        descendingLevels.add(LEVEL_STANDARD);
        descendingLevels.add(LEVEL_HIGH);
        descendingLevels.add(LEVEL_SUPER);
        descendingLevels.add(LEVEL_SMOOTH);

        // Smooth through super in rising level order, again without source.
        ascendingLevels.add(LEVEL_SMOOTH);
        ascendingLevels.add(LEVEL_STANDARD);
        ascendingLevels.add(LEVEL_HIGH);
        ascendingLevels.add(LEVEL_SUPER);
    }

    private int level;
    private String levelName;

    public VideoQuality(int level, String levelName) {
        this.level = level;
        this.levelName = levelName;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLabel() {
        // SparseArray.get returns null for a level with no label, such as -1.
        return labels.get(level);
    }


    public static boolean isValidLevel(Integer level) {
        // Null maps to -1 and fails the range check; 3 passes, while 5 and -1 fail.
        int qulity = (level == null ? LEVEL_UNKNOWN : level);
        return qulity >= LEVEL_MIN && qulity <= LEVEL_MAX;
    }

    public static Integer findLevel(Context context, String label) {
        // SparseArray.indexOfValue compares with ==, not equals, so interned literals match the
        // stored labels but built strings may not.
        int index = labels.indexOfValue(label);
        // Returns -1 when nothing matches, the same value as LEVEL_UNKNOWN.
        return index >= 0 ? labels.keyAt(index) : -1;
    }

}
