/*
 * Runs a small HTTP server on a background thread that serves an admin web panel for the TV
 * display, and writes submitted changes into the app's SharedPreferences files and into
 * VisualLayoutStore. start() binds the configured port, and the accept loop hands each connection
 * to its own thread, which parses the request line, headers and form body, passes them to handle()
 * and writes the HTML it returns. handle() checks the admin PIN on every POST, applies /save,
 * /visual/save or /reload, and then renders a page through pageByPath. The pages list every stored
 * key through collectRows as indexed form fields, which saveRows reads back on submit. After each
 * change a flag is written for the main TV screen. The fields serverSocket, worker and running are
 * shared between start, stop and the worker threads, and are changed under this object's lock.
 */
package com.galdadex.offline.service

import android.content.Context
import com.galdadex.offline.ui.screen.DEFAULT_ADMIN_PIN
import com.galdadex.offline.util.AdvancedDisplaySettingStore
import com.galdadex.offline.util.VisualLayoutElementSettings
import com.galdadex.offline.util.VisualLayoutSettings
import com.galdadex.offline.util.VisualLayoutStore
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * Server HTTP lokal untuk panel web setting admin TV masjid:
 * membaca dan menyimpan SharedPreferences serta layout visual.
 */
object AdvancedLocalSettingServer {

    /**
     * Name of the preference file that markTvMainNeedReload writes after every accepted change;
     * renaming it or the two keys below changes where that signal is stored.
     */
    private const val ADMIN_LIVE_PREF = "jam_masjid_admin_live_setting"
    private const val KEY_SETTING_UPDATED_AT = "setting_updated_at"
    private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"

    /**
     * Socket of the current worker. start's worker, its finally block and stop() compare it by
     * identity to decide whether a worker is still the current one.
     */
    private var serverSocket: ServerSocket? = null
    /**
     * Thread running the accept loop. stop() takes it out under the lock and joins it so the port
     * is released before a new start().
     */
    private var worker: Thread? = null
    /**
     * Set inside start's lock before the worker exists, and cleared by stop() or by the current
     * worker's finally block, so it reads true from the start() call onward, even before the port
     * is bound.
     */
    private val running = AtomicBoolean(false)

