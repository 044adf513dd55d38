/*
 * Drives the main TV display. It loads what to show from Room and the preference stores, ticks a
 * clock every second, and runs the prayer-cycle state machine around the normal layout. A start-up
 * effect prepares the offline data once per process, then reloads a TvDisplaySources snapshot
 * every minute and fills a stale GPS/API cache at most once per date. Each second's `now` feeds an
 * effect that moves displayState from NORMAL to PRAYER_ALERT at an adzan minute. The alert, iqomah
 * and shaf screens each hand on to the next state until NORMAL returns. NormalDisplay picks among
 * the Friday, Ramadan, pre-adzan and regular layouts, and loadSources merges prefs values over
 * Room values through prefsOr.
 */
package com.galdadex.offline

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.FridaySetting
import com.galdadex.offline.data.model.IqomahSetting
import com.galdadex.offline.data.model.MediaFolder
import com.galdadex.offline.data.model.PrayerTime
import com.galdadex.offline.data.model.RamadanSetting
import com.galdadex.offline.data.repository.PrayerRepository
import com.galdadex.offline.prayer.CountdownFormatter
import com.galdadex.offline.prayer.FridayModeManager
import com.galdadex.offline.prayer.NextPrayerCalculator
import com.galdadex.offline.prayer.PrayerDisplayState
import com.galdadex.offline.prayer.PrayerName
import com.galdadex.offline.prayer.PrayerSyncManager
import com.galdadex.offline.prayer.RamadanModeManager
import com.galdadex.offline.service.LocationHelper
import com.galdadex.offline.service.PrayerAudioScheduler
import com.galdadex.offline.ui.component.FridayInfoCard
import com.galdadex.offline.ui.component.FridaySpecialScreen
import com.galdadex.offline.ui.component.OfflineImageSlideshow
import com.galdadex.offline.ui.component.OfflineVideoBackground
import com.galdadex.offline.ui.component.RamadanFullDisplay
import com.galdadex.offline.ui.component.RamadanInfoCard
import com.galdadex.offline.ui.screen.AppColors
import com.galdadex.offline.ui.screen.IqomahScreen
import com.galdadex.offline.ui.screen.PrayerAlertScreen
import com.galdadex.offline.ui.screen.PrayerTimeUi
import com.galdadex.offline.ui.screen.ShafDirapatkanScreen
import com.galdadex.offline.ui.screen.TvMainData
import com.galdadex.offline.ui.theme.AppTheme
import com.galdadex.offline.ui.theme.LocalThemePalette
import com.galdadex.offline.ui.theme.ThemeSetting
import com.galdadex.offline.ui.theme.ThemeSettingStore
import com.galdadex.offline.util.AdvancedDisplaySettingStore
import com.galdadex.offline.util.AdvancedDisplaySettings
import com.galdadex.offline.util.AssetLoader
import com.galdadex.offline.util.DisplayTextSettings
import com.galdadex.offline.util.DisplayTextStore
import com.galdadex.offline.util.DisplayVisibilityStore
import com.galdadex.offline.util.GpsPrayerAutoStore
import com.galdadex.offline.util.MediaSelectionStore
import com.galdadex.offline.util.PrayerColorStore
import com.galdadex.offline.util.TemplateStyleSettings
import com.galdadex.offline.util.TemplateStyleStore
import com.galdadex.offline.util.TvDigitalMasjidSettingStore
import com.galdadex.offline.util.TvDigitalMasjidSettings
import com.galdadex.offline.util.VisualLayoutElementSettings
import com.galdadex.offline.util.VisualLayoutStore
import java.time.Clock
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The clock the display reads; tests may set a fixed one. */
internal var displayClock: Clock = Clock.systemDefaultZone()

/** Set once the start-up work of this process (defaults, assets, schedule, sync) has finished. */
private val appStartDone = AtomicBoolean(false)

/**
 * DateTimeFormatter instances are immutable, so these can be shared. hourMinute also parses manual
 * times, and parsing with HH:mm needs two-digit hours and minutes.
 */
private val clockFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
private val hourMinute = DateTimeFormatter.ofPattern("HH:mm")

/**
 * What the display reads from Room besides TvMainData: the rows it shows and the settings that
 * drive the prayer cycle and the Friday and Ramadan modes.
 */
private data class TvDisplaySources(
    val data: TvMainData = TvMainData(),
    val prayerTime: PrayerTime = PrayerTime(),
    val iqomah: IqomahSetting = IqomahSetting(),
    val friday: FridaySetting = FridaySetting(),
    val ramadan: RamadanSetting = RamadanSetting(),
    val mediaFolder: MediaFolder = MediaFolder(),
    val theme: ThemeSetting = ThemeSetting.PREMIUM_BLUE
)

/**
 * Shows nothing until the first snapshot, or its all-defaults fallback, has been set.
 */
