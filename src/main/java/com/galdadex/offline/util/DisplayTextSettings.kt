/*
 * Holds the text shown on screen for media, countdown, iqomah, cash info and announcements, with
 * Indonesian defaults so a complete settings object can be built with no arguments.
 */
package com.galdadex.offline.util

/**
 * As a data class it gains equals and copy, so copy(runningText = ...) changes one field and keeps
 * all the others.
 */
data class DisplayTextSettings(
    val mediaTitle: String = "MEDIA MASJID",
    val mediaSubtitle: String = "Foto atau video lokal dari setting admin",
    val countdownTitle: String = "Menuju Waktu Sholat",
    val iqomahTemplate: String = "Iqomah: {menit} menit setelah adzan",
    val cashLabel: String = "INFO KAS",
    val cashText: String = "Saldo kas masjid",
    val cashSuffix: String = "Terima kasih kepada seluruh jamaah.",
    val announcementLabel: String = "PENGUMUMAN",
    val runningText: String = "Selamat datang di masjid. Mohon luruskan dan rapatkan shaf.",
    val announcementText: String = "Jaga kebersihan masjid, matikan suara HP, dan ikuti arahan pengurus masjid.",
    val bottomSeparator: String = " | ",
    val customHijriText: String = "",
    val showCashAmount: Boolean = true
)
