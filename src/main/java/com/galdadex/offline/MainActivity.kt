/*
 * Runs the main TV display: it hosts TvDisplayScreen in Compose, keeps the system bars hidden,
 * applies the saved orientation and keep-screen-on, and runs the local settings server from
 * onCreate to onDestroy. It also guards entry to the admin settings. Five screen taps, or five
 * OK/Enter presses, each within 4000 ms of the previous one, open a PIN dialog; a single Menu,
 * Settings or TV-input key opens it at once. A correct PIN writes an open signal to shared
 * preferences and starts AdminSettingActivity. On every resume, a reload flag in a second
 * preferences file, if set, is cleared and causes one recreate.
 */
package com.galdadex.offline

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.service.AdvancedLocalSettingServer
import com.galdadex.offline.service.AppLifecycleWatcher
import com.galdadex.offline.service.FullscreenHelper
import com.galdadex.offline.ui.screen.DEFAULT_ADMIN_PIN
import com.galdadex.offline.util.AdvancedDisplaySettingStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This file only reads and clears KEY_TVMAIN_NEED_RELOAD in this preferences file.
 */
private const val ADMIN_LIVE_PREF = "jam_masjid_admin_live_setting"
private const val KEY_TVMAIN_NEED_RELOAD = "tvmain_need_reload"
/**
 * Receives the open signal from saveAdminOpenSignal; this file only writes to it.
 */
private const val ADMIN_SHORTCUT_PREF = "jam_masjid_admin_shortcut"
private const val KEY_LAST_ADMIN_PIN_REQUEST_AT = "last_admin_pin_request_at"
private const val KEY_LAST_ADMIN_PIN_SUCCESS_AT = "last_admin_pin_success_at"
private const val KEY_OPEN_ADMIN_SETTING = "open_admin_setting"
/**
 * Measured between consecutive inputs, not from the first one: any gap above 4000 ms starts the
 * count again.
 */
private const val ADMIN_SHORTCUT_WINDOW_MS = 4000L
private const val ADMIN_SHORTCUT_COUNT = 5
class MainActivity : ComponentActivity() {
    private var lastRemoteOkAt: Long = 0L
    private var remoteOkPressCount: Int = 0
    /**
     * Stops a second dialog from stacking on the first. It is set while the dialog is built and
     * cleared on cancel, dismissal, correct PIN or a failure while building.
     */
    private var adminPinDialogShowing: Boolean = false
    /**
     * Taps and OK presses keep separate counters, so three taps plus two OK presses do not add up
     * to a shortcut.
     */
    private var lastAdminTapAt: Long = 0L
    private var adminTapCount: Int = 0
    private var lastAdminOkAt: Long = 0L
    private var adminOkCount: Int = 0
    private var lastScreenTapAt: Long = 0L
    private var screenTapCount: Int = 0
    private var appLifecycleWatcher: AppLifecycleWatcher? = null

    private fun setupJamLifecycleWatcher() {
        // Watcher lifecycle yang menerapkan ulang fullscreen.
        appLifecycleWatcher = AppLifecycleWatcher(this) {
            // The watcher is added as an observer of this activity's lifecycle, so it gets its
            // events for as long as the activity lives; its callback is the same fullscreen call
            // made in onCreate and onResume.
            FullscreenHelper.apply(this, true)
        }.also { lifecycle.addObserver(it) }
    }

    /**
     * If hiding the system bars throws, the screen still opens; keeping the screen on follows the
     * saved setting (applySavedDisplaySettings).
     */
    private fun enableJamFullscreenMode() {
        // Any exception is swallowed, so the display still opens with the bars visible.
        try {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.hide(
                WindowInsetsCompat.Type.statusBars() or
                    WindowInsetsCompat.Type.navigationBars()
            )
            // A swipe shows the bars only for a short time; they then hide again without another
            // call.
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } catch (e: Exception) {
        }
    }

