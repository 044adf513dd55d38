package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a no-argument constructor gives a complete setting, and
 * kotlinx.serialization fills fields missing from the input with those defaults instead of
 * failing. The times are plain strings in the form "20:00" and nothing here checks that format.
 * zakatMoneyAmount is a whole number held as a Long, and updatedAt starts at 0.
 */
@Serializable
data class RamadanSetting(
    val id: String = "default",
    val enabled: Boolean = false,
    val ramadanTitle: String = "Ramadhan Mubarak",
    val runningText: String = "Selamat menunaikan ibadah puasa Ramadhan - Perbanyak tilawah, sedekah, dan sholat berjamaah",
    val showImsakHighlight: Boolean = true,
    val showIftarCountdown: Boolean = true,
    val tarawihEnabled: Boolean = true,
    val tarawihTime: String = "20:00",
    val tarawihImam: String = "Imam Tarawih",
    val tarawihLocation: String = "Ruang Utama Masjid",
    val kultumEnabled: Boolean = true,
    val kultumTime: String = "05:10",
    val kultumSpeaker: String = "Ustadz",
    val kultumTheme: String = "Keutamaan Ramadhan",
    val zakatEnabled: Boolean = true,
    val zakatFitrahText: String = "Zakat fitrah dapat ditunaikan melalui panitia zakat masjid.",
    val zakatRiceKg: Double = 2.5,
    val zakatMoneyAmount: Long = 45_000,
    val imsakAlarmEnabled: Boolean = true,
    val imsakAlarmBeforeMinutes: Int = 10,
    val sahurAnnouncementEnabled: Boolean = true,
    val sahurAnnouncementText: String = "Waktu sahur telah tiba. Mari persiapkan sahur dan perbanyak doa.",
    val updatedAt: Long = 0
)
