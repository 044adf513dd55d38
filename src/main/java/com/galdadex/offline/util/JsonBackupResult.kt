/*
 * Reports a success flag, a message and an optional file path that defaults to empty.
 */
package com.galdadex.offline.util

data class JsonBackupResult(
    val success: Boolean,
    val message: String,
    val filePath: String = ""
)
