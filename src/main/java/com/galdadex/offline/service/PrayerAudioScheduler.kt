/*
 * Plays adzan and iqomah audio at the prayer times shown on the display by checking the clock
 * every 30 seconds. start launches a loop on the caller's scope that calls
 * checkAndPlayPrayerAudio. Each check reads the settings and today's prayer row and iqomah
 * minutes, then compares the current HH:mm with each adzan time and with each prayer time plus its
 * iqomah offset. playOnce stores a key prefixed with the date after a successful play, so the same
 * event is not replayed within its minute, and keys from other days are dropped at the end of each
 * full check. stop cancels the loop and halts audio.
 */
package com.galdadex.offline.service

import android.content.Context
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.IqomahSetting
import com.galdadex.offline.data.model.PrayerTime
import com.galdadex.offline.displayClock
import com.galdadex.offline.displayedPrayerTimes
import com.galdadex.offline.media.AudioAdzanManager
import com.galdadex.offline.media.PrayerAudioName
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrayerAudioScheduler(
    private val context: Context
) {

    private val appContext = context.applicationContext
    private val audioManager = AudioAdzanManager(appContext)
    /**
     * Holds keys such as "<ISO date>-adzan-subuh" or "<ISO date>-iqomah-isya" for events already
     * played. It is a plain set with no locking, and both the loop and direct calls to
     * checkAndPlayPrayerAudio use it.
     */
    private val playedKeys = mutableSetOf<String>()

    private var schedulerJob: Job? = null

    fun start(scope: CoroutineScope): Job {
        // Stopping first means a second start cancels the earlier loop and any playing audio, so
        // only the newest loop keeps running.
        stop()

        schedulerJob = scope.launch(Dispatchers.IO) {
            while (isActive) {
                try {
                    checkAndPlayPrayerAudio()
                } catch (_: Exception) {
                    // Jangan sampai service mati hanya karena audio error.
                }

                // A 30-second wait inside a one-minute window usually gives two checks per minute,
                // so playedKeys is what stops the second check from replaying the audio.
                delay(30_000)
            }
        }

        return schedulerJob!!
    }

    fun stop() {
        schedulerJob?.cancel()
        schedulerJob = null
        audioManager.stop()
    }

    suspend fun playTestSubuhAdzan(): Boolean {
        return audioManager.playAdzanForPrayer(PrayerAudioName.SUBUH)
    }

    suspend fun playTestGeneralAdzan(): Boolean {
        return audioManager.playAdzanForPrayer(PrayerAudioName.DZUHUR)
    }

    suspend fun playTestIqomahAlarm(): Boolean {
        return audioManager.playAdzanForPrayer(PrayerAudioName.IQOMAH)
    }

    suspend fun playTestMurottal(): Boolean {
        return audioManager.playAdzanForPrayer(PrayerAudioName.MUROTTAL)
    }

    suspend fun getAudioFolderStatus(): Map<String, Boolean> {
        return audioManager.getAudioFolderStatus()
    }

    suspend fun checkAndPlayPrayerAudio() = withContext(Dispatchers.IO) {
        val db = AppDatabase.getInstance(appContext)
        val appSettings = db.settingsDao().getAppSettingsDefault()

        // Returning here also skips cleanupOldPlayedKeys, so keys stay in the set while audio is
        // off.
        if (!appSettings.audioEnabled) return@withContext

        // Today's times and iqomah minutes come from the display's own source and clock.
        val date = LocalDate.now(displayClock)
        val today = date.toString()
        val (praytimeRow, iqomahSetting) = displayedPrayerTimes(appContext, date)

        val now = LocalTime.now(displayClock)
        // The minute text is matched by exact string equality against PrayerTime fields, so stored
        // times must use the same zero-padded 24-hour form, e.g. "04:35".
        val currentMinute = now.format(TIME_FORMATTER)

        checkAdzan(
            today = today,
            currentMinute = currentMinute,
            praytimeRow = praytimeRow
        )

        if (appSettings.audioIqomahEnabled) {
            checkIqomah(
                today = today,
                now = now,
                praytimeRow = praytimeRow,
                iqomahSetting = iqomahSetting
            )
        }

        cleanupOldPlayedKeys(today)
    }

    private suspend fun checkAdzan(
        today: String,
        currentMinute: String,
        praytimeRow: PrayerTime
    ) {
        // when takes only the first matching branch, so if two prayers share the same time text,
        // only the one listed earlier plays on that check.
        when (currentMinute) {
            praytimeRow.subuh -> playOnce("$today-adzan-subuh", PrayerAudioName.SUBUH)
            praytimeRow.dzuhur -> playOnce("$today-adzan-dzuhur", PrayerAudioName.DZUHUR)
            praytimeRow.ashar -> playOnce("$today-adzan-ashar", PrayerAudioName.ASHAR)
            praytimeRow.maghrib -> playOnce("$today-adzan-maghrib", PrayerAudioName.MAGHRIB)
            praytimeRow.isya -> playOnce("$today-adzan-isya", PrayerAudioName.ISYA)
        }
    }

    private suspend fun checkIqomah(
        today: String,
        now: LocalTime,
        praytimeRow: PrayerTime,
        iqomahSetting: IqomahSetting
    ) {
        checkIqomahOne(
            today = today,
            now = now,
            prayerName = "subuh",
            prayerTimeText = praytimeRow.subuh,
            iqomahMinutes = iqomahSetting.subuh
        )

        checkIqomahOne(
            today = today,
            now = now,
            prayerName = "dzuhur",
            prayerTimeText = praytimeRow.dzuhur,
            iqomahMinutes = iqomahSetting.dzuhur
        )

        checkIqomahOne(
            today = today,
            now = now,
            prayerName = "ashar",
            prayerTimeText = praytimeRow.ashar,
            iqomahMinutes = iqomahSetting.ashar
        )

        checkIqomahOne(
            today = today,
            now = now,
            prayerName = "maghrib",
            prayerTimeText = praytimeRow.maghrib,
            iqomahMinutes = iqomahSetting.maghrib
        )

        checkIqomahOne(
            today = today,
            now = now,
            prayerName = "isya",
            prayerTimeText = praytimeRow.isya,
            iqomahMinutes = iqomahSetting.isya
        )
    }

    private suspend fun checkIqomahOne(
        today: String,
        now: LocalTime,
        prayerName: String,
        prayerTimeText: String,
        iqomahMinutes: Int
    ) {
        // A value of zero or less turns off iqomah for this prayer.
        if (iqomahMinutes <= 0) return

        val prayerTime = parseTimeOrNull(prayerTimeText) ?: return
        // For example, subuh "04:30" plus 10 gives 04:40. LocalTime wraps at midnight, so isya
        // "23:55" plus 10 gives 00:05, which matches early that same day under that day's key.
        val iqomahTime = prayerTime.plusMinutes(iqomahMinutes.toLong())

        // Formatting both sides to HH:mm drops the seconds, so any check within the matching
        // minute triggers.
        if (now.format(TIME_FORMATTER) == iqomahTime.format(TIME_FORMATTER)) {
            playOnce("$today-iqomah-$prayerName", PrayerAudioName.IQOMAH)
        }
    }

    private suspend fun playOnce(
        key: String,
        audioName: PrayerAudioName
    ) {
        if (playedKeys.contains(key)) return

        // If playback fails, no key is stored, so the next check in the same minute tries again.
        val played = audioManager.playAdzanForPrayer(audioName)

        if (played) {
            playedKeys.add(key)
        }
    }

    private fun parseTimeOrNull(value: String): LocalTime? {
        return try {
            LocalTime.parse(value, TIME_FORMATTER)
        } catch (_: Exception) {
            null
        }
    }

    private fun cleanupOldPlayedKeys(today: String) {
        // today is the ISO date string, so any key without that prefix belongs to another day and
        // is removed.
        val oldKeys = playedKeys.filter { !it.startsWith(today) }
        playedKeys.removeAll(oldKeys.toSet())
    }

    companion object {
        private val TIME_FORMATTER: DateTimeFormatter =
            DateTimeFormatter.ofPattern("HH:mm")
    }
}
