/*
 * Gives the store-backed setting screens one shared form layout and three small field helpers. The
 * helpers wrap the admin components with fixed full width and fixed colours, so every screen lines
 * up the same way.
 */
package com.galdadex.offline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.ui.screen.AdminColors
import com.galdadex.offline.ui.screen.AdminLargeButton
import com.galdadex.offline.ui.screen.AdminScaffold
import com.galdadex.offline.ui.screen.AdminSectionTitle
import com.galdadex.offline.ui.screen.AdminTextField

/**
 * The form the store-backed setting screens share: the fields in the admin scaffold (which
 * scrolls), under Simpan and Reset Default buttons and a status line.
 */
@Composable
internal fun SettingForm(
    title: String,
    subtitle: String,
    status: String,
    onBack: () -> Unit,
    onSave: () -> Unit,
    onReset: () -> Unit,
    content: @Composable () -> Unit
) {
    // The buttons and the status line come before content, so Simpan and Reset Default stay at the
    // top however long the field list grows.
    AdminScaffold(title = title, subtitle = subtitle, onBack = onBack) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            AdminLargeButton("Simpan", AdminColors.green, Modifier.weight(1f), onClick = onSave)
            AdminLargeButton("Reset Default", AdminColors.danger, Modifier.weight(1f), onClick = onReset)
        }
        // A blank status draws nothing, so a caller clears the line by passing an empty string.
        if (status.isNotBlank()) Text(status, color = AdminColors.gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        content()
    }
}

/**
 * These are thin wrappers, so the setting screens build their fields from this file rather than
 * from the admin components directly.
 */
@Composable
internal fun SettingSection(title: String) = AdminSectionTitle(title)

/**
 * Full width is set here once, so every field fills the column of the scaffold.
 */
@Composable
internal fun SettingField(label: String, value: String, onChange: (String) -> Unit) =
    AdminTextField(label, value, onChange, modifier = Modifier.fillMaxWidth())

/** A switch shown as a button: green "label: Aktif" when on, blue "label: Nonaktif" when off. */
@Composable
internal fun SettingSwitch(label: String, value: Boolean, onChange: (Boolean) -> Unit) =
    AdminLargeButton(
        "$label: ${if (value) "Aktif" else "Nonaktif"}",
        if (value) AdminColors.green else AdminColors.blue,
        Modifier.fillMaxWidth()
    ) { onChange(!value) }
