/*
 * Persists a set of color strings and a corner mode in private SharedPreferences and reads them
 * back, replacing each missing or blank entry with the matching default from a freshly built
 * TemplateStyleSettings. Saving cleans every color through normalizeHex. It then raises a reload
 * flag with a timestamp in a second preferences file. TvDigitalMasjidSettingStore writes the same
 * file and keys, so a save from either store sets one shared flag.
 */
package com.galdadex.offline.util

import android.content.Context

object TemplateStyleStore {
    private const val PREF = "jam_masjid_template_style_setting"
    /**
     * Same file name and keys as in TvDigitalMasjidSettingStore; renaming them here alone would
     * make the two stores write their reload flags to different files.
     */
    private const val ADMIN_LIVE_PREF = "jam_masjid_admin_live_setting"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"
    private const val KEY_SETTING_UPDATED_AT = "setting_updated_at"

    /**
     * Each color goes through getString, then ifBlank, then the elvis default, so an absent key, a
     * null or a stored empty string all come back as the default. No hex check is made here;
     * values are checked only when save writes them.
     */
    fun load(context: Context): TemplateStyleSettings {
        val p = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val d = TemplateStyleSettings()
        return TemplateStyleSettings(
            background1 = p.getString("background1", d.background1)?.ifBlank { d.background1 } ?: d.background1,
            background2 = p.getString("background2", d.background2)?.ifBlank { d.background2 } ?: d.background2,
            background3 = p.getString("background3", d.background3)?.ifBlank { d.background3 } ?: d.background3,
            panel = p.getString("panel", d.panel)?.ifBlank { d.panel } ?: d.panel,
            panelDark = p.getString("panelDark", d.panelDark)?.ifBlank { d.panelDark } ?: d.panelDark,
            blueStrong = p.getString("blueStrong", d.blueStrong)?.ifBlank { d.blueStrong } ?: d.blueStrong,
            cyan = p.getString("cyan", d.cyan)?.ifBlank { d.cyan } ?: d.cyan,
            gold = p.getString("gold", d.gold)?.ifBlank { d.gold } ?: d.gold,
            activeStart = p.getString("activeStart", d.activeStart)?.ifBlank { d.activeStart } ?: d.activeStart,
            activeEnd = p.getString("activeEnd", d.activeEnd)?.ifBlank { d.activeEnd } ?: d.activeEnd,
            textSoft = p.getString("textSoft", d.textSoft)?.ifBlank { d.textSoft } ?: d.textSoft,
            cornerMode = p.getString("cornerMode", d.cornerMode)?.ifBlank { d.cornerMode } ?: d.cornerMode
        )
    }

    /**
     * Writes with apply, so the disk write is asynchronous. Colors are checked against the literal
     * fallbacks passed to normalizeHex, not against the TemplateStyleSettings defaults.
     */
    fun save(context: Context, s: TemplateStyleSettings) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
            .putString("background1", normalizeHex(s.background1, "#020814"))
            .putString("background2", normalizeHex(s.background2, "#061A2D"))
            .putString("background3", normalizeHex(s.background3, "#00040A"))
            .putString("panel", normalizeHex(s.panel, "#AA061A2D"))
            .putString("panelDark", normalizeHex(s.panelDark, "#CC020814"))
            .putString("blueStrong", normalizeHex(s.blueStrong, "#064B78"))
            .putString("cyan", normalizeHex(s.cyan, "#00D5FF"))
            .putString("gold", normalizeHex(s.gold, "#FFD166"))
            .putString("activeStart", normalizeHex(s.activeStart, "#F59E0B"))
            .putString("activeEnd", normalizeHex(s.activeEnd, "#EA580C"))
            .putString("textSoft", normalizeHex(s.textSoft, "#D7E9F7"))
            .putString("cornerMode", s.cornerMode.uppercase().ifBlank { "KOTAK" })
            .apply()
        // Runs on every save, even when no value changed, because nothing here compares the new
        // values with the stored ones.
        markTvMainNeedReload(context)
    }

    /**
     * Passes the defaults through save, so they are normalized like any other input and the reload
     * flag is set as well.
     */
    fun reset(context: Context) {
        save(context, TemplateStyleSettings())
    }

    fun markTvMainNeedReload(context: Context) {
        context.getSharedPreferences(ADMIN_LIVE_PREF, Context.MODE_PRIVATE).edit()
            .putLong(KEY_SETTING_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }

    // Accepts #RRGGBB or #AARRGGBB; anything else falls back.
    private fun normalizeHex(value: String, fallback: String): String {
        val clean = value.trim()
        // Trims first, so " #00d5ff " is stored as "#00D5FF". A value without "#", or with three
        // digits such as "#FFF", gets the fallback instead.
        return if (clean.matches(Regex("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$"))) clean.uppercase() else fallback
    }
}
