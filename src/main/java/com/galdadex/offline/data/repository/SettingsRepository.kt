/*
 * Keeps one app-settings row and one iqomah row, both keyed by DEFAULT_ID, and reads and writes
 * them through SettingsDao. The observe methods turn a missing row into defaults without writing
 * anything. The get methods store the defaults on first read. Each update method reads the current
 * row with getAppSettings, changes a few fields with copy, and upserts the whole row, so fields it
 * doesn't name keep their stored values.
 */
package com.galdadex.offline.data.repository

import com.galdadex.offline.data.local.SettingsDao
import com.galdadex.offline.data.model.AppSettings
import com.galdadex.offline.data.model.IqomahSetting
import com.galdadex.offline.prayer.KemenagPrayerApiClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepository(
    private val settingsDao: SettingsDao
) {

    // A missing row is exposed as default settings
    fun observeAppSettings(): Flow<AppSettings> {
        return settingsDao.observeAppSettingsById(DEFAULT_ID)
            .map { it ?: AppSettings() }
    }

    // A missing row is exposed as the default iqomah setting
    fun observeIqomahSetting(): Flow<IqomahSetting> {
        return settingsDao.observeIqomahSettingById(DEFAULT_ID)
            .map { it ?: IqomahSetting() }
    }

    suspend fun getAppSettings(): AppSettings {
        // On a miss the new default object is upserted before it is returned, so later reads and
        // observers find a stored row.
        return settingsDao.getAppSettingsById(DEFAULT_ID)
            ?: AppSettings().also { settingsDao.upsertAppSettings(it) }
    }

    suspend fun getIqomahSetting(): IqomahSetting {
        return settingsDao.getIqomahSettingById(DEFAULT_ID)
            ?: IqomahSetting().also { settingsDao.upsertIqomahSetting(it) }
    }

    /**
     * A blank id becomes DEFAULT_ID so the row saved is the one the observe and get methods read;
     * a non-blank id is kept as given.
     */
    suspend fun saveAppSettings(settings: AppSettings) {
        settingsDao.upsertAppSettings(
            settings.copy(id = settings.id.ifBlank { DEFAULT_ID })
        )
    }

    suspend fun saveIqomahSetting(setting: IqomahSetting) {
        settingsDao.upsertIqomahSetting(
            setting.copy(id = setting.id.ifBlank { DEFAULT_ID })
        )
    }

    suspend fun updatePrayerApiSetting(
        enabled: Boolean,
        baseUrl: String,
        cityId: String,
        cityName: String,
        autoSync: Boolean,
        syncEveryHours: Int
    ) {
        // Going through getAppSettings means an update on a fresh database first stores defaults,
        // then overwrites them.
        val current = getAppSettings()

        // A blank base URL falls back to the client's default, while cityId is stored as given
        // even when blank.
        val finalBaseUrl = baseUrl
            .ifBlank { KemenagPrayerApiClient.DEFAULT_BASE_URL }

        val finalCityName = cityName
            .ifBlank { "Pasaman Barat" }

        // syncEveryHours is clamped to 1..168, so 0 is saved as 1 and 200 as 168.
        val updated = current.copy(
            prayerApiEnabled = enabled,
            prayerApiBaseUrl = finalBaseUrl,
            prayerApiCityId = cityId,
            prayerApiCityName = finalCityName,
            autoSyncPrayer = autoSync,
            syncEveryHours = syncEveryHours.coerceIn(1, 168)
        )

        settingsDao.upsertAppSettings(updated)
    }

    suspend fun updateTheme(theme: String) {
        val current = getAppSettings()

        settingsDao.upsertAppSettings(
            current.copy(theme = theme)
        )
    }

    /**
     * The Hijri offset is stored unclamped, unlike the prayer offsets below.
     */
    suspend fun updateHijriOffset(offset: Int) {
        val current = getAppSettings()

        settingsDao.upsertAppSettings(
            current.copy(hijriOffset = offset)
        )
    }

    suspend fun updateAutoStart(enabled: Boolean) {
        val current = getAppSettings()

        settingsDao.upsertAppSettings(
            current.copy(autoStart = enabled)
        )
    }

    suspend fun updateKeepScreenOn(enabled: Boolean) {
        val current = getAppSettings()

        settingsDao.upsertAppSettings(
            current.copy(keepScreenOn = enabled)
        )
    }

    suspend fun ensureDefaultData() {
        settingsDao.ensureDefaults()
    }

    companion object {
        /**
         * The one key shared by both the app-settings and the iqomah rows.
         */
        const val DEFAULT_ID = "default"
    }
    suspend fun updatePrayerOffsets(
        imsak: Int,
        subuh: Int,
        syuruq: Int,
        dhuha: Int,
        dzuhur: Int,
        ashar: Int,
        maghrib: Int,
        isya: Int
    ) {
        // Each offset is clamped separately to -60..60, so 90 becomes 60 and -75 becomes -60.
        val current = getAppSettings()

        settingsDao.upsertAppSettings(
            current.copy(
                offsetImsak = imsak.coerceIn(-60, 60),
                offsetSubuh = subuh.coerceIn(-60, 60),
                offsetSyuruq = syuruq.coerceIn(-60, 60),
                offsetDhuha = dhuha.coerceIn(-60, 60),
                offsetDzuhur = dzuhur.coerceIn(-60, 60),
                offsetAshar = ashar.coerceIn(-60, 60),
                offsetMaghrib = maghrib.coerceIn(-60, 60),
                offsetIsya = isya.coerceIn(-60, 60)
            )
        )
    }
    suspend fun updateCalculationMethod(
        calculationMethod: String,
        madhab: String
    ) {
        // Both strings are stored as given, and every other field stays as read.
        val current = getAppSettings()

        settingsDao.upsertAppSettings(
            current.copy(
                calculationMethod = calculationMethod,
                madhab = madhab
            )
        )
    }
}
