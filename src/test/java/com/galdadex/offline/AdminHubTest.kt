/*
 * Robolectric Compose tests of the admin settings hub in AdminSettingActivity, run at a 1920 by
 * 2600 dp screen configuration. Most tests open an entry by its label, type into fields found by
 * their label, press a save button and wait for its status text. They then read Room directly to
 * check what was stored. Helper methods keep that order, because typing before the screen has
 * loaded or checking before the save finishes would race the screen's own coroutines. After each
 * test resetAppSingletons runs, and db is a getter, so each use asks AppDatabase.getInstance again
 * rather than keeping one instance.
 */
package com.galdadex.offline

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.ui.component.TvFocusableButton
import com.galdadex.offline.ui.component.TvMenuCard
import com.galdadex.offline.ui.component.TvTextField
import com.galdadex.offline.util.JsonBackupManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h2600dp")
class AdminHubTest {
    /**
     * The rule launches AdminSettingActivity before every test, so each test begins on the hub
     * menu.
     */
    @get:Rule val rule = createAndroidComposeRule<AdminSettingActivity>()

    /**
     * A getter, not a stored value, so it calls AppDatabase.getInstance on every access.
     */
    private val db get() = AppDatabase.getInstance(appContext())

    @After fun tearDown() = resetAppSingletons()

    private fun open(entry: String) {
        rule.onNodeWithText(entry).performClick()
        // Lets the screen's Room load land before anything is typed over it.
        repeat(3) {
            Thread.sleep(100)
            rule.waitForIdle()
        }
    }

    /**
     * Matches a node that accepts text input and shows the given text, which is how fields are
     * found by their label. Two such nodes would make later actions fail.
     */
    private fun field(label: String): SemanticsNodeInteraction = rule.onNode(hasSetTextAction() and hasText(label))

    /**
     * Replaces the whole field content instead of appending to it.
     */
    private fun type(label: String, value: String) = field(label).performTextReplacement(value)

    /**
     * Waits up to 5 seconds for any node whose text contains the status string. Status strings are
     * matched as substrings, so "berhasil" matches a longer message.
     */
    private fun save(button: String, status: String) {
        rule.onNodeWithText(button).performClick()
        rule.waitUntilAtLeastOneExists(hasText(status, substring = true), 5_000)
    }

    /**
     * Runs a suspending DAO block to completion on the test thread, letting asserts read Room
     * directly.
     */
    private fun <T> read(block: suspend AppDatabase.() -> T): T = runBlocking { db.block() }

    @Test
    fun hubShowsMenuAndBackReturnsToIt() {
        rule.onNodeWithText("Menu Pengaturan").assertExists()
        open("Iqomah")
        rule.onNodeWithText("Simpan Iqomah").assertExists()
        rule.onNodeWithText("Kembali").performClick()
        rule.onNodeWithText("Menu Pengaturan").assertExists()
    }

    @Test
    fun mosqueProfileSavesToRoomAndRaisesReloadFlag() {
        open("Profil Masjid")
        type("Nama Masjid", "Masjid Raya Uji")
        save("Simpan Profil Masjid", "berhasil disimpan")
        // Checks the stored row, not the screen, so the test proves the save reached Room.
        assertEquals("Masjid Raya Uji", read { mosqueDao().getDefault().name })
        val flag = appContext().getSharedPreferences("jam_masjid_admin_live_setting", Context.MODE_PRIVATE)
        // Polled for up to 5 seconds because the flag may be written after the status text
        // appears.
        rule.waitUntil(5_000) { flag.getBoolean("tvmain_need_reload", false) }
    }

    @Test
    fun prayerOffsetsSaveAndMoveTheStoredTimes() {
        open("Jadwal Sholat")
        // May be null when no prayer row exists yet for today.
        val before = read { prayerDao().getByDate(java.time.LocalDate.now().toString()) }
        type("Subuh", "5")
        save("Simpan Pengaturan Jadwal", "berhasil")
        assertEquals(5, read { settingsDao().getAppSettingsDefault().offsetSubuh })
        val after = read { prayerDao().getByDate(java.time.LocalDate.now().toString()) }!!
        // Passes if there was no row before, or if the Subuh time changed after the 5-minute
        // offset was saved.
        assertTrue(before == null || before.subuh != after.subuh)
    }

