/*
 * Exercises the LAN setting server end to end over real HTTP on the loopback address. setUp saves
 * a free port with the server switched on and only then starts the server, so start sees that
 * port; tearDown stops it and resets the app singletons. Every test goes through request, which
 * waits out refused connections while the server comes up, and most build their /save forms with
 * rows. The assertions then read the preference files and stores directly to check what the server
 * wrote, including the reload flag that MainActivity clears.
 */
package com.galdadex.offline

import android.content.Context
import android.os.Looper
import com.galdadex.offline.service.AdvancedLocalSettingServer
import com.galdadex.offline.util.AdvancedDisplaySettingStore
import com.galdadex.offline.util.DisplayTextStore
import com.galdadex.offline.util.GpsPrayerAutoStore
import com.galdadex.offline.util.GpsPrayerSettings
import com.galdadex.offline.util.TvDigitalMasjidSettingStore
import com.galdadex.offline.util.TvDigitalMasjidSettings
import com.galdadex.offline.util.VisualLayoutStore
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocalSettingServerTest {
    private val context get() = appContext()
    private var port = 0

    @Before fun setUp() {
        // Binding port 0 lets the OS pick a free port, and closing the probe socket at once leaves
        // that port free for the server to bind.
        port = ServerSocket(0).use { it.localPort }
        // The port is stored as a string, and it has to be saved before start because start reads
        // the enabled flag and port from this store.
        AdvancedDisplaySettingStore.save(context, AdvancedDisplaySettingStore.load(context).copy(localSettingServerEnabled = true, localSettingServerPort = port.toString()))
        AdvancedLocalSettingServer.start(context)
    }

    @After fun tearDown() {
        AdvancedLocalSettingServer.stop()
        resetAppSingletons()
    }

    /**
     * Sends a GET, or a url-encoded POST when form is given, and returns the status code with the
     * body text. A refused connection is retried up to 50 times, 100 ms apart, so the server has
     * about five seconds to start listening. Any other IOException fails the test at once, and
     * after the last refusal it fails with the port in the message.
     */
    private fun request(path: String, form: Map<String, String>? = null): Pair<Int, String> {
        repeat(50) { attempt ->
            try {
                val connection = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
                connection.connectTimeout = 2_000
                connection.readTimeout = 5_000
                if (form != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    val body = form.entries.joinToString("&") { (k, v) -> "${URLEncoder.encode(k, "UTF-8")}=${URLEncoder.encode(v, "UTF-8")}" }
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val code = connection.responseCode
                // HttpURLConnection throws on inputStream for codes of 400 and above, so error
                // pages such as the 403 "PIN salah" page are read from errorStream.
                return code to (if (code < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
            } catch (e: java.net.ConnectException) {
                Thread.sleep(100)
            }
        }
        throw AssertionError("server did not answer on $port")
    }

    /**
     * Builds the numbered form /save reads: rowCount, back and pin, then pref_i, key_i, type_i and
     * value_i for each row. Each Triple is a preference file, a key and a type paired with its
     * value. For example, two rows give rowCount "2" and the keys pref_0 through value_1.
     */
    private fun rows(vararg rows: Triple<String, String, Pair<String, String>>): Map<String, String> {
        val form = mutableMapOf("rowCount" to rows.size.toString(), "back" to "/tv", "pin" to "123456")
        rows.forEachIndexed { i, (pref, key, typed) ->
            form["pref_$i"] = pref
            form["key_$i"] = key
            form["type_$i"] = typed.first
            form["value_$i"] = typed.second
        }
        return form
    }

    /**
     * The file whose tvmain_need_reload boolean tells MainActivity to reload its settings.
     */
    private fun reloadFlag() = context.getSharedPreferences("jam_masjid_admin_live_setting", Context.MODE_PRIVATE)

    @Test
    fun homeAndGroupPagesListStoredKeysUnderTheStoreNames() {
        TvDigitalMasjidSettingStore.save(context, TvDigitalMasjidSettings(mosqueName = "Masjid Lewat LAN", imsak = "04:11"))
        DisplayTextStore.save(context, DisplayTextStore.load(context))
        GpsPrayerAutoStore.save(context, GpsPrayerSettings(lastLatitude = "-0.21", imsak = "04:22", statusMessage = "Sinkron OK"))
        val (code, home) = request("/")
        assertEquals(200, code)
        assertTrue(home.contains("Setting Admin TV Masjid"))
        assertTrue(request("/tv").second.contains("Masjid Lewat LAN"))
        assertTrue(request("/text").second.contains("showCashAmount"))
        val gps = request("/gps").second
        assertTrue(gps.contains("Sinkron OK") && gps.contains("-0.21") && gps.contains("04:22"))
        // The GPS page shows the GPS store's own imsak (04:22), never the manual imsak saved in
        // the TV store (04:11).
        assertFalse(gps.contains("04:11"))
        // commit writes synchronously, so the next request already sees a key containing HTML
        // markup.
        context.getSharedPreferences("jam_masjid_notes", Context.MODE_PRIVATE).edit().putString("catatan<b>", "x").commit()
        val teknis = request("/teknis").second
        // The key comes back capitalised and HTML-escaped, never as raw markup.
        assertTrue(teknis.contains("Catatan&lt;b&gt;") && !teknis.contains("Catatan<b>"))
    }

    @Test
    fun changesNeedTheAdminPinThatNoPageShows() {
        // Subtracting "pin" drops that entry from the map, so this save carries no PIN at all.
        val (code, page) = request("/save", rows(Triple("jam_masjid_full_tv_digital_setting", "mosqueName", "String" to "Masjid Tanpa PIN")) - "pin")
        assertEquals(403, code)
        assertTrue(page.contains("PIN salah"))
        assertEquals(403, request("/visual/save", mapOf("enabled" to "on", "pin" to "000000")).first)
        assertFalse(TvDigitalMasjidSettingStore.load(context).mosqueName == "Masjid Tanpa PIN" || VisualLayoutStore.load(context).enabled)
        // No page may embed the PIN as a quoted string literal.
        listOf("/server", "/countdown", "/teknis").forEach { assertFalse(request(it).second.contains("\"123456\"")) }
    }

    @Test
    fun saveWritesPrefsAndRaisesReloadFlagAndBadNumberBecomesZero() {
        val (code, _) = request("/save", rows(
            Triple("jam_masjid_full_tv_digital_setting", "mosqueName", "String" to "Masjid Baru"),
            Triple("jam_masjid_test_numbers", "count", "Int" to "abc")
        ))
        assertEquals(200, code)
        assertEquals("Masjid Baru", TvDigitalMasjidSettingStore.load(context).mosqueName)
        // The -1 default tells a missing key apart from the 0 that the unparsable "abc" must
        // become.
        assertEquals(0, context.getSharedPreferences("jam_masjid_test_numbers", Context.MODE_PRIVATE).getInt("count", -1))
        assertTrue(reloadFlag().getBoolean("tvmain_need_reload", false))
    }

    @Test
    fun teknisSizedFormSavesWhole() {
        // 400 padded rows make a body as large as the technical page's form.
        val many = (0 until 400).map { Triple("jam_masjid_bulk", "key_number_$it", "String" to "value number $it with some padding text") }
        request("/")
        // Sent in two parts, as a slow network would, so one read cannot take the whole body.
        val body = rows(*many.toTypedArray()).entries.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v, "UTF-8")}" }.toByteArray()
        java.net.Socket("127.0.0.1", port).use { socket ->
            val out = socket.getOutputStream()
            // A raw socket is used so the test can choose how the body is split, with
            // Content-Length giving the full size.
            out.write("POST /save HTTP/1.1\r\nHost: localhost\r\nContent-Length: ${body.size}\r\n\r\n".toByteArray())
            out.write(body, 0, body.size / 2)
            out.flush()
            Thread.sleep(300)
            out.write(body, body.size / 2, body.size - body.size / 2)
            out.flush()
            // Reading until the server closes the stream makes sure the save has finished before
            // the preferences are checked.
            socket.getInputStream().bufferedReader().readText()
        }
        val saved = context.getSharedPreferences("jam_masjid_bulk", Context.MODE_PRIVATE).all
        assertEquals(400, saved.size)
        assertEquals("value number 399 with some padding text", saved["key_number_399"])
    }

    @Test
    fun serverStillAnswersAfterStopAndStart() {
        assertEquals(200, request("/").first)
        AdvancedLocalSettingServer.stop()
        AdvancedLocalSettingServer.start(context)
        // Gives the restarted server time to bind the same stored port again.
        Thread.sleep(300)
        assertEquals(200, request("/server").first)
        assertTrue(AdvancedLocalSettingServer.isRunning())
    }

    @Test
    fun visualSaveMovesAnElement() {
        // Checkbox fields carry "on", and each element's fields are prefixed with its id, as in
        // clock_x.
        request("/visual/save", mapOf("pin" to "123456", "enabled" to "on", "clock_visible" to "on", "clock_x" to "444", "clock_y" to "55"))
        val clock = VisualLayoutStore.load(context).elements.first { it.id == "clock" }
        assertEquals("444", clock.x)
        assertTrue(VisualLayoutStore.load(context).enabled)
    }

    @Test
    fun reloadRaisesFlagAndMainActivityShowsTheNewValueOnResume() {
        // The activity is built before the save, so the new value arrives while it is already
        // running.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        request("/save", rows(Triple("jam_masjid_display_text_setting", "runningText", "String" to "Teks dari LAN")))
        request("/reload", mapOf("pin" to "123456"))
        assertTrue(reloadFlag().getBoolean("tvmain_need_reload", false))
        // The resume after a pause is where the raised flag is checked. Idling the main looper
        // then runs the reload work it posts, which clears the flag.
        activity.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(reloadFlag().getBoolean("tvmain_need_reload", false))
        assertEquals("Teks dari LAN", DisplayTextStore.load(context).runningText)
    }
}
