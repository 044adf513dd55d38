/*
 * Serializable announcement record where every field has a default, so a bare instance is enabled
 * and has empty start and end dates.
 */
package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Announcement(
    val id: String = "default",
    val title: String = "Pengumuman",
    val body: String = "Pengumuman masjid belum diatur.",
    val enabled: Boolean = true,
    val startDate: String = "",
    val endDate: String = ""
)
