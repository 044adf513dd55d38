/*
 * Keeps the display's text settings in a private preferences file and builds the cash and iqomah
 * lines from them. Every save, including reset, also sets a reload flag and a timestamp in a
 * second preferences file, which DisplayVisibilityStore writes with the same keys. Both build
 * methods reread the stored settings on every call, so they reflect the latest save without any
 * caching.
 */
package com.galdadex.offline.util

import android.content.Context
import java.text.NumberFormat
import java.util.Locale

object DisplayTextStore {
    /**
     * Settings file name; load and save must spell each field key the same way, or saved values
     * are never read back.
     */
    private const val PREF = "jam_masjid_display_text_setting"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"
    private const val KEY_SETTING_UPDATED_AT = "setting_updated_at"
    /**
     * Same file name and keys as in DisplayVisibilityStore, so a save in either store sets the one
     * shared reload flag.
     */
    private const val ADMIN_LIVE_PREF = "jam_masjid_admin_live_setting"

    fun load(context: Context): DisplayTextSettings {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val default = DisplayTextSettings()
        // A stored value that is missing or blank falls back to the default. The exceptions are
        // cashSuffix and customHijriText, which keep an empty string when saved empty.
        return DisplayTextSettings(
            mediaTitle = prefs.getString("mediaTitle", default.mediaTitle).orEmpty().ifBlank { default.mediaTitle },
            mediaSubtitle = prefs.getString("mediaSubtitle", default.mediaSubtitle).orEmpty().ifBlank { default.mediaSubtitle },
            countdownTitle = prefs.getString("countdownTitle", default.countdownTitle).orEmpty().ifBlank { default.countdownTitle },
            iqomahTemplate = prefs.getString("iqomahTemplate", default.iqomahTemplate).orEmpty().ifBlank { default.iqomahTemplate },
            cashLabel = prefs.getString("cashLabel", default.cashLabel).orEmpty().ifBlank { default.cashLabel },
            cashText = prefs.getString("cashText", default.cashText).orEmpty().ifBlank { default.cashText },
            cashSuffix = prefs.getString("cashSuffix", default.cashSuffix).orEmpty(),
            announcementLabel = prefs.getString("announcementLabel", default.announcementLabel).orEmpty().ifBlank { default.announcementLabel },
            runningText = prefs.getString("runningText", default.runningText).orEmpty().ifBlank { default.runningText },
            announcementText = prefs.getString("announcementText", default.announcementText).orEmpty().ifBlank { default.announcementText },
            bottomSeparator = prefs.getString("bottomSeparator", default.bottomSeparator).orEmpty().ifBlank { default.bottomSeparator },
            customHijriText = prefs.getString("customHijriText", default.customHijriText).orEmpty(),
            showCashAmount = prefs.getBoolean("showCashAmount", default.showCashAmount)
        )
    }

    /**
     * Writes every field in one edit, then marks the display for reload; apply updates the
     * in-memory values at once and writes to disk later.
     */
    fun save(context: Context, s: DisplayTextSettings) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
            .putString("mediaTitle", s.mediaTitle)
            .putString("mediaSubtitle", s.mediaSubtitle)
            .putString("countdownTitle", s.countdownTitle)
            .putString("iqomahTemplate", s.iqomahTemplate)
            .putString("cashLabel", s.cashLabel)
            .putString("cashText", s.cashText)
            .putString("cashSuffix", s.cashSuffix)
            .putString("announcementLabel", s.announcementLabel)
            .putString("runningText", s.runningText)
            .putString("announcementText", s.announcementText)
            .putString("bottomSeparator", s.bottomSeparator)
            .putString("customHijriText", s.customHijriText)
            .putBoolean("showCashAmount", s.showCashAmount)
            .apply()
        markTvMainNeedReload(context)
    }

    fun reset(context: Context) {
        // Writes the defaults as explicit values rather than clearing the file, and through save
        // also sets the reload flag.
        save(context, DisplayTextSettings())
    }

    /**
     * The change time and the reload flag are written together in a single edit.
     */
    fun markTvMainNeedReload(context: Context) {
        context.getSharedPreferences(ADMIN_LIVE_PREF, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_SETTING_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }

    fun buildCashText(context: Context, amount: Double, fallbackLabel: String): String {
        val settings = load(context)
        // load already replaces a blank cashText with the default, so fallbackLabel and the fixed
        // label only matter when that default is itself blank.
        val mainText = settings.cashText.ifBlank { fallbackLabel.ifBlank { "Saldo kas masjid" } }
        val amountText = if (settings.showCashAmount) formatRupiah(amount) else ""
        // Blank parts are dropped before joining, so a label "Kas" with the amount hidden and an
        // empty suffix gives just "Kas", with no stray spaces.
        return listOf(mainText, amountText, settings.cashSuffix)
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .joinToString(" ")
    }

    fun buildIqomahText(context: Context, sholat: String, menit: String): String {
        val settings = load(context)
        // Placeholders match regardless of case, so {SHOLAT} is replaced too. With sholat "Dzuhur"
        // and menit "10", "Iqomah {sholat} {menit} menit" becomes "Iqomah Dzuhur 10 menit".
        return settings.iqomahTemplate
            .replace("{sholat}", sholat, ignoreCase = true)
            .replace("{menit}", menit, ignoreCase = true)
    }

    private fun formatRupiah(amount: Double): String {
        // Any failure while formatting returns the fixed text "Rp 0" instead of throwing.
        return try {
            // Indonesian currency format with no fraction digits, so the amount is rounded to
            // whole rupiah.
            val format = NumberFormat.getCurrencyInstance(Locale("id", "ID"))
            format.maximumFractionDigits = 0
            format.format(amount)
        } catch (e: Throwable) {
            "Rp 0"
        }
    }
}
