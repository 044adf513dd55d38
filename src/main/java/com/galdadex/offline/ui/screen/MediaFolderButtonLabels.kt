/*
 * Button labels as RowScope lambdas for Material3 Button content slots, each with fixed text and
 * ExtraBold weight.
 */
package com.galdadex.offline.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The only label here with an explicit white color, so it does not follow the button's content
 * color; it is also larger at 17.sp.
 */
internal val backButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Kembali",
        color = Color.White,
        fontSize = 17.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

/**
 * Uses 16.sp and the inherited content color, like the clear label.
 */
internal val viewButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Lihat",
        fontSize = 16.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

/**
 * Styled the same as the view label so the two sit evenly in a row.
 */
internal val clearButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Kosongkan",
        fontSize = 16.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
