/*
 * Shows and edits six iqomah durations in minutes, one per prayer plus Jumat. Each is held as a
 * text field string in remembered state. A one-time effect loads the stored setting from the local
 * database into those strings. On save the strings are parsed and clamped, merged into a fresh
 * read of the stored record, and upserted off the main thread. A status line then confirms the
 * save.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun IqomahSettingScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // These starting values show only until the load finishes, and they match the fallbacks the
    // save handler uses for unparsable input.
    var subuh by remember { mutableStateOf("15") }
    var dzuhur by remember { mutableStateOf("10") }
    var ashar by remember { mutableStateOf("10") }
    var maghrib by remember { mutableStateOf("5") }
    var isya by remember { mutableStateOf("10") }
    var jumat by remember { mutableStateOf("0") }
    var status by remember { mutableStateOf("") }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The Unit key makes this run once when the screen enters composition; anything typed before
    // the load completes is overwritten by the stored values.
    LaunchedEffect(Unit) {
        val db = AppDatabase.getInstance(context)
        // The DAO read runs on the IO dispatcher, and the assignments below resume on the effect's
        // own context.
        val s = withContext(Dispatchers.IO) { db.settingsDao().getIqomahSettingDefault() }
        subuh = s.subuh.toString()
        dzuhur = s.dzuhur.toString()
        ashar = s.ashar.toString()
        maghrib = s.maghrib.toString()
        isya = s.isya.toString()
        jumat = s.jumat.toString()
    }

    AdminScaffold("Pengaturan Iqomah", "Durasi iqomah per waktu sholat dalam menit.", onBack, modifier) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AdminTextField("Subuh", subuh, { subuh = it }, Modifier.weight(1f), KeyboardType.Number)
            AdminTextField("Dzuhur", dzuhur, { dzuhur = it }, Modifier.weight(1f), KeyboardType.Number)
            AdminTextField("Ashar", ashar, { ashar = it }, Modifier.weight(1f), KeyboardType.Number)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AdminTextField("Maghrib", maghrib, { maghrib = it }, Modifier.weight(1f), KeyboardType.Number)
            AdminTextField("Isya", isya, { isya = it }, Modifier.weight(1f), KeyboardType.Number)
            AdminTextField("Jumat", jumat, { jumat = it }, Modifier.weight(1f), KeyboardType.Number)
        }
        // Status starts blank, so nothing appears here until a save finishes.
        if (status.isNotBlank()) Text(status, color = AdminColors.gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        AdminLargeButton("Simpan Iqomah", AdminColors.green, Modifier.fillMaxWidth()) {
            scope.launch {
                withContext(Dispatchers.IO) {
                    val db = AppDatabase.getInstance(context)
                    // Copying the freshly read record changes only the six named fields and keeps
                    // every other stored field as it is.
                    val current = db.settingsDao().getIqomahSettingDefault()
                    // Each value is parsed, then clamped: "75" becomes 60, "-3" becomes 0, and
                    // "abc" falls back to 15 for Subuh; Jumat allows up to 90.
                    db.settingsDao().upsertIqomahSetting(
                        current.copy(
                            subuh = subuh.toIntOrNull()?.coerceIn(0, 60) ?: 15,
                            dzuhur = dzuhur.toIntOrNull()?.coerceIn(0, 60) ?: 10,
                            ashar = ashar.toIntOrNull()?.coerceIn(0, 60) ?: 10,
                            maghrib = maghrib.toIntOrNull()?.coerceIn(0, 60) ?: 5,
                            isya = isya.toIntOrNull()?.coerceIn(0, 60) ?: 10,
                            jumat = jumat.toIntOrNull()?.coerceIn(0, 90) ?: 0
                        )
                    )
                }
                // This runs only after the upsert returns, so an exception thrown there leaves the
                // message unset.
                status = "Pengaturan iqomah berhasil disimpan."
            }
        }
    }
}
