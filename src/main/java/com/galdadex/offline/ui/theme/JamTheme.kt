/*
 * Reads the ThemePalette currently provided through LocalThemePalette, so it can only be read from
 * composable code.
 */
package com.galdadex.offline.ui.theme

import androidx.compose.runtime.Composable

object JamTheme {

    val palette: ThemePalette
        @Composable
        get() = LocalThemePalette.current
}
