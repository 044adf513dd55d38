/*
 * Keeps one day's prayer times in a SharedPreferences file, fetched from the MyQuran web API for a
 * local city that is either chosen or found as the nearest to GPS coordinates. syncFromApi maps
 * the local city to an official MyQuran city through a city list cached for a week and a graded
 * name match, then tries three schedule URLs in turn. Every outcome, success or failure, goes
 * through save, which also raises a reload flag in a second preferences file. hasValidTodayCache
 * lets callers skip a sync when today's times are already stored. httpGet and runBlocking block
 * the calling thread, so syncFromApi has to run off the Android main thread.
 */
package com.galdadex.offline.util

import android.content.Context
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.AppSettings
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

object GpsPrayerAutoStore {
    private const val PREF = "jam_masjid_gps_prayer_auto"
    /**
     * Written only by markTvMainNeedReload, under the two keys below, so any reader of this file
     * sees a change after each save.
     */
    private const val ADMIN_LIVE_PREF = "jam_masjid_admin_live_setting"
    /**
     * Holds the raw official city-list JSON and the time it was stored, read and written only by
     * loadOfficialCities.
     */
    private const val CITY_CACHE_PREF = "jam_masjid_myquran_city_cache"
    private const val KEY_SETTING_UPDATED_AT = "setting_updated_at"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"

    /**
     * Local table of cities with fixed coordinates, used by nearestCity. minByOrNull keeps the
     * first of equal distances, so list order settles ties. The id is what syncFromApi stores as
     * selectedCityId.
     */
    val cities = listOf(
        PrayerCityGps("local_pasbar", "PASAMAN BARAT", "Sumatera Barat", 0.2213, 99.6341),
        PrayerCityGps("local_pasaman", "PASAMAN", "Sumatera Barat", 0.1466, 100.1703),
        PrayerCityGps("local_padang", "PADANG", "Sumatera Barat", -0.9471, 100.4172),
        PrayerCityGps("local_bukittinggi", "BUKITTINGGI", "Sumatera Barat", -0.3056, 100.3692),
        PrayerCityGps("local_payakumbuh", "PAYAKUMBUH", "Sumatera Barat", -0.2289, 100.6323),
        PrayerCityGps("local_agam", "AGAM", "Sumatera Barat", -0.2206, 100.1701),
        PrayerCityGps("local_limakota", "LIMA PULUH KOTA", "Sumatera Barat", -0.0174, 100.5831),
        PrayerCityGps("local_solok", "SOLOK", "Sumatera Barat", -0.8032, 100.6444),
        PrayerCityGps("local_pessel", "PESISIR SELATAN", "Sumatera Barat", -1.3497, 100.5746),
        PrayerCityGps("local_pariaman", "PADANG PARIAMAN", "Sumatera Barat", -0.5547, 100.2152),
        PrayerCityGps("local_pekanbaru", "PEKANBARU", "Riau", 0.5071, 101.4478),
        PrayerCityGps("local_dumai", "DUMAI", "Riau", 1.6666, 101.4002),
        PrayerCityGps("local_kampar", "KAMPAR", "Riau", 0.3400, 101.0200),
        PrayerCityGps("local_rohul", "ROKAN HULU", "Riau", 0.8817, 100.4931),
        PrayerCityGps("local_rohil", "ROKAN HILIR", "Riau", 1.6464, 100.8000),
        PrayerCityGps("local_medan", "MEDAN", "Sumatera Utara", 3.5952, 98.6722),
        PrayerCityGps("local_madina", "MANDAILING NATAL", "Sumatera Utara", 0.7432, 99.3673),
        PrayerCityGps("local_psp", "PADANGSIDIMPUAN", "Sumatera Utara", 1.3804, 99.2739),
        PrayerCityGps("local_bandaaceh", "BANDA ACEH", "Aceh", 5.5483, 95.3238),
        PrayerCityGps("local_lhokseumawe", "LHOKSEUMAWE", "Aceh", 5.1801, 97.1507),
        PrayerCityGps("local_jakpus", "JAKARTA PUSAT", "DKI Jakarta", -6.1865, 106.8341),
        PrayerCityGps("local_bandung", "BANDUNG", "Jawa Barat", -6.9175, 107.6191),
        PrayerCityGps("local_bogor", "BOGOR", "Jawa Barat", -6.5971, 106.8060),
        PrayerCityGps("local_semarang", "SEMARANG", "Jawa Tengah", -6.9667, 110.4167),
        PrayerCityGps("local_yogya", "YOGYAKARTA", "DI Yogyakarta", -7.7956, 110.3695),
        PrayerCityGps("local_surabaya", "SURABAYA", "Jawa Timur", -7.2575, 112.7521),
        PrayerCityGps("local_denpasar", "DENPASAR", "Bali", -8.6705, 115.2126),
        PrayerCityGps("local_mataram", "MATARAM", "Nusa Tenggara Barat", -8.5833, 116.1167),
        PrayerCityGps("local_makassar", "MAKASSAR", "Sulawesi Selatan", -5.1477, 119.4327),
        PrayerCityGps("local_samarinda", "SAMARINDA", "Kalimantan Timur", -0.5022, 117.1536),
        PrayerCityGps("local_jayapura", "JAYAPURA", "Papua", -2.5337, 140.7181)
    )

