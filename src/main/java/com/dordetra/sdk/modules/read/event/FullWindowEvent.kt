/*
 * Carries one kind of change and whether the reader now fills the window.
 */
package com.dordetra.sdk.modules.read.event

/**
 * Posted when the reader's menus show or hide: full window while they are hidden.
 */
class FullWindowEvent(val type: ModeEventType, val fullWindow: Boolean) {
    enum class ModeEventType {
        FULL_WINDOW_CHANGE
    }
}
