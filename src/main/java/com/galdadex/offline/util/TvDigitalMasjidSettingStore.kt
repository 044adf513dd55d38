/*
 * Keeps the mosque identity, prayer times, per-prayer offsets, iqomah minutes and media options in
 * one private SharedPreferences file, all as strings except two booleans. load fills gaps from a
 * default TvDigitalMasjidSettings. save writes every field unchecked and then sets the shared
 * reload flag and timestamp, and reset is save with the defaults. Number-like fields stay text
 * until offsetMinutesFor parses an offset; iqomahMinutesFor returns its text as stored, so callers
 * do any parsing.
 */
package com.galdadex.offline.util

import android.content.Context

object TvDigitalMasjidSettingStore {
    private const val PREF = "jam_masjid_full_tv_digital_setting"
    /**
     * Shared with TemplateStyleStore: both stores write the same flag and timestamp keys into this
     * one file.
     */
    private const val ADMIN_LIVE_PREF = "jam_masjid_admin_live_setting"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"
    private const val KEY_SETTING_UPDATED_AT = "setting_updated_at"

    fun load(context: Context): TvDigitalMasjidSettings {
        val p = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val d = TvDigitalMasjidSettings()
        // Most strings pass through ifBlank, so an empty stored value reverts to the default. The
        // address, city and province fields skip that step and may load as empty; they fall to an
        // empty string only when getString yields null.
        return TvDigitalMasjidSettings(
            mosqueName = p.getString("mosqueName", d.mosqueName)?.ifBlank { d.mosqueName } ?: d.mosqueName,
            mosqueAddress = p.getString("mosqueAddress", d.mosqueAddress) ?: "",
            mosqueCity = p.getString("mosqueCity", d.mosqueCity) ?: "",
            mosqueProvince = p.getString("mosqueProvince", d.mosqueProvince) ?: "",
            mosqueTagline = p.getString("mosqueTagline", d.mosqueTagline)?.ifBlank { d.mosqueTagline } ?: d.mosqueTagline,

            useManualPrayerTimes = p.getBoolean("useManualPrayerTimes", d.useManualPrayerTimes),
            imsak = p.getString("imsak", d.imsak)?.ifBlank { d.imsak } ?: d.imsak,
            subuh = p.getString("subuh", d.subuh)?.ifBlank { d.subuh } ?: d.subuh,
            syuruq = p.getString("syuruq", d.syuruq)?.ifBlank { d.syuruq } ?: d.syuruq,
            dhuha = p.getString("dhuha", d.dhuha)?.ifBlank { d.dhuha } ?: d.dhuha,
            dzuhur = p.getString("dzuhur", d.dzuhur)?.ifBlank { d.dzuhur } ?: d.dzuhur,
            ashar = p.getString("ashar", d.ashar)?.ifBlank { d.ashar } ?: d.ashar,
            maghrib = p.getString("maghrib", d.maghrib)?.ifBlank { d.maghrib } ?: d.maghrib,
            isya = p.getString("isya", d.isya)?.ifBlank { d.isya } ?: d.isya,

            offsetImsak = p.getString("offsetImsak", d.offsetImsak)?.ifBlank { d.offsetImsak } ?: d.offsetImsak,
            offsetSubuh = p.getString("offsetSubuh", d.offsetSubuh)?.ifBlank { d.offsetSubuh } ?: d.offsetSubuh,
            offsetSyuruq = p.getString("offsetSyuruq", d.offsetSyuruq)?.ifBlank { d.offsetSyuruq } ?: d.offsetSyuruq,
            offsetDhuha = p.getString("offsetDhuha", d.offsetDhuha)?.ifBlank { d.offsetDhuha } ?: d.offsetDhuha,
            offsetDzuhur = p.getString("offsetDzuhur", d.offsetDzuhur)?.ifBlank { d.offsetDzuhur } ?: d.offsetDzuhur,
            offsetAshar = p.getString("offsetAshar", d.offsetAshar)?.ifBlank { d.offsetAshar } ?: d.offsetAshar,
            offsetMaghrib = p.getString("offsetMaghrib", d.offsetMaghrib)?.ifBlank { d.offsetMaghrib } ?: d.offsetMaghrib,
            offsetIsya = p.getString("offsetIsya", d.offsetIsya)?.ifBlank { d.offsetIsya } ?: d.offsetIsya,

            iqomahSubuh = p.getString("iqomahSubuh", d.iqomahSubuh)?.ifBlank { d.iqomahSubuh } ?: d.iqomahSubuh,
            iqomahDzuhur = p.getString("iqomahDzuhur", d.iqomahDzuhur)?.ifBlank { d.iqomahDzuhur } ?: d.iqomahDzuhur,
            iqomahAshar = p.getString("iqomahAshar", d.iqomahAshar)?.ifBlank { d.iqomahAshar } ?: d.iqomahAshar,
            iqomahMaghrib = p.getString("iqomahMaghrib", d.iqomahMaghrib)?.ifBlank { d.iqomahMaghrib } ?: d.iqomahMaghrib,
            iqomahIsya = p.getString("iqomahIsya", d.iqomahIsya)?.ifBlank { d.iqomahIsya } ?: d.iqomahIsya,

            mediaTitle = p.getString("mediaTitle", d.mediaTitle)?.ifBlank { d.mediaTitle } ?: d.mediaTitle,
            mediaSubtitle = p.getString("mediaSubtitle", d.mediaSubtitle)?.ifBlank { d.mediaSubtitle } ?: d.mediaSubtitle,
            mediaMode = p.getString("mediaMode", d.mediaMode)?.ifBlank { d.mediaMode } ?: d.mediaMode,
            imageFolderPath = p.getString("imageFolderPath", d.imageFolderPath)?.ifBlank { d.imageFolderPath } ?: d.imageFolderPath,
            videoFolderPath = p.getString("videoFolderPath", d.videoFolderPath)?.ifBlank { d.videoFolderPath } ?: d.videoFolderPath,
            slideshowIntervalSeconds = p.getString("slideshowIntervalSeconds", d.slideshowIntervalSeconds)?.ifBlank { d.slideshowIntervalSeconds } ?: d.slideshowIntervalSeconds,
            imageFitMode = p.getString("imageFitMode", d.imageFitMode)?.ifBlank { d.imageFitMode } ?: d.imageFitMode,
            showMediaCaption = p.getBoolean("showMediaCaption", d.showMediaCaption)
        )
    }

