package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

// ─── Friday Settings ──────────────────────────────────────────────────────────

@Serializable
data class FridaySetting(
    val id: String = "default",
    val enabled: Boolean = true,
    val khatibName: String = "Ustadz",
    val imamName: String = "Imam Masjid",
    val khutbahTheme: String = "Tingkatkan Takwa dan Ukhuwah Islamiyah",
    val khutbahTime: String = "12:15",  // "HH:mm"
    val specialRunningText: String = "Hari ini Sholat Jumat - Mari datang lebih awal, perbanyak shalawat, dan rapatkan shaf",
    val showFridayScreen: Boolean = true,
    val alertBeforeMinutes: Int = 30,
    val screenAfterStartMinutes: Int = 45,
    val updatedAt: Long = 0L
)
