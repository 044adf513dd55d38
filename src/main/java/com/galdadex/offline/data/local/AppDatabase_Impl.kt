package com.galdadex.offline.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.`annotation`.processing.Generated
import kotlin.Lazy
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  private val _mosqueDao: Lazy<MosqueDao> = lazy {
    MosqueDao_Impl(this)
  }

  private val _prayerDao: Lazy<PrayerDao> = lazy {
    PrayerDao_Impl(this)
  }

  private val _settingsDao: Lazy<SettingsDao> = lazy {
    SettingsDao_Impl(this)
  }

  private val _textInfoDao: Lazy<TextInfoDao> = lazy {
    TextInfoDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7, "46c393e2137f312d6eaacfa1505de8d5", "da6aad6518582429086c9481bc81cc5c") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ramadan_settings` (`id` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `ramadanTitle` TEXT NOT NULL, `runningText` TEXT NOT NULL, `showImsakHighlight` INTEGER NOT NULL, `showIftarCountdown` INTEGER NOT NULL, `tarawihEnabled` INTEGER NOT NULL, `tarawihTime` TEXT NOT NULL, `tarawihImam` TEXT NOT NULL, `tarawihLocation` TEXT NOT NULL, `kultumEnabled` INTEGER NOT NULL, `kultumTime` TEXT NOT NULL, `kultumSpeaker` TEXT NOT NULL, `kultumTheme` TEXT NOT NULL, `zakatEnabled` INTEGER NOT NULL, `zakatFitrahText` TEXT NOT NULL, `zakatRiceKg` REAL NOT NULL, `zakatMoneyAmount` INTEGER NOT NULL, `imsakAlarmEnabled` INTEGER NOT NULL, `imsakAlarmBeforeMinutes` INTEGER NOT NULL, `sahurAnnouncementEnabled` INTEGER NOT NULL, `sahurAnnouncementText` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `friday_settings` (`id` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `khatibName` TEXT NOT NULL, `imamName` TEXT NOT NULL, `khutbahTheme` TEXT NOT NULL, `khutbahTime` TEXT NOT NULL, `specialRunningText` TEXT NOT NULL, `showFridayScreen` INTEGER NOT NULL, `alertBeforeMinutes` INTEGER NOT NULL, `screenAfterStartMinutes` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mosque_profiles` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `city` TEXT NOT NULL, `province` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timezone` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `prayer_times` (`date` TEXT NOT NULL, `imsak` TEXT NOT NULL, `subuh` TEXT NOT NULL, `syuruq` TEXT NOT NULL, `dhuha` TEXT NOT NULL, `dzuhur` TEXT NOT NULL, `ashar` TEXT NOT NULL, `maghrib` TEXT NOT NULL, `isya` TEXT NOT NULL, PRIMARY KEY(`date`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_settings` (`id` TEXT NOT NULL, `theme` TEXT NOT NULL, `orientation` TEXT NOT NULL, `hijriOffset` INTEGER NOT NULL, `calculationMethod` TEXT NOT NULL, `madhab` TEXT NOT NULL, `autoStart` INTEGER NOT NULL, `keepScreenOn` INTEGER NOT NULL, `prayerApiEnabled` INTEGER NOT NULL, `prayerApiBaseUrl` TEXT NOT NULL, `prayerApiCityId` TEXT NOT NULL, `prayerApiCityName` TEXT NOT NULL, `autoSyncPrayer` INTEGER NOT NULL, `syncEveryHours` INTEGER NOT NULL, `lastPrayerSyncAt` INTEGER NOT NULL, `offsetImsak` INTEGER NOT NULL, `offsetSubuh` INTEGER NOT NULL, `offsetSyuruq` INTEGER NOT NULL, `offsetDhuha` INTEGER NOT NULL, `offsetDzuhur` INTEGER NOT NULL, `offsetAshar` INTEGER NOT NULL, `offsetMaghrib` INTEGER NOT NULL, `offsetIsya` INTEGER NOT NULL, `audioEnabled` INTEGER NOT NULL, `audioVolume` REAL NOT NULL, `audioSubuhEnabled` INTEGER NOT NULL, `audioDzuhurEnabled` INTEGER NOT NULL, `audioAsharEnabled` INTEGER NOT NULL, `audioMaghribEnabled` INTEGER NOT NULL, `audioIsyaEnabled` INTEGER NOT NULL, `audioIqomahEnabled` INTEGER NOT NULL, `audioMurottalEnabled` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `media_folders` (`id` TEXT NOT NULL, `imageFolderUri` TEXT NOT NULL, `videoFolderUri` TEXT NOT NULL, `audioFolderUri` TEXT NOT NULL, `selectedMode` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `running_texts` (`id` TEXT NOT NULL, `text` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `speed` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cash_infos` (`id` TEXT NOT NULL, `label` TEXT NOT NULL, `amount` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `announcements` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `iqomah_settings` (`id` TEXT NOT NULL, `subuh` INTEGER NOT NULL, `dzuhur` INTEGER NOT NULL, `ashar` INTEGER NOT NULL, `maghrib` INTEGER NOT NULL, `isya` INTEGER NOT NULL, `jumat` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '46c393e2137f312d6eaacfa1505de8d5')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ramadan_settings`")
        connection.execSQL("DROP TABLE IF EXISTS `friday_settings`")
        connection.execSQL("DROP TABLE IF EXISTS `mosque_profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `prayer_times`")
        connection.execSQL("DROP TABLE IF EXISTS `app_settings`")
        connection.execSQL("DROP TABLE IF EXISTS `media_folders`")
        connection.execSQL("DROP TABLE IF EXISTS `running_texts`")
        connection.execSQL("DROP TABLE IF EXISTS `cash_infos`")
        connection.execSQL("DROP TABLE IF EXISTS `announcements`")
        connection.execSQL("DROP TABLE IF EXISTS `iqomah_settings`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsRamadanSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRamadanSettings.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("ramadanTitle", TableInfo.Column("ramadanTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("runningText", TableInfo.Column("runningText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("showImsakHighlight", TableInfo.Column("showImsakHighlight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("showIftarCountdown", TableInfo.Column("showIftarCountdown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("tarawihEnabled", TableInfo.Column("tarawihEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("tarawihTime", TableInfo.Column("tarawihTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("tarawihImam", TableInfo.Column("tarawihImam", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("tarawihLocation", TableInfo.Column("tarawihLocation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("kultumEnabled", TableInfo.Column("kultumEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("kultumTime", TableInfo.Column("kultumTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("kultumSpeaker", TableInfo.Column("kultumSpeaker", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("kultumTheme", TableInfo.Column("kultumTheme", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("zakatEnabled", TableInfo.Column("zakatEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("zakatFitrahText", TableInfo.Column("zakatFitrahText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("zakatRiceKg", TableInfo.Column("zakatRiceKg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("zakatMoneyAmount", TableInfo.Column("zakatMoneyAmount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("imsakAlarmEnabled", TableInfo.Column("imsakAlarmEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("imsakAlarmBeforeMinutes", TableInfo.Column("imsakAlarmBeforeMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("sahurAnnouncementEnabled", TableInfo.Column("sahurAnnouncementEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("sahurAnnouncementText", TableInfo.Column("sahurAnnouncementText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRamadanSettings.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRamadanSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRamadanSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRamadanSettings: TableInfo = TableInfo("ramadan_settings", _columnsRamadanSettings, _foreignKeysRamadanSettings, _indicesRamadanSettings)
        val _existingRamadanSettings: TableInfo = TableInfo.read(connection, "ramadan_settings")
        if (!_infoRamadanSettings.equals(_existingRamadanSettings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ramadan_settings(com.galdadex.offline.data.model.RamadanSetting).
              | Expected:
              |""".trimMargin() + _infoRamadanSettings + """
              |
              | Found:
              |""".trimMargin() + _existingRamadanSettings)
        }
        val _columnsFridaySettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsFridaySettings.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("khatibName", TableInfo.Column("khatibName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("imamName", TableInfo.Column("imamName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("khutbahTheme", TableInfo.Column("khutbahTheme", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("khutbahTime", TableInfo.Column("khutbahTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("specialRunningText", TableInfo.Column("specialRunningText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("showFridayScreen", TableInfo.Column("showFridayScreen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("alertBeforeMinutes", TableInfo.Column("alertBeforeMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("screenAfterStartMinutes", TableInfo.Column("screenAfterStartMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFridaySettings.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFridaySettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFridaySettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFridaySettings: TableInfo = TableInfo("friday_settings", _columnsFridaySettings, _foreignKeysFridaySettings, _indicesFridaySettings)
        val _existingFridaySettings: TableInfo = TableInfo.read(connection, "friday_settings")
        if (!_infoFridaySettings.equals(_existingFridaySettings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |friday_settings(com.galdadex.offline.data.model.FridaySetting).
              | Expected:
              |""".trimMargin() + _infoFridaySettings + """
              |
              | Found:
              |""".trimMargin() + _existingFridaySettings)
        }
        val _columnsMosqueProfiles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMosqueProfiles.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMosqueProfiles.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMosqueProfiles.put("address", TableInfo.Column("address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMosqueProfiles.put("city", TableInfo.Column("city", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMosqueProfiles.put("province", TableInfo.Column("province", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMosqueProfiles.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMosqueProfiles.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMosqueProfiles.put("timezone", TableInfo.Column("timezone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMosqueProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMosqueProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMosqueProfiles: TableInfo = TableInfo("mosque_profiles", _columnsMosqueProfiles, _foreignKeysMosqueProfiles, _indicesMosqueProfiles)
        val _existingMosqueProfiles: TableInfo = TableInfo.read(connection, "mosque_profiles")
        if (!_infoMosqueProfiles.equals(_existingMosqueProfiles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |mosque_profiles(com.galdadex.offline.data.model.MosqueProfile).
              | Expected:
              |""".trimMargin() + _infoMosqueProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingMosqueProfiles)
        }
        val _columnsPrayerTimes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPrayerTimes.put("date", TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerTimes.put("imsak", TableInfo.Column("imsak", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerTimes.put("subuh", TableInfo.Column("subuh", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerTimes.put("syuruq", TableInfo.Column("syuruq", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerTimes.put("dhuha", TableInfo.Column("dhuha", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerTimes.put("dzuhur", TableInfo.Column("dzuhur", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerTimes.put("ashar", TableInfo.Column("ashar", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerTimes.put("maghrib", TableInfo.Column("maghrib", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrayerTimes.put("isya", TableInfo.Column("isya", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPrayerTimes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPrayerTimes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPrayerTimes: TableInfo = TableInfo("prayer_times", _columnsPrayerTimes, _foreignKeysPrayerTimes, _indicesPrayerTimes)
        val _existingPrayerTimes: TableInfo = TableInfo.read(connection, "prayer_times")
        if (!_infoPrayerTimes.equals(_existingPrayerTimes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |prayer_times(com.galdadex.offline.data.model.PrayerTime).
              | Expected:
              |""".trimMargin() + _infoPrayerTimes + """
              |
              | Found:
              |""".trimMargin() + _existingPrayerTimes)
        }
        val _columnsAppSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppSettings.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("theme", TableInfo.Column("theme", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("orientation", TableInfo.Column("orientation", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("hijriOffset", TableInfo.Column("hijriOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("calculationMethod", TableInfo.Column("calculationMethod", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("madhab", TableInfo.Column("madhab", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("autoStart", TableInfo.Column("autoStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("keepScreenOn", TableInfo.Column("keepScreenOn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("prayerApiEnabled", TableInfo.Column("prayerApiEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("prayerApiBaseUrl", TableInfo.Column("prayerApiBaseUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("prayerApiCityId", TableInfo.Column("prayerApiCityId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("prayerApiCityName", TableInfo.Column("prayerApiCityName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("autoSyncPrayer", TableInfo.Column("autoSyncPrayer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("syncEveryHours", TableInfo.Column("syncEveryHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("lastPrayerSyncAt", TableInfo.Column("lastPrayerSyncAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("offsetImsak", TableInfo.Column("offsetImsak", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("offsetSubuh", TableInfo.Column("offsetSubuh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("offsetSyuruq", TableInfo.Column("offsetSyuruq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("offsetDhuha", TableInfo.Column("offsetDhuha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("offsetDzuhur", TableInfo.Column("offsetDzuhur", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("offsetAshar", TableInfo.Column("offsetAshar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("offsetMaghrib", TableInfo.Column("offsetMaghrib", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("offsetIsya", TableInfo.Column("offsetIsya", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("audioEnabled", TableInfo.Column("audioEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("audioVolume", TableInfo.Column("audioVolume", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("audioSubuhEnabled", TableInfo.Column("audioSubuhEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("audioDzuhurEnabled", TableInfo.Column("audioDzuhurEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("audioAsharEnabled", TableInfo.Column("audioAsharEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("audioMaghribEnabled", TableInfo.Column("audioMaghribEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("audioIsyaEnabled", TableInfo.Column("audioIsyaEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("audioIqomahEnabled", TableInfo.Column("audioIqomahEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("audioMurottalEnabled", TableInfo.Column("audioMurottalEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppSettings: TableInfo = TableInfo("app_settings", _columnsAppSettings, _foreignKeysAppSettings, _indicesAppSettings)
        val _existingAppSettings: TableInfo = TableInfo.read(connection, "app_settings")
        if (!_infoAppSettings.equals(_existingAppSettings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_settings(com.galdadex.offline.data.model.AppSettings).
              | Expected:
              |""".trimMargin() + _infoAppSettings + """
              |
              | Found:
              |""".trimMargin() + _existingAppSettings)
        }
        val _columnsMediaFolders: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMediaFolders.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaFolders.put("imageFolderUri", TableInfo.Column("imageFolderUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaFolders.put("videoFolderUri", TableInfo.Column("videoFolderUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaFolders.put("audioFolderUri", TableInfo.Column("audioFolderUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMediaFolders.put("selectedMode", TableInfo.Column("selectedMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMediaFolders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMediaFolders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMediaFolders: TableInfo = TableInfo("media_folders", _columnsMediaFolders, _foreignKeysMediaFolders, _indicesMediaFolders)
        val _existingMediaFolders: TableInfo = TableInfo.read(connection, "media_folders")
        if (!_infoMediaFolders.equals(_existingMediaFolders)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |media_folders(com.galdadex.offline.data.model.MediaFolder).
              | Expected:
              |""".trimMargin() + _infoMediaFolders + """
              |
              | Found:
              |""".trimMargin() + _existingMediaFolders)
        }
        val _columnsRunningTexts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRunningTexts.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRunningTexts.put("text", TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRunningTexts.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRunningTexts.put("speed", TableInfo.Column("speed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRunningTexts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRunningTexts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRunningTexts: TableInfo = TableInfo("running_texts", _columnsRunningTexts, _foreignKeysRunningTexts, _indicesRunningTexts)
        val _existingRunningTexts: TableInfo = TableInfo.read(connection, "running_texts")
        if (!_infoRunningTexts.equals(_existingRunningTexts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |running_texts(com.galdadex.offline.data.model.RunningText).
              | Expected:
              |""".trimMargin() + _infoRunningTexts + """
              |
              | Found:
              |""".trimMargin() + _existingRunningTexts)
        }
        val _columnsCashInfos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCashInfos.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCashInfos.put("label", TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCashInfos.put("amount", TableInfo.Column("amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCashInfos.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCashInfos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCashInfos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCashInfos: TableInfo = TableInfo("cash_infos", _columnsCashInfos, _foreignKeysCashInfos, _indicesCashInfos)
        val _existingCashInfos: TableInfo = TableInfo.read(connection, "cash_infos")
        if (!_infoCashInfos.equals(_existingCashInfos)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |cash_infos(com.galdadex.offline.data.model.CashInfo).
              | Expected:
              |""".trimMargin() + _infoCashInfos + """
              |
              | Found:
              |""".trimMargin() + _existingCashInfos)
        }
        val _columnsAnnouncements: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAnnouncements.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("startDate", TableInfo.Column("startDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnouncements.put("endDate", TableInfo.Column("endDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAnnouncements: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAnnouncements: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAnnouncements: TableInfo = TableInfo("announcements", _columnsAnnouncements, _foreignKeysAnnouncements, _indicesAnnouncements)
        val _existingAnnouncements: TableInfo = TableInfo.read(connection, "announcements")
        if (!_infoAnnouncements.equals(_existingAnnouncements)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |announcements(com.galdadex.offline.data.model.Announcement).
              | Expected:
              |""".trimMargin() + _infoAnnouncements + """
              |
              | Found:
              |""".trimMargin() + _existingAnnouncements)
        }
        val _columnsIqomahSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsIqomahSettings.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIqomahSettings.put("subuh", TableInfo.Column("subuh", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIqomahSettings.put("dzuhur", TableInfo.Column("dzuhur", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIqomahSettings.put("ashar", TableInfo.Column("ashar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIqomahSettings.put("maghrib", TableInfo.Column("maghrib", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIqomahSettings.put("isya", TableInfo.Column("isya", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsIqomahSettings.put("jumat", TableInfo.Column("jumat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysIqomahSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesIqomahSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoIqomahSettings: TableInfo = TableInfo("iqomah_settings", _columnsIqomahSettings, _foreignKeysIqomahSettings, _indicesIqomahSettings)
        val _existingIqomahSettings: TableInfo = TableInfo.read(connection, "iqomah_settings")
        if (!_infoIqomahSettings.equals(_existingIqomahSettings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |iqomah_settings(com.galdadex.offline.data.model.IqomahSetting).
              | Expected:
              |""".trimMargin() + _infoIqomahSettings + """
              |
              | Found:
              |""".trimMargin() + _existingIqomahSettings)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ramadan_settings", "friday_settings", "mosque_profiles", "prayer_times", "app_settings", "media_folders", "running_texts", "cash_infos", "announcements", "iqomah_settings")
  }

  public override fun clearAllTables() {
    super.performClear(false, "ramadan_settings", "friday_settings", "mosque_profiles", "prayer_times", "app_settings", "media_folders", "running_texts", "cash_infos", "announcements", "iqomah_settings")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MosqueDao::class, MosqueDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PrayerDao::class, PrayerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SettingsDao::class, SettingsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TextInfoDao::class, TextInfoDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun mosqueDao(): MosqueDao = _mosqueDao.value

  public override fun prayerDao(): PrayerDao = _prayerDao.value

  public override fun settingsDao(): SettingsDao = _settingsDao.value

  public override fun textInfoDao(): TextInfoDao = _textInfoDao.value
}
