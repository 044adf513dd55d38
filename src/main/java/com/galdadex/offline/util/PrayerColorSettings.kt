/*
 * Immutable set of hex colour strings, one background per prayer slot plus an active colour, each
 * with a default.
 */
package com.galdadex.offline.util

data class PrayerColorSettings(
    val imsakBg: String = "#FFB347",
    val subuhBg: String = "#FFB347",
    val syuruqBg: String = "#FFB347",
    val dhuhaBg: String = "#FFB347",
    val dzuhurBg: String = "#FFB347",
    val asharBg: String = "#FFB347",
    val maghribBg: String = "#FFB347",
    val isyaBg: String = "#FFB347",
    val activeBg: String = "#FF8A00"
)
