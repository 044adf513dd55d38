/*
 * Shows a day's prayer schedule as a row of equal-width cells, one per prayer item from
 * NextPrayerCalculator except DHUHA. PrayerTimeBar keeps a clock state that ticks every second and
 * recomputes the next prayer from it. That result drives an optional countdown card and picks
 * which cell is highlighted. CompactPrayerTimeBar draws a smaller version of the same row with no
 * clock, countdown or highlight.
 */
package com.galdadex.offline.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galdadex.offline.data.model.PrayerTime
import com.galdadex.offline.prayer.CountdownFormatter
import com.galdadex.offline.prayer.NextPrayerCalculator
import com.galdadex.offline.prayer.NextPrayerResult
import com.galdadex.offline.prayer.PrayerName
import com.galdadex.offline.prayer.PrayerTimeItem

import java.time.LocalDateTime

import kotlinx.coroutines.delay

@Composable
fun PrayerTimeBar(
    prayerTime: PrayerTime,
    modifier: Modifier = Modifier,
    showCountdown: Boolean = true
) {
    // Clock state read by the next-prayer calculation; each write recomposes everything that
    // depends on it.
    var now by remember { mutableStateOf(LocalDateTime.now()) }

    // Keyed on Unit, so one loop runs for as long as this composable stays in composition. Leaving
    // composition cancels the coroutine, and the cancellation takes effect at delay, which ends
    // the otherwise endless loop.
    LaunchedEffect(Unit) {
        while (true) {
            now = LocalDateTime.now()
            // One-second ticks match the seconds shown by the countdown. The real interval can run
            // slightly longer than a second because of scheduling.
            delay(1_000)
        }
    }

    // Keyed on both inputs, so a new tick or a new schedule forces a recalculation. Recompositions
    // caused by anything else reuse the cached result.
    val nextPrayer = remember(prayerTime, now) {
        NextPrayerCalculator.getNextPrayer(prayerTime, now)
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Hiding the card does not stop the clock; nextPrayer is still needed to pick the
        // highlighted cell.
        if (showCountdown) {
            NextPrayerCountdownCard(nextPrayer = nextPrayer)
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(104.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each remaining item gets weight 1f, so N cells share the width left after (N-1) 8dp
            // gaps. For example, five cells in a 400dp row get (400-32)/5 = 73.6dp each. A cell is
            // active when its name matches the next prayer's name. If the next prayer is DHUHA, no
            // cell is highlighted because that item was filtered out.
            NextPrayerCalculator.getPrayerItems(prayerTime)
                .filterNot { it.name == PrayerName.DHUHA }
                .forEach { prayerItem ->
                    PrayerTimeCell(
                        item = prayerItem,
                        active = prayerItem.name == nextPrayer.nextPrayer.name,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                    )
                }
        }
    }
}

/**
 * Fixed-height dark strip with the target prayer's name on the left and the remaining time on the
 * right.
 */
@Composable
private fun NextPrayerCountdownCard(nextPrayer: NextPrayerResult) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(58.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(Color(0xDD000000))
            .border(1.dp, Color(0x3300D5FF), RoundedCornerShape(18.dp))
            .padding(horizontal = 18.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight makes the label take all the space the countdown leaves, which pushes the
        // countdown to the right edge. A long name is cut at one line.
        Text(
            text = "Menuju ${nextPrayer.nextPrayer.name.displayName}",
            modifier = Modifier.weight(1f),
            fontSize = 21.sp,
            fontWeight = FontWeight.ExtraBold,
            color = Color(0xFFFFD166),
            maxLines = 1
        )
        // secondsRemaining comes from the calculation redone on each clock tick, so this text
        // changes once per second.
        Text(
            text = CountdownFormatter.formatHms(nextPrayer.secondsRemaining),
            fontSize = 30.sp,
            fontWeight = FontWeight.Black,
            color = Color(0xFF00D5FF),
            textAlign = TextAlign.End,
            maxLines = 1
        )
    }
}

@Composable
private fun PrayerTimeCell(
    item: PrayerTimeItem,
    active: Boolean,
    modifier: Modifier = Modifier
) {
    // The active cell gets a bright blue gradient; every other cell gets a translucent dark one.
    val brush = if (active) {
        Brush.linearGradient(listOf(Color(0xFF00A6FF), Color(0xFF064B78)))
    } else {
        Brush.linearGradient(listOf(Color(0xCC000000), Color(0xAA12324F)))
    }

    // Modifier order matters here. clip comes first so the gradient follows the rounded corners,
    // and the border is drawn over the background. Padding is applied last, so it insets only the
    // texts.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(brush)
            .border(
                width = if (active) 2.dp else 1.dp,
                color = if (active) Color(0xFFFFD166) else Color(0x2200D5FF),
                shape = RoundedCornerShape(18.dp)
            )
            .padding(horizontal = 6.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = item.name.displayName,
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold,
            color = if (active) Color.White else Color(0xFFFFD166),
            textAlign = TextAlign.Center,
            maxLines = 1
        )
        // Fixed gap between the prayer name and its time.
        Spacer(modifier = Modifier.height(5.dp))
        Text(
            text = item.rawTime,
            fontSize = 28.sp,
            fontWeight = FontWeight.Black,
            color = Color.White,
            textAlign = TextAlign.Center,
            maxLines = 1
        )
    }
}

/**
 * Has no clock state, so it recomposes only when its inputs change. It applies the same DHUHA
 * filter and equal weighting, with smaller spacing and height.
 */
@Composable
fun CompactPrayerTimeBar(
    prayerTime: PrayerTime,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(82.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Top
    ) {
        NextPrayerCalculator.getPrayerItems(prayerTime)
            .filterNot { it.name == PrayerName.DHUHA }
            .forEach { prayerItem ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(15.dp))
                        .background(Color(0xDD000000)),
                    contentAlignment = Alignment.Center
                ) {
                    // The Box centres this column as a whole; the name and time are each centred
                    // horizontally inside it.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = prayerItem.name.displayName,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.ExtraBold,
                            color = Color(0xFFFFD166),
                            maxLines = 1
                        )
                        Text(
                            text = prayerItem.rawTime,
                            fontSize = 23.sp,
                            fontWeight = FontWeight.Black,
                            color = Color.White,
                            maxLines = 1
                        )
                    }
                }
            }
    }
}
