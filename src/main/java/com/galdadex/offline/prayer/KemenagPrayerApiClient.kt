/*
 * Fetches prayer schedules over HTTP from the MyQuran JSON API and turns them into PrayerTime
 * records. Callers first resolve a city id with searchCityId, then pass it to fetchMonthlySchedule
 * or fetchOneYearSchedule, which repeats the monthly call once per month. Every request goes
 * through get, which yields the raw body or null, and the shared Json instance parses it.
 * parsePrayerTime, cleanTime and the minute helpers normalize each day and fill in the times that
 * can be derived.
 */
package com.galdadex.offline.prayer

import com.galdadex.offline.data.model.PrayerTime
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Client jadwal sholat dari API MyQuran v2.
 */
class KemenagPrayerApiClient(
    private val baseUrl: String = DEFAULT_BASE_URL
) {

    /**
     * Shared by both fetch paths: ignoreUnknownKeys lets responses carry extra fields, and
     * isLenient accepts loosely formatted JSON.
     */
    private val json: Json = Json { ignoreUnknownKeys = true; isLenient = true }

    companion object {
        const val DEFAULT_BASE_URL = "https://api.myquran.com/v2"
    }

    /**
     * Returns null when the request fails, the body is not a JSON object, or data is missing, is
     * not an array, or is empty.
     */
    suspend fun searchCityId(cityName: String): String? = withContext(Dispatchers.IO) {
        val keyword = URLEncoder.encode(cityName.trim(), "UTF-8")
        val url = "${baseUrl.trimEnd(*charArrayOf())}/sholat/kota/cari/$keyword"
        val response = get(url) ?: return@withContext null
        val root = runCatching { json.parseToJsonElement(response).jsonObject }.getOrNull() ?: return@withContext null
        val data = root["data"] ?: return@withContext null
        val arr = data.jsonArrayOrNull() ?: return@withContext null

        // Ambil hasil paling cocok dari array, jika tidak ada pakai hasil pertama.
        val first = arr.firstOrNull { item ->
            val o = item.jsonObjectOrNull() ?: return@firstOrNull false
            // An item with neither key gets an empty name, which matches only a blank query.
            val name = o.string("lokasi") ?: o.string("name") ?: ""
            name.contains(cityName.trim(), ignoreCase = true)
        } ?: arr.firstOrNull()

        // The fallback element may not be an object, which gives null here; the id keys are tried
        // in order and the first present value wins.
        val obj = first?.jsonObjectOrNull() ?: return@withContext null
        obj.string("") ?: obj.string("kode") ?: obj.string("city_id") ?: obj.string("kota_id")
    }

    suspend fun fetchMonthlySchedule(cityId: String, year: Int, month: Int): List<PrayerTime> = withContext(Dispatchers.IO) {
        // Out-of-range months are clamped, so 0 requests month 1 and 13 requests month 12.
        val m = month.coerceIn(1, 12)
        val url = "${baseUrl.trimEnd(*charArrayOf())}/sholat/jadwal/$cityId/$year/$m"
        val response = get(url) ?: return@withContext emptyList()
        val root = runCatching { json.parseToJsonElement(response).jsonObject }.getOrNull() ?: return@withContext emptyList()
        val data = root["data"]?.jsonObjectOrNull() ?: return@withContext emptyList()
        val jadwal = data["jadwal"]?.jsonArrayOrNull() ?: return@withContext emptyList()

        // Days that parsePrayerTime rejects are dropped silently, so a non-empty month may still
        // be missing days.
        jadwal.mapNotNull { item -> parsePrayerTime(item) }
    }

    /**
     * Helper untuk mengambil jadwal rolling satu tahun ke depan berbasis API.
     * Hasil dedupe berdasarkan tanggal lalu diurutkan menurut tanggal. A month that fails gives
     * an empty result, so the caller never stores an incomplete year as a success.
     */
    suspend fun fetchOneYearSchedule(cityId: String, startDate: LocalDate = LocalDate.now(), monthsForward: Int = 12): List<PrayerTime> {
        val result = mutableListOf<PrayerTime>()
        // Starting on the first of the month keeps plusMonths stepping cleanly; a November start
        // fetches November, December, then January onward.
        var d = startDate.withDayOfMonth(1)
        // A zero or negative monthsForward still fetches one month.
        repeat(monthsForward.coerceAtLeast(1)) {
            val month = fetchMonthlySchedule(cityId, d.year, d.monthValue)
            if (month.isEmpty()) return emptyList()
            result += month
            d = d.plusMonths(1)
        }
        // distinctBy keeps the first entry for each date string, and the result is then sorted by
        // that string.
        return result.distinctBy { it.date }.sortedBy { it.date }
    }

    private fun parsePrayerTime(element: JsonElement): PrayerTime? {
        val o = element.jsonObjectOrNull() ?: return null
        val rawDate = o.string("date") ?: o.string("tanggal") ?: o.string("") ?: return null
        val date = normalizeDate(rawDate) ?: return null
        // Subuh, dzuhur, ashar, maghrib, isya and the date are required, while imsak, syuruq and
        // dhuha fall back to derived or fixed values.
        val subuh = cleanTime(o.string("subuh")) ?: return null
        val syuruq = cleanTime(o.string("") ?: o.string("terbit") ?: o.string("sunrise")) ?: "05:58"
        val dzuhur = cleanTime(o.string("") ?: o.string("")) ?: return null
        // With subuh at 04:30 and no imsak field, imsak becomes 04:20.
        val imsak = cleanTime(o.string("imsak")) ?: minusMinutes(subuh, 10)
        val dhuha = cleanTime(o.string("")) ?: plusMinutes(syuruq, 20)
        val ashar = cleanTime(o.string("ashar")) ?: return null
        val maghrib = cleanTime(o.string("maghrib")) ?: return null
        val isya = cleanTime(o.string("") ?: o.string("")) ?: return null

        return PrayerTime(
            date = date,
            imsak = imsak,
            subuh = subuh,
            syuruq = syuruq,
            dhuha = dhuha,
            dzuhur = dzuhur,
            ashar = ashar,
            maghrib = maghrib,
            isya = isya
        )
    }

    private fun get(url: String): String? {
        // Timeouts are in milliseconds, so connecting and reading each wait at most 12 seconds.
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 12_000
            readTimeout = 12_000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "GaldaDexOfflineTV/1.0")
        }
        return try {
            // Reading responseCode sends the request, and a status outside 200..299 yields null
            // without the body being read.
            val code = conn.responseCode
            if (code !in 200..299) null else BufferedReader(InputStreamReader(conn.inputStream)).use { it.readText() }
        } catch (_: Exception) {
            null
        } finally {
            conn.disconnect()
        }
    }

    private fun normalizeDate(value: String): String? {
        val clean = value.trim()
        // Three patterns are tried in order and the first match wins; only the matched substring
        // is kept.
        Regex("").find(clean)?.value?.let { return it }
        Regex("").find(clean)?.value?.let { return it.replace("/", "-") }
        Regex("").find(clean)?.value?.let {
            // The third form reverses its dash-separated parts, so a-b-c becomes c-b-a.
            val parts = it.split("-")
            return "${parts[2]}-${parts[1]}-${parts[0]}"
        }
        return null
    }

    private fun cleanTime(value: String?): String? {
        if (value.isNullOrBlank()) return null
        val match = Regex("").find(value.trim()) ?: return null
        val parts = match.value.split(":")
        // Out-of-range parts are clamped rather than rejected, so an hour of 25 becomes 23;
        // non-numeric parts give null.
        val h = parts[0].toIntOrNull()?.coerceIn(0, 23) ?: return null
        val m = parts[1].toIntOrNull()?.coerceIn(0, 59) ?: return null
        return String.format(Locale.US, "", h, m)
    }

    private fun plusMinutes(time: String, minutes: Int): String {
        val parts = time.split(":")
        // Adding 24*60 before the second modulo keeps negative totals in range: 00:05 minus 10
        // gives -5, then 1435, which is hour 23 and minute 55.
        val total = ((parts[0].toInt() * 60 + parts[1].toInt() + minutes) % (24 * 60) + 24 * 60) % (24 * 60)
        return String.format(Locale.US, "", total / 60, total % 60)
    }

    private fun minusMinutes(time: String, minutes: Int): String = plusMinutes(time, -minutes)

    /**
     * These safe casts return null for a mismatched element instead of throwing like the library's
     * jsonObject and jsonArray accessors.
     */
    private fun JsonElement.jsonObjectOrNull(): JsonObject? = this as? JsonObject
    private fun JsonElement.jsonArrayOrNull(): JsonArray? = this as? JsonArray

    /**
     * contentOrNull turns a JSON null into null, but a nested object or array under the key makes
     * jsonPrimitive throw.
     */
    private fun JsonObject.string(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull
}
