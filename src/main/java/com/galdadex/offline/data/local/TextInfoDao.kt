/*
 * Room data access for three tables: single running-text and cash-info rows looked up by an id
 * that defaults to "default", plus a list of announcements. Raw queries return null or an empty
 * list when nothing matches. The non-annotated methods wrap those queries so callers always
 * receive a usable value. ensureDefaults seeds the missing rows so later reads find stored data.
 */
package com.galdadex.offline.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.galdadex.offline.data.model.Announcement
import com.galdadex.offline.data.model.CashInfo
import com.galdadex.offline.data.model.RunningText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Dao
interface TextInfoDao {
    /**
     * The Flow re-emits on every change to the table and emits null while no row has this id.
     */
    @Query("SELECT * FROM running_texts WHERE id = :id LIMIT 1")
    fun observeRunningTextById(id: String = "default"): Flow<RunningText?>

    @Query("SELECT * FROM running_texts WHERE id = :id LIMIT 1")
    suspend fun getRunningTextById(id: String = "default"): RunningText?

    @Upsert
    suspend fun upsertRunningText(item: RunningText)

    @Query("SELECT * FROM cash_infos WHERE id = :id LIMIT 1")
    fun observeCashInfoById(id: String = "default"): Flow<CashInfo?>

    @Query("SELECT * FROM cash_infos WHERE id = :id LIMIT 1")
    suspend fun getCashInfoById(id: String = "default"): CashInfo?

    @Upsert
    suspend fun upsertCashInfo(item: CashInfo)

    @Query("SELECT * FROM announcements ORDER BY startDate ASC")
    fun observeAllAnnouncements(): Flow<List<Announcement>>

    /**
     * Only rows with enabled = 1 are returned, oldest startDate first.
     */
    @Query("SELECT * FROM announcements WHERE enabled = 1 ORDER BY startDate ASC")
    fun observeActiveAnnouncements(): Flow<List<Announcement>>

    @Query("SELECT * FROM announcements WHERE id = :id LIMIT 1")
    suspend fun getAnnouncementById(id: String): Announcement?

    @Upsert
    suspend fun upsertAnnouncement(item: Announcement)

    /**
     * Each item is inserted, or replaces the existing row with the same primary key.
     */
    @Upsert
    suspend fun upsertAnnouncements(items: List<Announcement>)

    @Query("DELETE FROM announcements WHERE id = :id")
    suspend fun deleteAnnouncementById(id: String)

    @Query("DELETE FROM announcements")
    suspend fun clearAnnouncements()

    fun observeRunningTextDefault(): Flow<RunningText> {
        // A null row becomes a freshly constructed RunningText, which is emitted but not stored.
        return observeRunningTextById().map { it ?: RunningText() }
    }

    fun observeCashInfoDefault(): Flow<CashInfo> {
        return observeCashInfoById().map { it ?: CashInfo() }
    }

    fun observeAnnouncementsWithFallback(): Flow<List<Announcement>> {
        // An empty active list becomes a one-item placeholder that is never written to the table;
        // its body text differs from the row that ensureDefaults stores.
        return observeActiveAnnouncements().map { list ->
            if (list.isEmpty()) {
                listOf(
                    Announcement(
                        id = "default",
                        title = "Pengumuman",
                        body = "Belum ada pengumuman aktif.",
                        enabled = true
                    )
                )
            } else {
                list
            }
        }
    }

    suspend fun getRunningTextDefault(): RunningText {
        return getRunningTextById() ?: RunningText()
    }

    suspend fun getCashInfoDefault(): CashInfo {
        return getCashInfoById() ?: CashInfo()
    }

    // Inserts the default rows that are still missing.
    suspend fun ensureDefaults() {
        if (getRunningTextById() == null) {
            upsertRunningText(RunningText())
        }
        if (getCashInfoById() == null) {
            // Before this runs, getCashInfoDefault returns a plain CashInfo(); afterwards it
            // returns this seeded label and amount.
            upsertCashInfo(CashInfo(label = "Saldo Kas Masjid", amount = 50_000_000L, enabled = true))
        }
        // Only the "default" id is checked, so deleting that row lets the next call recreate it.
        if (getAnnouncementById("default") == null) {
            upsertAnnouncement(
                Announcement(
                    id = "default",
                    title = "Pengumuman",
                    body = "Selamat datang di Jam Masjid Offline TV.",
                    enabled = true
                )
            )
        }
    }
}
