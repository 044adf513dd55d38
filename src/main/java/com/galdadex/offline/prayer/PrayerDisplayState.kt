/*
 * Enumerates four display states with no data or behaviour attached.
 */
package com.galdadex.offline.prayer

enum class PrayerDisplayState {
    NORMAL,
    PRAYER_ALERT,
    IQOMAH_COUNTDOWN,
    SHAF_DIRAPATKAN
}
