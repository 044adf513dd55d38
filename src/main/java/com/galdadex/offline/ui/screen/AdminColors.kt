/*
 * Fixed palette for the admin screens: a three-stop linear background gradient plus accent, danger
 * and soft-text colors, all held as constant vals that nothing here changes.
 */
package com.galdadex.offline.ui.screen

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object AdminColors {
    val backgroundGradient = Brush.linearGradient(
        colors = listOf(
            Color(0xFF020814),
            Color(0xFF082640),
            Color(0xFF000000)
        )
    )
    val cyan = Color(0xFF00D5FF)
    val gold = Color(0xFFFFD166)
    val green = Color(0xFF0B8F5A)
    val blue = Color(0xFF064B78)
    val danger = Color(0xFFFF6B6B)
    val textSoft = Color(0xFFD7E9F7)
}
