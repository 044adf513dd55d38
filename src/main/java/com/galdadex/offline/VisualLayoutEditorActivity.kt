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

class VisualLayoutEditorActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display awake for as long as the editor is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Any exception from the fullscreen call is swallowed, so the editor still opens if it
        // fails.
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
                // The save and reset callbacks only show a toast and leave the editor open. Only
                // onBack closes it.
                VisualLayoutEditorScreen(
                    onBack = { finish() },
                    onSaved = {
                        Toast
                            .makeText(this, "Layout visual berhasil disimpan", Toast.LENGTH_SHORT)
                            .show()
                    },
                    onReset = {
                        Toast
                            .makeText(this, "Layout visual dikembalikan ke default", Toast.LENGTH_SHORT)
                            .show()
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

    /**
     * Fullscreen is applied again every time the window regains focus, as well as in onCreate and
     * onResume.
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
        // Acts only on the key release. Returning true consumes it, so the activity finishes once
        // per press.
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}

@androidx.compose.runtime.Composable
fun VisualLayoutEditorScreen(onBack: () -> Unit, onSaved: () -> Unit, onReset: () -> Unit) {
}
