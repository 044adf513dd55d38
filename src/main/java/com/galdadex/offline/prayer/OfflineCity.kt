/*
 * Holds a city's name, province, coordinates and time-zone ID.
 */
package com.galdadex.offline.prayer

data class OfflineCity(
    val name: String,
    val province: String,
    val latitude: Double,
    val longitude: Double,
    val timezone: String
)