@Composable
fun TvDisplayScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This is null until the first load finishes. The early return further down keeps the cycle
    // effect and every screen from running without data.
    var sources by remember { mutableStateOf<TvDisplaySources?>(null) }
    // The ticker replaces this every second. Each change recomposes the display and restarts the
    // cycle effect, which keys on it.
    var now by remember { mutableStateOf(LocalDateTime.now(displayClock)) }
    var displayState by remember { mutableStateOf(PrayerDisplayState.NORMAL) }
    var cyclePrayer by remember { mutableStateOf(PrayerName.SUBUH) }
    // Holds the key of the last cycle started: the date and the prayer name joined by a dash. The
    // cycle is checked every second through the adzan minute, and this key lets each prayer start
    // it only once per day.
    var handledCycle by remember { mutableStateOf("") }

    // Start-up work runs once per process; the schedule needs the mosque row the defaults write.
    // It counts as done only when the sync after it has finished, so a run cancelled by a
    // recreated activity is run again by the next display.
    LaunchedEffect(Unit) {
        if (!appStartDone.get()) {
            // Failures are swallowed so the display still loads whatever rows already exist.
            runCatching { prepareOfflineData(context) }
            // The sync runs in its own coroutine so the minute loop below starts without waiting
            // for the network. If the scope is cancelled mid-sync, isActive is false and the done
            // flag stays unset.
            scope.launch {
                runCatching { PrayerSyncManager.syncIfInternetAvailable(context) }
                if (isActive) appStartDone.set(true)
            }
        }
        while (true) {
            // A failed load keeps the previous snapshot. Only when there is no previous snapshot
            // does it fall back to a default TvDisplaySources, so the early return below is always
            // passed after the first pass.
            sources = runCatching { loadSources(context) }.getOrNull() ?: sources ?: TvDisplaySources()
            // A stale GPS/API cache is synced once per date; the display reloads once it has today's.
            launch {
                // This runs as a child of the effect, so the minute delay goes on alongside it. It
                // returns true only when this call left today's cache in place, and only then does
                // it trigger the extra reload.
                if (runCatching { syncStaleGpsPrayerTimes(context) }.getOrDefault(false)) {
                    sources = runCatching { loadSources(context) }.getOrNull() ?: sources
                }
            }
            // Reloaded each minute so a new day picks up its own row; saved settings reload the
            // whole activity through the reload flag.
            delay(60_000)
        }
    }

    // Adzan and iqomah audio follow the display: started with it, stopped when it leaves.
    DisposableEffect(Unit) {
        // The scheduler is given the composition's coroutine scope to run in, and stop() is called
        // when the display is disposed.
        val scheduler = PrayerAudioScheduler(context)
        scheduler.start(scope)
        onDispose { scheduler.stop() }
    }

    LaunchedEffect(Unit) {
        while (true) {
            // Reading displayClock on every tick lets a fixed test clock hold the display at one
            // moment.
            now = LocalDateTime.now(displayClock)
            delay(1_000)
        }
    }

    // Returning here skips the cycle effect and every screen until sources is set. The effects
    // above are already registered, so they keep loading and ticking.
    val current = sources ?: return
    val data = current.data

    // A prayer's minute starts the cycle once: alert, iqomah countdown, shaf, then normal.
    LaunchedEffect(now, current.prayerTime, displayState) {
        // Only NORMAL can start a cycle. displayState is one of the keys, so going back to NORMAL
        // runs this check again straight away.
        if (displayState != PrayerDisplayState.NORMAL) return@LaunchedEffect
        // This is null outside an adzan minute, and then the display stays as it is.
        val adzan = NextPrayerCalculator.getCurrentAdzanPrayer(current.prayerTime, now) ?: return@LaunchedEffect
        val key = "${now.toLocalDate()}-${adzan.name}"
        // If this date and prayer have already been handled, the cycle does not start again, even
        // when it ends while the adzan minute is still running.
        if (key == handledCycle) return@LaunchedEffect
        handledCycle = key
        cyclePrayer = adzan.name
        displayState = PrayerDisplayState.PRAYER_ALERT
    }

    // The theme key picks the palette. NormalDisplay reads it through LocalThemePalette unless a
    // template style is saved.
    AppTheme(selectedTheme = current.theme.key) {
        when (displayState) {
            // When PrayerAlertScreen reports that the adzan is finished, the iqomah countdown
            // takes over for the same prayer.
            PrayerDisplayState.PRAYER_ALERT -> PrayerAlertScreen(
                prayerName = cyclePrayer,
                mosqueName = data.mosqueName,
                adzanDurationSeconds = data.advanced.alertSecondsInt(),
                onAdzanFinished = { displayState = PrayerDisplayState.IQOMAH_COUNTDOWN }
            )

            // The minutes come from the merged iqomah row built by displayedPrayerTimes. On a day
            // when Dzuhur shows as Jumat, that row holds the Jumat minutes in its dzuhur field.
            PrayerDisplayState.IQOMAH_COUNTDOWN -> IqomahScreen(
                prayerName = cyclePrayer,
                iqomahMinutes = NextPrayerCalculator.getIqomahMinutes(cyclePrayer, current.iqomah),
                onIqomahFinished = { displayState = PrayerDisplayState.SHAF_DIRAPATKAN }
            )

            PrayerDisplayState.SHAF_DIRAPATKAN -> {
                // The timer is keyed on cyclePrayer, so it starts once on entering this state. It
                // is cancelled if the state leaves SHAF_DIRAPATKAN first.
                LaunchedEffect(cyclePrayer) {
                    delay(SHAF_SCREEN_MILLIS)
                    displayState = PrayerDisplayState.NORMAL
                }
                ShafDirapatkanScreen(prayerName = cyclePrayer, mosqueName = data.mosqueName)
            }

            // displayState is always NORMAL here. It is passed on so that shouldHideRunningText
            // decides from the same value.
            PrayerDisplayState.NORMAL -> NormalDisplay(current, now, displayState)
        }
    }
}

/**
 * The shaf screen stays for 60 000 ms, one minute, before the display returns to NORMAL.
 */
private const val SHAF_SCREEN_MILLIS = 60_000L

/**
 * Chooses one screen for a normal moment, in priority order: the Friday special screen, the
 * Ramadan imsak display, the pre-adzan countdown, and then the regular layout. The regular layout
 * is either the visual-editor placement or the fixed column. Texts, fonts and visibility are
 * worked out once by element id, so both layouts share them.
 */