    /**
     * No trimming or validation happens here. A blank name or time is written as given and
     * replaced by the default only on the next load, while blank address fields stay blank.
     */
    fun save(context: Context, s: TvDigitalMasjidSettings) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit()
            .putString("mosqueName", s.mosqueName)
            .putString("mosqueAddress", s.mosqueAddress)
            .putString("mosqueCity", s.mosqueCity)
            .putString("mosqueProvince", s.mosqueProvince)
            .putString("mosqueTagline", s.mosqueTagline)

            .putBoolean("useManualPrayerTimes", s.useManualPrayerTimes)
            .putString("imsak", s.imsak)
            .putString("subuh", s.subuh)
            .putString("syuruq", s.syuruq)
            .putString("dhuha", s.dhuha)
            .putString("dzuhur", s.dzuhur)
            .putString("ashar", s.ashar)
            .putString("maghrib", s.maghrib)
            .putString("isya", s.isya)

            .putString("offsetImsak", s.offsetImsak)
            .putString("offsetSubuh", s.offsetSubuh)
            .putString("offsetSyuruq", s.offsetSyuruq)
            .putString("offsetDhuha", s.offsetDhuha)
            .putString("offsetDzuhur", s.offsetDzuhur)
            .putString("offsetAshar", s.offsetAshar)
            .putString("offsetMaghrib", s.offsetMaghrib)
            .putString("offsetIsya", s.offsetIsya)

            .putString("iqomahSubuh", s.iqomahSubuh)
            .putString("iqomahDzuhur", s.iqomahDzuhur)
            .putString("iqomahAshar", s.iqomahAshar)
            .putString("iqomahMaghrib", s.iqomahMaghrib)
            .putString("iqomahIsya", s.iqomahIsya)

            .putString("mediaTitle", s.mediaTitle)
            .putString("mediaSubtitle", s.mediaSubtitle)
            .putString("mediaMode", s.mediaMode)
            .putString("imageFolderPath", s.imageFolderPath)
            .putString("videoFolderPath", s.videoFolderPath)
            .putString("slideshowIntervalSeconds", s.slideshowIntervalSeconds)
            .putString("imageFitMode", s.imageFitMode)
            .putBoolean("showMediaCaption", s.showMediaCaption)
            .apply()
        // Sets the reload flag even when nothing changed, since save does not compare the new
        // values with the stored ones.
        markTvMainNeedReload(context)
    }

    /**
     * Writes the defaults through save, so it also sets the reload flag. It does not clear the
     * preferences file, so any keys outside this field list would remain.
     */
    fun reset(context: Context) {
        save(context, TvDigitalMasjidSettings())
    }

    /**
     * Both entries go into one apply, so the timestamp and the flag are written together; nothing
     * in this object clears the flag.
     */
    fun markTvMainNeedReload(context: Context) {
        context.getSharedPreferences(ADMIN_LIVE_PREF, Context.MODE_PRIVATE).edit()
            .putLong(KEY_SETTING_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }

    // Unknown prayer names and non-numeric offsets yield 0.
    fun offsetMinutesFor(settings: TvDigitalMasjidSettings, prayerName: String): Int {
        // lowercase() is locale-independent, so "Dzuhur" and "ZUHUR" both reach the dzuhur branch.
        // toIntOrNull accepts a sign but no spaces or decimals, so "-2" gives -2, while " 3" and
        // "2.5" give 0.
        return when (prayerName.lowercase()) {
            "imsak" -> settings.offsetImsak.toIntOrNull() ?: 0
            "subuh" -> settings.offsetSubuh.toIntOrNull() ?: 0
            "syuruq", "terbit" -> settings.offsetSyuruq.toIntOrNull() ?: 0
            "dhuha" -> settings.offsetDhuha.toIntOrNull() ?: 0
            "dzuhur", "zuhur" -> settings.offsetDzuhur.toIntOrNull() ?: 0
            "ashar" -> settings.offsetAshar.toIntOrNull() ?: 0
            "maghrib" -> settings.offsetMaghrib.toIntOrNull() ?: 0
            "isya" -> settings.offsetIsya.toIntOrNull() ?: 0
            else -> 0
        }
    }

    /**
     * Returns the stored text unparsed, after the same lowercase step, so "Maghrib" returns
     * iqomahMaghrib. Only these five names match: "imsak", "syuruq", "dhuha" and the aliases
     * "terbit" and "zuhur" that offsetMinutesFor accepts all get the literal "10".
     */
    fun iqomahMinutesFor(settings: TvDigitalMasjidSettings, prayerName: String): String {
        return when (prayerName.lowercase()) {
            "subuh" -> settings.iqomahSubuh
            "dzuhur" -> settings.iqomahDzuhur
            "ashar" -> settings.iqomahAshar
            "maghrib" -> settings.iqomahMaghrib
            "isya" -> settings.iqomahIsya
            else -> "10"
        }
    }
}
