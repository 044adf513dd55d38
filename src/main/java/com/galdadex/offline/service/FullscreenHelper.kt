/*
 * Switches an activity window between edge-to-edge with hidden system bars and the normal layout
 * with the bars shown.
 */
package com.galdadex.offline.service

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Hides the status and navigation bars, as MainActivity's immersive mode does; enabled false
 * shows the bars again. Keeping the screen on is left to each activity.
 */
object FullscreenHelper {
    fun apply(activity: Activity, enabled: Boolean) {
        try {
            val window = activity.window
            // With enabled true the content is laid out behind the bars, so hiding them leaves no
            // empty strip.
            WindowCompat.setDecorFitsSystemWindows(window, !enabled)
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            val bars = WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()
            if (enabled) {
                controller.hide(bars)
                // A swipe shows the bars only briefly, and they hide again by themselves.
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                controller.show(bars)
            }
        } catch (_: Exception) {
        }
    }
}
