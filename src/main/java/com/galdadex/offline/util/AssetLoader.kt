/*
 * Seeds the local database once from JSON files bundled under default_config in the app assets,
 * and also exposes the raw city database text. loadDefaultConfigIfNeeded checks a
 * SharedPreferences flag, parses every asset into model objects, and then upserts them through the
 * DAOs. Each field falls back to a built-in default when its key is missing, null or of the wrong
 * type. The flag is set only after every write succeeds, so a failed run is retried on the next
 * call. forceReloadDefaultConfig clears the flag and then runs the same path.
 */
package com.galdadex.offline.util

import android.content.Context

import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.Announcement
import com.galdadex.offline.data.model.CashInfo
import com.galdadex.offline.data.model.IqomahSetting
import com.galdadex.offline.data.model.MosqueProfile
import com.galdadex.offline.data.model.RunningText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

object AssetLoader {

    /**
     * Preferences file that holds only the one-shot flag below, which keeps it apart from other
     * app preferences.
     */
    private const val PREF_NAME = "jam_masjid_asset_loader"
    private const val KEY_DEFAULT_CONFIG_LOADED = "default_config_loaded"

    /**
     * Only parseToJsonElement uses this instance here; isLenient lets it accept relaxed syntax
     * such as unquoted strings.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Not wrapped in any catch, so a missing asset's IOException reaches the caller.
     */
    fun loadCityDatabaseJson(context: Context): String {
        return readAssetText(context, "default_config/city_database.json")
    }

