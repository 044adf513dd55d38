/*
 * Renders two Jetpack Compose views of Friday prayer details: a compact card and a full-screen
 * display. Each view keeps its own clock value, which a LaunchedEffect loop replaces every second.
 * On each recomposition, that time, the prayer time and the FridaySetting go to
 * FridayModeManager.buildState, and the returned flags and seconds count choose the headline and
 * countdown text. Private helpers draw the labelled info tiles and, for the full screen, a Canvas
 * of soft circles behind the content. Blank setting values show as "-" in the tiles.
 */
package com.galdadex.offline.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.data.model.FridaySetting
import com.galdadex.offline.data.model.PrayerTime
import com.galdadex.offline.prayer.FridayModeManager
import java.time.LocalDateTime
import kotlinx.coroutines.delay

@Composable
fun FridayInfoCard(
    prayerTime: PrayerTime?,
    fridaySetting: FridaySetting,
    modifier: Modifier = Modifier
) {
    // Held in remember so the time survives recomposition; each new value written here triggers
    // recomposition, which rebuilds the state below from that time.
    var now by remember { mutableStateOf(LocalDateTime.now()) }

    // Refresh the clock every second so the countdown stays current
    LaunchedEffect(Unit) {
        // Keyed on Unit, this loop starts once when the card enters composition and is cancelled
        // when it leaves, so the endless loop ends with the card. Because delay suspends instead
        // of blocking, the UI thread stays free, though each tick lands slightly later than one
        // second after the last.
        while (true) {
            now = LocalDateTime.now()
            delay(1000)
        }
    }

    // Computed fresh on every recomposition rather than remembered, so it follows each one-second
    // tick; a null prayerTime is passed through unchanged.
    val state = FridayModeManager.buildState(prayerTime, fridaySetting, now)

    Card(
        modifier = modifier
            .fillMaxWidth()
            .border(1.dp, Color(0x55FFD166), RoundedCornerShape(22.dp)),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color(0xCC000000)
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // isFriday alone picks between the two headlines, and maxLines = 1 cuts a long
            // headline off instead of wrapping it.
            Text(
                text = if (state.isFriday) "MODE JUMAT AKTIF" else "COUNTDOWN MENUJU JUMAT",
                color = Color(0xFFFFD166),
                fontSize = 21.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1
            )

            Text(
                text = fridaySetting.khutbahTheme,
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.Black,
                maxLines = 2
            )

            // The two name tiles split the leftover width equally through weight, while the time
            // tile keeps a fixed 150 dp, so on a narrow card only the name tiles shrink.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                FridayMiniInfo(
                    title = "Khatib",
                    value = fridaySetting.khatibName,
                    modifier = Modifier.weight(1f)
                )
                FridayMiniInfo(
                    title = "Imam",
                    value = fridaySetting.imamName,
                    modifier = Modifier.weight(1f)
                )
                FridayMiniInfo(
                    title = "Khutbah",
                    value = fridaySetting.khutbahTime,
                    modifier = Modifier.width(150.dp)
                )
            }

            // The card shows the countdown in every state, whereas the full-screen view swaps it
            // for fixed text once isFridayTimeStarted is true.
            Text(
                text = "Menuju Jumat: ${FridayModeManager.formatCountdown(state.secondsToFriday)}",
                color = Color(0xFF00D5FF),
                fontSize = 24.sp,
                fontWeight = FontWeight.Black
            )
        }
    }
}

/**
 * Background is applied before padding, so the rounded colour fills the padded area around the
 * title and value.
 */
@Composable
private fun FridayMiniInfo(
    title: String,
    value: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .background(Color(0xFF061A2D), RoundedCornerShape(16.dp))
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        Text(
            text = title,
            color = Color(0xFFFFD166),
            fontSize = 14.sp,
            fontWeight = FontWeight.Black
        )
        // ifBlank covers both empty and whitespace-only values, so a name saved as "  " still
        // shows "-".
        Text(
            text = value.ifBlank { "-" },
            color = Color.White,
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1
        )
    }
}

