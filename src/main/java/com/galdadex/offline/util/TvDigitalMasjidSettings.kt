/*
 * Holds one immutable set of display settings for a mosque screen: the mosque's identity text,
 * manual prayer times with a per-prayer offset, iqomah values for the five main prayers, and local
 * image or video folders with slideshow options. Every parameter has a default, so an empty
 * constructor call already yields a complete configuration.
 */
package com.galdadex.offline.util

/**
 * Numbers such as offsets, iqomah values and the slideshow interval are kept as text, so whoever
 * reads them must parse them. Nothing here checks that they are numeric or that times follow the
 * HH:mm shape of the defaults. As a data class, one setting is changed with copy while the rest
 * are kept.
 */
data class TvDigitalMasjidSettings(
    val mosqueName: String = "MASJID",
    val mosqueAddress: String = "",
    val mosqueCity: String = "",
    val mosqueProvince: String = "",
    val mosqueTagline: String = "TV Digital Masjid",

    val useManualPrayerTimes: Boolean = true,
    val imsak: String = "04:31",
    val subuh: String = "04:41",
    val syuruq: String = "05:58",
    val dhuha: String = "06:25",
    val dzuhur: String = "12:17",
    val ashar: String = "15:39",
    val maghrib: String = "18:21",
    val isya: String = "19:34",

    val offsetImsak: String = "0",
    val offsetSubuh: String = "0",
    val offsetSyuruq: String = "0",
    val offsetDhuha: String = "0",
    val offsetDzuhur: String = "0",
    val offsetAshar: String = "0",
    val offsetMaghrib: String = "0",
    val offsetIsya: String = "0",

    val iqomahSubuh: String = "15",
    val iqomahDzuhur: String = "10",
    val iqomahAshar: String = "10",
    val iqomahMaghrib: String = "5",
    val iqomahIsya: String = "10",

    val mediaTitle: String = "MEDIA MASJID",
    val mediaSubtitle: String = "Foto atau video lokal dari setting admin",

    val mediaMode: String = "SLIDESHOW",

    // Path lokal di perangkat. Contoh: /storage/emulated/0/GaldaDex/gambar
    val imageFolderPath: String = "/storage/emulated/0/JamMasjid/gambar",
    val videoFolderPath: String = "/storage/emulated/0/JamMasjid/video",

    val slideshowIntervalSeconds: String = "10",
    val imageFitMode: String = "CROP",
    val showMediaCaption: Boolean = true
)