    /**
     * A key that has never been written falls back to the matching GpsPrayerSettings default.
     * orEmpty turns a null string into "", so every text field of the result is non-null.
     */
    fun load(context: Context): GpsPrayerSettings {
        val p = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val d = GpsPrayerSettings()
        return GpsPrayerSettings(
            enabled = p.getBoolean("enabled", d.enabled),
            autoDetectLocation = p.getBoolean("autoDetectLocation", d.autoDetectLocation),
            selectedCityId = p.getString("selectedCityId", d.selectedCityId).orEmpty(),
            selectedCityName = p.getString("selectedCityName", d.selectedCityName).orEmpty(),
            officialCityId = p.getString("officialCityId", d.officialCityId).orEmpty(),
            officialCityName = p.getString("officialCityName", d.officialCityName).orEmpty(),
            lastLatitude = p.getString("lastLatitude", d.lastLatitude).orEmpty(),
            lastLongitude = p.getString("lastLongitude", d.lastLongitude).orEmpty(),
            lastSyncDate = p.getString("lastSyncDate", d.lastSyncDate).orEmpty(),
            lastSyncAt = p.getLong("lastSyncAt", d.lastSyncAt),
            imsak = p.getString("imsak", d.imsak).orEmpty(),
            subuh = p.getString("subuh", d.subuh).orEmpty(),
            syuruq = p.getString("syuruq", d.syuruq).orEmpty(),
            dhuha = p.getString("dhuha", d.dhuha).orEmpty(),
            dzuhur = p.getString("dzuhur", d.dzuhur).orEmpty(),
            ashar = p.getString("ashar", d.ashar).orEmpty(),
            maghrib = p.getString("maghrib", d.maghrib).orEmpty(),
            isya = p.getString("isya", d.isya).orEmpty(),
            statusMessage = p.getString("statusMessage", d.statusMessage).orEmpty()
        )
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so a
     * load right after this call already sees the new values.
     */
    fun save(context: Context, s: GpsPrayerSettings) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
            .putBoolean("enabled", s.enabled)
            .putBoolean("autoDetectLocation", s.autoDetectLocation)
            .putString("selectedCityId", s.selectedCityId)
            .putString("selectedCityName", s.selectedCityName)
            .putString("officialCityId", s.officialCityId)
            .putString("officialCityName", s.officialCityName)
            .putString("lastLatitude", s.lastLatitude)
            .putString("lastLongitude", s.lastLongitude)
            .putString("lastSyncDate", s.lastSyncDate)
            .putLong("lastSyncAt", s.lastSyncAt)
            .putString("imsak", s.imsak)
            .putString("subuh", s.subuh)
            .putString("syuruq", s.syuruq)
            .putString("dhuha", s.dhuha)
            .putString("dzuhur", s.dzuhur)
            .putString("ashar", s.ashar)
            .putString("maghrib", s.maghrib)
            .putString("isya", s.isya)
            .putString("statusMessage", s.statusMessage)
            .apply()
        // Runs on every save, including the failure results of syncFromApi, so the flag is raised
        // even when no new times arrived.
        markTvMainNeedReload(context)
    }

    /**
     * Locale.US keeps the digits ASCII and the layout fixed, so syncFromApi can slice the year,
     * month and day at positions 0–4, 5–7 and 8–10. The day follows the device's default time
     * zone.
     */
    fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * Compares the great-circle distance to every entry; for example, coordinates -0.95, 100.42
     * lie a few hundred metres from PADANG and pick it. minByOrNull returns null only for an empty
     * list.
     */
    fun nearestCity(latitude: Double, longitude: Double): PrayerCityGps {
        return cities.minByOrNull { city ->
            distanceKm(latitude, longitude, city.latitude, city.longitude)
        } ?: cities.first()
    }