    /**
     * Returns true only when this call wrote the defaults. It returns false when they were already
     * loaded or when any step threw.
     */
    suspend fun loadDefaultConfigIfNeeded(context: Context): Boolean = withContext(Dispatchers.IO) {
        val appContext = context.applicationContext
        val preferences = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        if (preferences.getBoolean(KEY_DEFAULT_CONFIG_LOADED, false)) {
            return@withContext false
        }

        val database = AppDatabase.getInstance(appContext)

        // Every asset is read and parsed before the first upsert, so a missing or malformed file
        // aborts the run before anything is written.
        try {
            val mosque = readMosqueProfile(appContext)
            val runningText = readRunningText(appContext)
            val cashInfo = readCashInfo(appContext)
            val announcements = readAnnouncements(appContext)
            val iqomahSetting = readIqomahSetting(appContext)
            val prayerSetting = readJadwalOffset(appContext)
            val currentSettings = database.settingsDao().getAppSettingsDefault()

            database.mosqueDao().upsert(mosque)
            database.textInfoDao().upsertRunningText(runningText)
            database.textInfoDao().upsertCashInfo(cashInfo)

            // An absent or empty items array writes nothing, which leaves any existing
            // announcements as they were.
            if (announcements.isNotEmpty()) {
                database.textInfoDao().upsertAnnouncements(announcements)
            }

            database.settingsDao().upsertIqomahSetting(iqomahSetting)
            // Starts from the stored settings so unrelated fields survive. A blank theme becomes
            // premium_blue, and the prayer city is taken from the mosque profile's city.
            database.settingsDao().upsertAppSettings(
                currentSettings.copy(
                    theme = currentSettings.theme.ifBlank { "premium_blue" },
                    calculationMethod = prayerSetting.calculationMethod,
                    madhab = prayerSetting.madhab,
                    prayerApiCityName = mosque.city,
                    offsetImsak = prayerSetting.offsetImsak,
                    offsetSubuh = prayerSetting.offsetSubuh,
                    offsetSyuruq = prayerSetting.offsetSyuruq,
                    offsetDhuha = prayerSetting.offsetDhuha,
                    offsetDzuhur = prayerSetting.offsetDzuhur,
                    offsetAshar = prayerSetting.offsetAshar,
                    offsetMaghrib = prayerSetting.offsetMaghrib,
                    offsetIsya = prayerSetting.offsetIsya
                )
            )

            // Runs last, so the flag never marks a run that threw earlier.
            preferences.edit().putBoolean(KEY_DEFAULT_CONFIG_LOADED, true).apply()

            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * apply updates the in-memory preferences at once, so the nested call sees false and reloads,
     * even though the disk write is asynchronous.
     */
    suspend fun forceReloadDefaultConfig(context: Context): Boolean = withContext(Dispatchers.IO) {
        val appContext = context.applicationContext

        appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_DEFAULT_CONFIG_LOADED, false)
            .apply()

        loadDefaultConfigIfNeeded(appContext)
    }

    private fun readMosqueProfile(context: Context): MosqueProfile {
        val root = context.readJsonObject("default_config/masjid.json")

        return MosqueProfile(
            id = root.string("id", "default"),
            name = root.string("name", "Surau Teladan"),
            address = root.string("address", "Pasaman Barat, Sumatera Barat"),
            city = root.string("city", "Pasaman Barat"),
            province = root.string("province", "Sumatera Barat"),
            latitude = root.double("latitude", -0.2147),
            longitude = root.double("longitude", 99.8707),
            timezone = root.string("timezone", "Asia/Jakarta")
        )
    }

    private fun readRunningText(context: Context): RunningText {
        val root = context.readJsonObject("default_config/running_text.json")

        return RunningText(
            id = root.string("id", "default"),
            text = root.string("text", "Selamat datang di Surau Teladan - Luruskan dan rapatkan shaf"),
            enabled = root.boolean("enabled", true),
            speed = root.int("speed", 40)
        )
    }

    private fun readCashInfo(context: Context): CashInfo {
        val root = context.readJsonObject("default_config/kas_masjid.json")

        return CashInfo(
            id = root.string("id", "default"),
            label = root.string("label", "Kas Masjid"),
            amount = root.long("amount", 50_000_000L),
            enabled = root.boolean("enabled", true)
        )
    }

    private fun readAnnouncements(context: Context): List<Announcement> {
        val root = context.readJsonObject("default_config/pengumuman.json")
        // A missing items key or a non-array value yields an empty list. Array elements that are
        // not objects are dropped by mapNotNull.
        val items = root["items"] as? JsonArray ?: return emptyList()

        return items.mapNotNull { element ->
            val item = element as? JsonObject ?: return@mapNotNull null

            // Each missing field gets its own default. For example, an item without an id gets
            // "default", and missing dates become empty strings.
            Announcement(
                id = item.string("id", "default"),
                title = item.string("title", "Pengumuman Masjid"),
                body = item.string("body", "Belum ada pengumuman."),
                enabled = item.boolean("enabled", true),
                startDate = item.string("startDate", ""),
                endDate = item.string("endDate", "")
            )
        }
    }

    private fun readIqomahSetting(context: Context): IqomahSetting {
        val root = context.readJsonObject("default_config/iqomah.json")

        return IqomahSetting(
            id = root.string("id", "default"),
            subuh = root.int("subuh", 15),
            dzuhur = root.int("dzuhur", 10),
            ashar = root.int("ashar", 10),
            maghrib = root.int("maghrib", 5),
            isya = root.int("isya", 10),
            jumat = root.int("jumat", 0)
        )
    }

    /**
     * Reads the calculation method, madhab and per-prayer offsets into AssetPrayerSetting, whose
     * fields are then copied into the app settings. offsetImsak defaults to -10 while the other
     * offsets default to 0.
     */
    private fun readJadwalOffset(context: Context): AssetPrayerSetting {
        val root = context.readJsonObject("default_config/jadwal_offset.json")

        return AssetPrayerSetting(
            calculationMethod = root.string("calculationMethod", "KEMENAG_INDONESIA"),
            madhab = root.string("madhab", "SHAFI"),
            offsetImsak = root.int("offsetImsak", -10),
            offsetSubuh = root.int("offsetSubuh", 0),
            offsetSyuruq = root.int("offsetSyuruq", 0),
            offsetDhuha = root.int("offsetDhuha", 0),
            offsetDzuhur = root.int("offsetDzuhur", 0),
            offsetAshar = root.int("offsetAshar", 0),
            offsetMaghrib = root.int("offsetMaghrib", 0),
            offsetIsya = root.int("offsetIsya", 0)
        )
    }

    /**
     * jsonObject throws if the file's root is not an object, such as a top-level array, and that
     * aborts the load.
     */
    private fun Context.readJsonObject(path: String): JsonObject {
        val text = readAssetText(this, path)
        return json.parseToJsonElement(text).jsonObject
    }

    private fun readAssetText(context: Context, path: String): String {
        // use closes the reader even when reading fails. A missing path throws from assets.open.
        return context.assets.open(path).bufferedReader().use { it.readText() }
    }

    /**
     * contentOrNull gives null for JSON null, which falls back to the default. A nested object or
     * array makes jsonPrimitive throw instead of falling back.
     */
    private fun JsonObject.string(key: String, default: String): String {
        return this[key]?.jsonPrimitive?.contentOrNull ?: default
    }

    /**
     * intOrNull parses the primitive's content, so both 15 and "15" give 15. Values such as "abc"
     * or 15.5 fall back to the default.
     */
    private fun JsonObject.int(key: String, default: Int): Int {
        return this[key]?.jsonPrimitive?.intOrNull ?: default
    }

    /**
     * Used for the cash amount. A value beyond Long range fails to parse and falls back to
     * 50_000_000.
     */
    private fun JsonObject.long(key: String, default: Long): Long {
        return this[key]?.jsonPrimitive?.longOrNull ?: default
    }

    private fun JsonObject.double(key: String, default: Double): Double {
        return this[key]?.jsonPrimitive?.doubleOrNull ?: default
    }

    /**
     * Any content that does not parse as a boolean falls back to the default.
     */
    private fun JsonObject.boolean(key: String, default: Boolean): Boolean {
        return this[key]?.jsonPrimitive?.booleanOrNull ?: default
    }
}
