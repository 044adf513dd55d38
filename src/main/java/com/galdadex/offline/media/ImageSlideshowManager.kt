/*
 * Filters the folder listing to images by MIME type or extension and can shuffle the result. A
 * chosen image is decoded in two passes: the first reads only its size, the second decodes it with
 * a power-of-two sample size.
 */
package com.galdadex.offline.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lists the images of the picked photo folder and decodes one at a time for the slideshow.
 */
class ImageSlideshowManager(context: Context) {
    private val appContext = context.applicationContext

    suspend fun loadImagesFromFolder(folderUri: String, shuffle: Boolean): List<SlideshowImageFile> =
        withContext(Dispatchers.IO) {
            val images = listFolderFiles(appContext, folderUri)
                .filter { it.mimeType.startsWith("image/") || it.hasExtension(IMAGE_EXTENSIONS) }
                .map { SlideshowImageFile(uri = it.uri, name = it.name) }
            if (shuffle) images.shuffled() else images
        }

    /** Decodes at most about 1920 px wide, so a large photo does not exhaust memory. */
    suspend fun decodeImageBitmap(uri: Uri): Bitmap? = withContext(Dispatchers.IO) {
        try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // The first pass consumes its stream, so the file is opened again for the real decode.
            appContext.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sample = 1
            // For a 4000 px wide photo, 4000/2 = 2000 passes and 4000/4 = 1000 stops, so sample is
            // 2 and the image decodes about 2000 px wide; an unreadable width leaves sample at 1.
            while (bounds.outWidth / (sample * 2) >= MAX_WIDTH) sample *= 2
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            appContext.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (_: Exception) {
            null
        }
    }

    private companion object {
        const val MAX_WIDTH = 1920
        val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "bmp", "gif")
    }
}
