/*
 * Renders the two full-screen phases around congregational prayer: a live iqomah countdown and a
 * static notice to straighten the rows. IqomahScreen owns a seconds counter and a coroutine that
 * lowers it once per tick. It passes the current value to the stateless IqomahContent for display
 * and calls onIqomahFinished when the counter reaches zero. Both screens share one layered look: a
 * gradient backdrop, the SoftCircleBackground canvas, then a translucent rounded Surface holding
 * centred text.
 */
package com.galdadex.offline.ui.screen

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
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.prayer.CountdownFormatter
import com.galdadex.offline.prayer.PrayerName
import kotlinx.coroutines.delay

@Composable
fun IqomahScreen(
    prayerName: PrayerName,
    iqomahMinutes: Int,
    onIqomahFinished: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on both inputs, so a new prayer or duration starts with fresh state. Negative minutes
    // clamp to 0, and 10 minutes gives 600 seconds.
    val remainingSeconds = remember(prayerName, iqomahMinutes) {
        mutableLongStateOf((iqomahMinutes.coerceAtLeast(0)) * 60L)
    }

    // Counts down once per second, then signals that iqomah time is over.
    LaunchedEffect(prayerName, iqomahMinutes) {
        // Sets the start value inside the effect, so each run of the loop counts from the full
        // duration for the current keys.
        remainingSeconds.longValue = iqomahMinutes.coerceAtLeast(0) * 60L
        // With 0 minutes the loop is skipped and the finish callback fires at once. Each delay
        // lasts at least one second, so the whole countdown can run slightly past its nominal
        // length.
        while (remainingSeconds.longValue > 0L) {
            delay(1_000)
            // Each write to this snapshot state recomposes IqomahScreen, which passes the new
            // value down to IqomahContent.
            remainingSeconds.longValue -= 1L
        }
        // Runs once per completed countdown. A key change or leaving composition cancels the
        // coroutine during delay, so the callback is skipped in that case.
        onIqomahFinished()
    }

    // Reading longValue here subscribes this composable to the counter, which is why the display
    // updates every tick.
    IqomahContent(
        prayerName = prayerName,
        remainingSeconds = remainingSeconds.longValue,
        modifier = modifier
    )
}

/**
 * Holds no state or timer and shows fixed text plus the given prayer and mosque names until the
 * caller replaces it.
 */
@Composable
fun ShafDirapatkanScreen(
    prayerName: PrayerName,
    mosqueName: String,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFF000000),
                        Color(0xFF061A2D),
                        Color(0xFF020814)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // Drawn as the first Box child, so the circles sit above the gradient but below the
        // Surface.
        SoftCircleBackground()
        // The 48dp padding leaves a gradient border around the panel. The panel's 0xCC alpha dims
        // the circles more than the 0xAA used on the iqomah screen.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(48.dp),
            shape = RoundedCornerShape(38.dp),
            color = Color(0xCC000000)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(42.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "SHAF DIRAPATKAN",
                    color = Color(0xFFFFD166),
                    fontSize = 74.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
                Text(
                    text = "Luruskan dan rapatkan shaf",
                    modifier = Modifier.padding(top = 24.dp),
                    color = Color.White,
                    fontSize = 42.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "Sholat ${prayerName.displayName} akan segera dimulai",
                    modifier = Modifier.padding(top = 20.dp),
                    color = Color(0xFFD7E9F7),
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // mosqueName is shown as given and has no maxLines, so a long name wraps onto
                // further lines.
                Text(
                    text = mosqueName,
                    modifier = Modifier.padding(top = 26.dp),
                    color = Color(0xFF00D5FF),
                    fontSize = 27.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Purely presentational: it receives the seconds value from IqomahScreen and never changes it.
 */
@Composable
private fun IqomahContent(
    prayerName: PrayerName,
    remainingSeconds: Long,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFF020814),
                        Color(0xFF082640),
                        Color(0xFF000000)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        SoftCircleBackground()
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .padding(48.dp),
            shape = RoundedCornerShape(38.dp),
            color = Color(0xAA000000)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(42.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "IQOMAH",
                    color = Color(0xFFFFD166),
                    fontSize = 64.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
                Text(
                    text = prayerName.displayName.uppercase(),
                    color = Color.White,
                    fontSize = 60.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
                // The text is built by CountdownFormatter.formatMmSs, and this composable only
                // supplies the raw second count.
                Text(
                    text = CountdownFormatter.formatMmSs(remainingSeconds),
                    modifier = Modifier.padding(top = 14.dp),
                    color = Color(0xFF00D5FF),
                    fontSize = 122.sp,
                    fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
                Text(
                    text = "Segera bersiap untuk sholat berjamaah",
                    modifier = Modifier.padding(top = 18.dp),
                    color = Color(0xFFD7E9F7),
                    fontSize = 31.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Fills its parent and sizes both circles from the canvas size, so they scale with the screen. On
 * a 1920×1080 canvas the first circle has radius 652.8 at (345.6, 216), and the second has radius
 * 537.6 at (1612.8, 842.4).
 */
@Composable
private fun SoftCircleBackground() {
    Canvas(modifier = Modifier.fillMaxSize()) {
        drawCircle(
            color = Color(0x2200D5FF),
            radius = size.width * 0.34f,
            center = Offset(size.width * 0.18f, size.height * 0.2f)
        )
        // The low alpha values (0x22 and 0x18) keep both circles faint behind the panel. The
        // second circle's radius also follows width only, so it stays round on any aspect ratio.
        drawCircle(
            color = Color(0x18FFD166),
            radius = size.width * 0.28f,
            center = Offset(size.width * 0.84f, size.height * 0.78f)
        )
    }
}
