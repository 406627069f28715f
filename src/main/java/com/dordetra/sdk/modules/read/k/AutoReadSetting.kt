package com.dordetra.sdk.modules.read.k

/**
 * The reader's refresh kinds (RefreshEvent).
 */
class AutoReadSetting {
    enum class RefreshType {
        CHAPTER_REFRESH, FONT_REFRESH, AUTO_PAUSE, AUTO_RESUME, AD_CANSHOW
    }
}
