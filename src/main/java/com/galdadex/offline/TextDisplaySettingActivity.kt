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
 * Settings screen for display texts, wrapping TextDisplaySettingScreen. It works like
 * TemplateStyleSettingActivity but also re-applies fullscreen when focus returns.
 */
class TextDisplaySettingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen stays awake only while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        runCatching {
            FullscreenHelper.apply(this, true)
        }

        setContent {
            // Same palette as TemplateStyleSettingActivity. Change both together to keep the
            // settings screens matching.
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
                // The callbacks here only show confirmation toasts; this activity stores nothing
                // itself.
                TextDisplaySettingScreen(
                    onBackClick = {
                        finish()
                    },
                    onSaveClick = {
                        Toast.makeText(
                            this,
                            "Semua teks tampilan berhasil disimpan",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onResetClick = {
                        Toast.makeText(
                            this,
                            "Text layar dikembalikan ke default",
                            Toast.LENGTH_SHORT
                        ).show()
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

        // Regaining focus, for example after a dialog or system panel closes, re-applies
        // fullscreen. Losing focus does nothing.
        if (hasFocus) {
            runCatching {
                FullscreenHelper.apply(this, true)
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }
}
