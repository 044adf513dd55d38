/*
 * Holds one snapshot of Ramadan mode: the imsak and maghrib times, the seconds left to each, which
 * phase of the day applies, what to show or play, and the setting behind them.
 */
package com.galdadex.offline.prayer

import com.galdadex.offline.data.model.RamadanSetting
import java.time.LocalTime

/**
 * Both times may be null, but the two countdowns are plain Longs and always carry a value.
 */
data class RamadanModeState(
    val enabled: Boolean,
    val imsakTime: LocalTime?,
    val maghribTime: LocalTime?,
    val secondsToImsak: Long,
    val secondsToIftar: Long,
    val isBeforeImsak: Boolean,
    val isBeforeIftar: Boolean,
    val isAfterIftar: Boolean,
    val shouldShowImsakHighlight: Boolean,
    val shouldShowIftarCountdown: Boolean,
    val shouldPlayImsakAlarm: Boolean,
    val shouldShowSahurAnnouncement: Boolean,
    val runningText: String,
    val setting: RamadanSetting
)
