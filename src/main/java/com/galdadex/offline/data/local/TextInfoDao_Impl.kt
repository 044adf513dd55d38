/*
 * Implements TextInfoDao over a RoomDatabase, mapping the running_texts, cash_infos and
 * announcements tables to the RunningText, CashInfo and Announcement models. Writes use upsert
 * adapters built once in init, or plain DELETE statements, and each runs through performSuspending
 * inside a write transaction. Single-row reads bind an id into a LIMIT 1 query and return null
 * when no row matches. The observe methods wrap the same kind of query in createFlow, so it is run
 * again and emits again whenever its table is written. Every read prepares a statement on the
 * given connection, maps columns to constructor arguments and closes the statement in a finally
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
import com.galdadex.offline.data.model.Announcement
import com.galdadex.offline.data.model.CashInfo
import com.galdadex.offline.data.model.RunningText
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds the database and one upsert adapter per entity. The adapters carry only SQL text and
 * binding logic, and the connection is passed in on each upsert, so the same instances are reused
 * across calls.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "DoubleMutabilityForCollection", "KotlinRedundantDiagnosticSuppress", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class TextInfoDao_Impl(
  __db: RoomDatabase,
) : TextInfoDao {
  /**
   * The database whose connections, transactions and table change tracking every method below goes
   * through.
   */
  private val __db: RoomDatabase

  /**
   * Upsert for running_texts. The INSERT is tried first and, if it fails on a unique-constraint
   * conflict, the UPDATE keyed on id runs instead, so an existing row is rewritten column by
   * column rather than deleted and inserted again.
   */
  private val __runningTextUpsertAdapter: EntityUpsertAdapter<RunningText>
  private val __cashInfoUpsertAdapter: EntityUpsertAdapter<CashInfo>
  private val __announcementUpsertAdapter: EntityUpsertAdapter<Announcement>
  init {
    this.__db = __db
    // Each adapter pairs an insert object with an update object; both bind the same entity fields
    // in the same column order.
    this.__runningTextUpsertAdapter = EntityUpsertAdapter<RunningText>(object : EntityInsertAdapter<RunningText>() {
      // A plain INSERT with no conflict clause, so an id that already exists makes it throw, and
      // that is what triggers the update fallback.
      protected override fun createQuery(): String = "INSERT INTO `running_texts` (`id`,`text`,`enabled`,`speed`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RunningText) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.text)
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The read paths below
        // turn any nonzero value back into true.
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.speed.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<RunningText>() {
      // The id is set to its own value and is also the WHERE key, so an update never moves a row
      // to a different id.
      protected override fun createQuery(): String = "UPDATE `running_texts` SET `id` = ?,`text` = ?,`enabled` = ?,`speed` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RunningText) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.text)
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        statement.bindLong(4, entity.speed.toLong())
        // The fifth placeholder is the WHERE id, bound after the four SET values to match their
        // order in the SQL text.
        statement.bindText(5, entity.id)
      }
    })
    // The same insert-then-update pairing for cash_infos, with amount kept as a 64-bit integer
    // throughout.
    this.__cashInfoUpsertAdapter = EntityUpsertAdapter<CashInfo>(object : EntityInsertAdapter<CashInfo>() {
      protected override fun createQuery(): String = "INSERT INTO `cash_infos` (`id`,`label`,`amount`,`enabled`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CashInfo) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.label)
        // amount is already a Long, so it is bound as it is, while speed above is widened from
        // Int.
        statement.bindLong(3, entity.amount)
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<CashInfo>() {
      protected override fun createQuery(): String = "UPDATE `cash_infos` SET `id` = ?,`label` = ?,`amount` = ?,`enabled` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CashInfo) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.label)
        statement.bindLong(3, entity.amount)
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindText(5, entity.id)
      }
    })
    // The announcement adapter binds startDate and endDate as text, so they are stored and later
    // compared as strings.
    this.__announcementUpsertAdapter = EntityUpsertAdapter<Announcement>(object : EntityInsertAdapter<Announcement>() {
      protected override fun createQuery(): String = "INSERT INTO `announcements` (`id`,`title`,`body`,`enabled`,`startDate`,`endDate`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Announcement) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.body)
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindText(5, entity.startDate)
        statement.bindText(6, entity.endDate)
      }
    }, object : EntityDeleteOrUpdateAdapter<Announcement>() {
      protected override fun createQuery(): String = "UPDATE `announcements` SET `id` = ?,`title` = ?,`body` = ?,`enabled` = ?,`startDate` = ?,`endDate` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Announcement) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.body)
        val _tmp: Int = if (entity.enabled) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        statement.bindText(5, entity.startDate)
        statement.bindText(6, entity.endDate)
        // The seventh placeholder is the WHERE id, following the six SET values.
        statement.bindText(7, entity.id)
      }
    })
  }

  public override suspend fun upsertRunningText(item: RunningText) {
    // The flags are read-only false and in-transaction true. The insert and any fallback update
    // therefore run on a writer connection inside one transaction, and an exception from either
    // propagates and rolls the transaction back.
    return performSuspending(__db, false, true) { _connection ->
      __runningTextUpsertAdapter.upsert(_connection, item)
    }
  }

  public override suspend fun upsertCashInfo(item: CashInfo) {
    return performSuspending(__db, false, true) { _connection ->
      __cashInfoUpsertAdapter.upsert(_connection, item)
    }
  }

  public override suspend fun upsertAnnouncement(item: Announcement) {
    return performSuspending(__db, false, true) { _connection ->
      __announcementUpsertAdapter.upsert(_connection, item)
    }
  }

  /**
   * The adapter upserts each item in list order within a single transaction. If one item throws,
   * none of the list is kept; an empty list writes nothing.
   */
  public override suspend fun upsertAnnouncements(items: List<Announcement>) {
    return performSuspending(__db, false, true) { _connection ->
      __announcementUpsertAdapter.upsert(_connection, items)
    }
  }

  /**
   * Returns a Flow that runs the query when collected and again after any write to running_texts.
   * It emits null while no row has the given id, and writes to other tables do not trigger it.
   */
  public override fun observeRunningTextById(id: String): Flow<RunningText?> {
    val _sql: String = "SELECT * FROM running_texts WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("running_texts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when column lookup or reading throws, so a
      // failed query never leaves a prepared statement open.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 1
        // Columns are looked up by name because SELECT * returns them in the table's declared
        // order. A missing column throws here instead of being read into the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _result: RunningText?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          // For example, a stored enabled value of 1 gives true, and 0 gives false.
          _tmpEnabled = _tmp != 0
          val _tmpSpeed: Int
          // speed is read as a Long and narrowed to Int to match the model field.
          _tmpSpeed = _stmt.getLong(_columnIndexOfSpeed).toInt()
          _result = RunningText(id = _tmpId, text = _tmpText, enabled = _tmpEnabled, speed = _tmpSpeed)
        } else {
          _result = null
        }
        // Because of LIMIT 1, step() can return true at most once, so only the first matching row
        // is ever mapped.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getRunningTextById(id: String): RunningText? {
    val _sql: String = "SELECT * FROM running_texts WHERE id = ? LIMIT 1"
    // The flags are read-only true and in-transaction false, so this one-shot lookup can use a
    // reader connection. Its result is returned once and is not observed.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 1
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfSpeed: Int = getColumnIndexOrThrow(_stmt, "speed")
        val _result: RunningText?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpSpeed: Int
          _tmpSpeed = _stmt.getLong(_columnIndexOfSpeed).toInt()
          _result = RunningText(id = _tmpId, text = _tmpText, enabled = _tmpEnabled, speed = _tmpSpeed)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeCashInfoById(id: String): Flow<CashInfo?> {
    val _sql: String = "SELECT * FROM cash_infos WHERE id = ? LIMIT 1"
    // Runs again after any write to cash_infos, including writes to rows with other ids, so the
    // same value may be emitted more than once.
    return createFlow(__db, false, arrayOf("cash_infos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 1
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _result: CashInfo?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpAmount: Long
          // amount is read directly as a Long, matching how it was bound on write.
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          _result = CashInfo(id = _tmpId, label = _tmpLabel, amount = _tmpAmount, enabled = _tmpEnabled)
        } else {
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getCashInfoById(id: String): CashInfo? {
    val _sql: String = "SELECT * FROM cash_infos WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 1
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _result: CashInfo?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpAmount: Long
          _tmpAmount = _stmt.getLong(_columnIndexOfAmount)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          _result = CashInfo(id = _tmpId, label = _tmpLabel, amount = _tmpAmount, enabled = _tmpEnabled)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeActiveAnnouncements(): Flow<List<Announcement>> {
    // The projection names each column, so their positions are fixed and the indexes below can be
    // constants. enabled = 1 matches only rows stored as exactly 1, which is the value the
    // adapters here write for true.
    val _sql: String = "SELECT `announcements`.`id` AS `id`, `announcements`.`title` AS `title`, `announcements`.`body` AS `body`, `announcements`.`enabled` AS `enabled`, `announcements`.`startDate` AS `startDate`, `announcements`.`endDate` AS `endDate` FROM announcements WHERE enabled = 1 ORDER BY startDate ASC"
    return createFlow(__db, false, arrayOf("announcements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // These positions must stay in step with the SELECT list. If the projection is reordered
        // without changing them, columns are read into the wrong fields.
        val _columnIndexOfId: Int = 0
        val _columnIndexOfTitle: Int = 1
        val _columnIndexOfBody: Int = 2
        val _columnIndexOfEnabled: Int = 3
        val _columnIndexOfStartDate: Int = 4
        val _columnIndexOfEndDate: Int = 5
        // The list starts empty, so when there are no enabled rows the Flow emits an empty list,
        // not null.
        val _result: MutableList<Announcement> = mutableListOf()
        // Rows are appended in the order the ORDER BY returns them, and every row of the result is
        // read.
        while (_stmt.step()) {
          val _item: Announcement
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          _item = Announcement(id = _tmpId, title = _tmpTitle, body = _tmpBody, enabled = _tmpEnabled, startDate = _tmpStartDate, endDate = _tmpEndDate)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAllAnnouncements(): Flow<List<Announcement>> {
    // This uses the same projection as the active query but without the enabled filter, so
    // disabled announcements are included. startDate is text, so ORDER BY compares strings
    // character by character; for example, "9" sorts after "10".
    val _sql: String = "SELECT `announcements`.`id` AS `id`, `announcements`.`title` AS `title`, `announcements`.`body` AS `body`, `announcements`.`enabled` AS `enabled`, `announcements`.`startDate` AS `startDate`, `announcements`.`endDate` AS `endDate` FROM announcements ORDER BY startDate ASC"
    return createFlow(__db, false, arrayOf("announcements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = 0
        val _columnIndexOfTitle: Int = 1
        val _columnIndexOfBody: Int = 2
        val _columnIndexOfEnabled: Int = 3
        val _columnIndexOfStartDate: Int = 4
        val _columnIndexOfEndDate: Int = 5
        val _result: MutableList<Announcement> = mutableListOf()
        // Every row is mapped, so the emitted list holds all announcements and is re-emitted after
        // each write to the table.
        while (_stmt.step()) {
          val _item: Announcement
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          _item = Announcement(id = _tmpId, title = _tmpTitle, body = _tmpBody, enabled = _tmpEnabled, startDate = _tmpStartDate, endDate = _tmpEndDate)
          _result.add(_item)
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAnnouncementById(id: String): Announcement? {
    val _sql: String = "SELECT * FROM announcements WHERE id = ? LIMIT 1"
    // This is a one-shot read like the other getters. Columns are looked up by name because the
    // query uses SELECT *.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 1
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
        val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
        val _columnIndexOfStartDate: Int = getColumnIndexOrThrow(_stmt, "startDate")
        val _columnIndexOfEndDate: Int = getColumnIndexOrThrow(_stmt, "endDate")
        val _result: Announcement?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpBody: String
          _tmpBody = _stmt.getText(_columnIndexOfBody)
          val _tmpEnabled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpStartDate: String
          _tmpStartDate = _stmt.getText(_columnIndexOfStartDate)
          val _tmpEndDate: String
          _tmpEndDate = _stmt.getText(_columnIndexOfEndDate)
          _result = Announcement(id = _tmpId, title = _tmpTitle, body = _tmpBody, enabled = _tmpEnabled, startDate = _tmpStartDate, endDate = _tmpEndDate)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAnnouncementById(id: String) {
    val _sql: String = "DELETE FROM announcements WHERE id = ?"
    // Binds the id and runs the DELETE once inside a write transaction. If no row has that id,
    // nothing changes and no error is raised.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // step() executes the statement; its result is ignored because a DELETE returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAnnouncements() {
    val _sql: String = "DELETE FROM announcements"
    // Removes every announcement in one statement. Flows observing the announcements table then
    // run again and emit empty lists.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to String, Long, Int or Boolean, so
     * no type converter classes are required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
