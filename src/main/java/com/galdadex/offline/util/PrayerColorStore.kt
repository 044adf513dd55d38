/*
 * Persists PrayerColorSettings in a private SharedPreferences file, one string key per field, and
 * reads them back with per-field defaults. Writes go through save or reset, and both then set a
 * reload flag and a timestamp in a second preferences file. mapForUi turns a settings object into
 * label-to-colour pairs without touching storage. Every write uses apply, so in-memory values
 * change at once while the disk write happens later.
 */
package com.galdadex.offline.util

import android.content.Context

object PrayerColorStore {

    /**
     * Holds only the colour keys, which is why reset can clear this whole file.
     */
    private const val PREF = "jam_masjid_prayer_color"
    /**
     * Separate file where this object writes only the timestamp and reload flag below.
     */
    private const val LIVE_PREF = "jam_masjid_admin_live_setting"
    private const val KEY_UPDATED_AT = "setting_updated_at"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"

    /**
     * The getString default covers a missing key, and orEmpty plus ifBlank also turn a stored
     * empty or whitespace value into that default; no '#' is added here, so values are returned as
     * stored.
     */
    fun load(context: Context): PrayerColorSettings {
        val p = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)

        return PrayerColorSettings(
            imsakBg = p.getString("imsakBg", "#FFB347").orEmpty().ifBlank { "#FFB347" },
            subuhBg = p.getString("subuhBg", "#FFB347").orEmpty().ifBlank { "#FFB347" },
            syuruqBg = p.getString("syuruqBg", "#FFB347").orEmpty().ifBlank { "#FFB347" },
            dhuhaBg = p.getString("dhuhaBg", "#FFB347").orEmpty().ifBlank { "#FFB347" },
            dzuhurBg = p.getString("dzuhurBg", "#FFB347").orEmpty().ifBlank { "#FFB347" },
            asharBg = p.getString("asharBg", "#FFB347").orEmpty().ifBlank { "#FFB347" },
            maghribBg = p.getString("maghribBg", "#FFB347").orEmpty().ifBlank { "#FFB347" },
            isyaBg = p.getString("isyaBg", "#FFB347").orEmpty().ifBlank { "#FFB347" },
            activeBg = p.getString("activeBg", "#FF8A00").orEmpty().ifBlank { "#FF8A00" }
        )
    }

    fun save(context: Context, value: PrayerColorSettings) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString("imsakBg", clean(value.imsakBg, "#FFB347"))
            .putString("subuhBg", clean(value.subuhBg, "#FFB347"))
            .putString("syuruqBg", clean(value.syuruqBg, "#FFB347"))
            .putString("dhuhaBg", clean(value.dhuhaBg, "#FFB347"))
            .putString("dzuhurBg", clean(value.dzuhurBg, "#FFB347"))
            .putString("asharBg", clean(value.asharBg, "#FFB347"))
            .putString("maghribBg", clean(value.maghribBg, "#FFB347"))
            .putString("isyaBg", clean(value.isyaBg, "#FFB347"))
            .putString("activeBg", clean(value.activeBg, "#FF8A00"))
            .apply()

        // Called right after apply, so the flag is set even though the colour write may not have
        // reached disk yet.
        markTvMainNeedReload(context)
    }

    fun reset(context: Context) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()

        // Every colour key is gone after clear, so the next load returns all defaults.
        markTvMainNeedReload(context)
    }

    /**
     * mapOf keeps insertion order, so labels come out in prayer order with the active colour last,
     * under its own reserved key.
     */
    fun mapForUi(settings: PrayerColorSettings): Map<String, String> {
        return mapOf(
            "Imsak" to settings.imsakBg,
            "Subuh" to settings.subuhBg,
            "Syuruq" to settings.syuruqBg,
            "Dhuha" to settings.dhuhaBg,
            "Dzuhur" to settings.dzuhurBg,
            "Ashar" to settings.asharBg,
            "Maghrib" to settings.maghribBg,
            "Isya" to settings.isyaBg,
            "_ACTIVE_" to settings.activeBg
        )
    }

    /**
     * Public, so other callers can raise the same signal; this object only ever sets the flag to
     * true.
     */
    fun markTvMainNeedReload(context: Context) {
        context.getSharedPreferences(LIVE_PREF, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }

    // Trims the value, falls back when blank and ensures a leading '#'.
    private fun clean(value: String, fallback: String): String {
        val v = value.trim()
        if (v.isBlank()) return fallback
        // Example: " FFB347 " trims to "FFB347" and returns "#FFB347", while "   " returns the
        // fallback.
        return if (v.startsWith("#")) v else "#$v"
    }
}
