/*
 * Renders a Compose settings screen for fetching a prayer schedule by device location. The screen
 * shows a copy of the `GpsPrayerAutoStore` settings and lets the user toggle the feature, open the
 * system location settings, sync by current location, sync a fixed city, or reload the status.
 * Each action button calls back into the activity. The activity checks location permission, reads
 * the fused provider's last known location, picks the nearest city, runs `syncFromApi` on the IO
 * dispatcher and toasts the result. The screen's copy is refreshed only by reading the store again
 * after an action or on Refresh Status.
 */
package com.galdadex.offline

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.app.ActivityCompat
import com.galdadex.offline.service.FullscreenHelper
import com.galdadex.offline.util.GpsPrayerAutoStore
import com.galdadex.offline.util.GpsPrayerSettings
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GpsPrayerSettingActivity : ComponentActivity() {
    /**
     * Main-dispatcher scope, so code after each `withContext(Dispatchers.IO)` block resumes on the
     * UI thread and can show a Toast there; it is cancelled in `onDestroy`.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The display stays awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Wrapped in `runCatching` so an exception from the fullscreen helper cannot stop
        // `onCreate` before `setContent` runs.
        runCatching { FullscreenHelper.apply(this, true) }

        setContent {
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = Color(0xFF00D5FF),
                    onPrimary = Color.Black,
                    secondary = Color(0xFFFFD166),
                    onSecondary = Color.Black,
                    surface = Color(0xFF061A2D),
                    onSurface = Color.White,
                    background = Color(0xFF020814),
                    onBackground = Color.White
                )
            ) {
                // The screen holds no activity reference; navigation, permission and sync work
                // reach the activity only through these four callbacks.
                GpsPrayerSettingScreen(
                    onBack = { finish() },
                    onEnableGps = {
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    },
                    onRequestPermissionAndSync = { requestPermissionAndSync() },
                    onManualNearestPasbar = {
                        scope.launch {
                            // Manual sync always uses Pasaman Barat, id "local_pasbar" in the
                            // city list.
                            val fallback = GpsPrayerAutoStore.cities.first { it.id == "local_pasbar" }
                            // The network sync runs off the main thread. Only the city is passed
                            // here, unlike the location path, which also passes latitude and
                            // longitude.
                            val result = withContext(Dispatchers.IO) {
                                GpsPrayerAutoStore.syncFromApi(this@GpsPrayerSettingActivity, fallback)
                            }
                            // Only the returned `statusMessage` is surfaced; the screen shows
                            // updated stored fields only after it reloads the store.
                            Toast.makeText(this@GpsPrayerSettingActivity, result.statusMessage, Toast.LENGTH_LONG).show()
                        }
                    }
                )
            }
        }
    }

    /**
     * Either fine or coarse permission is enough to go straight to the location sync. Otherwise
     * both are requested, and the outcome arrives in `onRequestPermissionsResult`.
     */
    private fun requestPermissionAndSync() {
        val hasFine = ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val hasCoarse = ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (hasFine || hasCoarse) {
            syncByCurrentLocation()
        } else {
            // Request code 2026 is the value that `onRequestPermissionsResult` compares against
            // before syncing.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                2026
            )
        }
    }

    /**
     * The lint warning is suppressed because both callers reach this method only after a grant was
     * seen. A revoked permission still surfaces as the `SecurityException` caught below.
     */
    @Suppress("MissingPermission")
    private fun syncByCurrentLocation() {
        val client = LocationServices.getFusedLocationProviderClient(this)
        try {
            // `lastLocation` returns a cached fix rather than requesting a new one, so it can
            // succeed with null when the device has no recent fix. Task listeners added without an
            // executor run on the main thread, which lets them show Toasts directly.
            client.lastLocation.addOnSuccessListener { location: Location? ->
                if (location == null) {
                    // With no fix available, the user gets a message and is sent to the location
                    // settings; no sync is attempted.
                    Toast.makeText(this, "Lokasi belum tersedia. Aktifkan GPS lalu coba lagi.", Toast.LENGTH_LONG).show()
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    return@addOnSuccessListener
                }
                // `nearestCity` maps the coordinates to an entry in the store's city list. The raw
                // coordinates are then passed to the sync together with that city.
                val city = GpsPrayerAutoStore.nearestCity(location.latitude, location.longitude)
                scope.launch {
                    val result = withContext(Dispatchers.IO) {
                        GpsPrayerAutoStore.syncFromApi(this@GpsPrayerSettingActivity, city, location.latitude, location.longitude)
                    }
                    Toast.makeText(this@GpsPrayerSettingActivity, result.statusMessage, Toast.LENGTH_LONG).show()
                }
            }.addOnFailureListener {
                // Any failure from the location task ends the flow here with the exception
                // message; no sync is attempted.
                Toast.makeText(this, "Gagal mengambil lokasi: ${it.message}", Toast.LENGTH_LONG).show()
            }
        } catch (_: SecurityException) {
            Toast.makeText(this, "Izin lokasi belum diberikan.", Toast.LENGTH_LONG).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any single grant, fine or coarse, is enough to start the sync, matching the either/or
        // check in `requestPermissionAndSync`.
        if (requestCode == 2026 && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            syncByCurrentLocation()
        } else {
            Toast.makeText(this, "Izin lokasi ditolak.", Toast.LENGTH_LONG).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fullscreen is applied again on every resume, not only in `onCreate`, and failures are
        // ignored in the same way.
        runCatching { FullscreenHelper.apply(this, true) }
    }

    override fun onDestroy() {
        // A sync still running when the screen goes away no longer holds it or shows its toast.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Back is handled on key release: the activity finishes and the event is consumed. The
     * key-down event still goes to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}

/**
 * Stateless toward the activity: this composable owns only a `settings` snapshot read from
 * `GpsPrayerAutoStore`, focus state and scroll state. All side effects go through the callbacks or
 * through `GpsPrayerAutoStore.save`.
 */
@Composable
private fun GpsPrayerSettingScreen(
    onBack: () -> Unit,
    onEnableGps: () -> Unit,
    onRequestPermissionAndSync: () -> Unit,
    onManualNearestPasbar: () -> Unit
) {
    val context = LocalContext.current
    val scroll = rememberScrollState()
    val firstFocus = remember { FocusRequester() }
    // Held in Compose state, so assigning a freshly loaded value recomposes every card that reads
    // it.
    var settings by remember { mutableStateOf(GpsPrayerAutoStore.load(context)) }

    fun reloadSettings() {
        settings = GpsPrayerAutoStore.load(context)
    }

    // Runs once when the screen enters composition. It re-reads the store and gives D-pad focus to
    // the first action button, which carries `firstFocus`.
    LaunchedEffect(Unit) {
        reloadSettings()
        firstFocus.requestFocus()
    }

    // The sync is started asynchronously by the activity, so this reload reads the store as it is
    // at click time. Values written by the sync appear after a later reload, such as Refresh
    // Status.
    val requestPermissionAndSync = remember(onRequestPermissionAndSync, context) {
        {
            onRequestPermissionAndSync()
            reloadSettings()
        }
    }

    // Same pattern as above: the fixed-city sync runs in the activity's scope while this reload
    // happens right away.
    val manualNearestPasbar = remember(onManualNearestPasbar, context) {
        {
            onManualNearestPasbar()
            reloadSettings()
        }
    }

    // Only re-reads the store. It is the explicit way to pick up results of a sync that finished
    // after its button was pressed.
    val refreshStatus = remember(context) {
        {
            reloadSettings()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.linearGradient(listOf(Color(0xFF020814), Color(0xFF061A2D), Color(0xFF000000))))
            .padding(18.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(scroll),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(
                        text = "GPS Otomatis Jadwal Sholat",
                        color = Color(0xFFFFD166),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = "Deteksi lokasi Android lalu sinkron jadwal dari API MyQuran/Kemenag",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // The back button takes 18% of the header row's width; the title column uses the
                // rest.
                SmallTvButton(
                    text = "Kembali",
                    modifier = Modifier.fillMaxWidth(0.18f),
                    onClick = onBack
                )
            }

            CardBox("Status GPS dan API") {
                // Remembered with only `context` as a key, yet `settings` is a delegated state
                // read at call time, so `copy` starts from the current snapshot. Saving and then
                // reloading makes the switch show what was actually stored.
                val onToggleEnabled = remember(context) {
                    { enabled: Boolean ->
                        GpsPrayerAutoStore.save(context, settings.copy(enabled = enabled))
                        reloadSettings()
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        Text(
                            text = "Aktifkan Jadwal GPS/API",
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "Jika aktif, halaman utama memakai cache jadwal dari GPS/API.",
                            color = Color(0xFFD7E9F7),
                            fontSize = 12.sp
                        )
                    }
                    // The switch keeps no state of its own; its position always comes from the
                    // stored `enabled` flag after the reload.
                    Switch(checked = settings.enabled, onCheckedChange = onToggleEnabled)
                }

                // Blank stored fields are shown as "-" so an empty value does not leave a bare
                // label.
                InfoText("Kota API: ${settings.selectedCityName.ifBlank { "-" }}")
                InfoText("ID API: ${settings.selectedCityId.ifBlank { "-" }}")
                InfoText("Koordinat: ${settings.lastLatitude.ifBlank { "-" }}, ${settings.lastLongitude.ifBlank { "-" }}")
                InfoText("Sinkron terakhir: ${settings.lastSyncDate.ifBlank { "-" }}")
                InfoText("Status: ${settings.statusMessage.ifBlank { "Belum sinkron." }}")
            }

            CardBox("Aksi") {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // This button carries `firstFocus`, so it is the initial D-pad target when the
                    // screen opens.
                    SmallTvButton(
                        text = "1. Aktifkan GPS Android",
                        modifier = Modifier.weight(1f),
                        onClick = onEnableGps,
                        focusRequester = firstFocus
                    )
                    SmallTvButton(
                        text = "2. Ambil Lokasi & Sinkron API",
                        modifier = Modifier.weight(1f),
                        onClick = requestPermissionAndSync
                    )
                }

                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    SmallTvButton(
                        text = "Test Pasaman Barat",
                        modifier = Modifier.weight(1f),
                        normalColor = Color(0xFF334155),
                        onClick = manualNearestPasbar
                    )
                    SmallTvButton(
                        text = "Refresh Status",
                        modifier = Modifier.weight(1f),
                        normalColor = Color(0xFF334155),
                        onClick = refreshStatus
                    )
                }
            }

            // Shows today's cached times exactly as stored, without formatting; any blank time is
            // shown as "-".
            CardBox("Jadwal Cache Hari Ini") {
                InfoText("Imsak: ${settings.imsak.ifBlank { "-" }}")
                InfoText("Subuh: ${settings.subuh.ifBlank { "-" }}")
                InfoText("Syuruq/Terbit: ${settings.syuruq.ifBlank { "-" }}")
                InfoText("Dhuha: ${settings.dhuha.ifBlank { "-" }}")
                InfoText("Dzuhur: ${settings.dzuhur.ifBlank { "-" }}")
                InfoText("Ashar: ${settings.ashar.ifBlank { "-" }}")
                InfoText("Maghrib: ${settings.maghrib.ifBlank { "-" }}")
                InfoText("Isya: ${settings.isya.ifBlank { "-" }}")
            }

            // Extra space below the last card so it can scroll clear of the bottom padding.
            Spacer(Modifier.height(18.dp))
        }
    }
}

