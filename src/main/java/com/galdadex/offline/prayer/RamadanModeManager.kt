/*
 * Turns one day's prayer times and the Ramadan settings into a display state. The imsak and
 * maghrib strings are parsed as HH:mm, placed on the date of now, and compared with now to get
 * countdowns and flags. Helpers format countdown seconds and rupiah amounts for the same display.
 * Nothing is stored between calls, and now defaults to the current clock but can be passed in.
 */
package com.galdadex.offline.prayer

import com.galdadex.offline.data.model.PrayerTime
import com.galdadex.offline.data.model.RamadanSetting
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

object RamadanModeManager {
    private val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    fun buildState(
        prayerTime: PrayerTime?,
        setting: RamadanSetting,
        now: LocalDateTime = LocalDateTime.now()
    ): RamadanModeState {
        // A disabled setting or a missing schedule gives an all-off state. The enabled field
        // copies the setting, so it can still be true when only the schedule is missing.
        if (!setting.enabled || prayerTime == null) {
            return RamadanModeState(
                enabled = setting.enabled,
                imsakTime = null,
                maghribTime = null,
                secondsToImsak = 0,
                secondsToIftar = 0,
                isBeforeImsak = false,
                isBeforeIftar = false,
                isAfterIftar = false,
                shouldShowImsakHighlight = false,
                shouldShowIftarCountdown = false,
                shouldPlayImsakAlarm = false,
                shouldShowSahurAnnouncement = false,
                runningText = "",
                setting = setting
            )
        }

        // A blank or malformed time becomes null, which later turns its countdown into 0 and its
        // flags into false.
        val imsak = prayerTime.imsak.parseTimeOrNull()
        val maghrib = prayerTime.maghrib.parseTimeOrNull()
        val imsakDateTime = imsak?.let { LocalDateTime.of(now.toLocalDate(), it) }
        val maghribDateTime = maghrib?.let { LocalDateTime.of(now.toLocalDate(), it) }

        // Past times are clamped to 0 and do not roll over to tomorrow. For example, with imsak at
        // 04:30, now at 04:10 gives 1200 and now at 05:00 gives 0.
        val secondsToImsak = imsakDateTime?.let { ChronoUnit.SECONDS.between(now, it).coerceAtLeast(0L) } ?: 0L
        val secondsToIftar = maghribDateTime?.let { ChronoUnit.SECONDS.between(now, it).coerceAtLeast(0L) } ?: 0L
        val beforeImsak = imsakDateTime?.let { now < it } ?: false
        val beforeIftar = maghribDateTime?.let { now < it } ?: false
        val afterIftar = maghribDateTime?.let { now >= it } ?: false
        // A null imsak leaves the alarm start null, which keeps the alarm flag false.
        val alarmStart = imsakDateTime?.minusMinutes(setting.imsakAlarmBeforeMinutes.toLong())

        // The alarm plays from imsakAlarmBeforeMinutes before imsak up to imsak, inclusive. The
        // sahur announcement needs at most 5400 seconds left before imsak, so 03:00 qualifies for
        // a 04:30 imsak.
        return RamadanModeState(
            enabled = true,
            imsakTime = imsak,
            maghribTime = maghrib,
            secondsToImsak = secondsToImsak,
            secondsToIftar = secondsToIftar,
            isBeforeImsak = beforeImsak,
            isBeforeIftar = beforeIftar,
            isAfterIftar = afterIftar,
            shouldShowImsakHighlight = setting.showImsakHighlight,
            shouldShowIftarCountdown = setting.showIftarCountdown && beforeIftar,
            shouldPlayImsakAlarm = setting.imsakAlarmEnabled && alarmStart != null && imsakDateTime != null && now >= alarmStart && now <= imsakDateTime,
            shouldShowSahurAnnouncement = setting.sahurAnnouncementEnabled && beforeImsak && secondsToImsak <= 90 * 60L,
            runningText = setting.runningText,
            setting = setting
        )
    }

    fun getRunningText(defaultText: String, setting: RamadanSetting): String {
        // Blank custom text falls back to the default, and so does any text while Ramadan mode is
        // off.
        return if (setting.enabled && setting.runningText.isNotBlank()) setting.runningText else defaultText
    }

    fun getDzuhurLabel(defaultLabel: String = "Dzuhur"): String = defaultLabel

    fun formatCountdown(seconds: Long): String {
        // Negative input shows as 00:00:00, and hours are not capped at 24. For example, 3725
        // gives 01:02:05.
        val safeSeconds = seconds.coerceAtLeast(0L)
        val hours = safeSeconds / 3600L
        val minutes = (safeSeconds % 3600L) / 60L
        val secs = safeSeconds % 60L
        return "%02d:%02d:%02d".format(hours, minutes, secs)
    }

    fun formatCurrencyId(amount: Long): String {
        // Reversing the digits lets chunked(3) group them from the right before they are reversed
        // back, so 1234567 gives "Rp 1.234.567" and a negative amount gives "Rp 0".
        val raw = amount.coerceAtLeast(0L).toString().reversed()
        val grouped = raw.chunked(3).joinToString(".")
        return "Rp ${grouped.reversed()}"
    }

    /**
     * Any parse failure returns null instead of throwing.
     */
    private fun String.parseTimeOrNull(): LocalTime? {
        return try {
            LocalTime.parse(this, timeFormatter)
        } catch (_: Exception) {
            null
        }
    }
}
