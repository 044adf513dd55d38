package com.galdadex.offline.ui.screen

import com.galdadex.offline.data.model.PrayerTime

/**
 * time is kept as display text. active defaults to false, so callers set it only when true.
 */
internal data class PrayerTimeUi(
    val name: String,
    val time: String,
    val active: Boolean = false
)

/**
 * The six times the main display lists, with the model's default times, before any data loads.
 */
internal fun defaultPrayerItems(): List<PrayerTimeUi> {
    val defaults = PrayerTime()
    return listOf(
        PrayerTimeUi("Imsak", defaults.imsak),
        PrayerTimeUi("Subuh", defaults.subuh, active = true),
        PrayerTimeUi("Dzuhur", defaults.dzuhur),
        PrayerTimeUi("Ashar", defaults.ashar),
        PrayerTimeUi("Maghrib", defaults.maghrib),
        PrayerTimeUi("Isya", defaults.isya)
    )
}
