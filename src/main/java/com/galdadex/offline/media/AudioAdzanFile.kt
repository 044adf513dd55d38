/*
 * Value pairing an audio content URI with its display name.
 */
package com.galdadex.offline.media

import android.net.Uri

data class AudioAdzanFile(
    val uri: Uri,
    val name: String
)
