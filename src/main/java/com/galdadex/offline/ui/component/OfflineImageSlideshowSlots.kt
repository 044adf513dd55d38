/*
 * Supplies the composable that draws one slideshow bitmap over all the space its parent gives it.
 * ContentScale.Crop scales the image to cover that area and cuts off whatever overflows, so no
 * bars are left. The null contentDescription leaves the image out of accessibility announcements.
 */
package com.galdadex.offline.ui.component

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

internal object OfflineImageSlideshowSlots {
    val slideImage: @Composable (Bitmap) -> Unit = { targetBitmap ->
        Image(
            bitmap = targetBitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
