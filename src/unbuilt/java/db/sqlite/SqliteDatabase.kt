/*
 * An open SQLite database handle that offers transactions, raw SQL, compiled statements and
 * SqliteQuery-based queries. execSQL declares SQLException, and rawQuery accepts a
 * CancellationSignal to cancel the query.
 */
package db.sqlite

import android.database.Cursor
import android.database.SQLException
import android.os.CancellationSignal
import java.io.Closeable

internal interface SqliteDatabase : Closeable {
    fun beginTransaction()
    fun beginTransactionNonExclusive()
    @Throws(SQLException::class)
    fun execSQL(sql: String)
    fun endTransaction()
    fun setTransactionSuccessful()
    fun rawQuery(query: SqliteQuery, signal: CancellationSignal): Cursor
    fun compileStatement(sql: String): SqliteStatement
    fun query(query: SqliteQuery): Cursor
    val isOpen: Boolean
    val isWriteAheadLoggingEnabled: Boolean
}
