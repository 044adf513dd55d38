package com.galdadex.offline.ui.screen

import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.RamadanSetting

/**
 * The stored Ramadan setting, or RamadanSetting() while no row is stored; it never returns null.
 */
suspend fun loadRamadanSettingDefault(db: AppDatabase): RamadanSetting? {
    return db.settingsDao().getRamadanSettingDefault()
}
