/*
 * Room data-access interface for the single mosque profile row: it reads by id as a one-shot call
 * or as a Flow, writes by upsert and wipes the table. The two default-method helpers build on
 * getById and upsert.
 */
package com.galdadex.offline.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.galdadex.offline.data.model.MosqueProfile
import kotlinx.coroutines.flow.Flow

@Dao
interface MosqueDao {
    @Query("SELECT * FROM mosque_profiles WHERE id = :id LIMIT 1")
    fun observeById(id: String = "default"): Flow<MosqueProfile?>

    @Query("SELECT * FROM mosque_profiles WHERE id = :id LIMIT 1")
    suspend fun getById(id: String = "default"): MosqueProfile?

    @Upsert
    suspend fun upsert(profile: MosqueProfile)

    /**
     * Removes every row, not only the default one.
     */
    @Query("DELETE FROM mosque_profiles")
    suspend fun clear()

    /** The "default" row, or an unsaved default profile while none is stored. */
    suspend fun getDefault(): MosqueProfile = getById() ?: MosqueProfile()

    /** Inserts the default row only when it is missing, so an edited profile is never overwritten. */
    suspend fun ensureDefault() {
        if (getById() == null) upsert(MosqueProfile())
    }
}
