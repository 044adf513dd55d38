/*
 * Shows the advanced display settings form in a fullscreen, always-on activity themed like the
 * admin screen. AdvancedDisplaySettingScreen keeps an editable copy of the stored settings, writes
 * or resets it through AdvancedDisplaySettingStore, and then calls back into the activity. The
 * activity answers each callback with a toast and a stop-then-start of AdvancedLocalSettingServer.
 * The back key and onBack both finish it.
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
import com.galdadex.offline.service.AdvancedLocalSettingServer
import com.galdadex.offline.service.FullscreenHelper
import com.galdadex.offline.util.AdvancedDisplaySettingStore

class AdvancedDisplaySettingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the screen from sleeping while settings are being edited.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        runCatching {
            FullscreenHelper.apply(this, true)
        }

        setContent {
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
                // The screen does its own storage, so these callbacks only give feedback and
                // refresh the server after the store has been written.
                AdvancedDisplaySettingScreen(
                    onBack = {
                        finish()
                    },
                    onSave = {
                        Toast.makeText(
                            this,
                            "Setting countdown, font, hijriah, dan IP lokal disimpan",
                            Toast.LENGTH_SHORT
                        ).show()
                        runCatching {
                            // Stopping first replaces any running server. Both calls share one
                            // runCatching, so if stop throws, start is skipped and the error is
                            // dropped without closing the screen.
                            AdvancedLocalSettingServer.stop()
                            AdvancedLocalSettingServer.start(applicationContext)
                        }
                    },
                    onReset = {
                        Toast.makeText(
                            this,
                            "Setting advanced dikembalikan ke default",
                            Toast.LENGTH_SHORT
                        ).show()
                        runCatching {
                            // Reset uses the same restart as save, so the server comes back after
                            // the default values have been written.
                            AdvancedLocalSettingServer.stop()
                            AdvancedLocalSettingServer.start(applicationContext)
                        }
                    }
                )
            }
        }
    }

    /**
     * Fullscreen is applied again on every resume, because onCreate runs only once per instance.
     */
    override fun onResume() {
        super.onResume()
        runCatching {
            FullscreenHelper.apply(this, true)
        }
    }

    /**
     * Fullscreen is reapplied only when focus is gained; losing focus does nothing.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            runCatching {
                FullscreenHelper.apply(this, true)
            }
        }
    }

    /**
     * Only the key-up of back finishes the activity. Its key-down still goes to
     * super.dispatchKeyEvent, and returning true stops the up event from going further.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}


/**
 * Edits AdvancedDisplaySettings through AdvancedDisplaySettingStore, the local setting server's
 * switch and port included; the activity restarts the server after onSave and onReset.
 */
@Composable
fun AdvancedDisplaySettingScreen(onBack: () -> Unit, onSave: () -> Unit, onReset: () -> Unit) {
    val context = LocalContext.current
    // remember keeps the loaded settings across recompositions. The fields below edit only this
    // in-memory copy, and nothing reaches the store until Save.
    var s by remember { mutableStateOf(AdvancedDisplaySettingStore.load(context)) }
    // Starts empty and is set only after a save or reset, so the status line shows which of the
    // two actions ran last.
    var status by remember { mutableStateOf("") }
    // Save writes s, then reloads it so the form shows what the store returns. The activity
    // callback runs last, after the write. Reset does the same after restoring defaults.
    SettingForm(
        title = "Setting Tampilan Lanjutan",
        subtitle = "Countdown, ukuran dan jenis huruf, hijriah, dan server setting lokal.",
        status = status,
        onBack = onBack,
        onSave = {
            AdvancedDisplaySettingStore.save(context, s)
            s = AdvancedDisplaySettingStore.load(context)
            status = "Setting lanjutan tersimpan."
            onSave()
        },
        onReset = {
            AdvancedDisplaySettingStore.reset(context)
            s = AdvancedDisplaySettingStore.load(context)
            status = "Setting lanjutan dikembalikan ke default."
            onReset()
        }
    ) {
        // Each control's callback replaces s with a copy that has one field changed, which assigns
        // new state and redraws the form.
        SettingSection("Countdown")
        SettingSwitch("Countdown sebelum adzan", s.preAdzanCountdownEnabled) { s = s.copy(preAdzanCountdownEnabled = it) }
        SettingField("Detik countdown sebelum adzan", s.preAdzanCountdownSeconds) { s = s.copy(preAdzanCountdownSeconds = it) }
        SettingField("Detik layar adzan", s.adzanAlertSeconds) { s = s.copy(adzanAlertSeconds = it) }
        SettingSwitch("Countdown kecil", s.countdownSmallEnabled) { s = s.copy(countdownSmallEnabled = it) }
        SettingField("Label countdown kecil", s.countdownSmallLabel) { s = s.copy(countdownSmallLabel = it) }
        SettingSection("Ukuran Huruf (sp)")
        // All the size fields feed the same settings object, and the heading gives sp as their
        // unit.
        SettingField("Jam", s.clockTextSp) { s = s.copy(clockTextSp = it) }
        SettingField("Nama masjid", s.mosqueTextSp) { s = s.copy(mosqueTextSp = it) }
        SettingField("Alamat", s.addressTextSp) { s = s.copy(addressTextSp = it) }
        SettingField("Tanggal", s.dateTextSp) { s = s.copy(dateTextSp = it) }
        SettingField("Hijriah", s.hijriTextSp) { s = s.copy(hijriTextSp = it) }
        SettingField("Countdown", s.countdownTextSp) { s = s.copy(countdownTextSp = it) }
        SettingSection("Jenis Huruf (SANS, SERIF, MONO)")
        SettingField("Huruf jam", s.clockFont) { s = s.copy(clockFont = it) }
        SettingField("Huruf nama masjid", s.mosqueFont) { s = s.copy(mosqueFont = it) }
        SettingField("Huruf tanggal", s.dateFont) { s = s.copy(dateFont = it) }
        SettingField("Gaya huruf (NORMAL, MEDIUM, BOLD)", s.textStyle) { s = s.copy(textStyle = it) }
        SettingSection("Hijriah")
        SettingSwitch("Hijriah otomatis", s.autoHijriEnabled) { s = s.copy(autoHijriEnabled = it) }
        // This field sits next to the automatic hijri switch, and both are saved together with
        // every other field in one save call.
        SettingField("Koreksi hari hijriah", s.hijriOffsetDays) { s = s.copy(hijriOffsetDays = it) }
        SettingSection("Server Setting Lokal (LAN)")
        // The activity restarts the server only on Save or Reset, so changes to this switch and
        // the port wait for one of those actions.
        SettingSwitch("Server setting lokal", s.localSettingServerEnabled) { s = s.copy(localSettingServerEnabled = it) }
        SettingField("Port server", s.localSettingServerPort) { s = s.copy(localSettingServerPort = it) }
        // This value is kept in the same settings object as every other field, so Reset also
        // replaces it with whatever default the store restores.
        SettingField("PIN admin (TV dan server LAN)", s.localSettingServerPin) { s = s.copy(localSettingServerPin = it) }
    }
}
