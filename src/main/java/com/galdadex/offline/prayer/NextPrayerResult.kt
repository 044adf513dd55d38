/*
 * Holds the next prayer, its target moment, the seconds left and whether it falls today.
 */
package com.galdadex.offline.prayer

import java.time.LocalDateTime

data class NextPrayerResult(
    val nextPrayer: PrayerTimeItem,
    val targetDateTime: LocalDateTime,
    val secondsRemaining: Long,
    val isToday: Boolean
)
