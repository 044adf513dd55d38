/*
 * Writes one AppSettings object as a new row of the app_settings table. Room's insert-adapter base
 * prepares the SQL from createQuery, then calls bind to fill the placeholders before it executes.
 * The two methods share one contract: the Nth column listed in the query receives the value bound
 * at index N. So the 32 columns and the 32 bind calls must stay in the same order.
 */
package com.galdadex.offline.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.galdadex.offline.data.model.AppSettings

public class AppSettingsInsertAdapter : EntityInsertAdapter<AppSettings>() {
  /**
   * This is a plain INSERT with no conflict clause, so a constraint clash such as a repeated key
   * makes the statement fail instead of replacing the existing row.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `app_settings` (`id`,`theme`,`orientation`,`hijriOffset`,`calculationMethod`,`madhab`,`autoStart`,`keepScreenOn`,`prayerApiEnabled`,`prayerApiBaseUrl`,`prayerApiCityId`,`prayerApiCityName`,`autoSyncPrayer`,`syncEveryHours`,`lastPrayerSyncAt`,`offsetImsak`,`offsetSubuh`,`offsetSyuruq`,`offsetDhuha`,`offsetDzuhur`,`offsetAshar`,`offsetMaghrib`,`offsetIsya`,`audioEnabled`,`audioVolume`,`audioSubuhEnabled`,`audioDzuhurEnabled`,`audioAsharEnabled`,`audioMaghribEnabled`,`audioIsyaEnabled`,`audioIqomahEnabled`,`audioMurottalEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Indices are 1-based and follow the column list. For example, prayerApiBaseUrl is the tenth
   * column, so it is bound at 10. Adding a column means editing both the query and every later
   * index here.
   */
  protected override fun bind(statement: SQLiteStatement, entity: AppSettings) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.theme)
    statement.bindText(3, entity.orientation)
    // Int settings are widened with toLong because the statement binds 64-bit integers; the value
    // itself is unchanged.
    statement.bindLong(4, entity.hijriOffset.toLong())
    statement.bindText(5, entity.calculationMethod)
    statement.bindText(6, entity.madhab)
    // Booleans are stored as integers, with true written as 1 and false as 0.
    val _tmp: Int = if (entity.autoStart) 1 else 0
    statement.bindLong(7, _tmp.toLong())
    val _tmp_1: Int = if (entity.keepScreenOn) 1 else 0
    statement.bindLong(8, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.prayerApiEnabled) 1 else 0
    statement.bindLong(9, _tmp_2.toLong())
    statement.bindText(10, entity.prayerApiBaseUrl)
    statement.bindText(11, entity.prayerApiCityId)
    statement.bindText(12, entity.prayerApiCityName)
    val _tmp_3: Int = if (entity.autoSyncPrayer) 1 else 0
    statement.bindLong(13, _tmp_3.toLong())
    statement.bindLong(14, entity.syncEveryHours.toLong())
    // lastPrayerSyncAt is already a Long, so it is bound without conversion.
    statement.bindLong(15, entity.lastPrayerSyncAt)
    statement.bindLong(16, entity.offsetImsak.toLong())
    statement.bindLong(17, entity.offsetSubuh.toLong())
    statement.bindLong(18, entity.offsetSyuruq.toLong())
    statement.bindLong(19, entity.offsetDhuha.toLong())
    statement.bindLong(20, entity.offsetDzuhur.toLong())
    statement.bindLong(21, entity.offsetAshar.toLong())
    statement.bindLong(22, entity.offsetMaghrib.toLong())
    statement.bindLong(23, entity.offsetIsya.toLong())
    val _tmp_4: Int = if (entity.audioEnabled) 1 else 0
    statement.bindLong(24, _tmp_4.toLong())
    // audioVolume is widened to a double for binding; it is the only floating-point column in this
    // table.
    statement.bindDouble(25, entity.audioVolume.toDouble())
    val _tmp_5: Int = if (entity.audioSubuhEnabled) 1 else 0
    statement.bindLong(26, _tmp_5.toLong())
    val _tmp_6: Int = if (entity.audioDzuhurEnabled) 1 else 0
    statement.bindLong(27, _tmp_6.toLong())
    val _tmp_7: Int = if (entity.audioAsharEnabled) 1 else 0
    statement.bindLong(28, _tmp_7.toLong())
    val _tmp_8: Int = if (entity.audioMaghribEnabled) 1 else 0
    statement.bindLong(29, _tmp_8.toLong())
    val _tmp_9: Int = if (entity.audioIsyaEnabled) 1 else 0
    statement.bindLong(30, _tmp_9.toLong())
    val _tmp_10: Int = if (entity.audioIqomahEnabled) 1 else 0
    statement.bindLong(31, _tmp_10.toLong())
    val _tmp_11: Int = if (entity.audioMurottalEnabled) 1 else 0
    statement.bindLong(32, _tmp_11.toLong())
  }
}