@Composable
private fun NormalDisplay(sources: TvDisplaySources, now: LocalDateTime, state: PrayerDisplayState) {
    val data = sources.data
    // Both mode states are rebuilt on every second's recomposition from the current time.
    val friday = FridayModeManager.buildState(sources.prayerTime, sources.friday, now)
    val ramadan = RamadanModeManager.buildState(sources.prayerTime, sources.ramadan, now)

    if (friday.shouldShowFridayScreen) {
        FridaySpecialScreen(fridaySetting = sources.friday, mosqueName = data.mosqueName, prayerTime = sources.prayerTime)
        return
    }
    // In the sahur window the normal display stays, so RamadanInfoCard shows the announcement.
    if (ramadan.shouldPlayImsakAlarm) {
        RamadanFullDisplay(prayerTime = sources.prayerTime, ramadanSetting = sources.ramadan, mosqueName = data.mosqueName)
        return
    }

    // In the last preAdzanSecondsInt() seconds before the next adzan a full-screen countdown shows;
    // the alert follows at the adzan minute.
    val nextAdzan = NextPrayerCalculator.getPrayerItems(sources.prayerTime).filter { it.isAdzanPrayer }
        .map { it to ChronoUnit.SECONDS.between(now, LocalDateTime.of(now.toLocalDate(), it.time)) }
        .firstOrNull { it.second > 0 }
    // Each adzan time is set on today's date, and the first positive gap, in list order, is the
    // next adzan. After the day's last adzan there is none, so no countdown shows before midnight.
    // For example, at 11:58:30 with Dzuhur at 12:00 the gap is 90 seconds, and the countdown shows
    // when preAdzanSecondsInt() is 90 or more.
    if (data.advanced.preAdzanCountdownEnabled && nextAdzan != null && nextAdzan.second <= data.advanced.preAdzanSecondsInt()) {
        PreAdzanCountdown(displayName(nextAdzan.first.name, friday.dzuhurLabel), nextAdzan.second, data.mosqueName)
        return
    }

    // On a Friday the Dzuhur name becomes the Friday label. It then matches the prayer row's
    // labels, because loadSources named the Dzuhur card with the same label.
    val next = NextPrayerCalculator.getNextPrayer(sources.prayerTime, now)
    val nextLabel = displayName(next.nextPrayer.name, friday.dzuhurLabel)
    val countdown = CountdownFormatter.formatHms(next.secondsRemaining)
    // Only the card whose name equals nextLabel is marked active. A label that matches no card
    // leaves every card inactive.
    val items = data.prayerItems.map { it.copy(active = it.name == nextLabel) }
    // The Friday wrapping is applied to the base running text first, and the Ramadan wrapping is
    // applied to that result.
    val runningText = RamadanModeManager.getRunningText(
        FridayModeManager.getRunningText(data.runningText, sources.friday, now),
        sources.ramadan
    )
    // The media title and subtitle come from the full settings store once they differ from its
    // defaults. Otherwise they come from the display text store.
    val fullDefault = TvDigitalMasjidSettings()
    val mediaTitle = prefsOr(data.fullSetting.mediaTitle, fullDefault.mediaTitle, data.display.mediaTitle)
    val mediaSubtitle = prefsOr(data.fullSetting.mediaSubtitle, fullDefault.mediaSubtitle, data.display.mediaSubtitle)
    val countdownLabel = prefsOr(data.advanced.countdownSmallLabel, AdvancedDisplaySettings().countdownSmallLabel, data.display.countdownTitle)
    // This holds the text for each element id and is used by both layouts. The date drops its last
    // space-separated word. In the visual layout, an id with no entry here shows as empty unless
    // the element has custom text.
    val texts = mapOf(
        "clock" to now.format(clockFormatter),
        "mosque" to data.mosqueName,
        "address" to data.mosqueLocation,
        "date" to FridayModeManager.formatIndonesianDate(now).substringBeforeLast(' '),
        "hijri" to data.hijriText,
        "countdown" to countdown,
        "next_prayer" to "$countdownLabel: $nextLabel",
        "running" to runningText,
        "announcement" to "${data.display.announcementLabel}: ${data.announcementText}",
        "cash" to "${data.display.cashLabel}: ${data.cashText}",
        "media_title" to mediaTitle
    )
    // These are the ids the visibility settings allow. Both layouts check this set before drawing
    // an element.
    val shown = visibleElements(data)
    // The same flag hides the bottom line in the column layout and the running element in the
    // visual layout.
    val hideRunning = NextPrayerCalculator.shouldHideRunningText(state)
    // The bottom line of the normal layout: running text, separator, then the announcement.
    val bottomLine = listOfNotNull(
        runningText.takeIf { "running" in shown },
        texts.getValue("announcement").takeIf { "announcement" in shown }
    ).joinToString(data.display.bottomSeparator)

    // A saved template style colours the display; until one is saved the chosen theme does.
    val palette = LocalThemePalette.current
    // The saved style is compared with a default instance, so any field that differs switches the
    // colours to the AppColors set that loadSources passed the style to.
    val templated = data.templateStyle != TemplateStyleSettings()
    val primary = if (templated) AppColors.cyan else palette.primary
    val accent = if (templated) AppColors.gold else palette.accent
    val soft = if (templated) AppColors.textSoft else palette.textSecondary
    val plain = if (templated) Color.White else palette.textPrimary
    // Any textStyle other than NORMAL or MEDIUM, blank included, draws bold.
    val weight = when (data.advanced.textStyle) {
        "NORMAL" -> FontWeight.Normal
        "MEDIUM" -> FontWeight.Medium
        else -> FontWeight.Bold
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (templated) Brush.linearGradient(listOf(AppColors.background, AppColors.background2, AppColors.background3)) else palette.background
            )
    ) {
        // The slideshow interval falls back to 10 seconds when the stored text is not a whole
        // number. For example, " 7 " gives 7 000 ms. Only an exact "FIT" fits images, and any
        // other mode crops them.
        if (hasMedia(sources.mediaFolder)) {
            MediaBackground(
                sources.mediaFolder,
                (data.fullSetting.slideshowIntervalSeconds.trim().toLongOrNull() ?: 10L) * 1_000L,
                if (data.fullSetting.imageFitMode == "FIT") ContentScale.Fit else ContentScale.Crop
            )
            // A dark overlay sits between the media and the text.
            Box(Modifier.fillMaxSize().background(Color(0x66000000)))
        }

        if (data.visualLayout.enabled) {
            // Positions are in the 1280x720 canvas of the editor and /visual, mapped onto the screen.
            BoxWithConstraints(Modifier.fillMaxSize().background(parseColor(data.visualLayout.canvasBackground, Color.Transparent))) {
                // This is the dp size of one canvas unit on each axis. For example, a 960x540 dp
                // screen gives 0.75 dp per unit both ways.
                val unit = DpSize(maxWidth / 1280f, maxHeight / 720f)
                // Elements are drawn in list order, so later ones sit on top. Each element must be
                // visible in the editor and also have its id in the shown set.
                data.visualLayout.elements.filter { it.visible && it.id in shown }.forEach { element ->
                    if (element.id == "running" && hideRunning) return@forEach
                    // Custom text replaces the computed text. Only the running element scrolls.
                    PlacedElement(element, element.customText.ifBlank { texts[element.id].orEmpty() }, fontSizeFor(element.id, data), unit, marquee = element.id == "running")
                }
                // The prayer row takes the band left of the countdown: canvas x 32 to 770, y 300 to 450.
                if (data.visibility.showPrayerSchedule) {
                    // The offset and size use the same unit scaling as the placed elements, so the
                    // row stays in its band at any screen size.
                    Box(Modifier.offset(unit.width * 32f, unit.height * 300f).size(unit.width * 738f, unit.height * 150f)) {
                        PrayerRow(items, data)
                    }
                }
            }
        } else {
            // This is the fixed layout used when the visual editor is off: header, middle columns,
            // prayer row and bottom line, top to bottom.
            Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                if (data.visibility.showHeader) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                        if ("clock" in shown) DisplayText(texts.getValue("clock"), fontSizeFor("clock", data), primary, weight, fontFamilyOf(data.advanced.clockFont))
                        Column(Modifier.weight(1f).padding(horizontal = 20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            if ("mosque" in shown) DisplayText(data.mosqueName, fontSizeFor("mosque", data), accent, weight, fontFamilyOf(data.advanced.mosqueFont))
                            if ("address" in shown) DisplayText(data.mosqueLocation, fontSizeFor("address", data), soft, weight)
                            // The tagline has no visibility id. It shows whenever it is non-blank,
                            // at the address size.
                            if (data.fullSetting.mosqueTagline.isNotBlank()) {
                                DisplayText(data.fullSetting.mosqueTagline, fontSizeFor("address", data), soft, weight)
                            }
                        }
                        Column(horizontalAlignment = Alignment.End) {
                            if ("date" in shown) DisplayText(texts.getValue("date"), fontSizeFor("date", data), plain, weight, fontFamilyOf(data.advanced.dateFont))
                            if ("hijri" in shown) DisplayText(data.hijriText, fontSizeFor("hijri", data), primary, weight)
                        }
                    }
                }
                // The weight gives this row the height left over between the header, the prayer
                // row and the bottom line.
                Row(Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // countdown and next_prayer are always in the shown set, so only
                        // countdownSmallEnabled decides whether these two lines appear.
                        if (data.advanced.countdownSmallEnabled) {
                            DisplayText(texts.getValue("next_prayer"), 22.sp, accent, weight)
                            DisplayText(countdown, fontSizeFor("countdown", data), primary, weight)
                        }
                        // The iqomah text has no visibility id and always shows.
                        DisplayText(data.iqomahText, 18.sp, soft, weight)
                        if ("cash" in shown) DisplayText(texts.getValue("cash"), 18.sp, accent, weight)
                        if (hasMedia(sources.mediaFolder) && "media_title" in shown) {
                            // Title and subtitle share one line, so the column fits a 960x540 dp screen.
                            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Bottom) {
                                DisplayText(mediaTitle, 22.sp, accent, weight)
                                DisplayText(mediaSubtitle, 18.sp, soft, weight)
                            }
                        }
                    }
                    // While the sahur announcement shows, the column widens so the Ramadan card holds it whole.
                    Column(Modifier.width(if (ramadan.shouldShowSahurAnnouncement) 480.dp else 360.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The Friday card needs both the day and the setting. The cards stack, so
                        // on a Friday in Ramadan both show.
                        if (friday.isFriday && friday.enabled) FridayInfoCard(prayerTime = sources.prayerTime, fridaySetting = sources.friday)
                        if (ramadan.enabled) RamadanInfoCard(prayerTime = sources.prayerTime, ramadanSetting = sources.ramadan)
                    }
                }
                if (data.visibility.showPrayerSchedule) PrayerRow(items, data)
                // hideRunning hides the announcement too, because the two share this one line.
                if (bottomLine.isNotEmpty() && !hideRunning) {
                    Text(
                        text = bottomLine,
                        color = Color.White,
                        fontSize = 22.sp,
                        maxLines = 1,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xDD000000), RoundedCornerShape(AppColors.cornerSmall.dp))
                            .padding(8.dp)
                            .basicMarquee(iterations = Int.MAX_VALUE)
                    )
                }
            }
        }
    }
}

