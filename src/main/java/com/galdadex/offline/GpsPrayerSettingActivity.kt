package com.galdadex.offline

import android.Manifest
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.LocationServices
import com.galdadex.offline.service.FullscreenHelper
import com.galdadex.offline.util.GpsPrayerAutoStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GpsPrayerSettingActivity : ComponentActivity() {
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        runCatching { FullscreenHelper.apply(this, true) }

        val activity = this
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
                GpsPrayerSettingScreen(
                    onBack = { activity.finish() },
                    onLocationSettings = {
                        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    },
                    onRequestPermission = { activity.requestPermissionAndSync() },
                    onManualSync = {
                        activity.scope.launch {
                            // Manual sync always uses the city with id "1307". first() throws if
                            // the list has no such id.
                            val fallback = GpsPrayerAutoStore.cities.first { it.id == "1307" }
                            val result = withContext(Dispatchers.IO) {
                                GpsPrayerAutoStore.syncFromApi(activity, fallback)
                            }
                            Toast.makeText(activity, result.statusMessage, Toast.LENGTH_LONG).show()
                        }
                    }
                )
            }
        }
    }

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
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                2026
            )
        }
    }

    /**
     * Callers reach this only after a permission check or a grant result.
     */
    @Suppress("MissingPermission")
    private fun syncByCurrentLocation() {
        val client = LocationServices.getFusedLocationProviderClient(this)
        try {
            // lastLocation can be null when no recent fix is cached. In that case no sync runs and
            // the user is sent to location settings.
            client.lastLocation.addOnSuccessListener { location: Location? ->
                if (location == null) {
                    Toast.makeText(this, "Lokasi belum tersedia. Aktifkan GPS lalu coba lagi.", Toast.LENGTH_LONG).show()
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    return@addOnSuccessListener
                }
                // Both the nearest listed city and the raw coordinates are passed on to the sync.
                val city = GpsPrayerAutoStore.nearestCity(location.latitude, location.longitude)
                scope.launch {
                    // The API sync runs on IO. The toast afterwards runs on Main because scope is
                    // bound to Dispatchers.Main.
                    val result = withContext(Dispatchers.IO) {
                        GpsPrayerAutoStore.syncFromApi(this@GpsPrayerSettingActivity, city, location.latitude, location.longitude)
                    }
                    Toast.makeText(this@GpsPrayerSettingActivity, result.statusMessage, Toast.LENGTH_LONG).show()
                }
            }.addOnFailureListener {
                Toast.makeText(this, "Gagal mengambil lokasi: ${it.message}", Toast.LENGTH_LONG).show()
            }
        } catch (_: SecurityException) {
            Toast.makeText(this, "Izin lokasi belum diberikan.", Toast.LENGTH_LONG).show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Either location permission is enough, so a coarse-only grant still syncs. The code 2026
        // must match the one sent in requestPermissions.
        if (requestCode == 2026 && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            syncByCurrentLocation()
        } else {
            Toast.makeText(this, "Izin lokasi ditolak.", Toast.LENGTH_LONG).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fullscreen is reapplied on every resume, for example after returning from location
        // settings. runCatching keeps a failure from crashing the screen.
        runCatching { FullscreenHelper.apply(this, true) }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Acting only on key-up finishes once per press. Returning true stops the default back
        // handling from also running.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
