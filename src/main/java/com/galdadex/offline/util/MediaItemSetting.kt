/*
 * Pairs a URI string with a type string; both are required.
 */
package com.galdadex.offline.util

data class MediaItemSetting(
    val uri: String,
    val type: String
)
