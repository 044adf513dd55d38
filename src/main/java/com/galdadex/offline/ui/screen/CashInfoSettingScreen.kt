/*
 * Edits the single cash-info record shown on the main display. The record is loaded once into
 * local Compose state, edited through a label field, a digits-only amount field and two buttons,
 * and then written back. Saving runs on the IO dispatcher, re-reads the stored record, and upserts
 * a copy with only the label, amount and enabled fields replaced.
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
import androidx.compose.ui.graphics.Color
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
fun CashInfoSettingScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var label by remember { mutableStateOf("") }
    // The amount is kept as text so the field edits it directly. It is parsed to a Long only on
    // save.
    var amount by remember { mutableStateOf("0") }
    var enabled by remember { mutableStateOf(true) }
    var status by remember { mutableStateOf("") }

    // Runs once when the screen enters composition. Anything typed before the load finishes is
    // overwritten by the stored values.
    LaunchedEffect(Unit) {
        val db = AppDatabase.getInstance(context)
        val info = withContext(Dispatchers.IO) { db.textInfoDao().getCashInfoDefault() }
        label = info.label
        amount = info.amount.toString()
        enabled = info.enabled
    }

    AdminScaffold("Info Kas Masjid", "Nominal kas yang tampil berjalan di layar utama.", onBack, modifier) {
        AdminTextField("Label", label, { label = it })
        AdminTextField(
            label = "Nominal",
            value = amount,
            onValueChange = { amount = it.filter(Char::isDigit) },
            keyboardType = KeyboardType.Number,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            AdminLargeButton(if (enabled) "Info Kas Aktif" else "Info Kas Nonaktif", if (enabled) AdminColors.green else AdminColors.blue, modifier = Modifier.weight(1f)) {
                enabled = !enabled
            }
            AdminLargeButton("Set Rp 0", Color(0xFF374151), modifier = Modifier.weight(1f)) {
                amount = "0"
            }
        }
        if (status.isNotBlank()) {
            Text(status, color = AdminColors.gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        AdminLargeButton("Simpan Info Kas", AdminColors.green, modifier = Modifier.fillMaxWidth()) {
            scope.launch {
                withContext(Dispatchers.IO) {
                    val db = AppDatabase.getInstance(context)
                    val dao = db.textInfoDao()
                    // Re-reading and copying the stored record keeps every field this screen
                    // doesn't edit at its stored value.
                    val old = dao.getCashInfoDefault()
                    // A blank label falls back to the default text. An empty amount, or one too
                    // long for a Long, parses to null and is saved as 0.
                    dao.upsertCashInfo(
                        old.copy(
                            label = label.ifBlank { "Saldo Kas Masjid" },
                            amount = amount.toLongOrNull()?.coerceAtLeast(0L) ?: 0L,
                            enabled = enabled,
                        ),
                    )
                }
                // Set only after the IO block returns. If the database call throws, this line is
                // never reached.
                status = "Info kas berhasil disimpan."
            }
        }
    }
}
