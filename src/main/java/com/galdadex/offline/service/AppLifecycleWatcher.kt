/*
 * Watches one activity's lifecycle and stores the current screen name and a last-active timestamp
 * in private shared preferences. Fullscreen is applied again on create, on resume and after any
 * return to the main screen. A resume that comes at least three seconds after the last pause or
 * stop posts the return-to-main callback. After onDestroy, later resumes and returns do nothing
 * and pending posts are dropped.
 */
package com.galdadex.offline.service

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

class AppLifecycleWatcher(
    activity: Activity,
    private val onReturnToMainScreen: () -> Unit
) : DefaultLifecycleObserver {

    /**
     * The weak reference keeps the activity from being held alive, and applyFullscreen does
     * nothing once it is gone.
     */
    private val activityRef = WeakReference(activity)
    private val appContext: Context = activity.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())

    private var lastScreen: String = SCREEN_TV_MAIN
    private var lastPausedAt: Long = 0L
    private var isDestroyed: Boolean = false

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The saved name is loaded into lastScreen and then overwritten on disk with tv_main, so
        // only the in-memory copy keeps it until the next pause.
        restoreLastScreen()

        saveLastScreen(SCREEN_TV_MAIN)

        applyFullscreen()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (isDestroyed) return

        applyFullscreen()

        val now = System.currentTimeMillis()
        // A value of zero means no pause has happened yet, so the first resume never redirects.
        // For example, a pause at 10000 ms and a resume at 13000 ms gives 3000, which is at least
        // 3000, so the app returns to main.
        val backgroundTooLong =
            lastPausedAt > 0L && now - lastPausedAt >= RETURN_TO_MAIN_AFTER_BACKGROUND_MS

        if (backgroundTooLong) {
            returnToMainScreenSafely()
        } else {
            saveLastScreen(SCREEN_TV_MAIN)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        lastPausedAt = System.currentTimeMillis()
        saveLastScreen(lastScreen)
    }

    override fun onStop(owner: LifecycleOwner) {
        lastPausedAt = System.currentTimeMillis()
        saveLastScreen(lastScreen)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        isDestroyed = true
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun setCurrentScreen(screen: String) {
        lastScreen = screen.ifBlank { SCREEN_TV_MAIN }
        saveLastScreen(lastScreen)
    }

    fun markTvMainScreen() {
        setCurrentScreen(SCREEN_TV_MAIN)
    }

    fun returnToMainScreenSafely() {
        if (isDestroyed) return

        // The callback always runs on the main looper. If it throws, the exception is swallowed
        // and the save and fullscreen steps after it are skipped.
        mainHandler.post {
            try {
                onReturnToMainScreen()
                saveLastScreen(SCREEN_TV_MAIN)
                applyFullscreen()
            } catch (_: Exception) {
            }
        }
    }

    private fun restoreLastScreen() {
        lastScreen = prefs().getString(KEY_LAST_SCREEN, SCREEN_TV_MAIN) ?: SCREEN_TV_MAIN
    }

    private fun saveLastScreen(screen: String) {
        // A blank name is stored as tv_main, and every save also refreshes last_active_at.
        prefs()
            .edit()
            .putString(KEY_LAST_SCREEN, screen.ifBlank { SCREEN_TV_MAIN })
            .putLong(KEY_LAST_ACTIVE_AT, System.currentTimeMillis())
            .apply()
    }

    private fun applyFullscreen() {
        val activity = activityRef.get() ?: return
        FullscreenHelper.apply(activity, true)
    }

    private fun prefs(): SharedPreferences {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    companion object {
        const val SCREEN_TV_MAIN = "tv_main"

        private const val PREF_NAME = "jam_masjid_lifecycle_watcher"
        private const val KEY_LAST_SCREEN = "last_screen"
        private const val KEY_LAST_ACTIVE_AT = "last_active_at"

        private const val RETURN_TO_MAIN_AFTER_BACKGROUND_MS = 3_000L
    }
}
