/*
 * Keeps prayer times in local storage through PrayerDao and fills that storage in one of two ways:
 * by fetching a schedule from a remote API client, or by calculating one from coordinates. The
 * read methods fall back to a PrayerTime built only from the requested date when no row exists,
 * and the suspend getters also store that fallback. Settings from SettingsDao, or default
 * AppSettings when it is null, decide whether API sync runs, how often it runs, which base URL and
 * city it uses, the madhab and the per-prayer minute offsets. Each sync or calculation writes its
 * whole batch with upsertAll.
 */
package com.galdadex.offline.data.repository

import com.galdadex.offline.data.local.PrayerDao
import com.galdadex.offline.data.local.SettingsDao
import com.galdadex.offline.data.model.AppSettings
import com.galdadex.offline.data.model.PrayerTime
import com.galdadex.offline.prayer.KemenagPrayerApiClient
import com.galdadex.offline.prayer.Madhab
import com.galdadex.offline.prayer.PrayerCalculationMethod
import com.galdadex.offline.prayer.PrayerCalculator
import com.galdadex.offline.prayer.PrayerOffset
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * settingsDao is optional; when it is null, every settings read falls back to AppSettings() and
 * every settings write is skipped.
 */
class PrayerRepository(
    private val prayerDao: PrayerDao,
    private val settingsDao: SettingsDao? = null,
    private val apiClient: KemenagPrayerApiClient = KemenagPrayerApiClient()
) {
    companion object {
        /**
         * Gives the date in the device's default time zone in ISO yyyy-MM-dd form, the same form
         * LocalDate.toString gives for the date lookups elsewhere in this class.
         */
        fun todayDate(): String = LocalDate.now().toString()
        /**
         * Shared parser and printer for the zero-padded 24-hour times that addPrayerMinutes
         * shifts.
         */
        private val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeTodayPrayerTime(): Flow<PrayerTime> {
        // The date comes from PrayerDao.todayDates(), so after midnight the flow follows the new
        // day.
        return PrayerDao.todayDates().flatMapLatest { today ->
            prayerDao.observeByDate(today).map { value -> value ?: PrayerTime(date = today) }
        }
    }

    fun observePrayerTimeByDate(date: String): Flow<PrayerTime> {
        // Unlike getPrayerTimeByDate, this only emits the fallback and never stores it.
        return prayerDao.observeByDate(date).map { value -> value ?: PrayerTime(date = date) }
    }

    fun observeAllPrayerTimes(): Flow<List<PrayerTime>> {
        // An empty table yields a one-item list holding today's fallback, so collectors never
        // receive an empty list.
        return prayerDao.observeAll().map { items ->
            if (items.isEmpty()) listOf(PrayerTime(date = todayDate())) else items
        }
    }

    suspend fun getTodayPrayerTime(): PrayerTime {
        val today = todayDate()
        // When no row exists for today, the fallback is written before it is returned, so the next
        // call finds a stored row.
        return prayerDao.getByDate(today) ?: PrayerTime(date = today).also { prayerDao.upsert(it) }
    }

    suspend fun getPrayerTimeByDate(date: String): PrayerTime {
        return prayerDao.getByDate(date) ?: PrayerTime(date = date).also { prayerDao.upsert(it) }
    }

    suspend fun savePrayerTime(item: PrayerTime) {
        prayerDao.upsert(item)
    }

    suspend fun savePrayerTimes(items: List<PrayerTime>) {
        // An empty list skips the DAO call entirely.
        if (items.isNotEmpty()) prayerDao.upsertAll(items)
    }

    /**
     * Returns false when the API or auto sync is off or the last sync is too recent; otherwise it
     * returns the result of syncFromKemenagApi.
     */
    suspend fun syncFromKemenagApiIfEnabled(): Boolean {
        val settings = settingsDao?.getAppSettingsDefault() ?: AppSettings()
        if (!settings.prayerApiEnabled || !settings.autoSyncPrayer) return false
        val now = System.currentTimeMillis()
        // Minimum time between automatic syncs, at least one hour
        val everyHours = settings.syncEveryHours.coerceAtLeast(1).toLong() * 60L * 60L * 1000L
        // A lastPrayerSyncAt of 0 or less counts as never synced. With syncEveryHours of 6 the
        // window is 21,600,000 ms, so a sync made 5 hours ago makes this return false.
        if (settings.lastPrayerSyncAt > 0L && now - settings.lastPrayerSyncAt < everyHours) return false
        return syncFromKemenagApi(settings)
    }

    suspend fun syncFromKemenagApi(settings: AppSettings? = null): Boolean {
        val currentSettings = settings ?: settingsDao?.getAppSettingsDefault() ?: AppSettings()
        if (!currentSettings.prayerApiEnabled) return false

        // A blank base URL falls back to the client's default.
        val client = KemenagPrayerApiClient(currentSettings.prayerApiBaseUrl.ifBlank { KemenagPrayerApiClient.DEFAULT_BASE_URL })
        // A stored city id is used as it is. Otherwise the city is looked up by name, using
        // Pasaman Barat when the name is blank, and a failed lookup gives a blank id that ends the
        // sync with false.
        val cityId = currentSettings.prayerApiCityId.ifBlank {
            client.searchCityId(currentSettings.prayerApiCityName.ifBlank { "Pasaman Barat" }).orEmpty()
        }
        if (cityId.isBlank()) return false

        val apiSchedule = client.fetchOneYearSchedule(cityId, LocalDate.now(), 12)
        if (apiSchedule.isEmpty()) return false

        // Here the stored offsets are added to each API time, while calculated schedules receive
        // them as a PrayerOffset passed to PrayerCalculator.
        val finalSchedule = apiSchedule.map { it.applySettingsOffset(currentSettings) }
        prayerDao.upsertAll(finalSchedule)
        // Saving the resolved city id lets later syncs skip the name lookup, and the timestamp
        // starts the interval that syncFromKemenagApiIfEnabled checks.
        settingsDao?.upsertAppSettings(
            currentSettings.copy(
                prayerApiCityId = cityId,
                lastPrayerSyncAt = System.currentTimeMillis()
            )
        )
        return true
    }

    /**
     * Reads the madhab and offsets from the given settings, or from stored or default settings
     * when none are given, then writes all calculated days in one batch.
     */
    suspend fun generateAndSaveOneYearSchedule(
        latitude: Double,
        longitude: Double,
        timezone: String,
        startDate: LocalDate = LocalDate.now(),
        totalDays: Int = 365,
        settings: AppSettings? = null
    ) {
        val currentSettings = settings ?: settingsDao?.getAppSettingsDefault() ?: AppSettings()
        val prayerTimes = PrayerCalculator.generateOneYearSchedule(
            latitude,
            longitude,
            timezone,
            startDate,
            totalDays,
            // The saved madhab moves Ashar; an unknown name stays SHAFI.
            PrayerCalculationMethod.KEMENAG_INDONESIA.copy(
                madhab = Madhab.entries.firstOrNull { it.name == currentSettings.madhab } ?: Madhab.SHAFI
            ),
            currentSettings.toPrayerOffset()
        )
        prayerDao.upsertAll(prayerTimes)
    }

    suspend fun ensureOneYearSchedule(
        latitude: Double = -0.2147,
        longitude: Double = 99.8707,
        timezone: String = "Asia/Jakarta"
    ) {
        // A stored row for tomorrow means a schedule was generated or synced already. Today's
        // placeholder row alone (ensureTodayDefault, getTodayPrayerTime) does not stop generation.
        if (prayerDao.getByDate(LocalDate.now().plusDays(1).toString()) != null) return
        // No settings are passed, so generation uses the stored settings, or the defaults when
        // settingsDao is null.
        generateAndSaveOneYearSchedule(
            latitude = latitude,
            longitude = longitude,
            timezone = timezone,
            startDate = LocalDate.now(),
            totalDays = 365
        )
    }

    suspend fun clearAndRegenerateOneYearSchedule(latitude: Double, longitude: Double, timezone: String) {
        // Clearing first means no row from an earlier schedule survives outside the new 365-day
        // range.
        prayerDao.clear()
        generateAndSaveOneYearSchedule(latitude = latitude, longitude = longitude, timezone = timezone)
    }

    suspend fun updateOffsetsAndRecalculateFromLocal(
        latitude: Double,
        longitude: Double,
        timezone: String,
        imsak: Int,
        subuh: Int,
        syuruq: Int,
        dhuha: Int,
        dzuhur: Int,
        ashar: Int,
        maghrib: Int,
        isya: Int
    ) {
        val old = settingsDao?.getAppSettingsDefault() ?: AppSettings()
        // Each offset is clamped to -60..60 minutes, so 90 is stored as 60 and -75 as -60.
        val updated = old.copy(
            offsetImsak = imsak.coerceIn(-60, 60),
            offsetSubuh = subuh.coerceIn(-60, 60),
            offsetSyuruq = syuruq.coerceIn(-60, 60),
            offsetDhuha = dhuha.coerceIn(-60, 60),
            offsetDzuhur = dzuhur.coerceIn(-60, 60),
            offsetAshar = ashar.coerceIn(-60, 60),
            offsetMaghrib = maghrib.coerceIn(-60, 60),
            offsetIsya = isya.coerceIn(-60, 60)
        )
        settingsDao?.upsertAppSettings(updated)
        prayerDao.clear()
        // The updated settings are passed in directly, so the new offsets apply even when
        // settingsDao is null and nothing was saved.
        generateAndSaveOneYearSchedule(latitude, longitude, timezone, settings = updated)
    }

    private fun PrayerTime.applySettingsOffset(settings: AppSettings): PrayerTime {
        return copy(
            imsak = imsak.addPrayerMinutes(settings.offsetImsak),
            subuh = subuh.addPrayerMinutes(settings.offsetSubuh),
            syuruq = syuruq.addPrayerMinutes(settings.offsetSyuruq),
            dhuha = dhuha.addPrayerMinutes(settings.offsetDhuha),
            dzuhur = dzuhur.addPrayerMinutes(settings.offsetDzuhur),
            ashar = ashar.addPrayerMinutes(settings.offsetAshar),
            maghrib = maghrib.addPrayerMinutes(settings.offsetMaghrib),
            isya = isya.addPrayerMinutes(settings.offsetIsya)
        )
    }

    /**
     * Passes the eight offsets by position, in the same order used in applySettingsOffset, so
     * PrayerOffset's parameter order has to match.
     */
    private fun AppSettings.toPrayerOffset(): PrayerOffset {
        return PrayerOffset(
            offsetImsak,
            offsetSubuh,
            offsetSyuruq,
            offsetDhuha,
            offsetDzuhur,
            offsetAshar,
            offsetMaghrib,
            offsetIsya
        )
    }

    // Shifts an "HH:mm" time; unparseable values are returned unchanged
    private fun String.addPrayerMinutes(minutes: Int): String {
        return try {
            // plusMinutes wraps around midnight, so 23:50 shifted by +20 becomes 00:10 while the
            // row keeps its date.
            LocalTime.parse(this, timeFormatter).plusMinutes(minutes.toLong()).format(timeFormatter)
        } catch (_: Exception) {
            this
        }
    }
}
