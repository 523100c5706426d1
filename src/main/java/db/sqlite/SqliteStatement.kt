/*
 * A bindable program that executes either as an insert or as an update/delete.
 */
package db.sqlite

internal interface SqliteStatement : SqliteProgram {
    fun executeInsert(): Long
    fun executeUpdateDelete(): Int
}
