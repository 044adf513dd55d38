/*
 * Turns a prayer-time request into playback of one file from the audio folder. playAdzanForPrayer
 * reads the settings and the folder listing on the IO dispatcher, checks the master and per-prayer
 * switches, picks a file by words in its name, then hands it to play. All access to the single
 * player goes through this instance's monitor, so a new play stops the old one. A finished player
 * clears the field only if it is still the current one.
 */
package com.galdadex.offline.media

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Plays the adzan, iqomah alarm or murottal file found in MediaFolder.audioFolderUri. A file is
 * matched by its name: "subuh" for the Subuh adzan, "adzan" or "azan" for the general adzan,
 * "iqomah" and "murottal". Subuh falls back to the general adzan when it has no file of its own.
 */
class AudioAdzanManager(context: Context) {
    private val appContext = context.applicationContext
    private var player: MediaPlayer? = null

    /** True when a file was found and started; false when audio is off, nothing matches or it fails. */
    suspend fun playAdzanForPrayer(audioName: PrayerAudioName): Boolean {
        val settingsDao = AppDatabase.getInstance(appContext).settingsDao()
        val (settings, file) = withContext(Dispatchers.IO) {
            val settings = settingsDao.getAppSettingsDefault()
            // Returning the pair keeps both values from one read, and a switched-off prayer skips
            // listing the folder.
            if (!settings.audioEnabled || !isSwitchOn(settings, audioName)) return@withContext settings to null
            settings to findFile(listAudioFiles(settingsDao.getMediaFolderDefault().audioFolderUri), audioName)
        }
        // A missing file short-circuits, so play is not called and any audio already playing keeps
        // going.
        return file != null && play(file.uri, settings.audioVolume)
    }

    fun stop() {
        synchronized(this) {
            // MediaPlayer.stop throws on a player in the wrong state; swallowing it lets release
            // still run.
            try {
                player?.stop()
            } catch (_: Exception) {
            }
            player?.release()
            player = null
        }
    }

    /** Which of the four kinds of audio the folder holds. */
    suspend fun getAudioFolderStatus(): Map<String, Boolean> = withContext(Dispatchers.IO) {
        val folderUri = AppDatabase.getInstance(appContext).settingsDao().getMediaFolderDefault().audioFolderUri
        val files = listAudioFiles(folderUri)
        mapOf(
            "adzan_subuh" to (files.any { it.matches(SUBUH_WORDS) }),
            "adzan" to (files.any { it.matches(ADZAN_WORDS) && !it.matches(SUBUH_WORDS) }),
            "iqomah" to (files.any { it.matches(IQOMAH_WORDS) }),
            "murottal" to (files.any { it.matches(MUROTTAL_WORDS) })
        )
    }

    private fun play(uri: Uri, volume: Float): Boolean = synchronized(this) {
        stop()
        // Volume outside 0..1 is clamped: 1.5 plays at 1.0, and -0.2 is silent.
        val level = volume.coerceIn(0f, 1f)
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(appContext, uri)
            mediaPlayer.setVolume(level, level)
            mediaPlayer.setOnCompletionListener { finished ->
                synchronized(this) {
                    // Clears the field only when it still holds this player, so a newer player
                    // started in the meantime is kept.
                    if (player === finished) player = null
                }
                finished.release()
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
            // Stored only after start succeeds; on failure the field stays null, since stop
            // already cleared it.
            player = mediaPlayer
            true
        } catch (_: Exception) {
            mediaPlayer.release()
            false
        }
    }

    private fun listAudioFiles(folderUri: String): List<LocalMediaFile> =
        listFolderFiles(appContext, folderUri)
            .filter { it.mimeType.startsWith("audio/") || it.hasExtension(AUDIO_EXTENSIONS) }

    private fun findFile(files: List<LocalMediaFile>, audioName: PrayerAudioName): LocalMediaFile? {
        // Names with a Subuh word are left out of the general adzan. With adzan_subuh.mp3 and
        // adzan.mp3, Dzuhur gets adzan.mp3 and Subuh gets adzan_subuh.mp3.
        val general = files.firstOrNull { it.matches(ADZAN_WORDS) && !it.matches(SUBUH_WORDS) }
        return when (audioName) {
            PrayerAudioName.SUBUH -> files.firstOrNull { it.matches(SUBUH_WORDS) } ?: general
            PrayerAudioName.IQOMAH -> files.firstOrNull { it.matches(IQOMAH_WORDS) }
            PrayerAudioName.MUROTTAL -> files.firstOrNull { it.matches(MUROTTAL_WORDS) }
            else -> general
        }
    }

    private fun isSwitchOn(settings: AppSettings, audioName: PrayerAudioName): Boolean {
        return when (audioName) {
            PrayerAudioName.SUBUH -> settings.audioSubuhEnabled
            PrayerAudioName.DZUHUR -> settings.audioDzuhurEnabled
            PrayerAudioName.ASHAR -> settings.audioAsharEnabled
            PrayerAudioName.MAGHRIB -> settings.audioMaghribEnabled
            PrayerAudioName.ISYA -> settings.audioIsyaEnabled
            PrayerAudioName.IQOMAH -> settings.audioIqomahEnabled
            PrayerAudioName.MUROTTAL -> settings.audioMurottalEnabled
        }
    }

    /**
     * Substring match on the lowercased name, so Adzan_Fajr.MP3 matches both the adzan and the
     * Subuh words.
     */
    private fun LocalMediaFile.matches(words: List<String>): Boolean {
        val lower = name.lowercase()
        return words.any { lower.contains(it) }
    }

    private companion object {
        val SUBUH_WORDS = listOf("subuh", "shubuh", "fajr")
        val ADZAN_WORDS = listOf("adzan", "azan", "adhan")
        val IQOMAH_WORDS = listOf("iqomah", "iqamah")
        val MUROTTAL_WORDS = listOf("murottal", "murotal")
        val AUDIO_EXTENSIONS = setOf("mp3", "m4a", "aac", "wav", "ogg", "opus", "flac")
    }
}
