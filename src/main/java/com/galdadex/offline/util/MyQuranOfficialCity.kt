/*
 * Pairs a city id with its location text.
 */
package com.galdadex.offline.util

data class MyQuranOfficialCity(
    val id: String,
    val lokasi: String
)
