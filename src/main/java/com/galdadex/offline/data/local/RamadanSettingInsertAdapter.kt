/*
 * Inserts one RamadanSetting as a new ramadan_settings row through Room's insert-adapter base,
 * which prepares createQuery's SQL and then calls bind. The query names 23 columns, and bind fills
 * placeholders 1 to 23 in exactly that order. Adding or moving a column therefore needs matching
 * edits in both methods.
 */
package com.galdadex.offline.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.galdadex.offline.data.model.RamadanSetting

public class RamadanSettingInsertAdapter :
    EntityInsertAdapter<RamadanSetting>() {
  /**
   * There is no conflict clause, so a constraint clash fails the insert rather than replacing the
   * row.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `ramadan_settings` (`id`,`enabled`,`ramadanTitle`,`runningText`,`showImsakHighlight`,`showIftarCountdown`,`tarawihEnabled`,`tarawihTime`,`tarawihImam`,`tarawihLocation`,`kultumEnabled`,`kultumTime`,`kultumSpeaker`,`kultumTheme`,`zakatEnabled`,`zakatFitrahText`,`zakatRiceKg`,`zakatMoneyAmount`,`imsakAlarmEnabled`,`imsakAlarmBeforeMinutes`,`sahurAnnouncementEnabled`,`sahurAnnouncementText`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Each Boolean flag becomes 1 or 0. Int values such as imsakAlarmBeforeMinutes are widened to
   * Long without change.
   */
  protected override fun bind(statement: SQLiteStatement, entity: RamadanSetting) {
    statement.bindText(1, entity.id)
    val _tmp: Int = if (entity.enabled) 1 else 0
    statement.bindLong(2, _tmp.toLong())
    statement.bindText(3, entity.ramadanTitle)
    statement.bindText(4, entity.runningText)
    val _tmp_1: Int = if (entity.showImsakHighlight) 1 else 0
    statement.bindLong(5, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.showIftarCountdown) 1 else 0
    statement.bindLong(6, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.tarawihEnabled) 1 else 0
    statement.bindLong(7, _tmp_3.toLong())
    statement.bindText(8, entity.tarawihTime)
    statement.bindText(9, entity.tarawihImam)
    statement.bindText(10, entity.tarawihLocation)
    val _tmp_4: Int = if (entity.kultumEnabled) 1 else 0
    statement.bindLong(11, _tmp_4.toLong())
    statement.bindText(12, entity.kultumTime)
    statement.bindText(13, entity.kultumSpeaker)
    statement.bindText(14, entity.kultumTheme)
    val _tmp_5: Int = if (entity.zakatEnabled) 1 else 0
    statement.bindLong(15, _tmp_5.toLong())
    statement.bindText(16, entity.zakatFitrahText)
    // zakatRiceKg is bound as a double directly, and it is the only floating-point value in this
    // row.
    statement.bindDouble(17, entity.zakatRiceKg)
    // zakatMoneyAmount goes through toLong, so it is stored as an integer value.
    statement.bindLong(18, entity.zakatMoneyAmount.toLong())
    val _tmp_6: Int = if (entity.imsakAlarmEnabled) 1 else 0
    statement.bindLong(19, _tmp_6.toLong())
    statement.bindLong(20, entity.imsakAlarmBeforeMinutes.toLong())
    val _tmp_7: Int = if (entity.sahurAnnouncementEnabled) 1 else 0
    statement.bindLong(21, _tmp_7.toLong())
    statement.bindText(22, entity.sahurAnnouncementText)
    // updatedAt is already a Long and is bound as it is.
    statement.bindLong(23, entity.updatedAt)
  }
}
