/*
 * Compose admin screen for editing one local announcement stored under the id "default". On first
 * composition it reads that row from the local database off the main thread, or falls back to a
 * new Announcement, and copies its fields into remembered state. The text fields and toggle change
 * only that state. The save button writes the state back with an upsert and then shows a status
 * line.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.Announcement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AnnouncementSettingScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var title by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    var startDate by remember { mutableStateOf("") }
    var endDate by remember { mutableStateOf("") }
    var enabled by remember { mutableStateOf(true) }
    var status by remember { mutableStateOf("") }

    // The Unit key makes this load run once each time the screen enters composition, so anything
    // typed before the read finishes is overwritten.
    LaunchedEffect(Unit) {
        val db = AppDatabase.getInstance(context)
        // When no "default" row exists yet, the form starts from Announcement's constructor
        // defaults.
        val item = withContext(Dispatchers.IO) { db.textInfoDao().getAnnouncementById("default") ?: Announcement() }
        title = item.title
        body = item.body
        startDate = item.startDate
        endDate = item.endDate
        enabled = item.enabled
    }

    AdminScaffold("Pengumuman", "Pengumuman lokal yang tampil di layar masjid.", onBack, modifier) {
        AdminTextField("Judul", title, { title = it })
        AdminTextField("Isi Pengumuman", body, { body = it }, singleLine = false)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AdminTextField("Tanggal Mulai", startDate, { startDate = it }, Modifier.weight(1f))
            AdminTextField("Tanggal Selesai", endDate, { endDate = it }, Modifier.weight(1f))
            // Each tap flips enabled, and the label and colour follow the new value.
            AdminLargeButton(if (enabled) "Aktif" else "Nonaktif", if (enabled) AdminColors.green else AdminColors.blue, Modifier.weight(1f)) { enabled = !enabled }
        }
        // Status stays empty, so this line stays hidden, until a save completes.
        if (status.isNotBlank()) Text(status, color = AdminColors.gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        AdminLargeButton("Simpan Pengumuman", AdminColors.green, Modifier.fillMaxWidth()) {
            scope.launch {
                withContext(Dispatchers.IO) {
                    val db = AppDatabase.getInstance(context)
                    // The fixed id "default" means each save replaces the same row. A blank title
                    // or body is stored as fallback text, and the dates are saved exactly as
                    // typed.
                    db.textInfoDao().upsertAnnouncement(
                        Announcement("default", title.ifBlank { "Pengumuman" }, body.ifBlank { "Belum ada pengumuman." }, enabled, startDate, endDate)
                    )
                }
                // This runs only after the IO write returns, so a write that throws never shows
                // the success message.
                status = "Pengumuman berhasil disimpan."
            }
        }
    }
}
