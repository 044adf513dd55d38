/*
 * Resolves a theme key to a palette and exposes it in two forms: a Material 3 colour scheme for
 * standard components, and the raw palette through LocalThemePalette for custom drawing. Content
 * must sit inside AppTheme to see the chosen palette. Outside it, the static local yields
 * PremiumBlue. The Modifier extensions and the two box composables paint screens and rounded
 * panels from palette colours.
 */
package com.galdadex.offline.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Being static, a new palette recomposes the whole provided subtree rather than only readers of
 * current.
 */
val LocalThemePalette = staticCompositionLocalOf { ThemePalettes.PremiumBlue }

@Composable
fun AppTheme(
    selectedTheme: String = ThemeSetting.PREMIUM_BLUE.key,
    content: @Composable () -> Unit
) {
    val palette = ThemePalettes.fromKey(selectedTheme)
    // Light palettes get white text on primary and tertiary, and dark ones get black. onSecondary
    // is white in both.
    val colorScheme = if (palette.isLight) {
        lightColorScheme(
            primary = palette.primary,
            onPrimary = Color.White,
            secondary = palette.secondary,
            onSecondary = Color.White,
            tertiary = palette.accent,
            onTertiary = Color.White,
            background = palette.screenBackground,
            onBackground = palette.textPrimary,
            surface = palette.panelStrong,
            onSurface = palette.textPrimary,
            error = palette.danger
        )
    } else {
        darkColorScheme(
            primary = palette.primary,
            onPrimary = Color.Black,
            secondary = palette.secondary,
            onSecondary = Color.White,
            tertiary = palette.accent,
            onTertiary = Color.Black,
            background = palette.screenBackground,
            onBackground = palette.textPrimary,
            surface = palette.panelStrong,
            onSurface = palette.textPrimary,
            error = palette.danger
        )
    }

    // The palette is provided around MaterialTheme, so content sees both the local and the scheme.
    // Typography reuses the enclosing theme's, so only colours change.
    CompositionLocalProvider(LocalThemePalette provides palette) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = MaterialTheme.typography,
            content = content
        )
    }
}

@Composable
fun GaldaDexOfflineTheme(
    selectedTheme: String = ThemeSetting.PREMIUM_BLUE.key,
    content: @Composable () -> Unit
) {
    AppTheme(selectedTheme = selectedTheme, content = content)
}

fun Modifier.jamScreenBackground(palette: ThemePalette): Modifier {
    // Paints palette.background, not the screenBackground given to the colour scheme.
    return background(palette.background)
}

fun Modifier.jamTransparentPanel(
    palette: ThemePalette,
    radius: Dp = 24.dp,
    borderWidth: Dp = 1.dp
): Modifier {
    val shape = RoundedCornerShape(radius)
    // Fill and border share one shape, so the fill is clipped to the rounded corners and the
    // border is drawn over its edge.
    return background(palette.panel, shape).border(borderWidth, palette.border, shape)
}

@Composable
fun ThemedBackgroundBox(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val palette = JamTheme.palette
    Box(modifier = modifier.background(palette.background)) {
        content()
    }
}

@Composable
fun TransparentThemePanel(
    modifier: Modifier = Modifier,
    radius: Dp = 24.dp,
    content: @Composable () -> Unit
) {
    val palette = JamTheme.palette
    // The border width stays at jamTransparentPanel's 1.dp default.
    Box(modifier = modifier.jamTransparentPanel(palette, radius)) {
        content()
    }
}
