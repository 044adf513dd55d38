/*
 * Holds a serializable running-text setting (message, on/off flag and speed), each with a default.
 */
package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, properties that have defaults are optional when decoding, so input
 * missing them still decodes.
 */
@Serializable
data class RunningText(
    val id: String = "default",
    val text: String = "Selamat datang di Jam Masjid Offline TV.",
    val enabled: Boolean = true,
    val speed: Int = 40
)