/**
 * Shows a full-screen countdown before an adzan, centred: a heading, the prayer label in upper
 * case, the remaining seconds through formatMmSs, and the mosque name.
 */
@Composable
private fun PreAdzanCountdown(prayerLabel: String, secondsRemaining: Long, mosqueName: String) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.linearGradient(listOf(Color(0xFF020814), Color(0xFF082640), Color(0xFF000000)))),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("MENJELANG ADZAN", color = Color(0xFFFFD166), fontSize = 56.sp, fontWeight = FontWeight.Black)
        Text(prayerLabel.uppercase(), color = Color.White, fontSize = 60.sp, fontWeight = FontWeight.ExtraBold)
        Text(CountdownFormatter.formatMmSs(secondsRemaining), color = Color(0xFF00D5FF), fontSize = 122.sp, fontWeight = FontWeight.Black)
        Text(mosqueName, color = Color(0xFFD7E9F7), fontSize = 27.sp, fontWeight = FontWeight.Bold)
    }
}

/** Element ids that DisplayVisibilitySettings lets through. */
private fun visibleElements(data: TvMainData): Set<String> {
    val v = data.visibility
    return buildSet {
        // Header elements need both the header flag and their own flag.
        if (v.showHeader && v.showClock) add("clock")
        if (v.showHeader && v.showMosqueName) add("mosque")
        if (v.showHeader && v.showMosqueLocation) add("address")
        if (v.showHeader && v.showGregorianDate) add("date")
        if (v.showHeader && v.showHijriDate) add("hijri")
        // These two ids are always added. The column layout decides through countdownSmallEnabled
        // instead.
        add("countdown")
        add("next_prayer")
        if (data.fullSetting.showMediaCaption) add("media_title")
        if (v.showCashInfo) add("cash")
        // A blank announcement text is one outside its start and end dates.
        if (v.showAnnouncement && data.announcementText.isNotBlank()) add("announcement")
        if (v.showBottomRunning) add("running")
    }
}

