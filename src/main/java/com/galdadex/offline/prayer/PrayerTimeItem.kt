/*
 * Holds one parsed prayer time with its original text and adzan flag.
 */
package com.galdadex.offline.prayer

import java.time.LocalTime

data class PrayerTimeItem(
    val name: PrayerName,
    val time: LocalTime,
    val rawTime: String,
    val isAdzanPrayer: Boolean
)
