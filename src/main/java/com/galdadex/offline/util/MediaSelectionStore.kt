/*
 * Keeps the chosen image URIs, video URIs and a donation QR URI in one private preferences file,
 * and reads them back. Each URI list is stored as a single string: entries are trimmed, blank
 * entries dropped, duplicates removed, then joined with newlines. Loading reverses this with the
 * same cleanup. Every save and clear also stamps a timestamp and a reload flag into a second
 * preferences file. All writes use apply, so they are committed asynchronously.
 */
package com.galdadex.offline.util

import android.content.Context

object MediaSelectionStore {
    /**
     * The media selections and the reload marker live in two separate files, so clearAll never
     * touches the marker.
     */
    private const val PREF = "jam_masjid_media_selection"
    private const val LIVE_PREF = "jam_masjid_admin_live_setting"

    private const val KEY_IMAGES = "selected_image_uris"
    private const val KEY_VIDEOS = "selected_video_uris"
    private const val KEY_QR_DONATION = "donation_qr_uri"

    private const val KEY_UPDATED_AT = "setting_updated_at"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"

    fun loadImageUris(context: Context): List<String> {
        val raw = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .getString(KEY_IMAGES, "")
            .orEmpty()

        return splitLines(raw)
    }

    fun loadVideoUris(context: Context): List<String> {
        val raw = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .getString(KEY_VIDEOS, "")
            .orEmpty()

        return splitLines(raw)
    }

    /**
     * A missing key yields an empty string, never null.
     */
    fun loadDonationQrUri(context: Context): String {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .getString(KEY_QR_DONATION, "")
            .orEmpty()
            .trim()
    }

    /**
     * Images come first, then videos, each tagged "IMAGE" or "VIDEO"; within each group the stored
     * order is kept.
     */
    fun loadMediaItems(context: Context): List<MediaItemSetting> {
        val images = loadImageUris(context).map {
            MediaItemSetting(it, "IMAGE")
        }

        val videos = loadVideoUris(context).map {
            MediaItemSetting(it, "VIDEO")
        }

        return images + videos
    }

    fun saveImageUris(context: Context, uris: List<String>) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_IMAGES, normalize(uris))
            .apply()

        // The marker is written only after the selection edit has been queued.
        markTvMainNeedReload(context)
    }

    fun saveVideoUris(context: Context, uris: List<String>) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_VIDEOS, normalize(uris))
            .apply()

        markTvMainNeedReload(context)
    }

    fun saveDonationQrUri(context: Context, uri: String) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_QR_DONATION, uri.trim())
            .apply()

        markTvMainNeedReload(context)
    }

    /**
     * This wipes every key in the selection file, QR URI included, then sets the reload marker
     * again.
     */
    fun clearAll(context: Context) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()

        markTvMainNeedReload(context)
    }

    fun markTvMainNeedReload(context: Context) {
        context.getSharedPreferences(LIVE_PREF, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }

    /**
     * For example [" a ", "", "a", "b"] becomes "a\nb"; an empty list becomes "", which loads back
     * as an empty list.
     */
    private fun normalize(uris: List<String>): String {
        return uris
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString("\n")
    }

    /**
     * lines() also splits on "\r\n" and "\r", so stored text with any line ending parses the same
     * way.
     */
    private fun splitLines(value: String): List<String> {
        return value
            .lines()
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
    }
}
