/*
 * Manages user-picked storage-tree folders for image, video and audio media through the Storage
 * Access Framework. A caller first launches the intent from createPickFolderIntent, then passes
 * the returned tree URI and result flags to saveSelectedFolder. That call persists the grant, then
 * writes the URI into the single default MediaFolder settings row on the IO dispatcher. Later
 * reads go through getMediaFolder and hasPersistedReadPermission. Clearing and releasing are
 * separate calls.
 */
package com.galdadex.offline.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.net.toUri
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.MediaFolder
import com.galdadex.offline.data.repository.MediaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FolderPickerManager(private val context: Context) {

    private val appContext: Context = context.applicationContext

    fun createPickFolderIntent(): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }

    fun persistFolderPermission(uri: Uri, resultFlags: Int) {
        // Infix and/or are evaluated left to right, so this keeps only the read and write bits of
        // the result flags; for example READ|WRITE|PREFIX yields READ|WRITE.
        val flags = resultFlags and Intent.FLAG_GRANT_READ_URI_PERMISSION or
            (resultFlags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        try {
            appContext.contentResolver.takePersistableUriPermission(uri, flags)
        } catch (e: Exception) {
            // Fall back to a read-only grant if read/write cannot be persisted
            try {
                appContext.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            } catch (_: Exception) {
            }
        }
    }

    suspend fun saveSelectedFolder(type: MediaFolderType, uri: Uri, resultFlags: Int) {
        // The grant is taken before the database write, and its failures are absorbed, so the URI
        // is stored whether or not persisting succeeded.
        persistFolderPermission(uri, resultFlags)

        withContext(Dispatchers.IO) {
            val db = AppDatabase.getInstance(appContext)
            val settingsDao = db.settingsDao()
            val current = settingsDao.getMediaFolderDefault()

            // Picking an image or video folder also switches selectedMode to that mode; picking
            // audio leaves the current mode unchanged.
            val updated = when (type) {
                MediaFolderType.IMAGE -> current.copy(imageFolderUri = uri.toString(), selectedMode = MediaRepository.MODE_IMAGE)
                MediaFolderType.VIDEO -> current.copy(videoFolderUri = uri.toString(), selectedMode = MediaRepository.MODE_VIDEO)
                MediaFolderType.AUDIO -> current.copy(audioFolderUri = uri.toString())
            }

            settingsDao.upsertMediaFolder(updated)
        }
    }

    suspend fun getMediaFolder(): MediaFolder {
        return withContext(Dispatchers.IO) {
            val db = AppDatabase.getInstance(appContext)
            db.settingsDao().getMediaFolderDefault()
        }
    }

    suspend fun clearFolder(type: MediaFolderType) {
        withContext(Dispatchers.IO) {
            val db = AppDatabase.getInstance(appContext)
            val settingsDao = db.settingsDao()
            val current = settingsDao.getMediaFolderDefault()

            // Clearing stores an empty string and keeps selectedMode and any persisted grant as
            // they are.
            val updated = when (type) {
                MediaFolderType.IMAGE -> current.copy(imageFolderUri = "")
                MediaFolderType.VIDEO -> current.copy(videoFolderUri = "")
                MediaFolderType.AUDIO -> current.copy(audioFolderUri = "")
            }

            settingsDao.upsertMediaFolder(updated)
        }
    }

    fun hasPersistedReadPermission(uriString: String): Boolean {
        // A cleared folder is stored as an empty string, so this returns false for it without
        // querying the resolver.
        if (uriString.isBlank()) return false

        return try {
            val uri = uriString.toUri()
            // Matches by exact Uri equality against every grant the app currently holds; a
            // write-only grant does not count.
            appContext.contentResolver.persistedUriPermissions.any { permission ->
                permission.uri == uri && permission.isReadPermission
            }
        } catch (_: Exception) {
            false
        }
    }

    fun releasePersistedPermission(uriString: String) {
        if (uriString.isBlank()) return

        try {
            val uri = uriString.toUri()
            // Releasing read and write together is tried first; if that throws, only the read
            // grant is released, and a second failure is ignored.
            val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            appContext.contentResolver.releasePersistableUriPermission(uri, flags)
        } catch (_: Exception) {
            try {
                val uri = uriString.toUri()
                appContext.contentResolver.releasePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            } catch (_: Exception) {
            }
        }
    }

    fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package: scheme makes the settings screen open on this app's own details page.
            data = "package:${activity.packageName}".toUri()
        }
        activity.startActivity(intent)
    }
}
