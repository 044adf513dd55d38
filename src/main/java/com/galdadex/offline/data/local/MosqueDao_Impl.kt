/*
 * Implements MosqueDao on a RoomDatabase. Writes go through one upsert adapter that tries the
 * INSERT and, when the id already exists, runs the UPDATE instead. Both statements share
 * bindProfile, so their column order must stay the same. One-shot and observed reads share
 * queryById, and the observed read reruns it whenever mosque_profiles changes. Write calls run in
 * a transaction, while getById runs read-only.
 */
package com.galdadex.offline.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.galdadex.offline.data.model.MosqueProfile

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class MosqueDao_Impl(
  __db: RoomDatabase,
) : MosqueDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfMosqueProfile: EntityUpsertAdapter<MosqueProfile>
  init {
    this.__db = __db
    this.__upsertAdapterOfMosqueProfile = EntityUpsertAdapter<MosqueProfile>(
        object : EntityInsertAdapter<MosqueProfile>() {
          protected override fun createQuery(): String = "INSERT INTO `mosque_profiles` (`id`,`name`,`address`,`city`,`province`,`latitude`,`longitude`,`timezone`) VALUES (?,?,?,?,?,?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: MosqueProfile) {
            bindProfile(statement, entity)
          }
        },
        object : EntityDeleteOrUpdateAdapter<MosqueProfile>() {
          protected override fun createQuery(): String = "UPDATE `mosque_profiles` SET `id` = ?,`name` = ?,`address` = ?,`city` = ?,`province` = ?,`latitude` = ?,`longitude` = ?,`timezone` = ? WHERE `id` = ?"

          protected override fun bind(statement: SQLiteStatement, entity: MosqueProfile) {
            bindProfile(statement, entity)
            // Binds the WHERE placeholder to the same id as the SET list, so the row keeps its key
            // and only its other columns change.
            statement.bindText(9, entity.id)
          }
        }
    )
  }

  /**
   * Binds the eight columns in the order of both the INSERT column list and the UPDATE SET list;
   * positions are 1-based, so latitude and longitude sit at 6 and 7 as doubles.
   */
  private fun bindProfile(statement: SQLiteStatement, entity: MosqueProfile) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.address)
    statement.bindText(4, entity.city)
    statement.bindText(5, entity.province)
    statement.bindDouble(6, entity.latitude)
    statement.bindDouble(7, entity.longitude)
    statement.bindText(8, entity.timezone)
  }

  public override suspend fun upsert(profile: MosqueProfile): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMosqueProfile.upsert(_connection, profile)
  }

  public override fun observeById(id: String): Flow<MosqueProfile?> {
    // Room reruns queryById and emits a new value each time mosque_profiles is written, including
    // null after clear.
    return createFlow(__db, false, arrayOf("mosque_profiles")) { _connection ->
      queryById(_connection, id)
    }
  }

  public override suspend fun getById(id: String): MosqueProfile? = performSuspending(__db, true, false) { _connection ->
    queryById(_connection, id)
  }

  private fun queryById(_connection: SQLiteConnection, id: String): MosqueProfile? {
    val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM mosque_profiles WHERE id = ? LIMIT 1")
    try {
      _stmt.bindText(1, id)
      // Column positions are looked up before stepping, so a table missing a column throws even
      // when no row matches.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
      val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
      val _columnIndexOfProvince: Int = getColumnIndexOrThrow(_stmt, "province")
      val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
      val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
      val _columnIndexOfTimezone: Int = getColumnIndexOrThrow(_stmt, "timezone")
      // No matching row gives null; with LIMIT 1 at most the first row is read.
      if (!_stmt.step()) return null
      return MosqueProfile(
          id = _stmt.getText(_columnIndexOfId),
          name = _stmt.getText(_columnIndexOfName),
          address = _stmt.getText(_columnIndexOfAddress),
          city = _stmt.getText(_columnIndexOfCity),
          province = _stmt.getText(_columnIndexOfProvince),
          latitude = _stmt.getDouble(_columnIndexOfLatitude),
          longitude = _stmt.getDouble(_columnIndexOfLongitude),
          timezone = _stmt.getText(_columnIndexOfTimezone)
      )
    } finally {
      // Closing in finally releases the statement on both return paths and on an exception.
      _stmt.close()
    }
  }

  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM mosque_profiles")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every column maps straight to text or double, with no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
