package com.galdadex.offline.media

import android.net.Uri

/**
 * One file of a picked folder: its document URI, display name and MIME type.
 */
data class LocalMediaFile(
    val uri: Uri,
    val name: String,
    val mimeType: String
)
