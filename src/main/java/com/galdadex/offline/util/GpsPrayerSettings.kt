/*
 * Immutable snapshot of location choice, last coordinates and sync, eight named time strings and a
 * status message.
 */
package com.galdadex.offline.util

/**
 * A no-argument instance is disabled with auto-detection on and every other field empty or 0L;
 * update it through copy.
 */
data class GpsPrayerSettings(
    val enabled: Boolean = false,
    val autoDetectLocation: Boolean = true,
    val selectedCityId: String = "",
    val selectedCityName: String = "",
    val officialCityId: String = "",
    val officialCityName: String = "",
    val lastLatitude: String = "",
    val lastLongitude: String = "",
    val lastSyncDate: String = "",
    val lastSyncAt: Long = 0L,
    val imsak: String = "",
    val subuh: String = "",
    val syuruq: String = "",
    val dhuha: String = "",
    val dzuhur: String = "",
    val ashar: String = "",
    val maghrib: String = "",
    val isya: String = "",
    val statusMessage: String = ""
)
