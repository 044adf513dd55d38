/*
 * Serves a fixed in-memory list of cities, uses its first entry as the default, and offers a
 * case-insensitive substring search over name, province and time zone. Every method reads the same
 * list, so its order sets both the default city and the order of search results.
 */
package com.galdadex.offline.prayer

import java.util.Locale

object OfflineCityDatabase {

    private val cities: List<OfflineCity> = listOf(
        OfflineCity("Pasaman Barat", "Sumatera Barat", -0.2147, 99.8707, "Asia/Jakarta"),
        OfflineCity("Padang", "Sumatera Barat", -0.9471, 100.4172, "Asia/Jakarta"),
        OfflineCity("Bukittinggi", "Sumatera Barat", -0.3056, 100.3692, "Asia/Jakarta"),
        OfflineCity("Payakumbuh", "Sumatera Barat", -0.2289, 100.6308, "Asia/Jakarta"),
        OfflineCity("Pekanbaru", "Riau", 0.5071, 101.4478, "Asia/Jakarta"),
        OfflineCity("Medan", "Sumatera Utara", 3.5952, 98.6722, "Asia/Jakarta"),
        OfflineCity("Jakarta", "DKI Jakarta", -6.2088, 106.8456, "Asia/Jakarta")
    )

    fun getAllCities(): List<OfflineCity> = cities

    fun defaultCity(): OfflineCity = cities.first()

    fun search(keyword: String): List<OfflineCity> {
        val query = keyword.trim().lowercase(Locale.ROOT)
        // A blank or whitespace-only keyword returns the whole list rather than an empty one.
        if (query.isBlank()) return cities

        // Matching is a plain substring test, so "jakarta" matches Jakarta by name and every other
        // city through its Asia/Jakarta zone.
        return cities.filter { city ->
            city.name.lowercase(Locale.ROOT).contains(query) ||
                city.province.lowercase(Locale.ROOT).contains(query) ||
                city.timezone.lowercase(Locale.ROOT).contains(query)
        }
    }
}