    @Test
    fun hanafiSavedMovesTheStoredAsharLater() {
        val today = java.time.LocalDate.now().toString()
        open("Jadwal Sholat")
        // This first save stores today's times under the default setting, which gives the baseline
        // Ashar time.
        save("Simpan Pengaturan Jadwal", "berhasil")
        val shafi = read { prayerDao().getByDate(today) }!!.ashar
        rule.onNodeWithText("Hanafi").performClick()
        rule.onNodeWithText("Simpan Pengaturan Jadwal").performClick()
        // Waits up to 10 seconds for the stored Ashar to change. A null row or an unchanged time
        // keeps it waiting.
        rule.waitUntil(10_000) { read { prayerDao().getByDate(today) }?.ashar.let { it != null && it != shafi } }
        // Ashar under Hanafi must be later than the baseline. The strings are compared with >,
        // which holds for equal-length "HH:mm" values.
        assertTrue(read { prayerDao().getByDate(today) }!!.ashar > shafi)
    }

    @Test
    fun iqomahSavesAndClampsOutOfRange() {
        open("Iqomah")
        // A value of 20 is within range and must be kept as is.
        type("Subuh", "20")
        type("Dzuhur", "500")
        save("Simpan Iqomah", "berhasil disimpan")
        val saved = read { settingsDao().getIqomahSettingDefault() }
        assertEquals(20, saved.subuh)
        // 500 typed for Dzuhur must be stored as 60, the upper bound this test expects.
        assertEquals(60, saved.dzuhur)
    }

    @Test
    fun runningTextCashAndAnnouncementSave() {
        open("Running Text")
        type("Isi Running Text", "Teks berjalan uji")
        save("Simpan Running Text", "berhasil disimpan")
        assertEquals("Teks berjalan uji", read { textInfoDao().getRunningTextDefault().text })
        // Returns to the hub so the next entry can be opened from the menu.
        rule.onNodeWithText("Kembali").performClick()

        open("Kas Masjid")
        type("Label", "Kas Uji")
        save("Simpan Info Kas", "berhasil disimpan")
        assertEquals("Kas Uji", read { textInfoDao().getCashInfoDefault().label })
        rule.onNodeWithText("Kembali").performClick()

        open("Pengumuman")
        type("Isi Pengumuman", "Pengumuman uji")
        save("Simpan Pengumuman", "berhasil disimpan")
        // Announcements are a list, so the test takes the first value of the flow and checks that
        // any row has the typed body.
        assertTrue(runBlocking { db.textInfoDao().observeAllAnnouncements().first() }.any { it.body == "Pengumuman uji" })
    }

    @Test
    fun themeFridayAndRamadanSave() {
        open("Tema Tampilan")
        rule.onNodeWithText("Dark Gold").performClick()
        save("Simpan Tema", "berhasil disimpan")
        // The label "Dark Gold" must be stored under the key "dark_gold".
        assertEquals("dark_gold", read { settingsDao().getAppSettingsDefault().theme })
        rule.onNodeWithText("Kembali").performClick()

        open("Mode Jumat")
        type("Nama Khatib", "Ustadz Uji")
        save("Simpan Mode Jumat", "berhasil disimpan")
        assertEquals("Ustadz Uji", read { settingsDao().getFridaySettingDefault().khatibName })
        rule.onNodeWithText("Kembali").performClick()

        open("Mode Ramadhan")
        // Clicking the control labelled "Nonaktif" switches the mode on, as the later enabled
        // assert shows.
        rule.onNodeWithText("Mode Ramadhan Nonaktif").performClick()
        type("Judul Ramadhan", "Ramadhan Uji")
        // "7:45" is expected to be stored zero-padded as "07:45".
        type("Jam Tarawih", "7:45")
        // A decimal comma is expected to parse, so "3,5" is stored as 3.5 kilograms.
        type("Beras Kg", "3,5")
        save("Simpan Mode Ramadhan", "tersimpan")
        // Uses the OrNull read, so a missing row fails at the !! instead of returning a default.
        val ramadan = read { settingsDao().getRamadanSettingOrNull() }!!
        assertTrue(ramadan.enabled)
        assertEquals("Ramadhan Uji", ramadan.ramadanTitle)
        assertEquals("07:45", ramadan.tarawihTime)
        assertEquals(3.5, ramadan.zakatRiceKg, 0.0)
    }

