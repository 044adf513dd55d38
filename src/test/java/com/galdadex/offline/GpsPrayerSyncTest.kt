/*
 * Robolectric tests of prayer-time sync from an HTTP prayer API, served by a local HttpServer that
 * setUp starts on a free port. useApi writes that server's address into the stored app settings,
 * so every sync in a test reaches it instead of the network. The tests cover a manual sync from
 * GpsPrayerSettingActivity and a direct GpsPrayerAutoStore.syncFromApi call. They also check the
 * main display taking fresh or stale cached times, city name matching, and failure when the server
 * is down or returns non-JSON. The compose rule starts no activity itself; each test launches the
 * one it needs through ActivityScenario.
 */
package com.galdadex.offline

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.stubs.MyQuranStub
import com.galdadex.offline.util.GpsPrayerAutoStore
import com.galdadex.offline.util.GpsPrayerSettings
import com.galdadex.offline.util.TvDigitalMasjidSettingStore
import com.galdadex.offline.util.TvDigitalMasjidSettings
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.content.Context
import android.os.Looper
import java.net.InetSocketAddress
import org.robolectric.shadows.ShadowToast

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h2600dp")
class GpsPrayerSyncTest {
    /**
     * An empty rule lets each test pick its own activity, or none at all.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Assigned in setUp before every test and stopped in tearDown.
     */
    private lateinit var stub: HttpServer

    /**
     * Throws NoSuchElementException if the built-in city list has no entry with that id.
     */
    private fun city(id: String) = GpsPrayerAutoStore.cities.first { it.id == id }

    @Before fun setUp() {
        // Port 0 lets the system pick a free port, which useApi then reads back from the server's
        // address.
        stub = MyQuranStub.start(0)
        useApi(stub)
    }

    private fun useApi(server: HttpServer) = runBlocking {
        val dao = AppDatabase.getInstance(appContext()).settingsDao()
        // Only the base URL is changed; the other app settings keep their stored values.
        dao.upsertAppSettings(dao.getAppSettingsDefault().copy(prayerApiBaseUrl = "http://127.0.0.1:${server.address.port}/v2"))
    }

    @After fun tearDown() {
        stub.stop(0)
        // Runs after the server has stopped, so the next test starts with a new server and fresh
        // singletons.
        resetAppSingletons()
    }

