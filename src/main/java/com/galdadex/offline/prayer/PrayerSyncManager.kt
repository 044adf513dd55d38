/*
 * Runs an online prayer-schedule sync on the IO dispatcher, but only when a network check passes,
 * and returns false otherwise. When online, it calls ensureDefaultData on the database, then
 * builds a repository from the prayer and settings DAOs and returns the repository's sync result.
 */
package com.galdadex.offline.prayer

import android.content.Context
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.repository.PrayerRepository
import com.galdadex.offline.util.NetworkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sinkronisasi jadwal sholat secara online, hanya bila internet tersedia.
 * Tanpa internet langsung mengembalikan false.
 */
object PrayerSyncManager {
    suspend fun syncIfInternetAvailable(context: Context): Boolean = withContext(Dispatchers.IO) {
        if (!NetworkUtil.isInternetAvailable(context)) return@withContext false
        val database = AppDatabase.getInstance(context)
        database.ensureDefaultData()
        val repository = PrayerRepository(database.prayerDao(), database.settingsDao())
        // This Boolean becomes the function's result.
        repository.syncFromKemenagApiIfEnabled()
    }
}
