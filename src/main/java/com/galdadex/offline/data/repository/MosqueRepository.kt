/*
 * Keeps one mosque profile under the DEFAULT_ID key in the DAO, and falls back to a default
 * MosqueProfile when that key has no row. Each update method reads the current profile through
 * getMosqueProfile and then upserts a copy with only the given fields changed, so an update also
 * creates the row if it is missing.
 */
package com.galdadex.offline.data.repository

import com.galdadex.offline.data.local.MosqueDao
import com.galdadex.offline.data.model.MosqueProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MosqueRepository(
    private val mosqueDao: MosqueDao
) {

    /**
     * Maps a null emission to a default profile without writing it to the DAO.
     */
    fun observeMosqueProfile(): Flow<MosqueProfile> =
        mosqueDao.observeById(DEFAULT_ID).map { it ?: MosqueProfile() }

    suspend fun getMosqueProfile(): MosqueProfile =
        mosqueDao.getById(DEFAULT_ID) ?: MosqueProfile().also { mosqueDao.upsert(it) }

    suspend fun saveMosqueProfile(profile: MosqueProfile) {
        // A blank id, such as "" or "  ", is stored as DEFAULT_ID.
        mosqueDao.upsert(profile.copy(id = profile.id.ifBlank { DEFAULT_ID }))
    }

    suspend fun updateMosqueIdentity(
        name: String,
        address: String,
        city: String,
        province: String
    ) {
        // Read-modify-write: fields not passed in keep their stored values.
        val current = getMosqueProfile()
        mosqueDao.upsert(
            current.copy(
                name = name,
                address = address,
                city = city,
                province = province
            )
        )
    }

    suspend fun updateLocation(latitude: Double, longitude: Double, timezone: String) {
        val current = getMosqueProfile()
        mosqueDao.upsert(
            current.copy(
                latitude = latitude,
                longitude = longitude,
                timezone = timezone
            )
        )
    }

    suspend fun ensureDefaultData() {
        // Writes only when no row exists, so existing data is never overwritten.
        if (mosqueDao.getById(DEFAULT_ID) == null) {
            mosqueDao.upsert(MosqueProfile())
        }
    }

    suspend fun resetToDefault() {
        mosqueDao.clear()
        mosqueDao.upsert(MosqueProfile())
    }

    companion object {
        const val DEFAULT_ID = "default"
    }
}
