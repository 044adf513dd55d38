/*
 * Turns the Ramadan form's Compose states into one RamadanSetting and writes it through the
 * settings DAO. Each field's current value is read once. Text fields fall back to fixed wording
 * when blank, time fields pass through sanitizeTime, and numeric fields are parsed and clamped.
 * The stored row always carries the id "default" and the current clock time as updatedAt.
 */
package com.galdadex.offline.ui.screen

import android.content.Context

import androidx.compose.runtime.MutableState

import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.RamadanSetting

/**
 * Only reads the states' values and never writes to them, so the form keeps showing what the user
 * typed even when a fallback or clamped value was stored. It runs on whatever dispatcher the
 * caller uses.
 */
suspend fun saveRamadanSetting(
    context: Context,
    enabled: MutableState<Boolean>,
    ramadanTitle: MutableState<String>,
    runningText: MutableState<String>,
    showImsakHighlight: MutableState<Boolean>,
    showIftarCountdown: MutableState<Boolean>,
    tarawihEnabled: MutableState<Boolean>,
    tarawihTime: MutableState<String>,
    tarawihImam: MutableState<String>,
    tarawihLocation: MutableState<String>,
    kultumEnabled: MutableState<Boolean>,
    kultumTime: MutableState<String>,
    kultumSpeaker: MutableState<String>,
    kultumTheme: MutableState<String>,
    zakatEnabled: MutableState<Boolean>,
    zakatText: MutableState<String>,
    zakatRiceKg: MutableState<String>,
    zakatMoneyAmount: MutableState<String>,
    imsakAlarmEnabled: MutableState<Boolean>,
    imsakAlarmBeforeMinutes: MutableState<String>,
    sahurAnnouncementEnabled: MutableState<Boolean>,
    sahurAnnouncementText: MutableState<String>
) {
    // Worked numbers: rice "2,5" becomes 2.5, "25" is clamped to 20.0 and "abc" gives 2.5. Money
    // "-100" becomes 0, while "45.000" fails toLongOrNull and gives 45000. Alarm minutes of "200"
    // become 180.
    val db = AppDatabase.getInstance(context)
    // Blank text falls back to defaults; numeric input is parsed and clamped
    db.settingsDao().upsertRamadanSetting(
        RamadanSetting(
            id = "default",
            enabled = enabled.value,
            ramadanTitle = ramadanTitle.value.ifBlank { "Ramadhan Mubarak" },
            runningText = runningText.value.ifBlank { "Selamat menunaikan ibadah puasa Ramadhan - Perbanyak tilawah, sedekah, dan sholat berjamaah" },
            showImsakHighlight = showImsakHighlight.value,
            showIftarCountdown = showIftarCountdown.value,
            tarawihEnabled = tarawihEnabled.value,
            tarawihTime = tarawihTime.value.sanitizeTime("20:00"),
            tarawihImam = tarawihImam.value.ifBlank { "Imam Tarawih" },
            tarawihLocation = tarawihLocation.value.ifBlank { "Ruang Utama Masjid" },
            kultumEnabled = kultumEnabled.value,
            kultumTime = kultumTime.value.sanitizeTime("05:10"),
            kultumSpeaker = kultumSpeaker.value.ifBlank { "Ustadz" },
            kultumTheme = kultumTheme.value.ifBlank { "Keutamaan Ramadhan" },
            zakatEnabled = zakatEnabled.value,
            zakatFitrahText = zakatText.value.ifBlank { "Zakat fitrah dapat ditunaikan melalui panitia zakat masjid." },
            zakatRiceKg = zakatRiceKg.value.replace(',', '.').toDoubleOrNull()?.coerceIn(0.0, 20.0) ?: 2.5,
            zakatMoneyAmount = zakatMoneyAmount.value.toLongOrNull()?.coerceAtLeast(0L) ?: 45_000L,
            imsakAlarmEnabled = imsakAlarmEnabled.value,
            imsakAlarmBeforeMinutes = imsakAlarmBeforeMinutes.value.toIntOrNull()?.coerceIn(0, 180) ?: 10,
            sahurAnnouncementEnabled = sahurAnnouncementEnabled.value,
            sahurAnnouncementText = sahurAnnouncementText.value.ifBlank { "Waktu sahur telah tiba. Mari persiapkan sahur dan perbanyak doa." },
            updatedAt = System.currentTimeMillis()
        )
    )
}

/**
 * Keeps a valid "HH:mm" (an hour of one digit is padded, "5:10" gives "05:10"); anything else,
 * blank included, gives the fallback.
 */
private fun String.sanitizeTime(fallback: String): String {
    // The pattern "H:mm" takes one or two hour digits but exactly two minute digits, so "5:1"
    // falls back and "25:00" is out of range. Because of trim, " 20:00 " is kept.
    return try {
        java.time.LocalTime.parse(trim(), java.time.format.DateTimeFormatter.ofPattern("H:mm"))
            .format(java.time.format.DateTimeFormatter.ofPattern("HH:mm"))
    } catch (_: Exception) {
        // Any exception, not only a parse failure, yields the fallback, which is returned as given
        // without being checked.
        fallback
    }
}
