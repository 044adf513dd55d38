/*
 * Holds one on/off switch per display element; every switch defaults to true, and
 * DisplayVisibilityStore uses these defaults for any key it has not stored.
 */
package com.galdadex.offline.util

data class DisplayVisibilitySettings(
    val showHeader: Boolean = true,
    val showClock: Boolean = true,
    val showMosqueName: Boolean = true,
    val showMosqueLocation: Boolean = true,
    val showGregorianDate: Boolean = true,
    val showHijriDate: Boolean = true,
    val showPrayerSchedule: Boolean = true,
    val showCashInfo: Boolean = true,
    val showBottomRunning: Boolean = true,
    val showAnnouncement: Boolean = true
)
