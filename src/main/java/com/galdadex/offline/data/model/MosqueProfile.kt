/*
 * Holds one mosque's name, address, coordinates and time zone as an immutable serializable value.
 */
package com.galdadex.offline.data.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a no-argument call or a decode with missing keys still yields a
 * complete profile.
 */
@Serializable
data class MosqueProfile(
    val id: String = "default",
    val name: String = "Masjid Al Ikhlas",
    val address: String = "Alamat masjid belum diatur",
    val city: String = "Pasaman Barat",
    val province: String = "Sumatera Barat",
    val latitude: Double = -0.2147,
    val longitude: Double = 99.8707,
    val timezone: String = "Asia/Jakarta",
)
