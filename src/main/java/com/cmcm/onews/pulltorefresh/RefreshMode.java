/*
 * NewsListView checks this when a refresh or load-more would start.
 */
package com.cmcm.onews.pulltorefresh;

/**
 * Which pulls a NewsListView answers: down to refresh, up to load more, both, or none.
 */
public enum RefreshMode {
    DISABLED,
    PULL_DOWN,
    PULL_UP,
    BOTH
}
