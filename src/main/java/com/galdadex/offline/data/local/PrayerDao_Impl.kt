/*
 * Stores and reads PrayerTime rows in the Room table prayer_times, where the date text column is
 * the key that identifies a row. All writes go through one upsert adapter: it first tries an
 * INSERT and, if that hits a key conflict, runs an UPDATE matched on the same date. Reads come in
 * two forms: suspend calls that run once through performSuspending, and Flows from createFlow that
 * run the query again each time prayer_times is reported changed. Every query prepares a statement
 * on the given connection, maps each row into a PrayerTime and closes the statement in a finally
 * block.
 */
package com.galdadex.offline.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.galdadex.offline.data.model.PrayerTime

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class PrayerDao_Impl(
  __db: RoomDatabase,
) : PrayerDao {
  /**
   * Database handle that every method passes to performSuspending or createFlow; it is assigned
   * once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT and UPDATE pair that upsert and upsertAll share, so both methods resolve a
   * conflict the same way.
   */
  private val __upsertAdapterOfPrayerTime: EntityUpsertAdapter<PrayerTime>
  init {
    this.__db = __db
    // The adapter runs the first (insert) statement and switches to the second (update) one only
    // when the insert fails on a key conflict.
    this.__upsertAdapterOfPrayerTime = EntityUpsertAdapter<PrayerTime>(
        object : EntityInsertAdapter<PrayerTime>() {
          // The column list fixes the parameter order, so placeholders 1 to 9 in bind below must
          // follow date, imsak, subuh and the other columns exactly as listed here.
          protected override fun createQuery(): String = "INSERT INTO `prayer_times` (`date`,`imsak`,`subuh`,`syuruq`,`dhuha`,`dzuhur`,`ashar`,`maghrib`,`isya`) VALUES (?,?,?,?,?,?,?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: PrayerTime) {
            statement.bindText(1, entity.date)
            statement.bindText(2, entity.imsak)
            statement.bindText(3, entity.subuh)
            statement.bindText(4, entity.syuruq)
            statement.bindText(5, entity.dhuha)
            statement.bindText(6, entity.dzuhur)
            statement.bindText(7, entity.ashar)
            statement.bindText(8, entity.maghrib)
            statement.bindText(9, entity.isya)
          }
        },
        object : EntityDeleteOrUpdateAdapter<PrayerTime>() {
          // Ten placeholders: nine for the SET list and a tenth for the WHERE key. For example,
          // upserting a row whose date "D" already exists makes the insert fail, then sets date =
          // "D" WHERE date = "D", so the key stays the same.
          protected override fun createQuery(): String = "UPDATE `prayer_times` SET `date` = ?,`imsak` = ?,`subuh` = ?,`syuruq` = ?,`dhuha` = ?,`dzuhur` = ?,`ashar` = ?,`maghrib` = ?,`isya` = ? WHERE `date` = ?"

          protected override fun bind(statement: SQLiteStatement, entity: PrayerTime) {
            statement.bindText(1, entity.date)
            statement.bindText(2, entity.imsak)
            statement.bindText(3, entity.subuh)
            statement.bindText(4, entity.syuruq)
            statement.bindText(5, entity.dhuha)
            statement.bindText(6, entity.dzuhur)
            statement.bindText(7, entity.ashar)
            statement.bindText(8, entity.maghrib)
            statement.bindText(9, entity.isya)
            // The WHERE parameter reuses entity.date. A stored row is therefore only found by its
            // own date, and an entity with a new date is inserted as a separate row instead of
            // renaming an old one.
            statement.bindText(10, entity.date)
          }
        }
    )
  }

  /**
   * The arguments false, true ask for a writable connection inside a transaction, so the insert
   * and any update that follows it commit together.
   */
  public override suspend fun upsert(item: PrayerTime): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPrayerTime.upsert(_connection, item)
  }

  /**
   * The whole list is written in one transaction, so an exception on any item rolls back the items
   * already written. An empty list commits with no change.
   */
  public override suspend fun upsertAll(items: List<PrayerTime>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPrayerTime.upsert(_connection, items)
  }

  /**
   * Emits the row for the date or null. It re-runs on every change to prayer_times, including
   * changes to other dates, so collectors can get the same value more than once.
   */
  public override fun observeByDate(date: String): Flow<PrayerTime?> {
    val _sql: String = "SELECT * FROM prayer_times WHERE date = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("prayer_times")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The query has a single placeholder, so the date is only ever bound at index 1.
        _stmt.bindText(_argIndex, date)
        // With SELECT * the column positions are not fixed by the query text. Each index is looked
        // up by name, and the lookup throws if a column is missing.
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfImsak: Int = getColumnIndexOrThrow(_stmt, "imsak")
        val _columnIndexOfSubuh: Int = getColumnIndexOrThrow(_stmt, "subuh")
        val _columnIndexOfSyuruq: Int = getColumnIndexOrThrow(_stmt, "syuruq")
        val _columnIndexOfDhuha: Int = getColumnIndexOrThrow(_stmt, "dhuha")
        val _columnIndexOfDzuhur: Int = getColumnIndexOrThrow(_stmt, "dzuhur")
        val _columnIndexOfAshar: Int = getColumnIndexOrThrow(_stmt, "ashar")
        val _columnIndexOfMaghrib: Int = getColumnIndexOrThrow(_stmt, "maghrib")
        val _columnIndexOfIsya: Int = getColumnIndexOrThrow(_stmt, "isya")
        val _result: PrayerTime?
        if (_stmt.step()) {
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpImsak: String
          _tmpImsak = _stmt.getText(_columnIndexOfImsak)
          val _tmpSubuh: String
          _tmpSubuh = _stmt.getText(_columnIndexOfSubuh)
          val _tmpSyuruq: String
          _tmpSyuruq = _stmt.getText(_columnIndexOfSyuruq)
          val _tmpDhuha: String
          _tmpDhuha = _stmt.getText(_columnIndexOfDhuha)
          val _tmpDzuhur: String
          _tmpDzuhur = _stmt.getText(_columnIndexOfDzuhur)
          val _tmpAshar: String
          _tmpAshar = _stmt.getText(_columnIndexOfAshar)
          val _tmpMaghrib: String
          _tmpMaghrib = _stmt.getText(_columnIndexOfMaghrib)
          val _tmpIsya: String
          _tmpIsya = _stmt.getText(_columnIndexOfIsya)
          _result = PrayerTime(_tmpDate,_tmpImsak,_tmpSubuh,_tmpSyuruq,_tmpDhuha,_tmpDzuhur,_tmpAshar,_tmpMaghrib,_tmpIsya)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or a read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Same lookup and mapping as observeByDate, but it runs once on a read-only connection with no
   * transaction and returns the current row or null.
   */
  public override suspend fun getByDate(date: String): PrayerTime? {
    val _sql: String = "SELECT * FROM prayer_times WHERE date = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfImsak: Int = getColumnIndexOrThrow(_stmt, "imsak")
        val _columnIndexOfSubuh: Int = getColumnIndexOrThrow(_stmt, "subuh")
        val _columnIndexOfSyuruq: Int = getColumnIndexOrThrow(_stmt, "syuruq")
        val _columnIndexOfDhuha: Int = getColumnIndexOrThrow(_stmt, "dhuha")
        val _columnIndexOfDzuhur: Int = getColumnIndexOrThrow(_stmt, "dzuhur")
        val _columnIndexOfAshar: Int = getColumnIndexOrThrow(_stmt, "ashar")
        val _columnIndexOfMaghrib: Int = getColumnIndexOrThrow(_stmt, "maghrib")
        val _columnIndexOfIsya: Int = getColumnIndexOrThrow(_stmt, "isya")
        val _result: PrayerTime?
        if (_stmt.step()) {
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpImsak: String
          _tmpImsak = _stmt.getText(_columnIndexOfImsak)
          val _tmpSubuh: String
          _tmpSubuh = _stmt.getText(_columnIndexOfSubuh)
          val _tmpSyuruq: String
          _tmpSyuruq = _stmt.getText(_columnIndexOfSyuruq)
          val _tmpDhuha: String
          _tmpDhuha = _stmt.getText(_columnIndexOfDhuha)
          val _tmpDzuhur: String
          _tmpDzuhur = _stmt.getText(_columnIndexOfDzuhur)
          val _tmpAshar: String
          _tmpAshar = _stmt.getText(_columnIndexOfAshar)
          val _tmpMaghrib: String
          _tmpMaghrib = _stmt.getText(_columnIndexOfMaghrib)
          val _tmpIsya: String
          _tmpIsya = _stmt.getText(_columnIndexOfIsya)
          _result = PrayerTime(_tmpDate,_tmpImsak,_tmpSubuh,_tmpSyuruq,_tmpDhuha,_tmpDzuhur,_tmpAshar,_tmpMaghrib,_tmpIsya)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the full table as a new list after each change to prayer_times. An empty table emits an
   * empty list, never null.
   */
  public override fun observeAll(): Flow<List<PrayerTime>> {
    // ORDER BY sorts date as text, newest first. For example, "2024-03-10" sorts before
    // "2024-03-09" only because the parts are zero-padded and year-first. Other date spellings
    // would come back out of chronological order.
    val _sql: String =
        "SELECT `prayer_times`.`date` AS `date`, `prayer_times`.`imsak` AS `imsak`, `prayer_times`.`subuh` AS `subuh`, `prayer_times`.`syuruq` AS `syuruq`, `prayer_times`.`dhuha` AS `dhuha`, `prayer_times`.`dzuhur` AS `dzuhur`, `prayer_times`.`ashar` AS `ashar`, `prayer_times`.`maghrib` AS `maghrib`, `prayer_times`.`isya` AS `isya` FROM prayer_times ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("prayer_times")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Fixed positions 0 to 8 work because the SELECT names each column in this order.
        // Reordering or adding columns in the select list means these numbers must change with it.
        val _columnIndexOfDate: Int = 0
        val _columnIndexOfImsak: Int = 1
        val _columnIndexOfSubuh: Int = 2
        val _columnIndexOfSyuruq: Int = 3
        val _columnIndexOfDhuha: Int = 4
        val _columnIndexOfDzuhur: Int = 5
        val _columnIndexOfAshar: Int = 6
        val _columnIndexOfMaghrib: Int = 7
        val _columnIndexOfIsya: Int = 8
        val _result: MutableList<PrayerTime> = mutableListOf()
        // Each successful step yields one row. The loop ends when step returns false, after the
        // last row.
        while (_stmt.step()) {
          val _item: PrayerTime
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpImsak: String
          _tmpImsak = _stmt.getText(_columnIndexOfImsak)
          val _tmpSubuh: String
          _tmpSubuh = _stmt.getText(_columnIndexOfSubuh)
          val _tmpSyuruq: String
          _tmpSyuruq = _stmt.getText(_columnIndexOfSyuruq)
          val _tmpDhuha: String
          _tmpDhuha = _stmt.getText(_columnIndexOfDhuha)
          val _tmpDzuhur: String
          _tmpDzuhur = _stmt.getText(_columnIndexOfDzuhur)
          val _tmpAshar: String
          _tmpAshar = _stmt.getText(_columnIndexOfAshar)
          val _tmpMaghrib: String
          _tmpMaghrib = _stmt.getText(_columnIndexOfMaghrib)
          val _tmpIsya: String
          _tmpIsya = _stmt.getText(_columnIndexOfIsya)
          _item = PrayerTime(_tmpDate,_tmpImsak,_tmpSubuh,_tmpSyuruq,_tmpDhuha,_tmpDzuhur,_tmpAshar,_tmpMaghrib,_tmpIsya)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read-only snapshot sorted by date ascending, oldest first. This is the reverse of
   * observeAll, so the two lists are not interchangeable for index-based use.
   */
  public override suspend fun getAll(): List<PrayerTime> {
    val _sql: String =
        "SELECT `prayer_times`.`date` AS `date`, `prayer_times`.`imsak` AS `imsak`, `prayer_times`.`subuh` AS `subuh`, `prayer_times`.`syuruq` AS `syuruq`, `prayer_times`.`dhuha` AS `dhuha`, `prayer_times`.`dzuhur` AS `dzuhur`, `prayer_times`.`ashar` AS `ashar`, `prayer_times`.`maghrib` AS `maghrib`, `prayer_times`.`isya` AS `isya` FROM prayer_times ORDER BY date ASC"
    // The arguments true, false request a read-only connection with no transaction, which is
    // enough for a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = 0
        val _columnIndexOfImsak: Int = 1
        val _columnIndexOfSubuh: Int = 2
        val _columnIndexOfSyuruq: Int = 3
        val _columnIndexOfDhuha: Int = 4
        val _columnIndexOfDzuhur: Int = 5
        val _columnIndexOfAshar: Int = 6
        val _columnIndexOfMaghrib: Int = 7
        val _columnIndexOfIsya: Int = 8
        val _result: MutableList<PrayerTime> = mutableListOf()
        while (_stmt.step()) {
          val _item: PrayerTime
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpImsak: String
          _tmpImsak = _stmt.getText(_columnIndexOfImsak)
          val _tmpSubuh: String
          _tmpSubuh = _stmt.getText(_columnIndexOfSubuh)
          val _tmpSyuruq: String
          _tmpSyuruq = _stmt.getText(_columnIndexOfSyuruq)
          val _tmpDhuha: String
          _tmpDhuha = _stmt.getText(_columnIndexOfDhuha)
          val _tmpDzuhur: String
          _tmpDzuhur = _stmt.getText(_columnIndexOfDzuhur)
          val _tmpAshar: String
          _tmpAshar = _stmt.getText(_columnIndexOfAshar)
          val _tmpMaghrib: String
          _tmpMaghrib = _stmt.getText(_columnIndexOfMaghrib)
          val _tmpIsya: String
          _tmpIsya = _stmt.getText(_columnIndexOfIsya)
          _item = PrayerTime(_tmpDate,_tmpImsak,_tmpSubuh,_tmpSyuruq,_tmpDhuha,_tmpDzuhur,_tmpAshar,_tmpMaghrib,_tmpIsya)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row inside a write transaction. Active observeByDate Flows then emit null and
   * observeAll Flows emit an empty list.
   */
  public override suspend fun clear() {
    val _sql: String = "DELETE FROM prayer_times"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE. Its boolean result is ignored because the statement returns no
        // rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column is read and written as plain text through bindText
     * and getText, so no type converter is involved.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
