/*
 * Persists the visual layout in one SharedPreferences file, with one flat key per element field,
 * and raises a reload flag in a second preferences file. load rebuilds the settings by walking the
 * fixed default element list and reading each id-prefixed key, so stored ids outside that list are
 * ignored and missing keys fall back to defaults. save and reset write or clear the layout file
 * and then set the reload flag with a timestamp. Font weights go through the same normalization on
 * both read and write.
 */
package com.galdadex.offline.util

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

object VisualLayoutStore {

    private const val PREF = "jam_masjid_visual_layout_editor"
    private const val ADMIN_LIVE_PREF = "jam_masjid_admin_live_setting"
    /**
     * Keys in the admin preferences file, written only by markTvMainNeedReload.
     */
    private const val KEY_SETTING_UPDATED_AT = "setting_updated_at"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"

    /**
     * These ids are the key prefixes used by load and save, so renaming an id leaves values stored
     * under the old prefix unread.
     */
    fun defaultElements(): List<VisualLayoutElementSettings> = listOf(
        VisualLayoutElementSettings("clock", "Jam Utama", x = "32", y = "28", backgroundColor = "#66000000"),
        VisualLayoutElementSettings("mosque", "Nama Masjid", x = "390", y = "28", textColor = "#FFD166", backgroundColor = "#33000000"),
        VisualLayoutElementSettings("address", "Alamat Masjid", x = "430", y = "82", textColor = "#D7E9F7", backgroundColor = "#00000000"),
        VisualLayoutElementSettings("date", "Tanggal", x = "980", y = "34", backgroundColor = "#33000000"),
        VisualLayoutElementSettings("hijri", "Hijriah", x = "980", y = "72", textColor = "#00D5FF", backgroundColor = "#33000000"),
        VisualLayoutElementSettings("countdown", "Countdown Sholat", x = "790", y = "280", textColor = "#00D5FF", backgroundColor = "#AA000000"),
        VisualLayoutElementSettings("next_prayer", "Nama Sholat Berikutnya", x = "825", y = "215", textColor = "#FFD166", backgroundColor = "#66000000"),
        VisualLayoutElementSettings("running", "Running Text", x = "180", y = "660", backgroundColor = "#DD000000"),
        VisualLayoutElementSettings("announcement", "Pengumuman", x = "180", y = "615", backgroundColor = "#99000000"),
        VisualLayoutElementSettings("cash", "Info Kas", x = "180", y = "570", textColor = "#FFD166", backgroundColor = "#99000000"),
        VisualLayoutElementSettings("media_title", "Judul Media", x = "48", y = "470", textColor = "#FFD166", backgroundColor = "#99000000")
    )

    /**
     * Stored strings win over defaults even when they would not parse, leaving the element's parse
     * helpers to fall back. The ?: fallbacks apply only if getString yields null.
     */
    fun load(context: Context): VisualLayoutSettings {
        val p = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        return VisualLayoutSettings(
            enabled = p.getBoolean("enabled", false),
            editModeHint = p.getBoolean("editModeHint", false),
            canvasBackground = p.getString("canvasBackground", "#00000000") ?: "#00000000",
            elements = defaultElements().map { d ->
                VisualLayoutElementSettings(
                    id = d.id,
                    label = d.label,
                    visible = p.getBoolean("${d.id}_visible", d.visible),
                    customText = p.getString("${d.id}_customText", d.customText) ?: d.customText,
                    x = p.getString("${d.id}_x", d.x) ?: d.x,
                    y = p.getString("${d.id}_y", d.y) ?: d.y,
                    scale = p.getString("${d.id}_scale", d.scale) ?: d.scale,
                    rotation = p.getString("${d.id}_rotation", d.rotation) ?: d.rotation,
                    textColor = p.getString("${d.id}_textColor", d.textColor) ?: d.textColor,
                    backgroundColor = p.getString("${d.id}_backgroundColor", d.backgroundColor) ?: d.backgroundColor,
                    alpha = p.getString("${d.id}_alpha", d.alpha) ?: d.alpha,
                    corner = p.getString("${d.id}_corner", d.corner) ?: d.corner,
                    fontWeight = normalizeWeight(p.getString("${d.id}_fontWeight", d.fontWeight) ?: d.fontWeight)
                )
            }
        )
    }

    fun save(context: Context, s: VisualLayoutSettings) {
        val e = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
        e.putBoolean("enabled", s.enabled)
        e.putBoolean("editModeHint", s.editModeHint)
        // Blank strings are swapped for defaults before writing, so a later load reads back a
        // value rather than an empty field.
        e.putString("canvasBackground", s.canvasBackground.ifBlank { "#00000000" })

        // Only ids present in the list are written, and keys left from earlier saves for other ids
        // stay in the file.
        s.elements.forEach { item ->
            e.putBoolean("${item.id}_visible", item.visible)
            // customText is stored as-is, blanks included, unlike the fields below.
            e.putString("${item.id}_customText", item.customText)
            e.putString("${item.id}_x", item.x.ifBlank { "0" })
            e.putString("${item.id}_y", item.y.ifBlank { "0" })
            e.putString("${item.id}_scale", item.scale.ifBlank { "1.0" })
            e.putString("${item.id}_rotation", item.rotation.ifBlank { "0" })
            e.putString("${item.id}_textColor", item.textColor.ifBlank { "#FFFFFF" })
            e.putString("${item.id}_backgroundColor", item.backgroundColor.ifBlank { "#99000000" })
            e.putString("${item.id}_alpha", item.alpha.ifBlank { "1.0" })
            e.putString("${item.id}_corner", item.corner.ifBlank { "16" })
            e.putString("${item.id}_fontWeight", normalizeWeight(item.fontWeight))
        }
        // The layout and the reload flag are written by separate apply calls to two files, so they
        // do not form one atomic update.
        e.apply()
        markTvMainNeedReload(context)
    }

    fun reset(context: Context) {
        // Once every key is gone, the next load returns the defaultElements values with enabled
        // false.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply()
        markTvMainNeedReload(context)
    }

    /**
     * Stamps the current time and sets the flag to true. Nothing in this object ever clears it.
     */
    fun markTvMainNeedReload(context: Context) {
        context.getSharedPreferences(ADMIN_LIVE_PREF, Context.MODE_PRIVATE).edit()
            .putLong(KEY_SETTING_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }

    /**
     * Trimming and uppercasing make " medium " give MEDIUM, while any unknown value, blank
     * included, becomes BOLD.
     */
    private fun normalizeWeight(value: String): String {
        return when (value.trim().uppercase(Locale.US)) {
            "NORMAL" -> "NORMAL"
            "MEDIUM" -> "MEDIUM"
            "BLACK" -> "BLACK"
            else -> "BOLD"
        }
    }
}
