/*
 * Holds one on-screen element's layout as raw strings and parses them into numbers, so text that
 * fails to parse falls back to a default instead of throwing.
 */
package com.galdadex.offline.util

data class VisualLayoutElementSettings(
    val id: String,
    val label: String,
    val visible: Boolean = true,
    val customText: String = "",
    val x: String = "0",
    val y: String = "0",
    val scale: String = "1.0",
    val rotation: String = "0",
    val textColor: String = "#FFFFFF",
    val backgroundColor: String = "#99000000",
    val alpha: String = "1.0",
    val corner: String = "16",
    val fontWeight: String = "BOLD"
) {
    fun xFloat(): Float = x.toFloatOrNull() ?: 0f
    fun yFloat(): Float = y.toFloatOrNull() ?: 0f
    /**
     * Parsed values are also clamped, so scale "9" gives 4f, and a blank or non-numeric scale
     * gives 1f.
     */
    fun scaleFloat(): Float = (scale.toFloatOrNull() ?: 1f).coerceIn(0.2f, 4f)
    fun rotationFloat(): Float = (rotation.toFloatOrNull() ?: 0f).coerceIn(-360f, 360f)
    fun alphaFloat(): Float = (alpha.toFloatOrNull() ?: 1f).coerceIn(0f, 1f)
    fun cornerFloat(): Float = (corner.toFloatOrNull() ?: 16f).coerceIn(0f, 80f)
}
