/*
 * Holds one complete set of theme colors plus a background brush, tagged with the ThemeSetting it
 * was built for.
 */
package com.galdadex.offline.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * isLight is true where the text colors are dark over a light background, as in WhiteClean, and
 * false for the dark palettes.
 */
data class ThemePalette(
    val setting: ThemeSetting,
    val background: Brush,
    val screenBackground: Color,
    val panel: Color,
    val panelStrong: Color,
    val panelSoft: Color,
    val primary: Color,
    val secondary: Color,
    val accent: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val danger: Color,
    val success: Color,
    val border: Color,
    val isLight: Boolean
)
