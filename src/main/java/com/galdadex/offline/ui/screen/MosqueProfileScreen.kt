/*
 * Loads the default mosque record from AppDatabase when the screen first appears, lets the user
 * edit its name, address, city, province, coordinates and timezone, and saves the result back.
 * Every editable value is held as a remembered string, so coordinates are turned into text on load
 * and parsed back to doubles on save. Saving runs in a coroutine from rememberCoroutineScope and
 * does its database work on the IO dispatcher. A status line reports either a parse error or
 * success.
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
fun MosqueProfileScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These start empty, and the timezone starts as Asia/Jakarta, until the load effect replaces
    // them; the effect assigns every field, so anything typed before it finishes is overwritten.
    var name by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var city by remember { mutableStateOf("") }
    var province by remember { mutableStateOf("") }
    var latitude by remember { mutableStateOf("") }
    var longitude by remember { mutableStateOf("") }
    var timezone by remember { mutableStateOf("Asia/Jakarta") }
    var status by remember { mutableStateOf("") }

    // Keyed on Unit, this runs once when the screen enters composition and not on recomposition.
    // The query runs on IO, and the state assignments happen after withContext returns.
    LaunchedEffect(Unit) {
        val db = AppDatabase.getInstance(context)
        val current = withContext(Dispatchers.IO) { db.mosqueDao().getDefault() }
        name = current.name
        address = current.address
        city = current.city
        province = current.province
        // Doubles become editable text here; for example, -6.2 is shown as "-6.2".
        latitude = current.latitude.toString()
        longitude = current.longitude.toString()
        timezone = current.timezone
    }

    AdminScaffold(
        title = "Profil Masjid",
        subtitle = "Edit nama, alamat, kota, dan koordinat masjid.",
        onBack = onBack,
        modifier = modifier
    ) {
        AdminTextField("Nama Masjid", name, { name = it })
        AdminTextField("Alamat", address, { address = it }, singleLine = false)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            AdminTextField("Kota", city, { city = it }, modifier = Modifier.weight(1f))
            AdminTextField("Provinsi", province, { province = it }, modifier = Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            AdminTextField(
                "Latitude",
                latitude,
                { latitude = it },
                modifier = Modifier.weight(1f),
                keyboardType = KeyboardType.Decimal
            )
            AdminTextField(
                "Longitude",
                longitude,
                { longitude = it },
                modifier = Modifier.weight(1f),
                keyboardType = KeyboardType.Decimal
            )
        }
        AdminSectionTitle("Zona Waktu")
        // Each button stores an IANA zone ID in timezone. The button whose ID matches is drawn
        // green and the others blue, so tapping WITA stores Asia/Makassar and moves the green
        // highlight to it.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            AdminLargeButton(
                text = "WIB",
                color = if (timezone == "Asia/Jakarta") AdminColors.green else AdminColors.blue,
                modifier = Modifier.weight(1f),
                onClick = { timezone = "Asia/Jakarta" }
            )
            AdminLargeButton(
                text = "WITA",
                color = if (timezone == "Asia/Makassar") AdminColors.green else AdminColors.blue,
                modifier = Modifier.weight(1f),
                onClick = { timezone = "Asia/Makassar" }
            )
            AdminLargeButton(
                text = "WIT",
                color = if (timezone == "Asia/Jayapura") AdminColors.green else AdminColors.blue,
                modifier = Modifier.weight(1f),
                onClick = { timezone = "Asia/Jayapura" }
            )
        }
        // status is blank until a save attempt, so the message line is hidden at first.
        if (status.isNotBlank()) {
            Text(status, color = AdminColors.gold, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        AdminLargeButton(
            text = "Simpan Profil Masjid",
            color = AdminColors.green,
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                scope.launch {
                    val lat = latitude.toDoubleOrNull()
                    val lng = longitude.toDoubleOrNull()
                    if (lat == null || lng == null) {
                        status = "Latitude atau longitude tidak valid."
                    } else {
                        withContext(Dispatchers.IO) {
                            val db = AppDatabase.getInstance(context)
                            // The default record is read again, and upsert receives a copy of it,
                            // so its identity and any columns this screen does not edit keep their
                            // stored values. Only the fields named in copy are replaced.
                            val base = db.mosqueDao().getDefault()
                            db.mosqueDao().upsert(
                                base.copy(
                                    name = name.ifBlank { "Masjid" },
                                    address = address,
                                    city = city,
                                    province = province,
                                    latitude = lat,
                                    longitude = lng,
                                    timezone = timezone
                                )
                            )
                        }
                        // This runs only after the IO block has returned, so success is shown once
                        // the upsert call has completed.
                        status = "Profil masjid berhasil disimpan."
                    }
                }
            }
        )
    }
}
