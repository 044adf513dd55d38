/*
 * Hosts a full-screen Compose form for the TV Digital Masjid settings, keeping the screen on and
 * applying fullscreen at creation, on every resume and whenever the window regains focus. The form
 * keeps one loaded copy of the settings in Compose state. Each field edit replaces that copy with
 * a new object from copy(), so the store is untouched until Save or Reset. After Save or Reset,
 * the form reloads the copy from the store. The activity only shows toasts for save and reset and
 * finishes on Back.
 */
package com.galdadex.offline

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.galdadex.offline.service.FullscreenHelper
import com.galdadex.offline.util.TvDigitalMasjidSettingStore

class FullMasjidSettingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag belongs to this activity's window, so the screen stays on only while this
        // setting page is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // runCatching drops any exception from the fullscreen call, so a failure there still lets
        // setContent run and the form open.
        runCatching {
            FullscreenHelper.apply(this, true)
        }

        setContent {
            // Uses the same primary and secondary colours as MainActivity's theme, with a darker
            // background and surface.
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = Color(0xFF00D5FF),
                    onPrimary = Color.Black,
                    secondary = Color(0xFFFFD166),
                    onSecondary = Color.Black,
                    background = Color(0xFF020814),
                    onBackground = Color.White,
                    surface = Color(0xFF061A2D),
                    onSurface = Color.White
                )
            ) {
                // The toasts here add to, and do not replace, the status text the screen sets
                // itself after a save or reset.
                FullMasjidSettingScreen(
                    onBack = { finish() },
                    onSaved = {
                        Toast.makeText(
                            this@FullMasjidSettingActivity,
                            "Setting TV Digital Masjid berhasil disimpan",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onReset = {
                        Toast.makeText(
                            this@FullMasjidSettingActivity,
                            "Setting dikembalikan ke default",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied again on each resume, and on each focus gain below, so fullscreen is restored
        // whenever the page comes back into view, not only once in onCreate.
        runCatching {
            FullscreenHelper.apply(this, true)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            runCatching {
                FullscreenHelper.apply(this, true)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back is acted on at release: the up event calls finish and returns true, so it never
        // reaches the default dispatch. The down event and every other key go through super
        // unchanged.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}


/**
 * Edits every field of TvDigitalMasjidSettings through TvDigitalMasjidSettingStore; onSaved runs
 * after a save and onReset after a reset.
 */
@Composable
fun FullMasjidSettingScreen(onBack: () -> Unit, onSaved: () -> Unit, onReset: () -> Unit) {
    val context = LocalContext.current
    // remember has no key, so the store is read once when the screen enters composition. Later
    // edits live only in s; for example, typing in Nama Masjid changes s.mosqueName while the
    // stored value stays the old one until Save.
    var s by remember { mutableStateOf(TvDigitalMasjidSettingStore.load(context)) }
    // Empty until the first save or reset; nothing else changes it.
    var status by remember { mutableStateOf("") }
    // Both actions read the store back right after writing, so the fields show the values as
    // loaded from the store rather than the ones typed. After reset, they show whatever load
    // returns once the store is cleared.
    SettingForm(
        title = "Setting TV Digital Masjid",
        subtitle = "Identitas, jadwal manual, koreksi, iqomah dan media layar utama.",
        status = status,
        onBack = onBack,
        onSave = {
            TvDigitalMasjidSettingStore.save(context, s)
            s = TvDigitalMasjidSettingStore.load(context)
            status = "Setting TV Digital Masjid tersimpan."
            onSaved()
        },
        onReset = {
            TvDigitalMasjidSettingStore.reset(context)
            s = TvDigitalMasjidSettingStore.load(context)
            status = "Setting dikembalikan ke default."
            onReset()
        }
    ) {
        // Every field follows the same pattern: its lambda swaps the whole s for a copy with one
        // property changed, and that state change redraws the form.
        SettingSection("Identitas Masjid")
        SettingField("Nama Masjid", s.mosqueName) { s = s.copy(mosqueName = it) }
        SettingField("Alamat", s.mosqueAddress) { s = s.copy(mosqueAddress = it) }
        SettingField("Kota", s.mosqueCity) { s = s.copy(mosqueCity = it) }
        SettingField("Provinsi", s.mosqueProvince) { s = s.copy(mosqueProvince = it) }
        SettingField("Tagline", s.mosqueTagline) { s = s.copy(mosqueTagline = it) }
        // Times are passed on exactly as typed; this form does no HH:mm check.
        SettingSection("Jadwal Manual (HH:mm)")
        // The switch only stores the flag; the time fields below stay editable whichever way it is
        // set.
        SettingSwitch("Pakai jadwal manual", s.useManualPrayerTimes) { s = s.copy(useManualPrayerTimes = it) }
        SettingField("Imsak", s.imsak) { s = s.copy(imsak = it) }
        SettingField("Subuh", s.subuh) { s = s.copy(subuh = it) }
        SettingField("Syuruq", s.syuruq) { s = s.copy(syuruq = it) }
        SettingField("Dhuha", s.dhuha) { s = s.copy(dhuha = it) }
        SettingField("Dzuhur", s.dzuhur) { s = s.copy(dzuhur = it) }
        SettingField("Ashar", s.ashar) { s = s.copy(ashar = it) }
        SettingField("Maghrib", s.maghrib) { s = s.copy(maghrib = it) }
        SettingField("Isya", s.isya) { s = s.copy(isya = it) }
        SettingSection("Koreksi Menit")
        // Eight corrections, one per time in the manual schedule above and in the same order.
        SettingField("Koreksi Imsak", s.offsetImsak) { s = s.copy(offsetImsak = it) }
        SettingField("Koreksi Subuh", s.offsetSubuh) { s = s.copy(offsetSubuh = it) }
        SettingField("Koreksi Syuruq", s.offsetSyuruq) { s = s.copy(offsetSyuruq = it) }
        SettingField("Koreksi Dhuha", s.offsetDhuha) { s = s.copy(offsetDhuha = it) }
        SettingField("Koreksi Dzuhur", s.offsetDzuhur) { s = s.copy(offsetDzuhur = it) }
        SettingField("Koreksi Ashar", s.offsetAshar) { s = s.copy(offsetAshar = it) }
        SettingField("Koreksi Maghrib", s.offsetMaghrib) { s = s.copy(offsetMaghrib = it) }
        SettingField("Koreksi Isya", s.offsetIsya) { s = s.copy(offsetIsya = it) }
        SettingSection("Iqomah (menit)")
        // Only five prayers have an iqomah field; Imsak, Syuruq and Dhuha have none.
        SettingField("Iqomah Subuh", s.iqomahSubuh) { s = s.copy(iqomahSubuh = it) }
        SettingField("Iqomah Dzuhur", s.iqomahDzuhur) { s = s.copy(iqomahDzuhur = it) }
        SettingField("Iqomah Ashar", s.iqomahAshar) { s = s.copy(iqomahAshar = it) }
        SettingField("Iqomah Maghrib", s.iqomahMaghrib) { s = s.copy(iqomahMaghrib = it) }
        SettingField("Iqomah Isya", s.iqomahIsya) { s = s.copy(iqomahIsya = it) }
        SettingSection("Media")
        SettingField("Judul Media", s.mediaTitle) { s = s.copy(mediaTitle = it) }
        SettingField("Subjudul Media", s.mediaSubtitle) { s = s.copy(mediaSubtitle = it) }
        SettingField("Mode Media", s.mediaMode) { s = s.copy(mediaMode = it) }
        SettingField("Folder Gambar", s.imageFolderPath) { s = s.copy(imageFolderPath = it) }
        SettingField("Folder Video", s.videoFolderPath) { s = s.copy(videoFolderPath = it) }
        // Taken in seconds, as the label says, in whatever form SettingField hands back.
        SettingField("Interval Slideshow (detik)", s.slideshowIntervalSeconds) { s = s.copy(slideshowIntervalSeconds = it) }
        SettingField("Mode Gambar", s.imageFitMode) { s = s.copy(imageFitMode = it) }
        SettingSwitch("Tampilkan caption media", s.showMediaCaption) { s = s.copy(showMediaCaption = it) }
    }
}
