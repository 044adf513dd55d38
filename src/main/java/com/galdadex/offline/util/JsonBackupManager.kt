/*
 * Snapshots the app's Room rows (profile, app and iqomah settings, running text, cash info,
 * announcements, media folder, Ramadan and Friday settings) into pretty-printed JSON and writes it
 * to a fixed file or to a user-chosen content Uri. Import reads that JSON back and upserts each
 * row. Both export paths build their text with collectBackupData, and both import paths go through
 * restoreFromJsonText, using the same Json configuration so the format round-trips. The four
 * export and import methods run on Dispatchers.IO, catch exceptions, and report the outcome as a
 * JsonBackupResult instead of throwing.
 */
package com.galdadex.offline.util

import android.content.Context
import android.net.Uri
import com.galdadex.offline.data.local.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.io.File

/**
 * Manager backup setting Jam Masjid Offline ke JSON.
 *
 * - File backup berisi setting, teks, pengumuman, dan setting folder media dari Room.
 * - Import menulis ulang data tersebut ke Room lewat upsert.
 */
class JsonBackupManager(private val context: Context) {
    /**
     * Every content-resolver and database call in this class goes through this context.
     */
    private val appContext = context.applicationContext

    /**
     * ignoreUnknownKeys lets a backup that carries extra fields still decode. isLenient accepts
     * relaxed JSON syntax. encodeDefaults writes fields even when they equal their defaults, so
     * the exported file lists every value.
     */
    private val json = Json {
        prettyPrint = true
        ignoreUnknownKeys = true
        encodeDefaults = true
        isLenient = true
    }

    /**
     * Each export overwrites the previous default file. A failure result carries no filePath.
     */
    suspend fun exportToDefaultFile(): JsonBackupResult = withContext(Dispatchers.IO) {
        try {
            val backupData = collectBackupData()
            val text = json.encodeToString(GaldaDexSettingBackup.serializer(), backupData)
            val targetFile = getDefaultBackupFile()
            // Creates the GaldaDex/backup folders; writeText fails if the parent is missing.
            targetFile.parentFile?.mkdirs()
            targetFile.writeText(text, Charsets.UTF_8)
            JsonBackupResult(
                success = true,
                message = "Export berhasil ke $DEFAULT_BACKUP_RELATIVE_PATH",
                filePath = targetFile.absolutePath
            )
        } catch (error: Exception) {
            JsonBackupResult(
                success = false,
                message = "Export gagal: ${safeMessage(error)}"
            )
        }
    }

    suspend fun exportToUri(uri: Uri): JsonBackupResult = withContext(Dispatchers.IO) {
        try {
            val backupData = collectBackupData()
            val text = json.encodeToString(GaldaDexSettingBackup.serializer(), backupData)
            // Mode "wt" truncates the target, so a shorter backup leaves no leftover bytes from an
            // older file. If the resolver returns null, the elvis branch returns a failure before
            // anything is written.
            appContext.contentResolver.openOutputStream(uri, "wt")?.use { output ->
                output.write(text.toByteArray(Charsets.UTF_8))
                output.flush()
            } ?: return@withContext JsonBackupResult(
                success = false,
                message = "Export gagal: file tujuan tidak bisa dibuka."
            )

            JsonBackupResult(
                success = true,
                message = "Export JSON berhasil ke file pilihan.",
                filePath = uri.toString()
            )
        } catch (error: Exception) {
            JsonBackupResult(
                success = false,
                message = "Export gagal: ${safeMessage(error)}",
                filePath = uri.toString()
            )
        }
    }

    suspend fun importFromDefaultFile(): JsonBackupResult = withContext(Dispatchers.IO) {
        try {
            val targetFile = getDefaultBackupFile()
            // A missing file returns a failure without touching the database.
            if (!targetFile.exists()) {
                return@withContext JsonBackupResult(
                    success = false,
                    message = "File backup belum ada di $DEFAULT_BACKUP_RELATIVE_PATH",
                    filePath = targetFile.absolutePath
                )
            }

            val text = targetFile.readText(Charsets.UTF_8)
            // Decode or upsert errors thrown here are caught below and turned into a failure
            // result.
            restoreFromJsonText(text)
            JsonBackupResult(
                success = true,
                message = "Import dari file lokal berhasil.",
                filePath = targetFile.absolutePath
            )
        } catch (error: Exception) {
            JsonBackupResult(
                success = false,
                message = "Import gagal: ${safeMessage(error)}"
            )
        }
    }

