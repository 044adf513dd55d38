package com.galdadex.offline.ui.screen

/**
 * time is kept as display text. active defaults to false, so callers set it only when true.
 */
private data class PrayerTimeUi(
    val name: String,
    val time: String,
    val active: Boolean = false
)
