package com.galdadex.offline.util

/**
 * File-private; pairs a calculation method and madhab with one offset per prayer.
 */
private data class AssetPrayerSetting(
    val calculationMethod: String,
    val madhab: String,
    val offsetImsak: Int,
    val offsetSubuh: Int,
    val offsetSyuruq: Int,
    val offsetDhuha: Int,
    val offsetDzuhur: Int,
    val offsetAshar: Int,
    val offsetMaghrib: Int,
    val offsetIsya: Int
)
