/*
 * Opens AdminPinDialog whenever a new admin PIN request timestamp is written to a private
 * SharedPreferences file, and calls onOpenAdminSetting once the PIN is entered correctly. A
 * listener is registered while the composable is in composition and removed when it leaves.
 */
package com.galdadex.offline.ui.component

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.galdadex.offline.ui.screen.DEFAULT_ADMIN_PIN

@Composable
fun AdminShortcutPinGate(
    onOpenAdminSetting: () -> Unit,
    correctPin: String = DEFAULT_ADMIN_PIN
) {
    val context = LocalContext.current
    val prefs = remember {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
    var showPin by remember { mutableStateOf(false) }
    var lastRequest by remember {
        // Seeded from the stored value (0 if absent), so rewriting the timestamp already present
        // at first composition does not reopen the dialog.
        mutableLongStateOf(prefs.getLong(KEY_LAST_ADMIN_PIN_REQUEST_AT, 0L))
    }

    // Show the PIN dialog whenever a new request timestamp is written to the preferences.
    DisposableEffect(Unit) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == KEY_LAST_ADMIN_PIN_REQUEST_AT) {
                val newRequest = sharedPreferences.getLong(KEY_LAST_ADMIN_PIN_REQUEST_AT, 0L)
                // Zero never counts as a request, and a repeat of the last handled value is
                // ignored: stored 5, written 5 does nothing; written 9 shows the dialog.
                if (newRequest > 0L && newRequest != lastRequest) {
                    lastRequest = newRequest
                    showPin = true
                }
            }
        }

        prefs.registerOnSharedPreferenceChangeListener(listener)

        // Unregistering here stops the listener from updating state after the composable leaves
        // composition.
        onDispose {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    // Dismissing only hides the dialog; success hides it before navigating.
    AdminPinDialog(
        visible = showPin,
        onDismiss = { showPin = false },
        onPinSuccess = {
            showPin = false
            onOpenAdminSetting()
        },
        correctPin = correctPin
    )
}

/**
 * Requests reach this gate only through writes to this file name and key.
 */
private const val PREF_NAME = "jam_masjid_admin_shortcut"
private const val KEY_LAST_ADMIN_PIN_REQUEST_AT = "last_admin_pin_request_at"
