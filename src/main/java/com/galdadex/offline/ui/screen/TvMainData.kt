package com.galdadex.offline.ui.screen

import com.galdadex.offline.util.AdvancedDisplaySettings
import com.galdadex.offline.util.DisplayTextSettings
import com.galdadex.offline.util.DisplayVisibilitySettings
import com.galdadex.offline.util.MediaItemSetting
import com.galdadex.offline.util.PrayerColorSettings
import com.galdadex.offline.util.TemplateStyleSettings
import com.galdadex.offline.util.TvDigitalMasjidSettings
import com.galdadex.offline.util.VisualLayoutSettings

// ──────────────────────────────────────────────────────────────────────────────
// Data class — representasi state UI tanpa logika
// ──────────────────────────────────────────────────────────────────────────────

internal data class TvMainData(
    val mosqueName: String = "MASJID",
    val mosqueLocation: String = "Lokasi belum diatur",
    val hijriText: String = "",
    val prayerItems: List<PrayerTimeUi> = defaultPrayerItems(),
    val nextPrayerName: String = "Subuh",
    val countdown: String = "00:00:00",
    val iqomahText: String = "Iqomah: 10 menit setelah adzan",
    val cashText: String = "Saldo kas masjid belum diatur.",
    val runningText: String = "Selamat datang di masjid.",
    val announcementText: String = "Pengumuman belum diatur.",
    val display: DisplayTextSettings = DisplayTextSettings(),
    val fullSetting: TvDigitalMasjidSettings = TvDigitalMasjidSettings(),
    val prayerColors: PrayerColorSettings = PrayerColorSettings(),
    val visibility: DisplayVisibilitySettings = DisplayVisibilitySettings(),
    // ── Media Features & Visual Layout ────────────────────────
    val mediaItems: List<MediaItemSetting> = emptyList(),
    val donationQrUri: String = "",
    val advanced: AdvancedDisplaySettings = AdvancedDisplaySettings(),
    val visualLayout: VisualLayoutSettings = VisualLayoutSettings(),
    val templateStyle: TemplateStyleSettings = TemplateStyleSettings(),
)
