/*
 * Shows a full-screen prayer-time alert: a pulsing two-circle glow behind a translucent rounded
 * panel of text, then a callback after a timed delay. PrayerAlertScreen starts the timer and lays
 * out the panel. AlertBackgroundGlow runs its own endless alpha animation that the timer does not
 * touch.
 */
package com.galdadex.offline.ui.screen

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.prayer.PrayerName
import kotlinx.coroutines.delay

@Composable
fun PrayerAlertScreen(
    prayerName: PrayerName,
    mosqueName: String,
    adzanDurationSeconds: Int = 180,
    onAdzanFinished: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on prayerName, so a new prayer cancels and restarts the wait; a change to
    // adzanDurationSeconds alone does not. Default 180 waits 180,000 ms, while 5, 0 or negatives
    // all wait 10,000 ms. Multiplying by 1_000L makes the result a Long.
    LaunchedEffect(prayerName) {
        // Keep the alert visible for at least 10 seconds before finishing.
        delay(adzanDurationSeconds.coerceAtLeast(10) * 1_000L)
        // Reached only if the delay finishes; leaving composition first cancels the coroutine, so
        // the callback never fires.
        onAdzanFinished()
    }

    // Box draws its children in order, so the glow sits beneath the panel.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFF020814),
                        Color(0xFF063A60),
                        Color(0xFF000000)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        AlertBackgroundGlow()

        // The colour is black at alpha 0xAA (about 67%), so the glow still shows through, dimmed,
        // around and behind the text.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(46.dp),
            shape = RoundedCornerShape(36.dp),
            color = Color(0xAA000000)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(38.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With maxLines = 1, text too wide at this size is cut off rather than wrapped.
                Text(
                    text = "WAKTU SHOLAT",
                    color = Color(0xFFFFD166),
                    fontSize = 62.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
                Text(
                    text = prayerName.displayName.uppercase(),
                    color = Color.White,
                    fontSize = 92.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
                // A long mosque name gets up to two lines before being cut off.
                Text(
                    text = mosqueName,
                    color = Color(0xFFD7E9F7),
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
                Text(
                    text = "Mohon hentikan aktivitas dan bersiap untuk sholat berjamaah",
                    modifier = Modifier.padding(top = 26.dp),
                    color = Color.White,
                    fontSize = 29.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    lineHeight = 38.sp
                )
            }
        }
    }
}

@Composable
private fun AlertBackgroundGlow() {
    val transition = rememberInfiniteTransition(label = "alert-glow")
    // Alpha moves linearly from 0.2 to 0.55 over 1.8 s, then back, so one full pulse takes 3.6 s.
    val alpha by transition.animateFloat(
        initialValue = 0.2f,
        targetValue = 0.55f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1_800, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "alert-alpha"
    )

    // Positions and radii are fractions of the canvas size, so the glow scales with the screen.
    Canvas(modifier = Modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height
        // Top-left circle: on a 1920×1080 canvas, the centre is (345.6, 194.4) and the radius is
        // 537.6, measured from width only.
        drawCircle(
            color = Color(0xFF00D5FF).copy(alpha = alpha),
            radius = w * 0.28f,
            center = Offset(w * 0.18f, h * 0.18f)
        )
        // Scaling by 0.45 keeps this circle fainter, with alpha ranging from 0.09 to about 0.25.
        drawCircle(
            color = Color(0xFFFFD166).copy(alpha = alpha * 0.45f),
            radius = w * 0.30f,
            center = Offset(w * 0.82f, h * 0.82f)
        )
    }
}
