/*
 * Holds fixed composable lambdas for a dialog's slot parameters: two that compose nothing for the
 * button slots, a large gold title in heavy weight, and a plain label for the PIN field. As object
 * properties they are created once, so every caller and every recomposition gets the same lambda
 * instances.
 */
package com.galdadex.offline.ui.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * Slot contents for the admin PIN dialog: its empty button slots, its title and the PIN field label.
 */
internal object AdminPinDialogSlots {
    /**
     * Composes nothing, so a button slot given this lambda stays empty.
     */
    val emptyConfirmButton: @Composable () -> Unit = {}

    val emptyDismissButton: @Composable () -> Unit = {}

    /**
     * The title spans the full width so the centred text is centred in the dialog.
     */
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

    /**
     * Plain label text with the theme's default style, unlike the styled title above.
     */
    val pinLabel: @Composable () -> Unit = { Text("PIN Admin") }
}