    @Test
    fun locationAutoSavesLastFixToMosqueRow() {
        val app = appContext() as Application
        // Location permission, an enabled GPS provider and a last-known fix are all set up before
        // the screen opens, so it can take the fix on load.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -6.2; longitude = 134.5; time = System.currentTimeMillis()
        })
        open("Lokasi Masjid")
        // The screen shows the fix's latitude before SIMPAN is pressed.
        rule.waitUntilAtLeastOneExists(hasText("Latitude: -6.2"), 5_000)
        rule.onNodeWithText("SIMPAN").performClick()
        // Polls for up to 5 seconds until the saved longitude equals the fix.
        rule.waitUntil(5_000) { read { mosqueDao().getDefault().longitude } == 134.5 }
        // The time zone is expected to come from the fix; longitude 134.5 must give Asia/Jayapura.
        assertEquals("Asia/Jayapura", read { mosqueDao().getDefault().timezone })
    }

    @Test
    fun locationManualCoordinatesSaveToMosqueRow() {
        open("Lokasi Masjid")
        // MANUAL switches the screen to its coordinate form, and the test waits for that form's
        // heading before typing.
        rule.onNodeWithText("MANUAL").performClick()
        rule.waitUntilAtLeastOneExists(hasText("Input Koordinat Manual"), 5_000)
        type("Latitude", "-0.95")
        type("Longitude", "100.42")
        rule.onNodeWithText("Simpan Koordinat").performClick()
        // Exact double comparison works because the typed text parses to the same double as the
        // -0.95 literal.
        rule.waitUntil(5_000) { read { mosqueDao().getDefault().latitude } == -0.95 }
        assertEquals(100.42, read { mosqueDao().getDefault().longitude }, 0.0)
    }

    @Test
    fun backupExportThenImportRestoresSettings() {
        // Seeds a known running text before the export, so the backup file must contain it.
        runBlocking { db.textInfoDao().upsertRunningText(db.textInfoDao().getRunningTextDefault().copy(text = "Sebelum backup")) }
        open("Backup Restore")
        save("Export Default", "Export berhasil")
        assertTrue(JsonBackupManager(appContext()).getDefaultBackupFile().readText().contains("Sebelum backup"))
        // Changes the row after the export, so only a working import can bring back the old text.
        runBlocking { db.textInfoDao().upsertRunningText(db.textInfoDao().getRunningTextDefault().copy(text = "Diubah")) }
        save("Import Default", "Import dari file lokal berhasil")
        assertEquals("Sebelum backup", read { textInfoDao().getRunningTextDefault().text })
    }

    @Test
    fun focusRequestedControlsTakeTheRemoteKeys() {
        // Each control gets its own FocusRequester, so the test can focus them one at a time
        // without arrow-key travel.
        val card = FocusRequester()
        val button = FocusRequester()
        val field = FocusRequester()
        var clicks = 0
        var text by mutableStateOf("")
        // Replaces the activity's content with just the three TV components, apart from the hub.
        rule.runOnUiThread {
            rule.activity.setContent {
                Column {
                    TvMenuCard("Kartu", "Uji", onClick = { clicks++ }, focusRequester = card)
                    TvFocusableButton("Tombol", onClick = { clicks++ }, focusRequester = button)
                    TvTextField("Isian", text, { text = it }, focusRequester = field)
                }
            }
        }
        // Focuses the target, waits, then sends a key-down and a key-up. Both are sent because a
        // control may act on either one.
        fun press(requester: FocusRequester, code: Int) {
            rule.runOnUiThread { requester.requestFocus() }
            rule.waitForIdle()
            rule.runOnUiThread { listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { rule.activity.dispatchKeyEvent(KeyEvent(it, code)) } }
            rule.waitForIdle()
        }
        rule.waitForIdle()
        press(card, KeyEvent.KEYCODE_DPAD_CENTER)
        press(button, KeyEvent.KEYCODE_DPAD_CENTER)
        // One centre press each on the card and the button gives two clicks.
        assertEquals(2, clicks)
        press(field, KeyEvent.KEYCODE_A)
        // Typing key A into the focused field must update the state to "a".
        assertEquals("a", text)
    }

    @Test
    fun eachSettingActivityIsStartedByItsEntry() {
        mapOf(
            "TV Digital Masjid" to FullMasjidSettingActivity::class.java,
            "Tampilan Lanjutan" to AdvancedDisplaySettingActivity::class.java,
            "Jadwal GPS/API" to GpsPrayerSettingActivity::class.java,
            "Warna Template" to TemplateStyleSettingActivity::class.java,
            "Teks Tampilan" to TextDisplaySettingActivity::class.java,
            "Editor Layout" to VisualLayoutEditorActivity::class.java
        ).forEach { (entry, activity) ->
            rule.onNodeWithText(entry).performScrollTo().performClick()
            // Robolectric's nextStartedActivity removes the intent it returns, so each pass checks
            // only the activity started by this entry's click.
            assertEquals(activity.name, shadowOf(rule.activity).nextStartedActivity.component?.className)
        }
    }
}