/**
 * Looks up the size in sp from the advanced store for each element id. Ids without a size of their
 * own, such as running, cash or media_title, get 22 sp.
 */
private fun fontSizeFor(id: String, data: TvMainData): TextUnit {
    val a = data.advanced
    return when (id) {
        "clock" -> a.clockSpFloat()
        "mosque" -> a.mosqueSpFloat()
        "address" -> a.addressSpFloat()
        "date" -> a.dateSpFloat()
        "hijri" -> a.hijriSpFloat()
        "countdown" -> a.countdownSpFloat()
        else -> 22f
    }.sp
}

/**
 * Any other font name, blank included, falls back to sans-serif.
 */
private fun fontFamilyOf(font: String): FontFamily = when (font) {
    "SERIF" -> FontFamily.Serif
    "MONO" -> FontFamily.Monospace
    else -> FontFamily.SansSerif
}

/**
 * Text is capped at two lines and the rest is cut with an ellipsis, so a long name cannot push the
 * layout around.
 */
@Composable
private fun DisplayText(text: String, size: TextUnit, color: Color, weight: FontWeight, family: FontFamily = FontFamily.SansSerif) {
    Text(text = text, color = color, fontSize = size, fontFamily = family, fontWeight = weight, maxLines = 2, overflow = TextOverflow.Ellipsis)
}

/**
 * Places one visual-editor element. It is offset by its canvas coordinates times the unit, then
 * scaled, rotated, faded and given its background, with padding inside that background. Scale and
 * rotation pivot about the element's own centre after the offset. The running element gets a fixed
 * width of 900 units so the marquee has a box to scroll in.
 */
@Composable
private fun BoxScope.PlacedElement(element: VisualLayoutElementSettings, text: String, size: TextUnit, unit: DpSize, marquee: Boolean) {
    Text(
        text = text,
        color = parseColor(element.textColor, Color.White),
        fontSize = size,
        fontWeight = if (element.fontWeight == "NORMAL") FontWeight.Normal else FontWeight.Bold,
        maxLines = 1,
        modifier = Modifier
            .offset(unit.width * element.xFloat(), unit.height * element.yFloat())
            .scale(element.scaleFloat())
            .rotate(element.rotationFloat())
            .alpha(element.alphaFloat())
            .background(parseColor(element.backgroundColor, Color.Transparent), RoundedCornerShape(element.cornerFloat().dp))
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .then(if (marquee) Modifier.width(unit.width * 900f).basicMarquee(iterations = Int.MAX_VALUE) else Modifier)
    )
}

/**
 * Draws one equal-width card per prayer item. The active card takes the _ACTIVE_ colour. Other
 * cards take their own name's colour, or Dzuhur's when their name has no entry. A missing or
 * unreadable colour falls back to AppColors.blueStrong, and inactive cards are drawn at 85%
 * opacity.
 */
