package com.dordetra.sdk.modules.read.event

import com.dordetra.sdk.modules.read.k.AutoReadSetting
import com.dordetra.sdk.modules.read.page.Position

/**
 * Asks the reader screen to redraw: a chapter or font change at a position, auto-read pause or
 * resume, or a reward ad that can be shown.
 */
class RefreshEvent(val type: AutoReadSetting.RefreshType, val position: Position? = null)
