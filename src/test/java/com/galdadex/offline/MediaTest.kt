/*
 * Checks media handling against document-tree URIs that FolderTreeProvider serves from a temporary
 * folder: listing images and videos, picking a folder on AdminSettingActivity's media screen, and
 * the prayer audio scheduler. The compose rule launches AdminSettingActivity for every test, and
 * tearDown resets the app singletons, so each test starts with a fresh database and a system
 * clock.
 */
package com.galdadex.offline

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.MediaFolder
import com.galdadex.offline.data.model.PrayerTime
import com.galdadex.offline.media.ImageSlideshowManager
import com.galdadex.offline.media.VideoBackgroundManager
import com.galdadex.offline.service.PrayerAudioScheduler
import com.galdadex.offline.util.TvDigitalMasjidSettingStore
import com.galdadex.offline.util.TvDigitalMasjidSettings
import java.io.File
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h2600dp")
class MediaTest {
    @get:Rule val rule = createAndroidComposeRule<AdminSettingActivity>()
    @get:Rule val temp = TemporaryFolder()

    private val db get() = AppDatabase.getInstance(appContext())

    @After fun tearDown() = resetAppSingletons()

    /**
     * Creates a subfolder holding three-byte files, where only the names matter, and returns the
     * tree URI that FolderTreeProvider.serve gives for it.
     */
    private fun folder(name: String, vararg files: String): String {
        val dir = File(temp.root, name).apply { mkdirs() }
        files.forEach { File(dir, it).writeBytes(byteArrayOf(1, 2, 3)) }
        return FolderTreeProvider.serve(temp.root, name).toString()
    }

    @Test
    fun imageFolderListsOnlyImagesSortedByName() {
        val uri = folder("foto", "b.png", "notes.txt", "A.jpg")
        val images = runBlocking { ImageSlideshowManager(appContext()).loadImagesFromFolder(uri, shuffle = false) }
        // notes.txt is left out by the image filter, and with shuffle off the names come back in
        // name order.
        assertEquals(listOf("A.jpg", "b.png"), images.map { it.name })
    }

    @Test
    fun videoFolderListsItsVideos() {
        val uri = folder("video", "kajian.mp4", "cover.png", "adzan.mp4")
        val videos = runBlocking { VideoBackgroundManager(appContext()).loadVideosFromFolder(uri, shuffle = false) }
        // cover.png is left out, so only the two mp4 files remain, in name order.
        assertEquals(listOf("adzan.mp4", "kajian.mp4"), videos.map { it.name })
    }

    @Test
    fun pickingAFolderOnTheMediaScreenSavesItsUriInRoom() {
        val uri = folder("foto", "a.jpg")
        rule.onNodeWithText("Folder Media").performClick()
        rule.onNodeWithText("Pilih Folder Foto").performClick()
        val shadow = shadowOf(rule.activity)
        // The click started an activity for result, and the test answers it through the shadow
        // with the tree URI, as a folder picker would.
        val request = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.parse(uri)))
        // The picked folder is written to Room off the main thread, so the test polls for up to
        // five seconds.
        rule.waitUntil(5_000) { runBlocking { db.settingsDao().getMediaFolderDefault() }.imageFolderUri == uri }
        assertEquals("image", runBlocking { db.settingsDao().getMediaFolderDefault() }.selectedMode)
    }

    @Test
    fun schedulerPlaysAdzanAtPrayerMinuteOnlyWhenAudioIsOn() {
        val uri = folder("audio", "adzan-umum.mp3", "iqomah.mp3")
        // Builds the document URI for the mp3 by appending the encoded document id, its path below
        // the served root, to the tree URI.
        val adzan = android.net.Uri.parse(uri.replace("/tree/audio", "/tree/audio/document/audio%2Fadzan-umum.mp3"))
        // Registering a 1,000 ms duration for this data source lets ShadowMediaPlayer prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(appContext(), adzan), ShadowMediaPlayer.MediaInfo(1_000, 0))
        val players = mutableListOf<MediaPlayer>()
        // Records every MediaPlayer created from now on, so the test can count the players.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        // With the manual times switched off, the scheduler reads today's Room row.
        TvDigitalMasjidSettingStore.save(appContext(), TvDigitalMasjidSettings(useManualPrayerTimes = false))
        // Fixes the display clock five seconds into the minute of the Room row's dzuhur (12:21),
        // which is the prayer minute the scheduler matches.
        displayClock = fixedClock(LocalDateTime.of(2026, 12, 14, 12, 21, 5))
        runBlocking {
            db.settingsDao().ensureDefaults()
            db.settingsDao().upsertMediaFolder(MediaFolder(audioFolderUri = uri))
            db.prayerDao().upsert(PrayerTime(date = "2026-12-14", dzuhur = "12:21", subuh = "00:01"))
            db.settingsDao().upsertAppSettings(db.settingsDao().getAppSettingsDefault().copy(audioEnabled = false))
            PrayerAudioScheduler(appContext()).checkAndPlayPrayerAudio()
        }
        // With audioEnabled false, the scheduler creates no player even inside the prayer minute.
        assertTrue(players.isEmpty())
        runBlocking {
            db.settingsDao().upsertAppSettings(db.settingsDao().getAppSettingsDefault().copy(audioEnabled = true))
            PrayerAudioScheduler(appContext()).checkAndPlayPrayerAudio()
        }
        assertEquals(1, players.size)
        assertTrue(players.single().isPlaying)
    }
}
