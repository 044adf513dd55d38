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
import com.galdadex.offline.service.AdvancedLocalSettingServer
import com.galdadex.offline.service.FullscreenHelper

/**
 * Same full-screen, keep-awake shell for the advanced display settings; save and reset also
 * restart the local server.
 */
class AdvancedDisplaySettingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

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
                            // Stopped first so start always runs against a stopped server. Both
                            // calls run after the toast and any failure is swallowed, so the toast
                            // shows even if the restart fails.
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
                            // Reset restarts the same way; applicationContext keeps the server's
                            // context from being tied to this activity.
                            AdvancedLocalSettingServer.stop()
                            AdvancedLocalSettingServer.start(applicationContext)
                        }
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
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
        // Back finishes on key release; the down event still goes through the default dispatch.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}

@androidx.compose.runtime.Composable
fun AdvancedDisplaySettingScreen(onBack: () -> Unit, onSave: () -> Unit, onReset: () -> Unit) {
}
