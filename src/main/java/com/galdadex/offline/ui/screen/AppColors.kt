/*
 * Holds one app-wide, mutable set of screen colors and corner radii that screens read directly.
 * applyStyle overwrites every color and all three radii from a template style.
 * applyBrightTemplateFromPrefs overwrites only the colors, from stored preferences. So whichever
 * of the two runs last decides the colors, while the radii come from applyStyle alone. textOn,
 * onPanelText and accentOnPanel derive readable foreground colors from the current panel color,
 * and every string parse falls back to a fixed color on bad input.
 */
package com.galdadex.offline.ui.screen

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.galdadex.offline.util.TemplateStyleSettings

/*
 * Shared screen colors and corner sizes; updated from a template style
 * or from the bright template stored in preferences.
 */
internal object AppColors {
    /**
     * Starting colors equal the values the bright template seeds into preferences, so screens
     * drawn before any apply call already match it. These are plain vars, not Compose state, so a
     * change appears only where a field is read again.
     */
    var background = Color(0xFFF7F1E8)
    var background2 = Color(0xFFF7F1E8)
    var background3 = Color(0xFFF7F1E8)

    var panel = Color(0xFFFFFFFF)
    var panelDark = Color(0xFFFFFFFF)

    var blueStrong = Color(0xFF0053B8)
    var cyan = Color(0xFFE20D18)
    var gold = Color(0xFF111111)

    var activeStart = Color(0xFFE72BCF)
    var activeEnd = Color(0xFFE72BCF)

    var textSoft = Color(0xFF111111)

    /**
     * These radii stay in use until applyStyle runs. They match none of its three modes, and the
     * preferences path never changes them.
     */
    var cornerLarge = 10f
    var cornerMedium = 8f
    var cornerSmall = 6f

    fun applyStyle(style: TemplateStyleSettings) {
        background = parseColorOrDefault(style.background1, Color(0xFF020814))
        background2 = parseColorOrDefault(style.background2, Color(0xFF061A2D))
        background3 = parseColorOrDefault(style.background3, Color(0xFF00040A))

        panel = parseColorOrDefault(style.panel, Color(0xAA061A2D))
        panelDark = parseColorOrDefault(style.panelDark, Color(0xCC020814))

        blueStrong = parseColorOrDefault(style.blueStrong, Color(0xFF064B78))
        cyan = parseColorOrDefault(style.cyan, Color(0xFF00D5FF))
        gold = parseColorOrDefault(style.gold, Color(0xFFFFD166))

        activeStart = parseColorOrDefault(style.activeStart, Color(0xFF00A6FF))
        activeEnd = parseColorOrDefault(style.activeEnd, Color(0xFF064B78))
        textSoft = parseColorOrDefault(style.textSoft, Color(0xFFD7E9F7))

        // The mode is upper-cased first, so "kotak" and "Kotak" both pick the smallest radii
        // (8/6/4). "BULAT" picks the largest (28/20/14), and any other value gets 16/12/8.
        val mode = style.cornerMode.uppercase()
        when (mode) {
            "KOTAK" -> {
                cornerLarge = 8f
                cornerMedium = 6f
                cornerSmall = 4f
            }
            "BULAT" -> {
                cornerLarge = 28f
                cornerMedium = 20f
                cornerSmall = 14f
            }
            else -> {
                cornerLarge = 16f
                cornerMedium = 12f
                cornerSmall = 8f
            }
        }
    }

