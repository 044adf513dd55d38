/*
 * Stores and loads the settings rows of five SQLite tables through Room: ramadan_settings,
 * friday_settings, app_settings, media_folders and iqomah_settings. At construction it builds one
 * upsert adapter per table, pairing a plain INSERT with an UPDATE keyed on `id`. The suspend
 * upsert methods run those adapters inside a write transaction. Reads prepare a SELECT limited to
 * one row, copy its columns into the model's constructor, and return null when no row matches. The
 * observe methods wrap the same mapping in a Flow that Room runs again after the named table
 * changes, so writes made through the upsert methods reach collectors without any extra call.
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
import com.galdadex.offline.data.model.AppSettings
import com.galdadex.offline.data.model.FridaySetting
import com.galdadex.offline.data.model.IqomahSetting
import com.galdadex.offline.data.model.MediaFolder
import com.galdadex.offline.data.model.RamadanSetting
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements SettingsDao over one RoomDatabase. The suppressions cover the unchecked casts and the
 * underscore-prefixed local names used throughout. Every field is a val set in init and only read
 * afterwards. Connection choice and transactions are left to performSuspending and createFlow.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
internal class SettingsDao_Impl(
  __db: RoomDatabase,
) : SettingsDao {
  /**
   * The database that every query and adapter runs against. It goes to performSuspending for
   * one-shot work and to createFlow for observed queries, and Room picks the connection from it in
   * both cases.
   */
  private val __db: RoomDatabase

  /**
   * Writes RamadanSetting rows. Its insert half binds 23 values. Its update half binds 24, and the
   * extra value is the id for the WHERE clause.
   */
  private val __upsertAdapterOfRamadanSetting: EntityUpsertAdapter<RamadanSetting>

  /**
   * Writes FridaySetting rows with 11 columns. Its update statement takes a 12th parameter for the
   * WHERE id.
   */
  private val __upsertAdapterOfFridaySetting: EntityUpsertAdapter<FridaySetting>

  /**
   * Writes AppSettings rows. At 32 columns this is the widest table here, and its update statement
   * takes a 33rd parameter for the key.
   */
  private val __upsertAdapterOfAppSettings: EntityUpsertAdapter<AppSettings>

  /**
   * Writes MediaFolder rows. All five columns of this table are bound as text.
   */
  private val __upsertAdapterOfMediaFolder: EntityUpsertAdapter<MediaFolder>

  /**
   * Writes IqomahSetting rows, which hold a text id and six integer columns.
   */
  private val __upsertAdapterOfIqomahSetting: EntityUpsertAdapter<IqomahSetting>
  /**
   * The constructor parameter has the same name as the field, so the assignment must go through
   * `this.`. All adapters are built here, before any DAO method can run, and the upsert methods
   * reuse them on every call instead of building new ones.
   */
  init {
    this.__db = __db
    // Room's upsert adapter runs the insert half first. If that fails with a primary-key or unique
    // conflict, it runs the update half instead. This lets a caller save a RamadanSetting without
    // first checking whether the row exists. Example: the first save of id "default" inserts a new
    // row; a second save of "default" hits the conflict and becomes an UPDATE of that same row.
    this.__upsertAdapterOfRamadanSetting = EntityUpsertAdapter<RamadanSetting>(object : EntityInsertAdapter<RamadanSetting>() {
      // This is a plain INSERT with no OR REPLACE clause, so a duplicate id raises a constraint
      // error instead of replacing the row. That error is what makes the upsert adapter switch to
      // the update statement. The column order in this list fixes the 1-based parameter positions
      // that bind fills below.
      protected override fun createQuery(): String = "INSERT INTO `ramadan_settings` (`id`,`enabled`,`ramadanTitle`,`runningText`,`showImsakHighlight`,`showIftarCountdown`,`tarawihEnabled`,`tarawihTime`,`tarawihImam`,`tarawihLocation`,`kultumEnabled`,`kultumTime`,`kultumSpeaker`,`kultumTheme`,`zakatEnabled`,`zakatFitrahText`,`zakatRiceKg`,`zakatMoneyAmount`,`imsakAlarmEnabled`,`imsakAlarmBeforeMinutes`,`sahurAnnouncementEnabled`,`sahurAnnouncementText`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameter positions count from 1 and must follow the column list in createQuery exactly.
      // If a column is added to the entity, both the SQL and these calls have to be extended in
      // the same order, or values will be written into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: RamadanSetting) {
        statement.bindText(1, entity.id)
        // SQLite has no boolean type, so each flag is stored as the integer 1 or 0. The readers
        // further down turn it back into a Boolean with `!= 0`.
        val _tmp = if (entity.enabled) 1L else 0L
        statement.bindLong(2, _tmp)
        statement.bindText(3, entity.ramadanTitle)
        statement.bindText(4, entity.runningText)
        val _tmp_1 = if (entity.showImsakHighlight) 1L else 0L
        statement.bindLong(5, _tmp_1)
        val _tmp_2 = if (entity.showIftarCountdown) 1L else 0L
        statement.bindLong(6, _tmp_2)
        val _tmp_3 = if (entity.tarawihEnabled) 1L else 0L
        statement.bindLong(7, _tmp_3)
        statement.bindText(8, entity.tarawihTime)
        statement.bindText(9, entity.tarawihImam)
        statement.bindText(10, entity.tarawihLocation)
        val _tmp_4 = if (entity.kultumEnabled) 1L else 0L
        statement.bindLong(11, _tmp_4)
        statement.bindText(12, entity.kultumTime)
        statement.bindText(13, entity.kultumSpeaker)
        statement.bindText(14, entity.kultumTheme)
        val _tmp_5 = if (entity.zakatEnabled) 1L else 0L
        statement.bindLong(15, _tmp_5)
        statement.bindText(16, entity.zakatFitrahText)
        // Bound as a REAL, so a fractional amount such as 2.5 keeps its fraction when read back
        // with getDouble.
        statement.bindDouble(17, entity.zakatRiceKg)
        // Already a Long, so it binds directly with no widening, unlike the Int fields.
        statement.bindLong(18, entity.zakatMoneyAmount)
        val _tmp_6 = if (entity.imsakAlarmEnabled) 1L else 0L
        statement.bindLong(19, _tmp_6)
        // The Int is widened to Long for binding, and the reader narrows it back with toInt(). Any
        // value within Int range makes the round trip unchanged, e.g. 15 binds as 15L and reads
        // back as 15.
        statement.bindLong(20, entity.imsakAlarmBeforeMinutes.toLong())
        val _tmp_7 = if (entity.sahurAnnouncementEnabled) 1L else 0L
        statement.bindLong(21, _tmp_7)
        statement.bindText(22, entity.sahurAnnouncementText)
        // The timestamp written is whatever the entity carries. Nothing in this adapter refreshes
        // it on save, so a caller that wants a new value must set it before upserting.
        statement.bindLong(23, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<RamadanSetting>() {
      // The SET list writes id with the same value the WHERE clause matches on, so the key stays
      // as it was. If no row has that id, the statement changes nothing and raises no error.
      protected override fun createQuery(): String = "UPDATE `ramadan_settings` SET `id` = ?,`enabled` = ?,`ramadanTitle` = ?,`runningText` = ?,`showImsakHighlight` = ?,`showIftarCountdown` = ?,`tarawihEnabled` = ?,`tarawihTime` = ?,`tarawihImam` = ?,`tarawihLocation` = ?,`kultumEnabled` = ?,`kultumTime` = ?,`kultumSpeaker` = ?,`kultumTheme` = ?,`zakatEnabled` = ?,`zakatFitrahText` = ?,`zakatRiceKg` = ?,`zakatMoneyAmount` = ?,`imsakAlarmEnabled` = ?,`imsakAlarmBeforeMinutes` = ?,`sahurAnnouncementEnabled` = ?,`sahurAnnouncementText` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RamadanSetting) {
        statement.bindText(1, entity.id)
        val _tmp = if (entity.enabled) 1L else 0L
        statement.bindLong(2, _tmp)
        statement.bindText(3, entity.ramadanTitle)
        statement.bindText(4, entity.runningText)
        val _tmp_1 = if (entity.showImsakHighlight) 1L else 0L
        statement.bindLong(5, _tmp_1)
        val _tmp_2 = if (entity.showIftarCountdown) 1L else 0L
        statement.bindLong(6, _tmp_2)
        val _tmp_3 = if (entity.tarawihEnabled) 1L else 0L
        statement.bindLong(7, _tmp_3)
        statement.bindText(8, entity.tarawihTime)
        statement.bindText(9, entity.tarawihImam)
        statement.bindText(10, entity.tarawihLocation)
        val _tmp_4 = if (entity.kultumEnabled) 1L else 0L
        statement.bindLong(11, _tmp_4)
        statement.bindText(12, entity.kultumTime)
        statement.bindText(13, entity.kultumSpeaker)
        statement.bindText(14, entity.kultumTheme)
        val _tmp_5 = if (entity.zakatEnabled) 1L else 0L
        statement.bindLong(15, _tmp_5)
        statement.bindText(16, entity.zakatFitrahText)
        statement.bindDouble(17, entity.zakatRiceKg)
        statement.bindLong(18, entity.zakatMoneyAmount)
        val _tmp_6 = if (entity.imsakAlarmEnabled) 1L else 0L
        statement.bindLong(19, _tmp_6)
        statement.bindLong(20, entity.imsakAlarmBeforeMinutes.toLong())
        val _tmp_7 = if (entity.sahurAnnouncementEnabled) 1L else 0L
        statement.bindLong(21, _tmp_7)
        statement.bindText(22, entity.sahurAnnouncementText)
        statement.bindLong(23, entity.updatedAt)
        // The id is bound a second time, now for the WHERE clause, at position 24, one past the 23
        // SET values. An unbound parameter is NULL in SQLite, and `id = NULL` matches no row, so
        // leaving this out would make every update a no-op.
        statement.bindText(24, entity.id)
      }
    })
    // FridaySetting uses the same insert-then-update pairing, keyed on its id.
    this.__upsertAdapterOfFridaySetting = EntityUpsertAdapter<FridaySetting>(object : EntityInsertAdapter<FridaySetting>() {
      // Eleven placeholders in column order. The two minute counts come after the showFridayScreen
      // flag, at positions 9 and 10, and updatedAt is last at 11.
      protected override fun createQuery(): String = "INSERT INTO `friday_settings` (`id`,`enabled`,`khatibName`,`imamName`,`khutbahTheme`,`khutbahTime`,`specialRunningText`,`showFridayScreen`,`alertBeforeMinutes`,`screenAfterStartMinutes`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FridaySetting) {
        statement.bindText(1, entity.id)
        val _tmp = if (entity.enabled) 1L else 0L
        statement.bindLong(2, _tmp)
        statement.bindText(3, entity.khatibName)
        statement.bindText(4, entity.imamName)
        statement.bindText(5, entity.khutbahTheme)
        statement.bindText(6, entity.khutbahTime)
        statement.bindText(7, entity.specialRunningText)
        // showFridayScreen is the second flag, at position 8. It is encoded as 1 or 0, like
        // enabled at position 2.
        val _tmp_1 = if (entity.showFridayScreen) 1L else 0L
        statement.bindLong(8, _tmp_1)
        // Both minute counts are Ints widened to Long. The reader narrows them back, so 10 goes in
        // as 10L and comes out as 10.
        statement.bindLong(9, entity.alertBeforeMinutes.toLong())
        statement.bindLong(10, entity.screenAfterStartMinutes.toLong())
        statement.bindLong(11, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<FridaySetting>() {
      // Twelve parameters: eleven SET values in column order, then the key for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `friday_settings` SET `id` = ?,`enabled` = ?,`khatibName` = ?,`imamName` = ?,`khutbahTheme` = ?,`khutbahTime` = ?,`specialRunningText` = ?,`showFridayScreen` = ?,`alertBeforeMinutes` = ?,`screenAfterStartMinutes` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FridaySetting) {
        statement.bindText(1, entity.id)
        val _tmp = if (entity.enabled) 1L else 0L
        statement.bindLong(2, _tmp)
        statement.bindText(3, entity.khatibName)
        statement.bindText(4, entity.imamName)
        statement.bindText(5, entity.khutbahTheme)
        statement.bindText(6, entity.khutbahTime)
        statement.bindText(7, entity.specialRunningText)
        val _tmp_1 = if (entity.showFridayScreen) 1L else 0L
        statement.bindLong(8, _tmp_1)
        statement.bindLong(9, entity.alertBeforeMinutes.toLong())
        statement.bindLong(10, entity.screenAfterStartMinutes.toLong())
        statement.bindLong(11, entity.updatedAt)
        // The key is bound again at position 12 so the UPDATE targets the row being saved and no
        // other.
        statement.bindText(12, entity.id)
      }
    })
    // AppSettings uses the same upsert pairing. Both bind methods must stay aligned with the
    // 32-column list, and the update adds the key after it.
    this.__upsertAdapterOfAppSettings = EntityUpsertAdapter<AppSettings>(object : EntityInsertAdapter<AppSettings>() {
      // Thirty-two columns, in this order: display and calculation fields, the prayer API source
      // and its sync state, eight per-prayer offsets, and then the audio switches.
      protected override fun createQuery(): String = "INSERT INTO `app_settings` (`id`,`theme`,`orientation`,`hijriOffset`,`calculationMethod`,`madhab`,`autoStart`,`keepScreenOn`,`prayerApiEnabled`,`prayerApiBaseUrl`,`prayerApiCityId`,`prayerApiCityName`,`autoSyncPrayer`,`syncEveryHours`,`lastPrayerSyncAt`,`offsetImsak`,`offsetSubuh`,`offsetSyuruq`,`offsetDhuha`,`offsetDzuhur`,`offsetAshar`,`offsetMaghrib`,`offsetIsya`,`audioEnabled`,`audioVolume`,`audioSubuhEnabled`,`audioDzuhurEnabled`,`audioAsharEnabled`,`audioMaghribEnabled`,`audioIsyaEnabled`,`audioIqomahEnabled`,`audioMurottalEnabled`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AppSettings) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.theme)
        statement.bindText(3, entity.orientation)
        // hijriOffset may be negative. Widening to Long keeps the sign, and toInt() on read
        // restores it, so -1 binds as -1L and reads back as -1.
        statement.bindLong(4, entity.hijriOffset.toLong())
        statement.bindText(5, entity.calculationMethod)
        statement.bindText(6, entity.madhab)
        val _tmp = if (entity.autoStart) 1L else 0L
        statement.bindLong(7, _tmp)
        val _tmp_1 = if (entity.keepScreenOn) 1L else 0L
        statement.bindLong(8, _tmp_1)
        val _tmp_2 = if (entity.prayerApiEnabled) 1L else 0L
        statement.bindLong(9, _tmp_2)
        statement.bindText(10, entity.prayerApiBaseUrl)
        statement.bindText(11, entity.prayerApiCityId)
        statement.bindText(12, entity.prayerApiCityName)
        val _tmp_3 = if (entity.autoSyncPrayer) 1L else 0L
        statement.bindLong(13, _tmp_3)
        statement.bindLong(14, entity.syncEveryHours.toLong())
        // lastPrayerSyncAt is already a Long and binds without conversion, so its full range is
        // preserved.
        statement.bindLong(15, entity.lastPrayerSyncAt)
        // The eight offset Ints fill positions 16 through 23, in the same order as the column
        // list. Each is widened to Long for binding.
        statement.bindLong(16, entity.offsetImsak.toLong())
        statement.bindLong(17, entity.offsetSubuh.toLong())
        statement.bindLong(18, entity.offsetSyuruq.toLong())
        statement.bindLong(19, entity.offsetDhuha.toLong())
        statement.bindLong(20, entity.offsetDzuhur.toLong())
        statement.bindLong(21, entity.offsetAshar.toLong())
        statement.bindLong(22, entity.offsetMaghrib.toLong())
        statement.bindLong(23, entity.offsetIsya.toLong())
        val _tmp_4 = if (entity.audioEnabled) 1L else 0L
        statement.bindLong(24, _tmp_4)
        // The Float is widened to Double because SQLite stores REAL values as 8-byte floating
        // point. The reader narrows it back with toFloat(). For example, 0.7f binds as about
        // 0.699999988 and reads back as exactly 0.7f.
        statement.bindDouble(25, entity.audioVolume.toDouble())
        // The seven audio switches after the master flag fill positions 26 through 32, each stored
        // as 1 or 0.
        val _tmp_5 = if (entity.audioSubuhEnabled) 1L else 0L
        statement.bindLong(26, _tmp_5)
        val _tmp_6 = if (entity.audioDzuhurEnabled) 1L else 0L
        statement.bindLong(27, _tmp_6)
        val _tmp_7 = if (entity.audioAsharEnabled) 1L else 0L
        statement.bindLong(28, _tmp_7)
        val _tmp_8 = if (entity.audioMaghribEnabled) 1L else 0L
        statement.bindLong(29, _tmp_8)
        val _tmp_9 = if (entity.audioIsyaEnabled) 1L else 0L
        statement.bindLong(30, _tmp_9)
        val _tmp_10 = if (entity.audioIqomahEnabled) 1L else 0L
        statement.bindLong(31, _tmp_10)
        val _tmp_11 = if (entity.audioMurottalEnabled) 1L else 0L
        statement.bindLong(32, _tmp_11)
      }
    }, object : EntityDeleteOrUpdateAdapter<AppSettings>() {
      // Thirty-three parameters: the thirty-two SET values, then the id for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `app_settings` SET `id` = ?,`theme` = ?,`orientation` = ?,`hijriOffset` = ?,`calculationMethod` = ?,`madhab` = ?,`autoStart` = ?,`keepScreenOn` = ?,`prayerApiEnabled` = ?,`prayerApiBaseUrl` = ?,`prayerApiCityId` = ?,`prayerApiCityName` = ?,`autoSyncPrayer` = ?,`syncEveryHours` = ?,`lastPrayerSyncAt` = ?,`offsetImsak` = ?,`offsetSubuh` = ?,`offsetSyuruq` = ?,`offsetDhuha` = ?,`offsetDzuhur` = ?,`offsetAshar` = ?,`offsetMaghrib` = ?,`offsetIsya` = ?,`audioEnabled` = ?,`audioVolume` = ?,`audioSubuhEnabled` = ?,`audioDzuhurEnabled` = ?,`audioAsharEnabled` = ?,`audioMaghribEnabled` = ?,`audioIsyaEnabled` = ?,`audioIqomahEnabled` = ?,`audioMurottalEnabled` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: AppSettings) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.theme)
        statement.bindText(3, entity.orientation)
        statement.bindLong(4, entity.hijriOffset.toLong())
        statement.bindText(5, entity.calculationMethod)
        statement.bindText(6, entity.madhab)
        val _tmp = if (entity.autoStart) 1L else 0L
        statement.bindLong(7, _tmp)
        val _tmp_1 = if (entity.keepScreenOn) 1L else 0L
        statement.bindLong(8, _tmp_1)
        val _tmp_2 = if (entity.prayerApiEnabled) 1L else 0L
        statement.bindLong(9, _tmp_2)
        statement.bindText(10, entity.prayerApiBaseUrl)
        statement.bindText(11, entity.prayerApiCityId)
        statement.bindText(12, entity.prayerApiCityName)
        val _tmp_3 = if (entity.autoSyncPrayer) 1L else 0L
        statement.bindLong(13, _tmp_3)
        statement.bindLong(14, entity.syncEveryHours.toLong())
        statement.bindLong(15, entity.lastPrayerSyncAt)
        statement.bindLong(16, entity.offsetImsak.toLong())
        statement.bindLong(17, entity.offsetSubuh.toLong())
        statement.bindLong(18, entity.offsetSyuruq.toLong())
        statement.bindLong(19, entity.offsetDhuha.toLong())
        statement.bindLong(20, entity.offsetDzuhur.toLong())
        statement.bindLong(21, entity.offsetAshar.toLong())
        statement.bindLong(22, entity.offsetMaghrib.toLong())
        statement.bindLong(23, entity.offsetIsya.toLong())
        val _tmp_4 = if (entity.audioEnabled) 1L else 0L
        statement.bindLong(24, _tmp_4)
        statement.bindDouble(25, entity.audioVolume.toDouble())
        val _tmp_5 = if (entity.audioSubuhEnabled) 1L else 0L
        statement.bindLong(26, _tmp_5)
        val _tmp_6 = if (entity.audioDzuhurEnabled) 1L else 0L
        statement.bindLong(27, _tmp_6)
        val _tmp_7 = if (entity.audioAsharEnabled) 1L else 0L
        statement.bindLong(28, _tmp_7)
        val _tmp_8 = if (entity.audioMaghribEnabled) 1L else 0L
        statement.bindLong(29, _tmp_8)
        val _tmp_9 = if (entity.audioIsyaEnabled) 1L else 0L
        statement.bindLong(30, _tmp_9)
        val _tmp_10 = if (entity.audioIqomahEnabled) 1L else 0L
        statement.bindLong(31, _tmp_10)
        val _tmp_11 = if (entity.audioMurottalEnabled) 1L else 0L
        statement.bindLong(32, _tmp_11)
        // Position 33 carries the WHERE id. Binding it at a lower index would overwrite one of the
        // SET values. Leaving it unbound would make the WHERE compare against NULL, which matches
        // nothing.
        statement.bindText(33, entity.id)
      }
    })
    // MediaFolder uses the same upsert pairing. Every column of this table is bound with bindText.
    this.__upsertAdapterOfMediaFolder = EntityUpsertAdapter<MediaFolder>(object : EntityInsertAdapter<MediaFolder>() {
      // Five text columns. The three folder values are written exactly as the entity holds them,
      // and nothing here checks their form.
      protected override fun createQuery(): String = "INSERT INTO `media_folders` (`id`,`imageFolderUri`,`videoFolderUri`,`audioFolderUri`,`selectedMode`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MediaFolder) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.imageFolderUri)
        statement.bindText(3, entity.videoFolderUri)
        statement.bindText(4, entity.audioFolderUri)
        // selectedMode is stored as free text. This adapter does not restrict it to any fixed set
        // of values.
        statement.bindText(5, entity.selectedMode)
      }
    }, object : EntityDeleteOrUpdateAdapter<MediaFolder>() {
      // Six parameters: five SET values, then the key for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `media_folders` SET `id` = ?,`imageFolderUri` = ?,`videoFolderUri` = ?,`audioFolderUri` = ?,`selectedMode` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MediaFolder) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.imageFolderUri)
        statement.bindText(3, entity.videoFolderUri)
        statement.bindText(4, entity.audioFolderUri)
        statement.bindText(5, entity.selectedMode)
        // The key is repeated at position 6 so the update reaches only the row with this id.
        statement.bindText(6, entity.id)
      }
    })
    // IqomahSetting uses the same upsert pairing. Its table has one text id and six integer
    // columns.
    this.__upsertAdapterOfIqomahSetting = EntityUpsertAdapter<IqomahSetting>(object : EntityInsertAdapter<IqomahSetting>() {
      // Seven columns. Every column after the id holds an Int from the entity.
      protected override fun createQuery(): String = "INSERT INTO `iqomah_settings` (`id`,`subuh`,`dzuhur`,`ashar`,`maghrib`,`isya`,`jumat`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: IqomahSetting) {
        statement.bindText(1, entity.id)
        // Each prayer value is an Int widened for binding. For example, 10 binds as 10L and reads
        // back as 10 through getLong().toInt().
        statement.bindLong(2, entity.subuh.toLong())
        statement.bindLong(3, entity.dzuhur.toLong())
        statement.bindLong(4, entity.ashar.toLong())
        statement.bindLong(5, entity.maghrib.toLong())
        statement.bindLong(6, entity.isya.toLong())
        statement.bindLong(7, entity.jumat.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<IqomahSetting>() {
      // Eight parameters: seven SET values, then the key for the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `iqomah_settings` SET `id` = ?,`subuh` = ?,`dzuhur` = ?,`ashar` = ?,`maghrib` = ?,`isya` = ?,`jumat` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: IqomahSetting) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.subuh.toLong())
        statement.bindLong(3, entity.dzuhur.toLong())
        statement.bindLong(4, entity.ashar.toLong())
        statement.bindLong(5, entity.maghrib.toLong())
        statement.bindLong(6, entity.isya.toLong())
        statement.bindLong(7, entity.jumat.toLong())
        // The key is bound at position 8 for the WHERE clause, after the seven SET values.
        statement.bindText(8, entity.id)
      }
    })
  }

  /**
   * Runs the adapter on a writable connection (isReadOnly false) inside a transaction
   * (inTransaction true). The insert attempt and any fallback update therefore commit or roll back
   * together. When the transaction commits, ramadan_settings is marked changed for any Room flow
   * that watches it.
   */
  public override suspend fun upsertRamadanSetting(setting: RamadanSetting): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfRamadanSetting.upsert(_connection, setting)
  }

  /**
   * Same write path for friday_settings. A conflict on the insert falls through to the update
   * within one transaction.
   */
  public override suspend fun upsertFridaySetting(setting: FridaySetting): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfFridaySetting.upsert(_connection, setting)
  }

  /**
   * Writing app_settings in a transaction marks that table changed. The Flow returned by
   * observeAppSettingsById then runs its query again and emits the row as it now stands.
   */
  public override suspend fun upsertAppSettings(settings: AppSettings): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfAppSettings.upsert(_connection, settings)
  }

  /**
   * Writing media_folders causes observeMediaFolderById flows to query again and emit the saved
   * row.
   */
  public override suspend fun upsertMediaFolder(mediaFolder: MediaFolder): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMediaFolder.upsert(_connection, mediaFolder)
  }

  /**
   * Writing iqomah_settings causes observeIqomahSettingById flows to query again and emit the
   * saved row.
   */
  public override suspend fun upsertIqomahSetting(setting: IqomahSetting): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfIqomahSetting.upsert(_connection, setting)
  }

  /**
   * Returns the row whose id is 'default', or null when there is none. Unlike the AppSettings,
   * MediaFolder and IqomahSetting readers, it takes no id argument.
   */
  public override suspend fun getRamadanSettingOrNull(): RamadanSetting? {
    // The id is written into the SQL text instead of being bound. Each column is selected and
    // aliased explicitly, which fixes the order of the result and lets the column indices below be
    // constants rather than name lookups.
    val _sql: String = "SELECT `ramadan_settings`.`id` AS `id`, `ramadan_settings`.`enabled` AS `enabled`, `ramadan_settings`.`ramadanTitle` AS `ramadanTitle`, `ramadan_settings`.`runningText` AS `runningText`, `ramadan_settings`.`showImsakHighlight` AS `showImsakHighlight`, `ramadan_settings`.`showIftarCountdown` AS `showIftarCountdown`, `ramadan_settings`.`tarawihEnabled` AS `tarawihEnabled`, `ramadan_settings`.`tarawihTime` AS `tarawihTime`, `ramadan_settings`.`tarawihImam` AS `tarawihImam`, `ramadan_settings`.`tarawihLocation` AS `tarawihLocation`, `ramadan_settings`.`kultumEnabled` AS `kultumEnabled`, `ramadan_settings`.`kultumTime` AS `kultumTime`, `ramadan_settings`.`kultumSpeaker` AS `kultumSpeaker`, `ramadan_settings`.`kultumTheme` AS `kultumTheme`, `ramadan_settings`.`zakatEnabled` AS `zakatEnabled`, `ramadan_settings`.`zakatFitrahText` AS `zakatFitrahText`, `ramadan_settings`.`zakatRiceKg` AS `zakatRiceKg`, `ramadan_settings`.`zakatMoneyAmount` AS `zakatMoneyAmount`, `ramadan_settings`.`imsakAlarmEnabled` AS `imsakAlarmEnabled`, `ramadan_settings`.`imsakAlarmBeforeMinutes` AS `imsakAlarmBeforeMinutes`, `ramadan_settings`.`sahurAnnouncementEnabled` AS `sahurAnnouncementEnabled`, `ramadan_settings`.`sahurAnnouncementText` AS `sahurAnnouncementText`, `ramadan_settings`.`updatedAt` AS `updatedAt` FROM ramadan_settings WHERE id = 'default' LIMIT 1"
    // Runs on a read-only connection with no transaction, since a single SELECT needs no atomicity
    // with any other statement.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Column positions follow the explicit SELECT list
      val _columnIndexOfId: Int = 0
      // Positions count from 0 in SELECT order, so enabled is column 1 and updatedAt is column 22.
      // Reordering or adding to the SELECT list means renumbering these constants to match.
      val _columnIndexOfEnabled: Int = 1
      val _columnIndexOfRamadanTitle: Int = 2
      val _columnIndexOfRunningText: Int = 3
      val _columnIndexOfShowImsakHighlight: Int = 4
      val _columnIndexOfShowIftarCountdown: Int = 5
      val _columnIndexOfTarawihEnabled: Int = 6
      val _columnIndexOfTarawihTime: Int = 7
      val _columnIndexOfTarawihImam: Int = 8
      val _columnIndexOfTarawihLocation: Int = 9
      val _columnIndexOfKultumEnabled: Int = 10
      val _columnIndexOfKultumTime: Int = 11
      val _columnIndexOfKultumSpeaker: Int = 12
      val _columnIndexOfKultumTheme: Int = 13
      val _columnIndexOfZakatEnabled: Int = 14
      val _columnIndexOfZakatFitrahText: Int = 15
      val _columnIndexOfZakatRiceKg: Int = 16
      val _columnIndexOfZakatMoneyAmount: Int = 17
      val _columnIndexOfImsakAlarmEnabled: Int = 18
      val _columnIndexOfImsakAlarmBeforeMinutes: Int = 19
      val _columnIndexOfSahurAnnouncementEnabled: Int = 20
      val _columnIndexOfSahurAnnouncementText: Int = 21
      val _columnIndexOfUpdatedAt: Int = 22
      // The try ensures that finally closes the statement even when a getter or the RamadanSetting
      // constructor throws.
      try {
        // LIMIT 1 means at most one row comes back, so a single step() is enough. When step()
        // returns false, the table has no 'default' row.
        val _result: RamadanSetting?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEnabled: Boolean
          val _tmp: Int
          // The stored integer is read back and compared with zero. Any nonzero value counts as
          // true, so 1 and also 2 decode to true, and only 0 decodes to false.
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpRamadanTitle: String
          _tmpRamadanTitle = _stmt.getText(_columnIndexOfRamadanTitle)
          val _tmpRunningText: String
          _tmpRunningText = _stmt.getText(_columnIndexOfRunningText)
          val _tmpShowImsakHighlight: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfShowImsakHighlight).toInt()
          _tmpShowImsakHighlight = _tmp_1 != 0
          val _tmpShowIftarCountdown: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfShowIftarCountdown).toInt()
          _tmpShowIftarCountdown = _tmp_2 != 0
          val _tmpTarawihEnabled: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfTarawihEnabled).toInt()
          _tmpTarawihEnabled = _tmp_3 != 0
          val _tmpTarawihTime: String
          _tmpTarawihTime = _stmt.getText(_columnIndexOfTarawihTime)
          val _tmpTarawihImam: String
          _tmpTarawihImam = _stmt.getText(_columnIndexOfTarawihImam)
          val _tmpTarawihLocation: String
          _tmpTarawihLocation = _stmt.getText(_columnIndexOfTarawihLocation)
          val _tmpKultumEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfKultumEnabled).toInt()
          _tmpKultumEnabled = _tmp_4 != 0
          val _tmpKultumTime: String
          _tmpKultumTime = _stmt.getText(_columnIndexOfKultumTime)
          val _tmpKultumSpeaker: String
          _tmpKultumSpeaker = _stmt.getText(_columnIndexOfKultumSpeaker)
          val _tmpKultumTheme: String
          _tmpKultumTheme = _stmt.getText(_columnIndexOfKultumTheme)
          val _tmpZakatEnabled: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfZakatEnabled).toInt()
          _tmpZakatEnabled = _tmp_5 != 0
          val _tmpZakatFitrahText: String
          _tmpZakatFitrahText = _stmt.getText(_columnIndexOfZakatFitrahText)
          val _tmpZakatRiceKg: Double
          // The REAL column is read back as a Double with no conversion.
          _tmpZakatRiceKg = _stmt.getDouble(_columnIndexOfZakatRiceKg)
          val _tmpZakatMoneyAmount: Long
          _tmpZakatMoneyAmount = _stmt.getLong(_columnIndexOfZakatMoneyAmount)
          val _tmpImsakAlarmEnabled: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfImsakAlarmEnabled).toInt()
          _tmpImsakAlarmEnabled = _tmp_6 != 0
          val _tmpImsakAlarmBeforeMinutes: Int
          // The Long read is narrowed to Int. A value outside Int range keeps only its low 32
          // bits, e.g. 4294967297 reads back as 1. Values written by the adapter are Ints to begin
          // with.
          _tmpImsakAlarmBeforeMinutes = _stmt.getLong(_columnIndexOfImsakAlarmBeforeMinutes).toInt()
          val _tmpSahurAnnouncementEnabled: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfSahurAnnouncementEnabled).toInt()
          _tmpSahurAnnouncementEnabled = _tmp_7 != 0
          val _tmpSahurAnnouncementText: String
          _tmpSahurAnnouncementText = _stmt.getText(_columnIndexOfSahurAnnouncementText)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The arguments are positional, so their order has to match the RamadanSetting
          // constructor parameters. Swapping two String arguments would still compile and would
          // silently swap the fields.
          _result = RamadanSetting(_tmpId,_tmpEnabled,_tmpRamadanTitle,_tmpRunningText,_tmpShowImsakHighlight,_tmpShowIftarCountdown,_tmpTarawihEnabled,_tmpTarawihTime,_tmpTarawihImam,_tmpTarawihLocation,_tmpKultumEnabled,_tmpKultumTime,_tmpKultumSpeaker,_tmpKultumTheme,_tmpZakatEnabled,_tmpZakatFitrahText,_tmpZakatRiceKg,_tmpZakatMoneyAmount,_tmpImsakAlarmEnabled,_tmpImsakAlarmBeforeMinutes,_tmpSahurAnnouncementEnabled,_tmpSahurAnnouncementText,_tmpUpdatedAt)
        } else {
          // When the table is empty, or lacks the 'default' id, the result is null rather than an
          // exception.
          _result = null
        }
        _result
      } finally {
        // Closing here releases the prepared statement whether the mapping succeeded or threw. The
        // connection is returned by performSuspending after this block.
        _stmt.close()
      }
    }
  }

  /**
   * The same fixed-id read for friday_settings. It returns null when the 'default' row is missing.
   */
  public override suspend fun getFridaySettingOrNull(): FridaySetting? {
    // The explicit, aliased column list makes the result positions 0 through 10 predictable, so
    // they can be fixed constants.
    val _sql: String = "SELECT `friday_settings`.`id` AS `id`, `friday_settings`.`enabled` AS `enabled`, `friday_settings`.`khatibName` AS `khatibName`, `friday_settings`.`imamName` AS `imamName`, `friday_settings`.`khutbahTheme` AS `khutbahTheme`, `friday_settings`.`khutbahTime` AS `khutbahTime`, `friday_settings`.`specialRunningText` AS `specialRunningText`, `friday_settings`.`showFridayScreen` AS `showFridayScreen`, `friday_settings`.`alertBeforeMinutes` AS `alertBeforeMinutes`, `friday_settings`.`screenAfterStartMinutes` AS `screenAfterStartMinutes`, `friday_settings`.`updatedAt` AS `updatedAt` FROM friday_settings WHERE id = 'default' LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Column positions follow the explicit SELECT list
      val _columnIndexOfId: Int = 0
      // Index 1 is enabled and index 10 is updatedAt, following the SELECT order.
      val _columnIndexOfEnabled: Int = 1
      val _columnIndexOfKhatibName: Int = 2
      val _columnIndexOfImamName: Int = 3
      val _columnIndexOfKhutbahTheme: Int = 4
      val _columnIndexOfKhutbahTime: Int = 5
      val _columnIndexOfSpecialRunningText: Int = 6
      val _columnIndexOfShowFridayScreen: Int = 7
      val _columnIndexOfAlertBeforeMinutes: Int = 8
      val _columnIndexOfScreenAfterStartMinutes: Int = 9
      val _columnIndexOfUpdatedAt: Int = 10
      try {
        val _result: FridaySetting?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEnabled: Boolean
          val _tmp: Int
          // Decoded as nonzero-is-true, matching the 1/0 that the adapter writes.
          _tmp = _stmt.getLong(_columnIndexOfEnabled).toInt()
          _tmpEnabled = _tmp != 0
          val _tmpKhatibName: String
          _tmpKhatibName = _stmt.getText(_columnIndexOfKhatibName)
          val _tmpImamName: String
          _tmpImamName = _stmt.getText(_columnIndexOfImamName)
          val _tmpKhutbahTheme: String
          _tmpKhutbahTheme = _stmt.getText(_columnIndexOfKhutbahTheme)
          val _tmpKhutbahTime: String
          _tmpKhutbahTime = _stmt.getText(_columnIndexOfKhutbahTime)
          val _tmpSpecialRunningText: String
          _tmpSpecialRunningText = _stmt.getText(_columnIndexOfSpecialRunningText)
          val _tmpShowFridayScreen: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfShowFridayScreen).toInt()
          _tmpShowFridayScreen = _tmp_1 != 0
          val _tmpAlertBeforeMinutes: Int
          // Minute counts are narrowed from Long to Int. Values written through the adapter come
          // back unchanged.
          _tmpAlertBeforeMinutes = _stmt.getLong(_columnIndexOfAlertBeforeMinutes).toInt()
          val _tmpScreenAfterStartMinutes: Int
          _tmpScreenAfterStartMinutes = _stmt.getLong(_columnIndexOfScreenAfterStartMinutes).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // A positional constructor call, so the argument order has to match FridaySetting's
          // parameters.
          _result = FridaySetting(_tmpId,_tmpEnabled,_tmpKhatibName,_tmpImamName,_tmpKhutbahTheme,_tmpKhutbahTime,_tmpSpecialRunningText,_tmpShowFridayScreen,_tmpAlertBeforeMinutes,_tmpScreenAfterStartMinutes,_tmpUpdatedAt)
        } else {
          // With no 'default' row, the caller gets null and can decide what values to use instead.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a cold Flow. Each collector runs this query, then runs it again after every change to
   * app_settings, emitting the mapped row or null. A write to any row of the table triggers a new
   * query, even one for a different id, so consecutive emissions can be equal.
   */
  public override fun observeAppSettingsById(id: String): Flow<AppSettings?> {
    // SELECT * returns whatever columns the table has, so the column positions are looked up by
    // name below instead of being fixed.
    val _sql: String = "SELECT * FROM app_settings WHERE id = ? LIMIT 1"
    // The second argument, inTransaction false, means each new query runs as a single read. The
    // table array tells Room which table changes should restart the query.
    return createFlow(__db, false, arrayOf("app_settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as a parameter, not spliced into the SQL. An id containing a quote is
        // therefore compared as a plain string.
        _stmt.bindText(_argIndex, id)
        // getColumnIndexOrThrow looks each name up among the prepared statement's result columns
        // and throws if the name is absent. A schema mismatch then fails here instead of producing
        // a wrong read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTheme: Int = getColumnIndexOrThrow(_stmt, "theme")
        val _columnIndexOfOrientation: Int = getColumnIndexOrThrow(_stmt, "orientation")
        val _columnIndexOfHijriOffset: Int = getColumnIndexOrThrow(_stmt, "hijriOffset")
        val _columnIndexOfCalculationMethod: Int = getColumnIndexOrThrow(_stmt, "calculationMethod")
        val _columnIndexOfMadhab: Int = getColumnIndexOrThrow(_stmt, "madhab")
        val _columnIndexOfAutoStart: Int = getColumnIndexOrThrow(_stmt, "autoStart")
        val _columnIndexOfKeepScreenOn: Int = getColumnIndexOrThrow(_stmt, "keepScreenOn")
        val _columnIndexOfPrayerApiEnabled: Int = getColumnIndexOrThrow(_stmt, "prayerApiEnabled")
        val _columnIndexOfPrayerApiBaseUrl: Int = getColumnIndexOrThrow(_stmt, "prayerApiBaseUrl")
        val _columnIndexOfPrayerApiCityId: Int = getColumnIndexOrThrow(_stmt, "prayerApiCityId")
        val _columnIndexOfPrayerApiCityName: Int = getColumnIndexOrThrow(_stmt, "prayerApiCityName")
        val _columnIndexOfAutoSyncPrayer: Int = getColumnIndexOrThrow(_stmt, "autoSyncPrayer")
        val _columnIndexOfSyncEveryHours: Int = getColumnIndexOrThrow(_stmt, "syncEveryHours")
        val _columnIndexOfLastPrayerSyncAt: Int = getColumnIndexOrThrow(_stmt, "lastPrayerSyncAt")
        val _columnIndexOfOffsetImsak: Int = getColumnIndexOrThrow(_stmt, "offsetImsak")
        val _columnIndexOfOffsetSubuh: Int = getColumnIndexOrThrow(_stmt, "offsetSubuh")
        val _columnIndexOfOffsetSyuruq: Int = getColumnIndexOrThrow(_stmt, "offsetSyuruq")
        val _columnIndexOfOffsetDhuha: Int = getColumnIndexOrThrow(_stmt, "offsetDhuha")
        val _columnIndexOfOffsetDzuhur: Int = getColumnIndexOrThrow(_stmt, "offsetDzuhur")
        val _columnIndexOfOffsetAshar: Int = getColumnIndexOrThrow(_stmt, "offsetAshar")
        val _columnIndexOfOffsetMaghrib: Int = getColumnIndexOrThrow(_stmt, "offsetMaghrib")
        val _columnIndexOfOffsetIsya: Int = getColumnIndexOrThrow(_stmt, "offsetIsya")
        val _columnIndexOfAudioEnabled: Int = getColumnIndexOrThrow(_stmt, "audioEnabled")
        val _columnIndexOfAudioVolume: Int = getColumnIndexOrThrow(_stmt, "audioVolume")
        val _columnIndexOfAudioSubuhEnabled: Int = getColumnIndexOrThrow(_stmt, "audioSubuhEnabled")
        val _columnIndexOfAudioDzuhurEnabled: Int = getColumnIndexOrThrow(_stmt, "audioDzuhurEnabled")
        val _columnIndexOfAudioAsharEnabled: Int = getColumnIndexOrThrow(_stmt, "audioAsharEnabled")
        val _columnIndexOfAudioMaghribEnabled: Int = getColumnIndexOrThrow(_stmt, "audioMaghribEnabled")
        val _columnIndexOfAudioIsyaEnabled: Int = getColumnIndexOrThrow(_stmt, "audioIsyaEnabled")
        val _columnIndexOfAudioIqomahEnabled: Int = getColumnIndexOrThrow(_stmt, "audioIqomahEnabled")
        val _columnIndexOfAudioMurottalEnabled: Int = getColumnIndexOrThrow(_stmt, "audioMurottalEnabled")
        // Because of LIMIT 1, a single step() reads the only possible row. A false result means no
        // row has this id, and the flow emits null.
        val _result: AppSettings?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTheme: String
          _tmpTheme = _stmt.getText(_columnIndexOfTheme)
          val _tmpOrientation: String
          _tmpOrientation = _stmt.getText(_columnIndexOfOrientation)
          val _tmpHijriOffset: Int
          // Narrowed to Int. Negative offsets keep their sign, so -1 reads back as -1.
          _tmpHijriOffset = _stmt.getLong(_columnIndexOfHijriOffset).toInt()
          val _tmpCalculationMethod: String
          _tmpCalculationMethod = _stmt.getText(_columnIndexOfCalculationMethod)
          val _tmpMadhab: String
          _tmpMadhab = _stmt.getText(_columnIndexOfMadhab)
          val _tmpAutoStart: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAutoStart).toInt()
          // Every flag in this mapper uses the same nonzero-is-true rule as the other readers.
          _tmpAutoStart = _tmp != 0
          val _tmpKeepScreenOn: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfKeepScreenOn).toInt()
          _tmpKeepScreenOn = _tmp_1 != 0
          val _tmpPrayerApiEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPrayerApiEnabled).toInt()
          _tmpPrayerApiEnabled = _tmp_2 != 0
          val _tmpPrayerApiBaseUrl: String
          _tmpPrayerApiBaseUrl = _stmt.getText(_columnIndexOfPrayerApiBaseUrl)
          val _tmpPrayerApiCityId: String
          _tmpPrayerApiCityId = _stmt.getText(_columnIndexOfPrayerApiCityId)
          val _tmpPrayerApiCityName: String
          _tmpPrayerApiCityName = _stmt.getText(_columnIndexOfPrayerApiCityName)
          val _tmpAutoSyncPrayer: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAutoSyncPrayer).toInt()
          _tmpAutoSyncPrayer = _tmp_3 != 0
          val _tmpSyncEveryHours: Int
          _tmpSyncEveryHours = _stmt.getLong(_columnIndexOfSyncEveryHours).toInt()
          val _tmpLastPrayerSyncAt: Long
          // Read as a Long with no narrowing, so the full value survives.
          _tmpLastPrayerSyncAt = _stmt.getLong(_columnIndexOfLastPrayerSyncAt)
          val _tmpOffsetImsak: Int
          _tmpOffsetImsak = _stmt.getLong(_columnIndexOfOffsetImsak).toInt()
          val _tmpOffsetSubuh: Int
          _tmpOffsetSubuh = _stmt.getLong(_columnIndexOfOffsetSubuh).toInt()
          val _tmpOffsetSyuruq: Int
          _tmpOffsetSyuruq = _stmt.getLong(_columnIndexOfOffsetSyuruq).toInt()
          val _tmpOffsetDhuha: Int
          _tmpOffsetDhuha = _stmt.getLong(_columnIndexOfOffsetDhuha).toInt()
          val _tmpOffsetDzuhur: Int
          _tmpOffsetDzuhur = _stmt.getLong(_columnIndexOfOffsetDzuhur).toInt()
          val _tmpOffsetAshar: Int
          _tmpOffsetAshar = _stmt.getLong(_columnIndexOfOffsetAshar).toInt()
          val _tmpOffsetMaghrib: Int
          _tmpOffsetMaghrib = _stmt.getLong(_columnIndexOfOffsetMaghrib).toInt()
          val _tmpOffsetIsya: Int
          _tmpOffsetIsya = _stmt.getLong(_columnIndexOfOffsetIsya).toInt()
          val _tmpAudioEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfAudioEnabled).toInt()
          _tmpAudioEnabled = _tmp_4 != 0
          val _tmpAudioVolume: Float
          // The stored Double is narrowed to Float. A value written from a Float, such as 0.7f,
          // comes back identical.
          _tmpAudioVolume = _stmt.getDouble(_columnIndexOfAudioVolume).toFloat()
          val _tmpAudioSubuhEnabled: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfAudioSubuhEnabled).toInt()
          _tmpAudioSubuhEnabled = _tmp_5 != 0
          val _tmpAudioDzuhurEnabled: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfAudioDzuhurEnabled).toInt()
          _tmpAudioDzuhurEnabled = _tmp_6 != 0
          val _tmpAudioAsharEnabled: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfAudioAsharEnabled).toInt()
          _tmpAudioAsharEnabled = _tmp_7 != 0
          val _tmpAudioMaghribEnabled: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfAudioMaghribEnabled).toInt()
          _tmpAudioMaghribEnabled = _tmp_8 != 0
          val _tmpAudioIsyaEnabled: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfAudioIsyaEnabled).toInt()
          _tmpAudioIsyaEnabled = _tmp_9 != 0
          val _tmpAudioIqomahEnabled: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfAudioIqomahEnabled).toInt()
          _tmpAudioIqomahEnabled = _tmp_10 != 0
          val _tmpAudioMurottalEnabled: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfAudioMurottalEnabled).toInt()
          _tmpAudioMurottalEnabled = _tmp_11 != 0
          // A positional call with 32 arguments, in the same order as the adapter's column list.
          _result = AppSettings(_tmpId,_tmpTheme,_tmpOrientation,_tmpHijriOffset,_tmpCalculationMethod,_tmpMadhab,_tmpAutoStart,_tmpKeepScreenOn,_tmpPrayerApiEnabled,_tmpPrayerApiBaseUrl,_tmpPrayerApiCityId,_tmpPrayerApiCityName,_tmpAutoSyncPrayer,_tmpSyncEveryHours,_tmpLastPrayerSyncAt,_tmpOffsetImsak,_tmpOffsetSubuh,_tmpOffsetSyuruq,_tmpOffsetDhuha,_tmpOffsetDzuhur,_tmpOffsetAshar,_tmpOffsetMaghrib,_tmpOffsetIsya,_tmpAudioEnabled,_tmpAudioVolume,_tmpAudioSubuhEnabled,_tmpAudioDzuhurEnabled,_tmpAudioAsharEnabled,_tmpAudioMaghribEnabled,_tmpAudioIsyaEnabled,_tmpAudioIqomahEnabled,_tmpAudioMurottalEnabled)
        } else {
          // An unknown id makes this emission null, not an error. The flow keeps running and emits
          // the row once a write creates it.
          _result = null
        }
        _result
      } finally {
        // Closed in finally so a failed mapping does not leave the statement open. The next change
        // to the table prepares a new one.
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot version of observeAppSettingsById. It uses the same SQL and mapping, but runs once
   * on a read-only connection with no transaction.
   */
  public override suspend fun getAppSettingsById(id: String): AppSettings? {
    val _sql: String = "SELECT * FROM app_settings WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id fills index 1, the only placeholder in the query.
        _stmt.bindText(_argIndex, id)
        // As in the Flow variant, names are resolved against the prepared statement. A missing
        // column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTheme: Int = getColumnIndexOrThrow(_stmt, "theme")
        val _columnIndexOfOrientation: Int = getColumnIndexOrThrow(_stmt, "orientation")
        val _columnIndexOfHijriOffset: Int = getColumnIndexOrThrow(_stmt, "hijriOffset")
        val _columnIndexOfCalculationMethod: Int = getColumnIndexOrThrow(_stmt, "calculationMethod")
        val _columnIndexOfMadhab: Int = getColumnIndexOrThrow(_stmt, "madhab")
        val _columnIndexOfAutoStart: Int = getColumnIndexOrThrow(_stmt, "autoStart")
        val _columnIndexOfKeepScreenOn: Int = getColumnIndexOrThrow(_stmt, "keepScreenOn")
        val _columnIndexOfPrayerApiEnabled: Int = getColumnIndexOrThrow(_stmt, "prayerApiEnabled")
        val _columnIndexOfPrayerApiBaseUrl: Int = getColumnIndexOrThrow(_stmt, "prayerApiBaseUrl")
        val _columnIndexOfPrayerApiCityId: Int = getColumnIndexOrThrow(_stmt, "prayerApiCityId")
        val _columnIndexOfPrayerApiCityName: Int = getColumnIndexOrThrow(_stmt, "prayerApiCityName")
        val _columnIndexOfAutoSyncPrayer: Int = getColumnIndexOrThrow(_stmt, "autoSyncPrayer")
        val _columnIndexOfSyncEveryHours: Int = getColumnIndexOrThrow(_stmt, "syncEveryHours")
        val _columnIndexOfLastPrayerSyncAt: Int = getColumnIndexOrThrow(_stmt, "lastPrayerSyncAt")
        val _columnIndexOfOffsetImsak: Int = getColumnIndexOrThrow(_stmt, "offsetImsak")
        val _columnIndexOfOffsetSubuh: Int = getColumnIndexOrThrow(_stmt, "offsetSubuh")
        val _columnIndexOfOffsetSyuruq: Int = getColumnIndexOrThrow(_stmt, "offsetSyuruq")
        val _columnIndexOfOffsetDhuha: Int = getColumnIndexOrThrow(_stmt, "offsetDhuha")
        val _columnIndexOfOffsetDzuhur: Int = getColumnIndexOrThrow(_stmt, "offsetDzuhur")
        val _columnIndexOfOffsetAshar: Int = getColumnIndexOrThrow(_stmt, "offsetAshar")
        val _columnIndexOfOffsetMaghrib: Int = getColumnIndexOrThrow(_stmt, "offsetMaghrib")
        val _columnIndexOfOffsetIsya: Int = getColumnIndexOrThrow(_stmt, "offsetIsya")
        val _columnIndexOfAudioEnabled: Int = getColumnIndexOrThrow(_stmt, "audioEnabled")
        val _columnIndexOfAudioVolume: Int = getColumnIndexOrThrow(_stmt, "audioVolume")
        val _columnIndexOfAudioSubuhEnabled: Int = getColumnIndexOrThrow(_stmt, "audioSubuhEnabled")
        val _columnIndexOfAudioDzuhurEnabled: Int = getColumnIndexOrThrow(_stmt, "audioDzuhurEnabled")
        val _columnIndexOfAudioAsharEnabled: Int = getColumnIndexOrThrow(_stmt, "audioAsharEnabled")
        val _columnIndexOfAudioMaghribEnabled: Int = getColumnIndexOrThrow(_stmt, "audioMaghribEnabled")
        val _columnIndexOfAudioIsyaEnabled: Int = getColumnIndexOrThrow(_stmt, "audioIsyaEnabled")
        val _columnIndexOfAudioIqomahEnabled: Int = getColumnIndexOrThrow(_stmt, "audioIqomahEnabled")
        val _columnIndexOfAudioMurottalEnabled: Int = getColumnIndexOrThrow(_stmt, "audioMurottalEnabled")
        // At most one row is possible, and it is read with a single step().
        val _result: AppSettings?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTheme: String
          _tmpTheme = _stmt.getText(_columnIndexOfTheme)
          val _tmpOrientation: String
          _tmpOrientation = _stmt.getText(_columnIndexOfOrientation)
          val _tmpHijriOffset: Int
          _tmpHijriOffset = _stmt.getLong(_columnIndexOfHijriOffset).toInt()
          val _tmpCalculationMethod: String
          _tmpCalculationMethod = _stmt.getText(_columnIndexOfCalculationMethod)
          val _tmpMadhab: String
          _tmpMadhab = _stmt.getText(_columnIndexOfMadhab)
          val _tmpAutoStart: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfAutoStart).toInt()
          _tmpAutoStart = _tmp != 0
          val _tmpKeepScreenOn: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfKeepScreenOn).toInt()
          _tmpKeepScreenOn = _tmp_1 != 0
          val _tmpPrayerApiEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfPrayerApiEnabled).toInt()
          _tmpPrayerApiEnabled = _tmp_2 != 0
          val _tmpPrayerApiBaseUrl: String
          _tmpPrayerApiBaseUrl = _stmt.getText(_columnIndexOfPrayerApiBaseUrl)
          val _tmpPrayerApiCityId: String
          _tmpPrayerApiCityId = _stmt.getText(_columnIndexOfPrayerApiCityId)
          val _tmpPrayerApiCityName: String
          _tmpPrayerApiCityName = _stmt.getText(_columnIndexOfPrayerApiCityName)
          val _tmpAutoSyncPrayer: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfAutoSyncPrayer).toInt()
          _tmpAutoSyncPrayer = _tmp_3 != 0
          val _tmpSyncEveryHours: Int
          _tmpSyncEveryHours = _stmt.getLong(_columnIndexOfSyncEveryHours).toInt()
          val _tmpLastPrayerSyncAt: Long
          _tmpLastPrayerSyncAt = _stmt.getLong(_columnIndexOfLastPrayerSyncAt)
          val _tmpOffsetImsak: Int
          _tmpOffsetImsak = _stmt.getLong(_columnIndexOfOffsetImsak).toInt()
          val _tmpOffsetSubuh: Int
          _tmpOffsetSubuh = _stmt.getLong(_columnIndexOfOffsetSubuh).toInt()
          val _tmpOffsetSyuruq: Int
          _tmpOffsetSyuruq = _stmt.getLong(_columnIndexOfOffsetSyuruq).toInt()
          val _tmpOffsetDhuha: Int
          _tmpOffsetDhuha = _stmt.getLong(_columnIndexOfOffsetDhuha).toInt()
          val _tmpOffsetDzuhur: Int
          _tmpOffsetDzuhur = _stmt.getLong(_columnIndexOfOffsetDzuhur).toInt()
          val _tmpOffsetAshar: Int
          _tmpOffsetAshar = _stmt.getLong(_columnIndexOfOffsetAshar).toInt()
          val _tmpOffsetMaghrib: Int
          _tmpOffsetMaghrib = _stmt.getLong(_columnIndexOfOffsetMaghrib).toInt()
          val _tmpOffsetIsya: Int
          _tmpOffsetIsya = _stmt.getLong(_columnIndexOfOffsetIsya).toInt()
          val _tmpAudioEnabled: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfAudioEnabled).toInt()
          _tmpAudioEnabled = _tmp_4 != 0
          val _tmpAudioVolume: Float
          _tmpAudioVolume = _stmt.getDouble(_columnIndexOfAudioVolume).toFloat()
          val _tmpAudioSubuhEnabled: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfAudioSubuhEnabled).toInt()
          _tmpAudioSubuhEnabled = _tmp_5 != 0
          val _tmpAudioDzuhurEnabled: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfAudioDzuhurEnabled).toInt()
          _tmpAudioDzuhurEnabled = _tmp_6 != 0
          val _tmpAudioAsharEnabled: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfAudioAsharEnabled).toInt()
          _tmpAudioAsharEnabled = _tmp_7 != 0
          val _tmpAudioMaghribEnabled: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfAudioMaghribEnabled).toInt()
          _tmpAudioMaghribEnabled = _tmp_8 != 0
          val _tmpAudioIsyaEnabled: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfAudioIsyaEnabled).toInt()
          _tmpAudioIsyaEnabled = _tmp_9 != 0
          val _tmpAudioIqomahEnabled: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfAudioIqomahEnabled).toInt()
          _tmpAudioIqomahEnabled = _tmp_10 != 0
          val _tmpAudioMurottalEnabled: Boolean
          val _tmp_11: Int
          _tmp_11 = _stmt.getLong(_columnIndexOfAudioMurottalEnabled).toInt()
          _tmpAudioMurottalEnabled = _tmp_11 != 0
          // Thirty-two positional arguments, in the same order as the Flow variant and the
          // adapter's column list.
          _result = AppSettings(_tmpId,_tmpTheme,_tmpOrientation,_tmpHijriOffset,_tmpCalculationMethod,_tmpMadhab,_tmpAutoStart,_tmpKeepScreenOn,_tmpPrayerApiEnabled,_tmpPrayerApiBaseUrl,_tmpPrayerApiCityId,_tmpPrayerApiCityName,_tmpAutoSyncPrayer,_tmpSyncEveryHours,_tmpLastPrayerSyncAt,_tmpOffsetImsak,_tmpOffsetSubuh,_tmpOffsetSyuruq,_tmpOffsetDhuha,_tmpOffsetDzuhur,_tmpOffsetAshar,_tmpOffsetMaghrib,_tmpOffsetIsya,_tmpAudioEnabled,_tmpAudioVolume,_tmpAudioSubuhEnabled,_tmpAudioDzuhurEnabled,_tmpAudioAsharEnabled,_tmpAudioMaghribEnabled,_tmpAudioIsyaEnabled,_tmpAudioIqomahEnabled,_tmpAudioMurottalEnabled)
        } else {
          // An id with no row returns null, leaving the caller to handle the missing settings.
          _result = null
        }
        _result
      } finally {
        // Closed in finally, whether the mapping succeeded or threw.
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of the MediaFolder with this id. It queries again after each change to media_folders
   * and emits null while no such row exists.
   */
  public override fun observeMediaFolderById(id: String): Flow<MediaFolder?> {
    val _sql: String = "SELECT * FROM media_folders WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("media_folders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as the sole parameter, at index 1.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageFolderUri: Int = getColumnIndexOrThrow(_stmt, "imageFolderUri")
        val _columnIndexOfVideoFolderUri: Int = getColumnIndexOrThrow(_stmt, "videoFolderUri")
        val _columnIndexOfAudioFolderUri: Int = getColumnIndexOrThrow(_stmt, "audioFolderUri")
        val _columnIndexOfSelectedMode: Int = getColumnIndexOrThrow(_stmt, "selectedMode")
        // The five indices are found by name because SELECT * leaves the column order to the table
        // definition.
        val _result: MediaFolder?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpImageFolderUri: String
          _tmpImageFolderUri = _stmt.getText(_columnIndexOfImageFolderUri)
          val _tmpVideoFolderUri: String
          _tmpVideoFolderUri = _stmt.getText(_columnIndexOfVideoFolderUri)
          val _tmpAudioFolderUri: String
          _tmpAudioFolderUri = _stmt.getText(_columnIndexOfAudioFolderUri)
          val _tmpSelectedMode: String
          _tmpSelectedMode = _stmt.getText(_columnIndexOfSelectedMode)
          // All five fields are text, read straight into the positional constructor in column
          // order.
          _result = MediaFolder(_tmpId,_tmpImageFolderUri,_tmpVideoFolderUri,_tmpAudioFolderUri,_tmpSelectedMode)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed after each run. Every later change to the table prepares and
        // runs it again.
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read of the MediaFolder row, on a read-only connection. It returns null when the id
   * is absent.
   */
  public override suspend fun getMediaFolderById(id: String): MediaFolder? {
    val _sql: String = "SELECT * FROM media_folders WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound at index 1 before step() runs the query.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfImageFolderUri: Int = getColumnIndexOrThrow(_stmt, "imageFolderUri")
        val _columnIndexOfVideoFolderUri: Int = getColumnIndexOrThrow(_stmt, "videoFolderUri")
        val _columnIndexOfAudioFolderUri: Int = getColumnIndexOrThrow(_stmt, "audioFolderUri")
        val _columnIndexOfSelectedMode: Int = getColumnIndexOrThrow(_stmt, "selectedMode")
        val _result: MediaFolder?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpImageFolderUri: String
          _tmpImageFolderUri = _stmt.getText(_columnIndexOfImageFolderUri)
          val _tmpVideoFolderUri: String
          _tmpVideoFolderUri = _stmt.getText(_columnIndexOfVideoFolderUri)
          val _tmpAudioFolderUri: String
          _tmpAudioFolderUri = _stmt.getText(_columnIndexOfAudioFolderUri)
          val _tmpSelectedMode: String
          _tmpSelectedMode = _stmt.getText(_columnIndexOfSelectedMode)
          // Five positional text arguments, in the same order as the Flow variant.
          _result = MediaFolder(_tmpId,_tmpImageFolderUri,_tmpVideoFolderUri,_tmpAudioFolderUri,_tmpSelectedMode)
        } else {
          // A missing id yields null rather than a default MediaFolder.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A Flow of the IqomahSetting with this id. It emits again after writes to iqomah_settings and
   * emits null while the row is absent.
   */
  public override fun observeIqomahSettingById(id: String): Flow<IqomahSetting?> {
    val _sql: String = "SELECT * FROM iqomah_settings WHERE id = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("iqomah_settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound at index 1, the only placeholder.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubuh: Int = getColumnIndexOrThrow(_stmt, "subuh")
        val _columnIndexOfDzuhur: Int = getColumnIndexOrThrow(_stmt, "dzuhur")
        val _columnIndexOfAshar: Int = getColumnIndexOrThrow(_stmt, "ashar")
        val _columnIndexOfMaghrib: Int = getColumnIndexOrThrow(_stmt, "maghrib")
        val _columnIndexOfIsya: Int = getColumnIndexOrThrow(_stmt, "isya")
        val _columnIndexOfJumat: Int = getColumnIndexOrThrow(_stmt, "jumat")
        val _result: IqomahSetting?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSubuh: Int
          // Each prayer value is narrowed from Long to Int, undoing the widening done by the
          // adapter.
          _tmpSubuh = _stmt.getLong(_columnIndexOfSubuh).toInt()
          val _tmpDzuhur: Int
          _tmpDzuhur = _stmt.getLong(_columnIndexOfDzuhur).toInt()
          val _tmpAshar: Int
          _tmpAshar = _stmt.getLong(_columnIndexOfAshar).toInt()
          val _tmpMaghrib: Int
          _tmpMaghrib = _stmt.getLong(_columnIndexOfMaghrib).toInt()
          val _tmpIsya: Int
          _tmpIsya = _stmt.getLong(_columnIndexOfIsya).toInt()
          val _tmpJumat: Int
          _tmpJumat = _stmt.getLong(_columnIndexOfJumat).toInt()
          // Seven positional arguments, in the adapter's column order.
          _result = IqomahSetting(_tmpId,_tmpSubuh,_tmpDzuhur,_tmpAshar,_tmpMaghrib,_tmpIsya,_tmpJumat)
        } else {
          // No row for this id gives a null emission.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot read of the IqomahSetting, on a read-only connection. It returns null when the id
   * has no row.
   */
  public override suspend fun getIqomahSettingById(id: String): IqomahSetting? {
    val _sql: String = "SELECT * FROM iqomah_settings WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound before the column lookups and the step.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubuh: Int = getColumnIndexOrThrow(_stmt, "subuh")
        val _columnIndexOfDzuhur: Int = getColumnIndexOrThrow(_stmt, "dzuhur")
        val _columnIndexOfAshar: Int = getColumnIndexOrThrow(_stmt, "ashar")
        val _columnIndexOfMaghrib: Int = getColumnIndexOrThrow(_stmt, "maghrib")
        val _columnIndexOfIsya: Int = getColumnIndexOrThrow(_stmt, "isya")
        val _columnIndexOfJumat: Int = getColumnIndexOrThrow(_stmt, "jumat")
        val _result: IqomahSetting?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSubuh: Int
          _tmpSubuh = _stmt.getLong(_columnIndexOfSubuh).toInt()
          val _tmpDzuhur: Int
          _tmpDzuhur = _stmt.getLong(_columnIndexOfDzuhur).toInt()
          val _tmpAshar: Int
          _tmpAshar = _stmt.getLong(_columnIndexOfAshar).toInt()
          val _tmpMaghrib: Int
          _tmpMaghrib = _stmt.getLong(_columnIndexOfMaghrib).toInt()
          val _tmpIsya: Int
          _tmpIsya = _stmt.getLong(_columnIndexOfIsya).toInt()
          val _tmpJumat: Int
          _tmpJumat = _stmt.getLong(_columnIndexOfJumat).toInt()
          // Positional construction from the id and six Ints, in column order.
          _result = IqomahSetting(_tmpId,_tmpSubuh,_tmpDzuhur,_tmpAshar,_tmpMaghrib,_tmpIsya,_tmpJumat)
        } else {
          // Null tells the caller that no row exists for this id.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports that this DAO needs no type converters. Every field is bound and read through
   * bindText, bindLong or bindDouble, with only built-in Kotlin conversions between Int, Long,
   * Float, Double and Boolean.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
