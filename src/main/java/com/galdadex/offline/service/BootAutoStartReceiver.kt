/*
 * Reacts only to the boot-completed broadcast. goAsync keeps the receiver alive while the settings
 * row is read on the IO dispatcher. finish runs in finally, so the broadcast is released even if
 * the read throws.
 */
package com.galdadex.offline.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galdadex.offline.MainActivity
import com.galdadex.offline.data.local.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Opens the main display after the device boots while AppSettings.autoStart is on
 * (Theme screen, "Auto Start Aktif"); does nothing while it is off.
 */
class BootAutoStartReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        val pending = goAsync()
        val app = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (AppDatabase.getInstance(app).settingsDao().getAppSettingsDefault().autoStart) {
                    // NEW_TASK is required to start an activity from a context that is not an
                    // activity.
                    app.startActivity(Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            } finally {
                pending.finish()
            }
        }
    }
}
