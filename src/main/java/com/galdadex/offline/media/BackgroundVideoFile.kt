/*
 * Value holding a background video's content URI, name and extension.
 */
package com.galdadex.offline.media

import android.net.Uri

data class BackgroundVideoFile(
    val uri: Uri,
    val name: String,
    val extension: String
)
