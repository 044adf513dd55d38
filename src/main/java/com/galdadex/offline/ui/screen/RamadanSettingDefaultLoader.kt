package com.galdadex.offline.ui.screen

import com.galdadex.offline.data.local.AppDatabase
import com.galdadex.offline.data.model.RamadanSetting

/**
 * Null when no settings row is stored, so callers must supply their own fallback values.
 */
suspend fun loadRamadanSettingDefault(db: AppDatabase): RamadanSetting? {
    return db.settingsDao().getRamadanSettingDefault()
}
