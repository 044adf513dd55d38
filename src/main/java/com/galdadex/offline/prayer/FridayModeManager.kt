/*
 * Works out Friday-prayer state from the day's prayer times and a FridaySetting, using a `now`
 * that defaults to the system clock. buildState is the main path: it picks a target time, places
 * it on today or the next Friday, and derives the countdown and display flags into a
 * FridayModeState. The other public helpers each compute one of those values on its own. The only
 * shared state is the fixed HH:mm formatter.
 */
package com.galdadex.offline.prayer

import com.galdadex.offline.data.model.FridaySetting
import com.galdadex.offline.data.model.PrayerTime
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

object FridayModeManager {

    private val timeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    fun buildState(
        prayerTime: PrayerTime?,
        setting: FridaySetting,
        now: LocalDateTime = LocalDateTime.now()
    ): FridayModeState {
        val today = now.dayOfWeek == DayOfWeek.FRIDAY

        // A disabled setting or missing prayer times gives a neutral state with no target and all
        // flags false, though isFriday still reflects the real day.
        if (!setting.enabled || prayerTime == null) {
            return FridayModeState(
                enabled = setting.enabled,
                isFriday = today,
                dzuhurLabel = "Dzuhur",
                fridayDateTime = null,
                secondsToFriday = 0L,
                isBeforeFriday = false,
                isFridayTimeStarted = false,
                shouldShowFridayScreen = false,
                shouldUseFridayRunningText = false,
                setting = setting
            )
        }

        // Fallback order is a valid HH:mm khutbah time, then the dzuhur string, then 12:00. A
        // malformed value falls through quietly because parseTimeOrNull returns null.
        val khutbahTime = parseTimeOrNull(setting.khutbahTime)
            ?: parseTimeOrNull(prayerTime.dzuhur)
            ?: LocalTime.NOON

        // On a Friday the target stays today even after khutbah time has passed, so it does not
        // roll over to the next week.
        val fridayDate = if (today) {
            now.toLocalDate()
        } else {
            nextFridayDate(now.toLocalDate())
        }

        val fridayDateTime = LocalDateTime.of(fridayDate, khutbahTime)
        // Example: now Thursday 20:00 with khutbah 12:00 gives a target of Friday 12:00 and 57600
        // seconds, so isBeforeFriday is true.
        val secondsToFriday = ChronoUnit.SECONDS.between(now, fridayDateTime)
        val isBeforeFriday = secondsToFriday > 0

        val alertStart = fridayDateTime.minusMinutes(setting.alertBeforeMinutes.toLong())
        val screenEnd = fridayDateTime.plusMinutes(setting.screenAfterStartMinutes.toLong())

        // With khutbah 12:00, alert 10 and after 30, the screen shows from 11:50 to 12:30
        // inclusive. The date check keeps it to the Friday even if a large alert value moves
        // alertStart into Thursday.
        val shouldShowFridayScreen = setting.showFridayScreen &&
            now >= alertStart &&
            now <= screenEnd &&
            now.toLocalDate() == fridayDate

        val isFridayTimeStarted = now >= fridayDateTime && now.toLocalDate() == fridayDate

        return FridayModeState(
            enabled = setting.enabled,
            isFriday = today,
            dzuhurLabel = if (today) "Jumat" else "Dzuhur",
            fridayDateTime = fridayDateTime,
            secondsToFriday = secondsToFriday.coerceAtLeast(0L),
            isBeforeFriday = isBeforeFriday,
            isFridayTimeStarted = isFridayTimeStarted,
            shouldShowFridayScreen = shouldShowFridayScreen,
            shouldUseFridayRunningText = today && setting.specialRunningText.isNotBlank(),
            setting = setting
        )
    }

    /**
     * No prayer times are needed here, so on an enabled Friday this returns "Jumat" even where
     * buildState, given a null PrayerTime, returns "Dzuhur".
     */
    fun getDzuhurLabel(
        setting: FridaySetting,
        now: LocalDateTime = LocalDateTime.now()
    ): String {
        return if (setting.enabled && now.dayOfWeek == DayOfWeek.FRIDAY) {
            "Jumat"
        } else {
            "Dzuhur"
        }
    }

    fun getRunningText(
        defaultRunningText: String,
        setting: FridaySetting,
        now: LocalDateTime = LocalDateTime.now()
    ): String {
        // Blank or whitespace-only special text keeps the default text.
        return if (
            setting.enabled &&
            now.dayOfWeek == DayOfWeek.FRIDAY &&
            setting.specialRunningText.isNotBlank()
        ) {
            setting.specialRunningText
        } else {
            defaultRunningText
        }
    }

    fun isFridayToday(now: LocalDateTime = LocalDateTime.now()): Boolean {
        return now.dayOfWeek == DayOfWeek.FRIDAY
    }

    /**
     * Hours are not wrapped at 24, so 90000 seconds gives "25:00:00".
     */
    fun formatCountdown(totalSeconds: Long): String {
        val safe = totalSeconds.coerceAtLeast(0L)
        val hours = safe / 3600
        val minutes = (safe % 3600) / 60
        val seconds = safe % 60

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    fun formatIndonesianDate(dateTime: LocalDateTime?): String {
        if (dateTime == null) return "-"

        val dayName = when (dateTime.dayOfWeek) {
            DayOfWeek.MONDAY -> "Senin"
            DayOfWeek.TUESDAY -> "Selasa"
            DayOfWeek.WEDNESDAY -> "Rabu"
            DayOfWeek.THURSDAY -> "Kamis"
            DayOfWeek.FRIDAY -> "Jumat"
            DayOfWeek.SATURDAY -> "Sabtu"
            DayOfWeek.SUNDAY -> "Ahad"
        }

        val date = dateTime.toLocalDate()
        val time = dateTime.toLocalTime().format(timeFormatter)

        // The date part comes from LocalDate.toString in ISO year-month-day form.
        return "$dayName, $date $time"
    }

    private fun nextFridayDate(today: LocalDate): LocalDate {
        var date = today
        // Runs at most six steps and returns today unchanged when today is already Friday.
        while (date.dayOfWeek != DayOfWeek.FRIDAY) {
            date = date.plusDays(1)
        }
        return date
    }

    private fun parseTimeOrNull(value: String): LocalTime? {
        return try {
            // The HH:mm pattern needs two-digit fields, so input like "9:00" fails and returns
            // null, the same as any other parse error.
            LocalTime.parse(value, timeFormatter)
        } catch (_: Exception) {
            null
        }
    }
}
