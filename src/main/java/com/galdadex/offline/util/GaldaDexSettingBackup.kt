/*
 * Gathers the mosque profile, app settings, iqomah, running text, cash info, announcements, media
 * folder, Ramadan and Friday settings into one snapshot that kotlinx.serialization can encode and
 * decode.
 */
package com.galdadex.offline.util

import com.galdadex.offline.data.model.Announcement
import com.galdadex.offline.data.model.AppSettings
import com.galdadex.offline.data.model.CashInfo
import com.galdadex.offline.data.model.FridaySetting
import com.galdadex.offline.data.model.IqomahSetting
import com.galdadex.offline.data.model.MediaFolder
import com.galdadex.offline.data.model.MosqueProfile
import com.galdadex.offline.data.model.RamadanSetting
import com.galdadex.offline.data.model.RunningText

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing when decoding, so input without Ramadan or Friday settings
 * still decodes with new default objects, and exportedAt takes the current clock time.
 */
@Serializable
data class GaldaDexSettingBackup(
    val backupVersion: Int = 1,
    val appName: String = "GaldaDexOfflineTV",
    val exportedAt: Long = System.currentTimeMillis(),
    val mosqueProfile: MosqueProfile,
    val appSettings: AppSettings,
    val iqomahSetting: IqomahSetting,
    val runningText: RunningText,
    val cashInfo: CashInfo,
    val announcements: List<Announcement>,
    val mediaFolder: MediaFolder,
    val ramadanSetting: RamadanSetting = RamadanSetting(),
    val fridaySetting: FridaySetting = FridaySetting()
)
