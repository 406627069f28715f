/*
 * Groups shared string keys and int codes in nested interfaces, whose fields are implicitly public
 * static final constants.
 */
package com.cmcm.cmnews.commonlibrary;

/**
 * 通用key集合
 */
public interface CommonKeys {
    String EXTRA_FROM_KEY = ":from";

    interface TabKeys {

        String EXTRA_TAB_TASK_KEY = "extra_tab_task";

        String EXTRA_TAB_NOVEL_KEY = "extra_tab_novel";

        /**
         * Tab positions count from 1, so TAB_FIRST is 1 and TAB_FIFTH is 5.
         */
        int TAB_FIRST = 1;
        int TAB_SECOND = 2;
        int TAB_THIRD = 3;
        int TAB_FOURTH = 4;
        int TAB_FIFTH = 5;
    }

    interface TaskFormKeys {
        int FORM_TYPE_ONE = 1;
        int FORM_TYPE_TWO = 2;
        String TASK_FORM_SOURCE_KEY = "task_form_source";
    }

    interface NovelKeys {
        String NOVEL_TAB_INDEX_KEY = "novel_tab_index";
    }

    interface PlayerKeys {
        String PLAYER_PAUSE_KEY = "player_pause";
    }

    int SOURCE_TYPE_PRIMARY = 1;
    int SOURCE_TYPE_SECONDARY = 2;
}
