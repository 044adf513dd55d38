/*
 * Lets a user set the prayer location without GPS, either by picking from a bundled list of
 * offline cities or by typing coordinates and choosing one of three Indonesian time zones.
 * ManualCityPickerScreen holds all the state in remembered MutableState holders. It passes plain
 * values and change callbacks down to CityListPanel and ManualCoordinatePanel, which keep no state
 * of their own. Picking a city copies its latitude, longitude and time zone into the manual
 * fields, so both panels stay in step. Each save button launches a coroutine that hands data to
 * LocationHelper, writes a status message and then calls onSaved.
 */
package com.galdadex.offline.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.prayer.OfflineCity
import com.galdadex.offline.prayer.OfflineCityDatabase
import com.galdadex.offline.service.LocationHelper
import kotlinx.coroutines.launch

/**
 * Top-level screen. locationHelper receives the data to persist, and onSaved is called once a save
 * through either button has finished.
 */
@Composable
fun ManualCityPickerScreen(
    locationHelper: LocationHelper,
    onSaved: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The scope is tied to this composable, so a save still in progress is cancelled if the screen
    // leaves the composition.
    val scope = rememberCoroutineScope()
    // remember loads the list once while the screen stays in the composition; without it the list
    // would be fetched again on every recomposition.
    val cities = remember { OfflineCityDatabase.getAllCities() }

    // The default city seeds both the list highlight and the coordinate fields below, so the
    // screen opens showing one consistent location.
    val selectedCity = remember { mutableStateOf(OfflineCityDatabase.defaultCity()) }

    // Coordinates are kept as text rather than Double so partial input such as "-6." can sit in
    // the field while typing; parsing happens only when the coordinate save button is pressed.
    val latitudeText = remember { mutableStateOf(selectedCity.value.latitude.toString()) }
    val longitudeText = remember { mutableStateOf(selectedCity.value.longitude.toString()) }
    // Holds a zone ID string. The UI offers only "Asia/Jakarta", "Asia/Makassar" and
    // "Asia/Jayapura", but a selected city's timezone is copied in exactly as stored.
    val selectedTimezone = remember { mutableStateOf(selectedCity.value.timezone) }

    // A single feedback line that city selection and both save paths overwrite; whichever writes
    // last is what the user sees.
    val statusText = remember {
        mutableStateOf("Pilih kota offline atau input koordinat manual.")
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFF020814),
                        Color(0xFF082640),
                        Color(0xFF000000)
                    )
                )
            )
            .padding(24.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "Pilih Lokasi Masjid Manual",
                color = Color.White,
                fontSize = 32.sp,
                fontWeight = FontWeight.ExtraBold
            )

            Text(
                text = "Cocok untuk STB atau Android TV yang tidak punya GPS.",
                color = Color(0xFFD7E9F7),
                fontSize = 19.sp,
                fontWeight = FontWeight.SemiBold
            )

            // weight(1f) gives the two panels all the height left after the headings, status line
            // and buttons, so the city list scrolls instead of pushing the buttons off screen.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Selecting a city overwrites any typed coordinates and time zone with that city's
                // values, formatted with Double.toString, and puts the city's name and province in
                // the status line.
                CityListPanel(
                    cities = cities,
                    selectedCity = selectedCity.value,
                    onSelect = { city ->
                        selectedCity.value = city
                        latitudeText.value = city.latitude.toString()
                        longitudeText.value = city.longitude.toString()
                        selectedTimezone.value = city.timezone
                        statusText.value = "Lokasi dipilih: ${city.name}, ${city.province}"
                    },
                    modifier = Modifier.weight(1.05f)
                )

                // Edits here change only the text and zone states. selectedCity is left as it was,
                // so the list highlight does not follow manual input.
                ManualCoordinatePanel(
                    latitudeText = latitudeText.value,
                    longitudeText = longitudeText.value,
                    selectedTimezone = selectedTimezone.value,
                    onLatitudeChange = { latitudeText.value = it },
                    onLongitudeChange = { longitudeText.value = it },
                    onTimezoneChange = { selectedTimezone.value = it },
                    modifier = Modifier.weight(1.0f)
                )
            }

            // maxLines = 2 stops a long city-and-province message from growing this text and
            // squeezing the panels above it.
            Text(
                text = statusText.value,
                color = Color(0xFFFFD166),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2
            )

            // Two equal-weight buttons split the width: one saves the list choice, the other saves
            // the typed coordinates.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Saves the city object itself, not the coordinate fields, so manual edits made
                // after picking a city are not part of this save.
                Button(
                    onClick = {
                        scope.launch {
                            saveSelectedCity(
                                locationHelper = locationHelper,
                                onSaved = onSaved,
                                selectedCity = selectedCity,
                                statusText = statusText
                            )
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(62.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF064B78)
                    )
                ) {
                    Icon(
                        imageVector = Icons.Rounded.LocationOn,
                        contentDescription = "Simpan kota",
                        modifier = Modifier.size(26.dp)
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "Simpan Kota Terpilih",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Parsing happens in onClick before any coroutine starts, so text that fails to
                // parse is never passed to LocationHelper.
                Button(
                    onClick = {
                        val latitude = latitudeText.value.toDoubleOrNull()
                        val longitude = longitudeText.value.toDoubleOrNull()

                        if (latitude == null || longitude == null) {
                            statusText.value = "Latitude atau longitude tidak valid."
                            // Returns only from the onClick lambda; the fields and selection are
                            // left untouched, so the user can correct the input and press again.
                            return@Button
                        }

                        scope.launch {
                            // The time zone is read from its state when saveCoordinates runs, so
                            // it reflects whatever option is selected at that moment.
                            saveCoordinates(
                                locationHelper = locationHelper,
                                latitude = latitude,
                                longitude = longitude,
                                onSaved = onSaved,
                                selectedTimezone = selectedTimezone,
                                statusText = statusText
                            )
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(62.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF0B8F5A)
                    )
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Check,
                        contentDescription = "Simpan koordinat",
                        modifier = Modifier.size(26.dp)
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "Simpan Koordinat",
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Stateless list of city rows; the caller decides what a selection does through onSelect.
 */
@Composable
private fun CityListPanel(
    cities: List<OfflineCity>,
    selectedCity: OfflineCity,
    onSelect: (OfflineCity) -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxSize(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xAA000000)
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(18.dp)
        ) {
            Text(
                text = "Kota Offline",
                color = Color.White,
                fontSize = 23.sp,
                fontWeight = FontWeight.ExtraBold
            )

            Spacer(modifier = Modifier.height(12.dp))

            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Selection is matched by name rather than by object, so every row whose name
                // equals the selected city's name is drawn as selected.
                items(cities) { city ->
                    val selected = city.name == selectedCity.name

                    // The outer Card carries the highlight color because the Button inside is
                    // transparent and lets that color show through.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(18.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = if (selected) {
                                Color(0xFF178C4F)
                            } else {
                                Color(0xFF16231A)
                            }
                        )
                    ) {
                        // The row button and its radio both call onSelect with the same city, so
                        // pressing either one has the same effect on a remote or by touch.
                        Button(
                            onClick = { onSelect(city) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(66.dp),
                            shape = RoundedCornerShape(18.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.Transparent,
                                contentColor = Color.White
                            )
                        ) {
                            RadioButton(
                                selected = selected,
                                onClick = { onSelect(city) },
                                colors = RadioButtonDefaults.colors(
                                    selectedColor = Color(0xFFFFF176),
                                    unselectedColor = Color.White
                                )
                            )

                            Column(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Text(
                                    text = city.name,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.ExtraBold
                                )
                                // Removes the "Asia/" prefix for display only, e.g.
                                // "Asia/Makassar" shows as "Makassar"; the city's stored timezone
                                // keeps the full ID.
                                Text(
                                    text = "${city.province} • ${city.timezone.replace("Asia/", "")}",
                                    fontSize = 15.sp,
                                    color = Color(0xFFEAFBE8),
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stateless form: it shows the strings it is given and reports every keystroke or zone choice
 * through the callbacks, so the screen's states remain the only source of truth.
 */
@Composable
private fun ManualCoordinatePanel(
    latitudeText: String,
    longitudeText: String,
    selectedTimezone: String,
    onLatitudeChange: (String) -> Unit,
    onLongitudeChange: (String) -> Unit,
    onTimezoneChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxSize(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xAA000000)
        )
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(
                text = "Input Koordinat Manual",
                color = Color.White,
                fontSize = 23.sp,
                fontWeight = FontWeight.ExtraBold
            )

            // The field hands each change straight to onLatitudeChange with no filtering; checking
            // the value is left to the coordinate save button.
            LargeTextField(
                label = "Latitude",
                value = latitudeText,
                onValueChange = onLatitudeChange
            )

            LargeTextField(
                label = "Longitude",
                value = longitudeText,
                onValueChange = onLongitudeChange
            )

            Text(
                text = "Zona Waktu Indonesia",
                color = Color(0xFFFFD166),
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold
            )

            // Each option compares the current zone with its own ID, so at most one of the three
            // is highlighted, and none if a selected city brought in a different zone string.
            TimezoneOption(
                title = "WIB - Asia/Jakarta",
                selected = selectedTimezone == "Asia/Jakarta",
                onClick = { onTimezoneChange("Asia/Jakarta") }
            )

            TimezoneOption(
                title = "WITA - Asia/Makassar",
                selected = selectedTimezone == "Asia/Makassar",
                onClick = { onTimezoneChange("Asia/Makassar") }
            )

            TimezoneOption(
                title = "WIT - Asia/Jayapura",
                selected = selectedTimezone == "Asia/Jayapura",
                onClick = { onTimezoneChange("Asia/Jayapura") }
            )

            Text(
                text = "Gunakan tombol arah remote untuk memilih, lalu tekan OK.",
                color = Color(0xFFD7E9F7),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Single-line field shared by latitude and longitude. KeyboardType.Decimal only chooses the soft
 * keyboard layout and does not block other characters typed on a hardware keyboard.
 */
@Composable
private fun LargeTextField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp),
        textStyle = TextStyle(
            color = Color.White,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold
        ),
        label = {
            Text(
                text = label,
                color = Color(0xFFD7E9F7)
            )
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Decimal
        ),
        singleLine = true,
        shape = RoundedCornerShape(16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            cursorColor = Color(0xFF00D5FF),
            focusedBorderColor = Color(0xFF00D5FF),
            unfocusedBorderColor = Color(0x55FFFFFF)
        )
    )
}

/**
 * Full-width button with an embedded radio. selected changes only the colors, and clicking either
 * the button or the radio calls the same onClick.
 */
@Composable
private fun TimezoneOption(
    title: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The container color is the only difference between the selected and unselected states of
    // this button.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selected) {
                Color(0xFF064B78)
            } else {
                Color(0xFF061A2D)
            }
        )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = selected,
                onClick = onClick,
                colors = RadioButtonDefaults.colors(
                    selectedColor = Color(0xFFFFD166),
                    unselectedColor = Color.White
                )
            )

            Text(
                text = title,
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * Persists the city currently held in selectedCity, suspending until LocationHelper.saveManualCity
 * returns.
 */
private suspend fun saveSelectedCity(
    locationHelper: LocationHelper,
    onSaved: () -> Unit,
    selectedCity: MutableState<OfflineCity>,
    statusText: MutableState<String>
) {
    // The city is read once, so the saved values and the status message describe the same city
    // even if the selection changes while the save is suspended.
    val city = selectedCity.value

    locationHelper.saveManualCity(
        name = city.name,
        province = city.province,
        timezone = city.timezone,
        latitude = city.latitude,
        longitude = city.longitude
    )

    // Runs only after the save call returns normally; an exception from it propagates out of the
    // coroutine and skips both this message and onSaved.
    statusText.value = "Tersimpan: ${city.name}, ${city.province}"
    onSaved()
}

/**
 * Persists already-parsed coordinates together with the currently selected zone, then sets the
 * status message and calls onSaved, in that order.
 */
private suspend fun saveCoordinates(
    locationHelper: LocationHelper,
    latitude: Double,
    longitude: Double,
    onSaved: () -> Unit,
    selectedTimezone: MutableState<String>,
    statusText: MutableState<String>
) {
    locationHelper.saveManualCoordinate(
        latitude = latitude,
        longitude = longitude,
        timezone = selectedTimezone.value
    )

    statusText.value = "Koordinat manual disimpan."
    onSaved()
}
