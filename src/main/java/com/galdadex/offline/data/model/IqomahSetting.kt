/*
 * A serializable record holding one integer setting per prayer, with a default for each.
 */
package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

/**
 * When decoding, any field absent from the input takes its default value here.
 */
@Serializable
data class IqomahSetting(
    val id: String = "default",
    val subuh: Int = 15,
    val dzuhur: Int = 10,
    val ashar: Int = 10,
    val maghrib: Int = 5,
    val isya: Int = 10,
    val jumat: Int = 0
)
