/*
 * Persists the TV display settings as flat keys in one private SharedPreferences file, converting
 * to and from an AdvancedDisplaySettings value. Numbers and text sizes are stored as strings, and
 * loading and saving fall back to the same per-key defaults when a value is absent or blank. Every
 * save or reset also stamps a separate preferences file with a reload flag and the current time.
 * Writes use apply, so the edit is visible in memory at once while the disk write finishes in the
 * background.
 */
package com.galdadex.offline.util

import android.content.Context
import java.util.Locale

object AdvancedDisplaySettingStore {
    /**
     * Holds the settings themselves; keeping the reload flag in ADMIN_LIVE_PREF means reset clears
     * settings without clearing that flag.
     */
    private const val PREF = "jam_masjid_advanced_display_setting"
    private const val ADMIN_LIVE_PREF = "jam_masjid_admin_live_setting"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"
    private const val KEY_SETTING_UPDATED_AT = "setting_updated_at"

    fun load(context: Context): AdvancedDisplaySettings {
        val p = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)

        // A missing key gives its default, and the elvis fallbacks repeat those defaults so every
        // field is a non-null String. Fonts and style are normalized here too, so a hand-edited
        // value such as "monospace" reads back as "MONO".
        return AdvancedDisplaySettings(
            preAdzanCountdownEnabled = p.getBoolean("preAdzanCountdownEnabled", true),
            preAdzanCountdownSeconds = p.getString("preAdzanCountdownSeconds", "300") ?: "300",
            adzanAlertSeconds = p.getString("adzanAlertSeconds", "8") ?: "8",
            countdownSmallEnabled = p.getBoolean("countdownSmallEnabled", true),
            countdownSmallLabel = p.getString("countdownSmallLabel", "Menuju waktu sholat") ?: "Menuju waktu sholat",

            clockTextSp = p.getString("clockTextSp", "48") ?: "48",
            mosqueTextSp = p.getString("mosqueTextSp", "35") ?: "35",
            addressTextSp = p.getString("addressTextSp", "17") ?: "17",
            dateTextSp = p.getString("dateTextSp", "16") ?: "16",
            hijriTextSp = p.getString("hijriTextSp", "16") ?: "16",
            countdownTextSp = p.getString("countdownTextSp", "58") ?: "58",

            clockFont = normalizeFont(p.getString("clockFont", "SANS") ?: "SANS"),
            mosqueFont = normalizeFont(p.getString("mosqueFont", "SANS") ?: "SANS"),
            dateFont = normalizeFont(p.getString("dateFont", "SANS") ?: "SANS"),
            textStyle = normalizeStyle(p.getString("textStyle", "BOLD") ?: "BOLD"),
            autoHijriEnabled = p.getBoolean("autoHijriEnabled", true),
            hijriOffsetDays = p.getString("hijriOffsetDays", "0") ?: "0",
            localSettingServerEnabled = p.getBoolean("localSettingServerEnabled", false),
            localSettingServerPort = p.getString("localSettingServerPort", "8080") ?: "8080",
            localSettingServerPin = p.getString("localSettingServerPin", "123456") ?: "123456"
        )
    }

    /**
     * Blank strings are replaced by the defaults load uses, so a cleared clock size is stored as
     * "48" rather than an empty string. Non-blank text such as "abc" is stored unchanged and is
     * not checked as a number.
     */
    fun save(context: Context, s: AdvancedDisplaySettings) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putBoolean("preAdzanCountdownEnabled", s.preAdzanCountdownEnabled)
            .putString("preAdzanCountdownSeconds", s.preAdzanCountdownSeconds.ifBlank { "300" })
            .putString("adzanAlertSeconds", s.adzanAlertSeconds.ifBlank { "8" })
            .putBoolean("countdownSmallEnabled", s.countdownSmallEnabled)
            .putString("countdownSmallLabel", s.countdownSmallLabel.ifBlank { "Menuju waktu sholat" })
            .putString("clockTextSp", s.clockTextSp.ifBlank { "48" })
            .putString("mosqueTextSp", s.mosqueTextSp.ifBlank { "35" })
            .putString("addressTextSp", s.addressTextSp.ifBlank { "17" })
            .putString("dateTextSp", s.dateTextSp.ifBlank { "16" })
            .putString("hijriTextSp", s.hijriTextSp.ifBlank { "16" })
            .putString("countdownTextSp", s.countdownTextSp.ifBlank { "58" })
            .putString("clockFont", normalizeFont(s.clockFont))
            .putString("mosqueFont", normalizeFont(s.mosqueFont))
            .putString("dateFont", normalizeFont(s.dateFont))
            .putString("textStyle", normalizeStyle(s.textStyle))
            .putBoolean("autoHijriEnabled", s.autoHijriEnabled)
            .putString("hijriOffsetDays", s.hijriOffsetDays.ifBlank { "0" })
            .putBoolean("localSettingServerEnabled", s.localSettingServerEnabled)
            .putString("localSettingServerPort", s.localSettingServerPort.ifBlank { "8080" })
            .putString("localSettingServerPin", s.localSettingServerPin.ifBlank { "123456" })
            .apply()
        // Sets the reload flag after the settings edit is queued; both edits are already applied
        // to the in-memory preferences when this returns.
        markTvMainNeedReload(context)
    }

    fun reset(context: Context) {
        // With every key removed, the next load returns the full set of defaults.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply()
        markTvMainNeedReload(context)
    }

    // Flags the TV main screen to reload its settings.
    fun markTvMainNeedReload(context: Context) {
        // The flag is only ever set to true in this object; the timestamp changes on every save or
        // reset even when the flag is already true.
        context.getSharedPreferences(ADMIN_LIVE_PREF, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_SETTING_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }

    /**
     * Trims and uppercases before matching, so " serif " gives "SERIF", "Monospace" gives "MONO",
     * and anything else, including an empty string, gives "SANS".
     */
    private fun normalizeFont(value: String): String {
        return when (value.trim().uppercase(Locale.US)) {
            "SERIF" -> "SERIF"
            "MONO", "MONOSPACE" -> "MONO"
            else -> "SANS"
        }
    }

    /**
     * "medium" gives "MEDIUM"; unknown values such as "light" or an empty string fall back to
     * "BOLD", which is also the load default.
     */
    private fun normalizeStyle(value: String): String {
        return when (value.trim().uppercase(Locale.US)) {
            "NORMAL" -> "NORMAL"
            "MEDIUM" -> "MEDIUM"
            else -> "BOLD"
        }
    }
}
