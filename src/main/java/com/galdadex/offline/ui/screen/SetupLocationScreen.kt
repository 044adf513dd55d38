/*
 * Runs the first-time location setup. On entry it checks whether fine or coarse location
 * permission is already held, and if so it asks LocationHelper for a device location. The AUTO
 * button does the same lookup, but first requests the permissions through the launcher when
 * neither is held; the launcher's callback then continues the flow. All these paths share four
 * pieces of remembered state: mode, status text, found location and loading flag, which
 * StatusPanel renders. A null lookup, a denial, SIMPAN with no location, or MANUAL each set mode
 * to MANUAL, and the card is then replaced by ManualCityPickerScreen. SIMPAN passes the found
 * location to saveDeviceLocationToRoom and only then calls onLocationReady.
 */
package com.galdadex.offline.ui.screen

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.galdadex.offline.service.DeviceLocationResult
import com.galdadex.offline.service.LocationHelper
import kotlinx.coroutines.launch

/**
 * Shows the automatic setup card while mode is AUTO. onLocationReady is called either after a
 * device location is saved here, or by the manual picker, which receives it as onSaved.
 */
@Composable
fun SetupLocationScreen(
    onLocationReady: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps one LocationHelper across recompositions, so every lookup and the save use
    // the same instance. It is built from the context read at first composition.
    val locationHelper = remember { LocationHelper(context) }

    // Starts in AUTO, and no code in this file sets it back to AUTO. Once MANUAL is chosen, the
    // card stays hidden for as long as this state is remembered.
    var mode by remember { mutableStateOf(LocationSetupMode.AUTO) }
    var statusText by remember {
        mutableStateOf("Aplikasi akan mencoba mengambil lokasi perangkat.")
    }
    // Null until a lookup returns. Each lookup overwrites it, so a retry that returns null clears
    // an earlier location and disables SIMPAN again.
    var foundLocation by remember { mutableStateOf<DeviceLocationResult?>(null) }
    // True only while getBestLocationOrNull is running. StatusPanel then shows its own checking
    // message in place of statusText.
    var isLoading by remember { mutableStateOf(false) }

    // Launched only from the AUTO button when neither permission is held. The result map is keyed
    // by permission name, and a missing key compares unequal to true.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestMultiplePermissions(),
            onResult = { permissions ->
                val granted =
                    permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
                        permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true

                if (granted) {
                    // Either permission is enough: coarse granted with fine denied still reaches
                    // this lookup. It runs in the composition's coroutine scope because the result
                    // callback is a plain lambda, not a coroutine.
                    scope.launch {
                        isLoading = true
                        statusText = "Mencari lokasi dari perangkat..."
                        val result = locationHelper.getBestLocationOrNull()
                        foundLocation = result
                        isLoading = false

                        // Set after isLoading is cleared, so the panel goes straight from the
                        // checking message to the outcome message.
                        statusText =
                            if (result != null) {
                                "Lokasi ditemukan. Silahkan simpan lokasi."
                            } else {
                                "Lokasi perangkat tidak tersedia. Pilih lokasi manual."
                            }

                        if (result == null) {
                            mode = LocationSetupMode.MANUAL
                        }
                    }
                } else {
                    // Denying both permissions skips the lookup entirely and sends the user to the
                    // manual picker.
                    statusText = "Izin lokasi tidak diberikan. Pilih lokasi manual."
                    mode = LocationSetupMode.MANUAL
                }
            }
        )

    // Runs once, when the screen first enters composition, because its key is Unit. Without an
    // existing grant it does nothing: the initial status and AUTO mode stay, so the user can press
    // AUTO to be asked for permission.
    LaunchedEffect(Unit) {
        val hasFine =
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        val hasCoarse =
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

        if (hasFine || hasCoarse) {
            isLoading = true
            statusText = "Mencari lokasi dari perangkat..."
            val result = locationHelper.getBestLocationOrNull()
            foundLocation = result
            isLoading = false

            // A null result switches to manual at once, so a device without a usable location
            // never sees the card.
            if (result == null) {
                statusText = "Lokasi perangkat tidak tersedia. Pilih lokasi manual."
                mode = LocationSetupMode.MANUAL
            } else {
                statusText = "Lokasi ditemukan. Silahkan simpan lokasi."
            }
        }
    }

    // The early return means none of the card below is composed in MANUAL mode. The caller's
    // modifier is handed to the picker so that it takes the same layout slot.
    if (mode == LocationSetupMode.MANUAL) {
        ManualCityPickerScreen(
            locationHelper = locationHelper,
            onSaved = onLocationReady,
            modifier = modifier
        )
        return
    }

    Box(
        modifier =
            modifier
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
                .padding(30.dp),
        contentAlignment = Alignment.Center
    ) {
        // fillMaxWidth(0.82f) makes the card 82% of the width left inside the Box's 30 dp padding.
        Card(
            modifier = Modifier.fillMaxWidth(0.82f),
            shape = RoundedCornerShape(30.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xCC000000))
        ) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(30.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                Text(
                    text = "Setup Lokasi Masjid",
                    color = Color.White,
                    fontSize = 38.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center
                )

                Text(
                    text = "Lokasi dipakai untuk menghitung jadwal sholat, arah kiblat, dan zona waktu.",
                    color = Color(0xFFD7E9F7),
                    fontSize = 21.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 28.sp
                )

                Spacer(modifier = Modifier.height(8.dp))

                // Receives the current state on each recomposition, so the panel follows every
                // assignment made by the three lookup paths.
                StatusPanel(
                    statusText = statusText,
                    location = foundLocation,
                    isLoading = isLoading
                )

                Spacer(modifier = Modifier.height(6.dp))

                // Tombol AUTO dan SIMPAN dibagi dengan weight sama besar.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(14.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Rechecks permissions at click time instead of reusing the startup result, so
                    // a permission granted since then leads straight to a lookup.
                    Button(
                        onClick = {
                            val hasFine =
                                ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) == PackageManager.PERMISSION_GRANTED

                            val hasCoarse =
                                ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                ) == PackageManager.PERMISSION_GRANTED

                            if (!hasFine && !hasCoarse) {
                                // Asks for both permissions together. The launcher callback then
                                // either runs the lookup or falls back to manual.
                                permissionLauncher.launch(
                                    arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                    )
                                )
                            } else {
                                // Uses the same lookup and outcome handling as the startup effect,
                                // so a retry that finds nothing also moves to manual mode.
                                scope.launch {
                                    isLoading = true
                                    statusText = "Mencari lokasi dari perangkat..."
                                    val result = locationHelper.getBestLocationOrNull()
                                    foundLocation = result
                                    isLoading = false

                                    if (result == null) {
                                        statusText = "Lokasi perangkat tidak tersedia. Pilih lokasi manual."
                                        mode = LocationSetupMode.MANUAL
                                    } else {
                                        statusText = "Lokasi ditemukan. Silahkan simpan lokasi."
                                    }
                                }
                            }
                        },
                        modifier =
                            Modifier
                                .weight(1f)
                                .height(68.dp),
                        shape = RoundedCornerShape(18.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF064B78))
                    ) {
                        Text(
                            text = "AUTO",
                            fontSize = 25.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }

                    // Copies foundLocation into a local so that the saved value is the one held at
                    // click time. Because the button is disabled while foundLocation is null, the
                    // null branch below acts as a guard.
                    Button(
                        onClick = {
                            val result = foundLocation
                            if (result == null) {
                                statusText = "Belum ada lokasi perangkat. Gunakan lokasi manual."
                                mode = LocationSetupMode.MANUAL
                                // return@Button leaves only this click handler, so nothing is
                                // saved and no coroutine is started.
                                return@Button
                            }

                            scope.launch {
                                // onLocationReady runs only after saveDeviceLocationToRoom returns
                                // inside the coroutine. If that call throws, the callback is not
                                // reached.
                                locationHelper.saveDeviceLocationToRoom(result)
                                onLocationReady()
                            }
                        },
                        modifier =
                            Modifier
                                .weight(1f)
                                .height(68.dp),
                        enabled = foundLocation != null,
                        shape = RoundedCornerShape(18.dp),
                        colors =
                            ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF0B8F5A),
                                disabledContainerColor = Color(0xFF333333)
                            )
                    ) {
                        Text(
                            text = "SIMPAN",
                            fontSize = 25.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }

                // Switches mode without running a lookup. Any found location stays in state but
                // goes unused once the picker replaces the card.
                Button(
                    onClick = {
                        mode = LocationSetupMode.MANUAL
                    },
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .height(66.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF111827))
                ) {
                    Text(
                        text = "MANUAL",
                        fontSize = 24.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }

                // Always shown under the buttons, whatever the current status, pointing devices
                // that have no GPS to the manual option.
                Text(
                    text = "Untuk STB tanpa GPS, gunakan pilihan lokasi manual.",
                    color = Color(0xFFFFD166),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Shows the loading message while isLoading is true, and statusText otherwise. The coordinate and
 * timezone lines appear whenever location is non-null. During a retry, foundLocation is replaced
 * only when the lookup returns, so the earlier coordinates stay visible under the checking
 * message.
 */
@Composable
private fun StatusPanel(
    statusText: String,
    location: DeviceLocationResult?,
    isLoading: Boolean
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color(0xAA061A2D), RoundedCornerShape(22.dp))
                .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = if (isLoading) "Sedang memeriksa lokasi..." else statusText,
            color = Color.White,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // Each value is inserted with a string template, so it appears exactly as its toString
        // renders it.
        if (location != null) {
            Text(
                text = "Latitude: ${location.latitude}",
                color = Color(0xFFD7E9F7),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = "Longitude: ${location.longitude}",
                color = Color(0xFFD7E9F7),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = "Timezone: ${location.timezone}",
                color = Color(0xFF00D5FF),
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
    }
}
