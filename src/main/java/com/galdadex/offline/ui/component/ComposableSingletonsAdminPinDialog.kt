package com.galdadex.offline.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Suppress("detekt.ComplexMethod", "detekt.LongMethod")
internal object ComposableSingletonsAdminPinDialog {
    @JvmField
    val emptyContentFirst: @Composable () -> Unit = {}

    @JvmField
    val emptyContentSecond: @Composable () -> Unit = {}

    /**
     * The title spans the full width so the centred text is centred in the dialog.
     */
    @JvmField
    val title: @Composable () -> Unit = {
        Text(
            text = "Masuk Admin",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFFFFD166),
            fontSize = 30.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center
        )
    }

    @JvmField
    val pinLabel: @Composable () -> Unit = { Text("PIN Admin") }
}
