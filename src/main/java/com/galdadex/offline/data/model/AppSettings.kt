/*
 * Holds the app's settings as one immutable record covering display, prayer-time calculation and
 * sync, per-prayer offsets and audio switches. Its defaults describe a fresh install, and since
 * every field is a val, changing a setting means copying the record with new values.
 */
package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

/**
 * The Serializable annotation lets kotlinx.serialization encode and decode this record. Because
 * every property has a default, decoding input that lacks a field fills that field from its
 * default instead of failing.
 */
@Serializable
data class AppSettings(
    val id: String = "default",
    // Visual
    val theme: String = "premium_blue",
    val orientation: String = "landscape",
    val hijriOffset: Int = 0,
    // Prayer calculation
    val calculationMethod: String = "KEMENAG_INDONESIA",
    val madhab: String = "SHAFI",
    val autoStart: Boolean = true,
    val keepScreenOn: Boolean = true,
    // Prayer time API config
    val prayerApiEnabled: Boolean = true,
    val prayerApiBaseUrl: String = "https://api.myquran.com/v2",
    val prayerApiCityId: String = "",
    val prayerApiCityName: String = "Pasaman Barat",
    val autoSyncPrayer: Boolean = true,
    val syncEveryHours: Int = 24,
    val lastPrayerSyncAt: Long = 0L,
    // Manual offsets per prayer time
    val offsetImsak: Int = 0,
    val offsetSubuh: Int = 0,
    val offsetSyuruq: Int = 0,
    val offsetDhuha: Int = 0,
    val offsetDzuhur: Int = 0,
    val offsetAshar: Int = 0,
    val offsetMaghrib: Int = 0,
    val offsetIsya: Int = 0,
    // Audio
    val audioEnabled: Boolean = true,
    val audioVolume: Float = 0.85f,
    // Separate switch per prayer audio + iqomah
    val audioSubuhEnabled: Boolean = true,
    val audioDzuhurEnabled: Boolean = true,
    val audioAsharEnabled: Boolean = true,
    val audioMaghribEnabled: Boolean = true,
    val audioIsyaEnabled: Boolean = true,
    val audioIqomahEnabled: Boolean = true,
    val audioMurottalEnabled: Boolean = false
)
