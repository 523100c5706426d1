/*
 * Implements AppDatabase on Room's runtime. createOpenHelper wires a RoomOpenHelper delegate for
 * schema version 4 into the SQLite helper from the supplied configuration, and that delegate
 * creates, drops, opens and validates the works table. On open it records the database and starts
 * the invalidation tracker for works before any user callback runs. Validation reads the live
 * works table through TableInfo and compares it with an expected column map, reporting both
 * descriptions on mismatch. clearAllTables, the DAO accessor and the empty auto-migration lists
 * fill in what RoomDatabase asks of a concrete database.
 */
package com.mitadex.book.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.WorkDao
import dao.WorkDao_Impl
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

@Suppress("unchecked_cast", "deprecation")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first workDao() call and shared afterwards; Kotlin's lazy is synchronized by
   * default, so concurrent first calls still get one instance.
   */
  private val _workDao: Lazy<WorkDao> = lazy {
    WorkDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // 4 is the schema version and must equal the version in the @Database annotation on
    // AppDatabase.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(4) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Only runs for a fresh database; an upgraded database gets these columns from the
        // migrations in AppDatabase, and both paths must end with this same works layout or
        // onValidateSchema fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `works` (`workId` TEXT NOT NULL, `rawId` TEXT, `name` TEXT, `progress` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `mystery` INTEGER NOT NULL, `ratio` REAL NOT NULL, `favorite` INTEGER NOT NULL, `thumb` TEXT, `zipUrl` TEXT, `workPicPath` TEXT, `isDaily` INTEGER NOT NULL DEFAULT 0, `dailyDateString` TEXT, `areaCount` INTEGER NOT NULL DEFAULT 0, `shared` INTEGER NOT NULL DEFAULT 0, `saved` INTEGER NOT NULL DEFAULT 0, `lock` INTEGER NOT NULL DEFAULT 0, `unLocked` INTEGER NOT NULL DEFAULT 0, `duration` INTEGER NOT NULL DEFAULT 0, `tags` TEXT, `hintUse` INTEGER NOT NULL DEFAULT 0, `deleteFlag` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`workId`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the identity hash that is also passed as the first string to RoomOpenHelper
        // below; on later opens the helper compares the stored value with that string.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1e479c72802d75ccb8271c7852c5b79b')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Only works is dropped; the registered callbacks are then told through
        // onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `works`")
        val _callbacks: List<RoomDatabase.Callback>? = this@AppDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = this@AppDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is set before the invalidation tracker is initialized and before user onOpen
        // callbacks run, so both can rely on the open database.
        this@AppDatabase_Impl.mDatabase = db
        this@AppDatabase_Impl.internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = this@AppDatabase_Impl.mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase): Unit {
        // Runs before migrations and removes full-text-search sync triggers so they do not
        // interfere with migration statements.
        dropFtsSyncTriggers(db)
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // The capacity of 22 matches the number of columns put below.
        val _columnsWorks: HashMap<String, TableInfo.Column> = HashMap(22)
        // The arguments are column name, type affinity, notNull, position in the primary key (1
        // only for workId, 0 for the rest), default value, and the source of the column
        // description.
        _columnsWorks.put("workId", TableInfo.Column("workId", "TEXT", true, 1, null, 1))
        _columnsWorks.put("rawId", TableInfo.Column("rawId", "TEXT", false, 0, null, 1))
        _columnsWorks.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
        _columnsWorks.put("progress", TableInfo.Column("progress", "INTEGER", true, 0, null, 1))
        _columnsWorks.put("lastModified", TableInfo.Column("lastModified", "INTEGER", true, 0, null, 1))
        _columnsWorks.put("mystery", TableInfo.Column("mystery", "INTEGER", true, 0, null, 1))
        _columnsWorks.put("ratio", TableInfo.Column("ratio", "REAL", true, 0, null, 1))
        _columnsWorks.put("favorite", TableInfo.Column("favorite", "INTEGER", true, 0, null, 1))
        _columnsWorks.put("thumb", TableInfo.Column("thumb", "TEXT", false, 0, null, 1))
        _columnsWorks.put("zipUrl", TableInfo.Column("zipUrl", "TEXT", false, 0, null, 1))
        _columnsWorks.put("workPicPath", TableInfo.Column("workPicPath", "TEXT", false, 0, null, 1))
        // Defaults are expected only for the columns the 3 to 4 migration adds with DEFAULT 0;
        // columns from earlier versions, such as favorite, mystery and ratio, are listed with a
        // null default.
        _columnsWorks.put("isDaily", TableInfo.Column("isDaily", "INTEGER", true, 0, "0", 1))
        _columnsWorks.put("dailyDateString", TableInfo.Column("dailyDateString", "TEXT", false, 0, null, 1))
        _columnsWorks.put("areaCount", TableInfo.Column("areaCount", "INTEGER", true, 0, "0", 1))
        _columnsWorks.put("shared", TableInfo.Column("shared", "INTEGER", true, 0, "0", 1))
        _columnsWorks.put("saved", TableInfo.Column("saved", "INTEGER", true, 0, "0", 1))
        _columnsWorks.put("lock", TableInfo.Column("lock", "INTEGER", true, 0, "0", 1))
        _columnsWorks.put("unLocked", TableInfo.Column("unLocked", "INTEGER", true, 0, "0", 1))
        _columnsWorks.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, "0", 1))
        _columnsWorks.put("tags", TableInfo.Column("tags", "TEXT", false, 0, null, 1))
        _columnsWorks.put("hintUse", TableInfo.Column("hintUse", "INTEGER", true, 0, "0", 1))
        _columnsWorks.put("deleteFlag", TableInfo.Column("deleteFlag", "INTEGER", true, 0, "0", 1))
        val _foreignKeysWorks: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesWorks: HashSet<TableInfo.Index> = HashSet(0)
        val _infoWorks: TableInfo = TableInfo("works", _columnsWorks, _foreignKeysWorks, _indicesWorks)
        val _existingWorks: TableInfo = TableInfo.read(db, "works")
        // TableInfo equality covers the columns, foreign keys and indices; on mismatch the result
        // carries the expected and found descriptions for the error reported on open.
        if (!_infoWorks.equals(_existingWorks)) {
          return RoomOpenHelper.ValidationResult(false,
              ("works(com.mitadex.book.model.Work).\n" + " Expected:\n" + _infoWorks + "\n" +
              " Found:\n" + _existingWorks))
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "1e479c72802d75ccb8271c7852c5b79b", "4d15af036d98e334771a221855fcf42a")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The concrete helper comes from the factory in the configuration, so the SQLite
    // implementation depends on how the database builder was set up.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _migrations: MutableList<Migration> = mutableListOf()
    return _migrations
  }

  /**
   * Only the works table is tracked, with no shadow-table or view mappings.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, HashMap(0), HashMap(0),
      "works")

  public override fun clearAllTables() {
    // Throws if called on the main thread, because the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Removes all rows but keeps the table and its schema.
      _db.execSQL("DELETE FROM `works`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // The checkpoint and VACUUM run in finally, after endTransaction, whether or not the delete
      // succeeded; VACUUM is skipped while an outer transaction is still open, because SQLite
      // cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    // WorkDao is listed with an empty list of required type converters.
    _typeConvertersMap.put(WorkDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * Returns the same lazily built instance on every call.
   */
  public override fun workDao(): WorkDao = _workDao.value
}
