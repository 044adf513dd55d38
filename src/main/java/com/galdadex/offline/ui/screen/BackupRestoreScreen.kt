/*
 * Compose admin screen that exports and imports the app's settings as JSON through
 * JsonBackupManager, either to a default file or to a document the user picks with the system file
 * pickers. Four remembered state values (default path, status text, last file, success flag) are
 * shared by every action. Each button handler and picker callback writes the result's message,
 * filePath and success into them, and the cards redraw from that state. The default path is read
 * once after the first composition, and the info card shows a loading placeholder until then.
 */
package com.galdadex.offline.ui.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.util.JsonBackupManager
import kotlinx.coroutines.launch

@Composable
fun BackupRestoreScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps one manager for the life of this composition, built with the context seen on
    // the first composition.
    val backupManager = remember { JsonBackupManager(context) }

    // Stays empty until the LaunchedEffect below fills it, and BackupInfoCard treats a blank value
    // as still loading.
    var backupPath by remember { mutableStateOf("") }
    var status by remember { mutableStateOf("Siap export atau import setting JSON lokal.") }
    var lastFile by remember { mutableStateOf("") }
    // Tri-state: null means no action has run yet, so StatusCard uses the neutral border and the
    // "Status" title. true and false pick the green or danger styling.
    var isSuccess by remember { mutableStateOf<Boolean?>(null) }

    // The callback gets a null uri when the user closes the picker without choosing a location.
    val createJsonLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri == null) {
            // A cancel is shown as a failure so the card switches to its warning title. lastFile
            // is left as is, so any earlier path stays visible.
            status = "Export dibatalkan."
            isSuccess = false
        } else {
            // The export runs in the composition's coroutine scope, which is cancelled when this
            // screen leaves the composition. The three state fields are set only after exportToUri
            // returns.
            scope.launch {
                val result = backupManager.exportToUri(uri)
                status = result.message
                lastFile = result.filePath
                isSuccess = result.success
            }
        }
    }

    // OpenDocument takes an array of MIME types, which is passed in by the Import Pilih JSON
    // button below.
    val openJsonLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri == null) {
            status = "Import dibatalkan."
            isSuccess = false
        } else {
            scope.launch {
                val result = backupManager.importFromUri(uri)
                status = result.message
                lastFile = result.filePath
                isSuccess = result.success
            }
        }
    }

    // Keyed on Unit, so it runs once each time the screen enters composition rather than on every
    // recomposition.
    LaunchedEffect(Unit) {
        backupPath = backupManager.getDefaultBackupFile().absolutePath
    }

    AdminScaffold(
        title = "Backup Restore JSON",
        subtitle = "Export dan import semua setting aplikasi secara offline.",
        onBack = onBack,
        modifier = modifier
    ) {
        // body is a fixed label, while detail shows the absolute path that the manager actually
        // resolved.
        BackupInfoCard(
            title = "File Default",
            body = "GaldaDex/backup/setting-backup.json",
            detail = backupPath
        )

        StatusCard(status, lastFile, isSuccess)

        AdminSectionTitle("Export Setting")
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            AdminLargeButton(
                text = "Export Default",
                color = AdminColors.green,
                modifier = Modifier.weight(1f)
            ) {
                // Same three-field update as the picker callbacks, but it writes to the manager's
                // default file with no picker involved.
                scope.launch {
                    val result = backupManager.exportToDefaultFile()
                    status = result.message
                    lastFile = result.filePath
                    isSuccess = result.success
                }
            }
            AdminLargeButton(
                text = "Export Pilih File",
                color = AdminColors.blue,
                modifier = Modifier.weight(1f)
            ) {
                // The string is only the suggested file name, and the user can rename it or choose
                // another folder in the picker.
                createJsonLauncher.launch("setting-backup.json")
            }
        }

        AdminSectionTitle("Import Setting")
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            AdminLargeButton(
                text = "Import Default",
                color = Color(0xFF8B5CF6),
                modifier = Modifier.weight(1f)
            ) {
                scope.launch {
                    val result = backupManager.importFromDefaultFile()
                    status = result.message
                    lastFile = result.filePath
                    isSuccess = result.success
                }
            }
            AdminLargeButton(
                text = "Import Pilih JSON",
                color = Color(0xFF7C3AED),
                modifier = Modifier.weight(1f)
            ) {
                openJsonLauncher.launch(arrayOf("application/json", "text/json", "text/plain", "*/*"))
            }
        }

        Spacer(Modifier.height(8.dp))
        // Static text only. The actual set of backed-up fields is decided inside
        // JsonBackupManager.
        Text(
            text = "Data yang dibackup: profil masjid, lokasi, jadwal setting, koreksi waktu, iqomah, running text, info kas, pengumuman, folder media URI, dan tema tampilan.",
            color = AdminColors.textSoft,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 26.sp
        )
        Text(
            text = "Catatan: folder foto/video/audio hanya menyimpan URI. Jika pindah perangkat, pilih ulang folder media bila permission storage berbeda.",
            color = AdminColors.gold,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 25.sp
        )
    }
}

@Composable
private fun BackupInfoCard(
    title: String,
    body: String,
    detail: String
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF061A2D), RoundedCornerShape(22.dp))
            .border(1.dp, Color(0x3300D5FF), RoundedCornerShape(22.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = AdminColors.gold,
            fontSize = 20.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = body,
            color = Color.White,
            fontSize = 22.sp,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1
        )
        // Shows the placeholder while backupPath is still blank. Long paths are cut to two lines
        // with an ellipsis.
        Text(
            text = detail.ifBlank { "Memuat path backup..." },
            color = AdminColors.textSoft,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun StatusCard(
    status: String,
    lastFile: String,
    isSuccess: Boolean?
) {
    // For example, a cancelled import sets isSuccess to false, which gives a danger border and the
    // title "Perhatian". The same color is reused for the title text.
    val borderColor = when (isSuccess) {
        true -> AdminColors.green
        false -> AdminColors.danger
        null -> Color(0x3300D5FF)
    }
    val title = when (isSuccess) {
        true -> "Berhasil"
        false -> "Perhatian"
        null -> "Status"
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xAA000000), RoundedCornerShape(22.dp))
            .border(1.dp, borderColor, RoundedCornerShape(22.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = borderColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = status,
            color = Color.White,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 26.sp
        )
        // The file line is omitted while lastFile is blank, for example before any action or when
        // a result carries an empty filePath.
        if (lastFile.isNotBlank()) {
            Text(
                text = lastFile,
                color = AdminColors.textSoft,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
