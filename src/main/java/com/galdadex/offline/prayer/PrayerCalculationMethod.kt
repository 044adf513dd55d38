/*
 * Bundles the sun angles, Imsak lead time and madhab that PrayerCalculator uses to place Subuh,
 * Isya, Imsak and Ashar.
 */
package com.galdadex.offline.prayer

data class PrayerCalculationMethod(
    val name: String,
    val subuhAngle: Double,
    val isyaAngle: Double,
    val imsakMinutesBeforeSubuh: Int,
    val madhab: Madhab
) {
    companion object {
        /**
         * Default method for every PrayerCalculator entry point when none is passed.
         */
        val KEMENAG_INDONESIA = PrayerCalculationMethod(
            name = "KEMENAG_INDONESIA",
            subuhAngle = 20.0,
            isyaAngle = 18.0,
            imsakMinutesBeforeSubuh = 10,
            madhab = Madhab.SHAFI
        )
    }
}
