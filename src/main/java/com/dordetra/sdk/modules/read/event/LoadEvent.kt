/*
 * Carries a load status; a progress change is the only kind.
 */
package com.dordetra.sdk.modules.read.event

/**
 * Posted on the EventBus while a book loads and as the reading position moves.
 */
class LoadEvent(val status: LoadStatus) {
    enum class LoadStatus {
        PROGRESS_CHANGE
    }
}
