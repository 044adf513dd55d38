package com.galdadex.offline.prayer

import java.time.LocalDateTime

/**
 * Holds the iqomah countdown values for one prayer.
 */
data class IqomahCountdownResult(
    val prayerName: PrayerName,

    /**
     * Waktu target iqomah.
     * Contoh: Maghrib pukul 18:10, iqomah 5 menit -> target 18:15.
     */
    val iqomahTarget: LocalDateTime,

    /**
     * Sisa detik menuju iqomah.
     */
    val secondsRemaining: Long,

    /**
     * Durasi iqomah dalam menit.
     */
    val iqomahMinutes: Int,

    /**
     * True jika countdown iqomah sudah selesai.
     */
    val isFinished: Boolean
)
