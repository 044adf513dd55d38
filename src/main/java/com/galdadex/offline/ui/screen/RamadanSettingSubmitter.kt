/*
 * Saves the Ramadan form on the IO dispatcher and then reports success through a status state. The
 * field states are handed unchanged to saveRamadanSetting, which does all the parsing and applies
 * the defaults.
 */
package com.galdadex.offline.ui.screen

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Takes the same states as saveRamadanSetting plus status, which is the only state it writes. If
 * the save throws, the exception leaves this function before the status line, so status keeps its
 * previous text.
 */
suspend fun submitRamadanSetting(
    context: Context,
    enabled: MutableState<Boolean>,
    ramadanTitle: MutableState<String>,
    runningText: MutableState<String>,
    showImsakHighlight: MutableState<Boolean>,
    showIftarCountdown: MutableState<Boolean>,
    tarawihEnabled: MutableState<Boolean>,
    tarawihTime: MutableState<String>,
    tarawihImam: MutableState<String>,
    tarawihLocation: MutableState<String>,
    kultumEnabled: MutableState<Boolean>,
    kultumTime: MutableState<String>,
    kultumSpeaker: MutableState<String>,
    kultumTheme: MutableState<String>,
    zakatEnabled: MutableState<Boolean>,
    zakatText: MutableState<String>,
    zakatRiceKg: MutableState<String>,
    zakatMoneyAmount: MutableState<String>,
    imsakAlarmEnabled: MutableState<Boolean>,
    imsakAlarmBeforeMinutes: MutableState<String>,
    sahurAnnouncementEnabled: MutableState<Boolean>,
    sahurAnnouncementText: MutableState<String>,
    status: MutableState<String>
) {
    // withContext suspends this coroutine until the save finishes, which moves the DAO work onto
    // the IO pool and ensures the success message is set only after the write.
    withContext(Dispatchers.IO) {
        saveRamadanSetting(
            context = context,
            enabled = enabled,
            ramadanTitle = ramadanTitle,
            runningText = runningText,
            showImsakHighlight = showImsakHighlight,
            showIftarCountdown = showIftarCountdown,
            tarawihEnabled = tarawihEnabled,
            tarawihTime = tarawihTime,
            tarawihImam = tarawihImam,
            tarawihLocation = tarawihLocation,
            kultumEnabled = kultumEnabled,
            kultumTime = kultumTime,
            kultumSpeaker = kultumSpeaker,
            kultumTheme = kultumTheme,
            zakatEnabled = zakatEnabled,
            zakatText = zakatText,
            zakatRiceKg = zakatRiceKg,
            zakatMoneyAmount = zakatMoneyAmount,
            imsakAlarmEnabled = imsakAlarmEnabled,
            imsakAlarmBeforeMinutes = imsakAlarmBeforeMinutes,
            sahurAnnouncementEnabled = sahurAnnouncementEnabled,
            sahurAnnouncementText = sahurAnnouncementText
        )
    }
    // Runs back on the caller's dispatcher after withContext returns. The message is fixed and
    // does not reflect any fallback or clamped value applied during the save.
    status.value = "Mode Ramadhan berhasil disimpan."
}
