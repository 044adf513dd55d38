/*
 * Shows a full-screen editor, kept awake, for the main screen's visual layout, in a fixed dark
 * Material colour scheme. The activity applies FullscreenHelper on create, on resume and whenever
 * the window regains focus, discarding any exception each time, and closes on release of the back
 * key. The screen keeps the whole layout settings object from VisualLayoutStore as Compose state.
 * Switches and fields replace that object with edited copies in memory only. Save writes it to the
 * store, Reset clears the store, and after either one the state is reloaded from the store.
 */
package com.galdadex.offline

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.galdadex.offline.service.FullscreenHelper
import com.galdadex.offline.ui.screen.AdminColors
import com.galdadex.offline.ui.screen.AdminLargeButton
import com.galdadex.offline.util.VisualLayoutElementSettings
import com.galdadex.offline.util.VisualLayoutStore

class VisualLayoutEditorActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display on for as long as this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // runCatching throws away any failure from FullscreenHelper.apply, so the editor still
        // opens without fullscreen.
        runCatching {
            FullscreenHelper.apply(this, true)
        }

        setContent {
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = Color(0xFF00D5FF),
                    onPrimary = Color.Black,
                    secondary = Color(0xFFFFD166),
                    onSecondary = Color.Black,
                    background = Color(0xFF020814),
                    onBackground = Color.White,
                    surface = Color(0xFF061A2D),
                    onSurface = Color.White
                )
            ) {
                // The toasts are in addition to the status line the screen sets itself, so each
                // Save or Reset gives two confirmations.
                VisualLayoutEditorScreen(
                    onBack = { finish() },
                    onSaved = {
                        Toast
                            .makeText(this, "Layout visual berhasil disimpan", Toast.LENGTH_SHORT)
                            .show()
                    },
                    onReset = {
                        Toast
                            .makeText(this, "Layout visual dikembalikan ke default", Toast.LENGTH_SHORT)
                            .show()
                    }
                )
            }
        }
    }

    /**
     * Applies fullscreen again each time the activity comes back to the foreground, again ignoring
     * failures.
     */
    override fun onResume() {
        super.onResume()
        runCatching {
            FullscreenHelper.apply(this, true)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Applies fullscreen only when focus is gained; losing focus does nothing here.
        if (hasFocus) {
            runCatching {
                FullscreenHelper.apply(this, true)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only ACTION_UP for back is handled here, while the matching ACTION_DOWN still goes to
        // super. Returning true consumes the release, so the default back handling never sees it.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}


/**
 * Lists VisualLayoutStore's elements and edits the chosen one's visibility, text, position, scale,
 * rotation, colours, alpha, corner and weight; saves and resets through VisualLayoutStore.
 */
@Composable
fun VisualLayoutEditorScreen(onBack: () -> Unit, onSaved: () -> Unit, onReset: () -> Unit) {
    val context = LocalContext.current
    // Loaded once and kept across recompositions; every edit below changes only this in-memory
    // copy until Save.
    var s by remember { mutableStateOf(VisualLayoutStore.load(context)) }
    // Starts on the first element; first() throws if the store returns an empty element list.
    var selectedId by remember { mutableStateOf(s.elements.first().id) }
    var status by remember { mutableStateOf("") }
    // Falls back to the first element when selectedId no longer matches, for example after a
    // reload returns different ids.
    val element = s.elements.firstOrNull { it.id == selectedId } ?: s.elements.first()
    // Replaces only the list entries whose id equals the shown element's id. If two elements
    // shared an id, both would receive the change.
    fun edit(change: (VisualLayoutElementSettings) -> VisualLayoutElementSettings) {
        s = s.copy(elements = s.elements.map { if (it.id == element.id) change(it) else it })
    }
    SettingForm(
        title = "Editor Layout Visual",
        subtitle = "Atur posisi, ukuran dan warna setiap elemen layar utama.",
        status = status,
        onBack = onBack,
        onSave = {
            VisualLayoutStore.save(context, s)
            s = VisualLayoutStore.load(context)
            status = "Layout visual tersimpan."
            onSaved()
        },
        onReset = {
            VisualLayoutStore.reset(context)
            s = VisualLayoutStore.load(context)
            status = "Layout visual dikembalikan ke default."
            onReset()
        }
    ) {
        SettingSwitch("Pakai layout visual", s.enabled) { s = s.copy(enabled = it) }
        SettingSwitch("Petunjuk mode edit", s.editModeHint) { s = s.copy(editModeHint = it) }
        SettingField("Warna latar kanvas", s.canvasBackground) { s = s.copy(canvasBackground = it) }
        SettingSection("Elemen")
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The selected element's button is green and the others are blue. A tap only changes
            // selectedId, and the next recomposition picks the element.
            s.elements.forEach { item ->
                AdminLargeButton(
                    item.label,
                    if (item.id == element.id) AdminColors.green else AdminColors.blue
                ) { selectedId = item.id }
            }
        }
        SettingSection("Elemen: ${element.label}")
        SettingSwitch("Tampil", element.visible) { v -> edit { it.copy(visible = v) } }
        SettingField("Teks khusus", element.customText) { v -> edit { it.copy(customText = v) } }
        // No range or format check happens at this point; each typed value goes straight into the
        // copy, including alpha outside 0-1.
        SettingField("Posisi X", element.x) { v -> edit { it.copy(x = v) } }
        SettingField("Posisi Y", element.y) { v -> edit { it.copy(y = v) } }
        SettingField("Skala", element.scale) { v -> edit { it.copy(scale = v) } }
        SettingField("Rotasi", element.rotation) { v -> edit { it.copy(rotation = v) } }
        SettingField("Warna teks", element.textColor) { v -> edit { it.copy(textColor = v) } }
        SettingField("Warna latar", element.backgroundColor) { v -> edit { it.copy(backgroundColor = v) } }
        SettingField("Transparansi (0-1)", element.alpha) { v -> edit { it.copy(alpha = v) } }
        SettingField("Sudut", element.corner) { v -> edit { it.copy(corner = v) } }
        SettingField("Tebal huruf (NORMAL, MEDIUM, BOLD)", element.fontWeight) { v -> edit { it.copy(fontWeight = v) } }
    }
}
