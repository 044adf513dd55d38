/*
 * Location setup button labels, each a RowScope lambda with fixed text in 20.sp ExtraBold for a
 * Material3 Button slot.
 */
package com.galdadex.offline.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * No color is given, so the text follows the button's content color, including any disabled tint.
 */
internal val retryLocationButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Coba Ambil Lokasi",
        fontSize = 20.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

/**
 * Same style as the retry label, so the buttons differ only in text.
 */
internal val saveAutoLocationButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Simpan Lokasi Otomatis",
        fontSize = 20.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}

/**
 * Same 20.sp ExtraBold style as the other location setup labels.
 */
internal val chooseManualLocationButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "Pilih Lokasi Manual",
        fontSize = 20.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}
