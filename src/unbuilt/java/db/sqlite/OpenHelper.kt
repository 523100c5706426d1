/*
 * Describes how a SQLite database is opened. A Factory turns a Configuration holding a context, a
 * name, a callback and two flags into an OpenHelper that hands out a writable SqliteDatabase. The
 * Callback carries the target schema version and receives the lifecycle steps from configure to
 * open, and its companion deletes database files.
 */
package db.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import db.framework.SupportDatabase
import java.io.Closeable
import java.io.File

internal interface OpenHelper : Closeable {
    fun setWriteAheadLoggingEnabled(enabled: Boolean)
    val writableDatabase: SqliteDatabase

    class Configuration constructor(
        val context: Context, val name: String?, val callback: Callback,
        val useNoBackup: Boolean, val allowDataLoss: Boolean
    )

    abstract class Callback(val version: Int) {
        abstract fun onConfigure(db: SupportDatabase)
        abstract fun onCreate(db: SupportDatabase)
        abstract fun onUpgrade(db: SupportDatabase, oldVersion: Int, newVersion: Int)
        abstract fun onDowngrade(db: SupportDatabase, oldVersion: Int, newVersion: Int)
        abstract fun onOpen(db: SupportDatabase)

        companion object {
            // Returns without action for ":memory:" in any case and for names that are empty after
            // trimming characters with codes up to 32; otherwise it deletes the file at the
            // untrimmed path and ignores any failure.
            fun deleteDatabase(fileName: String) {
                if (fileName.equals(":memory:", ignoreCase = true)) return
                // Trim leading and trailing control characters and spaces
                var start = 0
                var end = fileName.length - 1
                var startFound = false
                // The first phase moves start past leading matches; after the first non-match, end
                // moves back past trailing ones. For " x ", start stops at 1 and end drops from 2
                // to 1, leaving "x".
                while (start <= end) {
                    val startLength = if (startFound) end else start
                    val match = fileName[startLength].code <= 32
                    if (!startFound) {
                        if (!match) {
                            startFound = true
                        } else {
                            start++
                        }
                    } else {
                        if (!match) break
                        end--
                    }
                }
                if (fileName.subSequence(start, end + 1).toString().isEmpty()) return
                try {
                    SQLiteDatabase.deleteDatabase(File(fileName))
                } catch (ignore: Exception) {
                }
            }
        }
    }

    interface Factory {
        fun create(configuration: Configuration): OpenHelper
    }
}
