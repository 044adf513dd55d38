/*
 * Wraps a text-info DAO so callers always get a value for the running-text row, the cash-info row
 * and the announcement list, using built-in defaults when the store has nothing. The observe
 * methods swap a null row or an empty list for a default without writing it. The get methods write
 * the default row when it is missing. Save methods fill blank ids before upserting, and the update
 * methods rebuild the row under the fixed id with clamped numbers.
 */
package com.galdadex.offline.data.repository

import com.galdadex.offline.data.local.TextInfoDao
import com.galdadex.offline.data.model.Announcement
import com.galdadex.offline.data.model.CashInfo
import com.galdadex.offline.data.model.RunningText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TextInfoRepository(private val textInfoDao: TextInfoDao) {

    /**
     * A null from the DAO means no row exists yet, so collectors receive a default RunningText and
     * never null.
     */
    fun observeRunningText(): Flow<RunningText> = textInfoDao.observeRunningTextById(DEFAULT_ID)
        .map { it ?: RunningText() }

    fun observeCashInfo(): Flow<CashInfo> = textInfoDao.observeCashInfoById(DEFAULT_ID)
        .map { it ?: CashInfo() }

    fun observeActiveAnnouncements(): Flow<List<Announcement>> =
        textInfoDao.observeActiveAnnouncements().map { rows -> rows.ifEmpty { listOf(defaultAnnouncement()) } }

    fun observeAllAnnouncements(): Flow<List<Announcement>> =
        textInfoDao.observeAllAnnouncements().map { rows -> rows.ifEmpty { listOf(defaultAnnouncement()) } }

    suspend fun getRunningText(): RunningText {
        // If the row is missing, a fresh default is written so later reads and observers find a
        // real row.
        var item = textInfoDao.getRunningTextById(DEFAULT_ID)
        if (item == null) {
            item = RunningText()
            textInfoDao.upsertRunningText(item)
        }
        return item
    }

    suspend fun getCashInfo(): CashInfo {
        var item = textInfoDao.getCashInfoById(DEFAULT_ID)
        if (item == null) {
            item = CashInfo()
            textInfoDao.upsertCashInfo(item)
        }
        return item
    }

    suspend fun saveRunningText(item: RunningText) {
        // A blank id falls back to DEFAULT_ID, so the save overwrites the single row that the get
        // and observe methods read.
        textInfoDao.upsertRunningText(
            item.copy(id = item.id.ifBlank { DEFAULT_ID })
        )
    }

    suspend fun saveCashInfo(item: CashInfo) {
        textInfoDao.upsertCashInfo(
            item.copy(id = item.id.ifBlank { DEFAULT_ID })
        )
    }

    /**
     * Speed is kept within 10..120, so 5 is stored as 10 and 300 as 120.
     */
    suspend fun updateRunningText(text: String, enabled: Boolean, speed: Int) {
        textInfoDao.upsertRunningText(
            RunningText(
                id = DEFAULT_ID,
                text = text,
                enabled = enabled,
                speed = speed.coerceIn(10, 120)
            )
        )
    }

    /**
     * A negative amount is stored as 0.
     */
    suspend fun updateCashInfo(label: String, amount: Long, enabled: Boolean) {
        textInfoDao.upsertCashInfo(
            CashInfo(
                id = DEFAULT_ID,
                label = label,
                amount = amount.coerceAtLeast(0),
                enabled = enabled
            )
        )
    }

    suspend fun saveAnnouncement(item: Announcement) {
        // A blank id becomes the built-in announcement's id, so this save replaces that row.
        textInfoDao.upsertAnnouncement(
            item.copy(id = item.id.ifBlank { DEFAULT_ANNOUNCEMENT_ID })
        )
    }

    suspend fun saveAnnouncements(items: List<Announcement>) {
        // An empty list returns without touching the DAO.
        if (items.isEmpty()) return
        // Blank ids get a position-based id so each item stays a separate row
        val normalized = items.mapIndexed { index, item ->
            item.copy(id = item.id.ifBlank { "announcement_$index" })
        }
        textInfoDao.upsertAnnouncements(normalized)
    }

    suspend fun deleteAnnouncement(id: String) {
        textInfoDao.deleteAnnouncementById(id)
    }

    suspend fun clearAnnouncements() {
        // Putting the default back right after clearing leaves the built-in announcement as the
        // only stored row.
        textInfoDao.clearAnnouncements()
        textInfoDao.upsertAnnouncement(defaultAnnouncement())
    }

    suspend fun ensureDefaultData() {
        textInfoDao.ensureDefaults()
    }

    private fun defaultAnnouncement(): Announcement = Announcement(
        DEFAULT_ANNOUNCEMENT_ID,
        "Pengumuman",
        "Selamat datang di Jam Masjid Offline TV.",
        true,
        "",
        ""
    )

    companion object {
        // Both ids are the same string, so a blank announcement id and a blank running-text or
        // cash-info id end up with the same value.
        const val DEFAULT_ID = "default"
        const val DEFAULT_ANNOUNCEMENT_ID = "default"
    }
}
