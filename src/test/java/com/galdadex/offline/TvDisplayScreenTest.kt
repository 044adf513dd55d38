/*
 * Launches MainActivity's TV display under Robolectric at chosen clock times and checks the text
 * and state its Compose screen shows. setUp resets the singletons, saves manual prayer times and
 * loads the bundled default config and a mosque profile into Room. launch then pins displayClock
 * before the activity starts, so the first frame already uses that time. Some tests move
 * displayClock or the Compose main clock while the screen runs to step through the prayer phases,
 * and others check Room, window flags, media players or the boot receiver.
 */
package com.galdadex.offline

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Looper
import android.view.WindowManager
import android.provider.DocumentsContract
import androidx.test.core.app.ActivityScenario
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.Announcement
import com.galdadex.offline.data.model.MediaFolder
import com.galdadex.offline.data.model.MosqueProfile
import com.galdadex.offline.data.model.RamadanSetting
import com.galdadex.offline.util.AdvancedDisplaySettingStore
import com.galdadex.offline.util.AssetLoader
import com.galdadex.offline.util.DisplayTextSettings
import com.galdadex.offline.util.DisplayTextStore
import com.galdadex.offline.util.TvDigitalMasjidSettingStore
import com.galdadex.offline.util.TvDigitalMasjidSettings
import java.io.File
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class TvDisplayScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val temp = TemporaryFolder()

    // Monday 14 December 2026, noon: the next prayer is Dzuhur at 12:17.
    private val monday = LocalDateTime.of(2026, 12, 14, 12, 0, 0)

    @Before fun setUp() {
        // Resetting here as well as in tearDown makes sure each test opens a fresh database, even
        // if an earlier class left one open.
        resetAppSingletons()
        TvDigitalMasjidSettingStore.save(
            appContext(),
            TvDigitalMasjidSettings(subuh = "04:45", dzuhur = "12:17", ashar = "15:40", maghrib = "18:22", isya = "19:35", imsak = "04:35")
        )
        runBlocking {
            AssetLoader.loadDefaultConfigIfNeeded(appContext())
            AppDatabase.getInstance(appContext()).mosqueDao().upsert(MosqueProfile(name = "Masjid Uji Coba"))
        }
    }

    @After fun tearDown() = resetAppSingletons()

    private fun launch(at: LocalDateTime) {
        displayClock = fixedClock(at)
        ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Polls for up to 10 seconds for a node with the text, which must match exactly unless
     * substring is set.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntilAtLeastOneExists(hasText(text, substring = substring), 10_000)

    @Test
    fun showsMosqueNameAndSixPrayerTimes() {
        launch(monday)
        waitFor("Masjid Uji Coba")
        // Imsak and the five prayers all come from the manual times saved in setUp.
        listOf("04:35", "04:45", "12:17", "15:40", "18:22", "19:35").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun startUpStoresAYearOfTimesAndShowsTheDefaultConfig() {
        launch(monday)
        // The bundled running_text.json reached Room and the display.
        waitFor("Selamat datang di Surau Teladan", substring = true)
        // Start-up writes at least 365 days of prayer times to Room in the background, so the test
        // waits for the row count.
        rule.waitUntil(10_000) { runBlocking { AppDatabase.getInstance(appContext()).prayerDao().getAll().size } >= 365 }
        val newestFirst = runBlocking { AppDatabase.getInstance(appContext()).prayerDao().observeAll().first() }
        // The dates are ISO strings, which compare in date order, so a first row later than the
        // last means observeAll lists the newest first.
        assertTrue(newestFirst.first().date > newestFirst.last().date)
    }

    @Test
    fun prefsValuesShowOverTheBundledRoomRows() {
        // Room holds "Masjid Uji Coba" from setUp, so seeing this name proves the prefs value
        // wins.
        TvDigitalMasjidSettingStore.save(appContext(), TvDigitalMasjidSettingStore.load(appContext()).copy(mosqueName = "Masjid Raya Prefs"))
        DisplayTextStore.save(appContext(), DisplayTextSettings(runningText = "Teks layar dari setting"))
        launch(monday)
        waitFor("Masjid Raya Prefs")
        waitFor("Teks layar dari setting", substring = true)
    }

    @Test
    fun startUpCompletesAfterARecreateDuringIt() {
        // A transaction held elsewhere keeps the start-up's first write waiting until the recreate.
        val db = AppDatabase.getInstance(appContext())
        val locked = CountDownLatch(1)
        val release = CountDownLatch(1)
        // The latch lets this thread's open transaction be counted as held before the launch, and
        // release ends it only after the recreate.
        thread { db.runInTransaction { locked.countDown(); release.await() } }
        locked.await()
        displayClock = fixedClock(monday)
        ActivityScenario.launch(MainActivity::class.java).recreate()
        release.countDown()
        // The recreated activity must still see the start-up finish writing its year of rows.
        rule.waitUntil(20_000) { runBlocking { db.prayerDao().getAll().size } >= 365 }
    }

    @Test
    fun nextPrayerAndCountdownAtGivenTime() {
        launch(monday)
        waitFor("Menuju Waktu Sholat: Dzuhur")
        // From 12:00:00 to Dzuhur at 12:17 leaves 17 minutes, shown as 00:17:00.
        rule.onNodeWithText("00:17:00").assertExists()
    }

    @Test
    fun preAdzanCountdownShowsBeforeTheAlert() {
        // At 12:14 Dzuhur is three minutes away, which the pre-adzan countdown shows as 03:00.
        launch(monday.withMinute(14))
        waitFor("MENJELANG ADZAN")
        rule.onNodeWithText("03:00").assertExists()
        // The screen reads displayClock as it runs, so moving it one second past 12:17 switches to
        // the prayer-time alert.
        displayClock = fixedClock(monday.withMinute(17).withSecond(1))
        waitFor("WAKTU SHOLAT")
    }

    @Test
    fun adzanPlaysOnTheDisplayedManualMinute() {
        // Moves ashar to 13:13 so the launch below lands inside that manual minute.
        TvDigitalMasjidSettingStore.save(appContext(), TvDigitalMasjidSettingStore.load(appContext()).copy(ashar = "13:13"))
        val audio = File(temp.root, "audio").apply { mkdirs() }
        File(audio, "azan-makkah.mp3").writeBytes(byteArrayOf(1, 2, 3))
        val uri = FolderTreeProvider.serve(temp.root, "audio")
        // The document id is the file's path below the served root, the same form
        // FolderTreeProvider lists.
        val adzan = DocumentsContract.buildDocumentUriUsingTree(uri, "audio/azan-makkah.mp3")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(appContext(), adzan), ShadowMediaPlayer.MediaInfo(1_000, 0))
        val players = mutableListOf<MediaPlayer>()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        runBlocking { AppDatabase.getInstance(appContext()).settingsDao().upsertMediaFolder(MediaFolder(audioFolderUri = uri.toString())) }
        launch(monday.withHour(13).withMinute(13).withSecond(5))
        waitFor("ASHAR")
        rule.waitUntil(10_000) { players.any { it.isPlaying } }
    }

    @Test
    fun prayerTimeRunsAlertIqomahShafThenNormal() {
        launch(monday.withHour(12).withMinute(17).withSecond(5))
        waitFor("WAKTU SHOLAT")
        // Advancing the Compose clock by 11 s carries the screen past the prayer-time alert into
        // iqomah.
        rule.mainClock.advanceTimeBy(11_000)
        waitFor("IQOMAH")
        // Ten minutes and one second more leave the iqomah phase for the straighten-the-rows
        // message.
        rule.mainClock.advanceTimeBy(10 * 60_000L + 1_000)
        waitFor("SHAF DIRAPATKAN")
        // A further 61 s ends that message, so the normal screen with the mosque name returns.
        rule.mainClock.advanceTimeBy(61_000)
        waitFor("Masjid Uji Coba")
        rule.onAllNodesWithText("SHAF DIRAPATKAN").assertCountEquals(0)
    }

    @Test
    fun fridayShowsFridayCard() {
        // A Friday morning, so the screen shows its Friday card.
        launch(LocalDateTime.of(2026, 12, 18, 8, 0))
        waitFor("Tingkatkan Takwa dan Ukhuwah Islamiyah")
        rule.onNodeWithText("Jumat").assertExists()
    }

    @Test
    fun savedLabelSeparatorTaglineAndMediaCaptionShow() {
        AdvancedDisplaySettingStore.save(appContext(), AdvancedDisplaySettingStore.load(appContext()).copy(countdownSmallLabel = "Hitung Mundur"))
        DisplayTextStore.save(appContext(), DisplayTextSettings(runningText = "Teks berjalan", announcementText = "Kerja bakti Ahad", bottomSeparator = " ~ "))
        TvDigitalMasjidSettingStore.save(appContext(), TvDigitalMasjidSettingStore.load(appContext()).copy(mosqueTagline = "Sistem Uji", mediaTitle = "Kajian Ahad"))
        // A plain file path is stored as the image folder so the media area, with its caption, is
        // shown.
        runBlocking { AppDatabase.getInstance(appContext()).settingsDao().upsertMediaFolder(MediaFolder(imageFolderUri = temp.root.path)) }
        launch(monday)
        // The saved label is shown before the next prayer's name.
        waitFor("Hitung Mundur: Dzuhur")
        // The running text, the saved separator and the announcement behind the "PENGUMUMAN: "
        // prefix appear as one string, while the subtitle keeps its default.
        listOf("Teks berjalan ~ PENGUMUMAN: Kerja bakti Ahad", "Sistem Uji", "Kajian Ahad", DisplayTextSettings().mediaSubtitle)
            .forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun localImageFolderOfThePrefsStoreFeedsTheSlideshow() {
        val folder = temp.newFolder("gambar")
        File(folder, "kegiatan.png").writeBytes(byteArrayOf(1, 2, 3))
        // A plain file path in the prefs store is enough for the slideshow to find the image.
        TvDigitalMasjidSettingStore.save(appContext(), TvDigitalMasjidSettingStore.load(appContext()).copy(imageFolderPath = folder.path))
        launch(monday)
        rule.waitUntilAtLeastOneExists(hasContentDescription("Foto kegiatan masjid"), 10_000)
    }

    @Test
    fun fridayIqomahMinutesAndAnnouncementPastItsEndDate() {
        runBlocking {
            val db = AppDatabase.getInstance(appContext())
            // The Friday iqomah minutes (7) appear in the Friday card's text.
            db.settingsDao().upsertIqomahSetting(db.settingsDao().getIqomahSettingDefault().copy(jumat = 7))
            // The announcement ended the day before the launch date, so it must not be shown.
            db.textInfoDao().upsertAnnouncement(Announcement(body = "Rapat pengurus", endDate = "2026-12-17"))
        }
        launch(LocalDateTime.of(2026, 12, 18, 8, 0))
        waitFor("Iqomah: 7 menit setelah adzan")
        rule.onAllNodes(hasText("Rapat pengurus", substring = true)).assertCountEquals(0)
    }

    @Test
    fun savedPortraitAndScreenOffAreApplied() {
        runBlocking {
            val dao = AppDatabase.getInstance(appContext()).settingsDao()
            dao.upsertAppSettings(dao.getAppSettingsDefault().copy(orientation = "portrait", keepScreenOn = false))
        }
        displayClock = fixedClock(monday)
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Both start as values that cannot pass the checks, and each poll copies them out of the
        // activity until the portrait request appears.
        var orientation = -1
        var flags = 0
        rule.waitUntil(10_000) {
            scenario.onActivity { orientation = it.requestedOrientation; flags = it.window.attributes.flags }
            orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // With keepScreenOn false, the window must not carry FLAG_KEEP_SCREEN_ON.
        assertEquals(0, flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Test
    fun bootOpensTheDisplayOnlyWhileAutoStartIsOn() {
        val dao = AppDatabase.getInstance(appContext()).settingsDao()
        val app = shadowOf(appContext() as Application)
        // Saves autoStart, sends the boot broadcast, then idles the main looper up to waits times,
        // 100 ms apart, and returns the first activity started or null. The return inside the
        // lambda leaves boot itself, because repeat is inline.
        fun boot(autoStart: Boolean, waits: Int): Intent? {
            runBlocking { dao.upsertAppSettings(dao.getAppSettingsDefault().copy(autoStart = autoStart)) }
            appContext().sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
            repeat(waits) {
                shadowOf(Looper.getMainLooper()).idle()
                app.nextStartedActivity?.let { return it }
                Thread.sleep(100)
            }
            return null
        }
        // With autoStart on, MainActivity must start within about ten seconds. With it off, two
        // seconds without any start count as none.
        assertEquals(MainActivity::class.java.name, boot(autoStart = true, waits = 100)?.component?.className)
        assertNull(boot(autoStart = false, waits = 20))
    }

    @Test
    fun ramadanEnabledShowsRamadanCard() {
        runBlocking {
            AppDatabase.getInstance(appContext()).settingsDao().upsertRamadanSetting(RamadanSetting(enabled = true, ramadanTitle = "Ramadhan Uji"))
        }
        launch(monday)
        // The card shows the Ramadan title in capitals.
        waitFor("RAMADHAN UJI")
    }

    @Test
    fun sahurAnnouncementShowsOnTheRamadanCardBeforeImsak() {
        // RamadanInfoCard reads the real clock, so imsak is two minutes after it, never across midnight.
        if (LocalTime.now() >= LocalTime.of(23, 57)) Thread.sleep(Duration.between(LocalTime.now(), LocalTime.MAX).toMillis() + 1_000)
        val hm = DateTimeFormatter.ofPattern("HH:mm")
        // Imsak is two minutes after the real time of day. Every prayer is ten minutes after
        // imsak, so imsak is the first time still ahead.
        val imsak = LocalTime.now().plusMinutes(2)
        val later = imsak.plusMinutes(10).format(hm)
        TvDigitalMasjidSettingStore.save(
            appContext(),
            TvDigitalMasjidSettings(imsak = imsak.format(hm), subuh = later, dzuhur = later, ashar = later, maghrib = later, isya = later)
        )
        runBlocking {
            // The imsak alarm is off, so only the sahur announcement appears.
            AppDatabase.getInstance(appContext()).settingsDao().upsertRamadanSetting(RamadanSetting(enabled = true, imsakAlarmEnabled = false))
        }
        // Combining the fixed date with the real time of day keeps the display clock in step with
        // the real clock the card reads.
        launch(LocalDateTime.of(monday.toLocalDate(), LocalTime.now()))
        // The expected text is RamadanSetting's default sahur announcement.
        waitFor(RamadanSetting().sahurAnnouncementText)
    }
}
