/*
 * Resolves a device position and saves it, or a user-chosen city or coordinate, into the default
 * mosque row of the Room database. Reading a position needs a granted fine or coarse permission.
 * It then prefers the newest cached fix across the GPS, network and passive providers, and only if
 * none exists waits for one live update through a suspended listener. Each save reads the current
 * default row, copies it with the new fields and upserts it on the IO dispatcher, so the row's
 * other columns carry over. Device fixes, and manual coordinates given a blank zone, get their
 * time zone from a longitude rule.
 */
package com.galdadex.offline.service

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.prayer.OfflineCity
import com.galdadex.offline.prayer.OfflineCityDatabase
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class LocationHelper(
    private val context: Context
) {

    /**
     * Permission checks, the location service and database access all go through the application
     * context.
     */
    private val appContext = context.applicationContext

    /**
     * The as? cast yields null rather than throwing if the service is missing or of another type;
     * each user of it then returns false or null.
     */
    private val locationManager =
        appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    fun hasLocationPermission(): Boolean {
        val fine = ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val coarse = ContextCompat.checkSelfPermission(
            appContext,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Either grant is enough, so a coarse-only grant still lets location reads go ahead.
        return fine || coarse
    }

    fun isAnyLocationProviderEnabled(): Boolean {
        val manager = locationManager ?: return false

        // Any exception from the manager is reported as no provider being enabled.
        return try {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Returns null when permission is missing, the manager is unavailable, or neither a cached fix
     * nor a live update is obtained. The source field records which path produced the result.
     */
    suspend fun getBestLocationOrNull(): DeviceLocationResult? {
        if (!hasLocationPermission()) {
            return null
        }

        // A cached fix is used whatever its age. A live update is requested only when no enabled
        // provider has a cached fix.
        val lastKnown = getBestLastKnownLocation()
        if (lastKnown != null) {
            return DeviceLocationResult(
                latitude = lastKnown.latitude,
                longitude = lastKnown.longitude,
                timezone = timezoneForIndonesia(lastKnown.longitude),
                source = "last_known"
            )
        }

        val requested = requestSingleLocation()
        if (requested != null) {
            return DeviceLocationResult(
                latitude = requested.latitude,
                longitude = requested.longitude,
                timezone = timezoneForIndonesia(requested.longitude),
                source = "provider"
            )
        }

        return null
    }

    suspend fun saveDeviceLocationToRoom(location: DeviceLocationResult) {
        withContext(Dispatchers.IO) {
            val dao = AppDatabase.getInstance(appContext).mosqueDao()
            // Only the position fields are replaced, so city and province keep their earlier
            // values even though the coordinates change.
            val current = dao.getDefault()

            dao.upsert(
                current.copy(
                    latitude = location.latitude,
                    longitude = location.longitude,
                    timezone = location.timezone
                )
            )
        }
    }

    suspend fun saveManualCityToRoom(city: OfflineCity) {
        withContext(Dispatchers.IO) {
            val dao = AppDatabase.getInstance(appContext).mosqueDao()
            val current = dao.getDefault()

            dao.upsert(
                current.copy(
                    city = city.name,
                    province = city.province,
                    latitude = city.latitude,
                    longitude = city.longitude,
                    timezone = city.timezone
                )
            )
        }
    }

    suspend fun saveManualCoordinateToRoom(
        latitude: Double,
        longitude: Double,
        timezone: String
    ) {
        withContext(Dispatchers.IO) {
            val dao = AppDatabase.getInstance(appContext).mosqueDao()
            val current = dao.getDefault()

            // Unlike the city path, the zone is only derived when the caller gives none.
            dao.upsert(
                current.copy(
                    latitude = latitude,
                    longitude = longitude,
                    timezone = timezone.ifBlank {
                        timezoneForIndonesia(longitude)
                    }
                )
            )
        }
    }

    suspend fun saveManualCity(
        name: String,
        province: String,
        timezone: String,
        latitude: Double,
        longitude: Double
    ) {
        // Wraps the raw values in an OfflineCity so both manual-city entry points share one save
        // path.
        saveManualCityToRoom(OfflineCity(name, province, latitude, longitude, timezone))
    }

    suspend fun saveManualCoordinate(latitude: Double, longitude: Double, timezone: String) {
        saveManualCoordinateToRoom(latitude, longitude, timezone)
    }

    fun defaultCity(): OfflineCity {
        return OfflineCityDatabase.defaultCity()
    }

    // Picks the Indonesian time zone (WIB/WITA/WIT) from the longitude.
    fun timezoneForIndonesia(longitude: Double): String {
        // Worked examples: Jakarta at 106.8 maps to WIB, Denpasar at 115.2 and Makassar at 119.4 to
        // WITA, Ambon at 128.2 and Jayapura at 140.7 to WIT. Longitudes outside Indonesia,
        // including negative ones, always fall through to WIB.
        return when {
            // The checks run from east to west so each threshold acts as a lower bound. For 130.0
            // the first branch matches and gives WIT; testing 114.4 first would return WITA for
            // it.
            longitude >= 127.0 -> TIMEZONE_WIT
            longitude >= 114.4 -> TIMEZONE_WITA
            else -> TIMEZONE_WIB
        }
    }

    @SuppressLint("MissingPermission")
    private fun getBestLastKnownLocation(): Location? {
        val manager = locationManager ?: return null

        return try {
            val providers = listOf(
                LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER
            )

            // Each enabled provider contributes its cached fix, if it has one. maxByOrNull keeps
            // the fix with the largest Location.time, which is in epoch milliseconds, or null when
            // no provider has one. A GPS fix at time 1000 loses to a network fix at 2000.
            providers
                .mapNotNull { provider ->
                    try {
                        if (manager.isProviderEnabled(provider)) {
                            manager.getLastKnownLocation(provider)
                        } else {
                            null
                        }
                    } catch (_: SecurityException) {
                        null
                    } catch (_: Exception) {
                        null
                    }
                }
                .maxByOrNull { location ->
                    location.time
                }
        } catch (_: Exception) {
            null
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun requestSingleLocation(): Location? {
        val manager = locationManager ?: return null

        if (!hasLocationPermission()) {
            return null
        }

        // The live request prefers network over GPS, the reverse of the cached lookup's order.
        // Only the first enabled provider is asked, with no fallback if it never reports.
        val provider = when {
            isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            isProviderEnabled(LocationManager.PASSIVE_PROVIDER) -> LocationManager.PASSIVE_PROVIDER
            else -> return null
        }

        // The coroutine stays suspended until the listener fires, the request setup fails, or the
        // caller is cancelled. Every exit removes the listener.
        return suspendCancellableCoroutine { continuation ->
            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    try {
                        manager.removeUpdates(this)
                    } catch (_: Exception) {
                    }

                    // isActive prevents a second resume, which would throw, and skips resuming
                    // after cancellation.
                    if (continuation.isActive) {
                        continuation.resume(location)
                    }
                }

                // When the provider is turned off mid-request, the wait ends with null. Otherwise
                // only a fix or cancellation would end it.
                override fun onProviderDisabled(provider: String) {
                    try {
                        manager.removeUpdates(this)
                    } catch (_: Exception) {
                    }

                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }

                @Deprecated("Deprecated in Android framework.")
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
            }

            try {
                // Callbacks are delivered on the main looper, so the request works even if the
                // calling thread has no looper.
                manager.requestSingleUpdate(provider, listener, Looper.getMainLooper())
            } catch (_: SecurityException) {
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            } catch (_: Exception) {
                if (continuation.isActive) {
                    continuation.resume(null)
                }
            }

            // Cancelling the caller, for example through a timeout around getBestLocationOrNull,
            // unregisters the listener.
            continuation.invokeOnCancellation {
                try {
                    manager.removeUpdates(listener)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Used to pick the live-request provider; an exception counts as the provider being disabled.
     */
    private fun isProviderEnabled(provider: String): Boolean {
        val manager = locationManager ?: return false

        return try {
            manager.isProviderEnabled(provider)
        } catch (_: Exception) {
            false
        }
    }

    companion object {
        /**
         * These are IANA zone IDs, so java.time or TimeZone can look them up directly.
         */
        const val TIMEZONE_WIB = "Asia/Jakarta"
        const val TIMEZONE_WITA = "Asia/Makassar"
        const val TIMEZONE_WIT = "Asia/Jayapura"
    }
}
