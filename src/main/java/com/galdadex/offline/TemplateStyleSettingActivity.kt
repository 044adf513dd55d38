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
 * Settings screen for template colors. It hosts TemplateStyleSettingScreen in a fixed dark palette
 * and closes on Back.
 */
class TemplateStyleSettingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Any exception from the fullscreen call is discarded, so the screen still opens, just
        // without fullscreen.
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
                TemplateStyleSettingScreen(
                    onBackClick = {
                        finish()
                    },
                    onSaveClick = {
                        Toast.makeText(
                            this,
                            "Warna template berhasil disimpan",
                            Toast.LENGTH_SHORT
                        ).show()
                    },
                    onResetClick = {
                        Toast.makeText(
                            this,
                            "Warna template kembali default",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-applied on each resume so fullscreen holds after returning from another screen.
        runCatching {
            FullscreenHelper.apply(this, true)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back finishes only on key release. The press still goes to super, and returning true
        // keeps the release from also reaching the default back handling.
        return if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }
}
