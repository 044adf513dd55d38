/*
 * Immutable result of FridayModeManager.buildState: the display label, the target khutbah time, a
 * countdown clamped to zero, the screen and text flags, and the source setting.
 */
package com.galdadex.offline.prayer

import com.galdadex.offline.data.model.FridaySetting
import java.time.LocalDateTime

data class FridayModeState(
    val enabled: Boolean,
    val isFriday: Boolean,
    val dzuhurLabel: String,
    val fridayDateTime: LocalDateTime?,
    val secondsToFriday: Long,
    val isBeforeFriday: Boolean,
    val isFridayTimeStarted: Boolean,
    val shouldShowFridayScreen: Boolean,
    val shouldUseFridayRunningText: Boolean,
    val setting: FridaySetting
)
