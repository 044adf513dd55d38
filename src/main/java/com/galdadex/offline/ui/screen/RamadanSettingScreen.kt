/*
 * Shows an admin form for the stored Ramadan settings and saves it back when asked. Each setting
 * is held in its own remembered Compose state, and a one-time effect copies the stored
 * RamadanSetting into that state, or a default instance when none is stored. Toggle buttons and
 * text fields edit that state directly, with some fields filtering their input as it is typed. The
 * save button copies every current value, passes the copies to saveRamadanSetting on the IO
 * dispatcher, and then shows a confirmation line. Nothing is written before that button is
 * pressed, so edits made before leaving through onBack are not stored.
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
import com.galdadex.offline.data.model.RamadanSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders the Ramadan settings form inside AdminScaffold; onBack is handed to the scaffold
 * unchanged, and this screen never calls it.
 */
@Composable
fun RamadanSettingScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is needed twice: to open the database in the load effect and to pass to
    // saveRamadanSetting when saving.
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when the screen leaves the composition,
    // including a save that is still running.
    val scope = rememberCoroutineScope()

    // These state values are held with remember, not rememberSaveable, so a configuration change
    // resets them and the load effect runs again, which drops unsaved edits.
    var enabled by remember { mutableStateOf(false) }
    // The initial values here show only until the load effect finishes, and then each one is
    // replaced by the stored or default record.
    var ramadanTitle by remember { mutableStateOf("Ramadhan Mubarak") }
    var runningText by remember { mutableStateOf("") }
    var showImsakHighlight by remember { mutableStateOf(true) }
    var showIftarCountdown by remember { mutableStateOf(true) }

    var tarawihEnabled by remember { mutableStateOf(true) }
    var tarawihTime by remember { mutableStateOf("20:00") }
    var tarawihImam by remember { mutableStateOf("") }
    var tarawihLocation by remember { mutableStateOf("") }

    var kultumEnabled by remember { mutableStateOf(true) }
    var kultumTime by remember { mutableStateOf("05:10") }
    var kultumSpeaker by remember { mutableStateOf("") }
    var kultumTheme by remember { mutableStateOf("") }

    var zakatEnabled by remember { mutableStateOf(true) }
    var zakatText by remember { mutableStateOf("") }
    // The numeric settings are kept as strings so the text fields can hold partial input such as
    // "2." while it is being typed.
    var zakatRiceKg by remember { mutableStateOf("2.5") }
    var zakatMoneyAmount by remember { mutableStateOf("45000") }

    var imsakAlarmEnabled by remember { mutableStateOf(true) }
    var imsakAlarmBeforeMinutes by remember { mutableStateOf("10") }

    var sahurAnnouncementEnabled by remember { mutableStateOf(true) }
    var sahurAnnouncementText by remember { mutableStateOf("") }
    // The status is empty until the first save, and nothing clears it afterwards, so the
    // confirmation stays visible for the rest of the screen's life.
    var status by remember { mutableStateOf("") }

    // Because the key is Unit, this runs once per entry into the composition and does not run
    // again on recomposition.
    LaunchedEffect(Unit) {
        val db = AppDatabase.getInstance(context)
        val data = withContext(Dispatchers.IO) {
            // When no row is stored, a default-constructed RamadanSetting fills the form, so the
            // screen never starts with null data.
            db.settingsDao().getRamadanSettingOrNull() ?: RamadanSetting()
        }

        // The state is assigned after withContext returns, back on the effect's own context and
        // off the IO dispatcher; any edit typed before this point is overwritten.
        enabled = data.enabled
        ramadanTitle = data.ramadanTitle
        runningText = data.runningText
        showImsakHighlight = data.showImsakHighlight
        showIftarCountdown = data.showIftarCountdown

        tarawihEnabled = data.tarawihEnabled
        tarawihTime = data.tarawihTime
        tarawihImam = data.tarawihImam
        tarawihLocation = data.tarawihLocation

        kultumEnabled = data.kultumEnabled
        kultumTime = data.kultumTime
        kultumSpeaker = data.kultumSpeaker
        kultumTheme = data.kultumTheme

        zakatEnabled = data.zakatEnabled
        // The record field zakatFitrahText feeds the state named zakatText, and the save call
        // passes it under that shorter name.
        zakatText = data.zakatFitrahText
        // The numbers become their string form for editing, so the default "2.5" and "45000"
        // values are replaced by whatever the record holds, printed by toString.
        zakatRiceKg = data.zakatRiceKg.toString()
        zakatMoneyAmount = data.zakatMoneyAmount.toString()

        imsakAlarmEnabled = data.imsakAlarmEnabled
        imsakAlarmBeforeMinutes = data.imsakAlarmBeforeMinutes.toString()

        sahurAnnouncementEnabled = data.sahurAnnouncementEnabled
        sahurAnnouncementText = data.sahurAnnouncementText
    }

    AdminScaffold(
        title = "Mode Ramadhan",
        subtitle = "Pengaturan imsak, buka puasa, tarawih, kultum, zakat, dan sahur.",
        onBack = onBack,
        modifier = modifier
    ) {
        AdminSectionTitle("Status Ramadhan")

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each toggle button flips one boolean and uses green for on and blue for off; all
            // three get weight 1f, so they split the row width equally.
            AdminLargeButton(
                text = if (enabled) "Mode Ramadhan Aktif" else "Mode Ramadhan Nonaktif",
                color = if (enabled) AdminColors.green else AdminColors.blue,
                onClick = { enabled = !enabled },
                modifier = Modifier.weight(1f)
            )

            AdminLargeButton(
                text = if (showImsakHighlight) "Imsak Menonjol" else "Imsak Normal",
                color = if (showImsakHighlight) AdminColors.green else AdminColors.blue,
                onClick = { showImsakHighlight = !showImsakHighlight },
                modifier = Modifier.weight(1f)
            )

            AdminLargeButton(
                text = if (showIftarCountdown) "Countdown Buka Aktif" else "Countdown Buka Mati",
                color = if (showIftarCountdown) AdminColors.green else AdminColors.blue,
                onClick = { showIftarCountdown = !showIftarCountdown },
                modifier = Modifier.weight(1f)
            )
        }

        AdminTextField(
            label = "Judul Ramadhan",
            value = ramadanTitle,
            onValueChange = { ramadanTitle = it }
        )

        AdminTextField(
            label = "Running Text Ramadhan",
            value = runningText,
            onValueChange = { runningText = it },
            singleLine = false
        )

        AdminSectionTitle("Tarawih")

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            AdminLargeButton(
                text = if (tarawihEnabled) "Tarawih Aktif" else "Tarawih Nonaktif",
                color = if (tarawihEnabled) AdminColors.green else AdminColors.blue,
                onClick = { tarawihEnabled = !tarawihEnabled },
                modifier = Modifier.weight(1f)
            )

            // Only the length is limited here, so "20:000" becomes "20:00", but letters or a
            // missing colon are still accepted into the state.
            AdminTextField(
                label = "Jam Tarawih",
                value = tarawihTime,
                onValueChange = { tarawihTime = it.take(5) },
                modifier = Modifier.weight(1f)
            )

            AdminTextField(
                label = "Imam Tarawih",
                value = tarawihImam,
                onValueChange = { tarawihImam = it },
                modifier = Modifier.weight(1f)
            )
        }

        AdminTextField(
            label = "Lokasi Tarawih",
            value = tarawihLocation,
            onValueChange = { tarawihLocation = it }
        )

        AdminSectionTitle("Kultum")

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            AdminLargeButton(
                text = if (kultumEnabled) "Kultum Aktif" else "Kultum Nonaktif",
                color = if (kultumEnabled) AdminColors.green else AdminColors.blue,
                onClick = { kultumEnabled = !kultumEnabled },
                modifier = Modifier.weight(1f)
            )

            AdminTextField(
                label = "Jam Kultum",
                value = kultumTime,
                onValueChange = { kultumTime = it.take(5) },
                modifier = Modifier.weight(1f)
            )

            AdminTextField(
                label = "Pemateri",
                value = kultumSpeaker,
                onValueChange = { kultumSpeaker = it },
                modifier = Modifier.weight(1f)
            )
        }

        AdminTextField(
            label = "Tema Kultum",
            value = kultumTheme,
            onValueChange = { kultumTheme = it }
        )

        AdminSectionTitle("Zakat Fitrah")

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            AdminLargeButton(
                text = if (zakatEnabled) "Zakat Aktif" else "Zakat Nonaktif",
                color = if (zakatEnabled) AdminColors.green else AdminColors.blue,
                onClick = { zakatEnabled = !zakatEnabled },
                modifier = Modifier.weight(1f)
            )

            // The rice amount is not filtered; the decimal keyboard is the only constraint, so
            // pasted text reaches the state unchanged.
            AdminTextField(
                label = "Beras Kg",
                value = zakatRiceKg,
                onValueChange = { zakatRiceKg = it },
                modifier = Modifier.weight(1f),
                keyboardType = KeyboardType.Decimal
            )

            // Every non-digit is removed with no length limit, so typing "45.000" stores "45000".
            AdminTextField(
                label = "Nominal Uang",
                value = zakatMoneyAmount,
                onValueChange = { zakatMoneyAmount = it.filter { c -> c.isDigit() } },
                modifier = Modifier.weight(1f),
                keyboardType = KeyboardType.Number
            )
        }

        AdminTextField(
            label = "Info Zakat Fitrah",
            value = zakatText,
            onValueChange = { zakatText = it },
            singleLine = false
        )

        AdminSectionTitle("Sahur dan Alarm Imsak")

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            AdminLargeButton(
                text = if (imsakAlarmEnabled) "Alarm Imsak Aktif" else "Alarm Imsak Nonaktif",
                color = if (imsakAlarmEnabled) AdminColors.green else AdminColors.blue,
                onClick = { imsakAlarmEnabled = !imsakAlarmEnabled },
                modifier = Modifier.weight(1f)
            )

            // The input keeps digits only and then at most three of them, so "1a2345" becomes
            // "123", which caps the field at 999 minutes.
            AdminTextField(
                label = "Alarm Sebelum Imsak / Menit",
                value = imsakAlarmBeforeMinutes,
                onValueChange = {
                    imsakAlarmBeforeMinutes = it.filter { c -> c.isDigit() }.take(3)
                },
                modifier = Modifier.weight(1f),
                keyboardType = KeyboardType.Number
            )

            AdminLargeButton(
                text = if (sahurAnnouncementEnabled) "Pengumuman Sahur Aktif" else "Pengumuman Sahur Mati",
                color = if (sahurAnnouncementEnabled) AdminColors.green else AdminColors.blue,
                onClick = { sahurAnnouncementEnabled = !sahurAnnouncementEnabled },
                modifier = Modifier.weight(1f)
            )
        }

        AdminTextField(
            label = "Pengumuman Sahur",
            value = sahurAnnouncementText,
            onValueChange = { sahurAnnouncementText = it },
            singleLine = false
        )

        // The status line appears only after a save has set a non-blank message, because its
        // initial empty value hides it.
        if (status.isNotBlank()) {
            Text(
                text = status,
                color = AdminColors.gold,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // The save is started from the click handler through the remembered scope, since the click
        // callback is not a coroutine and cannot suspend.
        AdminLargeButton(
            text = "Simpan Mode Ramadhan",
            color = AdminColors.green,
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                scope.launch {
                    // The form goes through saveRamadanSetting, which applies the blank-text
                    // fallbacks and number clamps before the write, on IO so the database call
                    // stays off the main thread.
                    withContext(Dispatchers.IO) {
                        // Each argument is a new mutableStateOf that holds the value read at click
                        // time, so saveRamadanSetting receives copies, and a write to those copies
                        // does not reach this screen's fields.
                        saveRamadanSetting(
                            context = context,
                            enabled = mutableStateOf(enabled),
                            ramadanTitle = mutableStateOf(ramadanTitle),
                            runningText = mutableStateOf(runningText),
                            showImsakHighlight = mutableStateOf(showImsakHighlight),
                            showIftarCountdown = mutableStateOf(showIftarCountdown),
                            tarawihEnabled = mutableStateOf(tarawihEnabled),
                            tarawihTime = mutableStateOf(tarawihTime),
                            tarawihImam = mutableStateOf(tarawihImam),
                            tarawihLocation = mutableStateOf(tarawihLocation),
                            kultumEnabled = mutableStateOf(kultumEnabled),
                            kultumTime = mutableStateOf(kultumTime),
                            kultumSpeaker = mutableStateOf(kultumSpeaker),
                            kultumTheme = mutableStateOf(kultumTheme),
                            zakatEnabled = mutableStateOf(zakatEnabled),
                            zakatText = mutableStateOf(zakatText),
                            zakatRiceKg = mutableStateOf(zakatRiceKg),
                            zakatMoneyAmount = mutableStateOf(zakatMoneyAmount),
                            imsakAlarmEnabled = mutableStateOf(imsakAlarmEnabled),
                            imsakAlarmBeforeMinutes = mutableStateOf(imsakAlarmBeforeMinutes),
                            sahurAnnouncementEnabled = mutableStateOf(sahurAnnouncementEnabled),
                            sahurAnnouncementText = mutableStateOf(sahurAnnouncementText)
                        )
                    }
                    // The status is set only after the IO block returns, so the confirmation
                    // appears only when the save call completes without throwing.
                    status = "Mode Ramadhan tersimpan"
                }
            }
        )
    }
}

// Keeps the value only when it has the HH:mm form, otherwise uses the fallback.
private fun sanitizeTime(value: String, fallback: String): String {
    // Only the digit pattern is checked, not hour or minute ranges: "20:00" and "25:70" are kept,
    // while "8:00" or "20:00 " get the fallback.
    return if (Regex("^\\d{2}:\\d{2}$").matches(value)) value else fallback
}
