/*
 * Reads and writes one row in each of five settings tables through Room, selecting the row by an
 * id that defaults to "default". Writes are REPLACE inserts. Reads are nullable suspend queries,
 * and app settings, media folder and iqomah settings also have Flow queries. ensureDefaults stores
 * the first three rows when they are absent, and the *Default wrappers turn a missing row into a
 * newly constructed model so callers never get null.
 */
package com.galdadex.offline.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galdadex.offline.data.model.AppSettings
import com.galdadex.offline.data.model.FridaySetting
import com.galdadex.offline.data.model.IqomahSetting
import com.galdadex.offline.data.model.MediaFolder
import com.galdadex.offline.data.model.RamadanSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Dao
interface SettingsDao {
    /**
     * REPLACE makes the insert an upsert, because a conflicting existing row is removed and the
     * new one is written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAppSettings(settings: AppSettings)

    /**
     * Callers that omit the id read the "default" row, which is the same row that ensureDefaults
     * seeds.
     */
    @Query("SELECT * FROM app_settings WHERE id = :id LIMIT 1")
    suspend fun getAppSettingsById(id: String = "default"): AppSettings?

    @Query("SELECT * FROM app_settings WHERE id = :id LIMIT 1")
    fun observeAppSettingsById(id: String = "default"): Flow<AppSettings?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertMediaFolder(mediaFolder: MediaFolder)

    @Query("SELECT * FROM media_folder WHERE id = :id LIMIT 1")
    suspend fun getMediaFolderById(id: String = "default"): MediaFolder?

    @Query("SELECT * FROM media_folder WHERE id = :id LIMIT 1")
    fun observeMediaFolderById(id: String = "default"): Flow<MediaFolder?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertIqomahSetting(setting: IqomahSetting)

    @Query("SELECT * FROM iqomah_settings WHERE id = :id LIMIT 1")
    suspend fun getIqomahSettingById(id: String = "default"): IqomahSetting?

    @Query("SELECT * FROM iqomah_settings WHERE id = :id LIMIT 1")
    fun observeIqomahSettingById(id: String = "default"): Flow<IqomahSetting?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertFridaySetting(setting: FridaySetting)

    /**
     * Reads the "default" row. This row and the Ramadan row are not seeded by ensureDefaults, so
     * callers fall back to an in-memory default.
     */
    @Query("SELECT * FROM friday_settings WHERE id = 'default' LIMIT 1")
    suspend fun getFridaySettingOrNull(): FridaySetting?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertRamadanSetting(setting: RamadanSetting)

    /**
     * Like the Friday query, this has no id parameter and always reads the 'default' row.
     */
    @Query("SELECT * FROM ramadan_settings WHERE id = 'default' LIMIT 1")
    suspend fun getRamadanSettingOrNull(): RamadanSetting?

    suspend fun ensureDefaults() {
        // Each row is written only when missing, because an unconditional REPLACE insert would
        // reset values the user had already saved.
        if (getAppSettingsById() == null) upsertAppSettings(AppSettings())
        if (getMediaFolderById() == null) upsertMediaFolder(MediaFolder())
        if (getIqomahSettingById() == null) upsertIqomahSetting(IqomahSetting())
    }

    /**
     * The fallback exists only in memory and nothing is written to the table.
     */
    suspend fun getAppSettingsDefault(): AppSettings = getAppSettingsById() ?: AppSettings()

    /**
     * Each emission that is null, such as one before ensureDefaults has run, becomes
     * AppSettings(), so observers always get a value.
     */
    fun observeAppSettingsDefault(): Flow<AppSettings> = observeAppSettingsById().map { it ?: AppSettings() }

    suspend fun getMediaFolderDefault(): MediaFolder = getMediaFolderById() ?: MediaFolder()

    fun observeMediaFolderDefault(): Flow<MediaFolder> = observeMediaFolderById().map { it ?: MediaFolder() }

    suspend fun getIqomahSettingDefault(): IqomahSetting = getIqomahSettingById() ?: IqomahSetting()

    fun observeIqomahSettingDefault(): Flow<IqomahSetting> = observeIqomahSettingById().map { it ?: IqomahSetting() }

    /**
     * This fallback is the normal path until some caller upserts the Friday row, since
     * ensureDefaults never inserts it.
     */
    suspend fun getFridaySettingDefault(): FridaySetting = getFridaySettingOrNull() ?: FridaySetting()

    suspend fun getRamadanSettingDefault(): RamadanSetting = getRamadanSettingOrNull() ?: RamadanSetting()
}
