/*
 * Fixed Text labels typed as RowScope lambdas, so each fits a Material3 Button content slot
 * directly.
 */
package com.galdadex.offline.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * No color is set, so the text takes the enclosing button's content color.
 */
internal val saveSelectedCityButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Simpan Kota Terpilih",
        fontSize = 20.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

/**
 * Styled the same as the city label so the two save buttons match.
 */
internal val saveManualCoordinatesButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Simpan Koordinat Manual",
        fontSize = 20.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