    /**
     * The settings, including the port, are read once here, so a port or PIN saved later through
     * the panel changes the listening port only on the next start(); a PIN change takes effect on
     * the next request because handle() reloads the settings.
     */
    fun start(context: Context) {
        // The application context is kept by the long-lived threads, so they hold no reference to
        // the Activity or Service that called start().
        val app = context.applicationContext
        val setting = AdvancedDisplaySettingStore.load(app)

        // A disabled server setting turns this call into a stop, so calling start() after saving
        // settings also shuts the server down when it was switched off.
        if (!setting.localSettingServerEnabled) {
            stop()
            return
        }

        // The check, the flag and the new worker are one step under this object's lock, as are
        // stop() and the worker's check-and-clear, so an old worker cannot clear a newer start.
        synchronized(this) {
            // A second start() while one is running does nothing, even if the port setting has
            // changed since then.
            if (running.get()) return

            running.set(true)

            worker = thread(name = "AdvancedLocalSettingServer", isDaemon = true) {
                // Each worker keeps its own socket, so after stop() and start() an old worker's
                // finally block cannot clear the flag or close the socket of the new one.
                var ownSocket: ServerSocket? = null
                try {
                    // A bind failure, such as a port already in use, throws into the catch below.
                    // Trace: ownSocket stays null, serverSocket is null after the last stop(), and
                    // null === null holds in the finally block, so running is cleared and
                    // isRunning() reports false again.
                    ownSocket = ServerSocket(setting.portInt())
                    // Publishing the socket lets stop() close it, which makes the blocking
                    // accept() below throw and ends this loop.
                    serverSocket = ownSocket

                    // The loop ends when stop() clears running or when a newer worker's socket has
                    // replaced this one.
                    while (running.get() && serverSocket === ownSocket) {
                        val client = ownSocket.accept()
                        // Each connection gets its own daemon thread, so a slow client does not
                        // hold up accept() for the next one.
                        thread(name = "AdvancedLocalSettingClient", isDaemon = true) {
                            // Any error while serving one client, such as a dropped connection or
                            // a malformed form, is swallowed here; use() still closes the socket,
                            // and no response is written.
                            runCatching {
                                client.use { socket ->
                                    val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
                                    // A typical line is "POST /save HTTP/1.1". When the stream
                                    // ends at once it becomes "", and handle() then resolves the
                                    // method to "" and the path to "/", so the home page is
                                    // rendered.
                                    val requestLine = reader.readLine().orEmpty()
                                    // Header names are lowercased before storing, so
                                    // "Content-Length" and "content-length" find the same entry; a
                                    // repeated header keeps its last value.
                                    val headers = mutableMapOf<String, String>()

                                    while (true) {
                                        val line = reader.readLine() ?: break
                                        if (line.isEmpty()) break
                                        val index = line.indexOf(":")
                                        // Lines without a colon, or with the colon as the first
                                        // character, are skipped instead of ending the header
                                        // block; only an empty line or the end of the stream ends
                                        // it.
                                        if (index > 0) {
                                            headers[line.substring(0, index).trim().lowercase(Locale.US)] =
                                                line.substring(index + 1).trim()
                                        }
                                    }

                                    // A missing or non-numeric Content-Length gives 0, so the body
                                    // is treated as empty. The length is used as a count of chars
                                    // read from the reader; for a URL-encoded form, which is plain
                                    // ASCII, this equals the byte count.
                                    val length = headers["content-length"]?.toIntOrNull() ?: 0
                                    val body = if (length > 0) {
                                        // One read may return less than Content-Length, so it reads
                                        // until the whole form has arrived or the stream ends.
                                        val buffer = CharArray(length)
                                        var total = 0
                                        while (total < length) {
                                            val count = reader.read(buffer, total, length - total)
                                            if (count < 0) break
                                            total += count
                                        }
                                        // If the stream ends early, only the chars actually read
                                        // form the body, so a cut-off form is parsed with whatever
                                        // fields arrived whole.
                                        String(buffer, 0, total)
                                    } else {
                                        ""
                                    }

                                    // The pair is the status code and the complete HTML page; the
                                    // socket is closed by use() right after writing, matching the
                                    // Connection: close header.
                                    val response = handle(app, requestLine, body)
                                    writeResponse(socket.getOutputStream(), response.first, response.second)
                                }
                            }
                        }
                    }
                } catch (_: Exception) {
                    // Abaikan saat service berhenti.
                } finally {
                    // The socket is closed whatever ended the loop, whether a bind failure, stop()
                    // closing it, or an exception from accept().
                    runCatching { ownSocket?.close() }
                    synchronized(this) {
                        // Only the worker whose socket is still current clears the shared state.
                        // After stop() and start(), the old worker finds a different socket here
                        // and leaves the new worker's flag and socket alone.
                        if (serverSocket === ownSocket) {
                            running.set(false)
                            serverSocket = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Safe to call when nothing is running: the close is skipped on a null socket, and there is no
     * worker to join.
     */
    fun stop() {
        val old = synchronized(this) {
            running.set(false)
            // Closing the socket makes the worker's blocking accept() throw, which is the only way
            // the accept loop leaves while it waits for a client.
            runCatching { serverSocket?.close() }
            serverSocket = null
            // Returns the old worker for the join below and nulls the field in the same locked
            // step.
            worker.also { worker = null }
        }
        // The port is free only once the old worker has left accept(), so a start() right after
        // this can bind it again. Joined outside the lock, which the worker's finally takes.
        if (old !== Thread.currentThread()) old?.join(2_000)
    }

    /**
     * Reflects only the flag, so it is true from start() onward even while the bind is still
     * pending, and false once a failed bind has run its finally block.
     */
    fun isRunning(): Boolean = running.get()

    fun localIpAddress(): String {
        return runCatching {
            NetworkInterface.getNetworkInterfaces()
                .toList()
                .flatMap { iface ->
                    iface.inetAddresses.toList().map { address -> iface to address }
                }
                .firstOrNull { (_, address) ->
                    !address.isLoopbackAddress &&
                        !address.isLinkLocalAddress &&
                        address.hostAddress?.contains(":") == false
                }
                ?.second
                ?.hostAddress
                ?: "127.0.0.1"
        }.getOrDefault("127.0.0.1")
    }

    /**
     * Returns the HTTP status and the page to send. A GET never changes anything. Every POST must
     * carry the correct PIN before any save or reload runs.
     */
    private fun handle(context: Context, requestLine: String, body: String): Pair<Int, String> {
        val method = requestLine.substringBefore(" ").trim()
        // Trace for "GET /tv?a=1 HTTP/1.1": the text after the first space is "/tv?a=1 HTTP/1.1",
        // the text before the next space is "/tv?a=1", and the part before "?" is "/tv". A line
        // without a space falls back to "/".
        val path = requestLine.substringAfter(" ", "/").substringBefore(" ").trim().substringBefore("?")
        // Loaded on each request, so a PIN saved by one /save is required from the next request
        // on.
        val setting = AdvancedDisplaySettingStore.load(context)

        // Every change needs the admin PIN (localSettingServerPin, default 123456); the pages
        // never show its stored value.
        val form = parseForm(body)
        // A blank stored PIN falls back to DEFAULT_ADMIN_PIN. A form without a pin field gives
        // null, which never equals a string, so that POST is rejected. The check runs before the
        // path is looked at, so POSTs to unknown paths are checked too.
        if (method == "POST" && form["pin"] != setting.localSettingServerPin.ifBlank { DEFAULT_ADMIN_PIN }) {
            // The rejected page is chosen from the form's back field, or else from the path
            // without "/save". Examples: POST /visual/save has no back field and gives "/visual",
            // so the visual editor; POST /reload gives "/reload", which pageByPath maps to the
            // home page.
            return 403 to pageByPath(context, form["back"] ?: path.removeSuffix("/save"), "PIN salah. Setting tidak disimpan.")
        }

        return when {
            // Rows are written before the reload flag is set, and the page is rendered after both,
            // so the page shows the values just saved.
            method == "POST" && path == "/save" -> {
                // A missing or blank back field returns the admin to the home page.
                val back = form["back"].orEmpty().ifBlank { "/" }
                saveRows(context, form)
                markTvMainNeedReload(context)
                200 to pageByPath(context, back, "Setting berhasil disimpan dan dikirim ke halaman utama TV.")
            }
            // The visual layout is saved as a whole from the submitted form, and the response is
            // always the visual editor page.
            method == "POST" && path == "/visual/save" -> {
                saveVisualLayout(context, form)
                markTvMainNeedReload(context)
                200 to pageVisual(context, "Layout visual berhasil disimpan dan dikirim ke halaman utama TV.")
            }
            // Only sets the reload flag; no setting is changed.
            method == "POST" && path == "/reload" -> {
                markTvMainNeedReload(context)
                200 to pageHome(context, "Refresh halaman utama TV berhasil dikirim.")
            }
            else -> 200 to pageByPath(context, path, "")
        }
    }

    /**
     * Unknown paths, including "/" and "/reload", fall through to the home page.
     */
    private fun pageByPath(context: Context, path: String, message: String): String {
        return when (path) {
            "/tv" -> pageTvSetting(context, message)
            "/text" -> pageTextSetting(context, message)
            "/gps" -> pageGpsSetting(context, message)
            "/warna" -> pageColorSetting(context, message)
            "/countdown" -> pageCountdownSetting(context, message)
            "/visual" -> pageVisual(context, message)
            "/server" -> pageServerSetting(context, message)
            "/teknis" -> pageTechnical(context, message)
            else -> pageHome(context, message)
        }
    }

    /**
     * Splits on "&" and then on the first "=" of each part, decoding both sides as UTF-8, where
     * "+" becomes a space. Parts without "=" are dropped, and toMap keeps the last of duplicate
     * names. Example: "a=1&back=%2Ftv" gives {a=1, back=/tv}. A malformed escape such as a lone
     * "%" makes decode throw, which ends the request in the client thread's runCatching.
     */
    private fun parseForm(body: String): Map<String, String> {
        if (body.isBlank()) return emptyMap()
        return body.split("&").mapNotNull { part ->
            val index = part.indexOf("=")
            if (index < 0) {
                null
            } else {
                URLDecoder.decode(part.substring(0, index), "UTF-8") to
                    URLDecoder.decode(part.substring(index + 1), "UTF-8")
            }
        }.toMap()
    }

    /**
     * Rebuilds each row from the pref_i, key_i, type_i and value_i fields that apkField emitted
     * for index i. Because the file and key come with the value, indices only group fields inside
     * one submission and need not match a later collectRows call.
     */
    private fun saveRows(context: Context, form: Map<String, String>) {
        // Indices on a page are not contiguous. Example: a page showing rows 3 and 7 sends
        // rowCount 8, so the loop visits 0 to 7, and every other index finds blank pref and key
        // fields and is skipped.
        val count = form["rowCount"]?.toIntOrNull() ?: 0
        for (i in 0 until count) {
            val prefName = form["pref_$i"].orEmpty()
            val key = form["key_$i"].orEmpty()
            val type = form["type_$i"].orEmpty()
            val value = form["value_$i"].orEmpty()
            if (prefName.isBlank() || key.isBlank()) continue
            // Each row gets its own editor and asynchronous apply(), so rows in different files
            // are written independently.
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            // The type comes from the hidden field. Boolean accepts "true" or "on". Int, Long and
            // Float store 0 when the text doesn't parse, so "abc" for an Int is saved as 0. Any
            // other type name is written as a String.
            when (type) {
                "Boolean" -> editor.putBoolean(key, value == "true" || value == "on")
                "Int" -> editor.putInt(key, value.toIntOrNull() ?: 0)
                "Long" -> editor.putLong(key, value.toLongOrNull() ?: 0L)
                "Float" -> editor.putFloat(key, value.toFloatOrNull() ?: 0f)
                else -> editor.putString(key, value)
            }
            editor.apply()
        }
    }

    /**
     * Element ids come from defaultElements(), so stored elements with other ids are dropped and
     * missing defaults are added. Each field uses the submitted value if present, and otherwise
     * the stored element, or else the default. visualForm renders no fontWeight input, so that
     * field always keeps the stored or default value.
     */
    private fun saveVisualLayout(context: Context, form: Map<String, String>) {
        val old = VisualLayoutStore.load(context)

        val elements = VisualLayoutStore.defaultElements().map { def ->
            val previous = old.elements.firstOrNull { it.id == def.id } ?: def
            // A checkbox left unchecked is not sent at all, so visible is true only when
            // "<id>_visible" arrives as "on"; an absent field means hidden, not unchanged.
            VisualLayoutElementSettings(
                id = def.id,
                label = def.label,
                visible = form["${def.id}_visible"] == "on",
                customText = form["${def.id}_customText"] ?: previous.customText,
                x = form["${def.id}_x"] ?: previous.x,
                y = form["${def.id}_y"] ?: previous.y,
                scale = form["${def.id}_scale"] ?: previous.scale,
                rotation = form["${def.id}_rotation"] ?: previous.rotation,
                textColor = form["${def.id}_textColor"] ?: previous.textColor,
                backgroundColor = form["${def.id}_backgroundColor"] ?: previous.backgroundColor,
                alpha = form["${def.id}_alpha"] ?: previous.alpha,
                corner = form["${def.id}_corner"] ?: previous.corner,
                fontWeight = form["${def.id}_fontWeight"] ?: previous.fontWeight
            )
        }

        // enabled comes from a select that sends "on" or "off", and editModeHint from a checkbox,
        // so both are false unless "on" arrives. canvasBackground keeps its old value when absent.
        VisualLayoutStore.save(
            context,
            VisualLayoutSettings(
                enabled = form["enabled"] == "on",
                editModeHint = form["editModeHint"] == "on",
                canvasBackground = form["canvasBackground"] ?: old.canvasBackground,
                elements = elements
            )
        )
    }

    /**
     * The timestamp and the flag go into one editor and one apply(), so they are stored together.
     */
    private fun markTvMainNeedReload(context: Context) {
        context.getSharedPreferences(ADMIN_LIVE_PREF, Context.MODE_PRIVATE)
            .edit()
            .putLong(KEY_SETTING_UPDATED_AT, System.currentTimeMillis())
            .putBoolean(KEY_TVMAIN_NEED_RELOAD, true)
            .apply()
    }

    /**
     * Seeds the date and light-template preference files only when their marker key is missing.
     * This makes their keys exist, since collectRows only lists keys already stored, and never
     * overwrites values the admin has set. If the marker key exists, no key in that file is
     * reseeded.
     */
    private fun ensureHijriAndLightTemplateDefaults(context: Context) {
        val hijri = context.getSharedPreferences("jam_masjid_hijri_setting", Context.MODE_PRIVATE)
        // autoHijriEnabled is the only key checked; its absence means the file was never seeded.
        if (!hijri.contains("autoHijriEnabled")) {
            hijri.edit()
                .putBoolean("autoHijriEnabled", true)
                .putString("hijriOffsetDays", "0")
                .putString("hijriManualText", "")
                .apply()
        }

        // Seeds the light-template file with fixed color strings, all in one apply(), guarded by
        // brightTemplateEnabled in the same way.
        val light = context.getSharedPreferences("jam_masjid_light_template", Context.MODE_PRIVATE)
        if (!light.contains("brightTemplateEnabled")) {
            light.edit()
                .putBoolean("brightTemplateEnabled", true)
                .putString("lightBackground1", "#F7FAFF")
                .putString("lightBackground2", "#EAF4FF")
                .putString("lightBackground3", "#DCEEFF")
                .putString("lightPanel", "#EEFFFFFF")
                .putString("lightPanelDark", "#E6F8FBFF")
                .putString("lightBlueStrong", "#2563EB")
                .putString("lightCyan", "#0284C7")
                .putString("lightGold", "#B45309")
                .putString("lightActiveStart", "#2563EB")
                .putString("lightActiveEnd", "#0EA5E9")
                .putString("lightTextSoft", "#1E293B")
                .apply()
        }
    }

    /**
     * Runs on every page render. It lists the .xml files in shared_prefs sorted by name, opens
     * each as a preference file under the same name without the suffix, and emits one row per key
     * in sorted order. One index counts across all files, so rows from different files never share
     * field names in a form.
     */
    private fun collectRows(context: Context): List<PrefRow> {
        // Seeding first means the date and light-template keys appear on the very first render,
        // before anyone has saved them.
        ensureHijriAndLightTemplateDefaults(context)

        val folder = File(context.applicationInfo.dataDir, "shared_prefs")
        // Without the folder no rows exist, so every settings page renders its sections empty and
        // sends rowCount 0.
        if (!folder.exists()) return emptyList()

        val rows = mutableListOf<PrefRow>()
        var index = 0

        folder.listFiles()
            ?.filter { it.isFile && it.name.endsWith(".xml") }
            ?.sortedBy { it.name }
            ?.forEach { file ->
                val prefName = file.name.removeSuffix(".xml")
                val pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)

                pref.all.toSortedMap().forEach { (key, obj) ->
                    if (key == "localSettingServerPin") return@forEach
                    // Values become text; a null value becomes "". The type name is one of the
                    // four primitives, or else String, and tells saveRows which put method to use
                    // on submit.
                    rows += PrefRow(
                        index = index++,
                        prefName = prefName,
                        key = key,
                        value = obj?.toString().orEmpty(),
                        type = when (obj) {
                            is Boolean -> "Boolean"
                            is Int -> "Int"
                            is Long -> "Long"
                            is Float -> "Float"
                            else -> "String"
                        },
                        group = detectGroup(prefName, key)
                    )
                }
            }

        return rows
    }

    /**
     * Branches are tried in order and the first match wins, on substrings of the file name and key
     * together. Trace: "jam_masjid_admin_live_setting setting_updated_at" matches none of the
     * first four lists, then hits "jam" from the file name, so it lands in the Countdown group.
     * Only pageColorSetting uses the result for selection.
     */
    private fun detectGroup(prefName: String, key: String): String {
        val low = "$prefName $key".lowercase(Locale.US)

        return when {
            low.contains("gps") || low.contains("location") || low.contains("lokasi") ||
                low.contains("prayer") || low.contains("jadwal") || low.contains("myquran") ||
                low.contains("kemenag") -> "GPS Jadwal Sholat"

            low.contains("light_template") || low.contains("brighttemplate") ||
                low.contains("lightbackground") || low.contains("template") ||
                low.contains("color") || low.contains("warna") || low.contains("background") ||
                low.contains("panel") || low.contains("cyan") || low.contains("gold") ||
                low.contains("active") || low.contains("corner") -> "Warna, Layout Full Color, dan Template"

            low.contains("running") || low.contains("text") || low.contains("announcement") ||
                low.contains("pengumuman") || low.contains("cash") ||
                low.contains("kas") || low.contains("label") || low.contains("hijri_setting") ||
                low.contains("hijrimanual") || low.contains("hijri") || low.contains("hijriah") -> "Text Layar, Running Text, Info Kas, Pengumuman"

            low.contains("media") || low.contains("image") || low.contains("gambar") ||
                low.contains("video") || low.contains("slideshow") ||
                low.contains("folder") -> "Template Gambar, Media, Slideshow, Video"

            low.contains("countdown") || low.contains("font") || low.contains("adzan") ||
                low.contains("iqomah") || low.contains("clock") || low.contains("jam") -> "Countdown, Font, Jam, dan Iqomah"

            low.contains("masjid") || low.contains("mosque") || low.contains("alamat") ||
                low.contains("city") || low.contains("province") || low.contains("kota") -> "Identitas Masjid"

            low.contains("server") || low.contains("port") || low.contains("pin") ||
                low.contains("admin") || low.contains("local") || low.contains("ip") -> "Server IP Lokal dan Admin"

            else -> "Setting Lainnya"
        }
    }

    private fun pageHome(context: Context, message: String): String {
        val setting = AdvancedDisplaySettingStore.load(context)
        val ip = localIpAddress()
        val port = setting.portInt()

        return basePage(
            title = "Setting Admin TV Masjid",
            active = "home",
            content = """
                ${messageBox(message)}

                <div class="topTitle">
                    <h1>Setting Admin TV Masjid</h1>
                    <p>Semua pengaturan layar TV digital masjid</p>
                    <div class="ipBadge">Akses IP: http://$ip:$port</div>
                </div>

                <div class="menuGrid apkMenu">
                    ${homeCard("Setting TV Digital Masjid", "Identitas, jadwal sholat, jeda iqomah, media, slideshow, folder gambar/video", "/tv", true)}
                    ${homeCard("Text Layar", "Running text, info kas, pengumuman, label media,", "/text", false)}
                    ${homeCard("GPS Jadwal Sholat", "Aktifkan lokasi Android dan sinkron jadwal dari API MyQuran/Kemenag", "/gps", false)}
                    ${homeCard("Kembali Ke Jam", "Tutup admin dan kembali ke halaman utama jam sholat", "/", false)}
                    ${homeCard("Warna Template", "Atur warna, aksen, background, panel, jadwal aktif, dan bentuk kotak template", "/warna", false)}
                    ${homeCard("Countdown dan Font", "Countdown adzan, ukuran text, font, hijriah otomatis, dan setting lewat IP lokal WiFi", "/countdown", false)}
                    ${homeCard("Editor Layout Visual", "Edit layout langsung: transform, posisi X/Y, scale, rotasi, warna, background, edit text, dan template overlay", "/visual", false)}
                    ${homeCard("Info Akses IP Lokal", "Aktifkan dari menu Countdown dan Font, lalu buka http://IP-TV:8080 dari HP/laptop satu WiFi", "/server", false)}
                    ${homeCard("Refresh Layout", "Sinkronkan ulang layout visual ke halaman utama jam sholat", "/visual", false)}
                </div>

                <form method="post" action="/reload" class="refreshMini">
                    ${pinField()}
                    <button type="submit">Refresh Tampilan TV</button>
                </form>

                <div class="technicalLink">
                    <a href="/teknis">Mode teknis / semua key</a>
                </div>
            """
        )
    }

    /**
     * Each list names keys in display order, and findRows keeps only those that exist. all joins
     * them so formPage can set rowCount from the highest index on the page.
     */
    private fun pageTvSetting(context: Context, message: String): String {
        val rows = collectRows(context)

        val profile = findRows(rows, listOf("mosqueName", "mosqueTagline", "mosqueAddress", "mosqueCity", "mosqueProvince"))
        val prayer = findRows(rows, listOf("useManualPrayerTimes", "imsak", "subuh", "syuruq", "dhuha", "dzuhur", "ashar", "maghrib", "isya"))
        val offset = findRows(rows, listOf("offsetImsak", "offsetSubuh", "offsetSyuruq", "offsetDhuha", "offsetDzuhur", "offsetAshar", "offsetMaghrib", "offsetIsya"))
        val iqomah = findRows(rows, listOf("iqomahSubuh", "iqomahDzuhur", "iqomahAshar", "iqomahMaghrib", "iqomahIsya"))
        val media = findRows(rows, listOf("mediaTitle", "mediaSubtitle", "mediaMode", "slideshowIntervalSeconds", "imageFitMode", "imageFolderPath", "videoFolderPath", "showMediaCaption"))

        val all = profile + prayer + offset + iqomah + media

        return formPage(
            active = "tv",
            title = "Setting TV Digital Masjid",
            subtitle = "Identitas, jadwal sholat, jeda iqomah, media, slideshow, dan sinkron halaman utama",
            message = message,
            rows = all,
            sections = listOf(
                section("Identitas Masjid", profile, "identitas"),
                section("Jadwal Sholat", prayer, "jadwal"),
                section("Tambahan Menit / Offset Jadwal Sholat", offset, "offset"),
                section("Jeda Iqomah Antar Waktu Sholat", iqomah, "iqomah"),
                section("Media, Slideshow Gambar, dan Video", media, "media")
            )
        )
    }

    private fun pageTextSetting(context: Context, message: String): String {
        val rows = collectRows(context)

        val kas = findRows(rows, listOf("cashLabel", "cashSuffix", "showCashAmount", "cashText"))
        val running = findRows(rows, listOf("announcementLabel", "runningText", "announcementText", "bottomSeparator"))
        // mediaTitle and mediaSubtitle also appear on the TV page, and autoHijriEnabled and
        // hijriOffsetDays on the countdown page, so the same stored key can be edited from either
        // page.
        val extra = findRows(rows, listOf("customHijriText", "hijriManualText", "autoHijriEnabled", "hijriOffsetDays", "mediaTitle", "mediaSubtitle", "countdownTitle"))

        val all = kas + running + extra

        return formPage(
            active = "text",
            title = "Text Layar",
            subtitle = "Info kas, running text, pengumuman, label media, text tambahan, dan tanggal hijriah",
            message = message,
            rows = all,
            sections = listOf(
                section("Info Kas Masjid", kas, "kas"),
                section("Running Text dan Pengumuman", running, "running"),
                section("Text Tambahan", extra, "extra")
            )
        )
    }

    private fun pageGpsSetting(context: Context, message: String): String {
        val rows = collectRows(context)

        // Read from the GPS store's own file, whose keys (enabled, imsak ...) other stores use too.
        val gpsRows = rows.filter { it.prefName == "jam_masjid_gps_prayer_auto" }
        // Key order here is display order; any key missing from the GPS file simply drops out.
        val status = findRows(gpsRows, listOf("enabled", "autoDetectLocation", "selectedCityName", "selectedCityId", "lastLatitude", "lastLongitude", "lastSyncDate", "statusMessage"))
        val cached = findRows(gpsRows, listOf("imsak", "subuh", "syuruq", "dhuha", "dzuhur", "ashar", "maghrib", "isya"))

        val all = status + cached

        return formPage(
            active = "gps",
            title = "GPS Jadwal Sholat",
            subtitle = "Aktifkan lokasi Android dan sinkron jadwal sholat dari API",
            message = message,
            rows = all,
            sections = listOf(
                section("Status GPS dan API", status, "gpsstatus"),
                section("Jadwal Cache Hari Ini", cached, "gpsjadwal")
            ),
            extraTop = """
                <div class="apkPanel">
                    <h2>Aksi</h2>
                    <div class="buttonGrid">
                        <button type="button">1. Aktifkan GPS Android</button>
                        <button type="button">2. Ambil Lokasi & Sinkron API</button>
                        <button type="button" class="grayBtn">Test Pasaman Barat</button>
                        <button type="button" class="grayBtn">Refresh Status</button>
                    </div>
                    <p class="goldNote">Catatan: tombol aksi hardware GPS tetap dijalankan dari APK. Web ini untuk melihat dan mengubah cache/setting yang tersimpan.</p>
                </div>
            """
        )
    }

    private fun pageColorSetting(context: Context, message: String): String {
        val rows = collectRows(context)
        // Selected by detectGroup's substring match, not by a fixed key list, so any key whose
        // file or key name hits the color words appears here.
        val colors = rows.filter { it.group == "Warna, Layout Full Color, dan Template" }

        return formPage(
            active = "warna",
            title = "Warna Template",
            subtitle = "Atur warna, aksen, background, panel, jadwal aktif, bentuk template, dan template terang",
            message = message,
            rows = colors,
            sections = listOf(
                section("Warna Template dan Layout", colors, "warna")
            )
        )
    }

    private fun pageCountdownSetting(context: Context, message: String): String {
        val rows = collectRows(context)

        val countdown = findRows(rows, listOf("preAdzanCountdownEnabled", "preAdzanCountdownSeconds", "adzanAlertSeconds", "countdownSmallEnabled", "countdownSmallLabel"))
        val fontSize = findRows(rows, listOf("clockTextSp", "mosqueTextSp", "addressTextSp", "dateTextSp", "hijriTextSp", "countdownTextSp"))
        // localSettingServerPin is asked for, but collectRows never produces it, so the page shows
        // no PIN field.
        val font = findRows(rows, listOf("clockFont", "mosqueFont", "dateFont", "textStyle", "autoHijriEnabled", "hijriOffsetDays", "localSettingServerEnabled", "localSettingServerPort", "localSettingServerPin"))

        val all = countdown + fontSize + font

        return formPage(
            active = "countdown",
            title = "Countdown dan Font",
            subtitle = "Setting adzan, countdown kecil, ukuran text, hijriah, dan akses IP lokal",
            message = message,
            rows = all,
            sections = listOf(
                section("Countdown Adzan", countdown, "adzan"),
                section("Ukuran Text Halaman Utama", fontSize, "size"),
                section("Font dan Gaya Text", font, "font")
            )
        )
    }

    private fun pageServerSetting(context: Context, message: String): String {
        val rows = collectRows(context)
        // Saving the port or the enabled switch here only writes the preference; this server reads
        // both only in start().
        val server = findRows(rows, listOf("localSettingServerEnabled", "localSettingServerPort", "localSettingServerPin"))

        return formPage(
            active = "server",
            title = "Info Akses IP Lokal",
            subtitle = "Aktifkan akses IP lokal dan ubah port. Simpan perlu PIN admin.",
            message = message,
            rows = server,
            sections = listOf(
                section("Server IP Lokal", server, "server")
            )
        )
    }

    /**
     * Renders the visual editor: a tab per element, one hidden form per element, a scaled preview
     * and a script that mirrors inputs into the preview. Ids go through escJs inside JavaScript
     * strings and through esc inside HTML. With no elements, firstId falls back to "clock", and
     * showLayout then finds no form to show.
     */
    private fun pageVisual(context: Context, message: String): String {
        val layout = VisualLayoutStore.load(context)
        val firstId = layout.elements.firstOrNull()?.id ?: "clock"

        val tabs = layout.elements.joinToString("\n") { item ->
            """<button type="button" class="tabBtn" onclick="showLayout('${escJs(item.id)}')">${esc(item.label)}</button>"""
        }

        val forms = layout.elements.joinToString("\n") { item ->
            visualForm(item)
        }

        return basePage(
            title = "Editor Layout Visual",
            active = "visual",
            content = """
                ${messageBox(message)}

                <div class="topTitle">
                    <h1>Editor Layout</h1>
                    <p>Edit layout langsung: transform, posisi X/Y, scale, rotasi, warna, dan text custom</p>
                </div>

                <form method="post" action="/visual/save">
                    <div class="apkPanel">
                        <h2>Mode Layout Visual</h2>
                        <div class="grid3">
                            
                            <div>
                                <label>Background Overlay</label>
                                <input name="canvasBackground" value="${esc(layout.canvasBackground)}">
                            </div>
                            <div class="toggleLike">
                                <span>Terapkan ke layar utama</span>
                                <select name="enabled">
                                    <option value="on" ${selected(if (layout.enabled) "on" else "off", "on")}>Aktif</option>
                                    <option value="off" ${selected(if (layout.enabled) "on" else "off", "off")}>Nonaktif</option>
                                </select>
                            </div>
                        </div>
                        <label class="switchBox">
                            <input type="checkbox" name="editModeHint" ${checked(layout.editModeHint)}>
                            <span>Tampilkan garis bantu layout</span>
                        </label>
                    </div>

                    <div class="previewPanel">
                        <div class="previewTv">
                            <div class="mediaMock">AREA MEDIA</div>
                            ${layout.elements.joinToString("\n") { item -> previewItem(item) }}
                        </div>
                    </div>

                    <div class="layoutTabs">$tabs</div>
                    <div>$forms</div>

                    ${pinField()}
                    <button class="saveBtn" type="submit">Simpan Layout Visual</button>
                </form>

                <script>
                    function q(n){ return document.querySelector('[name="'+n+'"]'); }
                    function v(n){ var e=q(n); return e ? e.value : ''; }
                    function c(n){ var e=q(n); return e ? e.checked : false; }

                    function showLayout(id){
                        document.querySelectorAll('.layoutForm').forEach(function(x){ x.style.display='none'; });
                        var f=document.getElementById('form_'+id);
                        if(f) f.style.display='block';
                    }

                    function updatePreview(id){
                        var el=document.getElementById('pv_'+id);
                        if(!el) return;

                        el.style.display = c(id+'_visible') ? 'block':'none';
                        el.style.left = (v(id+'_x') || '0')+'px';
                        el.style.top = (v(id+'_y') || '0')+'px';
                        el.style.transform = 'scale('+(v(id+'_scale')||'1')+') rotate('+(v(id+'_rotation')||'0')+'deg)';
                        el.style.color = v(id+'_textColor') || '#ffffff';
                        el.style.background = v(id+'_backgroundColor') || '#99000000';
                        el.style.opacity = v(id+'_alpha') || '1';
                        el.style.borderRadius = (v(id+'_corner') || '16')+'px';

                        var txt = v(id+'_customText');
                        if(txt && txt.trim().length > 0) el.innerText = txt;
                    }

                    function bind(id){
                        document.querySelectorAll('[name^="'+id+'_"]').forEach(function(e){
                            e.addEventListener('input', function(){ updatePreview(id); });
                            e.addEventListener('change', function(){ updatePreview(id); });
                        });
                        updatePreview(id);
                    }

                    ${layout.elements.joinToString("\n") { item -> "bind('${escJs(item.id)}');" }}
                    showLayout('${escJs(firstId)}');
                </script>
            """
        )
    }

    /**
     * Shows every row collectRows returns, so keys absent from the other pages can still be
     * edited; the PIN stays out here as well.
     */
    private fun pageTechnical(context: Context, message: String): String {
        val rows = collectRows(context)

        return formPage(
            active = "teknis",
            title = "Mode Teknis",
            subtitle = "Semua key tersimpan, hanya untuk backup jika ada field yang belum muncul",
            message = message,
            rows = rows,
            sections = listOf(
                section("Semua Setting Teknis", rows, "teknis")
            )
        )
    }

    /**
     * Wraps the sections in one POST form to /save. back is "/" plus active, so the response
     * returns to the same page. rowCount is the highest index plus one, for example 8 for rows 3
     * and 7, and 0 for none. title and subtitle are inserted as given.
     */
    private fun formPage(
        active: String,
        title: String,
        subtitle: String,
        message: String,
        rows: List<PrefRow>,
        sections: List<String>,
        extraTop: String = ""
    ): String {
        return basePage(
            title = title,
            active = active,
            content = """
                ${messageBox(message)}

                <div class="topTitle">
                    <h1>${title}</h1>
                    <p>${subtitle}</p>
                </div>

                <form method="post" action="/save">
                    <input type="hidden" name="back" value="/${active}">
                    <input type="hidden" name="rowCount" value="${rows.maxOfOrNull { it.index + 1 } ?: 0}">

                    ${extraTop}
                    ${sections.joinToString("\n")}

                    ${pinField()}
                    <div class="bottomButtons">
                        <a class="resetBtn" href="/$active">Reset Tampilan</a>
                        <button class="saveBtn" type="submit">Simpan Semua</button>
                    </div>
                </form>
            """
        )
    }

    /**
     * The id becomes the panel's element id, which makes each section addressable as a page
     * anchor.
     */
    private fun section(title: String, rows: List<PrefRow>, id: String): String {
        return """
            <div class="apkPanel" id="$id">
                <h2>$title</h2>
                <div class="apkGrid">
                    ${rows.joinToString("\n") { apkField(it) }}
                </div>
            </div>
        """
    }

    /**
     * Every field name ends in row.index, and saveRows reads the same four names back. The visible
     * control depends on the row: a select for Boolean, a textarea for long text, and a
     * single-line input otherwise. Values are escaped for HTML.
     */
    private fun apkField(row: PrefRow): String {
        val label = esc(friendlyLabel(row.key))

        val hidden = """
            <input type="hidden" name="pref_${row.index}" value="${esc(row.prefName)}">
            <input type="hidden" name="key_${row.index}" value="${esc(row.key)}">
            <input type="hidden" name="type_${row.index}" value="${esc(row.type)}">
        """

        // The select always sends "true" or "false", which saveRows accepts; selected() compares
        // case-insensitively, so a stored "True" still preselects Aktif.
        val input = if (row.type == "Boolean") {
            """
                <div class="toggleLike">
                    <span>${label}</span>
                    <select name="value_${row.index}">
                        <option value="true" ${selected(row.value, "true")}>Aktif</option>
                        <option value="false" ${selected(row.value, "false")}>Nonaktif</option>
                    </select>
                </div>
            """
        } else if (isLongText(row.key, row.value)) {
            """
                <label>${label}</label>
                <textarea name="value_${row.index}">${esc(row.value)}</textarea>
            """
        } else {
            """
                <label>${label}</label>
                <input name="value_${row.index}" value="${esc(row.value)}">
            """
        }

        return """
            <div class="fieldBox">
                $hidden
                $input
            </div>
        """
    }

    /**
     * A textarea is chosen by length or by key words. Example: "runningText" contains "text" and
     * gets a textarea at any length, while a 20-char "mosqueName" gets an input, and at 71 chars
     * or more it would get a textarea too.
     */
    private fun isLongText(key: String, value: String): Boolean {
        val low = key.lowercase(Locale.US)
        return value.length > 70 ||
            low.contains("text") ||
            low.contains("announcement") ||
            low.contains("pengumuman") ||
            low.contains("running") ||
            low.contains("address") ||
            low.contains("alamat")
    }

    /**
     * For each wanted key, in the wanted order, takes the first row whose key matches ignoring
     * case. Files are in name order, so a key stored in several files resolves to the file that
     * sorts first. Wanted keys that no row has are left out.
     */
    private fun findRows(rows: List<PrefRow>, keys: List<String>): List<PrefRow> {
        return keys.mapNotNull { key -> rows.firstOrNull { it.key.equals(key, ignoreCase = true) } }
    }

    /**
     * Uses the fixed table when it has the key. Otherwise it turns underscores into spaces, splits
     * camel case and capitalises the first letter. Example: "setting_updated_at" becomes "Setting
     * updated at", and "countdownBigEnabled" becomes "Countdown Big Enabled".
     */
    private fun friendlyLabel(key: String): String {
        // Several keys share a label, such as "Subuh" for prayer, offset and iqomah keys; the
        // section headings tell them apart on the page.
        val manual = mapOf(
            "enabled" to "Aktifkan Jadwal GPS/API",
            "autoDetectLocation" to "Deteksi Lokasi Otomatis",
            "selectedCityName" to "Kota API",
            "selectedCityId" to "ID API",
            "lastLatitude" to "Latitude",
            "lastLongitude" to "Longitude",
            "lastSyncDate" to "Sinkron Terakhir",
            "statusMessage" to "Status Sinkron",

            "preAdzanCountdownEnabled" to "Countdown Fullscreen 5 Menit Sebelum Adzan",
            "preAdzanCountdownSeconds" to "Mulai Countdown Sebelum Adzan, Detik",
            "adzanAlertSeconds" to "Durasi Bunyi Peringatan, Detik",
            "countdownSmallEnabled" to "Countdown Kecil di Halaman Utama",
            "countdownSmallLabel" to "Label Countdown Kecil",

            "clockTextSp" to "Jam",
            "mosqueTextSp" to "Nama Masjid",
            "addressTextSp" to "Alamat",
            "dateTextSp" to "Tanggal",
            "hijriTextSp" to "Hijriah",
            "countdownTextSp" to "Countdown dan Font",

            "clockFont" to "Font Jam",
            "mosqueFont" to "Font Masjid",
            "dateFont" to "Font Tanggal",
            "textStyle" to "Gaya Text",
            "autoHijriEnabled" to "Hijriah Otomatis",
            "hijriOffsetDays" to "Offset Hari Hijriah",

            "localSettingServerEnabled" to "Aktifkan Setting via IP Lokal",
            "localSettingServerPort" to "Port IP Lokal",
            "localSettingServerPin" to "PIN Admin",

            "mosqueName" to "Nama Masjid",
            "mosqueAddress" to "Alamat Masjid",
            "mosqueCity" to "Kabupaten / Kota",
            "mosqueProvince" to "Provinsi",
            "mosqueTagline" to "Tagline / Nama Sistem",

            "useManualPrayerTimes" to "Pakai Jadwal Manual Lokal",
            "imsak" to "Imsak",
            "subuh" to "Subuh",
            "syuruq" to "Syuruq",
            "dhuha" to "Dhuha",
            "dzuhur" to "Dzuhur",
            "ashar" to "Ashar",
            "maghrib" to "Maghrib",
            "isya" to "Isya",

            "offsetImsak" to "Imsak",
            "offsetSubuh" to "Subuh",
            "offsetSyuruq" to "Syuruq",
            "offsetDhuha" to "Dhuha",
            "offsetDzuhur" to "Dzuhur",
            "offsetAshar" to "Ashar",
            "offsetMaghrib" to "Maghrib",
            "offsetIsya" to "Isya",

            "iqomahSubuh" to "Subuh",
            "iqomahDzuhur" to "Dzuhur",
            "iqomahAshar" to "Ashar",
            "iqomahMaghrib" to "Maghrib",
            "iqomahIsya" to "Isya",

            "imageFolderPath" to "URL / URI Folder Gambar Slideshow",
            "videoFolderPath" to "URL / URI Folder Video",
            "mediaTitle" to "Judul Media",
            "mediaSubtitle" to "Subtitle Media",
            "mediaMode" to "Mode Media",
            "slideshowIntervalSeconds" to "Jeda Slideshow Detik",
            "imageFitMode" to "Mode Gambar",
            "showMediaCaption" to "Tampilkan Caption Media",

            "cashLabel" to "Label Bar Kas",
            "cashPrefix" to "Text Awal Kas",
            "cashSuffix" to "Text Akhir Kas",
            "showCashAmount" to "Tampilkan Nominal Kas dari Database",

            "announcementLabel" to "Label Bar Pengumuman",
            "announcementText" to "Isi Pengumuman",
            "runningText" to "Running Text",
            "bottomSeparator" to "Pemisah Running dan Pengumuman",
            "customHijriText" to "Hijriah Custom / Tanggal Custom",
            "hijriManualText" to "Tanggal Hijriah Manual",

            "brightTemplateEnabled" to "Aktifkan Template Terang",
            "lightBackground1" to "Background Terang 1",
            "lightBackground2" to "Background Terang 2",
            "lightBackground3" to "Background Terang 3",
            "lightPanel" to "Panel Terang",
            "lightPanelDark" to "Panel Terang Gelap",
            "lightBlueStrong" to "Biru Aksen",
            "lightCyan" to "Cyan Aksen",
            "lightGold" to "Gold / Judul",
            "lightActiveStart" to "Jadwal Aktif Awal",
            "lightActiveEnd" to "Jadwal Aktif Akhir",
            "lightTextSoft" to "Text Soft"
        )

        // The elvis operator binds looser than the chained calls, so the rewriting applies only to
        // the fallback key, never to a table label.
        return manual[key] ?: key
            .replace("_", " ")
            .replace(Regex("([a-z])([A-Z])"), "$1 $2")
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale("id", "ID")) else it.toString() }
    }

    /**
     * active adds the selectedCard class, which the stylesheet renders gold; title and desc are
     * escaped, and href is inserted as given.
     */
    private fun homeCard(title: String, desc: String, href: String, active: Boolean): String {
        return """
            <a class="homeCard ${if (active) "selectedCard" else ""}" href="$href">
                <h2>${esc(title)}</h2>
                <p>${esc(desc)}</p>
            </a>
        """
    }

    /**
     * Input names follow "<id>_<field>", the same names saveVisualLayout reads and the page
     * script's bind() selects by prefix. The move buttons shift X or Y by 10 in the page, for
     * example X from 100 to 90 for Kiri, and refresh the preview without submitting.
     */
    private fun visualForm(item: VisualLayoutElementSettings): String {
        return """
            <div class="layoutForm" id="form_${esc(item.id)}">
                <div class="layoutHead">
                    <div>
                        <h2>${esc(item.label)}</h2>
                        <p>Atur posisi dan tampilan elemen ini</p>
                    </div>
                    <label class="switchBox">
                        <input type="checkbox" name="${esc(item.id)}_visible" ${checked(item.visible)}>
                        <span>Tampilkan</span>
                    </label>
                </div>

                <div class="apkGrid">
                    <div class="fieldBox wide">
                        <label>Text Custom</label>
                        <input name="${esc(item.id)}_customText" value="${esc(item.customText)}" placeholder="Kosongkan agar mengikuti data otomatis">
                    </div>

                    <div class="fieldBox"><label>Posisi X</label><input name="${esc(item.id)}_x" value="${esc(item.x)}"></div>
                    <div class="fieldBox"><label>Posisi Y</label><input name="${esc(item.id)}_y" value="${esc(item.y)}"></div>
                    <div class="fieldBox"><label>Scale</label><input name="${esc(item.id)}_scale" value="${esc(item.scale)}"></div>
                    <div class="fieldBox"><label>Rotasi</label><input name="${esc(item.id)}_rotation" value="${esc(item.rotation)}"></div>
                    <div class="fieldBox"><label>Warna Text</label><input name="${esc(item.id)}_textColor" value="${esc(item.textColor)}"></div>
                    <div class="fieldBox"><label>Background Box</label><input name="${esc(item.id)}_backgroundColor" value="${esc(item.backgroundColor)}"></div>
                    <div class="fieldBox"><label>Transparansi</label><input name="${esc(item.id)}_alpha" value="${esc(item.alpha)}"></div>
                    <div class="fieldBox"><label>Rounded</label><input name="${esc(item.id)}_corner" value="${esc(item.corner)}"></div>
                </div>

                <div class="moveBtns">
                    <button type="button" onclick="q('${escJs(item.id)}_x').value=(parseInt(v('${escJs(item.id)}_x')||0)-10); updatePreview('${escJs(item.id)}')">Kiri</button>
                    <button type="button" onclick="q('${escJs(item.id)}_x').value=(parseInt(v('${escJs(item.id)}_x')||0)+10); updatePreview('${escJs(item.id)}')">Kanan</button>
                    <button type="button" onclick="q('${escJs(item.id)}_y').value=(parseInt(v('${escJs(item.id)}_y')||0)-10); updatePreview('${escJs(item.id)}')">Atas</button>
                    <button type="button" onclick="q('${escJs(item.id)}_y').value=(parseInt(v('${escJs(item.id)}_y')||0)+10); updatePreview('${escJs(item.id)}')">Bawah</button>
                </div>
            </div>
        """
    }

    /**
     * The preview uses the custom text when it is not blank, and otherwise a sample text chosen by
     * element id, falling back to the label. Inline styles start from the stored values, and the
     * page script's updatePreview later overwrites them from the form inputs.
     */
    private fun previewItem(item: VisualLayoutElementSettings): String {
        val preview = item.customText.ifBlank {
            when (item.id) {
                "clock" -> "12:34:56"
                "mosque" -> "MASJID"
                "address" -> "Alamat Masjid"
                "date" -> "Selasa, 09 Juni 2026"
                "hijri" -> "23 Dzulhijjah 1447 H"
                "countdown" -> "00:04:59"
                "next_prayer" -> "MAGHRIB"
                "cash" -> "Saldo kas masjid"
                "running" -> "Selamat datang di masjid"
                "media_title" -> "MEDIA MASJID"
                "announcement" -> "Pengumuman masjid"
                else -> item.label
            }
        }

        // Each value is escaped for HTML only and placed straight into CSS, so units are added
        // here: px for position and corner, deg for rotation.
        return """
            <div id="pv_${esc(item.id)}" class="pvItem" style="
                left:${esc(item.x)}px;
                top:${esc(item.y)}px;
                transform:scale(${esc(item.scale)}) rotate(${esc(item.rotation)}deg);
                color:${esc(item.textColor)};
                background:${esc(item.backgroundColor)};
                opacity:${esc(item.alpha)};
                border-radius:${esc(item.corner)}px;
                display:${if (item.visible) "block" else "none"};
            ">${esc(preview)}</div>
        """
    }

    /**
     * Builds the complete document around content, which is inserted as given, so callers escape
     * their own values. The stylesheet hides .topTitle blocks, so the heading shown is the top
     * bar's, built from title. active marks the matching sidebar entry.
     */
    private fun basePage(title: String, active: String, content: String): String {
        return """
<!doctype html>
<html>
<head>
<meta charset="utf-8">
<meta name="viewport" content="width=device-width, initial-scale=1">
<title>${esc(title)}</title>
<style>
:root{
    --bg:#020814;
    --bg2:#061a2d;
    --panel:#071827;
    --panel2:#081c2f;
    --card:#061a2d;
    --line:#0b5d75;
    --line2:rgba(0,213,255,.22);
    --gold:#ffd166;
    --cyan:#00d5ff;
    --soft:#c7d7e6;
    --white:#ffffff;
    --danger:#ef4444;
    --green:#10b981;
}
*{box-sizing:border-box}
html,body{
    margin:0;
    min-height:100%;
    background:linear-gradient(145deg,#020814,#061a2d,#000);
    color:var(--white);
    font-family:Arial,Helvetica,sans-serif;
    font-size:12px;
}
body,input,select,textarea,button,a,p,span,label,small,b,strong,td,th{
    font-size:12px;
}
.appShell{
    min-height:100vh;
    display:grid;
    grid-template-columns:250px minmax(0,1fr);
}
.sidebar{
    position:sticky;
    top:0;
    height:100vh;
    padding:16px 14px;
    background:rgba(0,0,0,.56);
    border-right:1px solid var(--line2);
    overflow:auto;
}
.brand{
    padding:12px 10px 16px;
    margin-bottom:10px;
    border-bottom:1px solid rgba(255,255,255,.08);
}
.brandTitle{
    color:var(--gold);
    font-weight:900;
    font-size:18px;
    line-height:1.15;
}
.brandSub{
    color:var(--soft);
    font-weight:700;
    font-size:12px;
    margin-top:5px;
    line-height:1.35;
}
.navGroup{
    display:grid;
    gap:7px;
    margin-top:12px;
}
.navItem{
    display:flex;
    align-items:center;
    gap:10px;
    text-decoration:none;
    color:#fff;
    padding:10px 11px;
    border-radius:13px;
    border:1px solid transparent;
    background:rgba(255,255,255,.035);
    font-weight:800;
}
.navItem:hover{
    border-color:rgba(0,213,255,.45);
    background:rgba(0,213,255,.08);
}
.navItem.active{
    color:#06111f;
    background:linear-gradient(135deg,var(--gold),#ffb703);
    border-color:#fff;
}
.navIcon{
    width:28px;
    height:28px;
    border-radius:10px;
    display:flex;
    align-items:center;
    justify-content:center;
    background:#06324f;
    color:var(--cyan);
    font-weight:900;
    flex:0 0 auto;
}
.navItem.active .navIcon{
    background:rgba(0,0,0,.12);
    color:#06111f;
}
.contentWrap{
    min-width:0;
    padding:18px;
}
.topBar{
    height:54px;
    display:flex;
    justify-content:space-between;
    align-items:center;
    gap:12px;
    padding:0 2px 14px;
    border-bottom:1px solid rgba(255,255,255,.08);
    margin-bottom:16px;
}
.pageTitle{
    min-width:0;
}
.pageTitle h1{
    margin:0;
    color:var(--gold);
    font-size:20px;
    line-height:1.1;
    font-weight:900;
}
.pageTitle p{
    margin:5px 0 0;
    color:var(--soft);
    line-height:1.35;
    font-weight:700;
}
.quickActions{
    display:flex;
    gap:8px;
    align-items:center;
}
.quickActions a{
    text-decoration:none;
}
.panelGrid{
    display:grid;
    grid-template-columns:repeat(2,minmax(0,1fr));
    gap:12px;
}
.homeCard,.apkPanel,.pinPanel,.previewPanel,.layoutForm,.msg,.technicalLink,.refreshMini{
    background:rgba(0,0,0,.50);
    border:1px solid var(--line2);
    border-radius:18px;
}
.homeCard{
    display:block;
    min-height:118px;
    padding:16px;
    text-decoration:none;
    color:#fff;
}
.homeCard:hover{
    border-color:var(--gold);
    transform:translateY(-1px);
}
.homeCard h2{
    margin:0 0 8px;
    color:#fff;
    font-size:16px;
    font-weight:900;
}
.homeCard p{
    margin:0;
    color:var(--soft);
    line-height:1.45;
    font-weight:700;
}
.selectedCard{
    background:linear-gradient(135deg,#e9c45e,#ffd166);
    border:2px solid #fff;
}
.selectedCard h2,.selectedCard p{
    color:#06111f;
}
.topTitle{
    display:none;
}
.ipBadge{
    display:inline-flex;
    padding:8px 11px;
    border-radius:999px;
    color:var(--cyan);
    background:#06324f;
    font-weight:900;
}
.apkMenu{
    display:grid;
    grid-template-columns:repeat(2,minmax(0,1fr));
    gap:12px;
}
.apkPanel,.pinPanel,.previewPanel{
    padding:16px;
    margin-bottom:14px;
}
.apkPanel h2{
    margin:0 0 14px;
    color:var(--gold);
    font-size:16px;
    line-height:1.2;
    font-weight:900;
}
.apkGrid{
    display:grid;
    grid-template-columns:repeat(2,minmax(0,1fr));
    gap:12px;
}
.fieldBox{
    position:relative;
}
.fieldBox.wide{
    grid-column:1/-1;
}
label{
    display:inline-block;
    background:#000;
    color:#e7edf5;
    font-weight:900;
    padding:0 6px;
    margin-left:12px;
    margin-bottom:-8px;
    position:relative;
    z-index:2;
}
input,select,textarea{
    width:100%;
    min-height:42px;
    border-radius:12px;
    border:1px solid rgba(0,213,255,.34);
    background:#061a2d;
    color:#fff;
    padding:10px 12px;
    font-weight:800;
    outline:none;
}
textarea{
    min-height:76px;
    resize:vertical;
}
input:focus,select:focus,textarea:focus{
    border-color:var(--gold);
    box-shadow:0 0 0 3px rgba(255,209,102,.10);
}
.toggleLike{
    grid-column:1/-1;
    display:grid;
    grid-template-columns:1fr 120px;
    align-items:center;
    gap:10px;
    padding:4px 0;
}
.toggleLike span{
    color:#fff;
    font-weight:900;
}
.toggleLike select{
    min-height:40px;
    border-radius:999px;
    background:#00d5ff;
    color:#000;
}
.switchBox{
    display:flex;
    align-items:center;
    gap:8px;
    background:transparent;
    margin:10px 0 0;
    padding:0;
}
.switchBox input{
    width:auto;
    min-height:auto;
    transform:scale(1.05);
}
.switchBox span{
    font-weight:900;
}
.goldNote{
    color:var(--gold);
    line-height:1.45;
    font-weight:900;
}
.buttonGrid{
    display:grid;
    grid-template-columns:repeat(2,minmax(0,1fr));
    gap:10px;
}
button,.saveBtn,.resetBtn,.btnGhost{
    min-height:42px;
    border:0;
    border-radius:12px;
    background:#061a2d;
    color:#fff;
    font-weight:900;
    cursor:pointer;
    text-decoration:none;
    display:flex;
    align-items:center;
    justify-content:center;
    text-align:center;
    padding:10px 12px;
}
.btnGhost,.saveBtn{
    background:linear-gradient(135deg,var(--gold),#ffb703);
    color:#06111f;
}
.buttonGrid button:first-child{
    background:linear-gradient(135deg,var(--gold),#ffb703);
    color:#06111f;
    border:1px solid #fff;
}
.grayBtn,.resetBtn{
    background:#334155;
}
.bottomButtons{
    display:grid;
    grid-template-columns:1fr 1fr;
    gap:10px;
}
.msg{
    background:#064e3b;
    border-color:#10b981;
    padding:12px;
    margin-bottom:14px;
    font-weight:900;
}
.refreshMini{
    display:grid;
    grid-template-columns:1fr 180px;
    gap:10px;
    padding:14px;
    margin-top:14px;
}
.technicalLink{
    margin-top:14px;
    padding:12px;
}
.technicalLink a{
    color:var(--cyan);
    font-weight:900;
}
.layoutTabs{
    display:flex;
    flex-wrap:wrap;
    gap:8px;
    margin-bottom:12px;
}
.tabBtn{
    min-height:36px;
    border-radius:10px;
    background:#0f766e;
    padding:8px 10px;
}
.layoutForm{
    display:none;
    padding:16px;
    margin-bottom:14px;
}
.layoutHead{
    display:flex;
    justify-content:space-between;
    gap:10px;
    align-items:center;
    margin-bottom:12px;
}
.layoutHead h2{
    color:var(--gold);
    margin:0;
    font-size:16px;
}
.layoutHead p{
    margin:4px 0 0;
    color:var(--soft);
}
.previewPanel{
    overflow:auto;
}
.previewTv{
    position:relative;
    width:1280px;
    height:720px;
    transform:scale(.45);
    transform-origin:top left;
    margin-bottom:-390px;
    background:linear-gradient(135deg,#020814,#061a2d,#000);
    border:2px solid rgba(255,209,102,.6);
    border-radius:18px;
    overflow:hidden;
}
.mediaMock{
    position:absolute;
    left:32px;
    top:135px;
    width:690px;
    height:390px;
    border-radius:18px;
    background:rgba(0,213,255,.22);
    display:flex;
    align-items:center;
    justify-content:center;
    font-size:28px;
    font-weight:900;
}
.pvItem{
    position:absolute;
    padding:12px 18px;
    font-size:24px;
    font-weight:900;
    max-width:900px;
    white-space:nowrap;
    overflow:hidden;
    text-overflow:ellipsis;
    transform-origin:top left;
    border:2px dashed rgba(255,255,255,.36);
}
.moveBtns{
    display:grid;
    grid-template-columns:repeat(4,1fr);
    gap:8px;
    margin-top:12px;
}
.moveBtns button{
    min-height:34px;
    background:#0f766e;
    border-radius:10px;
}
@media(max-width:900px){
    .appShell{
        grid-template-columns:1fr;
    }
    .sidebar{
        position:relative;
        height:auto;
    }
    .navGroup{
        grid-template-columns:repeat(2,minmax(0,1fr));
    }
    .contentWrap{
        padding:14px;
    }
    .topBar{
        height:auto;
        align-items:flex-start;
        flex-direction:column;
    }
    .apkMenu,.apkGrid,.buttonGrid,.bottomButtons,.refreshMini{
        grid-template-columns:1fr;
    }
    .previewTv{
        transform:scale(.34);
        margin-bottom:-470px;
    }
}
</style>
</head>
<body>
<div class="appShell">
    <aside class="sidebar">
        <div class="brand">
            <div class="brandTitle">Setting Admin<br>TV Masjid</div>
            <div class="brandSub">Panel web lokal profesional</div>
        </div>

        <nav class="navGroup">
            ${navItem("home", active, "/", "🏠", "Dashboard")}
            ${navItem("tv", active, "/tv", "▣", "Setting TV Digital Masjid")}
            ${navItem("text", active, "/text", "≡", "Text Layar")}
            ${navItem("gps", active, "/gps", "⌖", "GPS Jadwal Sholat")}
            ${navItem("warna", active, "/warna", "◐", "Warna Template")}
            ${navItem("countdown", active, "/countdown", "⏱", "Countdown dan Font")}
            ${navItem("visual", active, "/visual", "✥", "Editor Layout Visual")}
            ${navItem("server", active, "/server", "IP", "Info Akses IP Lokal")}
            ${navItem("refresh", active, "/", "↻", "Refresh Tampilan")}
            ${navItem("teknis", active, "/teknis", "⚙", "Mode Teknis")}
        </nav>
    </aside>

    <main class="contentWrap">
        <div class="topBar">
            <div class="pageTitle">
                <h1>${esc(title)}</h1>
                <p>Semua pengaturan mengikuti menu APK, ditampilkan sebagai panel web sidebar font 12px.</p>
            </div>
            <div class="quickActions">
                <a class="btnGhost" href="/">Dashboard</a>
                <a class="btnGhost" href="/server">Akses IP</a>
            </div>
        </div>

        $content
    </main>
</div>
</body>
</html>
        """.trimIndent()
    }

    /**
     * Marks the entry whose id equals the page's active id; the label is escaped, while icon and
     * href are inserted as given.
     */
    private fun navItem(id: String, active: String, href: String, icon: String, label: String): String {
        return """
            <a class="navItem ${if (id == active) "active" else ""}" href="$href">
                <span class="navIcon">$icon</span>
                <span>${esc(label)}</span>
            </a>
        """.trimIndent()
    }

    /**
     * Rendered empty on every page and never prefilled, so each save or reload needs the PIN typed
     * again; handle() reads it as the "pin" form field.
     */
    private fun pinField(): String =
        """<div class="pinPanel"><label for="pin">PIN Admin</label><input id="pin" name="pin" type="password" inputmode="numeric"></div>"""

    /**
     * A blank message renders nothing, so plain GET pages show no notice box.
     */
    private fun messageBox(message: String): String {
        return if (message.isBlank()) "" else """<div class="msg">${esc(message)}</div>"""
    }

    private fun checked(value: Boolean): String = if (value) "checked" else ""
    /**
     * The comparison ignores case, so a stored "TRUE" or "True" selects the same option as "true".
     */
    private fun selected(current: String, option: String): String = if (current.equals(option, true)) "selected" else ""

    /**
     * "&" is replaced first so the entities added by later steps are not escaped again. Example:
     * a<"b" becomes a&lt;&quot;b&quot;. Single quotes stay as they are; the attributes built here
     * use double quotes.
     */
    private fun esc(value: String): String {
        return value
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
     * doubled again. Example: a'b becomes a\'b inside the single-quoted strings of the page
     * script.
     */
    private fun escJs(value: String): String = value.replace("\\", "\\\\").replace("'", "\\'")

    /**
     * The body is encoded first so Content-Length counts bytes, not chars; a sidebar icon such as
     * the house emoji adds 4 bytes. Connection: close matches the caller closing the socket after
     * this one response.
     */
    private fun writeResponse(output: OutputStream, code: Int, html: String) {
        val body = html.toByteArray(Charsets.UTF_8)
        val status = if (code == 200) "200 OK" else "$code OK"
        val head = buildString {
            append("HTTP/1.1 ").append(status).append("\r\n")
            append("Content-Type: text/html; charset=utf-8\r\n")
            append("Content-Length: ").append(body.size).append("\r\n")
            append("Connection: close\r\n\r\n")
        }
        output.write(head.toByteArray(Charsets.UTF_8))
        output.write(body)
        output.flush()
    }

    /**
     * One editable preference as shown on a page. index is unique across all files within a single
     * collectRows call and ties together the form fields of one row. value is the stored value as
     * text, type is one of the five type names saveRows understands, and group is the detectGroup
     * result.
     */
    data class PrefRow(
        val index: Int,
        val prefName: String,
        val key: String,
        val value: String,
        val type: String,
        val group: String
    )
}