    suspend fun importFromUri(uri: Uri): JsonBackupResult = withContext(Dispatchers.IO) {
        try {
            // The whole stream is read into memory before decoding.
            val text = appContext.contentResolver.openInputStream(uri)?.use { input ->
                input.readBytes().toString(Charsets.UTF_8)
            } ?: return@withContext JsonBackupResult(
                success = false,
                message = "Import gagal: file tidak bisa dibuka.",
                filePath = uri.toString()
            )

            restoreFromJsonText(text)
            JsonBackupResult(
                success = true,
                message = "Import JSON berhasil dari file pilihan.",
                filePath = uri.toString()
            )
        } catch (error: Exception) {
            JsonBackupResult(
                success = false,
                message = "Import gagal: ${safeMessage(error)}",
                filePath = uri.toString()
            )
        }
    }

    fun getDefaultBackupFile(): File {
        // getExternalFilesDir returns null when external storage is unavailable, so the backup
        // then lives under internal filesDir. Either way the path ends in
        // GaldaDex/backup/setting-backup.json.
        val root = appContext.getExternalFilesDir(null) ?: appContext.filesDir
        return File(root, DEFAULT_BACKUP_RELATIVE_PATH)
    }

    /**
     * Each field comes from its DAO's default-row getter. Announcements come from an observing
     * Flow, and first() takes only its current list.
     */
    private suspend fun collectBackupData(): GaldaDexSettingBackup {
        val db = AppDatabase.getInstance(appContext)
        return GaldaDexSettingBackup(
            mosqueProfile = db.mosqueDao().getDefault(),
            appSettings = db.settingsDao().getAppSettingsDefault(),
            iqomahSetting = db.settingsDao().getIqomahSettingDefault(),
            runningText = db.textInfoDao().getRunningTextDefault(),
            cashInfo = db.textInfoDao().getCashInfoDefault(),
            announcements = db.textInfoDao().observeAllAnnouncements().first(),
            mediaFolder = db.settingsDao().getMediaFolderDefault(),
            ramadanSetting = db.settingsDao().getRamadanSettingDefault(),
            fridaySetting = db.settingsDao().getFridaySettingDefault()
        )
    }

    private suspend fun restoreFromJsonText(text: String) {
        val cleanText = text.trim()
        // Whitespace-only input fails here with IllegalArgumentException("File JSON kosong."), and
        // that message reaches the caller's result through safeMessage.
        require(cleanText.isNotBlank()) { "File JSON kosong." }

        val backup = json.decodeFromString(GaldaDexSettingBackup.serializer(), cleanText)
        val db = AppDatabase.getInstance(appContext)

        db.mosqueDao().upsert(backup.mosqueProfile)
        db.settingsDao().upsertAppSettings(backup.appSettings)
        db.settingsDao().upsertIqomahSetting(backup.iqomahSetting)
        db.settingsDao().upsertMediaFolder(backup.mediaFolder)
        db.settingsDao().upsertRamadanSetting(backup.ramadanSetting)
        db.settingsDao().upsertFridaySetting(backup.fridaySetting)
        db.textInfoDao().upsertRunningText(backup.runningText)
        db.textInfoDao().upsertCashInfo(backup.cashInfo)

        // This code deletes nothing. An empty list skips the call, and announcements that are
        // absent from the backup stay in the table.
        if (backup.announcements.isNotEmpty()) {
            db.textInfoDao().upsertAnnouncements(backup.announcements)
        }
    }

    /**
     * Flattens line breaks and caps the text at 180 characters for display. For example, a
     * 300-character message keeps its first 180 characters, and a null message yields the fixed
     * fallback text.
     */
    private fun safeMessage(error: Exception): String {
        return error.message
            ?.replace("\n", " ")
            ?.replace("\r", " ")
            ?.take(180)
            ?: "Terjadi kesalahan tidak diketahui."
    }

    companion object {
        /**
         * Resolved against the root chosen in getDefaultBackupFile, not against the storage root.
         */
        const val DEFAULT_BACKUP_RELATIVE_PATH = "GaldaDex/backup/setting-backup.json"
        const val DEFAULT_BACKUP_FILE_NAME = "setting-backup.json"
        const val MIME_JSON = "application/json"
    }
}
