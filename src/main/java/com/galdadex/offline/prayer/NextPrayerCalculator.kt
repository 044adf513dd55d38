/*
 * Turns a day's prayer-time strings into LocalTime items sorted by time, then answers timing
 * questions about them: which prayer comes next and how many seconds remain, whether an adzan time
 * has just passed, and when iqomah falls after a prayer. getNextPrayer and getCurrentAdzanPrayer
 * both start from getPrayerItems, while buildIqomahCountdown takes its delay from
 * getIqomahMinutes. Countdowns go through secondsBetween, so they never go below zero. The timing
 * methods take an optional now that defaults to the system clock.
 */
package com.galdadex.offline.prayer

import com.galdadex.offline.data.model.IqomahSetting
import com.galdadex.offline.data.model.PrayerTime
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

object NextPrayerCalculator {

    private val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Sorting uses the parsed time, so an entry that fails to parse becomes midnight and moves to
     * the front of the list.
     */
    fun getPrayerItems(prayerTime: PrayerTime): List<PrayerTimeItem> {
        return listOf(
            PrayerTimeItem(PrayerName.IMSAK, parseTime(prayerTime.imsak), prayerTime.imsak, false),
            PrayerTimeItem(PrayerName.SUBUH, parseTime(prayerTime.subuh), prayerTime.subuh, true),
            PrayerTimeItem(PrayerName.SYURUQ, parseTime(prayerTime.syuruq), prayerTime.syuruq, false),
            PrayerTimeItem(PrayerName.DHUHA, parseTime(prayerTime.dhuha), prayerTime.dhuha, false),
            PrayerTimeItem(PrayerName.DZUHUR, parseTime(prayerTime.dzuhur), prayerTime.dzuhur, true),
            PrayerTimeItem(PrayerName.ASHAR, parseTime(prayerTime.ashar), prayerTime.ashar, true),
            PrayerTimeItem(PrayerName.MAGHRIB, parseTime(prayerTime.maghrib), prayerTime.maghrib, true),
            PrayerTimeItem(PrayerName.ISYA, parseTime(prayerTime.isya), prayerTime.isya, true)
        ).sortedBy { it.time }
    }

    fun getNextPrayer(
        prayerTime: PrayerTime,
        now: LocalDateTime = LocalDateTime.now()
    ): NextPrayerResult {
        val items = getPrayerItems(prayerTime)
        val today = now.toLocalDate()

        // Only a time strictly after now counts, so at exactly 12:00:00 with dzuhur at 12:00 the
        // result is the following prayer, not dzuhur.
        val nextToday = items.firstOrNull { item ->
            LocalDateTime.of(today, item.time).isAfter(now)
        }

        return if (nextToday != null) {
            val target = LocalDateTime.of(today, nextToday.time)
            NextPrayerResult(
                nextPrayer = nextToday,
                targetDateTime = target,
                secondsRemaining = secondsBetween(now, target),
                isToday = true
            )
        } else {
            // When every time today has passed, the earliest item is used on tomorrow's date with
            // today's times; with now at 20:00 and isya at 19:10, the target is tomorrow's first
            // time. The list always has eight items, so first() cannot fail.
            val first = items.first()
            val target = LocalDateTime.of(today.plusDays(1), first.time)
            NextPrayerResult(
                nextPrayer = first,
                targetDateTime = target,
                secondsRemaining = secondsBetween(now, target),
                isToday = false
            )
        }
    }

    /**
     * Returns the first adzan prayer whose time passed at most toleranceSeconds ago; with dzuhur
     * at 12:00 and the default 59, any now from 12:00:00 to 12:00:59 gives dzuhur, while 12:01:00
     * gives a difference of 60 and so null.
     */
    fun getCurrentAdzanPrayer(
        prayerTime: PrayerTime,
        now: LocalDateTime = LocalDateTime.now(),
        toleranceSeconds: Long = 59
    ): PrayerTimeItem? {
        val today = now.toLocalDate()
        return getPrayerItems(prayerTime)
            .filter { it.isAdzanPrayer }
            .firstOrNull { item ->
                val target = LocalDateTime.of(today, item.time)
                // This is positive once now is past the target, so prayers still ahead give
                // negative values and fall outside the range.
                val diffSeconds = ChronoUnit.SECONDS.between(target, now)
                diffSeconds in 0..toleranceSeconds
            }
    }

    /**
     * The target is the prayer moment plus the configured minutes; a prayer at 12:00 with 10
     * minutes and now at 12:03:30 leaves 390 seconds, and isFinished turns true once the clamped
     * count reaches zero.
     */
    fun buildIqomahCountdown(
        prayerName: PrayerName,
        prayerDateTime: LocalDateTime,
        iqomahSetting: IqomahSetting,
        now: LocalDateTime = LocalDateTime.now()
    ): IqomahCountdownResult {
        val iqomahMinute = getIqomahMinutes(prayerName = prayerName, setting = iqomahSetting)
        val targetDateTime = prayerDateTime.plusMinutes(iqomahMinute.toLong())
        val secondsRemaining = secondsBetween(now, targetDateTime)

        return IqomahCountdownResult(
            prayerName = prayerName,
            iqomahTarget = targetDateTime,
            secondsRemaining = secondsRemaining,
            iqomahMinutes = iqomahMinute,
            isFinished = secondsRemaining <= 0L
        )
    }

    /**
     * Non-adzan items get no delay, and negative settings are raised to 0, so the iqomah target is
     * never earlier than the prayer.
     */
    fun getIqomahMinutes(prayerName: PrayerName, setting: IqomahSetting = IqomahSetting()): Int {
        return when (prayerName) {
            PrayerName.SUBUH -> setting.subuh
            PrayerName.DZUHUR -> setting.dzuhur
            PrayerName.ASHAR -> setting.ashar
            PrayerName.MAGHRIB -> setting.maghrib
            PrayerName.ISYA -> setting.isya
            PrayerName.IMSAK, PrayerName.SYURUQ, PrayerName.DHUHA -> 0
        }.coerceAtLeast(0)
    }

    fun shouldHideRunningText(state: PrayerDisplayState): Boolean {
        return state == PrayerDisplayState.SHAF_DIRAPATKAN ||
            state == PrayerDisplayState.PRAYER_ALERT ||
            state == PrayerDisplayState.IQOMAH_COUNTDOWN
    }

    /**
     * Joins the given date with the item's time and never rolls over to the next day, unlike
     * getNextPrayer.
     */
    fun parsePrayerDateTime(date: LocalDate = LocalDate.now(), item: PrayerTimeItem): LocalDateTime {
        return LocalDateTime.of(date, item.time)
    }

    /**
     * Any text not in two-digit HH:mm form, such as "4:30" or "04:30:00", yields midnight instead
     * of throwing.
     */
    private fun parseTime(value: String): LocalTime {
        return try {
            LocalTime.parse(value, timeFormatter)
        } catch (_: Exception) {
            LocalTime.MIDNIGHT
        }
    }

    /**
     * A target already in the past reports 0 rather than a negative count.
     */
    private fun secondsBetween(now: LocalDateTime, target: LocalDateTime): Long {
        return ChronoUnit.SECONDS.between(now, target).coerceAtLeast(0L)
    }
}
