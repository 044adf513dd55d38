/*
 * Hosts the admin home screen in a fullscreen, always-on window with a dark Material 3 theme.
 * onCreate keeps the screen on, enters fullscreen through FullscreenHelper and sets
 * AdminHomeCompact as the content. onResume and regaining focus apply fullscreen again. Both the
 * composable's onBack and a released back key end the activity with finish.
 */
package com.galdadex.offline

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import com.galdadex.offline.service.FullscreenHelper

class AdminSettingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the display awake for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Any exception from the fullscreen call is dropped, so the screen still builds its
        // content.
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
                // Leaving the admin home closes only this activity and returns no result to the
                // caller.
                AdminHomeCompact(
                    onBack = {
                        finish()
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
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