/**
 * Wraps a titled group of content in a full-width rounded card, with the title and content spaced
 * 9.dp apart in one column.
 */
@Composable
private fun CardBox(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xCC000000)),
        border = BorderStroke(1.dp, Color(0x3300D5FF))
    ) {
        Column(
            modifier = Modifier.padding(13.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            Text(title, color = Color(0xFFFFD166), fontSize = 15.sp, fontWeight = FontWeight.Black)
            content()
        }
    }
}

/**
 * Builds a button for TV remote navigation: its colour, border and shadow change only with focus,
 * not with press, so the selected button is visible from across the room.
 */
@Composable
private fun SmallTvButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    normalColor: Color = Color(0xFF061A2D),
    focusRequester: FocusRequester? = null
) {
    val source = remember { MutableInteractionSource() }
    // Focus is tracked through the same interaction source that is given to both `focusable` and
    // `Button`, so either one gaining focus switches the styling.
    val focused by source.collectIsFocusedAsState()
    // The requester is attached before `focusable` in the chain, so `requestFocus` on it lands on
    // this button's focus target.
    val focusedModifier = if (focusRequester != null) modifier.focusRequester(focusRequester) else modifier

    // A minimum height of 48.dp keeps every button at least that tall, even when its text is
    // short.
    Button(
        onClick = onClick,
        modifier = focusedModifier
            .focusable(interactionSource = source)
            .defaultMinSize(minHeight = 48.dp)
            .shadow(if (focused) 9.dp else 1.dp, RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (focused) Color(0xFFFFD166) else normalColor,
            contentColor = if (focused) Color(0xFF020814) else Color.White
        ),
        border = BorderStroke(if (focused) 3.dp else 1.dp, if (focused) Color.White else Color(0x3300D5FF)),
        interactionSource = source
    ) {
        Text(
            text,
            fontWeight = FontWeight.Black,
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Single-line style for status and schedule rows. A fixed 16.sp line height keeps wrapped rows
 * evenly spaced.
 */
@Composable
private fun InfoText(text: String) {
    Text(
        text = text,
        color = Color(0xFFFFD166),
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 16.sp
    )
}
