/*
 * Rewrites the iqomah_settings row that matches the object's id. It binds the same seven values as
 * the insert adapter at indices 1 to 7, then the id again at 8 for the WHERE clause.
 */
package com.galdadex.offline.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.galdadex.offline.data.model.IqomahSetting

public class IqomahSettingUpdateAdapter : EntityDeleteOrUpdateAdapter<IqomahSetting>() {
  protected override fun createQuery(): String =
      "UPDATE `iqomah_settings` SET `id` = ?,`subuh` = ?,`dzuhur` = ?,`ashar` = ?,`maghrib` = ?,`isya` = ?,`jumat` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: IqomahSetting) {
    statement.bindText(1, entity.id)
    statement.bindLong(2, entity.subuh.toLong())
    statement.bindLong(3, entity.dzuhur.toLong())
    statement.bindLong(4, entity.ashar.toLong())
    statement.bindLong(5, entity.maghrib.toLong())
    statement.bindLong(6, entity.isya.toLong())
    statement.bindLong(7, entity.jumat.toLong())
    // Index 8 is the WHERE key. An id with no matching row leaves the table unchanged without
    // error.
    statement.bindText(8, entity.id)
  }
}
