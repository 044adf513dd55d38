/*
 * Room database with ten entity tables, shared as one instance per process. Callers go through
 * getInstance, which builds it once from the application context. ensureDefaultData then seeds
 * defaults through four DAOs in a fixed order. The schema is version 1 and not exported, and a
 * version change that has no migration drops and recreates the tables, so stored data is lost.
 */
package com.galdadex.offline.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.galdadex.offline.data.model.Announcement
import com.galdadex.offline.data.model.AppSettings
import com.galdadex.offline.data.model.CashInfo
import com.galdadex.offline.data.model.FridaySetting
import com.galdadex.offline.data.model.IqomahSetting
import com.galdadex.offline.data.model.MediaFolder
import com.galdadex.offline.data.model.MosqueProfile
import com.galdadex.offline.data.model.PrayerTime
import com.galdadex.offline.data.model.RamadanSetting
import com.galdadex.offline.data.model.RunningText

@Database(
    entities = [
        RamadanSetting::class,
        FridaySetting::class,
        MosqueProfile::class,
        PrayerTime::class,
        AppSettings::class,
        MediaFolder::class,
        RunningText::class,
        CashInfo::class,
        Announcement::class,
        IqomahSetting::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun mosqueDao(): MosqueDao
    abstract fun prayerDao(): PrayerDao
    abstract fun settingsDao(): SettingsDao
    abstract fun textInfoDao(): TextInfoDao

    /**
     * Must be called from a coroutine. The four calls run in sequence, and an exception from one
     * skips the ones after it.
     */
    suspend fun ensureDefaultData() {
        mosqueDao().ensureDefault()
        prayerDao().ensureTodayDefault()
        settingsDao().ensureDefaults()
        textInfoDao().ensureDefaults()
    }

    companion object {
        /**
         * Name of the file on disk; renaming it makes the app open a new, empty database.
         */
        const val DATABASE_NAME = "jam_masjid_offline.db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            return INSTANCE ?: synchronized(this) {
                // Uses the application context, so no Activity is held by the singleton.
                INSTANCE ?: buildDatabase(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                DATABASE_NAME
            )
                .fallbackToDestructiveMigration(true)
                .build()
        }
    }
}
