package com.galdadex.offline.service

/**
 * A device fix; source is "last_known" or "provider".
 */
data class DeviceLocationResult(
    val latitude: Double,
    val longitude: Double,
    val timezone: String,
    val source: String
)
