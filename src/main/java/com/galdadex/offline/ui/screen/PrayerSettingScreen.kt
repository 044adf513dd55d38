/*
 * Loads the default app settings once, lets the user choose a calculation method and madhab and
 * edit eight per-prayer minute offsets, then on save writes them back and regenerates the stored
 * prayer times from the default mosque's location. Every input lives in remembered state. The
 * LaunchedEffect fills that state from the database, and the save button's coroutine reads it,
 * writes on the IO dispatcher, and only then sets the status message. Offsets stay as raw text
 * until saving turns them into integers.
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
import com.galdadex.offline.data.repository.PrayerRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PrayerSettingScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These start-up values show until the load finishes. Buttons highlight by exact string match,
    // so a stored value other than these strings leaves every button in its row blue.
    var method by remember { mutableStateOf("KEMENAG_INDONESIA") }
    var madhab by remember { mutableStateOf("SHAFI") }
    var imsak by remember { mutableStateOf("0") }
    var subuh by remember { mutableStateOf("0") }
    var syuruq by remember { mutableStateOf("0") }
    var dhuha by remember { mutableStateOf("0") }
    var dzuhur by remember { mutableStateOf("0") }
    var ashar by remember { mutableStateOf("0") }
    var maghrib by remember { mutableStateOf("0") }
    var isya by remember { mutableStateOf("0") }
    var status by remember { mutableStateOf("") }

    // Keyed on Unit, so it runs once when the screen enters composition and not on recomposition.
    // Edits made before the load completes are overwritten by the loaded values.
    LaunchedEffect(Unit) {
        val db = AppDatabase.getInstance(context)
        // The query runs on IO; the assignments below run after withContext returns, back in the
        // effect's own context.
        val settings = withContext(Dispatchers.IO) { db.settingsDao().getAppSettingsDefault() }
        method = settings.calculationMethod
        madhab = settings.madhab
        imsak = settings.offsetImsak.toString()
        subuh = settings.offsetSubuh.toString()
        syuruq = settings.offsetSyuruq.toString()
        dhuha = settings.offsetDhuha.toString()
        dzuhur = settings.offsetDzuhur.toString()
        ashar = settings.offsetAshar.toString()
        maghrib = settings.offsetMaghrib.toString()
        isya = settings.offsetIsya.toString()
    }

    // The subtitle tells the user that offsets may be negative or positive, which matches the
    // clamp range applied at save.
    AdminScaffold("Pengaturan Jadwal Sholat", "Metode jadwal dan koreksi menit. Nilai bisa negatif atau positif.", onBack, modifier) {
        AdminSectionTitle("Metode")
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Method and madhab share one row but are independent choices: tapping a madhab button
            // leaves method untouched. The selected button turns green, the others blue.
            AdminLargeButton("Kemenag Indonesia", if (method == "KEMENAG_INDONESIA") AdminColors.green else AdminColors.blue, Modifier.weight(1f)) { method = "KEMENAG_INDONESIA" }
            AdminLargeButton("Syafi'i", if (madhab == "SHAFI") AdminColors.green else AdminColors.blue, Modifier.weight(1f)) { madhab = "SHAFI" }
            AdminLargeButton("Hanafi", if (madhab == "HANAFI") AdminColors.green else AdminColors.blue, Modifier.weight(1f)) { madhab = "HANAFI" }
        }
        AdminSectionTitle("Koreksi Menit Sholat")
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Each field stores whatever text is typed, with no check here. For example, "abc"
            // stays in the field and is saved as 0, and "90" is saved as 60.
            AdminTextField("Imsak", imsak, { imsak = it }, Modifier.weight(1f), keyboardType = KeyboardType.Number)
            AdminTextField("Subuh", subuh, { subuh = it }, Modifier.weight(1f), keyboardType = KeyboardType.Number)
            AdminTextField("Syuruq", syuruq, { syuruq = it }, Modifier.weight(1f), keyboardType = KeyboardType.Number)
            AdminTextField("Dhuha", dhuha, { dhuha = it }, Modifier.weight(1f), keyboardType = KeyboardType.Number)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AdminTextField("Dzuhur", dzuhur, { dzuhur = it }, Modifier.weight(1f), keyboardType = KeyboardType.Number)
            AdminTextField("Ashar", ashar, { ashar = it }, Modifier.weight(1f), keyboardType = KeyboardType.Number)
            AdminTextField("Maghrib", maghrib, { maghrib = it }, Modifier.weight(1f), keyboardType = KeyboardType.Number)
            AdminTextField("Isya", isya, { isya = it }, Modifier.weight(1f), keyboardType = KeyboardType.Number)
        }
        // Status is empty until a save completes and is never cleared afterwards, so the message
        // stays visible through later edits.
        if (status.isNotBlank()) Text(status, color = AdminColors.gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        AdminLargeButton("Simpan Pengaturan Jadwal", AdminColors.green, Modifier.fillMaxWidth()) {
            scope.launch {
                withContext(Dispatchers.IO) {
                    // The current row is read and copied so that settings fields this screen does
                    // not edit keep their stored values through the upsert.
                    val db = AppDatabase.getInstance(context)
                    val current = db.settingsDao().getAppSettingsDefault()
                    // Offsets are clamped to -60..60 minutes; unparsable input becomes 0.
                    db.settingsDao().upsertAppSettings(
                        current.copy(
                            calculationMethod = method,
                            madhab = madhab,
                            offsetImsak = imsak.toIntOrNull()?.coerceIn(-60, 60) ?: 0,
                            offsetSubuh = subuh.toIntOrNull()?.coerceIn(-60, 60) ?: 0,
                            offsetSyuruq = syuruq.toIntOrNull()?.coerceIn(-60, 60) ?: 0,
                            offsetDhuha = dhuha.toIntOrNull()?.coerceIn(-60, 60) ?: 0,
                            offsetDzuhur = dzuhur.toIntOrNull()?.coerceIn(-60, 60) ?: 0,
                            offsetAshar = ashar.toIntOrNull()?.coerceIn(-60, 60) ?: 0,
                            offsetMaghrib = maghrib.toIntOrNull()?.coerceIn(-60, 60) ?: 0,
                            offsetIsya = isya.toIntOrNull()?.coerceIn(-60, 60) ?: 0
                        )
                    )
                    // The stored year of times is generated again with the new offsets, so the
                    // main display's times move with them.
                    val saved = db.settingsDao().getAppSettingsDefault()
                    // The offsets passed on come from the re-read row, so the repository receives
                    // the clamped integers rather than the raw field text. Location and timezone
                    // come from the default mosque record.
                    val mosque = db.mosqueDao().getDefault()
                    PrayerRepository(db.prayerDao(), db.settingsDao()).updateOffsetsAndRecalculateFromLocal(
                        mosque.latitude, mosque.longitude, mosque.timezone,
                        saved.offsetImsak, saved.offsetSubuh, saved.offsetSyuruq, saved.offsetDhuha,
                        saved.offsetDzuhur, saved.offsetAshar, saved.offsetMaghrib, saved.offsetIsya
                    )
                }
                // This runs only after both the settings write and the recalculation have
                // returned, so the message appears only once the whole save path finishes without
                // throwing.
                status = "Pengaturan jadwal berhasil disimpan."
            }
        }
    }
}
