package com.galdadex.offline.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.galdadex.offline.data.model.*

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
     * This must be called from a coroutine. Each table is handled in turn, mosque first and text
     * info last.
     */
    suspend fun ensureDefaultData() {
        mosqueDao().ensureDefault()
        prayerDao().ensureTodayDefault()
        settingsDao().ensureDefaults()
        textInfoDao().ensureDefaults()
    }

    companion object {
        const val DATABASE_NAME = "jam_masjid_offline.db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking, so concurrent callers all get the same single instance. The
            // volatile field makes that write visible to other threads.
            return INSTANCE ?: synchronized(this) {
                // Uses the application context so the database never holds onto an activity.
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
