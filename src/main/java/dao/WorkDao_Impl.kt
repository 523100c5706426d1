/*
 * Implements WorkDao on top of a RoomDatabase. Writes go through two prepared adapters, one that
 * inserts or replaces a row and one that deletes by workId. The two default methods, save and
 * updateWork, run inside a database transaction that this class opens and closes. Reads bind their
 * arguments into a pooled query, walk the cursor and turn each row into a Work with one converter.
 * Every statement and transaction runs on the single database handed in at construction.
 */
package dao

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.mitadex.book.model.Work
import java.lang.Class
import kotlin.collections.List
import kotlin.collections.MutableList
import kotlin.jvm.JvmStatic

/**
 * What Room 2.6.1 generates for WorkDao (no annotation processor runs in this build), against the
 * works table that AppDatabase_Impl creates.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class WorkDao_Impl(
  __db: RoomDatabase,
) : WorkDao {
  private val __db: RoomDatabase

  /**
   * Writes all 22 columns; a row with the same workId as an existing row replaces it instead of
   * failing.
   */
  private val __insertionAdapterOfWork: EntityInsertionAdapter<Work>

  private val __deletionAdapterOfWork: EntityDeletionOrUpdateAdapter<Work>
  init {
    this.__db = __db
    this.__insertionAdapterOfWork = object : EntityInsertionAdapter<Work>(__db) {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `works` (`workId`,`rawId`,`name`,`progress`,`lastModified`,`mystery`,`ratio`,`favorite`,`thumb`,`zipUrl`,`workPicPath`,`isDaily`,`dailyDateString`,`areaCount`,`shared`,`saved`,`lock`,`unLocked`,`duration`,`tags`,`hintUse`,`deleteFlag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Indices are 1-based and must follow the column list in createQuery. Flags are stored as 1
      // or 0, so isFavorite true writes 1 into favorite, and a null string becomes SQL NULL.
      protected override fun bind(statement: SupportSQLiteStatement, entity: Work) {
        statement.bindString(1, entity.workId)
        bindStringOrNull(statement, 2, entity.rawId)
        bindStringOrNull(statement, 3, entity.name)
        statement.bindLong(4, entity.progress.toLong())
        statement.bindLong(5, entity.lastModified)
        statement.bindLong(6, if (entity.mystery) 1L else 0L)
        statement.bindDouble(7, entity.ratio.toDouble())
        statement.bindLong(8, if (entity.isFavorite) 1L else 0L)
        bindStringOrNull(statement, 9, entity.thumb)
        bindStringOrNull(statement, 10, entity.zipUrl)
        bindStringOrNull(statement, 11, entity.workPicPath)
        statement.bindLong(12, if (entity.isDaily) 1L else 0L)
        bindStringOrNull(statement, 13, entity.dailyDateString)
        statement.bindLong(14, entity.areaCount.toLong())
        statement.bindLong(15, if (entity.shared) 1L else 0L)
        statement.bindLong(16, if (entity.saved) 1L else 0L)
        statement.bindLong(17, if (entity.lock) 1L else 0L)
        statement.bindLong(18, if (entity.unlocked) 1L else 0L)
        statement.bindLong(19, entity.duration)
        bindStringOrNull(statement, 20, entity.tags)
        statement.bindLong(21, entity.hintUse.toLong())
        statement.bindLong(22, if (entity.deleteFlag) 1L else 0L)
      }
    }
    // Only workId is bound, so the row is matched by key alone and the Work's other fields are
    // ignored.
    this.__deletionAdapterOfWork = object : EntityDeletionOrUpdateAdapter<Work>(__db) {
      protected override fun createQuery(): String = "DELETE FROM `works` WHERE `workId` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Work) {
        statement.bindString(1, entity.workId)
      }
    }
  }

  public override fun insert(work: Work) {
    __db.assertNotSuspendingTransaction()
    // endTransaction in finally commits only if setTransactionSuccessful was reached; if the
    // insert throws, the write is rolled back.
    __db.beginTransaction()
    try {
      __insertionAdapterOfWork.insert(work)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun delete(work: Work) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      __deletionAdapterOfWork.handle(work)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun save(work: Work, pin: Boolean) {
    __db.beginTransaction()
    try {
      // Calls WorkDao's default body, so the lastModified stamp and the insert share this outer
      // transaction. The insert's own begin and end nest inside it.
      super@WorkDao_Impl.save(work, pin)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun updateWork(work: Work): Work {
    __db.beginTransaction()
    try {
      // The result is taken before the commit is marked; the finally block still ends the
      // transaction before the value reaches the caller.
      val _result: Work = super@WorkDao_Impl.updateWork(work)
      __db.setTransactionSuccessful()
      return _result
    } finally {
      __db.endTransaction()
    }
  }

  public override fun getAll(): List<Work> {
    val _sql: String = "SELECT * FROM works"
    val _statement: RoomSQLiteQuery = acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      // Sized to the row count, so the list does not grow while it is filled.
      val _result: MutableList<Work> = ArrayList<Work>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMitadexBookModelWork(_cursor))
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun getWork(workId: String): Work? {
    val _sql: String = "SELECT * FROM works WHERE workId = ?"
    // One argument slot for workId; the query comes from a shared pool and is handed back in
    // finally.
    val _statement: RoomSQLiteQuery = acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, workId)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false, null)
    try {
      val _result: Work?
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comMitadexBookModelWork(_cursor)
      } else {
        _result = null
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  /**
   * Keeps nullable string columns as SQL NULL rather than passing null to bindString.
   */
  private fun bindStringOrNull(statement: SupportSQLiteStatement, index: Int, value: String?) {
    if (value == null) {
      statement.bindNull(index)
    } else {
      statement.bindString(index, value)
    }
  }

  /**
   * Columns are looked up by name, so column order in SELECT * does not matter, but a missing
   * column throws. Integer flags map to true when nonzero, so a stored 1 in unLocked becomes
   * unlocked true.
   */
  private fun __entityCursorConverter_comMitadexBookModelWork(cursor: Cursor): Work {
    fun string(column: String): String? {
      val _index: Int = getColumnIndexOrThrow(cursor, column)
      return if (cursor.isNull(_index)) null else cursor.getString(_index)
    }
    fun long(column: String): Long = cursor.getLong(getColumnIndexOrThrow(cursor, column))
    val _entity: Work = Work(
        string("workId")!!,
        string("rawId"),
        string("name"),
        long("progress").toInt(),
        long("lastModified"),
        long("mystery") != 0L,
        cursor.getFloat(getColumnIndexOrThrow(cursor, "ratio")),
        long("favorite") != 0L,
        string("thumb"),
        string("zipUrl"),
        string("workPicPath"),
        long("isDaily") != 0L,
        string("dailyDateString"),
        long("areaCount").toInt(),
        long("shared") != 0L,
        long("saved") != 0L,
        long("lock") != 0L,
        long("unLocked") != 0L,
        long("duration"),
        string("tags"),
        long("hintUse").toInt(),
        long("deleteFlag") != 0L)
    return _entity
  }

  /**
   * No type converters are needed, because every column is a string, number or flag mapped by hand
   * above.
   */
  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
