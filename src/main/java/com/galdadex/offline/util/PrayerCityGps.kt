/*
 * Holds one city's id, name, province and coordinates as immutable values.
 */
package com.galdadex.offline.util

data class PrayerCityGps(
    val id: String,
    val name: String,
    val province: String,
    val latitude: Double,
    val longitude: Double,
)
