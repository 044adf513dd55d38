/*
 * Inserts one FridaySetting as a new friday_settings row. createQuery supplies an INSERT with
 * eleven placeholders, and bind fills them in the listed column order. Along the way it turns the
 * two Boolean flags into 1 or 0 and widens the Int minute counts to Long.
 */
package com.galdadex.offline.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.galdadex.offline.data.model.FridaySetting

public class FridaySettingInsertAdapter : EntityInsertAdapter<FridaySetting>() {
  protected override fun createQuery(): String =
      "INSERT INTO `friday_settings` (`id`,`enabled`,`khatibName`,`imamName`,`khutbahTheme`,`khutbahTime`,`specialRunningText`,`showFridayScreen`,`alertBeforeMinutes`,`screenAfterStartMinutes`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Order matters: showFridayScreen is the eighth column, so it is bound at index 8. updatedAt is
   * already a Long and is bound as it is.
   */
  protected override fun bind(statement: SQLiteStatement, entity: FridaySetting) {
    statement.bindText(1, entity.id)
    val _tmp: Int = if (entity.enabled) 1 else 0
    statement.bindLong(2, _tmp.toLong())
    statement.bindText(3, entity.khatibName)
    statement.bindText(4, entity.imamName)
    statement.bindText(5, entity.khutbahTheme)
    statement.bindText(6, entity.khutbahTime)
    statement.bindText(7, entity.specialRunningText)
    val _tmp_1: Int = if (entity.showFridayScreen) 1 else 0
    statement.bindLong(8, _tmp_1.toLong())
    statement.bindLong(9, entity.alertBeforeMinutes.toLong())
    statement.bindLong(10, entity.screenAfterStartMinutes.toLong())
    statement.bindLong(11, entity.updatedAt)
  }
}
