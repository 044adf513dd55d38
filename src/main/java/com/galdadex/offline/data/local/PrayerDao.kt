package com.galdadex.offline.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galdadex.offline.data.model.PrayerTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

@Dao
interface PrayerDao {

    /**
     * Reactive query - Room will emit a new value every time the
     * prayer_times table changes. Emits null while no row exists for the date.
     */
    @Query("SELECT * FROM prayer_times WHERE date = :date LIMIT 1")
    fun observeByDate(date: String): Flow<PrayerTime?>

    /** Convenience - today's row or a default row. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeToday(): Flow<PrayerTime> {
        // The key follows todayDates(), so past midnight the flow moves on to the new date. A
        // missing row maps to an unsaved default.
        return todayDates().flatMapLatest { key -> observeByDate(key).map { it ?: PrayerTime(date = key) } }
    }

    @Query("SELECT * FROM prayer_times WHERE date = :date LIMIT 1")
    suspend fun getByDate(date: String): PrayerTime?

    suspend fun getToday(): PrayerTime {
        val key = todayDate()
        return getByDate(key) ?: PrayerTime(date = key)
    }

    /** All stored dates. */
    @Query("SELECT * FROM prayer_times ORDER BY date ASC")
    suspend fun getAll(): List<PrayerTime>

    /** Reactive list of all stored dates, newest first. */
    @Query("SELECT * FROM prayer_times ORDER BY date DESC")
    fun observeAll(): Flow<List<PrayerTime>>

    /**
     * REPLACE deletes a conflicting row before inserting, so no old column values survive.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: PrayerTime)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<PrayerTime>)

    @Query("DELETE FROM prayer_times")
    suspend fun clear()

    /** Ensure a row exists for today. */
    suspend fun ensureTodayDefault() {
        val key = todayDate()
        if (getByDate(key) == null) upsert(PrayerTime(date = key))
    }

    companion object {
        /**
         * Formats in the device's default time zone. Locale.US keeps ASCII digits, so yyyy-MM-dd
         * keys sort as strings in date order.
         */
        fun todayDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

        /** todayDate(), read each minute and emitted again only when the day has changed. */
        fun todayDates(): Flow<String> = flow {
            while (true) {
                emit(todayDate())
                delay(60_000L)
            }
        }.distinctUntilChanged()
    }
}