    private fun pressManualSync() {
        ActivityScenario.launch(GpsPrayerSettingActivity::class.java)
        // Scrolls first because the button may be off screen, then clicks it.
        rule.onNodeWithText("Test Pasaman Barat").performScrollTo().performClick()
        // The sync runs on IO and posts its toast to the main looper.
        repeat(100) {
            if (ShadowToast.getTextOfLatestToast() != null) return
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The failure message includes the stored status, so a timeout shows how far the sync got.
        throw AssertionError("no toast; status: " + GpsPrayerAutoStore.load(appContext()).statusMessage)
    }

    @Test
    fun manualSyncFillsTodayAndTimesDifferByCity() {
        pressManualSync()
        val pasbar = GpsPrayerAutoStore.load(appContext())
        // The status is passed as the assert message so a failure prints it.
        assertTrue(pasbar.statusMessage, pasbar.statusMessage.startsWith("Berhasil"))
        assertEquals(GpsPrayerAutoStore.today(), pasbar.lastSyncDate)
        // The selected city must be resolved to this official id from the server's city list.
        assertEquals("0314", pasbar.officialCityId)
        // All five times must be two-digit "HH:mm" strings.
        assertTrue(listOf(pasbar.subuh, pasbar.dzuhur, pasbar.ashar, pasbar.maghrib, pasbar.isya).all { it.matches(Regex("\\d\\d:\\d\\d")) })
        val jayapura = GpsPrayerAutoStore.syncFromApi(appContext(), city("local_jayapura"))
        // Another city must give a different Subuh time, so the times are not the same for every
        // city.
        assertNotEquals(pasbar.subuh, jayapura.subuh)
    }

    @Test
    fun mainDisplayUsesTheValidCache() {
        // Seeds made-up 01:0x times, so finding the synced times on screen proves the display used
        // the sync cache rather than these values.
        TvDigitalMasjidSettingStore.save(appContext(), TvDigitalMasjidSettings(subuh = "01:01", dzuhur = "01:02", ashar = "01:03", maghrib = "01:04", isya = "01:05"))
        val synced = GpsPrayerAutoStore.syncFromApi(appContext(), city("local_pasbar"))
        ActivityScenario.launch(MainActivity::class.java)
        // Waits up to 10 seconds for Maghrib to appear, then expects the other four times to be
        // there already.
        rule.waitUntilAtLeastOneExists(hasText(synced.maghrib), 10_000)
        listOf(synced.subuh, synced.dzuhur, synced.ashar, synced.isya).forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun displaySyncsAStaleCacheFromTheStoredCity() {
        // The cache is dated in the past, so the display must sync again for the stored city
        // before it shows times.
        GpsPrayerAutoStore.save(appContext(), GpsPrayerSettings(enabled = true, selectedCityId = "local_pasbar", lastSyncDate = "2020-01-01", subuh = "01:01", dzuhur = "01:02", ashar = "01:03", maghrib = "01:04", isya = "01:05"))
        ActivityScenario.launch(MainActivity::class.java)
        // Waits until the cache counts as valid for today, then reads it to know which times the
        // screen should show.
        rule.waitUntil(10_000) { GpsPrayerAutoStore.hasValidTodayCache(appContext()) }
        val synced = GpsPrayerAutoStore.load(appContext())
        rule.waitUntilAtLeastOneExists(hasText(synced.maghrib), 10_000)
        listOf(synced.subuh, synced.dzuhur, synced.ashar, synced.isya).forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun unlistedCityGivesNotFoundStatus() {
        val result = GpsPrayerAutoStore.syncFromApi(appContext(), city("local_lhokseumawe"))
        // For this city the status must report that it was not found, with no exception thrown.
        assertTrue(result.statusMessage, result.statusMessage.contains("tidak ditemukan"))
    }

    @Test
    fun theSameCityNameWinsOverALongerOneListedFirst() {
        // Seeds a fresh cached city list whose first entry has a longer name containing "PADANG".
        // The test expects the entry named "KOTA PADANG" to be chosen anyway, giving id 0301.
        appContext().getSharedPreferences("jam_masjid_myquran_city_cache", Context.MODE_PRIVATE).edit()
            .putString("cities_json", """{"data":[{"id":"0302","lokasi":"KAB. PADANG PARIAMAN"},{"id":"0301","lokasi":"KOTA PADANG"}]}""")
            .putLong("cached_at", System.currentTimeMillis()).commit()
        assertEquals("0301", GpsPrayerAutoStore.syncFromApi(appContext(), city("local_padang")).officialCityId)
    }

    @Test
    fun aCityListThatIsNotJsonIsNotKeptForTheNextSync() {
        // A second server on a free port answers every path with an HTML page and status 200, so
        // the body is not JSON even though the request succeeds.
        val loginPage = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        loginPage.createContext("/") { exchange ->
            val body = "<html>Login WiFi</html>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        loginPage.start()
        useApi(loginPage)
        // A non-JSON city list must make the sync fail with a "Gagal" status.
        assertTrue(GpsPrayerAutoStore.syncFromApi(appContext(), city("local_pasbar")).statusMessage.startsWith("Gagal"))
        loginPage.stop(0)
        // Points back at the working server. Success afterwards shows the HTML was not cached as
        // the city list for the next sync.
        useApi(stub)
        val synced = GpsPrayerAutoStore.syncFromApi(appContext(), city("local_pasbar"))
        assertTrue(synced.statusMessage, synced.statusMessage.startsWith("Berhasil"))
    }

    @Test
    fun stoppedStandInGivesFailureStatusWithoutCrash() {
        // Stopped before the sync, so every request fails to connect. Both the toast and the
        // stored status must then begin with "Gagal".
        stub.stop(0)
        pressManualSync()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Gagal"))
        assertTrue(GpsPrayerAutoStore.load(appContext()).statusMessage.startsWith("Gagal"))
    }

    @Test
    fun enableToggleSaves() {
        ActivityScenario.launch(GpsPrayerSettingActivity::class.java)
        // Assumes the screen has exactly one toggleable node. Clicking it must save enabled at
        // once, with no separate save button.
        rule.onNode(isToggleable()).performClick()
        assertTrue(GpsPrayerAutoStore.load(appContext()).enabled)
    }
}
