/*
 * Holds a city id, name and province; label gives "name - province".
 */
package com.galdadex.offline.util

data class PrayerApiCity(
    val id: String,
    val name: String,
    val province: String
) {
    val label: String
        get() = "$name - $province"
}
