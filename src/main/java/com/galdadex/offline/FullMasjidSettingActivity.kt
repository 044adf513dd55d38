package com.galdadex.offline

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import com.galdadex.offline.service.FullscreenHelper

/**
 * Settings screen for the display; it stays full screen and awake and closes on remote Back.
 */
class FullMasjidSettingActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // A failure to go full screen is ignored so the settings screen still opens.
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

    /**
     * Full screen is applied again on resume because system bars can come back while the activity
     * is in the background.
     */
    override fun onResume() {
        super.onResume()
        runCatching {
            FullscreenHelper.apply(this, true)
        }
    }

    /**
     * Hiding is repeated whenever focus returns, for example after a toast or dialog has taken
     * focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            runCatching {
                FullscreenHelper.apply(this, true)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back finishes on key release and consumes the event, so default Back handling never
        // runs; the key press itself still goes to super.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}

@androidx.compose.runtime.Composable
fun FullMasjidSettingScreen(onBack: () -> Unit, onSaved: () -> Unit, onReset: () -> Unit) {
}
