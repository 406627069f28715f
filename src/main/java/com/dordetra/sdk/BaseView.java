package com.dordetra.sdk;

/**
 * A screen that a presenter drives.
 */
public interface BaseView {
}
