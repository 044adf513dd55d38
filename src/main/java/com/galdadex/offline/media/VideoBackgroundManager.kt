/*
 * Filters the folder listing to videos by MIME type or file extension and maps each one to a
 * BackgroundVideoFile that carries its extension. With shuffle on, each call returns a new random
 * order.
 */
package com.galdadex.offline.media

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lists the videos of the picked video folder for the background player.
 */
class VideoBackgroundManager(context: Context) {
    private val appContext = context.applicationContext

    suspend fun loadVideosFromFolder(folderUri: String, shuffle: Boolean): List<BackgroundVideoFile> =
        withContext(Dispatchers.IO) {
            val videos = listFolderFiles(appContext, folderUri)
                .filter { it.mimeType.startsWith("video/") || it.hasExtension(VIDEO_EXTENSIONS) }
                .map {
                    BackgroundVideoFile(
                        uri = it.uri,
                        name = it.name,
                        extension = it.name.substringAfterLast('.', "").lowercase()
                    )
                }
            if (shuffle) videos.shuffled() else videos
        }

    private companion object {
        val VIDEO_EXTENSIONS = setOf("mp4", "mkv", "webm", "3gp", "mov", "avi")
    }
}
