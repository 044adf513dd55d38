package com.galdadex.offline.media

import android.net.Uri

/**
 * Pairs an image content URI with its display name.
 */
data class SlideshowImageFile(
    val uri: Uri,
    val name: String
)
