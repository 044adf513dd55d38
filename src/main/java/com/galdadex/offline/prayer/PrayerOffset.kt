/*
 * Per-prayer minute adjustments, zero by default, added to each computed time; negatives move
 * earlier.
 */
package com.galdadex.offline.prayer

data class PrayerOffset(
    val imsak: Int = 0,
    val subuh: Int = 0,
    val syuruq: Int = 0,
    val dhuha: Int = 0,
    val dzuhur: Int = 0,
    val ashar: Int = 0,
    val maghrib: Int = 0,
    val isya: Int = 0
)
