/*
 * Renders a Ramadan panel in two forms: a compact card and a full-screen display, both built from
 * a nullable prayer time and a Ramadan setting. Each public composable keeps its own clock state,
 * which a LaunchedEffect refreshes about once a second. On every recomposition it passes the
 * prayer time, the setting and that clock value to RamadanModeManager.buildState, and the returned
 * flags choose highlights, countdown text and messages. Private box composables draw the tiles
 * with fixed colors, and RamadanGlowBackground paints translucent circles behind the full display.
 * Both public composables return before doing any work when the setting is disabled.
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.data.model.PrayerTime
import com.galdadex.offline.data.model.RamadanSetting
import com.galdadex.offline.prayer.RamadanModeManager
import com.galdadex.offline.prayer.RamadanModeState
import java.time.LocalDateTime
import kotlinx.coroutines.delay

/**
 * Compact card. The imsak and iftar tiles and the text under them follow the flags rebuilt from
 * the ticking clock, while the tarawih tile follows the setting alone.
 */
@Composable
fun RamadanInfoCard(
    prayerTime: PrayerTime?,
    ramadanSetting: RamadanSetting,
    modifier: Modifier = Modifier
) {
    // Returns before remember and LaunchedEffect are reached, so when enabled turns false the
    // effect leaves the composition and its loop is cancelled.
    if (!ramadanSetting.enabled) return

    // Writing this state makes every reader, here the buildState call below, recompose.
    var now by remember { mutableStateOf(LocalDateTime.now()) }

    // The Unit key launches the effect once per entry into composition and keeps recompositions
    // from restarting it. The endless loop stops only when the coroutine is cancelled, and delay
    // is the point where that cancellation takes effect.
    LaunchedEffect(Unit) {
        while (true) {
            now = LocalDateTime.now()
            // The wait starts after the assignment, so each cycle lasts slightly more than one
            // second and the displayed seconds can occasionally skip one.
            delay(1000L)
        }
    }

    // Not remembered, so it is rebuilt on every recomposition, which happens at least once per
    // tick because it reads now.
    val state = RamadanModeManager.buildState(
        prayerTime = prayerTime,
        setting = ramadanSetting,
        now = now
    )

    // The border and the card use the same 22.dp shape so the outline follows the rounded corners.
    // The container is black with 0xCC alpha, about 80% opaque, so whatever lies behind the card
    // shows faintly.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = Color(0x55FFD166),
                shape = RoundedCornerShape(22.dp)
            ),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xCC000000))
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // maxLines = 1 cuts off a long title instead of letting it wrap.
            Text(
                text = ramadanSetting.ramadanTitle.uppercase(),
                color = Color(0xFFFFD166),
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1
            )

            // Each of the three tiles has weight 1f, so they split the width that remains after
            // the two 10.dp gaps equally.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // A null prayerTime shows the "--:--" placeholder here and in the iftar tile.
                RamadanMiniBox(
                    title = "Imsak",
                    value = prayerTime?.imsak ?: "--:--",
                    active = state.shouldShowImsakHighlight,
                    modifier = Modifier.weight(1f)
                )

                RamadanMiniBox(
                    title = "Buka Puasa",
                    value = prayerTime?.maghrib ?: "--:--",
                    active = state.shouldShowIftarCountdown,
                    modifier = Modifier.weight(1f)
                )

                // The highlight depends only on tarawihEnabled, not on the time, so this tile
                // stays lit all day whenever the setting is on.
                RamadanMiniBox(
                    title = "Tarawih",
                    value = ramadanSetting.tarawihTime,
                    active = ramadanSetting.tarawihEnabled,
                    modifier = Modifier.weight(1f)
                )
            }

            // The countdown takes precedence. If shouldShowIftarCountdown and isAfterIftar are
            // both true, only the countdown appears, and if both are false neither line is shown.
            if (state.shouldShowIftarCountdown) {
                Text(
                    text = "Menuju buka puasa: ${RamadanModeManager.formatCountdown(state.secondsToIftar)}",
                    color = Color(0xFF00D5FF),
                    fontSize = 25.sp,
                    fontWeight = FontWeight.Black
                )
            } else if (state.isAfterIftar) {
                Text(
                    text = "Selamat berbuka puasa. Semoga Allah menerima amal ibadah kita.",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // This check is separate from the branch above, so the sahur text can appear together
            // with the countdown or the greeting.
            if (state.shouldShowSahurAnnouncement) {
                Text(
                    text = ramadanSetting.sahurAnnouncementText,
                    color = Color(0xFFFFD166),
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 25.sp
                )
            }
        }
    }
}

