/*
 * Defines one fixed ThemePalette for each ThemeSetting and turns either a setting or a key string
 * into one of them. fromKey goes through ThemeSetting.fromKey and then fromSetting, so every
 * input, including null, ends on one of the five palettes. The palettes are built once, when the
 * object is first accessed, and the same instances are returned on every call.
 */
package com.galdadex.offline.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object ThemePalettes {

    /**
     * Colors are ARGB hex, with alpha as the first byte, so panel 0xAA000000 is black at 170/255,
     * about 67% opacity, and the background gradient shows through it.
     */
    val PremiumBlue = ThemePalette(
        setting = ThemeSetting.PREMIUM_BLUE,
        background = Brush.linearGradient(
            listOf(
                Color(0xFF020814),
                Color(0xFF082640),
                Color(0xFF000000)
            )
        ),
        screenBackground = Color(0xFF020814),
        panel = Color(0xAA000000),
        panelStrong = Color(0xDD000000),
        panelSoft = Color(0x66061A2D),
        primary = Color(0xFF00D5FF),
        secondary = Color(0xFF064B78),
        accent = Color(0xFFFFD166),
        textPrimary = Color.White,
        textSecondary = Color(0xFFD7E9F7),
        textMuted = Color(0xFF9DB4C8),
        danger = Color(0xFFFF6B6B),
        success = Color(0xFF0B8F5A),
        border = Color(0x3300D5FF),
        isLight = false
    )

    /**
     * Laid out like PremiumBlue, and border reuses primary's RGB at alpha 0x33, which is 51/255 or
     * about 20%.
     */
    val GreenMosque = ThemePalette(
        setting = ThemeSetting.GREEN_MOSQUE,
        background = Brush.linearGradient(
            listOf(
                Color(0xFF00140E),
                Color(0xFF064E3B),
                Color(0xFF000000)
            )
        ),
        screenBackground = Color(0xFF00140E),
        panel = Color(0xAA000000),
        panelStrong = Color(0xDD000000),
        panelSoft = Color(0x6606312A),
        primary = Color(0xFF34D399),
        secondary = Color(0xFF047857),
        accent = Color(0xFFFFD166),
        textPrimary = Color.White,
        textSecondary = Color(0xFFD1FAE5),
        textMuted = Color(0xFFA7F3D0),
        danger = Color(0xFFFF6B6B),
        success = Color(0xFF10B981),
        border = Color(0x3334D399),
        isLight = false
    )

    /**
     * The panels are more opaque here than in the blue and green palettes (0xB3 and 0xE6 against
     * 0xAA and 0xDD), and border alpha rises to 0x55.
     */
    val DarkGold = ThemePalette(
        setting = ThemeSetting.DARK_GOLD,
        background = Brush.linearGradient(
            listOf(
                Color(0xFF090600),
                Color(0xFF3A2600),
                Color(0xFF000000)
            )
        ),
        screenBackground = Color(0xFF090600),
        panel = Color(0xB3000000),
        panelStrong = Color(0xE6000000),
        panelSoft = Color(0x663A2600),
        primary = Color(0xFFFFD166),
        secondary = Color(0xFF8B5A00),
        accent = Color(0xFFFFF3B0),
        textPrimary = Color.White,
        textSecondary = Color(0xFFFFE8A3),
        textMuted = Color(0xFFD6B56D),
        danger = Color(0xFFFF6B6B),
        success = Color(0xFF0B8F5A),
        border = Color(0x55FFD166),
        isLight = false
    )

    /**
     * This is the only palette here with isLight true: its panels are translucent white and its
     * text colors are dark slate instead of white.
     */
    val WhiteClean = ThemePalette(
        setting = ThemeSetting.WHITE_CLEAN,
        background = Brush.linearGradient(
            listOf(
                Color(0xFFF8FAFC),
                Color(0xFFE0F2FE),
                Color(0xFFFFFFFF)
            )
        ),
        screenBackground = Color(0xFFF8FAFC),
        panel = Color(0xCCFFFFFF),
        panelStrong = Color(0xF2FFFFFF),
        panelSoft = Color(0xB3E0F2FE),
        primary = Color(0xFF0369A1),
        secondary = Color(0xFF0F766E),
        accent = Color(0xFFB45309),
        textPrimary = Color(0xFF0F172A),
        textSecondary = Color(0xFF1E293B),
        textMuted = Color(0xFF475569),
        danger = Color(0xFFB91C1C),
        success = Color(0xFF047857),
        border = Color(0x330369A1),
        isLight = true
    )

    /**
     * The gradient starts at pure black and ends on a dark brown, whereas the other dark palettes
     * put black as their last stop.
     */
    val KaabaBlack = ThemePalette(
        setting = ThemeSetting.KAABA_BLACK,
        background = Brush.linearGradient(
            listOf(
                Color(0xFF000000),
                Color(0xFF111111),
                Color(0xFF2A1C00)
            )
        ),
        screenBackground = Color(0xFF000000),
        panel = Color(0xB3000000),
        panelStrong = Color(0xEE000000),
        panelSoft = Color(0x662A1C00),
        primary = Color(0xFFFFD166),
        secondary = Color(0xFF1F2937),
        accent = Color(0xFFFFF3B0),
        textPrimary = Color.White,
        textSecondary = Color(0xFFFDE68A),
        textMuted = Color(0xFFD6B56D),
        danger = Color(0xFFFF6B6B),
        success = Color(0xFF0B8F5A),
        border = Color(0x66FFD166),
        isLight = false
    )

    /**
     * The when has no else branch, so every ThemeSetting entry needs its own branch here, and
     * adding an entry without a palette stops the build.
     */
    fun fromSetting(setting: ThemeSetting): ThemePalette {
        return when (setting) {
            ThemeSetting.PREMIUM_BLUE -> PremiumBlue
            ThemeSetting.GREEN_MOSQUE -> GreenMosque
            ThemeSetting.DARK_GOLD -> DarkGold
            ThemeSetting.WHITE_CLEAN -> WhiteClean
            ThemeSetting.KAABA_BLACK -> KaabaBlack
        }
    }

    /**
     * Matching is exact on key and never on title, so fromKey("dark_gold") gives DarkGold, while
     * fromKey("Dark Gold") and fromKey(null) both give PremiumBlue.
     */
    fun fromKey(key: String?): ThemePalette {
        return fromSetting(ThemeSetting.fromKey(key))
    }
}
