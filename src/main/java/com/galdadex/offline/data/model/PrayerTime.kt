/*
 * Holds one day's prayer schedule as serializable text fields, each time given as hours and
 * minutes.
 */
package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding accepts input missing any key.
 */
@Serializable
data class PrayerTime(
    val date: String = "",
    val imsak: String = "04:31",
    val subuh: String = "04:41",
    val syuruq: String = "05:58",
    val dhuha: String = "06:25",
    val dzuhur: String = "12:17",
    val ashar: String = "15:39",
    val maghrib: String = "18:21",
    val isya: String = "19:34"
)
