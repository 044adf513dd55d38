/*
 * Immutable template colour strings with defaults; the panel entries use eight hex digits, so they
 * include an alpha part, and cornerMode is a plain string setting.
 */
package com.galdadex.offline.util

data class TemplateStyleSettings(
    val background1: String = "#020814",
    val background2: String = "#061A2D",
    val background3: String = "#00040A",

    val panel: String = "#AA061A2D",
    val panelDark: String = "#CC020814",
    val blueStrong: String = "#064B78",

    val cyan: String = "#00D5FF",
    val gold: String = "#FFD166",

    val activeStart: String = "#F59E0B",
    val activeEnd: String = "#EA580C",

    val textSoft: String = "#D7E9F7",

    val cornerMode: String = "KOTAK"
)
