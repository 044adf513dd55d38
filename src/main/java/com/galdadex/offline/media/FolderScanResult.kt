/*
 * Outcome of scanning one folder: its files, emptiness and optional error.
 */
package com.galdadex.offline.media

data class FolderScanResult(
    val folderUri: String,
    val mediaType: MediaFolderType,
    val files: List<LocalMediaFile>,
    val isEmpty: Boolean,
    val errorMessage: String? = null
)
