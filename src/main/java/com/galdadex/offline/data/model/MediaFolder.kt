package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

/**
 * Represents the configured media source folders and the currently selected media mode.
 */
@Serializable
data class MediaFolder(
    val id: String = "default",
    val imageFolderUri: String = "",
    val videoFolderUri: String = "",
    val audioFolderUri: String = "",
    val selectedMode: String = "image"
)
