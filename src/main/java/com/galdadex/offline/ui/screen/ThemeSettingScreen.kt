/*
 * Edits the app's display settings in local Compose state and writes them only when the user
 * saves. On first composition the stored settings row is read off the main thread and copied into
 * the state variables. The theme cards, orientation buttons and toggles only change that state.
 * Saving reads the row again, writes back a copy with the four edited fields, passes the theme to
 * ThemeSettingStore, and then shows a confirmation.
 */
package com.galdadex.offline.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.ui.theme.ThemePalette
import com.galdadex.offline.ui.theme.ThemePalettes
import com.galdadex.offline.ui.theme.ThemeSetting
import com.galdadex.offline.ui.theme.ThemeSettingStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ThemeSettingScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // These defaults are shown until the LaunchedEffect load finishes and assigns the stored
    // values over them.
    var selectedTheme by remember { mutableStateOf(ThemeSetting.PREMIUM_BLUE) }
    // The orientation is kept as a plain string, and the buttons compare it exactly with
    // "landscape" and "portrait". If the stored value is neither, both buttons show blue.
    var orientation by remember { mutableStateOf("landscape") }
    var autoStart by remember { mutableStateOf(true) }
    var keepScreenOn by remember { mutableStateOf(true) }
    // The status stays empty until the first save, so the status text is hidden until then.
    var status by remember { mutableStateOf("") }

    // The Unit key makes this run once when the screen enters composition. Only the database read
    // moves to Dispatchers.IO, and the state assignments below run back on the composition's
    // dispatcher.
    LaunchedEffect(Unit) {
        val db = AppDatabase.getInstance(context)
        val settings = withContext(Dispatchers.IO) {
            db.settingsDao().getAppSettingsDefault()
        }

        // fromKey turns the stored key string back into a ThemeSetting, and save writes
        // selectedTheme.key, so the two round-trip.
        selectedTheme = ThemeSetting.fromKey(settings.theme)
        orientation = settings.orientation
        autoStart = settings.autoStart
        keepScreenOn = settings.keepScreenOn
    }

    AdminScaffold(
        title = "Tema Tampilan",
        subtitle = "Pilih tema ringan, kontras, dan cocok untuk TV 32 inch.",
        onBack = onBack,
        modifier = modifier
    ) {
        AdminSectionTitle("Pilihan Tema")

        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Each theme gets a card drawn in its own palette. A tap only sets selectedTheme, and
            // nothing is applied or stored until the save button is pressed.
            ThemeSetting.allThemes().forEach { theme ->
                val palette = ThemePalettes.fromSetting(theme)

                ThemeChoiceButton(
                    theme = theme,
                    palette = palette,
                    selected = selectedTheme == theme,
                    onClick = { selectedTheme = theme }
                )
            }
        }

        AdminSectionTitle("Orientasi")

        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Whichever orientation matches the state is drawn green and the other blue. Equal
            // weights split the row in half.
            AdminLargeButton(
                text = "Landscape",
                color = if (orientation == "landscape") AdminColors.green else AdminColors.blue,
                modifier = Modifier.weight(1f),
                onClick = { orientation = "landscape" }
            )

            AdminLargeButton(
                text = "Portrait",
                color = if (orientation == "portrait") AdminColors.green else AdminColors.blue,
                modifier = Modifier.weight(1f),
                onClick = { orientation = "portrait" }
            )
        }

        AdminSectionTitle("Perilaku Aplikasi")

        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each toggle flips its boolean, and both the label and the color follow that value,
            // so green with "Aktif" or "Selalu Nyala" means on.
            AdminLargeButton(
                text = if (autoStart) "Auto Start Aktif" else "Auto Start Nonaktif",
                color = if (autoStart) AdminColors.green else AdminColors.blue,
                modifier = Modifier.weight(1f),
                onClick = { autoStart = !autoStart }
            )

            AdminLargeButton(
                text = if (keepScreenOn) "Layar Selalu Nyala" else "Layar Ikuti Sistem",
                color = if (keepScreenOn) AdminColors.green else AdminColors.blue,
                modifier = Modifier.weight(1f),
                onClick = { keepScreenOn = !keepScreenOn }
            )
        }

        if (status.isNotBlank()) {
            Text(
                text = status,
                color = AdminColors.gold,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Pressing the button again simply repeats the same read, copy and write.
        AdminLargeButton(
            text = "Simpan Tema",
            color = AdminColors.green,
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                scope.launch {
                    // The row is read again right before writing, and only the four edited fields
                    // are replaced through copy. Any other stored settings are carried over
                    // unchanged by the upsert.
                    withContext(Dispatchers.IO) {
                        val dao = AppDatabase.getInstance(context).settingsDao()
                        val current = dao.getAppSettingsDefault()
                        dao.upsertAppSettings(
                            current.copy(
                                theme = selectedTheme.key,
                                orientation = orientation,
                                autoStart = autoStart,
                                keepScreenOn = keepScreenOn
                            )
                        )
                    }

                    // This runs only after the database write on IO has returned. It reads
                    // selectedTheme as it is at this moment.
                    ThemeSettingStore.saveTheme(
                        context = context,
                        theme = selectedTheme
                    )

                    // The message stays on screen until the composition leaves.
                    status = "Tema ${selectedTheme.title} berhasil disimpan."
                }
            }
        )
    }
}

/**
 * Draws a fixed 300 by 120 dp card. The selected card gets a 3 dp border in the palette's accent
 * color, and the others get a 1 dp border in its border color.
 */
@Composable
private fun ThemeChoiceButton(
    theme: ThemeSetting,
    palette: ThemePalette,
    selected: Boolean,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .width(300.dp)
            .height(120.dp)
            .border(
                width = if (selected) 3.dp else 1.dp,
                color = if (selected) palette.accent else palette.border,
                shape = RoundedCornerShape(24.dp)
            )
            .background(
                brush = palette.background,
                shape = RoundedCornerShape(24.dp)
            ),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = palette.panel
        )
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is limited to one line. The description below it is cut with an ellipsis
            // after two lines so the text fits the fixed 120 dp height.
            Text(
                text = theme.title,
                color = palette.textPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1
            )

            Text(
                text = theme.description,
                color = palette.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
