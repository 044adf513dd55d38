/*
 * Names the eight daily times in the order they fall, each with its display label.
 */
package com.galdadex.offline.prayer

enum class PrayerName(val displayName: String) {
    IMSAK("Imsak"),
    SUBUH("Subuh"),
    SYURUQ("Syuruq"),
    DHUHA("Dhuha"),
    DZUHUR("Dzuhur"),
    ASHAR("Ashar"),
    MAGHRIB("Maghrib"),
    ISYA("Isya")
}