    /**
     * Orientation (landscape unless portrait is saved) and keep-screen-on follow the saved
     * AppSettings of the Theme screen.
     */
    private fun applySavedDisplaySettings() {
        // The database read runs on Dispatchers.IO. The orientation and window flags are then set
        // after returning to lifecycleScope's main dispatcher, and the coroutine is cancelled if
        // the activity is destroyed first.
        lifecycleScope.launch {
            val settings = withContext(Dispatchers.IO) {
                AppDatabase.getInstance(applicationContext).settingsDao().getAppSettingsDefault()
            }
            // Only the exact string "portrait" gives portrait; any other value, including a blank
            // one, falls to landscape.
            requestedOrientation = if (settings.orientation == "portrait") {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            if (settings.keepScreenOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * The settings load is asynchronous, so orientation and keep-screen-on may change after the
     * content is already set. enableImmersiveMode runs last, so the final call before setContent
     * hides the bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FullscreenHelper.apply(this, true)
        setupJamLifecycleWatcher()
        enableJamFullscreenMode()
        applySavedDisplaySettings()
        // A failure to start the server is ignored, and the display still opens.
        runCatching { AdvancedLocalSettingServer.start(applicationContext) }
        enableEdgeToEdge()
        enableImmersiveMode()

        setContent {
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = ComposeColor(0xFF00D5FF),
                    secondary = ComposeColor(0xFFFFD166),
                    background = ComposeColor(0xFF04111F),
                    surface = ComposeColor(0xFF062A4A),
                    onPrimary = ComposeColor.Black,
                    onSecondary = ComposeColor.Black,
                    onBackground = ComposeColor.White,
                    onSurface = ComposeColor.White
                )
            ) {
                TvDisplayScreen()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus, for instance after the PIN dialog closes, hides the bars again.
        if (hasFocus) enableImmersiveMode()
    }

    private fun enableImmersiveMode() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(
            WindowInsetsCompat.Type.statusBars() or
                WindowInsetsCompat.Type.navigationBars()
        )
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so a flag set while this activity was in the background is seen
        // when it returns.
        reloadTvMainIfSettingChanged()

        FullscreenHelper.apply(this, true)
        appLifecycleWatcher?.markTvMainScreen()
    }

    override fun onDestroy() {
        // The server is stopped before super.onDestroy; any exception from stopping is dropped.
        runCatching { AdvancedLocalSettingServer.stop() }
        super.onDestroy()
    }

    /**
     * Every finger lift anywhere on the screen counts as an admin tap, and the event is still
     * passed on, so the display's own touch handling is not affected.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            registerAdminScreenTap()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-up events count, so holding a key, which repeats down events, adds one press.
        if (event.action == KeyEvent.ACTION_UP) {
            when (event.keyCode) {
                // OK and Enter are counted but not consumed; they still fall through to the normal
                // dispatch at the end.
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_NUMPAD_ENTER -> registerAdminOkPress()

                // Back is listed only so it never reaches an admin path; it gets the same default
                // dispatch.
                KeyEvent.KEYCODE_BACK -> {
                    return super.dispatchKeyEvent(event)
                }

                // These keys open the dialog at once and consume the up event.
                KeyEvent.KEYCODE_MENU,
                KeyEvent.KEYCODE_SETTINGS,
                KeyEvent.KEYCODE_TV_INPUT -> {
                    showAdminPinDialogDirect()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun registerAdminScreenTap() {
        val now = System.currentTimeMillis()
        // With taps at 0, 1000, 2500, 4000 and 6000 ms, no gap exceeds 4000, so the fifth tap
        // opens the dialog. If the fourth tap came at 9000 ms instead, the 6500 ms gap resets the
        // count, and that tap counts as 1.
        if (now - lastAdminTapAt > ADMIN_SHORTCUT_WINDOW_MS) {
            adminTapCount = 0
        }
        lastAdminTapAt = now
        adminTapCount += 1

        if (adminTapCount >= ADMIN_SHORTCUT_COUNT) {
            // Both counters are cleared before the dialog opens, so the next shortcut has to start
            // again from zero.
            resetAdminShortcutCounters()
            showAdminPinDialogDirect()
        }
    }

    private fun registerAdminOkPress() {
        val now = System.currentTimeMillis()
        // Same window rule as registerAdminScreenTap.
        if (now - lastAdminOkAt > ADMIN_SHORTCUT_WINDOW_MS) {
            adminOkCount = 0
        }
        lastAdminOkAt = now
        adminOkCount += 1

        if (adminOkCount >= ADMIN_SHORTCUT_COUNT) {
            resetAdminShortcutCounters()
            showAdminPinDialogDirect()
        }
    }

    private fun showAdminPinDialogDirect() {
        // The first check avoids posting at all. The flag is checked again inside, together with
        // isFinishing and isDestroyed, because the state may change before the runnable runs.
        if (adminPinDialogShowing) return

        runOnUiThread {
            try {
                if (adminPinDialogShowing || isFinishing || isDestroyed) return@runOnUiThread
                adminPinDialogShowing = true

                val layout = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(42, 24, 42, 10)
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                }

                val titleView = TextView(this).apply {
                    text = "Masuk Admin"
                    textSize = 26f
                    setTextColor(Color.parseColor("#FFD166"))
                    setTypeface(null, Typeface.BOLD)
                    textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                    setPadding(0, 0, 0, 18)
                }

                val descView = TextView(this).apply {
                    text = "Masukkan PIN admin untuk membuka halaman setting."
                    textSize = 17f
                    setTextColor(Color.WHITE)
                    textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                    setPadding(0, 0, 0, 20)
                }

                val inputPin = EditText(this).apply {
                    hint = "PIN Admin"
                    textSize = 24f
                    setTextColor(Color.WHITE)
                    setHintTextColor(Color.parseColor("#B6C7D8"))
                    // A numeric password type shows a number keypad and masks the typed digits.
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    setSingleLine(true)
                    textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                    setPadding(18, 18, 18, 18)
                    setSelectAllOnFocus(true)
                }

                layout.addView(titleView)
                layout.addView(descView)
                layout.addView(inputPin)

                // The positive button gets no listener here; a listener is attached in the show
                // listener instead, because AlertDialog's own button handling would close the
                // dialog even after a wrong PIN.
                val dialog = AlertDialog.Builder(this)
                    .setView(layout)
                    .setNegativeButton("Batal") { d, _ ->
                        adminPinDialogShowing = false
                        d.dismiss()
                    }
                    .setPositiveButton("Masuk", null)
                    .create()

                // The buttons are looked up only in the show listener, since getButton has them
                // only once the dialog has been shown.
                dialog.setOnShowListener {
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#F2020814")))

                    val okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    val cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    okButton.setTextColor(Color.parseColor("#00D5FF"))
                    cancelButton.setTextColor(Color.parseColor("#FFD166"))
                    okButton.textSize = 18f
                    cancelButton.textSize = 18f
                    okButton.setOnClickListener {
                        val typed = inputPin.text?.toString()?.trim().orEmpty()
                        // The PIN is the stored admin PIN of the advanced display setting (also the
                        // LAN server's), 123456 until the owner changes it.
                        val adminPin = AdvancedDisplaySettingStore.load(this@MainActivity).localSettingServerPin
                        // The input is trimmed and compared with the PIN read fresh from the store
                        // on each press, so a changed PIN works without reopening the dialog. A
                        // blank stored PIN falls back to DEFAULT_ADMIN_PIN. For example, a stored
                        // "4321" matches a typed " 4321 ".
                        if (typed == adminPin.ifBlank { DEFAULT_ADMIN_PIN }) {
                            adminPinDialogShowing = false
                            dialog.dismiss()
                            openAdminSettingAfterPin()
                        } else {
                            // On a wrong PIN, the field is cleared and marked with an error, and
                            // the dialog stays open for another try.
                            inputPin.setText("")
                            inputPin.error = "PIN salah."
                            Toast.makeText(this@MainActivity, "PIN salah.", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Auto focus biar keyboard/PIN bisa langsung dipakai.
                    inputPin.requestFocus()
                    // Asks for the soft keyboard to stay visible, so on-screen entry is ready as
                    // soon as the dialog opens.
                    dialog.window?.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    )
                }

                // Clears the flag however the dialog closes, including Back or a touch outside it,
                // not only through the two buttons.
                dialog.setOnDismissListener { adminPinDialogShowing = false }
                dialog.show()
                // Set after show so the size applies to the shown window. The width is half the
                // screen, with a floor of 520 px: 1920 gives 960, while 800 gives 400, which is
                // raised to 520.
                dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.50f).toInt().coerceAtLeast(520), WindowManager.LayoutParams.WRAP_CONTENT)
            } catch (e: Exception) {
                // Clearing the flag here lets a later shortcut try to open the dialog again.
                adminPinDialogShowing = false
                Toast.makeText(this, "Gagal membuka PIN Admin.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun openAdminSettingAfterPin() {
        try {
            // A failure to write the signal is ignored, and the settings activity is still
            // started.
            saveAdminOpenSignal()
        } catch (e: Exception) {
        }
        try {
            // CLEAR_TOP together with SINGLE_TOP reuses an existing AdminSettingActivity in the
            // task. Activities above it are closed, and it receives this intent through
            // onNewIntent instead of a new instance being created.
            startActivity(Intent(this, AdminSettingActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
        } catch (e: Exception) {
            Toast.makeText(this, "Gagal membuka halaman setting admin.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveAdminOpenSignal() {
        // The two timestamps come from separate clock reads, so they can differ by a millisecond.
        // apply writes to disk in the background.
        getSharedPreferences(ADMIN_SHORTCUT_PREF, MODE_PRIVATE)
            .edit()
            .putLong(KEY_LAST_ADMIN_PIN_REQUEST_AT, System.currentTimeMillis())
            .putLong(KEY_LAST_ADMIN_PIN_SUCCESS_AT, System.currentTimeMillis())
            .putBoolean(KEY_OPEN_ADMIN_SETTING, true)
            .apply()
    }

    private fun resetAdminShortcutCounters() {
        // Zeroing the last times as well makes the next input count as the first one whatever the
        // gap.
        adminTapCount = 0
        adminOkCount = 0
        lastAdminTapAt = 0L
        lastAdminOkAt = 0L
        
    }

    private fun reloadTvMainIfSettingChanged() {
        // Muat ulang tampilan utama sekali bila setting admin menandai perlu reload.
        try {
            val prefs = getSharedPreferences(ADMIN_LIVE_PREF, MODE_PRIVATE)
            val needReload = prefs.getBoolean(KEY_TVMAIN_NEED_RELOAD, false)
            if (needReload) {
                // The flag is cleared before recreate; otherwise the recreated activity's onResume
                // would find it still set and recreate again. apply updates the in-memory value at
                // once, so that next read sees false.
                prefs.edit().putBoolean(KEY_TVMAIN_NEED_RELOAD, false).apply()
                recreate()
            }
        } catch (e: Exception) {
        }
    }
}