@Composable
private fun PrayerRow(items: List<PrayerTimeUi>, data: TvMainData) {
    val colors = PrayerColorStore.mapForUi(data.prayerColors)
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items.forEach { item ->
            val bg = if (item.active) colors["_ACTIVE_"] else colors[item.name] ?: colors["Dzuhur"]
            Column(
                modifier = Modifier
                    .weight(1f)
                    .background(parseColor(bg.orEmpty(), AppColors.blueStrong).copy(alpha = if (item.active) 1f else 0.85f), RoundedCornerShape(AppColors.cornerMedium.dp))
                    .padding(vertical = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(item.name, color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Text(item.time, color = Color.Black, fontSize = 30.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center)
            }
        }
    }
}

/** True when the chosen mode has a folder to show; otherwise the theme's background shows. */
private fun hasMedia(folder: MediaFolder): Boolean = when (folder.selectedMode) {
    "video", "mixed" -> folder.videoFolderUri.isNotBlank() || folder.imageFolderUri.isNotBlank()
    else -> folder.imageFolderUri.isNotBlank()
}

/**
 * Video and mixed modes send both folders to the video background, and only mixed mode shuffles.
 * Any other mode shows an image slideshow with the given interval and scale.
 */
@Composable
private fun MediaBackground(folder: MediaFolder, slideshowMillis: Long, imageScale: ContentScale) {
    when (folder.selectedMode) {
        "video", "mixed" -> OfflineVideoBackground(
            videoFolderUri = folder.videoFolderUri,
            imageFolderUri = folder.imageFolderUri,
            shuffle = folder.selectedMode == "mixed"
        )
        else -> OfflineImageSlideshow(
            imageFolderUri = folder.imageFolderUri,
            intervalMillis = slideshowMillis,
            showPlaceholderText = false,
            contentScale = imageScale
        )
    }
}

/**
 * The text is trimmed and parsed with android.graphics.Color.parseColor. For example, "#FF0000"
 * parses, while blank or unparseable text returns the fallback.
 */
private fun parseColor(value: String, fallback: Color): Color = try {
    Color(android.graphics.Color.parseColor(value.trim()))
} catch (_: Exception) {
    fallback
}

/**
 * On a Friday the Dzuhur slot shows the label FridayModeManager chose. Every other prayer keeps
 * its own display name.
 */
private fun displayName(name: PrayerName, dzuhurLabel: String): String =
    if (name == PrayerName.DZUHUR) dzuhurLabel else name.displayName

/**
 * Start-up work: default rows, the bundled default config once, and the offline year of prayer
 * times from the mosque's coordinates.
 */
private suspend fun prepareOfflineData(context: Context) = withContext(Dispatchers.IO) {
    val db = AppDatabase.getInstance(context)
    db.ensureDefaultData()
    AssetLoader.loadDefaultConfigIfNeeded(context)
    val mosque = db.mosqueDao().getDefault()
    PrayerRepository(db.prayerDao(), db.settingsDao()).ensureOneYearSchedule(mosque.latitude, mosque.longitude, mosque.timezone)
}

/**
 * Reads every store and Room row the display shows. Where a value is both in Room and in the
 * prefs stores, the prefs value wins once it differs from its own store's default.
 */
private suspend fun loadSources(context: Context): TvDisplaySources = withContext(Dispatchers.IO) {
    val db = AppDatabase.getInstance(context)
    val today = LocalDate.now(displayClock)
    val full = TvDigitalMasjidSettingStore.load(context)
    val display = DisplayTextStore.load(context)
    val advanced = AdvancedDisplaySettingStore.load(context)
    val templateStyle = TemplateStyleStore.load(context)
    // This runs on every load, so a changed template style reaches AppColors at the next minute's
    // reload.
    AppColors.applyStyle(templateStyle)

    val mosque = db.mosqueDao().getDefault()
    val settingsDao = db.settingsDao()
    // The times here come from the GPS/API cache, the manual entries or the Room row, in the order
    // todayPrayerTime tries them.
    val (prayerTime, iqomah) = displayedPrayerTimes(context, today)
    val friday = settingsDao.getFridaySettingDefault()

    val runningRow = db.textInfoDao().getRunningTextDefault()
    val cashRow = db.textInfoDao().getCashInfoDefault()
    val announcement = db.textInfoDao().getAnnouncementById("default")
    // The label is used both as the Dzuhur card's name and in the iqomah text below.
    val fridayLabel = FridayModeManager.getDzuhurLabel(friday, LocalDateTime.now(displayClock))

    val fullDefault = TvDigitalMasjidSettings()
    val displayDefault = DisplayTextSettings()
    val mosqueName = prefsOr(full.mosqueName, fullDefault.mosqueName, mosque.name)
    val address = prefsOr(full.mosqueAddress, fullDefault.mosqueAddress, mosque.address)
    // The address comes first, then the city and the province unless the address already contains
    // them, ignoring case. Blanks drop out. For example, address "Jalan A 1, Kota B", city "Kota
    // B" and province "Prov C" give "Jalan A 1, Kota B, Prov C".
    val location = (listOf(address) + listOf(
        prefsOr(full.mosqueCity, fullDefault.mosqueCity, mosque.city),
        prefsOr(full.mosqueProvince, fullDefault.mosqueProvince, mosque.province)
    ).filterNot { address.contains(it, ignoreCase = true) }).filter { it.isNotBlank() }.joinToString(", ")
    // The iqomah text names the next prayer that has an adzan (Imsak, Syuruq and Dhuha have none).
    val nowTime = LocalTime.now(displayClock)
    val adzanItems = NextPrayerCalculator.getPrayerItems(prayerTime).filter { it.isAdzanPrayer }
    // After the day's last adzan this wraps to the first adzan prayer in the list.
    val nextPrayerName = (adzanItems.firstOrNull { it.time.isAfter(nowTime) } ?: adzanItems.first()).name
    // For the running text, an enabled Room row gives the prefs value over the Room text. A
    // disabled row shows the display store's running text as it is, default included.
    val data = TvMainData(
        mosqueName = mosqueName,
        mosqueLocation = location.ifBlank { "Lokasi belum diatur" },
        hijriText = hijriText(display.customHijriText, advanced.autoHijriEnabled, advanced.hijriOffsetDays, today),
        prayerItems = listOf(
            PrayerTimeUi("Imsak", prayerTime.imsak),
            PrayerTimeUi("Subuh", prayerTime.subuh),
            PrayerTimeUi(fridayLabel, prayerTime.dzuhur),
            PrayerTimeUi("Ashar", prayerTime.ashar),
            PrayerTimeUi("Maghrib", prayerTime.maghrib),
            PrayerTimeUi("Isya", prayerTime.isya)
        ),
        nextPrayerName = displayName(nextPrayerName, fridayLabel),
        iqomahText = DisplayTextStore.buildIqomahText(
            context,
            displayName(nextPrayerName, fridayLabel),
            NextPrayerCalculator.getIqomahMinutes(nextPrayerName, iqomah).toString()
        ),
        cashText = if (cashRow.enabled) {
            // A disabled cash row gives empty text, and the visibility copy below also turns the
            // cash line off.
            DisplayTextStore.buildCashText(context, cashRow.amount.toDouble(), cashRow.label)
        } else {
            ""
        },
        runningText = if (runningRow.enabled) prefsOr(display.runningText, displayDefault.runningText, runningRow.text) else display.runningText,
        announcementText = if (announcement != null && !inDateRange(announcement.startDate, announcement.endDate, today)) {
            ""
        } else {
            // An announcement outside its dates blanks the text, and visibleElements then drops
            // it. Otherwise an enabled row with a non-blank body gives the prefs value over Room.
            // A missing, disabled or blank row falls back to the display store's text alone.
            announcement?.takeIf { it.enabled && it.body.isNotBlank() }
                ?.let { prefsOr(display.announcementText, displayDefault.announcementText, it.body) } ?: display.announcementText
        },
        display = display,
        fullSetting = full,
        prayerColors = PrayerColorStore.load(context),
        visibility = DisplayVisibilityStore.load(context).let { v ->
            if (cashRow.enabled) v else v.copy(showCashInfo = false)
        },
        mediaItems = MediaSelectionStore.loadMediaItems(context),
        donationQrUri = MediaSelectionStore.loadDonationQrUri(context),
        advanced = advanced,
        visualLayout = VisualLayoutStore.load(context),
        templateStyle = templateStyle
    )
    // The whole snapshot is built on the IO dispatcher and replaces the old one in a single
    // assignment.
    TvDisplaySources(
        data = data,
        prayerTime = prayerTime,
        iqomah = iqomah,
        friday = friday,
        ramadan = settingsDao.getRamadanSettingDefault(),
        mediaFolder = settingsDao.getMediaFolderDefault().let { room ->
            // The prefs store's mode and folders win once they differ from its defaults
            // (SLIDESHOW, the default, leaves Room's mode).
            room.copy(
                selectedMode = when (prefsOr(full.mediaMode, fullDefault.mediaMode, "")) {
                    "VIDEO" -> "video"
                    "MIXED" -> "mixed"
                    else -> room.selectedMode
                },
                imageFolderUri = prefsOr(full.imageFolderPath, fullDefault.imageFolderPath, room.imageFolderUri),
                videoFolderUri = prefsOr(full.videoFolderPath, fullDefault.videoFolderPath, room.videoFolderUri)
            )
        },
        theme = ThemeSettingStore.loadTheme(context)
    )
}

/**
 * A prefs value shows once it differs from its own store's default; otherwise the other source's
 * value (Room's, or another store's) shows.
 */
private fun prefsOr(prefsValue: String, prefsDefault: String, roomValue: String): String =
    if (prefsValue.isNotBlank() && prefsValue != prefsDefault) prefsValue else roomValue

/** Dates are yyyy-MM-dd; a blank or unreadable date leaves that end of the range open. */
private fun inDateRange(startDate: String, endDate: String, today: LocalDate): Boolean {
    val start = runCatching { LocalDate.parse(startDate.trim()) }.getOrNull()
    val end = runCatching { LocalDate.parse(endDate.trim()) }.getOrNull()
    // Both ends are inclusive. For example, with only an end date set, every day up to and
    // including that date is in range.
    return (start == null || !today.isBefore(start)) && (end == null || !today.isAfter(end))
}

/**
 * Today's prayer times and iqomah minutes as the display shows them. The adzan scheduler reads
 * the same, so the adzan and the iqomah alarm follow the screen.
 */
internal suspend fun displayedPrayerTimes(context: Context, today: LocalDate): Pair<PrayerTime, IqomahSetting> =
    withContext(Dispatchers.IO) {
        val db = AppDatabase.getInstance(context)
        val full = TvDigitalMasjidSettingStore.load(context)
        val defaults = TvDigitalMasjidSettings()
        val room = db.settingsDao().getIqomahSettingDefault()
        // A prefs minute counts only when it differs from the store default and reads as an
        // integer; for example, " 12 " gives 12. Otherwise the Room minute stands.
        fun minutes(prefs: String, default: String, roomValue: Int): Int =
            prefsOr(prefs, default, "").trim().toIntOrNull() ?: roomValue
        // While Dzuhur shows as Jumat, its iqomah minutes are the Jumat ones.
        val jumat = FridayModeManager.getDzuhurLabel(db.settingsDao().getFridaySettingDefault(), today.atStartOfDay()) == "Jumat"
        // Only the five adzan prayers' minutes are merged. The rest of the Room row, jumat
        // included, is copied as it is.
        todayPrayerTime(context, db, full, today) to room.copy(
            subuh = minutes(full.iqomahSubuh, defaults.iqomahSubuh, room.subuh),
            dzuhur = if (jumat) room.jumat else minutes(full.iqomahDzuhur, defaults.iqomahDzuhur, room.dzuhur),
            ashar = minutes(full.iqomahAshar, defaults.iqomahAshar, room.ashar),
            maghrib = minutes(full.iqomahMaghrib, defaults.iqomahMaghrib, room.maghrib),
            isya = minutes(full.iqomahIsya, defaults.iqomahIsya, room.isya)
        )
    }

/** The date whose stale GPS/API cache this process has tried to sync; one try per date. */
private val gpsSyncTriedDate = AtomicReference("")

/**
 * While the GPS/API feature is on and its cache is not today's, syncs it once per date: from the
 * device's fix when auto-detect is on and one is had, else from the stored city and coordinates.
 * True when today's times are cached afterwards.
 */
private suspend fun syncStaleGpsPrayerTimes(context: Context): Boolean = withContext(Dispatchers.IO) {
    val gps = GpsPrayerAutoStore.load(context)
    val date = GpsPrayerAutoStore.today()
    // The date is recorded only when the feature is on and the cache is stale, because the check
    // short-circuits. It is marked before the sync, so later calls on the same date return false
    // even if this try fails.
    if (!gps.enabled || GpsPrayerAutoStore.hasValidTodayCache(context) || gpsSyncTriedDate.getAndSet(date) == date) {
        return@withContext false
    }
    // When auto-detect is off, or no fix is found, the stored city is used.
    val fix = if (gps.autoDetectLocation) LocationHelper(context).getBestLocationOrNull() else null
    if (fix != null) {
        GpsPrayerAutoStore.syncFromApi(context, GpsPrayerAutoStore.nearestCity(fix.latitude, fix.longitude), fix.latitude, fix.longitude)
    } else {
        // An unknown city id ends the try. The date stays marked, so there is no retry until the
        // date changes.
        val city = GpsPrayerAutoStore.cities.firstOrNull { it.id == gps.selectedCityId } ?: return@withContext false
        // Stored coordinates that are not numbers are passed as null.
        GpsPrayerAutoStore.syncFromApi(context, city, gps.lastLatitude.toDoubleOrNull(), gps.lastLongitude.toDoubleOrNull())
    }
    // The cache is checked again rather than trusting the sync call, so true means today's cache
    // is there now.
    GpsPrayerAutoStore.hasValidTodayCache(context)
}

/**
 * The GPS/API cache when it is valid for today, else the manual times plus their offsets, else
 * today's Room row (generated with the AppSettings offsets).
 */
private suspend fun todayPrayerTime(
    context: Context,
    db: AppDatabase,
    full: TvDigitalMasjidSettings,
    today: LocalDate
): PrayerTime {
    val key = today.toString()
    // Imsak, syuruq and dhuha may be blank in the cache, and then they come from today's Room row.
    // The five adzan times are taken from the cache as they are.
    if (GpsPrayerAutoStore.hasValidTodayCache(context)) {
        val gps = GpsPrayerAutoStore.load(context)
        val room = db.prayerDao().getByDate(key) ?: PrayerTime(date = key)
        return PrayerTime(
            date = key,
            imsak = gps.imsak.ifBlank { room.imsak },
            subuh = gps.subuh,
            syuruq = gps.syuruq.ifBlank { room.syuruq },
            dhuha = gps.dhuha.ifBlank { room.dhuha },
            dzuhur = gps.dzuhur,
            ashar = gps.ashar,
            maghrib = gps.maghrib,
            isya = gps.isya
        )
    }
    if (full.useManualPrayerTimes) {
        // Adds the store's offset for this prayer and wraps past midnight. For example, "04:30"
        // with an offset of 2 gives "04:32", and "23:59" with an offset of 2 gives "00:01". Text
        // that is not two-digit HH:mm is shown unshifted.
        fun shifted(name: String, value: String): String = try {
            LocalTime.parse(value.trim(), hourMinute)
                .plusMinutes(TvDigitalMasjidSettingStore.offsetMinutesFor(full, name).toLong())
                .format(hourMinute)
        } catch (_: Exception) {
            value
        }
        return PrayerTime(
            date = key,
            imsak = shifted("imsak", full.imsak),
            subuh = shifted("subuh", full.subuh),
            syuruq = shifted("syuruq", full.syuruq),
            dhuha = shifted("dhuha", full.dhuha),
            dzuhur = shifted("dzuhur", full.dzuhur),
            ashar = shifted("ashar", full.ashar),
            maghrib = shifted("maghrib", full.maghrib),
            isya = shifted("isya", full.isya)
        )
    }
    // If there is no row for today, the result is a PrayerTime with only the date set.
    return db.prayerDao().getByDate(key) ?: PrayerTime(date = key)
}

/**
 * Indexed by the Hijrah month minus one, so month 9 reads Ramadhan.
 */
private val hijriMonths = listOf(
    "Muharram", "Safar", "Rabiul Awal", "Rabiul Akhir", "Jumadil Awal", "Jumadil Akhir",
    "Rajab", "Syaban", "Ramadhan", "Syawal", "Dzulqadah", "Dzulhijjah"
)

/**
 * Custom text wins; with auto off and no custom text the line is blank. The offset moves the
 * Gregorian day before conversion, so "-1" converts yesterday. An unreadable offset counts as 0,
 * and a date outside the Hijrah calendar's supported range gives blank.
 */
private fun hijriText(custom: String, auto: Boolean, offsetDays: String, today: LocalDate): String {
    if (custom.isNotBlank()) return custom
    if (!auto) return ""
    return try {
        val hijri = HijrahDate.from(today.plusDays(offsetDays.trim().toLongOrNull() ?: 0L))
        "${hijri.get(ChronoField.DAY_OF_MONTH)} ${hijriMonths[hijri.get(ChronoField.MONTH_OF_YEAR) - 1]} ${hijri.get(ChronoField.YEAR)} H"
    } catch (_: Exception) {
        ""
    }
}
