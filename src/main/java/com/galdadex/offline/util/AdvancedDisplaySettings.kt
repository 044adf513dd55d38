/*
 * Keeps the display, alert, Hijri and local-server settings, with defaults, and turns the numeric
 * ones into bounded numbers. Each accessor parses its text field, clamps the value to a fixed
 * range, and falls back to the default when parsing fails.
 */
package com.galdadex.offline.util

/**
 * Numeric settings are held as text and only the accessors below parse and clamp them, so reading
 * a field directly gives an unchecked value.
 */
data class AdvancedDisplaySettings(
    val preAdzanCountdownEnabled: Boolean = true,
    val preAdzanCountdownSeconds: String = "300",
    val adzanAlertSeconds: String = "8",

    val countdownSmallEnabled: Boolean = true,
    val countdownSmallLabel: String = "Menuju waktu sholat",

    val clockTextSp: String = "48",
    val mosqueTextSp: String = "35",
    val addressTextSp: String = "17",
    val dateTextSp: String = "16",
    val hijriTextSp: String = "16",
    val countdownTextSp: String = "58",

    val clockFont: String = "SANS",
    val mosqueFont: String = "SANS",
    val dateFont: String = "SANS",

    val textStyle: String = "BOLD",


    val autoHijriEnabled: Boolean = true,
    val hijriOffsetDays: String = "0",

    val localSettingServerEnabled: Boolean = false,
    val localSettingServerPort: String = "8080",
    val localSettingServerPin: String = "123456"
) {
    /**
     * For example, "10" becomes 30, "5000" becomes 3600, and "abc" or "" gives 300.
     */
    fun preAdzanSecondsInt(): Int = preAdzanCountdownSeconds.toIntOrNull()?.coerceIn(30, 3600) ?: 300
    fun alertSecondsInt(): Int = adzanAlertSeconds.toIntOrNull()?.coerceIn(1, 60) ?: 8
    /**
     * For example, "80" becomes 1024.
     */
    fun portInt(): Int = localSettingServerPort.toIntOrNull()?.coerceIn(1024, 65000) ?: 8080

    /**
     * Decimals such as "48.5" parse as they are, and "200" is cut to 120.
     */
    fun clockSpFloat(): Float = clockTextSp.toFloatOrNull()?.coerceIn(18f, 120f) ?: 48f
    fun mosqueSpFloat(): Float = mosqueTextSp.toFloatOrNull()?.coerceIn(14f, 90f) ?: 35f
    fun addressSpFloat(): Float = addressTextSp.toFloatOrNull()?.coerceIn(10f, 60f) ?: 17f
    fun dateSpFloat(): Float = dateTextSp.toFloatOrNull()?.coerceIn(10f, 60f) ?: 16f
    fun hijriSpFloat(): Float = hijriTextSp.toFloatOrNull()?.coerceIn(10f, 60f) ?: 16f
    fun countdownSpFloat(): Float = countdownTextSp.toFloatOrNull()?.coerceIn(24f, 140f) ?: 58f
}