    // Haversine great-circle distance in kilometres
    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Mean Earth radius in km. One degree of arc is 6371 × π/180 ≈ 111.2 km.
        val earth = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        // a is the haversine of the central angle and stays within 0..1 for real coordinates.
        val a = sin(dLat / 2.0) * sin(dLat / 2.0) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2.0) * sin(dLon / 2.0)
        // c is the central angle in radians, and earth * c turns it into kilometres.
        val c = 2.0 * atan2(sqrt(a), sqrt(1.0 - a))
        return earth * c
    }

    /**
     * Always saves and returns a settings object with enabled = true. statusMessage tells the
     * three outcomes apart: city not found or list failed, every schedule URL failed, or success.
     * latitude and longitude are only recorded, and a null is stored as "".
     */
    fun syncFromApi(
        context: Context,
        city: PrayerCityGps,
        latitude: Double? = null,
        longitude: Double? = null
    ): GpsPrayerSettings {
        // Read once, so the URLs, lastSyncDate and the status text all name the same day, even if
        // midnight passes during the requests.
        val date = today()
        val root = apiRoot(context)
        // A failed city-list download or unparsable JSON ends in the failure status below, like
        // an unknown city.
        var cityListError: String? = null
        // Network, HTTP and JSON errors from the city-list step are caught here. An empty list or
        // no match returns null without an exception, so cityListError stays null.
        val official = try {
            findOfficialCityByLocalCity(context, city, root)
        } catch (e: Exception) {
            cityListError = "Gagal: daftar kota MyQuran tidak bisa diambil. " + e.message.orEmpty().take(160)
            null
        }
        if (official == null) {
            // Built on the stored settings, so the times, lastSyncDate and official city of the
            // last success stay in place and only the selected city and the status change.
            val failed = load(context).copy(
                enabled = true,
                selectedCityId = city.id,
                selectedCityName = city.name + " - " + city.province,
                lastLatitude = latitude?.toString().orEmpty(),
                lastLongitude = longitude?.toString().orEmpty(),
                statusMessage = cityListError ?: ("Gagal: kota " + city.name + " tidak ditemukan di daftar resmi MyQuran.")
            )
            save(context, failed)
            return failed
        }

        val y = date.substring(0, 4)
        val m = date.substring(5, 7)
        val d = date.substring(8, 10)
        // Tried in this order; the first response holding a schedule object is saved and returned,
        // and the later URLs are never requested.
        val urls = listOf(
            "$root/v2/sholat/jadwal/${official.id}/$date",
            "$root/v2/sholat/jadwal/${official.id}/$y/$m/$d",
            "$root/v1/sholat/jadwal/${official.id}/$y/$m/$d"
        )

        // Collects one entry per failed URL, but only the first two reach the status message.
        val errors = mutableListOf<String>()
        for (url in urls) {
            try {
                val raw = httpGet(url)
                val jadwal = extractJadwalObject(raw)
                if (jadwal != null) {
                    val synced = load(context).copy(
                        enabled = true,
                        selectedCityId = city.id,
                        selectedCityName = city.name + " - " + city.province,
                        officialCityId = official.id,
                        officialCityName = official.lokasi,
                        lastLatitude = latitude?.toString().orEmpty(),
                        lastLongitude = longitude?.toString().orEmpty(),
                        lastSyncDate = date,
                        lastSyncAt = System.currentTimeMillis(),
                        imsak = cleanTime(jadwal.optString("imsak")),
                        subuh = cleanTime(jadwal.optString("subuh")),
                        syuruq = cleanTime(jadwal.optString("terbit").ifBlank { jadwal.optString("syuruq") }),
                        dhuha = cleanTime(jadwal.optString("dhuha")),
                        dzuhur = cleanTime(jadwal.optString("dzuhur").ifBlank { jadwal.optString("zuhur") }),
                        ashar = cleanTime(jadwal.optString("ashar")),
                        maghrib = cleanTime(jadwal.optString("maghrib")),
                        isya = cleanTime(jadwal.optString("isya")),
                        statusMessage = "Berhasil sinkron MyQuran: ${official.lokasi} ID ${official.id} ($date)"
                    )
                    save(context, synced)
                    return synced
                } else {
                    errors += "JSON tanpa jadwal: $url"
                }
            } catch (e: Exception) {
                errors += url + " => " + e.message
            }
        }

        // Reached only when all three URLs failed. Unlike the first failure path, it records the
        // official city that was found.
        val failed = load(context).copy(
            enabled = true,
            selectedCityId = city.id,
            selectedCityName = city.name + " - " + city.province,
            officialCityId = official.id,
            officialCityName = official.lokasi,
            lastLatitude = latitude?.toString().orEmpty(),
            lastLongitude = longitude?.toString().orEmpty(),
            statusMessage = "Gagal API ${official.lokasi} ID ${official.id}. ${errors.take(2).joinToString(" | ")}"
        )
        save(context, failed)
        return failed
    }

    /**
     * The API root from the AppSettings.prayerApiBaseUrl setting, default
     * "https://api.myquran.com/v2", with its "/v2" taken off so the v1 path can be built too.
     */
    private fun apiRoot(context: Context): String {
        // Any database error, a null result or a blank setting falls back to the AppSettings
        // default.
        val base = runCatching {
            runBlocking { AppDatabase.getInstance(context).settingsDao().getAppSettingsDefault().prayerApiBaseUrl }
        }.getOrNull().orEmpty().ifBlank { AppSettings().prayerApiBaseUrl }
        // A base ending in "/v2/" first loses the slash and then "/v2", leaving the bare root.
        // Every path built here adds its own version segment.
        return base.trimEnd('/').removeSuffix("/v2")
    }

    /**
     * Returns null for an empty list or when no tier matches, and syncFromApi reports that as a
     * city not found. Exceptions from loading the list propagate to the caller.
     */
    private fun findOfficialCityByLocalCity(context: Context, city: PrayerCityGps, root: String): MyQuranOfficialCity? {
        val officialCities = loadOfficialCities(context, root)
        if (officialCities.isEmpty()) return null
        val local = normalizeCityName(city.name)
        // The same name first, then substring matches, then the special case, then the best fuzzy
        // score, so PADANG finds KOTA PADANG even where PADANG PARIAMAN is listed before it.
        return officialCities.firstOrNull { normalizeCityName(it.lokasi) == local }
            ?: officialCities.firstOrNull { normalizeCityName(it.lokasi).contains(local) }
            ?: officialCities.firstOrNull { local.contains(normalizeCityName(it.lokasi)) }
            ?: (if (local.contains("PASAMANBARAT")) officialCities.firstOrNull { normalizeCityName(it.lokasi).contains("PASAMANBARAT") } else null)
            ?: officialCities.map { it to scoreNameMatch(local, normalizeCityName(it.lokasi)) }
                .filter { it.second > 0 }
                .maxByOrNull { it.second }
                ?.first
    }

    /**
     * A cached list is used while it is under 7 days old (604,800,000 ms). An older list, or one
     * that parses to nothing, is downloaded again.
     */
    private fun loadOfficialCities(context: Context, root: String): List<MyQuranOfficialCity> {
        val cache = context.getSharedPreferences(CITY_CACHE_PREF, Context.MODE_PRIVATE)
        val cachedRaw = cache.getString("cities_json", "").orEmpty()
        val cachedAt = cache.getLong("cached_at", 0L)
        if (cachedRaw.isNotBlank() && System.currentTimeMillis() - cachedAt < 7L * 24L * 60L * 60L * 1000L) {
            // A corrupt cached entry becomes an empty list here instead of an exception, so
            // control falls through to the download.
            val parsed = runCatching { parseOfficialCities(cachedRaw) }.getOrDefault(emptyList())
            if (parsed.isNotEmpty()) return parsed
        }

        // Network or HTTP failures throw from here and reach the catch in syncFromApi.
        val raw = httpGet("$root/v2/sholat/kota/semua")
        // Parsed before it is cached, so a body that is not JSON (a login page) throws here and is
        // never stored; the next sync downloads the list again.
        val cities = parseOfficialCities(raw)
        cache.edit().putString("cities_json", raw).putLong("cached_at", System.currentTimeMillis()).apply()
        return cities
    }

    /**
     * Accepts "data" as an array or as an object wrapping a "data" array, and anything else yields
     * an empty list. JSONObject throws if the body is not a JSON object.
     */
    private fun parseOfficialCities(raw: String): List<MyQuranOfficialCity> {
        val root = JSONObject(raw)
        val dataAny = root.opt("data")
        val arr = when (dataAny) {
            is JSONArray -> dataAny
            is JSONObject -> dataAny.optJSONArray("data") ?: JSONArray()
            else -> JSONArray()
        }
        val list = mutableListOf<MyQuranOfficialCity>()
        for (i in 0 until arr.length()) {
            val obj = arr.optJSONObject(i) ?: continue
            // Each field tries its alternative names in order. Entries lacking either an id or a
            // name are skipped.
            val id = obj.optString("id").ifBlank { obj.optString("id_lokasi") }.ifBlank { obj.optString("kode") }
            val lokasi = obj.optString("lokasi").ifBlank { obj.optString("nama") }.ifBlank { obj.optString("city") }
            if (id.isNotBlank() && lokasi.isNotBlank()) {
                list += MyQuranOfficialCity(id, lokasi)
            }
        }
        return list
    }

    /**
     * Returns the body of a 2xx response. Any other status throws with the code and the first 160
     * characters of the error body, which ends up in the status message.
     */
    private fun httpGet(apiUrl: String): String {
        val conn = URL(apiUrl).openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        // Both connect and read are limited to 15 seconds, so one URL can stall a sync for up to
        // about 30 seconds.
        conn.connectTimeout = 15000
        conn.readTimeout = 15000
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 GaldaDexOfflineTV")
        try {
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val raw = stream.bufferedReader().use { it.readText() }
            if (code !in 200..299) throw IllegalStateException("HTTP " + code + ": " + raw.take(160))
            return raw
        } finally {
            // Runs after a success or a throw, so the connection is released on every path.
            conn.disconnect()
        }
    }

    /**
     * Checks four response shapes in order: data.jadwal as an object, a top-level jadwal object,
     * the first entry of a data.jadwal array, then the first entry of a top-level data array.
     * Returns null when none fits.
     */
    private fun extractJadwalObject(raw: String): JSONObject? {
        val root = JSONObject(raw)
        val data = root.optJSONObject("data")
        if (data?.optJSONObject("jadwal") != null) return data.getJSONObject("jadwal")
        if (root.optJSONObject("jadwal") != null) return root.getJSONObject("jadwal")
        val dataJadwal = data?.optJSONArray("jadwal")
        if (dataJadwal != null && dataJadwal.length() > 0) return dataJadwal.optJSONObject(0)
        val direct = root.optJSONArray("data")
        if (direct != null && direct.length() > 0) return direct.optJSONObject(0)
        return null
    }

    /**
     * Keeps the first five characters, so "04:35:00" becomes "04:35". Shorter or blank values are
     * only trimmed.
     */
    private fun cleanTime(value: String): String {
        val v = value.trim()
        return if (v.length >= 5) v.substring(0, 5) else v
    }

    /**
     * Strips administrative words and separators so local and official names compare on letters
     * alone. "KAB. PASAMAN BARAT" becomes "PASAMANBARAT", and "LIMA PULUH KOTA" becomes
     * "LIMAPULUH" on both sides, so those two still match. Indonesian casing rules are used for
     * the uppercase step.
     */
    private fun normalizeCityName(value: String): String {
        return value.uppercase(Locale("id", "ID"))
            .replace("KABUPATEN", "")
            .replace("KAB.", "")
            .replace("KAB ", "")
            .replace("KOTA", "")
            .replace(".", "")
            .replace("-", "")
            .replace("_", "")
            .replace(" ", "")
            .trim()
    }

    /**
     * Containment in either direction adds 100 or 80. Each 4-letter chunk of the local name, with
     * a last chunk of 1–2 letters dropped, adds 5 if the official name contains it. For example,
     * "PAYAKUMBUH" yields "PAYA" and "KUMB", so an official name sharing both chunks scores 10.
     * Any score above 0 counts as a candidate.
     */
    private fun scoreNameMatch(local: String, official: String): Int {
        var score = 0
        if (official.contains(local)) score += 100
        if (local.contains(official)) score += 80
        val localWords = local.chunked(4).filter { it.length >= 3 }
        localWords.forEach { if (official.contains(it)) score += 5 }
        return score
    }

    /**
     * lastSyncDate is set only by a successful sync. Imsak, syuruq and dhuha may be blank and
     * still count as valid; the five other times may not.
     */
    fun hasValidTodayCache(context: Context): Boolean {
        val s = load(context)
        return s.enabled &&
            s.lastSyncDate == today() &&
            s.subuh.isNotBlank() && s.dzuhur.isNotBlank() && s.ashar.isNotBlank() && s.maghrib.isNotBlank() && s.isya.isNotBlank()
    }

    /**
     * Each call overwrites the timestamp and sets the flag to true. Nothing in this object ever
     * sets it back to false.
     */
    fun markTvMainNeedReload(context: Context) {
        context.getSharedPreferences(ADMIN_LIVE_PREF, Context.MODE_PRIVATE).edit()
            .putLong(KEY_SETTING_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }
}
