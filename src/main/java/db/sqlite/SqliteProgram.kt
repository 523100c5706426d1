/*
 * Binds typed values to a compiled SQL program's parameters, addressed by index; it is closeable.
 */
package db.sqlite

import java.io.Closeable

internal interface SqliteProgram : Closeable {
    fun bindNull(index: Int)
    fun bindString(index: Int, value: String)
    fun bindDouble(index: Int, value: Double)
    fun bindLong(index: Int, value: Long)
    fun bindBlob(index: Int, value: ByteArray)
}
