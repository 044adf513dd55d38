/*
 * Only SUBUH, IQOMAH and MUROTTAL have their own file; the other prayers share the general adzan.
 */
package com.galdadex.offline.media

/**
 * The audio that AudioAdzanManager can play: an adzan per prayer, the iqomah alarm and murottal.
 */
enum class PrayerAudioName {
    SUBUH,
    DZUHUR,
    ASHAR,
    MAGHRIB,
    ISYA,
    IQOMAH,
    MUROTTAL
}
