/*
 * Keeps one media folder settings record, looked up under DEFAULT_ID, in SettingsDao. Reads fall
 * back to a default-constructed MediaFolder when no row is stored. Each single-field update first
 * loads the current record with getMediaFolder, then upserts a copy with only that field changed,
 * so the other fields keep their values.
 */
package com.galdadex.offline.data.repository

import com.galdadex.offline.data.local.SettingsDao
import com.galdadex.offline.data.model.MediaFolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MediaRepository(
    private val settingsDao: SettingsDao
) {

    companion object {
        const val DEFAULT_ID = "default"

        const val MODE_IMAGE = "image"
        const val MODE_MIXED = "mixed"
        const val MODE_VIDEO = "video"
    }

    /**
     * A missing row is emitted as a default MediaFolder, so collectors never receive null.
     */
    fun observeMediaFolder(): Flow<MediaFolder> {
        return settingsDao.observeMediaFolderById(DEFAULT_ID).map { mediaFolder ->
            mediaFolder ?: MediaFolder()
        }
    }

    /**
     * Unlike observeMediaFolder, this also stores the default it builds when the row is missing.
     */
    suspend fun getMediaFolder(): MediaFolder {
        val currentFolder = settingsDao.getMediaFolderById(DEFAULT_ID)

        if (currentFolder != null) {
            return currentFolder
        }

        val defaultFolder = MediaFolder()
        settingsDao.upsertMediaFolder(defaultFolder)

        return defaultFolder
    }

    /**
     * A blank id, such as one of only spaces, is replaced by DEFAULT_ID before the upsert.
     */
    suspend fun saveMediaFolder(mediaFolder: MediaFolder) {
        settingsDao.upsertMediaFolder(
            mediaFolder.copy(
                id = mediaFolder.id.ifBlank { DEFAULT_ID }
            )
        )
    }

    suspend fun updateImageFolderUri(uri: String) {
        val currentFolder = getMediaFolder()
        settingsDao.upsertMediaFolder(
            currentFolder.copy(
                imageFolderUri = uri
            )
        )
    }

    suspend fun updateVideoFolderUri(uri: String) {
        val currentFolder = getMediaFolder()
        settingsDao.upsertMediaFolder(
            currentFolder.copy(
                videoFolderUri = uri
            )
        )
    }

    suspend fun updateAudioFolderUri(uri: String) {
        val currentFolder = getMediaFolder()
        settingsDao.upsertMediaFolder(
            currentFolder.copy(
                audioFolderUri = uri
            )
        )
    }

    suspend fun updateSelectedMode(mode: String) {
        // Unknown modes fall back to image mode
        val safeMode = when (mode.lowercase()) {
            MODE_IMAGE -> MODE_IMAGE
            MODE_VIDEO -> MODE_VIDEO
            MODE_MIXED -> MODE_MIXED
            else -> MODE_IMAGE
        }

        val currentFolder = getMediaFolder()
        settingsDao.upsertMediaFolder(
            currentFolder.copy(
                selectedMode = safeMode
            )
        )
    }

    suspend fun clearMediaFolders() {
        // Overwrites the record with MediaFolder's defaults instead of deleting it.
        settingsDao.upsertMediaFolder(
            MediaFolder()
        )
    }

    suspend fun ensureDefaultData() {
        val existingFolder = settingsDao.getMediaFolderById(DEFAULT_ID)

        // Writes only when nothing is found, so an existing record is left untouched.
        if (existingFolder == null) {
            settingsDao.upsertMediaFolder(MediaFolder())
        }
    }
}
