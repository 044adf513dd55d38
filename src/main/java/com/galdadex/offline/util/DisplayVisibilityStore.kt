/*
 * Saves the visibility switches as booleans in their own preferences file and rebuilds a
 * DisplayVisibilitySettings from it, using the data class defaults for any missing key. Saving and
 * resetting both set the same reload flag and timestamp that DisplayTextStore writes, so that one
 * flag marks a change from either store.
 */
package com.galdadex.offline.util

import android.content.Context

object DisplayVisibilityStore {
    private const val PREF = "jam_masjid_display_visibility"
    /**
     * Must match the file name and keys used in DisplayTextStore, or the two stores would set
     * separate flags.
     */
    private const val LIVE_PREF = "jam_masjid_admin_live_setting"
    private const val KEY_UPDATED_AT = "setting_updated_at"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"

    /**
     * Each key is read on its own, so a file that holds only some keys still loads, with defaults
     * filling the rest.
     */
    fun load(context: Context): DisplayVisibilitySettings {
        val sp = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val d = DisplayVisibilitySettings()
        return DisplayVisibilitySettings(
            showHeader = sp.getBoolean("showHeader", d.showHeader),
            showClock = sp.getBoolean("showClock", d.showClock),
            showMosqueName = sp.getBoolean("showMosqueName", d.showMosqueName),
            showMosqueLocation = sp.getBoolean("showMosqueLocation", d.showMosqueLocation),
            showGregorianDate = sp.getBoolean("showGregorianDate", d.showGregorianDate),
            showHijriDate = sp.getBoolean("showHijriDate", d.showHijriDate),
            showPrayerSchedule = sp.getBoolean("showPrayerSchedule", d.showPrayerSchedule),
            showCashInfo = sp.getBoolean("showCashInfo", d.showCashInfo),
            showBottomRunning = sp.getBoolean("showBottomRunning", d.showBottomRunning),
            showAnnouncement = sp.getBoolean("showAnnouncement", d.showAnnouncement)
        )
    }

    /**
     * All ten switches go into one edit, then the reload flag is set; apply updates memory at once
     * and disk later.
     */
    fun save(context: Context, value: DisplayVisibilitySettings) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
            .putBoolean("showHeader", value.showHeader)
            .putBoolean("showClock", value.showClock)
            .putBoolean("showMosqueName", value.showMosqueName)
            .putBoolean("showMosqueLocation", value.showMosqueLocation)
            .putBoolean("showGregorianDate", value.showGregorianDate)
            .putBoolean("showHijriDate", value.showHijriDate)
            .putBoolean("showPrayerSchedule", value.showPrayerSchedule)
            .putBoolean("showCashInfo", value.showCashInfo)
            .putBoolean("showBottomRunning", value.showBottomRunning)
            .putBoolean("showAnnouncement", value.showAnnouncement)
            .apply()
        markTvMainNeedReload(context)
    }

    fun reset(context: Context) {
        // Clears the file rather than writing defaults, so load falls back to the data class
        // defaults, which are currently all true. Any later change to those defaults therefore
        // also applies to a reset store.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply()
        markTvMainNeedReload(context)
    }

    /**
     * The timestamp and the flag are written in one edit, so both change together.
     */
    fun markTvMainNeedReload(context: Context) {
        context.getSharedPreferences(LIVE_PREF, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }
}