    fun applyBrightTemplateFromPrefs(context: Context) {
        val prefs = context.getSharedPreferences("jam_masjid_light_template", Context.MODE_PRIVATE)

        // On first run only, this seeds the enabled flag and every color key, so later reads find
        // stored values rather than the getString defaults.
        if (!prefs.contains("brightTemplateEnabled")) {
            prefs.edit()
                .putBoolean("brightTemplateEnabled", true)
                .putString("lightBackground1", "#F7F1E8")
                .putString("lightBackground2", "#F7F1E8")
                .putString("lightBackground3", "#F7F1E8")
                .putString("lightPanel", "#FFFFFFFF")
                .putString("lightPanelDark", "#FFFFFFFF")
                .putString("lightBlueStrong", "#0053B8")
                .putString("lightCyan", "#E20D18")
                .putString("lightGold", "#111111")
                .putString("lightActiveStart", "#E72BCF")
                .putString("lightActiveEnd", "#E72BCF")
                .putString("lightTextSoft", "#111111")
                .apply()
        }

        // When the template is disabled, this returns before any field is touched, leaving
        // whatever applyStyle or the initial values set.
        if (!prefs.getBoolean("brightTemplateEnabled", true)) return

        background = parseColorOrDefault(
            prefs.getString("lightBackground1", "#F7F1E8").orEmpty(),
            Color(0xFFF7F1E8)
        )
        background2 = parseColorOrDefault(
            prefs.getString("lightBackground2", "#F7F1E8").orEmpty(),
            Color(0xFFF7F1E8)
        )
        background3 = parseColorOrDefault(
            prefs.getString("lightBackground3", "#F7F1E8").orEmpty(),
            Color(0xFFF7F1E8)
        )

        panel = parseColorOrDefault(
            prefs.getString("lightPanel", "#EEFFFFFF").orEmpty(),
            Color(0xEEFFFFFF)
        )
        panelDark = parseColorOrDefault(
            prefs.getString("lightPanelDark", "#E6F8FBFF").orEmpty(),
            Color(0xE6F8FBFF)
        )

        blueStrong = parseColorOrDefault(
            prefs.getString("lightBlueStrong", "#0053B8").orEmpty(),
            Color(0xFF0053B8)
        )
        cyan = parseColorOrDefault(
            prefs.getString("lightCyan", "#E20D18").orEmpty(),
            Color(0xFFE20D18)
        )
        gold = parseColorOrDefault(
            prefs.getString("lightGold", "#111111").orEmpty(),
            Color(0xFF111111)
        )

        activeStart = parseColorOrDefault(
            prefs.getString("lightActiveStart", "#E72BCF").orEmpty(),
            Color(0xFFE72BCF)
        )
        activeEnd = parseColorOrDefault(
            prefs.getString("lightActiveEnd", "#E72BCF").orEmpty(),
            Color(0xFFE72BCF)
        )
        textSoft = parseColorOrDefault(
            prefs.getString("lightTextSoft", "#111111").orEmpty(),
            Color(0xFF111111)
        )
    }

    /**
     * Picks dark or white text from the weighted luminance of the RGB channels. For example, white
     * (1,1,1) scores 0.299+0.587+0.114=1.0, which is above 0.58, so it gets dark text; pure blue
     * (0,0,1) scores 0.114, so it gets white.
     */
    fun textOn(color: Color): Color {
        val brightness = (color.red * 0.299f) + (color.green * 0.587f) + (color.blue * 0.114f)
        return when {
            // Alpha is checked first, so a mostly transparent color returns white whatever its
            // brightness.
            color.alpha < 0.25f -> Color.White
            brightness > 0.58f -> Color(0xFF111827)
            else -> Color(0xFFFFFFFF)
        }
    }

    fun onPanelText(): Color = textOn(panelDark)

    /**
     * Relies on textOn returning exactly the dark text color for a bright panel; in that case the
     * blue accent is used, otherwise the other fixed accent.
     */
    fun accentOnPanel(): Color {
        return if (textOn(panelDark) == Color(0xFF111827)) Color(0xFF0053B8) else Color(0xFFFFD166)
    }

    /**
     * Trims before parsing. Any exception from Android's parseColor, such as an unknown name or
     * malformed hex, yields the fallback instead of propagating.
     */
    private fun parseColorOrDefault(value: String, fallback: Color): Color {
        return try {
            Color(android.graphics.Color.parseColor(value.trim()))
        } catch (_: Throwable) {
            fallback
        }
    }
}
