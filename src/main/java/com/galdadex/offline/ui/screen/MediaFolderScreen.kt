package com.galdadex.offline.ui.screen

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.MediaFolder
import com.galdadex.offline.media.FolderPickerManager
import com.galdadex.offline.media.MediaFolderType
import com.galdadex.offline.media.listFolderFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Picks the image, video and audio folders through FolderPickerManager's document-tree intent,
 * shows each chosen folder with "Lihat" and "Kosongkan", and sets the media mode in Room.
 */
@Composable
fun MediaFolderScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The composition's Context is used for the picker, for the file listing and for the database
    // singleton.
    val context = LocalContext.current
    // Scope tied to this composable; coroutines still running when the screen leaves composition
    // are cancelled.
    val scope = rememberCoroutineScope()
    // Remembered so recompositions reuse one manager instead of building a new one on every pass.
    val picker = remember { FolderPickerManager(context) }
    // Starts as a default MediaFolder until the first load replaces it, so every URI shows "Belum
    // dipilih" until then.
    var folder by remember { mutableStateOf(MediaFolder()) }
    // Carries which row opened the picker into the one shared result callback; the callback reads
    // whatever value was set last.
    var pickingType by remember { mutableStateOf(MediaFolderType.IMAGE) }
    // Empty means no status line is shown.
    var status by remember { mutableStateOf("") }

    // Re-reads the saved folders in a new coroutine and returns at once, so callers that set
    // status right after it finish before folder is refreshed.
    fun reload() {
        scope.launch { folder = picker.getMediaFolder() }
    }
    // Keyed on Unit, so the saved folders load once when the screen enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) { folder = picker.getMediaFolder() }

    // One launcher serves all three rows, so the folder type comes from pickingType rather than
    // from the result itself.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        // A cancelled picker and an OK result with no URI both end here, and nothing is saved in
        // either case.
        if (result.resultCode != Activity.RESULT_OK || uri == null) {
            status = "Pemilihan folder dibatalkan."
        } else {
            scope.launch {
                // The intent flags are passed on with the URI, defaulting to 0 when the intent
                // carries none.
                picker.saveSelectedFolder(pickingType, uri, result.data?.flags ?: 0)
                // Reloads only after the save has returned, so the row shows the new URI at the
                // same time as the status.
                folder = picker.getMediaFolder()
                status = "Folder tersimpan."
            }
        }
    }

    AdminScaffold("Folder Media", "Foto, video, dan audio adzan dari penyimpanan lokal.", onBack, modifier) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each Triple is folder type, row title and the currently stored URI string. The title
            // is also reused in the button label and in the status messages.
            listOf(
                Triple(MediaFolderType.IMAGE, "Folder Foto", folder.imageFolderUri),
                Triple(MediaFolderType.VIDEO, "Folder Video", folder.videoFolderUri),
                Triple(MediaFolderType.AUDIO, "Folder Audio Adzan", folder.audioFolderUri)
            ).forEach { (type, title, uri) ->
                AdminSectionTitle(title)
                // Blank URIs are shown as "Belum dipilih". Long URIs are cut to two lines.
                Text(uri.ifBlank { "Belum dipilih" }, color = AdminColors.textSoft, fontSize = 16.sp, maxLines = 2)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    AdminLargeButton("Pilih $title", AdminColors.blue) {
                        // Must be set before the launch, because the result callback reads it to
                        // decide which folder to save.
                        pickingType = type
                        launcher.launch(picker.createPickFolderIntent())
                    }
                    Button(
                        onClick = {
                            scope.launch {
                                // File listing runs on the IO dispatcher. Only names come back to
                                // the main thread, which then updates status.
                                val names = withContext(Dispatchers.IO) { listFolderFiles(context, uri).map { it.name } }
                                // An empty list gives the same message whether the folder holds no
                                // files or none was chosen. Otherwise all names are joined with
                                // commas, e.g. two files give "Folder Foto: 2 file - a.jpg,
                                // b.jpg".
                                status = if (names.isEmpty()) "$title kosong atau belum dipilih." else "$title: ${names.size} file - ${names.joinToString(", ")}"
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = AdminColors.cyan, contentColor = Color.Black),
                        content = viewButtonLabel
                    )
                    Button(
                        onClick = {
                            scope.launch {
                                // Suspends until the clear is done, so the reload that follows
                                // reads the cleared value.
                                picker.clearFolder(type)
                                reload()
                                status = "$title dikosongkan."
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = AdminColors.danger, contentColor = Color.Black),
                        content = clearButtonLabel
                    )
                }
            }
            AdminSectionTitle("Mode Media")
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                listOf("image" to "Foto", "video" to "Video", "mixed" to "Campuran").forEach { (mode, label) ->
                    AdminLargeButton(label, if (folder.selectedMode == mode) AdminColors.green else AdminColors.blue, Modifier.weight(1f)) {
                        scope.launch {
                            // Reads the current media-folder row and writes it back with only
                            // selectedMode changed, so the stored folder URIs keep their values.
                            withContext(Dispatchers.IO) {
                                val dao = AppDatabase.getInstance(context).settingsDao()
                                dao.upsertMediaFolder(dao.getMediaFolderDefault().copy(selectedMode = mode))
                            }
                            // The button highlight follows selectedMode only after this reload
                            // lands.
                            reload()
                            status = "Mode media: $label"
                        }
                    }
                }
            }
            // Shows only the most recent message, in gold.
            if (status.isNotBlank()) Text(status, color = AdminColors.gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Button(
                onClick = onBack,
                colors = ButtonDefaults.buttonColors(containerColor = AdminColors.blue),
                content = backButtonLabel
            )
        }
    }
}
