/*
 * Edits the single default running-text record: current values load from the database once, then
 * the text, speed and enabled flag are kept as local Compose state. Saving re-reads that record on
 * the IO dispatcher, copies the edited fields into it, upserts it and shows a confirmation
 * message.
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
import com.galdadex.offline.data.model.RunningText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun RunningTextSettingScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var text by remember { mutableStateOf("") }
    // Speed is held as a string so the number field can show partial or invalid input; it becomes
    // an Int only on save.
    var speed by remember { mutableStateOf("40") }
    var enabled by remember { mutableStateOf(true) }
    var status by remember { mutableStateOf("") }
    // With a Unit key this runs once when the screen enters composition, so anything typed before
    // the load finishes is overwritten by the stored values.
    LaunchedEffect(Unit) {
        val db = AppDatabase.getInstance(context)
        val item: RunningText = withContext(Dispatchers.IO) { db.textInfoDao().getRunningTextDefault() }
        text = item.text
        speed = item.speed.toString()
        enabled = item.enabled
    }
    AdminScaffold("Running Text", "Teks berjalan paling bawah layar utama.", onBack, modifier) {
        AdminTextField("Isi Running Text", text, { text = it })
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AdminTextField("Kecepatan", speed, { speed = it }, modifier = Modifier.weight(1f), keyboardType = KeyboardType.Number)
            AdminLargeButton(if (enabled) "Aktif" else "Nonaktif", if (enabled) AdminColors.green else AdminColors.blue, modifier = Modifier.weight(1f)) { enabled = !enabled }
        }
        // Status stays blank until a save completes, so nothing shows before that.
        if (status.isNotBlank()) Text(status, color = AdminColors.gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        AdminLargeButton("Simpan Running Text", AdminColors.green, modifier = Modifier.fillMaxWidth()) {
            scope.launch {
                withContext(Dispatchers.IO) {
                    val db = AppDatabase.getInstance(context)
                    // The stored record is read again and copied so that any fields this screen
                    // doesn't edit keep their saved values.
                    val current = db.textInfoDao().getRunningTextDefault()
                    // Blank text falls back to the default greeting; speed "5" becomes 10, "200"
                    // becomes 120, and non-numeric "abc" becomes 40.
                    db.textInfoDao().upsertRunningText(current.copy(text = text.ifBlank { "Selamat datang di masjid." }, enabled = enabled, speed = speed.toIntOrNull()?.coerceIn(10, 120) ?: 40))
                }
                // This runs only after the IO block returns without throwing.
                status = "Running text berhasil disimpan."
            }
        }
    }
}
