/*
 * Reads and writes the app's theme choice through the settings DAO of AppDatabase, switching to
 * the IO dispatcher for each call and reporting failures as fallback values instead of exceptions.
 */
package com.galdadex.offline.ui.theme

import android.content.Context
import com.galdadex.offline.data.local.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ThemeSettingStore {
    suspend fun loadTheme(context: Context): ThemeSetting = withContext(Dispatchers.IO) {
        try {
            val dao = AppDatabase.getInstance(context.applicationContext).settingsDao()
            ThemeSetting.fromKey(dao.getAppSettingsDefault().theme)
        } catch (_: Exception) {
            // Any failure while opening the database or reading the default row yields this theme,
            // so callers always get a usable value.
            ThemeSetting.PREMIUM_BLUE
        }
    }

    suspend fun saveTheme(context: Context, theme: ThemeSetting): Boolean = withContext(Dispatchers.IO) {
        try {
            val dao = AppDatabase.getInstance(context.applicationContext).settingsDao()
            val current = dao.getAppSettingsDefault()
            // Copying the current row changes only the theme and keeps every other stored setting;
            // failures surface only as the false result.
            dao.upsertAppSettings(current.copy(theme = theme.key))
            true
        } catch (_: Exception) {
            false
        }
    }
}
