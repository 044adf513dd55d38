package com.galdadex.offline.util

/**
 * Pairs a calculation method and madhab with one offset per prayer.
 */
internal data class AssetPrayerSetting(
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