@Composable
fun FridaySpecialScreen(
    fridaySetting: FridaySetting,
    mosqueName: String,
    prayerTime: PrayerTime?,
    modifier: Modifier = Modifier
) {
    // This clock is separate from the card's: each composable runs its own ticker, so both can be
    // on screen at once without sharing state.
    var now by remember { mutableStateOf(LocalDateTime.now()) }

    // Refresh the clock every second so the countdown stays current
    LaunchedEffect(Unit) {
        while (true) {
            now = LocalDateTime.now()
            delay(1000)
        }
    }

    // Rebuilt each second like the card's state; only isFridayTimeStarted and secondsToFriday are
    // read here.
    val state = FridayModeManager.buildState(prayerTime, fridaySetting, now)

    // Box draws its children in order, so the gradient lies under the glow canvas, which lies
    // under the text column.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(
                        Color(0xFF020814),
                        Color(0xFF063A38),
                        Color(0xFF000000)
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        // Placed before the Column so the circles are painted beneath all text and tiles.
        FridayGlowBackground()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(44.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "HARI INI",
                color = Color(0xFFFFD166),
                fontSize = 58.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center
            )

            Text(
                text = "SHOLAT JUMAT",
                color = Color.White,
                fontSize = 88.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                maxLines = 1
            )

            Spacer(modifier = Modifier.height(22.dp))

            Text(
                text = fridaySetting.khutbahTheme,
                color = Color(0xFF00D5FF),
                fontSize = 36.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.Center,
                lineHeight = 44.sp,
                maxLines = 2
            )

            Spacer(modifier = Modifier.height(26.dp))

            // The row takes 86% of the available width, and all three tiles weigh the same, unlike
            // the card's fixed-width time tile.
            Row(
                modifier = Modifier.fillMaxWidth(0.86f),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                BigFridayBox(
                    title = "Khatib",
                    value = fridaySetting.khatibName,
                    modifier = Modifier.weight(1f)
                )
                BigFridayBox(
                    title = "Imam",
                    value = fridaySetting.imamName,
                    modifier = Modifier.weight(1f)
                )
                BigFridayBox(
                    title = "Jam Khutbah",
                    value = fridaySetting.khutbahTime,
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(modifier = Modifier.height(26.dp))

            // Once isFridayTimeStarted is true, the countdown is replaced by fixed text; before
            // that, secondsToFriday is formatted the same way as on the card.
            Text(
                text = if (state.isFridayTimeStarted) {
                    "Khutbah Jumat sedang berlangsung"
                } else {
                    "Menuju Jumat: ${FridayModeManager.formatCountdown(state.secondsToFriday)}"
                },
                color = Color(0xFFFFD166),
                fontSize = 34.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center
            )

            Text(
                text = mosqueName,
                modifier = Modifier.padding(top = 14.dp),
                color = Color.White,
                fontSize = 27.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
private fun BigFridayBox(
    title: String,
    value: String,
    modifier: Modifier = Modifier
) {
    // Background and border come before padding, so both outline the full padded tile and not just
    // the text.
    Column(
        modifier = modifier
            .background(Color(0xCC000000), RoundedCornerShape(24.dp))
            .border(1.dp, Color(0x44FFD166), RoundedCornerShape(24.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = Color(0xFFFFD166),
            fontSize = 20.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center
        )
        Text(
            text = value.ifBlank { "-" },
            color = Color.White,
            fontSize = 27.sp,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

@Composable
private fun FridayGlowBackground() {
    // Radii scale with the canvas width, and centres use fractions of width and height, so the
    // layout follows the screen size. For example, on a 1920×1080 canvas the first circle has a
    // radius of 652.8 px and is centred at (345.6, 194.4).
    Canvas(modifier = Modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height

        drawCircle(
            color = Color(0x2200FFB3),
            radius = w * 0.34f,
            center = Offset(w * 0.18f, h * 0.18f)
        )
        drawCircle(
            color = Color(0x22FFD166),
            radius = w * 0.30f,
            center = Offset(w * 0.84f, h * 0.78f)
        )
        // Drawn last, this largest circle sits over the other two near the centre. At 0.44 of the
        // width its radius exceeds half the height on a wide screen, so it reaches past the top
        // and bottom edges.
        drawCircle(
            color = Color(0x1800D5FF),
            radius = w * 0.44f,
            center = Offset(w * 0.52f, h * 0.50f)
        )
    }
}
