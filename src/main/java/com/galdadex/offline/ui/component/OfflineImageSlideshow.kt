/*
 * Shows a full-screen slideshow of images from a folder, loaded and decoded through
 * ImageSlideshowManager. Frames crossfade into each other under a dark gradient. A drawn
 * placeholder appears when there is nothing to show. Three LaunchedEffects share Compose state:
 * one loads the list when the folder or shuffle flag changes and resets the index, one decodes the
 * bitmap at the current index, and one timer advances that index in an endless loop. The layout
 * only reads images and currentBitmap to choose between slideshow and placeholder.
 */
package com.galdadex.offline.ui.component

import android.graphics.Bitmap
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.galdadex.offline.media.ImageSlideshowManager
import com.galdadex.offline.media.SlideshowImageFile
import kotlinx.coroutines.delay

@Composable
fun OfflineImageSlideshow(
    imageFolderUri: String,
    modifier: Modifier = Modifier,
    shuffle: Boolean = false,
    intervalMillis: Long = 10_000L,
    showPlaceholderText: Boolean = true,
    contentScale: ContentScale = ContentScale.Crop
) {
    val context = LocalContext.current
    val manager = remember { ImageSlideshowManager(context) }
    // The list and the index are keyed on folder and shuffle, so changing either drops both and
    // starts again from zero. currentBitmap has no key, so it keeps the last frame until a new
    // decode replaces it.
    var images by remember(imageFolderUri, shuffle) { mutableStateOf<List<SlideshowImageFile>>(emptyList()) }
    var currentIndex by remember(imageFolderUri, shuffle) { mutableIntStateOf(0) }
    var currentBitmap by remember { mutableStateOf<Bitmap?>(null) }

    LaunchedEffect(imageFolderUri, shuffle) {
        images = manager.loadImagesFromFolder(imageFolderUri, shuffle)
        currentIndex = 0
    }

    // Reruns on every list or index change. getOrNull gives null for an empty list or an
    // out-of-range index, and that null clears currentBitmap.
    LaunchedEffect(images, currentIndex) {
        currentBitmap = images.getOrNull(currentIndex)?.let { file ->
            manager.decodeImageBitmap(file.uri)
        }
    }

    // Not keyed on currentIndex, so advancing the index does not restart the timer. A new list or
    // interval does restart it. The floor means an interval of 1000 ms still waits 3000 ms.
    LaunchedEffect(images, intervalMillis) {
        while (true) {
            // Never advance faster than every 3 seconds
            delay(intervalMillis.coerceAtLeast(3_000L))
            // Skipping an empty list keeps the modulo away from a zero size. With 4 images at
            // index 3, (3 + 1) % 4 wraps to 0.
            if (images.isNotEmpty()) {
                currentIndex = (currentIndex + 1) % images.size
            }
        }
    }

    // Drops the bitmap reference when the composable leaves composition.
    DisposableEffect(Unit) {
        onDispose { currentBitmap = null }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        val bitmap = currentBitmap
        // Checking images as well means an emptied list shows the placeholder at once, even before
        // the decode effect has cleared the old bitmap.
        if (bitmap != null && images.isNotEmpty()) {
            // Keyed on the bitmap instance, so each new decode fades in over 900 ms from the
            // previous frame.
            Crossfade(
                targetState = bitmap,
                animationSpec = tween(durationMillis = 900),
                label = "offline-image-slideshow"
            ) { frame ->
                Image(
                    bitmap = frame.asImageBitmap(),
                    contentDescription = "Foto kegiatan masjid",
                    contentScale = contentScale,
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Placed after the crossfade in the Box, so it is drawn on top of the photo.
            DarkOverlay()
        } else {
            DefaultGradientPlaceholder(showText = showPlaceholderText)
        }
    }
}

@Composable
private fun DarkOverlay() {
    // Partly transparent black that is lightest in the middle and darkest at the bottom.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0x33000000),
                        Color(0x11000000),
                        Color(0x77000000)
                    )
                )
            )
    )
}

@Composable
private fun DefaultGradientPlaceholder(showText: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFF020814),
                        Color(0xFF082640),
                        Color(0xFF061A2D),
                        Color(0xFF000000)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier.fillMaxSize()
        ) {
            // Radii and centers are fractions of the canvas size, so the circles scale with the
            // screen. Radii follow the width only.
            val w = size.width
            val h = size.height
            drawCircle(Color(0x2200D5FF), radius = w * 0.32f, center = Offset(w * 0.22f, h * 0.18f))
            drawCircle(Color(0x18FFD166), radius = w * 0.26f, center = Offset(w * 0.84f, h * 0.76f))
            drawCircle(Color(0x16064B78), radius = w * 0.42f, center = Offset(w * 0.52f, h * 0.52f))
        }
        // The message is optional; the gradient and circles are always drawn.
        if (showText) {
            Text(
                text = "Folder foto belum dipilih atau masih kosong",
                color = Color(0xFFD7E9F7),
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center
            )
        }
    }
}