/**
 * Full-screen version. It uses the same early return, one-second clock and buildState call as
 * RamadanInfoCard but keeps its own clock, and it shows mosqueName under the title.
 */
@Composable
fun RamadanFullDisplay(
    prayerTime: PrayerTime?,
    ramadanSetting: RamadanSetting,
    mosqueName: String,
    modifier: Modifier = Modifier
) {
    if (!ramadanSetting.enabled) return

    // This state is independent of the card's clock, so if both composables are on screen, two
    // loops run.
    var now by remember { mutableStateOf(LocalDateTime.now()) }

    LaunchedEffect(Unit) {
        while (true) {
            now = LocalDateTime.now()
            delay(1000L)
        }
    }

    val state = RamadanModeManager.buildState(
        prayerTime = prayerTime,
        setting = ramadanSetting,
        now = now
    )

    // The gradient fills the whole area, and the glow and the column are stacked on top of it in
    // declaration order.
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
        // Declared first so the column drawn after it paints over the circles.
        RamadanGlowBackground()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(38.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = ramadanSetting.ramadanTitle.uppercase(),
                color = Color(0xFFFFD166),
                fontSize = 56.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center
            )

            Text(
                text = mosqueName,
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 8.dp, bottom = 22.dp)
            )

            // The fixed 190.dp row height, together with fillMaxHeight on each box, keeps both
            // tiles the same height whatever their subtitles are.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(190.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The imsak tile is always highlighted. Only its subtitle changes, showing a
                // countdown while isBeforeImsak is true and fixed text otherwise.
                BigRamadanBox(
                    title = "IMSAK",
                    value = prayerTime?.imsak ?: "--:--",
                    subtitle = if (state.isBeforeImsak) {
                        "Menuju imsak ${RamadanModeManager.formatCountdown(state.secondsToImsak)}"
                    } else {
                        "Waktu imsak hari ini"
                    },
                    highlight = true,
                    modifier = Modifier.weight(1f).fillMaxHeight()
                )

                // The subtitle has three cases in the same order as the card: countdown first,
                // then the greeting after iftar, then fixed text. The highlight follows the
                // countdown flag only.
                BigRamadanBox(
                    title = "BUKA PUASA",
                    value = prayerTime?.maghrib ?: "--:--",
                    subtitle = if (state.shouldShowIftarCountdown) {
                        "Menuju buka ${RamadanModeManager.formatCountdown(state.secondsToIftar)}"
                    } else if (state.isAfterIftar) {
                        "Selamat berbuka puasa"
                    } else {
                        "Waktu buka puasa hari ini"
                    },
                    highlight = state.shouldShowIftarCountdown,
                    modifier = Modifier.weight(1f).fillMaxHeight()
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                RamadanScheduleBox(
                    title = "Tarawih",
                    line1 = "Jam ${ramadanSetting.tarawihTime}",
                    line2 = "Imam: ${ramadanSetting.tarawihImam}",
                    line3 = ramadanSetting.tarawihLocation,
                    modifier = Modifier.weight(1f)
                )

                RamadanScheduleBox(
                    title = "Kultum",
                    line1 = "Jam ${ramadanSetting.kultumTime}",
                    line2 = "Pemateri: ${ramadanSetting.kultumSpeaker}",
                    line3 = ramadanSetting.kultumTheme,
                    modifier = Modifier.weight(1f)
                )

                // zakatRiceKg is placed into the text as its default string form, while the money
                // amount goes through formatCurrencyId.
                RamadanScheduleBox(
                    title = "Zakat Fitrah",
                    line1 = "${ramadanSetting.zakatRiceKg} kg beras",
                    line2 = RamadanModeManager.formatCurrencyId(ramadanSetting.zakatMoneyAmount),
                    line3 = ramadanSetting.zakatFitrahText,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * The active flag switches both the fill and the border color, so an inactive tile has a dim cyan
 * outline.
 */
@Composable
private fun RamadanMiniBox(
    title: String,
    value: String,
    active: Boolean,
    modifier: Modifier = Modifier
) {
    // Padding is applied last in the chain, so the fill and border cover the whole tile while the
    // text sits 12.dp inside. Putting the border after the background draws it on top of the fill.
    Column(
        modifier = modifier
            .background(
                color = if (active) Color(0xFF0B8F5A) else Color(0xFF061A2D),
                shape = RoundedCornerShape(16.dp)
            )
            .border(
                width = 1.dp,
                color = if (active) Color(0xFFFFD166) else Color(0x3300D5FF),
                shape = RoundedCornerShape(16.dp)
            )
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = title,
            color = Color(0xFFFFD166),
            fontSize = 15.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = value,
            color = Color.White,
            fontSize = 26.sp,
            fontWeight = FontWeight.Black
        )
    }
}

/**
 * Large tile used by the full display. Highlighting swaps in a green fill and gold border, both
 * translucent so the glow shows through.
 */
@Composable
private fun BigRamadanBox(
    title: String,
    value: String,
    subtitle: String,
    highlight: Boolean,
    modifier: Modifier = Modifier
) {
    // Arrangement.Center vertically centers the three texts inside the fixed height set by the
    // caller.
    Column(
        modifier = modifier
            .background(
                color = if (highlight) Color(0xCC0B8F5A) else Color(0xCC000000),
                shape = RoundedCornerShape(28.dp)
            )
            .border(
                width = 2.dp,
                color = if (highlight) Color(0xFFFFD166) else Color(0x4400D5FF),
                shape = RoundedCornerShape(28.dp)
            )
            .padding(22.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = title,
            color = Color(0xFFFFD166),
            fontSize = 28.sp,
            fontWeight = FontWeight.Black
        )

        // The 72.sp value text has no maxLines, so a long value wraps inside the tile.
        Text(
            text = value,
            color = Color.White,
            fontSize = 72.sp,
            fontWeight = FontWeight.Black
        )

        Text(
            text = subtitle,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Schedule tile. The title, line1 and line2 are limited to one line each, while line3 may take up
 * to three lines.
 */
@Composable
private fun RamadanScheduleBox(
    title: String,
    line1: String,
    line2: String,
    line3: String,
    modifier: Modifier = Modifier
) {
    // As in the other boxes, padding comes last so the translucent fill and the gold border span
    // the full weighted width.
    Column(
        modifier = modifier
            .background(
                color = Color(0xCC000000),
                shape = RoundedCornerShape(24.dp)
            )
            .border(
                width = 1.dp,
                color = Color(0x44FFD166),
                shape = RoundedCornerShape(24.dp)
            )
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(7.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = Color(0xFFFFD166),
            fontSize = 23.sp,
            fontWeight = FontWeight.Black,
            maxLines = 1
        )

        Text(
            text = line1,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1
        )

        Text(
            text = line2,
            color = Color(0xFF00D5FF),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )

        Text(
            text = line3,
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 22.sp,
            maxLines = 3
        )
    }
}

/**
 * Decorative background. Each circle's radius scales with the width only, while its center scales
 * with both dimensions. For example, on a 1000×600 canvas the first circle has radius 340 and
 * center (180, 108).
 */
@Composable
private fun RamadanGlowBackground() {
    Canvas(modifier = Modifier.fillMaxSize()) {
        val w = size.width
        val h = size.height

        drawCircle(
            color = Color(0x2200FFB3),
            radius = w * 0.34f,
            center = androidx.compose.ui.geometry.Offset(w * 0.18f, h * 0.18f)
        )

        drawCircle(
            color = Color(0x22FFD166),
            radius = w * 0.30f,
            center = androidx.compose.ui.geometry.Offset(w * 0.84f, h * 0.78f)
        )

        // Drawn last with the lowest alpha and the largest radius, this centered circle lies over
        // the other two wherever they overlap.
        drawCircle(
            color = Color(0x1800D5FF),
            radius = w * 0.44f,
            center = androidx.compose.ui.geometry.Offset(w * 0.52f, h * 0.50f)
        )
    }
}
