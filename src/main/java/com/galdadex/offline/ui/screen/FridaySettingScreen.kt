/*
 * Provides an admin screen for editing the Friday prayer settings. A one-time effect loads the
 * stored setting through the settings DAO on the IO dispatcher and copies each field into local
 * Compose state. The toggles and text fields change only that state. Nothing is written until the
 * save button runs, which checks the time, fills blank text with defaults, clamps the minute
 * values, and upserts one record before showing a status message.
 */
package com.galdadex.offline.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.FridaySetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun FridaySettingScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These initial values show only until the load effect finishes and overwrites them, so
    // anything typed before then is replaced by the stored value.
    var enabled by remember { mutableStateOf(true) }
    var showFridayScreen by remember { mutableStateOf(true) }
    var khatibName by remember { mutableStateOf("") }
    var imamName by remember { mutableStateOf("") }
    var khutbahTheme by remember { mutableStateOf("") }
    var khutbahTime by remember { mutableStateOf("12:15") }
    var specialRunningText by remember { mutableStateOf("") }
    // The minute counts are held as strings so a field can be empty while typing; they become
    // integers only when saved.
    var alertBeforeMinutes by remember { mutableStateOf("30") }
    var screenAfterStartMinutes by remember { mutableStateOf("45") }
    // A blank status hides the message line, so nothing shows until the first successful save.
    var status by remember { mutableStateOf("") }

    // The Unit key runs this load once each time the screen enters composition, not on every
    // recomposition; only the DAO call moves to IO, and the state writes happen after it returns.
    LaunchedEffect(Unit) {
        val db = AppDatabase.getInstance(context)
        val setting = withContext(Dispatchers.IO) { db.settingsDao().getFridaySettingDefault() }
        enabled = setting.enabled
        showFridayScreen = setting.showFridayScreen
        khatibName = setting.khatibName
        imamName = setting.imamName
        khutbahTheme = setting.khutbahTheme
        khutbahTime = setting.khutbahTime
        specialRunningText = setting.specialRunningText
        alertBeforeMinutes = setting.alertBeforeMinutes.toString()
        screenAfterStartMinutes = setting.screenAfterStartMinutes.toString()
    }

    AdminScaffold(
        title = "Mode Jumat",
        subtitle = "Pengaturan sholat Jumat, khatib, imam, khutbah, dan running text khusus.",
        onBack = onBack,
        modifier = modifier
    ) {
        AdminSectionTitle("Status Mode Jumat")
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AdminLargeButton(
                text = if (enabled) "Mode Jumat Aktif" else "Mode Jumat Nonaktif",
                color = if (enabled) AdminColors.green else AdminColors.blue,
                modifier = Modifier.weight(1f)
            ) { enabled = !enabled }
            AdminLargeButton(
                text = if (showFridayScreen) "Layar Khusus Aktif" else "Layar Khusus Nonaktif",
                color = if (showFridayScreen) AdminColors.green else AdminColors.blue,
                modifier = Modifier.weight(1f)
            ) { showFridayScreen = !showFridayScreen }
        }

        AdminSectionTitle("Petugas Jumat")
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AdminTextField("Nama Khatib", khatibName, { khatibName = it }, Modifier.weight(1f))
            AdminTextField("Nama Imam", imamName, { imamName = it }, Modifier.weight(1f))
        }
        AdminTextField("Tema Khutbah", khutbahTheme, { khutbahTheme = it }, singleLine = false)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // The input is cut to five characters, the width of HH:mm, but its shape is not
            // checked until save.
            AdminTextField("Jam Khutbah HH:mm", khutbahTime, { khutbahTime = it.take(5) }, Modifier.weight(1f))
            // Non-digits are dropped and at most three digits are kept, so "1a2345" becomes "123".
            // On save the value is clamped to 0..180, so 999 is stored as 180 and an empty field
            // falls back to 30.
            AdminTextField("Tampil Sebelum Jumat / Menit", alertBeforeMinutes, { alertBeforeMinutes = it.filter { c -> c.isDigit() }.take(3) }, Modifier.weight(1f), KeyboardType.Number)
            // This uses the same digit filter, but save clamps it to 1..240, so "0" is stored as 1
            // and an empty field becomes 45.
            AdminTextField("Tampil Setelah Mulai / Menit", screenAfterStartMinutes, { screenAfterStartMinutes = it.filter { c -> c.isDigit() }.take(3) }, Modifier.weight(1f), KeyboardType.Number)
        }

        AdminSectionTitle("Running Text Khusus Jumat")
        AdminTextField("Teks Jumat", specialRunningText, { specialRunningText = it }, singleLine = false)

        if (status.isNotBlank()) Text(status, color = AdminColors.gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        AdminLargeButton(
            text = "Simpan Mode Jumat",
            color = AdminColors.green,
            modifier = Modifier.fillMaxWidth()
        ) {
            // The coroutine reads the current state values when it runs, so whatever is on screen
            // at the tap is what gets stored.
            scope.launch {
                // Only two digits, a colon and two digits pass, so "9:30" or "12.15" is saved as
                // "12:15"; the range of the hours and minutes is not checked.
                val safeTime = if (khutbahTime.matches(Regex("^\\d{2}:\\d{2}$"))) khutbahTime else "12:15"
                withContext(Dispatchers.IO) {
                    val db = AppDatabase.getInstance(context)
                    val dao = db.settingsDao()
                        // The fixed id "default" makes every save write the same record. Blank
                        // names, theme and running text are replaced with fixed default strings
                        // rather than stored empty.
                        dao.upsertFridaySetting(
                        FridaySetting(
                            id = "default",
                            enabled = enabled,
                            khatibName = khatibName.ifBlank { "Ustadz" },
                            imamName = imamName.ifBlank { "Imam Masjid" },
                            khutbahTheme = khutbahTheme.ifBlank { "Tingkatkan Takwa dan Ukhuwah Islamiyah" },
                            khutbahTime = safeTime,
                            specialRunningText = specialRunningText.ifBlank { "Hari ini Sholat Jumat - Mari datang lebih awal, perbanyak shalawat, dan rapatkan shaf" },
                            showFridayScreen = showFridayScreen,
                            alertBeforeMinutes = alertBeforeMinutes.toIntOrNull()?.coerceIn(0, 180) ?: 30,
                            screenAfterStartMinutes = screenAfterStartMinutes.toIntOrNull()?.coerceIn(1, 240) ?: 45,
                            updatedAt = System.currentTimeMillis()
                        )
                    )
                }
                // This runs only after the IO block returns, so the message appears only once the
                // upsert has completed without throwing.
                status = "Mode Jumat berhasil disimpan."
            }
        }
    }
}
